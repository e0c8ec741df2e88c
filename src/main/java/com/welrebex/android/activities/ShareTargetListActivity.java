/*
 * Shows export applications ("share targets") and devices in one RecyclerView, with the row order
 * header, targets, space, header, devices. Without a trace, rows connect or disconnect
 * applications. With a trace, they transfer it: as a GPX file through the system chooser, by
 * publishing it to the app, or by sending it to a connected remote application. Clicks post events
 * on the Otto bus or start MainActivity with request code 15. The @Subscribe handlers then dismiss
 * the inherited progressDialog and refresh the list or report errors.
 */
package com.welrebex.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.events.ShareTargetDeleteEvent;
import com.welrebex.android.api.events.UserTracePublishEvent;
import com.welrebex.android.api.events.UserTraceShareTargetEvent;
import com.welrebex.android.api.models.config.Device;
import com.welrebex.android.api.models.config.ShareTarget;
import com.welrebex.android.api.models.user.UserLogin;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.UserUtils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareTargetListActivity extends SubscriberActivity {

  /**
   * Optional trace. Its presence switches the screen from connection management to trace transfer.
   */
  public static final String EXTRA_TRACE = "extra_trace";
  /**
   * Carries the chosen ShareTarget to MainActivity and back in the result Intent read by
   * onActivityResult.
   */
  public static final String EXTRA_SHARE_TARGET = "extra_share_target";

  @BindView(R.id.list) RecyclerView list;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.title) TextView title;
  private ApiClient mApiClient;
  private UserTrace trace;
  private ProgressBar progressBar;
  /**
   * Held so that onDestroy can dispose an unfinished GPX download.
   */
  private Disposable gpxDisposable;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share_target_list);

    // Null when the screen is opened without a trace. Every trace-mode branch below checks this
    // field.
    this.trace = getIntent().getParcelableExtra(EXTRA_TRACE);
    this.mApiClient = ApiClient.getClient(this);

    setSupportActionBar(this.toolbar);
    if (this.getSupportActionBar() != null) {
      this.getSupportActionBar().setDisplayShowTitleEnabled(false);
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
    }

    this.title.setText(
        this.trace != null ? R.string.trace_transfer : R.string.settings_applications_devices);

    this.list.addItemDecoration(new SimpleDividerItemDecoration(this.getApplicationContext()));
    this.list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    final List<ShareTarget> historicsShareTargets = ConfigUtils.getInstance(this).getConfig().getApplicationsAvailable().getExportHistorics();
    final List<ShareTarget> tracesShareTargets = ConfigUtils.getInstance(this).getConfig().getApplicationsAvailable().getExportRoutes();

    //Fusion historique et tracé
    List<ShareTarget> shareTargets = new ArrayList<>(historicsShareTargets);
    boolean existeInHistoric = false;
    for (ShareTarget tracesShareTarget : new ArrayList<>(tracesShareTargets))
    {
      existeInHistoric = false;
      for(ShareTarget historicsShareTarget : shareTargets)
      {
        // The list being checked also holds route targets appended earlier, so a repeated id
        // inside the route list is skipped as well.
        if(historicsShareTarget.getId() != null && historicsShareTarget.getId().equals(tracesShareTarget.getId()))
        {
          existeInHistoric = true;
          break;
        }
      }
      if(!existeInHistoric) shareTargets.add(tracesShareTarget);
    }

    // In trace mode the merged list is discarded and the list of all configured applications is
    // used instead.
    if (this.trace != null) {
      //Nouvelle liste mais en ajout a la premiere on a tout les ShareTarget
      shareTargets = new ArrayList<>(ConfigUtils.getInstance(this).getConfig().getApplications());

      final ShareTarget shareTargetDropbox = new ShareTarget();
      shareTargetDropbox.setName(this.getString(R.string.trace_transfer_fileapp));
      shareTargetDropbox.setDescription(this.getString(R.string.trace_transfer_alert_fileapp));
      shareTargetDropbox.setLogoDrawable(R.drawable.ic_share_gpx);
      // The redirect URL also marks the row kind. onClick and setData branch on "dropbox" and
      // "welrebex", and any other value is handled as a remote application.
      shareTargetDropbox.setRedirectUrl("dropbox");
      // Position 0 in the list is adapter position 1, just under the first header.
      shareTargets.add(0, shareTargetDropbox);

      // The app row is inserted ahead of the file row, so an unpublished trace gives [app, file,
      // …]. onTracePublishSuccess relies on this when it removes index 0.
      if (!this.trace.isPublished()) {
        final ShareTarget shareTargetTemp = new ShareTarget();
        shareTargetTemp.setName(this.getString(R.string.app_name));
        shareTargetTemp.setDescription(this.getString(R.string.trace_transfer_app)
            .replace("{app}", (shareTargetTemp.getName() != null) ? shareTargetTemp.getName() : ""));
        shareTargetTemp.setLogoDrawable(R.drawable.ic_transfer_welrebex);
        shareTargetTemp.setRedirectUrl("welrebex");

        shareTargets.add(0, shareTargetTemp);
      }
    }
    // The adapter holds this list itself, so removeAt changes what the adapter shows.
    this.list.setAdapter(new ShareTargetDeviceAdapter(shareTargets,
        ConfigUtils.getInstance(this).getConfig().getDevices()));

    // The bar is tinted with the primary color and starts hidden. shareFile shows it while the
    // download runs.
    this.progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
    if (this.progressBar != null) {
      this.progressBar.getIndeterminateDrawable()
          .setColorFilter(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimary),
              android.graphics.PorterDuff.Mode.SRC_IN);
      this.progressBar.setVisibility(View.GONE);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      this.finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onDestroy() {
    // Stops the download so its callbacks do not touch views or show dialogs after the activity is
    // gone.
    if (this.gpxDisposable != null) {
      this.gpxDisposable.dispose();
    }
    super.onDestroy();
  }

  /**
   * Downloads the trace's GPX, writes it to the cache directory and opens a share chooser for it.
   * On failure it shows the generic error dialog.
   */
  private void shareFile() {
    this.progressBar.setVisibility(View.VISIBLE);

    this.gpxDisposable = this.mApiClient.getRxApiInterface().getHistoricGpx(this.trace.getId()).map(responseBody -> {
      // Spaces and slashes in the trace name become underscores and the name is lowercased. For
      // example, "Tour du Lac/2" gives "tour_du_lac_2.gpx". Two traces with the same cleaned name
      // write to the same file.
      final File file = new File(this.getCacheDir(),
          this.trace.getName().replace(" ", "_").replace("/", "_").toLowerCase() + ".gpx");
      // try-with-resources closes the streams even when reading fails, and the exception then
      // reaches the error handler below.
      try (InputStream inputStream = responseBody.byteStream();
           OutputStream outputStream = new FileOutputStream(file)) {
        int read = 0;
        final byte[] bytes = new byte[4096];

        // Copies in 4096-byte chunks until read returns -1 at end of stream. Only the first read
        // bytes of each chunk are written.
        while ((read = inputStream.read(bytes)) != -1) {
          outputStream.write(bytes, 0, read);
        }

        outputStream.flush();

        return file;
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(file -> {

      // observeOn moves this callback to the main thread, so views and dialogs can be used here.
      if (this.progressBar != null) {
        this.progressBar.setVisibility(View.GONE);
      }

      // The authority is the package name plus ".provider". FileProvider.getUriForFile throws
      // IllegalArgumentException when no provider with that authority covers the cache directory.
      Uri contentUri = FileProvider.getUriForFile(this,
          this.getApplicationContext().getPackageName() + ".provider",
          file);

      ShareCompat.IntentBuilder.from(this)
          .addStream(contentUri)
          .setType("*/*")
          .startChooser();

      ((WelreBexApplication) this.getApplicationContext()).getDefaultTracker().send(
          new HitBuilders.EventBuilder().setCategory("Transfert historique")
              .setAction("Export GPX")
              .setLabel("export GPX")
              .build());

    }, e -> {

      if (this.progressBar != null) {
        this.progressBar.setVisibility(View.GONE);
      }

      new MaterialDialog.Builder(this).title(R.string.global_error_title)
          .content(R.string.global_error_message)
          .positiveText(R.string.global_ok)
          .show();

    });
  }

  /**
   * After the trace is published to the app, its row at index 0 is removed so it cannot be
   * published again from this screen.
   */
  @Subscribe public void onTracePublishSuccess(
      final UserTracePublishEvent.OnSuccess onSuccessEvent) {
    if (this.progressDialog != null && this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
    // Keeps the in-memory trace in step with the server result.
    this.trace.setPublished(true);
    if (this.list.getAdapter() != null) {
      ((ShareTargetDeviceAdapter) this.list.getAdapter()).removeAt(0);
    }
    Toast.makeText(this, R.string.trace_transfer_success, Toast.LENGTH_LONG).show();
  }

  @Subscribe public void onTracePublishFailed(final UserTracePublishEvent.OnFailed onFailedEvent) {
    if (this.progressDialog != null && this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
    new MaterialDialog.Builder(this).title(R.string.global_error_title)
        .content(R.string.global_error_message)
        .positiveText(R.string.global_ok)
        .show();
  }

  /**
   * The server confirmed the disconnect. The local connection record is dropped and every row is
   * rebound, so descriptions and check icons switch back to their "connect" state.
   */
  @Subscribe public void onShareTargetDelete(final ShareTargetDeleteEvent.OnSuccess onSuccessEvent) {
    if (this.progressDialog != null && this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
    UserUtils.getInstance(this.getApplicationContext())
        .removeApplication(onSuccessEvent.getId());
    if (this.list.getAdapter() != null) {
      this.list.getAdapter().notifyDataSetChanged();
    }
  }

  @Subscribe public void onShareTargetFailed(final ShareTargetDeleteEvent.OnFailed onFailedEvent) {
    if (this.progressDialog != null && this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
    new MaterialDialog.Builder(this).title(R.string.global_error_title)
        .content(R.string.global_error_message)
        .positiveText(R.string.global_ok)
        .show();
  }

  @Subscribe public void onUserTraceShareTarget(
      final UserTraceShareTargetEvent.OnSuccess onSuccessEvent) {
    if (this.progressDialog != null && this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
    // Looks up the application named by the event's id. If no application matches, the dismissed
    // progress dialog is the only visible effect.
    final ShareTarget shareTarget = ConfigUtils.getInstance(this)
        .getConfig()
        .getApplication(onSuccessEvent.getId());
    if (shareTarget != null) {
      Toast.makeText(this, this.getString(R.string.trace_transfer_success_on_app)
              .replace("{app}", (shareTarget.getName() != null) ? shareTarget.getName() : ""),
          Toast.LENGTH_LONG).show();
    }
  }

  @Subscribe public void onUserTraceShareTargetFailed(
      final UserTraceShareTargetEvent.OnFailed onFailedEvent) {
    if (this.progressDialog != null && this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
    final ShareTarget shareTarget = ConfigUtils.getInstance(this.getApplicationContext())
        .getConfig()
        .getApplication(onFailedEvent.getId());
    // name is only read in the branches below that also require shareTarget to be non-null.
    final String name = (shareTarget != null) ? shareTarget.getName() : "";
    // Custom code 1 shows the api-token message, 2 the duplicate-entry message and 3 the transfer
    // message. Any other code, or an id with no application, falls through to the generic error
    // dialog.
    if (onFailedEvent.getCustomCode() == 1 && shareTarget != null) {
      new MaterialDialog.Builder(this).title(R.string.global_error_title)
          .content(this.getString(R.string.application_dialog_api_token_error)
              .replace("{app}", (name != null) ? name : ""))
          .positiveText(R.string.global_ok)
          .onPositive((dialog, which) -> {
            // Confirming forgets the stored connection and reopens MainActivity under request code
            // 15, so a successful result re-adds the connection.
            UserUtils.getInstance(this.getApplicationContext())
                .removeApplication(shareTarget.getId());
            final Intent intent = new Intent(this, com.welrebex.android.ui.main.MainActivity.class);
            intent.putExtra(EXTRA_SHARE_TARGET, shareTarget);
            this.startActivityForResult(intent, 15);
          })
          .show();
    } else if (onFailedEvent.getCustomCode() == 2 && shareTarget != null) {
      new MaterialDialog.Builder(this).title(R.string.global_error_title)
          .content(this.getString(R.string.application_dialog_duplicate_entry_error)
              .replace("{app}", (name != null) ? name : ""))
          .positiveText(R.string.global_ok)
          .show();
    } else if (onFailedEvent.getCustomCode() == 3 && shareTarget != null) {
      new MaterialDialog.Builder(this).title(R.string.global_error_title)
          .content(this.getString(R.string.application_dialog_transfer_error)
              .replace("{app}", (name != null) ? name : ""))
          .positiveText(R.string.global_ok)
          .show();
    } else {
      new MaterialDialog.Builder(this).title(R.string.global_error_title)
          .content(R.string.global_error_message)
          .positiveText(R.string.global_ok)
          .show();
    }
  }

  /**
   * Request code 15 is shared by every launch of the MainActivity that connects an app. Only RESULT_OK with a target
   * in EXTRA_SHARE_TARGET marks that target connected. Other codes go to the superclass.
   */
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    if (requestCode == 15) {
      if (resultCode == Activity.RESULT_OK) {
        final ShareTarget shareTarget = data.getParcelableExtra(EXTRA_SHARE_TARGET);
        if (shareTarget != null) {
          // The list is rebound as a whole because the row of the connected target is not tracked
          // here.
          UserUtils.getInstance(this).addApplication(shareTarget.getId());
          if (this.list.getAdapter() != null) {
            this.list.getAdapter().notifyDataSetChanged();
          }
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Header row used for both section titles. Position 0 gets the applications texts, and any other
   * position gets the devices texts.
   */
  class HeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title) TextView title;
    @BindView(R.id.info) TextView info;

    HeaderViewHolder(final View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void setData(final int position) {
      if (position == 0) {
        this.title.setText(R.string.settings_applications);
        this.info.setText(R.string.settings_applications_info);
      } else {
        this.title.setText(R.string.settings_devices);
        this.info.setText(R.string.settings_devices_info);
      }
    }
  }

  /**
   * Row for one ShareTarget. The redirect URL of data decides what onClick does.
   */
  class ShareTargetViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.name) TextView name;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.logo) ImageView logo;
    @BindView(R.id.right_icon) ImageView rightIcon;
    private ShareTarget data;

    ShareTargetViewHolder(final View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);

      // Hide the right icon for callback traces sharing
      this.rightIcon.setVisibility(ShareTargetListActivity.this.trace != null ? View.GONE : View.VISIBLE);
    }

    public ShareTarget getData() {
      return this.data;
    }

    /**
     * Stores data for onClick and fills the row. getRedirectUrl must not be null here. In trace
     * mode, every row except the file row shows the transfer description. All other rows show the
     * disconnect description when the application is connected, and the connect description when
     * it is not.
     */
    public void setData(final ShareTarget data) {
      this.data = data;
      this.name.setText(data.getName());
      this.description.setText(
          (ShareTargetListActivity.this.trace != null && !data.getRedirectUrl().equals("dropbox")) ? data.getTransferDescription(
              ShareTargetListActivity.this)
              : UserUtils.getInstance(ShareTargetListActivity.this).isApplicationConnected(data.getId())
                  ? data.getDisconnectDescription(ShareTargetListActivity.this)
                  : data.getConnectDescription(ShareTargetListActivity.this));
      if (!TextUtils.isEmpty(data.getLogo())) {
        Picasso.with(ShareTargetListActivity.this.getApplicationContext())
            .load(data.getLogo())
            .into(this.logo);
      }
      // Both the logo URL and the drawable may be set. Picasso cancels an earlier request for the
      // same ImageView, so the drawable load, issued second, wins.
      if (data.getLogoDrawable() != 0) {
        Picasso.with(ShareTargetListActivity.this.getApplicationContext())
            .load(data.getLogoDrawable())
            .into(this.logo);
      }
      // A check icon when connected, an add icon otherwise. In trace mode the icon is set but
      // stays hidden.
      this.rightIcon.setImageDrawable(
          ContextCompat.getDrawable(ShareTargetListActivity.this.getApplicationContext(),
              UserUtils.getInstance(ShareTargetListActivity.this).isApplicationConnected(data.getId())
                  ? R.drawable.icon_poi_validate : R.drawable.ic_application_add));
    }

    /**
     * The public/private items are built on every click but shown only by the "welrebex" and
     * private-mode branches. The redirect URL must be non-null, since a switch on a null String
     * throws NullPointerException.
     */
    @OnClick void onClick() {
      final List<String> items = new ArrayList<>();
      items.add(
          ShareTargetListActivity.this.getString(R.string.trace_transfer_alert_welrebex_public));
      items.add(
          ShareTargetListActivity.this.getString(R.string.trace_transfer_alert_welrebex_private));
      // Here "welrebex" publishes to the app, "dropbox" shares the GPX file, and any other value
      // is a remote application.
      switch (this.data.getRedirectUrl()) {
        case "welrebex":
          new MaterialDialog.Builder(ShareTargetListActivity.this).title(this.data.getDescription())
              .items(items)
              .negativeText(R.string.global_cancel)
              .itemsCallback((dialog, itemView, position, text) -> {
                // Stored on the activity so the @Subscribe handlers can dismiss it when the result
                // event arrives. It cannot be cancelled, so the user waits for that event.
                ShareTargetListActivity.this.progressDialog =
                    new MaterialDialog.Builder(ShareTargetListActivity.this).progress(true, 1)
                        .content(R.string.global_dialog_wait)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .show();
                BusProvider.bus()
                    .post(new UserTracePublishEvent(ShareTargetListActivity.this.trace,
                        position == 0));
              })
              .show();
          break;
        case "dropbox":
          // Works only in trace mode, since shareFile reads trace's id and name.
          ShareTargetListActivity.this.shareFile();
          break;
        default:

          // Share target to the callback
          if (ShareTargetListActivity.this.trace == null) { // Classic share target

            // If the user is connected, we propose to disconnect him, otherwise
            // we open the activity to set the credentials
            if (UserUtils.getInstance(ShareTargetListActivity.this)
                .isApplicationConnected(this.data.getId())) {
              // The application is connected, so clicking offers a disconnect confirmation. The
              // application name is filled into the title.
              new MaterialDialog.Builder(ShareTargetListActivity.this).title(
                  ShareTargetListActivity.this.getString(
                      R.string.application_dialog_disconnect_title)
                      .replace("{app}", (this.data.getName() != null) ? this.data.getName() : ""))
                  .content(R.string.application_dialog_disconnect_message)
                  .positiveText(
                      ShareTargetListActivity.this.getString(R.string.application_dialog_disconnect_ok)
                          .toUpperCase())
                  .negativeText(R.string.global_cancel)
                  .negativeColor(ContextCompat.getColor(ShareTargetListActivity.this.getApplicationContext(),
                      R.color.colorAccent))
                  .onPositive((dialog, which) -> {

                    ShareTargetListActivity.this.progressDialog =
                        new MaterialDialog.Builder(ShareTargetListActivity.this).progress(true, 1)
                            .content(R.string.global_dialog_wait)
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .show();

                    // The result comes back through onShareTargetDelete or onShareTargetFailed.
                    BusProvider.bus().post(new ShareTargetDeleteEvent(this.data.getId()));
                  })
                  .show();
            } else {
              final Intent intent =
                  new Intent(ShareTargetListActivity.this, com.welrebex.android.ui.main.MainActivity.class);
              intent.putExtra(EXTRA_SHARE_TARGET, this.data);
              // Request code 15 sends the result to onActivityResult, which records the
              // connection.
              ShareTargetListActivity.this.startActivityForResult(intent, 15);
            }
          } else { // Callback trace sharing

            // If the user is connected, we propose the private mode if there is one,
            // otherwise we open the activity to set the credentials
            if (UserUtils.getInstance(ShareTargetListActivity.this)
                .isApplicationConnected(this.data.getId())) {
              // The public/private choice is offered only when the application supports a private
              // mode.
              if (this.data.isPrivateMode()) {
                new MaterialDialog.Builder(ShareTargetListActivity.this).title(
                    ShareTargetListActivity.this.getString(R.string.trace_transfer_app)
                        .replace("{app}",
                            (this.data.getName() != null) ? this.data.getName() : ""))
                    .items(items)
                    .negativeText(R.string.global_cancel)
                    .itemsCallback((dialog, itemView, position, text) -> {
                      ShareTargetListActivity.this.progressDialog =
                          new MaterialDialog.Builder(ShareTargetListActivity.this).progress(true, 1)
                              .content(R.string.global_dialog_wait)
                              .cancelable(false)
                              .canceledOnTouchOutside(false)
                              .show();
                      // Here the third argument is position == 1, true when the private item is
                      // chosen. This is the opposite flag from the publish event above.
                      BusProvider.bus()
                          .post(new UserTraceShareTargetEvent(ShareTargetListActivity.this.trace.getId(),
                              this.data.getId(), position == 1));
                    })
                    .show();
              } else {
                ShareTargetListActivity.this.progressDialog =
                    new MaterialDialog.Builder(ShareTargetListActivity.this).progress(true, 1)
                        .content(R.string.global_dialog_wait)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .show();
                // Without a private mode, the trace is sent right away through the two-argument
                // event.
                BusProvider.bus()
                    .post(new UserTraceShareTargetEvent(ShareTargetListActivity.this.trace.getId(),
                        this.data.getId()));
              }
            } else {
              final Intent intent =
                  new Intent(ShareTargetListActivity.this, com.welrebex.android.ui.main.MainActivity.class);
              intent.putExtra(EXTRA_SHARE_TARGET, this.data);
              ShareTargetListActivity.this.startActivityForResult(intent, 15);
            }
          }
          break;
      }
    }
  }

  /**
   * Row for one Device. A click opens DeviceWebViewActivity. The check icon is re-evaluated on
   * every bind and on every attach to the window.
   */
  class DeviceViewHolder extends RecyclerView.ViewHolder
      implements View.OnAttachStateChangeListener {

    @BindView(R.id.name) TextView name;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.logo) ImageView logo;
    @BindView(R.id.right_icon) ImageView rightIcon;
    private Device data;

    DeviceViewHolder(final View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);

      // Listening to attach events lets the icon refresh whenever a recycled or scrolled row comes
      // back on screen, without the adapter being notified.
      itemView.addOnAttachStateChangeListener(this);
    }

    public Device getData() {
      return this.data;
    }

    public void setData(final Device data) {
      this.data = data;
      this.name.setText(data.getName());
      this.description.setText(ShareTargetListActivity.this.getString(R.string.device_connect_app)
          .replace("{device}", data.getName()));
      if (!TextUtils.isEmpty(data.getLogo())) {
        Picasso.with(ShareTargetListActivity.this.getApplicationContext())
            .load(data.getLogo())
            .into(this.logo);
      }

      final UserLogin userLogin = UserUtils.getInstance(ShareTargetListActivity.this).getUser();
      // The device counts as connected when the logged-in user's device id list contains its id.
      // INVISIBLE keeps the icon's space, so the row layout does not shift.
      if (userLogin != null && userLogin.getDevices().contains(data.getId())) {
        this.rightIcon.setImageDrawable(
            ContextCompat.getDrawable(ShareTargetListActivity.this.getApplicationContext(),
                R.drawable.icon_poi_validate));
        this.rightIcon.setVisibility(View.VISIBLE);
      } else {
        this.rightIcon.setVisibility(View.INVISIBLE);
      }
    }

    @OnClick void onClick() {

      final Intent intent =
          new Intent(ShareTargetListActivity.this, DeviceWebViewActivity.class);
      // The Device is passed under the literal key "device".
      intent.putExtra("device", this.data);
      ShareTargetListActivity.this.startActivity(intent);
    }

    /**
     * Repeats the check from setData. It relies on setData having stored data before the row is
     * attached.
     */
    @Override public void onViewAttachedToWindow(final View v) {
      final UserLogin userLogin = UserUtils.getInstance(ShareTargetListActivity.this).getUser();
      if (userLogin != null && userLogin.getDevices().contains(this.data.getId())) {
        this.rightIcon.setImageDrawable(
            ContextCompat.getDrawable(ShareTargetListActivity.this.getApplicationContext(),
                R.drawable.icon_poi_validate));
        this.rightIcon.setVisibility(View.VISIBLE);
      } else {
        this.rightIcon.setVisibility(View.INVISIBLE);
      }
    }

    @Override public void onViewDetachedFromWindow(final View v) {
    }
  }

  /**
   * Draws a divider under each visible child, from the left padding to the right padding.
   */
  private static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    SimpleDividerItemDecoration(final Context context) {
      this.mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
    }

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
      final int left = parent.getPaddingLeft();
      final int right = parent.getWidth() - parent.getPaddingRight();

      final int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
        final View child = parent.getChildAt(i);

        final RecyclerView.LayoutParams params =
            (RecyclerView.LayoutParams) child.getLayoutParams();

        // The divider starts below the child's bottom margin and is as tall as the drawable's
        // intrinsic height.
        final int top = child.getBottom() + params.bottomMargin;
        final int bottom = top + this.mDivider.getIntrinsicHeight();

        this.mDivider.setBounds(left, top, right, bottom);
        // Drawn in onDrawOver, so it is painted after, and on top of, the children.
        this.mDivider.draw(c);
      }
    }
  }

  /**
   * Exposes the two lists as rows, with n share targets and m devices. Position 0 is a header,
   * 1..n are targets, n+1 is a space, n+2 is a header, and n+3 onward are devices.
   */
  class ShareTargetDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int HEADER_TYPE = 0;
    private final int SHARE_TARGET_TYPE = 1;
    private final int DEVICE_TYPE = 2;
    private final int SPACE_TYPE = 3;
    private final List<ShareTarget> shareTargets;
    private final List<Device> devices;

    ShareTargetDeviceAdapter(final List<ShareTarget> shareTargets, final List<Device> devices) {
      this.shareTargets = shareTargets;
      this.devices = devices;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
        final int viewType) {
      // Device rows reuse the share-row layout. Any view type not matched above becomes a device
      // row.
      if (viewType == this.HEADER_TYPE) {
        return new HeaderViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_applications_devices_header, parent, false));
      } else if (viewType == this.SPACE_TYPE) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_applications_devices_space, parent, false)) {
        };
      } else if (viewType == this.SHARE_TARGET_TYPE) {
        return new ShareTargetViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_trace_share_row, parent, false));
      }
      return new DeviceViewHolder(
          LayoutInflater.from(parent.getContext()).inflate(R.layout.view_trace_share_row, parent, false));
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      if (holder instanceof HeaderViewHolder) {
        ((HeaderViewHolder) holder).setData(position);
      }
      // Target rows start at position 1, so position p maps to index p-1.
      if (holder instanceof ShareTargetViewHolder) {
        ((ShareTargetViewHolder) holder).setData(this.shareTargets.get(position - 1));
      }
      // Devices start after n targets and the three fixed rows. For example, with n=2, position 5
      // maps to device index 5-(2+3)=0.
      if (holder instanceof DeviceViewHolder) {
        ((DeviceViewHolder) holder).setData(
            this.devices.get(position - (this.shareTargets.size() + 3)));
      }
    }

    @Override public int getItemCount() {
      // Two headers and one space row are added to both list sizes. With n=2 and m=1 there are 6
      // rows.
      return this.shareTargets.size() + this.devices.size() + 3;
    }

    // Rows: header, share targets, space, header, devices
    @Override public int getItemViewType(final int position) {
      // The order of the tests matters. The second header at n+2 and the space at n+1 must be
      // caught before the p <= n test, which would otherwise treat any low position as a target.
      // For example, with n=0, position 1 is the space and position 2 is the header.
      if (position == 0 || position == this.shareTargets.size() + 2) {
        return this.HEADER_TYPE;
      } else if (position == this.shareTargets.size() + 1) {
        return this.SPACE_TYPE;
      } else if (position <= this.shareTargets.size()) {
        return this.SHARE_TARGET_TYPE;
      }
      return this.DEVICE_TYPE;
    }

    void removeAt(final int position) {
      // Removes the item from the list the activity passed in. The rows after it, including the
      // space, the second header and the devices, move up by one position.
      this.shareTargets.remove(position);
      // because of header item which add +1 as position
      this.notifyItemRemoved(position + 1);
    }
  }
}

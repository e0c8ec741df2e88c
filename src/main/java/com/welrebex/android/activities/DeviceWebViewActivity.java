/*
 * Shows a device's web pages in a WebView and turns two kinds of in-page link into API calls. A
 * URL containing "add_device" registers the device and then refetches the user's device list. One
 * containing "check_new_device" refetches the list and checks whether it grew. On success the
 * stored user's device list is replaced with the server's, the transfer page is loaded and the
 * options menu is rebuilt, so userHasDevice turns true and the delete action appears. Every
 * request runs on the io scheduler, reports on the main thread and is held in one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.welrebex.android.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.models.config.Device;
import com.welrebex.android.api.models.user.UserLogin;
import com.welrebex.android.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import timber.log.Timber;

/**
 * gaTag and progressDialog are assigned here but declared in SubscriberActivity or above it.
 */
public class DeviceWebViewActivity extends SubscriberActivity {

  // ---------------------------------------------------------------------------------------------
  // Constants

  public static final String EXTRA_DEVICE = "device";

  // ---------------------------------------------------------------------------------------------
  // Attributes

  @BindView(R.id.toolbar) Toolbar toolbar;

  @BindView(R.id.title) TextView title;

  /**
   * onCreate enables JavaScript on this view, which the javascript: URL built by injectCSS needs
   * in order to run.
   */
  @BindView(R.id.web_view) WebView webView;

  /**
   * Read from the intent in onCreate and used without null checks everywhere, so the activity must
   * be started with EXTRA_DEVICE set.
   */
  private Device device;

  /**
   * Disposing this in onDestroy stops pending callbacks from touching views or dialogs after the
   * activity is gone.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  // ---------------------------------------------------------------------------------------------
  // Creation

  @SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share_target_web_view);
    // getParcelableExtra returns null when the extra is absent, and the device.getName() call
    // below would then throw.
    device = getIntent().getParcelableExtra(EXTRA_DEVICE);
    gaTag = "Liste des devices";

    // Define toolbar
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      // The built-in title is hidden because the title TextView below shows the device-specific
      // text instead.
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
    }

    // The string resource carries a literal {device} placeholder that is replaced with the device
    // name.
    title.setText(getString(R.string.device_connect_app).replace("{device}", device.getName()));

    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // A plain substring test, so the marker may appear anywhere in the URL, query included.
        // Returning true keeps the WebView from loading that URL; the page is replaced only after
        // the API calls succeed.
        if (url.contains("add_device")) {
          showProgressDialog();

          // flatMap chains the two calls: getDevices runs only after addDevice succeeds, and only
          // the device list reaches the subscriber.
          disposables.add(ApiClient.getClient(getApplicationContext()).getUserApiInterface().addDevice(device.getId())
              .subscribeOn(Schedulers.io())
              .flatMap((userDeviceResult) -> ApiClient.getClient(getApplicationContext())
                  .getUserApiInterface()
                  .getDevices())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(userDeviceResult -> {
                ((WelreBexApplication) getApplicationContext()).getDefaultTracker()
                    .send(new HitBuilders.EventBuilder().setCategory("Device")
                        .setAction("Ajout d\u2019un device")
                        .setLabel("ajout d\u2019un device \u00e0 la liste")
                        .build());

                // With no stored user the list is not updated, so userHasDevice stays false and
                // the menu gets no delete action.
                UserLogin localUser = UserUtils.getInstance(DeviceWebViewActivity.this).getUser();
                if (localUser != null) {
                  localUser.setDevices(userDeviceResult.getDevices());
                }
                webView.loadUrl(device.getExplanationTransferEndpoint());
                // Makes onCreateOptionsMenu run again, and it now finds the device in the updated
                // list.
                invalidateOptionsMenu();
                hideProgressDialog();
              }, DeviceWebViewActivity.this::showError));
          return true;
        }

        // Whatever the server list holds, it replaces the stored one, so a second check compares
        // against the list from the first.
        if (url.contains("check_new_device")) {
          disposables.add(ApiClient.getClient(getApplicationContext()).getUserApiInterface().getDevices()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(userDeviceResult -> {

                boolean deviceAdded = false;

                UserLogin localUser = UserUtils.getInstance(DeviceWebViewActivity.this).getUser();
                if (localUser != null) {
                  // A device counts as added only if the server list is longer than the stored
                  // one. For example, 2 stored and 3 returned gives true, while 3 and 3 gives
                  // false.
                  deviceAdded = userDeviceResult.getDevices().size() > localUser.getDevices().size();
                  localUser.setDevices(userDeviceResult.getDevices());
                }

                if (deviceAdded) {
                  webView.loadUrl(device.getExplanationTransferEndpoint());
                  invalidateOptionsMenu();
                  hideProgressDialog();
                } else {
                  // A null throwable is passed, and only the message string is shown.
                  showError(null, getString(R.string.device_dialog_no_new_device));
                }
              }, DeviceWebViewActivity.this::showError));
          return true;
        }

        // Any other URL is left for the WebView to load itself.
        return false;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // A new page replaces the previous document, so the stylesheet is appended again after
        // every load.
        injectCSS();
        super.onPageFinished(view, url);
      }
    });

    // A device already linked to the user opens on the transfer page; otherwise the connection
    // page is shown.
    if (userHasDevice()) {
      webView.loadUrl(device.getExplanationTransferEndpoint());
    } else {
      webView.loadUrl(device.getExplanationConnectionEndpoint());
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // The delete menu is offered only for a device already in the user's list; otherwise the
    // default menu handling applies.
    if (userHasDevice()) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.menu_device_configure, menu);
      return true;
    }

    return super.onCreateOptionsMenu(menu);
  }

  private boolean userHasDevice() {
    UserLogin localUser = UserUtils.getInstance(getApplicationContext()).getUser();
    // A null stored user counts as having no device.
    return localUser != null && localUser.getDevices().contains(device.getId());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Timber.d("onOptionsItemSelected: ");
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }

    if (item.getItemId() == R.id.action_device_delete) {
      // Fills the same {device} placeholder as the screen title.
      String title = getString(R.string.device_dialog_disconnect_title).replace("{device}", device.getName());
      new MaterialDialog.Builder(this).title(title)
          .content(R.string.device_dialog_disconnect_message)
          .positiveText(getString(R.string.device_dialog_disconnect_ok).toUpperCase())
          .negativeText(R.string.global_cancel)
          .onPositive((dialog1, which) -> {
            showProgressDialog();
            // Same shape as adding: the delete call runs first, then the refetch, and the
            // subscriber receives the new list.
            disposables.add(ApiClient.getClient(getApplicationContext()).getUserApiInterface()
                .deleteDevice(device.getId())
                .subscribeOn(Schedulers.io())
                .flatMap((result) -> ApiClient.getClient(getApplicationContext()).getUserApiInterface().getDevices())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((userDeviceResult) -> {
                  ((WelreBexApplication) getApplicationContext()).getDefaultTracker()
                      .send(new HitBuilders.EventBuilder().setCategory("Device")
                          .setAction("Suppression  d\u2019un device")
                          .setLabel("supprime un device associ\u00e9")
                          .build());

                  UserLogin localUser = UserUtils.getInstance(this).getUser();
                  if (localUser != null) {
                    localUser.setDevices(userDeviceResult.getDevices());
                  }
                  // The activity closes only on success. On failure showError hides the spinner
                  // and the screen stays open.
                  finish();
                }, this::showError));
          })
          .show();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  // ---------------------------------------------------------------------------------------------
  // Helpers

  private void showProgressDialog() {
    // Not cancelable, so the user cannot dismiss the spinner while a request is in flight. It is
    // closed by hideProgressDialog.
    progressDialog = new MaterialDialog.Builder(this).progress(true, 1)
        .content(R.string.global_dialog_wait)
        .cancelable(false)
        .canceledOnTouchOutside(false)
        .show();
  }

  private void hideProgressDialog() {
    // The guard makes this a no-op before any dialog exists or once it is already dismissed.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  private void showError(Throwable throwable) {
    // The throwable is not displayed; the dialog content is the generic error title string.
    showError(throwable, getString(R.string.global_error_title));
  }

  private void showError(Throwable throwable, String message) {
    // The spinner is dismissed first so the error dialog is not left behind a non-cancelable
    // progress dialog.
    hideProgressDialog();

    new MaterialDialog.Builder(this).title(R.string.global_error_title)
        .content(message)
        .positiveText(R.string.global_ok)
        .show();
  }

  private void injectCSS() {
    try {
      // Masking drops the alpha byte so %06X gives six hex digits. Color.WHITE 0xFFFFFFFF becomes
      // "#FFFFFF" and Color.BLACK becomes "#000000".
      String backgroundColor = String.format("#%06X", (0xFFFFFF & Color.WHITE));
      String textColor = String.format("#%06X", (0xFFFFFF & Color.BLACK));
      String linkColor = String.format("#%06X",
          (0xFFFFFF & getApplicationContext().getResources().getColor(R.color.colorPrimary)));
      // The cast applies to getDimension before the doubling. For example, 16.0 px becomes 16, and
      // 16 * 2 gives 32.
      int paddingDP = (int) getApplicationContext().getResources().getDimension(R.dimen.padding_normal) * 2;
      // The screen width minus both paddings caps the page width. For example, 1080 - 32 gives a
      // 1048px max-width.
      int maxWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels - paddingDP;

      String css =
          "html{margin:0px; padding:0px; max-width:" + maxWidth + "px; overflow-x:hidden;}body { background-color: "
              + backgroundColor
              + "; color: "
              + textColor
              + "; font-family: arial, sans; font-size: 14px; overflow-x:hidden; margin: 0px; padding:0px;}"
              + "h2 { font-size: 16px; }"
              + "h3 { font-size: 14px; }"
              + "a { color: "
              + linkColor
              + "; }"
              + "a:visited { color: "
              + linkColor
              + "; }"
              + "a:link { color: "
              + linkColor
              + "; }"
              + "a:hover { color: "
              + linkColor
              + "; }"
              + "strong { color: "
              + linkColor
              + "; }";
      InputStream inputStream = new ByteArrayInputStream(css.getBytes());
      byte[] buffer = new byte[inputStream.available()];
      //noinspection ResultOfMethodCallIgnored
      inputStream.read(buffer);
      inputStream.close();
      // NO_WRAP keeps the Base64 text on one line, so it fits inside the single-quoted JavaScript
      // string that window.atob decodes.
      String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
      // Appends a style element holding the decoded CSS to the document head.
      webView.loadUrl("javascript:(function() {" + "var parent = document.getElementsByTagName('head').item(0);"
          + "var style = document.createElement('style');"
          + "style.type = 'text/css';"
          + "style.innerHTML = window.atob('"
          + encoded
          + "');"
          + "parent.appendChild(style)"
          + "})()");
    } catch (Exception e) {
      // Any failure is only printed, and the page stays unstyled.
      e.printStackTrace();
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Lifecycle

  @Override
  protected void onDestroy() {
    super.onDestroy();
    disposables.dispose();
  }
}

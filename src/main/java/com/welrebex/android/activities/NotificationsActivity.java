package com.welrebex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.events.UserEventsGetEvent;
import com.welrebex.android.api.models.user.Notification;
import com.welrebex.android.api.models.user.NotificationRead;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.utils.PageViewBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the user's notifications, fetched once when the screen is created, and marks the unread
 * ones as read on the server.
 */
public class NotificationsActivity extends ColorEdgeActivity {

    private ApiClient mApiClient;

    private Disposable mDisposable;

    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    private View noResult;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        mApiClient = ApiClient.getClient(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
        }

        final TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.settings_notifications);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));

        noResult = findViewById(R.id.no_result);
        noResult.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        BusProvider.bus().post(new UserEventsGetEvent());

        // Results arrive on the main thread because both callbacks touch views; the subscription
        // is kept so onDestroy can dispose it.
        mDisposable = mApiClient.getRxApiInterface().getUserNotification()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((results) -> handleNotifications(results.getNotifications()), (error) -> {
                // On failure only the spinner is hidden; the list stays empty and no_result stays
                // GONE, so the dialog is the only feedback.
                progressBar.setVisibility(View.GONE);
                new MaterialDialog.Builder(NotificationsActivity.this).title(R.string.global_error_network_title)
                    .content(R.string.global_error_network_message)
                    .positiveText(R.string.global_ok)
                    .show();
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops handleNotifications from touching views after the activity is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every menu item, the up arrow included, closes the screen.
        finish();
        return true;
    }

    /**
     * Draws a divider under each visible row, across the list width minus its horizontal padding.
     */
    private static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        SimpleDividerItemDecoration(final Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
        }

        @Override
        public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Divider starts below the child's bottom margin; a child ending at 200 px with an
                // 8 px margin and a 2 px divider gets bounds 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }


    /**
     * Logs a page view, keeps only typed notifications, binds them and reports the unread ones as
     * read.
     */
    public void handleNotifications(final List<Notification> notifications) {

        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setScreenName("Notifications utilisateurs");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setPage("Notifications utilisateurs");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setTitle("Notifications utilisateurs");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().send(new PageViewBuilder().build());

        // Only notifications with a known type are shown
        final List<Notification> displayed = new ArrayList<>();
        // Ids are collected only from shown notifications, so ones with a null type are never
        // marked read.
        final List<String> unread = new ArrayList<>();
        for (Notification notification : notifications) {
            if (notification.getType() != null) {
                displayed.add(notification);
                // Only a null readAt counts as unread here, while the row shows its unread marker
                // for both null and 0.
                if (notification.getReadAt() == null) {
                    unread.add(notification.getId());
                }
            }
        }

        if (displayed.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }

        // Create new adapter
        NotificationsAdapter adapter = new NotificationsAdapter(displayed);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);

        // No server call when nothing is unread.
        if (unread.size() > 0) {
            updateRead(unread);
        }
    }

    /**
     * Success only logs a page view; rows already bound keep their unread marker because the
     * notifications themselves are not changed.
     */
    private void updateRead(final List<String> ids) {

        mApiClient.getRxApiInterface().setUserNotificationRead(new NotificationRead(ids))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> {
                ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setScreenName("Notifications lues");
                ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setPage("Notifications lues");
                ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setTitle("Notifications lues");
                ((WelreBexApplication) getApplicationContext()).getDefaultTracker().send(new PageViewBuilder().build());
            }, (error) -> { /* errors are ignored */
            });
    }

    public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Notification> list;

        private Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView notificationIcon;

            public ImageView notificationUnread;

            public TextView content;

            public TextView date;

            public ViewHolder(final View view) {
                super(view);

                notificationIcon = (ImageView) view.findViewById(R.id.notification_icon);
                notificationUnread = (ImageView) view.findViewById(R.id.notification_unread);
                content = (TextView) view.findViewById(R.id.notification_content);
                date = (TextView) view.findViewById(R.id.notification_date);
            }
        }

        public NotificationsAdapter(final List<Notification> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification_row, parent, false);

            // Context is taken at creation and used by onBindViewHolder, which only runs on
            // holders created here.
            context = parent.getContext();

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int pos) {
            ViewHolder holder = (ViewHolder) viewHolder;
            final Notification notification = list.get(pos);

            holder.content.setText(HtmlCompat.fromHtml(notification.getData().getContent(), HtmlCompat.FROM_HTML_MODE_COMPACT));

            // Reset to visible first because holders are recycled and may carry a previous row's
            // state.
            holder.notificationUnread.setVisibility(View.VISIBLE);
            if (notification.getReadAt() != null && notification.getReadAt() != 0) {
                holder.notificationUnread.setVisibility(View.INVISIBLE);
            }
            // Type is never null after the filter in handleNotifications; the check only matters
            // if the adapter gets another list.
            if (notification.getType() != null) {
                holder.notificationIcon.setImageDrawable(ContextCompat.getDrawable(context, notification.getType().getDrawableRes()));
            }

            DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);

            // createdAt is in seconds; 90 s becomes 90,000 ms. The long literal keeps the
            // multiplication in long arithmetic.
            holder.date.setText(dateFormatter.format(new Date(notification.getCreatedAt() * 1000L)));

            final String internalLink = notification.getData().getInternalLink();
            final String externalLink = notification.getData().getExternalLink();

            // Rows with neither link get no click listener.
            if (!TextUtils.isEmpty(internalLink) || !TextUtils.isEmpty(externalLink)) {
                holder.itemView.setOnClickListener((view) -> {

                    // An internal link takes precedence; its value is not read, and this screen
                    // closes before PurchaseMapActivity opens.
                    if (!TextUtils.isEmpty(internalLink)) {
                        finish();
                        final Intent intent = new Intent(context, PurchaseMapActivity.class);
                        context.startActivity(intent);
                    } else {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalLink));
                        context.startActivity(intent);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}

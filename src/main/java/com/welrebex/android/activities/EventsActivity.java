/*
 * Lists the user's events under month headers, and lets the user delete them or add one passed in
 * through intent extras. The work goes through an event bus: onCreate posts a fetch request, and
 * the @Subscribe handlers react to its success or failure. Each successful add or delete posts a
 * new fetch, whose success builds a fresh adapter. The progress bar is shown when an add, delete
 * or reconnect fetch starts, and hidden when a result arrives. EventsAdapter flattens the events
 * into one list of header strings and Event items, and a divider decoration draws a line under
 * each visible row, headers included.
 */
package com.welrebex.android.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;
import com.welrebex.android.api.events.UserEventsAddEvent;
import com.welrebex.android.api.events.UserEventsDeleteEvent;
import com.welrebex.android.api.events.UserEventsGetEvent;
import com.welrebex.android.api.models.run.Event;
import com.welrebex.android.api.models.run.EventsResult;
import com.welrebex.android.api.types.ActivityType;
import com.welrebex.android.bus.BusProvider;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * onConnected and setWaitingConnection come from SubscriberActivity.
 */
public class EventsActivity extends SubscriberActivity {

  /**
   * When this extra is non-empty, the first successful load asks whether to add that event.
   */
  public static final String EXTRA_EVENT_ID = "extra_event_id";
  public static final String EXTRA_USER_FOLLOWING_ID = "extra_user_following_id";

  private RecyclerView recyclerView;
  private View noResult;
  private ProgressBar progressBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_events);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
    }

    TextView toolbarTitle = findViewById(R.id.title);
    toolbarTitle.setText(R.string.settings_live_myevents);

    recyclerView = findViewById(R.id.list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));

    noResult = findViewById(R.id.no_result);
    // Stays hidden until a fetch result shows whether there is anything to list.
    noResult.setVisibility(View.GONE);

    progressBar = findViewById(R.id.progress_bar);
    progressBar.getIndeterminateDrawable()
        .setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

    // The reply arrives at onGetEventsSuccess or onGetEventsFailed.
    BusProvider.bus().post(new UserEventsGetEvent());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every menu item closes the screen, the home arrow included.
    finish();
    return true;
  }

  // ---------------------------------------------------------------------------------------------
  // Events

  @Subscribe
  public void onGetEventsSuccess(UserEventsGetEvent.OnSuccess event) {
    EventsResult eventsResult = event.getResponse();

    List<Event> events = eventsResult.getEvents();
    // A null list still gets an adapter; addHeaders then returns early, so the adapter reports
    // zero items.
    if (events == null || events.size() == 0) {
      noResult.setVisibility(View.VISIBLE);
    } else {
      noResult.setVisibility(View.GONE);
    }

    EventsAdapter adapter = new EventsAdapter(events);
    // The delete button sends the event id. The reply lands in onDeleteEventSuccess or
    // onDeleteEventsFailed, and success triggers a refetch.
    adapter.setOnDeleteItemListener((position, item) -> {
      progressBar.setVisibility(View.VISIBLE);
      BusProvider.bus().post(new UserEventsDeleteEvent(item.getId()));
    });
    recyclerView.setAdapter(adapter);
    progressBar.setVisibility(View.GONE);

    String extraEventId = getIntent().getStringExtra(EXTRA_EVENT_ID);
    String extraEventUserFollowingId = getIntent().getStringExtra(EXTRA_USER_FOLLOWING_ID);
    // The extras are removed right after the dialog is built. The reloads that follow an add or
    // delete then do not offer the same event again.
    if (!TextUtils.isEmpty(extraEventId)) {

      new MaterialDialog.Builder(this).content(R.string.settings_livetracking_events_dialog_add)
          .positiveText(R.string.poi_add)
          .negativeText(R.string.global_cancel)
          .onPositive((dialog, which) -> {
            progressBar.setVisibility(View.VISIBLE);
            // On success onAddEventSuccess refetches the list, and that fetch result hides the
            // progress bar.
            BusProvider.bus().post(new UserEventsAddEvent(extraEventId, extraEventUserFollowingId));
          })
          .show();

      getIntent().removeExtra(EXTRA_EVENT_ID);
      getIntent().removeExtra(EXTRA_USER_FOLLOWING_ID);
    }
  }

  @Subscribe
  public void onGetEventsFailed(UserEventsGetEvent.OnFailed event) {
    progressBar.setVisibility(View.GONE);
    // A failure code of 9999 additionally calls setWaitingConnection; the error dialog is shown
    // for every failure code.
    if (event.getCode() == 9999) {
      setWaitingConnection();
    }

    new MaterialDialog.Builder(this).title(R.string.global_error_network_title)
        .content(R.string.global_error_network_message)
        .positiveText(R.string.global_ok)
        .show();
  }

  @Subscribe
  public void onAddEventSuccess(UserEventsAddEvent.OnSuccess event) {
    // The progress bar stays visible until this fetch's result handler hides it.
    BusProvider.bus().post(new UserEventsGetEvent());
  }

  @Subscribe
  public void onAddEventFailed(UserEventsAddEvent.OnFailed event) {
    progressBar.setVisibility(View.GONE);
    new MaterialDialog.Builder(this).title(R.string.global_error_network_title)
        .content(R.string.global_error_network_message)
        .positiveText(R.string.global_ok)
        .show();
  }

  @Subscribe
  public void onDeleteEventSuccess(UserEventsDeleteEvent.OnSuccess event) {
    progressBar.setVisibility(View.GONE);
    BusProvider.bus().post(new UserEventsGetEvent());
  }

  @Subscribe
  public void onDeleteEventsFailed(UserEventsDeleteEvent.OnFailed event) {
    progressBar.setVisibility(View.GONE);
    if (event.getCode() == 9999) {
      setWaitingConnection();
    }

    new MaterialDialog.Builder(this).title(R.string.global_error_title)
        .content(R.string.global_error_message)
        .positiveText(R.string.global_ok)
        .show();
  }

  @Override
  protected void onConnected(boolean connection) {
    // Only a regained connection triggers a refetch; losing it does nothing here.
    if (connection) {
      progressBar.setVisibility(View.VISIBLE);
      BusProvider.bus().post(new UserEventsGetEvent());
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Class

  public static class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Captured when the first event-row holder is created, which always happens before any event
     * row is bound.
     */
    private Context context;
    /**
     * Holds String headers and Event items in display order. Every adapter position indexes this
     * list, not list.
     */
    private List<Object> listWithHeaders = new ArrayList<>();
    private List<Event> list;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public TextView title;
      public TextView distance;
      public TextView date;
      public ImageView activityIcon;
      public ImageButton deleteButton;
      public OnDeleteItem listener;

      public ViewHolder(View v, OnDeleteItem listener) {
        super(v);
        this.listener = listener;
        activityIcon = v.findViewById(R.id.event_activity_icon);
        title = v.findViewById(R.id.event_name);
        distance = v.findViewById(R.id.event_length);
        date = v.findViewById(R.id.event_date);
        deleteButton = v.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
        // getAdapterPosition counts header rows, and the adapter's callback resolves it through
        // getItemAt.
        listener.onDeleteItem(getAdapterPosition());
      }

      public interface OnDeleteItem {
        void onDeleteItem(int position);
      }
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
      public TextView title;

      public ViewHolderHeader(View v) {
        super(v);
        title = v.findViewById(R.id.title);
      }
    }

    /**
     * The list may be null, which leaves the adapter empty.
     */
    public EventsAdapter(List<Event> list) {
      this.list = list;
      addHeaders();
    }

    /**
     * @param position the position in the adapter (including headers), do not use result
     *                 to access the original data list.
     *
     * @return an Object, either the original item if it's an item or a string if it's a header.
     */
    public Object getItemAt(int position) {
      return listWithHeaders.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      RecyclerView.ViewHolder vh;
      // Type 0 is an event row and anything else is a header, matching getItemViewType.
      if (viewType == 0) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_event_row, parent, false);
        context = parent.getContext();
        vh = new ViewHolder(view, position -> {
          if (onDeleteItemListener != null) {
            // The cast is sound because the delete button exists only in event-row layouts, whose
            // positions hold Event items.
            onDeleteItemListener.onDeleteItem(position, (Event) getItemAt(position));
          }
        });
      } else {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_row, parent, false);
        vh = new ViewHolderHeader(view);
      }

      return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof ViewHolder) {
        ViewHolder vh = (ViewHolder) holder;
        Event course = (Event) getItemAt(position);

        // Unknown activity codes and OTHER show no icon.
        ActivityType activityType = ActivityType.getActivityFromCode(course.getActivity());
        if (activityType == null || activityType.getCode() == ActivityType.OTHER.getCode()) {
          vh.activityIcon.setVisibility(View.GONE);
        } else {
          vh.activityIcon.setVisibility(View.VISIBLE);
          vh.activityIcon.setImageDrawable(ContextCompat.getDrawable(context, activityType.getIcon()));
        }

        // getDate is in seconds. The 1000L factor forces long arithmetic, so a value such as
        // 2,000,000,000 s gives 2,000,000,000,000 ms without int overflow.
        boolean isPast = course.getDate() * 1000L < System.currentTimeMillis();
        if (isPast) {
          // Past events use colorAccentExtraLight for the icon and all three texts; upcoming ones
          // keep their own colors.
          vh.activityIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorAccentExtraLight));
        } else {
          vh.activityIcon.clearColorFilter();
        }

        vh.title.setText(course.getName());

        vh.title.setTextColor(
            ContextCompat.getColor(context, isPast ? R.color.colorAccentExtraLight : R.color.colorPrimary));
        vh.distance.setText(course.getRace());
        vh.distance.setTextColor(
            ContextCompat.getColor(context, isPast ? R.color.colorAccentExtraLight : R.color.colorAccent));

        // A medium date in the device's default locale.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        vh.date.setText(dateFormat.format(new Date(course.getDate() * 1000L)));
        vh.date.setTextColor(ContextCompat.getColor(context, isPast ? R.color.colorAccentExtraLight : R.color.colorAccentLight));
      } else {
        ViewHolderHeader vh = (ViewHolderHeader) holder;
        String header = (String) getItemAt(position);
        vh.title.setText(header);
      }
    }

    @Override
    public int getItemViewType(int position) {

      Object item = getItemAt(position);
      // Header rows are the only String entries in listWithHeaders.
      if (item instanceof String) {
        return 1;
      } else {
        return 0;
      }
    }

    @Override
    public int getItemCount() {
      return listWithHeaders.size();
    }

    // ---------------------------------------------------------------------------------------------
    // Utils

    private void addHeaders() {
      if (list == null) {
        return;
      }

      // Gives the full month name and year in the default locale, which becomes the header text.
      SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

      String latestHeader = "";
      String currentHeader;
      for (Event item : list) {

        currentHeader = dateFormat.format(new Date(item.getDate() * 1000L));
        // A header is added whenever the month-year text differs from the previous event's. Input
        // order therefore decides grouping: events in March, March, April, March give three
        // headers, with March appearing twice.
        if (!latestHeader.equals(currentHeader)) {
          listWithHeaders.add(currentHeader);
          latestHeader = currentHeader;
        }
        listWithHeaders.add(item);
      }
    }

    // ---------------------------------------------------------------------------------------------
    // Listeners

    private OnDeleteItem onDeleteItemListener;

    public interface OnDeleteItem {
      void onDeleteItem(int position, Event item);
    }

    public void setOnDeleteItemListener(OnDeleteItem listener) {
      onDeleteItemListener = listener;
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Class

  private static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    SimpleDividerItemDecoration(Context context) {
      mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
      // The divider spans the list's width inside its horizontal padding.
      int left = parent.getPaddingLeft();
      int right = parent.getWidth() - parent.getPaddingRight();

      int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
        View child = parent.getChildAt(i);

        // The cast gives access to bottomMargin, so the divider starts below the child's margin.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        int top = child.getBottom() + params.bottomMargin;
        // The divider's height is the drawable's intrinsic height, drawn over the content.
        int bottom = top + mDivider.getIntrinsicHeight();

        mDivider.setBounds(left, top, right, bottom);
        mDivider.draw(c);
      }
    }
  }
}

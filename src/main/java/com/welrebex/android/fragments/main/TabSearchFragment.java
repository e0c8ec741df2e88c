/*
 * Runs the route search tab: a map, a results sheet showing route cards, and three overlay sheets
 * for entering start, end, id and author, picking activities, and setting radius, distance, ascent
 * and loop filters. Edits in the sheets are held in the default SharedPreferences under
 * pref_search_* keys, while the search* fields hold the criteria of the search last run.
 * Preference changes feed RxJava subjects, and three combined streams build a RouteSearch from
 * them to fetch a live result count for the search buttons. Pressing a search button copies the
 * held values into the fields and calls search(), which looks up missing place names, fetches
 * routes and shows them ten per page. allowCount mutes the count streams while search() or a reset
 * rewrites that state.
 */
package com.welrebex.android.fragments.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appyvet.materialrangebar.RangeBar;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.welrebex.android.R;
import com.welrebex.android.activities.MainActivity;
import com.welrebex.android.activities.RouteDetailsActivity;
import com.welrebex.android.adapters.RoutesAdapter;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.models.GeocodeItem;
import com.welrebex.android.api.models.GeocodeResult;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.route.RouteCount;
import com.welrebex.android.api.models.route.RouteSearch;
import com.welrebex.android.api.types.ActivityType;
import com.welrebex.android.fragments.WelreBexMapFragment;
import com.welrebex.android.fragments.SubscriberFragment;
import com.welrebex.android.utils.ActivitiesArrayUtils;
import com.welrebex.android.utils.StatusNavigationBars;
import com.welrebex.android.utils.UserUtils;
import com.welrebex.android.views.WelreBexButton;
import com.welrebex.android.views.mapButtons.WelreBexMapProviderImageButton;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * Implements MapFragment so the host can reach the map through getMap. It takes window insets to
 * keep views clear of the system bars, and it listens to the default preferences only between
 * onStart and onStop.
 */
public class TabSearchFragment extends SubscriberFragment
		implements MapFragment,View.OnApplyWindowInsetsListener,
		SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Sets how many routes are drawn on the map at once. Result index i belongs to page i / 10,
	 * and its colour comes from entry i % 10 of route_search_colors, so that array needs at least
	 * ten entries.
	 */
	public static final int SEARCH_PAGE_COUNT = 10;

	/**
	 * Loop filter of the search last run. true is the neutral value: reset sets it back to true,
	 * and so does a search that carries no loop flag.
	 */
	private boolean searchLoop = true;


	private WelreBexMapFragment welreBexMapFragment;
	/**
	 * Filter values of the search last run, null when unset. Radii are in kilometres, and distance
	 * bounds are whole kilometres that are multiplied by 1000 when sent. Ascent bounds are metres.
	 * A distance of 201 and an ascent of 4010 mark an open upper end and are sent as null.
	 */
	private Integer searchStartRadius;
	private Integer searchEndRadius;
	private Integer searchDistanceMin;
	private Integer searchDistanceMax;
	private Integer searchAscentMin;
	private Integer searchAscentMax;
	/**
	 * Activity ids of the search last run, as strings; getSearchActivities parses them to ints.
	 * null or empty means no activity filter.
	 */
	private Set<String> activities;
	/**
	 * A search asked for before the views were bound. search() parks it here, and onResume runs it
	 * once and then clears it.
	 */
	private RouteSearch searchWhenAvailable;

	/**
	 * Whichever results view is on screen, the pager or the vertical list. The results sheet's
	 * onSlide swaps it, and a new search shows the pager only if this still points at the pager.
	 */
	private View actualList;
	/**
	 * Set when showPage runs while the fragment is not added. onActivityCreated then draws page 0
	 * and clears the flag.
	 */
	private boolean waitingAdded;
	/**
	 * Zero-based page of results whose routes are drawn on the map. Pages are SEARCH_PAGE_COUNT
	 * routes wide.
	 */
	private int currentPage;

	/**
	 * Views bound from fragment_search by ButterKnife. search() treats a null activityButton as a
	 * sign that binding has not happened yet.
	 */
	@BindView(R.id.search_input)
	AutoCompleteTextView searchInput;
	@BindView(2131296712)
	RecyclerView list;
	/**
	 * Horizontal pager of route cards, shown while the results sheet is collapsed. Its height sets
	 * the peek height and how far the search bar, scale and attribution are lifted.
	 */
	@BindView(R.id.list_horizontal)
	ViewPager2 listHorizontal;
	@BindView(R.id.space)
	View space;
	@BindView(R.id.bottom_sheet)
	ViewGroup bottomSheetView;
	@BindView(R.id.drag_indicator)
	View dragIndicator;
	@BindView(R.id.close_bottom_sheet_button)
	ImageButton closeBottomSheetButton;
	@BindView(R.id.search_container)
	ViewGroup searchContainer;
	@BindView(R.id.search_info_container)
	ViewGroup searchInfoContainer;
	@BindView(R.id.search_input_start_clear_button)
	ImageButton searchInputStartClearButton;
	@BindView(R.id.search_input_end_clear_button)
	ImageButton searchInputEndClearButton;
	@BindView(R.id.search_input_id_clear_button)
	ImageButton searchInputIdClearButton;
	@BindView(R.id.search_input_author_clear_button)
	ImageButton searchInputAuthorClearButton;
	@BindView(R.id.search_input_end)
	AutoCompleteTextView searchInputEnd;
	@BindView(R.id.search_input_id)
	EditText searchInputId;
	@BindView(R.id.search_input_author)
	EditText searchInputAuthor;
	@BindView(R.id.search_input_start_back_button)
	ImageButton searchInputStartBackButton;
	@BindView(R.id.search_button)
	Button searchButton;
	@BindView(R.id.search_activity_button)
	Button searchActivityButton;
	@BindView(R.id.search_filter_button)
	Button searchFilterButton;
	@BindView(R.id.attribution_text)
	TextView attribution;
	@BindView(R.id.search_input_container)
	ViewGroup searchInputContainer;
	@BindView(R.id.bottom_sheet_search)
	ViewGroup bottomSheetSearchView;
	@BindView(R.id.bottom_sheet_search_transition_background)
	View bottomSheetSearchTransitionBackground;
	@BindView(R.id.bottom_sheet_activity)
	ViewGroup bottomSheetActivityView;
	@BindView(R.id.activity_list)
	RecyclerView activityList;
	@BindView(R.id.activity_button)
	Button activityButton;
	@BindView(R.id.close_activity_button)
	ImageButton closeActivityButton;
	/**
	 * The range bars work in pin indices. A radius index i means i+1 km, a distance index is
	 * itself the kilometre value, and an ascent index times 10 gives metres.
	 */
	@BindView(R.id.start_radius)
	TextView startRadius;
	@BindView(R.id.start_radius_bar)
	RangeBar startRadiusSeekBar;
	@BindView(R.id.end_radius)
	TextView endRadius;
	@BindView(R.id.end_radius_bar)
	RangeBar endRadiusSeekBar;
	@BindView(R.id.distance)
	TextView distance;
	@BindView(R.id.distance_range_bar)
	RangeBar distanceRangBar;
	@BindView(R.id.ascent)
	TextView ascent;
	@BindView(R.id.ascent_range_bar)
	RangeBar ascentRangBar;
	@BindView(R.id.loop_switch)
	SwitchCompat loopSwitch;
	@BindView(R.id.bottom_sheet_filter)
	ViewGroup bottomSheetFilterView;
	@BindView(R.id.close_filter_button)
	ImageButton closeFilterButton;
	@BindView(R.id.bottom_sheet_transition_background)
	View bottomSheetTransitionBackground;
	@BindView(R.id.view124)
	View lastSearchesLine;
	@BindView(R.id.textView127)
	View lastSearchesTitle;
	@BindView(R.id.last_search_list)
	RecyclerView lastSearchList;
	@BindView(R.id.map_buttons_overlay)
	ViewGroup mapButtonOverlay;
	@BindView(R.id.provider_button)
	WelreBexMapProviderImageButton providerButton;
	@BindView(R.id.scale_bar)
	MapScaleView mapScaleView;
	@BindView(R.id.search_header)
	ViewGroup searchHeader;
    @BindView(R.id.filter_button)
    Button filterButton;
    @BindView(R.id.search_info)
    TextView searchInfo;
    @BindView(R.id.search_next_button)
    WelreBexButton searchNextButton;
    @BindView(R.id.search_previous_button)
    WelreBexButton searchPreviousButton;
    @BindView(R.id.search_area_button)
    Button searchAreaButton;

	/**
	 * Default preferences. The pref_search_* keys here hold the values being edited in the sheets,
	 * apart from the criteria of the search last run.
	 */
	private SharedPreferences sharedPreferences;


	/**
	 * Last result count from the server, used by updateSearchButtons to label and enable the
	 * buttons. A failed count request also gives 0.
	 */
	private int routeCount;
	/**
	 * Whether the close button has been scaled in. onSlide checks it so that each show or hide
	 * animation starts only once per crossing of the 0.9 offset.
	 */
	private boolean closeBottomSheetButtonVisible = false;

	/**
	 * Summary text of the search last run, built in search(). closeBottomSheetSearch writes it
	 * back into the start field.
	 */
	private String search = null;
    // search
	private String searchNameStart = null;
	private Double searchNorthwestLat = null;
	private Double searchNorthwestLng = null;
	private Double searchSoutheastLat = null;
	private Double searchSoutheastLng = null;
	private Double searchLatStart = null;
	private Double searchLngStart = null;
    private String searchNameEnd = null;
	private Double searchLatEnd = null;
	private Double searchLngEnd = null;
	private String searchId = null;
	private String searchAuthor = null;
	/**
	 * Place name for the bounding box, found by reverse geocoding its centre. Once it is
	 * non-empty, the count streams send the count request without geocoding again.
	 */
	private String searchNameBoundingBox = null;

	/**
	 * Holds the view-bound subscriptions, including each route search and recent-search request.
	 * onDestroyView clears them.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Subjects that feed the three count streams built in onViewCreated. combineLatest emits
	 * nothing until every input has emitted once, and a PublishSubject does not replay, so
	 * onViewCreated subscribes first and pushes a first value into each afterwards.
	 */
	private final PublishSubject<Triple<String, Double, Double>> startChange = PublishSubject.create();
	private final PublishSubject<Triple<String, Double, Double>> endChange = PublishSubject.create();
	/**
	 * Feeds the activity count stream alone, with the set of ids being edited.
	 */
	private final PublishSubject<Set<String>> activityChange = PublishSubject.create();
	/**
	 * Inputs of the filter count stream: start and end radius in km, distance as a (min, max) pair
	 * in km, ascent as a (min, max) pair in metres, and the loop flag.
	 */
	private final PublishSubject<Integer> filterStartRadiusChange = PublishSubject.create();
	private final PublishSubject<Integer> filterEndRadiusChange = PublishSubject.create();
	private final PublishSubject<Pair<Integer, Integer>> filterDistanceChange = PublishSubject.create();
	private final PublishSubject<Pair<Integer, Integer>> filterAscentChange = PublishSubject.create();
	private final PublishSubject<Boolean> filterLoopChange = PublishSubject.create();

	/**
	 * Behaviours of the results sheet and the search, activity and filter sheets. They are
	 * assigned in onViewCreated, and the text watchers and the back callback read them.
	 */
	private BottomSheetBehavior<ViewGroup> bottomSheetBehavior;
	private BottomSheetBehavior<ViewGroup> bottomSheetSearchBehavior;
	private BottomSheetBehavior<ViewGroup> bottomSheetActivityBehavior;
	private BottomSheetBehavior<ViewGroup> bottomSheetFilterBehavior;
	/**
	 * Pending request for recent searches. It is disposed before a new request starts and when the
	 * search sheet closes.
	 */
	private Disposable disposableLastSearch;
	/**
	 * While false, the count streams drop their emissions. search() and both reset paths turn it
	 * off while they rewrite fields, texts and preferences, so those writes do not each start a
	 * count request.
	 */
	private boolean allowCount = true;
	/**
	 * Route search now running. Starting another search disposes it, so only the newest response
	 * reaches the UI.
	 */
	private Disposable disposableSearch;
	/**
	 * Full list of results from the last search. The pages, the pager and the list all index into
	 * it.
	 */
	private List<Route> currentSearchList;

    /**
     * Watches the end field. Typing while the search sheet is open drops the stored end place,
     * since the text no longer matches the geocoded point. search() takes this watcher off around
     * its own setText so that names it restores keep their coordinates.
     */
    private final TextWatcher getSearchInputEndTextChangeWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
		{
			// Clears only while the search sheet is expanded, so text changes made with the sheet
			// closed leave the stored end point in place.
			if(TabSearchFragment.this.bottomSheetSearchBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
			{
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end_lat").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end_lng").apply();
			}
		}


		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
		{
		}


		@Override
		public void afterTextChanged(final Editable s)
		{
			// Shows the clear button only while the field holds text.
			if(TextUtils.isEmpty(s.toString()))
			{
				TabSearchFragment.this.searchInputEndClearButton.setVisibility(View.GONE);
			}
			else
			{
				TabSearchFragment.this.searchInputEndClearButton.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Same watcher for the start field. It drops the stored start name and coordinates when the
	 * user types while the search sheet is open.
	 */
	private final TextWatcher searchInputTextChangeWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
		{
			if(TabSearchFragment.this.bottomSheetSearchBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
			{
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start_lat").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start_lng").apply();
			}
		}


		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
		{
		}


		@Override
		public void afterTextChanged(final Editable s)
		{
			if(TextUtils.isEmpty(s.toString()))
			{
				TabSearchFragment.this.searchInputStartClearButton.setVisibility(View.GONE);
			}
			else
			{
				TabSearchFragment.this.searchInputStartClearButton.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getContext().getApplicationContext());
		// Removes every held search value, so each new instance of the fragment starts with empty
		// inputs and default filters. getContext must be non-null here, which holds once the
		// fragment is attached.
		this.sharedPreferences.edit().remove("pref_search_start").apply();
		this.sharedPreferences.edit().remove("pref_search_start_lat").apply();
		this.sharedPreferences.edit().remove("pref_search_start_lng").apply();
		this.sharedPreferences.edit().remove("pref_search_end").apply();
		this.sharedPreferences.edit().remove("pref_search_end_lat").apply();
		this.sharedPreferences.edit().remove("pref_search_end_lng").apply();
		this.sharedPreferences.edit().remove("pref_search_id").apply();
		this.sharedPreferences.edit().remove("pref_search_author").apply();
		this.sharedPreferences.edit().remove("pref_search_activity").apply();
		this.sharedPreferences.edit().remove("pref_search_start_radius").apply();
		this.sharedPreferences.edit().remove("pref_search_end_radius").apply();
		this.sharedPreferences.edit().remove("pref_search_distance_min").apply();
		this.sharedPreferences.edit().remove("pref_search_distance_max").apply();
		this.sharedPreferences.edit().remove("pref_search_ascent_min").apply();
		this.sharedPreferences.edit().remove("pref_search_ascent_max").apply();
		this.sharedPreferences.edit().remove("pref_search_loop").apply();
	}

	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	/**
	 * Back handler. It starts disabled, and the sheet callbacks turn it on while a sheet is open
	 * or results are shown. Each press undoes one level: expanded results collapse, then the
	 * search, filter and activity sheets close, and with results collapsed the whole search is
	 * cleared.
	 */
	private final OnBackPressedCallback onBack = new OnBackPressedCallback(false)
	{
		@Override
		public void handleOnBackPressed()
		{
			if(TabSearchFragment.this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
			{
				TabSearchFragment.this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
			else if(TabSearchFragment.this.bottomSheetSearchBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
			{
				TabSearchFragment.this.closeBottomSheetSearch();
			}
			else if(TabSearchFragment.this.bottomSheetFilterBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
			{
				TabSearchFragment.this.bottomSheetFilterBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
			}
			else if(TabSearchFragment.this.bottomSheetActivityBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
			{
				TabSearchFragment.this.bottomSheetActivityBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
			}
			else if(TabSearchFragment.this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)
			{
				// reset

				allowCount = false;
				// With allowCount off, the writes below clear the search fields, the four inputs,
				// the map routes and every held preference without firing count requests.
				// allowCount is turned back on at the end.
				searchNorthwestLat = null;
				searchNorthwestLng = null;
				searchSoutheastLat = null;
				searchSoutheastLng = null;
				searchNameBoundingBox = null;
				searchNameStart = null;
				searchLatStart = null;
				searchLngStart = null;
				searchNameEnd = null;
				searchLatEnd = null;
				searchLngEnd = null;
				activities = null;
				searchStartRadius = null;
				searchEndRadius = null;
				searchDistanceMin = null;
				searchDistanceMax = null;
				searchAscentMin = null;
				searchAscentMax = null;
				searchLoop = true;
				search = null;
				searchId = null;
				searchAuthor = null;

				searchInput.setText("");
				searchInputEnd.setText("");
				searchInputId.setText("");
				searchInputAuthor.setText("");
				bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				welreBexMapFragment.removeRoutes();
				bottomSheetView.setVisibility(View.GONE);
				TabSearchFragment.this.hideSearchInfo();
				updateMapPadding();
				searchInputStartClearButton.setVisibility(View.GONE);
				// Nothing is left to dismiss, so the next back press goes to the host again.
				onBack.setEnabled(false);
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start_lat").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start_lng").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end_lat").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end_lng").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_id").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_author").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_activity").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start_radius").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end_radius").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_distance_min").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_distance_max").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_ascent_min").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_ascent_max").apply();
				TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_loop").apply();

				// The button labels lose their bullet counts, since no activity or filter is set
				// any more.
				TabSearchFragment.this.activityButton.setText(getString(R.string.search_activity));
				TabSearchFragment.this.filterButton.setText(getString(R.string.search_filters));
				allowCount = true;
			}
		}
	};

	/**
	 * Wires the views, builds the three count streams, sets up the four sheets and the range bars,
	 * and creates the map child fragment. The streams are subscribed before their subjects get
	 * first values, and the sheet behaviours are created before any callback that reads them can
	 * run.
	 */
	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		view.setOnApplyWindowInsetsListener(this);

		// Registered against the view's lifecycle owner, so the callback is removed when the view
		// is destroyed.
		this.getActivity().getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(), this.onBack);

		this.lastSearchesTitle.setVisibility(View.GONE);
		this.lastSearchesLine.setVisibility(View.GONE);
		// Vertical list shown while the results sheet is expanded. It starts invisible because the
		// pager is shown first.
		this.list.setLayoutManager(new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false));
		this.list.addItemDecoration(new TabSearchFragment.SimpleDividerItemDecoration(this.getActivity().getApplicationContext()));
		this.list.setVisibility(View.INVISIBLE);
		this.actualList = this.listHorizontal;
		// Keeps one page laid out on each side of the current one, so neighbouring cards are ready
		// to peek in.
		this.listHorizontal.setOffscreenPageLimit(1);

		// After each layout, sets the peek height to the pager height so the collapsed sheet shows
		// exactly the cards. The expanded offset goes to just below the search header plus 15 dp.
		// Example: a header at y=100 px, 120 px tall, at density 2.0 gives 100+120+30 = 250 px.
		this.listHorizontal.getViewTreeObserver().addOnGlobalLayoutListener(() ->
		{

			if(this.listHorizontal != null)
			{
				this.bottomSheetBehavior.setPeekHeight(this.listHorizontal.getHeight(), true);
				this.bottomSheetBehavior.setExpandedOffset((int)(this.searchHeader.getY() + this.searchHeader.getHeight()
						+ 15 * (this.getActivity().getResources().getDisplayMetrics().densityDpi / 160f)));
			}
		});

		this.listHorizontal.setPageTransformer((page, position) ->
		{
			// Shifts each page against its scroll position by 60 dp per page, so neighbouring
			// cards move towards the centre and their edges show. Example: at density 3.0, the
			// page at position 1 moves 180 px left. The sign flips for right-to-left layouts.
			float offset = position * -(60 * (this.getActivity().getResources().getDisplayMetrics().densityDpi / 160f));
			if(ViewCompat.getLayoutDirection(this.listHorizontal) == ViewCompat.LAYOUT_DIRECTION_RTL)
			{
				page.setTranslationX(-offset);
			}
			else
			{
				page.setTranslationX(offset);
			}
		});

		this.listHorizontal.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
		{
			/**
			 * This method will be invoked when the current page is scrolled, either as part
			 * of a programmatically initiated smooth scroll or a user initiated touch scroll.
			 *
			 * @param position             Position index of the first page currently being displayed.
			 *                             Page position+1 will be visible if positionOffset is nonzero.
			 * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
			 * @param positionOffsetPixels Value in pixels indicating the offset from position.
			 */
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
			{
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);

			}


			/**
			 * This method will be invoked when a new page becomes selected. Animation is not
			 * necessarily complete.
			 *
			 * @param position Position index of the new selected page.
			 */
			@Override
			public void onPageSelected(final int position)
			{
				super.onPageSelected(position);
				// If the selected card is on another page of ten, that page is redrawn with the
				// card's route selected. Otherwise the map route whose details are the card's
				// Route is selected.
				int newPage = position / TabSearchFragment.SEARCH_PAGE_COUNT;

				if(newPage != TabSearchFragment.this.currentPage)
				{
					// Example: going from index 9 to index 13 moves from page 0 to page 1, so
					// routes 11 to 20 are drawn with route 14 selected.
					TabSearchFragment.this.showPage(newPage, TabSearchFragment.this.currentSearchList.get(position));
				}
				else
				{
					for(final WelreBexMapFragment.MapRoute route : TabSearchFragment.this.welreBexMapFragment.getRoutes())
					{
						// Compares by identity: the map routes hold the same Route objects that
						// come from currentSearchList.
						if(route.getDetails() == ((RoutesAdapter)TabSearchFragment.this.listHorizontal.getAdapter()).getList().get(position))
						{
							TabSearchFragment.this.welreBexMapFragment.selectMapRoute(route);
						}
					}
				}
			}


			/**
			 * Called when the scroll state changes. Useful for discovering when the user
			 * begins dragging, when a fake drag is started, when the pager is automatically
			 * settling to the current page, or when it is fully stopped/idle.
			 *
			 * @param state The new scroll state
			 * @see ViewPager2#SCROLL_STATE_IDLE
			 * @see ViewPager2#SCROLL_STATE_DRAGGING
			 * @see ViewPager2#SCROLL_STATE_SETTLING
			 */
			@Override
			public void onPageScrollStateChanged(final int state)
			{
				super.onPageScrollStateChanged(state);

			}
		});



		// There are no results yet, so the paging buttons, the info strip and the spacer start
		// hidden.
		this.searchPreviousButton.setVisibility(View.GONE);
		this.searchNextButton.setVisibility(View.GONE);
		this.searchInfoContainer.setVisibility(View.GONE);
		this.space.setVisibility(View.GONE);

		this.searchInputStartClearButton.setVisibility(View.GONE);
		this.searchInputEndClearButton.setVisibility(View.GONE);
		this.searchInputIdClearButton.setVisibility(View.GONE);
		this.searchInputAuthorClearButton.setVisibility(View.GONE);

		// Drops the suggestion list 15 dp below the field; 15 * densityDpi / 160 turns dp into
		// pixels.
		this.searchInput.setDropDownVerticalOffset((int)Math.round(15 * (this.getActivity().getResources().getDisplayMetrics().densityDpi / 160f)));
		// The start button works as a back button only while the search sheet is open, and
		// openBottomSheetSearch enables it.
		this.searchInputStartBackButton.setEnabled(false);
		this.searchInput.setAdapter(new TabSearchFragment.AddressAdapter(this.getActivity(), new ArrayList<>()));
		this.searchInput.setDropDownBackgroundResource(R.drawable.shape_search_input_background);
		// Giving the start field focus opens the search sheet, which is how editing of the
		// criteria begins.
		this.searchInput.setOnFocusChangeListener((v, hasFocus) ->
		{
			if(hasFocus)
			{
				this.openBottomSheetSearch();
			}
		});

		this.searchInput.setOnItemClickListener((parent, view1, position, id) ->
		{
			Timber.d("onViewCreated: ");
			// Stores the chosen place. The geometry coordinates are read as [lng, lat], so index 1
			// is latitude. The field text is replaced before this listener runs, so the watcher's
			// removals come first and these writes stay. The lat and lng writes reach
			// onSharedPreferenceChanged, which pushes the point into startChange.
			GeocodeItem item = ((TabSearchFragment.AddressAdapter)this.searchInput.getAdapter()).getItem(position);
			this.sharedPreferences.edit().putString("pref_search_start", item.getName()).apply();
			this.sharedPreferences.edit().putString("pref_search_start_lat", String.valueOf(item.getGeometry().getCoordinates()[1])).apply();
			this.sharedPreferences.edit().putString("pref_search_start_lng", String.valueOf(item.getGeometry().getCoordinates()[0])).apply();
			((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		});

		this.searchInput.addTextChangedListener(this.searchInputTextChangeWatcher);
		this.searchInputStartBackButton.setOnClickListener(v -> this.closeBottomSheetSearch());
		// With the search sheet open, this clears only the typed start. With the sheet closed, the
		// field shows the summary of the search last run, so clearing it resets the whole search
		// as the back reset does.
		this.searchInputStartClearButton.setOnClickListener(v ->
		{
			if(!TextUtils.isEmpty(this.searchInput.getText()))
			{
				if(this.bottomSheetSearchBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
				{
					this.searchInput.setText("");
					this.sharedPreferences.edit().remove("pref_search_start").apply();
					this.sharedPreferences.edit().remove("pref_search_start_lng").apply();
					this.sharedPreferences.edit().remove("pref_search_start_lng").apply();
				}
				else
				{
					// Same full reset as the back handler, with count requests muted until
					// allowCount is set back to true.
					allowCount = false;
					searchNorthwestLat = null;
					searchNorthwestLng = null;
					searchSoutheastLat = null;
					searchSoutheastLng = null;
					searchNameBoundingBox = null;
					searchNameStart = null;
					searchLatStart = null;
					searchLngStart = null;
					searchNameEnd = null;
					searchLatEnd = null;
					searchLngEnd = null;
					activities = null;
					searchStartRadius = null;
					searchEndRadius = null;
					searchDistanceMin = null;
					searchDistanceMax = null;
					searchAscentMin = null;
					searchAscentMax = null;
					searchLoop = true;
					search = null;
					searchId = null;
					searchAuthor = null;

					searchInput.setText("");
					searchInputEnd.setText("");
					searchInputId.setText("");
					searchInputAuthor.setText("");
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
					welreBexMapFragment.removeRoutes();
					bottomSheetView.setVisibility(View.GONE);
					hideSearchInfo();
					updateMapPadding();
					onBack.setEnabled(false);
					this.sharedPreferences.edit().remove("pref_search_start").apply();
					this.sharedPreferences.edit().remove("pref_search_start_lat").apply();
					this.sharedPreferences.edit().remove("pref_search_start_lng").apply();
					this.sharedPreferences.edit().remove("pref_search_end").apply();
					this.sharedPreferences.edit().remove("pref_search_end_lat").apply();
					this.sharedPreferences.edit().remove("pref_search_end_lng").apply();
					this.sharedPreferences.edit().remove("pref_search_id").apply();
					this.sharedPreferences.edit().remove("pref_search_author").apply();
					this.sharedPreferences.edit().remove("pref_search_activity").apply();
					this.sharedPreferences.edit().remove("pref_search_start_radius").apply();
					this.sharedPreferences.edit().remove("pref_search_end_radius").apply();
					this.sharedPreferences.edit().remove("pref_search_distance_min").apply();
					this.sharedPreferences.edit().remove("pref_search_distance_max").apply();
					this.sharedPreferences.edit().remove("pref_search_ascent_min").apply();
					this.sharedPreferences.edit().remove("pref_search_ascent_max").apply();
					this.sharedPreferences.edit().remove("pref_search_loop").apply();

					activityButton.setText(getString(R.string.search_activity));
					filterButton.setText(getString(R.string.search_filters));
					allowCount = true;
				}
				this.searchInputStartClearButton.setVisibility(View.GONE);
			}
		});


		// The end field gets the same drop offset and its own geocoding adapter as the start
		// field.
		this.searchInputEnd.setDropDownVerticalOffset((int)Math.round(15 * (this.getActivity().getResources().getDisplayMetrics().densityDpi / 160f)));
		this.searchInputEnd.setAdapter(new TabSearchFragment.AddressAdapter(this.getActivity(), new ArrayList<>()));
		this.searchInputEnd.setOnItemClickListener((parent, view1, position, id) ->
		{
			Timber.d("onViewCreated: ");
			// Stores the chosen end place the same way as the start. The lat and lng writes reach
			// onSharedPreferenceChanged and push the point into endChange.
			GeocodeItem item = ((TabSearchFragment.AddressAdapter)this.searchInputEnd.getAdapter()).getItem(position);
			this.sharedPreferences.edit().putString("pref_search_end", item.getName()).apply();
			this.sharedPreferences.edit().putString("pref_search_end_lat", String.valueOf(item.getGeometry().getCoordinates()[1])).apply();
			this.sharedPreferences.edit().putString("pref_search_end_lng", String.valueOf(item.getGeometry().getCoordinates()[0])).apply();
			((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		});

		this.searchInputEnd.addTextChangedListener(this.getSearchInputEndTextChangeWatcher);
		// Clears only the end point. The removals reach onSharedPreferenceChanged, which refreshes
		// the count through endChange.
		this.searchInputEndClearButton.setOnClickListener(v ->
		{
			if(!TextUtils.isEmpty(this.searchInputEnd.getText()))
			{
				this.searchInputEnd.setText("");
				this.sharedPreferences.edit().remove("pref_search_end").apply();
				this.sharedPreferences.edit().remove("pref_search_end_lat").apply();
				this.sharedPreferences.edit().remove("pref_search_end_lng").apply();
				this.searchInputEndClearButton.setVisibility(View.GONE);
			}
		});

		// Id and author are plain text with no coordinates, so clearing them removes a single key
		// each.
		this.searchInputIdClearButton.setOnClickListener(v ->
		{
			this.searchInputId.setText("");
			this.sharedPreferences.edit().remove("pref_search_id").apply();
			this.searchInputIdClearButton.setVisibility(View.GONE);
		});

		this.searchInputAuthorClearButton.setOnClickListener(v ->
		{
			this.searchInputAuthor.setText("");
			this.sharedPreferences.edit().remove("pref_search_author").apply();
			this.searchInputAuthorClearButton.setVisibility(View.GONE);
		});

		// First count stream. It combines the start point, the end point, the id text and the
		// author text. Id and author edits are written to preferences at once, but each is
		// debounced by one second before counting, so typing does not send a request per
		// keystroke.
		this.disposables.add(Observable.combineLatest(
				this.startChange,
				this.endChange,
				RxTextView.afterTextChangeEvents(this.searchInputId)
				.map(ev ->
				{
					// Hides the clear button when the field is empty and mirrors the text into its
					// key. An empty field removes the key instead of storing an empty string.
					this.searchInputIdClearButton.setVisibility(TextUtils.isEmpty(ev.view().getText()) ? View.GONE : View.VISIBLE);
					if(TextUtils.isEmpty(ev.view().getText().toString()))
					{
						this.sharedPreferences.edit().remove("pref_search_id").apply();
					}
					else
					{
						this.sharedPreferences.edit().putString("pref_search_id", ev.view().getText().toString()).apply();
					}
					return ev.view().getText().toString();
				})
				.debounce(1, TimeUnit.SECONDS),
				RxTextView.afterTextChangeEvents(this.searchInputAuthor)
				.map(ev ->
				{
					this.searchInputAuthorClearButton.setVisibility(TextUtils.isEmpty(ev.view().getText()) ? View.GONE : View.VISIBLE);

					if(TextUtils.isEmpty(ev.view().getText().toString()))
					{
						this.sharedPreferences.edit().remove("pref_search_author").apply();
					}
					else
					{
						this.sharedPreferences.edit().putString("pref_search_author", ev.view().getText().toString()).apply();
					}

					return ev.view().getText().toString();
				})
				.debounce(1, TimeUnit.SECONDS),
				(start, end, id, author) ->
				{
					// Builds the count query. The names come from the triples, which the
					// preference path sends with a null name. Radius, activities, ascent, distance
					// and loop are read from the fields of the search last run. Distance goes from
					// km to metres, so 12 becomes 12000.0.
					final String searchNameStart = start.getFirst();
					final String searchNameEnd = end.getFirst();
					final String searchId = !TextUtils.isEmpty(id) ? id : null;
					final String searchAuthor = !TextUtils.isEmpty(author) ? author : null;
					final Double searchLatStart = start != null ? start.getSecond() : null;
					final Double searchLngStart = start != null ? start.getThird() : null;
					final Double searchLatEnd = end != null ? end.getSecond() : null;
					final Double searchLngEnd = end != null ? end.getThird() : null;
					final Double searchStartRadius = this.searchStartRadius != null ? Double.valueOf(this.searchStartRadius) : null;
					final Double searchEndRadius = this.searchEndRadius != null ? Double.valueOf(this.searchEndRadius) : null;
					final int[] activities = this.getSearchActivities();
					final Double searchAscentMin = this.searchAscentMin != null ? Double.valueOf(this.searchAscentMin) : null;
					final Double searchAscentMax = this.searchAscentMax != null ? Double.valueOf(this.searchAscentMax) : null;
					final Double searchDistanceMin = this.searchDistanceMin != null ? Double.valueOf(this.searchDistanceMin * 1000d) : null;
					final Double searchDistanceMax = this.searchDistanceMax != null ? Double.valueOf(this.searchDistanceMax * 1000d) : null;
					final Boolean searchLoop = this.searchLoop;

					return new RouteSearch(
							null,
							searchNameStart,
							searchNameEnd,
							null,
							searchId,
							searchAuthor,
							null,
							null,
							null,
							null,
							searchLatStart,
							searchLngStart,
							searchLatEnd,
							searchLngEnd,
							searchStartRadius,
							searchEndRadius,
							activities,
							searchAscentMin,
							searchAscentMax,
							null,
							null,
							searchDistanceMin,
							searchDistanceMax,
							null,
							null,
							null,
							null,
							searchLoop);
				})
				.filter(s -> allowCount)
				.distinctUntilChanged()
				.switchMapSingle(search ->
				{
					// Emissions arrive here only while allowCount is true and only when the query
					// differs from the last one by equals. switchMapSingle cancels a pending count
					// when a newer query arrives. An empty query gives 0 with no request, and a
					// failed request also gives 0.
					if(search.isEmpty())
					{
						return Single.just(new RouteCount(0));
					}
					else
					{
						Timber.d("onViewCreated: search");
						return ApiClient.getClient(this.getActivity())
										.getRxApiInterface()
										.routeSearchCount(search)
										.onErrorReturnItem(new RouteCount(0));
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(count ->
						{
							// All three count streams write the same routeCount on the main
							// thread, so the stream that answers last decides the labels.
							this.routeCount = count.getCount();
							this.updateSearchButtons();
						},
						Throwable::printStackTrace));

		// Second count stream, driven by the activity sheet. If no start, end, id or author is
		// set, the count falls back to the visible map area, and the stored corners are refreshed
		// from the current camera.
		this.disposables.add(this.activityChange
				.map(activities ->
				{
					if(this.searchLatStart == null && this.searchLatEnd == null && this.searchId == null && this.searchAuthor == null)
					{
						if(this.welreBexMapFragment != null && this.welreBexMapFragment.map != null)
						{
							final LatLngBounds center = this.welreBexMapFragment.map.getProjection().getVisibleRegion().latLngBounds;
							// The north-west corner takes the north-east latitude and the
							// south-west longitude. Example: bounds SW(45.0, 5.0) and NE(46.0,
							// 6.0) give NW(46.0, 5.0) and SE(45.0, 6.0).
							final LatLng northwest = new LatLng(center.northeast.latitude, center.southwest.longitude);
							final LatLng southeast = new LatLng(center.southwest.latitude, center.northeast.longitude);
							this.searchNorthwestLat = northwest.latitude;
							this.searchNorthwestLng = northwest.longitude;
							this.searchSoutheastLat = southeast.latitude;
							this.searchSoutheastLng = southeast.longitude;
						}
					}

					final String searchNameStart = this.searchNameStart;
					final String searchNameEnd = this.searchNameEnd;
					final String searchNameBoundingBox = this.searchNameBoundingBox;
					final String searchId = this.searchId;
					final String searchAuthor = this.searchAuthor;
					// The box is sent only for area counts; a point, id or author sets all four
					// corners of the query to null.
					final Double searchNorthwestLat = this.searchLatStart == null && this.searchLatEnd == null && searchId == null && searchAuthor == null ? this.searchNorthwestLat : null;
					final Double searchNorthwestLng = this.searchLatStart == null && this.searchLatEnd == null && searchId == null && searchAuthor == null ? this.searchNorthwestLng : null;
					final Double searchSoutheastLat = this.searchLatStart == null && this.searchLatEnd == null && searchId == null && searchAuthor == null ? this.searchSoutheastLat : null;
					final Double searchSoutheastLng = this.searchLatStart == null && this.searchLatEnd == null && searchId == null && searchAuthor == null ? this.searchSoutheastLng : null;
					final Double searchLatStart = this.searchLatStart;
					final Double searchLngStart = this.searchLngStart;
					final Double searchLatEnd = this.searchLatEnd;
					final Double searchLngEnd = this.searchLngEnd;
					final Double searchStartRadius = this.searchStartRadius != null ? Double.valueOf(this.searchStartRadius) : null;
					final Double searchEndRadius = this.searchEndRadius != null ? Double.valueOf(this.searchEndRadius) : null;
					// Uses the set just emitted rather than the activities of the last search, so
					// the count matches the selection being edited in the sheet.
					final int[] activities2 = this.getSearchActivities(activities);
					final Double searchAscentMin = this.searchAscentMin != null ? Double.valueOf(this.searchAscentMin) : null;
					final Double searchAscentMax = this.searchAscentMax != null ? Double.valueOf(this.searchAscentMax) : null;
					final Double searchDistanceMin = this.searchDistanceMin != null ? Double.valueOf(this.searchDistanceMin * 1000d) : null;
					final Double searchDistanceMax = this.searchDistanceMax != null ? Double.valueOf(this.searchDistanceMax * 1000d) : null;
					final Boolean searchLoop = this.searchLoop;

					return new RouteSearch(
							null,
							searchNameStart,
							searchNameEnd,
							searchNameBoundingBox,
							searchId,
							searchAuthor,
							searchNorthwestLat,
							searchNorthwestLng,
							searchSoutheastLat,
							searchSoutheastLng,
							searchLatStart,
							searchLngStart,
							searchLatEnd,
							searchLngEnd,
							searchStartRadius,
							searchEndRadius,
							activities2,
							searchAscentMin,
							searchAscentMax,
							null,
							null,
							searchDistanceMin,
							searchDistanceMax,
							null,
							null,
							null,
							null,
							searchLoop);
				})
				.filter(s -> allowCount)
				.switchMapSingle(search ->
				{
					// Point, id and author queries, and area queries whose name is already known,
					// are counted directly. Otherwise the box centre is reverse geocoded first and
					// the name kept in searchNameBoundingBox for later counts and searches. A
					// failure in either call gives a count of 0.
					if(search.isEmpty())
					{
						return Single.just(new RouteCount(0));
					}
					else if(search.getNorthwestLat() == null || !TextUtils.isEmpty(search.getBoundingBoxName()))
					{
						Timber.d("onViewCreated: activity");
						return ApiClient.getClient(this.getActivity())
										.getRxApiInterface()
										.routeSearchCount(search)
										.onErrorReturnItem(new RouteCount(0));
					}
					else
					{
						// The bounds are built from a south-west corner (SE lat, NW lng) and a
						// north-east corner (NW lat, SE lng), and getCenter gives the midpoint.
						// Example: NW(46, 5) and SE(45, 6) give a centre of (45.5, 5.5).
						return this.getLocationName(new LatLngBounds(new LatLng(search.getSoutheastLat(), search.getNorthwestLng()),
																	 new LatLng(search.getNorthwestLat(), search.getSoutheastLng())).getCenter())
								   .flatMap(name ->
								   {
									   this.searchNameBoundingBox = name;
									   return ApiClient.getClient(this.getActivity())
													   .getRxApiInterface()
													   .routeSearchCount(search);
								   })
								   .onErrorReturnItem(new RouteCount(0));
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(count ->
						{
							this.routeCount = count.getCount();
							this.updateSearchButtons();
						},
						Throwable::printStackTrace));

		this.disposables.add(Observable.combineLatest(
				this.filterStartRadiusChange,
				this.filterEndRadiusChange,
				this.filterDistanceChange,
				this.filterAscentChange,
				this.filterLoopChange,
				(start, end, distance, ascent, loop) ->
				{
					// Third count stream, driven by the filter sheet. It uses the same area
					// fallback as the activity stream, but its radius, distance, ascent and loop
					// values come from the emitted items, not from the last search.
					if(this.searchLatStart == null && this.searchLatEnd == null && this.searchId == null && this.searchAuthor == null)
					{
						if(this.welreBexMapFragment != null && this.welreBexMapFragment.map != null)
						{
							final LatLngBounds center = this.welreBexMapFragment.map.getProjection().getVisibleRegion().latLngBounds;
							final LatLng northwest = new LatLng(center.northeast.latitude, center.southwest.longitude);
							final LatLng southeast = new LatLng(center.southwest.latitude, center.northeast.longitude);
							this.searchNorthwestLat = northwest.latitude;
							this.searchNorthwestLng = northwest.longitude;
							this.searchSoutheastLat = southeast.latitude;
							this.searchSoutheastLng = southeast.longitude;
						}
					}

					final String searchNameStart = this.searchNameStart;
					final String searchNameEnd = this.searchNameEnd;
					final String searchNameBoundingBox = this.searchNameBoundingBox;
					final String searchId = this.searchId;
					final String searchAuthor = this.searchAuthor;
					final Double searchNorthwestLat = this.searchLatStart == null && this.searchLatEnd == null && searchId == null && searchAuthor == null ? this.searchNorthwestLat : null;
					final Double searchNorthwestLng = this.searchLatStart == null && this.searchLatEnd == null && searchId == null && searchAuthor == null ? this.searchNorthwestLng : null;
					final Double searchSoutheastLat = this.searchLatStart == null && this.searchLatEnd == null && searchId == null && searchAuthor == null ? this.searchSoutheastLat : null;
					final Double searchSoutheastLng = this.searchLatStart == null && this.searchLatEnd == null && searchId == null && searchAuthor == null ? this.searchSoutheastLng : null;
					final Double searchLatStart = this.searchLatStart;
					final Double searchLngStart = this.searchLngStart;
					final Double searchLatEnd = this.searchLatEnd;
					final Double searchLngEnd = this.searchLngEnd;
					final Double searchStartRadius = start != null ? Double.valueOf(start) : null;
					final Double searchEndRadius = end != null ? Double.valueOf(end) : null;
					final int[] activities = this.getSearchActivities();
					// 4010 m of ascent and 201 km of distance are the open ends of the bars, so
					// they are sent as null. Lower bounds of 0 are still sent. Example: a distance
					// pair of (10, 201) sends a minimum of 10000.0 m and no maximum.
					final Double searchAscentMin = ascent.first != null && ascent.first != 4010 ? Double.valueOf(ascent.first) : null;
					final Double searchAscentMax = ascent.second != null && ascent.second != 4010 ? Double.valueOf(ascent.second) : null;
					final Double searchDistanceMin = distance.first != null && distance.first != 201 ? Double.valueOf(distance.first * 1000d) : null;
					final Double searchDistanceMax = distance.second != null && distance.second != 201 ? Double.valueOf(distance.second * 1000d) : null;

					return new RouteSearch(
							null,
							searchNameStart,
							searchNameEnd,
							searchNameBoundingBox,
							searchId,
							searchAuthor,
							searchNorthwestLat,
							searchNorthwestLng,
							searchSoutheastLat,
							searchSoutheastLng,
							searchLatStart,
							searchLngStart,
							searchLatEnd,
							searchLngEnd,
							searchStartRadius,
							searchEndRadius,
							activities,
							searchAscentMin,
							searchAscentMax,
							null,
							null,
							searchDistanceMin,
							searchDistanceMax,
							null,
							null,
							null,
							null,
							loop);
				})
				.filter(s -> allowCount)
				.switchMapSingle(search ->
				{
					if(search.isEmpty())
					{
						return Single.just(new RouteCount(0));
					}
					else if(search.getNorthwestLat() == null || !TextUtils.isEmpty(search.getBoundingBoxName()))
					{
						Timber.d("onViewCreated: filter");
						return ApiClient.getClient(this.getActivity())
										.getRxApiInterface()
										.routeSearchCount(search)
										.onErrorReturnItem(new RouteCount(0));
					}
					else
					{
						return this.getLocationName(new LatLngBounds(new LatLng(search.getSoutheastLat(), search.getNorthwestLng()),
																	 new LatLng(search.getNorthwestLat(), search.getSoutheastLng())).getCenter())
								   .flatMap(name ->
								   {
									   this.searchNameBoundingBox = name;
									   return ApiClient.getClient(this.getActivity())
													   .getRxApiInterface()
													   .routeSearchCount(search);
								   })
								   .onErrorReturnItem(new RouteCount(0));
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(count ->
						{
							this.routeCount = count.getCount();
							this.updateSearchButtons();
						},
						Throwable::printStackTrace));

		// Gives every subject a first value so each combineLatest can emit. Start and end come
		// from the fields; the filters come from preferences with neutral defaults: radius 5,
		// distance 0 to 201, ascent 0 to 4010, loop true.
		this.startChange.onNext(new Triple<>(this.searchNameStart, this.searchLatStart, this.searchLngStart));
		this.endChange.onNext(new Triple<>(this.searchNameEnd, this.searchLatEnd, this.searchLngEnd));
		this.filterStartRadiusChange.onNext(this.sharedPreferences.getInt("pref_search_start_radius", 5));
		this.filterEndRadiusChange.onNext(this.sharedPreferences.getInt("pref_search_end_radius", 5));
		this.filterDistanceChange.onNext(new Pair<>(this.sharedPreferences.getInt("pref_search_distance_min", 0), this.sharedPreferences.getInt("pref_search_distance_max", 201)));
		this.filterAscentChange.onNext(new Pair<>(this.sharedPreferences.getInt("pref_search_ascent_min", 0), this.sharedPreferences.getInt("pref_search_ascent_max", 4010)));
		this.filterLoopChange.onNext(this.sharedPreferences.getBoolean("pref_search_loop", true));


		this.bottomSheetView.setVisibility(View.GONE);
		// Results sheet: not hideable, and with fitToContents off it has collapsed, half-expanded
		// and expanded states. The view stays GONE until a search returns routes.
		this.bottomSheetBehavior = BottomSheetBehavior.from((this.bottomSheetView));
		this.bottomSheetBehavior.setDraggable(true);
		this.bottomSheetBehavior.setHideable(false);
		this.bottomSheetBehavior.setFitToContents(false);
		// A near-zero half-expanded ratio, together with the redirect in onStateChanged, leaves
		// collapsed and expanded as the only resting states in use.
		this.bottomSheetBehavior.setHalfExpandedRatio(0.00001f);
		this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

		this.bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
		{
			@Override
			public void onStateChanged(@NonNull final View bottomSheet, final int newState)
			{
				Timber.d("onStateChanged: %s", newState);
				// Collapsed or expanded results enable back, which then collapses or clears them.
				// Hidden disables it.
				if(newState == BottomSheetBehavior.STATE_EXPANDED)
				{
					TabSearchFragment.this.onBack.setEnabled(true);
				}

				if(newState == BottomSheetBehavior.STATE_COLLAPSED)
				{
					TabSearchFragment.this.onBack.setEnabled(true);
				}

				if(newState == BottomSheetBehavior.STATE_HIDDEN)
				{
					TabSearchFragment.this.onBack.setEnabled(false);
				}

				// Half-expanded is sent on to collapsed, and the return skips the layout work,
				// which the collapsed state change will do.
				if(newState == BottomSheetBehavior.STATE_HALF_EXPANDED)
				{
					TabSearchFragment.this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
					return;
				}

				// When the sheet rests hidden or its view is not visible, the search bar, scale
				// and attribution drop back to the bottom. Otherwise they sit one pager height up,
				// above the cards.
				if(newState == BottomSheetBehavior.STATE_HIDDEN
						|| TabSearchFragment.this.bottomSheetView.getVisibility() != View.VISIBLE)
				{
					TabSearchFragment.this.searchContainer.setTranslationY(0);
					TabSearchFragment.this.mapScaleView.setTranslationY(0);
					TabSearchFragment.this.attribution.setTranslationY(0);
				}
				else
				{
					TabSearchFragment.this.searchContainer.setTranslationY(-TabSearchFragment.this.listHorizontal.getHeight());
					TabSearchFragment.this.mapScaleView.setTranslationY(-TabSearchFragment.this.listHorizontal.getHeight());
					TabSearchFragment.this.attribution.setTranslationY(-TabSearchFragment.this.listHorizontal.getHeight());
				}
				// Map padding depends on both the sheet state and its visibility, so it is worked
				// out again on every state change.
				TabSearchFragment.this.updateMapPadding();
			}


			@Override
			public void onSlide(@NonNull final View bottomSheet, final float slideOffset)
			{
				// slideOffset runs from -1 (hidden) through 0 (collapsed) to 1 (expanded). Below 0
				// the overlays follow the sheet down: at -0.5 with a 300 px pager they sit 150 px
				// up. Above 0 they stay one pager height up.
				if(slideOffset <= 0)
				{
					TabSearchFragment.this.searchContainer.setTranslationY(-TabSearchFragment.this.listHorizontal.getHeight() * (1 + slideOffset));
					TabSearchFragment.this.mapScaleView.setTranslationY(-TabSearchFragment.this.listHorizontal.getHeight() * (1 + slideOffset));
					TabSearchFragment.this.attribution.setTranslationY(-TabSearchFragment.this.listHorizontal.getHeight() * (1 + slideOffset));
				}
				else
				{
					TabSearchFragment.this.searchContainer.setTranslationY(-TabSearchFragment.this.listHorizontal.getHeight());
					TabSearchFragment.this.mapScaleView.setTranslationY(-TabSearchFragment.this.listHorizontal.getHeight());
					TabSearchFragment.this.attribution.setTranslationY(-TabSearchFragment.this.listHorizontal.getHeight());
				}

				// Past 5% expansion the pager gives way to the vertical list, scrolled to the
				// current card. Below 5% the pager comes back at the list's first visible item.
				// The visibility checks make each swap happen once per crossing.
				if(slideOffset > 0.05d && TabSearchFragment.this.listHorizontal.getVisibility() == View.VISIBLE)
				{
					((LinearLayoutManager)TabSearchFragment.this.list.getLayoutManager()).scrollToPositionWithOffset(TabSearchFragment.this.listHorizontal.getCurrentItem(), 0);
					TabSearchFragment.this.listHorizontal.setVisibility(View.INVISIBLE);
					TabSearchFragment.this.list.setVisibility(View.VISIBLE);
					((MainActivity)TabSearchFragment.this.getActivity()).getTabLayout();
					TabSearchFragment.this.actualList = TabSearchFragment.this.list;
				}
				else if(slideOffset < 0.05d && TabSearchFragment.this.listHorizontal.getVisibility() != View.VISIBLE)
				{
					TabSearchFragment.this.listHorizontal
							.setCurrentItem(
									((LinearLayoutManager)TabSearchFragment.this.list.getLayoutManager()).findFirstVisibleItemPosition(),
									false);
					TabSearchFragment.this.listHorizontal.setVisibility(View.VISIBLE);
					TabSearchFragment.this.list.setVisibility(View.INVISIBLE);
					TabSearchFragment.this.actualList = TabSearchFragment.this.listHorizontal;
				}

				// Fades the background in near full expansion with alpha = 1 - (1 - offset) / 0.1.
				// So 0.9 gives 0, 0.95 gives 0.5 and 1.0 gives 1.
				if(slideOffset > 0.8f)
				{
					TabSearchFragment.this.bottomSheetTransitionBackground.setAlpha(1 - (1 - slideOffset) / 0.1f);
				}
				else
				{
					TabSearchFragment.this.bottomSheetTransitionBackground.setAlpha(0f);
				}

				// Above 0.9 the close button scales in from zero and the drag indicator fades out
				// over 50 ms. Dropping back to 0.9 or below reverses both. The flag keeps each
				// animation from restarting on every slide event.
				if(slideOffset > 0.9f && !TabSearchFragment.this.closeBottomSheetButtonVisible)
				{
					Timber.d("onSlide: show");
					TabSearchFragment.this.closeBottomSheetButtonVisible = true;
					TabSearchFragment.this.closeBottomSheetButton.setVisibility(View.VISIBLE);
					TabSearchFragment.this.closeBottomSheetButton.setScaleX(0f);
					TabSearchFragment.this.closeBottomSheetButton.setScaleY(0f);

					TabSearchFragment.this.closeBottomSheetButton.animate().cancel();
					TabSearchFragment.this.closeBottomSheetButton
							.animate()
							.scaleX(1f)
							.scaleY(1f)
							.setListener(null);

					TabSearchFragment.this.dragIndicator.animate().cancel();
					TabSearchFragment.this.dragIndicator.animate().alpha(0).setDuration(50);
				}

				else if(slideOffset <= 0.9f && TabSearchFragment.this.closeBottomSheetButtonVisible)
				{
					Timber.d("onSlide: hide");
					TabSearchFragment.this.closeBottomSheetButtonVisible = false;
					TabSearchFragment.this.closeBottomSheetButton.animate();
					TabSearchFragment.this.closeBottomSheetButton
							.animate()
							.scaleX(0f)
							.scaleY(0f)
							.setListener(new AnimatorListenerAdapter()
							{
								@Override
								public void onAnimationEnd(final Animator animation)
								{
									super.onAnimationEnd(animation);
									Timber.d("onSlide onAnimationEnd: %s", TabSearchFragment.this.closeBottomSheetButtonVisible);
									// Hides the button only if it was not shown again while it was
									// shrinking.
									if(!TabSearchFragment.this.closeBottomSheetButtonVisible)
									{
										TabSearchFragment.this.closeBottomSheetButton.setVisibility(View.GONE);
									}
								}
							});

					TabSearchFragment.this.dragIndicator.animate().cancel();
					// The 200 ms delay lets the close button shrink before the indicator fades
					// back in.
					TabSearchFragment.this.dragIndicator.animate().alpha(1f).setStartDelay(200);

				}
			}
		});

		this.bottomSheetSearchBehavior = BottomSheetBehavior
										.from(this.bottomSheetSearchView);
		// Search criteria sheet. It cannot be dragged, starts hidden, and is moved only by
		// openBottomSheetSearch and closeBottomSheetSearch.
		this.bottomSheetSearchBehavior.setDraggable(false);
		this.bottomSheetSearchBehavior.setHideable(true);
		this.bottomSheetSearchBehavior.setFitToContents(false);
		this.bottomSheetSearchBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

		this.bottomSheetSearchBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
		{
			@Override
			public void onStateChanged(@NonNull final View bottomSheet, final int newState)
			{
				if(newState == BottomSheetBehavior.STATE_EXPANDED)
				{
					TabSearchFragment.this.onBack.setEnabled(true);
				}

				if(newState == BottomSheetBehavior.STATE_HIDDEN)
				{
					// On close, back stays enabled only while the results sheet view is visible.
					TabSearchFragment.this.onBack.setEnabled(TabSearchFragment.this.bottomSheetView.getVisibility() == View.VISIBLE);
				}
			}


			@Override
			public void onSlide(@NonNull final View bottomSheet, final float slideOffset)
			{

				// Same fade as the results sheet: 0.95 gives alpha 0.5, and anything at 0.8 or
				// below gives 0.
				if(slideOffset > 0.8f)
				{
					TabSearchFragment.this.bottomSheetSearchTransitionBackground.setAlpha(1 - (1 - slideOffset) / 0.1f);
				}
				else
				{
					TabSearchFragment.this.bottomSheetSearchTransitionBackground.setAlpha(0f);
				}
			}
		});

		this.bottomSheetActivityBehavior = BottomSheetBehavior
										   .from(this.bottomSheetActivityView);
		// Activity sheet. Like the filter sheet below, it cannot be dragged and is opened and
		// closed only by its buttons.
		this.bottomSheetActivityBehavior.setDraggable(false);
		this.bottomSheetActivityBehavior.setHideable(true);
		this.bottomSheetActivityBehavior.setFitToContents(false);
		this.bottomSheetActivityBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
		{
			@Override
			public void onStateChanged(@NonNull final View bottomSheet, final int newState)
			{
				if(newState == BottomSheetBehavior.STATE_EXPANDED)
				{
					TabSearchFragment.this.onBack.setEnabled(true);
				}
				if(newState == BottomSheetBehavior.STATE_HIDDEN)
				{
					TabSearchFragment.this.onBack.setEnabled(TabSearchFragment.this.bottomSheetView.getVisibility() == View.VISIBLE);
				}
			}


			@Override
			public void onSlide(@NonNull final View bottomSheet, final float slideOffset)
			{
			}
		});
		// Hidden until the activity button expands it.
		this.bottomSheetActivityBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

		this.bottomSheetFilterBehavior = BottomSheetBehavior.from(this.bottomSheetFilterView);
		this.bottomSheetFilterBehavior.setDraggable(false);
		this.bottomSheetFilterBehavior.setHideable(true);
		this.bottomSheetFilterBehavior.setFitToContents(false);

		this.bottomSheetFilterBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
		{
			@Override
			public void onStateChanged(@NonNull final View bottomSheet, final int newState)
			{
				if(newState == BottomSheetBehavior.STATE_EXPANDED)
				{
					TabSearchFragment.this.onBack.setEnabled(true);
				}
				if(newState == BottomSheetBehavior.STATE_HIDDEN)
				{
					// Closing the filter sheet keeps back enabled only while results are shown.
					TabSearchFragment.this.onBack.setEnabled(TabSearchFragment.this.bottomSheetView.getVisibility() == View.VISIBLE);
				}

			}


			@Override
			public void onSlide(@NonNull final View bottomSheet, final float slideOffset)
			{
			}
		});
		this.bottomSheetFilterBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

		// One row per known activity. Each row toggles its own id in pref_search_activity.
		this.activityList.setLayoutManager(new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false));
		this.activityList.setAdapter(new TabSearchFragment.ActivityAdapter());
		this.activityList.addItemDecoration(new DividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL));



		// The bar and label start at the held start radius, or 5 km when none is held.
		this.startRadiusSeekBar.setSeekPinByValue(this.sharedPreferences.getInt("pref_search_start_radius", 5));


		this.startRadius.setText(String.format("%s %s %s",
				this.getString(R.string.search_filter_radius_start),
				this.sharedPreferences.getInt("pref_search_start_radius", 5),
				this.getString(R.string.unit_kilometer)));

		this.startRadiusSeekBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener()
		{
			@Override
			public void onRangeChangeListener(final RangeBar rangeBar, final int leftPinIndex, final int rightPinIndex, final String leftPinValue, final String rightPinValue)
			{
				// Updates only the label; the value is written when the touch ends. Pin index 2
				// reads as 3 km.
				TabSearchFragment.this.startRadius.setText(String.format("%s %s %s",
						TabSearchFragment.this.getString(R.string.search_filter_radius_start),
						rightPinIndex + 1,
						TabSearchFragment.this.getString(R.string.unit_kilometer)));
			}


			@Override
			public void onTouchStarted(final RangeBar rangeBar)
			{
			}


			@Override
			public void onTouchEnded(final RangeBar rangeBar)
			{
				// Letting go at 5 km removes the key, so the default is never stored. Example:
				// letting go at index 2 stores 3. Either write reaches onSharedPreferenceChanged
				// and then the filter count stream.
				if(rangeBar.getRightIndex() + 1 == 5)
				{
					TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start_radius").apply();
				}
				else
				{
					TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_start_radius", rangeBar.getRightIndex() + 1).apply();
				}
			}
		});



		this.endRadiusSeekBar.setSeekPinByValue(this.sharedPreferences.getInt("pref_search_end_radius", 5));

		this.endRadius.setText(String.format("%s %s %s",
				this.getString(R.string.search_filter_radius_end),
				this.sharedPreferences.getInt("pref_search_end_radius", 5),
				this.getString(R.string.unit_kilometer)));


		this.endRadiusSeekBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener()
		{
			@Override
			public void onRangeChangeListener(final RangeBar rangeBar, final int leftPinIndex, final int rightPinIndex, final String leftPinValue, final String rightPinValue)
			{
				TabSearchFragment.this.endRadius.setText(String.format("%s %s %s",
						TabSearchFragment.this.getString(R.string.search_filter_radius_end),
						rightPinIndex + 1,
						TabSearchFragment.this.getString(R.string.unit_kilometer)));
			}


			@Override
			public void onTouchStarted(final RangeBar rangeBar)
			{
			}


			@Override
			public void onTouchEnded(final RangeBar rangeBar)
			{
				if(rangeBar.getRightIndex() + 1 == 5)
				{
					TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end_radius").apply();
				}
				else
				{
					TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_end_radius", rangeBar.getRightIndex() + 1).apply();
				}
			}
		});


		// Distance pins run from 0 to 201 km. Any value over 200 shows as +200 and means no upper
		// limit.
		this.distanceRangBar.setPinTextListener((bar, value) ->
		{
			if(value > 200)
			{
				return "+200";
			}
			else
			{
				return String.valueOf(value);
			}
		});
		this.distanceRangBar.setRangePinsByValue(
				this.sharedPreferences.getInt("pref_search_distance_min", 0),
				this.sharedPreferences.getInt("pref_search_distance_max", 201));
		// The + marks an open maximum: with no max held, the label shows 0 > +200 km. The 200
		// default here only affects the label.
		this.distance.setText(String.format("%s %s > %s%s %s",
				this.getString(R.string.search_distance),
				this.sharedPreferences.getInt("pref_search_distance_min", 0),
				this.sharedPreferences.contains("pref_search_distance_max") ? "" : "+",
				this.sharedPreferences.getInt("pref_search_distance_max", 200),
				this.getString(R.string.unit_kilometer)));
		this.distanceRangBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener()
		{
			@Override
			public void onRangeChangeListener(final RangeBar rangeBar, final int leftPinIndex, final int rightPinIndex, final String leftPinValue, final String rightPinValue)
			{
				// A right pin at 201 shows as +200, because min(200, 201) = 200 and a + is put in
				// front.
				TabSearchFragment.this.distance.setText(String.format("%s %s > %s%s %s",
						TabSearchFragment.this.getString(R.string.search_distance),
						leftPinIndex,
						rightPinIndex > 200 ? "+" : "",
						Math.min(200, rightPinIndex),
						TabSearchFragment.this.getString(R.string.unit_kilometer)));
			}


			@Override
			public void onTouchStarted(final RangeBar rangeBar)
			{
			}


			@Override
			public void onTouchEnded(final RangeBar rangeBar)
			{
				// A 0 km minimum and a 201 km maximum are the neutral ends, so they are removed
				// rather than stored.
				if(rangeBar.getLeftIndex() == 0)
				{
					TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_distance_min").apply();
				}
				else
				{
					TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_distance_min", rangeBar.getLeftIndex()).apply();
				}

				if(rangeBar.getRightIndex() == 201)
				{
					TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_distance_max").apply();
				}
				else
				{
					TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_distance_max", rangeBar.getRightIndex()).apply();
				}
			}
		});

		// Ascent pins count in steps of 10 m. Index 401 (4010 m) shows as +4000 and means no upper
		// limit.
		this.ascentRangBar.setPinTextListener((bar, value) ->
		{
			// Example: index 25 shows as 250.
			value = value * 10;
			if(value > 4000)
			{
				return "+4000";
			}
			else
			{
				return String.valueOf(value);
			}
		});
		this.ascentRangBar.setRangePinsByValue(
				this.sharedPreferences.getInt("pref_search_ascent_min", 0),
				this.sharedPreferences.getInt("pref_search_ascent_max", 4010));
		this.ascent.setText(String.format("%s %s > %s%s %s",
				this.getString(R.string.search_height),
				this.sharedPreferences.getInt("pref_search_ascent_min", 0),
				this.sharedPreferences.contains("pref_search_ascent_max") ? "" : "+",
				this.sharedPreferences.getInt("pref_search_ascent_max", 4000),
				this.getString(R.string.unit_meter)));

		this.ascentRangBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener()
		{
			@Override
			public void onRangeChangeListener(final RangeBar rangeBar, final int leftPinIndex, final int rightPinIndex, final String leftPinValue, final String rightPinValue)
			{
				// Example: pins at 5 and 401 show as 50 > +4000.
				TabSearchFragment.this.ascent.setText(String.format("%s %s > %s%s %s",
						TabSearchFragment.this.getString(R.string.search_height),
						10 * leftPinIndex,
						rightPinIndex > 400 ? "+" : "",
						Math.min(4000, 10 * rightPinIndex),
						TabSearchFragment.this.getString(R.string.unit_meter)));
			}


			@Override
			public void onTouchStarted(final RangeBar rangeBar)
			{
			}


			@Override
			public void onTouchEnded(final RangeBar rangeBar)
			{
				// Stores metres, so index 30 saves 3000. A 0 minimum and a 4010 maximum are
				// removed as neutral.
				if(rangeBar.getLeftIndex() * 10 == 0)
				{
					TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_ascent_min").apply();
				}
				else
				{
					TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_ascent_min", rangeBar.getLeftIndex() * 10).apply();
				}

				if(rangeBar.getRightIndex() * 10 == 4010)
				{
					TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_ascent_max").apply();
				}
				else
				{
					TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_ascent_max", rangeBar.getRightIndex() * 10).apply();
				}
			}
		});

		// The switch only writes the preference; onSharedPreferenceChanged pushes the value into
		// the filter count stream.
		this.loopSwitch.setChecked(this.sharedPreferences.getBoolean("pref_search_loop", true));
		this.loopSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			this.sharedPreferences.edit().putBoolean("pref_search_loop", isChecked).apply();
		});

		this.lastSearchList.setLayoutManager(new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false));

		// The map fragment is built around the map container view and added as a child fragment
		// further down.
		this.welreBexMapFragment = WelreBexMapFragment.newInstance(view.findViewById(R.id.map_container));

		// Asks for low-power location updates no more often than every 10 s, and only after 3 m of
		// movement.
		LocationRequest req = LocationRequest.create()
											 .setSmallestDisplacement(3f)
											 .setInterval(10000L)
											 .setFastestInterval(10000L)
											 .setPriority(LocationRequest.PRIORITY_LOW_POWER);

		this.welreBexMapFragment.setAllowCircleCovid(true);
		this.welreBexMapFragment.setSearchMap(true);
		this.welreBexMapFragment.setLocationRequest(req);
		this.welreBexMapFragment.setStepsVisibility(false);
		// Tapping a route on the map moves the pager to the card holding the same Route object.
		// That change fires onPageSelected, which selects the route.
		this.welreBexMapFragment.setOnRouteSelectedListener((route, routeNumber, points) ->
		{
			final List<Route> routes = ((RoutesAdapter)this.listHorizontal.getAdapter()).getList();
			for(int i = 0; i < routes.size(); i++)
			{
				if(routes.get(i) == route)
				{
					this.listHorizontal.setCurrentItem(i);
					break;
				}
			}
		});
		this.welreBexMapFragment.setOnMapReadyCallback(map ->
		{
			// Moves to the user's location once the map is ready. A tap on empty map clears the
			// route selection.
			this.welreBexMapFragment.moveToMyLocation();
			map.setOnMapClickListener(point ->
			{
				Timber.d("onMapClick: ");
				this.welreBexMapFragment.clearSelection();
			});


			Intent launchIntent = this.getActivity().getIntent();
			Uri uri = launchIntent.getData();
			// Reads the launch URI. A path of /s/<id> or /r/<id> runs a search with the second
			// segment as the query's name; /r also opens that route's details with request code 4.
			if(uri != null && uri.getPathSegments().size() > 1 && (uri.getPathSegments().get(0).equals("s") || uri.getPathSegments().get(0).equals("r")))
			{
				if(uri.getPathSegments().get(0).equals("r"))
				{
					final Intent intentOppened = new Intent(this.getContext(), RouteDetailsActivity.class);
					intentOppened.putExtra("extra_route_id", uri.getPathSegments().get(1));
					this.getActivity().startActivityForResult(intentOppened, 4);
				}
				this.search(new RouteSearch(
						null,
						null,
						null,
						null,
						uri.getPathSegments().get(1),
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null));
			}
			// Map padding needs the tab bar and sheet heights, so it is set once the map is ready.
			this.updateMapPadding();
		});

		// The map lives in a child fragment, so it follows this fragment's lifecycle.
		FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, this.welreBexMapFragment);
		fragmentTransaction.commit();


		this.searchAreaButton.setOnClickListener(v ->
		{
			// Searches the visible map area using the activity, ascent, distance and loop values
			// of the last search, with no point, id or author. It does nothing before the map is
			// ready.
			if(this.welreBexMapFragment.map == null)
			{
				return;
			}

			this.welreBexMapFragment.removeRoutes();

			final LatLngBounds center = this.welreBexMapFragment.map.getProjection().getVisibleRegion().latLngBounds;

			final LatLng northwest = new LatLng(center.northeast.latitude, center.southwest.longitude);
			final LatLng southeast = new LatLng(center.southwest.latitude, center.northeast.longitude);
			final RouteSearch search = new RouteSearch(
					null,
					null,
					null,
					null,
					null,
					null,
					northwest.latitude,
					northwest.longitude,
					southeast.latitude,
					southeast.longitude,
					null,
					null,
					null,
					null,
					null,
					null,
					this.getSearchActivities(),
					this.searchAscentMin != null && this.searchAscentMin != 4010 ? Double.valueOf(this.searchAscentMin) : null,
					this.searchAscentMax != null && this.searchAscentMax != 4010 ? Double.valueOf(this.searchAscentMax) : null,
					null,
					null,
					this.searchDistanceMin != null && this.searchDistanceMin != 201 ? Double.valueOf(this.searchDistanceMin * 1000d) : null,
					this.searchDistanceMax != null && this.searchDistanceMax != 201 ? Double.valueOf(this.searchDistanceMax * 1000d) : null,
					null,
					null,
					null,
					null,
					this.searchLoop);

			this.search(search);
		});

		// The search button appears only when a start, end, id or author exists. The activity and
		// filter buttons also appear for area searches.
		if(!this.hasSearchInfo())
		{
			this.searchButton.setVisibility(View.GONE);
		}

		if(!this.hasSearchInfoOrBoundsSearch())
		{
			this.searchActivityButton.setVisibility(View.GONE);
			this.searchFilterButton.setVisibility(View.GONE);
		}

		this.searchButton.setOnClickListener(v ->
		{
			// Puts the held start, end, id and author into the fields and drops any area, then
			// searches. Coordinates are held as strings and parsed back; an absent key leaves its
			// field null.
			this.searchNorthwestLat = null;
			this.searchNorthwestLng = null;
			this.searchSoutheastLat = null;
			this.searchSoutheastLng = null;
			this.searchNameBoundingBox = null;

			this.searchNameStart = this.sharedPreferences.getString("pref_search_start", null);
			this.searchLatStart = this.sharedPreferences.contains("pref_search_start_lat") ? Double.parseDouble(this.sharedPreferences.getString("pref_search_start_lat", "0")) : null;
			this.searchLngStart = this.sharedPreferences.contains("pref_search_start_lng") ? Double.parseDouble(this.sharedPreferences.getString("pref_search_start_lng", "0")) : null;
			this.searchNameEnd = this.sharedPreferences.getString("pref_search_end", null);
			this.searchLatEnd = this.sharedPreferences.contains("pref_search_end_lat") ? Double.parseDouble(this.sharedPreferences.getString("pref_search_end_lat", "0")) : null;
			this.searchLngEnd = this.sharedPreferences.contains("pref_search_end_lng") ? Double.parseDouble(this.sharedPreferences.getString("pref_search_end_lng", "0")) : null;
			this.searchId = this.sharedPreferences.getString("pref_search_id", null);
			this.searchAuthor = this.sharedPreferences.getString("pref_search_author", null);

			this.search(this.getRouteSearch());
		});

		this.searchActivityButton.setOnClickListener(v ->
		{
			// Takes the held activity set and runs the search again with the other criteria of the
			// last search unchanged.
			this.activities = this.sharedPreferences.getStringSet("pref_search_activity", null);
			this.search(this.getRouteSearch());
		});

		this.searchFilterButton.setOnClickListener(v ->
		{
			// Takes the held filters. An absent key means the default and becomes null, except
			// loop, which defaults to true.
			this.searchStartRadius = this.sharedPreferences.contains("pref_search_start_radius") ? this.sharedPreferences.getInt("pref_search_start_radius", 5) : null;
			this.searchEndRadius = this.sharedPreferences.contains("pref_search_end_radius") ? this.sharedPreferences.getInt("pref_search_end_radius", 5) : null;
			this.searchDistanceMin = this.sharedPreferences.contains("pref_search_distance_min") ? this.sharedPreferences.getInt("pref_search_distance_min", 0) : null;
			this.searchDistanceMax = this.sharedPreferences.contains("pref_search_distance_max") ? this.sharedPreferences.getInt("pref_search_distance_max", 201) : null;
			this.searchAscentMin = this.sharedPreferences.contains("pref_search_ascent_min") ? this.sharedPreferences.getInt("pref_search_ascent_min", 0) : null;
			this.searchAscentMax = this.sharedPreferences.contains("pref_search_ascent_max") ? this.sharedPreferences.getInt("pref_search_ascent_max", 4010) : null;
			this.searchLoop = !this.sharedPreferences.contains("pref_search_loop") || this.sharedPreferences.getBoolean("pref_search_loop", true);
			this.search(this.getRouteSearch());
		});


		this.searchNextButton.setOnClickListener(v ->
		{
			// Clears the selection and moves to the next page, wrapping around; the previous
			// button below wraps the other way.
			this.welreBexMapFragment.clearSelection();
			this.showSearchNext();
		});

		this.searchPreviousButton.setOnClickListener(v ->
		{
			this.welreBexMapFragment.clearSelection();
			this.showSearchPrevious();
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Listens only while started. Replaying the activity key gives activityChange a current
		// value for the count.
		this.sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		this.onSharedPreferenceChanged(this.sharedPreferences, "pref_search_activity");

	}

	@Override
	public void onStop()
	{
		super.onStop();
		this.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Turns id strings into ints for the query. It returns null, not an empty array, when nothing
	 * is selected, so the query has no activity filter. The array follows the set's iteration
	 * order, and a non-numeric id throws NumberFormatException.
	 */
	private int[] getSearchActivities(final Set<String> activities)
	{
		int[] activityArray = null;
		if(activities != null && !activities.isEmpty())
		{
			activityArray = new int[activities.size()];
			int i = 0;
			for(String activity : activities)
			{
				activityArray[i] = Integer.parseInt(activity);
				i++;
			}
		}
		return activityArray;
	}

	/**
	 * Same conversion for the activities of the last search.
	 */
	private int[] getSearchActivities()
	{
		int[] activities = null;
		if(this.activities != null && !this.activities.isEmpty())
		{
			activities = new int[this.activities.size()];
			int i = 0;
			for(String activity : this.activities)
			{
				activities[i] = Integer.parseInt(activity);
				i++;
			}
		}
		return activities;
	}

	/**
	 * Reverse geocodes a point to a display name: the first feature's city, else its name, else an
	 * empty string. An empty bounding-box name makes the count streams geocode again.
	 */
	private Single<String> getLocationName(final LatLng location)
	{
		return ApiClient.getClient(this.getActivity())
						.getRxApiInterface()
						.geocodeGetFromLatLng(location.latitude, location.longitude)
						.map(geocodeResult ->
						{
							if(geocodeResult.getFeatures().size() > 0
									&& geocodeResult.getFeatures().get(0).getProperties() != null)
							{
								if(geocodeResult.getFeatures().get(0).getProperties().getCity() != null)
								{
									return geocodeResult.getFeatures().get(0).getProperties().getCity();
								}
								else if(geocodeResult.getFeatures().get(0).getProperties().getName() != null)
								{
									return geocodeResult.getFeatures().get(0).getProperties().getName();
								}
							}
							return "";
						});
	}

	/**
	 * Builds the query from the fields of the last search. The open ends (201 km, 4010 m) become
	 * null, distance goes from km to metres, and the start and end names are set again through
	 * their setters after construction.
	 */
	private RouteSearch getRouteSearch()
	{
		final String searchNameStart = this.searchNameStart;
		final String searchNameEnd = this.searchNameEnd;
		final String searchNameBoundingBox = this.searchNameBoundingBox;
		final String searchId = this.searchId;
		final String searchAuthor = this.searchAuthor;
		final Double searchNorthwestLat = this.searchNorthwestLat;
		final Double searchNorthwestLng = this.searchNorthwestLng;
		final Double searchSoutheastLat = this.searchSoutheastLat;
		final Double searchSoutheastLng = this.searchSoutheastLng;
		final Double searchLatStart = this.searchLatStart;
		final Double searchLngStart = this.searchLngStart;
		final Double searchLatEnd = this.searchLatEnd;
		final Double searchLngEnd = this.searchLngEnd;
		final Double searchStartRadius = this.searchStartRadius != null ?
										 Double.valueOf(this.searchStartRadius) :
										 null;
		final Double searchEndRadius = this.searchEndRadius != null ?
									   Double.valueOf(this.searchEndRadius) :
									   null;
		final int[] searchActivities = this.getSearchActivities();
		final Double searchAscentMin = this.searchAscentMin != null && this.searchAscentMin != 4010 ?
									   Double.valueOf(this.searchAscentMin) :
									   null;
		final Double searchAscentMax = this.searchAscentMax != null && this.searchAscentMax != 4010 ?
									   Double.valueOf(this.searchAscentMax) :
									   null;
		final Double searchDistanceMin = this.searchDistanceMin != null && this.searchDistanceMin != 201 ?
										 Double.valueOf(this.searchDistanceMin * 1000d) :
										 null;
		final Double searchDistanceMax = this.searchDistanceMax != null && this.searchDistanceMax != 201 ?
										 Double.valueOf(this.searchDistanceMax * 1000d) :
										 null;
		final Boolean searchLoop = this.searchLoop;
		final RouteSearch routeSearch = new RouteSearch(
				null,
				searchNameStart,
				searchNameEnd,
				searchNameBoundingBox,
				searchId,
				searchAuthor,
				searchNorthwestLat,
				searchNorthwestLng,
				searchSoutheastLat,
				searchSoutheastLng,
				searchLatStart,
				searchLngStart,
				searchLatEnd,
				searchLngEnd,
				searchStartRadius,
				searchEndRadius,
				searchActivities,
				searchAscentMin,
				searchAscentMax,
				null,
				null,
				searchDistanceMin,
				searchDistanceMax,
				null,
				null,
				null,
				null,
				searchLoop);

		routeSearch.setStartName(this.searchNameStart);
		routeSearch.setEndName(this.searchNameEnd);
		return routeSearch;
	}

	/**
	 * Opens the criteria sheet filled with the last search. It copies the fields into the inputs
	 * and the held preferences, so pressing search without edits repeats the same query. It does
	 * nothing if the sheet is already open.
	 */
	private void openBottomSheetSearch()
	{
		if(this.bottomSheetSearchBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
		{
			return;
		}
		// The sheet is not expanded yet at this point, so the watchers leave the held start and
		// end alone as these texts change.
		this.searchInput.setText(this.searchNameStart);
		this.searchInputEnd.setText(this.searchNameEnd);
		this.searchInputId.setText(this.searchId);
		this.searchInputAuthor.setText(this.searchAuthor);
		if(!TextUtils.isEmpty(this.searchNameStart))
		{
			this.sharedPreferences.edit().putString("pref_search_start", this.searchNameStart).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_start").apply();
		}
		if(this.searchLatStart != null)
		{
			this.sharedPreferences.edit().putString("pref_search_start_lat", String.valueOf(this.searchLatStart)).apply();
			this.sharedPreferences.edit().putString("pref_search_start_lng", String.valueOf(this.searchLngStart)).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_start_lat").apply();
			this.sharedPreferences.edit().remove("pref_search_start_lng").apply();
		}
		if(!TextUtils.isEmpty(this.searchNameEnd))
		{
			this.sharedPreferences.edit().putString("pref_search_end", this.searchNameEnd).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_end").apply();
		}
		if(this.searchLatEnd != null)
		{
			this.sharedPreferences.edit().putString("pref_search_end_lat", String.valueOf(this.searchLatEnd)).apply();
			this.sharedPreferences.edit().putString("pref_search_end_lng", String.valueOf(this.searchLngEnd)).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_end_lat").apply();
			this.sharedPreferences.edit().remove("pref_search_end_lng").apply();
		}

		if(this.searchId != null)
		{
			this.sharedPreferences.edit().putString("pref_search_id", this.searchId).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_id").apply();
		}
		if(this.searchAuthor != null)
		{
			this.sharedPreferences.edit().putString("pref_search_author", this.searchAuthor).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_author").apply();
		}

		// If any criterion is filled, the keyboard closes and focus moves to the header so the
		// filled form shows. An empty form keeps focus for typing.
		if(!TextUtils.isEmpty(this.searchInput.getText().toString())
				|| !TextUtils.isEmpty(this.searchInputEnd.getText().toString())
				|| !TextUtils.isEmpty(this.searchInputId.getText().toString())
				|| !TextUtils.isEmpty(this.searchInputAuthor.getText().toString()))
		{
			// close keyboard
			((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.searchInput.clearFocus();
			this.searchHeader.requestFocus();
		}

		// Opens the sheet just below the search input, and pads the bottom of the recent-search
		// list by the same offset.
		this.bottomSheetSearchBehavior.setExpandedOffset((int)(this.searchInputContainer.getY() + this.searchInputContainer.getHeight()));
		this.lastSearchList.setPadding(0, 0, 0, this.bottomSheetSearchBehavior.getExpandedOffset());

		this.searchInput.setDropDownWidth(this.searchInputContainer.getWidth());

		this.bottomSheetSearchBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

		this.searchInputStartBackButton.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.ic_searchinput_back));
		this.searchInput.setHint(R.string.search_by_startlocation);
		this.searchInputStartClearButton.setVisibility(!this.sharedPreferences.contains("pref_search_start")
				&& TextUtils.isEmpty(this.searchNameStart) ? View.GONE : View.VISIBLE);
		this.searchInputStartBackButton.setEnabled(true);
		this.searchInputContainer.setElevation(0f);

		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.searchButton.getLayoutParams();
		// Lifts the search button above the tab bar and the navigation bar.
		params.bottomMargin = ((MainActivity)this.getActivity()).getTabLayout().getHeight() + StatusNavigationBars.getFitPaddingBottom(this.getActivity());
		this.searchButton.setLayoutParams(params);
		// Pushes the held start point again so the count matches what the sheet shows.
		this.startChange.onNext(new Triple<>(null,
				this.sharedPreferences.contains("pref_search_start_lat") ? Double.parseDouble(this.sharedPreferences.getString("pref_search_start_lat", "0")) : null,
				this.sharedPreferences.contains("pref_search_start_lng") ? Double.parseDouble(this.sharedPreferences.getString("pref_search_start_lng", "0")) : null));
		// Recent searches load only when the user has the SEARCH_RECENT feature; otherwise their
		// section is hidden. An earlier request is disposed first, so an old reply cannot replace
		// a newer list.
		if(UserUtils.getInstance(this.getActivity()).getUser().hasFeature("SEARCH_RECENT"))
		{
			if(this.disposableLastSearch != null)
			{
				this.disposableLastSearch.dispose();
			}

			this.disposableLastSearch = ApiClient.getClient(this.getActivity())
												  .getRxApiInterface()
												  .getLastRouteSearches()
												  .observeOn(AndroidSchedulers.mainThread())
												  .subscribe(lastSearches ->
												  {
													  if(lastSearches.size() > 0)
													  {
														  this.lastSearchesTitle.setVisibility(View.VISIBLE);
														  this.lastSearchesLine.setVisibility(View.VISIBLE);
													  }
													  else
													  {
														  this.lastSearchesTitle.setVisibility(View.GONE);
														  this.lastSearchesLine.setVisibility(View.GONE);
													  }
													  this.lastSearchList.setAdapter(new LastSearchAdapter(lastSearches));
												  }, Throwable::printStackTrace);
			this.disposables.add(this.disposableLastSearch);
		}
		else
		{
			this.lastSearchList.setVisibility(View.GONE);
			this.lastSearchesTitle.setVisibility(View.GONE);
			this.lastSearchesLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the search, activity and filter buttons according to which criteria exist, then labels
	 * them from routeCount. A count of 0 or less greys and disables them, 1 gives the one-result
	 * text, and more puts the count into {num}. Example: 7 fills {num} with 7.
	 */
	private void updateSearchButtons()
	{
		if(!this.hasSearchInfoOrBoundsSearch())
		{
			this.searchActivityButton.setVisibility(this.hasSearchInfoOrBoundsSearch() ? View.VISIBLE : View.GONE);
			this.searchFilterButton.setVisibility(this.hasSearchInfoOrBoundsSearch() ? View.VISIBLE : View.GONE);
		}
		if(!this.hasSearchInfo())
		{
			this.searchButton.setVisibility(this.hasSearchInfo() ? View.VISIBLE : View.GONE);
		}

		if(this.hasSearchInfoOrBoundsSearch())
		{
			this.searchActivityButton.setVisibility(View.VISIBLE);
			this.searchFilterButton.setVisibility(View.VISIBLE);
			if(this.routeCount <= 0)
			{
				this.searchActivityButton.setText(this.getString(R.string.routes_no_result));
				this.searchFilterButton.setText(this.getString(R.string.routes_no_result));
				this.searchActivityButton.setAlpha(0.5f);
				this.searchFilterButton.setAlpha(0.5f);
				this.searchActivityButton.setEnabled(false);
				this.searchFilterButton.setEnabled(false);
			}
			else
			{
				this.searchActivityButton.setAlpha(1.0f);
				this.searchFilterButton.setAlpha(1.0f);
				this.searchActivityButton.setEnabled(true);
				this.searchFilterButton.setEnabled(true);
				if(this.routeCount <= 1)
				{
					this.searchActivityButton.setText(this.getString(R.string.search_display_one_result));
					this.searchFilterButton.setText(this.getString(R.string.search_display_one_result));
				}
				else
				{
					this.searchActivityButton.setText(this.getString(R.string.search_display_multiple_results).replace("{num}", String.valueOf(this.routeCount)));
					this.searchFilterButton.setText(this.getString(R.string.search_display_multiple_results).replace("{num}", String.valueOf(this.routeCount)));
				}
			}
		}


		if(this.hasSearchInfo())
		{
			this.searchButton.setVisibility(View.VISIBLE);

			if(this.routeCount <= 0)
			{
				this.searchButton.setText(this.getString(R.string.routes_no_result));
				this.searchButton.setAlpha(0.5f);
				this.searchButton.setEnabled(false);
			}
			else
			{
				this.searchButton.setAlpha(1.0f);
				this.searchButton.setEnabled(true);
				if(this.routeCount <= 1)
				{
					this.searchButton.setText(this.getString(R.string.search_display_one_result));
				}
				else
				{
					this.searchButton.setText(this.getString(R.string.search_display_multiple_results).replace("{num}", String.valueOf(this.routeCount)));
				}
			}
		}
	}

	/**
	 * True when a start, end, id or author exists in either the held preferences or the fields of
	 * the last search. An area alone does not count.
	 */
	private boolean hasSearchInfo()
	{
		return this.sharedPreferences.contains("pref_search_start")
				|| this.sharedPreferences.contains("pref_search_end")
				|| this.sharedPreferences.contains("pref_search_id")
				|| this.sharedPreferences.contains("pref_search_author")
				|| !TextUtils.isEmpty(this.searchNameStart)
				|| !TextUtils.isEmpty(this.searchNameEnd)
				|| !TextUtils.isEmpty(this.searchId)
				|| !TextUtils.isEmpty(this.searchAuthor);
	}

	/**
	 * True when the query differs from neutral filters: a radius other than 5, ascent or descent
	 * outside 0 to 4000, length outside 0 to 200, or any activity.
	 */
	private boolean hasFilters(RouteSearch routeSearch)
	{
		return (routeSearch.getSearch_radius_start() != null && routeSearch.getSearch_radius_start() != 5.0)
				|| routeSearch.getSearch_radius_end() != null && routeSearch.getSearch_radius_end() != 5.0
				|| routeSearch.getAscentMin() != null && routeSearch.getAscentMin() != 0.0
				|| routeSearch.getAscentMax() != null && routeSearch.getAscentMax() != 4000.0
				|| routeSearch.getDescentMin() != null && routeSearch.getDescentMin() != 0.0
				|| routeSearch.getDescentMax() != null && routeSearch.getDescentMax() != 4000.0
				|| routeSearch.getLengthMin() != null && routeSearch.getLengthMin() != 0.0
				|| routeSearch.getLengthMax() != null && routeSearch.getLengthMax() != 200.0
				|| routeSearch.getActivity() != null && routeSearch.getActivity().length > 0;
	}

	/**
	 * Adds area searches: any corner that is set makes this true.
	 */
	private boolean hasSearchInfoOrBoundsSearch()
	{
		return this.hasSearchInfo()
				|| this.searchNorthwestLat != null
				|| this.searchNorthwestLng != null
				|| this.searchSoutheastLat != null
				|| this.searchSoutheastLng != null;
	}

	/**
	 * Hides the criteria sheet and puts the start field back to showing the summary of the last
	 * search, with the magnifier icon and elevation restored. The recent-search request is
	 * cancelled.
	 */
	private void closeBottomSheetSearch()
	{
		this.searchInput.clearFocus();
		this.bottomSheetSearchBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
		this.searchInput.setHint(R.string.search_hint);
		this.searchInputStartClearButton.setVisibility(TextUtils.isEmpty(this.search) ? View.GONE : View.VISIBLE);
		this.searchInputStartBackButton.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.icon_search_magnifier));
		this.searchInputStartBackButton.setEnabled(false);
		// close keyboard
		((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		this.searchInput.clearFocus();
		this.searchHeader.requestFocus();
		// Puts back the 5 dp elevation that opening the sheet set to zero.
		this.searchInputContainer.setElevation(5 * (this.getActivity().getResources().getDisplayMetrics().densityDpi / 160f));
		// Inputs without coordinates are emptied, and then the start field is overwritten with the
		// search summary in any case.
		if(this.searchLatStart == null)
		{
			this.searchInput.setText("");
		}
		if(this.searchLatEnd == null)
		{
			this.searchInputEnd.setText("");
		}

		this.searchInput.setText(this.search);

		if(this.disposableLastSearch != null)
		{
			this.disposableLastSearch.dispose();
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// clear disposes every subscription but keeps the container usable when the view is
		// created again.
		this.disposables.clear();
	}

	@OnClick(R.id.close_bottom_sheet_button)
	void onClickCloseBottomSheet()
	{
		this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
	}

	/**
	 * Pads the map so its controls stay clear of the bars and overlays. Example: with a 48 px
	 * navigation bar, a 56 px tab bar and a 300 px pager, showing results gives 48 + 0 + 300 =
	 * 348; otherwise it gives 48 + 56 + 0 = 104.
	 */
	private void updateMapPadding()
	{
		final TabLayout tabLayout = ((MainActivity)this.getActivity()).getTabLayout();
		final int top = StatusNavigationBars.getFitPaddingTop(this.getContext());
		final int bottom = StatusNavigationBars.getFitPaddingBottom(this.getActivity()) + (this.bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN && this.bottomSheetView.getVisibility() == View.VISIBLE ? 0 : tabLayout.getHeight());
		final int bottomSheetHeight = this.bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN && this.bottomSheetView.getVisibility() == View.VISIBLE ? this.listHorizontal.getHeight() : 0;
		this.welreBexMapFragment.setPaddingTopBottom(top, bottom + bottomSheetHeight);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Results carrying the map fragment's settings request code go to it; all others get the
		// default handling.
		if(requestCode == WelreBexMapFragment.REQUEST_CHECK_SETTINGS)
		{
			this.welreBexMapFragment.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Copies the activities of the last search into preferences before the sheet opens, so the
	 * sheet starts from the current search. It then pushes that set into the activity count
	 * stream.
	 */
	@OnClick(R.id.activity_button)
	void onClickActivity()
	{
		if(this.activities != null && this.activities.size() > 0)
		{
			this.sharedPreferences.edit().putStringSet("pref_search_activity", this.activities).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_activity").apply();
		}
		this.bottomSheetActivityBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

		this.activityChange.onNext(this.sharedPreferences.getStringSet("pref_search_activity", new HashSet<>()));
	}

	/**
	 * Copies the filters of the last search into preferences, keeping only non-neutral values
	 * (radius 5, distance 0 or 201, ascent 0 or 4010, loop true are removed). Key changes update
	 * the bars and subjects. The final start-radius push makes the filter stream emit even when no
	 * key changed.
	 */
	@OnClick(R.id.filter_button)
	void onClickFilter()
	{
		if(this.searchStartRadius != null && this.searchStartRadius != 5)
		{
			this.sharedPreferences.edit().putInt("pref_search_start_radius", this.searchStartRadius).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_start_radius").apply();
		}
		if(this.searchEndRadius != null && this.searchEndRadius != 5)
		{
			this.sharedPreferences.edit().putInt("pref_search_end_radius", this.searchEndRadius).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_end_radius").apply();
		}

		if(this.searchDistanceMin != null && this.searchDistanceMin != 0)
		{
			this.sharedPreferences.edit().putInt("pref_search_distance_min", this.searchDistanceMin).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_distance_min").apply();
		}
		if(this.searchDistanceMax != null && this.searchDistanceMax != 201)
		{
			this.sharedPreferences.edit().putInt("pref_search_distance_max", this.searchDistanceMax).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_distance_max").apply();
		}

		if(this.searchAscentMin != null && this.searchAscentMin != 0)
		{
			this.sharedPreferences.edit().putInt("pref_search_ascent_min", this.searchAscentMin).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_ascent_min").apply();
		}
		if(this.searchAscentMax != null && this.searchAscentMax != 4010)
		{
			this.sharedPreferences.edit().putInt("pref_search_ascent_max", this.searchAscentMax).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_ascent_max").apply();
		}

		if(this.searchLoop == false)
		{
			this.sharedPreferences.edit().putBoolean("pref_search_loop", false).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_loop").apply();
		}

		this.bottomSheetFilterBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

		this.filterStartRadiusChange.onNext(this.sharedPreferences.getInt("pref_search_start_radius", 5));
	}

	@OnClick(R.id.close_activity_button)
	void onClickCloseActivity()
	{
		this.bottomSheetActivityBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
	}

	@OnClick(R.id.close_filter_button)
	void onClickCloseFilter()
	{
		this.bottomSheetFilterBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
	}

	/**
	 * Removing the key fires the listeners: the fragment pushes an empty set into the activity
	 * stream, and every row updates its tick.
	 */
	@OnClick(2131296338)
	void onClickResetActivity()
	{
		this.sharedPreferences.edit().remove("pref_search_activity").apply();
	}


	/**
	 * Removing the filter keys resets the bars and filter subjects through
	 * onSharedPreferenceChanged. The filters of the last search change only when the filter search
	 * button is pressed.
	 */
	@OnClick(2131296586)
	void onClickResetFilter()
	{
		this.sharedPreferences.edit().remove("pref_search_start_radius").apply();
		this.sharedPreferences.edit().remove("pref_search_end_radius").apply();

		this.sharedPreferences.edit().remove("pref_search_distance_min").apply();
		this.sharedPreferences.edit().remove("pref_search_distance_max").apply();

		this.sharedPreferences.edit().remove("pref_search_ascent_min").apply();
		this.sharedPreferences.edit().remove("pref_search_ascent_max").apply();

		this.sharedPreferences.edit().remove("pref_search_loop").apply();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs a search that was parked while the views were unbound, then forgets it so it runs
		// only once.
		if(this.searchWhenAvailable != null)
		{
			this.search(this.searchWhenAvailable);
			this.searchWhenAvailable = null;
		}
	}

	/**
	 * Makes the given query the current search and runs it. Before the views are bound it is only
	 * parked for onResume. Otherwise every criterion is copied into the fields and preferences,
	 * the labels are updated, missing place names are looked up, and routes are fetched behind a
	 * progress dialog.
	 */
	public void search(final RouteSearch searchWhenAvailable)
	{
		if(this.activityButton == null)
		{
			this.searchWhenAvailable = searchWhenAvailable;
			return;
		}
		// Counts stay muted until the search ends, since each of the many writes below would
		// otherwise fire one.
		this.allowCount = false;
		if(this.getView() != null)
		{
			((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
		}

		// Mirrors the query's activity ids into the string set used by the fields, the sheet and
		// its rows.
		if(searchWhenAvailable.getActivity() != null
				&& searchWhenAvailable.getActivity().length > 0)
		{
			Set<String> activityList = new HashSet<>();
			for(int activity : searchWhenAvailable.getActivity())
			{
				activityList.add(String.valueOf(activity));
			}
			this.activities = activityList;
			this.sharedPreferences.edit().putStringSet("pref_search_activity", activityList).apply();
		}
		else
		{
			this.activities = null;
			this.sharedPreferences.edit().remove("pref_search_activity").apply();
		}

		if(searchWhenAvailable.getSearch_radius_start() != null)
		{
			// Radii and ascent are rounded to whole numbers. Lengths arrive in metres and are
			// stored in km, so 12400 m becomes 12.
			this.searchStartRadius = (int)Math.round(searchWhenAvailable.getSearch_radius_start());
			this.sharedPreferences.edit().putInt("pref_search_start_radius", this.searchStartRadius).apply();
		}
		else
		{
			this.searchStartRadius = null;
			this.sharedPreferences.edit().remove("pref_search_start_radius").apply();
		}
		if(searchWhenAvailable.getSearch_radius_end() != null)
		{
			this.searchEndRadius = (int)Math.round(searchWhenAvailable.getSearch_radius_end());
			this.sharedPreferences.edit().putInt("pref_search_end_radius", this.searchEndRadius).apply();
		}
		else
		{
			this.searchEndRadius = null;
			this.sharedPreferences.edit().remove("pref_search_end_radius").apply();
		}

		if(searchWhenAvailable.getLengthMin() != null)
		{
			this.searchDistanceMin = (int)Math.round(searchWhenAvailable.getLengthMin() / 1000d);
			this.sharedPreferences.edit().putInt("pref_search_distance_min", this.searchDistanceMin).apply();
		}
		else
		{
			this.searchDistanceMin = null;
			this.sharedPreferences.edit().remove("pref_search_distance_min").apply();
		}
		if(searchWhenAvailable.getLengthMax() != null)
		{
			this.searchDistanceMax = (int)Math.round(searchWhenAvailable.getLengthMax() / 1000d);
			this.sharedPreferences.edit().putInt("pref_search_distance_max", this.searchDistanceMax).apply();
		}
		else
		{
			this.searchDistanceMax = null;
			this.sharedPreferences.edit().remove("pref_search_distance_max").apply();
		}

		if(searchWhenAvailable.getAscentMin() != null)
		{
			this.searchAscentMin = (int)Math.round(searchWhenAvailable.getAscentMin());
			this.sharedPreferences.edit().putInt("pref_search_ascent_min", this.searchAscentMin).apply();
		}
		else
		{
			this.searchAscentMin = null;
			this.sharedPreferences.edit().remove("pref_search_ascent_min").apply();
		}
		if(searchWhenAvailable.getAscentMax() != null)
		{
			this.searchAscentMax = (int)Math.round(searchWhenAvailable.getAscentMax());
			this.sharedPreferences.edit().putInt("pref_search_ascent_max", this.searchAscentMax).apply();
		}
		else
		{
			this.searchAscentMax = null;
			this.sharedPreferences.edit().remove("pref_search_ascent_max").apply();
		}

		if(searchWhenAvailable.getLoop() != null)
		{
			this.searchLoop = searchWhenAvailable.getLoop();
			this.sharedPreferences.edit().putBoolean("pref_search_loop", this.searchLoop).apply();
		}
		else
		{
			this.searchLoop = true;
			this.sharedPreferences.edit().remove("pref_search_loop").apply();
		}

		if(this.activities != null && this.activities.size() > 0)
		{
			// Shows the number of chosen activities after a bullet, or the plain label when there
			// are none.
			this.activityButton.setText(String.format("%s \u2022 %s", this.getString(R.string.search_activity), this.activities.size()));
		}
		else
		{
			this.activityButton.setText(this.getString(R.string.search_activity));
		}

		// The filter label shows how many filter groups differ from default, read from the
		// preferences just written.
		int filterCount = this.getFilterCount();
		if(filterCount > 0)
		{
			this.filterButton.setText(String.format("%s \u2022 %s", this.getString(R.string.search_filters), filterCount));
		}
		else
		{
			this.filterButton.setText(this.getString(R.string.search_filters));
		}

		// The query's name field serves as the id criterion.
		if(!TextUtils.isEmpty(searchWhenAvailable.getName()))
		{
			this.searchId = searchWhenAvailable.getName();
			this.searchInputId.setText(this.searchId);
		}
		else
		{
			this.searchId = null;
			this.searchInputId.setText("");
		}
		if(!TextUtils.isEmpty(searchWhenAvailable.getAuthor()))
		{
			this.searchAuthor = searchWhenAvailable.getAuthor();
			this.searchInputAuthor.setText(this.searchAuthor);
		}
		else
		{
			this.searchAuthor = null;
			this.searchInputAuthor.setText("");
		}
		this.searchNameStart = searchWhenAvailable.getStartName();

		if(!TextUtils.isEmpty(searchWhenAvailable.getStartName()))
		{
			// The watcher comes off around setText, so filling in the name cannot delete the start
			// coordinates stored for it.
			this.searchInput.removeTextChangedListener(this.searchInputTextChangeWatcher);
			this.searchInput.setText(searchWhenAvailable.getStartName());
			this.searchInput.addTextChangedListener(this.searchInputTextChangeWatcher);
			this.sharedPreferences.edit().putString("pref_search_start", searchWhenAvailable.getStartName()).apply();
		}
		else
		{
			this.searchInput.setText("");
			this.sharedPreferences.edit().remove("pref_search_start").apply();
		}
		this.searchLatStart = searchWhenAvailable.getSearch_lat();
		this.searchLngStart = searchWhenAvailable.getSearch_lng();

		this.searchNameEnd = searchWhenAvailable.getEndName();
		if(!TextUtils.isEmpty(searchWhenAvailable.getEndName()))
		{
			this.searchInputEnd.removeTextChangedListener(this.getSearchInputEndTextChangeWatcher);
			this.searchInputEnd.setText(searchWhenAvailable.getEndName());
			this.searchInputEnd.addTextChangedListener(this.getSearchInputEndTextChangeWatcher);
			this.sharedPreferences.edit().putString("pref_search_end", searchWhenAvailable.getEndName()).apply();
		}
		else
		{
			this.searchInputEnd.setText("");
			this.sharedPreferences.edit().remove("pref_search_end").apply();
		}
		this.searchLatEnd = searchWhenAvailable.getSearch_lat_end();
		this.searchLngEnd = searchWhenAvailable.getSearch_lng_end();
		// Coordinates are stored as strings because the preference readers parse them with
		// Double.parseDouble.
		if(searchWhenAvailable.getSearch_lat() != null)
		{
			this.sharedPreferences.edit().putString("pref_search_start_lat", String.valueOf(searchWhenAvailable.getSearch_lat())).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_start_lat").apply();
		}
		if(searchWhenAvailable.getSearch_lng() != null)
		{
			this.sharedPreferences.edit().putString("pref_search_start_lng", String.valueOf(searchWhenAvailable.getSearch_lng())).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_start_lng").apply();
		}
		if(searchWhenAvailable.getSearch_lat_end() != null)
		{
			this.sharedPreferences.edit().putString("pref_search_end_lat", String.valueOf(searchWhenAvailable.getSearch_lat_end())).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_end_lat").apply();
		}
		if(searchWhenAvailable.getSearch_lng_end() != null)
		{
			this.sharedPreferences.edit().putString("pref_search_end_lng", String.valueOf(searchWhenAvailable.getSearch_lng_end())).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_end_lng").apply();
		}

		if(searchWhenAvailable.getName() != null)
		{
			this.sharedPreferences.edit().putString("pref_search_id", searchWhenAvailable.getName()).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_id").apply();
		}
		if(searchWhenAvailable.getAuthor() != null)
		{
			this.sharedPreferences.edit().putString("pref_search_author", searchWhenAvailable.getAuthor()).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_author").apply();
		}

		// Area corners come straight from the query; all four are null for a point, id or author
		// search.
		this.searchNorthwestLat = searchWhenAvailable.getNorthwestLat();
		this.searchNorthwestLng = searchWhenAvailable.getNorthwestLng();
		this.searchSoutheastLat = searchWhenAvailable.getSoutheastLat();
		this.searchSoutheastLng = searchWhenAvailable.getSoutheastLng();

		this.searchNameStart = searchWhenAvailable.getStartName();
		this.searchNameEnd = searchWhenAvailable.getEndName();
		this.searchNameBoundingBox = searchWhenAvailable.getBoundingBoxName();
		if(searchWhenAvailable.getStartName() != null)
		{
			this.sharedPreferences.edit().putString("pref_search_start", searchWhenAvailable.getStartName()).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_start").apply();
		}

		if(searchWhenAvailable.getEndName() != null)
		{
			this.sharedPreferences.edit().putString("pref_search_end", searchWhenAvailable.getEndName()).apply();
		}
		else
		{
			this.sharedPreferences.edit().remove("pref_search_end").apply();
		}

		// Only the newest search stays live.
		if(this.disposableSearch != null)
		{
			this.disposableSearch.dispose();
		}



		// Chains reverse-geocoding steps for any area or point still without a name: the area
		// centre, then start, then end. Each writes the name into both the field and the query
		// before routes are fetched. Example: a search by id alone needs none of them.
		Completable completable = Completable.complete();
		if(this.searchNorthwestLat != null && TextUtils.isEmpty(this.searchNameBoundingBox))
		{
			completable = this.getLocationName(new LatLngBounds(new LatLng(searchWhenAvailable.getSoutheastLat(), searchWhenAvailable.getNorthwestLng()), new LatLng(searchWhenAvailable.getNorthwestLat(), searchWhenAvailable
					.getSoutheastLng())).getCenter())
							   .map(name ->
							   {
								   this.searchNameBoundingBox = name;
								   searchWhenAvailable.setBoundingBoxName(name);
								   return name;
							   })
							   .ignoreElement();
		}
		if(this.searchLatStart != null && TextUtils.isEmpty(this.searchNameStart))
		{
			completable = completable.andThen(this.getLocationName(new LatLng(this.searchLatStart, this.searchLngStart))
							   .map(name ->
							   {
								   this.searchNameStart = name;
								   searchWhenAvailable.setStartName(name);
								   return name;
							   })
							   .ignoreElement());
		}
		if(this.searchLatEnd != null && TextUtils.isEmpty(this.searchNameEnd))
		{
			completable = completable.andThen(this.getLocationName(new LatLng(this.searchLatEnd, this.searchLngEnd))
											  .map(name ->
											  {
												  this.searchNameEnd = name;
												  searchWhenAvailable.setEndName(name);
												  return name;
											  })
											  .ignoreElement());
		}

		// A point without a radius gets 5 km, the same default the bars use. The held radius key
		// was already removed above, so the preference stays absent.
		if(searchWhenAvailable.getSearch_radius_start() == null && searchWhenAvailable.getSearch_lat() != null)
		{
			searchWhenAvailable.setSearch_radius_start(5d);
		}

		if(searchWhenAvailable.getSearch_radius_end() == null && searchWhenAvailable.getSearch_lat_end() != null)
		{
			searchWhenAvailable.setSearch_radius_end(5d);
		}

		// defer builds the route request only after the geocoding steps have finished, so it sends
		// the query with the names filled in.
		this.disposableSearch = completable.andThen(Single.defer(() -> ApiClient.getClient(this.getActivity())
										   .getRxApiInterface()
																				.routeSearch(searchWhenAvailable)))
										   .map(searchResults ->
										   {
											   // Builds the summary: an area shows its zone name or
											   // the centre coordinates. Other searches show start,
											   // -> end, #id and ©author, each only when present.
											   // Example: start A with id 42 gives "A #42 ".
											   if(searchWhenAvailable.getNorthwestLat() != null)
											   {
												   final LatLng center = new LatLngBounds(new LatLng(searchWhenAvailable.getSoutheastLat(), searchWhenAvailable.getNorthwestLng()),
																						  new LatLng(searchWhenAvailable.getNorthwestLat(), searchWhenAvailable
																								  .getSoutheastLng())).getCenter();
												   if(this.searchNameBoundingBox != null)
												   {
													   this.search = this.getString(R.string.search_inzone_name).replace("{name}", this.searchNameBoundingBox);
												   }
												   else
												   {
													   this.search = center.latitude + ", " + center.longitude;
												   }
											   }
											   else
											   {
												   this.search = String.format("%s%s%s%s",
														   (!TextUtils.isEmpty(this.searchNameStart) ? (this.searchNameStart + " ") : ""),
														   (!TextUtils.isEmpty(this.searchNameEnd) ? ("-> " + this.searchNameEnd + " ") : ""),
														   (!TextUtils.isEmpty(this.searchId) ? ("#" + this.searchId + " ") : ""),
														   (!TextUtils.isEmpty(this.searchAuthor) ? ("\u00A9" + this.searchAuthor) : ""));
											   }

											   return searchResults;
										   })
										   .observeOn(AndroidSchedulers.mainThread())
										   .doOnSubscribe(disposable ->
										   {
											   // A modal wait dialog is shown when the request is
											   // subscribed.
											   this.progressDialog = new MaterialDialog.Builder(this.getActivity())
													   .progress(true, 1)
													   .content(R.string.global_dialog_wait)
													   .cancelable(false)
													   .canceledOnTouchOutside(false)
													   .show();
										   })
										   .doFinally(() ->
										   {
											   // doFinally runs on success, on error and on
											   // disposal, so the dialog closes and counts resume
											   // even when a newer search cancels this one.
											   if(this.progressDialog != null && this.progressDialog.isShowing())
											   {
												   this.progressDialog.dismiss();
											   }
											   this.allowCount = true;
										   })
										   .subscribe(searchResults ->
							{
								// Area searches also write their summary into the start field.
								if(searchWhenAvailable.getNorthwestLat() != null)
								{
									this.searchInput.setText(this.search);
								}
								this.allowCount = true;
								this.closeBottomSheetSearch();
								this.bottomSheetActivityBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
								this.bottomSheetFilterBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

								// Keeps a separate copy of the routes, which paging and both views
								// then share.
								final List<Route> routes = new ArrayList<>(searchResults.getRoutes());

								this.currentSearchList = new ArrayList<>();
								this.currentSearchList.addAll(routes);
								this.currentPage = 0;
								this.updateMapPadding();

								if(this.currentSearchList.size() > 0)
								{
									// The paging buttons appear with more than 10 results and the
									// info strip with more than one. Example: 23 results make
									// three pages and show both.
									this.showSearchInfo(this.currentSearchList.size() > TabSearchFragment.SEARCH_PAGE_COUNT, this.currentSearchList.size() > 1);
									((MainActivity)this.getActivity()).goFullscreen();
								}
								else
								{
									this.hideSearchInfo();
								}

								this.list.setAdapter(new RoutesAdapter(this.getContext(), this.currentSearchList, null, true));
								this.listHorizontal.setAdapter(new RoutesAdapter(this.getContext(), this.currentSearchList, true, null, true));

								this.list.setVisibility(this.currentSearchList.size() == 0 ? View.GONE : View.VISIBLE);
								// The pager is shown only if it is the active view; after the
								// sheet was expanded the list stays in front.
								this.listHorizontal.setVisibility(this.currentSearchList.size() == 0 || this.actualList != this.listHorizontal ? View.GONE : View.VISIBLE);

								if(this.currentSearchList.size() > 0)
								{
									// Draws page 0 and shows the sheet collapsed. With no results,
									// a toast appears instead, the sheet goes away and the map
									// routes are removed.
									this.showPage(0, null);
									this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
									this.bottomSheetView.setVisibility(View.VISIBLE);
								}
								else
								{
									Toast.makeText(this.getActivity(), R.string.routes_no_result, Toast.LENGTH_LONG).show();
									this.bottomSheetView.setVisibility(View.GONE);
									this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
									this.welreBexMapFragment.removeRoutes();
								}
							}, error ->
										   {

								// An HTTP 400 is reported as a search area that is too large; any
								// other failure gives a generic error. The 100 ms delay plus the
								// context and saved-state checks keep the dialog from opening on a
								// detached or saved fragment.
								this.hideSearchInfo();
								this.allowCount = true;
								new Handler().postDelayed(() ->
								{
									if(this.getContext() != null && !this.isStateSaved())
									{
										if(error instanceof HttpException && ((HttpException)error).code() == 400)
										{
											new MaterialDialog.Builder(this.getContext())
													.title(R.string.global_error_title)
													.content(R.string.search_are_too_large)
													.positiveText(R.string.global_ok)
													.show();
										}
										else
										{
											new MaterialDialog.Builder(this.getContext())
													.title(R.string.global_error_title)
													.content(R.string.global_error_message)
													.positiveText(R.string.global_ok)
													.show();
										}
									}
								}, 100);
							});
		this.disposables.add(this.disposableSearch);
	}

	/**
	 * Shows the info strip only with several routes and the paging buttons only with several
	 * pages. It lifts the search bar, scale and attribution above the pager and empties the
	 * search-area button label.
	 */
	private void showSearchInfo(final boolean multiplePages, final boolean multipleRoute)
	{
		this.searchInfoContainer.setVisibility(multipleRoute ? View.VISIBLE : View.GONE);

		this.searchAreaButton.setText("");
		this.searchAreaButton.setCompoundDrawablePadding(0);

		this.searchContainer.setTranslationY(-this.listHorizontal.getHeight());
		this.mapScaleView.setTranslationY(-this.listHorizontal.getHeight());
		this.attribution.setTranslationY(-this.listHorizontal.getHeight());

		if(multiplePages)
		{
			this.searchNextButton.setVisibility(View.VISIBLE);
			this.searchPreviousButton.setVisibility(View.VISIBLE);
		}
		else
		{
			this.searchNextButton.setVisibility(View.GONE);
			this.searchPreviousButton.setVisibility(View.GONE);
		}

		this.space.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts back the search-area label and padding, hides paging, drops the overlays to the bottom,
	 * recomputes the buttons and leaves fullscreen.
	 */
	private void hideSearchInfo()
	{
		this.searchAreaButton.setText(R.string.search_area);
		this.searchAreaButton.setCompoundDrawablePadding(this.getContext().getResources().getDimensionPixelSize(R.dimen.padding_small));

		this.searchPreviousButton.setVisibility(View.GONE);
		this.space.setVisibility(View.GONE);
		this.searchNextButton.setVisibility(View.GONE);
		this.searchInfoContainer.setVisibility(View.GONE);
		this.searchContainer.setTranslationY(0f);
		this.mapScaleView.setTranslationY(0f);
		this.attribution.setTranslationY(0f);
		this.updateSearchButtons();
		((MainActivity)this.getActivity()).exitFullscreen();
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Draws the page that showPage could not draw before the fragment was added.
		if(this.waitingAdded)
		{
			this.showPage(0, null);
			this.waitingAdded = false;
		}
	}

	/**
	 * Moves forward one page and wraps to 0 after the last. Example: 23 results make ceil(2.3) = 3
	 * pages; from page 2, page 3 fails 4 > 3 and becomes 0.
	 */
	private void showSearchNext()
	{
		this.currentPage++;
		if(this.currentPage + 1 > Math.ceil(this.currentSearchList.size() / (float)TabSearchFragment.SEARCH_PAGE_COUNT))
		{
			this.currentPage = 0;
		}
		this.showPage(this.currentPage, null);
	}

	/**
	 * Moves back one page and wraps to the last. Example: from page 0 with 23 results it goes to
	 * ceil(2.3) - 1 = 2.
	 */
	private void showSearchPrevious()
	{
		this.currentPage--;
		if(this.currentPage < 0)
		{
			this.currentPage = (int)Math.round(Math.ceil(this.currentSearchList.size() / (float)TabSearchFragment.SEARCH_PAGE_COUNT)) - 1;
		}
		this.showPage(this.currentPage, null);
	}


	/**
	 * Replaces the map routes with results page*10 through page*10+9, labelled from 1 and coloured
	 * by their place in the page. Routes with no shape are skipped but keep their number. The
	 * route selected is the given one if it was drawn, else the page's first drawn route.
	 */
	private void showPage(final int page, final Route route)
	{
		if(!this.isAdded())
		{
			this.waitingAdded = true;
			return;
		}
		this.welreBexMapFragment.removeRoutes();
		final TypedArray colors = this.getResources().obtainTypedArray(R.array.route_search_colors);
		WelreBexMapFragment.MapRoute firstRoute = null;
		// Example: page 1 of 23 results draws indices 10 to 19 with labels 11 to 20; page 2 stops
		// at index 22.
		for(int routePos = page * TabSearchFragment.SEARCH_PAGE_COUNT; routePos < page * TabSearchFragment.SEARCH_PAGE_COUNT + TabSearchFragment.SEARCH_PAGE_COUNT; routePos++)
		{
			if(routePos < this.currentSearchList.size())
			{
				final Route searchRoute = this.currentSearchList.get(routePos);
				if(searchRoute != null && searchRoute.getShape() != null && !TextUtils.isEmpty(searchRoute.getShape()))
				{
					final WelreBexMapFragment.MapRoute mapRoute = this.welreBexMapFragment.addRoute(searchRoute, String.valueOf(routePos + 1));

					if(firstRoute == null)
					{
						firstRoute = mapRoute;
					}

					if(searchRoute == route)
					{
						firstRoute = mapRoute;
					}

					mapRoute.updateStartEndVisibility(false);
					mapRoute.setColor(Color.parseColor(colors.getString(routePos % TabSearchFragment.SEARCH_PAGE_COUNT)));
					mapRoute.setSelectable(true);
				}
			}
			else
			{
				break;
			}
		}

		// On a first display, while the results sheet is still GONE, selection waits 1.5 s and is
		// skipped if the activity is gone or the map's state is saved. Otherwise the route is
		// selected at once.
		if(firstRoute != null && this.welreBexMapFragment.getSelectedRoute() == null && this.bottomSheetView.getVisibility() == View.GONE)
		{
			final WelreBexMapFragment.MapRoute staticRoute = firstRoute;
			new Handler().postDelayed(() ->
			{
				if(this.getActivity() != null && !this.welreBexMapFragment.isStateSaved())
				{
					this.welreBexMapFragment.selectMapRoute(staticRoute);
				}
			}, 1500);
		}
		else if(firstRoute != null)
		{
			this.welreBexMapFragment.selectMapRoute(firstRoute);
		}

		this.currentPage = page;
		this.updateInfo();
		// The TypedArray is recycled once the colours are read.
		colors.recycle();
	}

	/**
	 * Fills the range text. Example: page 2 of 23 results gives start 21, stop min(30, 23) = 23,
	 * total 23.
	 */
	private void updateInfo()
	{
		int start = this.currentPage * TabSearchFragment.SEARCH_PAGE_COUNT + 1;
		int stop = Math.min(start + TabSearchFragment.SEARCH_PAGE_COUNT - 1, this.currentSearchList.size());
		int total = this.currentSearchList.size();
		this.searchInfo.setText(
				this.getString(R.string.search_route_range)
					.replace("{start_index}", String.valueOf(start))
					.replace("{stop_index}", String.valueOf(stop))
					.replace("{num_results}", String.valueOf(total)));
	}

	@Override
	public WelreBexMapFragment getMap()
	{
		return this.welreBexMapFragment;
	}

	/**
	 * Moves views clear of the system bars: the search input and the provider button go down by
	 * the top inset, the provider button 140 dp below it. Lists and sheets get bottom padding for
	 * the bottom inset. The insets are returned as they came.
	 */
	@Override
	public WindowInsets onApplyWindowInsets(final View view, final WindowInsets insets)
	{
		final int margin = this.getActivity().getResources().getDimensionPixelSize(R.dimen.padding_small);
		ViewGroup.MarginLayoutParams searchInputParams = (ViewGroup.MarginLayoutParams)this.searchInputContainer.getLayoutParams();
		searchInputParams.topMargin = margin + WindowInsetsCompat.toWindowInsetsCompat(insets).getSystemWindowInsetTop();
		this.searchInputContainer.setLayoutParams(searchInputParams);

		final int mapProviderTop = Math.round(140 * (this.getActivity().getResources().getDisplayMetrics().densityDpi / 160f));
		ViewGroup.MarginLayoutParams providerParams = (ViewGroup.MarginLayoutParams)this.providerButton.getLayoutParams();
		providerParams.topMargin = mapProviderTop + WindowInsetsCompat.toWindowInsetsCompat(insets).getSystemWindowInsetTop();
		this.providerButton.setLayoutParams(providerParams);

		final int dimensionPixelSize = this.getActivity().getResources().getDimensionPixelSize(R.dimen.padding_normal);
		this.list.setPadding(0, dimensionPixelSize, 0, WindowInsetsCompat.toWindowInsetsCompat(insets).getSystemWindowInsetBottom() + this.bottomSheetBehavior.getExpandedOffset());
		this.listHorizontal.setPadding(0, dimensionPixelSize, 0, WindowInsetsCompat.toWindowInsetsCompat(insets).getSystemWindowInsetBottom());
		this.bottomSheetSearchView.setPadding(
				dimensionPixelSize,
			dimensionPixelSize,
			dimensionPixelSize,
				WindowInsetsCompat.toWindowInsetsCompat(insets).getSystemWindowInsetBottom() + dimensionPixelSize);

		ViewGroup.MarginLayoutParams paramsClose = (ViewGroup.MarginLayoutParams)this.closeActivityButton.getLayoutParams();
		paramsClose.topMargin = WindowInsetsCompat.toWindowInsetsCompat(insets).getSystemWindowInsetTop();
		this.closeActivityButton.setLayoutParams(paramsClose);

		ViewGroup.MarginLayoutParams paramsCloseFilter = (ViewGroup.MarginLayoutParams)this.closeFilterButton.getLayoutParams();
		paramsCloseFilter.topMargin = WindowInsetsCompat.toWindowInsetsCompat(insets).getSystemWindowInsetTop();
		this.closeFilterButton.setLayoutParams(paramsCloseFilter);

		this.bottomSheetActivityView.setPadding(this.bottomSheetActivityView.getPaddingStart(), this.bottomSheetActivityView.getPaddingTop(), this.bottomSheetActivityView.getPaddingEnd(), WindowInsetsCompat.toWindowInsetsCompat(insets).getSystemWindowInsetBottom());
		this.bottomSheetFilterView.setPadding(this.bottomSheetFilterView.getPaddingStart(), this.bottomSheetFilterView.getPaddingTop(), this.bottomSheetFilterView.getPaddingEnd(), WindowInsetsCompat.toWindowInsetsCompat(insets).getSystemWindowInsetBottom());

		this.updateMapPadding();
		return insets;
	}

	/**
	 * Counts the filter groups held with non-default values: each radius, the distance pair, the
	 * ascent pair, and loop off count once each. Example: a start radius of 3 and a distance max
	 * of 50 give 2.
	 */
	private int getFilterCount()
	{
		int count = 0;
		if(this.sharedPreferences.getInt("pref_search_start_radius", 5) != 5)
		{
			count++;
		}
		if(this.sharedPreferences.getInt("pref_search_end_radius", 5) != 5)
		{
			count++;
		}
		if(this.sharedPreferences.getInt("pref_search_distance_min", 0) != 0
				|| this.sharedPreferences.getInt("pref_search_distance_max", 200) != 200)
		{
			count++;
		}
		if(this.sharedPreferences.getInt("pref_search_ascent_min", 0) != 0
				|| this.sharedPreferences.getInt("pref_search_ascent_max", 4000) != 4000)
		{
			count++;
		}
		if(!this.sharedPreferences.getBoolean("pref_search_loop", true))
		{
			count++;
		}
		return count;
	}


	/**
	 * Links held preference keys to the bars and subjects. A distance or ascent key keeps the
	 * other pin at its current bar value. Ascent metres become pin indices by /10 with rounding,
	 * so 255 m gives index 26.
	 */
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
	{
		switch(key)
		{
			case "pref_search_activity":
				final Set<String> selectedActivities = sharedPreferences.getStringSet(key, new HashSet<>());
				this.activityChange.onNext(selectedActivities);
				break;
			case "pref_search_start_radius":
				final int startSeekbar = sharedPreferences.getInt(key, 5);
				this.startRadiusSeekBar.setSeekPinByValue(startSeekbar);
				this.filterStartRadiusChange.onNext(startSeekbar);
				break;
			case "pref_search_end_radius":
				final int endSeekbar = sharedPreferences.getInt(key, 5);
				this.endRadiusSeekBar.setSeekPinByValue(endSeekbar);
				this.filterEndRadiusChange.onNext(endSeekbar);
				break;
			case "pref_search_distance_min":
				this.distanceRangBar.setRangePinsByValue(sharedPreferences.getInt(key, 0), this.distanceRangBar.getRightIndex());
				this.filterDistanceChange.onNext(new Pair<>(sharedPreferences.getInt(key, 0), this.distanceRangBar.getRightIndex()));
				break;
			case "pref_search_distance_max":
				this.distanceRangBar.setRangePinsByValue(this.distanceRangBar.getLeftIndex(),
						sharedPreferences.getInt(key, 201));
				this.filterDistanceChange.onNext(new Pair<>(this.distanceRangBar.getLeftIndex(), sharedPreferences.getInt(key, 201)));
				break;
			case "pref_search_ascent_min":
				this.ascentRangBar.setRangePinsByIndices(Math.round(sharedPreferences.getInt(key, 0) / 10f), this.ascentRangBar.getRightIndex());
				this.filterAscentChange.onNext(new Pair<>(sharedPreferences.getInt(key, 0), this.ascentRangBar.getRightIndex() * 10));
				break;
			case "pref_search_ascent_max":
				this.ascentRangBar.setRangePinsByIndices(this.ascentRangBar.getLeftIndex(), Math.round(sharedPreferences.getInt(key, 4010) / 10f));
				this.filterAscentChange.onNext(new Pair<>(this.ascentRangBar.getLeftIndex() * 10, sharedPreferences.getInt(key, 4010)));
			break;
			case "pref_search_loop":
				this.loopSwitch.setChecked(sharedPreferences.getBoolean(key, true));
				this.filterLoopChange.onNext(sharedPreferences.getBoolean(key, true));
				break;
			// A point arrives as two separate writes, so each one reads both coordinates again and
			// leaves the name slot null.
			case "pref_search_start_lat":
			case "pref_search_start_lng":
				this.startChange.onNext(new Triple<>(null,
						this.sharedPreferences.contains("pref_search_start_lat") ? Double.parseDouble(this.sharedPreferences.getString("pref_search_start_lat", "0")) : null,
						this.sharedPreferences.contains("pref_search_start_lng") ? Double.parseDouble(this.sharedPreferences.getString("pref_search_start_lng", "0")) : null));
				break;
			case "pref_search_end_lat":
			case "pref_search_end_lng":
				this.endChange.onNext(new Triple<>(null,
						this.sharedPreferences.contains("pref_search_end_lat") ? Double.parseDouble(this.sharedPreferences.getString("pref_search_end_lat", "0")) : null,
						this.sharedPreferences.contains("pref_search_end_lng") ? Double.parseDouble(this.sharedPreferences.getString("pref_search_end_lng", "0")) : null));
				break;
		}
	}

	/**
	 * Draws the divider under each visible child across the list's width minus its padding.
	 * onDrawOver paints it after the children, so it sits on top of them.
	 */
	private static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration
	{

		private final Drawable mDivider;

		SimpleDividerItemDecoration(final Context context)
		{
			this.mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
		}


		@Override
		public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state)
		{
			final int left = parent.getPaddingLeft();
			final int right = parent.getWidth() - parent.getPaddingRight();

			final int childCount = parent.getChildCount();
			for(int i = 0; i < childCount; i++)
			{
				final View child = parent.getChildAt(i);

				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

				final int top = child.getBottom() + params.bottomMargin;
				final int bottom = top + this.mDivider.getIntrinsicHeight();

				this.mDivider.setBounds(left, top, right, bottom);
				this.mDivider.draw(c);
			}
		}
	}

	/**
	 * Changeable holder for the two names shown in a recent-search row.
	 */
	private static final class StartEnd {
        public String start = "";
        public String end = "";
    }

	/**
	 * Suggestion adapter for the start and end fields, filled by geocoding the typed text.
	 */
	private static class AddressAdapter extends ArrayAdapter<GeocodeItem>
	{
		public AddressAdapter(@NonNull final Context context, @NonNull final List<GeocodeItem> objects)
		{
			super(context, 0, objects);
		}


		@Override
		public Filter getFilter()
		{
			// Returns the geocoding filter below instead of the prefix filter that ArrayAdapter
			// normally uses.
			return this.filter;
		}


		@NonNull
		@Override
		public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent)
		{
			// Reuses recycled rows and fills in the place name and its info line.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.view_search_row, parent, false);
			}
			((TextView)convertView.findViewById(R.id.city)).setText(this.getItem(position).getName());
			((TextView)convertView.findViewById(R.id.admin_country)).setText(this.getItem(position).getInfo());

			return convertView;
		}


		private final Filter filter = new Filter()
		{
			@Override
			public CharSequence convertResultToString(final Object result)
			{
				return super.convertResultToString(result);
			}


			// Runs on the Filter's worker thread, so the blocking geocode call is allowed here.
			// Text holding ©, ->, # or a double quote is treated as a search summary and is not
			// geocoded; returning null leaves the current suggestions in place.
			@Override
			protected FilterResults performFiltering(final CharSequence constraint)
			{
				if(!TextUtils.isEmpty(constraint)
						&& !constraint.toString().contains("\u00A9") && !constraint.toString().contains("->")
						&& !constraint.toString().contains("#") && !constraint.toString().contains("\""))
				{
					final GeocodeResult result = ApiClient.getClient(AddressAdapter.this.getContext())
														  .getRxApiInterface()
														  .geocodeGetFromName(constraint.toString())
														  .blockingGet();
					final FilterResults filterResults = new FilterResults();
					filterResults.values = result.getFeatures();
					filterResults.count = result.getFeatures().size();
					return filterResults;
				}
				return null;
			}


			@Override
			protected void publishResults(final CharSequence constraint, final FilterResults results)
			{
				// Replaces the suggestions only when filtering produced a result.
				if(results != null)
				{
					AddressAdapter.this.clear();
					if(results.values != null)
					{
						AddressAdapter.this.addAll((List<GeocodeItem>)results.values);
					}
				}
			}
		};
	}

	/**
	 * Lists the recent searches returned by the server, one row per RouteSearch.
	 */
	private class LastSearchAdapter extends RecyclerView.Adapter<LastSearchRecyclerView>
	{
		private final List<RouteSearch> routeSearches;

		public LastSearchAdapter(final List<RouteSearch> routeSearches)
		{
			this.routeSearches = routeSearches;
		}

		@NonNull
		@Override
		public LastSearchRecyclerView onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
		{
			return new LastSearchRecyclerView(LayoutInflater.from(parent.getContext())
															.inflate(R.layout.view_last_search_row, parent, false));
		}


		@Override
		public void onViewDetachedFromWindow(@NonNull final LastSearchRecyclerView holder)
		{
			super.onViewDetachedFromWindow(holder);
		}


		@Override
		public void onBindViewHolder(@NonNull final LastSearchRecyclerView holder, final int position)
		{
			holder.setRouteSearch(this.routeSearches.get(position));
		}


		@Override
		public int getItemCount()
		{
			return this.routeSearches.size();
		}
	}

	/**
	 * Row for one recent search, with a summary line and a line of filters. Tapping it runs that
	 * search again.
	 */
	class LastSearchRecyclerView extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener
	{
		public String id;
		@BindView(R.id.icon)
		ImageView icon;

		@BindView(R.id.search)
		TextView search;

		@BindView(R.id.info)
		TextView info;

		private RouteSearch routeSearch;
		private Disposable disposable;

		public LastSearchRecyclerView(final View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.addOnAttachStateChangeListener(this);
		}

		public void setRouteSearch(final RouteSearch routeSearch)
		{
			this.routeSearch = routeSearch;
			if(this.disposable != null)
			{
				this.disposable.dispose();
			}
			// Area searches show their zone name or centre. Others show start, end, id and author
			// in the same form as the main summary.
			if(routeSearch.getNorthwestLat() != null)
			{
				final LatLng center = new LatLngBounds(new LatLng(routeSearch.getSoutheastLat(), routeSearch.getNorthwestLng()), new LatLng(routeSearch.getNorthwestLat(), routeSearch.getSoutheastLng())).getCenter();
				if(!TextUtils.isEmpty(routeSearch.getBoundingBoxName()))
				{
					this.search.setText(TabSearchFragment.this.getString(R.string.search_inzone_name).replace("{name}", routeSearch.getBoundingBoxName()));
				}
				else
				{
					this.search.setText(center.latitude + ", " + center.longitude);
				}
			}
			else
			{
				// The names are set inside a Completable that has already finished, so the text is
				// written on a later main-thread pass. The subscription is disposed when the row
				// is rebound or detached.
				final StartEnd searchText = new TabSearchFragment.StartEnd();
				Completable completable = Completable.complete();

				if(routeSearch.getSearch_lat() != null && routeSearch.getSearch_lng() != null)
				{
					searchText.start = routeSearch.getStartName();
				}
				if(routeSearch.getSearch_lat_end() != null && routeSearch.getSearch_lng_end() != null)
				{
					searchText.end = routeSearch.getEndName();
				}
				this.disposable = completable.observeOn(AndroidSchedulers.mainThread())
											 .subscribe(() ->
											 {
												 routeSearch.setStartName(searchText.start);
												 routeSearch.setEndName(searchText.end);
												 this.search.setText(String.format("%s%s%s%s",
														 (!TextUtils.isEmpty(searchText.start) ? (searchText.start + " ") : ""),
														 (!TextUtils.isEmpty(searchText.end) ? ("-> " + searchText.end + " ") : ""),
														 (!TextUtils.isEmpty(routeSearch.getName()) ? ("#" + routeSearch.getName() + " ") : ""),
														 (!TextUtils.isEmpty(routeSearch.getAuthor()) ? ("\u00A9" + routeSearch.getAuthor()) : "")));
											 }, Throwable::printStackTrace);
			}

			// Example: no activities, a start radius of 3 and no other filters give the
			// all-activities text, then ", <radius label>: 3 km", then the loop label, because a
			// null loop counts as loop on.
			String infoText = "";

			if(routeSearch.getActivity() == null || routeSearch.getActivity().length == 0)
			{
				infoText += TabSearchFragment.this.getString(R.string.search_filter_all_activities);
			}
			else
			{
				StringBuilder activities = new StringBuilder();
				for(int activityId : routeSearch.getActivity())
				{
					if(activities.length() == 0)
					{
						activities.append(ActivitiesArrayUtils.getTextFromId(String.valueOf(activityId)));
					}
					else
					{
						activities.append(" - ");
						activities.append(ActivitiesArrayUtils.getTextFromId(String.valueOf(activityId)));
					}

				}
				infoText += activities;
			}

			if(routeSearch.getSearch_radius_start() != null && routeSearch.getSearch_radius_start() != 5)
			{
				infoText += ", " + TabSearchFragment.this.getString(R.string.search_filter_radius_start) + ": " + Math.round(routeSearch.getSearch_radius_start()) + " " + TabSearchFragment.this.getString(R.string
						.unit_kilometer);
			}
			if((routeSearch.getSearch_radius_end() != null && routeSearch.getSearch_radius_end() != 5))
			{
				infoText += ", " + TabSearchFragment.this.getString(R.string.search_filter_radius_end) + ": " + Math.round(routeSearch.getSearch_radius_end()) + " " + TabSearchFragment.this.getString(R.string
						.unit_kilometer);
			}
			// A length part appears when the minimum is non-zero or a maximum exists; a missing
			// minimum prints 0 and a missing maximum +200. Metres are shown as km, so 15000 shows
			// 15.
			if((routeSearch.getLengthMin() != null && routeSearch.getLengthMin() != 0) || routeSearch.getLengthMax() != null)
			{
				String min = (routeSearch.getLengthMin() == null ? "0 " : (Math.round(routeSearch.getLengthMin() / 1000) + " ")) + TabSearchFragment.this.getString(R.string.unit_kilometer);
				String max = (routeSearch.getLengthMax() == null ? "+200 " : (Math.round(routeSearch.getLengthMax() / 1000) + " ")) + TabSearchFragment.this.getString(R.string.unit_kilometer);
				infoText += ", " + TabSearchFragment.this.getString(R.string.routes_filter_distance) + ": " + min + " - " + max;
			}
			if((routeSearch.getAscentMin() != null && routeSearch.getAscentMin() != 0) || routeSearch.getAscentMax() != null)
			{
				String min = (routeSearch.getAscentMin() == null ? "0 " : (Math.round(routeSearch.getAscentMin()) + " ")) + TabSearchFragment.this.getString(R.string.unit_meter);
				String max = (routeSearch.getAscentMax() == null ? "+4000 " : (Math.round(routeSearch.getAscentMax()) + " ")) + TabSearchFragment.this.getString(R.string.unit_meter);
				infoText += ", " + TabSearchFragment.this.getString(R.string.search_height) + ": " + min + " - " + max;
			}

			if(!Boolean.FALSE.equals(routeSearch.getLoop()))
			{
				infoText += ", " + TabSearchFragment.this.getString(R.string.search_filter_loop);
			}

			this.info.setText(infoText);
		}

		/**
		 * Writes the search's non-default filters into preferences, then removes every held key.
		 * Each write and removal reaches the preference listeners, and search() then stores the
		 * query's own values.
		 */
		@OnClick
		void onClick()
		{
			if(this.routeSearch.getActivity() != null && this.routeSearch.getActivity().length > 0)
			{
				Set<String> activityList = new HashSet<>();
				for(int activity : this.routeSearch.getActivity())
				{
					activityList.add(String.valueOf(activity));
				}
				TabSearchFragment.this.sharedPreferences.edit().putStringSet("pref_search_activity", activityList).apply();
			}

			if(this.routeSearch.getSearch_radius_start() != null && this.routeSearch.getSearch_radius_start() != 5)
			{
				TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_start_radius", (int)Math.round(this.routeSearch.getSearch_radius_start())).apply();
			}
			if(this.routeSearch.getSearch_radius_end() != null && this.routeSearch.getSearch_radius_end() != 5)
			{
				TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_end_radius", (int)Math.round(this.routeSearch.getSearch_radius_end())).apply();
			}

			if(this.routeSearch.getLengthMin() != null && this.routeSearch.getLengthMin() != 0)
			{
				TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_distance_min", (int)Math.round(this.routeSearch.getLengthMin() / 1000)).apply();
			}
			if((this.routeSearch.getLengthMax() != null))
			{
				TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_distance_max", (int)Math.round(this.routeSearch.getLengthMax() / 1000)).apply();
			}

			if((this.routeSearch.getAscentMin() != null && this.routeSearch.getAscentMin() != 0))
			{
				TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_ascent_min", (int)Math.round(this.routeSearch.getAscentMin())).apply();
			}
			if(this.routeSearch.getAscentMax() != null)
			{
				TabSearchFragment.this.sharedPreferences.edit().putInt("pref_search_ascent_max", (int)Math.round(this.routeSearch.getAscentMax())).apply();
			}

			if(this.routeSearch.getLoop() != null && this.routeSearch.getLoop() == false)
			{
				TabSearchFragment.this.sharedPreferences.edit().putBoolean("pref_search_loop", false).apply();
			}

			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start_lat").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start_lng").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end_lat").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end_lng").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_id").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_author").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_activity").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_start_radius").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_end_radius").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_distance_min").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_distance_max").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_ascent_min").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_ascent_max").apply();
			TabSearchFragment.this.sharedPreferences.edit().remove("pref_search_loop").apply();

			TabSearchFragment.this.search(this.routeSearch);
		}


		@Override
		public void onViewAttachedToWindow(final View v)
		{

		}


		@Override
		public void onViewDetachedFromWindow(final View v)
		{
			// Stops a pending summary update once the row leaves the window.
			if(this.disposable != null)
			{
				this.disposable.dispose();
			}
		}

	}

	/**
	 * Lists every activity from ActivitiesArrayUtils; the id, label and icon come from parallel
	 * arrays by position.
	 */
	private class ActivityAdapter extends RecyclerView.Adapter<ActivityRecyclerView>
	{
		public ActivityAdapter()
		{

		}


		@NonNull
		@Override
		public ActivityRecyclerView onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
		{
			return new ActivityRecyclerView(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_activity_row, parent, false));
		}


		@Override
		public void onBindViewHolder(@NonNull final ActivityRecyclerView holder, final int position)
		{
			holder.id = ActivitiesArrayUtils.getIdsArray()[position];
			holder.activity.setText(ActivitiesArrayUtils.getTextsArray()[position]);
			// The icon comes from the ActivityType matching the numeric id.
			holder.icon.setImageDrawable(ContextCompat.getDrawable(TabSearchFragment.this.getActivity(), ActivityType.getActivityFromCode(Integer.parseInt(ActivitiesArrayUtils.getIdsArray()[position])).getIcon()));
		}


		@Override
		public int getItemCount()
		{
			return ActivitiesArrayUtils.getIdsArray().length;
		}
	}

	/**
	 * Each row listens to preferences while attached, so its tick follows pref_search_activity
	 * however that set changes.
	 */
	class ActivityRecyclerView extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener, SharedPreferences.OnSharedPreferenceChangeListener
	{
		public String id;
		@BindView(R.id.icon)
		ImageView icon;

		@BindView(R.id.activity)
		TextView activity;

		@BindView(R.id.selected)
		ImageView selected;

		public ActivityRecyclerView(final View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.addOnAttachStateChangeListener(this);
		}

		public void setSelected(final boolean selected)
		{
			this.selected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}

		@OnClick
		void onClick()
		{
			// Edits a copy, because the set returned by getStringSet must not be changed. Writing
			// the new set fires the fragment's listener and every row's listener.
			final Set<String> preferenceSet = new HashSet<>(TabSearchFragment.this.sharedPreferences.getStringSet("pref_search_activity", new HashSet<>()));
			if(preferenceSet.contains(this.id))
			{
				preferenceSet.remove(this.id);
			}
			else
			{
				preferenceSet.add(this.id);
			}
			TabSearchFragment.this.sharedPreferences.edit().putStringSet("pref_search_activity", preferenceSet).apply();
		}


		@Override
		public void onViewAttachedToWindow(final View v)
		{
			TabSearchFragment.this.sharedPreferences.registerOnSharedPreferenceChangeListener(this);
			this.setSelected(TabSearchFragment.this.sharedPreferences.getStringSet("pref_search_activity", new HashSet<>()).contains(this.id));
		}


		@Override
		public void onViewDetachedFromWindow(final View v)
		{
			TabSearchFragment.this.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		}


		@Override
		public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
		{
			// Reacts to any key by reading the activity set again.
			this.setSelected(TabSearchFragment.this.sharedPreferences.getStringSet("pref_search_activity", new HashSet<>()).contains(this.id));
		}
	}

}

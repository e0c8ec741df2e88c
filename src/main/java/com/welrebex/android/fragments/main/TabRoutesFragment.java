/*
 * Shows the user's routes in four tabs (own routes, favorites, imported GPX files, routes on GPS
 * devices), chosen from a menu that opens when the toolbar title is tapped. Own, favorite and
 * device lists are requested by posting events on the shared bus. The @Subscribe handlers build a
 * RoutesAdapter and store the folders, then showRoutes runs the adapter's filter with a
 * pipe-separated query built from per-tab filter fields before attaching the list. Imported GPX
 * routes are read from the local SQLite helper; new GPX files go to GpxDownloadManagerService,
 * whose result comes back through GpxAddedReceiver, which is registered in onResume and
 * unregistered in onPause. currentTabIndex is the shared state these paths check to decide what to
 * load and show.
 */
package com.welrebex.android.fragments.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.google.android.gms.analytics.Tracker;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.ui.main.MainActivity;
import com.welrebex.android.activities.RouteDetailsActivity;
import com.welrebex.android.adapters.RoutesAdapter;
import com.welrebex.android.adapters.RoutesFilterAdapter;
import com.welrebex.android.api.events.UserGpsRouteDeleteEvent;
import com.welrebex.android.api.events.UserGpsRoutesGetEvent;
import com.welrebex.android.api.events.UserRoutesGetEvent;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.route.RouteFolder;
import com.welrebex.android.api.models.route.RoutesResult;
import com.welrebex.android.api.types.ActivityType;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.databases.WelreBexSqliteHelper;
import com.welrebex.android.databases.models.Download;
import com.welrebex.android.fragments.PleaseConnectFragment;
import com.welrebex.android.fragments.SubscriberFragment;
import com.welrebex.android.services.GpxDownloadManagerService;
import com.welrebex.android.utils.PageViewBuilder;
import com.welrebex.android.utils.UserUtils;
import com.welrebex.android.views.WelreBexButton;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TabRoutesFragment extends SubscriberFragment {

	/**
	 * Result extra read when RouteDetailsActivity (request code 4) returns without RESULT_OK; true
	 * sets needRefresh, so the next onResume clears the list before reloading.
	 */
	public final static String EXTRA_ROUTE_STATUS_CHANGED = "extra_route_status_changed";

	/**
	 * Selected tab: 0 own routes, 1 favorites, 2 imported GPX, 3 GPS device routes; isGpx and
	 * isGps expose it.
	 */
	public int currentTabIndex = 0;
	/**
	 * Folders from the latest route response; showTags lists them and maps the chosen indices back
	 * to folder ids.
	 */
	private List<RouteFolder> folders;

	private RecyclerView recyclerView;
	private View noResult;
	private ViewGroup menuContainer;
	private Button routesButton, favoritesButton, gpsButton, gpxButton;
	private WelreBexButton addGpxButton;
	private ProgressBar progressBar;
	private RoutesAdapter adapter;
	/**
	 * Set from the RouteDetailsActivity result and consumed, then reset, in onResume's logged-in
	 * branch.
	 */
	private boolean needRefresh;

	/**
	 * Non-null exactly while the login prompt child fragment is attached; onResume uses this to
	 * decide whether to add or remove it.
	 */
	private PleaseConnectFragment pleaseConnectFragment;

	/**
	 * Activity filter for tab 0: 100 means all, 101 downloaded only, and other values are activity
	 * codes offered in showFilter.
	 */
	private int routeFilterId = 100;
	/**
	 * Sort choice for tab 0: 0 date, 1 distance, 2 name, matching the items built in showFilter.
	 */
	private int routeFilterById = 0;
	/**
	 * Comma-joined folder ids; a single space stands for no tag filter, and updateFilter turns an
	 * empty string back into that space so the query's last field is never empty.
	 */
	private String routeFilterByTag = " ";

	/**
	 * Same three settings for every tab other than 0, so tabs 1, 2 and 3 share them in showFilter
	 * and updateFilter.
	 */
	private int routeFavoriteFilterId = 100;
	private int routeFavoriteFilterById = 0;
	private String routeFavoriteFilterByTag = " ";
	private String filterFolders;
	/**
	 * Folder indices last confirmed in showTags; they preselect the multi-choice list and decide
	 * the neutral button's first label. Unlike the tag strings, they are shared by all tabs.
	 */
	private Integer[] filterFolderIndices;

	private GpxAddedReceiver gpxAddedReceiver;
	/**
	 * Download records from the SQLite helper, re-read on each onResume and passed to every
	 * RoutesAdapter built here.
	 */
	private List<Download> routesDownload;
	/**
	 * Non-cancelable progress dialog shown while the service imports a GPX file; GpxAddedReceiver
	 * dismisses it.
	 */
	private MaterialDialog gpxDownloadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created once per fragment so the same receiver object can be registered in onResume and
		// unregistered in onPause.
		gpxAddedReceiver = new GpxAddedReceiver();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_routes, container, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2 is the file picker started by addGpx.
		if(requestCode == 2) {
			if(resultCode == AppCompatActivity.RESULT_OK) {
				// Copy the picked file into the cache so the service can read it through the FileProvider
				File cacheDir = new File(getContext().getCacheDir(), "tempGpx.gpx");
				InputStream in = null;
				try {
					in = getContext().getContentResolver().openInputStream(data.getData());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// in stays null when the picked URI cannot be opened; then nothing further happens
				// and no toast is shown.
				if(in != null) {
					OutputStream out = null;
					try {
						out = new FileOutputStream(cacheDir);

						// Copies in 4096-byte chunks until read returns -1; the cache file name is
						// fixed, so each import overwrites the previous copy.
						byte[] mBuffer = new byte[4096];
						int read;
						while ((read = in.read(mBuffer)) != -1) {
							out.write(mBuffer, 0, read);
						}
						out.flush();

						// The service gets a content URI for the cached copy under the authority
						// package name + ".provider"; its outcome returns as the
						// "action_gpx_added" broadcast.
						Intent intent = new Intent(getActivity(), GpxDownloadManagerService.class);
						intent.putExtra("extra_uri",
								FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", cacheDir));
						getActivity().startService(intent);

						// Shown only after the copy and service start succeed; an IOException
						// during the copy shows the error toast instead.
						gpxDownloadingDialog = new MaterialDialog.Builder(getActivity())
								.content(R.string.route_downloading_gpx)
								.progress(true, 0)
								.cancelable(false)
								.canceledOnTouchOutside(false)
								.show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getContext(), getString(R.string.route_download_gpx_error), Toast.LENGTH_LONG).show();
					} finally {
						// in is closed whether or not the copy succeeded; out only if the
						// FileOutputStream was created.
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} else if(requestCode == 4) {
			if(resultCode == AppCompatActivity.RESULT_OK) {
				// On RESULT_OK the returned route is forwarded to MainActivity under the same
				// "extra_route" key.
				Intent intent = new Intent(getContext(), MainActivity.class);
				intent.putExtra("extra_route", (Route) data.getParcelableExtra("extra_route"));
				startActivity(intent);
			} else {
				// data can be null when the details activity finishes without a result, so the
				// null check leaves needRefresh false.
				needRefresh = data != null && data.getBooleanExtra(EXTRA_ROUTE_STATUS_CHANGED, false);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void addGpx() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		startActivityForResult(Intent.createChooser(intent, ""), 2);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(R.string.routes_my_routes);

		// mutate gives this drawable its own state, so the white tint does not alter other uses of
		// the same resource.
		Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_route_stat_profile_down);
		if(drawable != null) {
			drawable = drawable.mutate();
			drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		}

		((TextView) getActivity().findViewById(R.id.toolbar_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		// Tapping the title toggles the tab menu; tapping the menu backdrop or choosing a tab
		// hides it.
		getActivity().findViewById(R.id.toolbar_title).setOnClickListener(clicked -> menuContainer.setVisibility(menuContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

		recyclerView = v.findViewById(R.id.recycler_view);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity().getApplicationContext()));

		noResult = v.findViewById(R.id.no_result);
		noResult.setVisibility(View.GONE);

		menuContainer = v.findViewById(R.id.menu_container);
		routesButton = v.findViewById(R.id.routes_button);
		favoritesButton = v.findViewById(R.id.favorites_button);
		gpxButton = v.findViewById(R.id.gpx_button);
		gpsButton = v.findViewById(R.id.gps_button);

		menuContainer.setVisibility(View.GONE);
		menuContainer.setOnClickListener(clicked -> menuContainer.setVisibility(View.GONE));

		// Each button passes reload=true, so choosing a tab fetches its data at once.
		routesButton.setOnClickListener(clicked -> setTabIndex(0, true));
		favoritesButton.setOnClickListener(clicked -> setTabIndex(1, true));
		gpxButton.setOnClickListener(clicked -> setTabIndex(2, true));
		gpsButton.setOnClickListener(clicked -> setTabIndex(3, true));

		addGpxButton = v.findViewById(R.id.add_gpx_button);
		addGpxButton.setVisibility(View.GONE);
		addGpxButton.setOnClickListener(clicked -> addGpx());

		// Progress bar
		progressBar = v.findViewById(R.id.progress_bar);
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
		progressBar.setVisibility(View.GONE);

		// When the activity was opened with a GPX file of type application/gpx+xml, the GPX tab is
		// selected and the file is imported straight from the intent's URI.
		if(getActivity().getIntent().getData() != null && "application/gpx+xml".equals(getActivity().getIntent().getType())) {
			setTabIndex(2, false);

			Intent intent = new Intent(getActivity(), GpxDownloadManagerService.class);
			intent.putExtra("extra_uri", getActivity().getIntent().getData());
			getActivity().startService(intent);

			gpxDownloadingDialog = new MaterialDialog.Builder(getActivity())
					.content(R.string.route_downloading_gpx)
					.progress(true, 0)
					.cancelable(false)
					.canceledOnTouchOutside(false)
					.show();

			// Clearing the data keeps the import from repeating when the view is created again
			// under the same activity intent.
			getActivity().getIntent().setData(null);
		} else {
			// reload=false: onResume, which runs after view creation, performs the first load.
			setTabIndex(0, false);
		}
	}

	/**
	 * Records the tab and, with reload, fetches its data: tab 3 from the device-route event, tab 2
	 * from SQLite, and tabs 0 and 1 both through getRoutes. Buttons are then marked, with only the
	 * current one selected and disabled so it cannot be chosen again. The title and analytics page
	 * are updated last.
	 */
	private void setTabIndex(int tab, boolean reload) {
		currentTabIndex = tab;

		menuContainer.setVisibility(View.GONE);
		// Reset to white on every call; only a reload of tab 3 switches to the light background.
		recyclerView.setBackgroundColor(Color.WHITE);

		if(reload) {
			if(currentTabIndex == 3) {
				getGpsRoutes();
				recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorLightBackground));
			} else if(currentTabIndex != 2) {
				getRoutes();
			} else {
				getRoutesGpx();
			}
		}

		// Recreates the host's options menu for the new tab.
		getActivity().invalidateOptionsMenu();
		routesButton.setSelected(currentTabIndex == 0);
		favoritesButton.setSelected(currentTabIndex == 1);
		gpxButton.setSelected(currentTabIndex == 2);
		gpsButton.setSelected(currentTabIndex == 3);
		routesButton.setEnabled(currentTabIndex != 0);
		favoritesButton.setEnabled(currentTabIndex != 1);
		gpxButton.setEnabled(currentTabIndex != 2);
		gpsButton.setEnabled(currentTabIndex != 3);

		Tracker tracker = ((WelreBexApplication) getActivity().getApplication()).getDefaultTracker();
		TextView title = getActivity().findViewById(R.id.toolbar_title);
		switch (currentTabIndex) {
			case 0:
				tracker.setPage("Mes parcours");
				tracker.setTitle("Mes parcours");
				title.setText(R.string.routes_my_routes);
				break;
			case 1:
				tracker.setPage("Mes favoris");
				tracker.setTitle("Mes favoris");
				title.setText(R.string.routes_my_favorites);
				break;
			case 2:
				tracker.setPage("GPX importés");
				tracker.setTitle("GPX importés");
				title.setText(R.string.routes_imported_gpx);
				break;
			case 3:
				tracker.setPage("Parcours sur mes GPS");
				tracker.setTitle("Parcours sur mes GPS");
				title.setText(R.string.routes_routesondevices);
				break;
		}

		// A page view is sent on every call, including the initial call with reload=false.
		tracker.send(new PageViewBuilder().build());
	}

	public boolean isGpx() {
		return currentTabIndex == 2;
	}

	public boolean isGps() {
		return currentTabIndex == 3;
	}

	/**
	 * Builds the filter dialog from the adapter's data, using the own-route lists for tab 0 and
	 * the favorite lists otherwise. Returns early when no adapter exists yet, for example before
	 * the first successful load.
	 */
	public void showFilter() {
		if(adapter == null)
			return;

		// Any tab other than 0 reads the favorite settings.
		int filterId = currentTabIndex == 0 ? routeFilterId : routeFavoriteFilterId;
		int filterById = currentTabIndex == 0 ? routeFilterById : routeFavoriteFilterById;
		boolean hasMultipleActivities = currentTabIndex == 0 ? adapter.hasMultipleActivities() : adapter.hasMultipleFavoriteActivities();
		boolean hasDownloadedActivity = currentTabIndex == 0 ? adapter.hasDownloadedActivities() : adapter.hasDownloadedFavoriteActivities();

		List<Integer> activities = currentTabIndex == 0 ? adapter.getActivities(getContext()) : adapter.getFavoriteActivities();

		final RoutesFilterAdapter filterAdapter = new RoutesFilterAdapter(getActivity());

		// The activity section appears only with more than one activity or some downloaded route;
		// otherwise only the sort section is listed.
		if(hasMultipleActivities || hasDownloadedActivity) {
			filterAdapter.add(new RoutesFilterAdapter.FilterItem(getString(R.string.routes_filter), true));
			filterAdapter.add(new RoutesFilterAdapter.FilterItem(getString(R.string.routes_filter_all),
					100, "groupFilter", filterId == 100));

			if(hasDownloadedActivity) {
				filterAdapter.add(new RoutesFilterAdapter.FilterItem(getString(R.string.routes_filter_downloaded), 101,
						"groupFilter", filterId == 101));
			}

			for(Integer filter : activities) {
				// Codes that ActivityType does not know yield null and are left out of the list.
				ActivityType activity = ActivityType.getActivityFromCode(filter);

				if(activity != null) {
					filterAdapter.add(new RoutesFilterAdapter.FilterItem(getString(activity.getName()), filter,
							"groupFilter", filterId == filter));
				}
			}
		}

		filterAdapter.add(new RoutesFilterAdapter.FilterItem(getString(R.string.routes_filter_by), true));
		filterAdapter.add(new RoutesFilterAdapter.FilterItem(getString(R.string.routes_filter_date), 0,
				"groupFilterBy", filterById == 0));
		filterAdapter.add(new RoutesFilterAdapter.FilterItem(getString(R.string.routes_filter_distance), 1,
				"groupFilterBy", filterById == 1));
		filterAdapter.add(new RoutesFilterAdapter.FilterItem(getString(R.string.routes_filter_name), 2,
				"groupFilterBy", filterById == 2));

		final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
				.negativeText(R.string.global_cancel)
				.positiveText(R.string.global_ok)
				.adapter(filterAdapter, null)
				.onPositive((dialog1, which) -> {
					// OK copies the selection into the current tab's fields and reruns the filter
					// without a listener, so the empty view and progress bar are left as they are.
					if(currentTabIndex == 0) {
						routeFilterId = filterAdapter.getFilterSelected();
						routeFilterById = filterAdapter.getFilterBySelected();
					} else {
						routeFavoriteFilterId = filterAdapter.getFilterSelected();
						routeFavoriteFilterById = filterAdapter.getFilterBySelected();
					}

					updateFilter(null);
				})
				.build();

		if(dialog.getListView() != null) {
			// Item taps go to the adapter's setChecked, which tracks the selection within each
			// group.
			dialog.getListView().setOnItemClickListener((parent, view, position, id) -> filterAdapter.setChecked(position));
		}

		dialog.show();
	}

	/**
	 * Multi-choice folder dialog; autoDismiss is off so the neutral button can toggle all or none
	 * without closing it, and Cancel and the choice callback dismiss it explicitly. Nothing opens
	 * when there are no folders.
	 */
	public void showTags() {
		if(folders == null || folders.size() <= 0)
			return;

		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
			.title(R.string.routes_folders_title)
			.items(folders)
			.negativeText(R.string.global_cancel)
			.positiveText(R.string.global_ok)
			.neutralColorRes(R.color.colorAccent)
			.autoDismiss(false);

		// The neutral label starts as "none" when the saved selection covers every folder,
		// otherwise "all"; for example 3 folders with 3 saved indices give NONE.
		builder.neutralText(filterFolderIndices != null && filterFolderIndices.length == folders.size()
				? getString(R.string.routes_filter_none).toUpperCase()
				: getString(R.string.routes_filter_all).toUpperCase())
			.onNegative((dialog, which) -> {
				dialog.dismiss();
			})
			.onNeutral((dialog, which) -> {
				final MDButton button = dialog.getActionButton(which);

				int size = folders.size();

				// The current label decides the action, so the label and the selection stay in
				// step on each tap.
				if(button.getText().equals(getString(R.string.routes_filter_none).toUpperCase())) {
					dialog.clearSelectedIndices(false);
					button.setText(getString(R.string.routes_filter_all).toUpperCase());
				} else {
					Integer[] selected = new Integer[size];
					for(int i = 0; i < size; i++) {
						selected[i] = i;
					}

					dialog.setSelectedIndices(selected);
					button.setText(getString(R.string.routes_filter_none).toUpperCase());
				}
			})
			.itemsCallbackMultiChoice(filterFolderIndices, (dialog, which, text) -> {
				// Each chosen index is mapped to its folder id and comma-joined; indices [0,2]
				// with ids 7 and 12 give "7,12". An empty choice gives "", which updateFilter
				// replaces with a space.
				filterFolderIndices = which;

				List<Integer> tags = new ArrayList<>();
				for(Integer index : filterFolderIndices)
					tags.add(folders.get(index).getId());

				if(currentTabIndex == 0) {
					routeFilterByTag = TextUtils.join(",", tags);
				} else {
					routeFavoriteFilterByTag = TextUtils.join(",", tags);
				}

				updateFilter(null);

				dialog.dismiss();
				return true;
			})
			.show();
	}

	/**
	 * Builds the query as tab|filter|sort|tags; for tab 1 with filter 101, sort 2 and no tags it
	 * is "1|101|2| ". Without an adapter nothing happens and the listener is not called.
	 */
	private void updateFilter(Filter.FilterListener listener) {
		if(adapter != null) {
			// Filter query format: tab|filter|filterBy|tags
			if(currentTabIndex == 0) {
				if("".equals(routeFilterByTag))
					routeFilterByTag = " ";

				adapter.getFilter().filter(currentTabIndex + "|" + routeFilterId + "|" + routeFilterById + "|" + routeFilterByTag, listener);
			} else {
				if("".equals(routeFavoriteFilterByTag))
					routeFavoriteFilterByTag = " ";

				adapter.getFilter().filter(currentTabIndex + "|" + routeFavoriteFilterId + "|" + routeFavoriteFilterById + "|" + routeFavoriteFilterByTag, listener);
			}
		}
	}

	/**
	 * Clears the list, shows progress and posts the request; the reply arrives in
	 * onGetRoutesSuccess or onGetRoutesFailed. Tabs 0 and 1 both use it.
	 */
	private void getRoutes() {
		noResult.setVisibility(View.GONE);
		addGpxButton.setVisibility(View.GONE);
		recyclerView.setAdapter(null);
		progressBar.setVisibility(View.VISIBLE);

		BusProvider.bus().post(new UserRoutesGetEvent(true));
	}

	private void getGpsRoutes() {
		noResult.setVisibility(View.GONE);
		addGpxButton.setVisibility(View.GONE);
		recyclerView.setAdapter(null);
		progressBar.setVisibility(View.VISIBLE);

		BusProvider.bus().post(new UserGpsRoutesGetEvent());
	}

	/**
	 * Synchronous read from SQLite; this adapter is not stored in the adapter field, so showFilter
	 * and updateFilter keep acting on the last adapter built from a bus response. The add button
	 * appears only for an empty list.
	 */
	private void getRoutesGpx() {
		List<Route> routes = WelreBexSqliteHelper.getHelper(getActivity()).getRouteGpx();

		recyclerView.setAdapter(new RoutesAdapter(getActivity().getApplicationContext(), routes, true, false, routesDownload, false));
		addGpxButton.setVisibility(recyclerView.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(View.GONE);
		noResult.setVisibility(View.GONE);
	}

	/**
	 * The adapter is attached only inside the filter callback, so the list appears already
	 * filtered. The empty view uses hasOwnRoute for tabs 0 and 3 and hasFavorites otherwise.
	 */
	private void showRoutes() {
		updateFilter(filterResult -> {
			if(currentTabIndex == 0 || currentTabIndex == 3) {
				noResult.setVisibility(adapter == null || adapter.hasOwnRoute() ? View.GONE : View.VISIBLE);
			} else {
				noResult.setVisibility(adapter == null || adapter.hasFavorites() ? View.GONE : View.VISIBLE);
			}

			recyclerView.setAdapter(adapter);

			progressBar.setVisibility(View.GONE);
		});
	}

	@Subscribe
	public void onGetRoutesSuccess(UserRoutesGetEvent.OnSuccess event) {
		// Returns when the fragment has no activity, since bus events can arrive after it left it.
		if(getActivity() == null)
			return;

		// Item clicks open the details screen with request code 4; the route is also sent as
		// "extra_route_details" for GPX routes and routes whose isDetails is true.
		adapter = new RoutesAdapter(getActivity().getApplicationContext(), ((RoutesResult) event.getResponse()).getRoutes(), routesDownload, false);
		adapter.setOnClickItemListener((position, route, isGpx, isGps) -> {
			Intent intent = new Intent(getActivity(), RouteDetailsActivity.class);
			intent.putExtra("extra_route", route);
			intent.putExtra("extra_route_gpx", isGpx);
			intent.putExtra("extra_route_gps", isGps);

			if(isGpx || route.isDetails())
				intent.putExtra("extra_route_details", route);

			startActivityForResult(intent, 4);
		});

		folders = ((RoutesResult) event.getResponse()).getFolders();

		// When the GPX tab was chosen meanwhile, the new adapter is kept but not shown.
		if(currentTabIndex == 2) return;

		showRoutes();
	}

	@Subscribe
	public void onGetRoutesFailed(UserRoutesGetEvent.OnFailed event) {
		setWaitingConnection();

		// Offline fallback: downloaded routes from SQLite become the adapter; with none, the
		// previous adapter, possibly null, is kept.
		List<Route> routes = WelreBexSqliteHelper.getHelper(getActivity()).getDownloadedRoutes();
		if(routes.size() > 0)
			adapter = new RoutesAdapter(getActivity().getApplicationContext(), routes, routesDownload, false);

		progressBar.setVisibility(View.GONE);

		if(currentTabIndex == 2) return;

		showRoutes();

		// For code 9999 the empty view is forced when there is no adapter or it has no item,
		// because showRoutes does not run its listener without an adapter.
		if(event.getCode() == 9999) {
			if(adapter == null || adapter.getItemCount() == 0)
				noResult.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe
	public void onGetGpsRoutesSuccess(UserGpsRoutesGetEvent.OnSuccess event) {
		adapter = new RoutesAdapter(getActivity().getApplicationContext(), ((RoutesResult) event.getResponse()).getRoutes(), false, true, routesDownload, false);
		adapter.setOnClickItemListener((position, route, isGpx, isGps) -> {
			Intent intent = new Intent(getActivity(), RouteDetailsActivity.class);
			intent.putExtra("extra_route", route);
			intent.putExtra("extra_route_gpx", isGpx);
			intent.putExtra("extra_route_gps", isGps);

			if(isGpx || route.isDetails())
				intent.putExtra("extra_route_details", route);

			startActivityForResult(intent, 4);
		});
		// Delete asks for confirmation, with "$title" in the title replaced by the route name. Yes
		// posts the delete with the route and device ids, and success reloads the device list.
		adapter.setOnClickDeleteItemListener((position, route, isGpx, isGps) -> new MaterialDialog.Builder(getActivity())
				.title(getString(R.string.route_confirm_delete_route).replace("$title", route.getName()))
				.content(R.string.routes_routesondevices_info)
				.positiveText(R.string.global_yes)
				.negativeText(R.string.global_no)
				.onPositive((dialog, which) -> {
					progressBar.setVisibility(View.VISIBLE);
					BusProvider.bus().post(new UserGpsRouteDeleteEvent(route.getId(), route.getDeviceId()));
				})
				.show());

		folders = ((RoutesResult) event.getResponse()).getFolders();

		showRoutes();
	}

	@Subscribe
	public void onGetGpsRoutesFailed(UserGpsRoutesGetEvent.OnFailed event) {
		setWaitingConnection();
		progressBar.setVisibility(View.GONE);
		// The empty view is shown for any failure to load device routes.
		noResult.setVisibility(View.VISIBLE);
	}

	@Subscribe
	public void onDeleteGpsRouteSuccess(UserGpsRouteDeleteEvent.OnSuccess event) {
		// Reloading through getGpsRoutes refreshes the list and shows progress until the new
		// response arrives.
		getGpsRoutes();
	}

	@Subscribe
	public void onDeleteGpsRouteFailed(UserGpsRouteDeleteEvent.OnFailed event) {
		progressBar.setVisibility(View.GONE);
		new MaterialDialog.Builder(getActivity())
				.title(R.string.global_error_network_title)
				.content(R.string.global_error_network_message)
				.positiveText(R.string.global_ok).show();
	}

	/**
	 * On reconnection the cached adapter is dropped; a reload is issued only when the list shows
	 * nothing and the tab is not 2. For example, tab 1 showing 5 rows keeps them on screen, but
	 * showFilter returns early until the next load.
	 */
	@Override
	protected void onConnected(boolean isConnected) {
		if(isConnected) {
			boolean shouldReload = (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) && currentTabIndex != 2;

			adapter = null;

			if(shouldReload) {
				if(currentTabIndex == 3) {
					getGpsRoutes();
				} else {
					getRoutes();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Download records are re-read on each resume so the list shows their current state.
		routesDownload = WelreBexSqliteHelper.getHelper(getContext()).getRoutesDownloads();
		if(adapter != null) {
			adapter.setDownloads(routesDownload);
			adapter.notifyDataSetChanged();
		}

		// Paired with the unregister call in onPause, so the receiver is active only while resumed
		// and misses an import that finishes while paused.
		IntentFilter filter = new IntentFilter("action_gpx_added");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		getActivity().registerReceiver(gpxAddedReceiver, filter);

		getActivity().invalidateOptionsMenu();

		// Four cases: prompt shown but now logged in, so load the tab and remove the prompt; no
		// prompt and logged out, so add it and hide the list; logged in on tab 0, 1 or 3, so
		// reload; logged in on tab 2, so re-read the GPX list.
		if(pleaseConnectFragment != null && UserUtils.getInstance(getContext()).isConnected()) {
			if(currentTabIndex == 3)
				getGpsRoutes();
			else if(currentTabIndex < 2)
				getRoutes();
			else
				getRoutesGpx();

			getChildFragmentManager().beginTransaction().remove(pleaseConnectFragment).commit();
			pleaseConnectFragment = null;

			recyclerView.setVisibility(View.VISIBLE);
		} else if(pleaseConnectFragment == null && !UserUtils.getInstance(getContext()).isConnected()) {
			pleaseConnectFragment = PleaseConnectFragment.newInstance();
			getChildFragmentManager().beginTransaction().add(R.id.please_connect_container, pleaseConnectFragment).commit();

			recyclerView.setVisibility(View.GONE);
			addGpxButton.setVisibility(View.GONE);
			noResult.setVisibility(View.GONE);

			getActivity().invalidateOptionsMenu();
		} else if((currentTabIndex < 2 || currentTabIndex == 3) && UserUtils.getInstance(getContext()).isConnected()) {
			// needRefresh clears the old rows first so they are not shown while the reload runs.
			if(needRefresh) {
				adapter = null;
				recyclerView.setAdapter(null);
				progressBar.setVisibility(View.VISIBLE);
				needRefresh = false;
			}

			if(currentTabIndex == 3) {
				getGpsRoutes();
			} else {
				getRoutes();
			}
		} else if(UserUtils.getInstance(getContext()).isConnected()) {
			getRoutesGpx();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		getActivity().unregisterReceiver(gpxAddedReceiver);
	}

	/**
	 * Draws a divider below each visible child across the padded width, starting after the child's
	 * bottom margin. It draws over the items and reserves no space for itself. Example: bottom
	 * 200, margin 4 and divider height 1 give bounds from 204 to 205.
	 */
	private static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
		private Drawable mDivider;

		SimpleDividerItemDecoration(Context context) {
			mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
		}

		@Override
		public void onDrawOver(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
			int left = parent.getPaddingLeft();
			int right = parent.getWidth() - parent.getPaddingRight();

			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);

				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				int top = child.getBottom() + params.bottomMargin;
				int bottom = top + mDivider.getIntrinsicHeight();

				mDivider.setBounds(left, top, right, bottom);
				mDivider.draw(c);
			}
		}
	}

	/**
	 * Handles the service's result broadcast. Success hides the add button, reloads the GPX list,
	 * closes the dialog and shows a toast. Failure closes the dialog and shows the "already
	 * exists" or the general error toast, depending on "extra_exists".
	 */
	private class GpxAddedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getBooleanExtra("extra_success", false)) {
				addGpxButton.setVisibility(View.GONE);
				getRoutesGpx();

				if(gpxDownloadingDialog != null)
					gpxDownloadingDialog.dismiss();
				gpxDownloadingDialog = null;

				Toast.makeText(getContext(), getString(R.string.route_download_gpx_complete), Toast.LENGTH_LONG).show();
			} else {
				if(gpxDownloadingDialog != null)
					gpxDownloadingDialog.dismiss();

				if(intent.getBooleanExtra("extra_exists", false)) {
					Toast.makeText(getContext(), getString(R.string.route_download_gpx_exists), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getContext(), getString(R.string.route_download_gpx_error), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}

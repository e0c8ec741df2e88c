/*
 * Lists purchasable packs and map tiles in two tabs, checks them against the Google Play
 * inventory, and runs purchase flows. onResume first loads the user's purchase catalogue from the
 * API and then sets up the IabHelper. Once setup succeeds, postSubscriptions queries the store for
 * every product code and either posts the owned purchases on the event bus or fills the list
 * directly. The bus replies arrive in onAddSubscriptionSuccess or onAddSubscriptionFailed, which
 * refresh the list or end the loading state. SubscriptionsAdapter builds rows and their
 * monthly/yearly buttons from the shared inventory, and row clicks fill one of two overlay panels,
 * while the pack flag tracks the selected tab.
 */
package com.welrebex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.utils.IabHelper;
import com.android.vending.billing.utils.IabResult;
import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.events.SubscriptionsAddEvent;
import com.welrebex.android.api.models.config.AddSubscriptionsResult;
import com.welrebex.android.api.models.config.AddedSubscription;
import com.welrebex.android.api.models.user.AppDescription;
import com.welrebex.android.api.models.user.UserAllPurchases;
import com.welrebex.android.api.models.user.UserPurchaseItem;
import com.welrebex.android.api.models.user.UserPurchaseProductItem;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.utils.Constants;
import com.welrebex.android.utils.ImagePathFormatter;
import com.welrebex.android.utils.PageViewBuilder;
import com.welrebex.android.utils.UserUtils;
import com.welrebex.android.views.WelreBexButton;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class PurchaseMapActivity extends SubscriberActivity {

	/**
	 * Boolean intent extra; when true, any options-menu item (Up included) finishes this activity
	 * instead of being left to default handling.
	 */
	public final static String EXTRA_PARENT = "extra_parent";

	/**
	 * Billing helper created in onCreate, started in onResume and disposed and nulled in
	 * onDestroy; every inventory query and purchase flow goes through it.
	 */
	private IabHelper helper;
	/**
	 * Becomes true only after helper.startSetup succeeds, so later onResume calls go straight to
	 * postSubscriptions; onDestroy resets it.
	 */
	private boolean setupDone;
	/**
	 * Cleared when a purchase flow starts; restored by a failed flow, by either bus reply, or by a
	 * failed catalogue fetch after a success reply.
	 */
	private boolean purchaseDone = true;
    /**
     * When set, onAddSubscriptionFailed shows the error dialog; both bus handlers reset it to
     * false.
     */
    private boolean showPostError;
    /**
     * True while the packs tab (position 0) is selected, false for maps; it chooses the list, the
     * row layout and therefore the overlay. Starts true to match the tab selected in onCreate.
     */
    private boolean pack = true;

    private ProgressBar progressBar;
	private RecyclerView recyclerView;
	private TabLayout mTabLayout;
	/**
	 * Catalogue from the API, split into packs (getPack) and map tiles (getTile); replaced on
	 * every fetch and read by postSubscriptions, which needs it before running.
	 */
	private UserAllPurchases allPurchases;
	/**
	 * Last successful store inventory; adapters read SKU prices and ownership from it, so the list
	 * is only built once it is non-null.
	 */
	private Inventory inventory;
	/**
	 * Handle of the latest API request so onDestroy can cancel it; each new fetch overwrites the
	 * previous handle.
	 */
	private Disposable disposable;

	/**
	 * Overlay for a map item's details, opened by a map-row click and hidden by its close button
	 * or its background.
	 */
	private ViewGroup detailsMap;
	private View detailsBackground;
	private ImageView detailsThumb;
	private TextView detailsTitle;
	private ImageButton detailsClose;
	private ViewPager detailsViewPager;
	private CirclePageIndicator detailsPageIndicator;
	private TextView detailsDurationDescription;
	private TextView detailsDescription;
	private TextView detailsUntil;
	private TextView detailsRenew;
	private WelreBexButton detailsMonthly;
	private WelreBexButton detailsYearly;
	/**
	 * Item whose details are currently shown in the map overlay.
	 */
	private UserPurchaseItem detailsItem;

	/**
	 * Overlay for a pack's details, filled and shown by a pack-row click.
	 */
	private ViewGroup detailsPack;
	private TextView detailsTitlePack;
	private TextView detailsSubtitlePack;
	private TextView detailsDescriptionPack;
	private TextView detailsNamePack;
	private ImageButton detailsClosePack;
	private ImageView detailsImagePack;
	private View detailsBackgroundPack;

    /**
     * Empty-state text; only the packs tab can make it visible, and only for an empty pack list.
     */
    private TextView noResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_purchase_map);

		Toolbar mToolbar = findViewById(R.id.toolbar_default);
		TextView toolbarTitle = findViewById(R.id.textview_title);
		recyclerView = findViewById(R.id.list);
		noResult = findViewById(R.id.no_result);

		detailsMap = findViewById(R.id.details_map);
		// Both overlays start hidden; row clicks make them visible.
		detailsMap.setVisibility(View.GONE);
		detailsBackground = findViewById(R.id.details_background);
		detailsThumb = findViewById(R.id.thumb);
		detailsTitle = findViewById(R.id.title);
		detailsClose = findViewById(R.id.close_button);
		detailsViewPager = findViewById(R.id.slideshow_pager);
		detailsPageIndicator = findViewById(R.id.page_indicator);
		detailsDurationDescription = findViewById(R.id.duration_description);
		detailsDescription = findViewById(R.id.description);
		detailsUntil = findViewById(R.id.until);
		detailsRenew = findViewById(R.id.renew);
		detailsMonthly = findViewById(R.id.monthly_button);
		detailsYearly = findViewById(R.id.yearly_button);

		detailsPack = findViewById(R.id.details_pack);
		detailsPack.setVisibility(View.GONE);
		detailsBackgroundPack = findViewById(R.id.details_background_pack);
		detailsImagePack = findViewById(R.id.image_pack);
		detailsNamePack = findViewById(R.id.name_pack);
		detailsClosePack = findViewById(R.id.close_pack_button);
		detailsSubtitlePack = findViewById(R.id.subtitle_pack);
		detailsDescriptionPack = findViewById(R.id.description_pack);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		// The progress bar id is resolved through com.facebook.common.R rather than the app's own
		// R class.
		progressBar = findViewById(com.facebook.common.R.id.progress_bar);

		mTabLayout = findViewById(R.id.tab_layout);

		// Tints the spinner with the primary color; SRC_IN keeps the drawable's shape and replaces
		// its color.
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

		if (toolbarTitle != null) {
			toolbarTitle.setText(getString(R.string.settings_purchased_maps));
		}

		setSupportActionBar(mToolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
		}

		// The helper is only created here; startSetup runs in onResume after the catalogue has
		// arrived.
		helper = new IabHelper(this, Constants.LICENSE_KEY);
		helper.enableDebugLogging(false);

		// Close buttons and dimmed backgrounds only hide their overlay; no item or button state is
		// reset.
		detailsClose.setOnClickListener(view ->  detailsMap.setVisibility(View.GONE));
		detailsClosePack.setOnClickListener(view ->  detailsPack.setVisibility(View.GONE));
		detailsBackground.setOnClickListener(view ->  detailsMap.setVisibility(View.GONE));
		detailsBackgroundPack.setOnClickListener(view ->  detailsPack.setVisibility(View.GONE));

        TabLayout.Tab packTab = mTabLayout.newTab();
        TabLayout.Tab mapTab = mTabLayout.newTab();

        packTab.setText(R.string.purchase_pack_title);
        mapTab.setText(R.string.mapdisplayoptions_maps);

        // Tabs are added unselected and packs is selected before the listener below is registered,
        // so this selection does not call showPacks; the list stays empty until the inventory
        // arrives.
        mTabLayout.addTab(packTab, 0, false);
        mTabLayout.addTab(mapTab, 1, false);

        mTabLayout.getTabAt(0).select();

        // Switch the list content on tab change
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0){
                    showPacks();
                }
                if (tab.getPosition() == 1) {
                    showMaps();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Reaches into TabLayout's internal views: child 0 is taken as the tab strip, each tab as
        // a LinearLayout whose child 1 is its TextView. The loop is fixed to the two tabs added
        // above, and a different internal structure would throw ClassCastException or
        // NullPointerException.
        LinearLayout tabStrip = ((LinearLayout)mTabLayout.getChildAt(0));
        for(int i = 0; i < 2; i++) {
            LinearLayout tab = (LinearLayout)tabStrip.getChildAt(i);
            // The first tab gets the left-rounded background and the second the right-rounded one,
            // so the pair forms one segmented control.
            if(i == 0) {
                tab.setBackgroundResource(R.drawable.selector_filter_tab_rounded_left_background);
            } else {
                tab.setBackgroundResource(R.drawable.selector_filter_tab_rounded_right_background);
            }

            TextView tabText = (TextView) tab.getChildAt(1);
            tabText.setAllCaps(true);
        }
        mTabLayout.setTabTextColors(ContextCompat.getColorStateList(this, R.color.selector_filter_tab_text));

	}

	/**
	 * Shows packs from the cached catalogue and inventory; before an inventory exists the list is
	 * left untouched. The empty-state text appears only when the pack list has zero entries.
	 */
	private void showPacks() {
	    this.pack = true;
        if (inventory != null)
		    recyclerView.setAdapter(new SubscriptionsAdapter(allPurchases.getPack(), pack, this.inventory));

        if (allPurchases != null)
		    noResult.setVisibility(allPurchases.getPack().size() > 0 ? View.GONE : View.VISIBLE);
	}

    /**
     * Shows map tiles; the empty-state text is always hidden on this tab, even for an empty tile
     * list.
     */
    private void showMaps() {
        this.pack = false;
        if (inventory != null)
            recyclerView.setAdapter(new SubscriptionsAdapter(allPurchases.getTile(), pack, this.inventory));
        noResult.setVisibility(View.GONE);
    }

	/**
	 * Requires setupDone, otherwise only the error dialog appears. Clears the list, hides the map
	 * overlay and shows progress while the store is queried.
	 */
	private void postSubscriptions() {
		if (setupDone) {
			recyclerView.setAdapter(null);
			progressBar.setVisibility(View.VISIBLE);
			detailsMap.setVisibility(View.GONE);

			// Construct the list of store code ids
			// used to query the Google Play inventory
			List<String> store_codes_id = new ArrayList<>();

			// Pack codes come first, then tile codes; nothing is deduplicated.
			for (final UserPurchaseItem item : allPurchases.getPack()) {
				for (UserPurchaseProductItem product : item.getProducts()) {
					store_codes_id.add(product.getStoreCodeId());
				}
			}

            for (final UserPurchaseItem item : allPurchases.getTile()) {
                for (UserPurchaseProductItem product : item.getProducts()) {
                    store_codes_id.add(product.getStoreCodeId());
                }
            }

			if (getApplicationContext() != null) {
                // Asks for SKU details as well as ownership (true) for every collected code; the
                // callback stores the inventory before anything is built from it.
                helper.queryInventoryAsync(true, store_codes_id, (result, inv) -> {
                    if (result.isSuccess()) {
                        inventory = inv;

                        // Owned store purchases for the listed products, gathered in the same
                        // pack-then-tile order.
                        List<Purchase> purchases = new ArrayList<>();

                        // Check non subscribed product
                        for (final UserPurchaseItem item : allPurchases.getPack()) {
                            for (UserPurchaseProductItem product : item.getProducts()) {
                                Purchase purchase = inv.getPurchase(product.getStoreCodeId());
                                if (purchase != null)
                                    purchases.add(purchase);
                            }
                        }
                        for (final UserPurchaseItem item : allPurchases.getTile()) {
                            for (UserPurchaseProductItem product : item.getProducts()) {
                                Purchase purchase = inv.getPurchase(product.getStoreCodeId());
                                if (purchase != null)
                                    purchases.add(purchase);
                            }
                        }

                        // Owned purchases go to the bus, whose OnSuccess or OnFailed reply redraws
                        // the list or ends loading, so the progress bar stays visible until then.
                        // With none owned, the current tab is drawn directly here.
                        if (purchases.size() > 0) {
                            BusProvider.bus().post(new SubscriptionsAddEvent(helper, inventory, purchases, false));
                        } else {
                            if (pack) {
                                recyclerView.setAdapter(new SubscriptionsAdapter(allPurchases.getPack(), pack, this.inventory));
                                noResult.setVisibility(allPurchases.getPack().size() > 0 ? View.GONE : View.VISIBLE);
                            } else {
                                recyclerView.setAdapter(new SubscriptionsAdapter(allPurchases.getTile(), pack, this.inventory));
                                noResult.setVisibility(View.GONE);
                            }

                            progressBar.setVisibility(View.GONE);
                        }
                    } else
                        showError();
                });
			}
		} else
			showError();
	}

	/**
	 * Shows the generic error dialog and hides the progress bar; each call opens a new dialog, so
	 * repeated errors stack.
	 */
	private void showError() {
		new MaterialDialog.Builder(this)
				.title(R.string.global_error_title)
				.content(R.string.global_error_message)
				.positiveText(R.string.global_ok)
				.show();
		progressBar.setVisibility(View.GONE);
	}


	/**
	 * Runs when the bus reports the owned purchases were sent. Fetches the catalogue again so
	 * server ownership flags are current, then reports failed subscriptions and redraws the
	 * current tab.
	 */
	@Subscribe
	public void onAddSubscriptionSuccess(SubscriptionsAddEvent.OnSuccess event) {
		disposable = ApiClient.getClient(this).getConfigApiInterface().getAllSubscriptions()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(userAllPurchases -> {
                    allPurchases = userAllPurchases;

                    // The reply is cast to AddSubscriptionsResult; a null result or null list
                    // skips the per-subscription check.
                    AddSubscriptionsResult addSubscriptionsResult = (AddSubscriptionsResult) event.getResponse();
                    List<AddedSubscription> subscriptions = null;

                    if (addSubscriptionsResult != null)
                        subscriptions = addSubscriptionsResult.getAddedSubscriptions();

                    if (subscriptions != null) {
                        // One dialog per failed subscription: two failures open two dialogs.
                        for (AddedSubscription subscription : subscriptions) {
                            if (!subscription.getError().isSuccess()) {
                                showError();
                            }
                        }
                    }

                    // Without an inventory the list is not rebuilt, but the progress bar is still
                    // hidden below; the if (pack) branch belongs to this if.
                    if (inventory != null)
                        if (pack) {
                            recyclerView.setAdapter(new SubscriptionsAdapter(allPurchases.getPack(), pack, inventory));
                            noResult.setVisibility(allPurchases.getPack().size() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            recyclerView.setAdapter(new SubscriptionsAdapter(allPurchases.getTile(), pack, inventory));
                            noResult.setVisibility(View.GONE);
                        }

					progressBar.setVisibility(View.GONE);
					showPostError = false;
				purchaseDone = true;
				}, e -> {
            // A failed fetch shows the error and restores purchaseDone but keeps the previous
            // catalogue.
            showError();
            purchaseDone = true;
        });
	}

    @Subscribe
    public void onAddSubscriptionFailed(SubscriptionsAddEvent.OnFailed event) {
        // Failure reply from the bus: hides progress, shows the error only if showPostError was
        // set, then resets both flags.
        progressBar.setVisibility(View.GONE);
        if (showPostError)
            showError();
        showPostError = false;
        purchaseDone = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After setup each resume re-queries the inventory with the cached catalogue. Before setup
        // the catalogue is fetched first, because postSubscriptions reads it, and only then does
        // billing setup start.
        if (setupDone)
            postSubscriptions();
        else {
            disposable = ApiClient.getClient(this).getConfigApiInterface().getAllSubscriptions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(userAllPurchases -> {
                        allPurchases = userAllPurchases;

                        // On success the page-view hit is sent once per activity instance, since
                        // setupDone then stays true; a failed setup leaves setupDone false so the
                        // next resume retries from the fetch.
                        helper.startSetup(result -> {
                            if (result.isSuccess()) {
                                setupDone = true;

                                ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setScreenName("Liste des achats disponibles");
                                ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setPage("Liste des achats disponibles");
                                ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setTitle("Liste des achats disponibles");
                                ((WelreBexApplication) getApplicationContext()).getDefaultTracker().send(new PageViewBuilder().build());

                                postSubscriptions();
                            } else
                                showError();
                        });
                    }, error -> showError());
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Purchase flows started with request code 10001 return here; the helper consumes the
		// results it recognises, and anything else, or any result after onDestroy nulled the
		// helper, goes to the default handler.
		if (helper == null || !helper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles every menu item alike: with EXTRA_PARENT it closes the activity, otherwise it
		// returns false so default handling applies.
		if (getIntent().getBooleanExtra(EXTRA_PARENT, false)) {
			this.finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposal errors are printed and ignored so destruction continues; nulling helper makes
		// onActivityResult fall back to super.
		try {
			if (helper != null)
				helper.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setupDone = false;
		helper = null;

		// Cancels the request held in disposable so its callbacks do not reach the destroyed
		// activity.
		if (disposable != null)
			disposable.dispose();
	}

	/**
	 * Pager adapter for the map overlay's slideshow: one ImageView page per media path, loaded
	 * with Picasso.
	 */
	private class SlideShowAdapter extends PagerAdapter {

		private List<String> medias;
		private Context context;
		private LayoutInflater layoutInflater;

		SlideShowAdapter(Context context, List<String> medias) {
			this.context = context;
			this.medias = medias;

			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return medias.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Inflated without attaching, then added by hand; the view itself is returned as the
			// page key, which is why isViewFromObject compares by identity.
			ImageView mItemView = (ImageView) layoutInflater.inflate(R.layout.view_purchase_slideshow, container, false);
			// ImagePathFormatter turns the stored media path into one Picasso can load.
			Picasso.with(context).load(ImagePathFormatter.format(context, medias.get(position), false)).into(mItemView);

			container.addView(mItemView);

			return mItemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key object is the page view, so it can be removed directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Row adapter for one tab; list, pack flag and inventory are fixed at construction, so
	 * switching tabs or refreshing creates a new adapter.
	 */
	public class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.ViewHolder> {

		private List<UserPurchaseItem> list;
		private Inventory inventory;
        private boolean pack;

		SubscriptionsAdapter(List<UserPurchaseItem> list, boolean pack, Inventory inventory) {
			this.list = list;
			this.inventory = inventory;
            this.pack = pack;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Packs and map tiles use different row layouts; ViewHolder tells them apart by
			// whether a list_description view exists.
			View v = LayoutInflater.from(parent.getContext()).inflate(pack ? R.layout.view_subscription_pack_row : R.layout.view_subscription_row, parent, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Each bind resets until, monthly, yearly and renew before the product loop, because
			// recycled holders keep the previous row's state.
			final UserPurchaseItem item = list.get(position);
			holder.item = item;
			holder.name.setText(item.getLabel());
            // cover and desc exist only in some row layouts, hence the null checks.
            if (holder.cover != null)
               holder.cover.setText(item.getCover());
			holder.description.setText(item.getDurationDescription());
			// Pack rows show their first thumbnail, so a pack needs at least one; map rows show
			// the logo.
			Picasso.with(getApplicationContext()).load(pack ? (String) item.getThumbnails().get(0) : item.getLogo()).into(holder.thumb);

            if (holder.desc != null)
                holder.desc.setText(item.getDescription());

			final List<UserPurchaseProductItem> products = item.getProducts();

			// Buttons start INVISIBLE, keeping their space; owned non-renewable items turn them
			// GONE, and a priced product turns its button VISIBLE.
			holder.until.setVisibility(View.GONE);
			holder.monthly.setVisibility(View.INVISIBLE);
			holder.yearly.setVisibility(View.INVISIBLE);
			holder.renew.setVisibility(item.isAvailableForRenew() ? View.VISIBLE : View.GONE);

            if (pack) {
                // Only a non-empty long description is bound to the nested list.
                if (holder.listDescription != null && item.getLongDescription().size() > 0) {
                    PackDescriptionAdapter descriptionAdapter = new PackDescriptionAdapter(item.getLongDescription());
                    holder.listDescription.setAdapter(descriptionAdapter);
                }
            }

			for (final UserPurchaseProductItem product : products) {

				// We check if the product is already purchased
				final String productCode = product.getStoreCodeId();
				Timber.d("onBindViewHolder: " + inventory.hasDetails(productCode) + " --- " + product);
				// A product counts as owned when the store inventory holds its purchase or the
				// server marks the item as purchased.
				if (inventory.hasPurchase(productCode) || item.hasPurchase()) {

					if (!item.isAvailableForRenew()) {
						holder.monthly.setVisibility(View.GONE);
						holder.yearly.setVisibility(View.GONE);
					}

					// We check the end at date
					if (item.hasPurchase()) {
						// A server purchase shows either the pack text or the end date. getEndAt
						// is in seconds: 86,400 becomes 86,400,000 ms, formatted as a short locale
						// date into the $date placeholder.
						holder.until.setVisibility(View.VISIBLE);

                        if (item.getIncludedInPack() != null)
                            holder.until.setText(item.getIncludedInPack());
                        else
    						holder.until.setText(getString(R.string.purchase_until).replace("$date", DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(item.getEndAt() * 1000L))));
					}
				}

				// Skips the button for a server-purchased item when the store has no details for
				// the code or the item cannot be renewed; store-only ownership still shows the
				// button.
				if (item.hasPurchase() && (!inventory.hasDetails(productCode) || !item.isAvailableForRenew()))
					continue;

				// We check if the product is monthly or yearly
				final boolean isMonthly = productCode.indexOf("month") > 0;

				final WelreBexButton button = isMonthly ? holder.monthly : holder.yearly;

				button.setVisibility(View.VISIBLE);
                // Placeholders written $1/$2 in the resource become %1/%2 for String.format, so
                // "$2$s" turns into "%2$s"; argument 1 is the literal "1", argument 2 the store
                // price, and the result is parsed as HTML.
                button.setText(HtmlCompat.fromHtml(String.format(getString(isMonthly ? R.string.purchase_monthly : R.string.purchase_yearly).replace("$1", "%1").replace("$2", "%2"), "1", inventory.getSkuDetails(productCode).getPrice()),
						HtmlCompat.FROM_HTML_MODE_COMPACT));
				button.setOnClickListener(view -> {

					// Purchasing needs a signed-in user; otherwise the sign-in dialog opens and no
					// flow starts.
					if (!UserUtils.getInstance(getApplicationContext()).isConnected()) {
						showSignDialog();
					} else {
						// We disable both buttons until the purchase is finished
						holder.monthly.setEnabled(false);
						holder.yearly.setEnabled(false);
						purchaseDone = false;

						// Track the purchase start and launch the purchase flow
						((WelreBexApplication) getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Nouvel achat début" +
                                "é").setLabel(productCode).build());
						// The flow's result comes back through onActivityResult into the helper,
						// which then calls handlePurchaseFinished with this row's holder.
						helper.launchPurchaseFlow(PurchaseMapActivity.this, productCode, 10001, (result, purchase) -> handlePurchaseFinished(holder, result, purchase));
					}
				});
			}
		}

        /**
         * Success only logs here and the buttons stay disabled. Failure or a null purchase
         * re-enables the row's and the overlay's buttons, restores purchaseDone and sends a
         * tracking event: response -1005 under one category, any other response under another,
         * each labelled with the result message.
         */
        private void handlePurchaseFinished(ViewHolder holder, IabResult result, Purchase purchase) {
            if (purchase != null && result.isSuccess()) {
                Timber.d("handlePurchaseFinished: ");
            } else {
                if (holder != null) {
                    holder.monthly.setEnabled(true);
                    holder.yearly.setEnabled(true);
                }

                detailsMonthly.setEnabled(true);
                detailsYearly.setEnabled(true);
                purchaseDone = true;
                // handle error
                if (result.getResponse() == -1005) {
                    ((WelreBexApplication) getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Nouvel " +
                            "achat abandonné ").setLabel(result.getMessage()).build());
                } else {
                    ((WelreBexApplication) getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Nouvel " +
                            "achat en erreur").setLabel(result.getMessage()).build());
                }
            }

            Timber.d("onIabPurchaseFinished: %s", result.getMessage());
        }

        @Override
		public int getItemCount() {
			// A null list yields zero rows.
			return this.list != null ? this.list.size() : 0;
		}

        /**
         * Nested row for one long-description line of a pack, prefixed with a grey check icon.
         */
        public class PackDescriptionViewHolder extends RecyclerView.ViewHolder {
            public TextView text;

            public PackDescriptionViewHolder(View itemView) {
                super(itemView);

                this.text = itemView.findViewById(R.id.text);

                // mutate() gives this holder its own drawable state, so the grey filter does not
                // change other users of the same resource.
                Drawable checkDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.icon_routes_filters_check).mutate();
                checkDrawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.SRC_IN);
                text.setCompoundDrawablesWithIntrinsicBounds(checkDrawable, null, null, null);
            }
        }

        /**
         * Feeds a pack row's nested RecyclerView, one row per long-description string.
         */
        public class PackDescriptionAdapter extends RecyclerView.Adapter<PackDescriptionViewHolder> {

            private List<String> descriptions;

            public PackDescriptionAdapter(List<String> descriptions) {
                this.descriptions = descriptions;
            }

            @Override
            public PackDescriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_subscription_pack_description_row, parent, false);
                return new PackDescriptionViewHolder(v);
            }

            @Override
            public void onBindViewHolder(PackDescriptionViewHolder holder, int position) {
                holder.text.setText(this.descriptions.get(position));
            }

            @Override
            public int getItemCount() {
                return this.descriptions.size();
            }
        }

		/**
		 * Holds one row's views; fields missing from the inflated layout stay null. The click
		 * listener chosen below depends on the layout: no list_description means a map row.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView name;
            public TextView cover;
			public TextView description;
			public TextView until;
			public TextView renew;
            public TextView desc;
			public WelreBexButton monthly;
			public WelreBexButton yearly;
			public ImageView thumb;
			/**
			 * Set in onBindViewHolder; click listeners read it at click time, so they use the
			 * row's latest bound item.
			 */
			public UserPurchaseItem item;
            public RecyclerView listDescription;

			public ViewHolder(View v) {
				super(v);
				name = v.findViewById(R.id.title);
                cover = v.findViewById(R.id.cover);
                desc = v.findViewById(R.id.desc);
				description = v.findViewById(R.id.description);
				until = v.findViewById(R.id.until);
				renew = v.findViewById(R.id.renew);
				monthly = v.findViewById(R.id.monthly_button);
				yearly = v.findViewById(R.id.yearly_button);
				thumb = v.findViewById(R.id.thumb);

                listDescription = v.findViewById(R.id.list_description);
                // Vertical, non-reversed layout for the nested description list.
                if (listDescription != null) {
                    listDescription.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.VERTICAL, false));
                }

                if (listDescription == null) {

                    // Map-row click: fills the reused map overlay from the bound item and the
                    // shared inventory, then shows it.
                    v.setOnClickListener(view -> {

                        detailsItem = item;

                        // Label and cover are joined as HTML, with the cover inside <small>.
                        detailsTitle.setText(HtmlCompat.fromHtml(item.getLabel() + " <small>" + item.getCover() + "</small>", HtmlCompat.FROM_HTML_MODE_COMPACT));

                        detailsPageIndicator.setVisibility(View.GONE);

                        // The slideshow appears only with thumbnails; the page indicator only with
                        // two or more.
                        if (item.getThumbnails() != null && item.getThumbnails().size() > 0) {
                            detailsViewPager.setVisibility(View.VISIBLE);
                            detailsPageIndicator.setVisibility(item.getThumbnails().size() > 1 ? View.VISIBLE : View.GONE);
                            detailsViewPager.setAdapter(new SlideShowAdapter(v.getContext(), item.getThumbnails()));
                            detailsPageIndicator.setViewPager(detailsViewPager);
                        } else
                            detailsViewPager.setVisibility(View.GONE);

                        detailsDurationDescription.setText(item.getDurationDescription());
                        detailsDescription.setText(item.getDescription());
                        Picasso.with(getApplicationContext()).load(item.getLogo()).into(detailsThumb);

                        final List<UserPurchaseProductItem> products = item.getProducts();

                        // Overlay views are shared by all items, so they are reset before each
                        // fill.
                        detailsUntil.setVisibility(View.GONE);
                        detailsMonthly.setVisibility(View.INVISIBLE);
                        detailsYearly.setVisibility(View.INVISIBLE);
                        detailsRenew.setVisibility(item.isAvailableForRenew() ? View.VISIBLE : View.GONE);

                        for (final UserPurchaseProductItem product : products) {

                            // We check if the product is already purchased
                            final String productCode = product.getStoreCodeId();
                            Timber.d("onBindViewHolder: " + inventory.hasDetails(productCode) + " --- " + product);
                            if (inventory.hasPurchase(productCode) || item.hasPurchase()) {

                                if (!item.isAvailableForRenew()) {
                                    detailsMonthly.setVisibility(View.GONE);
                                    detailsYearly.setVisibility(View.GONE);
                                }

                                // We check the end at date
                                if (item.hasPurchase()) {
                                    detailsUntil.setVisibility(View.VISIBLE);

                                    if (item.getIncludedInPack() != null)
                                        detailsUntil.setText(item.getIncludedInPack());
                                    else
                                        detailsUntil.setText(getString(R.string.purchase_until).replace("$date", DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(item.getEndAt() * 1000L))));
                                }
                            }

                            // Shows a button when neither the store nor the server reports the
                            // product owned, or when the store has its details and the item is
                            // renewable; && binds tighter than ||.
                            if (!inventory.hasPurchase(productCode) && !item.hasPurchase()
                                    || inventory.hasDetails(productCode) && item.isAvailableForRenew()) {
                                // We check if the product is monthly or yearly
                                final boolean isMonthly = productCode.indexOf("month") > 0;

                                final WelreBexButton button = isMonthly ? detailsMonthly : detailsYearly;

                                button.setVisibility(View.VISIBLE);
                                button.setText(HtmlCompat.fromHtml(String.format(getString(isMonthly ? R.string.purchase_monthly : R.string.purchase_yearly).replace("$1", "%1")
                                        .replace("$2", "%2"), "1", inventory.getSkuDetails(productCode)
                                        .getPrice()), HtmlCompat.FROM_HTML_MODE_COMPACT));
                                button.setOnClickListener(buttonView -> {
                                    if (!UserUtils.getInstance(getApplicationContext()).isConnected()) {
                                        showSignDialog();
                                    } else {
                                        // We disable both buttons until the purchase is finished
                                        detailsMonthly.setEnabled(false);
                                        detailsYearly.setEnabled(false);
                                        purchaseDone = false;
                                        // Track the purchase start and launch the purchase flow

                                        ((WelreBexApplication) getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory(
                                                "Nouvel achat début" +
                                                        "é").setLabel(productCode).build());
                                        // Passes this holder so a failed flow also re-enables the
                                        // row's buttons.
                                        helper.launchPurchaseFlow(PurchaseMapActivity.this, productCode, 10001, (result, purchase) -> handlePurchaseFinished(ViewHolder.this, result, purchase));
                                    }
                                });
                            }
                        }

                        detailsMap.setVisibility(View.VISIBLE);
                    });
                } else {
                    // Pack-row click: shows the pack overlay with label, description, first
                    // thumbnail and an HTML outline built from the app descriptions.
                    v.setOnClickListener(view -> {

                        detailsPack.setVisibility(View.VISIBLE);

                        detailsNamePack.setText(item.getLabel());
                        detailsSubtitlePack.setText(item.getDescription());

                        if (item.getThumbnails() != null && item.getThumbnails().size() > 0) {
                            // Without thumbnails the image view keeps what it showed for the
                            // previous pack.
                            Picasso.with(getApplicationContext()).load((String) item.getThumbnails().get(0)).into(detailsImagePack);
                        }

                        // Three levels become HTML: bold dark titles, indented check-marked
                        // subtitles and further-indented dash lines. A title A holding B, which
                        // holds C, gives A, then a check and B, then "- C", then a blank line.
                        StringBuilder content = new StringBuilder();

                        List<AppDescription> descriptions = item.getAppDescription();

                        Drawable checkDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_pack_check).mutate();
                        checkDrawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.SRC_IN);
                        // Bounds are set to the intrinsic size because an HTML image getter's
                        // drawable is drawn at its bounds.
                        checkDrawable.setBounds(0, 0, checkDrawable.getIntrinsicWidth(), checkDrawable.getIntrinsicHeight());

                        for (AppDescription description : descriptions) {
                            content.append("<b><font color='#333333'>")
                                    .append(description.getTitle())
                                    .append("</font></b><br/>");

                            for (AppDescription left : description.getContent()) {
                                content.append("&nbsp;&nbsp;&nbsp;<img src='check'/>&nbsp;<b>")
                                        .append(left.getTitle())
                                        .append("</b><br/>");

                                for (AppDescription child : left.getContent()) {
                                    content.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;- ")
                                            .append(child.getTitle())
                                            .append("<br/>");
                                }
                            }

                            content.append("<br/>");
                        }

                        // The image getter returns the same check drawable for every img tag,
                        // whatever its src; no tag handler is given.
                        Spanned description = HtmlCompat.fromHtml(content.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT, source -> checkDrawable, null);

                        detailsDescriptionPack.setText(description);
                    });
                }
			}
		}
	}

	/**
	 * Sign-in prompt: both the connect and the sign-up choices open MainActivity with
	 * extra_no_parent set; cancel leaves the intent null and opens nothing.
	 */
	private void showSignDialog() {

		new MaterialDialog.Builder(this)
				.title(R.string.global_need_connect_purchase)
				.positiveText(R.string.global_connect)
				.neutralText(R.string.global_cancel)
				.negativeText(R.string.signing_up)
				.onAny((dialog, action) -> {

					Intent intent = null;

					switch(action) {
						case POSITIVE:
							intent = new Intent(PurchaseMapActivity.this, com.welrebex.android.ui.main.MainActivity.class);
							break;
						case NEGATIVE:
							intent = new Intent(PurchaseMapActivity.this, com.welrebex.android.ui.main.MainActivity.class);
							break;
					}

					if(intent != null) {
						intent.putExtra("extra_no_parent", true);
						startActivity(intent);
					}
				})
				.show();
	}


}

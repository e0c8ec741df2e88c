/*
 * View model for onboarding that offers a fixed list of five pager pages and lets the user switch
 * the server before refreshing remote configuration. selectServer stores the chosen server name
 * and refreshes the config. If the refresh fails, it restores the old name. It posts each async
 * state to the LiveData that getViewState exposes. getSelectedServerIndex reads the stored
 * selection back and maps it to a position in the injected server array.
 */
package com.welrebex.android.ui.main.authentication.onBoarding;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welrebex.android.data.model.Server;
import com.welrebex.android.data.repository.ConfigRepository;

import java.util.List;

import dagger.hilt.android.lifecycle.HiltViewModel;
import io.reactivex.rxjava3.kotlin.DisposableKt;
import javax.inject.Inject;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.resources.AppDrawables;
import app.resources.AppStrings;

import app.loadstate.AsyncState;
import app.loadstate.AsyncStateKt;

import app.notifications.PreferencesHelper;

import base.BaseViewModel;

@HiltViewModel
public final class OnBoardingViewModel extends BaseViewModel {
    
    private final ConfigRepository configRepository;
    private final PreferencesHelper sharedPreferencesHelper;
    private final Server[] serverList;
    /**
     * Same object as mutableSelectedIndex. It holds the PagerItem list that getPages returns.
     */
    private final MutableLiveData selectedIndexLiveData;
    /**
     * Read-only view of mutablePagerItems, which receives AsyncState values from selectServer.
     */
    private final LiveData pagerItemsLiveData;
    private final MutableLiveData mutableSelectedIndex;
    private final List pagerItems;
    private final MutableLiveData mutablePagerItems;
    
    
    public final LiveData<AsyncState> getViewState() {
        return pagerItemsLiveData;
    }
    
    
    public final MutableLiveData<List<PagerItem>> getPages() {
        return selectedIndexLiveData;
    }
    
    
    public final int getSelectedServerIndex() {
        Server currentServer = sharedPreferencesHelper.findSelectedServer();
        // indexOf yields -1 when the stored server is not in the array, and max clamps that to 0.
        // An unmatched server therefore reports the first position.
        return Math.max(ArraysKt.indexOf(serverList, currentServer), 0);
    }
    
    
    public final Server[] getServers() {
        return serverList;
    }
    
    public final void selectServer(int index) {
        // 暂存之前选择的服务器
        String previousServerName = (String) sharedPreferencesHelper.getServerName().get();
        
        // 选择服务器
        Server server = (Server) CollectionsKt.getOrNull(ArraysKt.asList(serverList), index);
        if (server != null) {
            sharedPreferencesHelper.getServerName().set(server.getName());
        }
        // 刷新失败时恢复之前的服务器
        Single observable = configRepository.refreshFromRemote()
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) {
                    Intrinsics.checkNotNullParameter(error, "it");
                    sharedPreferencesHelper.getServerName().set(previousServerName);
                }
            });
        // asAsyncState wraps the refresh so its outcome arrives as AsyncState values. postValue is
        // used because it may be called from any thread.
        Disposable disposable = AsyncStateKt.asAsyncState(observable)
            .subscribe(new Consumer<AsyncState>() {
                @Override
                public void accept(AsyncState state) {
                    Intrinsics.checkNotNullParameter(state, "it");
                    // Each result state of the refresh is posted to mutablePagerItems, the
                    // LiveData that getViewState returns.
                    mutablePagerItems.postValue(state);
                }
            });
        // Adding the subscription to the base class's disposable container keeps it with this view
        // model's other subscriptions.
        DisposableKt.addTo(disposable, getDisposables());
    }
    
    @Inject
    public OnBoardingViewModel(ConfigRepository configRepo, PreferencesHelper sharedPreferencesHelper, Server[] servers) {
        super();
        Intrinsics.checkNotNullParameter(configRepo, "configRepository");
        Intrinsics.checkNotNullParameter(sharedPreferencesHelper, "sharedPreferencesHelper");
        Intrinsics.checkNotNullParameter(servers, "serverList");
        this.configRepository = configRepo;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.serverList = servers;
        // Items 0 to 3 pass mask 16, which zeroes logo. Item 4 passes 14 (2|4|8), which zeroes
        // title, subtitle and icon but keeps its logo drawable.
        PagerItem[] items = new PagerItem[5];
        items[0] = new PagerItem(AppDrawables.onboarding_image_1, AppStrings.onboarding_title_1, AppStrings.onboarding_subtitle_1, AppDrawables.onboarding_icon_1, 0, 16, null);
        items[1] = new PagerItem(AppDrawables.onboarding_image_2, AppStrings.onboarding_title_2, AppStrings.onboarding_subtitle_2, AppDrawables.onboarding_icon_2, 0, 16, null);
        items[2] = new PagerItem(AppDrawables.onboarding_image_3, AppStrings.onboarding_title_3, AppStrings.onboarding_subtitle_3, AppDrawables.onboarding_icon_3, 0, 16, null);
        items[3] = new PagerItem(AppDrawables.onboarding_image_4, AppStrings.onboarding_title_4, AppStrings.onboarding_subtitle_4, AppDrawables.onboarding_icon_4, 0, 16, null);
        items[4] = new PagerItem(AppDrawables.onboarding_image_5, 0, 0, 0, AppDrawables.onboarding_logo, 14, null);
        this.pagerItems = CollectionsKt.listOf(items);
        this.mutablePagerItems = new MutableLiveData();
        this.pagerItemsLiveData = this.mutablePagerItems;
        MutableLiveData liveData = new MutableLiveData();
        // setValue stores the list at once, so observers of getPages receive it as soon as they
        // subscribe.
        liveData.setValue(this.pagerItems);
        this.mutableSelectedIndex = liveData;
        this.selectedIndexLiveData = this.mutableSelectedIndex;
    }
    
    
    
    /**
     * Immutable set of resource ids for one onboarding page, with value equality over all five
     * ids. A 0 is the default for an omitted title, subtitle, icon or logo.
     */
    public static final class PagerItem {
        private final int image;
        private final int title;
        private final int subtitle;
        private final int icon;
        private final int logo;
        
        public PagerItem(int image, int title, int subtitle, int icon, int logo) {
            this.image = image;
            this.title = title;
            this.subtitle = subtitle;
            this.icon = icon;
            this.logo = logo;
        }
        
        /**
         * Mask bits 2, 4, 8 and 16 replace title, subtitle, icon and logo with 0; image has no
         * default. For example, mask 6 keeps image, icon and logo but zeroes title and subtitle.
         */
        public PagerItem(int image, int title, int subtitle, int icon, int logo, int mask, DefaultConstructorMarker marker) {
            this(image, (mask & 2) != 0 ? 0 : title, (mask & 4) != 0 ? 0 : subtitle, (mask & 8) != 0 ? 0 : icon, (mask & 16) != 0 ? 0 : logo);
        }
        
        public final int getTitle() {
            return title;
        }
        
        public final int getSubtitle() {
            return subtitle;
        }
        
        public final int getIcon() {
            return icon;
        }
        
        public final int getLogo() {
            return logo;
        }
        
        public final int getImage() {
            return image;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PagerItem)) {
                return false;
            }
            PagerItem o = (PagerItem) obj;
            if (image != o.image) {
                return false;
            }
            if (title != o.title) {
                return false;
            }
            if (subtitle != o.subtitle) {
                return false;
            }
            if (icon != o.icon) {
                return false;
            }
            if (logo != o.logo) {
                return false;
            }
            return true;
        }
        
        @Override
        public int hashCode() {
            // Computes (((image*31 + title)*31 + subtitle)*31 + icon)*31 + logo with wrapping int
            // arithmetic. Image 1 with all else 0 gives 31^4 = 923521. Equal items always hash
            // alike, since equals compares the same fields.
            int imageValue = image;
            int hash1 = 31 * imageValue;
            int titleValue = title;
            int hash2 = (hash1 + titleValue) * 31;
            int subtitleValue = subtitle;
            int hash3 = (hash2 + subtitleValue) * 31;
            int iconValue = icon;
            int hash4 = (hash3 + iconValue) * 31;
            int logoValue = logo;
            return (hash4 + logoValue);
        }
        
        @Override
        public String toString() {
            return "PagerItem(image=" + image + ", title=" + title + ", subtitle=" + subtitle + ", icon=" + icon + ", logo=" + logo + ")";
        }
    }
}

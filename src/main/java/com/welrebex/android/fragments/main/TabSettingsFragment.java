package com.welrebex.android.fragments.main;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.minibugdev.drawablebadge.DrawableBadge;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.models.user.Notification;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class TabSettingsFragment extends PreferenceFragmentCompat {

    private Disposable mDisposable;
    private ApiClient mApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.more);
        mApiClient = ApiClient.getClient(this.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceScreen notifyPref = (PreferenceScreen) findPreference("notifications");
        Timber.d("onCreate: " + notifyPref);
        mDisposable = mApiClient.getRxApiInterface().getUserNotification()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    int numNew = 0;
                    for (Notification notif :
                            response.getNotifications()) {
                        if (notif.getType() != null && notif.getReadAt() == null) {
                            numNew++;
                        }
                    }
                    if (numNew > 0) {
                        Drawable badge = new DrawableBadge.Builder(getContext())
                                .drawableResId(R.drawable.icon_settings_notif)
                                .badgeColor(android.R.color.white)
                                .badgeSize(R.dimen.badge_size)
                                .showBorder(true)
                                .badgeBorderColor(R.color.colorPrimary)
                                .badgeBorderSize(R.dimen.badge_border_size)
                                .badgeGravity(Gravity.END | Gravity.TOP)
                                .textColor(R.color.colorPrimary)
                                .maximumCounter(9)
                                .build()
                                .get(numNew);
                        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.icon_settings_notif);
                        LayerDrawable notifIcon = new LayerDrawable(new Drawable[]{icon, badge});
                        notifIcon.setLayerInset(0, 0, 0, 0, 0);
                        notifIcon.setLayerInset(1, icon.getIntrinsicWidth() - badge.getIntrinsicWidth(), 0, 0,
                                icon.getIntrinsicHeight() - badge.getIntrinsicHeight());
                        notifyPref.setIcon(notifIcon);
                    } else {
                        notifyPref.setIcon(R.drawable.icon_settings_notif);
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Timber.d("onCreatePreferences: ");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setDivider(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.shape_divider));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d(getActivity().toString());
    }
}

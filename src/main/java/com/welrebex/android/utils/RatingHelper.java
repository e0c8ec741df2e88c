/*
 * Decides when to ask the user to rate the app and shows that prompt, keeping all of its state in
 * the default shared preferences. addHistoric counts traces whose rounded duration reaches the
 * configured threshold and records when the first of them was counted. setHistoric raises the
 * stored count, or seeds it from its argument when no count is stored. mayShowRating combines the
 * remote rating config, the network state and these stored values. showDialog checks
 * mayShowRating, bumps a prompt counter and shows a three-button dialog, and each button ends with
 * reset, so the trace history has to build up again before the next prompt.
 */
package com.welrebex.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;
import com.welrebex.android.api.models.config.AppRating;
import com.welrebex.android.api.models.config.AppSupport;
import com.welrebex.android.api.models.user.UserTrace;

/**
 * Rating helper
 */
public class RatingHelper {

    public static void addHistoric(Context context, UserTrace trace){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A trace counts only when the rounded duration reaches the threshold: against a threshold
        // of 60, 59.5 rounds to 60 and counts, while 59.4 rounds to 59 and does not.
        if (Math.round(trace.getDuration()) >= ConfigUtils.getInstance(context).getConfig().getAppRating().getHistoricDurationInSecond()){
            int historicCount = sharedPreferences.getInt("pref_rating_historic_count", 0);

            // The time is written only while the count is still 0, so it marks the start of the
            // current history window; reset removes both keys, and the next counted trace opens a
            // new window.
            if (historicCount == 0) sharedPreferences.edit().putLong("pref_rating_first_historic_time", System.currentTimeMillis()).apply();
            sharedPreferences.edit().putInt("pref_rating_historic_count", ++historicCount).apply();
        }
    }

    public static void setHistoric(Context context, int count) {
        if (context == null){
            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The -1 default tells a missing key apart from a stored 0. A stored count wins over the
        // argument: stored 4 with count 10 saves 5, while no stored value with count 10 saves 11.
        int currentCount = sharedPreferences.getInt("pref_rating_historic_count", -1);
        if (currentCount != -1) {
            count = currentCount;
        }
        sharedPreferences.edit().putInt("pref_rating_historic_count", ++count).apply();
    }

    public static boolean showDialog(final Context context){
        if (mayShowRating(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The counter is raised before the dialog is built, so the first prompt sees 1. From
            // the third prompt on, the neutral button becomes "never again".
            final int count = sharedPreferences.getInt("pref_rating_count", 0) + 1;
            sharedPreferences.edit().putInt("pref_rating_count", count).apply();

            new MaterialDialog.Builder(context)
                    .content(R.string.app_rating_query)
                    .positiveText(R.string.app_rating_answer_yes)
                    .negativeText(R.string.app_rating_answer_no)
                    .neutralText(count < 3 ? R.string.app_rating_answer_later : R.string.app_rating_answer_never_again)
                    .onPositive((dialog, which) -> {
                        // Stamping the answer time makes the frequency check in mayShowRating wait
                        // the configured number of days before asking again.
                        sharedPreferences.edit().putLong("pref_rating_last_time", System.currentTimeMillis()).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        reset(context);
                    })
                    .onNegative((dialog, which) -> {
                        sharedPreferences.edit().putLong("pref_rating_last_time", System.currentTimeMillis()).apply();
                        // Opens a send intent addressed to the support email and subject taken
                        // from the remote config, so the user can give feedback instead of rating.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        AppSupport appSupport = ConfigUtils.getInstance(context).getConfig().getAppSupport();
                        intent.setType("plain/text");
                        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{appSupport.getEmail()});
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, appSupport.getSubject());
                        context.startActivity(intent);
                        reset(context);
                    })
                    .onNeutral((dialog, which) -> {
                        // count is the value captured when this dialog was built. Below 3, the
                        // neutral button only resets the history and leaves pref_rating_last_time
                        // alone, so the frequency wait does not apply to the next prompt.
                        if (count >= 3){
                            sharedPreferences.edit().putBoolean("pref_rating_never_again", true).apply();
                        }
                        reset(context);
                    })
                    .show();
            return true;
        }
        return false;
    }

    public static boolean mayShowRating(Context context){
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final AppRating appRating = ConfigUtils.getInstance(context).getConfig().getAppRating();

        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // No active network counts as offline, and then no prompt is shown.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        boolean historicCount = sharedPreferences.getInt("pref_rating_historic_count", 0) >= appRating.getHistoricNb();
        // Periods in days are turned into milliseconds; for example, 7 days gives 7*24*60*60*1000
        // = 604,800,000 ms. A missing first-trace time reads as 0, so the elapsed time is the
        // whole current epoch value and this check passes.
        boolean historicFirst = System.currentTimeMillis() - sharedPreferences.getLong("pref_rating_first_historic_time", 0) > appRating.getHistoricRecordedPeriodInDay() * 24 * 60 * 60 * 1000L;
        // A missing last-answer time also reads as 0, so the frequency check never delays the very
        // first prompt.
        boolean lastTime = System.currentTimeMillis() - sharedPreferences.getLong("pref_rating_last_time", 0) > appRating.getRatingFrequencyInDay() * 24 * 60 * 60 * 1000L;

        boolean neverAgain = sharedPreferences.getBoolean("pref_rating_never_again", false);

        // All six conditions must hold, and a "never again" answer blocks the prompt for good.
        return appRating.isEnable() && isConnected && historicCount && historicFirst && lastTime && !neverAgain;
    }

    /**
     * pref_rating_count, pref_rating_last_time and pref_rating_never_again are kept, so the prompt
     * count keeps growing and the rating frequency counts from the last answer across resets.
     */
    public static void reset(Context context){
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit()
                .remove("pref_rating_historic_count")
                .remove("pref_rating_first_historic_time")
                .apply();
    }
}

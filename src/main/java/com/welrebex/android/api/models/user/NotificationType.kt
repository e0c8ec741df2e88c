/*
 * Maps the server's notification class names to enum constants through Gson's SerializedName, and
 * pairs each type with a drawable resource.
 */
package com.welrebex.android.api.models.user

import com.google.gson.annotations.SerializedName
import com.welrebex.android.R

/**
 * id holds the same string as the constant's SerializedName value; CONTEST and TRIAL_PERIOD share
 * one drawable.
 */
enum class NotificationType(val id:String, val drawableRes:Int) {
    /**
     * Each doubled backslash in these Kotlin literals is a single backslash at runtime, so the
     * matched JSON value has single backslashes between its segments.
     */
    @SerializedName("App\\Notifications\\SurveyNotification")                   SURVEY("App\\Notifications\\SurveyNotification", R.drawable.ic_notif_chartbar),
    @SerializedName("App\\Notifications\\ContestNotification")                  CONTEST("App\\Notifications\\ContestNotification", R.drawable.ic_notif_gift),
    @SerializedName("App\\Notifications\\MaintenanceNotification")              MAINTENANCE("App\\Notifications\\MaintenanceNotification", R.drawable.ic_notif_wrench),
    @SerializedName("App\\Notifications\\NewsNotification")                     NEWS("App\\Notifications\\NewsNotification", R.drawable.ic_notif_newspaper),
    @SerializedName("App\\Notifications\\SubscriptionWillExpireNotification")   SUBSCRIPTION("App\\Notifications\\SubscriptionWillExpireNotification", R.drawable.ic_notif_calendar),
    @SerializedName("App\\Notifications\\TrialPeriodAvailableNotification")     TRIAL_PERIOD("App\\Notifications\\TrialPeriodAvailableNotification", R.drawable.ic_notif_gift)
}

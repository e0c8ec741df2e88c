/*
 * Wraps the ShareTarget list Gson reads from the JSON key applications, which stays null when
 * absent.
 */
package com.welrebex.android.api.models.config;

import java.util.List;

public class ShareTargetResult {

    private List<ShareTarget> applications;

    public List<ShareTarget> getApplications() {
        return applications;
    }

    public void setApplications(List<ShareTarget> applications) {
        this.applications = applications;
    }
}

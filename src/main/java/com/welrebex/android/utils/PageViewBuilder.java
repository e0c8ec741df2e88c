package com.welrebex.android.utils;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Analytics hit builder preset to the page view hit type.
 */
public class PageViewBuilder extends HitBuilders.HitBuilder<PageViewBuilder>{

    public PageViewBuilder() {
        super();
        // "&t" is the hit type parameter
        set("&t", "pageview");
    }
}

/*
 * Merges the two thumbnail results that ShareSocialViewModel zips together into one Media: the
 * small URL goes in the first URL slot and the full-size URL in the second. The mapper is
 * stateless, so its one shared INSTANCE serves every call.
 */
package com.welrebex.android.ui.main.routeDetails;

import io.reactivex.rxjava3.functions.BiFunction;
import androidx.annotation.NonNull;

import com.welrebex.android.data.model.Media;
import com.welrebex.android.data.model.RouteThumbnail;

final class ThumbnailMediaMapper implements BiFunction<RouteThumbnail, RouteThumbnail, Media> {

    public static final ThumbnailMediaMapper INSTANCE = new ThumbnailMediaMapper();

    @Override
    public Media apply(@NonNull RouteThumbnail small, @NonNull RouteThumbnail full) {
        // The id is 0L, and the two fields after the URLs are null; the last argument is 0.
        return new Media(
            0L,
            small.getUrl(),
            full.getUrl(),
            null,
            null,
            0
        );
    }
}

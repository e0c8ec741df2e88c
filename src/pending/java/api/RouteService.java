package api;

import R6.x_2;

import com.welrebex.android.data.model.AddRouteComment;
import com.welrebex.android.data.model.AddRouteReview;
import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Media;
import com.welrebex.android.data.model.Report;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.data.model.RouteFeedback;
import com.welrebex.android.data.model.RouteThumbnail;

public interface RouteService {

    @W8.f_2("routes/{routeId}")
    @PremiumOnly
    x_2<DataResult<Route>> getRoute(@W8.s_2("routeId") long routeId);

    @W8.b_2("routes/{routeId}")
    @PremiumOnly
    R6.b_2 deleteRoute(@W8.s_2("routeId") long routeId);

    @W8.n_2("routes/{routeId}")
    @PremiumOnly
    R6.b_2 updateRoute(@W8.s_2("routeId") long routeId, @W8.a_2 Route route);

    @W8.o_2("routes/{routeId}/reviews")
    @PremiumOnly
    R6.b_2 addReview(@W8.s_2("routeId") long routeId, @W8.a_2 AddRouteReview review);

    @W8.o_2("routes/{routeId}/comments")
    @PremiumOnly
    R6.b_2 addComment(@W8.s_2("routeId") long routeId, @W8.a_2 AddRouteComment comment);

    /**
     * Paging uses page and per_page query values; the result carries meta alongside the list.
     */
    @W8.f_2("routes/{routeId}/comments")
    @PremiumOnly
    x_2<ListDataResultWithMeta<RouteFeedback>> getComments(@W8.s_2("routeId") long routeId, @W8.t_2("page") int page, @W8.t_2("per_page") int perPage);

    /**
     * Unlike every other route call, thumbnail upload is not marked PremiumOnly.
     */
    @W8.o_2("routes/{routeId}/thumbnail")
    x_2<DataResult<RouteThumbnail>> uploadThumbnail(@W8.s_2("routeId") long routeId, @W8.a_2 RouteThumbnail thumbnail);

    @W8.o_2("routes/{routeId}/report")
    @PremiumOnly
    R6.b_2 reportRoute(@W8.s_2("routeId") long routeId, @W8.a_2 Report report);

    /**
     * The file part has no name in its annotation, while title, latitude and longitude are
     * separate named parts built by the caller.
     */
    @W8.l_2
    @W8.o_2("routes/{routeId}/media")
    @PremiumOnly
    x_2<Media> uploadMedia(@W8.s_2("routeId") long routeId, @W8.q_2 o8.y_2.c_2 file,
                           @W8.q_2("title") o8.C_2 title, @W8.q_2("latitude") o8.C_2 latitude, @W8.q_2("longitude") o8.C_2 longitude);

    /**
     * Media is addressed under its route, so both ids are required.
     */
    @W8.b_2("routes/{routeId}/media/{mediaId}")
    @PremiumOnly
    R6.b_2 deleteMedia(@W8.s_2("routeId") long routeId, @W8.s_2("mediaId") long mediaId);

    @W8.o_2("routes/{routeId}/media/{mediaId}/report")
    @PremiumOnly
    R6.b_2 reportMedia(@W8.s_2("routeId") long routeId, @W8.s_2("mediaId") long mediaId, @W8.a_2 Report report);

    /**
     * Unlike the other getters, the GPX export is wrapped in T8.C_2.
     */
    @W8.f_2("routes/{routeId}/export/gpx-track")
    @PremiumOnly
    x_2<T8.C_2<o8.E_2>> getGpxTrack(@W8.s_2("routeId") long routeId);
}

package api;

import R6.x_2;

import W8.l_2;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Media;
import com.welrebex.android.data.model.PostTraceToRoute;
import com.welrebex.android.data.model.RecordingHistoricTrace;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.data.model.RouteId;
import com.welrebex.android.data.model.RouteThumbnail;
import com.welrebex.android.data.remote.RouteStats;
import com.welrebex.android.data.remote.SearchFilters;

import java.util.List;
import java.util.Set;

public interface HistoricTraceApi {
    @W8.o_2("historics")
    @PremiumOnly
    x_2<DataResult<RouteId>> createTrace(@W8.a_2 RecordingHistoricTrace trace);

    /**
     * Activities are a Set here, so duplicates cannot occur, while getTraceStats takes a List that
     * may hold repeats. The dates are plain strings and their format is not checked in this
     * interface.
     */
    @W8.f_2("users/me/historics")
    @PremiumOnly
    x_2<ListDataResultWithMeta<Route>> listTraces(
            @W8.t_2("activities[]") Set<Long> activities,
            @W8.t_2("start_date") String startDate,
            @W8.t_2("end_date") String endDate,
            @W8.t_2("page") int page,
            @W8.t_2("per_page") int perPage
    );

    /**
     * It takes the same filters as listTraces but has no paging parameters.
     */
    @W8.f_2("users/me/historic-stats")
    @PremiumOnly
    x_2<DataResult<RouteStats>> getTraceStats(
            @W8.t_2("activities[]") List<Long> activities,
            @W8.t_2("start_date") String startDate,
            @W8.t_2("end_date") String endDate
    );

    @W8.f_2("users/me/historic-search-filters")
    @PremiumOnly
    x_2<DataResult<SearchFilters>> getSearchFilters();

    /**
     * traceId fills the {traceId} segment. Every trace endpoint below uses this same placeholder
     * name.
     */
    @W8.f_2("historics/{traceId}")
    @PremiumOnly
    x_2<DataResult<Route>> getTrace(@W8.s_2("traceId") long traceId);

    @W8.n_2("historics/{traceId}")
    @PremiumOnly
    R6.b_2 updateTrace(@W8.s_2("traceId") long traceId, @W8.a_2 Route trace);

    @W8.b_2("historics/{traceId}")
    @PremiumOnly
    R6.b_2 deleteTrace(@W8.s_2("traceId") long traceId);

    @W8.o_2("historics/{traceId}/route")
    @PremiumOnly
    R6.b_2 convertTraceToRoute(@W8.s_2("traceId") long traceId, @W8.a_2 PostTraceToRoute body);

    @W8.f_2("historics/{traceId}/export/gpx")
    @PremiumOnly
    x_2<T8.C_2<o8.E_2>> exportGpx(@W8.s_2("traceId") long traceId);

    @W8.b_2("historics/{traceId}/media/{mediaId}")
    @PremiumOnly
    R6.b_2 deleteMedia(@W8.s_2("traceId") long traceId, @W8.s_2("mediaId") long mediaId);

    @W8.o_2("historics/{traceId}/thumbnail")
    @PremiumOnly
    x_2<DataResult<RouteThumbnail>> uploadThumbnail(@W8.s_2("traceId") long traceId, @W8.a_2 RouteThumbnail body);

    /**
     * Each extra field is a separate o8.C_2 part with its own quoted name. The file part carries
     * no name in its annotation.
     */
    @l_2
    @W8.o_2("historics/{traceId}/media")
    @PremiumOnly
    x_2<Media> uploadMedia(
            @W8.s_2("traceId") long traceId,
            @W8.q_2 o8.y_2.c_2 file,
            @W8.q_2("title") o8.C_2 title,
            @W8.q_2("latitude") o8.C_2 latitude,
            @W8.q_2("longitude") o8.C_2 longitude
    );
}

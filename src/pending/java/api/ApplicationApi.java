package api;

import R6.x_2;

import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.remote.RedirectUrlBody;

public interface ApplicationApi {
    /**
     * Only ids come back here, not full application records.
     */
    @W8.f_2("users/me/application-ids")
    @PremiumOnly
    x_2<ListDataResult<Long>> listApplicationIds();

    /**
     * Application endpoints share the {applicationId} placeholder. linkRoute and linkHistoric add
     * a second placeholder for the target id.
     */
    @W8.o_2("users/me/applications/{applicationId}")
    @PremiumOnly
    R6.b_2 updateApplication(@W8.s_2("applicationId") long applicationId, @W8.a_2 RedirectUrlBody redirectUrl);

    @W8.b_2("users/me/applications/{applicationId}")
    @PremiumOnly
    R6.b_2 deleteApplication(@W8.s_2("applicationId") long applicationId);

    @W8.o_2("users/me/applications/{applicationId}/routes/{routeId}")
    @PremiumOnly
    R6.b_2 linkRoute(@W8.s_2("applicationId") long applicationId, @W8.s_2("routeId") long routeId);

    @W8.o_2("users/me/applications/{applicationId}/historics/{traceId}")
    @PremiumOnly
    R6.b_2 linkHistoric(@W8.s_2("applicationId") long applicationId, @W8.s_2("traceId") long traceId);
}

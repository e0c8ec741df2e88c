/*
 * Apache HttpClient ResponseHandler decorator that records response metrics and then hands the
 * response to a wrapped handler. It stamps the completion time, status code and, when the response
 * headers supply them, content length and content type, builds the metrics, and returns whatever
 * the delegate returns.
 */
package app.tracking;

import androidx.annotation.NonNull;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

import com.google.firebase.perf.metrics.NetworkRequestMetricBuilder;
import com.google.firebase.perf.network.NetworkRequestMetricBuilderUtil;

import com.google.firebase.perf.util.Timer;

public class TrackingResponseHandler implements ResponseHandler {

    private final ResponseHandler delegate;

    private final Timer clock;

    private final NetworkRequestMetricBuilder metrics;

    public TrackingResponseHandler(ResponseHandler delegate, Timer clock, NetworkRequestMetricBuilder metrics) {
        this.delegate = delegate;
        this.clock = clock;
        this.metrics = metrics;
    }

    @Override
    public Object handleResponse(@NonNull HttpResponse response) throws IOException {
        // Stamped before the delegate runs, so time spent handling the body there is not part of
        // the recorded duration.
        this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
        this.metrics.setHttpResponseCode(response.getStatusLine().getStatusCode());
        Long totalSize = NetworkRequestMetricBuilderUtil.getApacheHttpMessageContentLength(response);
        // A null length leaves the builder's payload size unchanged rather than recording zero.
        if (totalSize != null) {
            this.metrics.setResponsePayloadBytes(totalSize);
        }
        String format = NetworkRequestMetricBuilderUtil.getApacheHttpResponseContentType(response);
        if (format != null) {
            this.metrics.setResponseContentType(format);
        }
        // The metrics are already built when the delegate runs, so an exception thrown by it does
        // not change what was recorded.
        this.metrics.build();
        return this.delegate.handleResponse(response);
    }
}

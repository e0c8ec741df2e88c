package app.tracking;

import androidx.annotation.NonNull;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

import metrics.RequestMetrics;

import timing.Clock;

/**
 * Wraps a ResponseHandler so that end time, status, size and content type are recorded before the
 * delegate sees the response.
 */
public class TrackingResponseHandler implements ResponseHandler {

    private final ResponseHandler delegate;

    private final Clock clock;

    private final RequestMetrics metrics;

    public TrackingResponseHandler(ResponseHandler delegate, Clock clock, RequestMetrics metrics) {
        this.delegate = delegate;
        this.clock = clock;
        this.metrics = metrics;
    }

    @Override
    public Object handleResponse(@NonNull HttpResponse response) throws IOException {
        // Stamped when the handler is called, before the delegate runs, so the delegate's own work
        // is not in the end time.
        this.metrics.setResponseEndTime(this.clock.now());
        this.metrics.setStatusCode(response.getStatusLine().getStatusCode());
        Long totalSize = HttpMetricsHelper.getContentLength(response);
        // A null from the helper leaves the size and content type unset.
        if (totalSize != null) {
            this.metrics.setResponseSize(totalSize);
        }
        String format = HttpMetricsHelper.getContentType(response);
        if (format != null) {
            this.metrics.setContentType(format);
        }
        // Finished before the delegate runs, so the metrics are finished even if the delegate
        // throws.
        this.metrics.finish();
        return this.delegate.handleResponse(response);
    }
}

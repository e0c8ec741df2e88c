/*
 * Wraps a request body OutputStream so each successful write adds to a running byte count that is
 * pushed to a NetworkRequestMetricBuilder. close sends the total again and stamps the request
 * completion time before closing the wrapped stream. Any IOException from the wrapped stream
 * stamps a response completion time, logs an error on the builder and is rethrown. Nothing here
 * calls build(); finishing the metrics is left to other code that shares the same builder.
 */
package app.tracking;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

import com.google.firebase.perf.metrics.NetworkRequestMetricBuilder;
import com.google.firebase.perf.network.NetworkRequestMetricBuilderUtil;

import com.google.firebase.perf.util.Timer;

public final class TrackingOutputStream extends OutputStream {

    private final Timer clock;

    private final OutputStream stream;

    /**
     * Package-private, so other classes in this package can reach the same builder.
     */
    NetworkRequestMetricBuilder metrics;

    // -1 means nothing has been recorded yet
    long bytesWritten = -1L;

    public TrackingOutputStream(OutputStream stream, NetworkRequestMetricBuilder metrics, Timer clock) {
        this.stream = stream;
        this.metrics = metrics;
        this.clock = clock;
    }

    @Override
    public void close() throws IOException {
        // Still -1 means no write succeeded, and the payload size is then left untouched.
        if (this.bytesWritten != -1L) {
            this.metrics.setRequestPayloadBytes(this.bytesWritten);
        }
        // Stamped before the delegate close, so the request time excludes closing the wrapped
        // stream and is set even when that close fails.
        this.metrics.setTimeToRequestCompletedMicros(this.clock.getDurationMicros());
        try {
            this.stream.close();
        } catch (IOException exception) {
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            // A flush that throws is reported as a request error before being rethrown.
            this.stream.flush();
        } catch (IOException exception) {
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        try {
            this.stream.write(oneByte);
            // The size is updated only after the delegate write returns, so a write that throws
            // adds nothing to the count.
            this.metrics.setRequestPayloadBytes(this.bytesWritten = Math.max(this.bytesWritten, 0L) + 1L);
        } catch (IOException exception) {
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }

    @Override
    public void write(@NonNull byte[] buffer) throws IOException {
        try {
            this.stream.write(buffer);
            // Counts the whole array; a 256-byte buffer on a fresh stream gives max(-1,0)+256 =
            // 256.
            this.metrics.setRequestPayloadBytes(this.bytesWritten = Math.max(this.bytesWritten, 0L) + buffer.length);
        } catch (IOException exception) {
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }

    @Override
    public void write(@NonNull byte[] buffer, int offset, int count) throws IOException {
        try {
            this.stream.write(buffer, offset, count);
            // Counts only count bytes; offset picks where to start and has no effect on the total.
            this.metrics.setRequestPayloadBytes(this.bytesWritten = Math.max(this.bytesWritten, 0L) + count);
        } catch (IOException exception) {
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }
}

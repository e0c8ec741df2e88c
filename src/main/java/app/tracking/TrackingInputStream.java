/*
 * Wraps a response body InputStream so reads, skips and close feed payload size and timing into a
 * Firebase Performance NetworkRequestMetricBuilder, taking every timestamp from one shared Timer.
 * Reads and skips fill startTime when it is unset and add to bytesRead, and a read that hits end
 * of stream builds the metrics. close then sends whatever values are set, closes the wrapped
 * stream and builds again. Every call that can throw IOException first stamps completion time and
 * logs an error on the builder, so failures are recorded and the exception still reaches the
 * caller.
 */
package app.tracking;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import com.google.firebase.perf.metrics.NetworkRequestMetricBuilder;
import com.google.firebase.perf.network.NetworkRequestMetricBuilderUtil;

import com.google.firebase.perf.util.Timer;

/**
 * Wraps a response body stream and reports into the given NetworkRequestMetricBuilder. The first read or skip
 * fixes the start time, and the first end of stream fixes the end time and finishes the metrics.
 * Any IOException from the wrapped stream sets the end time and reports a failure before it is
 * rethrown.
 */
public final class TrackingInputStream extends InputStream {

    /**
     * Source of every timestamp this class records; getDurationMicros is read after each delegate
     * call, so all values share the same origin.
     */
    private final Timer clock;

    /**
     * All data calls are passed straight to this stream; this class keeps no buffer of its own.
     */
    private final InputStream stream;

    /**
     * Receives running updates rather than one final report; build() can be called more than once,
     * at end of stream and again at close.
     */
    private final NetworkRequestMetricBuilder metrics;

    /**
     * Seeded from the builder, not from -1, so a read or skip replaces it only when the builder
     * had reported -1; close sends it back unless it is still -1.
     */
    private long startTime;

    // -1 means no value has been recorded yet
    private long bytesRead = -1L;

    /**
     * Set at most once, by the first end-of-stream read or skip or by close, whichever comes
     * first; the -1 checks keep later events from moving it.
     */
    private long endTime = -1L;

    /**
     * No clock reading happens here; timing begins with the first read or skip, not when the
     * wrapper is created.
     */
    public TrackingInputStream(InputStream stream, NetworkRequestMetricBuilder metrics, Timer clock) {
        this.clock = clock;
        this.stream = stream;
        this.metrics = metrics;
        this.startTime = metrics.getTimeToResponseInitiatedMicros();
    }

    @Override
    public int available() throws IOException {
        // Even a failing available() is reported as a request error with the current completion
        // time.
        try {
            return this.stream.available();
        } catch (IOException exception) {
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }

    @Override
    public void close() throws IOException {
        // The time is taken before the wrapped stream is closed, so the end time does not include
        // how long the delegate takes to close.
        long time = this.clock.getDurationMicros();
        // If an earlier read already saw end of stream, that earlier time is kept.
        if (this.endTime == -1L) {
            this.endTime = time;
        }
        try {
            this.stream.close();
            // Values still at -1 are not sent, so closing before any read leaves the builder's
            // payload size as it was.
            if (this.bytesRead != -1L) {
                this.metrics.setResponsePayloadBytes(this.bytesRead);
            }
            if (this.startTime != -1L) {
                this.metrics.setTimeToResponseInitiatedMicros(this.startTime);
            }
            this.metrics.setTimeToResponseCompletedMicros(this.endTime);
            // When end of stream was already reached this is a second build with the same end
            // time.
            this.metrics.build();
        } catch (IOException exception) {
            // On a failed close the recorded endTime is not used; a fresh clock reading marks the
            // failure.
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }

    @Override
    public void mark(int readlimit) {
        // No metrics change here; bytesRead counts every byte returned, so bytes read again after
        // reset() are added again.
        this.stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return this.stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            int result = this.stream.read();
            // Taken after the delegate returns, so a read that blocks waiting for the first byte
            // moves startTime to when data actually arrived.
            long time = this.clock.getDurationMicros();
            if (this.startTime == -1L) {
                this.startTime = time;
            }
            // -1 means end of stream. Only the first such result sets the end time and finishes
            // the metrics; every byte read goes to the size.
            if (result == -1 && this.endTime == -1L) {
                this.endTime = time;
                this.metrics.setTimeToResponseCompletedMicros(time);
                this.metrics.build();
            } else if (result != -1) {
                // Math.max turns the initial -1 into 0 before adding; the first byte gives
                // max(-1,0)+1 = 1, the second 2, and the running total is sent each time.
                this.metrics.setResponsePayloadBytes(this.bytesRead = Math.max(this.bytesRead, 0L) + 1L);
            }
            return result;
        } catch (IOException exception) {
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }

    @Override
    public void reset() throws IOException {
        try {
            this.stream.reset();
        } catch (IOException exception) {
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            // Skipped bytes are counted as response payload, exactly as if they had been read.
            long result = this.stream.skip(byteCount);
            long time = this.clock.getDurationMicros();
            if (this.startTime == -1L) {
                this.startTime = time;
            }
            // This path stamps completion but does not call build(); that is left to a later read
            // or to close.
            if (result == -1L && this.endTime == -1L) {
                this.endTime = time;
                this.metrics.setTimeToResponseCompletedMicros(time);
            } else {
                // Example: with 10 bytes counted, a skip returning 5 makes bytesRead max(10,0)+5 =
                // 15.
                this.metrics.setResponsePayloadBytes(this.bytesRead = Math.max(this.bytesRead, 0L) + result);
            }
            return result;
        } catch (IOException exception) {
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }

    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
        try {
            // A call with len 0 returns 0, which reaches the else branch and adds nothing.
            int result = this.stream.read(b, off, len);
            long time = this.clock.getDurationMicros();
            if (this.startTime == -1L) {
                this.startTime = time;
            }
            if (result == -1 && this.endTime == -1L) {
                this.endTime = time;
                this.metrics.setTimeToResponseCompletedMicros(time);
                this.metrics.build();
            } else if (result != -1) {
                // Example: first read returns 512, giving max(-1,0)+512 = 512; a later read of 100
                // gives 612.
                this.metrics.setResponsePayloadBytes(this.bytesRead = Math.max(this.bytesRead, 0L) + result);
            }
            return result;
        } catch (IOException exception) {
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }

    @Override
    public int read(@NonNull byte[] b) throws IOException {
        try {
            // Same accounting as the ranged read; the delegate decides how many bytes of b it
            // fills.
            int result = this.stream.read(b);
            long time = this.clock.getDurationMicros();
            if (this.startTime == -1L) {
                this.startTime = time;
            }
            if (result == -1 && this.endTime == -1L) {
                this.endTime = time;
                this.metrics.setTimeToResponseCompletedMicros(time);
                this.metrics.build();
            } else if (result != -1) {
                this.metrics.setResponsePayloadBytes(this.bytesRead = Math.max(this.bytesRead, 0L) + result);
            }
            return result;
        } catch (IOException exception) {
            this.metrics.setTimeToResponseCompletedMicros(this.clock.getDurationMicros());
            NetworkRequestMetricBuilderUtil.logError(this.metrics);
            throw exception;
        }
    }
}

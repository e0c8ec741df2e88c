package app.delivery;

/**
 * Details about a failed delivery attempt.
 */
public final class SendFailure {
    /**
     * Holds the builder defaults: timestamp 0 and REASON_UNKNOWN.
     */
    private static final SendFailure DEFAULT_INSTANCE = new Builder().build();

    private final long timestamp;
    private final Reason reason;

    SendFailure(long timestamp, Reason reason) {
        this.timestamp = timestamp;
        this.reason = reason;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns the timestamp of the failure.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the reason for the send failure.
     */
    public Reason getReason() {
        return reason;
    }


    /**
     * A {@code Reason} describes the cause of a send failure. An unknown reason will have zero
     * underlying value.
     */
    public enum Reason implements com.google.firebase.encoders.proto.ProtoEnum {
        /**
         * getNumber() returns these numbers, so reordering or renumbering constants changes what callers
         * receive.
         */
        REASON_UNKNOWN(0),
        MESSAGE_TOO_OLD(1),
        CACHE_FULL(2),
        PAYLOAD_TOO_BIG(3),
        MAX_RETRIES_REACHED(4),
        INVALID_PAYLOD(5),
        SERVER_ERROR(6);

        private final int value;

        Reason(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    public static final class Builder {
        /**
         * An unset builder yields timestamp 0 and REASON_UNKNOWN.
         */
        private long timestamp = 0;
        private Reason reason = Reason.REASON_UNKNOWN;

        Builder() {}

        public SendFailure build() {
            return new SendFailure(timestamp, reason);
        }

        /**
         * Sets the timestamp of the failure.
         */
        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Sets the reason of the failure.
         */
        public Builder setReason(Reason reason) {
            // The value is stored without a null check and passed unchanged to build().
            this.reason = reason;
            return this;
        }
    }
}

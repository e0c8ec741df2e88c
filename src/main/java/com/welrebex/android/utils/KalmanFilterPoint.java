/*
 * Smooths a stream of readings with a one-dimensional Kalman filter. The first reading becomes the
 * estimate as-is, and each later one moves the estimate toward the reading by a gain recomputed
 * from the error covariance.
 */
package com.welrebex.android.utils;

public final class KalmanFilterPoint {

    private final double DEFAULT_Q = 0.000001d;
    private final double DEFAULT_R = 0.000001d;
    private final double DEFAULT_P = 0.0d;

    private double Q = DEFAULT_Q; // Process Noise
    private double R = DEFAULT_R; // Measurement Noise

    private double P = DEFAULT_P; // Estimation error covariance

    private double K; // Kalman gain

    private boolean isXSet; // if the initial point was set
    private double X; // Value


    public KalmanFilterPoint() {
        isXSet = false;
    }

    public void reset() {
        Q = DEFAULT_Q;
        R = DEFAULT_R;
        P = DEFAULT_P;
        isXSet = false;
    }

    /**
     * With the defaults, the first update gives K = 1e-6/2e-6 = 0.5 and P = 5e-7, and the next
     * gives K = 1.5e-6/2.5e-6 = 0.6.
     */
    private void measurementUpdate() {
        K = (P + Q) / (P + Q + R);
        P = R * (P + Q) / (R + P + Q);
    }

    public double update(final double measurement) {
        if (!isXSet) {
            X = measurement;
            isXSet = true;
        } else {
            measurementUpdate();
            X = X + (measurement - X) * K;
        }
        return X;
    }
}

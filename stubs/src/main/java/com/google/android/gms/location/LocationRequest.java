// Stand-in for Google Play services location: how often and how precisely location updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private float smallestDisplacement;
    private boolean waitForAccurateLocation;

    @Deprecated
    public LocationRequest() {
    }

    public long getInterval() {
        return interval;
    }

    /**
     * A negative interval is kept, where the real request rejects it with
     * IllegalArgumentException.
     */
    @Deprecated
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    @Deprecated
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Any number is kept as the priority; the real request rejects one that is not a known
     * priority constant.
     */
    @Deprecated
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    /**
     * A negative distance is kept, where the real request rejects it with
     * IllegalArgumentException.
     */
    @Deprecated
    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    @Override
    public String toString() {
        return "LocationRequest{priority=" + priority + ", interval=" + interval + ", fastest=" + fastestInterval
                + ", minDistance=" + smallestDisplacement + ", waitForAccurate=" + waitForAccurateLocation + "}";
    }

    public static final class Builder {
        private final long intervalMillis;
        private boolean waitForAccurateLocation;

        public Builder(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public Builder setWaitForAccurateLocation(boolean waitForAccurateLocation) {
            this.waitForAccurateLocation = waitForAccurateLocation;
            return this;
        }

        public LocationRequest build() {
            LocationRequest request = new LocationRequest();
            request.interval = intervalMillis;
            request.fastestInterval = intervalMillis;
            request.waitForAccurateLocation = waitForAccurateLocation;
            return request;
        }
    }
}

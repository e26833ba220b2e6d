// Stand-in for Google Analytics (not served): a tracker that records nothing.
package com.google.android.gms.analytics;

public class Tracker {
    Tracker() {
    }
}

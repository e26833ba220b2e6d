// Stand-in for the Spy debug-log library (not served): writes each entry and its details to logcat under the tag "Spy".
package viacheslav.chugunov.spy;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Spy {
    private static final String TAG = "Spy";

    public Spy(Context context) {
    }

    public void success(String message, SpyMeta... meta) {
        Log.i(TAG, message + " " + Arrays.toString(meta));
    }

    public void info(String message, SpyMeta... meta) {
        Log.d(TAG, message + " " + Arrays.toString(meta));
    }

    public void error(String message, SpyMeta... meta) {
        Log.e(TAG, message + " " + Arrays.toString(meta));
    }
}

// Host stand-in: does what Android does for the app under Robolectric (starts activities, delivers a link,
// a location or a permission answer, lets the main looper and the app's threads run) and shows the screen.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class AndroidHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Every activity intent that the app started, in order (the dialer, a chooser or the store included). */
    public final List<Intent> started = new ArrayList<>();
    /** Each activity started for a result, with the activity that gets the result when it finishes. */
    private final Map<Activity, Activity> resultTo = new HashMap<>();
    /** Each service that the app started and that runs, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The app's startService (true) and stopService (false) calls in order; Robolectric keeps the two apart. */
    private final List<Map.Entry<Boolean, Intent>> serviceCalls = new ArrayList<>();
    private int startId;

    /** Tasks of the app's RxJava schedulers (its network and disk work) running now. */
    private static final AtomicInteger working = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            working.incrementAndGet();
            try {
                task.run();
            } finally {
                working.decrementAndGet();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public AndroidHost() {
        // A device has been up for a while when the app starts; Robolectric's clock starts near zero.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofHours(1));
        // Every device has an id; Robolectric's settings start without one.
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5e7a1d0c0ffee123");
        // Frames come as the clock passes (settle moves it on with the time it waits), as on a device: unpaused,
        // Robolectric runs each next frame at once, so a looping animation (the route's) never lets the main thread go.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Android creates and binds the services that the app binds (Robolectric only records the call unless told so).
        System.setProperty("robolectric.bindRealServices", "true");
        // The device plays the app's sounds; Robolectric's media player knows no source unless told.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Android creates the manifest's content providers when the process starts.
        try {
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
            for (String list : new String[] {"startedServices", "stoppedServices"}) {
                java.lang.reflect.Field field = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredField(list);
                field.setAccessible(true);
                field.set(instrumentation, new ArrayList<Intent.FilterComparison>() {
                    @Override
                    public boolean add(Intent.FilterComparison call) {
                        synchronized (serviceCalls) {
                            serviceCalls.add(new java.util.AbstractMap.SimpleEntry<>(list.equals("startedServices"), call.getIntent()));
                        }
                        return super.add(call);
                    }
                });
            }
            android.content.pm.ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
            for (android.content.pm.ProviderInfo info : providers == null ? new android.content.pm.ProviderInfo[0] : providers)
                Robolectric.setupContentProvider(
                        (Class<? extends android.content.ContentProvider>) Class.forName(info.name), info.authority);
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher intent from the manifest, or a VIEW intent of the link, as Android builds them. */
    public Intent launchIntent(String link) {
        Intent intent = link == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).setPackage(app.getPackageName());
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, info.activityInfo.name);
        }
        return intent;
    }

    /** Grants a runtime permission, as the user answering the system dialog would. */
    public void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Sets the device location on the GPS and network providers. */
    public void setLocation(double lat, double lng) {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(5f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** Starts the activity of the intent and follows every activity that the app starts, until it settles. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        ActivityController<? extends Activity> running = clearTask ? null : running(type, intent);
        // The activity on the screen (a finishing one too) pauses first; the activities that finished close once the
        // next one shows, so that the one below them doesn't come back in between.
        ActivityController<? extends Activity> shown = resumed();
        if (shown != null) shown.pause();
        if (running != null) {
            // Android brings it back with the intent: onNewIntent while paused, then resumes it.
            if (state(running.get()) == Lifecycle.State.CREATED) running.restart();
            running.newIntent(intent).resume();
            closeFinished();
            return settle();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (clearTask) {
            for (ActivityController<? extends Activity> old : stack) old.get().finish();
        }
        Activity caller = top();
        if (caller != null && forResult(caller, intent)) resultTo.put(controller.get(), caller);
        stack.add(controller);
        markTaskRoot();
        controller.setup();
        if (shown != null && !shown.get().isFinishing()) shown.stop();
        closeFinished();
        return settle();
    }

    /**
     * The running activity that takes the intent in onNewIntent, as its launch mode and the intent's flags decide
     * (the activities above it finish), or null when a new one starts.
     */
    private ActivityController<? extends Activity> running(Class<? extends Activity> type, Intent intent) throws Exception {
        int found = -1;
        for (int i = 0; i < stack.size(); i++) if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()) found = i;
        if (found < 0) return null;
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (!clearTop && !(singleTop && stack.get(found).get() == top())) return null;
        for (int i = found + 1; i < stack.size(); i++) stack.get(i).get().finish();
        if (singleTop) return stack.get(found);
        // A standard activity under CLEAR_TOP finishes too and starts again.
        stack.get(found).get().finish();
        return null;
    }

    /** The activity on the screen: the one that is resumed, if any. */
    private ActivityController<? extends Activity> resumed() {
        for (ActivityController<? extends Activity> controller : stack) if (state(controller.get()) == Lifecycle.State.RESUMED) return controller;
        return null;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) if (controller.get() == activity) return controller;
        return null;
    }

    private static Lifecycle.State state(Activity activity) {
        return ((LifecycleOwner) activity).getLifecycle().getCurrentState();
    }

    /** Whether the app started the intent for a result: Robolectric records each start with its request code (-1: none). */
    private static boolean forResult(Activity caller, Intent intent) {
        ShadowActivity.IntentForResult record;
        while ((record = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (record.intent.filterEquals(intent)) return record.requestCode >= 0;
        }
        return false;
    }

    /** Hands each finished activity's result to the activity that started it for one, as Android does. */
    private void deliverResults() {
        for (Activity done : new ArrayList<>(resultTo.keySet())) {
            if (!done.isFinishing()) continue;
            shadowOf(resultTo.remove(done)).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /** Destroys each activity that has finished, as Android does once it has left the screen; true if there was one. */
    private boolean closeFinished() {
        boolean closed = false;
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.close();
                closed = true;
            }
        }
        return closed;
    }

    /** Only the bottom activity that isn't finishing is its task's root, as Android answers isTaskRoot (Robolectric: each one). */
    private void markTaskRoot() {
        boolean rootFound = false;
        for (ActivityController<? extends Activity> controller : stack) {
            Activity activity = controller.get();
            shadowOf(activity).setIsTaskRoot(!rootFound && !activity.isFinishing());
            if (!activity.isFinishing()) rootFound = true;
        }
    }

    /** Closes the activities that finished and started none: the activity below comes back to the screen. */
    private void destroyFinished() {
        boolean closed = closeFinished();
        // Android restarts and resumes it.
        Activity top = top();
        if (!closed || top == null || top.isFinishing() || top.isDestroyed()) return;
        if (state(top) == Lifecycle.State.CREATED) controllerOf(top).restart().resume();
        else if (state(top) == Lifecycle.State.STARTED) controllerOf(top).resume();
    }

    /** Runs each service as the app starts (created once, then each start) and stops it (destroyed), as Android does. */
    @SuppressWarnings("unchecked")
    private void runServices() throws ClassNotFoundException {
        List<Map.Entry<Boolean, Intent>> calls;
        synchronized (serviceCalls) {
            calls = new ArrayList<>(serviceCalls);
            serviceCalls.clear();
        }
        for (Map.Entry<Boolean, Intent> call : calls) {
            String name = call.getValue().getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (!call.getKey()) {
                if (service != null) services.remove(name).destroy();
                continue;
            }
            if (service == null) services.put(name, service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), call.getValue()).create());
            service.withIntent(call.getValue()).startCommand(0, ++startId);
        }
    }

    /** Runs the main looper and waits for the app's threads until nothing happens for a while. */
    public Activity settle() throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        int quiet = 0;
        while (quiet < 15 && System.currentTimeMillis() < end) {
            markTaskRoot();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            draw();
            deliverResults();
            runServices();
            // An activity that started another and finished is covered by that one (start closes it).
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) started.add(next);
            if (next != null && next.getComponent() != null) {
                start(next);
                return top();
            }
            destroyFinished();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || working.get() > 0;
            Thread.sleep(100);
            quiet = busy ? 0 : quiet + 1;
        }
        return top();
    }

    /**
     * Draws the screen as a frame passes, as Android does: views that move as they draw (computeScroll: a drawer's
     * slide, a scroller) go on. Nothing reads the pixels, so the bitmap is a small new one each frame (Robolectric's
     * legacy bitmap keeps a description of all that was drawn on it).
     */
    private void draw() {
        Activity top = top();
        if (top == null || top.isDestroyed()) return;
        Canvas frame = new Frame(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        top.getWindow().getDecorView().draw(frame);
        if (screen() != top.getWindow().getDecorView()) screen().draw(frame);
    }

    /** What a frame is drawn on: a bitmap is not copied, as Robolectric's copy fails where it falls outside the canvas. */
    private static final class Frame extends Canvas {
        Frame(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, android.graphics.Paint paint) {
        }
    }

    /** The activity on top: the last one started that isn't finishing. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) return activity;
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The showing dialog's window, else the top activity's. */
    public View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    /** The texts on the screen and the enabled buttons, one line each. */
    public String describe() {
        StringBuilder out = new StringBuilder("activity: " + top().getClass().getName() + "\n");
        collect(screen(), null, out);
        return out.toString();
    }

    /** button: the nearest clickable view around a text, which is what a tap on the text reaches. */
    private void collect(View view, View button, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Button || view.isClickable()) button = view;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(button == null ? "text: " : button.isEnabled() ? "button: " : "button (off): ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), button, out);
        }
    }

    /** Draws the screen into a PNG file. */
    public void savePng(String path) throws Exception {
        View view = screen();
        int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}

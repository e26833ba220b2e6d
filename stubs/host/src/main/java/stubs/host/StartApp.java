// Host stand-in: the README's start command. Starts the backend stand-in, points the app at it and lets
// Robolectric, as Android would, create App and launch the launcher activity from the manifest.
package stubs.host;

import android.os.Handler;
import android.os.Looper;
import java.net.ServerSocket;
import java.net.URI;
import com.google.firebase.messaging.FirebaseMessagingStandIn;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Options: -Dstart.link=URL (open the app by a link), -Dstart.location=LAT,LNG, -Dstart.png=FILE. */
    public static void main(String[] args) throws Exception {
        // Set before the app starts: the app reads it once, when its clients are first built.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("taxi.backend", "http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        try (Backend backend = new Backend()) {
            backend.listen(URI.create(System.getProperty("taxi.backend")).getPort());
            Handler main = new Handler(Looper.getMainLooper());
            backend.setPushSink((token, data) ->
                    main.post(() -> FirebaseMessagingStandIn.deliver(RuntimeEnvironment.getApplication(), data)));
            AndroidHost host = new AndroidHost();
            String location = System.getProperty("start.location", "");
            if (!location.isEmpty()) {
                String[] latLng = location.split(",");
                host.setLocation(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
            }
            String link = System.getProperty("start.link", "");
            host.start(host.launchIntent(link.isEmpty() ? null : link));
            System.out.print(host.describe());
            String png = System.getProperty("start.png", "target/screen.png");
            host.savePng(png);
            System.out.println("screen: " + png);
        }
    }
}

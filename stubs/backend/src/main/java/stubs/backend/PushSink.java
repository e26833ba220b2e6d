// Stand-in backend: where the backend queues its push data messages; the host run/test wires it to the messaging stand-in.
package stubs.backend;

import java.util.Map;

/** Receives each push: the device's Firebase token and the message's data map. */
public interface PushSink {
    void push(String token, Map<String, String> data);
}

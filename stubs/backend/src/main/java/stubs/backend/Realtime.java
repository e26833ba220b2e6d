// Stand-in backend: the realtime sockets (passenger chat/updates, shared-trip watcher); gzip-compressed JSON in binary frames.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class Realtime extends WebSocketServer {
    static final String PASSENGER_PATH = "/octobus/v1/passenger/ws", WATCHER_PATH = "/octobus/v1/watcher/ws";

    private final Backend b;
    private final CountDownLatch started = new CountDownLatch(1);

    /** A shared-trip watcher connection: its order, and whether it asked for the order's updates (chat:sniff:on). */
    private static final class Watch {
        final String orderId;
        boolean sniffing;

        Watch(String orderId) {
            this.orderId = orderId;
        }
    }

    Realtime(Backend b) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.b = b;
        setReuseAddr(true);
    }

    int startAndWait() throws InterruptedException {
        start();
        started.await();
        return getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake hs) {
        String path = hs.getResourceDescriptor();
        synchronized (b.lock) {
            if (path.startsWith(PASSENGER_PATH)) {
                String auth = hs.getFieldValue("Authorization");
                Store.Passenger p = b.store.socketTokens.get(auth.startsWith("Bearer ") ? auth.substring(7) : "");
                if (p == null) {
                    conn.close(4001, "Unauthorized");
                    return;
                }
                conn.setAttachment(p);
                send(conn, connect(p.chatUserId, "passenger", (p.firstName + " " + p.lastName).trim()));
            } else if (path.startsWith(WATCHER_PATH) && path.contains("token=")) {
                String token = URLDecoder.decode(path.substring(path.indexOf("token=") + 6), StandardCharsets.UTF_8);
                JsonObject claims = b.jwtClaims(token);
                if (claims == null || !b.store.orders.containsKey(claims.get("request_uuid").getAsString())) {
                    conn.close(4001, "Unauthorized");
                    return;
                }
                conn.setAttachment(new Watch(claims.get("request_uuid").getAsString()));
                send(conn, connect(0, "watcher", ""));
            } else {
                conn.close(4004, "Not found");
            }
        }
    }

    private static JsonObject connect(long userId, String userType, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("user_type", userType);
        user.addProperty("name", name);
        JsonObject payload = new JsonObject();
        payload.addProperty("version", "1");
        payload.add("user", user);
        JsonObject m = new JsonObject();
        m.addProperty("type", "connect");
        m.add("payload", payload);
        return m;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // The app's framing is binary gzip only; text frames are ignored, as the app does.
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        byte[] raw = new byte[bytes.remaining()];
        bytes.get(raw);
        if (raw.length < 2 || raw[0] != (byte) 0x1f || raw[1] != (byte) 0x8b) return;
        JsonObject m = JsonParser.parseString(gunzip(raw)).getAsJsonObject();
        String type = m.has("message_type") ? m.get("message_type").getAsString() : "";
        JsonObject p = m.has("payload") && m.get("payload").isJsonObject() ? m.getAsJsonObject("payload") : new JsonObject();
        synchronized (b.lock) {
            Object who = conn.getAttachment();
            if (who instanceof Store.Passenger) passengerMessage(conn, (Store.Passenger) who, type, p);
            else if (who instanceof Watch) watcherMessage(conn, (Watch) who, type);
        }
    }

    private void passengerMessage(WebSocket conn, Store.Passenger p, String type, JsonObject m) {
        Store.Order o = m.has("chat_id") ? chatOrder(p, m.get("chat_id").getAsLong()) : null;
        switch (type) {
            case "get_updates":
                send(conn, updates(p.updates));
                break;
            case "commit_updates":
                p.committed = Math.max(p.committed, m.get("latest_update_id").getAsLong());
                p.updates.removeIf(u -> u.id <= p.committed);
                break;
            case "text_message":
                if (o == null) return;
                Store.Msg msg = b.chatMessage(o, "passenger", m.get("text").getAsString());
                post(p, update(o, "text", new Store.ChatUser(p.chatUserId, "passenger", p.firstName), msg));
                break;
            case "typing":
                if (o != null) o.passengerTyping = m.get("is_typing").getAsBoolean();
                break;
            case "read_confirm":
                if (o != null)
                    for (Store.Msg x : o.chat)
                        if ("driver".equals(x.from) && x.id <= m.get("message_id").getAsLong() && x.readAt == null) x.readAt = Backend.now() / 1000;
                break;
            case "location":
                Store.Order own = b.store.orders.get(m.has("id") ? m.get("id").getAsString() : "");
                if (own != null && own.passenger == p) own.passengerLocation = new Store.Loc(m.get("lat").getAsDouble(), m.get("lon").getAsDouble());
                break;
            default:
        }
    }

    private void watcherMessage(WebSocket conn, Watch w, String type) {
        Store.Order o = b.store.orders.get(w.orderId);
        if ("get_request_details".equals(type)) {
            JsonObject m = new JsonObject();
            m.addProperty("type", "request_details");
            m.addProperty("link_id", 1);
            m.add("payload", preview(o));
            send(conn, m);
        } else if ("chat:sniff:on".equals(type)) {
            w.sniffing = true;
        }
    }

    private Store.Order chatOrder(Store.Passenger p, long chatId) {
        for (Store.Order o : b.store.orders.values()) if (o.passenger == p && o.chatId == chatId && chatId != 0) return o;
        return null;
    }

    /** PreviewOrderPayload of a shared trip. */
    JsonObject preview(Store.Order o) {
        JsonObject v = new JsonObject();
        v.addProperty("uuid", o.id);
        v.addProperty("status", o.extendedStatus);
        JsonArray addresses = new JsonArray();
        for (Store.WayPoint w : o.waypoints) {
            JsonObject a = new JsonObject();
            a.addProperty("name", w.name);
            a.addProperty("latitude", w.location.lat);
            a.addProperty("longitude", w.location.lng);
            addresses.add(a);
        }
        v.add("addresses", addresses);
        v.addProperty("start_comment", o.startComment);
        v.addProperty("phone_number", o.phoneNumber != null ? o.phoneNumber : o.passenger.phone);
        if (o.driver != null) {
            v.addProperty("first_name", o.driver.get("name").getAsString());
            v.addProperty("driver_rating", o.driver.get("rating").getAsDouble());
            v.addProperty("driver_id", o.driver.get("id").getAsString());
            v.addProperty("driver_phone", o.driver.get("phone").getAsString());
            for (String k : List.of("brand", "model", "color", "number")) v.add(k, o.driver.get(k));
            Store.Loc l = b.store.driverLocations.get(o.driver.get("id").getAsString());
            v.addProperty("cab_latitude", l.lat);
            v.addProperty("cab_longitude", l.lng);
        }
        return v;
    }

    Store.Update update(Store.Order o, String type, Store.ChatUser user, Store.Msg msg) {
        Store.Update u = new Store.Update();
        u.user = user;
        u.messageType = type;
        u.message = msg;
        u.chat = new Store.Chat();
        u.chat.id = o.chatId;
        u.chat.requestUuid = o.id;
        u.chat.isSealed = !Backend.ACTIVE.contains(o.extendedStatus);
        return u;
    }

    /** Keeps the update for the passenger's get_updates and sends it to the passenger's open sockets. */
    void post(Store.Passenger p, Store.Update u) {
        u.id = ++b.store.seq;
        p.updates.add(u);
        for (WebSocket c : getConnections()) if (c.getAttachment() == p) send(c, updates(List.of(u)));
    }

    /** Sends the update to the watchers of the order that asked for its updates. */
    void watchers(Store.Order o, Store.Update u) {
        u.id = ++b.store.seq;
        for (WebSocket c : getConnections())
            if (c.getAttachment() instanceof Watch && ((Watch) c.getAttachment()).orderId.equals(o.id) && ((Watch) c.getAttachment()).sniffing)
                send(c, updates(List.of(u)));
    }

    private JsonObject updates(List<Store.Update> list) {
        JsonObject m = new JsonObject();
        m.addProperty("type", "updates");
        m.add("payload", b.gson.toJsonTree(list));
        return m;
    }

    private void send(WebSocket conn, JsonElement m) {
        if (conn.isOpen()) conn.send(gzip(m.toString()));
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("[backend] socket error: " + ex);
    }

    static byte[] gzip(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) {
            z.write(s.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String gunzip(byte[] b) {
        try (GZIPInputStream z = new GZIPInputStream(new ByteArrayInputStream(b))) {
            return new String(z.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

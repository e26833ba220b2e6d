// Stand-in backend: the data file (cities, products, tariffs, settings, streets, places, drivers) and the geo work on it.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Data {
    static final double ROAD_FACTOR = 1.3;
    static final double SPEED = 30 / 3.6;

    final JsonObject root;
    final List<JsonObject> cities = new ArrayList<>();

    Data(JsonObject root) {
        this.root = root;
        for (JsonElement e : root.getAsJsonArray("cities")) cities.add(e.getAsJsonObject());
    }

    static Data load() {
        try (Reader r = new InputStreamReader(Data.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            return new Data(JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    JsonObject city(long serviceId) {
        for (JsonObject c : cities) if (c.get("id").getAsLong() == serviceId) return c;
        return null;
    }

    JsonObject cityByKey(String key) {
        for (JsonObject c : cities) if (key(c).equals(key)) return c;
        return null;
    }

    JsonObject cityByCode(String code) {
        for (JsonObject c : cities) if (c.get("code").getAsString().equals(code)) return c;
        return null;
    }

    static String key(JsonObject c) {
        return c.getAsJsonObject("city").get("key").getAsString();
    }

    static double[] center(JsonObject c) {
        JsonObject l = c.getAsJsonObject("city").getAsJsonObject("location");
        return new double[]{l.get("lat").getAsDouble(), l.get("lng").getAsDouble()};
    }

    static JsonObject service(JsonObject c) {
        JsonObject s = new JsonObject();
        for (String k : List.of("id", "local_name", "original_local_name", "city")) s.add(k, c.get(k));
        return s;
    }

    static JsonObject cityMeta(JsonObject c) {
        JsonObject m = c.getAsJsonObject("city").deepCopy();
        m.add("code", c.get("code"));
        return m;
    }

    static JsonObject product(JsonObject c, String id) {
        for (JsonElement e : c.getAsJsonArray("products")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        JsonElement intercity = c.get("intercity");
        return intercity instanceof JsonObject && ((JsonObject) intercity).get("id").getAsString().equals(id) ? (JsonObject) intercity : null;
    }

    static JsonObject tariff(JsonObject c, String productId) {
        return c.getAsJsonObject("tariffs").getAsJsonObject(productId);
    }

    static String setting(JsonObject c, String key, String def) {
        JsonElement v = c.getAsJsonObject("settings").get(key);
        return v == null ? def : v.getAsString();
    }

    static int intSetting(JsonObject c, String key, int def) {
        return Integer.parseInt(setting(c, key, String.valueOf(def)));
    }

    static List<JsonObject> list(JsonObject c, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    static double[] point(JsonElement e) {
        JsonArray a = e.getAsJsonArray();
        return new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble()};
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Road distance of a path through the points: the straight legs times a road factor. */
    static double roadMeters(List<double[]> pts) {
        double m = 0;
        for (int i = 1; i < pts.size(); i++) m += meters(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
        return m * ROAD_FACTOR;
    }

    /** The standard encoded polyline, precision 5. */
    static String polyline(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - pLat, sb);
            encode(lng - pLng, sb);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    // Addresses. Ids: "<city code>-<street id>-<number>" (building), "<code>-<street id>" (street), "<code>-<place id>".

    private static JsonObject address(JsonObject c, String id, String type, String display, double[] at) {
        JsonObject a = new JsonObject();
        a.addProperty("display_name", display);
        JsonObject l = new JsonObject();
        l.addProperty("latitude", at[0]);
        l.addProperty("longitude", at[1]);
        a.add("location", l);
        a.addProperty("address_type", type);
        a.addProperty("address_id", id);
        a.addProperty("id", id);
        a.addProperty("city_key", key(c));
        a.addProperty("is_user_address", false);
        return a;
    }

    static double[] housePoint(JsonObject st, int n) {
        double[] a = point(st.get("from")), b = point(st.get("to"));
        int houses = st.get("houses").getAsInt();
        double t = houses == 1 ? 0 : (n - 1.0) / (houses - 1);
        return new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }

    static JsonObject building(JsonObject c, JsonObject st, int n) {
        String code = c.get("code").getAsString(), name = st.get("name").getAsString();
        JsonObject a = address(c, code + "-" + st.get("id").getAsString() + "-" + n, "street", name + " " + n, housePoint(st, n));
        streetFields(a, c, st);
        a.addProperty("street_number", String.valueOf(n));
        return a;
    }

    static JsonObject street(JsonObject c, JsonObject st) {
        String code = c.get("code").getAsString();
        int houses = st.get("houses").getAsInt();
        JsonObject a = address(c, code + "-" + st.get("id").getAsString(), "street_name", st.get("name").getAsString(), housePoint(st, (houses + 1) / 2));
        streetFields(a, c, st);
        return a;
    }

    private static void streetFields(JsonObject a, JsonObject c, JsonObject st) {
        String name = st.get("name").getAsString();
        a.addProperty("street_id", c.get("code").getAsString() + "-" + st.get("id").getAsString());
        a.addProperty("street_name", name);
        a.addProperty("trimmed_street_name", name);
        a.addProperty("name", name);
        a.addProperty("street_type", st.get("type").getAsString());
        a.addProperty("short_street_type", st.get("short_type").getAsString());
        a.addProperty("type", st.get("type").getAsString());
    }

    static JsonObject place(JsonObject c, JsonObject pl) {
        String name = pl.get("name").getAsString();
        JsonObject a = address(c, c.get("code").getAsString() + "-" + pl.get("id").getAsString(), "place", name, point(pl.get("location")));
        a.addProperty("place_name", name);
        a.addProperty("name", name);
        a.addProperty("place_type", pl.get("type").getAsString());
        a.addProperty("type", pl.get("type").getAsString());
        a.addProperty("short_display_place_type", pl.get("short_type").getAsString());
        return a;
    }

    JsonObject addressById(String id) {
        String[] p = id.split("-");
        JsonObject c = p.length >= 2 ? cityByCode(p[0]) : null;
        if (c == null) return null;
        for (JsonObject pl : list(c, "places")) if (p.length == 2 && pl.get("id").getAsString().equals(p[1])) return place(c, pl);
        for (JsonObject st : list(c, "streets")) {
            if (!st.get("id").getAsString().equals(p[1])) continue;
            if (p.length == 2) return street(c, st);
            int n = p[2].matches("\\d{1,6}") ? Integer.parseInt(p[2]) : 0;
            return n >= 1 && n <= st.get("houses").getAsInt() ? building(c, st, n) : null;
        }
        return null;
    }

    private static final Pattern NUMBERED = Pattern.compile("^(.*?)[\\s,]*(\\d{1,6})\\s*$");

    /** Streets (with a house number: that building) and places of the city whose names contain the query. */
    List<JsonObject> search(String cityKey, String query, String streetId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject c = cityByKey(cityKey);
        if (c == null) return out;
        String q = query.trim().toLowerCase(Locale.ROOT);
        Matcher m = NUMBERED.matcher(q);
        boolean numbered = m.matches();
        String name = numbered ? m.group(1).trim() : q;
        for (JsonObject st : list(c, "streets")) {
            String sid = c.get("code").getAsString() + "-" + st.get("id").getAsString();
            boolean hit = streetId != null ? streetId.equals(sid) : !name.isEmpty() && st.get("name").getAsString().toLowerCase(Locale.ROOT).contains(name);
            if (!hit) continue;
            int n = numbered ? Integer.parseInt(m.group(2)) : 0;
            if (!numbered) out.add(street(c, st));
            else if (n >= 1 && n <= st.get("houses").getAsInt()) out.add(building(c, st, n));
        }
        if (streetId == null && !q.isEmpty())
            for (JsonObject pl : list(c, "places")) if (pl.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) out.add(place(c, pl));
        return out.size() > 10 ? out.subList(0, 10) : out;
    }

    /** The place within 60 m, else the nearest building on a street within 300 m, else nothing. */
    List<JsonObject> reverse(double lat, double lng) {
        JsonObject best = null;
        double bestD = 60;
        for (JsonObject c : cities)
            for (JsonObject pl : list(c, "places")) {
                double[] p = point(pl.get("location"));
                double d = meters(lat, lng, p[0], p[1]);
                if (d < bestD) { bestD = d; best = place(c, pl); }
            }
        if (best != null) return List.of(best);
        bestD = 300;
        for (JsonObject c : cities)
            for (JsonObject st : list(c, "streets")) {
                double[] a = point(st.get("from")), b = point(st.get("to"));
                double k = Math.cos(Math.toRadians(lat));
                double bx = (b[1] - a[1]) * k, by = b[0] - a[0], px = (lng - a[1]) * k, py = lat - a[0];
                double t = Math.max(0, Math.min(1, (px * bx + py * by) / (bx * bx + by * by)));
                double d = meters(lat, lng, a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t);
                if (d < bestD) {
                    bestD = d;
                    best = building(c, st, (int) Math.round(t * (st.get("houses").getAsInt() - 1)) + 1);
                }
            }
        return best == null ? List.of() : List.of(best);
    }
}

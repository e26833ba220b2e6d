// Stand-in for the Spy debug-log library (not served): one key/value detail of a log entry.
package viacheslav.chugunov.spy;

public final class SpyMeta {
    private final String key;
    private final String value;

    public SpyMeta(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}

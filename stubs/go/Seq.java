/*
 * Stand-in for go.Seq, the Go mobile runtime that Xraylib calls (the Xray core is a native Go
 * library that is not served here): touch loads libgojni, and proxies of Go objects are kept by
 * their refnum with a count of references.
 */
package go;

import java.util.HashMap;
import java.util.Map;

public final class Seq {
    public interface Proxy {
        int incRefnum();
    }

    private static final Map<Integer, Proxy> proxies = new HashMap<>();
    private static final Map<Integer, Integer> refs = new HashMap<>();

    static {
        System.loadLibrary("gojni");
    }

    private Seq() {
    }

    public static void touch() {
    }

    public static synchronized void trackGoRef(int refnum, Proxy proxy) {
        proxies.put(refnum, proxy);
        refs.merge(refnum, 1, Integer::sum);
    }

    public static synchronized void incGoRef(int refnum, Proxy proxy) {
        proxies.putIfAbsent(refnum, proxy);
        refs.merge(refnum, 1, Integer::sum);
    }
}

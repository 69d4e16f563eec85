/*
 * Stand-in for Flutter's MethodCall (a host that is not served here): a, the method; b, the
 * arguments; a(key), one argument of a map.
 */
package unnamed;

import java.util.Map;

public final class MethodCall {
    public final String a;
    public final Object b;

    public MethodCall(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }

    public Object a(String key) {
        return b instanceof Map ? ((Map<?, ?>) b).get(key) : null;
    }
}

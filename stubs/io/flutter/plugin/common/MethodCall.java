// Stand-in for the Flutter embedding's MethodCall, doing the host's part in-process.
package io.flutter.plugin.common;

import java.util.Map;

/** A method call: the method's name and its arguments as plain Java values. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** Reads one entry of a Map argument; null when absent or when the arguments are not a Map. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (!(arguments instanceof Map)) {
            return null;
        }
        return (T) ((Map<?, ?>) arguments).get(key);
    }
}

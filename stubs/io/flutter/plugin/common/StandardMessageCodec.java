// Stand-in for Flutter's StandardMessageCodec, doing the host's part in-process.
package io.flutter.plugin.common;

/** The standard codec: null, booleans, numbers, strings, byte arrays, lists and maps. */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}

// Stand-in for the Flutter engine's BinaryMessenger, doing the host's part in-process.
package io.flutter.plugin.common;

/**
 * Carries method calls between Java and Dart's side. Values travel as plain Java values,
 * without encoding.
 */
public interface BinaryMessenger {
    /** Keeps {@code handler} for calls from Dart's side on {@code channel}; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a method call from Java to Dart's side on {@code channel}. */
    void invokeMethod(String channel, String method, Object arguments);
}

// Stand-in for Flutter's MessageCodec, doing the host's part in-process.
package io.flutter.plugin.common;

/** A codec for channel messages; values stay plain Java values in-process, so nothing is encoded. */
public interface MessageCodec<T> {
}

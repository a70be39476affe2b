// Stand-in for the Flutter engine's DartExecutor, doing the host's part in-process.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's messenger. It keeps the Java handlers by channel name, and lets Dart's side
 * (an example runner or a test) send method calls with {@link #send} and receive Java's calls
 * through a {@link DartListener}.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartListener dartListener;

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        if (dartListener != null) {
            dartListener.onMethodCall(channel, new MethodCall(method, arguments));
        }
    }

    /**
     * Dart's side sends a method call on a channel; the reply is filled when the handler answers.
     * A handler that throws is logged and answered with an error, as the embedding does.
     */
    public Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.done = true;
            reply.notImplemented = true;
        } else {
            try {
                handler.onMethodCall(new MethodCall(method, arguments), new ReplyResult(reply));
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
                if (!reply.done) {
                    reply.done = true;
                    reply.errorCode = "error";
                    reply.errorMessage = e.getMessage();
                }
            }
        }
        return reply;
    }

    /** Dart's side receives every invokeMethod from Java here, in order (null: dropped). */
    public void setDartListener(DartListener listener) {
        dartListener = listener;
    }

    /** Dart's side of the calls that Java makes with invokeMethod. */
    public interface DartListener {
        void onMethodCall(String channel, MethodCall call);
    }

    /** One reply to Dart: done once the handler answered; then exactly one of value / error / notImplemented. */
    public static final class Reply {
        public boolean done;
        public Object value;
        public boolean notImplemented;
        public String errorCode;
        public String errorMessage;
    }

    /** The Result handed to a handler; it fills its Reply, once. */
    private static final class ReplyResult implements MethodChannel.Result {
        private final Reply reply;

        ReplyResult(Reply reply) {
            this.reply = reply;
        }

        @Override
        public void success(Object result) {
            complete();
            reply.value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            complete();
            reply.errorCode = errorCode;
            reply.errorMessage = errorMessage;
        }

        @Override
        public void notImplemented() {
            complete();
            reply.notImplemented = true;
        }

        private void complete() {
            if (reply.done) {
                throw new IllegalStateException("Reply already submitted");
            }
            reply.done = true;
        }
    }
}

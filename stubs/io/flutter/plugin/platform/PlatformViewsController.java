// Stand-in for the Flutter embedding's PlatformViewsController, doing the host's part in-process.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the factories by view type and the open platform views by id, and answers
 * "create" and "dispose" on the system channel {@code flutter/platform_views}. A created view
 * goes into the FrameLayout that the attached activity set as its content view.
 */
public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Activity activity;

    public PlatformViewsController(BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler(this::onMethodCall);
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    /** The View of the open platform view {@code id}, or null when there is none. */
    public View getPlatformViewById(int id) {
        PlatformView view = views.get(id);
        return view == null ? null : view.getView();
    }

    /** New views are created with this activity as context and shown in its content. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
    }

    public void detachFromActivity() {
        activity = null;
    }

    /** Disposes every platform view still open. */
    public void disposeAllViews() {
        for (Integer id : new ArrayList<>(views.keySet())) {
            dispose(views.remove(id));
        }
    }

    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "create": {
                int id = ((Number) call.argument("id")).intValue();
                String viewType = call.argument("viewType");
                PlatformViewFactory factory = factories.get(viewType);
                if (factory == null) {
                    result.error("error", "Unknown view type: " + viewType, null);
                    return;
                }
                if (activity == null) {
                    result.error("error", "No activity attached", null);
                    return;
                }
                Object params = factory.getCreateArgsCodec() == null ? null : call.argument("params");
                PlatformView view = factory.create(activity, id, params);
                views.put(id, view);
                ViewGroup content = activity.findViewById(android.R.id.content);
                ((ViewGroup) content.getChildAt(0)).addView(view.getView(),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                result.success(id);
                return;
            }
            case "dispose": {
                int id = ((Number) call.argument("id")).intValue();
                PlatformView view = views.remove(id);
                if (view == null) {
                    result.error("error", "Unknown platform view id: " + id, null);
                    return;
                }
                dispose(view);
                result.success(null);
                return;
            }
            default:
                result.notImplemented();
        }
    }

    private static void dispose(PlatformView platformView) {
        View view = platformView.getView();
        platformView.dispose();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

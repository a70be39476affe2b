// Stand-in for the native map SDK's BaseMapView: a plain View holding one TencentMap. It keeps its
// lifecycle state, fills one background colour, turns touches into taps, long presses and marker
// drags, and on destroy writes the last camera to the stand-in's cache folder.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A view showing one map. A tap is a down and up within the touch slop before the long-press
 * timeout; a long press is a pointer held within the slop for that timeout; a drag starts when a
 * pointer that went down on a draggable marker leaves the slop.
 */
public abstract class BaseMapView extends View {
    /**
     * Where the view is in its life; DESTROYED is final.
     */
    public enum State {
        CREATED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    private static final int BACKGROUND = 0xFFF2EFE9;

    private final TencentMapOptions options;
    private final TencentMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private State state = State.CREATED;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean longPressed;
    private Marker dragged;
    private boolean dragging;
    private final Runnable longPress = () -> {
        longPressed = true;
        getMap().longPress(downX, downY);
    };

    BaseMapView(Context context, TencentMapOptions options) {
        super(context);
        this.options = options;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TencentMapInitializer.cacheDir(context);
        map = new TencentMap(this, options);
    }

    public TencentMap getMap() { return map; }

    public TencentMapOptions getMapOptions() { return options; }

    public State getState() { return state; }

    public void onResume() {
        setState(State.RESUMED);
    }

    public void onPause() {
        setState(State.PAUSED);
    }

    public void onStop() {
        setState(State.STOPPED);
    }

    public void onDestroy() {
        if (state == State.DESTROYED) {
            return;
        }
        state = State.DESTROYED;
        handler.removeCallbacks(longPress);
        map.log("map destroyed");
        CameraPosition c = map.getCameraPosition();
        try {
            Files.writeString(new File(TencentMapInitializer.cacheDir(getContext()), "last_camera").toPath(),
                    c.target.latitude + "," + c.target.longitude + "," + c.zoom);
        } catch (IOException ignored) {
            // The cache is only a keepsake.
        }
    }

    private void setState(State newState) {
        if (state != State.DESTROYED) {
            state = newState;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean inSlop = Math.hypot(x - downX, y - downY) <= touchSlop;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                longPressed = false;
                dragging = false;
                dragged = map.draggableMarkerAt(x, y);
                handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && !inSlop) {
                    moved = true;
                    handler.removeCallbacks(longPress);
                    if (dragged != null) {
                        dragging = true;
                        map.dragStart(dragged);
                    }
                }
                if (dragging) {
                    map.dragTo(dragged, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                if (dragging) {
                    map.dragEnd(dragged);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && !moved && inSlop && !longPressed) {
                    map.tap(x, y);
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}

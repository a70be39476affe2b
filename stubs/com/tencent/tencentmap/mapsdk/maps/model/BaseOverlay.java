// Stand-in for the native map SDK: what all overlays share (id, options, removal).
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

/**
 * An overlay on the map. It keeps its options, and its setters write into them. It stays in the
 * map's overlay list from its creation until {@link #remove()}.
 *
 * @param <O> the options type
 */
abstract class BaseOverlay<O extends BaseOptions<O>> {
    private static int lastId;

    private final String id;
    private final List<Object> overlays;
    final O options;

    BaseOverlay(List<Object> overlays, O options) {
        this.id = getClass().getSimpleName() + "_" + ++lastId;
        this.overlays = overlays;
        this.options = options;
        overlays.add(this);
    }

    public String getId() { return id; }

    public O getOptions() { return options; }

    public void remove() {
        overlays.remove(this);
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
    }

    public void setLevel(int level) {
        options.level = level;
    }

    public void setClickable(boolean clickable) {
        options.clickable = clickable;
    }
}

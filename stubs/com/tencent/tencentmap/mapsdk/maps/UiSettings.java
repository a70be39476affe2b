// Stand-in for the native map SDK's UiSettings: keeps the controls' and gestures' switches and the
// logo position.
package com.tencent.tencentmap.mapsdk.maps;

/**
 * The map's UI switches, from {@link TencentMap#getUiSettings()}.
 */
public class UiSettings {
    private boolean compassEnabled;
    private boolean scaleViewEnabled;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private int logoPosition;
    private int[] logoMargins = {0, 0};

    UiSettings() {
    }

    /**
     * Each setter here only records its flag for the matching getter: unlike the SDK's UiSettings,
     * no compass or scale view appears, and no gesture is turned on or off.
     */
    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleViewEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    /** Puts the logo at a corner anchor, with margins in pixels. */
    public void setLogoPosition(int anchor, int[] margins) {
        logoPosition = anchor;
        logoMargins = margins;
    }

    public boolean isCompassEnabled() { return compassEnabled; }

    public boolean isScaleViewEnabled() { return scaleViewEnabled; }

    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }

    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }

    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }

    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }

    public int getLogoPosition() { return logoPosition; }

    public int[] getLogoMargins() { return logoMargins; }
}

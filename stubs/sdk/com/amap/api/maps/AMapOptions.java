// Stand-in for the AMap SDK's AMapOptions: the zoom-control position constant.
package com.amap.api.maps;

public final class AMapOptions {
    public static final int ZOOM_POSITION_RIGHT_CENTER = 1;

    private AMapOptions() {
    }
}

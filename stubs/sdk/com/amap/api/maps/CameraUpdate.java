// Stand-in for the AMap SDK's CameraUpdate: a new centre and/or zoom for the map camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    /** A null target keeps the centre; a NaN zoom changes the current zoom by zoomBy. */
    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition apply(CameraPosition current) {
        float newZoom = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
        return new CameraPosition(target != null ? target : current.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)));
    }
}

// Stand-in for AMap search's exception class; only its result code of success is used.
package com.amap.api.services.core;

public class AMapException {
    public static final int CODE_AMAP_SUCCESS = 1000;
}

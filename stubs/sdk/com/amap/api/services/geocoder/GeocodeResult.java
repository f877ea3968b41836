// Stand-in for AMap's result of a forward geocode, which is never asked for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

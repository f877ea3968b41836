// Stand-in for the GIS client SDK's result of a feature query.
package com.torrerio.android.data;

import com.torrerio.services.components.commontypes.Feature;

public class GetFeaturesResult {
    public Feature[] features;
}

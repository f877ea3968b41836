// Stand-in for the GIS client SDK's parameters of an SQL feature query.
package com.torrerio.android.data;

import com.torrerio.services.components.commontypes.QueryParameter;

public class GetFeaturesBySQLParameters {
    /** "datasource:dataset" */
    public String[] datasetNames;
    public int maxFeatures;
    public QueryParameter queryParameter;
}

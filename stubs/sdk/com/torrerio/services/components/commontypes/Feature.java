// Stand-in for the GIS client SDK's feature: the values of the requested fields, in their order.
package com.torrerio.services.components.commontypes;

public class Feature {
    public String[] fieldValues;
}

// Stand-in for the GIS client SDK's query parameter: the layer, an SQL-like filter and the fields to return.
package com.torrerio.services.components.commontypes;

public class QueryParameter {
    public String name;
    public String attributeFilter;
    public String[] fields;
    public String orderBy;
    public String groupBy;
}

// Stand-in for the GIS client SDK's JSON converter.
package com.torrerio.services.rest.util;

import com.google.gson.Gson;

public class JsonConverter {
    /** "null" for null */
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}

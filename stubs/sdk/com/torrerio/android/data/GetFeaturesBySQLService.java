// Stand-in for the GIS client SDK's SQL feature query: posts the query as JSON to the data service's featureResults
// resource on its own thread and hands the parsed result (or null) to the listener.
package com.torrerio.android.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrerio.android.commons.EventStatus;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetFeaturesBySQLService {
    private final String url;

    public GetFeaturesBySQLService(String url) {
        this.url = url;
    }

    public void process(final GetFeaturesBySQLParameters parameters,
                        final GetFeaturesByGeometryService.GetFeaturesEventListener listener) {
        new Thread() {
            @Override
            public void run() {
                GetFeaturesResult result = null;
                try {
                    JsonObject query = new Gson().toJsonTree(parameters).getAsJsonObject();
                    query.addProperty("getFeatureMode", "SQL");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + "/featureResults.json?returnContent=true")
                            .openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(query.toString().getBytes("UTF-8"));
                    out.close();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
                        result = new Gson().fromJson(in, GetFeaturesResult.class);
                        in.close();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.processed(result, result != null ? EventStatus.PROCESS_COMPLETE : EventStatus.PROCESS_FAILED);
            }
        }.start();
    }
}

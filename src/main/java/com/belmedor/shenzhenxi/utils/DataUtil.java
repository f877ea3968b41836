/*
 * Runs a SQL-style feature query against the map service at ServerURL.url_getpoilike, matching
 * names that contain the given text. It returns whatever result the listener captured. process
 * sends the request with a MyGetFeaturesEventListener, waitUntilProcessed waits on that listener,
 * and only then is lastResult read through getReult. Each call builds a new listener, so
 * concurrent calls do not share results.
 */
package com.belmedor.shenzhenxi.utils;

import android.util.Log;

import com.torrerio.android.commons.EventStatus;
import com.torrerio.android.data.GetFeaturesByGeometryService;
import com.torrerio.android.data.GetFeaturesBySQLParameters;
import com.torrerio.android.data.GetFeaturesBySQLService;
import com.torrerio.android.data.GetFeaturesResult;
import com.torrerio.services.components.commontypes.QueryParameter;
import com.torrerio.services.rest.util.JsonConverter;

public class DataUtil {
    public static GetFeaturesResult excute_geoSQL(String name) {
        GetFeaturesBySQLParameters parameters = new GetFeaturesBySQLParameters();
        // The query returns at most 30 features.
        parameters.maxFeatures = 30;
        parameters.datasetNames = new String[]{Constants.DATANAME};

        // 转义单引号，避免拼接进查询条件时破坏语句
        String safeName = name == null ? null : name.replace("'", "''");
        QueryParameter queryParameter = new QueryParameter();
        // For example, the name Park gives the filter NAME like '%Park%', which matches any NAME
        // containing Park.
        queryParameter.attributeFilter = "NAME like '%" + safeName + "%'";
        queryParameter.fields = new String[]{"NAME", "ADDRESS", "SMX", "SMY", "STATION_ID","STATION_NAME"};
        queryParameter.orderBy = "STATION_ID  DESC";
        // Rows are grouped by NAME and ordered by STATION_ID, highest first.
        queryParameter.groupBy = "NAME";
        queryParameter.name = Constants.COVERAGENAME;
        parameters.queryParameter = queryParameter;

        //获取查询服务对象和响应监听器对象
        GetFeaturesBySQLService service = new GetFeaturesBySQLService(ServerURL.url_getpoilike);      //要素查询实例
        MyGetFeaturesEventListener myGetFeaturesEventListener = new MyGetFeaturesEventListener();

        //调用service的process，完成要素查询服务调用
        service.process(parameters, myGetFeaturesEventListener);

        try {
            myGetFeaturesEventListener.waitUntilProcessed();
        } catch (InterruptedException e) {
            // 恢复中断标记，调用方据此丢弃被打断的查询结果
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is null when no GetFeaturesResult event arrived, for instance after an interrupt.
        // The null is logged and returned as it is.
        GetFeaturesResult getFeaturesResult = myGetFeaturesEventListener.getReult();
        Log.d("SQLQueryResult", JsonConverter.toJson(getFeaturesResult));
        return getFeaturesResult;
    }

    /**
     * Extends the listener type nested in GetFeaturesByGeometryService, even though it is used
     * here with the SQL service.
     */
    static class MyGetFeaturesEventListener extends GetFeaturesByGeometryService.GetFeaturesEventListener {
        private GetFeaturesResult lastResult = null;

        public MyGetFeaturesEventListener() {
            super();
        }

        public GetFeaturesResult getReult() {
            return lastResult;
        }

        @Override
        public void onGetFeaturesStatusChanged(Object target, EventStatus status) {
            // Status events whose target is not a GetFeaturesResult are ignored. A later result
            // replaces an earlier one, so the last one received is kept.
            if (target instanceof GetFeaturesResult) {
                lastResult = (GetFeaturesResult) target;
            }
        }
    }
}

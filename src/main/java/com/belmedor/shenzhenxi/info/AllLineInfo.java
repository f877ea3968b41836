/*
 * Downloads every bus line from the server and keeps two shared lookup tables: line number to line
 * name and line name to line number. queryAllLine posts to the line-list URL through the app's
 * HTTPS helper. On success it reads the "result" array and turns each element into an AllLineInfo
 * with Gson. It then fills both static maps. The maps are replaced only when a non-empty array
 * arrives.
 */
package com.belmedor.shenzhenxi.info;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class AllLineInfo implements Serializable {


    /**
     * Maps line_no to line_name and is shared by the whole app; if two entries have the same
     * number, the later one wins.
     */
    public static HashMap<String, String> lineNokeyMap = new HashMap<>();
    /**
     * Reverse of lineNokeyMap; if two lines share a name, only the number of the last one is kept.
     */
    public static HashMap<String, String> lineNamekeyMap = new HashMap<>();

    public String fila_no;
    public String line_no;
    public String line_name;
    public double lineLength;


    /**
     * The request is asynchronous, so this returns before the maps are filled, and a reader right
     * after the call may still see the previous contents.
     */
    public static void queryAllLine() {
        RequestParams params = new RequestParams(ServerURL.url_getAllLines);
        HttpsUtil.getSington(BaseActivity.context).post(true, params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // If "result" is missing or is not an array, getJSONArray throws a
                        // JSONException, which the catch below logs, and the maps keep their old
                        // entries.
                        JSONArray jsonArray = new JSONArray(object.getJSONArray("result").toString());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The maps are cleared only after a non-empty array is confirmed, so
                            // an empty result or a failed request leaves the last good tables in
                            // place.
                            lineNokeyMap.clear();
                            lineNamekeyMap.clear();
                            AllLineInfo model = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Gson fills fila_no, line_no, line_name and lineLength by
                                // matching JSON keys to these field names; a key that is absent
                                // leaves its field at the default value.
                                model = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), AllLineInfo.class);
                                lineNokeyMap.put(model.line_no, model.line_name);
                                lineNamekeyMap.put(model.line_name, model.line_no);
                            }

                            ToastUtils.printLog("lineNokeyMap.size()=" + lineNokeyMap.size());
                            ToastUtils.printLog("lineNamekeyMap.size()=" + lineNamekeyMap.size());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();

            }

            @Override
            public void onFinished() {

            }
        });

    }


}

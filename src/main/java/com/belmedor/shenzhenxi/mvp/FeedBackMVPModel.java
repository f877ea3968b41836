/*
 * Thin pass-through that hands GET and POST requests to the HttpsUtil singleton. Only the POST
 * method returns a Cancelable, so the caller gets no handle for cancelling a GET.
 */
package com.belmedor.shenzhenxi.mvp;

import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class FeedBackMVPModel {
    public void sendData2ServerGet(RequestParams params,boolean isCache,HttpsUtil.HttpCallback call){
        HttpsUtil.getSington().get(isCache,params,call);
    }

    public Callback.Cancelable sendData2ServerPost(RequestParams params, boolean isCache, HttpsUtil.HttpCallback call){
        return  HttpsUtil.getSington().mvpRequestPost(params,isCache,call);
    }
}

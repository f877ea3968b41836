/*
 * Wraps xUtils3 HTTP calls in a lazily created singleton that checks connectivity, applies a
 * 30-second connect timeout, can turn on response caching, logs each request and response, and
 * forwards the library callbacks to the caller's HttpCallback. The get and post overloads all go
 * through sendHttpRequest, which uses the Context last passed to getSington(Context), so that
 * overload must have been called first. The mvpRequestPost overloads check connectivity with the
 * application context instead and return the request's Cancelable. downLoadApp saves a file to a
 * fixed path with resume and rename turned on.
 */
package com.belmedor.shenzhenxi.utils.xutil3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belmedor.shenzhenxi.AppContext;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpsUtil {

    /**
     * Volatile so that double-checked locking hands other threads a fully constructed instance.
     */
    private static volatile HttpsUtil instance;
    /**
     * Replaced on every getSington(Context) call, so the most recent caller's Context is the one
     * used for network checks, error strings and toasts.
     */
    Context cxt;
    /**
     * Rebuilt on each getSSLContext call rather than reused.
     */
    private SSLContext mSSLContext = null;
    private final  String TAG="HttpsUtil";

    /**
     * 30 * 1000 = 30000 ms connect timeout.
     */
    private final int DEFAULT_TIMEOUT = 30 * 1000;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes of cache lifetime.
     */
    private final int DEFAULT_CACHE_TIME =5*60 * 1000;

    private HttpsUtil() {
    }

    /**
     * Leaves cxt untouched, so a Context stored earlier stays in use. The first null check avoids
     * locking once the instance exists, and the second one, inside the lock, stops two racing
     * threads from both constructing it.
     */
    public static HttpsUtil getSington() {
        if (instance == null) {
            synchronized (HttpsUtil.class) {
                if (instance == null) {
                    instance = new HttpsUtil();
                }
            }
        }
        return instance;
    }
    public static HttpsUtil getSington(Context cxt) {
        if (instance == null) {
            synchronized (HttpsUtil.class) {
                if (instance == null) {
                    instance = new HttpsUtil();
                }
            }
        }
        // Assigned outside the lock on every call, overwriting any earlier Context.
        instance.cxt=cxt;
        return instance;
    }

    /**
     * Uncached POST; the SSL flag is false in every public overload here.
     */
    public void post(RequestParams params, HttpCallback callback) {
        sendHttpRequest(HttpMethod.POST, params, callback, false,false);
    }

    /**
     * Passing true sends the request down the cached path, with a five-minute default age.
     */
    public void post(boolean cache, RequestParams params, HttpCallback callback) {
        sendHttpRequest(HttpMethod.POST, params, callback, false,cache);
    }




    /**
     * Uncached GET, which otherwise behaves the same as post.
     */
    public void get(RequestParams params, HttpCallback callback) {
        sendHttpRequest(HttpMethod.GET, params, callback, false, false);
    }

    public void get(boolean cache, RequestParams params, HttpCallback callback) {
        sendHttpRequest(HttpMethod.GET, params, callback, false, cache);
    }




    /**
     *
     * @param method
     * @param params
     * @param callback
     * @param useSsl 是否需要证书
     * @param useCache
     */
    private void sendHttpRequest(HttpMethod method, RequestParams params, HttpCallback callback, boolean useSsl,boolean useCache){

        // Fails fast when offline and fires onError and then onFinished itself, because no library
        // request starts that could fire them.
        if(!AppUtil.isNetworkAvailable(cxt)){
            callback.onError(new Throwable("网络不可用"),true);
            callback.onFinished();
            return;
        }

        // A null params becomes an empty RequestParams so that the timeout and headers can still
        // be set on it.
        if (params == null) params=new RequestParams();
        params.setConnectTimeout(  DEFAULT_TIMEOUT);

        if (useSsl) {
            SSLContext sslContext = getSSLContext(AppContext.getInstance());

            if (sslContext == null) {
                Log.d(TAG, "没有获取到证书");
                callback.onError(new Callback.CancelledException("没有获取到证书"),useSsl);
                return;
            }
            params.addHeader("User-Agent", "ShenXiXing/Android");
            params.setSslSocketFactory(sslContext.getSocketFactory());

        }

        ToastUtils.printLog("发送的请求:==\n" + params.toString());

        if (useCache){//是否使用缓存

            // A max age set by the caller is kept; only zero is replaced by 300000 ms.
            if(params.getCacheMaxAge()==0){
                params.setCacheMaxAge(DEFAULT_CACHE_TIME);
            }

            x.http().request(method, params, new Callback.CacheCallback<String>() {
                // Holds the cached body once onCache accepts it, and starts as "" so that an empty
                // network body reaches the caller as "" rather than as null.
                private String result = "";

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    ToastUtils.printLog("\n请求取消:" + e.getMessage());
                    callback.onCancelled(e);
                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    ToastUtils.printLog("\n请求出错:" + e.getMessage());
                    // Connectivity is checked again when the error arrives; if the network is
                    // gone, the library error is replaced with the localized net_error message,
                    // and isOnCallback is kept.
                    if(!AppUtil.isNetworkAvailable(cxt)){
                        callback.onError(new Throwable(cxt.getString(R.string.net_error)),isOnCallback);
                    }else{
                        callback.onError(e, isOnCallback);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    // null follows a trusted cache answer, which onCache has already handed on
                    if (s == null) return;
                    // An empty body leaves result as it was, so the caller gets "" or the
                    // previously stored body.
                    if (!TextUtils.isEmpty(s))
                        result = s;
                    callback.onSuccess(result);
                    ToastUtils.printLog("\n请求成功:" + s);
                }

                @Override
                public void onFinished() {
                    ToastUtils.printLog("\n请求结束");
                    callback.onFinished();
                }

                @Override
                public boolean onCache(String result) {
                    ToastUtils.printLog("\n请求缓存:" + result);
                    // A cached body is used only if it has more than five characters: for example
                    // "[]" (2 characters) is rejected, false is returned and xUtils goes on to the
                    // network. Returning true tells xUtils to trust the cache.
                    if (!TextUtils.isEmpty(result) && result.length() > 5) {
                        this.result = result;
                        callback.onSuccess(this.result);
                        return true;
                    }
                    return false;
                }
            });
        }else {

            // The uncached path passes the library result straight through, including empty
            // bodies.
            x.http().request(method, params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException e) {
                    ToastUtils.printLog("\no请求取消:" + e.getMessage());
                    callback.onCancelled(e);
                    e.printStackTrace();
                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    e.printStackTrace();
                    ToastUtils.printLog("\n请求出错:" + e.getMessage());
                    if(!AppUtil.isNetworkAvailable(cxt)){
                        // Same offline substitution as the cached path, so callers see one message
                        // for lost connectivity.
                        callback.onError(new Throwable(cxt.getString(R.string.net_error)),isOnCallback);
                    }else{
                        callback.onError(e, isOnCallback);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    callback.onSuccess(s);
                    ToastUtils.printLog("\n请求成功:" + s);
                }

                @Override
                public void onFinished() {
                    ToastUtils.printLog("\n请求完成");
                    callback.onFinished();
                }
            });
        }


    }


    /**
     * Cache-aware POST that returns the library Cancelable so that the caller can cancel it. When
     * offline it calls onError and onFinished itself and returns null. params is dereferenced
     * without a null check, and errors reach the caller unchanged, unlike in sendHttpRequest.
     */
    public Callback.Cancelable mvpRequestPost(RequestParams params, boolean useCache,HttpCallback callback) {


        if(!AppUtil.isNetworkAvailable(AppContext.getInstance())){
            callback.onError(new Throwable("网络不可用"),true);
            callback.onFinished();
            return null;
        }



        ToastUtils.printLog("发送的请求:==\n" + params.toString());

        // Overwrites any max age set by the caller, on both branches. The cached branch keeps
        // whatever connect timeout params already has; only the delegate call below sets the
        // 30-second default.
        params.setCacheMaxAge(DEFAULT_CACHE_TIME);
        if (useCache){
            return    x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
                private String result = "";

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    ToastUtils.printLog("\n请求取消:" + e.getMessage());
                    callback.onCancelled(e);
                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    ToastUtils.printLog("\n请求出错:" + e.getMessage());
                    callback.onError(e, isOnCallback);
                }

                @Override
                public void onSuccess(String s) {
                    // After onCache returns true, xUtils passes null here; isEmpty(null) is true,
                    // so result still holds the cached body and the caller's onSuccess receives it
                    // a second time.
                    if (!TextUtils.isEmpty(s))
                        result = s;
                    callback.onSuccess(result);
                    ToastUtils.printLog("\n请求成功:" + s);
                }

                @Override
                public void onFinished() {
                    ToastUtils.printLog("\n请求结束");
                    callback.onFinished();
                }

                @Override
                public boolean onCache(String result) {
                    ToastUtils.printLog("\n请求缓存:" + result);
                    // Same five-character threshold as in sendHttpRequest.
                    if (!TextUtils.isEmpty(result) && result.length() > 5) {
                        this.result = result;
                        callback.onSuccess(this.result);
                        return true;
                    }
                    return false;
                }
            });
        }else {
            // Delegates to the plain POST, which uses CommonCallback, so no cache is read even
            // though a max age was set above.
            return     mvpRequestPost(params,callback);
        }

    }


    /**
     * Plain POST with the 30-second connect timeout that returns its Cancelable, or null when
     * offline after calling onError and onFinished.
     */
    public Callback.Cancelable mvpRequestPost(RequestParams params, HttpCallback callback) {


        if(!AppUtil.isNetworkAvailable(AppContext.getInstance())){
            callback.onError(new Throwable("网络不可用"),true);
            callback.onFinished();
            return null;
        }

        params.setConnectTimeout(  DEFAULT_TIMEOUT);


        ToastUtils.printLog("发送的请求:==\n" + params.toString());

        return    x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException e) {
                ToastUtils.printLog("\no请求取消:" + e.getMessage());
                callback.onCancelled(e);
                e.printStackTrace();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                e.printStackTrace();
                ToastUtils.printLog("\n请求出错:" + e.getMessage());
                callback.onError(e, isOnCallback);
            }

            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
                ToastUtils.printLog("\n请求成功:" + s);
            }

            @Override
            public void onFinished() {
                ToastUtils.printLog("\n请求完成");
                callback.onFinished();
            }
        });
    }



    /**
     * Offline handling also shows a short toast before calling onError and onFinished, because a
     * download is usually user-visible.
     */
    public void downLoadApp(String appUrl, Callback.ProgressCallback<File> downAPkCallBack) {


        if(!AppUtil.isNetworkAvailable(cxt)){
            ToastUtils.showShort(cxt, cxt.getString(R.string.net_error));
            downAPkCallBack.onError(new Throwable(cxt.getString(R.string.net_error)), true);
            downAPkCallBack.onFinished();
            return;
        }


        RequestParams params = new RequestParams(appUrl);
        // Auto resume lets an interrupted download continue from the partial file, and auto rename
        // lets xUtils rename the saved file based on the response.
        params.setAutoResume(true);
        params.setAutoRename(true);
        params.setSaveFilePath("/mnt/sdcard/shenzhenxi.apk");
        x.http().get(params, downAPkCallBack);

    }


    /**
     *  构造安全SSL上下文
     */
    private SSLContext getSSLContext(Context context) {
        // Returns null if any step throws, for example a missing asset or an unparsable
        // certificate, and sendHttpRequest reports that null as an error.
        SSLContext sslContext = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = context.getAssets().open("client.p12");
            Certificate ca;
            try {
                // The asset is parsed as a single X.509 certificate, which becomes the only trust
                // anchor.
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory keystore; it must be loaded before
            // setCertificateEntry can be called.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            mSSLContext = SSLContext.getInstance("TLS");
            // A null key-manager array means that no client certificate is offered; server
            // certificates must chain to the loaded certificate.
            mSSLContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            sslContext = mSSLContext;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }


    /**
     * Adds no methods to CommonCallback<String>; callers implement its four callbacks under this
     * single type.
     */
    public  interface HttpCallback extends Callback.CommonCallback<String> {

    }
}

/*
 * Runs network requests for an attached view and turns each reply into view calls. Each request
 * method checks that a view is attached, shows loading, sends through FeedBackMVPModel, and then
 * passes the raw body to showData on success. On error it maps the throwable to an HttpErrorInfo
 * for showErr, and it hides loading in onFinished. Every callback checks isViewAttached again,
 * since the view can detach while a request is in flight. pickImg opens a photo picker from the
 * given activity, and the result comes back tagged with CHECK_PICPOTO.
 */
package com.belmedor.shenzhenxi.mvp;

import android.text.TextUtils;

import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.google.gson.Gson;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.HttpErrorInfo;
import com.belmedor.shenzhenxi.mvp.base.BaseMVPPresenter;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class FeedBackMVPPresenter extends BaseMVPPresenter<MVPView> {
    /**
     * Request code passed to startActivityForResult in pickImg, so the activity can tell the
     * picker's result apart from other results.
     */
    public static final int CHECK_PICPOTO = 109;
    FeedBackMVPModel model = new FeedBackMVPModel();


    /**
     * isShowLoading only decides whether the dialog becomes visible; isCache goes to HttpsUtil
     * unchanged.
     */
    public void sendData2ServerGet(final RequestParams params, boolean isShowLoading, boolean isCache){
        // With no attached view there is nowhere to report, so this returns before any request is
        // sent and no callback will run.
        if (!isViewAttached()){
            return;
        }
        getView().showLoading(isShowLoading);

        model.sendData2ServerGet(params, isCache, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The view may have detached while the request ran, so attachment is checked
                // again. The request URI goes with the body so that one view can tell which
                // endpoint answered.
                if (isViewAttached())
                    getView().showData(params.getUri(),result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(isViewAttached()){
                    // Errors are matched in order. An HttpException with a non-empty body is
                    // parsed as JSON into HttpErrorInfo. A ConnectException whose message is
                    // exactly "Connection refused" gets a fixed text. Anything else, including an
                    // HttpException with an empty body, falls through to ex.getMessage().
                    if (ex instanceof HttpException) {
                        String result = ((HttpException) ex).getResult();
                        if (!TextUtils.isEmpty(result)){
                            Gson gson = new Gson();
                            HttpErrorInfo errorInfo = gson.fromJson(result, HttpErrorInfo.class);
                            getView().showErr(errorInfo);
                            // Returning here keeps the generic fallback below from reporting the
                            // same error a second time.
                            return;
                        }
                    }else if (ex instanceof ConnectException) {
                        // This is an exact string match, so a ConnectException with any other
                        // message takes the generic path.
                        if ("Connection refused".equals(ex.getMessage())){
                            HttpErrorInfo errorInfo = new HttpErrorInfo();
                            errorInfo.setMessage("服务器未启动");
                            getView().showErr(errorInfo);
                            return;
                        }
                    }
                    // ex.getMessage() may be null or empty here; BaseMVPActivity.showErr replaces
                    // an empty message with a default text.
                    HttpErrorInfo errorInfo = new HttpErrorInfo();
                    errorInfo.setMessage(ex.getMessage());
                    getView().showErr(errorInfo);
                }
            }

            // Cancellation reports nothing to the view.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The dialog is closed in this one place, which covers both outcomes without
                // duplicating the call in onSuccess and onError.
                if (isViewAttached()){
                    getView().hideLoading();
                }
            }
        });
    }

    /**
     * Same flow as the GET method, except that errors have no ConnectException branch, so a
     * refused connection shows the exception's own message. The Cancelable from the model is not
     * kept.
     */
    public void sendData2ServerPost(final RequestParams params, boolean isShowLoading, boolean isCache){
        if (!isViewAttached()){
            return;
        }
        getView().showLoading(isShowLoading);
        model.sendData2ServerPost(params, isCache, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (isViewAttached())
                    getView().showData(params.getUri(),result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(isViewAttached()) {
                    if (ex instanceof HttpException) {
                        String result = ((HttpException) ex).getResult();
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            HttpErrorInfo errorInfo = gson.fromJson(result, HttpErrorInfo.class);
                            getView().showErr(errorInfo);
                            return;
                        }
                    }
                    HttpErrorInfo errorInfo = new HttpErrorInfo();
                    errorInfo.setMessage(ex.getMessage());
                    getView().showErr(errorInfo);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (isViewAttached())
                    getView().hideLoading();
            }
        });
    }

    public void upLoadImg(String customerId,String nonce,String filePath){
        RequestParams params = new RequestParams(ServerURL.url_uploadSingle);
        // Multipart is required so that the file can be sent as its own body part next to
        // customerId.
        params.setMultipart(true);
        params.setCancelFast(true);

        params.addBodyParameter("customerId",customerId);
        params.addBodyParameter("file",new File(filePath),"multipart/form-data");
        if (!isViewAttached()){
            return;
        }
        // An upload always shows the dialog, unlike the request methods, which leave that choice
        // to the caller.
        getView().showLoading(true);
        model.sendData2ServerPost(params, false, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Success goes to the one-argument showData, so in BaseMVPActivity the reply's
                // "message" field is shown as a toast.
                if (isViewAttached())
                    getView().showData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(isViewAttached()) {
                    if (ex instanceof HttpException) {
                        String result = ((HttpException) ex).getResult();
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            HttpErrorInfo errorInfo = gson.fromJson(result, HttpErrorInfo.class);
                            getView().showErr(errorInfo);
                            return;
                        }
                    }
                    HttpErrorInfo errorInfo = new HttpErrorInfo();
                    errorInfo.setMessage(ex.getMessage());
                    getView().showErr(errorInfo);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (isViewAttached())
                    getView().hideLoading();
            }
        });
    }

    /**
     * photos must be non-null because size() is called on it. The picker offers the camera and
     * caps the selection at 9.
     */
    public void pickImg(BaseActivity activity, ArrayList<String> photos, SelectModel model){
        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        intent.setSelectModel(model);
        intent.setShowCarema(true);
        intent.setMaxTotal(9);
        // Existing paths are preselected only when there are any, so the user can adjust an
        // earlier choice.
        if (photos.size() > 0) {
            intent.setSelectedPaths(photos);
        }
        activity.startActivityForResult(intent,CHECK_PICPOTO);
    }
}

/*
 * Activity-side BaseMVPView that shows progress through one lazily built ProgressDialog and
 * reports results and errors as short toasts. showLoading(boolean) must run before hideLoading or
 * showLoading(String), because only it creates the dialog. showData reads "message" and "state"
 * from a JSON reply and toasts the message.
 */
package com.belmedor.shenzhenxi.mvp.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.HttpErrorInfo;
import com.belmedor.shenzhenxi.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMVPActivity extends BaseActivity implements BaseMVPView {
    private ProgressDialog mProgressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showLoading(boolean show) {
        // The dialog is built on the first call and reused after, so overlapping requests share
        // the one dialog that hideLoading dismisses. The first call creates it even with
        // show=false, so hideLoading and showLoading(String) have one to use.
        if (mProgressDialog == null) {
            mProgressDialog = ToastUtils.showProgressDialog(this, "", "", true);
        }
        if (show) {
            mProgressDialog.show();
        }
    }


    @Override
    public void hideLoading() {
        // The dialog field is null until showLoading(boolean) has run, so this requires that call
        // to have happened first.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErr(HttpErrorInfo httpErrorInfo) {
        String message = httpErrorInfo.getMessage();
        // A null or empty message becomes a default text; for example, "timeout" is shown as
        // "请求异常:timeout".
        showToast("请求异常:" + (TextUtils.isEmpty(message) ? "请求数据出现异常" : message));
    }

    @Override
    public void showLoading(String msg) {
        // If the dialog is already showing, its message is left as it was.
        if (!mProgressDialog.isShowing()){
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    @Override
    public void showData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String message = "";
            // Missing keys keep the defaults, an empty message and state false, so a reply like {}
            // toasts an empty string.
            if (jsonObject.has("message")){
                message = jsonObject.getString("message");
            }

            boolean state = false;
            if (jsonObject.has("state")){
                state = jsonObject.getBoolean("state");
            }


            // Both branches show the same toast, so the value of state does not change what the
            // user sees.
            if (state){
                ToastUtils.showShort(this, message);
            }else {
                ToastUtils.showShort(this, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }


}

/*
 * Member home screen that shows the user's points and opens member features from seven rows. On
 * create and on the "query points" row, sign posts the customer id with type "query". It parses
 * the reply into SignInfo, writes the points into txtMark and saves the SignInfo through crm. The
 * online-service row reuses a cached token if one exists; otherwise getRongyunToken fetches a
 * token and customerID, and initRongyun connects to RongIM and opens a customer-service chat on
 * success. Because the token is cleared in onPause, onStop and onDestroy, coming back to this
 * screen always leads to a fresh token request.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.SignInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 会员首页
 */
public class UserGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to true only in the RongIM connect success callback.
     */
    boolean isConnectRongYun;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.layout)
    RelativeLayout layout;
    @InjectView(R.id.txt_mark)
    TextView txtMark;
    @InjectView(R.id.item_1)
    LinearLayout item1;
    @InjectView(R.id.item_2)
    LinearLayout item2;
    @InjectView(R.id.item_3)
    LinearLayout item3;
    @InjectView(R.id.item_4)
    LinearLayout item4;
    @InjectView(R.id.item_5)
    LinearLayout item5;
    @InjectView(R.id.item_6)
    LinearLayout item6;
    @InjectView(R.id.item_7)
    LinearLayout item7;
    /**
     * The type value sent to the sign endpoint for a read-only points query; onCreate and the
     * item_2 row both pass it.
     */
    String typeQuery = "query";
    /**
     * Holds the last points data, either parsed from the server or, in onRestart, read back from
     * crm.
     */
    SignInfo signInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usergroup);
        // Injection must come after setContentView so the ids resolve, and before sign so txtMark
        // exists when the response callback writes to it.
        ButterKnife.inject(this);
        sign(typeQuery);
    }


    //融云 获取Token
    private void getRongyunToken() {
        // Drops repeated taps while a token request is in flight; onFinished clears the flag on
        // success, error and cancel alike.
        if (isConnectToken) return;
        isConnectToken = true;
        RequestParams params = new RequestParams(ServerURL.url_getRongyunToken);

        JSONObject object = new JSONObject();
        try {
            if (crm == null) crm = new CollectRms(this);
            object.put("customerId", crm.getUserInfo().getId());
            object.put("appkey", getString(R.string.rongyun_key));
            object.put("appsecret", getString(R.string.rongyun_secret));
            // The display name is the phone number when one is stored, otherwise the real name;
            // for example, an empty phone sends the real name.
            if (TextUtils.isEmpty(crm.getUserInfo().getTelPhone())) {
                object.put("name", crm.getUserInfo().getRealName());
            } else {
                object.put("name", crm.getUserInfo().getTelPhone());
            }
            object.put("url", "picUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike sign, which sends form fields, this request sends the JSONObject as a JSON body.
        params.setAsJsonContent(true);
        params.setBodyContent(object.toString());
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsb = new JSONObject(result.toString());
                    // A false state shows the server's message and neither stores a token nor
                    // connects.
                    if (jsb.getBoolean("state")) {

                        // The token is kept in the field so a later tap on item_5 can reconnect
                        // without a new request until a lifecycle callback clears it.
                        if (jsb.has("token")) {
                            token = jsb.getString("token");
                        } else {
                            ToastUtils.showShort(UserGroupActivity.this, "获取token失败");
                            return;
                        }
                        // Both token and customerID must be present before initRongyun runs,
                        // because the chat started on success uses customerID.
                        if (jsb.has("customerID")) {
                            customerID = jsb.getString("customerID");
                        } else {
                            ToastUtils.showShort(UserGroupActivity.this, "获取客服ID失败");
                            return;
                        }
                        initRongyun(token);

                    } else {
                        ToastUtils.showShort(UserGroupActivity.this, jsb.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // Network failures only show a generic server-error toast; the guard flag is still
                // reset by onFinished.
                ToastUtils.showShort(context, getResources().getString(R.string.server_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
                isConnectToken = false;
            }
        });
    }

    /**
     * Connects to RongIM with the given token. Only a successful connection opens the
     * customer-service chat; a bad token or an error is just logged.
     */
    private void initRongyun(String token) {
        /**
         * 建立与服务器的连接
         */
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            /**
             * Token 错误，可以从下面两点检查 1. Token 是否过期，如果过期您需要向 App Server
             * 重新请求一个新的 Token 2. token 对应的 appKey 和工程里设置的 appKey
             * 是否一致
             */
            @Override
            public void onTokenIncorrect() {
                ToastUtils.printLog("RongIM.connect: onTokenIncorrect ");
            }

            /**
             * 连接融云成功
             * @param userid 当前用户 ID
             */
            @Override
            public void onSuccess(String userid) {
                isConnectRongYun = true;
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
                // Opens the chat for the customerID stored by the most recent token response,
                // titled with the fixed label shown.
                RongIM.getInstance().startCustomerServiceChat(UserGroupActivity.this, customerID, "在线客服", csInfo);
                ToastUtils.printLog("RongIM.connect: success " + userid);
            }

            /**
             * 连接融云失败
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtils.printLog("RongIM.connect: onError " + errorCode);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the SignInfo saved through crm, with no network call, so points saved by other
        // screens appear when the user returns. crm was created by sign during onCreate.
        signInfo = crm.getSignInfo();
        txtMark.setText(signInfo.points + "");
    }

    /**
     * Posts customerId and type as form fields behind a progress dialog; onFinished dismisses it
     * for every outcome.
     */
    private void sign(final String type) {
        if (crm == null) crm = new CollectRms(this);
        RequestParams params = new RequestParams(ServerURL.url_sign);
        params.addBodyParameter("customerId", crm.getUserInfo().getId());
        params.addBodyParameter("type", type);
        final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsb = new JSONObject(result.toString());
                    if (jsb.getBoolean("state")) {
                        // The whole response body, not a nested object, is mapped onto SignInfo. A
                        // false state leaves the shown points and the saved copy unchanged.
                        signInfo = new Gson().fromJson(result, SignInfo.class);
                        if (signInfo != null) {
                            txtMark.setText(signInfo.points + "");
                            crm.saveSignInfo(signInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only toast; the dialog is still closed in onFinished.
                ToastUtils.showShort(context, getResources().getString(R.string.server_error));

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                httpDialog.dismiss();
            }
        });
    }

    /**
     * token is the cached RongIM token; customerID is the service id the chat is opened with. Both
     * are filled by getRongyunToken.
     */
    String token, customerID;

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the token here forces the next item_5 tap to request a new one; onStop and
        // onDestroy clear it again.
        token = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        token = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        token = null;
    }

    /**
     * True while a token request is outstanding; see getRongyunToken.
     */
    boolean isConnectToken;

    /**
     * Handles both the annotation binding and the listener interface; every case dispatches on the
     * clicked view's id.
     */
    @OnClick({R.id.btn_back, R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6, R.id.item_7})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.item_1://每日签到
                openActivity(SignEveryDayActivity.class);
                break;
            case R.id.item_2://查询积分
                // Checks connectivity first so no request or progress dialog starts offline.
                if (!AppUtil.isNetworkAvailable(context)) {
                    showShortToast(getString(R.string.net_error));
                    return;
                }
                sign(typeQuery);
                break;
            case R.id.item_3://订单列表
                Intent intent3 = new Intent(context, OrganizationalActivity.class);
                intent3.putExtra("title", "订单列表");
                // Order list and bus activities open the same OrganizationalActivity and differ
                // only in the extras: type 1 here, 0 for item_4, plus the title text.
                intent3.putExtra("type", 1);
                startActivity(intent3);
                break;
            case R.id.item_4://公交活动
                Intent intent4 = new Intent(context, OrganizationalActivity.class);
                intent4.putExtra("title", "公交活动");
                intent4.putExtra("type", 0);
                startActivity(intent4);
                break;
            case R.id.item_5://融云在线客服
                if (!AppUtil.isNetworkAvailable(context)) {
                    showShortToast(getString(R.string.net_error));
                    return;
                }
                // Uses the cached token when present; otherwise requests one, which then connects
                // by itself.
                if (!TextUtils.isEmpty(token)) {
                    initRongyun(token);

                } else {
                    getRongyunToken();
                }
                break;
            case R.id.item_6://客服电话
                // Dials the number held in the phone string resource.
                AppUtil.dialPhone(this, getString(R.string.phone));
                break;
            case R.id.item_7://附近公交站点
                openActivity(AroundPOIActivity.class);
                break;
        }
    }
}

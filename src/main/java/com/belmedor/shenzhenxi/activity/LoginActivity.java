/*
 * Runs a login screen with two paths, phone and password or third-party (WeChat, QQ, Weibo), and
 * both end the same way. On success they store the user through crm, put the user and tabIndex in
 * a RESULT_OK intent and finish. Phone login checks the input, posts it as form fields and reads a
 * state/message/result reply. A social button shows the shared dialog, arms a 10-second dismissal
 * and starts ThirdLoginUitl with loginThirdHandler. The handler then calls thirdLogin, which posts
 * the platform's profile as JSON. The dialog, the timeout runnable and the handler are shared
 * fields that tie these steps together.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.HttpErrorInfo;
import com.belmedor.shenzhenxi.info.ThirdLoginExportData;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.Constants;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ThirdLoginUitl;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

/**
 * This listener serves only the views wired in initView; the three social buttons are bound
 * through the injected onViewClicked.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private EditText etUserName;
    private Button loginBtn;
    private EditText etPsw;
    /**
     * Tab index received from the caller, defaulting to 4 when the extra is absent, and returned
     * unchanged in every success result.
     */
    int tabIndex;
    ImageView img_icon1;
    /**
     * True while the password field shows plain text; it starts false, so the first toggle reveals
     * the text.
     */
    private boolean isShow = false;
    /**
     * Progress dialog for third-party login, created on the first tap and reused afterwards; phone
     * login uses its own local dialog.
     */
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding happens before initView so that the social buttons already route to
        // onViewClicked.
        ButterKnife.inject(this);
        initView();
        initEvent();
        Intent intent = getIntent();
        if (intent != null) {
            tabIndex = intent.getIntExtra("tabIndex", 4);
        }
    }

    public void initView() {
        etUserName = (EditText) findViewById(R.id.et_username);

        etPsw = (EditText) findViewById(R.id.et_psw);


        img_icon1 = (ImageView) findViewById(R.id.img_icon1);


        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        img_icon1.setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.tv_fpsw).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    public void initEvent() {
        // Prefills the phone field with the stored number and puts the cursor after its last
        // character.
        String tel = crm.getUserInfo().getTelPhone();
        if (!TextUtils.isEmpty(tel)) {
            etUserName.setText(tel);
            etUserName.requestFocus();
            etUserName.setSelection(tel.length());
        }
    }

    /**
     * Swaps the input type between visible and masked password. Changing the input type can reset
     * the cursor, so each branch moves the selection back to the end of the text.
     */
    private void changeRePwdVisibleStatus(EditText et, ImageView iv) {
        if (!isShow) {
            isShow = true;
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            et.setSelection(et.getText().toString().length());
            iv.setImageResource(R.drawable.login_pwd_visible);
        } else {
            isShow = false;
            et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            et.setSelection(et.getText().toString().length());
            iv.setImageResource(R.drawable.login_pwd_unvisible);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_icon1:
                changeRePwdVisibleStatus(etPsw, img_icon1);
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.btn_reg://注册
                openActivity(RegistActivity.class);
                break;
            case R.id.tv_fpsw:
                openActivity(FindPswActivity.class);
                break;
        }
    }

    /**
     * Checks run before any request, and the first failure shows a toast and returns. The phone
     * must be non-empty and exactly 11 characters after trimming, so a 10-digit entry fails, and
     * the password must be non-empty after trimming.
     */
    private void login() {
        final String username = etUserName.getText().toString().trim();
        String password = etPsw.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            showShortToast("手机号不能为空!");
            return;
        }
        if (username.length() != 11) {
            showShortToast(getString(R.string.input_phone_error));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showShortToast("密码不能为空!");
            return;
        }
        RequestParams params = new RequestParams(ServerURL.url_login);
        params.addBodyParameter("telPhone", username);
        params.addBodyParameter("password", password);
        // This dialog is local and separate from the third-party dialog field.
        final Dialog dialog = ToastUtils.showProgressDialog(LoginActivity.this, "", "", true);
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string for a missing key, so a reply without
                    // state counts as a failure; the server message is shown in every case.
                    String state = jsonObject.optString("state");
                    String message = jsonObject.optString("message");
                    showShortToast(message);
                    if (state.equals("true")) {
                        JPushInterface.resumePush(context);
                        // The push alias is the phone number just entered.
                        JPushInterface.setAlias(context, Constants.JPUSH_Alias_Sequence, username);
                        // The user object sits under "result". If it is missing, getJSONObject
                        // throws, the exception is only printed and the screen stays open.
                        UserInfo info = new Gson().fromJson(jsonObject.getJSONObject("result").toString(), UserInfo.class);
                        if (crm == null) {
                            crm = new CollectRms(LoginActivity.this);
                        }
                        crm.saveUserInfo(info);
                        crm.saveData("uid", info.getId());
                        Intent intent = new Intent();
                        intent.putExtra("user", info);
                        intent.putExtra("tabIndex", tabIndex);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a failed request the dialog closes and a generic server-error text is shown.
                dialog.dismiss();
                showShortToast(getString(R.string.server_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending timeout so the runnable cannot run against this activity's dialog
        // after it is destroyed.
        loginThirdHandler.removeCallbacks(dialogWaitRun);
    }


    @OnClick({R.id.btn_weibo, R.id.btn_wchat, R.id.btn_QQ})
    public void onViewClicked(View view) {
        // Each tap restarts the timeout by removing the old dismissal and posting a new one. The
        // dialog therefore closes 10 s after the latest tap unless a handler message cancels it
        // first.
        loginThirdHandler.removeCallbacks(dialogWaitRun);
        loginThirdHandler.postDelayed(dialogWaitRun, dialogShowTime);
        if (dialog == null) {
            dialog = ToastUtils.showProgressDialog(this, "", "", true);
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
        switch (view.getId()) {
            case R.id.btn_wchat:
                ThirdLoginUitl.loginByThird(this, Wechat.NAME, loginThirdHandler);
                break;
            case R.id.btn_QQ:
                ThirdLoginUitl.loginByThird(this, QQ.NAME, loginThirdHandler);
                break;
            case R.id.btn_weibo:
                ThirdLoginUitl.loginByThird(this, SinaWeibo.NAME, loginThirdHandler);
                break;
        }
    }

    /**
     * Timeout in milliseconds, 10 * 1000 = 10 s.
     */
    long dialogShowTime = 10 * 1000;

    /**
     * Closes the third-party dialog only if it exists and is showing, which keeps a second
     * dismissal harmless.
     */
    Runnable dialogWaitRun = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Receives the result of ThirdLoginUitl.loginByThird, and every message cancels the timeout.
     * what 0 closes the dialog and shows msg.obj as text. what 1 carries the authorized Platform
     * and leaves the dialog open while thirdLogin calls the server. Any other code only cancels
     * the timeout.
     */
    Handler loginThirdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loginThirdHandler.removeCallbacks(dialogWaitRun);
            switch (msg.what) {
                case 0:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtils.showShort(LoginActivity.this, msg.obj + "");
                    break;
                case 1:
                    Platform plat = (Platform) msg.obj;
                    try {
                        thirdLogin(plat);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void thirdLogin(Platform plat) throws JSONException, UnsupportedEncodingException {
        // The platform's stored authorization data is exported as JSON and mapped onto
        // ThirdLoginExportData.
        String data = plat.getDb().exportData();
        Gson gson = new Gson();
        final ThirdLoginExportData loginData = gson.fromJson(data, ThirdLoginExportData.class);
        // thirdtype stays -1 when the platform name matches none of the three, and is then sent as
        // "-1".
        int thirdtype = -1;
        if (Wechat.NAME.equals(plat.getName())) { //微信
            //1：微信，2：QQ，3：微博
            thirdtype = 1;
        } else if (QQ.NAME.equals(plat.getName())) {
            thirdtype = 2;
        } else if (SinaWeibo.NAME.equals(plat.getName())) {
            thirdtype = 3;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("thirdId", loginData.getUserID());
        // The nickname is turned into bytes in the default charset and read back as UTF-8 before
        // it is sent.
        jsonObject.put("nickName", new String(loginData.getNickname().getBytes(), "UTF-8"));
        jsonObject.put("imagePath", loginData.getIcon());
        jsonObject.put("type", thirdtype + "");
        RequestParams params = new RequestParams(ServerURL.url_thirdLogin);
        // Unlike phone login, the request body is a JSON document, not form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        HttpsUtil.getSington(LoginActivity.this).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JPushInterface.resumePush(context);
                // The whole response body is parsed as UserInfo, while phone login reads a wrapper
                // with a result object.
                UserInfo info = new Gson().fromJson(result, UserInfo.class);
                // The account's phone, as at phone login and each start; nicknames are shared.
                JPushInterface.setAlias(context, 0, info.getTelPhone());
                if (crm == null) {
                    crm = new CollectRms(LoginActivity.this);
                }
                // Name and sex from the social profile replace the server's values before the user
                // is saved.
                info.setRealName(loginData.getNickname());
                info.setSex(loginData.getGenderType());
                crm.saveUserInfo(info);
                crm.saveData("uid", info.getId());
                Intent intent = new Intent();
                intent.putExtra("user", info);
                intent.putExtra("tabIndex", tabIndex);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // For an HTTP error, the server's error body is parsed and its message shown, and
                // an empty body shows nothing. For any other failure the exception message is
                // shown, appearing as "null" when there is none.
                if (ex instanceof HttpException) {
                    String resultStr = ((HttpException) ex).getResult();
                    if (!TextUtils.isEmpty(resultStr)) {
                        HttpErrorInfo info = new Gson().fromJson(resultStr, HttpErrorInfo.class);
                        showShortToast(info.getMessage());
                    }
                } else {
                    showShortToast(ex.getMessage() + "");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The third-party dialog is closed here, not in onSuccess or onError.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}

/*
 * Profile editor for the user's real name and sex. initView fills the form from the UserInfo held
 * by crm, and submit runs updateUser. updateUser checks that the name is non-empty and the phone
 * is exactly 11 characters, then posts customerId, realName, telPhone and sex. On a true state it
 * saves the returned user and its id through crm and closes the screen. onActivityResult shows an
 * alert when a matching result comes back with a title extra.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 用户信息.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText loginRealName;
    private TextView loginUserPhone;
    private RadioGroup radiogroup;
    private Button btn_submit;

    /**
     * Set to this in onCreate and passed to HttpsUtil.getSington.
     */
    private Context context;

    /**
     * Evaluates to 0x101, which is 257; onActivityResult reacts only to this request code.
     */
    private final int requestCode_findpsw = 0x100 | 0x1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_userinfo);

        // initView reads crm.getUserInfo without creating crm first, so crm must already be set by
        // the time onCreate runs.
        initView();
        getUser_2();

    }

    public void initView() {
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        loginRealName = (EditText) findViewById(R.id.user_realname);
        loginUserPhone = (TextView) findViewById(R.id.user_phone);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        UserInfo info = crm.getUserInfo();
        loginRealName.setText("" + info.getRealName());
        // Moves the cursor to the end of the name, and only when the name is non-empty.
        if (!TextUtils.isEmpty(info.getRealName()))
            loginRealName.setSelection(info.getRealName().length());
        loginUserPhone.setText("" + info.getTelPhone());
        // A stored sex of 1 checks radio1; every other value, including 0, checks radio2.
        radiogroup.check(info.getSex() == 1 ? R.id.radio1 : R.id.radio2);
    }

    public void initEvent() {

    }

    private void getUser_2() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                updateUser();
                break;
            default:
                break;
        }
    }

    private void updateUser() {
        // Both inputs are trimmed, so a name of only spaces counts as empty.
        final String realName = loginRealName.getText().toString().trim();
        String userPhone = loginUserPhone.getText().toString().trim();

        if (TextUtils.isEmpty(realName)) {
            showShortToast("请输入姓名!");
            return;
        }

        if (TextUtils.isEmpty(userPhone)) {
            showShortToast("请输入手机号!");
            return;
        }

        // A phone must be exactly 11 characters after trimming; a 10- or 12-character entry stops
        // with the input error toast.
        if (userPhone.length() != 11) {
            showShortToast(getString(R.string.input_phone_error));
            return;
        }

        if (crm == null) crm = new CollectRms(this);
        final Dialog httpDialog = ToastUtils.showProgressDialog(this, "", "", true);

        RequestParams params = new RequestParams(ServerURL.url_updateUser);
        params.addBodyParameter("customerId", crm.getUserInfo().getId());
        params.addBodyParameter("realName", realName);
        params.addBodyParameter("telPhone", userPhone);
        // Sends "1" when radio1 is checked and "0" otherwise, matching how initView maps 1 to
        // radio1.
        params.addBodyParameter("sex", ((RadioButton) findViewById(R.id.radio1)).isChecked() ? "1" : "0");

        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsb = new JSONObject(result.toString());
                    // optBoolean yields false when state is missing. getString on message throws
                    // if it is missing, which jumps to the catch and skips saving.
                    boolean state = jsb.optBoolean("state");
                    showShortToast(jsb.getString("message"));
                    if (state) {
                        if (crm == null) crm = new CollectRms(UserInfoActivity.this);
                        // Only the nested result object is mapped to UserInfo; both the full user
                        // and its id as "uid" are saved before the screen closes.
                        UserInfo userInfo = new Gson().fromJson(jsb.getJSONObject("result").toString(), UserInfo.class);
                        crm.saveUserInfo(userInfo);
                        crm.saveData("uid", userInfo.getId());
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showShortToast(getString(R.string.server_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The progress dialog is dismissed on every outcome, including errors and
                // cancellation.
                httpDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shows an alert only when the request code is 257, the result is RESULT_OK and the
        // returned intent has a title extra; msg may be absent.
        if (requestCode == requestCode_findpsw && resultCode == RESULT_OK && data != null && data.hasExtra("title")) {
            showAlertDialog(data.getStringExtra("title"), data.getStringExtra("msg"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

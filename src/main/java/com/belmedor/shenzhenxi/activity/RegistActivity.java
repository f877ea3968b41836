/*
 * Registration screen that asks for phone, SMS code, name, password with confirmation, and sex.
 * The verify button requests a code by GET. On success a 60-second MyCount shows the remaining
 * seconds on that button. The button's text doubles as state: a new request is accepted only while
 * it reads "验证". Editing the phone cancels the countdown. Registering checks the fields in a fixed
 * order, then POSTs them. If the server reports success, the returned user and uid are saved
 * through CollectRms and the screen closes.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private EditText loginUserPhone;
    private EditText et_verificationcode;
    private EditText loginUserName;
    private EditText user_psw;
    private EditText user_psw_verify;
    private Context context;
    private Button regist_btn;
    private Button btn_verify;
    ImageView img_icon1;
    ImageView img_icon2;

    /**
     * Countdown shared by the verify flow. It is created on the first successful send and
     * restarted on later ones, and cancelled on phone edits and in onDestroy.
     */
    private MyCount mc;

    /**
     * Holds the server's "yzm" value when the send response includes one. It is cleared on a
     * failed send, a phone edit or the end of the countdown.
     */
    private String verificationcode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_regist);

        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {
         loginUserName = (EditText) findViewById(R.id.user_name);
        loginUserPhone = (EditText) findViewById(R.id.user_phone);
        user_psw = (EditText) findViewById(R.id.user_psw);
        user_psw_verify = (EditText) findViewById(R.id.user_psw_verify);
        et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
        regist_btn = (Button) findViewById(R.id.regist_btn);
        img_icon1 = (ImageView) findViewById(R.id.img_icon1);
        img_icon2 = (ImageView) findViewById(R.id.img_icon2);
        img_icon2.setOnClickListener(this);
        img_icon1.setOnClickListener(this);
        regist_btn.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_verify.setOnClickListener(this);
        loginUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any change to the phone stops the running countdown and restores the button text, so
            // a code can be requested again for the new number.
            @Override
            public void afterTextChanged(Editable s) {
                if(mc!=null)
                    mc.cancel();
                verificationcode = "";
                btn_verify.setText("验证");

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_verify:
                // While the countdown runs, the button shows seconds instead of "验证", so repeated
                // taps are ignored until it finishes or the phone changes.
                if (!btn_verify.getText().toString().equals("验证")) {
                    return;
                }
                if(TextUtils.isEmpty(loginUserPhone.getText().toString())){
                    showShortToast("请输入手机号");
                    return;
                }
                // Only length is checked: a 10-character entry is rejected, while 11 or more
                // characters of any kind are sent.
                if (loginUserPhone.getText().toString().length()>=11)
                {
                    sendVerificationcode();
                }else
                {
                    showShortToast("请输入正确格式的手机号");
                }
                break;
            case R.id.img_icon1:
                changeRePwdVisibleStatus(user_psw, img_icon1);
                break;
            case R.id.img_icon2:
                changeRePwdVisibleStatus(user_psw_verify, img_icon2);
                break;
            case R.id.regist_btn:
                registUser();
                break;
            default:
                break;
        }

    }

    /**
     * Any input type other than exactly text plus visible password counts as hidden, so the first
     * tap on a field reveals it. The cursor is put back at the end after each switch, and the eye
     * icon follows the new state.
     */
    private void changeRePwdVisibleStatus(EditText edittext, ImageView reEyeView) {
        // Each field's own input type says whether it is shown, so the two eyes toggle apart.
        if (edittext.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            edittext.setSelection(edittext.getText().toString().length());
            reEyeView.setImageResource(R.drawable.login_pwd_visible);
        } else {
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edittext.setSelection(edittext.getText().toString().length());
            reEyeView.setImageResource(R.drawable.login_pwd_unvisible);
        }

    }

    private void registUser() {
        String muserName = this.loginUserName.getText().toString().trim();
        String muserPhone = loginUserPhone.getText().toString().trim();
        String vericode = et_verificationcode.getText().toString().trim();
        String password = user_psw.getText().toString().trim();
        String passwordVerify = user_psw_verify.getText().toString().trim();
        String truepassword = user_psw.getText().toString().trim();

        // The checks run in this order and stop at the first failure with a toast. Phone
        // (non-empty, at least 11 characters), code, name, password, confirmation, then the two
        // passwords must match after trimming.
        if (TextUtils.isEmpty(muserPhone)) {
            showShortToast("手机号不能为空!");
            return;
        }
        if (muserPhone.length()<11) {
            showShortToast("手机号格式错误!");
            return;
        }
        if (TextUtils.isEmpty(vericode)) {
            showShortToast("验证码不能为空!");
            return;
        }

        if(TextUtils.isEmpty(muserName)){
            showShortToast("姓名不能为空!");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showShortToast("密码不能为空!");
            return;

        }
        if (TextUtils.isEmpty(passwordVerify)) {
            showShortToast("密码确认不能为空!");
            return;

        }
        if (!password.equals(passwordVerify)) {
            showShortToast("密码输入不一致!");
            return;
        }
        RequestParams entity = new RequestParams(ServerURL.url_register);
        entity.addBodyParameter("actionName", "register");
        entity.addBodyParameter("telPhone", muserPhone);
        entity.addBodyParameter("realName", muserName);
        // The password sent is the trimmed text of the first password field.
        entity.addBodyParameter("password", truepassword);
        entity.addBodyParameter("code", vericode);
        // Sex is "1" when radio1 is checked and "0" otherwise, including when neither option is
        // selected.
        entity.addBodyParameter("sex", ((RadioButton)findViewById(R.id.radio1)).isChecked()?"1":"0");
        // In this request the progress dialog is dismissed in onSuccess and onError, not in
        // onFinished.
        final Dialog dialog = ToastUtils.showProgressDialog(this, "", "", true);
        HttpsUtil.getSington(context).post(entity, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(result);
                    // getBoolean and getJSONObject throw if their key is missing or has the wrong
                    // type; that is caught below and shown as a failure toast. The server message
                    // is shown whether the state is true or false.
                    boolean state = obj.getBoolean("state");
                    RegistActivity.this.showShortToast(obj.getString("message"));
                    if (state) {
                        // crm is created lazily if missing. It stores the parsed user and the uid
                        // before the screen finishes.
                        if(crm==null){
                            crm=new CollectRms(RegistActivity.this);
                        }
                        UserInfo info = new Gson().fromJson(obj.getJSONObject("result").toString(), UserInfo.class);
                        crm.saveUserInfo(info);
                        crm.saveData("uid",info.getId());
                        RegistActivity.this.finish();
                    }
                } catch (JSONException e) {
                    RegistActivity.this.showShortToast("注册失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                RegistActivity.this.showShortToast(getString(R.string.server_error));
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }
        });
    }

    /**
     * Sends the trimmed phone with actionName "register" as a GET. Here the dialog is closed in
     * onFinished, which runs after success and after error alike.
     */
    private void sendVerificationcode() {
        String muserPhone = loginUserPhone.getText().toString().trim();
        RequestParams entity = new RequestParams(ServerURL.url_sendCode);
        entity.addBodyParameter("telPhone", muserPhone);
        entity.addBodyParameter("actionName", "register");

        final Dialog dialog = ToastUtils.showProgressDialog(this, "", "", true);
        HttpsUtil.getSington(context).get(entity, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String state = json.optString("state");
                    String message = json.optString("message");
                    showShortToast(message + "");
                    // optString turns a JSON boolean true into "true", so a boolean and a string
                    // state both pass this comparison.
                    if (state.equals("true")) {
                        if (json.has("yzm")) {
                            verificationcode = json.optString("yzm");
                        }
                        // 60,000 ms total with a 1,000 ms tick. The same timer is reused on later
                        // successful sends.
                        if(mc==null)
                            mc = new MyCount(60 * 1000, 1000);
                        mc.start();
                    } else {
                        verificationcode = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast(getString(R.string.json_error));
                }
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showShortToast(getString(R.string.server_error));
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }
        });
    }

    /**
     * Drives the verify button. onTick shows whole seconds left, and onFinish clears the stored
     * code and restores "验证" so a new request is accepted.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            verificationcode = "";
            btn_verify.setText("验证");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction. For example, 59,400 ms left shows "59".
            btn_verify.setText(millisUntilFinished / 1000 + "");
        }

    }

    /**
     * Appends six independent digits from 0 to 9, so the string is always six characters long and
     * may start with 0.
     */
    private String getRandomSix() {
        String str = "";
        Random rd = new Random();
        for (int i = 0; i < 6; i++) {
            str += rd.nextInt(10);
        }
        return str;
    }

    public void initEvent() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick or finish callback changes the button after the activity
        // is destroyed.
        if(mc!=null)
            mc.cancel();
    }
}

/*
 * Resets a forgotten password. The user enters a phone number, requests a verification code, then
 * types the code and the new password twice and submits. Both requests go through HttpsUtil with a
 * progress dialog that is dismissed in onFinished, and both send the customerId of the user stored
 * by CollectRms. After a successful code request, a 60-second MyCount countdown shows the
 * remaining seconds on the verify button. A code is only requested while the button reads 验证, so
 * that label acts as the lock against repeat requests. Editing the phone cancels the countdown and
 * restores the label.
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

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class FindPswActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText loginUserPhone;
    private EditText et_verificationcode;
    private EditText user_psw;
    private EditText user_psw_verify;
    private Button btn_submit;
    /**
     * Filled from the "yzm" field of a successful code reply. It is cleared when the request
     * fails, when the phone is edited and when the countdown ends.
     */
    private String verificationcode = "";
    ImageView img_icon1;
    ImageView img_icon2;
    private Button btn_verify;
    /**
     * Created on the first successful code request, then reused and restarted on each later
     * success.
     */
    private FindPswActivity.MyCount mc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_findpsw);
        initView();
    }


    public void initView() {

        loginUserPhone = (EditText) findViewById(R.id.user_phone);
        user_psw = (EditText) findViewById(R.id.user_psw);
        user_psw_verify = (EditText) findViewById(R.id.user_psw_verify);
        et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);

        btn_submit = (Button) findViewById(R.id.regist_btn);
        btn_submit.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);

        img_icon1 = (ImageView) findViewById(R.id.img_icon1);
        img_icon2 = (ImageView) findViewById(R.id.img_icon2);

        img_icon2.setOnClickListener(this);
        img_icon1.setOnClickListener(this);

        //发送验证码
        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_verify.setOnClickListener(this);

        // Only afterTextChanged acts; the other two callbacks are empty.
        loginUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the phone cancels the running countdown and restores the label,
                // which allows a new code request for the new number.
                if (mc != null) {
                    mc.cancel();
                }
                verificationcode = "";
                btn_verify.setText("验证");
            }
        });


    }

    private void changeRePwdVisibleStatus(EditText view, ImageView img) {
        // Each field's own input type says whether it is shown, so the two eyes toggle apart.
        if (view.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            // Only the exact type TEXT|VISIBLE_PASSWORD counts as shown; any other type counts as
            // hidden. Each tap flips between visible and masked and swaps the eye icon to match.
            view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Puts the cursor back at the end of the text after the input type changes, so typing
            // continues after the existing characters.
            view.setSelection(view.getText().toString().length());
            img.setImageResource(R.drawable.login_pwd_visible);
        } else {
            view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            view.setSelection(view.getText().toString().length());
            img.setImageResource(R.drawable.login_pwd_unvisible);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_verify:
                //验证码
                if (!"验证".equals(btn_verify.getText().toString())) {
                    return;
                }
                if (TextUtils.isEmpty(loginUserPhone.getText().toString())) {
                    showShortToast(getString(R.string.input_phone));
                    return;
                }
                try {
                    // Only an empty phone is rejected before the code is requested. An
                    // UnsupportedEncodingException is just printed.
                    sendVerificationcode();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_icon1:
                changeRePwdVisibleStatus(user_psw, img_icon1);
                break;
            case R.id.img_icon2:
                changeRePwdVisibleStatus(user_psw_verify, img_icon2);
                break;
            case R.id.regist_btn:
                submitData();
                break;
        }
    }

    /**
     * Trims all four inputs and stops at the first empty one with its toast. The two passwords
     * must match after trimming: "abc1 " and "abc1" count as equal.
     */
    private void submitData() {
        String phone = loginUserPhone.getText().toString().trim();
        String code = et_verificationcode.getText().toString().trim();

        String newPwd = user_psw.getText().toString().trim();
        String newPwdVerify = user_psw_verify.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showShortToast(getString(R.string.input_phone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showShortToast(getString(R.string.input_code));
            return;
        }


        if (TextUtils.isEmpty(newPwd)) {
            showShortToast(getString(R.string.input_new_pwd));
            return;
        }
        if (TextUtils.isEmpty(newPwdVerify)) {
            showShortToast(getString(R.string.input_agin_pwd));
            return;
        }
        if (!newPwd.equals(newPwdVerify)) {
            showShortToast(getString(R.string.input_pwds_different));
            return;
        }
        // Creates the shared CollectRms if the base class left it null, because getUserInfo is
        // read next.
        if (crm == null) {
            crm = new CollectRms(this);
        }

        RequestParams params = new RequestParams(ServerURL.url_forgotpwd);
        params.addBodyParameter("customerId", crm.getUserInfo().getId());
        params.addBodyParameter("telPhone", phone);
        params.addBodyParameter("newPwd", newPwd);
        params.addBodyParameter("code", code + "");
        params.addBodyParameter("actionName", "forgetpwd");
        final Dialog dialog = ToastUtils.showProgressDialog(this, "", "", true);
        // Sent as a POST. xUtils calls onFinished after success, error or cancel, so the dialog is
        // dismissed on every path.
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean and getString throw when a key is missing, which leads to the
                    // fail toast. On a parsed reply the server's message is always shown, and only
                    // state true closes the screen.
                    boolean state = jsonObject.getBoolean("state");
                    String message = jsonObject.getString("message");
                    showShortToast(message);
                    if (state) {
                        finish();
                    }

                } catch (JSONException e) {
                    showShortToast(getString(R.string.fail));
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

                dialog.dismiss();
            }
        });
    }

    private void sendVerificationcode() throws UnsupportedEncodingException {
        if (crm == null) {
            crm = new CollectRms(this);
        }
        final String phone = loginUserPhone.getText().toString().trim();

        RequestParams params = new RequestParams(ServerURL.url_sendCode);
        params.addBodyParameter("customerId", crm.getUserInfo().getId());
        params.addBodyParameter("telPhone", phone);
        params.addBodyParameter("actionName", "forgetpwd");
        final Dialog dialog = ToastUtils.showProgressDialog(this, "", "", true);
        // This request is a GET, while the password reset itself is a POST.
        HttpsUtil.getSington(context).get(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns "" for a missing key, so a reply without state counts as a
                    // plain failure rather than a JSON error. Only the text "true" succeeds, and a
                    // JSON boolean true also becomes that text.
                    String state = jsonObject.optString("state");
                    String message = jsonObject.optString("message");
                    showShortToast("" + message);
                    if (state.equals("true")) {
                        if (jsonObject.has("yzm"))

                            verificationcode = jsonObject.optString("yzm");

                        if (mc == null) {
                            // Runs for 60000 ms with a tick every 1000 ms. onTick shows whole
                            // seconds left, so 59999 ms displays "59".
                            mc = new FindPswActivity.MyCount(60 * 1000, 1000);
                        }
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
            public void onError(Throwable ex, boolean isOnCallback) {
                showShortToast(getString(R.string.server_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    private String getRandomSix() {
        Random random = new Random();
        String result = "";
        for (int i = 0; i < 6; i++) {
            result += random.nextInt(10);
        }
        return result;
    }

    /**
     * An inner class, so it can write the activity's verificationcode and btn_verify directly.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends the 验证 label comes back, which re-enables the verify button.
            verificationcode = "";
            btn_verify.setText("验证");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_verify.setText(millisUntilFinished / 1000 + "");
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from writing to the button after the activity is destroyed.
        if (mc != null) {
            mc.cancel();
        }
    }

    public void initEvent() {

    }

}

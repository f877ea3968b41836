/*
 * Lets a signed-in user write a suggestion with a title, content, name, sex, phone and an optional
 * picture, then posts it as JSON to the feedback endpoint through FeedBackMVPPresenter. onCreate
 * fills in the name, sex and phone from the stored user. Tapping the picture checks storage and
 * camera permission first; the presenter then opens a single-image picker, and the chosen image is
 * shown and uploaded at once. The presenter replies through the two showData overloads: the
 * untagged one stores any nonce it finds, and the tagged one treats the reply as the submission
 * result.
 */
package com.belmedor.shenzhenxi.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.foamtrace.photopicker.PhotoPickerActivity;
import com.foamtrace.photopicker.SelectModel;
import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.info.FeedBackInfo;
import com.belmedor.shenzhenxi.info.HttpErrorInfo;
import com.belmedor.shenzhenxi.info.OptionsInfo;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.mvp.FeedBackMVPPresenter;
import com.belmedor.shenzhenxi.mvp.MVPView;
import com.belmedor.shenzhenxi.mvp.base.BaseMVPActivity;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.ImgLoadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FeedBacknewSuggestActivity extends BaseMVPActivity implements MVPView, EasyPermissions.PermissionCallbacks {

    FeedBackMVPPresenter presenter;
    @InjectView(R.id.et_title)
    EditText etTitle;
    @InjectView(R.id.et_content)
    EditText etContent;
    @InjectView(R.id.img_pic)
    ImageView imgPic;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.radiogroup)
    RadioGroup radiogroup;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * Replaced by the picker's result list in onActivityResult, so it can become null when the
     * result carries no list.
     */
    ArrayList<String> imgPaths = new ArrayList<>();
    /**
     * Overwritten in onCreate by the Parcelable "option" extra, which is null when the intent has
     * none.
     */
    OptionsInfo option = new OptionsInfo();
    String userid;
    /**
     * Set only by showData(String) when a reply has a "nonce" key. Until then it is null, and it
     * is passed unchanged to both the image upload and the submission.
     */
    String nonce;
    /**
     * One request code serves the permission request and the settings dialog, so results from
     * either can be matched here.
     */
    final int RP_CAMERA_AND_STORAGE = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_newsuggest);
        ButterKnife.inject(this);
        presenter = new FeedBackMVPPresenter();
        presenter.attachView(this);
        option = getIntent().getParcelableExtra("option");

        UserInfo user = crm.getUserInfo();
        userid = user.getId();
        etName.setText("" + user.getRealName());
        // A stored sex of 1 selects radio1; any other value selects radio2.
        radiogroup.check(user.getSex() == 1 ? R.id.radio1 : R.id.radio2);
        etPhone.setText("" + user.getTelPhone());

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }


    /**
     * All three bound ids come here. A JSONException from submitData is only printed, so the
     * screen stays as it was.
     */
    @OnClick({R.id.btn_back, R.id.btn_submit, R.id.img_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.img_pic:
                //加载图片
                methodRequiresTwoPermission();
                break;
            case R.id.btn_submit:
                //提交
                try {
                    submitData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * onPermissionsGranted calls this again, so once both grants arrive the picker opens without a
     * second tap. Otherwise EasyPermissions shows the rationale and asks for both permissions.
     */
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            presenter.pickImg(this, imgPaths, SelectModel.SINGLE);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "请求相机,存储权限", RP_CAMERA_AND_STORAGE, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RP_CAMERA_AND_STORAGE) {
            methodRequiresTwoPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passing the raw result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog. An ordinary denial does nothing, so
        // the next tap on the image asks again.
        if (requestCode == RP_CAMERA_AND_STORAGE && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale("为了您能正常使用，请开启权限！").setTitle("提示").setPositiveButton("去设置")
                    .setNegativeButton("取消").setRequestCode(RP_CAMERA_AND_STORAGE).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // data is read only when resultCode is RESULT_OK, so a cancelled pick leaves the current
        // preview unchanged.
        if (resultCode == RESULT_OK && requestCode == FeedBackMVPPresenter.CHECK_PICPOTO) {

            imgPaths = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT);
            if (null != imgPaths && imgPaths.size() > 0) {
                ImgLoadUtils.display(imgPic, imgPaths.get(0));
                imgPic.setVisibility(View.VISIBLE);

                // The upload starts as soon as a path arrives and uses the nonce as it is at that
                // moment. Each new pick uploads again.
                presenter.upLoadImg(userid, nonce, imgPaths.get(0));
            } else {
                // An empty or missing list hides the preview.
                imgPic.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Checks the fields in screen order and stops at the first invalid one with its own toast, so
     * each tap shows at most one message. The phone must be exactly 11 characters: "1380013800"
     * has 10 and gets input_phone_error. radio1 maps to sex "01" and anything else to "02";
     * categories is always "02".
     */
    private void submitData() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        String title = etTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(FeedBacknewSuggestActivity.this, getString(R.string.input_suggest_title));
            return;
        }
        jsonObject.put("title", title);

        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(FeedBacknewSuggestActivity.this, getString(R.string.input_suggest_content));
            return;
        }
        jsonObject.put("content", content);

        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(FeedBacknewSuggestActivity.this, getString(R.string.input_name));
            return;
        }
        jsonObject.put("userName", name);

        String gendary = radiogroup.getCheckedRadioButtonId() == R.id.radio1 ? "01" : "02";
        jsonObject.put("sex", "" + gendary);

        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(FeedBacknewSuggestActivity.this, getString(R.string.input_phone));
            return;
        }

        if (phone.length() != 11) {
            ToastUtils.showShort(FeedBacknewSuggestActivity.this, getString(R.string.input_phone_error));
            return;
        }
        jsonObject.put("phone", phone);

        jsonObject.put("categories", "02");
        jsonObject.put("nonce", nonce);
        jsonObject.put("customerId", userid);

        RequestParams params = new RequestParams(ServerURL.url_feedbacks);
        // The request body is the raw JSON text rather than form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());

        presenter.sendData2ServerPost(params, true, false);

    }


    @Override
    public void showData(String tag, String json) {
        FeedBackInfo back = new Gson().fromJson(json, FeedBackInfo.class);
        // A reply that parses to null or has an empty id counts as a failure.
        if (back != null && !TextUtils.isEmpty(back.getId())) {
            showToast(getString(R.string.submit_success));
            // 延时关闭页面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        } else {
            showToast(getString(R.string.fail));
        }
    }

    @Override
    public void showErr(HttpErrorInfo ex) {
        super.showErr(ex);
    }

    @Override
    public void showData(String json) {
        // The base class handles the reply first. Then a "nonce" key, if present, replaces the
        // stored nonce; a reply that is not a JSON object is only printed.
        super.showData(json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("nonce")) {
                nonce = jsonObject.getString("nonce");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

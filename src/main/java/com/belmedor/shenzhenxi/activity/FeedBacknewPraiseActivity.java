/*
 * Lets the signed-in user compose a praise letter and post it as JSON through a
 * FeedBackMVPPresenter. onCreate fills the type selector from the "option" intent extra and
 * prefills name, sex and phone from the user profile. onViewClicked then handles every click: it
 * opens the type, line, date or photo choosers, or it submits. Choices come back through
 * onActivityResult. Server replies come back through the two showData callbacks: the one-argument
 * form stores any nonce a JSON body carries, and the two-argument form decides between success and
 * failure of the submission.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.foamtrace.photopicker.PhotoPickerActivity;
import com.foamtrace.photopicker.SelectModel;
import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.info.FeedBackInfo;
import com.belmedor.shenzhenxi.info.HttpErrorInfo;
import com.belmedor.shenzhenxi.info.OptionsInfo;
import com.belmedor.shenzhenxi.info.SearchInfo;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.mvp.FeedBackMVPPresenter;
import com.belmedor.shenzhenxi.mvp.MVPView;
import com.belmedor.shenzhenxi.mvp.base.BaseMVPActivity;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.ImgLoadUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 表扬信
 */

public class FeedBacknewPraiseActivity extends BaseMVPActivity implements MVPView, EasyPermissions.PermissionCallbacks {

    @InjectView(R.id.txt_type)
    TextView txtType;
    @InjectView(R.id.et_lineno)
    TextView etLineno;
    @InjectView(R.id.et_bus_card)
    EditText etBusCard;
    @InjectView(R.id.txt_praised_date)
    TextView txtPraisedDate;
    @InjectView(R.id.et_praisedname)
    EditText etPraisedname;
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
    @InjectView(R.id.radio1)
    RadioButton radio1;
    @InjectView(R.id.radio2)
    RadioButton radio2;

    /**
     * Replaced by the photo picker's result list, which can be null when the result lacks the
     * extra. Only index 0 is ever displayed or uploaded.
     */
    ArrayList<String> imgPaths = new ArrayList<>();
    TimePickerView.Builder builder;
    /**
     * Null until a server body containing "nonce" arrives. It is sent unchanged with both the
     * image upload and the submission.
     */
    String nonce;
    String userid;
    FeedBackMVPPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_newpraise);
        ButterKnife.inject(this);
        presenter = new FeedBackMVPPresenter();
        presenter.attachView(this);
        // The extra must be present and its reply list must have at least one entry, because
        // element 0 is read right away.
        option = getIntent().getParcelableExtra("option");
        types = option.getReply();
        // The visible text is the subclass name, while the hint keeps the subclass code that
        // submitData later sends as rebackType. The tag "0" records which entry is currently
        // chosen.
        txtType.setText(types.get(0).getSUBCLASS_NAM());
        txtType.setHint(types.get(0).getSUBCLASS());
        txtType.setTag("0");
        UserInfo user = crm.getUserInfo();
        userid = user.getId();
        etName.setText(user.getRealName() + "");
        // Sex 1 checks radio1 and any other value checks radio2. submitData maps this back, so
        // radio1 becomes "01" and anything else becomes "02".
        radiogroup.check(user.getSex() == 1 ? R.id.radio1 : R.id.radio2);
        etPhone.setText(user.getTelPhone() + "");
        builder = getTimePickerViewBuilder(txtPraisedDate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here keeps the presenter from delivering results to a destroyed activity.
        presenter.detachView();
    }

    /**
     * Both start empty and are replaced in onCreate before any click can use them.
     */
    List<OptionsInfo.OptionBean> types = new ArrayList<>();
    OptionsInfo option = new OptionsInfo();

    @OnClick({R.id.btn_back, R.id.btn_submit, R.id.txt_type, R.id.et_lineno, R.id.img_pic, R.id.txt_praised_date})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                try {
                    submitData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txt_type:
                // The tag holds the index of the chosen type as text; "0" from onCreate preselects
                // the first entry. A tag that does not parse as an int is caught and logged, and
                // then no dialog opens.
                Object tag = txtType.getTag();
                if (tag == null) {
                    showSingleDialog(txtType, types, 0);
                } else {
                    try {
                        showSingleDialog(txtType, types, Integer.parseInt(tag + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.et_lineno:
                // The request code 1001 must match the case in onActivityResult that reads the
                // chosen line.
                startActivityForResult(new Intent(FeedBacknewPraiseActivity.this, SearchLineActivity.class), 1001);
                break;
            case R.id.txt_praised_date:
                showDateDialog(builder);
                break;
            case R.id.img_pic:
                methodRequiresTwoPermission();
                break;
        }
    }

    //********** 开启相册**********

    final int RP_CAMERA_AND_STORAGE = 1000;

    /**
     * Both permissions are required together. When both are held, the presenter opens the picker
     * in single-selection mode; otherwise both are requested under RP_CAMERA_AND_STORAGE.
     */
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permission, do the thing!
            presenter.pickImg(this, imgPaths, SelectModel.SINGLE);
        } else {
            // Ask for both permissions
            EasyPermissions.requestPermissions(this, "请求相机,存储权限",
                    RP_CAMERA_AND_STORAGE, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-runs the check instead of opening the picker directly, so the picker opens only once
        // both permissions are held.
        if (requestCode == RP_CAMERA_AND_STORAGE) {
            methodRequiresTwoPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which in turn calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode,
                permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == RP_CAMERA_AND_STORAGE) {
            // The settings dialog appears only when a permission was permanently denied. After an
            // ordinary denial nothing happens, and the next tap on the image asks again.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).
                        setRationale("为了您能正常使用，请开启权限！")
                        .setTitle("提示")
                        .setPositiveButton("去设置")
                        .setNegativeButton("取消")
                        .setRequestCode(RP_CAMERA_AND_STORAGE).build().show();
            }
        }
    }

    //********** 开启相册**********

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored, so the previous picture and line
        // stay in place.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // photo picker result
                case FeedBackMVPPresenter.CHECK_PICPOTO:
                    imgPaths = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT);
                    if (imgPaths != null && imgPaths.size() > 0) {
                        ImgLoadUtils.display(imgPic, imgPaths.get(0));
                        imgPic.setVisibility(View.VISIBLE);
                        // The picker runs in SINGLE mode, so only the first path is shown and
                        // uploaded. The current nonce is passed as it stands; it changes only when a
                        // response containing "nonce" reaches showData(String).
                        presenter.upLoadImg(userid, nonce, imgPaths.get(0));
                    } else {
                        imgPic.setVisibility(View.GONE);
                    }
                    break;
                case 1001:
                    // The chosen value goes into both the text and the tag. submitData reads only
                    // the text.
                    SearchInfo searchInfo = (SearchInfo) data.getSerializableExtra("searchInfo");
                    etLineno.setText(searchInfo.getValue());
                    etLineno.setTag(searchInfo.getValue());
                    break;

            }
        }
    }

    /**
     * The checks run in this order: title, content, name, then phone. The first failure shows its
     * own toast and returns before any request is built, so a failed check never sends a partial
     * body.
     */
    private void submitData() throws JSONException {
        JSONObject jsonData = new JSONObject();
        String title = etTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(this, getString(R.string.input_praise_title));
            return;
        }
        jsonData.put("title", title);
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(this, getString(R.string.input_praise_content));
            return;
        }
        jsonData.put("content", content);
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(this, getString(R.string.input_name));
            return;
        }
        jsonData.put("userName", name);
        jsonData.put("sex", (radiogroup.getCheckedRadioButtonId() == R.id.radio1 ? "01" : "02") + "");
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, getString(R.string.input_phone));
            return;
        }
        // The check is on exact length only. A 10-character entry such as "1380013800" is
        // rejected, while any 11 characters pass, digits or not.
        if (phone.length() != 11) {
            ToastUtils.showShort(this, getString(R.string.input_phone_error));
            return;
        }
        jsonData.put("phone", phone);
        // Sends the subclass code kept in the hint, not the displayed name.
        jsonData.put("rebackType", txtType.getHint().toString());
        jsonData.put("lineNo", etLineno.getText().toString());
        jsonData.put("busLisence", etBusCard.getText().toString());
        String date = txtPraisedDate.getText().toString();
        // serverTime is sent in epoch milliseconds and only when a date is shown. The cast expects
        // the date view's tag to hold a Date whenever its text is non-empty.
        if (!TextUtils.isEmpty(date)) {
            jsonData.put("serverTime", ((Date) txtPraisedDate.getTag()).getTime());
        }
        jsonData.put("persion", etPraisedname.getText().toString());
        // Every praise letter is sent with category "03". The nonce and the customer id are added
        // from the state stored earlier.
        jsonData.put("categories", "03");
        jsonData.put("nonce", nonce);
        jsonData.put("customerId", userid);
        RequestParams params = new RequestParams(ServerURL.url_feedbacks);
        params.setAsJsonContent(true);
        params.setBodyContent(jsonData.toString());
        // The body is posted as JSON to the feedbacks URL. The reply arrives in showData(String,
        // String).
        presenter.sendData2ServerPost(params, true, false);
    }

    //*******数据返回*************

    @Override
    public void showData(String action, String body) {
        // Counts as success only when the body parses to an object with a non-empty id. A null
        // parse result or an empty id shows the failure toast instead.
        FeedBackInfo feedBackInfo = new Gson().fromJson(body, FeedBackInfo.class);
        if (feedBackInfo != null && !TextUtils.isEmpty(feedBackInfo.getId())) {
            showToast(getString(R.string.submit_success));
            // Finishing waits 3000 ms so that the success toast can be seen before the screen
            // closes.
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
    public void showErr(HttpErrorInfo err) {
        // Errors are handled entirely by the base class.
        super.showErr(err);
    }

    @Override
    public void showData(String body) {
        // The base handling runs first. After that, any JSON body with a "nonce" key replaces the
        // stored nonce. Bodies that are not JSON are only logged, and the old nonce is kept.
        super.showData(body);
        try {
            JSONObject data = new JSONObject(body);
            if (data.has("nonce")) {
                nonce = data.getString("nonce");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //*******数据返回*************
}

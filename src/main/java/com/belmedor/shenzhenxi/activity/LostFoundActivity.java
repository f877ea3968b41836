/*
 * Screen where the stored user files a lost-and-found report. It prefills name and phone, loads
 * the item types from the server, and lets the user pick a type, a line, a time and optionally a
 * photo. It then validates the form and posts the report as JSON. Views arrive through
 * ButterKnife, and every tap goes through onClick, which dispatches by view id. The line and photo
 * pickers answer through onActivityResult, which either fills etLine (text plus tag) or uploads
 * the chosen image at once. A nonce made in onCreate is sent with both the image upload and the
 * report, and each request closes its progress dialog in onFinished.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.foamtrace.photopicker.PhotoPickerActivity;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.HttpErrorInfo;
import com.belmedor.shenzhenxi.info.LostFoundTypeInfo;
import com.belmedor.shenzhenxi.info.SearchInfo;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.utils.xutil3.ImgLoadUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

/**
 * 失物招领
 */
public class LostFoundActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Time-picker builder made once in onCreate and bound to txtTime; the txt_time click hands it
     * to showDateDialog.
     */
    TimePickerView.Builder builder;

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.top_layout)
    RelativeLayout topLayout;
    @InjectView(R.id.et_content)
    EditText etContent;
    @InjectView(R.id.et_tpye)
    TextView etType;
    @InjectView(R.id.et_line)
    TextView etLine;
    @InjectView(R.id.txt_time)
    TextView txtTime;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;
    @InjectView(R.id.img_pic)
    ImageView img_pic;

    /**
     * Replaced wholesale by the parsed server list when the type query succeeds.
     */
    ArrayList<LostFoundTypeInfo> lostFoundTypes = new ArrayList<LostFoundTypeInfo>();

    /**
     * Type names extracted from lostFoundTypes; null until the first successful query, which is
     * what the et_tpye click checks before opening the list.
     */
    String[] lostFounds = null;
    String[] lostFoundLines = null;
    /**
     * Local path of the single photo picked; set just before uploadImg, which reads it to build
     * the file part.
     */
    private String mUploadPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lostfound);
        // Must follow setContentView and come before the etName/etPhone calls below, because those
        // fields stay null until injection.
        ButterKnife.inject(this);

        UserInfo userInfo = crm.getUserInfo();
        // Concatenating with "" turns whatever the user info returns into a String for setText.
        etName.setText("" + userInfo.getRealName());
        etPhone.setText("" + userInfo.getTelPhone());
        // Fires asynchronously; until it answers, etType keeps its layout text and lostFounds
        // stays null.
        queryLostFoundTypeList();
        // Built once per screen from the user id and the current time; reused by every upload and
        // the submission on this screen.
        nonce = userInfo.getId() + System.currentTimeMillis();
        builder = getTimePickerViewBuilder(txtTime);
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
    }

    String nonce;

    //请求所有失物招领的类型
    private void queryLostFoundTypeList() {
        RequestParams rp = new RequestParams(ServerURL.url_lostfoundType);
        // Posts with no body parameters; only onSuccess acts, so a failed load is silent here and
        // retried later from the et_tpye click.
        HttpsUtil.getSington(context).post(rp, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    // An empty response leaves lostFounds null, so the type list cannot be opened
                    // yet.
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(s);
                    Gson gson = new Gson();
                    // The response is parsed as a JSONArray first, so a body that is not an array
                    // throws and is swallowed by the catch below.
                    lostFoundTypes = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<LostFoundTypeInfo>>() {
                    }.getType());
                    if (lostFoundTypes != null && lostFoundTypes.size() > 0) {
                        StringBuilder sb = new StringBuilder("");
                        for (int i = 0; i < lostFoundTypes.size(); i++) {
                            sb.append(lostFoundTypes.get(i).type + ",");
                        }
                        // Joins the type names and drops the trailing comma before splitting, e.g.
                        // types "A","B" give "A,B," then "A,B", then {"A","B"}.
                        sb = sb.delete(sb.length() - 1, sb.length());
                        lostFounds = sb.toString().split(",");
                        // Preselects the first type, so submission always has a type once this has
                        // run.
                        etType.setText(lostFounds[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Validates the form in order, stopping at the first empty or bad field with a toast, then
     * posts the report as a JSON body.
     */
    private void submidData() {
        String content = etContent.getText().toString();
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        String time = txtTime.getText().toString();
        String line = etLine.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showShortToast("请描述失物特征");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            showShortToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showShortToast("请输入手机号码");
            return;
        }
        // Only the length is checked: exactly 11 characters passes, so "1380013800" (10) is
        // rejected but no digit check is made.
        if (phone.length() != 11) {
            showShortToast(getString(R.string.input_phone_error));
            return;
        }
        if (TextUtils.isEmpty(time)) {
            showShortToast("请选择时间");
            return;
        }
        if (TextUtils.isEmpty(line)) {
            showShortToast("请选择线路");
            return;
        }


        RequestParams rp = new RequestParams(ServerURL.url_addLostFound);
        JSONObject jsonObject = new JSONObject();
        try {
            // crm is recreated when null so the customer id can still be read.
            if (crm == null) {
                crm = new CollectRms(this);
            }
            jsonObject.put("customerId", crm.getUserInfo().getId());
            jsonObject.put("feature", content);
            jsonObject.put("type", etType.getText().toString());
            // lineNo comes from the tag set together with the line name in onActivityResult; the
            // text check above stands in for checking that a line was picked.
            jsonObject.put("lineNo", etLine.getTag().toString());
            jsonObject.put("line", line);
            jsonObject.put("timeQuantum", time);
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
            jsonObject.put("nonce", nonce);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        rp.setAsJsonContent(true);
        rp.setBodyContent(jsonObject.toString());
        // Shown before posting and closed in onFinished, whatever the outcome.
        Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
        HttpsUtil.getSington(context).post(rp, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s.toString());
                    String message = jsonObject.getString("message");
                    showShortToast(message);
                    // Only a true state closes the screen; otherwise the server message is shown
                    // and the form stays for correction.
                    if (jsonObject.getBoolean("state")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // An HttpException with a response body shows its message; other failures show
                // the exception's own.
                if (throwable instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) throwable;
                    String resultStr = httpEx.getResult();
                    if (!TextUtils.isEmpty(resultStr)) {
                        Gson gson = new Gson();
                        String errorResult = gson.fromJson(resultStr, HttpErrorInfo.class).getMessage();

                        if (TextUtils.isEmpty(errorResult)) {
                            errorResult = "请求数据出现异常";
                        }
                        showShortToast("请求异常:" + errorResult);
                        return;
                    }
                }
                showShortToast("请求异常:" + throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                httpDialog.dismiss();
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.btn_submit, R.id.et_tpye, R.id.et_line, R.id.txt_time, R.id.img_pic})
    @Override
    public void onClick(View v) {
        // One handler for all clickable views; ids not listed fall through without effect.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.et_tpye://失物类型下拉框
                // If the types never loaded, tapping the field re-runs the query instead of
                // opening an empty list.
                if (lostFounds == null || lostFounds.length == 0) {
                    ToastUtils.showShort(context, "没有获取到类型");
                    queryLostFoundTypeList();
                    return;
                }
                showListDialog(etType, lostFounds);
                break;
            case R.id.et_line:
                Intent intent = new Intent(this, SearchLineActivity.class);
                // Request code 1001 is the one onActivityResult matches to read the chosen
                // SearchInfo.
                startActivityForResult(intent, 1001);
                break;
            case R.id.btn_submit: {//提交
                submidData();
                break;
            }
            case R.id.img_pic:
                changeImg();
                break;
            case R.id.txt_time:
                showDateDialog(builder);
                break;
        }
    }

    //从相册获取图片用于上传
    private void changeImg() {
        // Single-selection picker with the camera option; request code 109 routes its result to
        // the upload branch.
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setShowCarema(true);
        startActivityForResult(intent, 109);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored for both request codes.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1001) {
            // The line's name is shown and its value kept as the view's tag, which submidData
            // sends as lineNo.
            SearchInfo info = (SearchInfo) data.getSerializableExtra("searchInfo");
            etLine.setText(info.getName());
            etLine.setTag(info.getValue());
        } else if (requestCode == 109) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT);
            // Only the first path is used, matching the single-selection mode set in changeImg.
            if (photos != null && photos.size() > 0) {
                mUploadPhotoPath = photos.get(0);
                ImgLoadUtils.display(img_pic, photos.get(0));
                // Uploads immediately on selection rather than at submit; the shared nonce is what
                // both requests have in common.
                uploadImg();
            }
        }
    }

    //上传图片
    private void uploadImg() {
        if (crm == null) {
            crm = new CollectRms(this);
        }
        RequestParams rp = new RequestParams(ServerURL.url_uploadImg);
        // Multipart body with three parts: customer id, nonce and the image file at
        // mUploadPhotoPath.
        rp.setMultipart(true);
        rp.setCancelFast(true);
        rp.addBodyParameter("customerId", crm.getUserInfo().getId(), "multipart/form-data");
        rp.addBodyParameter("nonce", nonce, "multipart/form-data");
        rp.addBodyParameter("file", new File(mUploadPhotoPath), "multipart/form-data");
        Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
        HttpsUtil.getSington(this).post(rp, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String message = jsonObject.getString("message");
                    // The server message is toasted whether state is true or false.
                    if (jsonObject.getBoolean("state")) {
                        ToastUtils.showShort(context, message);
                    } else {
                        ToastUtils.showShort(context, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Any transport failure shows one generic failure toast, unlike the report
                // submission, which reads the server's error message.
                throwable.printStackTrace();
                ToastUtils.showShort(context, "图片上传失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinished() {
                // Closes the dialog opened before the post.
                httpDialog.dismiss();
            }
        });
    }

}

/*
 * Feedback screen that gathers a message, bus line, ride time, reply type, name and phone, checks
 * them and posts them as JSON to the feedback endpoint, with an optional photo uploaded
 * separately. View fields are injected in onCreate, and every click arrives at onClick, which
 * routes to line search, the time picker, the reply-type list, the photo chooser or submit. The
 * photo runs as a chain of activity results: camera or gallery, then the system crop action, then
 * saveCropPhoto writes a JPEG and uploadImg sends it. The image upload and the feedback post carry
 * the same nonce, created once in onCreate.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.adapter.SimpleListDialogAdapter;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.dialog.SimpleListDialog;
import com.belmedor.shenzhenxi.info.SearchInfo;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.StringUtils;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.utils.xutil3.ImgLoadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {


    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.top_layout)
    RelativeLayout topLayout;
    @InjectView(R.id.et_content)
    EditText etContent;
    @InjectView(R.id.et_line)
    TextView etLine;

    @InjectView(R.id.txt_time)
    TextView txtTime;
    /**
     * Built once in onCreate for txtTime and reused by each showDateDialog call.
     */
    TimePickerView.Builder builder;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;
    @InjectView(R.id.img_pic)
    ImageView img_pic;
    @InjectView(R.id.txt_type)
    TextView txtType;

    //图片上传请求码
    public static final int REQUESTCODE_UPLOADAVATAR_CAMERA = 9;
    /**
     * These codes are distinct from 1001, the line-search request code, so onActivityResult can
     * tell all four kinds of result apart.
     */
    public static final int REQUESTCODE_UPLOADAVATAR_PIC = 10;
    public static final int REQUESTCODE_UPLOADAVATAR_CROP = 11;

    /**
     * Set each time a photo option is picked, before the camera or gallery starts; the camera
     * writes there, saveCropPhoto overwrites it with the cropped JPEG, and uploadImg reads it.
     */
    private String mUploadPhotoPath; //图片路径

    private Bitmap bitmap;
    /**
     * Reply types offered by the txtType list; the first is preselected in onCreate, and whatever
     * label txtType shows is sent as replayType.
     */
    String[] types = {"无需回复", "电话回复", "在线回复"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.inject(this);
        txtType.setText("" + types[0]);
        // crm is inherited and is created only when still null, a guard repeated before each later
        // getUserInfo call.
        if (crm == null) {
            crm = new CollectRms(this);
        }
        UserInfo userInfo = crm.getUserInfo();
        etName.setText("" + userInfo.getRealName());
        etPhone.setText("" + userInfo.getTelPhone());
        // One nonce per screen instance, built from the user id and the current time in
        // milliseconds; uploadImg and feedBack both send this same value.
        nonce = userInfo.getId() + System.currentTimeMillis();
        builder = getTimePickerViewBuilder(txtTime);
    }

    String nonce;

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

    /**
     * Posts the file at mUploadPhotoPath as a multipart form together with the customer id and
     * nonce, and is called only from saveCropPhoto after the file is written. A progress dialog
     * stays up until onFinished dismisses it, and the outcome only produces a toast, chosen by the
     * boolean state field of the JSON reply.
     */
    private void uploadImg() {
        RequestParams params = new RequestParams(ServerURL.url_uploadImg);
        params.setMultipart(true);
        params.setCancelFast(true);
        if (crm == null) {
            crm = new CollectRms(this);
        }
        params.addBodyParameter("customerId", crm.getUserInfo().getId(), "multipart/form-data");
        params.addBodyParameter("nonce", nonce, "multipart/form-data");
        params.addBodyParameter("file", new File(mUploadPhotoPath), "multipart/form-data");

        final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);

        HttpsUtil.getSington(this).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onFinished() {
                httpDialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("state")) {
                        ToastUtils.showShort(FeedBackActivity.this, "图片上传成功");
                    } else {
                        ToastUtils.showShort(FeedBackActivity.this, "图片上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                ToastUtils.showShort(FeedBackActivity.this, "图片上传失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast, so one tap
     * reports one problem: content, line, time, name, phone presence, then phone length. For
     * example, "1380013800" has 10 characters and is rejected, while any 11-character value
     * passes, since no other format check is made.
     */
    private void feedBack() {
        String etCon, name, phone, line, type, time;
        etCon = etContent.getText().toString();
        name = etName.getText().toString();
        phone = etPhone.getText().toString();
        line = etLine.getText().toString();
        type = txtType.getText().toString();
        time = txtTime.getText().toString();
        if (TextUtils.isEmpty(etCon)) {
            showShortToast("反馈内容不能为空");
            return;
        }
        if (TextUtils.isEmpty(line)) {
            showShortToast("请选择线路");
            return;
        }
        if (TextUtils.isEmpty(time)) {
            showShortToast("请选择乘车时间");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showShortToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showShortToast("请输入电话号码");
            return;
        }
        if (phone.length() != 11) {
            showShortToast("电话号格式不正确");
            return;
        }
        // Fields go in a JSON body rather than form parameters. lineNo comes from the tag that
        // onActivityResult sets along with the line name, while line is the visible name.
        RequestParams params = new RequestParams(ServerURL.url_feedBack);
        JSONObject object = new JSONObject();
        try {
            if (crm == null) {
                crm = new CollectRms(this);
            }
            object.put("customerId", crm.getUserInfo().getId());
            object.put("name", name);
            object.put("phone", phone);
            object.put("lineNo", etLine.getTag().toString());
            object.put("line", line);
            object.put("replayType", type);
            object.put("timeQuantum", time);
            object.put("source", "android/app");
            object.put("message", etCon);
            object.put("nonce", nonce);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(object.toString());
        final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
        // When state is true, the server's message is shown and the activity closes; when it is
        // false, the same message is shown and the form stays open for another try.
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onFinished() {
                httpDialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // A reply lacking message or state throws JSONException, which is only logged,
                    // so the form stays open with no toast.
                    JSONObject object1 = new JSONObject(result.toString());
                    String message = (String) object1.get("message");
                    if (object1.getBoolean("state")) {
                        showShortToast("" + message);
                        finish();
                    } else {
                        showShortToast("" + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An error says the feedback was not sent; a cancel shows nothing.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showShortToast(getString(R.string.fail));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    /**
     * Single handler for both the annotation binding and the listeners set by the injector; each
     * case keys on the clicked view's id.
     */
    @OnClick({R.id.btn_back, R.id.btn_submit, R.id.et_line, R.id.txt_time, R.id.img_pic, R.id.txt_type})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.et_line:
                // The chosen line comes back under request code 1001 in onActivityResult.
                startActivityForResult(new Intent(this, SearchLineActivity.class), 1001);
                break;
            case R.id.txt_time:
                showDateDialog(builder);
                break;
            case R.id.btn_submit:
                feedBack();
                break;
            case R.id.img_pic:
                changeImg();
                break;
            case R.id.txt_type:
                showListDialog(txtType, types);
                break;
        }
    }

    /**
     * 修改图片
     */
    private void changeImg() {
        SimpleListDialog mSimpleListDialog;
        SimpleListDialogAdapter mSimpleListDialogAdapter;
        mSimpleListDialog = new SimpleListDialog(context);
        mSimpleListDialog.setTitle("上传图片");
        mSimpleListDialog.setTitleLineVisibility(View.GONE);
        mSimpleListDialogAdapter = new SimpleListDialogAdapter(context, "拍照上传");
        mSimpleListDialog.setAdapter(mSimpleListDialogAdapter);
        mSimpleListDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //这里采用当时时间生成图片名字
                mUploadPhotoPath = "mnt/sdcard/" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                // The path is set before either branch, so saveCropPhoto has a file to write to
                // even when the image comes from the gallery.
                switch (position) {
                    case 0:
                        // The empty file is created up front so its Uri can be handed to the
                        // camera as EXTRA_OUTPUT; the photo is saved there, and the result arrives
                        // under REQUESTCODE_UPLOADAVATAR_CAMERA.
                        File file = new File(mUploadPhotoPath);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(intent, REQUESTCODE_UPLOADAVATAR_CAMERA);
                        break;
                    case 1:
                        selectPicture();
                        break;
                }
            }
        });
        mSimpleListDialog.show();
    }


    /**
     * 从相册获取图片
     **/
    private void selectPicture() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The result arrives with the picked image's Uri in data, and onActivityResult passes it
        // straight to cropping.
        startActivityForResult(intent, REQUESTCODE_UPLOADAVATAR_PIC);


    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void saveCropPhoto(Intent picdata) {
        // Reads the crop result's bitmap from the "data" extra, which is present because cropping
        // is started with return-data. It writes the bitmap as a JPEG to mUploadPhotoPath, shows
        // it in img_pic and uploads it. Extras without a bitmap end here with no message.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            bitmap = extras.getParcelable("data");
            if (bitmap != null) {
                //根据图片保存路径保存到指定文件夹
                File file = new File(mUploadPhotoPath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Nothing was saved, so there is nothing to show or upload.
                    ToastUtils.showShort(FeedBackActivity.this, "图片保存失败");
                    return;
                }
                // Quality 100 is the highest JPEG setting, keeping the saved file as close to the
                // returned bitmap as the format allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);// 把数据写入文件
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!StringUtils.isEmpty(mUploadPhotoPath)) {
                    ImgLoadUtils.display(img_pic, "file:///" + mUploadPhotoPath);
                    uploadImg();
                }

            }
        } else {
            ToastUtils.showShort(FeedBackActivity.this, "获取裁剪照片有问题了~");
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri) {

        // Hands the image to the system crop action. Aspect 3:4 matches the 150 by 200 output size
        // (150/200 = 3/4), and return-data asks for the result as a bitmap in the reply extras,
        // which saveCropPhoto relies on.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);//no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_UPLOADAVATAR_CROP);
    }

    /**
     * onActivityResult获得返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches each result by request code. In the photo cases, camera and gallery results
        // both feed startPhotoZoom, and the crop result feeds saveCropPhoto.
        switch (requestCode) {
            case 1001:
                // Only RESULT_OK carries "searchInfo"; any other result leaves the chosen line
                // unchanged.
                if (resultCode == RESULT_OK) {
                    SearchInfo info = (SearchInfo) data.getSerializableExtra("searchInfo");
                    etLine.setText(info.getName());
                    etLine.setTag(info.getValue());
                }
                break;
            case REQUESTCODE_UPLOADAVATAR_CAMERA://拍照
                if (resultCode == Activity.RESULT_OK) {
                    // The camera branch needs external storage mounted and a recorded path; if
                    // either is missing, a toast ends the chain before cropping.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ToastUtils.showShort(FeedBackActivity.this, "SD不可用");
                        return;
                    }
                    if (StringUtils.isEmpty(mUploadPhotoPath)) {
                        ToastUtils.showShort(FeedBackActivity.this, "没有获得图片存储路径");
                        return;
                    }
                    startPhotoZoom(Uri.fromFile(new File(mUploadPhotoPath)));
                }
                break;
            case REQUESTCODE_UPLOADAVATAR_PIC://从相册中选择
                // Any exception here is caught and logged, including a null data after the user
                // backs out of the gallery, so no crop starts.
                try {
                    Uri uri = data.getData();

                    startPhotoZoom(uri);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case REQUESTCODE_UPLOADAVATAR_CROP://图片裁剪
                // A null data means the crop returned nothing, and it is treated as the user
                // cancelling the upload.
                if (data == null) {
                    ToastUtils.showShort(FeedBackActivity.this, "取消上传");
                    return;
                }
                saveCropPhoto(data);
                break;
        }
    }


}

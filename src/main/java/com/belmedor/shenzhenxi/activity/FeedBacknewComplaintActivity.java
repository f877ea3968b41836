/*
 * Shows a complaint form, prefills the user's name, sex and phone, and posts the completed form as
 * a JSON body to the feedbacks URL through FeedBackMVPPresenter. onCreate requires an "option"
 * extra whose reply and subclass lists each hold at least one entry, and it preselects the first
 * of each. The two type labels keep the display name as text, the code to submit as hint, and the
 * selected index as a string tag. Picking a photo uploads it with the stored nonce, and that nonce
 * is filled in by showData(String). A server reply that carries a non-empty id shows success and
 * closes the screen after three seconds.
 */
package com.belmedor.shenzhenxi.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * description: 投诉
 */
public class FeedBacknewComplaintActivity extends BaseMVPActivity implements EasyPermissions.PermissionCallbacks,MVPView{

    @InjectView(R.id.et_lineno)
    TextView etLineno;
    @InjectView(R.id.et_bus_card)
    EditText etBusCard;
    @InjectView(R.id.txt_complaint_date)
    TextView txtComplaintDate;
    @InjectView(R.id.et_bus_ticketno)
    EditText etBusTicketno;
    @InjectView(R.id.et_complaintname)
    EditText etComplaintname;
    @InjectView(R.id.txt_type_complaint)
    TextView txtTypeComplaint;
    @InjectView(R.id.txt_type)
    TextView txtType;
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
     * Created and attached in onCreate and detached in onDestroy; the photo picking, the upload
     * and the form post all go through it.
     */
    FeedBackMVPPresenter presenter ;

    /**
     * Request code for the line search. The photo picker result arrives as
     * FeedBackMVPPresenter.CHECK_PICPOTO in onActivityResult, so the two codes must stay different.
     */
    private static final int SEARCH_RESULT = 1001;

    /**
     * Holds the paths returned by the photo picker, and is passed back to pickImg so the picker
     * can start from the last selection.
     */
    ArrayList<String> imgPaths = new ArrayList<>();
    List<OptionsInfo.OptionBean> types = new ArrayList<>();
    List<OptionsInfo.OptionBean> typesComplaint = new ArrayList<>();
    OptionsInfo option = new OptionsInfo();
    /**
     * nonce stays null until a response that carries a "nonce" key reaches showData(String), and
     * it is sent both with the image upload and in the submit body.
     */
    String userId,nonce;


    TimePickerView.Builder builder ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_newcomplaint);
        ButterKnife.inject(this);

        presenter =  new FeedBackMVPPresenter();
        presenter.attachView(this);

        // Throws if the "option" extra is missing, and the get(0) calls below throw if either list
        // is empty.
        option  = getIntent().getParcelableExtra("option");
        types  = option.getReply();
        typesComplaint = option.getSubclasses();

        // The text shows the name and the hint holds the code; submitData sends getHint(), so the
        // hint must always hold a code.
        txtType.setText(types.get(0).getSUBCLASS_NAM());
        txtType.setHint(types.get(0).getSUBCLASS());
        // The tag "0" records the preselected index, and onViewClicked parses it to open the
        // choice dialog on that entry.
        txtType.setTag("0");
        txtTypeComplaint.setText(typesComplaint.get(0).getSUBCLASS_NAM());
        txtTypeComplaint.setHint(typesComplaint.get(0).getSUBCLASS());
        txtTypeComplaint.setTag("0");



        //初始化信息
        UserInfo userInfo = crm.getUserInfo();
        userId = userInfo.getId();

        etName.setText(""+userInfo.getRealName());
        // Sex 1 maps to radio1 and any other value to radio2, matching the "01"/"02" codes sent in
        // submitData.
        radiogroup.check(userInfo.getSex() == 1? R.id.radio1 : R.id.radio2);
        etPhone.setText(""+userInfo.getTelPhone());

        // The builder is created once and reused on every date click.
        builder = getTimePickerViewBuilder(txtComplaintDate);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen or a missing result intent is ignored, so the fields keep their
        // previous values.
        if( resultCode == Activity.RESULT_OK
                && data != null ){
            switch (requestCode){
                // result of the photo picker
                case FeedBackMVPPresenter.CHECK_PICPOTO:{
                    // Replaces the list with the picker's result; only the first path is shown and
                    // uploaded, since picking is SINGLE.
                    imgPaths = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT);
                    if( imgPaths!= null && imgPaths.size()>0 ){
                        ImgLoadUtils.display(imgPic,imgPaths.get(0));
                        imgPic.setVisibility(View.VISIBLE);

                        presenter.upLoadImg(userId,nonce,imgPaths.get(0));
                    }else{
                        imgPic.setVisibility(View.GONE);
                    }
                    break;
                }
                case SEARCH_RESULT:{
                    // Both the text and the tag get the chosen value, but submitData reads only
                    // the text.
                    SearchInfo obj = (SearchInfo) data.getSerializableExtra("searchInfo");
                    etLineno.setText(obj.getValue());
                    etLineno.setTag(obj.getValue());

                    break;
                }

            }
        }
    }

    @OnClick({R.id.btn_back, R.id.et_lineno,
            R.id.txt_type_complaint,
            R.id.txt_type,
            R.id.btn_submit,
            R.id.img_pic,
            R.id.txt_complaint_date
    })
    public void onViewClicked(View view) {

        switch (view.getId()) {

            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.et_lineno:{
                Intent intent = new Intent(this,SearchLineActivity.class);
                startActivityForResult(intent,SEARCH_RESULT);

                break;
            }
            case R.id.txt_complaint_date:{
                showDateDialog(builder);
                break;
            }

            case R.id.txt_type:{
                // The tag is the selected index as a string, so "0" parses to 0; a tag that is not
                // a number is caught and no dialog opens.
                Object obj = txtType.getTag();
                if(null == obj){
                    showSingleDialog(txtType,types,0);
                }else{

                    try {
                        int selectIndex = Integer.parseInt(""+obj);
                        showSingleDialog(txtType,types,selectIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
            case R.id.txt_type_complaint:{
                Object obj = txtTypeComplaint.getTag();
                if(null == obj){
                    showSingleDialog(txtTypeComplaint,typesComplaint,0);
                }else{

                    try {
                        int selectIndex = Integer.parseInt(""+obj);
                        showSingleDialog(txtTypeComplaint,typesComplaint,selectIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
            case R.id.btn_submit:{
                try {
                    submitData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.img_pic:{
                methodRequiresTwoPermission();
                break;
            }

        }
    }


    /**
     * Request code for the camera and storage request, reused by the settings dialog.
     */
    final int RP_CAMERA_AND_STORAGE = 1000;

    @TargetApi(Build.VERSION_CODES.M)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // With both permissions already held, the picker opens at once; otherwise permission is
        // requested, and onPermissionsGranted calls this method again.
        if (EasyPermissions.hasPermissions(this, perms)) {
            presenter.pickImg(this,imgPaths,SelectModel.SINGLE);
        } else {
            EasyPermissions.requestPermissions(this, "请求相机,存储权限",
                    RP_CAMERA_AND_STORAGE, perms);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Runs the check again so the picker opens as soon as the permissions are held.
        if(requestCode == RP_CAMERA_AND_STORAGE){
            methodRequiresTwoPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial does nothing; only a permanent denial of one of the permissions offers
        // the system settings screen.
        if (requestCode == RP_CAMERA_AND_STORAGE && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("为了您能正常使用，请开启权限！")
                    .setTitle("提示")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .setRequestCode(RP_CAMERA_AND_STORAGE)
                    .build()
                    .show();
        }
    }


    /**
     * Checks title, content, name and phone in that order, and the first empty one shows a toast
     * and returns, so nothing is sent. Line number, plate, ticket number and complainant are sent
     * as typed, even if empty.
     */
    private void submitData() throws JSONException {

        JSONObject obj = new JSONObject();

        String title = etTitle.getText().toString();
        if(TextUtils.isEmpty(title)){
            ToastUtils.showShort(this,getString(R.string.input_complaint_title));
            return;
        }
        obj.put("title",title);

        String content = etContent.getText().toString();
        if(TextUtils.isEmpty(content)){
            ToastUtils.showShort(this,getString(R.string.input_complaint_content));
            return;
        }
        obj.put("content",content);

        String userName = etName.getText().toString();
        if(TextUtils.isEmpty(userName)){
            ToastUtils.showShort(this,getString(R.string.input_name));
            return;
        }
        obj.put("userName",userName);
        // radio1 gives "01", and anything else, including no checked button, gives "02".
        obj.put("sex",radiogroup.getCheckedRadioButtonId() == R.id.radio1?"01":"02");
        String phone = etPhone.getText().toString();

        if(TextUtils.isEmpty(phone)){
            ToastUtils.showShort(this,getString(R.string.input_phone));
            return;
        }
        // The phone must be exactly 11 characters, so a 10-character entry is rejected even though
        // it is not empty.
        if(phone.length() != 11){
            ToastUtils.showShort(this,getString(R.string.input_phone_error));
            return;
        }
        obj.put("phone",phone);

        obj.put("nonce",nonce);
        obj.put("categories","01");


        obj.put("lineNo",etLineno.getText().toString()); //线路
        obj.put("busLisence",etBusCard.getText().toString());//车牌号

        // The date is sent only when the label has text, and then its tag must hold a Date for the
        // cast to succeed; the value is sent as epoch milliseconds.
        if(!TextUtils.isEmpty(txtComplaintDate.getText().toString())){
            obj.put("serverTime", ((Date)txtComplaintDate.getTag()).getTime());
        }
        obj.put("ticketNo",etBusTicketno.getText().toString());//票号

        obj.put("subclass",txtTypeComplaint.getHint().toString());//投诉
        obj.put("rebackType",txtType.getHint().toString());//反馈类型
        obj.put("persion",etComplaintname.getText().toString());//投诉人


        obj.put("customerId",userId);



        RequestParams params = new RequestParams(ServerURL.url_feedbacks);
        // The JSON is sent as the raw request body rather than as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(obj.toString());

        // The reply comes back through showData(status, content).
        presenter.sendData2ServerPost(params,true,false);

    }

    @Override
    public void showData(String status, String content) {
        // Gson returns null for null content, and the null check covers that; success requires a
        // non-empty id in the reply.
        FeedBackInfo backInfo = new Gson().fromJson(content,FeedBackInfo.class);
        if(null != backInfo && !TextUtils.isEmpty(backInfo.getId())){
            showToast(getString(R.string.submit_success));
            // The three-second delay keeps the success toast visible before finish() closes the
            // screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },3000);
        }else{
            showToast(getString(R.string.fail));
        }
    }

    @Override
    public void showErr(HttpErrorInfo info) {
        super.showErr(info);
    }



    @Override
    public void showData(String s) {
        // Parse failures are only logged, and nonce then keeps its previous value.
        super.showData(s);

        try {
            JSONObject object = new JSONObject(s);

            if(object.has("nonce")){
                nonce = object.getString("nonce");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

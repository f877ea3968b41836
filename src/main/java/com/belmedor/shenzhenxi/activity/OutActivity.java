/*
 * Collects a trip request made of start and end address, outbound and return time, rider count,
 * name, phone and remark, and posts it as form fields to url_out. Tapping either address opens
 * SearchStationActivity for a result, and flag records which of the two fields the returned place
 * fills. Each time view opens a date picker from a builder made once in onCreate. After a submit
 * the server's message appears as a toast, or in a centered popup when the response carries
 * exists=true.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.PoiInfo;
import com.belmedor.shenzhenxi.info.SearchInfo;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class OutActivity extends BaseActivity implements View.OnClickListener {


    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.top_layout)
    RelativeLayout topLayout;
    @InjectView(R.id.edit_start)
    TextView editStart;
    @InjectView(R.id.edit_end)
    TextView editEnd;
    @InjectView(R.id.txt_start_time)
    TextView txtStartTime;
    @InjectView(R.id.txt_back_time)
    TextView txtBackTime;
    @InjectView(R.id.edit_person_count)
    EditText editPersonCount;
    @InjectView(R.id.edit_name)
    EditText editName;
    @InjectView(R.id.edit_phone)
    EditText editPhone;
    @InjectView(R.id.edit_marks)
    EditText editMarks;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;

    //标志位
    int flag=0;

    /**
     * Both builders are made once in onCreate, each for its own time TextView, and the same
     * builder is handed to showDateDialog on every tap.
     */
    TimePickerView.Builder builderStart;
    TimePickerView.Builder builderBack;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out);
        ButterKnife.inject(this);

        // Name and phone start from the stored user info, and the user can still change them
        // before submitting.
        UserInfo userInfo = crm.getUserInfo();
        editName.setText(""+userInfo.getRealName());
        editPhone.setText(""+userInfo.getTelPhone());

        builderStart = getTimePickerViewBuilder(txtStartTime);
        builderBack = getTimePickerViewBuilder(txtBackTime);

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a resultCode of 1000 with non-null data is handled, and the requestCode is not
        // checked, so any result with that code is taken as a station pick.
        if(resultCode==1000&&data!=null){
            SearchInfo searchInfo = (SearchInfo) data.getSerializableExtra("searchInfo");
            Gson gson = new Gson();
            // The search result's name holds JSON for a PoiInfo. The bus-stop suffix is stripped
            // from its name in both ASCII and full-width brackets, so "X(公交站点)" becomes "X".
            PoiInfo poiInfo = gson.fromJson(searchInfo.getName(), PoiInfo.class);
            String s = poiInfo.name.replace("(公交站点)", "").replace("（公交站点）", "");
            if(flag==0){
                editStart.setText(s);
            }else {
                editEnd.setText(s);
            }
        }
    }

    @OnClick({R.id.btn_back, R.id.edit_start, R.id.edit_end, R.id.txt_start_time, R.id.txt_back_time, R.id.btn_submit,R.id.btn_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.edit_start://出发地址
                // flag is set before the search starts so the result lands in the right field, and
                // the same value goes into the Intent for the search screen.
                flag=0;
                Intent intent1 = new Intent(OutActivity.this,SearchStationActivity.class);
                intent1.putExtra("flag",0);
                startActivityForResult(intent1,1000);
                break;
            case R.id.edit_end://目的地址
                flag=1;
                Intent intent2 = new Intent(OutActivity.this,SearchStationActivity.class);
                intent2.putExtra("flag",1);
                startActivityForResult(intent2,1000);
                break;
            case R.id.txt_start_time://出发时间
                showDateDialog(builderStart);
                break;
            case R.id.txt_back_time://返回时间
                showDateDialog(builderBack);
                break;
            case R.id.btn_submit:
                submitData2Server();
                break;
            case R.id.btn_history://包车历史
                openActivity(OutHistoryActivity.class);
                break;
        }
    }

    private void submitData2Server() {
        // crm is recreated if it was cleared, since the customer id is read from it first.
        if(crm==null){
            crm=new CollectRms(this);
        }
        RequestParams params=new RequestParams(ServerURL.url_out);
        params.addBodyParameter("customerId",crm.getUserInfo().getId());
        String origin = editStart.getText().toString();
        // Fields are checked in form order, and the first empty one stops the submit with a toast;
        // for the two addresses the toast text is the view's own hint.
        if(TextUtils.isEmpty(origin)){
            ToastUtils.showShort(this,editStart.getHint().toString());
            return;
        }
        params.addBodyParameter("origin",origin);
        String destination = editEnd.getText().toString();
        if(TextUtils.isEmpty(destination)){
            ToastUtils.showShort(this,editEnd.getHint().toString());
            return;
        }
        params.addBodyParameter("destination",destination);
        String startTime = txtStartTime.getText().toString();
        if(TextUtils.isEmpty(startTime)){
            ToastUtils.showShort(this,"请选择出发时间");
            return;
        }
        params.addBodyParameter("startTime",startTime);
        String endTime = txtBackTime.getText().toString();
        if(TextUtils.isEmpty(endTime)){
            ToastUtils.showShort(this,"请选择返回时间");
            return;
        }
        params.addBodyParameter("endTime",endTime);
        String num = editPersonCount.getText().toString();
        if(TextUtils.isEmpty(num)){
            ToastUtils.showShort(this,"请输入乘坐人数");
            return;
        }
        params.addBodyParameter("num",num);
        String name = editName.getText().toString();
        if(TextUtils.isEmpty(name)){
            ToastUtils.showShort(this,"请输入您的姓名");
            return;
        }
        params.addBodyParameter("name",name);
        String phone = editPhone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            ToastUtils.showShort(this,"请输入您的电话");
            return;
        }
        // The phone must be exactly 11 characters, so a 12-digit entry is rejected with
        // input_phone_error.
        if(phone.length() != 11){
            ToastUtils.showShort(this,getString(R.string.input_phone_error));
            return;
        }
        params.addBodyParameter("phone",phone);
        // The remark is optional and is sent even when empty, and travelDate is always sent as an
        // empty string.
        String remark = editMarks.getText().toString();
        params.addBodyParameter("remark",remark);
        params.addBodyParameter("travelDate","");

        // The progress dialog is closed in onFinished.
        final Dialog httpDialog = ToastUtils.showProgressDialog(this, "", "", true);
        HttpsUtil.getSington(this).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // message is read first so both branches can show it; a response missing
                    // message or state goes to the JSONException catch, which only prints the
                    // stack trace.
                    String message = jsonObject.getString("message");
                    // exists is optional. When it is present and true the message goes to the
                    // centered popup, and otherwise the message is toasted whether state is true
                    // or false.
                    if(jsonObject.has("exists")&&jsonObject.getBoolean("exists")){//包车中
                         showDialogInCenter(message);
                    }else {
                        if (!jsonObject.getBoolean("state")) {
                            ToastUtils.showShort(OutActivity.this, message);
                            return;
                        }
                        ToastUtils.showShort(OutActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(OutActivity.this, getString(R.string.server_error));
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {}
            @Override
            public void onFinished() {
                httpDialog.dismiss();
            }
        });
    }

    private void showDialogInCenter(String message) {
        // The popup has a transparent background and closes on an outside touch or on its own
        // button. btnSubmit only supplies the window it is centered in.
        final PopupWindow dialog = new PopupWindow(this);
        View contentView = View.inflate(this, R.layout.popwindow_layout, null);
        Button submitBtn = (Button) contentView.findViewById(R.id.btn_submit);
        TextView txt_msg= (TextView) contentView.findViewById(R.id.txt_msg);
        txt_msg.setText(""+message);
        dialog.setOutsideTouchable(true);
        dialog.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(contentView);
        dialog.showAtLocation(btnSubmit, Gravity.CENTER, 0, 0);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}

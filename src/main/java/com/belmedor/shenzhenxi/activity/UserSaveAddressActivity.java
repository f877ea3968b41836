/*
 * Collects a delivery address and contact for an order, then posts them as JSON to the order
 * endpoint. onCreate reads the product, sign and pay objects from the launching intent and
 * pre-fills name and phone from the stored user profile. Tapping the address text opens a city
 * picker, and its three choices fill that text. Submit checks the fields in a fixed order and
 * stops at the first failure. Otherwise it posts the user id, product id, joined address, name,
 * phone and pay count, with a progress dialog shown for the life of the request.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import welvario.CityPickerDialog;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.PayInfo;
import com.belmedor.shenzhenxi.info.ProInfo;
import com.belmedor.shenzhenxi.info.SignInfo;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class UserSaveAddressActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.top_layout)
    RelativeLayout topLayout;
    @InjectView(R.id.txt_address)
    TextView txtAddress;
    @InjectView(R.id.et_address)
    EditText etAddress;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.tv_submit)
    Button tvSubmit;

    /**
     * Comes from the "data" extra; its id is sent as commodityId.
     */
    ProInfo info;
    /**
     * Comes from the "payinfo" extra; its soldNum is sent as orderNum.
     */
    PayInfo payInfo;
    SignInfo signInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usersaveaddress);
        // Must follow setContentView, because the views are looked up in the inflated layout.
        ButterKnife.inject(this);
        info = (ProInfo) getIntent().getSerializableExtra("data");
        signInfo = (SignInfo) getIntent().getSerializableExtra("signInfo");
        payInfo = (PayInfo) getIntent().getSerializableExtra("payinfo");
        UserInfo userInfo = crm.getUserInfo();
        // A profile without a name or phone leaves the field empty for the user to fill in.
        etName.setText(userInfo.getRealName());
        etPhone.setText(userInfo.getTelPhone());
    }

    @Override
    @OnClick({R.id.txt_address})
    public void onClick(View v) {
        // Only txt_address is bound to this handler, so other ids do nothing.
        if (v.getId() == R.id.txt_address) {
            CityPickerDialog cityPickerDialog = new CityPickerDialog(this);
            cityPickerDialog.setListener(new CityPickerDialog.OnConfirmListener() {
                @Override
                public void selectString(String selectString1, String selectString2, String selectString3) {
                    // The three picked levels are joined with single spaces. submitData treats any
                    // non-empty text here as a chosen region.
                    txtAddress.setText(selectString1 + " " + selectString2 + " " + selectString3);
                }
            });
            cityPickerDialog.show();
        }
    }

    @OnClick({R.id.btn_back, R.id.tv_submit})
    public void onViewClicked(View view) {
        // Ids other than these two fall through with no action.
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_submit:
                submitData();
                break;
        }
    }


    private void submitData() {
        String address = txtAddress.getText().toString();
        String addressDetail = etAddress.getText().toString();
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        // Checks run in order: region, detail, name, phone, then length. The first failure shows
        // its toast and returns, so no request is sent.
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort(context, "请选择地区");
            return;
        }
        if (TextUtils.isEmpty(addressDetail)) {
            ToastUtils.showShort(context, "请输入详细地址");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(context, "请填写收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(context, "请填写手机号码");
            return;
        }
        // Only the length is tested, so any 11-character text passes. A 10- or 12-character entry
        // shows input_phone_error.
        if (phone.length() != 11) {
            ToastUtils.showShort(UserSaveAddressActivity.this, getString(R.string.input_phone_error));
            return;
        }


        RequestParams mParams = new RequestParams(ServerURL.url_addorder);
        JSONObject jsonObject = new JSONObject();
        try {
            // crm can be null at this point, so one is built here before the user id is read.
            if (crm == null) {
                crm = new CollectRms(this);
            }
            jsonObject.put("customerId", crm.getUserInfo().getId());
            jsonObject.put("commodityId", info.id);
            // Region and detail are joined with no separator. For example, "A B C" and "Room 5"
            // give "A B CRoom 5".
            jsonObject.put("address", address + addressDetail);
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
            jsonObject.put("orderNum", payInfo.soldNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the JSON text as the request body rather than as form parameters.
        mParams.setAsJsonContent(true);
        mParams.setBodyContent(jsonObject.toString());
        // Shown before the post and dismissed only in onFinished, which runs after success, error
        // or cancellation.
        final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
        //post 提交数据
        HttpsUtil.getSington(context).post(mParams, new HttpsUtil.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                JSONObject json;
                try {
                    // The reply must be JSON with "message" and "state". The message shows
                    // whatever the state is, and bad JSON or a missing key lands in the catch
                    // below.
                    json = new JSONObject(result.toString());
                    ToastUtils.showShort(BaseActivity.context, json.getString("message"));
                    if (json.getBoolean("state")) {
                        // Only a true state leaves this screen. A false state keeps the filled
                        // form open so the user can resubmit.
                        openActivity(UserGroupActivity.class);
                        UserSaveAddressActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(BaseActivity.context, getString(R.string.json_error));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or server failure shows a toast and keeps the form filled.
                ToastUtils.showShort(BaseActivity.context, getString(R.string.server_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                httpDialog.dismiss();
            }
        });
    }
}

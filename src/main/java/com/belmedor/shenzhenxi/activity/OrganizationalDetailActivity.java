/*
 * Shows one item passed in the launching Intent and, for activity items, lets the user sign up for
 * it. onCreate reads an optional title, the serialized data object and an int type. It fills the
 * title, time label, time and body from whichever info class arrived, and gathers a
 * comma-separated image list into paths, which initBigImg turns into an auto-playing slider. The
 * join button opens a bottom popup prefilled from the stored user info, and its submit button
 * checks the name and phone before actAddPerson posts them as JSON with the item id from
 * oranizationalInfo.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.ListItemInfo;
import com.belmedor.shenzhenxi.info.OranizationalInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.utils.xutil3.ImgLoadUtils;
import com.belmedor.shenzhenxi.view.AbSlidingPlayView;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class OrganizationalDetailActivity extends BaseActivity {


    @InjectView(R.id.txt_titleName)
    TextView txtTitleName;
    @InjectView(R.id.txt_date_time)
    TextView txtDateTime;
    @InjectView(R.id.txt_message_content)
    TextView txtMessageContent;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.imgbtn_join)
    ImageButton imgbtnJoin;
    @InjectView(R.id.txt_time_key)
    TextView txttimekey;

    /**
     * Set only when the Intent carries an OranizationalInfo; actAddPerson reads its id for the
     * sign-up request.
     */
    OranizationalInfo oranizationalInfo;
    @InjectView(R.id.txt_title)
    TextView txtTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oranizational_detail);
        ButterKnife.inject(this);

        String title=getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            txtTitle.setText(""+title);
        }

        Serializable serializable = getIntent().getSerializableExtra("data");
        int type=getIntent().getIntExtra("type",0);
        // Starts as a one-slot array holding null, so when no images are found the check before
        // initBigImg sees an empty first entry and skips the slider.
        String[] paths=new String[1];
        if (serializable instanceof OranizationalInfo) {
            // The join button is made visible only in this branch; the ListItemInfo branch leaves
            // it as the layout sets it.
            imgbtnJoin.setVisibility(View.VISIBLE);
            oranizationalInfo = (OranizationalInfo) serializable;
            txtTitleName.setText("" + oranizationalInfo.getTitle());
            txtMessageContent.setText("" + oranizationalInfo.getContent());
            txtDateTime.setText("" + oranizationalInfo.getActiveTime());
            txttimekey.setText("活动时间:");
            if(!TextUtils.isEmpty(oranizationalInfo.getPath())) {
                // A comma means several images, so "a.jpg,b.jpg" splits into two entries, while a
                // single path with no comma goes into the existing slot.
                if (oranizationalInfo.getPath().contains(",")) {
                    paths = oranizationalInfo.getPath().split(",");
                } else {
                    paths[0] = oranizationalInfo.getPath();
                }
            }

        } else if(serializable instanceof ListItemInfo){
            ListItemInfo listItemInfo = (ListItemInfo) serializable;
            // type chooses the ListItemInfo fields to show: 0 uses title, content and stime, 1
            // uses feature and createTime, and 2 uses the type field, reply and reply time. Any
            // other value leaves the text views as they are but still loads photos.
            if(type==0){
                txttimekey.setText("发布时间:");
                txtTitleName.setText(""+listItemInfo.getTitle());
                txtMessageContent.setText(""+listItemInfo.getContent());
                txtDateTime.setText("" + listItemInfo.getStime());
            }else if(type==1){
                txttimekey.setText("发布时间:");
                // The title is feature cut to at most 11 characters, so a 15-character feature
                // shows its first 11 as the title while the body shows all 15.
                if(listItemInfo.getFeature().length() < 11){
                    txtTitleName.setText("" + listItemInfo.getFeature());
                }else{
                    txtTitleName.setText("" + listItemInfo.getFeature().substring(0,11));
                }

                txtMessageContent.setText(""+listItemInfo.getFeature());
                txtDateTime.setText("" + listItemInfo.getCreateTime());
            }else if(type==2){
                txttimekey.setText("回复时间:");
                txtTitleName.setText(""+listItemInfo.getType());
                txtMessageContent.setText(""+listItemInfo.getReplay());
                txtDateTime.setText("" + listItemInfo.getReplayTime());
            }
            if(!TextUtils.isEmpty(listItemInfo.getPhotos())) {
                if (listItemInfo.getPhotos().contains(",")) {
                    paths = listItemInfo.getPhotos().split(",");
                } else {
                    paths[0] = listItemInfo.getPhotos();
                }
            }
        }
        // The slider is built only when the first image path is non-empty.
        if(paths!=null&& paths.length>0&&!TextUtils.isEmpty(paths[0])) {
            initBigImg(paths);
        }
    }

    private void initBigImg(String[] imgs) {
        LinearLayout slidingPlayViewLayout = (LinearLayout) findViewById(R.id.slidingPlayViewLayout);
        slidingPlayViewLayout.setVisibility(View.VISIBLE);
        AbSlidingPlayView mAbSlidingPlayView=new AbSlidingPlayView(context);
        mAbSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        // The slider spans the full width and is 15% of the screen height, which is 288 px on a
        // 1920 px tall screen.
        int height = (int) (screenHeight*0.15);
        slidingPlayViewLayout.addView(mAbSlidingPlayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
        for (int i = 0; i < imgs.length; i++) {
            // Each path gets its own inflated page, with the image loaded by ImgLoadUtils and
            // fitted to the center, and pages are added in the order of the array.
            View view = View.inflate(context, R.layout.play_view, null);
            ImageView mPlayImage = (ImageView) view.findViewById(R.id.mPlayImage);
            ImgLoadUtils.display(mPlayImage,imgs[i], ImageView.ScaleType.FIT_CENTER);
            mAbSlidingPlayView.addView(view);
        }
        mAbSlidingPlayView.startPlay();
    }

    /**
     * This override and the other lifecycle overrides up to onResume only delegate to
     * BaseActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @OnClick({R.id.btn_back, R.id.imgbtn_join})
    public void onViewClicked(View view) {
        // The back button goes through onBackPressed, and the join button opens the sign-up popup.
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.imgbtn_join://活动参与人
                showDialogInBottom();
                break;
        }
    }

    private void showDialogInBottom() {

        View contentView = View.inflate(this, R.layout.pop_window_layout, null);
        // The popup is full width and wraps its height, and is shown at the bottom. It is
        // focusable so its EditTexts can take keyboard input.
        final PopupWindow dialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setFocusable(true);
        final EditText et_name = (EditText) contentView.findViewById(R.id.et_name);
        // crm is inherited from BaseActivity, and the name and phone fields start with the stored
        // user's real name and phone, which the user can edit.
        et_name.setText(crm.getUserInfo().getRealName());
        AppUtil.showSoftInput(OrganizationalDetailActivity.this);
        final EditText txt_phone = (EditText) contentView.findViewById(R.id.et_phone);
        txt_phone.setText(crm.getUserInfo().getTelPhone());
        Button btn_submit = (Button) contentView.findViewById(R.id.btn_submit);

        dialog.setOutsideTouchable(true);
        dialog.setBackgroundDrawable(new ColorDrawable(0));
        dialog.showAtLocation(imgbtnJoin, Gravity.BOTTOM, 0, 0);
        // The join button is hidden while the popup is open. The dismiss listener below restores
        // it whether the popup closes by an outside touch or after a successful submit.
        imgbtnJoin.setVisibility(View.GONE);

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                if(TextUtils.isEmpty(name)){
                    ToastUtils.showShort(OrganizationalDetailActivity.this,"请输入姓名");
                    return;
                }
                String phone = txt_phone.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showShort(OrganizationalDetailActivity.this,"请输入手机号");
                    return;
                }
                // The phone must be exactly 11 characters, so a 10-digit entry shows
                // input_phone_error and nothing is sent.
                if(phone.length() != 11){
                    ToastUtils.showShort(OrganizationalDetailActivity.this,getString(R.string.input_phone_error));
                    return;
                }
                // The popup is passed along so that it closes only when the server accepts the
                // sign-up.
                actAddPerson(name, phone,dialog);
            }

        });

        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgbtnJoin.setVisibility(View.VISIBLE);
            }
        });

    }

    void actAddPerson(String name, String phone, final PopupWindow dialog) {
        RequestParams params = new RequestParams(ServerURL.url_actAddPerson);
        JSONObject jsonObject = new JSONObject();
        try {
            // crm is recreated if it was cleared, before the user id is read from it.
            if(crm==null){
                crm=new CollectRms(this);
            }
            jsonObject.put("id",oranizationalInfo.getId());
            jsonObject.put("customerId",crm.getUserInfo().getId());
            jsonObject.put("name",name);
            jsonObject.put("phone",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is sent as one JSON string holding id, customerId, name and phone, not as form
        // fields.
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());

        // The progress dialog is closed in onFinished, not in onSuccess or onError.
        final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
        HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showShort(context, getResources().getString(R.string.empty_message));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A true state closes the popup, and its dismiss listener then shows the join
                    // button again. The server's message is toasted whether state is true or
                    // false.
                    if (jsonObject.getBoolean("state")) {
                        dialog.dismiss();
                    }
                    ToastUtils.showShort(context, jsonObject.getString("message"));
                } catch (Exception e) {
                    ToastUtils.showShort(context, getResources().getString(R.string.json_error));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(context, getResources().getString(R.string.server_error));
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

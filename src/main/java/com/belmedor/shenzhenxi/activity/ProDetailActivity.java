/*
 * Shows one product that is paid for with points and lets the user pick a quantity before moving
 * on to the address screen. onCreate reads a SignInfo and a ProInfo from the intent extras, fills
 * in the name, unit price and photos, and wires the quantity field. The minus and plus buttons
 * only rewrite the quantity text; the TextWatcher reacts to that text, clamps it to
 * MIN_PRO_COUNT..MAX_PRO_COUNT and calls resetTxt, which recomputes the point totals kept in
 * fields. Submit reads those totals, checks them against signInfo.points and, if the user has
 * enough, packs them into a PayInfo for UserSaveAddressActivity.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.PayInfo;
import com.belmedor.shenzhenxi.info.ProInfo;
import com.belmedor.shenzhenxi.info.SignInfo;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.ImgLoadUtils;
import com.belmedor.shenzhenxi.view.AbSlidingPlayView;

public class ProDetailActivity extends BaseActivity{

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    SignInfo signInfo;
    ProInfo info;
    @InjectView(R.id.img_icon)
    ImageView imgIcon;
    @InjectView(R.id.txtProName)
    TextView txtProName;
    @InjectView(R.id.txtProPricePercent)
    TextView txtProPricePercent;
    @InjectView(R.id.txtProCount1)
    TextView txtProCount1;
    @InjectView(R.id.img_count0)
    Button imgCount0;
    @InjectView(R.id.etProCount)
    EditText etProCount;
    @InjectView(R.id.img_count1)
    Button imgCount1;
    /**
     * Upper quantity bound: 99 by default, lowered in onCreate to the product's stock when that
     * stock is smaller.
     */
    int MAX_PRO_COUNT=99;
    int MIN_PRO_COUNT=1;
    @InjectView(R.id.txtProCount)
    TextView txtProCount;
    @InjectView(R.id.txtPercentCount)
    TextView txtPercentCount;
    @InjectView(R.id.txtPayPercent)
    TextView txtPayPercent;
    @InjectView(R.id.txtyouhuipercent)
    TextView txtyouhuipercent;
    int pricePercent;//积分
    int pricePercentCount;//总积分
    int pricePercentPay;//应付积分
    /**
     * Discount subtracted from the total in resetTxt. Nothing in this class assigns it, so here it
     * stays 0 and the amount to pay equals the total.
     */
    int youhuiPrice;//优惠积分
    @InjectView(R.id.imgbtn_submit)
    Button imgbtnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_detail);
        ButterKnife.inject(this);

        signInfo= (SignInfo) getIntent().getSerializableExtra("signInfo");
        info= (ProInfo) getIntent().getSerializableExtra("data");
        // Stock is used only when it lies strictly between 0 and 99. For example, total 5 gives a
        // cap of 5, while 0, a negative value or 150 leave the cap at 99.
        if(info.total>0&&info.total<MAX_PRO_COUNT)
           MAX_PRO_COUNT=info.total;
        txtProName.setText(""+info.name);
        txtProPricePercent.setText(info.price+"分");
        pricePercent=info.price;
        // Fills the count and price labels for a quantity of 1 before the user edits anything, so
        // the totals start out consistent with the minimum.
        resetTxt(1);
        // The small icon shows the first photo, which requires getPhotos to return at least one
        // entry.
        ImgLoadUtils.display(imgIcon,info.getPhotos()[0], ScaleType.FIT_CENTER);
        initBigImg(info.getPhotos());

        etProCount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty field that loses focus is refilled with the minimum. That setText fires
                // the watcher below, so the totals are recomputed too.
                if(!hasFocus){
                    if(TextUtils.isEmpty(etProCount.getText().toString())){
                        etProCount.setText(""+MIN_PRO_COUNT);
                    }
                }
            }
        });
        etProCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s.toString())){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as the minimum. The labels are computed with the clamped
                // value, while the text the user typed is left as it is.
                String countText=etProCount.getText().toString();
                if(TextUtils.isEmpty(countText)){
                    countText=""+MIN_PRO_COUNT;
                }
                int count=Integer.parseInt(countText);
                // The minimum check uses <=, so a count of exactly 1 also shows the "at least"
                // toast and computes for 1.
                if(count<=MIN_PRO_COUNT){
                    ToastUtils.showShort(ProDetailActivity.this,"最少"+MIN_PRO_COUNT+"件");
                    resetTxt(MIN_PRO_COUNT);
                } else if(count>=MAX_PRO_COUNT){
                    ToastUtils.showShort(ProDetailActivity.this,"限购"+MAX_PRO_COUNT+"件");
                    // Moves the cursor to the end of the current text.
                    etProCount.setSelection(s.toString().length());
                    resetTxt(MAX_PRO_COUNT);
                }else{
                    etProCount.setSelection(s.toString().length());
                    resetTxt(count);
                }
            }
        });
    }
    /**
     * 初始化大海报
     * */
    private void initBigImg(String[] photos) {
        // 滑动的图片展示
        LinearLayout viewPagerLayout = (LinearLayout) findViewById(R.id.slidingPlayViewLayout);
        // Builds the photo carousel in code and adds it to the layout holder at 34% of screen
        // height. For example, 1920 px high gives (int)652.8 = 652 px.
        AbSlidingPlayView mAbSlidingPlayView = new AbSlidingPlayView(context);
        mAbSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int mYheight=(int) (dm.heightPixels*0.34);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mYheight);
        viewPagerLayout.addView(mAbSlidingPlayView, layoutParams);

//      中间产品图片轮播
        for (int j = 0; j < photos.length; j++) {
            // Each photo is inflated into its own play_view page. Playback starts only after every
            // page has been added.
            View bigView=View.inflate(context, R.layout.play_view, null);
            ImageView mPlayImage=(ImageView) bigView.findViewById(R.id.mPlayImage);
            ImgLoadUtils.display(mPlayImage, photos[j], ScaleType.FIT_XY);
            mAbSlidingPlayView.addView(bigView);
        }
        mAbSlidingPlayView.startPlay();
    }
    private void resetTxt(int count){
        // Total = unit price × count, and payable = total − discount. For example, price 200,
        // count 3 and discount 0 give a total of 600 and 600 to pay. All five labels are rewritten
        // from these values.
        pricePercentCount=pricePercent*count;
        pricePercentPay=pricePercentCount-youhuiPrice;

        txtProCount1.setText("x"+count);
        txtProCount.setText(""+count);
        txtPercentCount.setText(""+pricePercentCount+"分");
        txtyouhuipercent.setText("已优惠"+youhuiPrice);
        txtPayPercent.setText(""+pricePercentPay+"分");
    }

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

    @OnClick({R.id.btn_back, R.id.img_count0, R.id.img_count1, R.id.imgbtn_submit})
    public void onViewClicked(View view) {
        // Empty text is read as the minimum, so the count buttons still work on a cleared field.
        String count=etProCount.getText().toString();
        if(TextUtils.isEmpty(count)){
            count=""+MIN_PRO_COUNT;
        }
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            // Minus sets the text to count−1, or to the minimum once it is reached. The watcher
            // then recomputes the totals.
            case R.id.img_count0:
                int numCount=Integer.parseInt(count);
                if(numCount<=MIN_PRO_COUNT){
                    etProCount.setText(""+MIN_PRO_COUNT);
                }else{
                    etProCount.setText(""+(numCount-1));
                }
                break;
            // Plus sets the text to count+1, or to MAX_PRO_COUNT once that is reached. For
            // example, at 99 the text stays 99.
            case R.id.img_count1:
                int numCount1=Integer.parseInt(count);
                if(numCount1>=MAX_PRO_COUNT){
                    etProCount.setText(""+MAX_PRO_COUNT);
                }else{
                    etProCount.setText(""+(numCount1+1));
                }
                break;
            case R.id.imgbtn_submit:
                // An empty field is set to the minimum here. The watcher runs inside setText, so
                // the totals are for 1 before the points check.
                if(TextUtils.isEmpty(etProCount.getText().toString())){
                    etProCount.setText(""+count);
                }
                // Uses the payable amount last computed by resetTxt. For example, 600 payable
                // against 500 points shows the "not enough points" toast instead of navigating.
                if(pricePercentPay<=signInfo.points){
                    PayInfo payInfo=new PayInfo();
                    payInfo.pricePercent=pricePercent;
                    payInfo.pricePercentCount=pricePercentCount;
                    payInfo.pricePercentPay=pricePercentPay;
                    payInfo.youhuiPrice=youhuiPrice;
                    // The quantity sent on is read back from the label resetTxt wrote, which is
                    // the clamped count rather than the raw field text.
                    payInfo.soldNum=Integer.parseInt(txtProCount.getText().toString());
                    Intent intent=new Intent(context, UserSaveAddressActivity.class);
                    intent.putExtra("data",info);
                    intent.putExtra("signInfo",signInfo);
                    intent.putExtra("payinfo",payInfo);
                    startActivity(intent);
                }else{
                    ToastUtils.showShort(context,"积分不足,请兑换其他商品");
                }
                break;
        }
    }
}

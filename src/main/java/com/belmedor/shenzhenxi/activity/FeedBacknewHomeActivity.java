/*
 * Loads the feedback options from the server when created, caches the raw JSON under the "option"
 * key, and falls back to that cache on an empty reply or a request error. The parsed OptionsInfo
 * goes out as the "option" extra on every screen started here, so the complaint, suggestion and
 * praise screens get whichever value was loaded last. The presenter is attached in onCreate and
 * detached in onDestroy.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.info.HttpErrorInfo;
import com.belmedor.shenzhenxi.info.OptionsInfo;
import com.belmedor.shenzhenxi.mvp.FeedBackMVPPresenter;
import com.belmedor.shenzhenxi.mvp.MVPView;
import com.belmedor.shenzhenxi.mvp.base.BaseMVPActivity;
import com.belmedor.shenzhenxi.utils.ServerURL;

import org.xutils.http.RequestParams;

public class FeedBacknewHomeActivity extends BaseMVPActivity implements MVPView {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_newhome);
        ButterKnife.inject(this);

        presenter = new FeedBackMVPPresenter();
        presenter.attachView(this);



        RequestParams params = new RequestParams(ServerURL.url_options);
        // The reply arrives asynchronously in showData or showErr, so a row tapped before then
        // passes the default empty OptionsInfo.
        presenter.sendData2ServerGet(params,true,false);



    }

    FeedBackMVPPresenter presenter ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @OnClick({R.id.btn_back, R.id.layout_complaint, R.id.layout_suggest, R.id.layout_praise})
    public void onViewClicked(View view) {

        Intent intent = new Intent();
        // The extra is attached before the switch, so the back case builds it too but never uses
        // it.
        intent.putExtra("option",info);
        switch (view.getId()) {


            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.layout_complaint:
                //投诉
                intent.setClass(this,FeedBacknewComplaintActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_suggest:
                intent.setClass(this,FeedBacknewSuggestActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_praise:
                intent.setClass(this,FeedBacknewPraiseActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Replaced only when a non-empty response or cached copy parses; otherwise it keeps its last
     * value.
     */
    OptionsInfo info = new OptionsInfo();

    @Override
    public void showData(String status, String obj) {

        // A non-empty reply overwrites the cache, and an empty reply is replaced by the last
        // cached copy.
        if(!TextUtils.isEmpty(obj)){
            crm.saveData("option",obj);
        }else{
            obj = crm.loadData("option");
        }

        // With neither a response nor a cached copy, info keeps its previous value, as in showErr.
        if(!TextUtils.isEmpty(obj)){
            info = new Gson().fromJson(obj,OptionsInfo.class);
        }

    }

    @Override
    public void showErr(HttpErrorInfo info) {
        super.showErr(info);

        // After a failed request, the last cached options are used if there are any.
        String content = crm.loadData("option");
        if(!TextUtils.isEmpty(content)){
            this.info = new Gson().fromJson(content,OptionsInfo.class);
        }

    }


    /**
     * This override and the ones after it only forward to BaseMVPActivity.
     */
    @Override
    public void showLoading(boolean isCannel) {
        super.showLoading(isCannel);
    }

    @Override
    public void showLoading(String s) {
        super.showLoading(s);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showToast(String s) {
        super.showToast(s);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }
}

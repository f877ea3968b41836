/*
 * Shared base for the app's activities. On create it colours the status bar, publishes itself in
 * the static context field, creates a CollectRms and registers with ActivityStackControlUtil; on
 * destroy it dismisses its tracked dialog and unregisters. MobclickAgent analytics sessions follow
 * onResume and onPause. Subclasses get helpers for toasts, navigation, alerts, dropdowns,
 * single-choice and date pickers that write the user's choice into a TextView's text and tag, plus
 * a call that logs a searched station to the server.
 */
package com.belmedor.shenzhenxi.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.info.OptionsInfo;
import com.belmedor.shenzhenxi.info.PoiInfo;
import com.belmedor.shenzhenxi.info.SearchInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.DateUtils;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static and overwritten by onCreate and onRestart, so it points to the most recently created
     * or restarted activity; getAppColor relies on it.
     */
    public static BaseActivity context;
    public static CollectRms crm;
    /**
     * Holds only the dialog from the latest showAlertDialog call, so that onDestroy can dismiss
     * it.
     */
    protected AlertDialog mAlertDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        themeColorStateBar(this);
        // crm is rebuilt on every create and receives this activity through the static field just
        // set.
        context = this;
        crm= new CollectRms(context);
        ActivityStackControlUtil.getActivityStackControlUtil().addActivity(this);
    }
    public void themeColorStateBar(Activity context) {
        // The status bar colour can only be set on Lollipop and later; older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color));
        }
    }

    /**
     * Uses the same flags as themeColorStateBar but a transparent bar colour, so content laid out
     * under the bar shows through.
     */
    public void transparentStateBar(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that it is not still showing when its
        // window is destroyed.
        if ((mAlertDialog != null) && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
        // Removes this activity from the stack that onCreate added it to.
        ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Points the static fields back at this activity when it returns to the front; crm is
        // rebuilt only if it is null.
        BaseActivity.context = this;
        if(crm==null){
            crm= new CollectRms(context);
        }
    }

    /**
     * 自定义Toast提示
     */
    public void showLongToast(final String pMsg) {
        // Posting to the UI thread lets these two toast helpers be called from background threads,
        // such as network callbacks.
        runOnUiThread(new Runnable() {
            public void run() {
            	ToastUtils.showLong(BaseActivity.this, pMsg);
            }
        });
    }

    public void showShortToast(final String pMsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtils.showShort(BaseActivity.this, pMsg);
            }
        });
    }


    /**
     * Unlike the two helpers above, this runs on the calling thread.
     */
    public void showCustomToast(String message) {
    	ToastUtils.showShort(this, message);
    }

    protected boolean hasExtra(String name) {
        // Returns false when there is no launching intent, instead of failing.
        if (getIntent() != null) {
            return getIntent().hasExtra(name);
        } else {
            return false;
        }
    }

    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }


    /**
     * Explicit start by class; a null bundle starts the activity with no extras.
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void openActivity(String pAction) {
        openActivity(pAction, null);
    }

    /**
     * Implicit start by action string; the system resolves which activity handles it.
     */
    protected void openActivity(String pAction, Bundle pBundle) {
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected AlertDialog showAlertDialog(String title, String message) {
        // Each alert helper stores its dialog in mAlertDialog, replacing any earlier reference, so
        // only the latest one is dismissed in onDestroy.
        mAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).show();
        return mAlertDialog;
    }

    protected AlertDialog showAlertDialog(String title, String message, OnClickListener positiveListener) {
        // Shows OK with the given listener and a Cancel button with no listener, which just closes
        // the dialog.
        return showAlertDialog(title, message, positiveListener, null, null);
    }


    protected AlertDialog showAlertDialog(String title, String message, OnClickListener positiveListener, OnClickListener negativeListener, OnDismissListener onDismissListener) {
        mAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, positiveListener).setNegativeButton(android.R.string.cancel, negativeListener).show();
        // The dismiss listener is attached after show(), and only when one is given.
        if (onDismissListener != null) {
            mAlertDialog.setOnDismissListener(onDismissListener);
        }
        return mAlertDialog;
    }

    /**
     * Same as the five-argument form, but with caller-supplied button labels instead of the
     * platform OK and Cancel.
     */
    protected AlertDialog showAlertDialog(String title, String message, String okLabel, String cancelLabel, OnClickListener positiveListener, OnClickListener negativeListener, OnDismissListener onDismissListener) {
        mAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(okLabel, positiveListener).setNegativeButton(cancelLabel, negativeListener).show();
        if (onDismissListener != null) {
            mAlertDialog.setOnDismissListener(onDismissListener);
        }
        return mAlertDialog;
    }

    /**
     * @param et_show   显示的控件
     * @param datas     数据数组
     * @param listener  弹窗关闭监听
     */
    public void showListDialog(final TextView et_show, final String[] datas, PopupWindow.OnDismissListener listener) {
        // Builds a dropdown anchored under et_show and as wide as it. et_show must already be laid
        // out, or getWidth() returns 0.
        View v = View.inflate(this, R.layout.dropdownlist_view, null);
        final ListView listView = (ListView) v.findViewById(R.id.list_view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(et_show.getWidth(),
                WindowManager.LayoutParams.WRAP_CONTENT); // 建立一个listview buju
        listView.setLayoutParams(lp);
        listView.setAdapter(new DataArrayAdapter(this, datas));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Passing true makes the popup focusable, so it receives the back key and closes on it.
        final PopupWindow pw = new PopupWindow(v, et_show.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setContentView(v);
        pw.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        pw.showAsDropDown(et_show);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen index goes into et_show's tag as an Integer and the string into its
                // text; for example, picking datas[2] sets tag 2.
                et_show.setTag(position);
                et_show.setText(datas[position]);
                pw.dismiss();
            }
        });
        // The caller's listener runs on every dismissal, both after a pick and when the popup is
        // closed without one.
        pw.setOnDismissListener(listener);
    }

    /**
     * Shows a single-choice dialog with checkedItem preselected, where -1 selects none. On a pick
     * the index goes into the tag as a String, unlike the Integer tag of showListDialog; the
     * SUBCLASS code goes into the hint and SUBCLASS_NAM into the text. For example, which 2 sets
     * tag "2".
     */
    public void showSingleDialog(final TextView et_show, final List<OptionsInfo.OptionBean> datas,int checkedItem) {
        new AlertDialog.Builder(this).setSingleChoiceItems(new DialogSingleAdapter(datas), checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                et_show.setTag(""+which);
                et_show.setHint(datas.get(which).getSUBCLASS());
                et_show.setText(datas.get(which).getSUBCLASS_NAM());
                dialog.dismiss();
            }
        }).create().show();

    }

    /**
     * @param et_show       显示的控件
     * @param datas     数据数组
     */
    public void showListDialog(final TextView et_show, final String[] datas) {
        // Same dropdown as the overload above, but with no dismiss listener.
        View v = View.inflate(this, R.layout.dropdownlist_view, null);
        final ListView listView = (ListView) v.findViewById(R.id.list_view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(et_show.getWidth(),
                WindowManager.LayoutParams.WRAP_CONTENT); // 建立一个listview buju
        listView.setLayoutParams(lp);
        listView.setAdapter(new DataArrayAdapter(this, datas));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        final PopupWindow pw = new PopupWindow(v, et_show.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setContentView(v);
        pw.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        pw.showAsDropDown(et_show);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_show.setTag(position);
                et_show.setText(datas[position]);
                pw.dismiss();
            }
        });
    }


    /**
     * Dropdown adapter over a plain string array; the row's TextView itself is kept as the tag
     * instead of a holder object.
     */
    protected class DataArrayAdapter extends BaseAdapter {
        Context con;
        String[] datas;

        public DataArrayAdapter(Context con, String[] datas) {
            this.con = con;
            this.datas = datas;

        }

        @Override
        public int getCount() {
            return datas.length;
        }

        @Override
        public String getItem(int i) {
            return datas[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView tv;
            if (view == null) {
                view = View.inflate(con, R.layout.dropdown_item, null);
                tv = (TextView) view.findViewById(R.id.txt_dropdown_item);
                view.setTag(tv);
            } else {
                tv = (TextView) view.getTag();
            }
            // Text size is set on every bind, so recycled rows always show 18sp.
            tv.setTextSize(18);
            tv.setText( getItem(i));
            return view;
        }
    }
    /**
     * Adapter for showSingleDialog. The dialog's list tracks which row is checked, so getView only
     * sets the SUBCLASS_NAM text on the CheckedTextView.
     */
    class DialogSingleAdapter extends BaseAdapter{
        List<OptionsInfo.OptionBean> datas;

        public DialogSingleAdapter(List<OptionsInfo.OptionBean> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public OptionsInfo.OptionBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView =View.inflate(BaseActivity.this, R.layout.adapter_dialogsingle, null);
                holder =new ViewHolder();
                holder.checkedTextView= (CheckedTextView) convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            holder.checkedTextView.setText(getItem(position).getSUBCLASS_NAM());

            return convertView;
        }
        class ViewHolder{
            CheckedTextView checkedTextView;
        }
    }
    /**
     * Reports a searched station to the server's search log and skips records that lack a station
     * id or name. The name field holds PoiInfo JSON, and the bracketed station suffix is stripped
     * from its name in both half-width and full-width bracket forms before sending.
     */
    public void sendSearchStation(SearchInfo searchInfo) {
        if(TextUtils.isEmpty(searchInfo.getStationId())||TextUtils.isEmpty(searchInfo.getName())){
            return;
        }
        String name = new Gson().fromJson(searchInfo.getName(), PoiInfo.class).name.replace("(公交站点)","").replace("（公交站点）","");
        RequestParams params;
        params =new RequestParams(ServerURL.url_insertSearchLog);
        params.addBodyParameter("stationId",""+searchInfo.getStationId());
        params.addBodyParameter("stationName",""+name);
        params.addBodyParameter("source","android/app");
        // Fire and forget: success only logs the response and failures print their stack trace, so
        // nothing is shown to the user.
        HttpsUtil.getSington(this).post(params, new HttpsUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseData) {
                ToastUtils.printLog("统计站点搜索:"+responseData);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void showDateDialog(TimePickerView.Builder builder) {

        // The picker is preset to the current time each time it is shown, not to a previously
        // chosen date.
        TimePickerView pvTime = builder.build();
        pvTime.setDate(Calendar.getInstance());//注：根据需求来决定是否使用该方法
        pvTime.show();
    }
    /**
     * Returns a builder whose selection puts the Date object in txt_calander's tag and the date
     * formatted as yyyy-MM-dd HH:mm in its text. Pass it to showDateDialog to display it.
     */
    public TimePickerView.Builder getTimePickerViewBuilder(final TextView txt_calander){
        TimePickerView.Builder builder =   new TimePickerView.Builder(BaseActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                txt_calander.setTag(date);
                txt_calander.setText(DateUtils.getDateToString(date, "yyyy-MM-dd HH:mm"));
            }
        })
                .setTitleSize(16)//标题文字大小
                .setType(new boolean[]{true, true, true, true, true, false});//分别对应年月日时分秒的显示
        return builder;
    }
    /**
     * Resolves against the static context, so an activity must have run onCreate first.
     */
    public static int getAppColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }
    public static Drawable getAppDrawable(Context context, int id) {
        // From Lollipop on, the two-argument getDrawable is used with a null theme; older versions
        // fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(id, null);
        }
        return context.getResources().getDrawable(id);

    }
}

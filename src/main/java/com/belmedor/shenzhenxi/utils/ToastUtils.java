/*
 * Provides short and long toasts, a loading dialog shown only over a live Activity, and logging
 * methods whose output is switched off.
 */
package com.belmedor.shenzhenxi.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.belmedor.shenzhenxi.R;

/**
 * 自定义提示框
 */
public class ToastUtils {

    public static void printLog(String tag, String log) {
        // Joins the tag, ":", a tab and the text, then passes the result to the one-argument
        // overload, whose body is empty, so nothing is output.
        printLog(tag + ":\t" + log);
    }

    // 日志输出已关闭
    public static void printLog(String log) {
    }

    /**
     * 显示时间短的ToastUtils提示
     *
     * @param context
     * @param msg
     */
    public static Toast showShort(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Only the short toast is centred; showLong keeps the default position. The returned Toast
        // lets callers cancel it early.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    /**
     * 显示时间长的ToastUtils提示
     *
     * @param context
     * @param msg
     */
    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }


    /**
     * 展示加载进度条，仅在未结束的Activity中显示
     *
     * @param context
     * @param tag
     * @param msg
     * @param canClose
     * @return
     */
    public static ProgressDialog showProgressDialog(Context context, final String tag, final String msg, boolean canClose) {

        ProgressDialog loadingDialog = null;
        // A non-Activity context, or an Activity that is finishing, gets null instead of a dialog,
        // so callers must check for null before dismissing. The tag and msg arguments are not
        // shown.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog = new ProgressDialog(context, R.style.httpLoadingStyle);
            loadingDialog.show();
            loadingDialog.setCancelable(canClose);
            loadingDialog.setContentView(R.layout.http_loading);
            return loadingDialog;
        }
        return null;
    }
}

/*
 * Callbacks a presenter drives: loading dialog control, toasts, error reports, raw reply delivery,
 * and access to a Context.
 */
package com.belmedor.shenzhenxi.mvp.base;

import android.content.Context;

import com.belmedor.shenzhenxi.info.HttpErrorInfo;

public interface BaseMVPView {
    void showLoading(boolean show);

    void showLoading(String msg);
    void hideLoading();

    void showToast(String msg);

    void showErr(HttpErrorInfo httpErrorInfo);

    Context getContext();

    void showData(String result);
}

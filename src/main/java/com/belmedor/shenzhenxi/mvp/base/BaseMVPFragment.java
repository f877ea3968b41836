/*
 * Fragment base that inflates the subclass's layout and forwards BaseMVPView calls to its host
 * activity, which must be a BaseMVPActivity. onCreateView inflates getContentViewId(), keeps the
 * activity as mContext, and then calls initAllMembersView so subclasses can find views in
 * mRootView. Each forwarder first calls checkActivityNotAttached, which throws instead of
 * returning true when there is no activity. showData(String) and getContext are left to concrete
 * subclasses.
 */
package com.belmedor.shenzhenxi.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmedor.shenzhenxi.info.HttpErrorInfo;

public abstract class BaseMVPFragment extends Fragment implements BaseMVPView {
    protected View mRootView;
    protected Context mContext;
    //---------- ABSTRACT ------------------------------------------------------------------------

    public abstract int getContentViewId();

    protected abstract void initAllMembersView(Bundle savedInstanceState);
    //----------------------------------------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework, while the container
        // still supplies layout parameters.
        mRootView = inflater.inflate(getContentViewId(), container, false);
        // Forwarders cast this to BaseMVPActivity, so a host of any other Activity type raises
        // ClassCastException on the first view call.
        mContext = getActivity();
        // Runs after mRootView and mContext are set, so subclass setup can use both.
        initAllMembersView(savedInstanceState);
        return mRootView;
    }

    @Override
    public void showLoading(boolean show) {
        // checkActivityNotAttached either throws or returns false, so when this line is reached
        // without an exception the forward always happens.
        if (!checkActivityNotAttached()) {
            ((BaseMVPActivity) mContext).showLoading(show);
        }
    }

    @Override
    public void showLoading(String msg) {
        if (!checkActivityNotAttached()) {
            ((BaseMVPActivity) mContext).showLoading(msg);
        }
    }

    @Override
    public void hideLoading() {
        if (!checkActivityNotAttached()) {
            ((BaseMVPActivity) mContext).hideLoading();

        }
    }

    @Override
    public void showToast(String msg) {
        if (!checkActivityNotAttached()) {
            ((BaseMVPActivity)mContext).showToast(msg);
        }
    }

    @Override
    public void showErr(HttpErrorInfo httpErrorInfo) {
        // The message is read before the attach check, so httpErrorInfo must be non-null even when
        // the fragment is detached.
        String message = httpErrorInfo.getMessage();
        if (!checkActivityNotAttached()) {
            // This goes through showToast straight to the activity's toast, without the "请求异常:"
            // prefix that BaseMVPActivity.showErr adds.
            showToast(TextUtils.isEmpty(message) ? "网络请求数据出现异常" : message);
        }
    }

    //---------- MVP HELP ------------------------------------------------------------------------

    /**
     * 检测Fragment是否分离Activity
     */
    protected boolean isAttachedContext(){
        // Non-throwing check, for callers that must not fail when the fragment has lost its
        // activity.
        return (getActivity() != null);
    }

    /**
     * 检测Activity是否未绑定，未绑定将抛出异常
     */
    public boolean checkActivityNotAttached() {
        boolean notAttached = getActivity() == null;
        // Throwing here means callers never actually receive true; a detached fragment surfaces as
        // ActivityNotAttachedException.
        if (notAttached) {
            throw new ActivityNotAttachedException();
        }
        return notAttached;
    }

    /**
     * Unchecked, so the forwarding methods can raise it without declaring it.
     */
    public static class ActivityNotAttachedException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public ActivityNotAttachedException() {
            super("Fragment has disconnected from Activity ! - -.");
        }
    }
    //----------------------------------------------------------------------------------------------

}

package com.belmedor.shenzhenxi.mvp.base;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly between attachView and detachView, so a late reply cannot keep a closed
 * screen alive.
 */
public class BaseMVPPresenter<V extends BaseMVPView> {
    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }
}

package com.belmedor.shenzhenxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows one of four states. Children tagged "loading", "error" or "empty" in the layout are the
 * views of those states (a plain one is made for any state without one); all other children are
 * the content. It starts in CONTENT.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {CONTENT, LOADING, ERROR, EMPTY}

    private final Map<ViewState, View> stateViews = new EnumMap<>(ViewState.class);
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A child with no tag becomes the string "null" here, which matches no state. When two
        // children carry the same tag, the later one wins because put replaces the earlier.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (ViewState state : new ViewState[]{ViewState.LOADING, ViewState.ERROR, ViewState.EMPTY}) {
                if (state.name().equalsIgnoreCase(String.valueOf(child.getTag()))) {
                    stateViews.put(state, child);
                }
            }
        }
        addDefault(ViewState.LOADING, new ProgressBar(getContext()));
        addDefault(ViewState.ERROR, text("加载失败，点击重试"));
        addDefault(ViewState.EMPTY, text("暂无数据，点击刷新"));
        // Applies CONTENT straight after inflation, so the loading, error and empty views start
        // GONE.
        setViewState(viewState);
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void addDefault(ViewState state, View view) {
        if (!stateViews.containsKey(state)) {
            // The text defaults fill the frame so their centered message sits in its middle; the
            // progress bar keeps its own size and is centered by gravity.
            int size = view instanceof TextView ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            addView(view, new LayoutParams(size, size, Gravity.CENTER));
            stateViews.put(state, view);
        }
    }

    /**
     * Returns null for CONTENT, which is never a key, and for every state before onFinishInflate
     * has run.
     */
    public View getView(ViewState state) {
        return stateViews.get(state);
    }

    public void setViewState(ViewState state) {
        viewState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewState owner = ViewState.CONTENT;
            for (Map.Entry<ViewState, View> e : stateViews.entrySet()) {
                if (e.getValue() == child) {
                    owner = e.getKey();
                }
            }
            // A child added after inflation counts as content and keeps its visibility until the
            // next call.
            child.setVisibility(owner == state ? View.VISIBLE : View.GONE);
        }
    }
}

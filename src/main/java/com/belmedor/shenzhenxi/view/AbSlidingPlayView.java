/*
 * Pages live in the pages list, which the ViewPager's adapter reads directly, and each page added
 * gets a matching dot in navLayout. After startPlay, playRunnable advances one page every five
 * seconds, wrapping to the first, and reschedules itself until the view is detached. Page changes,
 * by swipe or by timer, recolour the dots and reach the optional AbOnChangeListener.
 */
package com.belmedor.shenzhenxi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-playing pager with a row of page dots. addView(View) adds a page, not a plain child.
 */
public class AbSlidingPlayView extends FrameLayout {
    private static final int PLAY_DELAY = 5000;

    public interface AbOnChangeListener {
        void onChange(int position);
    }

    private final List<View> pages = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout navLayout;
    private final Handler handler = new Handler();
    private AbOnChangeListener changeListener;

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 page nothing moves, but the runnable still reschedules, so play resumes
            // once pages exist; with 3 pages, item 2 moves to (2+1)%3 = 0.
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
            handler.postDelayed(this, PLAY_DELAY);
        }
    };

    public AbSlidingPlayView(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
                if (changeListener != null) {
                    changeListener.onChange(position);
                }
            }
        });
        // Internal children go through super so they never become pages; only the one-argument
        // addView is overridden, and calls with layout params, as inflation makes, still add plain
        // children.
        super.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navLayout = new LinearLayout(context);
        int padding = dp(6);
        navLayout.setPadding(padding, padding, padding, padding);
        super.addView(navLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public void addView(View page) {
        pages.add(page);
        // ViewPager throws if the adapter's count changes without notifyDataSetChanged, so this
        // must follow the add.
        viewPager.getAdapter().notifyDataSetChanged();
        View dot = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
        lp.leftMargin = lp.rightMargin = dp(3);
        navLayout.addView(dot, lp);
        // Refreshes every dot, the new one included, since onPageSelected does not fire for the
        // page already shown.
        selectDot(viewPager.getCurrentItem());
    }

    public void setNavHorizontalGravity(int gravity) {
        ((LayoutParams) navLayout.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
        navLayout.requestLayout();
    }

    public void setOnPageChangeListener(AbOnChangeListener listener) {
        changeListener = listener;
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
    }

    public void startPlay() {
        // Removing first makes repeated calls restart the five-second wait instead of running two
        // timers at double speed.
        handler.removeCallbacks(playRunnable);
        handler.postDelayed(playRunnable, PLAY_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After reattaching, startPlay must be called again to resume.
        handler.removeCallbacks(playRunnable);
        super.onDetachedFromWindow();
    }

    private void selectDot(int position) {
        for (int i = 0; i < navLayout.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The current page is opaque white; the others are white at alpha 0x80, about half
            // transparent.
            circle.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            navLayout.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 7 dp at density 1.5 is 10.5 + 0.5 = 11 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Draws a wheel of text rows and turns drags and flings into a pixel offset, totalScrollY, counted
 * from the row at initPosition. Touch moves change the offset on the UI thread, while timer tasks
 * change it every 10 ms on the shared TIMER thread and ask the main-looper handler to redraw.
 * scrollBy, smoothScroll, the setters and a touch-down all cancel the task held in future first.
 * getSelectedItem rounds the offset to whole rows, and a settle that lands exactly on a row posts
 * the selection to the listener.
 */
package welvario;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One wheel of the picker: a vertical list of texts with the selected one in the middle band.
 * totalScrollY is the scroll offset in pixels from initPosition; a fling runs InertiaTimerTask,
 * and every scroll ends by settling on the nearest item, which is then reported.
 */
public class LoopView extends View {
    private static final int ITEMS_VISIBLE = 5;
    private static final Timer TIMER = new Timer("LoopView", true);

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 1000 redraws after a timer step; 2000 starts the settle on the main thread.
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 2000) {
                smoothScroll();
            }
        }
    };
    int totalScrollY;
    boolean isLoop;
    float lineSpacingMultiplier = 2.0f;
    int maxTextHeight;
    int initPosition;
    List<String> items = new ArrayList<>();
    OnItemSelectedListener onItemSelectedListener;

    private TimerTask future;
    private final GestureDetector gestureDetector;
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();
    private float lastY;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        for (Paint paint : new Paint[]{paintOuter, paintCenter}) {
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        paintOuter.setColor(0xFFAFAFAF);
        paintCenter.setColor(0xFF313131);
        paintLine.setColor(0xFFD5D5D5);
        maxTextHeight = (int) textSize;
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
    }

    void setItems(List<String> items) {
        cancelFuture();
        this.items = items == null ? new ArrayList<String>() : items;
        initPosition = 0;
        totalScrollY = 0;
        invalidate();
    }

    void setCurrentPosition(int position) {
        cancelFuture();
        // Clamps into range, e.g. 7 with five items gives 4, and -2 gives 0.
        initPosition = items.isEmpty() ? 0 : Math.max(0, Math.min(items.size() - 1, position));
        totalScrollY = 0;
        invalidate();
    }

    void setLoop(boolean loop) {
        isLoop = loop;
    }

    void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    int getSelectedItem() {
        if (items.isEmpty()) {
            return 0;
        }
        // E.g. initPosition 2, totalScrollY 100, row height 64: 100/64 = 1.56 rounds to 2, giving
        // index 4. Past the ends the index wraps on a looping wheel and is clamped otherwise.
        int index = initPosition + Math.round(totalScrollY / itemHeight());
        return isLoop ? mod(index) : Math.max(0, Math.min(items.size() - 1, index));
    }

    void cancelFuture() {
        TimerTask task = future;
        if (task != null) {
            task.cancel();
            future = null;
        }
    }

    void scrollBy(float velocityY) {
        cancelFuture();
        // A cancelled TimerTask can't be scheduled again, so each scroll gets a new task.
        future = new InertiaTimerTask(this, velocityY);
        TIMER.schedule(future, 0, 10);
    }

    private void smoothScroll() {
        cancelFuture();
        final float h = itemHeight();
        future = new TimerTask() {
            @Override
            public void run() {
                // Distance to the nearest row boundary, e.g. offset 100 and h 64: 2 × 64 − 100 =
                // 28 pixels.
                int left = (int) (Math.round(totalScrollY / h) * h) - totalScrollY;
                if (left == 0) {
                    cancel();
                    if (onItemSelectedListener != null) {
                        handler.post(new OnItemSelectedRunnable(LoopView.this));
                    }
                    return;
                }
                // Covers a fifth of what is left each tick: 28, then 23, by steps of 5 and 4. Once
                // less than 5 remains it moves one pixel at a time, so it slows down and ends
                // exactly on the row.
                int step = left / 5;
                totalScrollY += step != 0 ? step : Integer.signum(left);
                handler.sendEmptyMessage(1000);
            }
        };
        TIMER.schedule(future, 0, 10);
    }

    private float itemHeight() {
        return lineSpacingMultiplier * maxTextHeight;
    }

    private int mod(int index) {
        // Keeps a negative index in range, e.g. -1 with five items gives 4.
        return ((index % items.size()) + items.size()) % items.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight() * ITEMS_VISIBLE));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerTop = (ITEMS_VISIBLE / 2) * h;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, paintLine);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, paintLine);
        if (items.isEmpty()) {
            return;
        }
        // floor keeps offset in [0, h) also for negative scrolls, e.g. -30 with h 64 gives change
        // -1 and offset 34.
        int change = (int) Math.floor(totalScrollY / h);
        float offset = totalScrollY - change * h;
        // Six rows are drawn for five slots so the row sliding in fills the gap the offset leaves.
        for (int i = 0; i <= ITEMS_VISIBLE; i++) {
            int index = initPosition + change - ITEMS_VISIBLE / 2 + i;
            if (isLoop) {
                index = mod(index);
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float top = i * h - offset;
            // A row is painted as selected while its top is within half a row of the band's top,
            // e.g. top 158 against 128 with h 64.
            Paint paint = Math.abs(top - centerTop) < h / 2 ? paintCenter : paintOuter;
            canvas.drawText(items.get(index), getWidth() / 2f, top + h / 2 + paint.getTextSize() * 0.35f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                // Keeps a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives positive dy and raises the offset. lastY moves by the
                // truncated dy only, so the fraction carries into the next move.
                int dy = (int) (lastY - event.getRawY());
                lastY -= dy;
                totalScrollY += dy;
                if (!isLoop) {
                    float h = itemHeight();
                    // Without looping the offset stays between the first and last rows, e.g.
                    // initPosition 0, three items, h 64 gives 0 to 128.
                    totalScrollY = (int) Math.max(-initPosition * h,
                            Math.min((items.size() - 1 - initPosition) * h, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the detector reports the event handled, no settle is started here;
                // otherwise the wheel settles at once.
                if (!flung) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }
}

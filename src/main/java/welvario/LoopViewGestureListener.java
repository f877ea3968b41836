/*
 * Forwards each fling's vertical velocity to LoopView.scrollBy and returns true so the fling
 * counts as handled; horizontal velocity is ignored.
 */
package welvario;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
        final LoopView loopView;

        LoopViewGestureListener(LoopView loopView) {
            this.loopView = loopView;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                     float velocityX, float velocityY) {


            loopView.scrollBy(velocityY);
            return true;
        }
    }

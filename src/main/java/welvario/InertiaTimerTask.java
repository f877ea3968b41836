/*
 * A TimerTask that turns a fling velocity into repeated scroll steps on a LoopView. Each run moves
 * totalScrollY by the speed divided by 100, brings the speed 20 closer to zero and posts message
 * 1000 to redraw. Once the speed is within 20 of zero, it cancels the future and posts message
 * 2000. When the view does not loop, the offset is clamped at the first and last item.
 */
package welvario;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    final float velocityY;
    final LoopView loopView;

    InertiaTimerTask(LoopView loopView, float velocityY) {
        this.loopView = loopView;
        this.velocityY = velocityY;
        // Integer.MAX_VALUE marks that no run has happened yet, so the first run knows to take
        // velocityY.
        this.currentVelocity = Integer.MAX_VALUE;
    }
    float currentVelocity;


    @Override
    public final void run() {

        // first run: clamp the fling velocity to +/-1500
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 1500f) {
                if (velocityY > 0f) {
                    currentVelocity = 1500f;
                } else {
                    currentVelocity = -1500f;
                }
            } else {
                currentVelocity = velocityY;
            }
        }
        if (Math.abs(currentVelocity) >= 0f && Math.abs(currentVelocity) <= 20f) {

            loopView.cancelFuture();
            // inertia is over: smooth scroll to the nearest item
            loopView.handler.sendEmptyMessage(2000);
            return;

        }
        // A speed of 1500 moves the offset by 15 units, and the next run uses 1480; speeds under
        // 100 in size truncate to a step of 0.
        int factor = (int) ((currentVelocity * 10f) / 1000F);
        loopView.totalScrollY -= factor;
        if (!loopView.isLoop) {
            float itemHeight = loopView.lineSpacingMultiplier * loopView.maxTextHeight;
            // Past either bound, the offset is clamped and the speed is set to 40 pointing away
            // from the edge. That is too slow to move, and after the 20 reduction the next run
            // stops.
            if (loopView.totalScrollY <= (int) (-loopView.initPosition * itemHeight)) {

                currentVelocity = 40f;
                loopView.totalScrollY = (int) (-loopView.initPosition * itemHeight);
            } else if (loopView.totalScrollY >= (int) ((
                    loopView.items.size() - 1 - loopView.initPosition) * itemHeight)) {
                loopView.totalScrollY = (int) ((loopView.items.size() - 1 - loopView.initPosition)
                        * itemHeight);
                currentVelocity = -40f;
            }
        }
        if (currentVelocity < 0f) {
            currentVelocity += 20;
        } else {
            currentVelocity -= 20;
        }
        // redraw with the new scroll offset
        loopView.handler.sendEmptyMessage(1000);
        return;
    }
}

/*
 * Runnable that passes a LoopView's getSelectedItem result to its onItemSelectedListener, which
 * must be set when it runs.
 */
package welvario;

final class OnItemSelectedRunnable implements Runnable {
    final LoopView loopView;

    OnItemSelectedRunnable(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem());
    }
}

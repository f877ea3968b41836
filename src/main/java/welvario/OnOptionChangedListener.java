/*
 * Callback carrying the display text of each of the picker's three levels.
 */
package welvario;

public interface OnOptionChangedListener {
    void onOptionChanged(String opt1Tx, String opt2Tx, String opt3Tx);
}

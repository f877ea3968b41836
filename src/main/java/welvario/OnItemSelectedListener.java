/*
 * Callback that receives the index of a selected item.
 */
package welvario;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

/*
 * Binds three LoopViews found in a layout and keeps them in step. In cascading mode, items2 and
 * items3 hold the second and third lists per parent index, and when a wheel's listener fires, the
 * wheels below it are reloaded before the texts are reported. In flat mode those fields are null,
 * so a change only reports. Each wheel's setItems moves it back to row 0, which is why the first
 * child list is loaded below a changed wheel.
 */
package welvario;

import android.view.View;

import com.belmedor.shenzhenxi.R;

import java.util.List;

/**
 * Drives the three wheels of dialog_city_picker_items, either cascading (setPicker) or as three
 * independent lists (setPicker1), and reports the shown texts on every change.
 */
public class WheelOptions {
    private final LoopView wv1;
    private final LoopView wv2;
    private final LoopView wv3;
    private List<List<String>> items2;
    private List<List<List<String>>> items3;
    private OnOptionChangedListener listener;

    public WheelOptions(View view) {
        wv1 = (LoopView) view.findViewById(R.id.j_options1);
        wv2 = (LoopView) view.findViewById(R.id.j_options2);
        wv3 = (LoopView) view.findViewById(R.id.j_options3);
        wv1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (items2 != null) {
                    wv2.setItems(items2.get(index));
                }
                if (items3 != null) {
                    // wv2 has just been reset to row 0, so the third wheel takes the first city's
                    // list.
                    wv3.setItems(items3.get(index).get(0));
                }
                notifyChanged();
            }
        });
        wv2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (items3 != null) {
                    // wv1's selection picks the parent list, since index here only counts inside
                    // the second wheel.
                    wv3.setItems(items3.get(wv1.getSelectedItem()).get(index));
                }
                notifyChanged();
            }
        });
        wv3.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                notifyChanged();
            }
        });
    }

    public void setPicker(List<String> options1, List<List<String>> options2, List<List<List<String>>> options3) {
        items2 = options2;
        items3 = options3;
        wv1.setItems(options1);
        // A null second or third list hides that wheel, and text then reports null for it.
        wv2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wv3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        if (options2 != null) {
            wv2.setItems(options2.get(0));
        }
        if (options3 != null) {
            wv3.setItems(options3.get(0).get(0));
        }
    }

    public void setPicker1(List<String> options1, List<String> options2, List<String> options3) {
        // Clearing these stops the listeners from cascading over the flat lists.
        items2 = null;
        items3 = null;
        wv1.setItems(options1);
        wv2.setItems(options2);
        wv3.setItems(options3);
        wv2.setVisibility(View.VISIBLE);
        wv3.setVisibility(View.VISIBLE);
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        wv1.setCurrentPosition(option1);
        // Order matters: each child list is loaded for the parent's new selection before the
        // child's position is set, because setItems would reset a position set earlier.
        // Out-of-range positions are clamped by setCurrentPosition.
        if (items2 != null) {
            wv2.setItems(items2.get(wv1.getSelectedItem()));
        }
        wv2.setCurrentPosition(option2);
        if (items3 != null) {
            wv3.setItems(items3.get(wv1.getSelectedItem()).get(wv2.getSelectedItem()));
        }
        wv3.setCurrentPosition(option3);
        notifyChanged();
    }

    public void setCyclic(boolean cyclic) {
        wv1.setLoop(cyclic);
        wv2.setLoop(cyclic);
        wv3.setLoop(cyclic);
    }

    public int[] getCurrentItems() {
        return new int[]{wv1.getSelectedItem(), wv2.getSelectedItem(), wv3.getSelectedItem()};
    }

    /**
     * Also reports the current texts at once, so a dialog that is confirmed without scrolling
     * gets the shown options rather than nulls.
     */
    public void setOnOptionChangedListener(OnOptionChangedListener listener) {
        this.listener = listener;
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onOptionChanged(text(wv1), text(wv2), text(wv3));
        }
    }

    private static String text(LoopView wheel) {
        // Null for a hidden or empty wheel.
        if (wheel.getVisibility() != View.VISIBLE || wheel.items.isEmpty()) {
            return null;
        }
        return wheel.items.get(wheel.getSelectedItem());
    }
}

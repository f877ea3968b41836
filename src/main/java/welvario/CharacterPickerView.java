/*
 * A FrameLayout that inflates the picker layout and forwards each public call to one WheelOptions
 * built around itself, so the data, the selection, cyclic mode and the change listener are all
 * held by that helper. The setPicker overloads pass null for the levels they lack, and the
 * setSelectOptions overloads pass 0 for the indexes they lack, so one- and two-level pickers still
 * go through the three-level calls.
 */
package welvario;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.belmedor.shenzhenxi.R;

import java.util.List;

public class CharacterPickerView extends FrameLayout {
    private WheelOptions wheelOptions;

    public CharacterPickerView(Context context) {
        super(context);
        init(context);
    }

    public CharacterPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CharacterPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CharacterPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so wheelOptions exists before any setter is called. Inflating
     * comes first so that the layout's children are already attached to this view when
     * WheelOptions receives it.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.dialog_city_picker_items, this);
        wheelOptions=new WheelOptions(this);

    }

    public void setPicker(List<String> options1Items) {
        wheelOptions.setPicker(options1Items,null,null);

    }

    public void setPicker(List<String> options1Items,
                          List<List<String>> options2Items) {
        wheelOptions.setPicker(options1Items,options2Items,null);
    }

    public void setPicker(List<String> options1Items,
                          List<List<String>> options2Items,
                          List<List<List<String>>> options3Items) {
        wheelOptions.setPicker(options1Items,options2Items,options3Items);
    }

    /**
     * Unlike setPicker, each level here takes its own flat list, with no nesting per item of the
     * level above.
     */
    public void setPicker1(List<String> options1Items,
                           List<String> options2Items,
                           List<String> options3Items) {
        wheelOptions.setPicker1(options1Items,options2Items,options3Items);
    }

    public void setSelectOptions(int option1) {
        // Missing indexes default to 0: setSelectOptions(2) selects item 2 on the first wheel and
        // item 0 on the other two.
        wheelOptions.setCurrentItems(option1,0,0);
    }

    public void setSelectOptions(int option1, int option2) {
        wheelOptions.setCurrentItems(option1,option2,0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheelOptions.setCurrentItems(option1,option2,option3);
    }

    public void setCyclic(boolean Cyclic) {

        wheelOptions.setCyclic(Cyclic);

    }

    /**
     * 设置选中的item位置
     *
     * @param option1 位置
     * @param option2 位置
     * @param option3 位置
     */
    public void setCurrentItems(int option1, int option2, int option3) {

        // Same call as the three-argument setSelectOptions; both reach one WheelOptions method.
        wheelOptions.setCurrentItems(option1, option2, option3);

    }

    /**
     * 返回当前选中的结果对应的位置数组 因为支持三级联动效果，分三个级别索引，0，1，2。
     *
     * @return 索引数组
     */
    public int[] getCurrentItems() {
        return wheelOptions.getCurrentItems();
    }

    /**
     * 设置选项变化的监听
     *
     *
     * @param OnOptionChangedListener 监听
     */

    public void setOnOptionChangedListener(
            OnOptionChangedListener OnOptionChangedListener) {
        wheelOptions.setOnOptionChangedListener(OnOptionChangedListener);

    }
}

/*
 * A centered dialog that shows the picker filled by OptionsWindowHelper in mode 0, keeps the three
 * texts the picker's change listener last reported, and passes them to the OnConfirmListener when
 * confirm is pressed. Cancel and confirm both dismiss the dialog; only confirm calls the listener,
 * and only when one is set.
 */
package welvario;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.belmedor.shenzhenxi.R;

/***
 * 文件描述：对应城市选择弹框
 */

public class CityPickerDialog extends Dialog implements View.OnClickListener {
    private OnConfirmListener listener;
    private CharacterPickerView pickerView;
    private TextView btCancel;
    private TextView btConfirm;
    /**
     * Kept for reading the display width in onCreate; the one-argument constructor also sets it
     * through the two-argument one.
     */
    private Context context;
    /**
     * These hold whatever the change listener last reported and are null before any report.
     */
    private String option1;
    private String option2;
    private String option3;


    public CityPickerDialog(Context context) {
        this(context, R.style.MyDialog);
        this.context = context;
    }

    public CityPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLocation();
        setContentView(R.layout.dialog_city_picker);
        pickerView = (CharacterPickerView) findViewById(R.id.characterPickerView);
        View ll_dialog = findViewById(R.id.ll_dialog);
        // Width is 90% of the display width, truncated to an int: a 1080 px wide display gives 972
        // px.
        ll_dialog.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        btCancel = (TextView) findViewById(R.id.bt_cancel);
        btConfirm = (TextView) findViewById(R.id.bt_confim);
        btCancel.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        // The helper has to fill the picker before the selection is set, because the indexes 3, 0
        // and 0 refer to its items.
        OptionsWindowHelper.setPickerData(pickerView, 0, 0);
        pickerView.setCurrentItems(3, 0, 0);
        // option1 to option3 are set only here; WheelOptions reports the shown options as soon as
        // the listener is set, so confirming without scrolling gives them too.
        pickerView.setOnOptionChangedListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(String opt1Tx, String opt2Tx, String opt3Tx) {
                setOption1(opt1Tx);
                setOption2(opt2Tx);
                setOption3(opt3Tx);

            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel:
                dismiss();

                break;
            case R.id.bt_confim:

                // Confirm passes the stored texts even if the user never scrolled; without a
                // listener it only closes the dialog.
                if (listener != null) {
                    listener.selectString(option1, option2, option3);
                }
                dismiss();

                break;
            default:
                break;
        }
    }

    private void setLocation() {
        // Makes the window wrap its content and sit in the middle of the screen; the width of the
        // inner layout is then set separately in onCreate.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        onWindowAttributesChanged(layoutParams);
    }

    private void setOption1(String option1) {
        this.option1 = option1;
    }

    private void setOption2(String option2) {
        this.option2 = option2;
    }

    private void setOption3(String option3) {
        this.option3 = option3;
    }

    /**
     * Receives the three selected texts in wheel order when confirm is pressed.
     */
    public interface OnConfirmListener {

        void selectString(String option1, String option2, String option3);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}

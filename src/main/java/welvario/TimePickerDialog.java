/*
 * A centered dialog that reuses the city picker layout, fills it through OptionsWindowHelper in
 * mode 1 with the static dateType, and keeps the three texts the picker last reported. On confirm,
 * getDateTime turns the day word plus the hour and minute texts into a date-time string, which the
 * OnConfirmListener receives along with the three raw texts; cancel only dismisses. Because
 * dateType is static, it is shared by all instances and has to be set before the dialog is first
 * shown.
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

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/***
 * 文件描述：对应日期选择弹框
 */

public class TimePickerDialog extends Dialog implements View.OnClickListener{
    private CharacterPickerView pickerView;
    private TextView btCancel;
    private TextView btConfirm;
    private Context context;
    private String option1;
    private String option2;
    private String option3;
    private OnConfirmListener listener;
    public TimePickerDialog(Context context) {
        this(context, R.style.MyDialog);
        this.context = context;
    }

    public TimePickerDialog(Context context, int themeResId) {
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
        // Width is 90% of the display width, truncated: 1080 px gives 972 px.
        ll_dialog.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        btCancel = (TextView) findViewById(R.id.bt_cancel);
        btConfirm = (TextView) findViewById(R.id.bt_confim);
        btCancel.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        // dateType is read only here, when the dialog is created, so a later change does not reach
        // the wheels of a dialog already shown.
        OptionsWindowHelper.setPickerData(pickerView, 1, dateType);
        // Wheels start at indexes 0, 8 and 6 of the data just loaded, so the data must be set
        // first.
        pickerView.setCurrentItems(0,8,6);
        pickerView.setOnOptionChangedListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(String opt1Tx, String opt2Tx, String opt3Tx) {
                setOption1(opt1Tx);
                setOption2(opt2Tx);
                setOption3(opt3Tx);

            }
        });
    }
    /**
     * Static, so it is shared by every TimePickerDialog; onCreate is the only place that reads it.
     */
    public static int dateType;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel:
                dismiss();

                break;
            case R.id.bt_confim:

                // getDateTime calls replace on option2 and option3, so the change listener must
                // have reported before confirm.
                if (listener != null) {
                    String time = getDateTime();
                    listener.selectString(time,option1,option2,option3);
                }
                dismiss();

                break;
            default:
                break;
        }
    }

    public String getDateTime() {
        // Starts from the current time in the China locale; only the date fields are used, and the
        // hour and minute come from the wheel texts.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());
        // 点 becomes a colon and 分 is dropped, so the texts 8点 and 30分 give 8:30.
        String hourText = option2.replace("点", ":");
        String minuteText = option3.replace("分", "");
        //格式化日期
        String timer = "";
        if (("前天").equals(option1)) {
            // Setting DATE on the default lenient Calendar rolls over into the month and year, so
            // two days before the 1st becomes a day near the end of the previous month.
            calendar.set(calendar.DATE, calendar.get(calendar.DATE) - 2);
            System.out.println("前天的日期是：" + calendar.get(calendar.YEAR) + (calendar.get(calendar.MONTH) + 1) + calendar.get(calendar.DATE) + option2 + option3);
            // Calendar months are 0-based, hence the +1, and nothing is zero-padded, so March 5 at
            // 8点30分 gives YYYY-3-5 8:30.
            timer = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + calendar.get(calendar.DATE) + " " + hourText+minuteText;
        } else if (("昨天").equals(option1)) {
            calendar.set(calendar.DATE, calendar.get(calendar.DATE) - 1);
            System.out.println("昨天的日期是：" + calendar.get(calendar.YEAR) + (calendar.get(calendar.MONTH) + 1) + calendar.get(calendar.DATE) + option2 + option3);
            timer = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + calendar.get(calendar.DATE) + " " + hourText+minuteText;

        } else if (("今天").equals(option1)) {

            // Today uses the calendar unchanged.
            timer = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + calendar.get(calendar.DATE) + " " + hourText+minuteText;

            System.out.println("今天的日期是：" + calendar.get(calendar.YEAR) + (calendar.get(calendar.MONTH) + 1) + calendar.get(calendar.DATE) + option2 + option3);
        } else if (("明天").equals(option1)) {

            calendar.set(calendar.DATE, calendar.get(calendar.DATE) + 1);
            timer = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + calendar.get(calendar.DATE) + " " + hourText+minuteText;

            System.out.println("明天的日期是：" + calendar.get(calendar.YEAR) + (calendar.get(calendar.MONTH) + 1) + calendar.get(calendar.DATE) + option2 + option3);
        } else if (("后天").equals(option1)) {
            calendar.set(calendar.DATE, calendar.get(calendar.DATE) + 2);
            System.out.println("后天的日期是：" + calendar.get(calendar.YEAR) + (calendar.get(calendar.MONTH) + 1) + calendar.get(calendar.DATE) + option2 + option3);
            timer = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + calendar.get(calendar.DATE) + " " + hourText+minuteText;

        }
        return timer;
    }


    private void setLocation() {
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
     * timestamp is getDateTime's result, followed by the three raw wheel texts in order.
     */
    public interface OnConfirmListener {
        void selectString(String timestamp,String option1, String option2, String option3);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}

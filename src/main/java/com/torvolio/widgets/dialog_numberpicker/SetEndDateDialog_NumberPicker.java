/*
 * Shows a dialog with year and month NumberPicker wheels for picking an end date, sized to 90% of
 * the screen width. The choice goes to OnCompleteListener either as "yyyy-MM" from confirm or as a
 * fixed label from the current button. Each wheel's value is an index into the matching years or
 * months list, and confirm strips each label's one-character suffix. The constructors run
 * themeInit before contentInit because window features must be requested before setContentView.
 * contentInit then builds the data and click handlers, and sizeInit adjusts the window last.
 */
package com.torvolio.widgets.dialog_numberpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.kankan.wheel.ArrayWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

/**
 * NumberPicker 时间选择
 */
public class SetEndDateDialog_NumberPicker extends Dialog {
    private Context context;
    private View rootView;

    //month res
    private NumberPicker monthWheel;
    private ArrayWheelAdapter<String> monthAdapter;

    //year res
    private NumberPicker yearWheel;
    private ArrayWheelAdapter<String> yearAdapter;
    private TextView tvTitle;

    //buttons
    private Button btnCancel;
    private Button btnConfirm;
    private Button btnCurrent;


    //year -- month
    private ArrayList<String> years;
    private ArrayList<String> months;
    private OnCompleteListener listener;

    /**
     * The years run from begin through current year + end. With the defaults (1984, 0) the last
     * entry is the current year; end 5 would add five later years.
     */
    private int begin = 1984;
    private int end = 0;

    public SetEndDateDialog_NumberPicker(Context context) {
        super(context);
        this.context = context;
        themeInit();
        contentInit();
        sizeInit();
    }

    public SetEndDateDialog_NumberPicker(Context context, int begin, int end) {
        super(context);
        this.context = context;
        this.begin = begin;
        this.end = end;
        themeInit();
        contentInit();
        sizeInit();
    }
    private void themeInit() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
    }

    private void contentInit() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_set_workeend_date_numberpicker, null);
        this.yearWheel = (NumberPicker )ViewFindUtils.findViewById(R.id.wheel_year, rootView);
        this.monthWheel = (NumberPicker )ViewFindUtils.findViewById(R.id.wheel_month, rootView);
        this.tvTitle = (TextView) ViewFindUtils.findViewById(R.id.tv_title, rootView);
        this.btnCancel = (Button) ViewFindUtils.findViewById(io.rong.imkit.R.id.btn_cancel, rootView);
        this.btnConfirm = (Button) ViewFindUtils.findViewById(R.id.btn_confirm, rootView);
        this.btnCurrent = (Button) ViewFindUtils.findViewById(R.id.btn_now, rootView);
        setContentView(rootView);
        dataInit();
        actionInit();

    }

    private void dataInit() {


        years = new ArrayList<String>();
        long currentMillions = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        int currentYear = Integer.parseInt(dateFormat.format(currentMillions));
        for(int i = begin ; i <= end + currentYear; i ++){
            years.add(i + "年");
        }
        String [] yearDatas = new String[years.size()];
        years.toArray(yearDatas);
        yearWheel.setDisplayedValues(yearDatas);
        yearWheel.setMinValue(0);
        yearWheel.setMaxValue(yearDatas.length - 1);
        // Making the first child unfocusable keeps the picker from taking focus, so values change
        // only by scrolling.
        yearWheel.getChildAt(0).setFocusable(false);

        months = new ArrayList<String>();
        for(int i = 1; i <= 12; i ++){
            StringBuilder monthTemp = new StringBuilder();
            // Months are zero-padded, e.g. 3 becomes "03月", so stripping the suffix on confirm
            // yields a two-digit month with no further formatting.
            if(i < 10){
                monthTemp.append("0");
            }
            monthTemp.append(i).append("月");
            months.add(monthTemp.toString());
        }
        /*月份显示为09样式*/
        String [] monthDatas = new String[months.size()];
        months.toArray(monthDatas);
        monthWheel.setDisplayedValues(monthDatas);
        monthWheel.setMinValue(0);
        monthWheel.setMaxValue(monthDatas.length - 1);
        monthWheel.getChildAt(0).setFocusable(false);

    }

    private void actionInit() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String year = years.get(yearWheel.getValue());
                String month = months.get(monthWheel.getValue());

                year = year.substring(0, year.length() - 1);
                month = month.substring(0, month.length() - 1);
                XL.d("setEndDate", "year --> " + year + " month --> " + month);
                // Example: the labels for year Y and "03月" produce "Y-03".
                String date = year + "-" + month;
                // The listener runs before dismiss. dismiss is not overridden here, so the wheels
                // keep their values for the next time the dialog is shown.
                if(listener != null) listener.onComplete(date);
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button skips the wheels and reports a fixed label instead of a year-month
                // string.
                if(listener != null) listener.onComplete("至今");
                dismiss();
            }
        });

    }

    private void sizeInit(){
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int screenWidth = AppInfoUtil.getScreenWidth();
        // Example: a 1080-pixel-wide screen gives a 972-pixel dialog. The cast drops any fraction.
        layoutParams.width = (int)((screenWidth) * 0.9);
        getWindow().setAttributes(layoutParams);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnCompleteListener {
        public void onComplete(String date);
    }

    /**
     * The month must be passed zero-padded ("03", not "3") to match the labels. An unmatched year
     * or month leaves that wheel unchanged.
     */
    public void setDefault(String year, String month) {

        String yearStr = year + "年";
        String monthStr = month + "月";
        if (years.indexOf(yearStr) >= 0)
            yearWheel.setValue(years.indexOf(yearStr));
        if (months.indexOf(monthStr) >= 0)
            monthWheel.setValue(months.indexOf(monthStr));
    }

}

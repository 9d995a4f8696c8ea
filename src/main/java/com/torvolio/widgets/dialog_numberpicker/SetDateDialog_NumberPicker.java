/*
 * Shows a centered dialog with three NumberPicker wheels for picking a date, and reports the
 * choice as a "yyyy-MM-dd" string through CompleteListener. Each wheel's value is an index into a
 * matching label list (years, months, days). Every label ends in a one-character unit suffix,
 * which each read strips before parsing the number. dayWheelInit rebuilds the day wheel from the
 * selected year and month, so it runs after each change to those wheels, from the change listeners
 * or the setters. The constructor sets window features before inflating content, and the lists
 * must exist before dayWheelInit or the confirm handler reads them.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 日期选择对话框,使用NumberPicker选择年月日
 */
public class SetDateDialog_NumberPicker extends Dialog {
    private final static String Tag = SetDateDialog_NumberPicker.class.getSimpleName();

    private View rootView;
    private Button btnCancle;
    private Button btnComplete;
    private TextView tv_title;

    //组件
    private NumberPicker wheelYears;
    private NumberPicker wheelMonths;

    private NumberPicker wheelDays;

    //数据
    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;

    private Context context;
    /**
     * These two values bound the year wheel as offsets back from the current year: defaultAge sets
     * the newest year and minDetault the oldest.
     */
    private int defaultAge = 18;
    private int minDetault = 65;
    public SetDateDialog_NumberPicker(Context context, int defaultAge, int minDetault) {
        super(context);
        this.context = context;
        this.defaultAge = defaultAge;
        this.minDetault = minDetault;
        themeInit();
        lazyInit();
    }

    /**
     * requestFeature has to run before setContentView in lazyInit, which is why the constructor
     * calls this first.
     */
    private void themeInit() {

        getWindow().setGravity(Gravity.CENTER);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void lazyInit() {

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_set_birthday_numberpicker, null);
        setContentView(rootView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The window spans the full screen width and wraps its height to the content.
        layoutParams.width = screenWidth;

        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        tv_title = (TextView) ViewFindUtils.findViewById(R.id.tv_title, rootView);
        wheelYears = (NumberPicker) ViewFindUtils.findViewById(R.id.np_year, rootView);
        // Making the picker's first child unfocusable keeps it from taking focus, so the wheel is
        // driven only by scrolling.
        wheelYears.getChildAt(0).setFocusable(false);

        wheelMonths = (NumberPicker) ViewFindUtils.findViewById(R.id.np_month, rootView);
        wheelMonths.getChildAt(0).setFocusable(false);

        wheelDays = (NumberPicker) ViewFindUtils.findViewById(R.id.np_day, rootView);
        wheelDays.setValue(5);
        wheelDays.getChildAt(0).setFocusable(false);

        btnCancle = (Button) ViewFindUtils.findViewById(io.rong.imkit.R.id.btn_cancel, rootView);
        btnComplete = (Button) ViewFindUtils.findViewById(R.id.btn_complete, rootView);

            /*init datas*/
        long currentMillions = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String date = format.format(currentMillions);
        int maxYear = Integer.parseInt(date);
        // Example: with defaultAge 18 and minDetault 65, years run from current year − 65 to
        // current year − 18, which is 48 entries.
        int minYear = maxYear - minDetault;
        maxYear = maxYear - defaultAge;

        years = new ArrayList<String>();
        for (int i = minYear; i <= maxYear; i++) {
            years.add(String.valueOf(i) + "年");
        }

        // The year wheel opens on the 1985 entry. indexOf gives its position in the generated
        // list.
        int yearItem = years.indexOf("1985年");
        wheelYears.setDisplayedValues(years.toArray(new String[0]));
        wheelYears.setMinValue(0);
        wheelYears.setMaxValue(years.size() - 1);
        wheelYears.setValue(yearItem);

        months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i) + "月");
        }
        wheelMonths.setDisplayedValues(months.toArray(new String[0]));
        wheelMonths.setMinValue(0);
        wheelMonths.setMaxValue(months.size() - 1);
        wheelMonths.setValue(0);

        // dayWheelInit reads the current year and month values, so both wheels must be filled and
        // ranged before this call.
        dayWheelInit();

        // Changing the year matters only for February in leap years, but the day list is rebuilt
        // on every change. That rebuild also resets the day to the 1st.
        wheelYears.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayWheelInit();
            }
        });

        wheelMonths.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayWheelInit();
            }
        });
        actionInit();
    }


    /**
     * Moves all three wheels to today's year, month and day, looked up by label in the current
     * lists.
     */
    public void setDefaultCurrentYear() {
        /*init datas*/
        long currentMillions = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(currentMillions);
        int cYear = Integer.parseInt(date.split("-")[0]);

        int yearItem = years.indexOf(cYear + "年");
        wheelYears.setValue(yearItem);

        int cMonth = Integer.parseInt(date.split("-")[1]);
        int monthItem = months.indexOf(cMonth + "月");
        wheelMonths.setValue(monthItem);
        dayWheelInit();

        int cDay = Integer.parseInt(date.split("-")[2]);
        // days is rebuilt by dayWheelInit, but setting the wheel values here does not fire the
        // change listeners, so dayWheelInit is called directly before the day is looked up.
        int dayItem = days.indexOf(cDay + "日");
        wheelDays.setValue(dayItem);


    }

    private void actionInit() {
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The strings are read here, before dismiss() runs, because the overridden dismiss
                // resets every wheel.
                String yearStr = years.get(wheelYears.getValue());
                yearStr = yearStr.substring(0, yearStr.length() - 1);
                String monthStr = months.get(wheelMonths.getValue());
                monthStr = monthStr.substring(0, monthStr.length() - 1);
                String dayStr = days.get(wheelDays.getValue());
                dayStr = dayStr.substring(0, dayStr.length() - 1);

                int year = Integer.parseInt(yearStr);
                int month = Integer.parseInt(monthStr);
                int day = Integer.parseInt(dayStr);

                String birth;
                // Month and day are zero-padded to two digits. Example: year 1990, month 3, day 7
                // gives "1990-03-07".
                if (month < 10) {
                    birth = year + "-0" + month;
                } else {
                    birth = year + "-" + month;
                }

                if (day < 10) {
                    birth = birth + "-0" + day;
                } else {
                    birth = birth + "-" + day;
                }
                // The dialog closes before the listener runs, so a listener that reopens it starts
                // from the reset state.
                dismiss();
                if (listener != null) listener.onComplete(birth);
            }
        });
    }

    public void setText(String value) {
        tv_title.setText(value);
    }

    /*根据月份判断日期*/
    private void dayWheelInit() {

        // Gregorian rule: a year divisible by 100 is a leap year only if it is also divisible by
        // 400. Example: 1900 % 400 = 300, so not leap; 2000 is leap.
        boolean isLun;
        String yearStr = years.get(wheelYears.getValue());
        int year = Integer.parseInt(yearStr.substring(0, yearStr.length() - 1));
        int yu = year % 100;
        if (yu == 0) {//世纪闰年
            isLun = year % 400 == 0;
        } else {
            isLun = year % 4 == 0;
        }

        String monthStr = months.get(wheelMonths.getValue());
        int month = Integer.parseInt(monthStr.substring(0, monthStr.length() - 1));

        days = new ArrayList<String>();
        for (int i = 1; i <= 31; i++) {
            days.add(String.valueOf(i + "日"));
        }

        // The label array always holds all 31 days. Only the max index below limits how many can
        // be reached.
        wheelDays.setDisplayedValues(days.toArray(new String[0]));
        wheelDays.setMinValue(0);
        // The day resets to the 1st on every rebuild, so a day chosen earlier does not carry over
        // a month or year change.
        wheelDays.setValue(0);

        // The max is an index, so max 30 allows 31 days, max 29 allows 30, and February gets 28
        // (leap, 29 days) or 27 (28 days).
        switch (month) {
            case 1:
                wheelDays.setMaxValue(30);
                break;
            case 2:
                if (isLun) {
                    wheelDays.setMaxValue(28);
                } else {
                    wheelDays.setMaxValue(27);
                }

                break;
            case 3:
                wheelDays.setMaxValue(30);
                break;
            case 4:
                wheelDays.setMaxValue(29);
                break;
            case 5:
                wheelDays.setMaxValue(30);
                break;
            case 6:
                wheelDays.setMaxValue(29);
                break;
            case 7:
                wheelDays.setMaxValue(30);
                break;
            case 8:
                wheelDays.setMaxValue(30);
                break;
            case 9:
                wheelDays.setMaxValue(29);
                break;
            case 10:
                wheelDays.setMaxValue(30);
                break;
            case 11:
                wheelDays.setMaxValue(29);
                break;
            case 12:
                wheelDays.setMaxValue(30);
                break;
        }

    }

    /**
     * This rebuilds years as current year minus distYears up to the current year, and updates
     * the year wheel's max value so the displayed array and the range match in size.
     */
    public void setDistYearsToNow(int distYears) {

        long currentMillions = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String date = format.format(currentMillions);
        int maxYear = Integer.parseInt(date);
        int minYear = maxYear - distYears;

        years = new ArrayList<String>();
        for (int i = minYear; i <= maxYear; i++) {
            years.add(String.valueOf(i) + "年");
        }
        // The displayed values are cleared before the range changes, so the old label array is
        // never paired with the new range, and vice versa.
        wheelYears.setDisplayedValues(null);
        wheelYears.setMaxValue(years.size() - 1);
        wheelYears.setDisplayedValues(years.toArray(new String[0]));

        // The month list is rebuilt with the same twelve labels as in lazyInit.
        months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i) + "月");
        }
        wheelMonths.setDisplayedValues(months.toArray(new String[0]));

    }

    @Override
    public void dismiss() {
        // Closing always restores the opening state: the 1985 entry, the first month and the 1st
        // day. A reopened dialog therefore does not show the last choice.
        int yearItem = years.indexOf("1985年");
        wheelYears.setValue(yearItem);
        wheelMonths.setValue(0);
        dayWheelInit();
        wheelDays.setValue(0);
        super.dismiss();
    }

    /**
     * The year and month are applied only when their labels exist in the lists; otherwise that
     * wheel keeps its value.
     */
    public void setDefault(int year, int month, int day) {


        String yearStr = year + "年";
        String monthStr = month + "月";
        String dayStr = day + "日";

        int yerIndex = years.indexOf(yearStr);
        int monthIndex = months.indexOf(monthStr);
        // The day index is taken before dayWheelInit rebuilds the list. It stays valid because
        // every rebuild produces the same 31 labels.
        int dayIndex = days.indexOf(dayStr);

        if (yerIndex >= 0)
            wheelYears.setValue(yerIndex);
        if (monthIndex >= 0)
            wheelMonths.setValue(monthIndex);
        dayWheelInit();
        if (dayIndex >= 0)
            wheelDays.setValue(dayIndex);
    }

    private CompleteListener listener;

    public void setCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen date as "yyyy-MM-dd" after the dialog has closed.
     */
    public interface CompleteListener {
        public void onComplete(String date);
    }


}

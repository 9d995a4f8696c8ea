/*
 * Shows a centered, full-width dialog with six number-picker wheels for year, month, day, hour,
 * minute and second. Each wheel displays labels from a string list, and its numeric value is the
 * index of the selected label in that list. The constructor inflates the layout and fills the
 * lists, and any change to the year or month wheel rebuilds the day wheel so its range matches the
 * month. Callers can preset the wheels with setDefault or setDefaultCurrentYearTime, replace the
 * year range with setDistYearsToNow, or hide the seconds wheel. Pressing complete turns the
 * selected labels into a date string, a time string and epoch milliseconds for the listener, and
 * every dismissal resets the wheels.
 */
package com.torvolio.widgets.dialog_numberpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.simonvt.numberpicker.NumberPicker;

public class SetDateDetailDialog_NumberPicker extends Dialog {
    private static final String Tag = SetDateDetailDialog_NumberPicker.class.getSimpleName();
    private View rootView;
    private Context context;
    private TextView tv_title;
    /**
     * Label lists behind each wheel; every label is a number followed by one unit character, so
     * readers strip the last character before parsing and use the wheel value as the list index.
     */
    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;
    private ArrayList<String> hours;
    private ArrayList<String> minutes;
    private ArrayList<String> seconds;
    private CompleteListener listener;
    /**
     * The constructor replaces these values with its arguments before lazyInit reads them.
     */
    private int defaultAge = 18;
    private int minDetault = 65;

    private NumberPicker wheelYears, wheelMonths, wheelDays, wheelHours, wheelMinutes, wheelSecond;
    private Button btnCancle;
    private Button btnComplete;

    /**
     * defaultAge is the number of years before this year at which the year range ends, and
     * minDetault is the number of years before this year at which it starts.
     */
    public SetDateDetailDialog_NumberPicker(Context context, int defaultAge, int minDetault) {
        super(context);
        this.context = context;
        this.defaultAge = defaultAge;
        this.minDetault = minDetault;
        // Window features must be requested before content is set, so themeInit has to run ahead
        // of lazyInit, which calls setContentView.
        themeInit();
        lazyInit();
    }

    private void themeInit() {
        getWindow().setGravity(Gravity.CENTER);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void lazyInit() {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.dialog_set_datedetail_numberpicker, null);
        setContentView(rootView);
        // Stretches the dialog to the full display width while its height follows the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;

        lp.width = mScreenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(lp);
        tv_title = (TextView) ViewFindUtils.findViewById(R.id.tv_title, rootView);
        wheelYears = (NumberPicker) ViewFindUtils
                .findViewById(R.id.np_year, rootView);
        wheelYears.getChildAt(0).setFocusable(false);
        wheelMonths = (NumberPicker) ViewFindUtils
                .findViewById(R.id.np_month, rootView);
        wheelMonths.getChildAt(0).setFocusable(false);
        wheelDays = (NumberPicker) ViewFindUtils
                .findViewById(R.id.np_day, rootView);
        wheelDays.setValue(5);
        wheelDays.getChildAt(0).setFocusable(false);
        wheelHours = (NumberPicker) ViewFindUtils
                .findViewById(R.id.np_hours, rootView);
        wheelHours.getChildAt(0).setFocusable(false);
        wheelMinutes = (NumberPicker) ViewFindUtils
                .findViewById(R.id.np_minutes, rootView);
        wheelMinutes.getChildAt(0).setFocusable(false);
        wheelSecond = (NumberPicker) ViewFindUtils
                .findViewById(R.id.np_seconds, rootView);
        wheelSecond.setValue(5);
        wheelSecond.getChildAt(0).setFocusable(false);
        btnCancle = (Button) ViewFindUtils.findViewById(R.id.btn_cancel,
                rootView);
        btnComplete = (Button) ViewFindUtils.findViewById(R.id.btn_complete,
                rootView);

        // The year list runs inclusively from minDetault to defaultAge years before the current
        // year; with current year Y and the arguments 65 and 18, the labels go from Y-65 to Y-18,
        // which is 48 entries.
        long currentMillions = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String date = format.format(new Date(currentMillions));
        int maxYear = Integer.parseInt(date);
        int minYear = maxYear - minDetault;
        maxYear = maxYear - defaultAge;
        years = new ArrayList<String>();
        for (int i = minYear; i <= maxYear; i++) {
            years.add(String.valueOf(i) + "年");
        }

        // Starts the year wheel on the 1985 label by looking up its position within the generated
        // range.
        int yearItem = years.indexOf("1985年");
        wheelYears.setDisplayedValues(years.toArray(new String[0]));
        wheelYears.setMinValue(0);
        wheelYears.setMaxValue(years.size() - 1);
        wheelYears.setValue(yearItem);

        // Month labels are unpadded, 1 through 12, and the wheel starts on January.
        months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i) + "月");
        }
        wheelMonths.setDisplayedValues(months.toArray(new String[0]));
        wheelMonths.setMinValue(0);
        wheelMonths.setMaxValue(months.size() - 1);
        wheelMonths.setValue(0);

        // Must run after the year and month wheels have values, because dayWheelInit reads both to
        // size the day wheel.
        dayWheelInit();

        // Hour, minute and second labels are zero-padded to two digits, so 7 becomes "07" plus the
        // unit, and every lookup elsewhere must pad the same way.
        hours = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            if (i > 9) {
                hours.add(String.valueOf(i) + "时");
            } else {
                hours.add(String.valueOf("0" + i) + "时");
            }
        }
        wheelHours.setDisplayedValues(hours.toArray(new String[0]));
        wheelHours.setMinValue(0);
        wheelHours.setMaxValue(23);
        wheelHours.setValue(0);

        minutes = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i > 9) {
                minutes.add(String.valueOf(i) + "分");
            } else {
                minutes.add(String.valueOf("0" + i) + "分");
            }
        }
        wheelMinutes.setDisplayedValues(minutes
                .toArray(new String[0]));
        wheelMinutes.setMinValue(0);
        wheelMinutes.setMaxValue(59);
        wheelMinutes.setValue(0);

        seconds = new ArrayList<String>();
        for (int i = 0; i <= 59; i++) {
            if (i > 9) {
                seconds.add(String.valueOf(i) + "秒");
            } else {
                seconds.add(String.valueOf("0" + i) + "秒");
            }
        }
        wheelSecond.setDisplayedValues(seconds
                .toArray(new String[0]));
        wheelSecond.setMinValue(0);
        wheelSecond.setMaxValue(59);
        wheelSecond.setValue(0);

        // Any change of year or month rebuilds the day wheel, which also moves the day back to the
        // first; a year change matters for February in leap years.
        wheelYears
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                    @Override
                    public void onValueChange(NumberPicker picker,
                                              int oldVal, int newVal) {
                        dayWheelInit();
                    }
                });
        wheelMonths
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                    @Override
                    public void onValueChange(NumberPicker picker,
                                              int oldVal, int newVal) {
                        dayWheelInit();
                    }
                });
        actionInit();
    }

    /**
     * Moves all wheels to the current moment. It formats now as "yyyy-MM-dd HH:mm:ss", splits on
     * the space, "-" and ":", and looks up each part's label; for 9:05:03 the time lookups are
     * "09", "05" and "03" with their units.
     */
    public void setDefaultCurrentYearTime() {
        long currentMillions = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String[] date = format.format(new Date(currentMillions)).split(" ");

        int cYear = Integer.parseInt(date[0].split("-")[0]);
        int yearItem = years.indexOf(cYear + "年");
        wheelYears.setValue(yearItem);
        int cMonth = Integer.parseInt(date[0].split("-")[1]);
        int monthItem = months.indexOf(cMonth + "月");
        wheelMonths.setValue(monthItem);
        // Rebuilding the days after the month is set and before the day is chosen keeps the
        // rebuild from overwriting the chosen day, and it caps the range to the new month's
        // length.
        dayWheelInit();
        int cDay = Integer.parseInt(date[0].split("-")[2]);
        int dayItem = days.indexOf(cDay + "日");
        wheelDays.setValue(dayItem);
        int cHour = Integer.parseInt(date[1].split(":")[0]);
        String strH = cHour + "";
        if (cHour < 10) {
            strH = "0" + cHour;
        }
        int hourItem = hours.indexOf(strH + "时");
        wheelHours.setValue(hourItem);
        int cMinuts = Integer.parseInt(date[1].split(":")[1]);
        String strM = cMinuts + "";
        if (cMinuts < 10) {
            strM = "0" + cMinuts;
        }
        int minutsItem = minutes.indexOf(strM + "分");
        wheelMinutes.setValue(minutsItem);
        int cSecond = Integer.parseInt(date[1].split(":")[2]);
        String strS = cSecond + "";
        if (cSecond < 10) {
            strS = "0" + cSecond;
        }
        int secondItem = seconds.indexOf(strS + "秒");
        wheelSecond.setValue(secondItem);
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
                // Strips the unit suffix from each selected label and rebuilds the parts with zero
                // padding, so year 1990, month 3 and day 7 give "1990-03-07".
                String birth = "";
                String yearStr = years.get(wheelYears.getValue());
                yearStr = yearStr.substring(0, yearStr.length() - 1);
                String monthStr = months.get(wheelMonths.getValue());
                monthStr = monthStr.substring(0, monthStr.length() - 1);
                String dayStr = days.get(wheelDays.getValue());
                dayStr = dayStr.substring(0, dayStr.length() - 1);
                int year = Integer.parseInt(yearStr);
                int month = Integer.parseInt(monthStr);
                int day = Integer.parseInt(dayStr);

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

                String hourStr = hours.get(wheelHours.getValue());
                hourStr = hourStr.substring(0, hourStr.length() - 1);
                String mintStr = minutes.get(wheelMinutes.getValue());
                mintStr = mintStr.substring(0, mintStr.length() - 1);
                String secdStr = seconds.get(wheelSecond.getValue());
                secdStr = secdStr.substring(0, secdStr.length() - 1);
                int hour = Integer.parseInt(hourStr);
                int mint = Integer.parseInt(mintStr);
                int secd = Integer.parseInt(secdStr);

                // The time is "HH:mm", with ":ss" added only while the seconds wheel is visible,
                // so 9, 5 and 30 give "09:05:30", or "09:05" when the wheel is hidden.
                String time = "";
                if (hour < 10) {
                    time = "0" + hour;
                } else {
                    time = hour + "";
                }
                if (mint < 10) {
                    time += ":0" + mint;
                } else {
                    time += ":" + mint;
                }
                if (wheelSecond.getVisibility() == View.VISIBLE) {
                    if (secd < 10) {
                        time += ":0" + secd;
                    } else {
                        time += ":" + secd;
                    }
                }

                // dismiss runs only after every wheel value has been read, because the overridden
                // dismiss resets all wheels.
                dismiss();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                long timemillions = 0;
                try {
                    // The parse pattern always needs seconds, so ":00" is added when the seconds
                    // wheel is hidden; if parsing fails, timemillions stays 0.
                    if (wheelSecond.getVisibility() == View.VISIBLE) {
                        date = simpleDateFormat.parse(birth + " " + time);
                    } else {
                        date = simpleDateFormat.parse(birth + " " + time + ":00");
                    }
                    timemillions = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The listener receives the date string, the time string with or without seconds,
                // and milliseconds parsed in the device's default time zone.
                if (listener != null) {
                    listener.onComplete(birth, time, timemillions);
                }
            }
        });
    }

    public void setText(String text) {
        tv_title.setText(text);
    }

    /**
     * Leap years follow the Gregorian rule: a century year counts only when divisible by 400 and
     * any other year when divisible by 4, so 2000 and 1984 are leap years and 1900 is not.
     */
    private void dayWheelInit() {
        boolean isLun = false;
        String yearStr = years.get(wheelYears.getValue());
        int year = Integer.parseInt(yearStr.substring(0, yearStr.length() - 1));
        int yu = year % 100;
        if (yu == 0) {
            if (year % 400 == 0) {
                isLun = true;
            } else {
                isLun = false;
            }

        } else if (year % 4 == 0) {
            isLun = true;
        }
        String monthStr = months.get(wheelMonths.getValue());
        int month = Integer.parseInt(monthStr.substring(0,
                monthStr.length() - 1));
        // The label list always holds 31 days; the month only limits the maximum index, so the
        // wheel offers day 1 through the month's length and its value is reset to the first day.
        days = new ArrayList<String>();
        for (int i = 1; i <= 31; i++) {
            days.add(String.valueOf(i + "日"));
        }
        wheelDays.setDisplayedValues(days.toArray(new String[0]));
        wheelDays.setMinValue(0);
        wheelDays.setValue(0);
        // max index is the number of days in the month minus one
        switch (month) {
            case 1:
                wheelDays.setMaxValue(30);
                break;
            // February gets index 28, which is 29 days, in leap years and index 27, which is 28
            // days, otherwise.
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
     * Replaces the year range with one that ends at the current year and starts distYears before
     * it, so 10 gives 11 labels; the wheel's minimum and current value are left as they were.
     */
    public void setDistYearsToNow(int distYears) {
        long currentMillions = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String date = format.format(new Date(currentMillions));
        int maxYear = Integer.parseInt(date);
        int minYear = maxYear - distYears;
        years = new ArrayList<String>();
        for (int i = minYear; i <= maxYear; i++) {
            years.add(String.valueOf(i) + "年");
        }

        // The labels are cleared before the maximum changes, so the picker does not pair the new
        // range with the previous label array, and are then set again for the new range.
        wheelYears.setDisplayedValues(null);
        wheelYears.setMaxValue(years.size() - 1);
        wheelYears.setDisplayedValues(years.toArray(new String[0]));
        // The month labels are rebuilt with the same twelve entries that lazyInit creates.
        months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i) + "月");
        }
        wheelMonths.setDisplayedValues(months.toArray(new String[0]));
    }

    /**
     * Every dismissal, through cancel or complete, returns the wheels to the 1985 label, January,
     * day 1 and 00:00:00, so the next show starts from there and not from the last selection.
     */
    @Override
    public void dismiss() {
        int yearItem = years.indexOf("1985年");
        wheelYears.setValue(yearItem);
        wheelMonths.setValue(0);
        dayWheelInit();
        wheelDays.setValue(0);
        int hourItem = hours.indexOf("00时");
        wheelHours.setValue(hourItem);
        wheelMinutes.setValue(0);
        wheelSecond.setValue(0);
        super.dismiss();
    }

    /**
     * Selects the wheel entries that match the given values and skips any value whose label is not
     * in its list, such as a year outside the range or hour 24. Month and day are matched
     * unpadded, and the time parts are padded to two digits.
     */
    public void setDefault(int year, int month, int day, int hour, int mint, int secd) {
        String yearStr = year + "年";
        String monthStr = month + "月";
        String dayStr = day + "日";
        int yerIndex = years.indexOf(yearStr);
        int monthIndex = months.indexOf(monthStr);
        int dayIndex = days.indexOf(dayStr);
        if (yerIndex >= 0) {
            wheelYears.setValue(yerIndex);
        }
        if (monthIndex >= 0) {
            wheelMonths.setValue(monthIndex);
        }
        // dayWheelInit runs after the month is set and before the day, so the day wheel has the
        // new month's range; dayIndex from before the rebuild stays valid because the day labels
        // are the same 31 each time.
        dayWheelInit();
        if (dayIndex >= 0) {
            wheelDays.setValue(dayIndex);
        }

        String hourStr = "";
        if (hour < 10) {
            hourStr = "0" + hour + "时";
        } else {
            hourStr = hour + "时";
        }

        String minutesStr = "";
        if (mint < 10) {
            minutesStr = "0" + mint + "分";
        } else {
            minutesStr = mint + "分";
        }
        String secondStr = "";
        if (secd < 10) {
            secondStr = "0" + secd + "秒";
        } else {
            secondStr = secd + "秒";
        }
        int hourIndex = hours.indexOf(hourStr);
        int mintIndex = minutes.indexOf(minutesStr);
        int secdIndex = seconds.indexOf(secondStr);
        if (hourIndex >= 0) {
            wheelHours.setValue(hourIndex);
        }
        if (mintIndex >= 0) {
            wheelMinutes.setValue(mintIndex);
        }
        if (secdIndex >= 0) {
            wheelSecond.setValue(secdIndex);
        }
    }

    /**
     * Hiding the seconds wheel also drops seconds from the time string and fixes them at zero in
     * the milliseconds passed to the listener.
     */
    public void setThirdGone() {
        wheelSecond.setVisibility(View.GONE);
    }

    public void setCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the completed selection: birthDate as "yyyy-MM-dd", birthTime as "HH:mm" or
     * "HH:mm:ss", and timemillions, which is 0 when parsing failed.
     */
    public interface CompleteListener {
        void onComplete(String birthDate, String birthTime, long timemillions);
    }
}

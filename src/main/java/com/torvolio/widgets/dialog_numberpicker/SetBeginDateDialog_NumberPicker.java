/*
 * Shows a year and month picker and reports the chosen pair to an OnCompleteListener as a
 * "year-month" string. The constructors run themeInit first, since window features have to be
 * requested before content is set, then contentInit, which inflates the layout and calls dataInit
 * and actionInit, then sizeInit. Year labels run from begin up to the current year plus end, each
 * with a "年" suffix; month labels are zero-padded with a "月" suffix. Confirm strips those suffixes
 * to build the string.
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
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.kankan.wheel.ArrayWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class SetBeginDateDialog_NumberPicker extends Dialog {

    private Context context;
    private View rootView;
    private NumberPicker yearWheel, monthWheel;
    private ArrayWheelAdapter<String> yearAdapter;
    private ArrayList<String> years;
    private ArrayWheelAdapter<String> monthAdapter;
    private ArrayList<String> months;
    private Button btnCancel, btnConfirm;
    private TextView tvTitle;
    private OnCompleteListener listener;
    /**
     * The first year shown; the one-argument constructor keeps this default.
     */
    private int begin = 1984;
    /**
     * An offset in years added to the current year to get the last year shown: with begin 2000 and
     * end 2, the list runs from 2000 to the current year plus 2.
     */
    private int end = 0;


    public SetBeginDateDialog_NumberPicker(Context context) {
        super(context);
        this.context = context;
        themeInit();
        contentInit();
        sizeInit();
    }

    public SetBeginDateDialog_NumberPicker(Context context, int begin, int end) {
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
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
    }

    private void contentInit() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_set_workebegin_date_numberpicker, null);
        yearWheel = (NumberPicker) ViewFindUtils.findViewById(R.id.wheel_year, rootView);
        monthWheel = (NumberPicker) ViewFindUtils.findViewById(R.id.wheel_month, rootView);
        tvTitle = (TextView) ViewFindUtils.findViewById(R.id.tv_title, rootView);
        btnCancel = (Button) ViewFindUtils.findViewById(io.rong.imkit.R.id.btn_cancel, rootView);
        btnConfirm = (Button) ViewFindUtils.findViewById(R.id.btn_confirm, rootView);
        setContentView(rootView);
        dataInit();
        actionInit();
    }

    private void dataInit() {
        years = new ArrayList<>();
        long currentMillions = System.currentTimeMillis();
        // The current year is read with the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String currentYearStr = sdf.format(currentMillions);
        int currentYear = Integer.parseInt(currentYearStr);
        for (int i = begin; i <= currentYear + end; i++) {
            years.add("" + i + "年");
        }
        String[] yearDatas = new String[years.size()];
        years.toArray(yearDatas);
        yearAdapter = new ArrayWheelAdapter<String>(yearDatas);
        yearWheel.setDisplayedValues(yearDatas);
        yearWheel.setMinValue(0);
        yearWheel.setMaxValue(yearDatas.length - 1);
        yearWheel.getChildAt(0).setFocusable(false);

        months = new ArrayList<>();
        // Months are padded to two digits, so "03月" later gives the text "03".
        for (int i = 1; i <= 12; i++) {
            StringBuilder monthTemp = new StringBuilder();
            if (i < 10)
                monthTemp.append("0");
            monthTemp.append(i);
            monthTemp.append("月");
            months.add("" + monthTemp.toString());
        }
        String[] monthDatas = new String[months.size()];
        months.toArray(monthDatas);
        monthWheel.setDisplayedValues(monthDatas);
        monthWheel.setMinValue(0);
        monthWheel.setMaxValue(monthDatas.length - 1);
        monthWheel.getChildAt(0).setFocusable(false);
    }

    private void actionInit() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String year = years.get(yearWheel.getValue());
                String month = months.get(monthWheel.getValue());
                // Dropping the last character removes the unit suffix: a label "<year>年" keeps
                // only its digits and "03月" becomes "03", giving "<year>-03".
                year = year.substring(0, year.length() - 1);
                month = month.substring(0, month.length() - 1);
                XL.d("setBeginDate", "year --> " + year + " month --> " + month);
                String date = year + "-" + month;
                if (listener != null) {
                    listener.onComplete(date);
                }
                dismiss();
            }
        });
    }

    private void sizeInit() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int width = AppInfoUtil.getScreenWidth();
        // The width is set to 90% of the screen; the height is left as the layout gives it.
        params.width = (int) (width * 0.90);
        getWindow().setAttributes(params);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Arguments must match the labels without their suffix: month "03" finds "03月" but "3" matches
     * nothing and leaves the month wheel where it was.
     */
    public void setDefault(String year, String month) {
        String yearTemp = year + "年";
        String monthTemp = month + "月";
        if (years.indexOf(yearTemp) >= 0) {
            yearWheel.setValue(years.indexOf(yearTemp));
        }
        if (months.indexOf(monthTemp) >= 0) {
            monthWheel.setValue(months.indexOf(monthTemp));
        }
    }

    public interface OnCompleteListener {
        void onComplete(String date);
    }
}

/*
 * Shows a centered, dimmed year-and-month picker for an end date. It reports either a "year-month"
 * string or, from a separate button, the literal "至今". Construction sets the window features,
 * inflates the layout, fills both wheels from lists kept in fields, wires the three buttons and
 * then sets the width. The year and month lists double as the wheel adapters' data, so a wheel
 * index reads back the shown text, and setDefault searches the same lists. The listener can
 * receive either shape of value, so its handler must accept both.
 */
package com.torvolio.widgets.dialog_normal;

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
import com.torvolio.widgets.kankan.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 选择工作结束时间
 */
public class SetEndDateDialog extends Dialog {
	/**
	 * "<year>年" entries from 1984 through the current year, in wheel order.
	 */
	private ArrayList<String> years;
     /**
      * "01月" to "12月", zero-padded so the reported month always has two digits.
      */
     private ArrayList<String> months;
     private View rootView;
     private WheelView yearWheel;
     private WheelView monthWheel;
     private TextView tvTitle;
     private Button btnCancel;
     private Button btnConfirm;
     private Button btnCurrent;
     private OnCompleteListener listener;
     
     private ArrayWheelAdapter<String> yearAdapter;
     private ArrayWheelAdapter<String> monthAdapter;

     private Context context;

     public SetEndDateDialog(Context context) {
          super(context);
          this.context = context;
          themeInit();
          // contentInit calls setContentView, so themeInit's feature request has to come first.
          contentInit();
          sizeInit();
     }

     private void themeInit() {
          getWindow().requestFeature(Window.FEATURE_NO_TITLE);
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
          getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
          getWindow().setGravity(Gravity.CENTER);
     }

     private void contentInit() {
          rootView = LayoutInflater.from(
                    context).inflate(R.layout.dialog_set_workeend_date, null);
          yearWheel = (WheelView) ViewFindUtils.findViewById(
                    R.id.wheel_year, rootView);
          monthWheel = (WheelView) ViewFindUtils.findViewById(
                    R.id.wheel_month, rootView);
          tvTitle = (TextView) ViewFindUtils.findViewById(R.id.tv_title,
                    rootView);
          btnCancel = (Button) ViewFindUtils.findViewById(
                    io.rong.imkit.R.id.btn_cancel, rootView);
          btnConfirm = (Button) ViewFindUtils.findViewById(
                    R.id.btn_confirm, rootView);
          btnCurrent = (Button) ViewFindUtils.findViewById(
                    R.id.btn_now, rootView);

          setContentView(rootView);
          dataInit();
          actionInit();
     }

     private void dataInit() {
          // 年份
          years = new ArrayList<String>();
          long currentMillions = System.currentTimeMillis();
          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
          // The year is read from the system clock in the default time zone once, at construction,
          // so a dialog kept open across a year change does not list the new year.
          int currentYear = Integer.parseInt(dateFormat
                    .format(currentMillions));
          for (int i = 1984; i <= currentYear; i++) {
               years.add(i + "年");
          }

          // The adapter takes an array, so the list is copied into one of matching size; both keep
          // the same order.
          String[] yearDatas = new String[years.size()];
          years.toArray(yearDatas);
          yearAdapter = new ArrayWheelAdapter<String>(
                    yearDatas);
          yearWheel.setAdapter(yearAdapter);

          // 月
          months = new ArrayList<String>();
          for (int i = 1; i <= 12; i++) {
               StringBuilder monthTemp = new StringBuilder();
               if (i < 10) {
                    monthTemp.append("0");
               }
               monthTemp.append(i);
               monthTemp.append("月");
               months.add(monthTemp.toString());
          }

          String[] monthDatas = new String[months.size()];
          months.toArray(monthDatas);
          monthAdapter = new ArrayWheelAdapter<String>(
                    monthDatas);
          monthWheel.setAdapter(monthAdapter);
     }

     private void actionInit() {
          // 确定按钮
          btnConfirm.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                    // Each wheel's index looks up its backing list. The shown text then loses its
                    // last character, e.g. "07月" becomes "07".
                    String year = years.get(yearWheel.getCurrentItem());
                    String month = months.get(monthWheel.getCurrentItem());

                    year = year.substring(0, year.length() - 1);
                    month = month.substring(0, month.length() - 1);
                    XL.d("setEndDate","year --> " + year + " month --> " + month);
                    // The listener is called before dismiss, so it runs while the dialog is still
                    // showing.
                    String date = year + "-" + month;
                    if (listener != null)
                         listener.onComplete(date);
                    dismiss();
               }
          });

          // 关闭按钮点击事件
          btnCancel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                    dismiss();
               }
          });

          // 至今按钮
          btnCurrent.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                    // Sends the fixed text "至今" instead of a year-month value, without reading
                    // either wheel.
                    if (listener != null)
                         listener.onComplete("至今");
                    dismiss();
               }
          });
     }

     private void sizeInit() {
          WindowManager.LayoutParams params = getWindow()
                    .getAttributes();
          int width = AppInfoUtil.getScreenWidth();
          // Width is 90% of the screen width reported by AppInfoUtil, e.g. 720 px gives 648 px.
          params.width = (int) (width * 0.9);
          getWindow().setAttributes(params);
     }

     public void setTitle(String title) {
          tvTitle.setText(title);
     }

     public interface OnCompleteListener {
          public void onComplete(String date);
     }

     public void setListener(OnCompleteListener listener) {
          this.listener = listener;
     }

     /**
      * Matches the text after the unit is appended, so the month must be given zero-padded, like
      * "07". Any value not in the lists leaves that wheel unchanged.
      */
     public void setDefault(String defaultYear, String defaultMonth) {
          defaultYear += "年";
          defaultMonth += "月";

          if (years.indexOf(defaultYear) >= 0)
               yearWheel.setCurrentItem(years.indexOf(defaultYear));

          if (months.indexOf(defaultMonth) >= 0)
               monthWheel.setCurrentItem(months.indexOf(defaultMonth));
     }

}

/*
 * Shows a single-wheel dialog for choosing one string from a list and passes the chosen string to
 * a SelectionListener. The constructor sets up the window and then the views and handlers. setData
 * has to be called before setDefault or before the confirm button is pressed, because the list it
 * builds is what both read. Cancel only dismisses and reports nothing.
 */
package com.torvolio.widgets.dialog_numberpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.EmptyUtils;

import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class CustomWheelChoiceDialog_NumberPicker extends Dialog {

    private static final String Tag = CustomWheelChoiceDialog_NumberPicker.class.getSimpleName();
    private SelectionListener listener;
    private TextView tvTitle;
    private Button btnYes;
    private Button btnNo;
    private NumberPicker wheels;
    private ArrayList<String> datas;
    private Context context;

    public CustomWheelChoiceDialog_NumberPicker(Context context) {
        super(context);
        this.context = context;
        themeInit();
        lazyInit();
    }

    private void themeInit() {
        getWindow().setGravity(Gravity.CENTER);
        // requestFeature must run before setContentView, which is why themeInit is called before
        // lazyInit.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void lazyInit() {
        setContentView(R.layout.dialog_wheelchoice_numberpicker);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        params.width = screenWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        btnYes = (Button) findViewById(R.id.btn_yes);
        btnNo = (Button) findViewById(R.id.btn_no);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        wheels = (NumberPicker) findViewById(R.id.wheel_choices);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read before dismiss, so the listener gets the chosen string
                // even though the dialog is already closing.
                String selection = datas.get(wheels.getValue());
                dismiss();
                if (listener != null) {
                    listener.onSelected(selection);
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * An empty default, or one not found in the list, falls back to the first item: with data [A,
     * B, C], "B" selects 1 and "D" selects 0.
     */
    public void setDefault(String defaultStr) {
        if (EmptyUtils.isEmpty(defaultStr) || datas.indexOf(defaultStr) < 0) {
            wheels.setValue(0);
        } else {
            wheels.setValue(datas.indexOf(defaultStr));
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<String> data) {
        // Copying the list means later changes to the caller's list cannot shift the labels under
        // the wheel.
        datas = new ArrayList<>(data);
        // Value is reset first so the old position can't fall outside the new range, old displayed
        // values are cleared before the new max, and new ones are set last so a larger array fits.
        wheels.setValue(0);
        wheels.setDisplayedValues(null);
        wheels.setMinValue(0);
        wheels.setMaxValue(datas.size() - 1);
        wheels.setDisplayedValues(datas.toArray(new String[0]));
        wheels.invalidate();
    }

    public interface SelectionListener {
        void onSelected(String answer);
    }
}

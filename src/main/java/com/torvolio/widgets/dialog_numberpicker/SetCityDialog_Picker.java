/*
 * Shows a dialog listing CampaignCity names on one wheel and reports the chosen position, not the
 * name, to a CompleteListener. The caller maps that position back to the list it gave setCityBean.
 * The dialog starts with an empty list until setCityBean fills it. Every dismiss puts the wheel
 * back on the first city.
 */
package com.torvolio.widgets.dialog_numberpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.campaign.bean.CampaignCity;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class SetCityDialog_Picker extends Dialog {

    private Context context;
    private Button btnCancle, btnComplete;
    private NumberPicker np_city;
    private CompleteListener listener;
    private TextView tv_title;
    private View rootView;
    private ArrayList<CampaignCity> city;
    /**
     * Holds the city names taken from the city list; it gives both the wheel labels and the lookup
     * in setCurrent. toArray(new String[0]) needs every element here to be a String.
     */
    private ArrayList<Object> cityName;

    public SetCityDialog_Picker(Context context) {
        super(context);
        this.context = context;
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
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_set_city_picker, null);
        setContentView(rootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        params.width = screenWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        tv_title = (TextView) ViewFindUtils.findViewById(R.id.tv_title, rootView);
        np_city = (NumberPicker) ViewFindUtils.findViewById(R.id.np_city, rootView);
        np_city.getChildAt(0).setFocusable(false);
        btnCancle = (Button) ViewFindUtils.findViewById(io.rong.imkit.R.id.btn_cancel, rootView);
        btnComplete = (Button) ViewFindUtils.findViewById(R.id.btn_complete, rootView);
        city = new ArrayList<CampaignCity>();
        // Starting with an empty list leaves the wheel unconfigured, because setCityBean only sets
        // the range when there is at least one name.
        setCityBean(city);
        actionInit();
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
                // The index must be read before dismiss, since the overridden dismiss resets the
                // wheel to 0.
                int index = np_city.getValue();
                dismiss();
                if (listener != null) {
                    listener.onComplete(index);
                }
            }
        });
    }

    public void setText(String value) {
        tv_title.setText(value);
    }

    @Override
    public void dismiss() {
        // This reset runs on every dismiss (cancel, complete or any other close), so the next show
        // starts at the first city.
        np_city.setValue(0);
        super.dismiss();
    }

    public void setCurrent(String cityname) {
        // Only an exact name match moves the wheel; an unknown name leaves the current position.
        int index = cityName.indexOf(cityname);
        if (index >= 0) {
            np_city.setValue(index);
        }

    }

    public interface CompleteListener {
        void onComplete(int index);
    }

    public void setCityBean(ArrayList<CampaignCity> cityAll) {
        // The caller's list is kept as given, and the index sent to onComplete refers to its
        // positions.
        this.city = cityAll;
        cityName = new ArrayList<Object>();
        for (int i = 0; i < city.size(); i++) {
            cityName.add(city.get(i).city);
        }
        if (cityName.size() > 0) {
            // Labels are cleared before the range changes and set again after it, so a new list of
            // a different length fits the new max value.
            np_city.setDisplayedValues(null);
            np_city.setMinValue(0);
            np_city.setMaxValue(cityName.size() - 1);
            np_city.setDisplayedValues(cityName.toArray(new String[0]));
            np_city.setValue(0);
        }

    }

    public void setCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    public void setDefault() {
        if (cityName == null || cityName.size() < 0) {
            return;
        }else {
            // Returns the wheel to the first city.
            np_city.setValue(0);
        }
    }
}

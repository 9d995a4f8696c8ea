/*
 * Shows a full-screen popup of city labels whose views come from an adapter. Tapping a label puts
 * that city's name in the caller's title, stores the tapped index and city id in
 * CampaignControllCenter's static fields, and asks the caller to reload only when the city id
 * differs from the last one chosen. Every way of closing the popup goes through dismiss, which
 * resets the caller's arrow to the down drawable. Labels appear only after setCityAdapter is
 * called; setParentHeight sizes the label container.
 */
package com.torvolio.ui.campaign.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.campaign.bean.CampaignCity;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.ICampaignCityChooseView;
import com.torvolio.ui.campaign.iviews.ISetChooseView;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.impl.LabelLayout;

public class CampaignCityChoosePopup extends PopupWindow implements ICampaignCityChooseView {
    private LayoutInflater layoutInflater;
    private Context context;
    private ISetChooseView iSetChooseView;
    private View rootView;
    public LabelLayout ll_city_labels;
    public ScrollView sc_parent;

    public CampaignCityChoosePopup(Context context, ISetChooseView iSetChooseView) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.iSetChooseView = iSetChooseView;
        initWidget();
        setListener();
    }

    private void initWidget() {
        rootView = layoutInflater.inflate(R.layout.campaign_city_choose, null);
        ll_city_labels = (LabelLayout) rootView.findViewById(R.id.ll_city_labels);
        sc_parent = (ScrollView) rootView.findViewById(R.id.sc_parent);
        setContentView(rootView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public void setListener() {
        // Tapping the container itself, outside any label, closes the popup without changing the
        // choice.
        ll_city_labels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setCityAdapter(final BaseAdapter adapter) {
        // Cleared first so that calling this again replaces the labels instead of adding a second
        // set.
        ll_city_labels.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build a fresh view for every position.
            View view = adapter.getView(i, null, null);
            final int tempI = i;
            // The adapter's items must be CampaignCity objects, or this cast throws.
            final CampaignCity campaignCity = (CampaignCity) adapter.getItem(i);
            final String title = campaignCity.city;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iSetChooseView.setTitleText(title);
                    CampaignControllCenter.chooseId = tempI;
                    CampaignControllCenter.idCity = campaignCity.id_city;
                    adapter.notifyDataSetChanged();
                    // Reload only when the city really changed; picking the city that is already
                    // chosen just closes the popup.
                    if (!CampaignControllCenter.lastIdCity.equals(CampaignControllCenter.idCity))
                        iSetChooseView.reLoad();
                    // Recorded after the comparison, so the next tap is compared with this choice.
                    CampaignControllCenter.lastIdCity = CampaignControllCenter.idCity;
                    dismiss();
                }
            });
            ll_city_labels.addView(view);
        }
    }

    @Override
    public void setParentHeight(float children, float parent) {
        // Uses the larger of the two heights, so the container fills at least the parent; for
        // example, children 300 and parent 800 gives 800.
        if (children > parent) {
            ll_city_labels.getLayoutParams().height = (int) children;
        } else {
            ll_city_labels.getLayoutParams().height = (int) parent;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        iSetChooseView.setArrow(R.drawable.arrow_down);
    }
}

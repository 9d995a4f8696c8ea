/*
 * Lets a presenter set the city picker's height against the screen and supply its list adapter.
 */
package com.torvolio.ui.campaign.iviews;

import android.widget.BaseAdapter;

public interface ICampaignCityChooseView {

	void setParentHeight(float height, float screenHeight);

	void setCityAdapter(BaseAdapter adapter);

}

/*
 * Supplies the empty city placeholder: a new ChoiceCityInfo whose city is null and whose state is
 * Empty, built fresh on each call.
 */
package com.torvolio.bean.choicecountry.impl;

import com.torvolio.bean.choicecountry.ChoiceCityInfo;
import com.torvolio.ui.presenter.model.IChoiceCountryCityModel;

public class ChoiceCountryCityModel implements IChoiceCountryCityModel{

	@Override
	public ChoiceCityInfo loadEmptyCityInfo() {
		ChoiceCityInfo cityInfo=new ChoiceCityInfo();
		cityInfo.setCity(null);
		cityInfo.setCityState(ChoiceCityInfo.CityState.Empty);
		return cityInfo;
	}
}

/*
 * Model contract with one method, loadEmptyCityInfo, that supplies a ChoiceCityInfo.
 */
package com.torvolio.ui.presenter.model;

import com.torvolio.bean.choicecountry.ChoiceCityInfo;

public interface IChoiceCountryCityModel
{
    public ChoiceCityInfo loadEmptyCityInfo();
}

/*
 * Holds one entry of a city chooser: the city name, the TextView that shows it and an edit state,
 * which starts as EditEmpty.
 */
package com.torvolio.bean.choicecountry;

import android.widget.TextView;

public class ChoiceCityInfo
{
	private String city;
	private TextView tvCity;
	/**
	 * The four states are only stored and returned here; nothing in this class moves between them.
	 */
	public static enum CityState{
		Empty,EditEmpty,unEdit,Edit
	}
	private CityState cityState=CityState.EditEmpty;
	public CityState getCityState()
	{
		return cityState;
	}
	public void setCityState(CityState cityState)
	{
		this.cityState = cityState;
	}
	public String getCity()
	{
		return city;
	}
	public void setCity(String city)
	{
		this.city = city;
	}

	public TextView getTvCity()
	{
		return tvCity;
	}
	public void setTvCity(TextView tvCity)
	{
		this.tvCity = tvCity;
	}
	
	
	
	
	
}

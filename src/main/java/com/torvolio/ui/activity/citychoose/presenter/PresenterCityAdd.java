/*
 * Drives a city-picker screen: it keeps the caller's selected-city list, shows each selection as a
 * removable chip on the view, and builds a full city list for an adapter from the constant-data
 * cache with nine hot cities placed on top. Selection state lives in City.isSelect on the
 * adapter's items and is matched by city name, so every add or remove path updates cityselect, the
 * flags in allcity, the adapter and the count text together. Expected order is constructor,
 * setView, showDefault (which fills hasCity), then initCity (which reads hasCity and creates the
 * adapter and staticData that the click listeners use). OkSelect casts the context to an Activity,
 * sets the selection as the result and finishes it.
 */
package com.torvolio.ui.activity.citychoose.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.ui.activity.citychoose.adapter.AdapterCity;
import com.torvolio.ui.activity.citychoose.common.CitySort;
import com.torvolio.ui.activity.citychoose.ui.ICityAddView;
import com.torvolio.utils.share.PinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class PresenterCityAdd
{
	private ICityAddView viewActivity;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list, changed in place and returned by OkSelect.
	 */
	private ArrayList<City> cityselect;
	/**
	 * Adapter data: nine hot cities first, then the cached cities sorted by CitySort.
	 */
	private ArrayList<City> allcity =new ArrayList<City>();
	/**
	 * Names selected when showDefault last ran; initCity uses them to set the initial check flags.
	 */
	private ArrayList<String> hasCity =new ArrayList<String>();
	private Toast toast;
	private AdapterCity cityadapter;
	private StaticDataBean staticData;
	/**
	 * 1 means pick one and return at once, -1 means no limit, any other value is the most that can
	 * be picked.
	 */
	private int maxNum;
	
	public PresenterCityAdd(Context context)
	{
		this.context =context;
		inflater =LayoutInflater.from(context);
		// maxNum is still 0 here, so the listener rewrites the text with the real limit before
		// each show.
		toast =Toast.makeText(context, "最多只能选择"+maxNum+"个", Toast.LENGTH_SHORT);
	}
	
	public void setView(ICityAddView iCityAddView, ArrayList<City> cityselect, int maxNum)
	{
		this.viewActivity =iCityAddView;
		this.cityselect =cityselect;
		this.maxNum =maxNum;
	}
	
	/**
	 * Rebuilds every chip from cityselect; each chip's remove button also needs cityadapter, so
	 * initCity must have run before it is tapped.
	 */
	public void showDefault()
	{

		viewActivity.clear();
		hasCity.clear();
		for (final City comp : cityselect)
		{

			hasCity.add(comp.city);
			final View viewgroup =inflater.inflate(R.layout.view_addcompany, null);
			FrameLayout layout =(FrameLayout)viewgroup.findViewById(R.id.fl_company);

			TextView tv_name =(TextView)viewgroup.findViewById(R.id.tv_name);
			final ImageView iv_remove =(ImageView)viewgroup.findViewById(R.id.iv_remove);
			tv_name.setTextSize(15);
			tv_name.setText(comp.city);
			iv_remove.setVisibility(View.VISIBLE);
			iv_remove.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					viewActivity.redCity(viewgroup);

					cityselect.remove(comp);
					
					// Clears by name because an entry may exist both as a hot-city copy and as a
					// cache entry.
					for (City city : allcity)
					{
						if (city.city.equals(comp.city))
						{
							city.isSelect =false;
						}
					}
					
					cityadapter.notifyDataSetChanged();
					viewActivity.setShow(String.valueOf(cityselect.size()));
				}
			});
			viewActivity.addCity(viewgroup);
		}
		viewActivity.setShow(String.valueOf(cityselect.size()));
	}
	
	/**
	 * The tapped view's tag holds its City; the three ids fall through to the same handling.
	 */
	View.OnClickListener cityClickListener =new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			City city =(City)v.getTag();
			// Fills the province name from the cached province map before the city can be
			// returned.
			String sheng =staticData.province.get(city.provinceid);
			city.provincename =sheng;
			switch (v.getId())
			{
			case R.id.ll_city:
				
			case R.id.city_name:
				
			case R.id.city_checked:

				if (!city.isSelect)
				{
					// Single-pick mode replaces the selection and finishes the activity right
					// away.
					if (maxNum ==1)
					{
						cityselect.clear();
						cityselect.add(city);
						OkSelect();
						
						city.isSelect =true;
						cityadapter.notifyDataSetChanged();
					}
					else if (maxNum ==-1)
					{

						cityselect.add(city);
						addView(city);
						
						city.isSelect =true;
						// Marks every entry with the same name, so a hot-city copy and its cache
						// entry show checked together.
						for (City c: allcity)
						{
							if (city.city.equals(c.city))
							{
								c.isSelect =true;
							}
						}
						cityadapter.notifyDataSetChanged();
					}
					else
					{
						// Example: with maxNum 3 and three cities chosen, a fourth tap only shows
						// the limit toast.
						if (cityselect.size()<maxNum)
						{
							cityselect.add(city);
							addView(city);
							
							city.isSelect =true;
							for (City c: allcity)
							{
								if (city.city.equals(c.city))
								{
									c.isSelect =true;
								}
							}
							cityadapter.notifyDataSetChanged();
						}
						else
						{
							toast.setText("最多只能选择"+maxNum+"个");
							toast.show();
						}

					}
				}
				else
				{

					// Removes the first entry with the same name, since the tapped object may be a
					// different instance from the one stored in cityselect.
					for (int i =0; i < cityselect.size(); i ++)
					{
						City c =cityselect.get(i);
						if (c.city.equals(city.city))
						{
							cityselect.remove(c);
							break;
						}
					}

					// Rebuilds all chips instead of finding the single chip view for this city.
					showDefault();
					city.isSelect =false;
					for (City c : allcity)
					{
						if (city.city.equals(c.city))
						{
							c.isSelect =false;
						}
					}
					
					cityadapter.notifyDataSetChanged();
				}

				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Appends one chip for a newly picked city; its remove button undoes the pick the same way as
	 * the chips made in showDefault.
	 */
	private void addView(final City city)
	{
		final View viewgroup =inflater.inflate(R.layout.view_addcompany, null);
		TextView tv_name =(TextView)viewgroup.findViewById(R.id.tv_name);
		ImageView iv_remove =(ImageView)viewgroup.findViewById(R.id.iv_remove);
		if (city!=null)
		{
			tv_name.setTextSize(15);
			tv_name.setText(city.city);
			iv_remove.setVisibility(View.VISIBLE);
		}
		iv_remove.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				cityselect.remove(city);

				viewActivity.redCity(viewgroup);
				city.isSelect = false;
				for (City c : allcity)
				{
					if (city.city.equals(c.city))
					{
						c.isSelect =false;
					}
				}
				cityadapter.notifyDataSetChanged();
				viewActivity.setShow(String.valueOf(cityselect.size()));
			}
		});
		viewActivity.addCity(viewgroup);
		viewActivity.setShow(String.valueOf(cityselect.size()));
	}
		
	/**
	 * Hot cities get fixed ids and the label 热门城市 as their index key, and are checked if their
	 * name is in hasCity.
	 */
	public void initCity()
	{
		City beijing =new City();
		City shanghai =new City();
		City guangzhou =new City();
		City nanjing =new City();
		City shenzhen =new City();
		City hangzhou =new City();
		City wuhan =new City();
		City chengdu =new City();
		City changsha =new City();
		
		beijing.city ="北京";
		beijing.cityid =100;
		beijing.provinceid =10000;
		for (String str : hasCity)
		{

			if ("北京".equals(str))
			{
				beijing.isSelect =true;
			}
		}

		beijing.first ="热门城市";
		shanghai.city ="上海";
		shanghai.cityid =101;
		shanghai.provinceid =10001;
		for (String str : hasCity)
		{

			if ("上海".equals(str))
			{
				shanghai.isSelect =true;
			}
		}

		shanghai.first ="热门城市";
		guangzhou.city ="广州市";
		guangzhou.cityid =10311;
		guangzhou.provinceid =10021;
		for (String str : hasCity)
		{
			if ("广州市".equals(str))
			{
				guangzhou.isSelect =true;
			}
		}

		guangzhou.first ="热门城市";
		nanjing.city ="南京市";
		nanjing.cityid =10262;
		nanjing.provinceid =10017;
		for (String str : hasCity)
		{
			if ("南京市".equals(str))
			{
				nanjing.isSelect =true;
			}
		}

		nanjing.first ="热门城市";
		shenzhen.city ="深圳市";
		shenzhen.cityid =10313;
		shenzhen.provinceid =10021;
		for (String str : hasCity)
		{
			if ("深圳市".equals(str))
			{
				shenzhen.isSelect =true;
			}
		}

		shenzhen.first ="热门城市";
		hangzhou.city ="杭州市";
		hangzhou.cityid =10275;
		hangzhou.provinceid =10018;
		for (String str : hasCity)
		{
			if ("杭州市".equals(str))
			{
				hangzhou.isSelect =true;
			}
		}

		hangzhou.first ="热门城市";
		wuhan.city ="武汉市";
		wuhan.cityid =10226;
		wuhan.provinceid =10014;
		for (String str : hasCity)
		{
			if ("武汉市".equals(str))
			{
				wuhan.isSelect =true;
			}
		}

		wuhan.first ="热门城市";
		chengdu.city ="成都市";
		chengdu.cityid =10378;
		chengdu.provinceid =10025;
		for (String str : hasCity)
		{
			if ("成都市".equals(str))
			{
				chengdu.isSelect =true;
			}
		}

		chengdu.first ="热门城市";
		changsha.city ="长沙市";
		changsha.cityid =10239;
		changsha.provinceid =10015;
		for (String str : hasCity)
		{
			if ("长沙市".equals(str))
			{
				changsha.isSelect =true;
			}
		}

		changsha.first ="热门城市";
		// Kept in staticData because the click listener later reads its province map.
		staticData = ConstDataCache.get(ConstDataCache.Column.ALL);
		for (Map.Entry<Integer, City> entry : staticData.city.entrySet()) 
		{
			City city =entry.getValue();
			// The index key is the pinyin of the first character; 长 is forced to the reading
			// "chang".
			city.first =PinYinUtil.getPingYinMans(String.valueOf(city.city.charAt(0)));
			if (String.valueOf(city.city.charAt(0)).equals("长"))
			{
				city.first ="chang";
			}
			allcity.add(city);
		}
		
		// Within the inner loop a non-matching name sets false and a match sets true and stops, so
		// the flag ends true only when the name is in hasCity.
		for (City c : allcity)
		{
			for (String str : hasCity)
			{
				if (c.city.equals(str))
				{
					c.isSelect =true;
					break;
				}
				else
				{
					c.isSelect =false;
				}
			}
		}
		
		// With no earlier selection the loop above never runs its body, so the flags are cleared
		// here instead.
		if (hasCity ==null || hasCity.size() <=0)
		{
			for (City c :allcity)
			{
				c.isSelect =false;
			}
		}
		
		// Sorts before inserting the hot cities so they stay at indexes 0 to 8.
		Collections.sort(allcity, new CitySort());
		allcity.add(0, beijing);
		allcity.add(1, shanghai);
		allcity.add(2, guangzhou);
		allcity.add(3, nanjing);
		allcity.add(4, shenzhen);
		allcity.add(5, hangzhou);
		allcity.add(6, wuhan);
		allcity.add(7, chengdu);
		allcity.add(8, changsha);
		cityadapter =new AdapterCity(context, cityClickListener);
		// Single-pick mode starts with nothing checked.
		if (maxNum ==1)
		{
			for (City c : allcity)
			{
				c.isSelect =false;
			}
		}
		
		cityadapter.setDatas(allcity);
		cityadapter.notifyDataSetChanged();
		viewActivity.setCityAdapter(cityadapter);
	}
	
	public void OkSelect()
	{
		// Hides any limit toast still showing before the screen closes.
		toast.cancel();
		Intent intent =new Intent();
		intent.putExtra("city", cityselect);
		((Activity)context).setResult(Activity.RESULT_OK, intent);
		((Activity)context).finish();
	}
	
	public void tCancel()
	{
		toast.cancel();
	}
	
	/**
	 * Jumps the list for an index-bar key: the arrow or 热门城市 go to the top; a letter goes to the
	 * first city whose key starts with it, ignoring case.
	 */
	public void onTouch(final String key)
	{
		if (key.equals("↑") || key.equals("热门城市"))
		{

			viewActivity.setSelection(0);
		}
		else if (key.equals("#"))
		{
			// "#" leaves the list position unchanged
		}
		else
		{
			// Stays 0 when no key matches, so an unknown letter scrolls to the top; for example
			// "B" stops at the first city keyed with b.
			int postation =0;
			for (int i=0; i < allcity.size(); i++)
			{
				City city =allcity.get(i);
				if (city.first.substring(0, 1).toLowerCase().equals(key.toLowerCase()))
				{
					postation =i;
					break;
				}
			}
			
			viewActivity.setSelection(postation);
		}
	}
}

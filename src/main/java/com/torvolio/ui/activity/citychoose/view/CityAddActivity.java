/*
 * Runs a city-picking screen. It reads the preselected cities, a selection limit and an optional
 * title from the launching intent, builds the views, and hands control to PresenterCityAdd. The
 * presenter calls back through the ICityAddView methods to update the count, the row of
 * chosen-city views and the list adapter. The full city list is loaded 500 ms after creation, and
 * its adapter is installed through a posted message. Side-index key touches and the confirm button
 * forward to the presenter, while back calls the presenter's tCancel and then finishes.
 */
package com.torvolio.ui.activity.citychoose.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.ui.activity.citychoose.presenter.PresenterCityAdd;
import com.torvolio.ui.activity.citychoose.ui.ICityAddView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomLinesView;
import com.torvolio.widgets.view.KeysView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CityAddActivity extends Activity implements ICityAddView,View.OnClickListener{
	private CustomLinesView interest_city;    //已选择的城市
	private ListView every_city;              //所有城市
	private TextView tv_num,tv_max;           //已选城市数和最大的能选城市数
	private  TextView tv_back,tv_sure,title;
	private LinearLayout ll_city_select;
	private PresenterCityAdd present;
	private KeysView keysView;               //右侧的检索控件
	private final int GETCITYOK =100;
	private ArrayList<City> city =new ArrayList<City>();
	/**
	 * Selection limit. onCreate replaces it with the "max" extra, which defaults to 3, and
	 * initView treats 1 and -1 as special modes.
	 */
	private int maxNum =1;
	private String titlename= "选择地区";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cityadd);
		PipaApp.registerActivity(this);
		View cityadd=LayoutInflater.from(this).inflate(R.layout.view_cityadd_head, null);
		// The launching intent must carry extras, because getExtras() is used without a null
		// check: "city" is the preselected list and "max" is the limit.
		city =(ArrayList<City>) getIntent().getExtras().getSerializable("city");
		maxNum =getIntent().getExtras().getInt("max", 3);
		try{
			titlename =getIntent().getExtras().getString("citytitle");
		}catch(Exception e){}
		// The presenter must exist before initView, since the key-index callback registered there
		// and setView below both use it.
		if (present == null) {
			present = new PresenterCityAdd(this);
		}
		initView(cityadd);
		// The presenter receives the view, the preselected cities and the limit before showDefault
		// and the delayed initCity run.
		present.setView(this,city,maxNum);
		present.showDefault();
		/**
		 * 延迟加载城市列表
		 */
		Handler handler = new Handler();
		// The delay lets onCreate return and the screen appear before the full city list is built;
		// initCity then runs on this thread's looper.
		handler.postDelayed(new Runnable(){
			public void run() {
				present.initCity();
			}}, 500);
	}
	/**
	 * 初始化显示
	 */
	private void initView(View view) {
		tv_back = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		tv_sure = (TextView) ViewFindUtils.findViewById(R.id.sure, this);
		title = (TextView) ViewFindUtils.findViewById(R.id.title, this);
		title.setText(titlename);
		ll_city_select=(LinearLayout) ViewFindUtils.findViewById(R.id.ll_city_select, view);
		tv_num=(TextView) ViewFindUtils.findViewById(R.id.tv_num, view);
		tv_max=(TextView) ViewFindUtils.findViewById(R.id.tv_max, view);
		interest_city = (CustomLinesView) ViewFindUtils.findViewById(R.id.interest_city, view);
		keysView = (KeysView) ViewFindUtils.findViewById(R.id.mansoptim_keysview, this);
		keysView.setOnTouch(new KeysView.onTouch(){
			public void onTouch(String key) {
				present.onTouch(key);
			}
		});
		// There are three layouts by limit. With 1, the chosen-city row and confirm are hidden and
		// only the count shows. With -1, the row and confirm show but the count is hidden. Any
		// other value shows everything; for example, max 3 sets tv_max to "/3)", so setShow("2")
		// makes the header read "(2/3)".
		if(maxNum ==1){
			ll_city_select.setVisibility(View.GONE); 
			//没有地址选择，没有积极选择。
			tv_sure.setVisibility(View.GONE);
			tv_num.setVisibility(View.VISIBLE);
			tv_max.setVisibility(View.VISIBLE);
		}else if(maxNum == -1){
			ll_city_select.setVisibility(View.VISIBLE); 
			//有一个城市选择，没有积极选择。
			tv_sure.setVisibility(View.VISIBLE); 
			tv_num.setVisibility(View.GONE);
			tv_max.setVisibility(View.GONE);
		}else{
			tv_num.setVisibility(View.VISIBLE);
			tv_max.setVisibility(View.VISIBLE);
			ll_city_select.setVisibility(View.VISIBLE);    //有一个城市选择，有积极选择。
			tv_sure.setVisibility(View.VISIBLE);
			tv_max.setText("/"+maxNum+")");
		}
		
		every_city = (ListView) ViewFindUtils.findViewById(R.id.every_city, this);
		// The header holding the count and chosen cities is added before the delayed load installs
		// the list adapter, because ListView headers go in before the adapter on older platforms.
		every_city.addHeaderView(view);
		
        tv_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}

	@Override
	public void setShow(String company) {
		// The "(" prefix joins with tv_max's "/N)" into one bracketed count.
		tv_num.setText("("+company);
	}

	@Override
	public void addCity(View companyitem) {
		interest_city.addView(companyitem);
	}

	@Override
	public void redCity(View companyitem) {
		interest_city.removeView(companyitem);
	}


	@Override
	public void setHotAdapter(BaseAdapter hotadapter) {
	}
	@Override
	public void setCityAdapter(final BaseAdapter citydapter) {
		Handler handler = new Handler();
		// The adapter is set in a posted message, so it takes effect after the current callback
		// returns rather than immediately.
		handler.post(new Runnable(){
			public void run() {
		        every_city.setAdapter(citydapter);
			}
			
		});
	}

	@Override
	public void clear() {
		interest_city.removeAllViews();
	}

	@Override
	public void setSelection(int location) {
		// Ignores jumps while no adapter is set or it has no rows, for example when a side-index
		// key is touched during the 500 ms before the list loads.
		if(every_city.getAdapter()!=null && every_city.getAdapter().getCount() >0)
		every_city.setSelection(location);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.sure:
			present.OkSelect();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Both the system back key and tv_back arrive here, so tCancel runs before the screen
		// closes by going back.
		present.tCancel();
		finish();
	}
	@Override
	protected void onResume() {
  		super.onResume();
  		// Umeng page tracking: onPageStart here pairs with onPageEnd in onPause, using the same
  		// page-name string.
  		MobclickAgent.onPageStart(getResources().getString(R.string.name_city_add_activity));
  		MobclickAgent.onResume(this);
  	  }
  	  
  	  @Override
  	  protected void onPause() {
  		super.onPause();
  		MobclickAgent.onPageEnd(getResources().getString(R.string.name_city_add_activity));
  		MobclickAgent.onPause(this);
  	}
}

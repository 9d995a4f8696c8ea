/*
 * Shows the cities of one province in a grid and hands the tapped one back to the caller. onCreate
 * filters the serialized "district" list by the "provinceId" extra into districtItem and picks a
 * header name from it, then builds the views. The grid's item listener stores the chosen City in
 * SP and returns it, with its province name and id, through setResult.
 */
package com.torvolio.ui.activity.infoedit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.adapter.DistrictGridViewAdapter;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class DistrictActivity extends FragmentActivity implements View.OnClickListener {

	private TextView backTv; // 返回
	private TextView districtNameTv; // 城市名字

	private GridView districtGv; // 城市区县
	private DistrictGridViewAdapter adapter;
	private String name; // 当前的区县名
	
	/**
	 * Holds only the entries whose provinceid matches the extra; the adapter and the click handler
	 * both index into this list, so grid positions match positions here.
	 */
	private ArrayList<City> districtItem = new ArrayList<City>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_district);
		adapter = new DistrictGridViewAdapter(this);
		
		// A missing extra yields 0, so only entries with provinceid 0 would be kept.
		int provinceId = getIntent().getIntExtra("provinceId", 0);
		ArrayList<City> district = (ArrayList<City>) getIntent().getSerializableExtra("district");
		
		for(int i = 0; i < district.size(); i++){
			if(district.get(i).provinceid == provinceId){
				districtItem.add(district.get(i));
			}
		}
		
		getDistrictName(districtItem);//获取当前页的区县名字
		
		initViews();
		initListeners();
		PipaApp.registerActivity(this);

	}

	private void initViews() {
		backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		districtNameTv = (TextView) ViewFindUtils.findViewById(R.id.tv_ditrict_name, this);

		districtGv = (GridView) findViewById(R.id.gv_district);
		
		adapter.setData(districtItem);
		districtGv.setAdapter(adapter);
		// name is still null here if getDistrictName found no three-digit cityid.
		districtNameTv.setText(name);

	}

	private void initListeners() {
		backTv.setOnClickListener(this);

		districtGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position <= districtItem.size() && districtItem.get(position) != null && !EmptyUtils.isEmpty(districtItem.get(position).city)){
					SP sp = SP.create();
					// The chosen City is saved under "city" before the result is built, so it
					// persists beyond this screen.
					sp.put("city", districtItem.get(position));
					
					City city = districtItem.get(position);
					// The province name comes from the static data bean held by
					// CountryCityActivity, looked up by the city's provinceid.
					String state = CountryCityActivity.dataBean.province.get(city.provinceid); //一级城市的省份名字
					String stateId = city.provinceid+""; //一级城市省份的id
					
					// Reusing the launching intent sends its original extras back too, alongside
					// the three added here.
					Intent data = getIntent();
					data.putExtra("city", city);
					data.putExtra("state", state);
					data.putExtra("state_id", stateId);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}

	private void getDistrictName(ArrayList<City> district){
		for(int i = 0; i < district.size(); i++){
			// The last matching entry wins; for example cityid 101 gives "101", length 3, and is
			// taken, while 1010 gives length 4 and is skipped.
			if(String.valueOf(district.get(i).cityid).length() == 3){//还是3位数的cityid就是区县
				name = district.get(i).city;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		PipaApp.registerActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}

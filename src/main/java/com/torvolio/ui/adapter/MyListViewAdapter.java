/*
 * Shows one row per key of a sorted city map, and each row holds a caption and a grid of the
 * cities filed under that key. getView finds the key by position. It then builds a fresh
 * MyCityGridViewAdapter for the row's GridView and hands it the key's list, the district list and
 * the click callback. The callback has to be set through setOnCityItemClick before rows are built,
 * because each grid adapter receives it only when its row is bound.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MyListViewAdapter extends BaseAdapter {
    private Context context;
    private MyCityGridViewAdapter mAdapter;
    /**
     * Keys follow TreeMap's natural String order, which fixes the row order; a null map gives zero
     * rows.
     */
    private TreeMap<String, List<City>> map = new TreeMap<String, List<City>>();
    private ArrayList<City> district = new ArrayList<City>();
    /**
     * Overwritten on each getView with the list of the row just bound.
     */
    private List<City> cityList = new ArrayList<City>();
    private MyCityGridViewAdapter.ClickResult result;
    private static final String Tag = MyListViewAdapter.class.getSimpleName();

    public MyListViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return map == null ? 0 : map.size();
    }

    public void setData(TreeMap<String, List<City>> map) {
        this.map = map;
    }

    public void setMuniData(ArrayList<City> district) {
        this.district = district;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the key or its list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mylistview_item, null);
        TextView cityNameTv = (TextView) ViewFindUtils.hold(R.id.tv_city_name, convertView);
        TextView cityNameDetailTv = (TextView) ViewFindUtils.hold(R.id.tv_city_name_detail, convertView);
        GridView cityDetailGridView = (GridView) ViewFindUtils.hold(R.id.gv_city_detail, convertView);
        // For example, keys {"A","B","C"} and position 1 give "B", and that row lists the cities
        // stored under "B".
        String key = posKey(position);
        // The list comes straight from the map, so the blank padding added by the grid adapter
        // lands in the map's own list.
        cityList = map.get(key);
        cityNameTv.setText(key);
        // The caption reads, in Chinese, "cities whose names start with" the key.
        cityNameDetailTv.setText("（以"+key+"开头的城市名）");

        // A new grid adapter is made every time the row is bound, even for a recycled row view, so
        // the grid never keeps the previous key's cities.
        mAdapter = new MyCityGridViewAdapter(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cityDetailGridView.setLayoutParams(params);
        mAdapter.setData(cityList, key);
        mAdapter.setMuniData(district);
        mAdapter.notifyDataSetChanged();
        mAdapter.setResult(result);
        cityDetailGridView.setAdapter(mAdapter);
        return convertView;
    }

    private String posKey(int position) {
        // Copies the key set into a list on every call, so each lookup costs time in proportion to
        // the number of keys. A position past the last key throws IndexOutOfBoundsException.
        ArrayList<String> keys = new ArrayList<String>(map.keySet());
        return keys.get(position);
    }

    public void setOnCityItemClick(MyCityGridViewAdapter.ClickResult result) {
        this.result = result;
    }
}

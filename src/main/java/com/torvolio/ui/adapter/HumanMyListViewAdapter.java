/*
 * Shows people grouped under sorted keys. Each outer row shows one TreeMap key as a heading above
 * a nested list, and HumanDetailMyListViewAdapter builds that list's rows from the key's people. A
 * row's position selects the key at the same index in the map's ascending key order.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class HumanMyListViewAdapter extends BaseAdapter {
    private static final String Tag = HumanMyListViewAdapter.class.getSimpleName();
    /**
     * A TreeMap keeps its keys in ascending order, and that order fixes which group each position
     * shows.
     */
    private TreeMap<String, List<HumanResponceIntro>> map = new TreeMap<String, List<HumanResponceIntro>>();
    private HumanDetailMyListViewAdapter mAdapter;
    private Context context;

    public HumanMyListViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return map == null ? 0 : map.size();
    }

    public void setData(TreeMap<String, List<HumanResponceIntro>> map) {
        this.map = map;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_human_mylistview, null);
        }

        TextView initialTv = (TextView) ViewFindUtils.hold(R.id.tv_initial, convertView);

        MyListView humanListView = (MyListView) ViewFindUtils.hold(R.id.lv_human_detail, convertView);
        String key = posKey(position);
        List<HumanResponceIntro> humanSubList = map.get(key);
        initialTv.setText(key);
        // A fresh inner adapter is built on every bind, so a recycled row gets its new group.
        // mAdapter only holds the most recently created one.
        mAdapter = new HumanDetailMyListViewAdapter(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        humanListView.setLayoutParams(params);
        mAdapter.setData(humanSubList);
        humanListView.setAdapter(mAdapter);

        return convertView;
    }

    private String posKey(int position) {
        // Copies every key into a new list on each call in order to index it, so each row bind
        // costs time linear in the number of groups. With keys A, B and C, position 1 yields B.
        ArrayList<String> keys = new ArrayList<String>(map.keySet());
        return keys.get(position);
    }
}

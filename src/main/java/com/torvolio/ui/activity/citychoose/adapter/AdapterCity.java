/*
 * Binds a list of City rows for a city picker. Each row shows the city name in a highlight colour
 * for the hot-city marker, a check mark when isSelect is set, and a section header that appears
 * only on the first row of each group. Every clickable child carries its City as a tag and shares
 * one click listener, so the listener finds the city from the view that was clicked. setDatas must
 * run before the list is shown.
 */
package com.torvolio.ui.activity.citychoose.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.constdatabean.City;

import java.util.ArrayList;

/**
 * 城市选择的适配器
 *
 */
public class AdapterCity extends BaseAdapter {
    private Context context;

    public ArrayList<City> list;
    private static final int IS_TITLE = 0;
    private static final int IS_CONTENT = 1;
    private static final String tag = AdapterCity.class.getSimpleName();

    private String last = "";

    /**
     * Cached by setDatas; later size changes to list are not counted until setDatas is called
     * again.
     */
    private int itemsCount = 0;

    private View.OnClickListener onClickListener;

    public AdapterCity(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
    }

    public int getCount() {
        // A null or empty list yields no rows.
        return list == null || list.size() == 0 ? 0 : itemsCount;
    }

    /**
     * data must not be null, since its size is read here.
     */
    public void setDatas(ArrayList<City> data) {
        this.list = data;
        itemsCount = list.size();
    }

    public Object getItem(int position) {
        // Returns the position rather than the City; callers get the City from the view tags.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_cityname, null);

            holder = new ViewHolder();
            holder.tv_pinyin = (TextView) convertView.findViewById(R.id.tv_pinyin);
            holder.ll_city = (LinearLayout) convertView.findViewById(R.id.ll_city);
            holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
            holder.city_checked = (ImageView) convertView.findViewById(R.id.city_checked);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three clickable children carry the same City, so whichever one was tapped gives the
        // shared listener the row's city.
        holder.ll_city.setTag(list.get(position));
        holder.city_checked.setTag(list.get(position));
        holder.city_name.setTag(list.get(position));

        holder.city_name.setText(list.get(position).city);
        if (list.get(position).first.equals("热门城市")) {
            holder.city_name.setTextColor(Color.parseColor("#00ace6"));
        } else {
            holder.city_name.setTextColor(Color.parseColor("#333333"));
        }
        if (list.get(position).isSelect) {
            System.out.println("dddddddddddddddddd " + list.get(position).city);
            holder.city_checked.setVisibility(View.VISIBLE);
        } else {
            holder.city_checked.setVisibility(View.GONE);
        }

        holder.ll_city.setOnClickListener(onClickListener);
        holder.city_checked.setOnClickListener(onClickListener);
        holder.city_name.setOnClickListener(onClickListener);

        // Hot-city rows show the whole marker string as the header; other rows show the
        // upper-cased first character of first, e.g. "beijing" gives "B". first must be non-empty.
        if (list.get(position).first.equals("热门城市")) {
            holder.tv_pinyin.setText(list.get(position).first);
        } else {
            holder.tv_pinyin.setText(String.valueOf(list.get(position).first.charAt(0)).toUpperCase());
        }

        // The header is hidden when the first character matches the previous row's, so the list
        // must be ordered by first to get one header per group, e.g. "baoding" then "beijing"
        // shows "B" only above the first.
        if (position > 0) {
            if (String.valueOf(list.get(position).first.charAt(0)).toUpperCase().equals(String.valueOf(list.get(position - 1).first.charAt(0)).toUpperCase())) {
                holder.tv_pinyin.setVisibility(View.GONE);
            } else {
                holder.tv_pinyin.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_pinyin.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the child lookups on each recycled row so findViewById runs only when a row is
     * inflated.
     */
    class ViewHolder {
        public TextView tv_pinyin;
        public LinearLayout ll_city;
        public TextView city_name;
        public ImageView city_checked;
    }
}

/*
 * Fills a grid with the cities of one group, three to a row, and reports the city the user taps.
 * Before each cell is bound, addBlank pads the list with empty cities until its size is a multiple
 * of three. A tap on a real city stores it in SP under "city". Then, when the context is
 * CountryCityActivity, the city goes to the ClickResult callback if the activity's isexpect flag
 * is set; otherwise the activity's finishWidthData is called.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.activity.infoedit.CountryCityActivity;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;

import java.util.ArrayList;
import java.util.List;

public class MyCityGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Reassigned on each getView, so it refers only to the cell bound most recently.
     */
    private TextView cityTv;
    /**
     * Replaced by reference in setData and padded in place by addBlank, so the caller's list grows
     * as well.
     */
    private List<City> list = new ArrayList<City>();
    private String key;
    private ArrayList<City> district = new ArrayList<City>();
    /**
     * Callback for taps in isexpect mode. onClick calls it directly, so it has to be set through
     * setResult before such a tap.
     */
    private ClickResult result;
    private static final String Tag = MyCityGridViewAdapter.class.getSimpleName();
    public MyCityGridViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<City> list,String key) {
        this.list = list;
        this.key = key;
    }

    public void setMuniData(ArrayList<City> district) {
        this.district = district;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_item_click, null);
        cityTv = (TextView) ViewFindUtils.hold(R.id.tv_city, convertView);
        // Padding runs before the lookup below; once the size is a multiple of three, later calls
        // add nothing.
        addBlank(position);
        cityTv.setText(list.get(position).getCity());

        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // blank padding cells have cityid 0 and are not clickable
                if(list.get(position).cityid!=0) {
                    SP sp = SP.create();
                    // The whole City object is saved under the key "city" before either branch
                    // runs.
                    sp.put("city",list.get(position));
                    if (context instanceof CountryCityActivity) {

                        if(((CountryCityActivity)context).isexpect){
                            result.getCity(list.get(position));
                        }else{
                            ((CountryCityActivity)context).finishWidthData();
                        }
                    }
                }
            }
        });
        return convertView;
    }

    // pads the list with blank cities so it fills complete rows of three
    private void addBlank(final int position){
        // Example: seven cities give 7 % 3 = 1, so two blanks are added for nine cells; eight
        // cities leave remainder 2 and get one blank.
        if(list.size()%3!=0){
            XL.d(Tag,"position-->:"+position+"list.size()%3-->:"+list.size()%3);
            if(list.size()%3==1){
                City cityBlank = new City();
                cityBlank.city="";
                cityBlank.cityid=0;
                cityBlank.provinceid=0;
                // The same blank object is added twice, so both padding cells share it.
                list.add(cityBlank);
                list.add(cityBlank);
            }else if(list.size()%3==2){
                City cityBlank = new City();
                cityBlank.city="";
                cityBlank.cityid=0;
                cityBlank.provinceid=0;
                list.add(cityBlank);
            }
        }
    }

    public ClickResult getResult() {
        return result;
    }

    public void setResult(ClickResult result) {
        this.result = result;
    }

    /**
     * Implemented by the caller to receive the city chosen while the activity is in isexpect mode.
     */
    public interface ClickResult{
        void getCity(City c);
    }
}

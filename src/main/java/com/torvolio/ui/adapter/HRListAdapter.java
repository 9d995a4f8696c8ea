/*
 * Fills a list of HR contacts, one row per HrBean from the list given to setData, with an avatar,
 * a name, an optional job title and a combined age-and-sex badge. The constructor prepares the two
 * sex icons once, and getView reuses them for every row. Each bind sets the avatar, the name, the
 * title visibility and the badge, so a recycled row does not keep another person's values. setData
 * only swaps the list reference, so the owner refreshes the list view afterwards.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.userbean.HrBean;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class HRListAdapter extends BaseAdapter {
    /**
     * Rows come straight from this list; while it is null, getCount reports 0 rows.
     */
    private ArrayList<HrBean> hrs;

    private Context context;
    private Drawable manDrawable;
    private Drawable womanDrawable;

    public HRListAdapter(Context context) {
        this.context = context;
        manDrawable = context.getResources().getDrawable(R.drawable.bg_man);
        womanDrawable = context.getResources().getDrawable(R.drawable.bg_women);
        // setCompoundDrawables draws a drawable at its own bounds, so bounds are set here or the
        // icon would not show. Both icons get the same square size, dp2px(13) on each side.
        manDrawable.setBounds(0,0,DensityUtils.dp2px(13),DensityUtils.dp2px(13));
        womanDrawable.setBounds(0,0,DensityUtils.dp2px(13),DensityUtils.dp2px(13));
    }

    public void setData( ArrayList<HrBean> hrs ){
        this.hrs = hrs ;
    }


    @Override
    public int getCount() {
        return hrs != null? hrs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the HrBean, so the bean has to be read from the list
        // passed to setData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hrlist_item,null);
        }

        ImageView hrlist_iv_head = (ImageView) ViewFindUtils.findViewById( R.id.hrlist_iv_head ,convertView) ;
        TextView hrlist_tv_name = (TextView) ViewFindUtils.findViewById( R.id.hrlist_tv_name ,convertView) ;
        TextView hrlist_tv_jobtitle = (TextView) ViewFindUtils.findViewById( R.id.hrlist_tv_jobtitle ,convertView) ;
        TextView hrlist_tv_sexage = (TextView) ViewFindUtils.findViewById( R.id.hrlist_tv_sexage ,convertView) ;

        HrBean hrBean = hrs.get(position);

        // An empty avatar shows the default portrait. Otherwise the relative avatar path is joined
        // to the image base URL and passed to ImgLoader.
        if (EmptyUtils.isEmpty(hrBean.avatar)){
            hrlist_iv_head.setImageResource(R.drawable.icon_jw_portrait);
        }else {
            String logo = Constant.URL.ImageBaseUrl + hrBean.avatar;
            ImgLoader.load( logo , hrlist_iv_head);
        }
        hrlist_tv_name.setText(hrBean.name);
        if (!EmptyUtils.isEmpty(hrBean.jobtitle)) {
            hrlist_tv_jobtitle.setText(hrBean.jobtitle);
            hrlist_tv_jobtitle.setVisibility(View.VISIBLE);
        }else{
            hrlist_tv_jobtitle.setVisibility(View.GONE);
        }


        // A result of -1 from getAge counts as unknown, so the badge shows the icon with no
        // number.
        int age = DateTransUtils.getAge( hrBean.dateofbirth );
        if (age != -1 ){
            hrlist_tv_sexage.setText(age + "");
        } else {
            hrlist_tv_sexage.setText("");
        }

        // Only the exact value "M" gets the man icon and the light blue badge. Any other value,
        // null included, gets the woman icon and the pink badge.
        if (hrBean.sex != null) {
            if ( hrBean.sex.equals("M") ){
                hrlist_tv_sexage.setCompoundDrawables(manDrawable, null, null, null);
                hrlist_tv_sexage.setBackgroundResource(R.drawable.radius_lightblue_solid);
            } else {
                hrlist_tv_sexage.setCompoundDrawables(womanDrawable, null, null, null);
                hrlist_tv_sexage.setBackgroundResource(R.drawable.radius_pink_solid);
            }

        } else {
            hrlist_tv_sexage.setCompoundDrawables(womanDrawable, null, null, null);
            hrlist_tv_sexage.setBackgroundResource(R.drawable.radius_pink_solid);
        }

        return convertView;
    }


}

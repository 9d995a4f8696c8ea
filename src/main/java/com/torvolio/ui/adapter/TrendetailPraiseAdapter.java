/*
 * Binds the users who liked a post (TrendLikeTupple items) into rows showing an avatar, a name, an
 * HR icon and a VIP mark. Tapping the avatar or the name opens a profile screen. setDatas must
 * supply a list before rows are bound. The tap handler compares the item's user_id with the stored
 * own id and type from SP to choose between the own-index screens and the other-user screen.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.trend.TrendLikeTupple;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class TrendetailPraiseAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount returns 0 while it is null.
     */
    private ArrayList<TrendLikeTupple> datas;
    private Context mContext;
    public TrendetailPraiseAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(ArrayList<TrendLikeTupple> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Assumes setDatas gave a non-null list. Every widget is set again on each bind, so a recycled
     * row shows only this item's values.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_trendetail_praise, null);
        }

        ImageView iv_head = (ImageView) ViewFindUtils.hold(R.id.iv_head, convertView);
        ImageView iv_vip = (ImageView) ViewFindUtils.hold(R.id.iv_vip, convertView);
        TextView tv_name = (TextView) ViewFindUtils.hold(R.id.tv_name, convertView);
        ImageView iv_hricon = (ImageView) ViewFindUtils.hold(R.id.iv_hricon,convertView);


        final TrendLikeTupple  data = datas.get(position);

        // avatar is a path appended to Constant.URL.ImageBaseUrl; items without one get the
        // default portrait.
        if(!EmptyUtils.isEmpty(data.avatar))
        {

         String head_url = Constant.URL.ImageBaseUrl+ data.avatar;
         ImgLoader.load(head_url,iv_head);
        }else
            iv_head.setImageResource(R.drawable.icon_jw_portrait);

        // A missing mb_usertype counts as jobseeker, and the type is lowercased first, so "HR"
        // also shows the HR icon.
        String userType;
        if(EmptyUtils.isEmpty(data.mb_usertype))
            userType="jobseeker";
        else
            userType=data.mb_usertype.toLowerCase();

        // For HR users the VIP mark shows when validate_status is 2 or verified is 1. An empty
        // value stays -1 and never matches, so validate_status "0" with verified "1" shows the
        // mark. A non-numeric string makes Integer.parseInt throw.
        if(userType.equals("hr"))
        {
            iv_hricon.setVisibility(View.VISIBLE);
            int validate_status=-1;
            int verified=-1;
            if(data.validate_status!=null&&!"".equals(data.validate_status))
            {
                validate_status = Integer.parseInt(data.validate_status);
            }
            if(data.verified!=null&&!"".equals(data.verified))
            {
                verified = Integer.parseInt(data.verified);
            }
            if(validate_status==2||verified==1)
            {
                iv_vip.setVisibility(View.VISIBLE);
            }else {
                iv_vip.setVisibility(View.GONE);
            }

        }else
        {
            iv_hricon.setVisibility(View.GONE);
            iv_vip.setVisibility(View.GONE);
        }


      tv_name.setText(data.name);

      // One listener, capturing this row's item, is shared by the name and the avatar.
      View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUserInfo(data);
            }
        };
        tv_name.setOnClickListener(listener);
        iv_head.setOnClickListener(listener);

        return convertView;
    }

    /**
     * Compares the stored user_id with the item's id as a string. Your own id opens the jobseeker
     * or HR index based on the stored user_type, where an empty type means jobseeker. Any other id
     * opens the other-user screen with userid and hash, using plain startActivity and asking for
     * no result.
     */
    public void jumpToUserInfo(TrendLikeTupple data)
    {

        String myId = SP.create().get("user_id");
        Intent intent = null;


        if(myId.equals(""+data.user_id))
        {

            String userType = SP.create().get("user_type");
            if(EmptyUtils.isEmpty(userType))
                userType="jobseeker";


            if (userType.toLowerCase().equals("jobseeker"))
            {
                intent =new Intent(mContext, JsMyIndexActivity_Version160.class);
            }
            else
            {
                intent = new Intent(mContext, HrMyIndexActivity_Version160.class);
            }

        }else
        {
            intent =new Intent(mContext, OtherUserIndexActivity_Version160.class);
            intent.putExtra("userid",""+data.user_id);
            intent.putExtra("hash",data.hash);

        }
        mContext.startActivity(intent);
    }
}

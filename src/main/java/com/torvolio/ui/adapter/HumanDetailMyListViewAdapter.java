/*
 * Renders one group's people, each row showing a name, company, job title, skills and photo, and
 * opens that person's profile screen when the row is tapped. setData supplies a List of
 * HumanResponceIntro, and every bind reads its fields straight from that list.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.List;

public class HumanDetailMyListViewAdapter extends BaseAdapter {
    private static final String Tag = HumanDetailMyListViewAdapter.class.getSimpleName();
    /**
     * Starts as an empty list. setData may replace it with null, and getCount then reports no
     * rows.
     */
    private List<HumanResponceIntro> map = new ArrayList<HumanResponceIntro>();
    private Context context;

    public HumanDetailMyListViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return map == null ? 0 : map.size();
    }

    public void setData(List<HumanResponceIntro> map) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_human_detail_mylistview, null);
        }

        // Each text view is written on every bind, so a recycled row never shows the previous
        // person's name, company, title or skills.
        TextView nameTv = (TextView) ViewFindUtils.hold(R.id.tv_name, convertView);
        nameTv.setText(map.get(position).name);

        TextView companyTv = (TextView) ViewFindUtils.hold(R.id.tv_company, convertView);
        companyTv.setText(map.get(position).company_name);

        TextView companyJobTv = (TextView) ViewFindUtils.hold(R.id.tv_company_job, convertView);
        companyJobTv.setText(map.get(position).job_title);

        TextView posTv = (TextView) ViewFindUtils.hold(R.id.tv_pos1, convertView);
        posTv.setText(map.get(position).skills);

        ImageView photoIv = (ImageView) ViewFindUtils.hold(R.id.iv_photo, convertView);
        // With no avatar the default portrait is shown, so a recycled view does not keep the photo of
        // whatever row it showed before.
        if (!EmptyUtils.isEmpty(map.get(position).avatar)) {
            // The avatar is a relative path and is joined to the image base URL before loading.
            String imgUrl = Constant.URL.ImageBaseUrl + map.get(position).avatar;
            ImgLoader.load(imgUrl, photoIv);
        } else {
            photoIv.setImageResource(R.drawable.icon_jw_portrait);
        }

        RelativeLayout relativeRl = (RelativeLayout) ViewFindUtils.hold(R.id.rl_relative, convertView);
        // A new listener is attached on each bind, so a recycled row opens the profile of the
        // person it now shows, not the one it first showed.
        relativeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
                // The profile screen gets the member id as a string under "userid" and the hash
                // under "hash". Both are read from the list at tap time, so the list must still
                // hold this position when the row is tapped.
                intent.putExtra("userid",String.valueOf( map.get(position).memberid));
                intent.putExtra("hash",map.get(position).hash);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}

/*
 * Shows a list of enrolled people, one row per CampaignMans record, and reuses inflated rows
 * through a ViewHolder kept in each row's tag. getView picks the divider for the row's position
 * and hands the record to setViewContent. setViewContent fills the avatar, badge, name, gender
 * age, HR icon, job line and place line, and calls setVerify to decide the badge. The record list
 * is the shared state: setData sets it, and getCount, getItem and getView read it. getCount
 * reports 0 until setData supplies a non-null list.
 */
package com.torvolio.ui.campaign.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.campaign.bean.CampaignMans;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.view.CircleImageView;

import java.util.ArrayList;

public class EnrollListAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<CampaignMans> arrayList;

    public EnrollListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * Stores the reference as given, without copying it. Nothing here calls notifyDataSetChanged,
     * so an attached list shows the new rows only when that is called.
     */
    public void setData(ArrayList<CampaignMans> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList==null?0:arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle. The row is inflated, its child
        // views are looked up once in a ViewHolder, and the holder is kept in the tag so later
        // reuse skips findViewById.
        if(convertView == null){

            // With a null root, the row is not attached here and the layout attributes on the
            // layout's root view are not applied against the list.
            convertView = layoutInflater.inflate(R.layout.campaign_enroll_list_adapter,null);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        }else{

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // Only the last row shows enroll_line_end in place of enroll_line. With 3 records,
        // position 2 gets the end line and positions 0 and 1 get the normal one. Both views are
        // set on every call because a recycled row may carry the other state.
        if(position == arrayList.size()-1){
            viewHolder.enroll_line_end.setVisibility(View.VISIBLE);
            viewHolder.enroll_line.setVisibility(View.GONE);
        }else{
            viewHolder.enroll_line_end.setVisibility(View.GONE);
            viewHolder.enroll_line.setVisibility(View.VISIBLE);
        }

        setViewContent(viewHolder,arrayList.get(position));

        return convertView;
    }

    /**
     * Sets each field from the record. An empty avatar shows the default portrait and an empty name
     * clears the name. When mb_usertype is empty the view is left untouched, so a recycled row can
     * keep the previous person's HR icon.
     */
    public void setViewContent(ViewHolder viewHolder,CampaignMans campaignMans){
        String userPhoto = null;

        if (!EmptyUtils.isEmpty(campaignMans.avatar)) {

            // avatar holds a path that is appended to Constant.URL.ImageBaseUrl before loading.
            userPhoto = Constant.URL.ImageBaseUrl + campaignMans.avatar;

            ImgLoader.load(userPhoto,viewHolder.iv_photo);
        } else {
            viewHolder.iv_photo.setImageResource(R.drawable.icon_jw_portrait);
        }


        //设置认证图片
        setVerify(viewHolder, campaignMans);

        // 设置名字
        if (!EmptyUtils.isEmpty(campaignMans.name)) {
            viewHolder.tv_name.setText(campaignMans.name);

        } else {
            viewHolder.tv_name.setText("");
        }
        //设置性别
        long birthTime;
        // Only "F" and "M" are handled, and any other non-empty sex leaves both gender views as
        // the recycled row had them. The age text is Common.getDifYear of the parsed dateofbirth.
        // An empty dateofbirth shows the gender view with no text.
        if (!EmptyUtils.isEmpty(campaignMans.sex)) {
            if (campaignMans.sex.equals("F")) {


                viewHolder.tv_gender_woman.setVisibility(View.VISIBLE);
                if (EmptyUtils.isEmpty(campaignMans.dateofbirth)) {
                    viewHolder.tv_gender_woman.setText("");
                } else {
                    birthTime = Common.getTimeLong(campaignMans.dateofbirth); //处理时间
                    viewHolder.tv_gender_woman.setText(Common.getDifYear(birthTime) + "");
                }

                viewHolder.tv_gender_man.setVisibility(View.GONE);
            } else if (campaignMans.sex.equals("M")) {

                viewHolder.tv_gender_man.setVisibility(View.VISIBLE);
                if (EmptyUtils.isEmpty(campaignMans.dateofbirth)) {
                    viewHolder.tv_gender_man.setText("");
                } else {
                    birthTime = Common.getTimeLong(campaignMans.dateofbirth); //处理时间
                    viewHolder.tv_gender_man.setText(Common.getDifYear(birthTime) + "");
                }

                viewHolder.tv_gender_woman.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_gender_man.setVisibility(View.GONE);
            viewHolder.tv_gender_woman.setVisibility(View.GONE);
        }


        //通过类型判断是否显示HR图标
        if (!EmptyUtils.isEmpty(campaignMans.mb_usertype)) {
            String type = campaignMans.mb_usertype;

            // The comparison ignores case, so "JobSeeker" also hides the icon; any other non-empty
            // type shows it.
            if (type.toLowerCase().equals("jobseeker")) {
                viewHolder.iv_hricon.setVisibility(View.GONE);


            } else
            {
                viewHolder.iv_hricon.setVisibility(View.VISIBLE);

            }
        }

        //设置职业和学校
        if(!EmptyUtils.isEmpty(campaignMans.comp_school_name)){
            String job1 = campaignMans.comp_school_name;
            if (!EmptyUtils.isEmpty(campaignMans.job_major_title)) {
                String job2 = job1 + "-" + campaignMans.job_major_title;
                viewHolder.tv_job.setText(job2);
                viewHolder.tv_job.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_job.setText(job1);
                viewHolder.tv_job.setVisibility(View.VISIBLE);
            }

        }else {
            String job1 = campaignMans.job_major_title;
            if (!EmptyUtils.isEmpty(job1)) {
                viewHolder.tv_job.setText(job1);
                viewHolder.tv_job.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_job.setVisibility(View.GONE);
            }
        }


        String local = "";

        // The place line is the state plus a space, then the city unless it equals the state.
        // State "S" and city "C" give "S C", and a city equal to the state gives "S " with a
        // trailing space. With no state, the city alone is shown.
        if (!EmptyUtils.isEmpty(campaignMans.state)) {
            local = local + campaignMans.state + " ";

            if(!EmptyUtils.isEmpty(campaignMans.city)){
                // The empty statement makes this if do nothing, so the else adds the city only
                // when it differs from the state.
                if (campaignMans.city.equals(campaignMans.state)) ;
                else
                {
                    local = local + campaignMans.city;
                }
            }

        } else if (!EmptyUtils.isEmpty(campaignMans.city)) {
            local = local + campaignMans.city;
        }


        if(EmptyUtils.isEmpty(local)){
            viewHolder.tv_local.setVisibility(View.GONE);
        }else{

            viewHolder.tv_local.setText(local);
            viewHolder.tv_local.setVisibility(View.VISIBLE);
        }

    }

    /**
     * validate_status takes precedence: when it is non-empty, only "2" shows the badge and
     * verified is not consulted. When it is empty, verified "1" shows the badge. Every other case,
     * a null record included, hides it, so each call sets the badge explicitly.
     */
    private void setVerify(ViewHolder viewHolder, CampaignMans campaignMans) {

        if (campaignMans != null) {

            if (!EmptyUtils.isEmpty(campaignMans.validate_status)) {

                if (campaignMans.validate_status.equals("2")) {
                    viewHolder.iv_renzheng.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.iv_renzheng.setVisibility(View.GONE);
                }
            }

            else if (!EmptyUtils.isEmpty(campaignMans.verified)){
                if (campaignMans.verified.equals("1")) {

                    viewHolder.iv_renzheng.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.iv_renzheng.setVisibility(View.GONE);
                }
            }

            else {

                viewHolder.iv_renzheng.setVisibility(View.GONE);
            }

        } else {

            viewHolder.iv_renzheng.setVisibility(View.GONE);
        }

    }



    /**
     * Holds a row's child views, looked up once when the row is inflated and reused each time the
     * row is recycled for another position.
     */
    public class ViewHolder{

        CircleImageView iv_photo;
        ImageView iv_renzheng;
        TextView tv_name;  //姓名
        ImageView iv_hricon;//是否为hr
        TextView tv_gender_woman;
        TextView tv_gender_man;
        TextView tv_local;  //地点
        TextView tv_job;    //工作、学校

        View enroll_line;
        View enroll_line_end;

        public ViewHolder(View view){

            iv_photo = (CircleImageView) view.findViewById(R.id.iv_photo);
            iv_renzheng = (ImageView) view.findViewById(R.id.iv_renzheng);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_hricon = (ImageView) view.findViewById(R.id.iv_hricon);
            tv_gender_woman = (TextView) view.findViewById(R.id.tv_gender_woman);
            tv_gender_man = (TextView) view.findViewById(R.id.tv_gender_man);
            tv_local = (TextView) view.findViewById(R.id.tv_local);
            tv_job = (TextView) view.findViewById(R.id.tv_job);

            enroll_line = view.findViewById(R.id.enroll_line);
            enroll_line_end = view.findViewById(R.id.enroll_line_end);

        }

    }

}

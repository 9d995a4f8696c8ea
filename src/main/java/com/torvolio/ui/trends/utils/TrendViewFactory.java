/*
 * Builds Android views for feed items and for comment rows from bean data. generateTrendsView
 * picks one of three layouts from data.type and whether extra_data is present. A matching private
 * filler then binds the avatar, name, text, location, publish time, the first media thumbnail and
 * the verify badge. In detail mode it also hides the praise, comment and delete controls.
 * generateTrendetailCommentView inflates a single comment row. Taps on avatars and names go
 * through the jumpToUserInfo overloads, which compare the poster id with the "user_id" stored in
 * SP to open either the user's own index page or another user's page.
 */
package com.torvolio.ui.trends.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imgs.look_bigger_imgs.ImageKnifeActivity;
import com.eldelor.libs.span.TouchableMovementMethod;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.trend.CommentDataBean;
import com.torvolio.bean.trend.TrendData;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.PreventableTextView;

public class TrendViewFactory {

    /**
     * Longest side, in pixels, of the first media thumbnail; the other side is scaled to keep the
     * aspect ratio. It is computed once, when the class loads, from 120dp.
     */
    private static int IMG_MAXSIZE = DensityUtils.dp2px(120);
    /**
     * Shows the badge only when validate_status and verified are both non-null and non-empty, and
     * validate_status parses to 2 or verified parses to 1. For example, "0" and "1" shows it,
     * while "2" with an empty verified hides it. Integer.parseInt throws NumberFormatException on
     * non-numeric text, so both fields must hold digits when present.
     */
    private static void setVerify(TrendData data, ImageView ta_verify_status) {
        boolean isShow = true;
        if (data.validate_status != null && data.verified != null && !data.validate_status.isEmpty() && !data.verified.isEmpty()) {
            int validate_status = Integer.parseInt(data.validate_status);
            int verified = Integer.parseInt(data.verified);
            if ( validate_status == 2 || verified == 1) {
                isShow = true;
            } else {
                isShow = false;
            }
        } else {
            isShow = false;
        }

        if (isShow) {
            ta_verify_status.setVisibility(View.VISIBLE);
        } else {
            ta_verify_status.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the inflated feed item. data.type must be non-null because equals is called on it.
     * It must also be "trend" or "job": for any other type no layout is inflated and view stays
     * null. Each layout is inflated with a null parent, so the caller decides where it is
     * attached.
     */
    public static View generateTrendsView(final TrendData data, Context context, boolean isForDetail){
        View view = null;
        if(data.type.equals("trend")){  // 纯文本 + 图片
            Log.d("owen", "generateTrendsView trend");
            view = LayoutInflater.from(context).inflate(R.layout.adapter_dynamics_moods_view,null);
            moodTrendViewOperations(view,data);
        }else if(data.type.equals("job")) {   // 带职位
            // A non-null extra_data selects the share layout, whose filler reads the job title,
            // company and salary from extra_data. Without it, the plain job layout is used and no
            // job card is filled.
            if(data.extra_data != null){    // 职位转发
                Log.d("owen", "generateTrendsView job 职位分享");
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dynamics_share_view,null);
                jobShareViewOperations(view, data);
            }else{    //职位发布
                Log.d("owen","generateTrendsView job 职位发布");
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dynamics_jobs_view,null);
                jobTrendViewOperations(view,data);
            }
        }
        // Detail mode hides the praise bar, the comment list, "more comments", the comment icon
        // and the delete button. Only divider is null-checked, so every other id here must exist
        // in all three layouts. A missing one throws NullPointerException on setVisibility.
        if(isForDetail){
            Log.d("owen","isForDetail = true");
            View praise_layer = ViewFindUtils.findViewById(R.id.praise_layer, view);
            praise_layer.setVisibility(View.GONE);
            View divider = ViewFindUtils.findViewById(R.id.divider,view);
            if(divider != null){
                divider.setVisibility(View.GONE);
            }
            View talks_layer = ViewFindUtils.findViewById(R.id.talks_layer, view);
            talks_layer.setVisibility(View.GONE);
            View tv_more_comments = ViewFindUtils.findViewById(R.id.tv_more_comments, view);
            tv_more_comments.setVisibility(View.GONE);
            ImageView icon_comment = ViewFindUtils.hold(R.id.icon_comment,view);
            icon_comment.setVisibility(View.GONE);
            TextView tv_delete = ViewFindUtils.hold(R.id.tv_delete,view);
            tv_delete.setVisibility(View.GONE);
        }
        Log.d("owen","isForDetail = false");
        return view;
    }

    /**
     * Fills the plain text-and-image layout. It is the only filler that controls the delete
     * button: the button is shown when the poster's id, as a string, equals the "user_id" stored
     * in SP, and hidden otherwise.
     */
    private static void moodTrendViewOperations(View convertView,final TrendData data) {
        ImageView headView = ViewFindUtils.hold(R.id.adapter_discovery_head, convertView);
        TextView posterName = ViewFindUtils.hold(R.id.adapter_discovery_name, convertView);
        posterName.setSingleLine();
        posterName.setEllipsize(TextUtils.TruncateAt.END);
        TextView discoveryContent = ViewFindUtils.hold(R.id.adapter_discovery_content, convertView);
        TextView postAddress = ViewFindUtils.hold(R.id.adapter_discovery_postaddress, convertView);
        TextView postTime = ViewFindUtils.hold(R.id.adapter_discovery_posttime, convertView);
        TextView tv_delete = ViewFindUtils.hold(R.id.tv_delete, convertView);

        ImageView adapter_discovery_icon1 = ViewFindUtils.hold(R.id.adapter_discovery_icon1, convertView);
        ImageView ta_verify_status = ViewFindUtils.hold(R.id.ta_verify_status, convertView);
        SP sp = SP.create();
        if(!String.valueOf(data.user_id).equals(sp.get("user_id"))){
            tv_delete.setVisibility(View.GONE);
        }else{
            tv_delete.setVisibility(View.VISIBLE);
        }
        
        // The placeholder portrait is set first, so it stays when avatar is null or until
        // ImgLoader replaces it. The avatar is a relative path, joined to
        // Constant.URL.ImageBaseUrl.
        headView.setImageResource(R.drawable.icon_jw_portrait);
        if (data.avatar != null) {
            String user_url = Constant.URL.ImageBaseUrl + data.avatar;
            ImgLoader.load(user_url,headView);
        }
        // The avatar and the name both open the poster's page through the TrendData overload of
        // jumpToUserInfo, using the context of the tapped view.
        headView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUserInfo(v.getContext(), data);
            }
        });

        posterName.setText(data.name);
        posterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUserInfo(v.getContext(), data);

            }
        });

        // Empty content collapses the text view entirely (GONE), so it takes no space in the
        // layout.
        if(EmptyUtils.isEmpty(data.content)){
            discoveryContent.setVisibility(View.GONE);
        }else{
            discoveryContent.setVisibility(View.VISIBLE);
            discoveryContent.setText(data.content);
        }

        if(EmptyUtils.isEmpty(data.location_name)){
            postAddress.setVisibility(View.GONE);
        }else{
            postAddress.setText(data.location_name);
            postAddress.setVisibility(View.VISIBLE);
        }

        
        // publish_date is turned into display text by DateTransUtils.timerDist and shown as-is.
        String time = DateTransUtils.timerDist(data.publish_date);
        postTime.setText(time);

        // Only the first media item is shown. A landscape image gets width IMG_MAXSIZE; portrait
        // and square images get height IMG_MAXSIZE. Example at 240px: 800x600 becomes 240x180, and
        // 600x800 becomes 180x240. The float cast matters, because integer 240/800 would be 0.
        // Zero dimensions throw nothing: float division yields NaN or 0, and the int cast turns
        // either into 0.
        if(data.medias != null && data.medias.list != null && data.medias.list.size() > 0) {
            adapter_discovery_icon1.setVisibility(View.VISIBLE);
            int img_width = data.medias.list.get(0).file_width;
            int img_height = data.medias.list.get(0).file_height;
            int imgWidth;
            int imgHeight;
            if(img_width > img_height){
                imgWidth = IMG_MAXSIZE;
                imgHeight = (int)( (float)imgWidth / img_width * img_height);
            }else{
                imgHeight = IMG_MAXSIZE;
                imgWidth = (int)( (float)imgHeight / img_height * img_width);
            }
            ViewGroup.LayoutParams params = adapter_discovery_icon1.getLayoutParams();
            params.width = imgWidth;
            params.height = imgHeight;
            adapter_discovery_icon1.setLayoutParams(params);

            adapter_discovery_icon1.setImageResource(R.drawable.image_rect);
            // The grey rectangle shows until the thumbnail arrives. The thumbnail is requested by
            // appending query parameters to file_url with a fixed size of 200 by 200.
            ImgLoader.load(data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width=200&height=200&type=6", adapter_discovery_icon1);
            // A tap opens ImageKnifeActivity with a larger thumbnail URL under the "ImagePath"
            // extra. Its size is 500dp converted to pixels on the device at tap time.
            adapter_discovery_icon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ImageKnifeActivity.class);
                    int size = DensityUtils.dp2px(500);
                    String imgurl = (data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width="+size+"&height="+size+"&type=6");
                    intent.putExtra("ImagePath", imgurl);
                    v.getContext().startActivity(intent);
                }
            });
        }else{
            adapter_discovery_icon1.setVisibility(View.GONE);
        }
        setVerify(data, ta_verify_status);
    }

    /**
     * Fills the job-post layout the same way as the mood filler, with two differences. It does not
     * touch the delete button, and it never hides the content view.
     */
    private static void jobTrendViewOperations(View convertView,final TrendData data) {
        ImageView headView = ViewFindUtils.hold(R.id.adapter_discovery_head, convertView);
        TextView posterName = ViewFindUtils.hold(R.id.adapter_discovery_name, convertView);
        posterName.setSingleLine();
        posterName.setEllipsize(TextUtils.TruncateAt.END);
        TextView discoveryContent = ViewFindUtils.hold(R.id.adapter_discovery_content, convertView);
        TextView postAddress = ViewFindUtils.hold(R.id.adapter_discovery_postaddress, convertView);
        TextView postTime = ViewFindUtils.hold(R.id.adapter_discovery_posttime, convertView);

        ImageView adapter_discovery_icon1 = ViewFindUtils.hold(R.id.adapter_discovery_icon1, convertView);
        ImageView ta_verify_status = ViewFindUtils.hold(R.id.ta_verify_status, convertView);

        headView.setImageResource(R.drawable.icon_jw_portrait);
        if (data.avatar != null) {
            String user_url = Constant.URL.ImageBaseUrl + data.avatar;
            ImgLoader.load(user_url,headView);
        }
        headView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUserInfo(v.getContext(), data);
            }
        });

        posterName.setText(data.name);
        posterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUserInfo(v.getContext(), data);
            }
        });

        // The content is set even when empty, and visibility is left at the layout's default. An
        // empty post therefore still shows its text view, unlike the mood layout.
        discoveryContent.setText(data.content);

        if(EmptyUtils.isEmpty(data.location_name)){
            postAddress.setVisibility(View.GONE);
        }else{
            postAddress.setText(data.location_name);
            postAddress.setVisibility(View.VISIBLE);
        }

        String time = DateTransUtils.timerDist(data.publish_date);
        postTime.setText(time);

        if(data.medias != null && data.medias.list != null && data.medias.list.size() > 0) {
            adapter_discovery_icon1.setVisibility(View.VISIBLE);
            int img_width = data.medias.list.get(0).file_width;
            int img_height = data.medias.list.get(0).file_height;
            int imgWidth;
            int imgHeight;
            if(img_width > img_height){
                imgWidth = IMG_MAXSIZE;
                imgHeight = (int)( (float)imgWidth / img_width * img_height);
            }else{
                imgHeight = IMG_MAXSIZE;
                imgWidth = (int)( (float)imgHeight / img_height * img_width);
            }
            ViewGroup.LayoutParams params = adapter_discovery_icon1.getLayoutParams();
            params.width = imgWidth;
            params.height = imgHeight;
            adapter_discovery_icon1.setLayoutParams(params);

            adapter_discovery_icon1.setImageResource(R.drawable.image_rect);
            ImgLoader.load(data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width=200&height=200&type=6", adapter_discovery_icon1);
            adapter_discovery_icon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ImageKnifeActivity.class);
                    int size = DensityUtils.dp2px(500);
                    String imgurl = (data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width="+size+"&height="+size+"&type=6");
                    intent.putExtra("ImagePath", imgurl);
                    v.getContext().startActivity(intent);
                }
            });
        }else{
            adapter_discovery_icon1.setVisibility(View.GONE);
        }
        setVerify(data, ta_verify_status);
    }


    /**
     * Fills the shared-job layout. The caller guarantees data.extra_data is non-null, and every
     * extra_data access below depends on that. On top of the poster header and media, this adds a
     * job card with logo, title, company, salary and work place. Tapping the card opens the job's
     * detail page.
     */
    private static void jobShareViewOperations(View convertView,final TrendData data) {
        ImageView headView = ViewFindUtils.hold(R.id.adapter_discovery_head, convertView);
        TextView posterName = ViewFindUtils.hold(R.id.adapter_discovery_name, convertView);
        posterName.setSingleLine();
        posterName.setEllipsize(TextUtils.TruncateAt.END);
        View jobs_layer = ViewFindUtils.hold(R.id.jobs_layer,convertView);
        ImageView companyLogo = ViewFindUtils.hold(R.id.adapter_discovery_companylogo, convertView);
        TextView discoveryContent = ViewFindUtils.hold(R.id.adapter_discovery_content, convertView);
        TextView jobName = ViewFindUtils.hold(R.id.adapter_discovery_jobname, convertView);
        TextView salary = ViewFindUtils.hold(R.id.adapter_discovery_salary, convertView);
        TextView companyAddress = ViewFindUtils.hold(R.id.adapter_discovery_companyaddress, convertView);
        TextView postTime = ViewFindUtils.hold(R.id.adapter_discovery_posttime, convertView);
        TextView companyName = ViewFindUtils.hold(R.id.adapter_discovery_companyname,convertView);
        TextView adapter_discovery_postaddress = ViewFindUtils.hold(R.id.adapter_discovery_postaddress,convertView);

        ImageView ta_verify_status = ViewFindUtils.hold(R.id.ta_verify_status, convertView);
        ImageView adapter_discovery_icon1 = ViewFindUtils.hold(R.id.adapter_discovery_icon1, convertView);
        headView.setImageResource(R.drawable.icon_jw_portrait);
        
        if (data.avatar != null) {
            String user_url = Constant.URL.ImageBaseUrl + data.avatar;
            ImgLoader.load(user_url,headView);
        }
        headView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUserInfo(v.getContext(), data);
            }
        });

        posterName.setText(data.name);
        posterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUserInfo(v.getContext(), data);
            }
        });

        if(!EmptyUtils.isEmpty(data.content)){
            discoveryContent.setText(data.content);
            discoveryContent.setVisibility(View.VISIBLE);
        }else{
            discoveryContent.setVisibility(View.GONE);
        }


        // The default company logo shows unless company_logo is non-null. A non-null logo is
        // loaded from ImageBaseUrl plus that relative path.
        companyLogo.setImageResource(R.drawable.icon_company_logo);
        if ( data.extra_data.company_logo!=null) {
            String company_url = Constant.URL.ImageBaseUrl+data.extra_data.company_logo;
            ImgLoader.load(company_url,companyLogo);
        }
        jobName.setText(data.extra_data.job_title);

        companyName.setText("公司:"+data.extra_data.comp_name);

        // An empty salary_type falls back to fixed text after the currency sign, so the salary
        // line is never blank.
        if(!EmptyUtils.isEmpty(data.extra_data.salary_type)){
            salary.setText("￥"+data.extra_data.salary_type);
        }else{
            salary.setText("￥面议");
        }

        // The work place is the prefix followed by state, then a space and city. The city is added
        // only when it is non-empty and differs from state. For example, state "A" with city "A"
        // gives "prefix A", and an empty state with city "B" gives "prefix B", with a space after
        // the prefix.
        String address = "工作地点:";
        if(!EmptyUtils.isEmpty(data.extra_data.state)){
            address += data.extra_data.state;
        }
        if(!EmptyUtils.isEmpty(data.extra_data.city) && !data.extra_data.city.equals(data.extra_data.state)){
            address += (" "+data.extra_data.city);
        }
        companyAddress.setText(address);

        if(!EmptyUtils.isEmpty(data.location_name)){
            adapter_discovery_postaddress.setText(data.location_name);
            adapter_discovery_postaddress.setVisibility(View.VISIBLE);
        }else{
            adapter_discovery_postaddress.setVisibility(View.GONE);
        }


        String time = DateTransUtils.timerDist(data.publish_date);
        postTime.setText(time);
        setVerify(data, ta_verify_status);

        // The JobIntro carries only job_id and company_id, with company_id turned into a string
        // through concatenation. It is passed under the "JobIntro" extra to JobDetailActivity,
        // which loads the rest itself.
        jobs_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JobIntro jobIntro = new JobIntro();
                jobIntro.job_id = data.extra_data.job_id;
                jobIntro.company_id = "" + data.extra_data.company_id;

                Intent intent = new Intent( v.getContext(), JobDetailActivity.class );
                intent.putExtra("JobIntro", jobIntro);
                v.getContext().startActivity(intent);
            }
        });

        if(data.medias != null && data.medias.list != null && data.medias.list.size() > 0) {
            adapter_discovery_icon1.setVisibility(View.VISIBLE);
            int img_width = data.medias.list.get(0).file_width;
            int img_height = data.medias.list.get(0).file_height;
            int imgWidth;
            int imgHeight;
            if(img_width > img_height){
                imgWidth = IMG_MAXSIZE;
                imgHeight = (int)( (float)imgWidth / img_width * img_height);
            }else{
                imgHeight = IMG_MAXSIZE;
                imgWidth = (int)( (float)imgHeight / img_height * img_width);
            }
            ViewGroup.LayoutParams params = adapter_discovery_icon1.getLayoutParams();
            params.width = imgWidth;
            params.height = imgHeight;
            adapter_discovery_icon1.setLayoutParams(params);

            adapter_discovery_icon1.setImageResource(R.drawable.image_rect);
            ImgLoader.load(data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width=200&height=200&type=6", adapter_discovery_icon1);
            adapter_discovery_icon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ImageKnifeActivity.class);
                    int size = DensityUtils.dp2px(500);
                    String imgurl = (data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width="+size+"&height="+size+"&type=6");
                    intent.putExtra("ImagePath", imgurl);
                    v.getContext().startActivity(intent);
                }
            });
        }else{
            adapter_discovery_icon1.setVisibility(View.GONE);
        }
    }

    /**
     * Reads "user_id" from SP and calls equals on it, so a stored id is required. When the poster
     * is the current user, user_type chooses the job-seeker or HR index page. Empty defaults to
     * "jobseeker", the comparison ignores case, and any other value opens the HR page. For anyone
     * else, OtherUserIndexActivity gets the id as a string plus the post's hash.
     */
    private static void jumpToUserInfo(Context context, TrendData data) {
        String myId = SP.create().get("user_id");
        Intent intent;
        if(myId.equals(data.user_id + "")){
            String userType = SP.create().get("user_type");
            if(EmptyUtils.isEmpty(userType)){
                userType = "jobseeker";
            }
            if(userType.toLowerCase().equals("jobseeker")){
                intent = new Intent(context,JsMyIndexActivity_Version160.class);
            }else{
                intent = new Intent(context,HrMyIndexActivity_Version160.class);
            }

        }else{
            intent = new Intent(context,OtherUserIndexActivity_Version160.class);
            intent.putExtra("userid", data.user_id + "");
            intent.putExtra("hash",data.hash);
        }
        context.startActivity(intent);
    }

    /**
     * talk跳转
     */
    private static void jumpToUserInfo(Context context,CommentDataBean data){
        // Same routing as the TrendData overload, except the other-user page receives the
        // comment's userhash under "hash".
        String myId = SP.create().get("user_id");
        Intent intent;
        if(myId.equals(data.user_id + "")){
            String userType = SP.create().get("user_type");
            if(EmptyUtils.isEmpty(userType)){
                userType = "jobseeker";
            }
            if(userType.toLowerCase().equals("jobseeker")){
                intent = new Intent(context,JsMyIndexActivity_Version160.class);
            }else{
                intent = new Intent(context,HrMyIndexActivity_Version160.class);
            }

        }else{
            intent = new Intent(context,OtherUserIndexActivity_Version160.class);
            intent.putExtra("userid", data.user_id + "");
            intent.putExtra("hash",data.userhash);
        }
        context.startActivity(intent);
    }

    /**
     * Inflates one comment row for the trend detail page. Unlike the feed fillers, the placeholder
     * portrait is set only when avatar is empty; otherwise the image is loaded directly.
     */
    public static View generateTrendetailCommentView(Context mContext, final CommentDataBean data){
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_trendetail_comment, null);
        ImageView iv_head = ViewFindUtils.findViewById(R.id.iv_head,convertView);
        ImageView iv_vip = ViewFindUtils.findViewById(R.id.iv_vip,convertView);
        TextView tv_name = ViewFindUtils.findViewById(R.id.tv_name, convertView);
        ImageView iv_hricon = ViewFindUtils.findViewById(R.id.iv_hricon, convertView);
        TextView tv_comment_time = ViewFindUtils.findViewById(R.id.tv_comment_time,convertView);
        PreventableTextView tv_comment_content = ViewFindUtils.findViewById(R.id.tv_comment_content, convertView);
        if (!EmptyUtils.isEmpty(data.avatar)) {
            String head_url = Constant.URL.ImageBaseUrl + data.avatar;
            ImgLoader.load(head_url, iv_head);
        } else {
            iv_head.setImageResource(R.drawable.icon_jw_portrait);
        }

        String name = data.name;
        // Names longer than 7 characters are cut to 7 and followed by "...". A 10-character name
        // becomes 7 characters plus the dots, while a null name passes through unchanged.
        if(data.name != null && data.name.length() > 7){
            name = data.name.substring(0,7) + "...";
        }

        tv_name.setText(name);
        String userType;
        // The commenter's type defaults to "jobseeker" and is lower-cased, so only "hr" in any
        // case shows the HR icon. Non-HR commenters never show the VIP badge.
        if(EmptyUtils.isEmpty(data.mb_usertype)){
            userType = "jobseeker";
        }else{
            userType = data.mb_usertype.toLowerCase();
        }
        if(userType.equals("hr")){
            iv_hricon.setVisibility(View.VISIBLE);
            // The badge is shown when validate_status is "2" or verified is "1". These are string
            // comparisons on constants, so null or non-numeric values simply hide it instead of
            // throwing, unlike setVerify.
            if ( !"2".equals(data.validate_status) && !"1".equals(data.verified)) {
                iv_vip.setVisibility(View.GONE);
            }else{
                iv_vip.setVisibility(View.VISIBLE);
            }
        }
        else{
            iv_hricon.setVisibility(View.GONE);
            iv_vip.setVisibility(View.GONE);
        }

        // The movement method must be set for spans in the comment text to react to touches. The
        // bean is kept as the view's tag.
        tv_comment_content.setMovementMethod(TouchableMovementMethod.getInstance_2());
        tv_comment_content.setTag(data);
        // The styled comment text comes from TrendTouchableSpanFactory and is built from the whole
        // bean.
        final SpannableStringBuilder commentSSB = TrendTouchableSpanFactory.generateTrendDetailCommentText(data);
        Log.d("owen","data.content = " + data.comment + " " + (tv_comment_content.getVisibility() == View.VISIBLE));
        tv_comment_content.setText(commentSSB);
        tv_comment_time.setText(DateTransUtils.timerDist(data.comment_date));

        // A single listener is shared by the name and the avatar, so both open the commenter's
        // page through the CommentDataBean overload.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUserInfo(v.getContext(), data);
            }
        };

        tv_name.setOnClickListener(listener);
        iv_head.setOnClickListener(listener);

        return convertView;
    }

    /**
     * Null is returned unchanged. Text longer than 10 characters is cut to its first 10 plus
     * "...", so 12 characters become 13. Text of exactly 10 characters is returned as-is.
     */
    public static String generateReplyName(String text){
        if(text == null)
            return text;
        else
            if(text.length() > 10)
                return (text.substring(0,10) + "...");
            else
                return text;
    }

}

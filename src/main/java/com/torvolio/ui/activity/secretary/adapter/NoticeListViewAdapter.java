/*
 * Adapts a list of notice records into two kinds of list rows: a plain row, and an extensible row
 * whose tappable area opens a screen picked from the notice's type. getItemViewType picks the row
 * kind, getView inflates or reuses the matching layout and fills it, and a tap on an extensible
 * row goes through jumpActivity. jumpActivity then hands off to a job detail screen, a web view, a
 * job fair detail screen (via addModule) or a campaign screen. The notice list is shared by every
 * method and is replaced as a whole by setNoticeEntities. The user type, read once in the
 * constructor, decides which job fair detail screen addModule opens.
 */
package com.torvolio.ui.activity.secretary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.activity.secretary.activity.NoticeWebViewActivity;
import com.torvolio.ui.activity.secretary.data.NoticeContentBeanListBasic;
import com.torvolio.ui.activity.secretary.data.NoticeData;
import com.torvolio.ui.activity.secretary.data.NoticeStringConstant;
import com.torvolio.ui.activity.secretary.tools.NoticeDateUtils;
import com.torvolio.ui.activity.secretary.tools.NoticeHtmlFilter;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.jobfair.bean.JobFairModule;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.utils.EmptyUtils;

import java.util.ArrayList;

public class NoticeListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Rows being shown, held by reference rather than copied; it may be null, in which case
     * getCount reports 0.
     */
    private ArrayList<NoticeContentBeanListBasic> afterTreatment;
    private NoticeStringConstant noticeStringConstant;
    /**
     * Returned by getViewTypeCount, so it must be larger than every value getItemViewType can
     * return.
     */
    private int modelCount = NoticeData.NOTICE_MODEL_COUNT;
    /**
     * Set once in the constructor and read only by addModule to choose between the job seeker and
     * HR job fair screens.
     */
    private boolean isJobseeker = false;

    /**
     * Reads "user_type" from SP once, so a later change to that value does not reach an adapter
     * that already exists. An empty stored value counts as "jobseeker"; only a non-empty value
     * other than "jobseeker", such as "hr", makes isJobseeker false.
     */
    public NoticeListViewAdapter(Context context, ArrayList<NoticeContentBeanListBasic> afterTreatment, NoticeStringConstant noticeStringConstant) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.afterTreatment = afterTreatment;
        this.noticeStringConstant = noticeStringConstant;
        String userType = SP.create().get("user_type");
        if (EmptyUtils.isEmpty(userType)) {
            userType = "jobseeker";
        }
        if (!userType.equals("jobseeker")) {
            isJobseeker = false;
        } else {
            isJobseeker = true;
        }
    }

    /**
     * Swaps in the new list reference, which may be null, and asks the list view to rebind every
     * visible row.
     */
    public void setNoticeEntities(ArrayList<NoticeContentBeanListBasic> afterTreatment) {
        this.afterTreatment = afterTreatment;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (afterTreatment == null ? 0 : afterTreatment.size());
    }

    @Override
    public Object getItem(int position) {
        // Does no null or range check; the list view only asks for positions below getCount.
        return afterTreatment.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same id can point to a different notice after
        // setNoticeEntities.
        return position;
    }

    /**
     * Returns NOTICE_ITEM_EXTENSIBLE only when the template equals templateB and the type is
     * non-empty and listed in NoticeStringConstant.getArray(true). Every other row, including
     * unknown templates, is NOTICE_ITEM_SINGLE. Results must stay below getViewTypeCount().
     */
    public int getItemViewType(int position) {
        int type = NoticeData.NOTICE_ITEM_SINGLE;
        if (noticeStringConstant.templateA.equals(afterTreatment.get(position).template)) {
            type = NoticeData.NOTICE_ITEM_SINGLE;
        }
        if (noticeStringConstant.templateB.equals(afterTreatment.get(position).template)) {
            type = NoticeData.NOTICE_ITEM_EXTENSIBLE;
        }

        if (EmptyUtils.isEmpty(afterTreatment.get(position).type) || !NoticeStringConstant.getArray(true).contains(afterTreatment.get(position).type)) {
            type = NoticeData.NOTICE_ITEM_SINGLE;
        }
        return type;
    }

    /**
     * The list view keeps one recycle pool per view type, so convertView always comes from a row
     * of the same type and the holder casts below stay valid.
     */
    public int getViewTypeCount() {
        return this.modelCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ModelZeroHolder modelZeroHolder = null;
        ModelOneHolder modelOneHolder = null;

        // Each time row 0 is bound, including rebinds while scrolling, its subject and date are
        // stored under "lastnoticcontent" and "lastnotictime". An empty list never reaches this
        // line, because getView is only called for positions below getCount.
        if (position == 0) {
            SP.create().put("lastnoticcontent", afterTreatment.get(0).subject);
            SP.create().put("lastnotictime", afterTreatment.get(0).date);
        }
        // The type both chooses the layout and guarantees the tag on a recycled view is the
        // matching holder class.
        int nodeModle = getItemViewType(position);
        switch (nodeModle) {
            case NoticeData.NOTICE_ITEM_SINGLE:
                if (convertView == null) {
                    // Inflated without a parent; the holder stored as the tag caches the
                    // findViewById lookups for later reuse.
                    convertView = layoutInflater.inflate(R.layout.notice_item_single, null);
                    modelZeroHolder = new ModelZeroHolder(convertView, position);
                    convertView.setTag(modelZeroHolder);
                } else {
                    modelZeroHolder = (ModelZeroHolder) convertView.getTag();
                }
                // The date field must be a numeric timestamp string: Long.parseLong throws
                // NumberFormatException on null or non-numeric text. The same value feeds both the
                // time label and the month/day label.
                modelZeroHolder.tv_notice_communal_time.setText(NoticeDateUtils.timesTampToDateAndTimes(Long.parseLong(afterTreatment.get(position).date)));
                modelZeroHolder.tv_item_communal_title.setText(afterTreatment.get(position).subject);
                modelZeroHolder.tv_item_communal_date.setText(NoticeDateUtils.noticeTimesTampToMonthAndDay(Long.parseLong(afterTreatment.get(position).date)));
                // The message goes through NoticeHtmlFilter first, and the filtered markup is then
                // rendered with Html.fromHtml.
                modelZeroHolder.tv_item_communal_html.setText(Html.fromHtml(NoticeHtmlFilter.result(afterTreatment.get(position).message)));
                break;
            case NoticeData.NOTICE_ITEM_EXTENSIBLE:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.notice_item_extensible, null);
                    modelOneHolder = new ModelOneHolder(convertView, position);
                    convertView.setTag(modelOneHolder);
                } else {
                    modelOneHolder = (ModelOneHolder) convertView.getTag();
                }
                modelOneHolder.tv_notice_communal_time.setText(NoticeDateUtils.timesTampToDateAndTimes(Long.parseLong(afterTreatment.get(position).date)));
                modelOneHolder.tv_item_communal_title.setText(afterTreatment.get(position).subject);
                modelOneHolder.tv_item_communal_date.setText(NoticeDateUtils.noticeTimesTampToMonthAndDay(Long.parseLong(afterTreatment.get(position).date)));
                modelOneHolder.tv_item_communal_html.setText(Html.fromHtml(NoticeHtmlFilter.result(afterTreatment.get(position).message)));
                // A new listener is set on every bind so that a recycled view sends taps for the
                // position it now shows, not for the one it was first created for.
                modelOneHolder.ll_extend.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        jumpActivity(position);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Only NOTICE_ITEM_EXTENSIBLE rows reach this method, so type is non-empty and one of the
     * listed values. A null type would throw in the String switch.
     */
    private void jumpActivity(int position) {
        // Only guards against a null or empty list; position is not range-checked here.
        if (afterTreatment == null || afterTreatment.size() <= 0) {
            return;
        }
        // A new module and bundle are made on every tap; only the cases that use them fill them
        // in.
        JobFairModule jobfair = new JobFairModule();
        Bundle bundle = new Bundle();
        Intent intent = null;
        JobIntro jobintro = null;
        switch (afterTreatment.get(position).type) {
            case "jobfair_follow"://关注了招聘会
                addModule(jobfair, position, bundle);
                break;
            case "jobfair_new_company"://招聘会新企业
                addModule(jobfair, position, bundle);
                break;
            case "jobfair_modify"://编辑招聘会
                addModule(jobfair, position, bundle);
                break;
            case "jobfair_like_company"://收藏了企业
                // Tab index 1 is written into the bundle before addModule adds the module and
                // starts the job fair screen, so the screen opens on that tab.
                bundle.putInt(JobFairControllCenter.tab_index, 1);
                addModule(jobfair, position, bundle);
                break;
            case "jobfair_enroll_jobfair"://报名招聘会
                addModule(jobfair, position, bundle);
                break;
            case "jobfair_will_start"://招聘会即将开始
                addModule(jobfair, position, bundle);
                break;
            case "jobfair_company_new_job"://招聘会内企业发布新的职位
                // Opens the company page straight from data.company_id, with no empty check,
                // passing "jobfair" as the source.
                JobFairControllCenter.JumpToCompanyDetail((Activity) context, afterTreatment.get(position).data.company_id, "jobfair");
                break;
            case "jobfair_invite"://招聘会邀请
                // Category "1" opens the company page, or shows a toast if the company id is
                // empty; any other category opens the job fair on tab 1. A null category throws
                // NullPointerException here.
                if (afterTreatment.get(position).data.category.equals("1")) {//邀请类型
                    if (EmptyUtils.isEmpty(afterTreatment.get(position).data.company_id)) {
                        Toast.makeText(context, "消息异常", Toast.LENGTH_SHORT).show();
                    } else {
                        JobFairControllCenter.JumpToCompanyDetail((Activity) context, afterTreatment.get(position).data.company_id, "jobfair");
                    }

                } else {//通过邀请企业到招聘会
                    bundle.putInt(JobFairControllCenter.tab_index, 1);
                    addModule(jobfair, position, bundle);

                }
                break;
            case "jobfair_company_boothinfo_update"://招聘会内企业更新了展位信息
                addModule(jobfair, position, bundle);
                break;
            // These three types share one path: open the job detail for data.job_id and
            // data.company_id. Both ids are checked before job_id is parsed.
            case "jobstats":
            case "offer_notify"://offer通知
            case "offer_notice"://offer通知
                if (EmptyUtils.isEmpty(afterTreatment.get(position).data.job_id) || EmptyUtils.isEmpty(afterTreatment.get(position).data.company_id)) {
                    Toast.makeText(context, "消息异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(context, JobDetailActivity.class);
                jobintro = new JobIntro();
                // The job id must be numeric text; a non-numeric job_id passes the empty check
                // above but throws NumberFormatException here.
                jobintro.job_id = Long.parseLong(afterTreatment.get(position).data.job_id);
                jobintro.company_id = afterTreatment.get(position).data.company_id;
                intent.putExtra("JobIntro", jobintro);
                context.startActivity(intent);
                break;

            case "resumestats"://个人简历被企业查看状态 赞数的变化
                // The row's own url, not data, is the target; it is passed to the web view under
                // the key held in noticeStringConstant.url.
                if (EmptyUtils.isEmpty(afterTreatment.get(position).url)) {
                    Toast.makeText(context, "消息异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent webViewIntent = new Intent(context, NoticeWebViewActivity.class);
                webViewIntent.putExtra(noticeStringConstant.url, afterTreatment.get(position).url);
                context.startActivity(webViewIntent);
                break;
            case "event"://JOB的格式
                // Follows the same checks and steps as the jobstats group above.
                if (EmptyUtils.isEmpty(afterTreatment.get(position).data.job_id) || EmptyUtils.isEmpty(afterTreatment.get(position).data.company_id)) {
                    Toast.makeText(context, "消息异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(context, JobDetailActivity.class);
                jobintro = new JobIntro();
                jobintro.job_id = Long.parseLong(afterTreatment.get(position).data.job_id);
                jobintro.company_id = afterTreatment.get(position).data.company_id;
                intent.putExtra("JobIntro", jobintro);
                context.startActivity(intent);
                break;
            case "hr_event"://直接跳转的格式
                // Follows the same url check and web view hand-off as resumestats.
                if (EmptyUtils.isEmpty(afterTreatment.get(position).url)) {
                    Toast.makeText(context, "消息异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent hreventintent = new Intent(context, NoticeWebViewActivity.class);
                hreventintent.putExtra(noticeStringConstant.url, afterTreatment.get(position).url);
                context.startActivity(hreventintent);
                break;
            case "common":
                // data.party_id is passed on without an empty check.
                JumpCampaignDetail(bundle, afterTreatment.get(position).data.party_id);
                break;
            case "party_signup_approved"://活动报名审核通过
                JumpCampaignDetail(bundle, afterTreatment.get(position).data.party_id);

                break;
            case "party_signin_success"://签到成功
                // Passes a null bundle, so the campaign list opens with no extras.
                CampaignControllCenter.JumpToMyCompaignActivity((Activity) context, null);

                break;
            case "party_user_signup"://用户报名
                // Puts the campaign id into the bundle, then opens the sign-up review screen with
                // no tab index.
                bundle.putString(CampaignControllCenter.campaign_id, afterTreatment.get(position).data.party_id);
                CampaignControllCenter.JumpToExamineCampaignActivity((Activity) context, bundle);
                break;
            case "party_signup_succeed"://报名成功
                JumpCampaignDetail(bundle, afterTreatment.get(position).data.party_id);
                break;
            case "party_signup_cancelled"://用户取消报名
                // Tab index 2 plus the campaign id open the review screen on its third tab.
                bundle.putInt(CampaignControllCenter.tab_index, 2);
                bundle.putString(CampaignControllCenter.campaign_id, afterTreatment.get(position).data.party_id);
                CampaignControllCenter.JumpToExamineCampaignActivity((Activity) context, bundle);
                break;
            case "party_will_start":
                JumpCampaignDetail(bundle, afterTreatment.get(position).data.party_id);
                break;
            case "party_audit_notify"://审核结果通知
                // Opens the user's campaign list on tab index 1, with no campaign id.
                bundle.putInt(CampaignControllCenter.tab_index, 1);
                CampaignControllCenter.JumpToMyCompaignActivity((Activity) context, bundle);
                break;
            case "party_pay_failed"://支付失败
                JumpCampaignDetail(bundle, afterTreatment.get(position).data.party_id);
                break;
            case "party_edit_notify"://编辑通知
                JumpCampaignDetail(bundle, afterTreatment.get(position).data.party_id);

                break;
            // Types not listed here do nothing on tap.
            default:
                break;
        }
    }

    /**
     * Adds the party id to the caller's bundle under partyIdKey and opens campaign details. The
     * context must be an Activity, or the cast throws ClassCastException.
     */
    private void JumpCampaignDetail(Bundle bundle, String partyid) {
        bundle.putString(CampaignControllCenter.partyIdKey, partyid);
        CampaignControllCenter.JumpToCampaignDetailsActivity((Activity) context, bundle);
    }

    /**
     * Holds the four text views of the single layout, looked up once when that layout is inflated.
     */
    class ModelZeroHolder {
        TextView tv_notice_communal_time = null;
        TextView tv_item_communal_title = null;
        TextView tv_item_communal_date = null;
        TextView tv_item_communal_html = null;

        ModelZeroHolder(View view, int position) {
            tv_notice_communal_time = (TextView) view.findViewById(R.id.tv_item_communal_time);
            tv_item_communal_title = (TextView) view.findViewById(R.id.tv_item_communal_title);
            tv_item_communal_date = (TextView) view.findViewById(R.id.tv_item_communal_date);
            tv_item_communal_html = (TextView) view.findViewById(R.id.tv_item_communal_html);
        }
    }

    /**
     * Has the same text views as ModelZeroHolder plus ll_extend, the area that receives the row's
     * tap listener.
     */
    class ModelOneHolder {
        TextView tv_notice_communal_time = null;
        TextView tv_item_communal_title = null;
        TextView tv_item_communal_date = null;
        TextView tv_item_communal_html = null;
        LinearLayout ll_extend = null;

        ModelOneHolder(View view, int position) {
            tv_notice_communal_time = (TextView) view.findViewById(R.id.tv_item_communal_time);
            tv_item_communal_title = (TextView) view.findViewById(R.id.tv_item_communal_title);
            tv_item_communal_date = (TextView) view.findViewById(R.id.tv_item_communal_date);
            tv_item_communal_html = (TextView) view.findViewById(R.id.tv_item_communal_html);
            ll_extend = (LinearLayout) view.findViewById(R.id.ll_extend);
        }
    }

    /**
     * Copies the notice's job fair fields into the module and builds two page addresses from
     * data.jobfair_url. It then puts the module into the bundle and opens the job seeker or HR
     * detail screen according to isJobseeker.
     */
    private void addModule(JobFairModule jobfair, int position, Bundle bundle) {
        jobfair.jobfair_id = afterTreatment.get(position).data.jobfair_id;
        jobfair.title = afterTreatment.get(position).data.title;
        jobfair.state = afterTreatment.get(position).data.state;
        jobfair.city = afterTreatment.get(position).data.city;
        jobfair.address = afterTreatment.get(position).data.address;
        jobfair.logo = afterTreatment.get(position).data.logo;
        jobfair.status = afterTreatment.get(position).data.status;
        jobfair.start_date = afterTreatment.get(position).data.start_date;
        jobfair.start_time = afterTreatment.get(position).data.start_time;
        jobfair.end_date = afterTreatment.get(position).data.end_date;
        jobfair.end_time = afterTreatment.get(position).data.end_time;
        // Worked example: for jobfair_url "ab/index/jf/12", starthttp is 3 and endhttp is 11. If
        // jobfair_url has no "index", starthttp is -1 and the substring below throws
        // StringIndexOutOfBoundsException.
        int starthttp = afterTreatment.get(position).data.jobfair_url.indexOf("index");
        int endhttp = afterTreatment.get(position).data.jobfair_url.lastIndexOf("/");
        // Keeps the text from one character before "index" up to, but not including, the last
        // slash; in the example above this gives "/index/jf".
        jobfair.url = afterTreatment.get(position).data.jobfair_url.substring(starthttp - 1, endhttp);
        jobfair.jobfair_url=afterTreatment.get(position).data.jobfair_url;
        // With the example above this becomes "/index/jf/mbjobfair?jobfair_id=" followed by the id
        // and "&fromtype=app".
        jobfair.url = jobfair.url + "/mbjobfair?jobfair_id=" + jobfair.jobfair_id + "&fromtype=app";
        // Keeps everything before the last slash, which is "ab/index/jf" in the example, and
        // appends the same query suffix as url.
        jobfair.jobfair_url=jobfair.jobfair_url.substring(0, endhttp)+"/mbjobfair?jobfair_id=" + jobfair.jobfair_id + "&fromtype=app";
        // The relative url gets the prefix returned by Constant.getNetTYpe, while jobfair_url
        // keeps the start of the original string.
        jobfair.url = Constant.getNetTYpe() + jobfair.url;
        bundle.putSerializable(JobFairControllCenter.jobfair_detail_bean, jobfair);
        // Both branches take the same bundle; only the target screen differs.
        if (isJobseeker) {
            JobFairControllCenter.JumpToJobSeekerJobFairDetailActivity((Activity) context, bundle);

        } else {
            JobFairControllCenter.JumpToHrJobFairDetailActivity((Activity) context, bundle);

        }
    }
}

/*
 * Drives a job seeker's own profile screen: it fetches the profile and recent visitors, fills an
 * I_Jobseeker_UserInfos view with them, and handles taps on the avatar, QR code, visitors, back
 * and submit controls. Loading runs as a chain. LoadingStart shows the load view and runs
 * requestProfile 500 ms later. Its success stores profileBean and calls requestData, which reads
 * static data from ConstDataCache and fetches visitors; that success calls LoadingSuccess to fill
 * each section. setPresenter must run before LoadingStart because each step calls the view, and
 * the tap handlers read profileBean, recentVisitors and isNameNull as the load chain left them.
 */
package com.torvolio.ui.profilecenter.jsprofilecenter.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.jobbean.JobDetail;
import com.torvolio.bean.profilebean.EducationExpIntro;
import com.torvolio.bean.profilebean.ExpectLocatValue;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileqrcodeCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.SettingActivity;
import com.torvolio.ui.activity.VisitorsActivity;
import com.torvolio.ui.adapter.AdapterVisitor;
import com.torvolio.ui.adapter.JobSeekerProfileEduExpAdapter;
import com.torvolio.ui.adapter.JobSeekerProfileWorkExpAdapter;
import com.torvolio.ui.presenter.presview.I_LoadingState;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.profilecenter.jsprofilecenter.iviews.I_Jobseeker_UserInfos;
import com.torvolio.ui.profilecenter.jsprofilecenter.uis.JobSeekerUserInfosActivity;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SortUtils;
import com.torvolio.utils.codehelper.CodeFactory;
import com.torvolio.utils.logicenter.JobCenter;
import com.torvolio.widgets.dialog_normal.CustomCodeImageDialog;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomHeadView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSeekerUserInfoPresenter implements I_LoadingState{

        /**
         * Screen callbacks; null until setPresenter runs, and the load steps and tap handlers call
         * it without a check.
         */
        private I_Jobseeker_UserInfos view;
        private Context context;
        /**
         * Created on the constructing thread, so the delayed requestProfile in LoadingStart runs
         * on that thread's looper; the constructor therefore needs a thread with a looper, such as
         * the main thread.
         */
        private Handler handler;
        
        /**
         * Filled only by the success callback of requestProfile; setExpectInfos, setSkillexps,
         * setEduexps, setWorkexps and several tap handlers dereference it without a null check, so
         * they rely on that callback having run.
         */
        private ProfileBean profileBean;
        private StaticDataBean staticData;
        /**
         * Set by the visitors request; onConnItemPressed reads its list directly.
         */
        private RecentVisitorBean recentVisitors;
        
        private JobSeekerProfileWorkExpAdapter workexpAdapter;
        private JobSeekerProfileEduExpAdapter eduexpAdapter;
        
        private AdapterVisitor visitorAdpater;
        /**
         * The loading overlay handed to NetBaseHelper when loading starts.
         */
        private View loadView;
        
        /**
         * Becomes true when a load finds an empty profile name, and is cleared in onBackPressed
         * once the name is filled; it decides where back navigation goes.
         */
        private boolean isNameNull = false;

        public JobSeekerUserInfoPresenter(Context context,View rl_load){
                this.context = context;
                handler = new Handler();
                loadView = rl_load;
                
        }
        
        /**
         * Stores the view this presenter reports to; call it before LoadingStart.
         */
        public void setPresenter(I_Jobseeker_UserInfos view){
                this.view = view;
        }
        
        public ProfileBean getProfileBean() {
                return profileBean;
        }
        
        public StaticDataBean getStaticDataBean() {
                return staticData;
        }
        
        @Override
        public void LoadingStart() {
                // Content is hidden and the tip cleared first, so only the load view shows while
                // the requests run.
                view.setContentVisible(View.GONE);
                view.setTipGone();
                NetBaseHelper.setLoadView(loadView);
                NetBaseHelper.startLoading(context, "正在载入...");
                // The profile request starts 500 ms after the load view appears; every later step
                // follows from its callback.
                handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                requestProfile();
                        }
                }, 500);
        }
        
        private void loadRecommendSkill() {
                String url = Constant.URL.BaseUrl + "getrecommendskills";
                PipaApp.getHttpClient().get(url,null,new TorvolioHttpCallBack<Object>(context, Object.class) {
                        {
                                setIsNeedLoadView(false);
                        }
                        
                        @Override
                         public void onSuccess(String t) {
                                SP.create().put("cookie", PipaApp.getHttpClient().getHttpConfig().getCookieString());
                                try {
                                        JSONObject object = new JSONObject(t);
                                        if (object.getInt("error_code") == 0) {
                                                SP.create().put("rec_skill", t);
                                        }else {
                                                onServerError(object.getString("error"), object.getInt("error_code"));
                                        }
                                } catch (JSONException e) {
                                        onFailure(e,-1, e.getMessage());
                                }
                        }
                 });
        }
                

        @Override
        public void LoadingSuccess() {
                // Runs only after both requests succeeded; the section setters read profileBean
                // and recentVisitors as the chain left them, and the content becomes visible only
                // after all of them, followed by scrollReset.
                setBasicInfos();
                setContacts();
                setCurrentInfos();
                setExpectInfos();
                setSkillexps();
                setEduexps();
                setWorkexps();
                // Ends the loading started in LoadingStart; each request callback turned its own
                // load view off, so this is where it closes.
                NetBaseHelper.loadingCompete();
                view.setTip();
                view.setContentVisible(View.VISIBLE);
                view.scrollReset();
        }
        
        @Override
        public void LoadingError() {
                
        }
        
        
        protected void requestProfile() {
                String url = Constant.URL.BaseUrl + "getprofile";
                HttpParams params1 = new HttpParams();
                PipaApp.getHttpClient().get(url, params1, new TorvolioHttpCallBack<ProfileContent>(context,ProfileContent.class) {
                        {
                                // Disables the callback's own load view, so the one started in
                                // LoadingStart stays up across both requests.
                                setIsNeedLoadView(false);
                        }
                        @Override
                        public void onSuccess(ProfileContent t) {
                                // The profile is stored before requestData so the later
                                // LoadingSuccess can read it.
                                profileBean = t.content;
                                requestData();
                        }
                });
        }
        
        
        private void requestData() {
                // Static data comes from the local cache, not the network, and the visitors
                // request then continues the chain.
                staticData = ConstDataCache.get(ConstDataCache.Column.ALL);
                requestRecommendFriends();
        }
        
        
        private void requestRecommendFriends() {
                String url = Constant.URL.BaseUrl + "getvisitors";
                HttpParams params = new HttpParams();
                PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<RecentVisitorBean>(context,RecentVisitorBean.class) {
                        {
                                setIsNeedLoadView(false);
                        }
                        @Override
                        public void onSuccess(RecentVisitorBean t) {
                                // Storing the visitors and calling LoadingSuccess here makes this
                                // the last step of the load chain.
                                recentVisitors = t;
                                LoadingSuccess();
                        }
                });
        }
        
        
        private void setBasicInfos(){
                // Skips the whole header when the profile or its profile part is missing.
                if(profileBean!=null && profileBean.profile!=null) {
                        // The flag only goes from false to true here; a later load that finds a
                        // name does not clear it, only onBackPressed does.
                        if (EmptyUtils.isEmpty(profileBean.profile.name) && !isNameNull) 
                                isNameNull = true;
                        
                        view.setUsername(profileBean.profile.name);
                        view.setSex(profileBean.profile.sex);
                        view.setAddress(profileBean.profile.state, profileBean.profile.city);
                        // The work experience text comes from getWorkExStr; for example, 27 months
                        // becomes 2 years and 3 months.
                        view.setAduAndWorkInfo(profileBean.profile.highest_degree_level_name,
                                        getWorkExStr(profileBean.profile.workexp));
                        view.setUserhead(profileBean.profile.avatar);
                        view.setUserAge(DateTransUtils.getAge(profileBean.profile.dateofbirth));
                }
        }
        
        private void setContacts(){
                // Without a visitor list no adapter is created and the view keeps what it had.
                if(recentVisitors!=null && recentVisitors.list!=null){
                        visitorAdpater = new AdapterVisitor(context);
                        visitorAdpater.setData(recentVisitors.list);
                        // With more than five visitors maxSize is set to 6; onConnItemPressed then
                        // treats positions 5 and up as opening the full visitors screen.
                        if(recentVisitors.list.size()>5)
                                visitorAdpater.maxSize = 6;
                        view.setRecmansAdapter(visitorAdpater);
                }
        }
        
        private void setCurrentInfos(){
                
        }
        private void setExpectInfos(){
                // A null expections block shows the empty state; otherwise each expectation field
                // is pushed to the view and checkExpectLayer runs.
                if (profileBean.expections != null) {
                        view.setExpectEmpty(false);
                        
                        if (profileBean.expections.expect_jobtypes != null) {
                                view.setExpectTv_pos(profileBean.expections.expect_jobtypes.value);
                        } else {
                                view.setExpectTv_pos(null);
                        }

                        String address = null;
                        // Joins the locations into one string: each state, followed by its city
                        // when the two differ, separated by the joiner; entries missing state or
                        // city are skipped. For [(A, A), (B, C)] the result is "A、BC"; with no
                        // usable entry it stays null.
                        if (profileBean.expections.expect_locations != null && profileBean.expections.expect_locations.value != null) {
                                for (int i = 0; i < profileBean.expections.expect_locations.value.size(); i++) {
                                                ExpectLocatValue value = profileBean.expections.expect_locations.value.get(i);
                                                String state = value.state;
                                                String city = value.city;
                                                if(state != null && city != null){
                                                        if (address == null) {
                                                                address = state;
                                                                if (!state.equals(city))
                                                                        address += city;
                                                        } else {
                                                                address += ("、" + state);
                                                                if (!state.equals(city))
                                                                        address += city;
                                                        }
                                                }
                                }
                        }
                        view.setExpectPosAndSalary(address, profileBean.expections.expect_salary);
                        view.setTv_industry(profileBean.expections.expect_industry);
                        view.setDeadlineAndWorktype(profileBean.expections.entry_deadline, profileBean.expections.expect_jobtype);
                        view.checkExpectLayer();
                } else {
                        view.setExpectEmpty(true);
                }
        }
 
        private void setSkillexps(){
                // A null and an empty skill list both show the empty state.
                if (profileBean.skills == null || profileBean.skills.size() == 0) {
                        view.setSkillEmpty();
                }else {
                        // Old tags are removed first so a reload does not add the skills twice.
                        view.removeAlltags();
                        for(SkillIntro skill:profileBean.skills){
                                TextView tvJobtag = new TextView(context);
                                tvJobtag.setText(skill.name);
                                tvJobtag.setTextSize(14);
                                tvJobtag.setTextColor(Color.WHITE);
                                // Each tag gets 10 dp padding left and right and 6 dp top and
                                // bottom, converted to pixels.
                                int paddingRL = DensityUtils.dp2px(10);
                                int paddingBT = DensityUtils.dp2px(6);
                                tvJobtag.setBackgroundResource(R.drawable.bg_blue);
                                tvJobtag.setPadding(paddingRL, paddingBT, paddingRL, paddingBT);
                                view.addSkilltag(tvJobtag);
                        }
                        // The tag layout is refreshed once, after all tags are added.
                        view.tagsInvalidate();
                }
        }
        
        private void setEduexps(){
                if (profileBean.schoollist == null || profileBean.schoollist.size() == 0) {
                        view.setEduEmpty();
                }else {
                        // schoollist is a map; its values are copied into a list so SortUtils can
                        // order them before the adapter gets them.
                        ArrayList<EducationExpIntro> eduexps = new ArrayList<EducationExpIntro>(profileBean.schoollist.values());
                        SortUtils.sortEduExps(eduexps);
                        eduexpAdapter = new JobSeekerProfileEduExpAdapter(context);
                        eduexpAdapter.setExps(eduexps);
                        view.setEduexpsAdapter(eduexpAdapter);
                }
        }
        
        private void setWorkexps(){
                if (profileBean.companylist == null || profileBean.companylist.size() == 0) {
                        view.setWorkexpEmpty();
                }else {
                        // Same map-to-list copy and sort as the education section.
                        ArrayList<WorkExpIntro> workexps = new ArrayList<WorkExpIntro>(profileBean.companylist.values());
                        SortUtils.sortWorkExps(workexps);
                        workexpAdapter = new JobSeekerProfileWorkExpAdapter(context);
                        workexpAdapter.setExps(workexps);
                        view.setWorkexpsAdapter(workexpAdapter);
                        // The first element after sortWorkExps supplies the header's company,
                        // position and time, so that header follows the order SortUtils gives.
                        WorkExpIntro latestWork = workexps.get(0);
                        view.setCompanyname(latestWork.company_name);
                        view.setPosition(latestWork.position);
                        view.setTime(workexpAdapter.getWorkTime(latestWork));
                }
        }
        
        
        /**
         * Splits a month count into years and months. For example, 27 gives "2 年 3 月 工作经验", 12
         * gives "1 年 " plus the suffix, and 5 gives "5 月" plus the suffix. -1 gives the
         * fresh-graduate text instead, and 0 gives an empty string because the suffix is added
         * only after a non-empty count.
         */
        private String getWorkExStr(int months) {
                SpannableStringBuilder workExpStr = new SpannableStringBuilder();
                if (months != -1) {
                        int year = months / 12;

                        months %= 12;
                        if (year != 0) {
                                workExpStr.append(year + "");
                                workExpStr.append(" 年 ");
                        }

                        if (months != 0) {
                                workExpStr.append(months + "");
                                workExpStr.append(" 月");
                        }
                        if(!EmptyUtils.isEmpty(workExpStr.toString())){
                                workExpStr.append(" 工作经验");
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
                                workExpStr.setSpan(colorSpan, (workExpStr.length() - 4), (workExpStr.length()), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                }else {
                        workExpStr.append("应届毕业生");
                }

                return workExpStr.toString();
        }
        
        
        
        
        
        
        /******************* 用户交互逻辑 *****************/
        public void jumpToSettings() {
                // Opens settings and finishes this screen, so context must be an Activity or the
                // cast fails.
                Intent intent = new Intent();
                intent.setClass(context, SettingActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
        }
        
        
        public void onHeadPressed(){
                CustomHeadView view = new CustomHeadView(context);
                // The avatar viewer opens only when an avatar path exists; profileBean.profile
                // must already be loaded. The image address is the image base URL followed by the
                // stored path.
                if(!EmptyUtils.isEmpty(profileBean.profile.avatar)){
                        String url = Constant.URL.ImageBaseUrl + profileBean.profile.avatar;
                        view.setBitmap(url);
                        view.show();
                }
        }
        
        public void onQRCodePressed() {
                CustomCodeImageDialog imgDialog = new CustomCodeImageDialog(context);
                // A cached QR bitmap is reused. Otherwise one is drawn from the stored user id and
                // hash, with the view's head bitmap as its logo.
                Bitmap bm = ProfileqrcodeCache.getCache();
                if(bm==null){
                        Bitmap logoBm = view.getHeadbm();
                        StringBuffer sb = new StringBuffer();
                        sb.append("id=");
                        String id = SP.create().get("user_id");
                        sb.append(id);
                        sb.append("hash=");
                        String hash = SP.create().get("hash");
                        sb.append(hash);
                        bm = CodeFactory.createQRImage(sb.toString(), logoBm);
                        // The new bitmap is cached only when both id and hash were stored; when
                        // either is missing nothing is cached and the next press builds it again.
                        if(id!=null && hash !=null) 
                                ProfileqrcodeCache.cacheQRCode(bm);
                }
                imgDialog.setBitmapImg(bm);
                imgDialog.show();
        }
        
        
        
        public void showBackPressedDialog() {
                final CustomErrorDialog dialog = new CustomErrorDialog(context);
                dialog.setErrorMsg("简历尚未投递，确认取消职位申请吗？");
                dialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                                // Button 1 confirms and runs onBackPressed; button 2 dismisses the
                                // dialog and re-enables the back control through the view; any
                                // other position does nothing.
                                switch (position) {
                                case 1:
                                        onBackPressed();
                                        break;
                                case 2:
                                        dialog.dismiss();
                                        view.setBackTvEnable(true);
                                        break;
                                default:
                                        break;
                                }
                        }
                });
                dialog.show();
        }

        
        
        public void onBackPressed() {
                // When the name was empty at an earlier load and is now filled, back opens the
                // main screen with CLEAR_TOP and clears the flag. In every other case this screen
                // is finished. profileBean.profile must be loaded.
                if (isNameNull&&!EmptyUtils.isEmpty(profileBean.profile.name)) {
                        isNameNull =false;
                        Intent intent = new Intent(context, MainOptimActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                } else {
                        ((Activity) context).finish();
                }
        }
        
        public void onConnItemPressed(int position){
                // Mirrors setContacts. With more than five visitors, positions 0 to 4 open that
                // visitor's profile, passing the id as a string and the hash, and any higher
                // position opens VisitorsActivity. With five or fewer, the position indexes the
                // list directly. For example, with 8 visitors, position 5 opens the full list.
                if(recentVisitors.list.size()>5){
                        if(position<5){
                                RecentVisitorBean.RecentVisitorDetail intro = recentVisitors.list.get(position);
                                Intent intent = new Intent(context,OtherUserIndexActivity_Version160.class);
                                intent.putExtra("userid", ""+intro.visitor_id);
                                intent.putExtra("hash", intro.hash);
                                context.startActivity(intent);
                        }else{
                                Intent intent = new Intent(context,VisitorsActivity.class);
                                context.startActivity(intent);
                        }
                }else{
                        RecentVisitorBean.RecentVisitorDetail intro = recentVisitors.list.get(position);
                        Intent intent = new Intent(context,OtherUserIndexActivity_Version160.class);
                        intent.putExtra("userid", ""+intro.visitor_id);
                        intent.putExtra("hash", intro.hash);
                        context.startActivity(intent);
                }
        }
        
        
        public void toSubmit() {
                // Hands the application to JobCenter and shows a confirmation dialog when it
                // succeeds.
                JobCenter.applyPosition(context, new JobCenter.ApplyCallback() {
                        
                        @Override
                        public void onApplySucceed(JobDetail jobDetail) {
                                CustomErrorDialog errorDialog = new CustomErrorDialog(context);
                                errorDialog.setErrorMsg("职位投递成功");
                                errorDialog.setOnceSelector(null);
                                errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                                        @Override
                                        public void onClick(int position) {
                                                // Pressing the confirmation opens the main screen
                                                // with CLEAR_TOP and BROUGHT_TO_FRONT and sets
                                                // Global.RADIO_ID to the applied jobs tab, then
                                                // finishes this screen. Context must be a
                                                // JobSeekerUserInfosActivity for the cast.
                                                Intent intnet = new Intent(context, MainOptimActivity.class);
                                                intnet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intnet.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                                context.startActivity(intnet);
                                                Global.RADIO_ID = R.id.applied_jobs;
                                                ((JobSeekerUserInfosActivity)context).finish();
                                        }
                                }); 
                                // Touches outside the dialog do not close it.
                                errorDialog.setCanceledOnTouchOutside(false);
                                errorDialog.show();
                        }
                        
                        @Override
                        public void onApplyError(int errorCode) {
                                
                        }
                }); 
        }

        public Object getGetWorkEx() {
                // Returns an empty string before the profile has loaded, otherwise the same work
                // experience text the header shows.
                if(profileBean!=null && profileBean.profile!=null)
                        return getWorkExStr(profileBean.profile.workexp);
                else 
                        return "";
        }
}

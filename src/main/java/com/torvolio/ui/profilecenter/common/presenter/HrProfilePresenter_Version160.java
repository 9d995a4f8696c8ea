/*
 * Loads the HR user's profile, caches it and fills the view's base, contact, interest and company
 * sections, switching between the loading, content and error pages. setIView must run first,
 * because it builds the single callback that every profile request reuses. The first request goes
 * out 300 ms after onCreate, and pull-to-refresh sends it at once. Leaving for the edit or
 * interests screen sets isNeedReload, so the next onResume reloads once. profileBean stays null
 * until the first successful response, and the jump methods read it to build their intents.
 */
package com.torvolio.ui.profilecenter.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedIndustrys;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedLocations;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedPositions;
import com.torvolio.ui.profilecenter.hrprofilecenter.http.ProfileHttpWorker;
import com.torvolio.ui.profilecenter.hrprofilecenter.iviews.IHrUserinfoView;
import com.torvolio.ui.profilecenter.hrprofilecenter.uis.InterestedActivity;
import com.torvolio.utils.EmptyUtils;

import java.util.ArrayList;

/**
 * HR版本个人中心
 */
public class HrProfilePresenter_Version160
{
    private IHrUserinfoView mView;

    private Context mContext;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, and
     * onCreate uses it to delay the first request.
     */
    private Handler handler = new Handler();

    /**
     * Replaced on every successful response; jumpToCompany and jumpProfileEdit dereference it, so
     * they expect a loaded profile.
     */
    private ProfileBean profileBean ;

    private TorvolioHttpCallBack<ProfileContent> profileHttpCallback;


    /**
     * Builds profileHttpCallback, so it must run before onCreate, onResume or requestFromTop send
     * a request.
     */
    public void setIView( Context mContext , IHrUserinfoView iView) {
        this.mView = iView;
        this.mContext = mContext;

        callbacksInit();
    }

    protected void callbacksInit () {
        // One callback instance serves every profile request, so the view is always updated
        // through the same handlers.
        profileHttpCallback = new TorvolioHttpCallBack<ProfileContent>(mContext , ProfileContent.class){

            {
                this.setIsNeedLoadView( false ); // 取消loadView的显示
            }

            @Override
            public void onSuccess(ProfileContent t) {
                super.onSuccess(t);
                // baseInfosInit reads profileBean.profile and passes it to the view, so the
                // response is expected to carry a content with a profile.
                profileBean = t.content;
                // 缓存一下个人资料数据
                ProfileDataLogic.saveProfile( profileBean );

                baseInfosInit();
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                // A server error ends the refresh spinner and shows the error page, as a network
                // failure does.
                mView.refreshComplete();

                mView.setLoadPageVisibility( View.GONE);
                mView.setContentVisibility( View.GONE );
                mView.setErrorPageVisibility( View.VISIBLE );
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String responseString) {
                super.onFailure(throwable, statusCode, responseString);
                // Ends the pull-to-refresh spinner before switching to the error page, for both
                // first loads and refreshes.
                mView.refreshComplete();

                mView.setLoadPageVisibility( View.GONE);
                mView.setContentVisibility( View.GONE );
                mView.setErrorPageVisibility( View.VISIBLE );
            }
        };
    }


    /**
     * Resets the view to the loading page and then requests after 300 ms; onResume reuses it to
     * reload after editing.
     */
    public void onCreate () {

        mView.setContentVisibility( View.GONE );
        mView.setLoadPageVisibility( View.VISIBLE );
        mView.setErrorPageVisibility( View.GONE );


        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                requestProfileDatas();
            }
        } , 300);
    }

    /**
     * 当页面开启的时候 需要重新请求数据 因为有可能在编辑页面将有些数据改变，数据需同步。
     */
    public boolean isNeedReload = false;
    /**
     * The flag is cleared before reloading, so each trip to another screen triggers exactly one
     * reload.
     */
    public void onResume() {
        if(isNeedReload) {
            isNeedReload = false;
            onCreate();
        }
    }

    /**
     * Runs only from onSuccess; it fills every section first, then shows the content page and
     * stops the refresh spinner.
     */
    protected void baseInfosInit () {
        mView.setHrBaseInfos( profileBean.profile );

        mView.setHrContactInfos( profileBean.profile );

        mView.setHrInterestedInfos( profileBean ); // 设置期望

        mView.setHrCompanyInfos( profileBean.profile );


        mView.setContentVisibility( View.VISIBLE );
        mView.setLoadPageVisibility( View.GONE );
        mView.setErrorPageVisibility( View.GONE );

        mView.refreshComplete();

    }


    /**
     * 跳转到公司页面
     */

    public void jumpToCompany () {
        Intent intent = new Intent( mContext , CompanyActivity.class );
        // Concatenating with "" turns bind_companyid into a String extra whatever its field type.
        intent.putExtra("company_id" , "" + profileBean.profile.bind_companyid);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到 编辑页面
     */
    public void jumpProfileEdit () {
        // Set before leaving so that onResume reloads the profile when the user returns from
        // editing.
        isNeedReload = true;

        Intent intent = new Intent( mContext , HrProfileEditActivity.class );
        intent.putExtra(HrProfileEditActivity.JSBASICEDPROFILE , profileBean);
        ((Activity)mContext).startActivityForResult( intent , 320323);
    }


    /**
     * go to interested activity
     */
    public void toInterestedActivity() {
        // Marks a reload so any change saved on the interests screen is fetched again on return.
        isNeedReload = true;
        Intent intent = new Intent(mContext, InterestedActivity.class);
        // Without a profile or its expectations, the else branch sends empty lists and 不限, so the
        // target always receives all five extras.
        if (profileBean != null && profileBean.expections != null) {
            if(profileBean.expections.sex != null) {
                String sex = profileBean.expections.sex.value;
                if (EmptyUtils.isEmpty(sex)) {
                    intent.putExtra("sex", "不限");
                } else {
                    // Only "m", in any case, maps to 男; every other non-empty value, such as "F"
                    // or "x", maps to 女.
                    if (sex.toString().toLowerCase().equals("m")) {
                        intent.putExtra("sex", "男");
                    } else {
                        intent.putExtra("sex", "女");
                    }
                }
            }
            else{
                intent.putExtra("sex", "不限");
            }

            ArrayList<City> city = new ArrayList<City>();
            if(profileBean.expections.locations != null) {
                for (HrInterestedLocations.LocationData ld : profileBean.expections.locations.value) {
                    City c = new City();
                    c.city = ld.city;
                    c.cityid = ld.id_city;
                    c.provincename = ld.state;
                    c.provinceid = ld.id_state;
                    city.add(c);
                }
            }
            intent.putExtra("city", city);

            ArrayList<String> company = new ArrayList<String>();
            if(profileBean.expections.companies != null) {
                // The companies list is put into the intent as the bean holds it, not rebuilt item
                // by item.
                company = profileBean.expections.companies.value;
            }
            intent.putExtra("company", company);

            ArrayList<SelectJobBean> job = new ArrayList<SelectJobBean>();
            if(profileBean.expections.positions != null) {
                for (HrInterestedPositions.PositionData pd : profileBean.expections.positions.value) {
                    SelectJobBean jb = new SelectJobBean();
                    jb.categ_id = String.valueOf(pd.id_cat);

                    // With id_pos2_type 0 and id_pos_type 12, group is "0" and position "12"; with
                    // id_pos2_type 35 and id_pos_type 12, group is "12" and position "35".
                    if(pd.id_pos2_type == 0) {
                        jb.group_id = String.valueOf(0);
                        jb.id_pos_id = String.valueOf(pd.id_pos_type);

                    } else {
                        jb.id_pos_id = String.valueOf(pd.id_pos2_type);
                        jb.group_id = String.valueOf(pd.id_pos_type);
                    }
                    jb.position = pd.id_pos_type_text;
                    // Entries whose text is null, empty or the literal string "null" are dropped.
                    if (jb.position != null && !jb.position.equals("null") &&  !EmptyUtils.isEmpty(jb.position)) {
                        job.add(jb);
                    }
                }
            }
            intent.putExtra("job", job);

            ArrayList<IndustryBean> industry = new ArrayList<IndustryBean>();

            if(profileBean.expections.industries != null) {
                for (HrInterestedIndustrys.IndustryData hiis : profileBean.expections.industries.value) {
                    IndustryBean ib = new IndustryBean();
                    ib.id = hiis.id_industry;
                    ib.name = hiis.industry;
                    industry.add(ib);
                }
            }
            intent.putExtra("industry", industry);

        } else {
            ArrayList<City> city = new ArrayList<City>();
            ArrayList<IndustryBean> industry = new ArrayList<IndustryBean>();
            ArrayList<String> company = new ArrayList<String>();
            ArrayList<SelectJobBean> job = new ArrayList<SelectJobBean>();

            intent.putExtra("industry", industry);
            intent.putExtra("job", job);
            intent.putExtra("company", company);
            intent.putExtra("city", city);
            intent.putExtra("sex", "不限");

        }
        mContext.startActivity(intent);
    }



    /**
     * 下拉刷新
     */
    public void requestFromTop() {
        // Unlike onCreate, it sends the request at once and leaves the pages as they are; the
        // callback ends the refresh.
        requestProfileDatas();
    }


    /**
     * 激发请求
     */
    protected void requestProfileDatas() {
        ProfileHttpWorker.requestProfile( profileHttpCallback);
    }




}

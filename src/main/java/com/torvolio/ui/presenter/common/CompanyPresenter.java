/*
 * Drives a company detail screen. It loads the company profile, then pages through the company's
 * positions for one of two tabs, "all" and "jobfair", and pushes each result into the
 * ICompanyPresentView through AdapterCompanyjobs instances. onIntent resets state and calls
 * requestFromTop, which fetches getcompanyinfo first when no company is cached and chains
 * getpositions after it. requestFromBottom fetches the next page at the tab's saved offset.
 * Per-tab totals, page size and offsets live in tabIndex: the request builders read them and the
 * response handlers advance them. setPresentView must run before the other calls, since it creates
 * the dialogs that onIntent and the callbacks use.
 */
package com.torvolio.ui.presenter.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.CompanyBean;
import com.torvolio.bean.jobbean.CompanyContentBean;
import com.torvolio.bean.jobbean.CompanyJobBean;
import com.torvolio.bean.jobbean.CompanyJobContentBean;
import com.torvolio.bean.jobbean.CompanyJobIntro;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.userbean.HrBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.HRsActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.adapter.AdapterCompanyjobs;
import com.torvolio.ui.presenter.presview.ICompanyPresentView;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.utils.codehelper.CodeProcesser;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.dialog_normal.DialogJobdetailContactHR;
import com.melnofen.share.ShareActivity;

import java.util.ArrayList;

public class CompanyPresenter {

    private static final String tag = CompanyPresenter.class.getSimpleName();

    /**
     * Null until getcompanyinfo answers, and reset by onIntent; requestFromTop takes null as the
     * signal to fetch the profile before the jobs.
     */
    private CompanyBean companyBean;
    private ICompanyPresentView view;
    private Context context;
    private String companyId;
    /**
     * Tab whose list onItemclick and requestFromBottom work on; it is set from the cometype extra
     * and then by every requestJobs call.
     */
    private String type;

    private AdapterCompanyjobs adapterJobsAll;
    private AdapterCompanyjobs adapterJobsJobFair;

    /**
     * Each list and its adapter are created by the first response handled for that tab, so they
     * stay null until then.
     */
    private ArrayList<CompanyJobIntro> jobsAll;
    private ArrayList<CompanyJobIntro> jobsJobFair;
    /**
     * Row 0 belongs to "all" and row 1 to every other type; each row is {total from server, page
     * size, offset of the next page}, so with the page size of 10 a second page asks for start 10,
     * limit 10.
     */
    private int[][] tabIndex = {{0, 10, 0}, {0, 10, 0}};
    /**
     * Counts the fallback from an empty job fair list to the all list; nothing resets it, so the
     * fallback runs at most once per presenter.
     */
    private int jobfairindex = 0;
    /**
     * Both dialogs are created in setPresentView and are null before it.
     */
    CustomLoadingDialog loadingDialog;
    DialogJobdetailContactHR dialogJobdetailContactHR;

    /**
     * Keeps only the context; the view and the dialogs come later from setPresentView.
     */
    public CompanyPresenter(Context mContext) {
        this.context = mContext;
    }

    //判断tab是否能够继续加载
    public boolean canLoadMore(String type) {
        // Returns false once the saved offset has reached the server total, e.g. total 20 with
        // offset 20; total 25 with offset 20 still allows a load. Any type other than "all" reads
        // the job fair row.
        boolean returnvalue = true;
        if (type.equals("all")) {

            if (tabIndex[0][0] <= tabIndex[0][2]) {
                returnvalue = false;
            } else {
                returnvalue = true;
            }

        } else {

            if (tabIndex[1][0] <= tabIndex[1][2]) {
                returnvalue = false;
            } else {
                returnvalue = true;
            }

        }

        return returnvalue;
    }

    public void onIntent(Intent intent) {
        companyId = intent.getStringExtra("company_id");
        type = intent.getExtras().getString("cometype", "all");
        // Hides the page, drops the cached company and shows the loading dialog, so a new intent
        // always refetches the profile before its jobs; the dialog is dismissed by the jobs
        // response or by a failure of either request.
        view.setRootVisibility(View.GONE);
        companyBean = null;
        loadingDialog.show();
        requestFromTop(type);
        // On the all tab a separate count-only request decides whether the job fair filter is
        // shown.
        if (type.equals("all")) {
            requestJobsJobFairs("jobfair");
        }
    }

    public void setPresentView(ICompanyPresentView view) {
        this.view = view;
        loadingDialog = new CustomLoadingDialog(context);
        dialogJobdetailContactHR = new DialogJobdetailContactHR(context);
    }

    public void didFinishLoading() {
        XL.d(tag, "didFinishLoading");
    }

    public void startScan() {
        // companyBean is null both before the profile arrives and right after onIntent, so sharing
        // is refused with a toast in those windows.
        if (companyBean == null) {
            XT.show("数据未加载完成，无法分享");
        } else {
            JobIntro job = new JobIntro();
            // The company's user_id is passed as the job's company_id, and the share URL is left
            // empty.
            job.company_id = companyBean.user_id;
            job.comp_avatar = companyBean.img_url;
            job.comp_name = companyBean.comp_name;
            job.shareurl = "";
            job.comp_type = companyBean.comp_type;
            job.size_type = companyBean.size_type;
            job.industry = companyBean.industry;
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra("shareJob", job);
            intent.putExtra("sharetype", "分享公司到:");
            intent.putExtra("sharetitle", "公司分享");
            context.startActivity(intent);
        }

    }

    //处理扫描事件
    public void handleCode(String code_str) {
        CodeProcesser.handleCode(context, code_str);
    }

    public void onHrPressed(int position) {
        HrBean hrBean;
        // companyBean must be loaded here; position indexes its hr_list.
        hrBean = companyBean.hr_list.get(position);
        Intent myIntent = null;
        String id = SP.create().get("user_id");
        // Prepending "" turns user_id into a string so it can be compared with the stored user_id;
        // a match means the user tapped their own card.
        if (("" + hrBean.user_id).equals(id)) {
            String type0 = SP.create().get(
                    "user_type");
            // An empty stored user_type counts as jobseeker, and the check ignores case, so any
            // other value opens the HR home page.
            if (EmptyUtils.isEmpty(type0)) {
                type0 = "jobseeker";
            }

            if (type0.toLowerCase().equals(
                    "jobseeker")) {
                myIntent = new Intent(context,
                        JsMyIndexActivity_Version160.class);
            } else {
                myIntent = new Intent(context, HrMyIndexActivity_Version160.class);
            }
            // Brings an already running instance of the user's own page to the front instead of
            // stacking a new one.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            myIntent = new Intent(context,
                    OtherUserIndexActivity_Version160.class);
            myIntent.putExtra("hash", hrBean.hash);
            myIntent.putExtra("userid",
                    "" + hrBean.user_id);
        }
        context.startActivity(myIntent);

    }

    public void onHrsMorePressed() {
        Intent intent = new Intent(context, HRsActivity.class);
        // HRListPresenter.dataFromIntent reads this list back with getSerializableExtra under the
        // same key.
        intent.putExtra("hr_list", companyBean.hr_list);
        context.startActivity(intent);

    }

    public void onItemclick(int position) {
        CompanyJobIntro job;
        // Picks the list of the tab last requested, because requestJobs updates type; after the
        // empty job fair fallback this is "all". position must fall inside that list.
        if (type.equals("all")) {
            job = jobsAll.get(position);
        } else {
            job = jobsJobFair.get(position);
        }
        Intent intent = new Intent(context, JobDetailActivity.class);
        JobIntro joit = new JobIntro();
        // JobDetailActivity gets only ids: the job id fills both job_id and id, and the employer
        // id fills both company_id and employer_id.
        joit.job_id = job.id;
        joit.id = job.id;
        joit.company_id = job.employer_id;
        joit.employer_id = job.employer_id;
        intent.putExtra("JobIntro", joit);

        // The context must be an Activity, since the start call below casts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) context).startActivity(intent);
    }

    public void requestFromTop(String type) {
        // The type parameter shadows the field; the field changes only when requestJobs runs.
        XL.d(tag, "requestFromTop");
        //先将对应tab的总数和偏移量置0再重新请求
        if ("all".equals(type)) {
            tabIndex[0][2] = 0;
            tabIndex[0][0] = 0;
        } else {
            tabIndex[1][2] = 0;
            tabIndex[1][0] = 0;
        }
        // Re-enables pulling from both ends, which requestFromBottom turns off once a tab is
        // exhausted.
        view.setMode(PullToRefreshBase.Mode.BOTH);
        // Without a cached company the profile is fetched first, and the jobs request is chained
        // from its success.
        if (companyBean == null) {
            requestCompany(type);
        } else {
            requestJobs(type);
        }

    }

    public void requestFromBottom(String tabsViewIndex) {
        // Pages the tab held in the type field.
        if (type.equals("all")) {
            // The all list is null until its first response; the pending reply clears the
            // refresh indicator.
            if (jobsAll != null) {
                // Stops once the list holds the server total, e.g. 20 of 20; with 10 of 25 it
                // requests the next page at start 10. Switching to PULL_FROM_START blocks further
                // bottom pulls until requestFromTop restores BOTH.
                if (jobsAll.size() >= tabIndex[0][0]) {
                    XT.show("没有更多的在招职位了");
                    view.refreshCompete();
                    view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    requestJobs("all");
                }
            }
        } else {
            if (jobsJobFair != null) {
                // Same end-of-list check on the job fair row.
                if (jobsJobFair.size() >= tabIndex[1][0]) {
                    XT.show("没有更多的招聘会职位了");
                    view.refreshCompete();
                    view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    requestJobs("jobfair");
                }
            }
        }
    }

    private void handleJobbean(CompanyJobBean bean, String type) {
        // The page is revealed on the first jobs response; a type matching neither case gets only
        // this.
        view.setRootVisibility(View.VISIBLE);
        switch (type) {
            case "all":
                handleBeanAll(bean, type);
                break;
            case "jobfair":
                handleBeanJobFair(bean, type);
                break;
        }
    }

    private void handleBeanJobFair(CompanyJobBean bean, String type) {
        // List and adapter are created together on first use.
        if (jobsJobFair == null) {
            jobsJobFair = new ArrayList<>();
            adapterJobsJobFair = new AdapterCompanyjobs(context);
        }
        tabIndex[1][0] = bean.total;//总的

        // A zero offset means requestFromTop started over, so the old rows are dropped before the
        // new page is added; later pages are appended.
        if (tabIndex[1][2] == 0 && jobsJobFair != null) { //偏移量置0，jobsJobFair置空
            jobsJobFair.clear();
        }

        // The offset grows by the number of positions actually received, e.g. 0 + 10 = 10, while a
        // short page of 7 leaves it at 7.
        if (bean.positions != null) { //偏移量向后移动
            tabIndex[1][2] += bean.positions.size();
        }
        if (bean.positions != null) {
            jobsJobFair.addAll(bean.positions);
        }
        view.refreshCompete();
        if (jobsJobFair.size() == 0) {//没有招聘会职位时首次改为加载全部职位
            view.setJobsEmpty();
            // jobfairindex limits this to the first empty result; requestJobs("all") also switches
            // type to "all", so later clicks and bottom loads use the all list.
            if (jobfairindex == 0) {
                jobfairindex++;
                requestJobs("all");
            }
        }
        adapterJobsJobFair.setData(jobsJobFair);
        view.setAdapter(adapterJobsJobFair, type);
    }

    /**
     * Same bookkeeping as handleBeanJobFair on row 0, without the fallback to another tab.
     */
    private void handleBeanAll(CompanyJobBean bean, String type) {
        if (jobsAll == null) {
            jobsAll = new ArrayList<>();
            adapterJobsAll = new AdapterCompanyjobs(context);
        }
        tabIndex[0][0] = bean.total;//总的

        if (tabIndex[0][2] == 0 && jobsAll != null) { //偏移量置0，jobsAll置空
            jobsAll.clear();
        }

        if (bean.positions != null) { //偏移量向后移动
            tabIndex[0][2] += bean.positions.size();
        }
        if (bean.positions != null) {
            jobsAll.addAll(bean.positions);
        }
        view.refreshCompete();
        if (jobsAll.size() == 0) {
            view.setJobsEmpty();
        }
        adapterJobsAll.setData(jobsAll);
        view.setAdapter(adapterJobsAll, type);
    }

    /**
     * Copies the profile fields to the view and passes null for an empty summary, tag string or
     * logo.
     */
    private void handleCompanybean(CompanyBean bean) {
        view.setCompanyContact(bean.contact_name);
        view.setCompanyMobile(bean.phone);
        view.setCompanyname(bean.comp_name);
        view.setCompanysize(bean.size_type);
        view.setCompanytype(bean.comp_type);
        view.setCompanyindustry(bean.industry);
        view.setCompanyaddr(bean.address);
        view.setCompanywebsite(bean.website);

        // replaceAll treats each pattern as a regular expression, but none of these contain
        // metacharacters, so they replace literally.
        if (!EmptyUtils.isEmpty(bean.summary)) {
            // Unescapes a fixed set of HTML entities; "&amp;" is replaced first, so text like
            // "&amp;lt;" ends up as "<".
            String msgHtml = bean.summary.replaceAll("&amp;", "&").replaceAll("&amp;", "&").replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&ldquo;", "“").replaceAll("&rdquo;", "”").replaceAll("&mdash;", "—").replaceAll("&middot;", "·").replaceAll("&hellip;", "…");
            view.setCompanyIntroduction(msgHtml);
        } else {
            view.setCompanyIntroduction(null);
        }
        view.setHrs(bean.hr_list);

        if (!EmptyUtils.isEmpty(bean.tags)) {
            // Tags arrive as one comma-separated string, e.g. "a,b" becomes two tags; spaces
            // around commas are kept.
            String[] tags = bean.tags.split(",");
            view.setTags(tags);
        } else {
            view.setTags(null);
        }

        if (!EmptyUtils.isEmpty(bean.img_url)) {
            // img_url is a relative path joined to the image base URL.
            String logoUrl = Constant.URL.ImageBaseUrl + bean.img_url;
            view.setCompanyLogo(logoUrl);
        } else {
            view.setCompanyLogo(null);
        }
    }

    private void requestJobs(String type) {
        // Storing the tab here is what makes onItemclick and requestFromBottom follow the latest
        // request.
        this.type = type;
        XL.d(tag, "requestJobs");
        HttpParams params = new HttpParams();
        params.put("user_id", companyId);
        if (type.equals("all")) {
            // start is the row's offset and limit is its page size, 10 from the tabIndex
            // initializer.
            params.put("start", "" + tabIndex[0][2]);
            params.put("limit", "" + tabIndex[0][1]);
        } else {
            params.put("start", "" + tabIndex[1][2]);
            params.put("limit", "" + tabIndex[1][1]);
        }
        params.put("type", type);
        String url = Constant.URL.BaseUrl + "getpositions";
        PipaApp
                .getHttpClient()
                .get(url, params,
                        new TorvolioHttpCallBack<CompanyJobContentBean>(context,
                                CompanyJobContentBean.class) {

                            {
                                // Turns off the callback's own load view; progress here comes from
                                // loadingDialog and the pull indicator.
                                setIsNeedLoadView(false);
                            }

                            @Override
                            public void onSuccess(CompanyJobContentBean resp) {
                                super.onSuccess(resp);
                                loadingDialog.dismiss();
                                // type is the argument captured at request time, so a response
                                // lands in the tab it was asked for even if the field changed
                                // meanwhile.
                                handleJobbean(resp.content.positions, type);
                            }

                            @Override
                            public void onServerError(String msg, int code) {
                                super.onServerError(msg, code);
                                view.refreshCompete();
                                loadingDialog.dismiss();
                                view.setErrorPage();
                            }

                            @Override
                            public void onFailure(Throwable arg0, int arg1,
                                                  String arg2) {
                                super.onFailure(arg0, arg1, arg2);
                                view.refreshCompete();
                                view.setErrorPage();
                                loadingDialog.dismiss();
                            }
                        });
    }

    private void requestJobsAll(String type) {
        HttpParams params = new HttpParams();
        params.put("user_id", companyId);
        params.put("start", "" + tabIndex[1][2]);
        params.put("limit", "" + tabIndex[1][1]);
        params.put("type", type);
        String url = Constant.URL.BaseUrl + "getpositions";
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<CompanyJobContentBean>(context, CompanyJobContentBean.class) {

                    {
                        setIsNeedLoadView(false);
                        setIsNeedErrorView(false);
                    }

                    // Updates row 0 and jobsAll like handleBeanAll, but hands the adapter to
                    // setAllAdapter and leaves the refresh indicator, empty state and root
                    // visibility alone.
                    @Override
                    public void onSuccess(CompanyJobContentBean resp) {
                        super.onSuccess(resp);
                        if (jobsAll == null) {
                            jobsAll = new ArrayList<>();
                            adapterJobsAll = new AdapterCompanyjobs(context);
                        }
                        tabIndex[0][0] = resp.content.positions.total;//总的

                        if (tabIndex[0][2] == 0 && jobsAll != null) { //偏移量置0，jobsAll置空
                            jobsAll.clear();
                        }

                        if (resp.content.positions.positions != null) { //偏移量向后移动
                            tabIndex[0][2] += resp.content.positions.positions.size();
                        }
                        if (resp.content.positions.positions != null) {
                            jobsAll.addAll(resp.content.positions.positions);
                        }
                        adapterJobsAll.setData(jobsAll);
                        view.setAllAdapter(adapterJobsAll);
                    }
                }

        );

    }

    /**
     * Asks for the first job fair page only to learn whether any exist; the positions are
     * discarded and no tabIndex entry changes.
     */
    private void requestJobsJobFairs(String type) {
        HttpParams params = new HttpParams();
        params.put("user_id", companyId);
        params.put("start", "" + tabIndex[1][2]);
        params.put("limit", "" + tabIndex[1][1]);
        params.put("type", type);
        String url = Constant.URL.BaseUrl + "getpositions";
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<CompanyJobContentBean>(context, CompanyJobContentBean.class) {

                    {
                        setIsNeedLoadView(false);
                        setIsNeedErrorView(false);
                    }

                    @Override
                    public void onSuccess(CompanyJobContentBean resp) {
                        super.onSuccess(resp);
                        // A missing content or a zero total hides the filter, and the same answer
                        // is stored in the static CompanyActivity.ShowSelected.
                        if (resp != null && resp.content != null && resp.content.positions != null && resp.content.positions.total > 0) {
                            view.showHideShaiXuan(true);
                            CompanyActivity.ShowSelected = true;
                        } else {
                            view.showHideShaiXuan(false);
                            CompanyActivity.ShowSelected = false;
                        }


                    }
                }

        );
    }

    /**
     * type is final so the success callback can pass it on to requestJobs.
     */
    private void requestCompany(final String type) {
        XL.d(tag, "requestCompany");
        HttpParams map = new HttpParams();
        map.put("user_id", companyId);
        String url = Constant.URL.BaseUrl + "getcompanyinfo";

        PipaApp
                .getHttpClient()
                .get(url,
                        map,
                        new TorvolioHttpCallBack<CompanyContentBean>(context,
                                CompanyContentBean.class) {

                            {
                                setIsNeedLoadView(false);
                            }

                            @Override
                            public void onSuccess(CompanyContentBean resp) {
                                // The profile is cached before the jobs request starts, so a later
                                // requestFromTop skips straight to requestJobs; the loading dialog
                                // stays up until that jobs request ends.
                                companyBean = resp.content;
                                handleCompanybean(companyBean);
                                requestJobs(type);
                            }

                            @Override
                            public void onServerError(String msg, int code) {
                                super.onServerError(msg, code);
                                view.refreshCompete();
                                loadingDialog.dismiss();
                                view.setErrorPage();
                            }

                            @Override
                            public void onFailure(Throwable arg0, int arg1,
                                                  String arg2) {
                                super.onFailure(arg0, arg1, arg2);
                                view.refreshCompete();
                                view.setErrorPage();
                                loadingDialog.dismiss();
                            }
                        });
    }

    /**
     * Opens the contact dialog for the company itself, identified by companyId with member type
     * employer, rather than for a single HR.
     */
    public void startDefaultHr() {
        dialogJobdetailContactHR.member_id = companyId;
        dialogJobdetailContactHR.member_type = "employer";
        dialogJobdetailContactHR.show();
    }


}

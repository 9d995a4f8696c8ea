/*
 * Loads, page by page from getpossavedusers, the people who saved one job. A cached first page is
 * shown at once, then refreshed from the network. The constructor builds a DataAdapter whose rows
 * are InteresterMansAdapter holders and gives it to the view. setData(companyId, jobId) should
 * come before any load, since every request sends those ids and both start as empty strings.
 * mLoadIndex holds the total, page size and page number shared by all request methods. data holds
 * the loaded rows that item taps index into.
 */
package com.torvolio.ui.activity.interested.presenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.common.commoncache.ContentCacheUtils;
import com.google.gson.Gson;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.interested.adapter.InteresterMansAdapter;
import com.torvolio.ui.activity.interested.bean.InterestedMansBean;
import com.torvolio.ui.activity.interested.iview.IInterestedMans;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XT;

public class InterestedMansPresenter {
    private final Activity mActivity;
    private final IInterestedMans mView;
    private DataAdapter mAdapter ;
    private Gson gson = new Gson();
    private InterestedMansBean.DataBean data;

    public InterestedMansPresenter(Activity activity,IInterestedMans view){
        mActivity = activity;
        mView = view;
        mAdapter = new DataAdapter(new ViewHolderItemView() {
            @Override
            public ViewHolder getItemView() {
                return new InteresterMansAdapter(mActivity);
            }
        });
        mView.setAdapter(mAdapter);
    }
    //加载缓存数据
    public void loadData(){
        // The cache is looked up by the request URL. Without cached content, the view is asked to
        // start refreshing. With it, the cached page is shown first, then a network load with
        // isClear true replaces it.
        String url = getUrl();
        String content = ContentCacheUtils.getInstance().getCacheData(url);
        if (EmptyUtils.isEmpty(content)) {
            mView.startRefresh();
        }else {
            setDataAdapter(url,content, true);
            loadFromNet(url,true);
        }
    }
    private void setDataAdapter(String url, String content, boolean isClear) {
        // Parses the cached body as a full InterestedMansBean. The total becomes the cached list
        // size: a 10-row cache gives 10. canLoadMore then stays false (10 > 10 × 1 fails) until a
        // network reply stores the server's total.
        InterestedMansBean mDataBean = gson.fromJson(content, InterestedMansBean.class);
        data = mDataBean.data;
        mLoadIndex[0] = data.content.list.size();
        mAdapter.appendData(data.content.list, isClear);
    }

    public void requestFromTop(){
        // Returns to page 1 and passes isClear true, so the reply replaces the list instead of
        // extending it.
        mLoadIndex[2] = 1;
        String url = getUrl();
        loadFromNet(url, true);
    }
    public void requestFromBottom(){
        // Stops once page × size reaches the total. With total 25 and size 10, page 2 gives 25 <=
        // 20, which is false, so page 3 is requested from offset 20. At page 3, 25 <= 30 holds and
        // the no-more message shows.
        if (mLoadIndex[0] <= mLoadIndex[1] * mLoadIndex[2]) {
            XT.show("没有更多感兴趣的人了");
        } else {
            mLoadIndex[2]+=1;
            String url = getUrl();
            loadFromNet(url, false);
        }
    }
    /***
     *  0 -》total  1-》PAGE_SIZE 2-》page
     */
    private int[] mLoadIndex = { 0, 10, 1 };

    private void loadFromNet(final String url, final boolean isClear) {
        NetBaseHelper.setIsHide(true);
        HttpParams params = new HttpParams();
        params.put("job_id",jobid);
        params.put("company_id",companyid);
        // The offset comes from the page number: with size 10, page 1 starts at 0 and page 3 at
        // 20.
        params.put("start",mLoadIndex[1] * (mLoadIndex[2] - 1));
        params.put("count",mLoadIndex[1]);
        PipaApp.getHttpClient().get(url,params,new TorvolioHttpCallBack<InterestedMansBean.DataBean>(mActivity, InterestedMansBean.DataBean.class) {
            {
                // This instance initializer runs when the callback object is built, before get
                // receives it.
                setIsNeedLoadView(false);
            }
            @Override
            public void onCache(String content, InterestedMansBean.DataBean DataBean) {
                super.onCache(content, DataBean);
                // Caches only a non-empty first-page reply, so the cache holds the first page and
                // an empty reply never overwrites it.
                if(DataBean!=null&&DataBean.content!=null&&DataBean.content.list!=null&&DataBean.content.list.size()>0&&isClear)
                {
                    ContentCacheUtils.getInstance().putCache(url,content);
                }
            }

            @Override
            public void onSuccess(InterestedMansBean.DataBean DataBean) {
                super.onSuccess(DataBean);
                // refreshCompete runs for every successful reply, empty or not. An empty list
                // leaves the adapter, data and total unchanged.
                mView.refreshCompete();
                if(DataBean!=null&&DataBean.content!=null&&DataBean.content.list!=null&&DataBean.content.list.size()>0)
                {
                    // The server's total replaces any value taken from the cache.
                    mLoadIndex[0] = DataBean.content.total;
                    if(isClear)
                    {
                        // A first-page reply replaces data and the adapter rows. Later pages are
                        // appended to both, which keeps data.content.list in the same order as the
                        // adapter rows that setOnItemPrese indexes.
                        data = DataBean;
                        mAdapter.appendData(data.content.list,isClear);
                    }else{
                        data.content.list.addAll(DataBean.content.list);
                        mAdapter.appendData(DataBean.content.list,false);
                    }
                    mAdapter.notifyDataSetChanged();
                    mView.showView(mAdapter);
                }
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                // Tells the view of the failure and ends the refresh indicator.
                mView.onFaile();
                mView.refreshCompete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }
    private String getUrl(){
        return Constant.URL.BaseUrl + "getpossavedusers";
    }

    private String jobid = "";
    private String companyid = "";
    public void setOnItemPrese(int position) {
        // position indexes data.content.list, which mirrors the adapter rows. Both memberid and
        // hash must be non-empty to open a profile; otherwise a toast is shown.
        if(EmptyUtils.isEmpty(data.content.list.get(position).memberid)|| EmptyUtils.isEmpty(data.content.list.get(position).hash))
        {
            Toast.makeText(mActivity,"账户数据异常",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent;
            String my_id = SP.create().get("user_id");
            // memberid is compared as text with the stored user_id. On a match the user's own page
            // opens, chosen by the stored user_type: a missing type counts as jobseeker, jobseeker
            // in any case opens the seeker page, and anything else opens the HR page.
            if(my_id.equals(""+data.content.list.get(position).memberid)){
                String user_type = SP.create().get("user_type");
                if(EmptyUtils.isEmpty(user_type))
                {
                    user_type = "jobseeker";
                }
                if(user_type.toLowerCase().equals("jobseeker"))
                    intent = new Intent(mActivity,JsMyIndexActivity_Version160.class);
                else
                    intent = new Intent(mActivity, HrMyIndexActivity_Version160.class);
            }else{
                // Other users' pages receive the member id as a string and the hash as extras.
                intent = new Intent(mActivity, OtherUserIndexActivity_Version160.class);
                intent.putExtra("userid",data.content.list.get(position).memberid + "");
                intent.putExtra("hash",data.content.list.get(position).hash);
            }
            mActivity.startActivity(intent);
        }
    }

    public boolean canLoadMore() {
        // The inverse of requestFromBottom's test: true while the total exceeds page × size. For
        // example, total 25 at page 2 with size 10 gives true.
        return mLoadIndex[0] > mLoadIndex[1] * mLoadIndex[2];
    }
    public void setData(String companyId,String jobId){
        // Parameters arrive as companyId then jobId. Each is stored for the job_id and company_id
        // of the next request.
        jobid = jobId;
        companyid = companyId;
    }
}

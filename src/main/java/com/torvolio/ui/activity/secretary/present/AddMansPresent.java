/*
 * Drives a full-screen dialog that searches users by phone number or by name and shows the results
 * in a pull-to-refresh list. showSearch must run first, because it inflates the layout and assigns
 * the edit box and the list that later methods read. A search key press resets paging and calls
 * requestData, which picks the search type and posts the query. The response is parsed either as a
 * paged name list or as a single phone match, and is written into the shared datas list and
 * adapter. start and total carry paging state between requests, and pulling from the end fetches
 * the next page while start is below total.
 */
package com.torvolio.ui.activity.secretary.present;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.SearchBean;
import com.torvolio.bean.connbean.SearchNameResponse;
import com.torvolio.bean.connbean.SearchPhoneResponse;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.secretary.view.IAddMansView;
import com.torvolio.ui.adapter.SearchUserAdapter;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.CustomEditText;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AddMansPresent
{
    private LayoutInflater inflater;

    private SearchUserAdapter adapter;

    private TextView tv_confirm;
    private CustomEditText et_mobile;
    private PullToRefreshListView lv_search;

    private ArrayList<SearchBean> datas;

    private SearchNameResponse responseName;
    private SearchPhoneResponse responsePhone;

    private String keyWord ;  //输入框的内容

    /**
     * Offset of the next page to request. It grows by the size of each name page received and is
     * reset to 0 by a new search.
     */
    private int start = 0;

    /**
     * Page size sent as count with each query.
     */
    private int count = 10;

    /**
     * Total matches reported by the first name page; requestMore keeps fetching only while start
     * is below it.
     */
    private int total = 0;

    private String type ;  //搜索类型

    private Activity mActivity;

    private IAddMansView iView;

    /**
     * The adapter stays null until the first results arrive. datas is the single list that every
     * result is written into.
     */
    public AddMansPresent(Activity activity , IAddMansView view)
    {
        this.mActivity = activity;
        iView = view;
        inflater = LayoutInflater.from(mActivity);
        adapter = null;
        datas = new ArrayList<SearchBean>();
    }

    /**
     * Must be called before any search method, since it assigns et_mobile, tv_confirm and
     * lv_search. Each call builds a new dialog and rebinds these fields to the new views.
     */
    public void showSearch()
    {
        final Dialog dialog = new Dialog(mActivity, R.style.noanimation);
        if (inflater == null) {
            inflater = LayoutInflater.from(mActivity);
        }

        View view = inflater.inflate(R.layout.activity_query_number, null);
        tv_confirm = (TextView) ViewFindUtils.findViewById(R.id.tv_confirm, view);
        et_mobile = (CustomEditText) ViewFindUtils.findViewById(R.id.et_mobile, view);
        et_mobile.setImeOptions(EditorInfo.IME_ACTION_SEARCH);  //设置回车提交
        et_mobile.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchPressed();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search starts.
                return false;
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing fires the dismiss listener below, which hands control back to the
                // view through showView.
                dialog.dismiss();
            }
        });
        lv_search = (PullToRefreshListView) ViewFindUtils.findViewById(R.id.lv_search, view);
        // Paging starts switched off. It is switched to pull-from-end only once a name search
        // reports more results than have been loaded.
        lv_search.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView)
            {
                requestMore();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                iView.showView();
            }
        });

        dialog.setContentView(view);

        // The visible frame's top edge is where content begins below the top system bars, and
        // subtracting it plus 1 dp keeps the dialog inside the visible area. For example, a 1920
        // px screen with top 72, where 1 dp converts to 3 px, gives 1920 - 72 - 3 = 1845 px.
        Rect rect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DensityUtils.getWidth();
        layoutParams.height = DensityUtils.getHeight() - rect.top - DensityUtils.dp2px(1);
        // Zero dim leaves the activity behind the dialog undarkened.
        layoutParams.dimAmount = 0.0f;

        dialog.getWindow().setAttributes(layoutParams);

        dialog.show();

        // Delayed 500 ms so the dialog window is showing before the keyboard is requested for the
        // edit box.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputManager();  //显示键盘
            }
        }, 500);
    }

    //回车提交
    public void onSearchPressed()
    {
        // Resetting both makes the next response count as a first page, so dataIsList replaces the
        // old results instead of appending to them.
        start = 0;
        total = 0;
        requestData();
    }

    //发送请求开始搜索
    public void requestData()
    {
        // Reads the edit box each time, so paging requests use whatever text is there now, not the
        // text of the first search.
        keyWord = et_mobile.getText().toString();
        if (keyWord != null && keyWord.length() != 0) {
            // The whole input must be an optional plus sign followed by 11 to 13 digits to count
            // as a phone search. 12345678901 and +1234567890123 match, while 12345 or text with
            // spaces or dashes is searched as a name.
            String reg = "\\+{0,1}[0-9]{11,13}";
            Pattern p =  Pattern.compile(reg);
            Matcher m = p.matcher(keyWord);
            if(m.matches()) {
                type = "phone" ;
                queryInfo() ;
            } else {
                type = "name";
                queryInfo();
            }
        } else {
            CustomErrorDialog errorDialog = new CustomErrorDialog(mActivity);
            errorDialog.setOnceSelector(null);
            errorDialog.setErrorMsg("请输入手机号或用户名");
            errorDialog.show();
            // Stops any refresh spinner, since no request will be sent to complete it.
            refreshComplete();
        }
    }

    //上拉加载更多
    public void requestMore()
    {
        // start already points past the rows loaded, so requestData asks for the next page. Once
        // start reaches total, the spinner is stopped and a no-more message is shown instead.
        if (start < total) {
            requestData();
        } else {
            XT.show("没有更多了");
            refreshComplete();
        }
    }

    //解析name类型数据
    private void dataIsList()
    {
        // An empty or missing list goes straight to the not-found dialog, leaving the current rows
        // and the paging state untouched.
        if (responseName != null && responseName.list != null
                && responseName.list.size() > 0) {
            try {
                ArrayList<SearchBean> datass = responseName.list;
                // A start of 0 marks a first page: it takes total from this response, makes a
                // fresh adapter and replaces datas. Later pages only append to datas.
                if (start == 0) {
                    total = responseName.total;
                    adapter = new SearchUserAdapter(mActivity);
                    // Shown when rows were returned but the response reports total as 0.
                    if (total == 0) {
                        setRefreshMode(PullToRefreshBase.Mode.DISABLED);
                        CustomErrorDialog errorDialog = new CustomErrorDialog(mActivity);
                        errorDialog.setOnceSelector(null);
                        errorDialog.setErrorMsg("未搜索到此用户");
                        errorDialog.show();
                    }
                    datas.clear();
                    if (datass != null) {
                        datas.addAll(datass);
                        adapter.setData(datas);
                        setAdapter(adapter);
                    }
                } else {
                    if (datass != null) {
                        datas.addAll(datass);
                    }
                }
                adapter.notifyDataSetChanged();
                if (datass != null) {
                    // Example: with total 25 and pages of 10, start becomes 10 and then 20, both
                    // below 25, so pull-from-end stays on. The third page of 5 brings start to 25
                    // and switches paging off.
                    start += datass.size();
                }
                if (start >= total) {
                    setRefreshMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CustomErrorDialog errorDialog = new CustomErrorDialog(mActivity);
            errorDialog.setErrorMsg("未搜索到相关用户!");
            errorDialog.setOnceSelector(null);
            errorDialog.show();
        }
    }

    //解析phone类型数据
    private void dataIsObj()
    {
        // A phone match replaces the list with that one user and builds a new adapter; start and
        // total are left unchanged.
        if (responsePhone != null && responsePhone.content != null) {
            try {
                SearchBean bean = responsePhone.content;
                if (bean != null) {
                    datas.clear();
                    datas.add(bean);
                    adapter = new SearchUserAdapter(mActivity);
                    adapter.setData(datas);
                    setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    CustomErrorDialog errorDialog = new CustomErrorDialog(mActivity);
                    errorDialog.setOnceSelector(null);
                    errorDialog.setErrorMsg("未搜索到此用户");
                    errorDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CustomErrorDialog errorDialog = new CustomErrorDialog(mActivity);
            errorDialog.setErrorMsg("未搜索到相关用户!");
            errorDialog.setOnceSelector(null);
            errorDialog.show();
        }
    }

    private void queryInfo()
    {
        // Sends type, keyword, start and count from the current fields, so requestData must set
        // them before calling.
        String url = Constant.URL.BaseUrl + "searchuser";
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("keyword", keyWord);
        params.put("start", start + "");
        params.put("count", count + "");
        PipaApp.getHttpClient().post(
                url,
                params,
                new TorvolioHttpCallBack<SearchNameResponse>(mActivity, SearchNameResponse.class)
                {

                    {
                        // Instance initializer that asks the callback to show a loading view,
                        // which onSuccess dismisses first.
                        setIsNeedLoadView(true);
                    }

                    @Override
                    public void onSuccess(String t)
                    {
                        mLoadView.dismiss();
                        try {
                            JSONObject jsonobj = new JSONObject(t);
                            int code = jsonobj.getInt("error_code");
                            if (code == 0) {
                                jsonobj = jsonobj.getJSONObject("data");
                                // The shape of data, not the type that was sent, decides the
                                // parser: a total key means a paged name list, and anything else
                                // is read as a single phone match.
                                if(jsonobj.has("total")) {
                                    responseName = new Gson().fromJson(jsonobj.toString(), new TypeToken<SearchNameResponse>(){}.getType());
                                    // Runs before dataIsList schedules any mode change, so an
                                    // active pull is completed while the list is still in that
                                    // mode.
                                    refreshComplete();
                                    dataIsList();
                                }  else {
                                    responsePhone = new Gson().fromJson(jsonobj.toString(), new TypeToken<SearchPhoneResponse>(){}.getType());
                                    dataIsObj();
                                    // A single match has no further pages, so pulling is turned
                                    // off.
                                    setRefreshMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            } else {
                                // A non-zero error_code is passed, with the response object, to
                                // the shared error handler. A parse failure anywhere above is only
                                // printed.
                                NetBaseHelper.codeError(jsonobj, context, code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs 100 ms later on a Handler bound to the calling thread's looper. An empty adapter gets
     * the search placeholder background and a filled one a flat grey, and dividers are hidden in
     * both cases.
     */
    private void setAdapter(final SearchUserAdapter adapter) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCount() == 0) {
                    lv_search.getRefreshableView().setBackgroundResource(
                            R.drawable.search_mohu_bg);
                    lv_search.getRefreshableView().setDividerHeight(0);
                } else {
                    lv_search.getRefreshableView().setBackgroundColor(
                            Color.parseColor("#f3f4f5"));
                    lv_search.getRefreshableView().setDividerHeight(0);
                }
                lv_search.setAdapter(adapter);
            }
        }, 100);
    }

    private void setRefreshMode(final PullToRefreshBase.Mode model) {
        // Skips posting when the list already has the requested mode; otherwise it applies the
        // mode 150 ms later.
        if (lv_search.getMode() != model) {
            lv_search.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_search.setMode(model);
                }
            }, 150);
        }
    }

    public void refreshComplete() {
        // A disabled list has no pull in progress, so there is nothing to complete.
        if (lv_search.getMode() != PullToRefreshBase.Mode.DISABLED) {
            lv_search.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_search.onRefreshComplete();
                }
            }, 150);

        }
    }

    /**
     * 显示软键盘
     */
    public void showInputManager()
    {
        try {
            ((InputMethodManager) (mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE))).showSoftInput(et_mobile, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideInputManager()
    {
        // et_mobile is assigned only by showSearch, so calling this earlier throws inside the try,
        // and the exception is printed.
        try {
            ((InputMethodManager) (mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(et_mobile.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Searches users by phone number or by name and loads the results into a pull-to-refresh list
 * through ISMView. requestData classifies the keyword, and queryInfo posts it with the start
 * offset and the page size. The response is parsed as a paged list when its data holds total, and
 * as a single user otherwise. start, total and datas carry the paging state between calls:
 * onSearchPressed resets it and requestMore continues from start. setIView must run first, since
 * it creates datas and supplies view and context.
 */
package com.torvolio.ui.presenter.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.SearchBean;
import com.torvolio.bean.connbean.SearchNameResponse;
import com.torvolio.bean.connbean.SearchPhoneResponse;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.adapter.SearchUserAdapter;
import com.torvolio.ui.presenter.presview.ISMView;
import com.torvolio.utils.XT;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SearchMansPresenter {

	private ArrayList<SearchBean> datas;
	private SearchNameResponse responseName;
	private SearchPhoneResponse responsePhone;

	private ISMView view;

	private Context context;

	private SearchUserAdapter adapter;

	/**
	 * start is the offset of the next page and grows by each page's size. count is the fixed page
	 * size, and total is taken from the first page.
	 */
	private int start = 0, count = 10, total = 0;

	private String keyWord, type;

	public static final String tag = SearchMansPresenter.class.getSimpleName();

	public void setIView(ISMView view, Context context) {
		this.view = view;
		this.context = context;

		this.adapter = null;
		datas = new ArrayList<SearchBean>();

	}

	/**
	 * 搜索按钮被点击之后
	 */
	public void onSearchPressed() {
		start = 0;
		total = 0;
		requestData();
	}

	/**
	 * 获取数据，如果是列表调用list，信息调用jsonObject
	 */
	public void requestData() {
		keyWord = view.getKeyword();

		if (keyWord != null && keyWord.length() != 0) {
			// Eleven to thirteen digits with an optional leading +, such as 13800000000, are
			// searched as phone; anything else, such as 1380000 or a name, is searched as name.
			Pattern pattern = Pattern.compile("\\+{0,1}[0-9]{11,13}");
			Matcher matcher = pattern.matcher(keyWord);

			if (matcher.matches()) {
				type = "phone";
				queryInfo();
			} else {
				type = "name";
				queryInfo();
			}
		} else {
			CustomErrorDialog dialog = new CustomErrorDialog(context);
			dialog.setOnceSelector(null);
			dialog.setErrorMsg("请输入手机号或用户名");
			dialog.show();
		}
	}

	/**
	 * 加载更多
	 */
	public void requestMore() {
		if (start < total) {
			requestData();
		} else {
			// Shown once the offset reaches total, for example start 25 of total 25; the pull is
			// still completed so the spinner stops.
			XT.show("没有更多了");
			view.refreshComplete();
		}
	}

	/**
	 * 是列表才做响应
	 */
	private void dataIsList() {

		if (responseName != null && responseName.list != null && responseName.list.size() > 0) {
			try {
				ArrayList<SearchBean> searchBeans = responseName.list;

				// start 0 marks a new search: total is taken, old rows are dropped and a new
				// adapter is set on the view. Later pages only append.
				if (start == 0) {
					total = responseName.total;
					adapter = new SearchUserAdapter(context);
					if (total == 0) {
						view.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
						CustomErrorDialog dialog = new CustomErrorDialog(context);
						dialog.setOnceSelector(null);
						dialog.setErrorMsg("未搜索到此用户");
						dialog.show();
					}
					datas.clear();
					if (searchBeans != null) {
						datas.addAll(searchBeans);
						adapter.setData(datas);
						view.setAdapter(adapter);
					}

				} else {
					if (searchBeans != null) {
						datas.addAll(searchBeans);
					}
				}

				adapter.notifyDataSetChanged();

				if (searchBeans != null) {
					// With total 25, pages of 10, 10 and 5 move start to 10, 20 and 25.
					// Pull-from-end stays on after the first two pages and is disabled after the
					// third.
					start += searchBeans.size();
				}

				if (start >= total) {
					view.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// An empty or missing list on any page shows the not-found dialog instead.
			CustomErrorDialog dialog=new CustomErrorDialog(context);
			dialog.setErrorMsg("未搜索到相关用户!");
			dialog.setOnceSelector(null);
			dialog.show();
		}
	}

	/**
	 * 是json对象才做响应
	 */
	private void dataIsObj() {
		if (responsePhone!=null && responsePhone.content!=null) {
			try {
				SearchBean searchBean = responsePhone.content;

				// A single user replaces the whole list and gets a new adapter; paging does not
				// apply to this case.
				if (searchBean != null) {
					datas.clear();
					datas.add(searchBean);

					adapter = new SearchUserAdapter(context);
					adapter.setData(datas);
					view.setAdapter(adapter);

					adapter.notifyDataSetChanged();
				} else {
					CustomErrorDialog dialog = new CustomErrorDialog(context);
					dialog.setOnceSelector(null);
					dialog.setErrorMsg("未搜索到此用户");
					dialog.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CustomErrorDialog dialog=new CustomErrorDialog(context);
			dialog.setErrorMsg("未搜索到相关用户!");
			dialog.setOnceSelector(null);
			dialog.show();
		}
	}

	/**
	 * 请求用户数据
	 */
	private void queryInfo() {

		String url = Constant.URL.BaseUrl + "searchuser";

		HttpParams params = new HttpParams();

		params.put("type", type);
		params.put("keyword", keyWord);
		params.put("start", "" + start);
		params.put("count", "" + count);

		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<SearchNameResponse>(context, SearchNameResponse.class) {
			{
				// The loading view shown here is dismissed by hand through mLoadView in onSuccess.
				setIsNeedLoadView(true);
			}

			// Takes the raw response text and parses it here, so the body decides between list and
			// single user.
			@Override
			public void onSuccess(String t) {
				System.out.println("=====> " + t);
				mLoadView.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(t);
					int errorCode = jsonObject.getInt("error_code");
					if (errorCode == 0) {
						jsonObject = jsonObject.getJSONObject("data");
						// The presence of total in data, not the type that was sent, selects the
						// list parser.
						if (jsonObject.has("total")) {
							// 是列表
							responseName = new Gson().fromJson(jsonObject.toString(),
									new TypeToken<SearchNameResponse>() {
									}.getType());
							view.refreshComplete();

							dataIsList();
						} else {
							// 是json对象
							responsePhone = new Gson().fromJson(jsonObject.toString(),
									new TypeToken<SearchPhoneResponse>() {
									}.getType());

							dataIsObj();
							view.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						// Any nonzero error_code is passed to NetBaseHelper.codeError together
						// with the parsed body.
						NetBaseHelper.codeError(jsonObject, context, errorCode);
					}

				} catch (Exception e) {
					// JSON and Gson failures are only printed; no dialog is shown.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Empty, so nothing is reloaded on resume.
	 */
	public void onResume() {

	}

}

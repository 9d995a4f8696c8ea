/*
 * Single-choice list screen: the caller names a content type, and the page fills a ListView with
 * the matching constant labels and returns the chosen label with its numeric id. getData reads the
 * intent extras and posts a Runnable that loads the constant column from ConstDataCache into the
 * shared field data and into the adapter. A row tap calls makeSure, which resolves the label back
 * to an id against that same data and finishes with RESULT_OK. Rows are SelectedLinear views,
 * which implement Checkable, so the list's checked state recolors their text and a default value
 * can appear preselected.
 */
package com.torvolio.ui.activity.infoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.ConstDataUtils;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 多选一页面
 * 
 */
public class OptionsPage extends Activity implements View.OnClickListener {
	public static final String tag = OptionsPage.class.getSimpleName();
	/**
	 * Extra keys: callers put Content_Type, Default_Value, Hint_Value and Title_Value into the
	 * launching intent and read Result_Value and Result_Key from the result.
	 */
	public static final String Content_Type = "contentType",
			Result_Value = "ResultValue", Result_Key = "ResultKey",
			Default_Value = "defaultValue", Hint_Value = "hintValue", Title_Value = "titleValue";

	/**
	 * Values accepted for Content_Type; getData and makeSure each branch on all seven, and any
	 * other value matches no branch, leaving options null and the key at -1.
	 */
	public static class PageContentType {

		/** 工作性质 */
		public static final String Jobtype = "jobtype";
		/** 求职状态 */
		public static final String Jobstate = "jobstate";
		/** 截止日 */
		public static final String Checktime = "checktime";
		/** 公司类型 */
		public static final String Compprop = "companytype";
		/** 公司规模 */
		public static final String Compsize = "companysize";
		/** 所属行业 */
		public static final String Industry = "industry";
		/** 学历要求 */
		public static final String Degree = "degree";

	}

	private Context context;
	private ListView lvOptions;
	private OptionsAdapter adapter;
	private TextView backView;
	private String contentType; // 内容的类型
	private String defaultValue; // 默认值
	private String hintValue; // 提示值

	private TextView title;
	private String titleValue; // 有的标题值会经由Intent传进来

	/**
	 * Set inside the posted Runnable in getData and read by makeSure, so an id lookup works only
	 * after that Runnable has run for the current content type.
	 */
	private StaticDataBean data; // 用来储存常量数据
	/**
	 * Created with the activity, so it posts to the main thread and the Runnable may touch the
	 * views directly.
	 */
	private Handler handler = new Handler();
	private CustomLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 设置为无标题栏界面
		 */
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_options);
		this.context = this;

		init();
		getData(getIntent());
	}

	private void init() {
		backView = (TextView) ViewFindUtils.findViewById(R.id.tv_back,
				this.context);
		title = (TextView) ViewFindUtils.findViewById(R.id.title, context);
		lvOptions = (ListView) ViewFindUtils.findViewById(
				R.id.options_lv_options, this.context);
		adapter = new OptionsAdapter(context);
		lvOptions.setAdapter(adapter);

		loadingDialog = new CustomLoadingDialog(context);

		backView.setOnClickListener(this);

		lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns only the position, so the label is read from the adapter's list
				// directly.
				String value = adapter.datas.get(position);
				OptionsPage.this.makeSure(value);
			}
		});
		
		PipaApp.registerActivity(this);
	}

	private void makeSure(String optionValue) {
		String value = optionValue;
		// Stays -1 when contentType matches none of the branches.
		int key = -1;

		if (contentType.equals(PageContentType.Jobstate)) {
			key = ConstDataUtils.getJobCurrstateId(data, value);
		} else if (contentType.equals(PageContentType.Industry)) {
			key = ConstDataUtils.getIndustryId(data, value);
		} else if (contentType.equals(PageContentType.Jobtype)) {
			key = ConstDataUtils.getJobpropertyId(data, value);
		} else if (contentType.equals(PageContentType.Checktime)) {
			key = ConstDataUtils.getDeadlineId(data, value);
		} else if (contentType.equals(PageContentType.Compprop)) {
			key = ConstDataUtils.getCompanytypeId(data, value);
		} else if (contentType.equals(PageContentType.Compsize)) {
			key = ConstDataUtils.getCompanysizeId(data, value);
		} else if (contentType.equals(PageContentType.Degree)) {
			key = ConstDataUtils.getDegreeId(data, value);
		}

		// This local Intent shadows the field data, but every lookup above has already used the
		// field.
		Intent data = new Intent();
		data.putExtra(Result_Value, value);
		// The id travels as a string, for example key 3 becomes "3" and the unmatched case "-1".
		data.putExtra(Result_Key, key + "");
		this.setResult(Activity.RESULT_OK, data);

		OptionsPage.this.finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		this.getData(intent);
	}

	protected void getData(Intent intent) {
		this.contentType = intent.getStringExtra(Content_Type);
		this.defaultValue = intent.getStringExtra(Default_Value);
		this.hintValue = intent.getStringExtra(Hint_Value);
		this.titleValue = intent.getStringExtra(Title_Value);
		
		// Without a title extra the layout's own title text stays.
		if(!TextUtils.isEmpty(titleValue)){
			title.setText(titleValue);
		}

		// Posting defers the cache lookup and adapter fill to a later main-thread message, so
		// onCreate returns before they run.
		handler.post(new Runnable() {

			@Override
			public void run() {
				ArrayList<String> options = null;

				if (contentType.equals(PageContentType.Jobstate)) {
					data = ConstDataCache.get(ConstDataCache.Column.CurrentStat);
					options = ConstDataUtils.getJobCurrstates(data);
				} else if (contentType.equals(PageContentType.Industry)) {
					// 获取所属行业
					data = ConstDataCache.get(ConstDataCache.Column.Industry);
					options = ConstDataUtils.getIndustrys(data);
				} else if (contentType.equals(PageContentType.Jobtype)) {
					// 获取工作性质
					data = ConstDataCache.get(ConstDataCache.Column.Jobtype);
					options = ConstDataUtils.getJobproperties(data);
				} else if (contentType.equals(PageContentType.Checktime)) {
					// 获取截止日
					data = ConstDataCache.get(ConstDataCache.Column.Deadline);
					options = ConstDataUtils.getDeadlines(data);
				} else if (contentType.equals(PageContentType.Compprop)) {
					// 获取公司类型
					data = ConstDataCache.get(ConstDataCache.Column.Company_Type);
					options = ConstDataUtils.getCompanytypes(data);
				} else if (contentType.equals(PageContentType.Compsize)) {
					// 获取公司规模
					data = ConstDataCache.get(ConstDataCache.Column.Company_Size);
					options = ConstDataUtils.getCompanysizes(data);
				} else if (contentType.equals(PageContentType.Degree)) {
					// 获取学历要求
					data = ConstDataCache.get(ConstDataCache.Column.Degree);
					options = ConstDataUtils.getDegrees(data);
				}
				// options stays null if no branch matched; getCount then reports zero rows.
				adapter.datas = options;
				adapter.notifyDataSetChanged();

				// The default label is checked by its index in the loaded options, and the
				// matching row turns blue through SelectedLinear.setChecked.
				if (!TextUtils.isEmpty(defaultValue)) {
					int postion = options.indexOf(defaultValue);
					lvOptions.setItemChecked(postion, true);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(
				R.string.name_options_page));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.name_options_page));
		MobclickAgent.onPause(this);
	}

	private class OptionsAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> datas;

		public OptionsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Guards the period before the posted load, when datas is still null.
			return this.datas != null ? this.datas.size() : 0;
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
			// Rows are built in code and recycled; only the text changes per position.
			if (convertView == null) {

				convertView = new SelectedLinear(context);
			}

			SelectedLinear convert = (SelectedLinear) convertView;

			convert.setText(datas.get(position));

			return convertView;
		}

	}

	/**
	 * Row view whose text color shows its checked state: blue when checked, gray otherwise,
	 * applied through setChecked or toggle.
	 */
	private class SelectedLinear extends LinearLayout implements Checkable {
		private TextView content;
		private boolean isChecked;
		
		public SelectedLinear(Context context) {
			super(context);
			init(context);
		}

		private void init(Context context) {
			content = new TextView(context);
			// Padding of dp2px(8) on the left, dp2px(13) top and bottom, none on the right.
			content.setPadding(DensityUtils.dp2px(8), DensityUtils.dp2px(13),0, DensityUtils.dp2px(13));
			content.setTextSize(15);
			content.setTextColor(Color.parseColor("#959595"));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(content, params);
		}

		public void setText(String _text) {
			content.setText(_text);
		}

		/**
		 * 此方法被调用时由该项负责变换内容的颜色
		 */
		@Override
		public void setChecked(boolean checked) {
			this.isChecked = checked;
			onCheckChanged(isChecked);
		}

		@Override
		public boolean isChecked() {
			return this.isChecked;
		}

		protected void onCheckChanged(boolean isChecked) {
			if (isChecked) {
				content.setTextColor(Color.parseColor("#049ff1"));
			} else {
				content.setTextColor(Color.parseColor("#959595"));
			}
		}

		@Override
		public void toggle() {
			isChecked = !isChecked;
			onCheckChanged(isChecked);
		}
	}
}

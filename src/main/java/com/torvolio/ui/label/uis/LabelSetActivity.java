/*
 * Runs a screen with two label layouts: clv_add_label holds the labels the user has added, and
 * clv_all_label holds every label on offer. The activity serves as the ILabelSetView that
 * LabelSetPresenter drives. onCreate reads memberid and both label lists from the intent, appends
 * an input placeholder label to user_label, then passes both lists to the presenter. onResume
 * calls presenter.input(). The presenter then calls back to add, remove, check and mark label
 * views; removals and state changes are posted 10 ms later. Save, title taps, taps on the add
 * layout and the delete key go back to the presenter.
 */
package com.torvolio.ui.label.uis;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.impl.LabelLayout;
import com.torvolio.ui.label.bean.LabelBean;
import com.torvolio.ui.label.presenter.LabelSetPresenter;
import com.torvolio.ui.label.views.ILabelSetView;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.utils.DensityUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;

public class LabelSetActivity extends Activity implements ILabelSetView, View.OnClickListener {

	/**
	 * Expected to be set by Injection.init(this) in onCreate, which runs before initAction touches
	 * any of these views.
	 */
	@InjectByName
	LabelLayout clv_all_label;
	@InjectByName
	LabelLayout clv_add_label;

	/** == input标示 可以编辑 == **/
	public static String SHURU = "write";
	/** == 非可编辑input标示 == **/
	public static String WRITE = "输入标签";

	/**
	 * Replaced by the "tag_list" extra when extras exist; a null result falls back to an empty
	 * list. After initAction it always ends with the placeholder entry.
	 */
	private ArrayList<LabelBean> user_label = new ArrayList<LabelBean>();
	@InjectByName
	FrameLayout fl_all_label;
	@InjectByName
	TextView tv_title1;
	@InjectByName
	TextView tv_back;
	@InjectByName
	TextView tv_save;
	private ArrayList<LabelBean> all_label = new ArrayList<LabelBean>();

	private LabelSetPresenter presenter;
	private CustomErrorDialog addDialog;
	/**
	 * Pixel sizes from 11dp and 7dp: the side length of the delete icon and its gap from the text.
	 */
	private int del_size;
	private int padding_size;
	public static int FromOtheir = 10000;
	/**
	 * Sent to presenter.postData on save; Bundle.getString gives null if extras exist without this
	 * key.
	 */
	private String memberid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_set);
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			memberid = bd.getString("memberid");
			user_label = (ArrayList<LabelBean>) bd.getSerializable("tag_list");
			all_label = (ArrayList<LabelBean>) bd.getSerializable("all_tags_list");
		}
		if (user_label == null) {
			user_label = new ArrayList<LabelBean>();
		}
		if (all_label == null) {
			all_label = new ArrayList<LabelBean>();
		}
		// Built once and reused by every onBackPressed call.
		addDialog = new CustomErrorDialog(LabelSetActivity.this, getResources().getString(R.string.error_dialog_cancel), getResources().getString(R.string.error_dialog_determine));
		del_size = DensityUtils.dp2px(11);
		padding_size = DensityUtils.dp2px(7);
		// Order matters: the views must be injected before initAction, and initAction must run
		// before setData so the presenter gets user_label with the placeholder already appended.
		Injection.init(this);
		initAction();
		if (presenter == null)
			presenter = new LabelSetPresenter(LabelSetActivity.this, LabelSetActivity.this);
		presenter.setData(user_label, all_label);
		PipaApp.registerActivity(this);
	}

	/**
	 * Appending the placeholder here means a second call would add a duplicate; only onCreate
	 * calls it.
	 */
	private void initAction() {
		tv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_title1.setOnClickListener(this);
		clv_add_label.setOnClickListener(this);
		LabelBean tag = new LabelBean();
		tag.tag_id = SHURU;
		tag.tag_name = WRITE;
		user_label.add(tag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first.
		presenter.input();
	}

	@Override
	public void setAllItem(View view) {
		this.clv_all_label.addView(view);
		refView();
	}

	@Override
	public void setAddItem(View view) {
		this.clv_add_label.addView(view);
		refView();
	}

	@Override
	public void setAllItem(View view, int position) {
		this.clv_all_label.addView(view, position);
		refView();
	}

	@Override
	public void setAddItem(View view, int position) {
		this.clv_add_label.addView(view, position);
		refView();
	}

	@Override
	public void setRemoveAllItem(final int position) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LabelSetActivity.this.clv_all_label.removeViewAt(position);
				refView();
			}
		}, 10);

	}

	@Override
	public void setRemoveAllItem(final View view) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LabelSetActivity.this.clv_all_label.removeView(view);
				refView();
			}
		}, 10);
	}

	@Override
	public void setRemoveAddItem(View view) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LabelSetActivity.this.clv_add_label.removeView(view);
				refView();
			}
		}, 10);
	}

	@Override
	public void setRemoveAddItem(int position) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LabelSetActivity.this.clv_add_label.removeViewAt(position);
				refView();
			}
		}, 10);
	}

	/**
	 * Removes only the first match by tag_name, skipping untagged views and the WRITE placeholder.
	 * Example: children [A, B, placeholder] with lb named B gives finalI = 1, and index 1 goes 10
	 * ms later. Unlike its overloads, it does not call refView.
	 */
	@Override
	public void setRemoveAddItem(LabelBean lb) {

		for (int i = 0; i < clv_add_label.getChildCount(); i++) {
			View view = clv_add_label.getChildAt(i);
			LabelBean view_lab = (LabelBean) view.getTag();
			if (view_lab != null && !view_lab.tag_name.equals(WRITE)) {
				if (view_lab.tag_name.equals(lb.tag_name)) {
					final int finalI = i;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (clv_add_label != null)
								clv_add_label.removeViewAt(finalI);
						}
					}, 10);
					break;
				}
			}
		}
	}

	@Override
	public void setChecked(final LabelBean tag) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < clv_all_label.getChildCount(); i++) {
					TextView tv = (TextView) clv_all_label.getChildAt(i);
					LabelBean tv_lsb = (LabelBean) tv.getTag();
					if (tv_lsb.tag_name.equals(tag.tag_name)) {
						tv_lsb.selected = true;
						Drawable bg_label_selector = getResources().getDrawable(R.drawable.bg_label_selector);
						tv.setBackground(bg_label_selector);
						tv.setTextColor(Color.parseColor("#ffffff"));
						break;
					}
				}
				refView();
			}
		}, 10);
	}

	@Override
	public void setUnChecked(final LabelBean tag) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < clv_all_label.getChildCount(); i++) {
					TextView tv = (TextView) clv_all_label.getChildAt(i);
					LabelBean tv_lsb = (LabelBean) tv.getTag();
					if (tv_lsb.tag_name.equals(tag.tag_name)) {
						tv_lsb.selected = false;
						Drawable bg_label_unselector = getResources().getDrawable(R.drawable.bg_label_unselector);
						tv.setBackground(bg_label_unselector);
						tv.setTextColor(Color.parseColor("#666666"));
						break;
					}
				}
				refView();
			}
		}, 10);
	}

	@Override
	public void setChangeDelStatus(final LabelBean tag) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < clv_add_label.getChildCount(); i++) {
					TextView tv = (TextView) clv_add_label.getChildAt(i);
					LabelBean tv_lsb = (LabelBean) tv.getTag();
					if (tv_lsb != null) {
						if (tv_lsb.tag_name.equals(tag.tag_name)) {
							tv_lsb.delstatus = true;
							Drawable drawable_del = getResources().getDrawable(R.drawable.icon_setlabel_del);
							// setCompoundDrawables draws with the drawable's own bounds, so
							// without this the icon would have zero size.
							drawable_del.setBounds(0, 0, del_size, del_size);
							tv.setCompoundDrawables(null, null, drawable_del, null);
							tv.setCompoundDrawablePadding(padding_size);
						}else{
							tv_lsb.delstatus = false;
							tv.setCompoundDrawables(null, null, null, null);
							tv.setCompoundDrawablePadding(0);
						}
					}
				}
				refView();
			}
		}, 10);
	}

	/**
	 * Requests layout and a redraw on every child of both layouts. clv_add_label itself gets
	 * requestLayout, while clv_all_label is only invalidated.
	 */
	private void refView() {
		
		for (int i = 0; i < clv_add_label.getChildCount(); i++) {
			View view = clv_add_label.getChildAt(i);
			view.requestLayout();
			view.postInvalidate();
		}
		clv_all_label.postInvalidate();
		
		for (int i = 0; i < clv_all_label.getChildCount(); i++) {
			View view = clv_all_label.getChildAt(i);
			view.requestLayout();
			view.postInvalidate();
		}
		clv_add_label.requestLayout();
		clv_add_label.postInvalidate();
	}

	@Override
	public void setUnDelStatus() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < clv_add_label.getChildCount(); i++) {
					TextView tv = (TextView) clv_add_label.getChildAt(i);
					LabelBean tv_lsb = (LabelBean) tv.getTag();
					if (tv_lsb != null) {
						tv_lsb.delstatus = false;
						tv.setCompoundDrawables(null, null, null, null);
						tv.setCompoundDrawablePadding(0);
					}
				}
				refView();
			}
		}, 10);
	}

	@Override
	public int getAllSize() {
		return clv_all_label.getChildCount();
	}

	@Override
	public int getAddSize() {
		return clv_add_label.getChildCount();
	}

	@Override
	public void setSaveAble(boolean able) {
		tv_save.setEnabled(able);
		tv_save.setClickable(able);
		if (able) {
			tv_save.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_save.setTextColor(getResources().getColor(R.color.label_unable));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_save:
			presenter.postData(memberid);
			break;
		case R.id.tv_title1:
			presenter.hindSoftKey();
			break;
		// Delete marks are cleared before input opens so no label stays armed for removal.
		case R.id.clv_add_label:
			setUnDelStatus();
			presenter.showInputManager();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While save is available, a confirm dialog shows. Button position 1 dismisses it and
		// stays; any other position finishes. The listener is replaced on each press.
		if (tv_save.isEnabled() && tv_save.isClickable()) {
			addDialog.setErrorMsg(getResources().getString(R.string.error_dialog_content));
			addDialog.setMsgCenter(true);
			addDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

				@Override
				public void onClick(int position) {
					if (position == 1) {
						addDialog.dismiss();
					} else {
						LabelSetActivity.this.finish();
					}
				}
			});
			addDialog.show();
		} else {
			LabelSetActivity.this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The delete key goes to the presenter and is still passed to super, whose result is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			presenter.deleteAddItem();
		}
		return super.onKeyDown(keyCode, event);
	}
}

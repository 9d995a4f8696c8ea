/*
 * Backs the screen that edits or deletes an existing member label, keeping myMans as real members
 * plus add and reduce tiles. Its click handling works like the create screen's: it opens
 * LabelMansActivity, toggles delete mode or removes a member. Unlike there, each change builds a
 * new LabelItemCommonAdapter over myMans and hands it to the view. changClickAble compares the
 * current members with the ids captured at construction to decide whether saving is allowed.
 * deleteLabel and postData send delete and update requests and, on success, update LabelListUtils
 * and finish the activity.
 */
package com.torvolio.ui.label.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;

import com.common.bean.ResponseBean;
import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.label.adapter.LabelItemAdapter;
import com.torvolio.ui.label.adapter.LabelItemCommonAdapter;
import com.torvolio.ui.label.bean.LabelBean;
import com.torvolio.ui.label.common.LabelListUtils;
import com.torvolio.ui.label.common.MansCommon;
import com.torvolio.ui.label.uis.LabelMansActivity;
import com.torvolio.ui.label.views.ILabelEditeView;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;

import java.util.ArrayList;

public class LabelEditePresenter {
	private Activity mAcitivty;
	private ILabelEditeView mView;
	private boolean isDelStatus = false;
	private ArrayList<HumanResponceIntro> myMans = new ArrayList<>();
	/**
	 * Ids of the entries passed to the constructor; this is the baseline for changClickAble and is
	 * handed to LabelListUtils on update or delete.
	 */
	private ArrayList<Long> myMansId = new ArrayList<>();
	private BaseAdapter adapter;
	private ZeusLoadView mZeusLoadView;

	public LabelEditePresenter(final Activity mAcitivty, ILabelEditeView mView,
			ArrayList<HumanResponceIntro> myMans) {
		this.mAcitivty = mAcitivty;
		this.mView = mView;
		this.myMans = myMans;
		// Filled once here; later edits to myMans never change it.
		for (HumanResponceIntro hri : LabelEditePresenter.this.myMans) {
			myMansId.add(Long.valueOf(hri.memberid));
		}
		mZeusLoadView = new ZeusLoadView(mAcitivty);
		createAdapter();
	}
	
	private void createAdapter() {
		// Builds a new adapter on every call, so each list or mode change must come through here
		// for the view to show it.
		adapter = new LabelItemCommonAdapter(mAcitivty, new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int mPostion = (Integer) v.getTag();
				switch (v.getId()) {
				case R.id.rl_label:
					// A long press on an item turns delete mode on.
					changeStatus(true);
					break;
				}
				return true;
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int mPostion = (Integer) v.getTag();
				switch (v.getId()) {
				case R.id.rl_label:
					// Add tile: leave delete mode and open LabelMansActivity with the current
					// list; the picks return through onActivityResult under ADDMANS.
					if (LabelEditePresenter.this.myMans.get(mPostion).name.equals(LabelItemAdapter.ADDString)
							&& LabelEditePresenter.this.myMans.get(mPostion).memberid == LabelItemAdapter.ADD) {
						changeStatus(false);
						Intent intent = new Intent(mAcitivty, LabelMansActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable(LabelItemAdapter.hasMans, LabelEditePresenter.this.myMans);
						intent.putExtras(bundle);
						intent.putExtra(LabelMansActivity.FROMTYPE, LabelMansActivity.ADD);
						mAcitivty.startActivityForResult(intent, LabelItemAdapter.ADDMANS);
					} else if (LabelEditePresenter.this.myMans.get(mPostion).name.equals(LabelItemAdapter.REDUCESTRING)
							&& LabelEditePresenter.this.myMans.get(mPostion).memberid == LabelItemAdapter.REDUCE) {
						// The reduce tile toggles delete mode.
						if (isDelStatus) {
							changeStatus(false);
						} else {
							changeStatus(true);
						}
					} else {
						// A member tapped in delete mode is removed; otherwise its position is
						// stored in MansCommon.DeleteMans and its profile opens.
						if (LabelEditePresenter.this.myMans.get(mPostion).isDelStatus) {
							delMans(mPostion);
						} else {
							MansCommon.DeleteMans = mPostion;
							goToTa(LabelEditePresenter.this.myMans.get(mPostion));
						}
					}
					break;
				}
			}
		}, myMans);
		mView.setAdapter(adapter);
	}

	/**
	 * Removes the entry, settles the reduce tile, rebuilds the adapter, then re-evaluates whether
	 * saving is allowed.
	 */
	public void delMans(int postion) {
		myMans.remove(postion);
		addReduce();
		createAdapter();
		changClickAble();
	}
	
	/**
	 * Counts real members, skipping both tiles. If that count differs from the original, saving is
	 * enabled; if it matches, saving is enabled only when some member id is not found in myMansId.
	 * Example: original ids [1, 2] and now only [1] gives 1 against 2, so saving is on.
	 */
	private void changClickAble() {
		int count = 0;
		for (HumanResponceIntro h : myMans) {
			if (h.memberid != LabelItemAdapter.ADD && h.memberid != LabelItemAdapter.REDUCE) {
				count++;
			}
		}
		if (count == myMansId.size()) {
			boolean isHaveNew = false;
			for (HumanResponceIntro h : myMans) {
				if (!myMansId.contains(h.memberid) && h.memberid != LabelItemAdapter.ADD
						&& h.memberid != LabelItemAdapter.REDUCE) {
					isHaveNew = true;
					break;
				}
			}
			mView.setSaveAble(isHaveNew);
		} else {
			mView.setSaveAble(true);
		}

	}

	private void goToTa(HumanResponceIntro humanResponceIntro) {
		Intent intent = new Intent(mAcitivty, OtherUserIndexActivity_Version160.class);
		intent.putExtra("userid", String.valueOf(humanResponceIntro.memberid));
		intent.putExtra("hash", humanResponceIntro.hash);
		mAcitivty.startActivity(intent);

	}

	/**
	 * Copies the mode onto every entry and rebuilds the adapter so the new state is drawn.
	 */
	public void changeStatus(boolean b) {
		isDelStatus = b;
		for (HumanResponceIntro hri : myMans) {
			hri.isDelStatus = b;
		}
		createAdapter();
	}

	/**
	 * Appends the add tile only if none is present, then settles the reduce tile and builds the
	 * adapter.
	 */
	public void loadData() {
		boolean add = true;
		for (int i = 0; i < myMans.size(); i++) {
			if (myMans.get(i).memberid == LabelItemAdapter.ADD && myMans.get(i).name.equals(LabelItemAdapter.ADDString)) {
				add = false;
			}
		}
		if (add) {
			HumanResponceIntro addicon = new HumanResponceIntro();
			addicon.memberid = LabelItemAdapter.ADD;
			addicon.name = LabelItemAdapter.ADDString;
			myMans.add(addicon);
		}
		addReduce();
		createAdapter();
	}

	/**
	 * Uses the same size rule as the create screen. In addition, it re-checks save ability
	 * whenever two or fewer entries remain or a reduce tile is appended.
	 */
	private void addReduce() {
		boolean reduce = true;
		int postion = 0;
		for (int i = 0; i < myMans.size(); i++) {
			if (myMans.get(i).memberid == LabelItemAdapter.REDUCE && myMans.get(i).name.equals(LabelItemAdapter.REDUCESTRING)) {
				reduce = false;
				postion = i;
			}
		}
		if (myMans.size() <= 2) {
			if (!reduce) {
				myMans.remove(postion);
			}
			if (myMans.size() == 2) {
				addReduce(reduce);
			}
			changClickAble();
		} else {
			addReduce(reduce);
		}
	}

	private void addReduce(boolean reduce) {
		if (reduce) {
			HumanResponceIntro addicon = new HumanResponceIntro();
			addicon.memberid = LabelItemAdapter.REDUCE;
			addicon.name = LabelItemAdapter.REDUCESTRING;
			myMans.add(addicon);
			changClickAble();
		}
	}

	/**
	 * Inserts picked members just before the add tile, skipping ids already listed and the tile
	 * ids, and re-checks save ability after each insertion.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LabelItemAdapter.ADDMANS && resultCode == Activity.RESULT_OK) {
			ArrayList<HumanResponceIntro> resultMans = (ArrayList<HumanResponceIntro>) (data.getExtras().get("hasMans"));
			for (int j = 0; j < resultMans.size(); j++) {
				boolean needadd = true;
				int addposition = 0;
				for (int i = 0; i < myMans.size(); i++) {
					if (resultMans.get(j).memberid == myMans.get(i).memberid) {
						needadd = false;
					}
					if (myMans.get(i).memberid == LabelItemAdapter.ADD && myMans.get(i).name.equals(LabelItemAdapter.ADDString)) {
						addposition = i;
					}
				}
				if (needadd && resultMans.get(j).memberid != LabelItemAdapter.ADD && resultMans.get(j).memberid != LabelItemAdapter.REDUCE) {
					myMans.add(addposition, resultMans.get(j));
					changClickAble();
				}
			}
			// Runs after the merge, so the reduce tile reflects the new size before the adapter is
			// rebuilt.
			addReduce();
			createAdapter();
		}
	}

	public boolean getStatus() {
		return isDelStatus;
	}

	/**
	 * Deletes the label by id alone; member_ids and tag_name are sent empty. On success, the label
	 * and its original member ids are removed from LabelListUtils, and the activity finishes after
	 * the 1400 ms success display.
	 */
	public void deleteLabel(final String tag_id) {
		HttpParams params = new HttpParams();
		params.put("member_ids", "");
		params.put("tag_name", "");
		params.put("tag_id", tag_id);
		params.put("action", "delete");
		String url = Constant.URL.BaseUrl + "savemembertag";
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<ResponseBean>(mAcitivty, ResponseBean.class) {
			{
				// Turns off the callback's own loading flag; mZeusLoadView shows progress from
				// onPreStart instead.
				isNeedLoadView = false;
			}

			@Override
			public void onPreStart() {
				super.onPreStart();
				mZeusLoadView.loadingText("").setLoading();
			}

			@Override
			public void onSuccess(ResponseBean targ) {
				LabelListUtils.getInstance().removeLabel(tag_id,myMansId);
				mZeusLoadView.successImageResource(R.drawable.icon_success_finish).successDismissDelay(1400).successText("删除成功").setSuccessful();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mAcitivty.finish();
					}
				}, 1400);
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				// Failure only hides the loading view, leaving the screen open.
				mZeusLoadView.dismiss();
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mZeusLoadView.dismiss();
			}

		});
	}

	/**
	 * Sends the current real member ids, for example [12, 34] from ArrayList.toString, with the
	 * edited name under action update.
	 */
	public void postData(final String tag_id) {
		HttpParams params = new HttpParams();
		final ArrayList<Long> user = new ArrayList<>();
		for (HumanResponceIntro hri : myMans) {
			if (hri.memberid != LabelItemAdapter.ADD && hri.memberid != LabelItemAdapter.REDUCE) {
				user.add(Long.valueOf(hri.memberid));
			}
		}
		params.put("member_ids", user.toString());
		params.put("tag_name", mView.getName());
		params.put("tag_id", tag_id);
		params.put("action", "update");
		String url = Constant.URL.BaseUrl + "savemembertag";
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<ResponseBean>(mAcitivty, ResponseBean.class) {
			{
				isNeedLoadView = false;
			}

			@Override
			public void onPreStart() {
				super.onPreStart();
				mZeusLoadView.loadingText("").setLoading();
			}

			@Override
			public void onSuccess(ResponseBean targ) {
				// Builds the updated label locally. hits is the new member count, so three
				// remaining members give "3". LabelListUtils receives both the original and the
				// current id lists.
				LabelBean newlabel = new LabelBean();
				newlabel.tag_id = tag_id;
				newlabel.tag_name = mView.getName();
				newlabel.hits = String.valueOf(user.size());
				LabelListUtils.getInstance().changeLabel(newlabel,myMansId,user,mAcitivty);
				mZeusLoadView.successImageResource(R.drawable.icon_success_finish).successDismissDelay(1400).successText("更新成功").setSuccessful();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mAcitivty.finish();
					}
				}, 1400);
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				// Both failure paths only hide the loading view; myMans and the activity stay as
				// they were.
				mZeusLoadView.dismiss();
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mZeusLoadView.dismiss();
			}

		});
	}

}

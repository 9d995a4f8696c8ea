/*
 * Backs the screen that creates a new member label. It keeps one shared list of chosen members and
 * adds an add tile and a reduce tile to it, then feeds the list to a DataAdapter whose item clicks
 * call back into this presenter. Tapping the add tile opens LabelMansActivity for a result, and
 * onActivityResult merges the picked members back in. A long press or the reduce tile toggles
 * delete mode, in which tapping a member removes it. postData sends the real member ids to the
 * server and, on success, records the label and closes the activity.
 */
package com.torvolio.ui.label.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.label.adapter.LabelItemAdapter;
import com.torvolio.ui.label.bean.LabelBean;
import com.torvolio.ui.label.common.LabelListUtils;
import com.torvolio.ui.label.common.MansCommon;
import com.torvolio.ui.label.uis.LabelMansActivity;
import com.torvolio.ui.label.views.ILabelCreateView;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;

import java.util.ArrayList;

public class LabelCreatePresenter {
	private Activity mAcitivty;
	private ILabelCreateView mView;
	/**
	 * True while delete mode is on; changeStatus keeps it equal to the isDelStatus flag it copies
	 * onto every entry.
	 */
	private boolean isDelStatus = false;
	/**
	 * Backs the adapter: real members plus the add and reduce tiles, which are told apart by
	 * matching both memberid and name against LabelItemAdapter constants.
	 */
	private ArrayList<HumanResponceIntro> myMans;
	private DataAdapter adapter;
	private ZeusLoadView mZeusLoadView;

	public LabelCreatePresenter(final Activity mAcitivty, ILabelCreateView mView, ArrayList<HumanResponceIntro> myMans) {
		this.mAcitivty = mAcitivty;
		this.mView = mView;
		this.myMans = myMans;
		mZeusLoadView = new ZeusLoadView(mAcitivty);
		// Every item view gets a long-click and a click listener; both read the item's position
		// from the view tag, so that tag must be an Integer index into myMans.
		adapter = new DataAdapter(new ViewHolderItemView() {

			@Override
			public ViewHolder getItemView() {
				return new LabelItemAdapter(mAcitivty, new View.OnLongClickListener() {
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
							// Add tile: leave delete mode, then hand the current list to
							// LabelMansActivity; the picked members come back through
							// onActivityResult under request code ADDMANS.
							if (LabelCreatePresenter.this.myMans.get(mPostion).name.equals(LabelItemAdapter.ADDString)
									&& LabelCreatePresenter.this.myMans.get(mPostion).memberid == LabelItemAdapter.ADD) {
								changeStatus(false);
								Intent intent = new Intent(mAcitivty, LabelMansActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable(LabelItemAdapter.hasMans, LabelCreatePresenter.this.myMans);
								intent.putExtras(bundle);
								intent.putExtra(LabelMansActivity.FROMTYPE, LabelMansActivity.ADD);
								mAcitivty.startActivityForResult(intent, LabelItemAdapter.ADDMANS);
							} else if (LabelCreatePresenter.this.myMans.get(mPostion).name.equals(LabelItemAdapter.REDUCESTRING)
									&& LabelCreatePresenter.this.myMans.get(mPostion).memberid == LabelItemAdapter.REDUCE) {
								// The reduce tile toggles delete mode.
								if (isDelStatus) {
									changeStatus(false);
								} else {
									changeStatus(true);
								}
							} else {
								// A member tapped in delete mode is removed; otherwise its
								// position is stored in MansCommon.DeleteMans and its profile
								// opens.
								if (LabelCreatePresenter.this.myMans.get(mPostion).isDelStatus) {
									delMans(mPostion);
								} else {
									MansCommon.DeleteMans = mPostion;
									goToTa(LabelCreatePresenter.this.myMans.get(mPostion));

								}
							}
							break;
						}
					}
				});
			}
		});
		mView.setAdapter(adapter);
	}

	/**
	 * Removes the entry at the index, re-runs addReduce so the reduce tile fits the new size,
	 * refreshes the adapter and enables saving.
	 */
	public void delMans(int postion) {
		myMans.remove(postion);
		addReduce();
		adapter.appendData(myMans, true);
		mView.setSaveAble(true);
	}

	private void goToTa(HumanResponceIntro humanResponceIntro) {
		Intent intent = new Intent(mAcitivty, OtherUserIndexActivity_Version160.class);
		// The profile screen receives the member id as a string, plus the member's hash.
		intent.putExtra("userid", String.valueOf(humanResponceIntro.memberid));
		intent.putExtra("hash", humanResponceIntro.hash);
		mAcitivty.startActivity(intent);

	}

	/**
	 * Copies the mode onto every entry, tiles included, so each item can draw its own delete
	 * state, then redraws the list.
	 */
	public void changeStatus(boolean b) {
		isDelStatus = b;
		for (HumanResponceIntro hri : myMans) {
			hri.isDelStatus = b;
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends the add tile only if none is present, so repeated calls do not duplicate it, then
	 * lets addReduce settle the reduce tile.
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

		adapter.appendData(myMans, true);
	}

	/**
	 * Finds the last reduce tile, if any. With more than two entries, a missing tile is appended
	 * at the end. With two or fewer, an existing tile is removed, and a new one is appended only
	 * when exactly two entries remain and none was there before. For example, [A, ADD] becomes [A,
	 * ADD, REDUCE], while [ADD, REDUCE] shrinks to [ADD].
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
		} else {
			addReduce(reduce);
		}
		adapter.notifyDataSetChanged();
	}

	private void addReduce(boolean reduce) {
		if (reduce) {
			HumanResponceIntro addicon = new HumanResponceIntro();
			addicon.memberid = LabelItemAdapter.REDUCE;
			addicon.name = LabelItemAdapter.REDUCESTRING;
			myMans.add(addicon);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LabelItemAdapter.ADDMANS && resultCode == Activity.RESULT_OK) {
			ArrayList<HumanResponceIntro> resultMans = (ArrayList<HumanResponceIntro>) (data.getExtras().get("hasMans"));
			// Runs before the merge, so its size check sees the list as it was before the picked
			// members are inserted.
			addReduce();
			// A picked member is skipped if its memberid is already in myMans or equals a tile id.
			// Otherwise it is inserted at the last add tile's index, just before that tile, or at
			// index 0 if there is no add tile: [A, ADD, REDUCE] plus B gives [A, B, ADD, REDUCE].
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
					mView.setSaveAble(true);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	public boolean getStatus() {
		return isDelStatus;
	}

	/**
	 * Sends only real member ids, which ArrayList.toString formats as, for example, [12, 34],
	 * under action create with an empty tag_id.
	 */
	public void postData() {
		HttpParams params = new HttpParams();
		final ArrayList<Long> user = new ArrayList<>();
		for (HumanResponceIntro hri : myMans) {
			if (hri.memberid != LabelItemAdapter.ADD && hri.memberid != LabelItemAdapter.REDUCE) {
				user.add(Long.valueOf(hri.memberid));
			}
		}
		params.put("member_ids", user.toString());
		params.put("tag_name", mView.getName());
		params.put("tag_id", "");
		params.put("action", "create");
		String url = Constant.URL.BaseUrl + "savemembertag";
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<LabelBean>(mAcitivty, LabelBean.class) {
			{
				// The instance initializer turns off the callback's own loading flag; progress is
				// shown through mZeusLoadView from onPreStart instead.
				isNeedLoadView = false;
			}

			@Override
			public void onPreStart() {
				super.onPreStart();
				mZeusLoadView.loadingText("").setLoading();
			}

			@Override
			public void onSuccess(LabelBean targ) {
				// Registers the returned label with the captured member ids, shows success, then
				// finishes the activity after 1400 ms, the same delay the success view uses before
				// it dismisses.
				LabelListUtils.getInstance().addLabel(targ, user, mAcitivty);
				mZeusLoadView.successImageResource(R.drawable.icon_success_finish).successDismissDelay(1400).successText("创建成功").setSuccessful();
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
				// Both failure paths only hide the loading view, leaving the screen open with the
				// list unchanged.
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

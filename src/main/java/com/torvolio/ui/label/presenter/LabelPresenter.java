/*
 * Shows the user's labels and opens either a label's members or the member picker. Labels come
 * from LabelListUtils, and the constructor registers a callback that refills the adapter when that
 * list is updated. Tapping a label collects each cached person whose tag_list holds its tag_id and
 * opens LabelEditeActivity. With no cache it first downloads the connection list, builds the cache
 * on a background thread and, through Handler h, repeats the lookup without rereading the cache.
 */
package com.torvolio.ui.label.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanContent;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.localmodel.LocalSortedMans;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.label.adapter.LabelAdapter;
import com.torvolio.ui.label.bean.LabelBean;
import com.torvolio.ui.label.bean.LabelListBean;
import com.torvolio.ui.label.common.LabelListUtils;
import com.torvolio.ui.label.common.MansSore;
import com.torvolio.ui.label.uis.LabelEditeActivity;
import com.torvolio.ui.label.uis.LabelMansActivity;
import com.torvolio.ui.label.views.ILabelView;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;
import com.torvolio.utils.share.PinYinUtil;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LabelPresenter {
	
	private 		Activity 			mAcitivty;
	private   		ILabelView			mView;
	
	private LocalSortedMans  			localMans;
	private DataAdapter 				adapter;
	private List<LabelBean>				tag_list;
	
	
	public LabelPresenter(Activity	mAcitivty, ILabelView			mView)
	{
		this.mAcitivty   =   mAcitivty;
		this.mView		 =	 mView;
		
		// Skips the refresh when the activity is finishing, so no adapter is set on a screen being
		// torn down.
		LabelListUtils.getInstance().setOnLabelMansUpdateComplete(new LabelListUtils.OnLabelMansUpdateComplete() {

			@Override
			public void ShowTagList() {

				if (!mAcitivty.isFinishing()) {
					tag_list = LabelListUtils.getInstance().getLabelArray();
					if (tag_list != null) {
						adapter.appendData(tag_list, true);
						mView.setAdapter(adapter);
					}
				}
			}

		});

		adapter = new DataAdapter(new ViewHolderItemView() {

			@Override
			public ViewHolder getItemView() {
				return new LabelAdapter(mAcitivty);
			}
		});

	}
	
	
	public void onItemPressed(int position)
	{
		// position indexes tag_list, the same list handed to the adapter.
		getLabelMans(tag_list.get(position).tag_id, tag_list.get(position), true);
	}
	
	/**
	 * Receives the LabelBean from sortList after localMans has been rebuilt; passing false keeps
	 * getLabelMans from replacing it with a new cache read.
	 */
	Handler h=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	LabelBean lb = (LabelBean)msg.obj;
        	getLabelMans(lb.tag_id, lb, false);
        }
    };
    ExecutorService excutor      = Executors.newSingleThreadExecutor();
   
	/**
	 * A person is added once for each tag_list entry whose tag_id matches, and tag_id.equals is
	 * called so tag_id must not be null. The returned list is the one placed in the intent.
	 */
	private ArrayList<HumanResponceIntro> getLabelMans(String tag_id, LabelBean labelBean, boolean needFindCache) {
		ArrayList<HumanResponceIntro> label_mans = new ArrayList<>();
		if(needFindCache)
		{
			localMans = MansCacheUtils.getLocalMans();
		}
		
		if (this.localMans != null && this.localMans.mans != null){
			if (this.localMans.mans != null) {
				for (int i = 0; i < this.localMans.mans.size(); i++) {
					HumanResponceIntro temp = this.localMans.mans.get(i);
					if (temp.tag_list != null && temp.tag_list.size() > 0) {
						for (LabelBean lb : temp.tag_list) {
							if (tag_id.equals(lb.tag_id)) {
								label_mans.add(temp);
							}
						}
					}
				}
			}
			Intent intent = new Intent(mAcitivty, LabelEditeActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("label", labelBean);
			b.putSerializable("label_mans", label_mans);
			intent.putExtras(b);
			mAcitivty.startActivity(intent);
		}else{
		 // With no usable cache, downloads the list; the edit screen is opened later from the
		 // Handler.
		 changeMansCache(mAcitivty, labelBean);
		}
		
		return label_mans;
	}
	
	
	public void onCreatePressed()
	{
		// At 100 or more labels an error dialog appears instead of the picker; a null tag_list
		// lets creation go ahead.
		if(tag_list != null && tag_list.size() >= 100)
		{
			CustomErrorDialog ceddialog = new CustomErrorDialog(mAcitivty);
			ceddialog.setOnceSelector(null);
			ceddialog.setErrorMsg("您已有100个标签不能创建更多");
			ceddialog.show();
		}else
		{
			
			Intent intent = new Intent(mAcitivty, LabelMansActivity.class);
			intent.putExtra(LabelMansActivity.FROMTYPE, LabelMansActivity.CREATE);
			mAcitivty.startActivity(intent);
		}
	}
	
	public void loadData()
	{
		
		// A null list leaves the adapter as it is; the callback registered in the constructor can
		// fill it later.
		tag_list = LabelListUtils.getInstance().getLabelArray();
		if(tag_list != null)
		{
			adapter.appendData(tag_list, true);
			mView.setAdapter(adapter);
		}
	}
	
	

	/**
	 * Same active getconnectionlist request as the member picker, with loading and error views
	 * off; the response's tag list replaces the one in LabelListUtils.
	 */
	public void changeMansCache(Context context, final LabelBean labelbean) {
		HttpParams params = new HttpParams();
		params.put("type", "active");
		final String URL_MAN = Constant.URL.BaseUrl + "getconnectionlist";
		PipaApp.getHttpClient().get(URL_MAN, params, new TorvolioHttpCallBack<HumanContent>(context, HumanContent.class) {
			{
				this.setIsNeedLoadView(false);
				this.setIsNeedErrorView(false);
			}

			@Override
			public void onSuccess(HumanContent t) {
				sortList(t.content.list,labelbean);
				LabelListUtils.getInstance().setLabelArray(t.content.tag_list);
			}

		});
	}
	
	private void sortList(final ArrayList<HumanResponceIntro> humanData, final LabelBean labelbean) {
		
        excutor.execute(new Runnable() {
            @Override
            public void run() {
                // The cache is built on the executor thread; the message then carries the label
                // back to the Handler's thread.
                localMans= MansCacheUtils.handleMansNewBackground(humanData);
                Message msg=h.obtainMessage();
                msg.obj = labelbean;
                h.sendMessage(msg);
            }
        });
		
	}
	
	/**
	 * Fills each user's startsKey from the pinyin of their name and sorts each non-empty user_list
	 * with MansSore; missing data returns at once.
	 */
	private void onSuccessRequest(LabelListBean targ) {
		if (targ == null || targ.data == null || targ.data.list == null) {
			return;
		}
		for (int i = 0; i < targ.data.list.size(); i++) {
			if (targ.data.list.get(i).user_list != null && targ.data.list.get(i).user_list.size() > 0) {
				for (int j = 0; j < targ.data.list.get(i).user_list.size(); j++) {
					targ.data.list.get(i).user_list.get(j).startsKey = PinYinUtil
							.getPingYinDivider(targ.data.list.get(i).user_list.get(j).name);
				}
				Collections.sort(targ.data.list.get(i).user_list, new MansSore());
			}
		}
	}

}

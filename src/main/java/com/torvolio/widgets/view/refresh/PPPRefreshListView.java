/*
 * Wraps a PullToRefreshListView in a FrameLayout and reports two events to an optional
 * PPPRefreshListener. A pull at the top gives onRefreshFromHeader, and a fling that ends on the
 * last row gives onRefreshFromFooter. Callers reach the inner ListView through getRefreshableView
 * and set item clicks through this wrapper.
 */
package com.torvolio.widgets.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PPPRefreshListView extends FrameLayout  implements OnScrollListener{

	private PullToRefreshListView mRefreshView;
	private PPPRefreshListener listener;
	public PPPRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inner view gets the same attrs, so it also picks up any android:id given to the
		// wrapper.
		mRefreshView = new PullToRefreshListView(context, attrs);
		// The id is cleared so that the wrapper and inner view do not share one id.
		mRefreshView.setId(View.NO_ID);
		mRefreshView.setMode(Mode.PULL_FROM_START);
		addView(mRefreshView);
		
		mRefreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// getMode is the configured mode, so a mode of BOTH never reports a header
				// refresh.
				if(listener != null && refreshView.getMode() == Mode.PULL_FROM_START){
					listener.onRefreshFromHeader();
				}
			}
		});
		
		mRefreshView.setOnScrollListener(this);
	}
	
	public void setMode(Mode mode){
		// Pull-from-end is mapped to pull-from-start, because the footer event comes from flings
		// instead.
		if(mode == Mode.PULL_FROM_END){ //don't use pull from end
			mode = Mode.PULL_FROM_START;
		}
		mRefreshView.setMode(mode);
	}
	
	public ListView getRefreshableView(){
		return mRefreshView.getRefreshableView();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mRefreshView.setOnItemClickListener(listener);
	}
	
	public void setRefreshListener(PPPRefreshListener listener){
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This fires only when a fling starts while the last row is already visible. For example,
		// with 20 items, last visible position 19 triggers it. It can fire again on each such
		// fling.
		if(scrollState == OnScrollListener.SCROLL_STATE_FLING 
				&& view.getLastVisiblePosition() == view.getCount() - 1){
			if(listener != null){
				listener.onRefreshFromFooter();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}

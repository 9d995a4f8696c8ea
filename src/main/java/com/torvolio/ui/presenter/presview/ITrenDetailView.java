/*
 * Contract for a detail screen with content, comment and praise sections. The presenter sets
 * counts and praise state, swaps adapters, adds or removes comment views by position, and calls
 * the height-changed methods after adapter changes. It can also mark either list empty at a
 * position or empty the whole screen.
 */
package com.torvolio.ui.presenter.presview;

import android.view.View;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface ITrenDetailView {
	public void startRefresh();

	public void refreshComplete();

	public void setMode(PullToRefreshBase.Mode mode);

	public void emptyAll();

	public void setTrendDataContent(View contentView);

	/**
	 * Same id, position and reply name as the comment input in INearbyTrendView, but without the
	 * location array.
	 */
	public void setCommentViewVisibility(int id, int position, String replyname);

	public void heightWithCommentAdapterChanged();

	public void commentEmpty(int position);

	public void setCommentsNum(int hasCommentsNum);

	public void setPraisedByMe(boolean isPraised);

	public void setPraiseNum(int praiseNum);

	public void setPraiseAdapter(BaseAdapter adapter);

	public void removeCommentContentView(int position);

	public void clearCommentContentViews();

	public void addCommentContentView(View view, int position);

	public void heightWithPraiseAdapterChanged();

	public void praiseEmpty(int position);
}

/*
 * Contract for a trend detail screen: refresh control, praise and comment counts with their empty
 * states, the praised-by-me flag, error and loading pages. Comment content views are added at an
 * index, removed by index or cleared. The heightWith…Changed calls report that the comment or
 * praise adapter content changed.
 */
package com.torvolio.ui.trends.iviews;

import android.view.View;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface ITrenDetailView {

	public void startRefresh();

	public void refreshComplete();

	public void praiseEmpty(int visibility);
	
	public void commentEmpty(int visibility);

	public void setMode(PullToRefreshBase.Mode mode);

	public void setTrendDetailEmpty(int visibility);

	public void setPraiseNum(int size);

	public void setCommentsNum(int size);

	public void setPraisedByMe(boolean b);

	public void heightWithCommentAdapterChanged();

	public void heightWithPraiseAdapterChanged();

	public void removeCommentContentView(int i);

	public void addCommentContentView(View view,int i);
	
	public void clearCommentContentViews();

	public void setCommentViewVisibility(int visibility,int currPos,String replyName);

	public void emptyAll();

	public void setErrorPageVisibility(int visibility);

	public void setLoadPageVisibility(int visibility);

	public void setPraiseAdapter(BaseAdapter adapter);

	public void setTrendDataContent(View views);

	public void setTrendDetailEmptyText(String string);

	public boolean isWidowVisibile();

}

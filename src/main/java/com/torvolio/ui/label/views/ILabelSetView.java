/*
 * LabelSetActivity implements this contract so LabelSetPresenter can add, remove, check and mark
 * views in the all-labels and added-labels layouts and read their child counts.
 */
package com.torvolio.ui.label.views;

import android.view.View;

import com.torvolio.ui.label.bean.LabelBean;

public interface ILabelSetView {
	void setRemoveAllItem(int position);
	void setAllItem(View view, int position);
	void setAddItem(View view, int position);
	void setRemoveAllItem(View view);
	void setRemoveAddItem(View view);
	void setRemoveAddItem(int position);
	/**
	 * In LabelSetActivity this matches by tag_name, not by view or index.
	 */
	void setRemoveAddItem(LabelBean lb);
	void setAllItem(View view);
	void setAddItem(View view);
	void setChecked(LabelBean tag);
	void setUnChecked(LabelBean tag);
	void setChangeDelStatus(LabelBean tag);
	void setUnDelStatus();
	int getAllSize();
	int getAddSize();
	void setSaveAble(boolean able);
}

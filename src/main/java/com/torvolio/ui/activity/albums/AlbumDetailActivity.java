/*
 * Shows one album's images in a single-choice grid and returns the chosen image to the caller. The
 * image list arrives as the "imgs" serializable extra. On confirm, the checked grid positions are
 * mapped back into that list and the first pick is checked for an image extension and a non-empty
 * file. It is then returned under "checkedImgs" with RESULT_OK before the activity closes.
 * lastChecked lets a second tap on the same cell clear the choice, which plain single-choice mode
 * does not do.
 */
package com.torvolio.ui.activity.albums;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.utils.XT;
import com.torvolio.utils.localimgs.ImageTupple;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.io.File;
import java.util.ArrayList;

public class AlbumDetailActivity extends Activity implements View.OnClickListener {
	private GridView albums_detail;
	private TextView tv_cancel;
	private TextView tv_confirm;

	private AlbumsDetailAdapter mAdapter;
	/**
	 * Position of the currently checked cell, or -1 when none is checked.
	 */
	private int lastChecked = -1;// 上一次选中
	private ArrayList<ImageTupple> datas;
	private CustomErrorDialog errorDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albums_detail);
		albums_detail = (GridView) findViewById(R.id.albums_detail);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		albums_detail.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		errorDialog = new CustomErrorDialog(this);
		errorDialog.setOnceSelector("");
		errorDialog.setErrorMsg("请选择一张图片");
		errorDialog.setRightStr("确定");
		dataFromIntent(getIntent());
		addListeners();
		PipaApp.registerActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		dataFromIntent(intent);
	}

	/**
	 * Called from onCreate and again from onNewIntent, so a reused instance rebuilds its adapter
	 * and shows the new album; a missing extra leaves datas null and the grid empty.
	 */
	private void dataFromIntent(Intent intent) {
		datas = (ArrayList<ImageTupple>) intent.getSerializableExtra("imgs");
		mAdapter = new AlbumsDetailAdapter(this);
		mAdapter.setDatas(datas);
		albums_detail.setAdapter(mAdapter);
	}

	private void addListeners() {
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		// 单选处理
		albums_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Single-choice mode has already checked position i when this runs. For example,
				// tapping 4 then 4 leaves nothing checked, while tapping 4 then 7 leaves 7
				// checked.
				if (lastChecked == i) {
					lastChecked = -1;
					albums_detail.setItemChecked(i, false);
				} else {
					lastChecked = i;
				}
			}
		});
	}

	private ArrayList<ImageTupple> getCheckedTupples() {
		ArrayList<ImageTupple> mCheckedTupples = new ArrayList<ImageTupple>();
		// In single-choice mode at most one position is true, so the result has zero or one
		// element, in the same order as datas.
		SparseBooleanArray sa = albums_detail.getCheckedItemPositions();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (sa.get(i) == true) {
				mCheckedTupples.add(datas.get(i));
			}
		}
		return mCheckedTupples;
	}

	/**
	 * Precondition: at least one checked image, since get(0) would throw otherwise; onClick checks
	 * the list size first. File.length() returns 0 for a missing file, so a missing file counts as
	 * bad. Example: "/x/a.PNG" of 2 KB gives false, and "/x/a.mp4" gives true.
	 */
	protected boolean isFileBad() {
		ImageTupple tupple = getCheckedTupples().get(0);
		String path;
		if (tupple.imagePath != null) {
			path = tupple.imagePath;
		} else {
			path = tupple.thumbnailPath;
		}
		if (path.toLowerCase().endsWith("jpg")
				|| path.toLowerCase().endsWith("png")
				|| path.toLowerCase().endsWith("gif")
				|| path.toLowerCase().endsWith("jpeg")) {
			File file = new File(path);
			if (file.length() > 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			this.onBackPressed();
			break;
		case R.id.tv_confirm:
			ArrayList<ImageTupple> tupples = getCheckedTupples();
			// Nothing is checked, so the dialog prompting the user to pick one image is shown and
			// the activity stays open.
			if (tupples.size() == 0) {
				errorDialog.show();
				break;
			}
			if (isFileBad()) {
				XT.show("暂不支持您选择的媒体文件~");
				break;
			}
			// The result is set before onBackPressed finishes the activity, so the caller receives
			// it.
			Intent intent = new Intent();
			intent.putExtra("checkedImgs", tupples);
			setResult(Activity.RESULT_OK, intent);
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
}

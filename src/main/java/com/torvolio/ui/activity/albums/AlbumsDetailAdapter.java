/*
 * Supplies square cells for the album detail grid from a list handed in through setDatas. Each
 * cell is sized from the screen width when it is first inflated. Its picture comes from ImgLoader
 * when imagePath is set, or from LocalBim with thumbnailPath otherwise. The adapter listens to
 * each cell root's check changes and shows or hides the choice icon and overlay to match.
 */
package com.torvolio.ui.activity.albums;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.localimgs.ImageTupple;
import com.torvolio.utils.localimgs.LocalBim;
import com.torvolio.widgets.view.CheckableLinearLayout;

import java.util.ArrayList;

public class AlbumsDetailAdapter extends BaseAdapter implements
		CheckableLinearLayout.onCheckedChanged {
	private Context context;
	private ArrayList<ImageTupple> datas;

	public AlbumsDetailAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(ArrayList<ImageTupple> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// Zero cells until setDatas supplies a non-null list; the list is stored by reference, so
		// later changes to it show after the grid redraws.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the ImageTupple; the activity looks images up in its
		// own list by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Sizing only happens on inflation; recycled views keep the size they were given then.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_albumdetail_item, null);
			ImageView contentIv = ViewFindUtils.hold(R.id.iv_albumdetail,
					convertView);
			View blureLayer = ViewFindUtils.hold(R.id.blure_layer, convertView);
			// Integer division happens before the subtraction. With dp2px(10) returning 30, a
			// 1080-pixel-wide screen gives 1080 / 3 - 30 = 330, so each image and overlay is 330
			// by 330.
			int ivWidth = context.getResources().getDisplayMetrics().widthPixels
					/ 3 - DensityUtils.dp2px(10);
			ViewGroup.LayoutParams iv_params = contentIv.getLayoutParams();
			iv_params.width = ivWidth;
			iv_params.height = ivWidth;
			contentIv.setLayoutParams(iv_params);

			ViewGroup.LayoutParams blure_params = blureLayer.getLayoutParams();
			blure_params.width = ivWidth;
			blure_params.height = ivWidth;
			blureLayer.setLayoutParams(blure_params);
		}
		// Listener and image are bound on every call because a recycled convertView may still hold
		// another position's picture.
		CheckableLinearLayout root = ViewFindUtils.hold(R.id.albumdetail_root,
				convertView);
		ImageView contentIv = ViewFindUtils.hold(R.id.iv_albumdetail,
				convertView);
		root.setonCheckedChangedListener(this);
		ImageTupple tupple = datas.get(position);
		// The placeholder is set first so a recycled cell does not show a previous image while
		// loading; it stays if both paths are null.
		contentIv.setImageResource(R.drawable.image_rect);
		if (tupple.imagePath != null) {
			ImgLoader.load("file://" + tupple.imagePath, contentIv);
		} else {
			if (tupple.thumbnailPath != null) {
				LocalBim.loadDisk(tupple.thumbnailPath, contentIv);
			}
		}
		return convertView;
	}

	@Override
	public void onCheckedChanged(View view, boolean isChecked) {
		ImageView choiceState = ViewFindUtils
				.hold(R.id.iv_choice_state, view);
		View blureLayer = ViewFindUtils.hold(R.id.blure_layer, view);
		if (isChecked) {
			choiceState.setVisibility(View.VISIBLE);
			blureLayer.setVisibility(View.VISIBLE);
		} else {
			choiceState.setVisibility(View.GONE);
			blureLayer.setVisibility(View.GONE);
		}
	}
}

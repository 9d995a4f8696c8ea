/*
 * Binds each ImageAlbum to a grid cell showing its name, its count and a cover image. The cover is
 * taken from the album's first image: imagePath through ImgLoader if present, otherwise
 * thumbnailPath through LocalBim. Cells are inflated once and then recycled.
 */
package com.torvolio.ui.activity.albums;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.localimgs.ImageAlbum;
import com.torvolio.utils.localimgs.LocalBim;

import java.util.ArrayList;

/**
 * @description 自定义图片选择Activity的Adapter
 */
public class CustomAlbumsAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<ImageAlbum> datas;

	public CustomAlbumsAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<ImageAlbum> buckets) {
		this.datas = buckets;
	}

	@Override
	public int getCount() {
		// Zero cells until setData supplies a non-null list.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_album_item, null);
		}
		TextView buketName = ViewFindUtils.hold(R.id.name, convertView);
		ImageView buketImage = ViewFindUtils.hold(R.id.image, convertView);
		TextView buketNumber = ViewFindUtils.hold(R.id.count, convertView);

		ImageAlbum data = datas.get(position);
		buketName.setText(data.displayName);
		// Concatenating with "" passes a String; a bare int given to setText would be read as a
		// string resource id.
		buketNumber.setText(data.count + "");
		// The placeholder is reset before loading so a recycled cell does not keep another album's
		// cover; it stays when no path is available.
		buketImage.setImageResource(R.drawable.image_rect);
		if (data.imageTupples != null) {
			if (data.imageTupples.get(0).imagePath != null) {
				String url = data.imageTupples.get(0).imagePath;
				ImgLoader.load("file://" + url, buketImage);
			} else {
				if (data.imageTupples.get(0).thumbnailPath != null) {
					LocalBim.loadDisk(data.imageTupples.get(0).thumbnailPath,
							buketImage);
				}
			}
		}
		return convertView;
	}
}

/*
 * Full-screen dialog that pages through a list of images, with exit, delete and confirm buttons.
 * Delete and confirm report the current page index to an ActionListener. setImages builds one
 * black ImageView per image and installs a new pager adapter. The adapter loads each file only
 * when its page is instantiated, using imagePath, then thumbnailPath, otherwise a plain black
 * fill. Deleting does not remove a page here; only the listener is told. setListener must be
 * called before delete or confirm is tapped.
 */
package com.torvolio.ui.activity.albums;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.localimgs.ImageTupple;
import com.torvolio.utils.localimgs.LocalBim;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示处理Dialog
 */
public class ImageDetailDialog extends Dialog implements View.OnClickListener {
	private ViewPager pager;
	private Context context;
	private Button btnExit;
	private Button btnDelete;
	private Button btnConfirm;
	private ActionListener listener;

	public ImageDetailDialog(Context context) {
		super(context);
		this.context = context;
		initWidgets();
	}

	private void initWidgets() {
		// A transparent background removes the default dialog frame. requestFeature must run
		// before setContentView, or the platform throws.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_photo);
		pager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps up to three pages on each side of the current one attached.
		pager.setOffscreenPageLimit(3);
		btnExit = (Button) findViewById(R.id.photo_bt_exit);
		btnDelete = (Button) findViewById(R.id.photo_bt_del);
		btnConfirm = (Button) findViewById(R.id.photo_bt_enter);
		btnExit.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		pager.setOnClickListener(this);
		// Sizes the window to the full display in pixels so the images fill the screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = context.getResources().getDisplayMetrics().widthPixels;
		params.height = context.getResources().getDisplayMetrics().heightPixels;
		getWindow().setAttributes(params);
	}

	public void setImages(List<ImageTupple> imgs) {
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		// Views are created once per image and reused across instantiate and destroy cycles; the
		// list size sets the page count.
		adapter.views = new ArrayList<ImageView>();
		adapter.datas = imgs;
		for (int i = 0; i < imgs.size(); i++) {
			ImageView view = new ImageView(context);
			view.setBackgroundColor(Color.BLACK);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			adapter.views.add(view);
		}
		pager.setAdapter(adapter);
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the pager area dismisses the dialog, the same as the exit button.
		case R.id.viewpager:
		case R.id.photo_bt_exit:
			this.dismiss();
			break;
		case R.id.photo_bt_del:
			listener.onDelete(pager.getCurrentItem());
			break;
		case R.id.photo_bt_enter:
			listener.onConfirm(pager.getCurrentItem());
			break;
		default:
			break;
		}
	}

	public interface ActionListener {
		void onConfirm(int position);

		void onDelete(int position);
	}

	private class ImagePagerAdapter extends PagerAdapter {
		private List<ImageTupple> datas;
		private ArrayList<ImageView> views;

		@Override
		public int getCount() {
			// The page count comes from views, which matches datas by index because setImages
			// builds exactly one view per image.
			return views != null ? views.size() : 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in views for reuse when the page comes back.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The image is loaded again each time a page is instantiated, including when it
			// scrolls back into range.
			ImageView view = views.get(position);
			if (datas.get(position).imagePath != null) {
				LocalBim.loadDisk(datas.get(position).imagePath, view);
			} else if (datas.get(position).thumbnailPath != null) {
				LocalBim.loadDisk(datas.get(position).thumbnailPath, view);
			} else {
				view.setImageDrawable(new ColorDrawable(Color
						.parseColor("#000000")));
			}
			container.addView(view, 0);
			// The returned key is the view itself, which isViewFromObject compares by identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}

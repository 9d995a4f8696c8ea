/*
 * Lists the device's image albums in a grid and passes a picked image back to its own caller.
 * LocalImgsGrabber loads the albums asynchronously 80 ms after onCreate. The result is posted to
 * the main-thread handler, which installs the adapter and stores datas together. Tapping an album
 * opens AlbumDetailActivity with that album's images for request 1. An OK result from it is
 * forwarded unchanged as this activity's result before closing.
 */
package com.torvolio.ui.activity.albums;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.localimgs.GrabberCallback;
import com.torvolio.utils.localimgs.ImageAlbum;
import com.torvolio.utils.localimgs.ImageTupple;
import com.torvolio.utils.localimgs.LocalImgsGrabber;

import java.util.ArrayList;

/**
 * @description 自定义图片选择Activity
 */
public class CustomAlbumActivity extends Activity {
	private TextView tv_back;
	private GridView albums;
	private CustomAlbumsAdapter mAdapter;
	private ArrayList<ImageAlbum> datas;
	/**
	 * Created during field initialization on the main thread, so its posts run on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customalbums);
		tv_back = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		albums = (GridView) ViewFindUtils.findViewById(R.id.albums, this);
		final LocalImgsGrabber grabber = new LocalImgsGrabber(this);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				grabber.getImageAlbumsAsync(new GrabberCallback() {

					@Override
					public void onGrabSuccess(
							final ArrayList<ImageAlbum> buckets) {
						// Adapter and datas are set in the same UI-thread runnable, so views are
						// only touched on the main thread and datas is ready before any album can
						// be tapped.
						handler.post(new Runnable() {
							public void run() {
								mAdapter = new CustomAlbumsAdapter(
										CustomAlbumActivity.this);
								mAdapter.setData(buckets);
								datas = buckets;
								albums.setAdapter(mAdapter);
							}
						});
					}
				});
			}
		}, 80);
		albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CustomAlbumActivity.this,
						AlbumDetailActivity.class);
				// Wrapping in a new ArrayList selects putExtra's Serializable overload; the
				// elements must be Serializable too.
				ArrayList<ImageTupple> tupples = new ArrayList<ImageTupple>(
						datas.get(position).imageTupples);
				intent.putExtra("imgs", tupples);
				startActivityForResult(intent, 1);
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomAlbumActivity.this.onBackPressed();
			}
		});
		PipaApp.registerActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// A cancel from the detail screen leaves the album list open. requestCode is not checked
		// because only request 1 is started here.
		if (resultCode == RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			this.onBackPressed();
		}
	}
}

package com.melnofen.rong.ourapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.albums.CustomAlbumActivity;
import com.torvolio.utils.localimgs.ImageTupple;

import java.io.File;
import java.util.ArrayList;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

/**
 * Chat plugin that picks pictures from the phone's albums and sends each as an image message.
 */
public class PhotoInputProvider extends InputProvider.ExtendProvider {

	private static final int REQUEST_ALBUM = 202;

	public PhotoInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.status_add_photo);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "图片";
	}

	@Override
	public void onPluginClick(View view) {
		startActivityForResult(new Intent(view.getContext(), CustomAlbumActivity.class), REQUEST_ALBUM);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		ArrayList<ImageTupple> tupples = (ArrayList<ImageTupple>) data.getSerializableExtra("checkedImgs");
		Conversation c = getCurrentConversation();
		if (tupples == null || c == null || RongIM.getInstance().getRongIMClient() == null) {
			return;
		}
		for (ImageTupple t : tupples) {
			Uri uri = Uri.fromFile(new File(t.imagePath));
			Uri thumb = t.thumbnailPath != null ? Uri.fromFile(new File(t.thumbnailPath)) : uri;
			RongIM.getInstance().getRongIMClient().sendImageMessage(c.getConversationType(), c.getTargetId(),
					ImageMessage.obtain(thumb, uri), null, null, (RongIMClient.SendImageMessageCallback) null);
		}
	}
}

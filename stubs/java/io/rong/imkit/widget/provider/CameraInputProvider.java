// Stands in for the Rong Cloud IM SDK (io.rong.imkit.widget.provider.CameraInputProvider): the
// extension button that takes a photo with the device's camera app and sends it as an ImageMessage.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

public class CameraInputProvider extends InputProvider.ExtendProvider {
	private static final int REQUEST_CAMERA = 201;

	public CameraInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return new ColorDrawable(0xFF5C8DD6);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "拍照";
	}

	@Override
	public void onPluginClick(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(view.getContext().getPackageManager()) == null) {
			Toast.makeText(view.getContext(), "没有可用的相机", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Uri uri = data.getData();
		Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
		if (uri == null && thumb instanceof Bitmap) {
			File file = new File(getContext().getCacheDir(), "rc_camera_" + System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				((Bitmap) thumb).compress(Bitmap.CompressFormat.JPEG, 90, out);
				uri = Uri.fromFile(file);
			} catch (IOException e) {
				return;
			}
		}
		Conversation c = getCurrentConversation();
		if (uri != null && c != null && RongIM.getInstance().getRongIMClient() != null) {
			RongIM.getInstance().getRongIMClient().sendMessage(c.getConversationType(), c.getTargetId(),
					ImageMessage.obtain(uri, uri), null, null, null);
		}
	}
}

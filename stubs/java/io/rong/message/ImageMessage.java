// Stands in for the Rong Cloud IM SDK (io.rong.message.ImageMessage): a picture message. With no
// upload server the picture's remote URI is its local one.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "image", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
	private Uri remoteUri;

	public ImageMessage() {
	}

	public ImageMessage(byte[] data) {
		try {
			String uri = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("imageUri", null);
			remoteUri = uri == null ? null : Uri.parse(uri);
		} catch (JSONException e) {
			remoteUri = null;
		}
	}

	public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
		ImageMessage m = new ImageMessage();
		m.remoteUri = localUri != null ? localUri : thumbUri;
		return m;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("imageUri", remoteUri == null ? null : remoteUri.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(remoteUri == null ? null : remoteUri.toString());
	}
}

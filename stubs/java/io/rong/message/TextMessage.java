// Stands in for the Rong Cloud IM SDK (io.rong.message.TextMessage): a plain text message.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "text", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
	private String content;

	public TextMessage() {
	}

	public TextMessage(byte[] data) {
		try {
			content = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("content");
		} catch (JSONException e) {
			content = "";
		}
	}

	public static TextMessage obtain(String text) {
		TextMessage m = new TextMessage();
		m.content = text;
		return m;
	}

	public String getContent() {
		return content;
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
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
		dest.writeString(content);
	}
}

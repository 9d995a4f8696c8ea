package com.melnofen.rong.customerui;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name-card message: the sender's name, phone and e-mail. The wire type name must match on
 * sending and receiving clients.
 */
@MessageTag(value = "PIRCDefineShareNameCard", flag = 3)
public class PIRCDefineMessage extends MessageContent {
	public String name;
	public String phone;
	public String email;
	public String head_url;
	public String isSHow;
	public String content = "[名片分享]";

	public PIRCDefineMessage() {}

	public PIRCDefineMessage(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {}

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj.has("name"))
				name = jsonObj.optString("name");
			if (jsonObj.has("phone"))
				phone = jsonObj.optString("phone");
			if (jsonObj.has("email"))
				email = jsonObj.optString("email");
			if (jsonObj.has("head_url"))
				head_url = jsonObj.optString("head_url");
			if (jsonObj.has("isSHow"))
				isSHow = jsonObj.optString("isSHow");
			if (jsonObj.has("content"))
				content = jsonObj.optString("content");
		} catch (JSONException e) {
			RLog.e(this, "JSONException", e.getMessage());
		}
	}

	public PIRCDefineMessage(Parcel in) {
		name = ParcelUtils.readFromParcel(in);
		phone = ParcelUtils.readFromParcel(in);
		email = ParcelUtils.readFromParcel(in);
		head_url = ParcelUtils.readFromParcel(in);
		isSHow = ParcelUtils.readFromParcel(in);
		content = ParcelUtils.readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, name);
		ParcelUtils.writeToParcel(dest, phone);
		ParcelUtils.writeToParcel(dest, email);
		ParcelUtils.writeToParcel(dest, head_url);
		ParcelUtils.writeToParcel(dest, isSHow);
		ParcelUtils.writeToParcel(dest, content);
	}

	public static final Parcelable.Creator<PIRCDefineMessage> CREATOR = new Parcelable.Creator<PIRCDefineMessage>() {

		@Override
		public PIRCDefineMessage createFromParcel(Parcel source) {
			return new PIRCDefineMessage(source);
		}

		@Override
		public PIRCDefineMessage[] newArray(int size) {
			return new PIRCDefineMessage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("name", name);
			jsonObj.put("phone", phone);
			jsonObj.put("email", email);
			jsonObj.put("head_url", head_url);
			jsonObj.put("isSHow", isSHow);
			jsonObj.put("content", content);
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}

		try {
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}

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
 * Registered under the tag "PIRCDefineShareActivity"; flag 3 is passed to the IM kit as given.
 */
@MessageTag(flag = 3, value = "PIRCDefineShareActivity")
public class PIRCDefineMessageCampaign extends MessageContent {

	public String name;
	public String activityTitle;
	public String activityAddress;
	public String head_url;
	public String activityTime;
	public String content = "[活动分享]";
	public String shareType;
	public String activityid;
	public String activityApplyNum;//活动报名人数
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor exactly, or fields are read into the
	 * wrong slots.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, this.name);
		ParcelUtils.writeToParcel(dest, this.activityTitle);
		ParcelUtils.writeToParcel(dest, this.head_url);
		ParcelUtils.writeToParcel(dest, this.activityAddress);
		ParcelUtils.writeToParcel(dest, this.activityTime);
		ParcelUtils.writeToParcel(dest, this.content);
		ParcelUtils.writeToParcel(dest, this.shareType);
		ParcelUtils.writeToParcel(dest, this.activityid);
		ParcelUtils.writeToParcel(dest, this.activityApplyNum);
	}

	public PIRCDefineMessageCampaign() {
	}
	
	/**
	 * Builds the message from received JSON bytes. Absent keys keep their defaults, so content
	 * stays "[活动分享]" unless the sender set it.
	 */
	public PIRCDefineMessageCampaign(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			
		}
		// If the bytes cannot be decoded, jsonStr stays null and the JSONObject constructor fails
		// inside this try, leaving all fields at their defaults.
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj.has("name")) {
				name = jsonObj.optString("name");
			}
			if (jsonObj.has("activityTitle")) {
				activityTitle = jsonObj.optString("activityTitle");
			}
			if (jsonObj.has("head_url")) {
				head_url = jsonObj.optString("head_url");
			}
			if(jsonObj.has("activityAddress")){
				activityAddress = jsonObj.optString("activityAddress");
			}
			if(jsonObj.has("activityTime")){
				activityTime = jsonObj.optString("activityTime");
			}
			if(jsonObj.has("content")){
				content = jsonObj.optString("content");
			}
			if(jsonObj.has("shareType")){
				shareType = jsonObj.optString("shareType");
			}
			// The JSON key is "activityId" while the field is activityid; encode uses the same
			// key, so both ends stay in step.
			if(jsonObj.has("activityId")){
				activityid = jsonObj.optString("activityId");
			}
			if(jsonObj.has("activityApplyNum")){
				activityApplyNum = jsonObj.optString("activityApplyNum");
			}
		} catch (JSONException e) {
			RLog.e(this, "JSONException", e.getMessage());
		}
	}
	
	public static final Parcelable.Creator<PIRCDefineMessageCampaign> CREATOR = new Parcelable.Creator<PIRCDefineMessageCampaign>() {

		@Override
		public PIRCDefineMessageCampaign createFromParcel(Parcel source) {
			return new PIRCDefineMessageCampaign(source);
		}

		@Override
		public PIRCDefineMessageCampaign[] newArray(int size) {
			return new PIRCDefineMessageCampaign[size];
		}
	};
	
	/**
	 * Reads fields in the same order writeToParcel wrote them.
	 */
	public PIRCDefineMessageCampaign(Parcel in) {
		this.name = ParcelUtils.readFromParcel(in);
		this.activityTitle = ParcelUtils.readFromParcel(in);
		this.head_url = ParcelUtils.readFromParcel(in);
		this.activityAddress = ParcelUtils.readFromParcel(in);
		this.activityTime = ParcelUtils.readFromParcel(in);
		this.content = ParcelUtils.readFromParcel(in);
		this.shareType = ParcelUtils.readFromParcel(in);
		this.activityid = ParcelUtils.readFromParcel(in);
		this.activityApplyNum = ParcelUtils.readFromParcel(in);
	}

	/**
	 * Serializes to UTF-8 JSON with the same keys the byte[] constructor reads; returns null only
	 * if UTF-8 is unsupported.
	 */
	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("name", name);
			jsonObj.put("activityTitle", activityTitle);
			jsonObj.put("head_url", head_url);
			jsonObj.put("activityAddress", activityAddress);
			jsonObj.put("activityTime", activityTime);
			jsonObj.put("content", content);
			jsonObj.put("shareType", shareType);
			jsonObj.put("activityId", activityid);
			jsonObj.put("activityApplyNum", activityApplyNum);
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

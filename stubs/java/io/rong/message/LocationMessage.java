// Stands in for the Rong Cloud IM SDK (io.rong.message.LocationMessage): a place (latitude,
// longitude, name) with a map picture URI.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "location", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
	private double lat;
	private double lng;
	private String poi;
	private Uri imgUri;

	public LocationMessage() {
	}

	public LocationMessage(byte[] data) {
		try {
			JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
			lat = json.optDouble("latitude");
			lng = json.optDouble("longitude");
			poi = json.optString("poi", null);
			String uri = json.optString("imgUri", null);
			imgUri = uri == null ? null : Uri.parse(uri);
		} catch (JSONException e) {
			poi = null;
		}
	}

	public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
		LocationMessage m = new LocationMessage();
		m.lat = lat;
		m.lng = lng;
		m.poi = poi;
		m.imgUri = imgUri;
		return m;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getPoi() {
		return poi;
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", lat);
			json.put("longitude", lng);
			json.put("poi", poi);
			json.put("imgUri", imgUri == null ? null : imgUri.toString());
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
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeString(poi);
		dest.writeString(imgUri == null ? null : imgUri.toString());
	}
}

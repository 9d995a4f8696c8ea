/*
 * Collects put values into a JSON object and, in paramsBytes, serializes it with the platform
 * default charset rather than the CharSet header.
 */
package com.org.besth.supports.netcenter.netrequest.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数为Raw Body的Json数据，该类方便对Json数据的组装
 * 
 */
public class JsonParams extends AbstractParams {

	protected JSONObject mParams;

	@Override
	public byte[] paramsBytes() {
		// mParams exists only after the first put, so at least one put must precede this call.
		String json_data = mParams.toString();
		return json_data.getBytes();
	}

	@Override
	public JsonParams put(String key, Object value) {
		if(mParams == null){
			mParams = new JSONObject();
		}
		try {
			mParams.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}

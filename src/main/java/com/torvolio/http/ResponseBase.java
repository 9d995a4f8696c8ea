package com.torvolio.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * 服务器响应外层: {"error_code":0,"error":"","data":{...}}
 */
public class ResponseBase<T> {

	public String error;
	public int error_code;
	public T data;

	@SuppressWarnings("unchecked")
	public static <T> ResponseBase<T> fromJson(String json, Class clazz) {
		JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
		ResponseBase<T> res = new ResponseBase<T>();
		JsonElement code = obj.get("error_code");
		if (code != null && !code.isJsonNull()) {
			res.error_code = code.getAsInt();
		}
		JsonElement err = obj.get("error");
		if (err != null && !err.isJsonNull()) {
			res.error = err.isJsonPrimitive() ? err.getAsString() : err.toString();
		}
		JsonElement data = obj.get("data");
		if (data != null && data.isJsonObject()) {
			try {
				res.data = (T) new Gson().fromJson(data, TypeToken.get(clazz).getType());
			} catch (Exception e) {
				res.data = null;
			}
		}
		return res;
	}

	public int getError_code() {
		return error_code;
	}

	public String getError() {
		return error;
	}

	public T getData() {
		return data;
	}
}

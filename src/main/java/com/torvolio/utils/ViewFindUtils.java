package com.torvolio.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 查找控件, 省去强制转换
 */
public class ViewFindUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(int id, View parent) {
		return parent == null ? null : (T) parent.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(int id, Context context) {
		if (context instanceof Activity) {
			return (T) ((Activity) context).findViewById(id);
		}
		return null;
	}

	/**
	 * 列表项内查找控件; 不占用 convertView 的 tag, 适配器自己的 ViewHolder 仍可放在 tag 中
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T hold(int id, View convertView) {
		return (T) convertView.findViewById(id);
	}
}

// Stands in for the Rong Cloud IM SDK's list item views: portraits, names and message summaries shared
// by the conversation list and the conversation screen, built in code.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

class ItemViews {

	static int dp(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	static UserInfo user(String userId) {
		UserInfo info = RongIM.getInstance() == null ? null : RongIM.getInstance().getUserInfo(userId);
		return info != null ? info : new UserInfo(userId, userId, null);
	}

	static String name(UserInfo info) {
		return info.getName() != null && info.getName().length() > 0 ? info.getName() : info.getUserId();
	}

	static TextView portrait(Context context, UserInfo info) {
		TextView v = new TextView(context);
		String name = name(info);
		v.setText(name.length() > 0 ? name.substring(0, 1) : "?");
		v.setTextColor(Color.WHITE);
		v.setTextSize(18);
		v.setGravity(Gravity.CENTER);
		v.setBackgroundColor(0xFF4A90D9);
		int size = dp(context, 40);
		v.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		return v;
	}

	static CharSequence summary(MessageContent content) {
		if (content == null) {
			return "";
		}
		if (content instanceof TextMessage) {
			return ((TextMessage) content).getContent();
		}
		if (content instanceof ImageMessage) {
			return "[图片]";
		}
		if (content instanceof LocationMessage) {
			return "[位置] " + (((LocationMessage) content).getPoi() == null ? "" : ((LocationMessage) content).getPoi());
		}
		IContainerItemProvider.MessageProvider<?> provider = RongIM.getMessageTemplate(content.getClass());
		return provider != null ? provider.summary(content) : "[消息]";
	}
}

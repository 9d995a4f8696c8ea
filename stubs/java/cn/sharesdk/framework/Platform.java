// Stand-in for ShareSDK: a share platform with no app or account behind it. It records each
// ShareParams it is asked to share (getShared) and reports completion to its listener on the main
// thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	static final int ACTION_SHARE = 9;

	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public ShareParams() {
		}

		public Object get(String key) {
			return values.get(key);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setCustomFlag(String... flags) {
			values.put("customFlag", flags);
		}
	}

	private final Context context;
	private final String name;
	private final List<ShareParams> shared = new ArrayList<ShareParams>();
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	public List<ShareParams> getShared() {
		return shared;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		shared.add(params);
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}
}

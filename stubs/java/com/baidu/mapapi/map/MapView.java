// Stand-in for the Baidu map SDK: a plain view group in place of the map renderer, holding the four
// children the real one has (map surface, logo, zoom controls, scale), which the screens index.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();
	private final View scale;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View surface = new View(context);
		surface.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xDC));
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(box(context, Color.GRAY), new LayoutParams(dp(40), dp(14), Gravity.BOTTOM | Gravity.LEFT));
		addView(box(context, Color.WHITE), new LayoutParams(dp(32), dp(64), Gravity.BOTTOM | Gravity.RIGHT));
		scale = box(context, Color.DKGRAY);
		addView(scale, new LayoutParams(dp(60), dp(4), Gravity.BOTTOM | Gravity.LEFT));
	}

	private static View box(Context context, int color) {
		View v = new View(context);
		v.setBackgroundColor(color);
		return v;
	}

	private int dp(int v) {
		return Math.round(v * getResources().getDisplayMetrics().density);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void setScaleControlPosition(Point p) {
		scale.setX(p.x);
		scale.setY(p.y);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}

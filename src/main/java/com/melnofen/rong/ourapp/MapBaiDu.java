package com.melnofen.rong.ourapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;

/**
 * Shows the place of a chat location message (extras "lat" and "lng") on the map.
 */
public class MapBaiDu extends Activity {

    private MapView bmapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        ViewFindUtils.findViewById(R.id.tv_back, this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bmapView = (MapView) ViewFindUtils.findViewById(R.id.bmapView, this);
        LatLng point = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        BaiduMap map = bmapView.getMap();
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(16).build()));
        TextView marker = new TextView(this);
        marker.setText(R.string.layout_map_location);
        map.showInfoWindow(new InfoWindow(marker, point, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bmapView.onDestroy();
    }
}

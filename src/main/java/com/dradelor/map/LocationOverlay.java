/*
 * Shows a single marker on a Baidu map at the position passed in the intent, centred at zoom 16,
 * and closes with a toast when the position is missing or not a number. The map view's lifecycle
 * follows the activity's. The null checks cover the early finish, when no layout was set.
 */
package com.dradelor.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dradelor.R;

/**
 * @Desc 地图定位：在百度地图上标出详情页传来的位置（extra "lat"、"lng"，百度经纬度）
 */
public class LocationOverlay extends Activity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GeoPoint point;
		try {
			// A missing extra gives null, and parseDouble(null) throws NullPointerException, which
			// the RuntimeException catch handles along with NumberFormatException.
			double lat = Double.parseDouble(getIntent().getStringExtra("lat"));
			double lng = Double.parseDouble(getIntent().getStringExtra("lng"));
			// GeoPoint takes microdegrees: a latitude of 30.5 becomes 30500000; the int cast drops
			// any digits beyond six decimals.
			point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		} catch (RuntimeException e) {
			// 没有位置或位置格式不对
			Toast.makeText(this, R.string.valid_location_info, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.map_locationoverlay);
		mMapView = (MapView) findViewById(R.id.bmapView);
		MapController controller = mMapView.getController();
		controller.setCenter(point);
		controller.setZoom(16);

		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.location_default), mMapView);
		overlay.addItem(new OverlayItem(point, "", ""));
		mMapView.getOverlays().add(overlay);
		mMapView.refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null)
			mMapView.onResume();
	}

	@Override
	protected void onPause() {
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null)
			mMapView.destroy();
		super.onDestroy();
	}
}

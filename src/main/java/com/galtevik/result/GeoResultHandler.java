/*
 * Shows a geographic payload as labelled latitude, longitude and altitude. It wires two buttons
 * through anonymous listeners: one opens a map from the result's geo URI, the other asks the base
 * class for directions to the coordinates. Unlike the other handlers it does not implement
 * OnClickListener itself.
 */
package com.galtevik.result;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.galtevik.R;

/**
 * 地理位置
 * 
 * 
 */
public class GeoResultHandler extends ResultHandler {
	
	GeoParsedResult geoResult;
	
	public GeoResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
		// The cast throws ClassCastException for any result that is not a GeoParsedResult.
		geoResult = (GeoParsedResult) result;
	}
	
	@Override
	public String getDisplayTitle() {
		return "地理位置";
	}
	
	@Override
	public View getConvertView() {
			LinearLayout resultLay = (LinearLayout) mInflater.inflate(
					R.layout.qrcode_result_geo, null);
			TextView latView = (TextView) resultLay.findViewById(R.id.latView);
			TextView lngView = (TextView) resultLay.findViewById(R.id.lngView);
			TextView altView = (TextView) resultLay.findViewById(R.id.altView);

			// The coordinates are numbers handed directly to the base setText together with the
			// label.
			setText(latView, "纬度：", geoResult.getLatitude());
			setText(lngView, "经度：", geoResult.getLongitude());
			setText(altView, "海拔：", geoResult.getAltitude());
			Button mapButton = (Button) resultLay.findViewById(R.id.mapButton);
			Button directionsButton = (Button) resultLay
					.findViewById(R.id.directionsButton);
			mapButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The map is opened from the geo URI string rather than from the separate
					// coordinates.
					openMap(geoResult.getGeoURI());
				}
			});
			directionsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Directions use only latitude and longitude, and altitude is not passed.
					getDirections(geoResult.getLatitude(),
							geoResult.getLongitude());
				}
			});
			return resultLay;
	}
}

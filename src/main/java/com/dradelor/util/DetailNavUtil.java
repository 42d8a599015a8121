/*
 * Shows a guide overlay on a detail screen when Global says the given detail type still needs it,
 * and hides it on the first touch while recording that through the matching Global call. Each
 * DetailNavType pairs one isNeed check with one valid call.
 */
package com.dradelor.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradelor.R;
import com.dradelor.init.Global;

public class DetailNavUtil {
	/**
	 * 显示详情指引信息
	 * @param activity
	 * @param detailNavType 详情指引信息的类型
	 */
	public static void showDetailNav(Activity activity,final DetailNavType detailNavType){
		final RelativeLayout navContainer = (RelativeLayout) activity.findViewById(R.id.detailNavContainer);
		// Screens without the overlay container return without effect.
		if(navContainer == null)return;
		// Alpha 200 of 255 leaves the background partly see-through.
		navContainer.getBackground().setAlpha(200);
		navContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				navContainer.setVisibility(View.GONE);
				if(DetailNavType.DETAIL_NEWS == detailNavType)
					Global.getInstance().validDetailNewsNav();
				else if(DetailNavType.DETAIL_NOTICE == detailNavType)
					Global.getInstance().validDetialNoticeNav();
				else if(DetailNavType.DETAIL_CONV == detailNavType)
					Global.getInstance().validDetailConvNav();
				else if(DetailNavType.DETAIL_DISCOUNT == detailNavType)
					Global.getInstance().validDetailDiscountNav();
				else if(DetailNavType.DETAIL_PRIZE == detailNavType)
					Global.getInstance().validDetailPrizeNav();
				
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
		// Only ever makes the overlay visible; when Global says it is not needed, its inflated
		// visibility is left as is.
		if(DetailNavType.DETAIL_NEWS == detailNavType){
			if(Global.getInstance().isNeedDetailNewsNav())
				navContainer.setVisibility(View.VISIBLE);
		}else if(DetailNavType.DETAIL_NOTICE == detailNavType){
			if(Global.getInstance().isNeedDetailNoticeNav())
				navContainer.setVisibility(View.VISIBLE);
		}else if(DetailNavType.DETAIL_CONV == detailNavType){
			if(Global.getInstance().isNeedDetailConvNav())
				navContainer.setVisibility(View.VISIBLE);
		}else if(DetailNavType.DETAIL_DISCOUNT == detailNavType){
			if(Global.getInstance().isNeedDetailDiscountNav())
				navContainer.setVisibility(View.VISIBLE);
		}else if(DetailNavType.DETAIL_PRIZE == detailNavType){
			if(Global.getInstance().isNeedDetailPrizeNav())
				navContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A new value needs branches in both the touch listener and the visibility check, or it is
	 * neither shown nor recorded.
	 */
	public static enum DetailNavType{
		/** 详情——新闻类型 */
		DETAIL_NEWS,
		/** 详情——公告类型*/
		DETAIL_NOTICE,
		DETAIL_CONV,
		DETAIL_DISCOUNT,
		DETAIL_PRIZE
	}
}

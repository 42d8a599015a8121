/*
 * Shows a popup at the bottom of the screen for choosing article text size. The constructor
 * inflates the layout and configures the PopupWindow. initView checks the radio button that
 * matches the size stored in Global, and the change listener saves the new size, logs a statistics
 * event, closes the popup and notifies the onSizeChangedListener. The caller creates the popup
 * with an Activity and calls showSettingPopupWindow; the cancel button closes it without changing
 * anything.
 */
package com.dradelor.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.baidu.mobstat.StatService;
import com.dradelor.R;
import com.dradelor.constant.StatConf.StatEvent;
import com.dradelor.init.Global;
import com.dradelor.init.Global.SaveTextSize;

public class SettingPopupWindow {
	
	private final String TAG = SettingPopupWindow.class.getSimpleName();
	
	Activity mContext;
	PopupWindow mPopupWindow;
	
	private onSizeChangedListener sizeChangedListener;
	
	public SettingPopupWindow(Activity context, onSizeChangedListener listener) {
		
		mContext = context;
		sizeChangedListener = listener;
		
		LayoutInflater inflater = context.getLayoutInflater();
        View popView = inflater.inflate(R.layout.news_bottom_setting_layout, null);
        mPopupWindow = new PopupWindow(popView);
        // Full width and content height, so the popup spans the bottom edge of the screen.
        mPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        // Being focusable, together with a non-null background, lets a touch outside the popup or
        // the back key dismiss it.
        mPopupWindow.setFocusable(true);
        BitmapDrawable bitmapPopUp = new BitmapDrawable();
        mPopupWindow.setBackgroundDrawable(bitmapPopUp);
        mPopupWindow.setAnimationStyle(R.style.popupWindowStyle);
        
        initView(popView);
	}
	
	/**
	 * 显示pop的窗体
	 */
	public void showSettingPopupWindow(){
		// 在底部显示
		mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void initView(View view) {
		PopupItemClickListener listener = new PopupItemClickListener();
		view.findViewById(R.id.setting_cancle).setOnClickListener(listener);
		
		RadioGroup group = (RadioGroup)view.findViewById(R.id.size_radio_group);
		// A stored value that matches none of the three sizes falls to the else branch and selects
		// small.
		int saveTextSize = Global.getInstance().getTextSize();
		if (saveTextSize == SaveTextSize.TextSize_SMALL.getValue()) {
			RadioButton btn = (RadioButton)group.findViewById(R.id.size_small);
			btn.setChecked(true);
		} else if (saveTextSize == SaveTextSize.TextSize_NORMAL.getValue()) {
			RadioButton btn = (RadioButton)group.findViewById(R.id.size_normal);
			btn.setChecked(true);
		} else if (saveTextSize == SaveTextSize.TextSize_LARGE.getValue()) {
			RadioButton btn = (RadioButton)group.findViewById(R.id.size_large);
			btn.setChecked(true);
		} else {
			//默认
			RadioButton btn = (RadioButton)group.findViewById(R.id.size_small);
			btn.setChecked(true);
		}
		
		// The listener is registered after the initial setChecked, so restoring the saved size
		// neither saves it again nor closes the popup.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// If an unknown id is checked, -1 remains and is passed to saveTextSize unchanged.
				int textSize = -1;
				StatEvent se = null;
				switch (checkedId) {
				case R.id.size_small:
					se = StatEvent.news_setFontS;
					// Each choice reports its own StatEvent id and label to Baidu Mobile Stat
					// before the size is saved.
					StatService.onEvent(mContext, se.getId(), se.getLabel());
					
					textSize = SaveTextSize.TextSize_SMALL.getValue();
					break;
				case R.id.size_normal:
					se = StatEvent.news_setFontM;
					StatService.onEvent(mContext, se.getId(), se.getLabel());
					
					textSize = SaveTextSize.TextSize_NORMAL.getValue();
					break;
				case R.id.size_large:
					se = StatEvent.news_setFontL;
					StatService.onEvent(mContext, se.getId(), se.getLabel());
					
					textSize = SaveTextSize.TextSize_LARGE.getValue();
					break;

				default:
					break;
				}
				/**
				 * 保存设置
				 */
				Global.getInstance().saveTextSize(textSize);
				
				// The popup is dismissed before the callback, so the listener runs with the popup
				// already closed.
				dissMissSettingPopWindow();
				if (sizeChangedListener != null) {
					sizeChangedListener.onSizeChanged();
				}
				
			}
		});
		
		Log.d(TAG, "initView" + saveTextSize);
	}
	
	/**
	 * 消失popWindow
	 */
	public void dissMissSettingPopWindow(){
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Only the cancel view uses this listener; it closes the popup without touching the saved
	 * size.
	 */
	private class PopupItemClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.setting_cancle:
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				break;

			default:
				break;
			}
		}
	}
	 
	 /**
	  * 字体大小改变的回调接口
	  */
	 public interface onSizeChangedListener {		 
		/**
		 * Called after the new size has been saved to Global, so implementations can read it back
		 * from there.
		 */
		void onSizeChanged();
	}
	
}

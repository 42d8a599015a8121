/*
 * A CheckBox that won't toggle while the network is unavailable; it shows an error toast instead.
 */
package com.dradelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.dradelor.R;
import com.dradelor.util.NetworkState;
import com.dradelor.util.ToastUtil;

public class PushSettingCheckBox extends CheckBox {

	public PushSettingCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PushSettingCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushSettingCheckBox(Context context) {
		super(context);
	}

	@Override
	/*
	 *主要是处理 network err时不能被选中事件
	 * @see android.widget.CompoundButton#performClick()
	 */
	public boolean performClick() {
		boolean ret = false;
		if (!NetworkState.networkIsAvaliable(getContext())) {
			ToastUtil.showToastMessage(getContext(), getContext().getString(R.string.push_setting_error));
			// Returning true reports the click as handled but skips super.performClick(), so the
			// checked state and any listeners stay untouched.
			ret = true;
		}else{
			ret = super.performClick();
		}
		return ret;
	}

}

package com.company.individial.sdk.widget.pull.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that defines how the 'Content' of a Loading Layout should work
 * 
 */
public interface ILoadingLayout {
	/**
	 * Update this given label with Release To Refresh
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Update this given label with Pull To Refresh
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Update this given label with Refreshing
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Sets the drawable this loading layout shows.
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Update this given label with the last updated time text.
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * Sets the typeface used for this layout's label text.
	 */
	public void setTextTypeface(Typeface tf);

}

/*
 * Base for the album pages: each holds its activity, inflates its content view on construction and
 * fills dm with the screen's display metrics.
 */
package org.tellerel.pages;

import android.util.DisplayMetrics;
import android.view.View;

import org.tellerel.AlbumActivity;

public abstract class BasePage {
	
	protected DisplayMetrics dm = new DisplayMetrics();
	
	protected AlbumActivity  activity;
	protected View       contentView;
	
	public BasePage(AlbumActivity activity){
		this.activity=activity;
		// Runs before subclass field initializers, so overrides may use only activity.
		this.contentView=initContentView();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	
	public abstract View initContentView();
	
	public AlbumActivity getActivity(){
		return activity;
	}
	
	public View getContentView() {
		return contentView;
	}
	
	public abstract void show();

}

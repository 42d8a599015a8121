/*
 * Image view that keeps a fixed ratio between its sides. After the normal measure pass, it keeps
 * one side, chosen by setAlong and width by default. It derives the other side from scale, which
 * comes from the widthScale attribute or from setScale.
 */
package com.company.individial.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.company.individial.sdk.R;

/**
 * 根据指定的长或宽(3:1或1:1 or 1:3)按比例限制显示尺寸的Imageview
 */
public class RectangleImage extends ImageView {

	public enum FixedAlong {
		width, height
	}

	private static final int DEFAULT_SCALE = 1;

	private FixedAlong fixedAlong = FixedAlong.width;
	/**
	 * Ratio of width to height. It is 1 when there are no attributes or when widthScale is absent.
	 */
	private float scale;
	/**
	 * Largest fixed-side length measured so far. It starts at 1 and only grows across measure
	 * passes.
	 */
	int squareDimen = DEFAULT_SCALE;

	public RectangleImage(Context context) {
		super(context);
		init(context, null);
	}

	public RectangleImage(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		init(context, attributeset);
	}

	public RectangleImage(Context context, AttributeSet attributeset, int defStyle) {
		super(context, attributeset, defStyle);
		init(context, attributeset);
	}

	private void init(Context context, AttributeSet attributeset) {
		if (attributeset != null) {
			TypedArray aspectRatioTA = getContext().obtainStyledAttributes(
					attributeset, R.styleable.RectangleImage, 0, 0);
			scale = aspectRatioTA.getFloat(R.styleable.RectangleImage_widthScale, DEFAULT_SCALE);
			aspectRatioTA.recycle();
		} else {
			scale = DEFAULT_SCALE;
		}
	}

	/**
	 * 设置宽高比,与FixedAlong的值联动,在FixedAlong为width时高度为width/scale;反之宽度为height*scale
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * 设置按哪边(长 or 宽)进行适配.宽高与此联动
	 */
	public void setAlong(FixedAlong along) {
		if (along == this.fixedAlong) {
			return;
		} else {
			this.fixedAlong = along;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int square = fixedAlong == FixedAlong.width ? getMeasuredWidth()
				: getMeasuredHeight();

		squareDimen = square > squareDimen ? square : squareDimen;

		if (fixedAlong == FixedAlong.width) {
			// For example, a measured width of 300 with scale 3 gives 300 by 100, with the height
			// truncated by intValue.
			setMeasuredDimension(squareDimen, new Float(squareDimen / scale).intValue()); 
		} else {
			// For example, a measured height of 100 with scale 3 gives a width of 300.
			setMeasuredDimension(new Float(squareDimen * scale).intValue(), squareDimen); 
		}
	}
}

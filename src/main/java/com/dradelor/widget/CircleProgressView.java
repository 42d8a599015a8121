/*
 * Draws a light grey ring that fills the smaller side of the view and stays centred in it.
 */
package com.dradelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片加载中显示的圆环。本工程只设置最大值、不设置进度，所以画的是进度为 0 的圆环。
 */
public class CircleProgressView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mMax = 100;

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.LTGRAY);
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// The stroke is a tenth of the side, and the radius is reduced by half a stroke to keep
		// the ring inside the view: a 100px view gives stroke 10 and radius 45.
		float stroke = size / 10;
		mPaint.setStrokeWidth(stroke);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (size - stroke) / 2, mPaint);
	}
}

/*
 * Draws a round back button: a dark gray outlined circle, a light gradient-filled inner circle and
 * a three-line arrow, all sized from the view height. onDraw sets the radius and center, then
 * calls drawCircle twice and drawArrow. These draw on the canvas stored by onDraw, so they are
 * only valid during a draw. The invalidate call at the end of onDraw schedules another draw, so
 * the view redraws continuously.
 */
package org.tellerel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/***
 * 功能说明: 返回图片
 *
 */
public class BackView extends View {

	private Canvas canvas;
	
	private float x, y; // 圆心坐标
	
	private float radius; // 半径
	
	private float strokeWidth = 4; // 轮廓线粗细
	
	public BackView(Context context) {
		super(context);
	}
	
	public BackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	

	public BackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
    /**
     * 功能说明: 调用步骤
     */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		this.canvas = canvas;
		
		// getHeight() is an int, so this is integer division; the outline's stroke stays inside
		// the view, so a height of 61 gives 30 - 4 = 26.
		radius = canvas.getHeight() / 2 - strokeWidth; // 半径
		
		// The center is one outer radius from the top-left corner, so the circle sits at the left
		// even in a wide view.
		y = radius + strokeWidth;
		x = radius + strokeWidth;
		
		drawCircle(true); // 画外层圆
		drawCircle(false); // 绘制内层圆
		
		drawArrow(); // 绘制箭头
		
		invalidate();
	}
	
	/**
	 * 功能说明: 绘制圆
	 * @param stroke   true 描边 false 填充
	 */
	public void drawCircle(boolean stroke)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		if(stroke) // 描边
		{		
			paint.setColor(Color.DKGRAY);
			paint.setStrokeWidth(strokeWidth); // 设置轮廓线粗细
			paint.setStyle(Paint.Style.STROKE);
			
			canvas.drawCircle(x, y, radius, paint); // 绘制圆
		}
		else // 内部填充
		{
			paint.setColor(Color.LTGRAY);
			paint.setStrokeWidth(1);
			
			// The inner radius is one stroke smaller, so the fill stays inside the outline; the
			// gradient runs diagonally from white to light gray and mirrors past its end.
			float pradius = radius - strokeWidth;
			
			Shader shader = new LinearGradient(0, 0, pradius*2, pradius*2,
					                         Color.WHITE, Color.LTGRAY, 
					                         Shader.TileMode.MIRROR);
			
			paint.setShader(shader);
			
			canvas.drawCircle(x, y, pradius, paint);
		}
	}
	
	/**
	 * 功能说明: 绘制箭头
	 */
	public void drawArrow()
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor((Color.rgb(50, 50, 50)));
		paint.setStrokeWidth(strokeWidth);
		
		// With radius 26 and stroke 4, the tip is at (17, 30) and this first stroke rises to (31,
		// 20); its stopY of five strokes does not depend on the radius.
		float startX = radius / 2 + strokeWidth;
		float startY = radius  + strokeWidth;

		float stopX = radius*2 - radius / 2-strokeWidth * 2;
		float stopY = strokeWidth * 4 + strokeWidth;
		
		canvas.drawLine(startX, startY, stopX, stopY, paint);
		
		// The lower stroke goes from (16.5, 29) to (31, 40) in the same example.
		stopY = radius * 2 - (strokeWidth*2) - strokeWidth;
				
		canvas.drawLine(startX, startY - 1, stopX, stopY, paint);
		
		// The shaft runs horizontally from the tip to (48, 30) in the same example.
		stopX = radius * 2 - strokeWidth ;
		stopY = radius + strokeWidth;
		
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}
}

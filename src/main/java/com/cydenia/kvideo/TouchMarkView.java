/*
 * Draws a gray, anti-aliased filled circle centered in the current clip bounds.
 */
package com.cydenia.kvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class TouchMarkView extends View {

	int x, y;
	Paint mPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
	public TouchMarkView(Context context, int X, int Y) {
		super(context);
		mPainter.setColor(Color.GRAY);
		mPainter.setStrokeWidth(5f);
		mPainter.setStyle(Paint.Style.FILL_AND_STROKE);
		x = X;
		y = Y;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		Rect r = canvas.getClipBounds();
		// The radius is a quarter of the clip width, integer-divided: a 200-pixel-wide clip gives
		// radius 50, a circle half as wide as the clip.
		canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width()/4, mPainter);
		canvas.restore();		
	}
}

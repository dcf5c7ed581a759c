/*
 * Lays out children as a horizontally paged grid, each page holding rows × columns cells, and lets
 * touch gestures pan across the pages. onMeasure counts the pages, widens the view to that many
 * parent widths and sets _maxX to the left edge of the last page. onLayout places each child in
 * its cell, shifted left by _viewPortX. Touches go to a GestureDetector whose scroll and fling
 * callbacks move the viewport, and onLayout steps a running fling by reading the Scroller and
 * posting another layout pass.
 */
package com.cydenia.kvideo;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class AVGridLayout extends ViewGroup implements GestureDetector.OnGestureListener {

	private final static String TAG = "AVGridLayout";
	
	private int _rows = 1;
	private int _columns = 1;
	private int _viewPortX;
	private int _viewPortY;
	private int _maxX;
	private int _maxY;
	private GestureDetector _gestureScanner;
	private Scroller _scroller = null;
	
	/**
	 * Custom layout to handle grid layout of streams
	 * @param context
	 */
	public AVGridLayout(Context context, int rows, int columns) {
		super(context, null, 0);
		_rows = rows;
		_columns = columns;
		
		_gestureScanner = new GestureDetector(context, this);
		_scroller = new Scroller(context);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i(TAG, "onDown");
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Velocities are negated because a finger moving left (negative velocity) must move the
		// viewport right; the fling is bounded to 0.._maxX horizontally and 0.._maxY vertically,
		// and the requestLayout below starts the passes that poll it.
		_scroller.fling(_viewPortX, _viewPortY,
				(int)-velocityX, (int)-velocityY, 0, _maxX, 0, _maxY);
		
		Log.i(TAG, String.format("onFling %f, %f", velocityX, velocityY));
		requestLayout();
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = this.getChildCount();
		// One page is the parent's width, as onMeasure sizes it; the measured width holds every page.
		int width = ((View)getParent()).getMeasuredWidth();
		int height = this.getMeasuredHeight();
		
		if (childCount > 1) {
			width /= _columns;
			height /= _rows;
		}

		int startedX = 0;
		int pageX = 0;
		int startedY = 0;
		int columnOffset = 1;
		int rowOffset = 1;
		
		// With 2 columns, 2 rows and a 1000-pixel page, children 0 to 3 start at x 0, 500, 0, 500
		// on rows 0, 0, 1, 1, and child 4 starts the next page at x 1000, each before subtracting
		// _viewPortX.
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			int currentX =	startedX - _viewPortX;
			startedX += width;
			int currentY =	startedY;
			child.layout(currentX, currentY, (currentX + width), (currentY + height));
			// After the last cell of a page, startedX is left running on, so the next page starts
			// one page width to the right; each row of a page starts at its page's left edge.
			if (columnOffset == _columns) {
				if (rowOffset == _rows) {
					// next page continues to the right of this one
					pageX = startedX;
					rowOffset = 1;
					startedY = 0;
					columnOffset = 1;
				} else {
					rowOffset++;
					startedY = currentY + height;
					columnOffset = 1;
					startedX = pageX;
				}
			}
			else columnOffset++;
		}
		
		// While the fling runs, each pass applies the scroller's current position and posts
		// another layout, so the animation advances one step per pass until computeScrollOffset
		// returns false.
		if (_scroller.computeScrollOffset()) {
			scrollNow(_scroller.getCurrX(), _scroller.getCurrY());
			post( new Runnable(){
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.i(TAG, "onLongPress");
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			if (child.getClass() == StreamView.class)
			{
				((StreamView)child).toggleDeleteButton();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int parentWidth = ((View)getParent()).getMeasuredWidth();
		
		int count = this.getChildCount();
		// Two rounded-up divisions turn the child count into pages: first children into grid rows,
		// then grid rows into pages. For 7 children, 2 columns and 2 rows, 7 gives 4 rows and 4
		// gives 2 pages, so the width is two parent widths and _maxX is one.
		count = (count / _columns) + (((count % _columns) == 0)?0:1);
		count = (count / _rows) + (((count % _rows) == 0)?0:1);
		
		Log.i(TAG, String.format("onMeasure,  %d, %d",
				width, height));
		int widthSpec = MeasureSpec.makeMeasureSpec(
				parentWidth * count, MeasureSpec.EXACTLY);
		if (count > 0)
			_maxX = parentWidth * (count - 1);
		else
			_maxX = 0;
		setMeasuredDimension(widthSpec, heightMeasureSpec);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		Log.i(TAG, "onScroll");
		// distanceX is the previous minus the current touch position, so adding it moves the
		// content with the finger; the result is then clamped to the scrollable range.
		int newX = _viewPortX + (int)distanceX;
		newX = Math.min(newX, _maxX);
		newX = Math.max(newX, 0);
		int newY = _viewPortY + (int) distanceY;
		newY = Math.min(newY, _maxY);
		newY = Math.max(newY, 0);
		Log.i(TAG, String.format("Scroll to %d, %d", newX, newY));
		scrollNow(newX, newY);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i(TAG, "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i(TAG, "onSingleTapUp");
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i(TAG, "onTouchEvent");
		boolean ret = _gestureScanner.onTouchEvent(event);
		Log.i(TAG, ret?"ontouch true":"ontouch false");
		return ret;
	}

	
	public void scrollNow(float x, float y) {
		_viewPortX = (int)x;
		_viewPortY = (int)y;
		requestLayout();
	}
}

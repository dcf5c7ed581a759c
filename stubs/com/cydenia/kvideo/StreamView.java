package com.cydenia.kvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the kvideo RTSP renderer, which is not served: it decodes no video. It keeps the
 * stream's URL, tells its listener when the stream starts and stops, fills the image area (the
 * video's size, woverride x hoverride, fitted into the view) with a plain colour, and reports
 * touches on the view when input events are enabled. As the renderer does once its surface is
 * ready, it builds the shader program with the KGLSetup it is handed when a stream opens; under
 * Robolectric, its GL stands in for the GPU.
 */
public class StreamView extends View {

	public int woverride = 0;
	public int hoverride = 0;

	private final StreamViewListener _listener;
	private final KGLSetup _setup;
	private final Handler _mainHandler = new Handler(Looper.getMainLooper());
	private final Paint _paint = new Paint();
	private String _url;
	private boolean _inputEvents = false;
	private boolean _showDelete = false;
	private byte _touchSeq = 0;
	private Point _lastPos;

	public StreamView(Context context, StreamViewListener listener, KGLSetup setup) {
		super(context);
		_listener = listener;
		_setup = setup;
		_paint.setColor(Color.DKGRAY);
	}

	public void enableInputEvents(boolean enable) {
		_inputEvents = enable;
	}

	public String getUrl() {
		return _url;
	}

	public void open(String url) {
		_url = url;
		if (_setup.loadupProgram() == 0) {
			_setup.setupForUse();
		}
		final StreamView self = this;
		_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				_listener.StreamViewStarted(self);
			}
		});
	}

	public void close() {
		_url = null;
		_listener.StreamViewStopped(this);
	}

	public void toggleDeleteButton() {
		_showDelete = !_showDelete;
		invalidate();
	}

	/** The part of the view that the video fills, keeping the video's aspect ratio, centred. */
	public Rect getImageArea() {
		int w = getWidth();
		int h = getHeight();
		if (woverride <= 0 || hoverride <= 0 || w <= 0 || h <= 0) {
			return new Rect(0, 0, w, h);
		}
		if ((long) w * hoverride > (long) h * woverride) {
			int iw = (int) ((long) h * woverride / hoverride);
			return new Rect((w - iw) / 2, 0, (w - iw) / 2 + iw, h);
		}
		int ih = (int) ((long) w * hoverride / woverride);
		return new Rect(0, (h - ih) / 2, w, (h - ih) / 2 + ih);
	}

	/** Maps a point in the image area to the video's pixel coordinates. */
	public Point translateScreenToVideo(Point pos, Rect imageArea, int width, int height) {
		if (imageArea.width() <= 0 || imageArea.height() <= 0) {
			return new Point(0, 0);
		}
		int x = (int) ((long) (pos.x - imageArea.left) * width / imageArea.width());
		int y = (int) ((long) (pos.y - imageArea.top) * height / imageArea.height());
		return new Point(Math.max(0, Math.min(width - 1, x)), Math.max(0, Math.min(height - 1, y)));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		_listener.StreamViewResized(this, getImageArea());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(getImageArea(), _paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!_inputEvents) {
			return super.onTouchEvent(event);
		}
		Point pos = new Point((int) event.getX(), (int) event.getY());
		Rect area = getImageArea();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				_touchSeq++;
				_listener.StreamViewGotTouch(this, pos, area, _touchSeq);
				break;
			case MotionEvent.ACTION_MOVE:
				_listener.StreamViewGotTouchMove(this, _lastPos != null ? _lastPos : pos, pos, area, _touchSeq);
				break;
			case MotionEvent.ACTION_UP:
				_listener.StreamViewGotTouchRelease(this, pos, area, _touchSeq);
				break;
			case MotionEvent.ACTION_CANCEL:
				_listener.StreamViewGotTouchCancel(this, pos, area, _touchSeq);
				break;
			default:
				break;
		}
		_lastPos = pos;
		return true;
	}
}

package com.cydenia.kvideo;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Events of a StreamView: the stream's life and the touches on its image. Positions are in the
 * view's coordinates; ImageArea is the part of the view the video fills.
 */
public interface StreamViewListener {
	void StreamViewStarted(StreamView streamView);

	void StreamViewStopped(StreamView streamView);

	void StreamViewFailed(StreamView streamView);

	void StreamViewResized(StreamView streamView, Rect Area);

	/**
	 * touchSeq is a boxed Byte, so a listener has to allow for null before reading it as a number.
	 * The same holds for the move, release and cancel events.
	 */
	void StreamViewGotTouch(StreamView streamView, Point Pos, Rect ImageArea, Byte touchSeq);

	void StreamViewGotTouchMove(StreamView streamView, Point OldPos, Point Pos, Rect ImageArea, Byte touchSeq);

	void StreamViewGotTouchRelease(StreamView streamView, Point Pos, Rect ImageArea, Byte touchSeq);

	void StreamViewGotTouchCancel(StreamView streamView, Point Pos, Rect ImageArea, Byte touchSeq);
}

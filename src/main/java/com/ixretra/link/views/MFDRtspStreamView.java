/*
 * Wraps the library's StreamView for an MFD screen mirror: it enables input events, takes a
 * generated id, and opens an RTSP URL built from a host.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.view.View;

import com.cydenia.kvideo.KGLSetup;
import com.cydenia.kvideo.StreamView;
import com.cydenia.kvideo.StreamViewListener;

public class MFDRtspStreamView extends StreamView
{
	public MFDRtspStreamView(Context context, StreamViewListener streamViewListener)
	{
		super(context, streamViewListener, new KGLSetup(context));
		setup();
	}

	private void setup()
	{
		super.enableInputEvents(true);

		// Built in code rather than from a layout, so the view gets its id at runtime.
		super.setId(View.generateViewId());
	}

	@Override
	public void open(String host)
	{
		// Build the stream URL rtsp://host/screenmirror from the host.
		String rtspStream = "rtsp://" + host + "/screenmirror";
		super.open(rtspStream);
	}
}

/*
 * Shows the base class's MFD screen stream with the lock banner carrying the view-only message,
 * and uses a touch on the stream only to toggle that banner.
 */
package com.ixretra.link.fragments;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.ixretra.link.R;
import com.cydenia.kvideo.StreamView;

public class RemoteControlViewOnlyStreamFragment extends RemoteControlVideoStreamFragment
{
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Must follow super.onViewCreated, which looks up mRemoteLockView; before that the field
        // is still null.
        setRemoteLockViewText(R.string.remote_control_view_only_access);
        setRemoteLockViewVisible(true);
    }

    @Override
    public void StreamViewGotTouch(StreamView streamView, Point Pos, Rect ImageArea, Byte touchSeq)
    {
        // The base handler is empty, so touches never reach the remote control client; each press
        // just flips the banner between visible and gone.
        super.StreamViewGotTouch(streamView, Pos, ImageArea, touchSeq);

        // change the visibility of the Remote lock view
        setRemoteLockViewVisible(!isRemoteLockViewVisible());
    }
}

package com.ixretra.link;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretra.link.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + t + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
    @Test
    public void starts() {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        dump(c.get().getWindow().getDecorView(), "");
    }
}

package com.ixretra.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixretra.link.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.MFDStandIn;

/** Job 1 on a tablet: the list and the detail pane side by side. */
@Config(qualifiers = "sw600dp-w960dp-h600dp")
public class TabletTest extends AppTest {

    @Test
    public void theListAndTheDetailShowSideBySide() throws Exception {
        startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));
        final MainActivity activity = launch(MainActivity.class);
        View detailPane = activity.findViewById(R.id.device_detail_container);
        // Before any tap the pane holds only its prompt.
        assertEquals("Select a device\n", texts(detailPane));

        waitFor("the device listed", () -> screen(activity).contains("Helm"), 15000);
        tapRow(activity, "Helm");

        assertNotNull(detailPane.findViewById(R.id.device_detail_header_view));
        assertTrue(texts(activity.findViewById(R.id.device_master_container)).contains("Helm\n"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.device_list_recyclerView);
        int marked = ContextCompat.getColor(activity, R.color.colorButtonPressed);
        // The row's pressed colour may be applied after the tap returns, so it is polled rather
        // than read once.
        waitFor("the row marked", () -> ((ColorDrawable) list.getChildAt(0).getBackground()).getColor() == marked);
        // The detail replaces the pane rather than stacking over the list.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The header appears only in the detail pane, not inside the list container.
        assertNull(activity.findViewById(R.id.device_master_container).findViewById(R.id.device_detail_header_view));
    }
}

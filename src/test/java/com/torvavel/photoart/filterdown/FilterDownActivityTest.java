/*
 * Opens FilterDownActivity with "from" 2 and runs the main looper for ten simulated seconds until
 * the loading text reads 100%. It then taps download and expects the source recorded in
 * FilterDownTracker, the GPU camera started and the activity finishing.
 */
package com.torvavel.photoart.filterdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.gpucamera.ActivityGPUCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.core.FilterDownTracker;

@RunWith(RobolectricTestRunner.class)
public class FilterDownActivityTest {

    @Test
    public void progressCompletesThenDownloadOpensFilterCamera() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FilterDownActivity.class).putExtra("from", 2);
        FilterDownActivity activity = Robolectric.buildActivity(FilterDownActivity.class, intent).setup().get();
        // Simulated time, not real: whatever the screen posted within those ten seconds runs
        // within this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("100%", ((TextView) activity.findViewById(R.id.loading_process)).getText().toString());

        activity.findViewById(R.id.bt_filter_download).performClick();
        // The click copies the intent's "from" into the tracker singleton.
        assertEquals(2, FilterDownTracker.getInstance().getSource());
        assertEquals(ActivityGPUCamera.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @After
    public void tearDown() {
        // The tracker is a singleton that outlives the test, so its source goes back to 0.
        FilterDownTracker.getInstance().setSource(0);
    }
}

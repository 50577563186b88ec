/*
 * Builds MainActivity with a filter_notify intent and expects it to start FilterDownActivity only
 * when the intent carries an int "from", passed on unchanged. startedFilterDown drains the started
 * intents until one names FilterDownActivity, so screens started before it don't hide it.
 */
package com.torvavel.photoart.comics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torvavel.photoart.filterdown.FilterDownActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity.handleIntent: a filter_notify intent opens FilterDownActivity only with a "from". */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFilterNotifyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Both init flags are static on MainApplication, so clearing them keeps one test's
        // initialisation state from carrying into the next.
        MainApplication.initializing = false;
        MainApplication.initialized = false;
    }

    private Intent startedFilterDown(Intent intent) {
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent started;
        // The queue gives null once empty, which is the result the test without "from" expects.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (FilterDownActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void filterNotifyWithFromOpensFilterDownWithIt() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("extra_from", "filter_notify").putExtra("from", 3);
        assertEquals(3, startedFilterDown(intent).getIntExtra("from", -1));
    }

    @Test
    public void filterNotifyWithoutFromOpensNothing() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("extra_from", "filter_notify");
        assertNull(startedFilterDown(intent));
    }
}

/*
 * Checks that the ad gate finishes on its own, with result code 200, when it has no ad to show.
 */
package io.melrevan.virtualapp.ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GreenSpaceAdActivityTest {

    @Test
    public void withNoAdAvailableTheGateClosesAtOnceWith200() {
        Activity gate = Robolectric.buildActivity(GreenSpaceAdActivity.class).setup().get();

        assertTrue(gate.isFinishing());
        assertEquals(200, shadowOf(gate).getResultCode());
    }
}

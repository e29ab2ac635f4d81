/*
 * Checks that a freshly set-up MainActivity shows the main image button and has the home tab
 * selected.
 */
package com.velleno.markerapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsOnTheHomeTab() {
        AppHost.waitFor(() -> true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // isShown is true only when the view and every ancestor are visible, so the button must
        // really be on screen.
        assertTrue(activity.findViewById(R.id.main_image_button).isShown());
        assertTrue(activity.findViewById(R.id.main_tab_img_shouye).isSelected());
    }
}

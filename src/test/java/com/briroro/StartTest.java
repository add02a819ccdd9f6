/*
 * Robolectric tests of moving between the two screens. The first taps StartingActivity's start
 * control, checks the started intent and that the screen is finishing. It then builds MainActivity
 * from that same intent and checks that its banner container holds an AdView. The second taps
 * MainActivity's back control and checks the reverse.
 */
package com.briroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.appsstudioamazing.briroro.R;
import com.briroro.Extra.StartingActivity;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From the launcher into MainActivity and back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startControlOpensMainActivityWithBanner() {
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        start.findViewById(R.id.btnStart).performClick();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // Building MainActivity from the intent StartingActivity sent shows that the banner is
        // added on a normal start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup banner = main.findViewById(R.id.bannerAdContainer);
        // The banner is expected as the first child of its container.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void backOpensStartingActivityAndFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Going back does not pop the back stack: it starts StartingActivity again and finishes
        // MainActivity.
        main.ivBack.performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}

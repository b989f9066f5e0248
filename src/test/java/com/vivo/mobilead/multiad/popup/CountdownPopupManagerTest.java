/*
 * Tests the shared CountdownPopupManager under Robolectric. show opens a PopupWindow bar holding
 * the title, the seconds left and a cancel child. The bar ticks once a second and closes itself at
 * zero, calling onShown and then onClose. Clicking cancel dismisses the bar without onClose, a
 * finishing activity gets no popup, and startCountdown allows only one running timer at a time.
 */
package com.vivo.mobilead.multiad.popup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.mobilead.util.CountdownTimer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountdownPopupManagerTest {

    /**
     * getInstance hands every test the same manager. Anything one test leaves showing would carry
     * into the next, which is why tearDown dismisses.
     */
    private final CountdownPopupManager manager = CountdownPopupManager.getInstance();
    private final List<String> events = new ArrayList<>();

    private CountdownPopupManager.PopupListener listener(final String name) {
        return new CountdownPopupManager.PopupListener() {
            public void onShown() { events.add(name + " shown"); }
            public void onClose() { events.add(name + " closed"); }
        };
    }

    /**
     * Moves the main looper's clock forward by ms and runs the tasks due in that span. The
     * countdown ticks only through this.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void tearDown() {
        manager.dismiss();
    }

    @Test
    public void showsCountsDownAndClosesAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.show(activity, "Title", "Desc", 3, listener("a"));
        idle(0);
        // In the bar, child 0 is a group whose first child is the title, and child 1 is the
        // seconds text.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup bar = (ViewGroup) popup.getContentView();
        TextView seconds = (TextView) bar.getChildAt(1);
        assertEquals("Title", ((TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("3s", seconds.getText().toString());

        // A second show while one is visible is ignored: "b" never appears in events, and the
        // first countdown goes on from 3 to 2 after 1 s.
        manager.show(activity, "Other", "Desc", 5, listener("b"));
        idle(1000);
        assertEquals("2s", seconds.getText().toString());
        manager.setViewVisible(false);
        assertEquals(View.GONE, seconds.getVisibility());
        // Another 2000 ms brings the total to 3 s, the first popup's length, so the popup closes
        // and "a closed" is recorded.
        idle(2000);
        assertFalse(popup.isShowing());
        assertFalse(manager.isShowing());
        assertEquals("[a shown, a closed]", events.toString());
    }

    @Test
    public void cancelDismissesWithoutClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.show(activity, "Title", "Desc", 3, listener("a"));
        idle(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(2).performClick();
        // 5 s is well past the 3 s countdown, yet onClose never fires after a cancel.
        idle(5000);
        assertFalse(popup.isShowing());
        assertEquals("[a shown]", events.toString());
    }

    @Test
    public void finishingActivityShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is finishing before show is called, so show must open nothing and call no
        // listener.
        activity.finish();
        manager.show(activity, "Title", "Desc", 3, listener("a"));
        idle(0);
        assertFalse(manager.isShowing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void startCountdownRunsOneTimerAtATime() {
        // A second startCountdown returns null while the first timer runs. Once 1000 ms have been
        // idled, the first timer is finished and a new one may start.
        CountdownTimer timer = manager.startCountdown(1000, 100, null);
        assertNotNull(timer);
        assertNull(manager.startCountdown(1000, 100, null));
        idle(1000);
        assertTrue(timer.isFinished());
        assertNotNull(manager.startCountdown(1000, 100, null));
        idle(1000);
    }
}

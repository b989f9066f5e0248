/*
 * Checks AdContainerLayout, a container added to the activity's content view that holds an end
 * card in a top layer and a SmallCardView in a bottom layer. findContainer finds it only while it
 * is attached and the activity is not finishing. removeIfEmpty detaches it once both layers are
 * empty. The container also records the release point of a touch, both local and raw.
 */
package com.vivo.mobilead.nativead;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.view.template.endcard.EndCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdContainerLayoutTest {

    /**
     * offsetLocation shifts the local coordinates by -5 and leaves the raw ones alone, so an up
     * event at (30, 40) reads local (25, 35) and raw (30, 40).
     */
    private static MotionEvent event(int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
        ev.offsetLocation(-5, -5);
        return ev;
    }

    @Test
    public void holdsLayersRecordsTouchAndLeavesWhenEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdContainerLayout container = new AdContainerLayout(activity);
        content.addView(container);
        assertSame(container, AdContainerLayout.findContainer(activity));

        EndCardView endCard = new EndCardView(activity);
        SmallCardView card = new SmallCardView(activity);
        container.addTopView(endCard);
        container.addBottomView(card);
        assertTrue(container.hasTopChild());
        assertTrue(container.hasBottomChild());

        container.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 20));
        container.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 30, 40));
        assertEquals(25, container.getClickUpX());
        assertEquals(35, container.getClickUpY());
        assertEquals(30, container.getRawX());
        assertEquals(40, container.getRawY());

        // With only the end card removed, the bottom card remains, so removeIfEmpty keeps the
        // container attached.
        container.removeTopView(endCard);
        container.removeIfEmpty();
        assertSame(container, AdContainerLayout.findContainer(activity));
        container.removeBottomView(card);
        assertFalse(container.hasBottomChild());
        // Both layers are now empty: removeIfEmpty detaches the container and findContainer
        // returns null.
        container.removeIfEmpty();
        assertNull(container.getParent());
        assertNull(AdContainerLayout.findContainer(activity));
    }

    @Test
    public void bothLayersShowInEitherOrderAndAnEmptyOneIsGone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The loop adds the end card once before the card and once after it. The addTopView(null)
        // calls must not hide or remove anything already shown.
        for (boolean topFirst : new boolean[]{true, false}) {
            AdContainerLayout container = new AdContainerLayout(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
            EndCardView endCard = new EndCardView(activity);
            SmallCardView card = new SmallCardView(activity);
            container.addTopView(null);
            if (topFirst) {
                container.addTopView(endCard);
            }
            container.addBottomView(card);
            container.addTopView(topFirst ? null : endCard);
            assertTrue(endCard.isShown());
            assertTrue(card.isShown());
            container.removeBottomView(card);
            // Child 1 is the bottom layer. With its card removed it becomes GONE, while the top
            // layer stays shown.
            assertEquals(View.GONE, container.getChildAt(1).getVisibility());
            assertTrue(endCard.isShown());
        }
    }

    @Test
    public void findContainerWithoutContainerOrAliveActivityIsNull() {
        // Both cases return null: first with no container at all, then with a container attached
        // to an activity that is finishing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(AdContainerLayout.findContainer(activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(new AdContainerLayout(activity));
        activity.finish();
        assertNull(AdContainerLayout.findContainer(activity));
    }
}

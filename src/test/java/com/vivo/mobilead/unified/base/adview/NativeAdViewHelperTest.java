/*
 * Tests rendering and touch handling in NativeAdViewHelper on a Robolectric activity, using one
 * FloatAnimView inside a Layout and listeners that collect clicks and slides into two lists. Each
 * test builds a SlideAction from ACTION plus extra fields, renders it at scale 1, and then sends
 * down and up gestures in the element's or the mask's own coordinates. The number and type of
 * recorded events are then checked. Template t1 is registered in setUp, and a render with an
 * unregistered template or action type 0 is expected to leave the element invisible.
 */
package com.vivo.mobilead.unified.base.adview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.SlideAction;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.Layout;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.ActionInfo;
import com.vivo.mobilead.model.ClickEventInfo;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.unified.base.adview.widget.FloatAnimView;
import com.vivo.mobilead.util.DensityUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewHelperTest {

    /**
     * Left unclosed on purpose: action() appends extra fields and the closing brace. The click box
     * spans x 30..130 and y 10..60 inside a 200 by 100 element.
     */
    private static final String ACTION = "{'templateId':'t1','actionType':4,'clickable':true,'slidable':true,"
            + "'size':{'width':200,'height':100},'clickSize':{'x':30,'y':10,'width':100,'height':50},"
            + "'extra':{'slideDistance':20,'slideAngle':30}";

    private Activity activity;
    private Layout layout;
    private FloatAnimView element;
    private NativeAdViewHelper helper;
    private final List<ActionInfo> clicks = new ArrayList<>();
    private final List<ClickEventInfo> slides = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VafContext vaf = new VafContext(activity);
        ViewCache cache = new ViewCache();
        layout = new Layout(vaf, cache);
        element = new FloatAnimView(vaf, cache);
        layout.addView(element);
        helper = new NativeAdViewHelper(activity, new AdInfo(new JSONObject("{'adStyle':1}")), element, layout);
        helper.setVafContext(vaf);
        helper.setViewManager(vaf.getViewManager());
        // Clicks and slides fill separate lists; in the mask test a slide arrives through the
        // click listener and is cast to ClickEventInfo.
        helper.setClickListener((v, info) -> clicks.add(info));
        helper.setSlideListener((v, info) -> slides.add(info));
        helper.setTouchTracker(new TouchHelper());
        // Only t1 is registered, so t9 in renderRefusedHidesEverything is unknown.
        AdManager.getInstance().addTemplate("t1");
    }

    /**
     * A key repeated in more, such as actionType, is expected to replace the base value.
     */
    private static SlideAction action(String more) throws Exception {
        return new SlideAction(new JSONObject(ACTION + more + "}"));
    }

    private void gesture(float x0, float y0, float x1, float y1) {
        gesture(element.getNativeView(), x0, y0, x1, y1);
    }

    private static void gesture(View v, float x0, float y0, float x1, float y1) {
        // Down at time 0 and up 10 ms later; a tap is the same point given twice.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void rendersMaskShowsAndShakes() throws Exception {
        SensorManager sm = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before render, so shakeEnabled has a sensor to use.
        shadowOf(sm).addSensor(accel);
        helper.render(1f, action(",'related':true,'mask':true,'shakeEnabled':true"));
        helper.showContent();

        // 200 dp at the default 320 dp wide mdpi screen, scaled against the design's 360 dp.
        assertEquals((int) (200 * DensityUtils.getModules(activity) + 0.5f), element.getComLayoutParams().mLayoutWidth);
        assertNotNull(helper.getLayoutView());
        assertSame(layout, helper.getLayoutView().getParent());
        assertEquals(View.VISIBLE, element.getNativeView().getVisibility());

        // Readings of 25, 5 and 9 make one shake, which reaches the slide listener with triggerWay
        // 2.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accel).setValues(new float[]{25, 5, 9}).build());
        assertEquals(1, slides.size());
        assertEquals(2, slides.get(0).triggerWay);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sizesAreConvertedToPxOnceAtRealDensity() throws Exception {
        helper.render(1f, action(""));
        // 200 by 100 dp at xxhdpi (3 px per dp) gives 600 by 300 px, so the sizes were converted
        // once and not scaled again.
        assertEquals(600, element.getNativeView().getLayoutParams().width);
        assertEquals(300, element.getNativeView().getLayoutParams().height);
        // The point 80, 35 dp times 3 lands inside the click box of x 30..130 and y 10..60.
        gesture(80 * 3, 35 * 3, 80 * 3, 35 * 3);
        assertEquals(1, clicks.size());
    }

    @Test
    public void maskReportsSlidesInItsBoxAndClicksOutsideIt() throws Exception {
        // The slide box covers y 50..100 of the 200 by 100 mask, so a gesture starting at y 80
        // starts inside it and one at y 20 is outside.
        helper.render(1f, action(",'related':true,'mask':true,'slideSize':{'x':0,'y':50,'width':200,'height':50}"));
        View mask = helper.getLayoutView().getNativeView();
        // A 10 px move straight up and a diagonal 36 across and 36 up (45 degrees off vertical)
        // are both expected to record nothing.
        gesture(mask, 100, 80, 100, 70);
        gesture(mask, 100, 80, 136, 44);
        assertTrue(clicks.isEmpty());
        // A 36 px move straight up, from 80 to 44, gives one slide.
        gesture(mask, 100, 80, 100, 44);
        assertEquals(1, clicks.size());
        assertEquals(ClickType.SLIDE, clicks.get(0).clickType);
        assertTrue(((ClickEventInfo) clicks.get(0)).slideValue >= 1);

        // A tap at y 20 is outside the slide box and counts as a plain click, while the slide
        // listener stays empty throughout.
        gesture(mask, 100, 20, 100, 20);
        assertEquals(ClickType.CLICK, clicks.get(1).clickType);
        assertTrue(slides.isEmpty());
    }

    @Test
    public void renderRefusedHidesEverything() throws Exception {
        // Both actionType 0 and an unregistered template must make render refuse, after which
        // showContent leaves the view INVISIBLE.
        for (SlideAction bad : new SlideAction[]{action(",'actionType':0"), action(",'templateId':'t9'")}) {
            helper.render(1f, bad);
            helper.showContent();
            assertEquals(View.INVISIBLE, element.getNativeView().getVisibility());
        }
    }

    @Test
    public void tapInsideClickAreaClicksOutsideDoesNothing() throws Exception {
        helper.render(1f, action(""));
        // x 150 is past the click box's right edge at 130, while x 50 is inside it.
        gesture(150, 30, 150, 30);
        assertTrue(clicks.isEmpty());
        gesture(50, 30, 50, 30);
        assertEquals(1, clicks.size());
        assertEquals(ClickType.CLICK, clicks.get(0).clickType);

        // With touch disabled, the same tap inside the box adds nothing.
        helper.setTouchDisabled(true);
        gesture(50, 30, 50, 30);
        assertEquals(1, clicks.size());
    }

    @Test
    public void slidePastThresholdReportsSlide() throws Exception {
        helper.render(1f, action(""));
        // Both gestures start at x 150, outside the click box; a 24 px upward move gives no slide,
        // while 25 px gives one.
        gesture(150, 80, 150, 56);
        assertTrue(slides.isEmpty());
        gesture(150, 80, 150, 55);
        assertEquals(1, slides.size());
        assertEquals(ClickType.SLIDE, slides.get(0).clickType);
    }
}

/*
 * Tests FloatAnimController on a small virtual-view tree: a root layout with children named
 * "floatAnim", "floatClose" and "floatAnimSlide", hosted in an activity. The controller is built
 * with lambdas that record each click ActionInfo and slide AbsAdClick, plus a FloatCallback that
 * records press events, and is then bound to the root. Tests call setupAd and updateVisibility and
 * dispatch raw MotionEvents to the root's native view.
 */
package com.vivo.mobilead.unified.base.view.express.floating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdInfo;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.Layout;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.model.AbsAdClick;
import com.vivo.mobilead.model.ActionInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.template.widget.FloatAnimView;
import com.vivo.mobilead.unified.base.view.express.FloatCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatAnimControllerTest {

    /**
     * Single-quoted JSON, which org.json accepts. It sets a float size of 100 x 80, an ad size of
     * 300 x 200 and a slideDistance of 20.
     */
    private static final String AD = "{'floatAnim':true,'positionId':'p1','slideEnabled':true,"
            + "'clickEnabled':true,'longPressEnabled':true,'floatSize':{'width':100,'height':80},"
            + "'adSize':{'width':300,'height':200},'extra':{'slideDistance':20}}";

    private Activity activity;
    private Layout root;
    private NativeImage close;
    private FloatAnimController controller;
    private AdData ad;
    private final List<ActionInfo> clicks = new ArrayList<>();
    private final List<AbsAdClick> slides = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VafContext vaf = new VafContext(activity);
        ViewCache cache = new ViewCache();
        root = new Layout(vaf, cache);
        FloatAnimView anim = new FloatAnimView(vaf, cache);
        anim.setName("floatAnim");
        close = new NativeImage(vaf, cache);
        close.setName("floatClose");
        Layout slide = new Layout(vaf, cache);
        slide.setName("floatAnimSlide");
        root.addView(anim);
        root.addView(close);
        root.addView(slide);
        // The root sits inside a host layout whose native view becomes the content view, so the
        // root is measured and laid out in the window.
        Layout host = new Layout(vaf, cache);
        host.addView(root);
        activity.setContentView(host.getNativeView());
        ad = new AdData(new JSONObject(AD));
        controller = new FloatAnimController(vaf, activity, new AdInfo(new JSONObject("{}")), 0,
                (v, info) -> clicks.add(info), ad, (v, info) -> slides.add(info));
        controller.setCallback(new FloatCallback() {
            public void onLongPress(View view) { calls.add("longPress"); }
            public void onPressUp(View view) { calls.add("pressUp"); }
            public void onRelease() { calls.add("release"); }
        });
        controller.bindView(root);
    }

    /**
     * Builds an event at time 0 with meta state 0 and dispatches it straight to the root's native
     * view.
     */
    private void touch(int action, float x, float y) {
        root.getNativeView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * At xxhdpi the density is 3, so the expected 300 x 240 equals the float size of 100 x 80
     * times 3. The close image has its drawable at bind time but stays GONE.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bindsSetsUpAndReportsTapAndSlide() {
        assertNotNull(((ImageView) close.getNativeView()).getDrawable());
        assertEquals(View.GONE, close.getNativeView().getVisibility());

        controller.setupAd(1f, ad);
        controller.updateVisibility(true);
        assertEquals(View.VISIBLE, root.getNativeView().getVisibility());
        // Idles the main looper so the layout pass runs before the size is read.
        ShadowLooper.idleMainLooper();
        assertEquals(300, root.getNativeView().getWidth());
        assertEquals(240, root.getNativeView().getHeight());

        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1, clicks.size());
        assertEquals(Constants.ClickType.CLICK, clicks.get(0).clickType);

        // Down at y 180 and up at y 110 is a 70 px upward move, which counts as a slide and adds
        // no click.
        touch(MotionEvent.ACTION_DOWN, 50, 180);
        touch(MotionEvent.ACTION_UP, 50, 110);
        assertEquals(1, slides.size());

        // Once locked, a tap adds no click.
        controller.setLocked(true);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1, clicks.size());

    }

    /**
     * A tap released at once yields only pressUp, even after 300 ms of idling. Holding for 250 ms
     * before release yields longPress and then pressUp.
     */
    @Test
    public void longPressAgainstTap() {
        controller.setupAd(1f, ad);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[pressUp]", calls.toString());

        calls.clear();
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        touch(MotionEvent.ACTION_UP, 50, 50);
        ShadowLooper.idleMainLooper();
        assertEquals("[longPress, pressUp]", calls.toString());
    }

    /**
     * Three refused ads are checked: null, floatAnim false, and a position turned off in
     * ConfigManager. For each, updateVisibility(true) leaves the root INVISIBLE.
     */
    @Test
    public void setupRefusedEndsInStateTwo() throws Exception {
        ConfigManager.getInstance().setEnabled("off", false);
        AdData noAnim = new AdData(new JSONObject(AD.replace("'floatAnim':true", "'floatAnim':false")));
        for (AdData refused : new AdData[]{null, noAnim, new AdData(new JSONObject(AD.replace("p1", "off")))}) {
            controller.setupAd(1f, refused);
            controller.updateVisibility(true);
            assertEquals(View.INVISIBLE, root.getNativeView().getVisibility());
        }
    }
}

/*
 * Tests EndCardController against a hand-built virtual view tree shown as the activity's content.
 * Root holds endLay with named children, a dislikeLay2 group and a close text, and every view is
 * full width and 40 high. controller() builds a controller for a given ad JSON and binds it, with
 * listeners that append "slide" or "click" plus the click type to events. Tests compare visibility
 * values by name as raw numbers, read the text put into views, and advance the main looper's clock
 * with idle to reach timed behaviour. AnimListener callbacks also land in events, so the list is
 * cleared before they are checked.
 */
package com.vivo.mobilead.unified.base.endcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdInfo;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.Layout;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.AbsAdClick;
import com.vivo.mobilead.model.ActionInfo;
import com.vivo.mobilead.model.CardModel;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.unified.base.callback.ClickListener;
import com.vivo.mobilead.unified.base.reward.express.floating.FloatController;
import com.vivo.mobilead.unified.base.reward.listener.SlideListener;
import com.vivo.mobilead.unified.base.widget.view.AnimLayout;
import com.vivo.mobilead.unified.base.widget.view.FloatAnimView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndCardControllerTest {

    /**
     * Relaxed JSON. anim1 is the anim id the first test registers, and other tests replace it or
     * drop the tip. The 100 by 100 size and slideDistance 10 feed the slide action.
     */
    private static final String AD = "{adId:'ad1',appInfo:{name:'Game'},material:{tip:'Hot deal',displayFlags:8},"
            + "detail:{slideAction:{animId:'anim1',slideEnabled:true,landEnabled:true,size:{width:100,height:100},extra:{slideDistance:10}}}}";

    private Activity activity;
    private VafContext vafContext;
    private ViewCache cache;
    private Layout root;
    private final List<String> events = new ArrayList<>();
    /**
     * Shared with controller(); the top-card test sets its startTick and endTick before building
     * the controller.
     */
    private final AdConfig config = new AdConfig();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        vafContext = new VafContext(activity);
        cache = new ViewCache();
        root = layout("root");
        Layout endLay = layout("endLay");
        root.addView(endLay);
        // Plain ViewBase wrappers around empty Views, present only so that lookups by name find
        // them.
        for (String name : new String[]{"endCard", "floatLayer", "animSlide", "topCardLay"}) {
            endLay.addView(named(new ViewBase(vafContext, cache, new View(activity)), name));
        }
        endLay.addView(named(new NativeText(vafContext, cache), "tip"));
        endLay.addView(named(new FloatAnimView(vafContext, cache), "anim"));
        endLay.addView(layout("webLay"));
        endLay.addView(named(new NativeImage(vafContext, cache), "downloadIcon"));
        endLay.addView(named(new com.vivo.mobilead.unified.base.widget.view.AdButton(vafContext, cache), "ad_btn1"));
        endLay.addView(named(new com.vivo.mobilead.unified.base.widget.view.AdButton(vafContext, cache), "ad_btn10"));
        Layout dislike = layout("dislikeLay2");
        dislike.addView(named(new NativeText(vafContext, cache), "tagText"));
        dislike.addView(named(new NativeImage(vafContext, cache), "tagImage"));
        dislike.addView(named(new ViewBase(vafContext, cache, new View(activity)), "indicator"));
        root.addView(dislike);
        root.addView(named(new NativeText(vafContext, cache), "close"));
        activity.setContentView(root.getNativeView());
    }

    private Layout layout(String name) {
        return named(new Layout(vafContext, cache), name);
    }

    /**
     * Names the view and sizes it MATCH_PARENT by 40, so each part takes up space in layout.
     */
    private <T extends ViewBase> T named(T view, String name) {
        view.setName(name);
        view.getComLayoutParams().mLayoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        view.getComLayoutParams().mLayoutHeight = 40;
        return view;
    }

    private int vis(String name) {
        return root.findViewBaseByName(name).getVisibility();
    }

    /**
     * The card model wraps root's native view at scale 1, and bindViews then attaches the
     * controller to the same tree the tests inspect.
     */
    private EndCardController controller(String ad) throws Exception {
        EndCardController c = new EndCardController(activity);
        CardModel card = new CardModel(vafContext, root.getNativeView(), 1f);
        c.init(new AdInfo(new JSONObject(ad)), "pos1", null, 500, 1000, config, new FloatController(), card,
                new SlideListener() {
                    @Override
                    public void onSlide(View view, AbsAdClick click) {
                        events.add("slide " + click.clickType);
                    }
                }, new ClickListener() {
                    @Override
                    public void onClick(View view, ActionInfo info) {
                        events.add("click " + info.clickType);
                    }
                });
        c.bindViews(card, root);
        return c;
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time 0 and event time now; the tests only care about the action and the position.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward and runs whatever falls due, so delays and
        // animations advance without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsTheEndCardWithItsAnimAndLayers() throws Exception {
        // Registered before the controller is built, so the anim counts as ready; the second test
        // uses anim2 and gets no anim container.
        AdManager.getInstance().addAnim("anim1");
        EndCardController c = controller(AD);
        // Right after binding, endLay reads 0 and anim reads 2, before the card is shown.
        assertEquals(0, vis("endLay"));
        assertEquals(2, vis("anim"));
        assertEquals("Hot deal", ((TextView) root.findViewBaseByName("tip").getNativeView()).getText().toString());
        AnimLayout animLayout = c.getAnimLayout();
        assertNotNull(animLayout);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, animLayout.getNativeView().getLayoutParams().width);
        assertTrue(animLayout.getParent() == root.findViewBaseByName("webLay"));

        // With auto close on, the anim is expected back at 2 once 1300 ms have passed.
        c.setAutoClose(true);
        c.showCardWithAnim();
        // A height of 100 matches the slideAction size in AD.
        assertEquals(100, root.findViewBaseByName("anim").getNativeView().getLayoutParams().height);
        assertEquals(1, vis("endLay"));
        assertEquals(1, vis("endCard"));
        assertEquals(1, vis("dislikeLay2"));
        assertEquals(1, vis("anim"));
        assertEquals(1, vis("floatLayer"));
        View anim = root.findViewBaseByName("anim").getNativeView();
        // A tap on the anim counts as a click, and a 200 px drag up on animSlide, well past
        // slideDistance 10, counts as a slide.
        touch(anim, MotionEvent.ACTION_DOWN, 50, 50);
        touch(anim, MotionEvent.ACTION_UP, 51, 51);
        View slide = root.findViewBaseByName("animSlide").getNativeView();
        touch(slide, MotionEvent.ACTION_DOWN, 50, 300);
        touch(slide, MotionEvent.ACTION_MOVE, 50, 200);
        touch(slide, MotionEvent.ACTION_UP, 50, 100);
        assertEquals("[click " + ClickType.CLICK + ", slide " + ClickType.SLIDE + "]", events.toString());
        idle(1300);
        assertEquals(2, vis("anim"));

        c.setDownloadIcon(activity);
        assertNotNull(((ImageView) root.findViewBaseByName("downloadIcon").getNativeView()).getDrawable());
        c.setAnimListener(new AnimListener() {
            @Override
            public void onAnimStart() {
                events.add("start");
            }

            @Override
            public void onAnimEnd() {
                events.add("end");
            }
        });
        events.clear();
        // The start must come later than 400 ms and, together with the end, within 1600 ms in
        // total.
        c.startAnimLayout();
        idle(400);
        assertTrue(events.isEmpty());
        idle(1200);
        assertEquals("[start, end]", events.toString());

        // endCard goes to 2 and the anim layout fades in from alpha 0 to 1 within 1100 ms, by
        // which time its image has a width.
        c.showAnimLayers();
        assertEquals(2, vis("endCard"));
        ImageView art = (ImageView) ((ViewGroup) animLayout.getNativeView()).getChildAt(0);
        assertNotNull(art.getDrawable());
        assertEquals(0f, animLayout.getNativeView().getAlpha(), 0.01f);
        idle(1100);
        assertTrue(art.isShown() && art.getWidth() > 0);
        assertEquals(1f, animLayout.getNativeView().getAlpha(), 0.01f);
        c.destroy();
    }

    @Test
    public void animNotReadyPlaysNoContainer() throws Exception {
        // anim2 is never registered with AdManager.
        EndCardController c = controller(AD.replace("anim1", "anim2"));
        c.showCardWithAnim();
        assertEquals(2, vis("anim"));
        assertEquals(2, vis("animSlide"));
        assertEquals(1, vis("floatLayer"));
        View anim = root.findViewBaseByName("anim").getNativeView();
        touch(anim, MotionEvent.ACTION_DOWN, 50, 50);
        touch(anim, MotionEvent.ACTION_UP, 50, 50);
        // With the anim left at 2, a tap on it records nothing.
        assertTrue(events.isEmpty());
        c.destroy();
    }

    @Test
    public void topCardSlidesInAndOutAtItsTicks() throws Exception {
        // Ticks 1 and 2 bring the top card in at about 1 s and out at about 2 s; each is checked
        // against wall time with 100 ms of slack.
        config.startTick = 1;
        config.endTick = 2;
        EndCardController c = controller(AD);
        ViewBase top = root.findViewBaseByName("topCardLay");
        // With 60 px of top padding, the recorded tops start at 0, reach 60, and finish at 60 +
        // (-40) = 20, which is below 30.
        root.findViewBaseByName("endLay").getNativeView().setPadding(0, 60, 0, 0);
        List<Integer> tops = new ArrayList<>();
        // Each layout change records the top card's new top edge.
        top.getNativeView().addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> tops.add(t));
        long shown = System.currentTimeMillis();
        c.showCardWithAnim();
        idle(0);
        // The top card still reads 2 right after showing, before the start tick.
        assertEquals(2, top.getVisibility());
        waitFor(top, 1);
        assertTrue(System.currentTimeMillis() - shown >= 900);
        idle(1300);
        // Margin top is 0 while the card is in; at the end tick it becomes -40, the card's own
        // height.
        assertEquals(0, top.getComLayoutParams().mLayoutMarginTop);
        waitFor(top, 2);
        assertTrue(System.currentTimeMillis() - shown >= 1900);
        assertEquals(-40, top.getComLayoutParams().mLayoutMarginTop);
        assertEquals(0, (int) tops.get(0));
        assertEquals(60, (int) Collections.max(tops));
        assertTrue(tops.get(tops.size() - 1) < 30);
        c.destroy();
    }

    /** Runs the main looper, whose clock moves with the animations, until the timer brings the visibility. */
    private static void waitFor(ViewBase view, int visibility) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (view.getVisibility() != visibility && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // The clock moves only while the visibility still differs, so the wait overshoots a
            // tick by at most 100 ms.
            if (view.getVisibility() != visibility) idle(100);
        }
        assertEquals(visibility, view.getVisibility());
    }

    @Test
    public void buttonsTakeLandingModeOrNormalMode() throws Exception {
        EndCardController c = controller(AD);
        // Landing mode gives ad_btn10 the text "Download", and normal mode gives both buttons
        // "Download now".
        c.setLandingMode(true);
        c.updateAdButtons();
        assertEquals("Download", ((TextView) root.findViewBaseByName("ad_btn10").getNativeView()).getText().toString());
        c.setLandingMode(false);
        c.updateAdButtons();
        assertEquals("Download now", ((TextView) root.findViewBaseByName("ad_btn1").getNativeView()).getText().toString());
        assertEquals("Download now", ((TextView) root.findViewBaseByName("ad_btn10").getNativeView()).getText().toString());
    }

    @Test
    public void missingTipHidesTheTip() throws Exception {
        // With no tip in the material, the tip view is set to 2.
        controller(AD.replace("tip:'Hot deal',", ""));
        assertEquals(2, vis("tip"));
    }
}

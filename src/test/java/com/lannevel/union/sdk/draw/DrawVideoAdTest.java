/*
 * Drives draw-video ads of one slot end to end through the waterfall, backup, single-network and
 * ADX loaders. Each test loads through a loader with loadListener, which collects the ads and
 * errors. showOne then attaches the Host listeners, checks that a view was rendered, and puts that
 * view in the activity. The test then plays network SDK callbacks, clicks views, or moves the main
 * looper's clock with idleFor. It checks the host events in order, the report names, the labels
 * and visibilities, and the play durations. Static timer and choreographer state is reset after
 * each test.
 */
package com.lannevel.union.sdk.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.SdkTestBase;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.UnionAdLoader;
import com.lannevel.union.sdk.waterfall.DrawVideoAdLoader;
import com.lannevel.union.sdk.waterfall.DrawWaterfallLoader;
import com.qq.e.ads.nativ.NativeADMediaListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Draw (vertical video) ads of slot 2001 in the shipped ADX settings (units tt-2001, gdt-2001, ks
 * 2001003; waterfall gdt then tt): load, build the ad's view, relay its events, the screen effects
 * and the TT download reports.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdTest extends SdkTestBase {
    /**
     * Slot 2001 of the settings loaded by setUp.
     */
    private static final long SLOT = 2001L;
    /**
     * Every load error and host callback in arrival order, such as "error 40004" or "render".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Ads delivered to loadListener; showOne expects exactly one, so tests that load again clear
     * it first.
     */
    private final List<UnionDrawVideoAd> ads = new ArrayList<>();

    /**
     * Load listener shared by all loaders; it only records, so a test asserts on events or ads
     * afterwards.
     */
    private final UnionDrawVideoAd.UnionDrawVideoAdListener loadListener = new UnionDrawVideoAd.UnionDrawVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            events.add("error " + code);
        }

        @Override
        public void onLoad(List<UnionDrawVideoAd> list) {
            ads.addAll(list);
        }
    };

    /** The host's listeners: every callback is noted in events. */
    private final Host host = new Host();

    /**
     * One object acts as the interaction, video and custom-click listener, so every callback lands
     * in the same events list.
     */
    private class Host implements UnionDrawVideoAd.InteractionListener, UnionDrawVideoAd.VideoListener,
            UnionDrawVideoAd.CustomItemClickListener {
        /**
         * The view last passed to onRenderSuccess; showOne checks it is set after listeners are
         * attached.
         */
        View rendered;

        public void onAdClick(View view, int type) { events.add("click"); }
        public void onAdShow(View view, int type) { events.add("show"); }
        public void onRenderFail(View view, String msg, int code) { events.add("renderFail " + code); }
        public void onRenderSuccess(View view, float width, float height) { rendered = view; events.add("render"); }
        public void onVideoLoad() { events.add("videoLoad"); }
        public void onVideoError(int errorCode, int extraCode) { events.add("videoError"); }
        public void onVideoAdStartPlay() { events.add("start"); }
        public void onVideoAdPaused() { events.add("pause"); }
        public void onVideoAdContinuePlay() { events.add("resume"); }
        public void onVideoAdComplete() { events.add("complete"); }
        public void onProgressUpdate(long current, long duration) { }
        public void onCancel() { events.add("cancel"); }
        public void onDownload() { events.add("download"); }
        public void onTitleClick(int type) { events.add("title " + type); }
    }

    @Before
    public void setUp() throws Exception {
        // A null settings argument starts the SDK on its default settings, with only the tt, gdt
        // and ks networks.
        start(null, "tt", "gdt", "ks");
    }

    @After
    public void tearDown() {
        // The countdown timer is static, so it is cancelled and cleared here to stop one test's
        // ticks from reaching the next.
        if (UnionDrawVideoAdImpl.videoCountDownTimer != null) {
            UnionDrawVideoAdImpl.videoCountDownTimer.cancel();
            UnionDrawVideoAdImpl.videoCountDownTimer = null;
        }
        // One test pauses the choreographer; this unpauses it so later tests get animation frames
        // as usual.
        ShadowChoreographer.setPaused(false);
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward, running every delayed task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * slotType and scene choose the layout variant; for example slot(1, 1) is the scene-1
     * countdown layout.
     */
    private static UnionAdSlot slot(int slotType, int scene) {
        UnionAdSlot slot = new UnionAdSlot(SLOT);
        slot.setSlotType(slotType);
        slot.setScene(scene);
        return slot;
    }

    /** The events the SDK reported to the ADX tracker, by name. */
    private static List<String> reports() {
        List<String> names = new ArrayList<>();
        // Keeps only the first space-separated word of each tracker line, the event name.
        for (String line : reports(null)) {
            names.add(line.split(" ")[0]);
        }
        return names;
    }

    /** Loads one ad through the loader, then builds its view and hosts it in the activity. */
    private UnionDrawVideoAdImpl showOne(Runnable load) {
        // The loader calls back on the main looper, so idle() comes before the ad count is
        // checked.
        load.run();
        idle();
        assertEquals(1, ads.size());
        UnionDrawVideoAdImpl ad = (UnionDrawVideoAdImpl) ads.get(0);
        ad.setVideoListener(host);
        ad.setCustomItemClickListener(host);
        ad.setInteractionListener(host);
        // Runs the render that follows setting the listeners; host.rendered must be set
        // afterwards.
        idle();
        assertNotNull(host.rendered);
        activity.setContentView(ad.getDrawView());
        return ad;
    }

    /** The video listener a Pangle self-render ad was given. */
    private static TTFeedAd.VideoAdListener ttVideo(UnionDrawVideoAdImpl ad) {
        // Reads the network ad object, then the video listener stored on it, both by field name.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(ad, "ttDrawFeedAd"), "videoListener");
    }

    /** Pauses, continues and pauses again; the play time the second pause reports. */
    private static long playedAfterContinue(Runnable pause, Runnable resume) {
        // The first pause sets a baseline; the resume and the second pause give the duration read
        // back.
        pause.run();
        resume.run();
        pause.run();
        List<String> durations = reported("ad_play_duration", "duration");
        // The last "duration" value from the most recent ad_play_duration report, in milliseconds.
        return Long.parseLong(durations.get(durations.size() - 1));
    }

    @Test
    public void waterfallFallsThroughToTtAndTheAdShowsRelaysAndPreloadsTheNext() {
        // Only the tt unit has a fill, at 700 cents; gdt, the first tier, fails.
        fill("tt-2001", 700);
        final UnionAdSlot slot = slot(1, 2);
        List<com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So> tiers =
                AdTool.getAdTool().getAdxManager().getSoList(SLOT);
        final DrawWaterfallLoader loader = new DrawWaterfallLoader(slot, tiers, loadListener);
        // onSdkFailed("") starts the waterfall from its first tier.
        UnionDrawVideoAdImpl ad = showOne(() -> loader.onSdkFailed(""));
        // gdt (first tier) had no fill, so the second tier's tt ad came with its tier's figures
        assertEquals("tt", ad.getSource());
        // 700 cents becomes "7.00"; the tt tier is second, so the sort is "2".
        assertEquals("7.00", ad.getCpm());
        assertEquals("2", ad.getWfSort());
        assertEquals(15.0, ad.getVideoDuration(), 0);
        assertSame(host.rendered, ad.getDrawView());
        assertEquals("tt-2001", ad.ttViewHolder.ad_title.getText().toString());
        assertEquals(activity.getString(R.string.feed_ad_action_landing), ad.ttViewHolder.ad_action.getText().toString());
        assertSame(ad.getDrawView(), ad.ttViewHolder.video_layout.getParent());
        assertEquals(1, ad.ttViewHolder.video_layout.getChildCount());

        idle();
        // After idle the host sees the whole play in this order: render, show, video load, start
        // and complete.
        assertEquals(List.of("render", "show", "videoLoad", "start", "complete"), events);
        assertTrue(reports().containsAll(List.of("ad_show", "ad_video_complete")));
        // the show preloaded the slot's next ad through its waterfall
        assertEquals(1, AdCache.drawCache.get(SLOT).size());

        // A click on the action layout reaches the host as "click" and is reported as ad_click.
        ad.ttViewHolder.layoutAction.performClick();
        assertEquals("click", events.get(events.size() - 1));
        assertTrue(reports().contains("ad_click"));
    }

    @Test
    public void waterfallWithNoFillAnywhereEndsInOneError() {
        // No fill was registered, so every tier fails.
        new DrawWaterfallLoader(slot(1, 2), AdTool.getAdTool().getAdxManager().getSoList(SLOT), loadListener)
                .onSdkFailed("");
        idle();
        // Exactly one error, 40004, is reported for the whole run.
        assertEquals(List.of("error 40004"), events);
        assertTrue(ads.isEmpty());
    }

    @Test
    public void waterfallPassesATierOfAnotherNetworkToTheNextOrTheListener() throws Exception {
        fill("tt-2001", 700);
        // vv is not among the networks started in setUp; with tt behind it the waterfall still
        // yields a tt ad.
        new DrawWaterfallLoader(slot(1, 2), tierList("vv", "vv-2001", "tt", "tt-2001"), loadListener).onSdkFailed("");
        idle();
        // With vv as the only tier, the waterfall ends in error 60006.
        new DrawWaterfallLoader(slot(1, 2), tierList("vv", "vv-2001"), loadListener).onSdkFailed("");
        idle();
        assertEquals("tt", ads.get(0).getSource());
        assertEquals(List.of("error 60006"), events);
    }

    @Test
    public void backupRotatesTtGdtKsAndTheKsCountdownRunsOnItsLabel() {
        // Only the ks unit has a fill, with a video of 3000 ms, so the label starts at "3s".
        fill("2001003", 300, "2001003.video", 3000);
        final DrawVideoAdLoader loader = new DrawVideoAdLoader(slot(1, 1), loadListener);
        // Starting the backup at tt with no tt or gdt fill ends on ks.
        UnionDrawVideoAdImpl ad = showOne(() -> loader.onSdkStart("__sdk__tt", ""));
        assertEquals("ks", ad.getSource());
        idle();
        assertEquals(List.of("render", "show", "start", "complete"), events);
        // the scene-1 countdown label lies over the ks view and counts down each second
        assertSame(ad.getDrawView(), ad.ksViewHolder.ad_video_time.getParent());
        assertEquals("3s", ad.ksViewHolder.ad_video_time.getText().toString());
        // After one second of clock the label reads "2s".
        idleFor(1000);
        assertEquals("2s", ad.ksViewHolder.ad_video_time.getText().toString());
        // a pause keeps what is left, a resume counts on from there
        KsDrawListener ks = new KsDrawListener(ad);
        ks.onVideoPlayPause();
        // While paused, a second of clock leaves the label at "2s".
        idleFor(1000);
        assertEquals("2s", ad.ksViewHolder.ad_video_time.getText().toString());
        ks.onVideoPlayResume();
        idle();
        // After resume and idle the label reads "1s".
        assertEquals("1s", ad.ksViewHolder.ad_video_time.getText().toString());
    }

    @Test
    public void gdtSceneThreeSlidesItsInfoInAfterExposure() {
        // A gdt fill at 900 cents; scene 3 keeps the info container hidden at first.
        fill("gdt-2001", 900);
        final UnionAdSlot slot = slot(0, 3);
        slot.setUnitId("gdt-2001");
        UnionDrawVideoAdImpl ad = showOne(() -> GdtAdLoader.loadDrawVideoAd(slot, null, loadListener, "req", false));
        assertEquals("gdt", ad.getSource());
        assertEquals("ad gdt-2001", ad.getTitle());
        View info = ad.getDrawView().findViewById(R.id.adInfoContainer);
        assertEquals(View.GONE, info.getVisibility());
        idle();
        assertEquals(List.of("render", "show", "videoLoad", "start", "complete"), events);
        // At 3000 ms after exposure the info is still hidden; by 3600 ms it is visible.
        idleFor(3000);
        assertEquals(View.GONE, info.getVisibility());
        idleFor(600);
        assertEquals(View.VISIBLE, info.getVisibility());
        ad.getDrawView().findViewById(R.id.layoutAction).performClick();
        assertEquals("click", events.get(events.size() - 1));
    }

    @Test
    public void gdtSceneZeroShowsTheDetailCardUntilClosed() {
        fill("gdt-2001", 900);
        // Scene 0 for gdt shows the detail card with the ad's title text.
        final UnionAdSlot slot = slot(0, 0);
        slot.setUnitId("gdt-2001");
        UnionDrawVideoAdImpl ad = showOne(() -> GdtAdLoader.loadDrawVideoAd(slot, null, loadListener, "req", false));
        View card = ad.getDrawView().findViewById(R.id.rl_ad_detail_card);
        idle();
        assertTrue(card.isShown());
        assertEquals("ad gdt-2001", ((TextView) card.findViewById(R.id.tv_app_desc)).getText().toString());
        card.findViewById(R.id.tv_video_ad_action).performClick();
        assertEquals("click", events.get(events.size() - 1));
        // The card's close button hides it with GONE.
        card.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void ttDetailCardRevealsInTurnAndReleaseMidAnimationIsSafe() {
        fill("tt-2001", 700);
        // Scene 0 for tt: the nickname text, detail line, action button and detail card are
        // checked in turn.
        final UnionAdSlot slot = slot(1, 0);
        slot.setUnitId("tt-2001");
        UnionDrawVideoAdImpl ad = showOne(() -> TTAdLoader.loadDrawVideoAd(slot, null, loadListener, "req", false));
        assertEquals("tt-2001", ad.drawViewHolder.user_nick_name.getText().toString());
        View card = ad.drawViewHolder.rl_ad_detail_card;
        View detail = ad.drawViewHolder.ll_ad_detail;
        View button = ad.drawViewHolder.btn_video_ad_action;
        // animation frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        ad.render();
        // At 3100 ms the action button is shown, not yet selected, and the detail line has not
        // moved.
        idleFor(3100);
        assertTrue(button.isShown());
        assertEquals(0f, detail.getTranslationX(), 0);
        assertEquals(false, button.isSelected());
        // At 5100 ms the button is selected while the card is still GONE.
        idleFor(2000);
        assertTrue(button.isSelected());
        assertEquals(View.GONE, card.getVisibility());
        // then the detail line slides out and the card slides in
        idleFor(1400);
        assertEquals(-1000f, detail.getTranslationX(), 0);
        assertTrue(card.isShown());
        // (a paused choreographer gives one animation frame per step of the clock)
        idleFor(100);
        // The card reaches translation 0 only after these two clock steps.
        idleFor(400);
        assertEquals(0f, card.getTranslationX(), 0);

        // released while the detail animation runs, and before its timed steps
        ad.render();
        ad.release();
        // Six seconds of pending steps run after release without a crash, and the ad's view is
        // null.
        idleFor(6000);
        assertEquals(null, ad.getDrawView());
    }

    @Test
    public void ttDownloadAdConfirmsReportsStartAndFinishAndTracksTheInstall() {
        // Interaction type 4 with a package name makes the tt unit a download ad, so its action
        // reads "download".
        fill("tt-2001", 700, "tt-2001.interaction", 4, "tt-2001.package", "com.example.game");
        final UnionAdSlot slot = slot(1, 1);
        slot.setUnitId("tt-2001");
        UnionDrawVideoAdImpl ad = showOne(() -> TTAdLoader.loadDrawVideoAd(slot, null, loadListener, "req", false));
        assertEquals(activity.getString(R.string.feed_ad_action_download), ad.ttViewHolder.ad_action.getText().toString());
        idle();
        // scene 1 counts the video down on its label
        assertEquals("15s", ad.ttViewHolder.ad_video_time.getText().toString());

        ad.ttViewHolder.layoutTitle.performClick();
        // A click on the title opens a confirm dialog; its positive button starts the download.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The host sees title 4, click and download; the start report comes before the finish
        // report.
        assertTrue(events.containsAll(List.of("title 4", "click", "download")));
        List<String> reports = reports();
        assertTrue(reports.indexOf("ad_download_start") < reports.indexOf("ad_download_finish"));
        // The ad's AdInfo is stored under its package so that a later install can be tracked.
        assertSame(ad.getAdInfo(), TTAdLoader.installListeners.get("com.example.game"));
    }

    @Test
    public void ttTemplateAdRendersThroughItsListenerAndReportsItsDownload() {
        fill("tt-2001", 700, "tt-2001.interaction", 4);
        // slotType 0 gives the tt template ad; its rendered view is the draw view itself.
        final UnionAdSlot slot = slot(0, 1);
        slot.setUnitId("tt-2001");
        UnionDrawVideoAdImpl ad = showOne(() -> TTAdLoader.loadDrawVideoAd(slot, null, loadListener, "req", false));
        assertSame(host.rendered, ad.getDrawView());
        assertEquals(List.of("render", "show", "videoLoad", "start", "complete"), events);
        // A click on the view is relayed as "click" and reported together with the download start
        // and finish.
        ad.getDrawView().performClick();
        idle();
        assertEquals("click", events.get(events.size() - 1));
        assertTrue(reports().containsAll(List.of("ad_click", "ad_download_start", "ad_download_finish")));
    }

    @Test
    public void adxDrawAdRendersFromTheExchange() {
        // No fill is registered; the ad comes from UnionAdLoader with source "adx".
        UnionDrawVideoAdImpl ad = showOne(() -> UnionAdLoader.loadDrawVideo(slot(0, 0), loadListener, null));
        assertEquals("adx", ad.getSource());
        assertEquals("Liquid draw ad", ad.getTitle());
        assertEquals(15.0, ad.getVideoDuration(), 0);
        assertSame(host.rendered, ad.getDrawView());
        // only the first listener is kept: a second one renders nothing more
        ad.setInteractionListener(new Host());
        idle();
        ad.render();
        idle();
        assertEquals(List.of("render", "show"), events);
    }

    @Test
    public void aPauseAfterAContinueReportsThePlaySinceTheContinue() {
        // Fills for all three units; five ads of four kinds each play pause, resume, pause.
        fill("tt-2001", 700, "gdt-2001", 900, "2001003", 300);
        // tt with scene 1, tt with scene 0, tt template, gdt and ks, each on slot 2001.
        final UnionAdSlot info = slot(1, 1), detail = slot(1, 0), template = slot(0, 1), gdt = slot(0, 1), ks = slot(0, 1);
        info.setUnitId("tt-2001");
        detail.setUnitId("tt-2001");
        template.setUnitId("tt-2001");
        gdt.setUnitId("gdt-2001");
        ks.setUnitId("2001003");
        List<Long> played = new ArrayList<>();
        // Both tt self-render variants are driven through the video listener on the network ad
        // object.
        for (UnionAdSlot tt : List.of(info, detail)) {
            ads.clear();
            TTFeedAd.VideoAdListener video = ttVideo(showOne(() -> TTAdLoader.loadDrawVideoAd(tt, null, loadListener, "req", false)));
            played.add(playedAfterContinue(() -> video.onVideoAdPaused(null), () -> video.onVideoAdContinuePlay(null)));
        }
        ads.clear();
        TtExpressVideoListener express = new TtExpressVideoListener(showOne(() -> TTAdLoader.loadDrawVideoAd(template, null, loadListener, "req", false)));
        played.add(playedAfterContinue(express::onVideoAdPaused, express::onVideoAdContinuePlay));
        ads.clear();
        UnionDrawVideoAdImpl ad = showOne(() -> GdtAdLoader.loadDrawVideoAd(gdt, null, loadListener, "req", false));
        // gdt's media listener is read by reflection from the network ad.
        NativeADMediaListener media = ReflectionHelpers.getField(ReflectionHelpers.getField(ad, "gdtAd"), "mediaListener");
        played.add(playedAfterContinue(media::onVideoPause, media::onVideoResume));
        ads.clear();
        KsDrawListener kuaishou = new KsDrawListener(showOne(() -> KsAdHelper.loadDrawVideoAd(ks, null, loadListener, "req", false)));
        played.add(playedAfterContinue(kuaishou::onVideoPlayPause, kuaishou::onVideoPlayResume));
        // Each duration after a resume must stay under 60000 ms; the list is the failure message.
        assertTrue(played.toString(), played.stream().allMatch(millis -> millis < 60_000));
    }

    @Test
    public void ttSceneOneCountdownHoldsOnAPauseAndCountsOnAfterAContinue() {
        fill("tt-2001", 700);
        final UnionAdSlot slot = slot(1, 1);
        slot.setUnitId("tt-2001");
        UnionDrawVideoAdImpl ad = showOne(() -> TTAdLoader.loadDrawVideoAd(slot, null, loadListener, "req", false));
        // One second into the 15-second video the label reads "14s".
        idleFor(1000);
        assertEquals("14s", ad.ttViewHolder.ad_video_time.getText().toString());
        ttVideo(ad).onVideoAdPaused(null);
        // While paused, a second of clock leaves "14s".
        idleFor(1000);
        assertEquals("14s", ad.ttViewHolder.ad_video_time.getText().toString());
        ttVideo(ad).onVideoAdContinuePlay(null);
        idle();
        // After the continue and idle the label counts on to "13s".
        assertEquals("13s", ad.ttViewHolder.ad_video_time.getText().toString());
    }
}

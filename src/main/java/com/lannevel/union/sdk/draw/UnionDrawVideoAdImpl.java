/*
 * Wraps one draw video ad from the tt, ks, gdt or adx source behind UnionDrawVideoAd; which
 * constructor ran sets the ad reference and the adSource string. setInteractionListener does the
 * rendering: it builds or fetches the ad view, wires the network callbacks to interactionListener,
 * videoListener and AdReporter, and reports render success. render() then starts adx playback, or
 * the detail-card animation for tt self-render outside scenes 1 to 3. In scene 1, playback
 * callbacks drive the static videoCountDownTimer, which shows the seconds left and keeps
 * remainingMillis across pauses. release() stops timers and animations and clears the holders and
 * listeners that posted work checks.
 */
package com.lannevel.union.sdk.draw;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条、快手、广点通及ADX的draw视频广告
 */
public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Each constructor sets one of these five ad references, and adSource records which. Most
     * methods test both before using the ad.
     */
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawVideoAd;
    /**
     * Stays "tt" for both tt constructors; getDrawView and setInteractionListener tell them apart
     * by which tt reference is non-null.
     */
    private String adSource = "tt";
    private NativeUnifiedADData gdtAd;
    /**
     * Holds the view built in setInteractionListener for tt self-render and gdt ads. getDrawView
     * returns it for those sources, so it is null before that call and after release.
     */
    private View drawView;
    /**
     * Package-visible so the listener and timer classes in this package can read it for reports
     * and durations.
     */
    AdInfo adInfo;
    VideoListener videoListener;
    InteractionListener interactionListener;
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Created only for tt self-render ads outside scenes 1 to 3. render() and the detail runnables
     * use it, and release() clears it.
     */
    DrawVideoAdViewHolder drawViewHolder;
    /**
     * The running detail animation, kept so a later render() or release() can cancel it before it
     * is restarted or dropped.
     */
    private Animator detailAnimator;
    CustomItemClickListener customItemClickListener;
    /**
     * Set when playback starts or resumes and reset to 0 after each play-duration report on pause.
     */
    long playStartTime = 0;
    /**
     * Construction time; getCacheTime and isValid measure from it.
     */
    private long createTime = 0L;

    /**
     * Built for tt self-render ads in scenes 1 to 3; the scene-1 countdown writes into its
     * ad_video_time.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    /**
     * Wraps the ks draw view. setInteractionListener creates it, and the ks countdown timers read
     * it.
     */
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Chooses layout and behaviour. 1 adds the countdown and reward text, 3 hides the info
     * container until it slides in after exposure, and 0 selects the detail-card layouts. The
     * express and adx constructors leave it 0.
     */
    int scene;
    /**
     * Passed to AdCache.preloadDrawAdWf on each exposure.
     */
    UnionAdSlot adSlot;

    /**
     * The only constructor that reads the scene from the slot; the ks and gdt constructors take it
     * as an argument.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ad, AdInfo info, UnionAdSlot adSlot){
        this.ttDrawFeedAd = ad;
        this.adInfo = info;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        scene = adSlot.getScene();
    }

    /**
     * Template-rendered tt ad. scene stays 0, which the express path never reads.
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd ad, AdInfo info, UnionAdSlot adSlot){
        this.ttExpressAd = ad;
        this.adInfo = info;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public UnionDrawVideoAdImpl(KsDrawAd ad, AdInfo info, int scene, UnionAdSlot adSlot){
        this.adSource = "ks";
        this.ksDrawAd = ad;
        this.adInfo = info;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * adx ads keep scene 0; their view and callbacks come from LiquidDrawVideoAd itself.
     */
    public UnionDrawVideoAdImpl(LiquidDrawVideoAd adxAd, AdInfo info, UnionAdSlot adSlot){
        this.adSource = "adx";
        this.adxDrawVideoAd = adxAd;
        this.adInfo = info;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public UnionDrawVideoAdImpl(NativeUnifiedADData ad, AdInfo adInfo, int scene, UnionAdSlot adSlot){
        this.adSource = "gdt";
        this.gdtAd = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    /**
     * Rounds half up. 28 dp at density 1.5 is 42.0, plus 0.5 gives 42. At density 2.625 it is
     * 73.5, plus 0.5 gives 74.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }

    /**
     * Builds the gdt view. It inflates the layout, fills text by scene and binds the view to the
     * ad with its click and creative views. For video ads it attaches the media view. It also sets
     * the event listener that reports exposures and keeps the action label in step with the app
     * download status. Returns null only for a null ad.
     */
    private View createGdtView(NativeUnifiedADData ad){
        if (ad == null){
            return null;
        }
        View convertView = null;
        final Context context = AdUnionTool.getAdTool().getContext();
        // Inflated with no parent, so the caller decides where the view goes.
        convertView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);

        gdtViewHolder = new GDTDrawVideoAdViewHolder(convertView);
        // A failure while filling or binding the views is logged, and the method still binds media
        // and events and returns the view.
        try {
            // Scene 3 hides the info container here; the exposure callback slides it in later.
            if(scene == 3){
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if(scene == 1){
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                // The time label shows only when adInfo gives a positive duration, which the
                // countdown in onVideoStart also requires.
                if(adInfo!=null && adInfo.duration > 0){
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                }else{
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            }else{
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(ad.getTitle());
            }

            List<View> clickViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();

            // Scene 0 swaps the info container for the detail card. Its action text is the only
            // click view, and its icon is a creative view.
            if(scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);

                String appName = "";
                // The app name comes from the ad's app info and falls back to adInfo.adAppName
                // when that is missing or empty.
                if(ad.getAppMiitInfo()!=null){
                    appName = ad.getAppMiitInfo().getAppName();
                }
                if(TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.adAppName;
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(ad.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickViews.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context).load(ad.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // Closing only hides the card; nothing shows it again for this view.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            }else {
                // Every scene other than 0 uses the title and action row.
                gdtViewHolder.ad_title.setText(ad.getTitle());
                gdtViewHolder.ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Stores the icon URL on adInfo, which the download confirmation dialog below
                // receives.
                adInfo.iconUrl = ad.getIconUrl();
                // For a non-app ad the title row is a creative view. For an app ad, tapping it
                // opens a confirmation dialog instead of reaching the ad directly.
                if (!ad.isAppAd()) {
                    creativeViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    // Confirming clicks layoutAction, which is registered as a
                                    // click view, so the gdt SDK handles it as an ad click.
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            if (customItemClickListener != null) {
                                // Runs before the activity check, so the callback fires even when
                                // the dialog is not shown.
                                customItemClickListener.onTitleClick(ad.getAdPatternType());
                            }
                            // The dialog is shown only while the current activity exists and is
                            // neither finishing nor destroyed.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() == null ||
                                    UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() ||
                                    UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                return;
                            }
                            dialog.show();
                        }
                    });
                }
                // layoutAction is a click view in every scene except 0.
                clickViews.add(gdtViewHolder.layoutAction);
            }
            // Registers the container with its click and creative views in one call.
            ad.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickViews, creativeViews);
        }catch (Exception e){
            Log.d("uad","gdtAdViewHolder.exception="+e.getMessage());
        }

        // 2 为视频广告
        if (ad.getAdPatternType() == 2) {
            // 绑定媒体播放器（VideoView) 到 mediaView内部
            VideoOption.Builder builder =  new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);// 自动播放时不静音
            builder.setDetailPageMuted(true);// 视频详情页静音
            builder.setNeedProgressBar(false);
            // The media listener forwards playback events. In scene 1 it also runs the countdown,
            // as the tt and ks paths do.
            ad.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    // Only forwarded; the reported duration is not used.
                    if(videoListener!=null){
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    playStartTime = System.currentTimeMillis();
                    if(videoListener!=null){
                        videoListener.onVideoAdStartPlay();
                    }
                    // The countdown needs scene 1 and a positive adInfo.duration. Because
                    // videoCountDownTimer is static, any timer still running is cancelled first,
                    // even one from another instance.
                    if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                        if(videoCountDownTimer!=null){
                            videoCountDownTimer.cancel();
                            videoCountDownTimer = null;
                        }
                        // Example: a duration of 15000 ms sets remainingMillis to 15000 and starts
                        // a timer of that length that ticks once a second.
                        remainingMillis = (long) (adInfo.duration);
                        BLogger.d("UAD_LOG", "onVideoStart");
                        videoCountDownTimer = new CountDownTimer(remainingMillis /* 总时长,单位为毫秒 */, 1000 /* 倒计时时间间隔 */) {  //1 count down interval=1秒
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    // Each tick takes 1000 ms off remainingMillis so a resume can
                                    // start a new timer with what is left. A 15000 ms run paused
                                    // after six ticks resumes from 9000.
                                    remainingMillis = remainingMillis - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                }catch (Exception e){}
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }
                            @Override
                            public void onFinish() {

                            }
                        };
                        videoCountDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports the time since the last start or resume, then sets the stamp back to
                    // 0.
                    AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if(videoListener!=null){
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    // Pause only cancels the timer; onVideoResume replaces it.
                    if(videoCountDownTimer!=null){
                        videoCountDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    playStartTime = System.currentTimeMillis();
                    if(videoListener!=null){
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    if(videoCountDownTimer!=null){
                        videoCountDownTimer.cancel();
                        videoCountDownTimer = null;
                    }
                    // remainingMillis is only set by a scene-1 start, so this restarts a countdown
                    // only in that scene and only while time is left.
                    if(remainingMillis > 0) {
                        videoCountDownTimer = new CountDownTimer(remainingMillis /* 总时长,单位为毫秒 */, 1000 /* 倒计时时间间隔 */) {  //1 count down interval=1秒
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis = remainingMillis - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                }catch (Exception e){}
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        videoCountDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    // Completion also sets the label to "0s" directly, whatever the last tick
                    // showed.
                    AdReporter.reportVideoComplete(adInfo);
                    if(videoListener!=null){
                        videoListener.onVideoAdComplete();
                    }
                    if(gdtViewHolder.ad_video_time!=null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {

                }

                @Override
                public void onVideoError(AdError adError) {
                    if(videoListener!=null){
                        // gdt gives one error code, so it is passed as both codes to the listener;
                        // the report uses the code and the message.
                        videoListener.onVideoError(adError.getErrorCode(),adError.getErrorCode());
                    }
                    // adInfo must be non-null here, because its slotId is read directly.
                    AdReporter.reportError(adInfo.slotId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
            });

        }

        // Set for every ad pattern, not only video.
        ad.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADClicked() {
                if(interactionListener!=null){
                    interactionListener.onAdClick(null, 0);
                }
                AdReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError error) {
                if(interactionListener!=null){
                    // Ad errors are passed on as render failures, with the gdt message and code.
                    interactionListener.onRenderFail(null, error.getErrorMsg(), error.getErrorCode());
                }

            }

            @Override
            public void onADExposed() {
                if(interactionListener!=null){
                    interactionListener.onAdShow(null, 0);
                }
                // An exposure is reported as both a show and an exposure, then preloading for the
                // same slot is requested.
                AdReporter.reportShow(adInfo);
                AdReporter.reportExposure(adInfo);
                AdCache.getInstance().preloadDrawAdWf(adSlot);
                RelativeLayout adInfoContainer = null;
                if(gdtViewHolder != null){
                    adInfoContainer = gdtViewHolder.adInfoContainer;
                }
                try {
                    // In scene 3 the hidden info container slides in. LayoutSlideRunnable runs
                    // 3000 ms later and adds 500 ms of its own.
                    if (adInfoContainer != null && scene == 3) {
                        adInfoContainer.postDelayed(new LayoutSlideRunnable(UnionDrawVideoAdImpl.this, adInfoContainer), 3000);
                    }
                }catch (Exception e){}
            }

            @Override
            public void onADStatusChanged() {
                try{
                    // Non-app ads always show the landing label, whatever their status.
                    if (!ad.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    // Maps the gdt app status to the action text. Both the title-row label and the
                    // detail-card label are written, so whichever one the scene shows stays
                    // current. Statuses not listed fall back to the landing label, and 0 and 32
                    // share the download label.
                    switch (ad.getAppStatus()) {
                        case 0:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1:
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 2:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                        case 4:
                            // Appends ad.getProgress() and a percent sign to a fixed prefix, so a
                            // progress of 42 ends in "42%".
                            gdtViewHolder.ad_action.setText("\u4e0b\u8f7d" + ad.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("\u4e0b\u8f7d" + ad.getProgress() + "%");
                            break;
                        case 8:
                            gdtViewHolder.ad_action.setText("\u5b89\u88c5");
                            gdtViewHolder.tv_video_ad_action.setText("\u5b89\u88c5");
                            break;
                        case 16:
                            gdtViewHolder.ad_action.setText("\u4e0b\u8f7d\u5931\u8d25\uff0c\u91cd\u65b0\u4e0b\u8f7d");
                            gdtViewHolder.tv_video_ad_action.setText("\u4e0b\u8f7d\u5931\u8d25\uff0c\u91cd\u65b0\u4e0b\u8f7d");
                            break;
                        case 32:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        default:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                    }
                }catch (Exception e){}
            }
        });
        // Returned even if the binding above failed; the listeners are set either way.
        return convertView;
    }

    /**
     * Static, so one timer is shared by every instance. Starting a countdown in any ad cancels the
     * one before it, and release() on any instance stops it.
     */
    static CountDownTimer videoCountDownTimer;
    /**
     * Milliseconds left in the scene-1 countdown. It is set from adInfo.duration at start, lowered
     * by 1000 per tick, and used as the length of the timer built on resume.
     */
    long remainingMillis;

    @Override
    public void destroy() {
        // Only the gdt and tt self-render ad objects are destroyed here; release() destroys the
        // adx and express ads.
        if(gdtAd!=null){
            gdtAd.destroy();
        }

        if(ttDrawFeedAd!=null){
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCacheTime() {
        long now = System.currentTimeMillis();
        // Age in whole seconds, rounded down, so an ad created 90,500 ms ago gives "90".
        long ageSeconds = (now - createTime)/1000; //单位：秒
        return String.valueOf(ageSeconds);
    }

    @Override
    public String getCpm() {
        // Without adInfo the cpm reads "0".
        if(adInfo!=null){
            return adInfo.cpm;
        }else {
            return "0";
        }
    }

    @Override
    public View getDrawView() {
        // Returns the view for whichever source is loaded. For tt self-render and gdt it is the
        // view built by setInteractionListener, so it is null before that call.
        if("adx".equalsIgnoreCase(adSource) && this.adxDrawVideoAd != null){
            return adxDrawVideoAd.getView();
        }
        if("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null){
            return drawView;
        }
        if("tt".equalsIgnoreCase(adSource) && this.ttExpressAd != null) {
            //模板渲染
            return ttExpressAd.getExpressAdView();
        }
        if("ks".equalsIgnoreCase(adSource) && ksDrawAd != null){
            // The ks view is requested from the SDK with the current activity on every call.
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if("gdt".equalsIgnoreCase(adSource) && gdtAd != null){
            return drawView;
        }
        return null;
    }

    @Override
    public String getId() {
        // adx ads report their own id. tt, ks and gdt use adInfo.id, and anything else gives an
        // empty string.
        if ("adx".equalsIgnoreCase(adSource) && this.adxDrawVideoAd != null) {
            return adxDrawVideoAd.getId();
        }
        if (("tt".equalsIgnoreCase(adSource) && adInfo != null)
                || ("ks".equalsIgnoreCase(adSource) && adInfo != null)
                || ("gdt".equalsIgnoreCase(adSource) && adInfo != null)) {
            return adInfo.id;
        }
        return "";
    }

    @Override
    public int getProType() {
        // -1 stands for a missing adInfo.
        if (adInfo == null) {
            return -1;
        } else{
            return adInfo.proType;
        }

    }

    @Override
    public String getSource() {
        return adSource;
    }

    @Override
    public String getTitle() {
        // Follows the same source rules as getId, using adInfo.title.
        if ("adx".equalsIgnoreCase(adSource) && this.adxDrawVideoAd != null) {
            return adxDrawVideoAd.getTitle();
        }
        if (("tt".equalsIgnoreCase(adSource) && adInfo != null)
                || ("ks".equalsIgnoreCase(adSource) && adInfo != null)
                || ("gdt".equalsIgnoreCase(adSource) && adInfo != null)) {
            return adInfo.title;
        }
        return "";
    }

    @Override
    public double getVideoDuration() {
        // adx returns its own duration unchanged. The other sources convert adInfo.duration from
        // milliseconds to seconds, so 15500 gives 15.5.
        if ("adx".equalsIgnoreCase(adSource) && adxDrawVideoAd != null) {
            return adxDrawVideoAd.getDuration();
        }
        if (("tt".equalsIgnoreCase(adSource) && adInfo != null)
                || ("ks".equalsIgnoreCase(adSource) && adInfo != null)
                || ("gdt".equalsIgnoreCase(adSource) && adInfo != null)) {
            return adInfo.duration / 1000;
        }
        return 0;
    }

    @Override
    public String getWfSort() {
        // Empty when adInfo is missing.
        if(adInfo==null){
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        // Example: an adInfo.validTime of 0 keeps the default of 1,200,000 ms. An ad created
        // 1,199,999 ms ago is then valid, and one created 1,200,000 ms ago is not. A validTime of
        // 600000 halves that window.
        long validTime = 20 * 60 * 1000L; //默认20分钟过期
        if(adInfo!=null && adInfo.validTime > 0) {
            validTime = adInfo.validTime;
        }
        long now = System.currentTimeMillis();
        return ((now - createTime) < validTime);
    }

    @Override
    public void release() {
        // Drops the ad objects, destroying the adx and express ones, and stops the detail
        // animation and the shared countdown.
        if(adxDrawVideoAd!=null){
            adxDrawVideoAd.destroy();
            adxDrawVideoAd = null;
        }
        if(ttDrawFeedAd!=null){
            ttDrawFeedAd = null;
        }
        if(ttExpressAd!=null){
            ttExpressAd.destroy();
        }
        if(ksDrawAd!=null){
            ksDrawAd = null;
        }
        if(detailAnimator!=null){
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // Clearing the holders makes a pending DetailShowRunnable or DetailSelectRunnable skip its
        // work.
        drawViewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if(videoCountDownTimer!=null){
            videoCountDownTimer.cancel();
            videoCountDownTimer = null;
        }
        // Clearing interactionListener also lifts the guard in setInteractionListener, so a later
        // call would register and build again.
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public void render() {
        // adx playback is posted to the main looper, so it starts after render() returns.
        if ("adx".equalsIgnoreCase(adSource) && adxDrawVideoAd != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawVideoAd.startVideo();
                }
            });
            return;
        }
        // Only tt self-render ads outside scenes 1 to 3 animate. drawViewHolder comes from
        // setInteractionListener, so that call must come first.
        if ("tt".equalsIgnoreCase(adSource) && (ttDrawFeedAd != null)) {
            if (scene != 1 && scene != 2 && scene != 3) {
                // Cancelling the previous run first lets render() be called again to replay the
                // sequence from the start.
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                // Resets every view the sequence touches. The button is hidden and unselected, the
                // card is hidden and moved 1000 px left, and ll_ad_detail is put back at
                // translationX 0.
                drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
                drawViewHolder.rl_ad_detail_card.clearAnimation();
                drawViewHolder.ll_ad_detail.setTranslationX(0);
                drawViewHolder.ll_ad_detail.clearAnimation();
                drawViewHolder.btn_video_ad_action.setSelected(false);
                // The animator runs on ll_ad_detail. DetailAnimatorListener schedules the button
                // steps and slides the card in when the animation ends.
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(drawViewHolder.ll_ad_detail);
                detailAnimator.addListener(new DetailAnimatorListener(this));
                detailAnimator.start();
            }
        }
    }

    @Override
    public void resume() {
        if(gdtAd!=null){
            gdtAd.resume();
        }
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        // The first listener wins, and the view is built only on that first call.
        if(this.interactionListener!=null){
            //不能重复注册
            return;
        }
        // From here each branch builds or requests the ad view for its source and reports render
        // success to this listener.
        this.interactionListener = listener;
        if("adx".equalsIgnoreCase(adSource) && adxDrawVideoAd!=null){
            // For adx the callbacks are passed on unchanged, as for the adx splash.
            adxDrawVideoAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    listener.onAdClick(view, type);
                }

                @Override
                public void onAdShow(View view, int type) {
                    listener.onAdShow(view, type);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    listener.onRenderFail(view, msg, code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }
            });
            // adx renders itself and reports success or failure through the forwarder above.
            adxDrawVideoAd.render();
            return;
        }

        if("tt".equalsIgnoreCase(adSource) && (ttDrawFeedAd!=null)) {
            // Scenes 1 to 3 use the compact tt layout with a title row, an action row and an
            // optional countdown. Other scenes use the full layout in the else branch.
            if (scene == 1 || scene == 2 || scene == 3) {
                if (ttDrawFeedAd != null) {
                    final Context context = AdUnionTool.getAdTool().getContext();
                    final TTDrawFeedAd ad = ttDrawFeedAd;
                    ad.setCanInterruptVideoPlay(true);
                    View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttViewHolder = new TTDrawVideoAdViewHolder(convertView);
                    // Scene 3 starts with the info container hidden; onAdShow slides it in.
                    if(scene == 3){
                        ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                    }else{
                        ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                    // The SDK's video view, placed into video_layout at the end.
                    View adView = ad.getAdView();
                    ad.setCanInterruptVideoPlay(true);
                    if (ad.getVideoCoverImage() != null && ad.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ad.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                    }
                    ttViewHolder.ad_title.setText(ad.getTitle());
                    // 交互类型 4 为下载类广告
                    ttViewHolder.ad_action.setText(ad.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    // Scene 1 shows the countdown label only when the duration is positive, and
                    // replaces the description with the reward text.
                    if(scene == 1){
                        if(adInfo!=null && adInfo.duration > 0){
                            ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        }else{
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    }else{
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttViewHolder.tv_ad_desc.setText(ad.getTitle());
                    }
                    // The whole container is a click view in every case.
                    List<View> clickViews = new ArrayList();
                    clickViews.add(ttViewHolder.layout_container_ad);
                    List<View> creativeViews = new ArrayList();
                    // For non-download ads the title row is a plain click view. For download ads,
                    // tapping it opens a confirmation dialog.
                    if (ad.getInteractionType() != 4) {
                        clickViews.add(ttViewHolder.layoutTitle);
                    } else {
                        ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                                Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                    @Override
                                    public void onCancel() {
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onCancel();
                                        }
                                    }

                                    @Override
                                    public void onDownload() {
                                        // Confirming clicks layoutAction, a registered click view,
                                        // so the SDK treats it as an ad click.
                                        ttViewHolder.layoutAction.performClick();
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onDownload();
                                        }
                                    }
                                }, adInfo);
                                // Sent before the activity check, so it fires even if no dialog is
                                // shown.
                                if (customItemClickListener != null) {
                                    customItemClickListener.onTitleClick(ad.getInteractionType());
                                }
                                if (UnionActivityUtils.getInstance().getCurrentActivity() == null || UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() || UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    return;
                                }
                                dialog.show();
                            }
                        });
                    }
                    clickViews.add(ttViewHolder.layoutAction);
                    // creativeViews stays empty in this branch, so every registered view goes
                    // through the click list.
                    ad.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd nativeAd) {
                            onAdCreativeClick(view, nativeAd);
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd nativeAd) {
                            // Both kinds of click report the click and notify the listener here.
                            AdReporter.reportClick(adInfo);
                            if(interactionListener!=null){
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd nativeAd) {
                            if(interactionListener!=null){
                                interactionListener.onAdShow(null, 0);
                            }
                            AdReporter.reportShow(adInfo);
                            AdReporter.reportExposure(adInfo);
                            // Preloading for the same slot is requested on every exposure.
                            AdCache.getInstance().preloadDrawAdWf(adSlot);
                            RelativeLayout adInfoContainer = null;
                            if(ttViewHolder != null){
                                adInfoContainer = ttViewHolder.adInfoContainer;
                            }
                            try {
                                // Scene 3 slides the hidden info container in 3.5 s after
                                // exposure: 3000 ms here plus 500 ms in LayoutSlideRunnable.
                                if (adInfoContainer != null && scene == 3) {
                                    adInfoContainer.postDelayed(new LayoutSlideRunnable(UnionDrawVideoAdImpl.this, adInfoContainer), 3000);
                                }
                            }catch (Exception ee){}
                        }
                    });
                    ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if(videoListener!=null){
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if(videoListener!=null){
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            // adInfo must be non-null here, because its slotId is read directly.
                            AdReporter.reportError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if(videoListener!=null){
                                videoListener.onVideoAdStartPlay();
                            }
                            // The same countdown as the gdt path. It needs scene 1 and a positive
                            // duration, and cancels the shared timer before starting from the full
                            // duration.
                            if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                                if(videoCountDownTimer!=null){
                                    videoCountDownTimer.cancel();
                                    videoCountDownTimer = null;
                                }
                                remainingMillis = (long) (adInfo.duration);
                                videoCountDownTimer = new CountDownTimer(remainingMillis /* 总时长,单位为毫秒 */, 1000 /* 倒计时时间间隔 */) {  //1 count down interval=1秒
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingMillis = remainingMillis - 1000;
                                            if (millisUntilFinished < 0) {
                                                ttViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                            }
                                        }catch (Exception e){}
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }
                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                videoCountDownTimer.start();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if(videoListener!=null){
                                videoListener.onVideoAdContinuePlay();
                            }
                            // Scene 1 counts on from what the pause left, as the gdt path does on resume.
                            if(remainingMillis > 0) {
                                if(videoCountDownTimer!=null){
                                    videoCountDownTimer.cancel();
                                }
                                // The new timer replaces the reference; the old one was cancelled
                                // above.
                                videoCountDownTimer = new CountDownTimer(remainingMillis, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingMillis = remainingMillis - 1000;
                                            // Shows whole seconds, with negatives shown as 0, so
                                            // 8700 ms shows "8s".
                                            ttViewHolder.ad_video_time.setText((millisUntilFinished < 0 ? 0 : millisUntilFinished / 1000) + "s");
                                        }catch (Exception e){}
                                    }
                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                videoCountDownTimer.start();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            // Reports the stretch since the last start or continue. For example,
                            // continue at 30,000 ms and pause at 32,000 ms reports 2000.
                            AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if(videoListener!=null){
                                videoListener.onVideoAdPaused();
                            }
                            // Only cancelled; the continue callback builds the next timer from
                            // remainingMillis.
                            if(videoCountDownTimer!=null){
                                videoCountDownTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            AdReporter.reportVideoComplete(adInfo);
                            if(videoListener!=null){
                                videoListener.onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if(videoListener!=null){
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }
                    });
                    // Only download ads get a download listener, which reports start and finish
                    // once each.
                    if (ad.getInteractionType() == 4) {
                        ad.setDownloadListener(new TtDrawSelfRenderDownloadListener(UnionDrawVideoAdImpl.this));
                    }
                    // Any earlier child is removed, so only this ad's video is in the container.
                    ttViewHolder.video_layout.removeAllViews();
                    ttViewHolder.video_layout.addView(adView);
                    drawView = convertView;
                    // Success is reported with sizes 0 and 0, before setInteractionListener
                    // returns.
                    this.interactionListener.onRenderSuccess(drawView, 0, 0);
                }
            } else {
                // Scene 0, and any value outside 1 to 3, uses the full layout, whose detail card
                // render() animates.
                final Context context = AdUnionTool.getAdTool().getContext();
                final TTDrawFeedAd ad = ttDrawFeedAd;
                ad.setCanInterruptVideoPlay(true);
                View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                drawViewHolder = new DrawVideoAdViewHolder(convertView);
                drawViewHolder.video_layout.setVisibility(View.VISIBLE);
                View adView = ad.getAdView();
                ad.setCanInterruptVideoPlay(true);
                // With no icon URL, both icon views show the ad logo bitmap.
                if (ad.getIcon() != null && ad.getIcon().getImageUrl() != null) {
                    Glide.with(context).load(ad.getIcon().getImageUrl()).into(drawViewHolder.iv_head_icon);
                    Glide.with(context).load(ad.getIcon().getImageUrl()).into(drawViewHolder.iv_app_icon);
                } else {
                    drawViewHolder.iv_head_icon.setImageBitmap(ad.getAdLogo());
                    drawViewHolder.iv_app_icon.setImageBitmap(ad.getAdLogo());
                }
                if (ad.getVideoCoverImage() != null && ad.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(ad.getVideoCoverImage().getImageUrl()).into(drawViewHolder.img_thumb);
                }
                drawViewHolder.user_nick_name.setText(ad.getTitle());
                drawViewHolder.tv_app_name.setText(ad.getTitle());
                drawViewHolder.tv_desc.setText(ad.getDescription());
                drawViewHolder.tv_app_desc.setText(ad.getDescription());
                // The logo drawable is sized to 28 by 16 dp, in pixels, before it goes into the
                // span.
                Drawable logoDrawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                logoDrawable.setBounds(0, 0, dpToPx(context, 28.0F), dpToPx(context, 16.0F));
                ImageSpan logoSpan = new ImageSpan(logoDrawable);
                SpannableString adLabel = new SpannableString(" ad");
                // The logo replaces "ad" (indices 1 to 3) and the leading space is kept.
                adLabel.setSpan(logoSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The label is appended after the description, so the text ends with a space and
                // the logo.
                drawViewHolder.tv_desc.append(adLabel);
                drawViewHolder.video_layout.removeAllViews();
                drawViewHolder.video_layout.addView(adView);
                // The progress bar works in milliseconds: (int)(15.5 * 1000) gives a maximum of
                // 15500.
                int duration = (int) (ad.getVideoDuration() * 1000);
                drawViewHolder.pb_ad.setMax(duration);

                // Close slides the card 1000 px left over 300 ms and then returns ll_ad_detail to
                // 0.
                drawViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawViewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(
                                new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // The listener stays set on the card's
                                        // ViewPropertyAnimator, so it also fires after a later
                                        // slide back to 0. The check limits the move to the end of
                                        // a close.
                                        if (drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                            drawViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                }
                        ).start();
                    }
                });

                // tv_video_ad_action starts selected, while btn_video_ad_action is selected only
                // by the 5 s detail step.
                drawViewHolder.tv_video_ad_action.setSelected(true);
                // When the SDK's button text equals the view_detail string, both labels get a
                // trailing " >".
                if (context.getResources().getString(R.string.view_detail).equals(ad.getButtonText())) {
                    drawViewHolder.btn_video_ad_action.setText(ad.getButtonText() + " >");
                    drawViewHolder.tv_video_ad_action.setText((ad.getButtonText() + " >"));
                } else {
                    drawViewHolder.btn_video_ad_action.setText(ad.getButtonText());
                    drawViewHolder.tv_video_ad_action.setText(ad.getButtonText());
                }
                // The container, the button and the card label are all click views; creativeViews
                // stays empty.
                List<View> clickViews = new ArrayList();
                clickViews.add(drawViewHolder.layout_container_ad);
                List<View> creativeViews = new ArrayList();
                clickViews.add(drawViewHolder.btn_video_ad_action);
                clickViews.add(drawViewHolder.tv_video_ad_action);
                ad.registerViewForInteraction(drawViewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    public void onAdClicked(View view, TTNativeAd nativeAd) {
                        onAdCreativeClick(view, nativeAd);
                    }

                    public void onAdCreativeClick(View view, TTNativeAd nativeAd) {
                        AdReporter.reportClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    public void onAdShow(TTNativeAd nativeAd) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }
                        AdReporter.reportShow(adInfo);
                        AdReporter.reportExposure(adInfo);
                        // Exposure requests preloading for the slot. There is no slide-in here,
                        // because this branch never runs in scene 3.
                        AdCache.getInstance().preloadDrawAdWf(adSlot);
                    }
                });
                ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if (videoListener != null) {
                            videoListener.onVideoError(errorCode, extraCode);
                        }
                        AdReporter.reportError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                    }

                    // This layout has no countdown, so the playback callbacks only stamp and
                    // report times.
                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {
                        AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {
                        AdReporter.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }
                });
                // The same download-listener rule as the scene 1 to 3 branch, with its own
                // listener class.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TtFeedSelfRenderDownloadListener(UnionDrawVideoAdImpl.this));
                }
                drawView = convertView;
                this.interactionListener.onRenderSuccess(drawView, 0, 0);
            }
            return;
        }
        // gdt builds its view in createGdtView and reports success at once, with sizes 0 and 0,
        // even if binding inside it failed.
        if("gdt".equalsIgnoreCase(adSource) &&(gdtAd!=null)){
            if (gdtAd != null) {
                drawView = createGdtView(gdtAd);
                this.interactionListener.onRenderSuccess(drawView, 0, 0);
            }
            return;
        }

        // Express ads render in the SDK. TtExpressListener reports success or failure when
        // rendering ends, and the other two listeners handle playback and downloads.
        if("tt".equalsIgnoreCase(adSource) && (ttExpressAd != null)) {
            //模板渲染
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TtExpressListener(this));
            ttExpressAd.setVideoAdListener(new TtExpressVideoListener(this));
            if(ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TtTemplateDownloadListener(UnionDrawVideoAdImpl.this));
            }
            ttExpressAd.render();
            return;
        }

        if("ks".equalsIgnoreCase(adSource) && ksDrawAd != null){
            // The view is requested once for the holder and again for the callback.
            ksViewHolder = new KSDrawVideoAdViewHolder(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()));
            // listener is the argument just stored. The sizes are the screen width and height in
            // dp, taken from the current activity.
            if(listener!=null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getScreenHeightDp(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            // The ks callback listener is set after success has been reported.
            ksDrawAd.setAdInteractionListener(new KsDrawListener(this));
        }
    }

    @Override
    public void setVideoListener(UnionDrawVideoAd.VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public String source() {
        // Returns adInfo.source, a separate field from the adSource string that getSource returns;
        // null when adInfo is missing.
        if(adInfo!=null){
            return adInfo.source;
        }
        return null;
    }
}

package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's video play settings; the real SDK cannot be had here.
 * The methods FixedKsVideoPlayConfig implements.
 */
public interface KsVideoPlayConfig {

    String getShowScene();

    boolean isShowLandscape();

    boolean isSkipThirtySecond();

    boolean isVideoSoundEnable();

    void setShowLandscape(boolean showLandscape);

    void setShowScene(String showScene);

    void setSkipThirtySecond(boolean skipThirtySecond);

    void setVideoSoundEnable(boolean videoSoundEnable);
}

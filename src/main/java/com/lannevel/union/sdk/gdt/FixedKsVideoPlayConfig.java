/*
 * Supplies a KsVideoPlayConfig whose getters always return fixed values (null scene, portrait, no
 * thirty-second skip, sound off) and whose setters ignore their arguments, so a caller can never
 * change what the SDK reads back.
 */
package com.lannevel.union.sdk.gdt;

import com.kwad.sdk.api.KsVideoPlayConfig;

public final class FixedKsVideoPlayConfig implements KsVideoPlayConfig {
    @Override
    public final String getShowScene() {
        return null;
    }

    @Override
    public final boolean isShowLandscape() {
        return false;
    }

    @Override
    public final boolean isSkipThirtySecond() {
        return false;
    }

    @Override
    public final boolean isVideoSoundEnable() {
        return false;
    }

    /**
     * Every setter has an empty body, so a value set here is never stored and the getters above
     * keep returning their fixed results.
     */
    @Override
    public final void setShowLandscape(boolean showLandscape) {}

    @Override
    public final void setShowScene(String showScene) {}

    @Override
    public final void setSkipThirtySecond(boolean skipThirtySecond) {}

    @Override
    public final void setVideoSoundEnable(boolean videoSoundEnable) {}
}

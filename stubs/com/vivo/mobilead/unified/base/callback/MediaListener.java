package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the vivo ad SDK's video playback listener; the real SDK cannot be had here.
 * The methods VivoAdHelper overrides.
 */
public interface MediaListener {

    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoError(VivoAdError error);

    void onVideoCached();

    void onVideoCompletion();
}

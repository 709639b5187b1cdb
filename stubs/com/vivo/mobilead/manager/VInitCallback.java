package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the vivo ad SDK's init callback; the real SDK cannot be had here.
 * The methods VivoAdHelper's init overrides (the success one is spelled as the code calls it).
 */
public interface VInitCallback {

    void suceess();

    void failed(VivoAdError error);
}

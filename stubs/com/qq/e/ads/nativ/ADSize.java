package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK's template ad size; the real SDK cannot be had here.
 */
public class ADSize {

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

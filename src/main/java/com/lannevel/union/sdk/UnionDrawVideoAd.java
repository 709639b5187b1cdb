/*
 * Contract for a loaded vertical video ad. The host takes its view from getDrawView, drives it
 * through render, resume, release and destroy, and attaches three listeners: interaction, video
 * playback and custom clicks. Its load listener delivers either an error code and message or a
 * list of ads.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.draw.AdInfo;

import java.util.List;

/**
 * Draw（竖版视频）广告
 */
public interface UnionDrawVideoAd {
    void destroy();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    String getCpm();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    /**
     * Sits beside getSource; the interface doesn't say how the two differ.
     */
    String source();

    String getTitle();

    double getVideoDuration();

    String getWfSort();

    boolean isValid();

    void release();

    void render();

    void resume();

    void setCustomItemClickListener(CustomItemClickListener listener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    interface InteractionListener {
        /**
         * The int type comes from the implementation; the interface gives it no meaning.
         */
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        /**
         * Both positions are longs, and the interface fixes no unit for them.
         */
        void onProgressUpdate(long current, long duration);
    }

    interface CustomItemClickListener {
        void onCancel();

        void onDownload();

        void onTitleClick(int type);
    }

    interface UnionDrawVideoAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionDrawVideoAd> ads);
    }
}

package com.obrenix.adengine.lk_sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Drives a value through keyPositions on the main looper in frames of about 16 ms, reporting
 * distance * percent on each frame.
 */
public class KeyPositionAnimator
{
    public interface Listener
    {
        public void onUpdate(float percent);
        public void onFinished();
    }

    private float[] keyPositions;
    private float position;
    private float velocity;
    private float deceleration;
    private int segmentIndex;
    private Handler handler;
    private float offset;

    /**
     * Two zeros form one empty segment from 0 to 0.
     */
    private static float[] DEFAULT_POSITIONS = {0, 0};

    /** Runs an animation through the given positions. */
    public void animate(final float initialSpeed, final float initialAcceleration, final float distance, final Listener listener, float[] positions)
    {
        // A run still going is stopped, so only this one moves the shared fields and finishes.
        if(handler != null)
            handler.removeMessages(0);
        // Cloned so that later edits to the caller's array cannot alter a running animation. Null
        // keeps the previous call's positions.
        if(positions != null)
            keyPositions = positions.clone();

        if(keyPositions == null)
            keyPositions = DEFAULT_POSITIONS;

        // Segment i runs from keyPositions[i-1] to keyPositions[i], so positions needs at least
        // two entries.
        segmentIndex = 1;
        offset = 0;

        position = 0;
        // Fallback motion used once the initial motion is used up
        this.velocity = 0.036f;
        this.deceleration = 0.0006f;

        final long startTime = SystemClock.uptimeMillis();
        // Main looper, so listener calls run on the UI thread.
        handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Elapsed time in seconds
                float time = (SystemClock.uptimeMillis() - startTime) / 1000.0f;

                // s = ut + .5 (a x t^2), determine percentage to next stop
                float percent = (distance - (initialSpeed * time + initialAcceleration * time * time / 2)) / distance;

                // Linearly decelerate once the initial motion is used up
                if(percent < 0)
                {
                    // Once the initial motion is used up, position moves further below zero each
                    // frame. It moves 0.036 first, then 0.0354, and so on.
                    position -= velocity;
                    velocity -= deceleration;
                    // Floor so the fallback motion never stalls.
                    if(velocity < 0.01f) velocity = 0.01f;
                    // Never positive, so the segment branch below always runs.
                    percent = position;
                }

                // Still in the initial approach, so the next frame is scheduled.
                if(percent > 0)
                    sendEmptyMessageDelayed(0, 16);
                else
                {
                    // Segment direction decides whether the running negative percent is subtracted
                    // or added.
                    if(keyPositions[segmentIndex] >= keyPositions[segmentIndex - 1])
                    {
                        // Rising segment, subtract map offset
                        percent = keyPositions[segmentIndex - 1] - percent - offset;

                        // If this segment hits a stop, advance to the next
                        if(percent >= keyPositions[segmentIndex])
                        {
                            percent = keyPositions[segmentIndex];
                            // Offset holds the absolute spans of finished segments. With {0, 1}
                            // and percent -1.2, the value 0 + 1.2 clamps to 1, offset becomes 1
                            // and the animation ends.
                            offset += Math.abs(keyPositions[segmentIndex] - keyPositions[segmentIndex - 1]);
                            segmentIndex++;
                        }

                        // If we've reached the end, don't schedule the next update
                        if(segmentIndex < keyPositions.length)
                            sendEmptyMessageDelayed(0, 16);
                    }
                    else
                    {
                        // Falling segment, add map offset
                        percent = keyPositions[segmentIndex - 1] + percent + offset;

                        // If this segment hits a stop, advance to the next
                        if(percent <= keyPositions[segmentIndex])
                        {
                            percent = keyPositions[segmentIndex];
                            offset += Math.abs(keyPositions[segmentIndex] - keyPositions[segmentIndex - 1]);
                            segmentIndex++;
                        }

                        // If we've reached the end, don't schedule the next update
                        if(segmentIndex < keyPositions.length)
                            sendEmptyMessageDelayed(0, 16);
                    }
                }

                // onFinished follows only when no frame is pending.
                listener.onUpdate(distance * percent);

                // If no more messages, it means we reached the end of the sequence
                if(!hasMessages(0))
                    listener.onFinished();
            }
        };
        // First frame runs after 16 ms.
        handler.sendEmptyMessageDelayed(0, 16);
    }
}

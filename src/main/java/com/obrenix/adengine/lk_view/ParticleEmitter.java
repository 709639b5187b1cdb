/*
 * Moves particles along random cubic Bézier paths, shrinking and fading them each frame and
 * removing a particle from the list once its size or alpha reaches zero. updateParticles runs once
 * per frame with a FrameState supplying height, rate, delta and decay. On a particle's first
 * update (age 0) it picks a lifespan plus start, end and two control points, then advances age by
 * delta and evaluates the curve at age / lifeSpan. The emitter also holds one anti-aliased fill
 * paint with a solid blur mask for drawing particles.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleEmitter {

    private Random random = new Random();
    private Paint paint;

    public ParticleEmitter() {
        initPaint();
    }

    private int randomSign(int x) {
        if (random.nextBoolean()) {
            return x;
        } else {
            return 0 - x;
        }
    }

    /**
     * Random.nextInt needs a positive bound, so x must be at least 1, and at least 4 when shift is
     * nonzero; x = 100 gives [0, 25) with a shift and [0, 100) without.
     */
    private int randomOffset(int x, int shift) {
        int rand;

        if (shift != 0) {
            rand = x / 4;
        } else {
            rand = x;
        }

        return random.nextInt(rand);
    }

    /**
     * Computes u³·p0 + 3u²t·p1 + 3ut²·p2 + t³·p3, so t = 0 returns p0 and t = 1 returns p3; each
     * compound assignment truncates the running sum back to int.
     */
    private Point bezierPoint(float t, Point p0, Point p1, Point p2, Point p3) {
        float u = 1 - t;
        float tt = t * t;
        float uu = u * u;
        float uuu = uu * u;
        float ttt = tt * t;

        Point p = new Point((int)(uuu * p0.x), (int)(uuu * p0.y));
        p.x += 3 * uu * t * p1.x;
        p.y += 3 * uu * t * p1.y;
        p.x += 3 * u * tt * p2.x;
        p.y += 3 * u * tt * p2.y;
        p.x += ttt * p3.x;
        p.y += ttt * p3.y;

        return p;
    }

    private Point randomPointOnCircle(int x, int y, int r) {

        if (r <= 0) {
            r = 1;
        }

        int xOffset = random.nextInt(r);
        // yOffset completes the right triangle, so the point lies on the circle up to rounding: r
        // = 5 and xOffset 3 give yOffset 4, e.g. (x+3, y−4).
        int yOffset = (int) Math.sqrt(r * r - xOffset * xOffset);

        int x1 = x + randomSign(xOffset);
        int y1 = y + randomSign(yOffset);

        Point p = new Point(x1, y1);
        return p;
    }

    private void initPaint() {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setMaskFilter(new BlurMaskFilter(5f, BlurMaskFilter.Blur.SOLID));
    }

    public Paint getPaint() {
        return paint;
    }

    public void updateParticles(List<Particle> particles, FrameState state) {

        if (state == null) {
            return;
        }

        Iterator<Particle> itor = particles.iterator();

        while (itor.hasNext()) {

            Particle p = itor.next();
            if (p.lifeSpan == 0) {
                // The +1 keeps lifeSpan above zero for the age / lifeSpan division; with height
                // 400 it is 1..25 when nextInt(15) is nonzero and 1..100 when it is zero.
                p.lifeSpan = randomOffset(state.height / 4, random.nextInt(15)) + 1;
            }

            if (p.age == 0) {
                // h must be at least 1, because nextInt(h) below needs a positive bound.
                int h = (int)(state.height / state.rate.getValue());
                p.start = new Point((int)p.x, (int)p.y);
                p.end = randomPointOnCircle(p.start.x, p.start.y, (int)p.lifeSpan);
                p.control1 = randomPointOnCircle(p.start.x, p.start.y,
                        random.nextInt(h));
                p.control2 = randomPointOnCircle(p.end.x, p.end.y,
                        random.nextInt(h));
            }

            p.age += state.delta.getValue();
            // t passes 1 once age exceeds lifeSpan, which the reset below handles.
            float t = p.age / p.lifeSpan;
            Point newPoint = bezierPoint(t, p.start, p.control1, p.control2,
                    p.end);

            // An age exactly equal to lifeSpan still decays; beyond it size and alpha drop to 0,
            // so the particle is removed in this same update.
            if (p.age <= p.lifeSpan) {
                float decay = state.decay.getValue();
                p.size -= decay;
                p.alpha -= decay;
            } else if (p.age >= p.lifeSpan) {
                p.age = 0;
                p.lifeSpan = 0;
                p.size = 0;
                p.alpha = 0;
            }

            // Bounds form a square of side size whose top-left corner is the curve point.
            p.bounds.left = newPoint.x;
            p.bounds.top = newPoint.y;
            p.bounds.right = newPoint.x + (int) p.size;
            p.bounds.bottom = newPoint.y + (int) p.size;

            // Remove dead particles
            if (p.size <= 0 || p.alpha <= 0) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping.
                itor.remove();
            }
        }
    }

}

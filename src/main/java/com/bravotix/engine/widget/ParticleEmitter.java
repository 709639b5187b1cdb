/*
 * Moves particles along random cubic Bézier curves and fades them out. Each updateParticles call
 * is one step: a particle with zero life gets a random lifetime, and one with zero time gets a new
 * curve from its current position to a random point about life away, with control points scattered
 * by range and spread. Time then advances by the time step, the point on the curve sets the
 * bounds, and size and alpha shrink by decay. Particles whose size or alpha reach zero are removed
 * from the list in place.
 */
package com.bravotix.engine.widget;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 发生器代码类
 */
public class ParticleEmitter {

    private Paint paint;
    private Random random = new Random();
    
    public ParticleEmitter() {
        initPaint();
    }

    /**
     * Returns value or its negation with equal chance.
     */
    private int randomSign(int value) {
        boolean sign = random.nextBoolean();
        return sign ? value : 0 - value;
    }

    /**
     * Result lies in [0, value), or [0, value/4) when depth is non-zero; e.g. value 40, depth 3
     * gives [0, 10). nextInt needs a positive range.
     */
    private int randomRange(int value, int depth) {
        int range = depth == 0 ? value : value / 4;
        return random.nextInt(range);
    }

    /**
     * Cubic Bézier at t, giving p1 at t 0 and p2 at t 1; at t 0.5 the weights are 0.125, 0.375,
     * 0.375, 0.125. Each partial sum is truncated to int.
     */
    private Point bezierPoint(float t, Point p1, Point cp1, Point cp2, Point p2) {

        float u = 1.0f - t;

        float f1 = t * t * t;
        float f2 = u * u * 3.0f * t;
        float f3 = u * 3.0f * (t * t);
        float f4 = u * u * u;

        Point place = new Point((int) (p1.x * f4), (int) (p1.y * f4));

        place.x = (int) (place.x + cp1.x * f2);
        place.y = (int) (place.y + cp1.y * f2);
        place.x = (int) (place.x + cp2.x * f3);
        place.y = (int) (place.y + cp2.y * f3);
        place.x = (int) (place.x + p2.x * f1);
        place.y = (int) (place.y + p2.y * f1);

        return place;
    }

    private Point randomCirclePoint(int x, int y, int radius) {

        // nextInt needs a positive bound; radius 1 always gives dx 0 and dy 1.
        if (radius <= 0) {
            radius = 1;
        }

        // dx lies in [0, radius) and dy completes the right triangle, so the point sits about
        // radius away; radius 5 with dx 3 gives dy 4.
        int dx = random.nextInt(radius);
        int r2 = radius * radius - dx * dx;
        int dy = (int) Math.sqrt(r2);

        dx = randomSign(dx);
        dy = randomSign(dy);
        Point p = new Point(x + dx, y +  dy);

        return p;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

        // A SOLID blur of radius 5 keeps the shape opaque and adds a blurred halo outside it.
        BlurMaskFilter filter = new BlurMaskFilter(5.0f,
            BlurMaskFilter.Blur.SOLID);
        paint.setMaskFilter(filter);
    }

    public Paint getPaint() {
        return paint;
    }

    public void updateParticles(List<Particle> particles, EmitterContext context) {

        if (context == null) {
            return;
        }

        Iterator<Particle> it = particles.iterator();

        while (it.hasNext()) {
            Particle particle = it.next();

            // Zero life marks a new or reset particle; range 80 gives randomRange(20, d), so life
            // is 1 to 20 when d is 0 (one chance in 15), else 1 to 5.
            if (particle.life == 0.0f) {
                particle.life =
                    randomRange(context.range / 4, random.nextInt(15)) + 1;
            }

            if (particle.time == 0.0f) {
                // Truncated to int and used as a nextInt bound below, so range / spread must be at
                // least 1; range 80 with spread 4 gives 20.
                int length = (int) (context.range / context.spread.getValue());

                particle.start =
                    new Point((int) particle.x, (int) particle.y);

                // The end lies about life away from the start, so longer-lived particles travel
                // farther.
                particle.end =
                    randomCirclePoint(particle.start.x, particle.start.y, (int) particle.life);

                particle.control1 =
                    randomCirclePoint(particle.start.x, particle.start.y, random.nextInt(length));

                particle.control2 =
                    randomCirclePoint(particle.end.x, particle.end.y, random.nextInt(length));
            }

            particle.time += context.timeStep.getValue();// 时间推进

            float percent = particle.time / particle.life;// 百分比
            Point p = bezierPoint(percent,
                particle.start,
                particle.control1,
                particle.control2,
                particle.end);

            // At exactly time == life the particle still decays; past it every field is zeroed, so
            // the check below removes it.
            if (particle.time <= particle.life) {
                float decay = context.decay.getValue();
                particle.size -= decay;
                particle.alpha -= decay;
            } else if (particle.time >= particle.life) {
                particle.time = 0.0f;
                particle.life = 0.0f;
                particle.size = 0.0f;
                particle.alpha = 0.0f;
            }

            // 设置位置
            particle.bounds.left = p.x;
            particle.bounds.top = p.y;
            particle.bounds.right = particle.bounds.left + (int) particle.size;
            particle.bounds.bottom = particle.bounds.top + (int) particle.size;

            if (particle.size <= 0 || particle.alpha <= 0) {
                it.remove();
            }
        }  
    }
}

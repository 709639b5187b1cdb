package com.obrenix.adengine.lk_view;

import android.graphics.Point;
import android.graphics.Rect;

/** One particle: position, size and alpha, and the Bezier path of its current life. */
public class Particle {
    public float age;
    public float lifeSpan;
    public float x;
    public float y;
    public float size;
    public float alpha;
    public Point start, end, control1, control2;
    public Rect bounds = new Rect();
}

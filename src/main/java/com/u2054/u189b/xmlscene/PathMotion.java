/*
 * Moves a point along a polyline read from XML, with an offset added to the result. parse reads
 * the offset from the current element's attributes, collects Position children as vertices, and at
 * the closing endTag decides whether the path runs mainly vertically. move then calls computeByX
 * or computeByY, which locate the segment holding the target and interpolate linearly. The result
 * goes into the x and y fields that getX and getY return. parse must succeed with at least one
 * vertex before move is called, and interpolation needs two.
 */
package com.u2054.u189b.xmlscene;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.value.AnimatedValue;

public class PathMotion {
    /**
     * Path vertices in document order, appended by parse and never cleared, so a second parse
     * extends the same path.
     */
    private ArrayList<PathPoint> points;
    /**
     * Decided at the end of parse; true when the first and last points differ more in y than in x.
     */
    private boolean vertical;
    /**
     * Offsets from the x and y attributes of the parsed element, added to every computed position.
     */
    private AnimatedValue xValue;
    private AnimatedValue yValue;

    /**
     * Result of the latest move, read through getX and getY; 0 before any move.
     */
    private float x;
    private float y;

    private EngineUtil engine;

    public PathMotion(EngineUtil engine) {
        this.engine = engine;
        this.points = new ArrayList<>();
    }

    /**
     * Sets x and y to the point on the path whose y lies targetValue beyond the first point's y.
     * Without continueNextCycle, targets past an end clamp to that endpoint; with it, they are
     * extrapolated along the first or last segment.
     */
    private void computeByY(float targetValue, boolean continueNextCycle) {
        int i = 0;
        float target = targetValue + this.points.get(0).yPos.getValue();
        PathPoint start = this.points.get(0);
        float y1 = start.yPos.getValue();
        PathPoint end = this.points.get(this.points.size() - 1);
        float y2 = end.yPos.getValue();
        // Orders the endpoints so y1 <= y2; the local y is only a swap temporary and shadows the
        // field.
        if (y1 > y2) {
            PathPoint temp = start;
            start = end;
            end = temp;
            float y = y1;
            y1 = y2;
            y2 = y;
        }
        PathPoint startPoint = null;
        PathPoint endPoint = null;
        if (target <= y1 && !continueNextCycle) {
            x = start.xPos.getValue() + this.xValue.getValue();
            y = start.yPos.getValue() + this.yValue.getValue();
        } else if (target >= y2 && !continueNextCycle) {
            x = end.xPos.getValue() + this.xValue.getValue();
            y = end.yPos.getValue() + this.yValue.getValue();
        } else {
            if (target <= y1 && continueNextCycle) {
                startPoint = this.points.get(0);
                endPoint = this.points.get(1);
            } else if (!(target >= y2) || !continueNextCycle) {
                while (i < this.points.size() - 1) {
                    startPoint = this.points.get(i);
                    i = i + 1;
                    endPoint = this.points.get(i);
                    if ((target - startPoint.yPos.getValue()) * (target - endPoint.yPos.getValue()) <= 0.0f) {
                        break;
                    }
                }
            } else {
                // Continuous mode with a target at or past y2 extrapolates along the last segment.
                startPoint = this.points.get(this.points.size() - 2);
                endPoint = this.points.get(this.points.size() - 1);
            }
            // For segment (0,10) to (40,50) and target 30, the fraction is (30-10)/(50-10) = 0.5,
            // giving x = 20 before the xValue offset. A segment with equal y at both ends divides
            // by zero and yields a float infinity or NaN.
            x = startPoint.xPos.getValue() + ((target - startPoint.yPos.getValue()) / (endPoint.yPos.getValue() - startPoint.yPos.getValue())) * (endPoint.xPos.getValue() - startPoint.xPos.getValue()) + this.xValue.getValue();
            y = target + this.yValue.getValue();
        }
    }

    private void computeByX(float targetValue, boolean continueNextCycle) {
        int i = 0;
        // Target is measured from the first point's x: with the first point at x 100 and
        // targetValue 50, target is 150.
        float target = targetValue + this.points.get(0).xPos.getValue();
        PathPoint start = this.points.get(0);
        float x1 = start.xPos.getValue();
        PathPoint end = this.points.get(this.points.size() - 1);
        float x2 = end.xPos.getValue();
        // Swaps so x1 is the smaller endpoint x, and start and end swap with it so clamping picks
        // the matching point.
        if (x1 > x2) {
            PathPoint temp = start;
            start = end;
            end = temp;
            float x = x1;
            x1 = x2;
            x2 = x;
        }
        PathPoint startPoint = null;
        PathPoint endPoint = null;
        // Outside continuous mode, a target at or beyond either end snaps to that endpoint plus
        // the offsets.
        if (target <= x1 && !continueNextCycle) {
            x = start.xPos.getValue() + this.xValue.getValue();
            y = start.yPos.getValue() + this.yValue.getValue();
        } else if (target >= x2 && !continueNextCycle) {
            x = end.xPos.getValue() + this.xValue.getValue();
            y = end.yPos.getValue() + this.yValue.getValue();
        } else {
            // Continuous targets at or before x1 extrapolate from points 0 and 1 in list order,
            // even when the list runs right to left.
            if (target <= x1 && continueNextCycle) {
                startPoint = this.points.get(0);
                endPoint = this.points.get(1);
            } else if (!(target >= x2) || !continueNextCycle) {
                while (i < this.points.size() - 1) {
                    startPoint = this.points.get(i);
                    i = i + 1;
                    endPoint = this.points.get(i);
                    // Stops at the first segment whose ends lie on opposite sides of target or on
                    // it.
                    if ((target - startPoint.xPos.getValue()) * (target - endPoint.xPos.getValue()) <= 0.0f) {
                        break;
                    }
                }
            } else {
                startPoint = this.points.get(this.points.size() - 2);
                endPoint = this.points.get(this.points.size() - 1);
            }
            // Here x follows the target and y is interpolated: segment (100,0) to (300,80) with
            // target 150 gives y = 0 + (50/200)*80 = 20 before the yValue offset.
            x = target + this.xValue.getValue();
            y = startPoint.yPos.getValue() + ((target - startPoint.xPos.getValue()) / (endPoint.xPos.getValue() - startPoint.xPos.getValue())) * (endPoint.yPos.getValue() - startPoint.yPos.getValue()) + this.yValue.getValue();
        }
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    /**
     * Horizontal paths read only targetX, and vertical paths only targetY.
     */
    public void move(float targetX, float targetY, boolean continuous) {
        // vertical is set only by parse, so calling move before parse uses computeByX on an empty
        // list, and get(0) throws IndexOutOfBoundsException.
        if (!this.vertical) {
            computeByX(targetX, continuous);
        } else {
            computeByY(targetY, continuous);
        }
    }

    /**
     * Reads the x and y attributes of the element the parser is on, then consumes events up to the
     * end tag named endTag. Returns true at that tag, and false at END_DOCUMENT or on a parse or
     * IO error. Reaching endTag with no Position children makes get(0) throw
     * IndexOutOfBoundsException, which is not caught here.
     */
    public boolean parse(XmlPullParser parser, String endTag) {
        try {
            this.xValue = new AnimatedValue(this.engine, null, parser.getAttributeValue(null, "x"), 0.0f, null, true);
            this.yValue = new AnimatedValue(this.engine, null, parser.getAttributeValue(null, "y"), 0.0f, null, true);
            while (true) {
                int event = parser.next();
                if (event != XmlPullParser.END_DOCUMENT) {
                    if (event != XmlPullParser.START_TAG) {
                        // End tags with other names are ignored.
                        if (event == XmlPullParser.END_TAG && parser.getName().equals(endTag)) {
                            // Axis choice uses only the first and last points: for (0,0) and
                            // (30,100), 30 < 100 makes the path vertical, and equal spans stay
                            // horizontal.
                            PathPoint start = this.points.get(0);
                            PathPoint end = this.points.get(this.points.size() - 1);
                            // interpolate along y when the path spans further vertically than horizontally
                            if (Math.abs(start.xPos.getValue() - end.xPos.getValue()) < Math.abs(start.yPos.getValue() - end.yPos.getValue())) {
                                this.vertical = true;
                            }
                            return true;
                        }
                    } else if (parser.getName().equals("Position")) {
                        // Each Position start tag adds one vertex from its own x and y attributes;
                        // start tags with other names are skipped.
                        PathPoint point = new PathPoint(new AnimatedValue(this.engine, null, parser.getAttributeValue(null, "x"), 0.0f, null, true), new AnimatedValue(this.engine, null, parser.getAttributeValue(null, "y"), 0.0f, null, true));
                        this.points.add(point);
                    }
                } else {
                    return false;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return false;
    }

    /**
     * Vertex whose coordinates are AnimatedValues, read through getValue on every computation
     * rather than stored as floats.
     */
    private static class PathPoint {
        AnimatedValue xPos;
        AnimatedValue yPos;

        public PathPoint(AnimatedValue x, AnimatedValue y) {
            this.xPos = x;
            this.yPos = y;
        }
    }
}

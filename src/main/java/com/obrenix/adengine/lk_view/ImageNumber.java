/*
 * Draws an integer as a row of digit images. readAttributes builds the number expression and sizes
 * the view, onUpdate resizes whenever number changes, and onDraw lays the digits out left to
 * right. Digit files load on first use and are cached in an 11-slot array, with 0 to 9 at their
 * own index and '-' at slot 10.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.obrenix.adengine.lk_expression.Expression;
import com.obrenix.adengine.lk_interfaces.BitmapSource;
import com.obrenix.adengine.lk_sdk.AdContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * An ImageNumber leaf: shows the integer value of the {@code number} expression with one image
 * per digit, {@code digits="num"} naming the files num_0.png to num_9.png ('-' uses num_minus.png).
 */
public class ImageNumber extends ElementView {
    private Expression number;
    private String prefix;
    private BitmapSource[] digits = new BitmapSource[11];

    public ImageNumber(AdContext context) {
        super(context);
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        prefix = parser.getAttributeValue(null, "digits");
        number = new Expression(context, "number", parser.getAttributeValue(null, "number"), 0f, this, false);
        fitDigits();
    }

    @Override
    public void onUpdate(String name, float value) {
        if (name.equals("number"))
            fitDigits();
        super.onUpdate(name, value);
    }

    /** Without a given w or h, takes the size of the digits it shows. */
    private void fitDigits() {
        if (prefix == null)
            return;
        float w = 0, h = 0;
        // Width is the sum of the digit widths and height is the tallest digit. For example, 12
        // drawn from images of 20x30 and 18x32 gives 38x32.
        for (char c : getDigits().toCharArray()) {
            // A negative width counts as zero.
            w += Math.max(digit(c).getWidth(), 0);
            h = Math.max(h, digit(c).getHeight());
        }
        followSize(w, h);
    }

    public String getDigits() {
        // Truncates toward zero, so 3.9 shows "3" and -2.5 shows "-2".
        return "" + (int) number.getValue();
    }

    private BitmapSource digit(char c) {
        // '-' maps to slot 10, and a digit maps to its own value.
        int i = c == '-' ? 10 : c - '0';
        if (digits[i] == null)
            digits[i] = context.loadBitmap(prefix + "_" + (c == '-' ? "minus" : "" + c) + ".png", this, 4);
        return digits[i];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (prefix == null)
            return;
        float left = 0;
        for (char c : getDigits().toCharArray()) {
            BitmapSource source = digit(c);
            Bitmap bitmap = source.getBitmap();
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, new RectF(left, 0, left + source.getWidth(), source.getHeight()), null);
            // Each digit starts where the previous one's width ended, matching the sum fitDigits
            // uses.
            left += Math.max(source.getWidth(), 0);
        }
    }
}

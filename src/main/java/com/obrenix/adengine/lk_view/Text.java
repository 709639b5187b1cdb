/*
 * Draws one line of text whose content comes from the StringExpression or FormattedText built in
 * readAttributes. Either one calls onValueChanged, which goes through setText to store the string
 * and, for an unset w or h, resizes the view to the measured text.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obrenix.adengine.lk_expression.StringExpression;
import com.obrenix.adengine.lk_expression.FormattedText;
import com.obrenix.adengine.lk_sdk.AdContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * A Text leaf. {@code text} is a string expression; with {@code format} and {@code paras} it is
 * formatted text instead. {@code size} and {@code color} (#RRGGBB or #AARRGGBB) style it.
 */
public class Text extends ElementView implements StringExpression.Listener {
    private String text = "";
    private Object expression;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Text(AdContext context) {
        super(context);
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        String size = parser.getAttributeValue(null, "size");
        // Defaults to 16 before scaling; size 12 at scale 2 gives 24 px text.
        paint.setTextSize((size != null ? Float.parseFloat(size) : 16f) * context.scale);
        String color = parser.getAttributeValue(null, "color");
        // A malformed color makes Color.parseColor throw IllegalArgumentException, and
        // parseAttributes then returns false.
        paint.setColor(color != null ? Color.parseColor(color) : Color.BLACK);
        String format = parser.getAttributeValue(null, "format");
        // format takes precedence over text; with neither, the text stays empty.
        if (format != null)
            expression = new FormattedText(context, format, parser.getAttributeValue(null, "paras"), this);
        else if (parser.getAttributeValue(null, "text") != null)
            expression = new StringExpression(context, parser.getAttributeValue(null, "text"), this);
    }

    @Override
    public void onValueChanged(String result) {
        setText(result);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // width is null until parseAttributes builds the expressions. followSize sets only the
        // sizes the scene did not give: width to the text's advance and height to the font's line
        // spacing.
        if (width != null)
            followSize(paint.measureText(this.text), paint.getFontSpacing());
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A baseline at -ascent puts the top of the glyphs at y = 0.
        canvas.drawText(text, 0, -paint.ascent(), paint);
    }
}

/*
 * Draws one source bitmap, named by the src attribute, into its own ARGB buffer sized to the
 * owning ElementView. inflate has to run before draw: it reads the attributes, loads the source,
 * builds the paint with the chosen transfer mode and allocates the buffer from the bitmap pool.
 * Each draw clears the buffer, copies in the owner's background bitmap, then draws the source with
 * the element's translation and rotation, and getCachedBitmap returns that buffer.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obrenix.adengine.lk_interfaces.BitmapSource;
import com.obrenix.adengine.lk_sdk.AdContext;
import com.obrenix.adengine.lk_util.XfermodeUtil;

import org.xmlpull.v1.XmlPullParser;

public class ImageElement extends BaseElement {

	private BitmapSource sourceBitmap;
	private BitmapSource bufferBitmap;
	private Bitmap cachedBitmap;
	private Paint paint;
	private Canvas canvas;
	private String src;
	private ElementView owner;
	private int align;

	public ImageElement(AdContext context, ElementView owner) {
		super(context);
		this.owner = owner;
	}

	/**
	 * Any exception while loading or reading the size returns false, which makes inflate fail; a
	 * zero width or height takes the bitmap's own size.
	 */
	private boolean loadSource() {

		try {
			sourceBitmap = context.loadBitmap(src, owner, 3);
			if (width.getValue() == 0f || height.getValue() == 0f) {
				setSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
			}
		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	public int getAlign() {
		return align;
	}

	@Override
	public void setFloatProperty(String name, float value) {
		super.setFloatProperty(name, value);
		// With absolute alignment the drawing depends on the owner's translation, so every
		// property change redraws the owner; otherwise only width and height do.
		if(align == 1 || name.equals("width") || name.equals("height"))
			owner.invalidate();
	}

	public boolean inflate(XmlPullParser parser, String basePath) {

		// Base attributes are read first so width and height are set before loadSource tests them
		// for zero.
		inflate(parser);

		src = parser.getAttributeValue(null, "src");
		String xfermode = parser.getAttributeValue(null, "xfermode");
		String alignString = parser.getAttributeValue(null, "align");
		// Only the exact value "absolute" gives 1; a missing or other value gives 0.
		if (alignString != null && alignString.equals("absolute")) {
			align = 1;
		} else {
			align = 0;
		}

		if (!loadSource()) {
			return false;
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setXfermode(XfermodeUtil.getMode(xfermode));

		// The buffer matches the owner's size, with fractions truncated to int.
		bufferBitmap = context.bitmapPool.createBitmap((int) owner.width.getValue(),
				(int) owner.height.getValue(), Bitmap.Config.ARGB_8888);

		return true;
	}

	public void draw() {

		Bitmap bitmap = bufferBitmap.getBitmap();
		// When the pool has no bitmap, nothing is drawn and getCachedBitmap keeps returning the
		// previous buffer.
		if (bitmap == null) {
			return;
		}

		// The canvas is rebuilt only when the pool hands back a different bitmap.
		if (bitmap != cachedBitmap) {
			cachedBitmap = bitmap;
			canvas = new Canvas(cachedBitmap);
		}

		// Clearing to transparent keeps the previous frame from showing through.
		cachedBitmap.eraseColor(0);

		Bitmap backgroundBitmap = owner.getBackgroundBitmap();
		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, null, owner.rect, null);
		}

		// The canvas is reused across draws, so save and restore stop translation and rotation
		// from piling up.
		canvas.save();
		// absolute alignment compensates for the owner's translation
		if (align == 1) {
			// For example x = 10 with an owner translationX of 4 translates by 6.
			canvas.translate(x.getValue() - owner.getTranslationX(), y.getValue()
					- owner.getTranslationY());
		} else {
			canvas.translate(x.getValue(), y.getValue());
		}

		canvas.rotate(rotation.getValue(), pivotX.getValue(), pivotY.getValue());
		Bitmap b = sourceBitmap.getBitmap();
		if (b != null) {
			canvas.drawBitmap(b, null, destRect, paint);
		}
		canvas.restore();
	}

	public Bitmap getCachedBitmap() {
		return cachedBitmap;
	}

}

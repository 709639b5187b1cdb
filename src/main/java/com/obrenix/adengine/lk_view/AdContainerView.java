/*
 * A ViewGroup that hosts one ContentView, sizes and lays it out to fill the container, and
 * forwards most element calls (name, events, alpha, play, refresh, inflate) to it. When the
 * content view is not visible and a path has been set, dispatchDraw decodes the image file at that
 * path and stretches it over the whole container. The inner RefreshCallback, handed to the
 * ContentView, drops that decoded bitmap whenever the content changes and schedules a redraw, so
 * the next fallback draw reads the file again.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewGroup;

import com.obrenix.adengine.lk_sdk.AdContext;
import com.obrenix.adengine.lk_sdk.element.ContainerElement;

import org.xmlpull.v1.XmlPullParser;

public class AdContainerView extends ViewGroup implements ContainerElement {

	private AdContext context;
	private ContentView contentView;
	private String path;
	private Bitmap cachedBitmap;

	public AdContainerView(AdContext context) {
		super(context.androidContext);
		this.context = context;
		contentView = new ContentView(context, new RefreshCallback());

		addView(contentView);
	}

	public void setPath(String path) {
		// The stored path is always prefixed with the context's base path, so a base of "/ads/"
		// and "bg.png" gives "/ads/bg.png".
		this.path = context.basePath + path;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Children are drawn first, so the fallback bitmap is painted over them.
		super.dispatchDraw(canvas);

		if (!contentView.visible && path != null) {

			// The file is decoded once and kept until RefreshCallback recycles it; a failed decode
			// leaves null and is retried on the next draw.
			if (cachedBitmap == null) {
				cachedBitmap = BitmapFactory.decodeFile(path);
			}
			if (cachedBitmap != null) {
				// A null source rect draws the whole bitmap, scaled into the container's measured
				// bounds.
				canvas.drawBitmap(cachedBitmap, null, new Rect(0, 0,
						getMeasuredWidth(), getMeasuredHeight()), null);
			}

		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The content view always fills the container; the l, t, r and b arguments are ignored.
		contentView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The container takes exactly the size the content view measures for itself.
		contentView.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(contentView.getMeasuredWidth(),
				contentView.getMeasuredHeight());
	}

	/**
	 * @return the contentWidth
	 */
	public float getContentWidth() {
		return contentView.getContentWidth();
	}

	/**
	 * @return the contentHeight
	 */
	public float getContentHeight() {
		return contentView.getContentHeight();
	}

	@Override
	public String getName() {
		return contentView.getName();
	}

	@Override
	public void setName(String name) {
		contentView.setName(name);
	}

	@Override
	public void setEvent(String name) {
	}

	@Override
	public void setTarget(String status) {
	}

	public void addEvent(String status, int event, String url,
			String urlTarget, String eventId) {
		contentView.addEvent(status, event, url, urlTarget, eventId);
	}

	public void setBasePath(String basePath) {
		contentView.setBasePath(basePath);
	}

	public void release() {

		// The null check makes a second release do nothing.
		if (contentView != null) {
			contentView.release();
			contentView = null;
		}
	}

	public float getContentRotation() {
		return contentView.getContentRotation();
	}

	public void play() {
		contentView.play();
	}

	public void refresh() {
		contentView.refresh();
	}

	class RefreshCallback implements ContentView.ChangeCallback {

		@Override
		public void onChanged() {

			// Recycling frees the decoded pixels, and nulling the field makes dispatchDraw decode
			// the file again.
			if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
				cachedBitmap.recycle();
				cachedBitmap = null;
			}

			// getHandler returns null while the view is detached, and then no redraw is scheduled;
			// otherwise invalidate runs on the handler's thread instead of the caller's.
			Handler handler = getHandler();
			if (handler != null) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						invalidate();
					}
				}, 0);
			}
		}
	}

	public void setContentAlpha(float alpha) {
		contentView.setContentAlpha(alpha);
	}

	public float getContentAlpha() {
		return contentView.getContentAlpha();
	}

	public void setVisible(boolean visible) {
		contentView.setVisible(visible);
	}

	public void setFlags(boolean smooth, boolean dither) {
		contentView.setFlags(smooth, dither);
	}

	public boolean inflate(XmlPullParser parser, String basePath) {
		return contentView.inflate(parser);
	}

}

/*
 * A WebView whose own drawing is clipped to rounded corners: setRadius stores the radius and
 * redraws, and onDraw builds a rounded path over the visible area before letting WebView draw. A
 * radius of 0 or less draws as a plain WebView.
 */
package com.calrinex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 圆角WebView: its content is drawn clipped to a rounded rectangle of the given radius.
 */
public class RoundedWebView extends WebView {

	private int radius;
	/**
	 * The path and rect are reused from frame to frame, so onDraw allocates nothing.
	 */
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedWebView(Context context) {
		super(context);
	}

	public RoundedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 圆角半径, in px
	 */
	public void setRadius(int px) {
		this.radius = px;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radius <= 0) {
			super.onDraw(canvas);
			return;
		}
		// The canvas is in content coordinates, so the visible area starts at the scroll offset.
		int left = getScrollX();
		int top = getScrollY();
		// Example: scrolled 300 px down in a 600 by 800 view, the rect spans (0,300) to
		// (600,1100).
		rect.set(left, top, left + getWidth(), top + getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Restoring to the saved count keeps the clip from affecting the drawing that follows
		// onDraw.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}

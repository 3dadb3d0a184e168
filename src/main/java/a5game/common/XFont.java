/*
 * Wraps one anti-aliased Paint whose text size is fixed at construction. Every draw path ends in
 * drawAnchored, which cuts the text, sets colour and alpha, and moves the origin by the anchor
 * bits. Style, colour and stroke width are set on that shared paint for each call.
 */
package a5game.common;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Text of one pixel size, measured and drawn with J2ME-style anchors.
 */
public class XFont {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public XFont(int size) {
		paint.setTextSize(size);
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	public int stringHeight(String s) {
		// The result ignores s: it is the font's span from ascent to descent.
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public void drawString(Canvas g, String s, int x, int y, int color) {
		drawString(g, s, x, y, color, TOP | LEFT);
	}

	public void drawString(Canvas g, String s, int x, int y, int color, int anchor) {
		// Integer.MAX_VALUE means no cut, and alpha 255 is opaque.
		drawString(g, s, x, y, Integer.MAX_VALUE, color, 255, anchor);
	}

	public void drawString(Canvas g, String s, int x, int y, int maxWidth, int color, int alpha, int anchor) {
		// The style is reset each time because drawStrokeString leaves the paint in STROKE.
		paint.setStyle(Paint.Style.FILL);
		drawAnchored(g, s, x, y, maxWidth, color, alpha, anchor);
	}

	/**
	 * The outline is drawn first in strokeColor, then the text over it.
	 */
	public void drawStrokeString(Canvas g, String s, int x, int y, int maxWidth, int strokeWidth, int alpha,
			int color, int strokeColor, int anchor) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		drawAnchored(g, s, x, y, maxWidth, strokeColor, alpha, anchor);
		drawString(g, s, x, y, maxWidth, color, alpha, anchor);
	}

	private void drawAnchored(Canvas g, String s, int x, int y, int maxWidth, int color, int alpha, int anchor) {
		// Text wider than maxWidth is cut there.
		s = s.substring(0, paint.breakText(s, true, maxWidth, null));
		paint.setColor(color);
		paint.setAlpha(alpha);
		float w = paint.measureText(s);
		// HCENTER wins over RIGHT, so text 60 wide with RIGHT starts at x-60, and with HCENTER at
		// x-30.
		float dx = (anchor & HCENTER) != 0 ? -w / 2 : (anchor & RIGHT) != 0 ? -w : 0;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative: with ascent -20 and descent 5, TOP moves the baseline down 20,
		// VCENTER down 7.5 and BOTTOM up 5.
		float base = (anchor & VCENTER) != 0 ? -(fm.ascent + fm.descent) / 2
				: (anchor & BOTTOM) != 0 ? -fm.descent : -fm.ascent;
		g.drawText(s, x + dx, y + base, paint);
	}
}

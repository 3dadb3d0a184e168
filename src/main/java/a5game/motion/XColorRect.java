package a5game.motion;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A solid rectangle with its top-left corner at (x, y) in its parent; the node's alpha (from 1)
 * sets its opacity.
 */
public class XColorRect extends XNode {
	int rectX, rectY;
	int color;
	Paint rectPaint = new Paint();

	public XColorRect(int x, int y, int w, int h, int color) {
		init();
		alpha = 1;
		rectX = x;
		rectY = y;
		width = w;
		height = h;
		this.color = color;
	}

	public void draw(Canvas canvas, Paint paint) {
		rectPaint.setColor(color | 0xFF000000);
		rectPaint.setAlpha((int) (alpha * 255));
		canvas.drawRect(rectX, rectY, rectX + width, rectY + height, rectPaint);
	}
}

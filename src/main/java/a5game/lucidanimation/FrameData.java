package a5game.lucidanimation;

import a5game.common.Rectangle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * One drawable frame: image cells placed around the frame's origin, and the body and attack boxes
 * relative to it. Stream layout: short cell count; per cell short image file index, short cell
 * index, short x, short y (the cell's top-left corner), byte mirror (1 flips it left to right);
 * then bodyRect and attackRect as short x, y, width, height each. Coordinates are unscaled.
 */
public class FrameData {
	public int index;
	public Rectangle bodyRect;
	public Rectangle attackRect;
	private float scale = 1;
	private int[] cellFiles;
	// Each cell's part of its image and its place in the frame, kept from the load.
	private Rect[] cellSrcs;
	private RectF[] cellDsts;
	private boolean[] cellMirrors;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public FrameData(int index) {
		this.index = index;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	private int readScaled(DataInputStream dis) throws Exception {
		return Math.round(dis.readShort() * scale);
	}

	private Rectangle readRect(DataInputStream dis) throws Exception {
		return new Rectangle(readScaled(dis), readScaled(dis), readScaled(dis), readScaled(dis));
	}

	public void load(DataInputStream dis, int version, Vector<ImageRectFile> imageRectFileSet) throws Exception {
		int n = dis.readShort();
		cellFiles = new int[n];
		cellSrcs = new Rect[n];
		cellDsts = new RectF[n];
		cellMirrors = new boolean[n];
		for (int i = 0; i < n; i++) {
			cellFiles[i] = dis.readShort();
			ImageRect r = imageRectFileSet.elementAt(cellFiles[i]).getImageRect(dis.readShort());
			int x = readScaled(dis);
			int y = readScaled(dis);
			cellSrcs[i] = new Rect(r.x, r.y, r.x + r.width, r.y + r.height);
			cellDsts[i] = new RectF(x, y, x + r.width, y + r.height);
			cellMirrors[i] = dis.readByte() != 0;
		}
		bodyRect = readRect(dis);
		attackRect = readRect(dis);
	}

	public void draw(Canvas c, Bitmap[] images, float x, float y) {
		draw(c, images, x, y, 1, 1, 0, false, 1);
	}

	/**
	 * mirrorX flips the frame left to right about its origin.
	 */
	public void draw(Canvas c, Bitmap[] images, float x, float y, boolean mirrorX) {
		draw(c, images, x, y, mirrorX ? -1 : 1, 1, 0, false, 1);
	}

	public void drawZoom(Canvas c, Bitmap[] images, float x, float y, float zoom) {
		draw(c, images, x, y, zoom, zoom, 0, false, 1);
	}

	/**
	 * Rotates by angle degrees about the frame's origin, or, with rotateSelfCenter, about the
	 * centre of its body box.
	 */
	public void drawRotate(Canvas c, Bitmap[] images, float x, float y, float angle, boolean rotateSelfCenter) {
		if (rotateSelfCenter) {
			c.save();
			c.rotate(angle, x + bodyRect.x + bodyRect.width / 2f, y + bodyRect.y + bodyRect.height / 2f);
			draw(c, images, x, y);
			c.restore();
		} else {
			draw(c, images, x, y, 1, 1, angle, false, 1);
		}
	}

	/**
	 * Scales and rotates (degrees) about the origin at (x, y); mirrorY flips the frame upside down.
	 */
	public void draw(Canvas c, Bitmap[] images, float x, float y, float scaleX, float scaleY, float angle,
			boolean mirrorY, float alpha) {
		c.save();
		c.translate(x, y);
		c.rotate(angle);
		c.scale(scaleX, mirrorY ? -scaleY : scaleY);
		paint.setAlpha(Math.max(0, Math.min(255, (int) (alpha * 255))));
		for (int i = 0; i < cellFiles.length; i++) {
			Bitmap img = images[cellFiles[i]];
			if (img == null) {
				continue;
			}
			RectF dst = cellDsts[i];
			if (cellMirrors[i]) {
				c.save();
				c.scale(-1, 1, dst.centerX(), dst.centerY());
			}
			c.drawBitmap(img, cellSrcs[i], dst, paint);
			if (cellMirrors[i]) {
				c.restore();
			}
		}
		c.restore();
	}
}

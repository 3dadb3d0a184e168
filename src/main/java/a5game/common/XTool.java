package a5game.common;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

/**
 * Static toolkit: the activity and its views, images from assets, drawing, random numbers,
 * geometry and data files. Positions given to the draw methods are an image's top-left corner;
 * scale, rotation and mirroring act about its centre.
 */
public class XTool {
	public static final PaintFlagsDrawFilter ALIAS_DRAW_FILTER = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private static Activity activity;
	private static FrameLayout viewGroup;
	private static Handler handler;
	private static Paint basePaint = new Paint();
	// Drawing happens on the game thread alone, so one paint and one pair of boxes serve every call.
	private static Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private static Paint fillPaint = new Paint();
	private static Rect srcRect = new Rect();
	private static RectF dstRect = new RectF();
	private static Random random = new Random();

	public static void init(Activity a, FrameLayout layout) {
		activity = a;
		viewGroup = layout;
		handler = new Handler(Looper.getMainLooper());
	}

	public static Activity getActivity() {
		return activity;
	}

	public static AssetManager getAssets() {
		return activity.getAssets();
	}

	public static Handler getHandler() {
		return handler;
	}

	public static ViewGroup getViewGroup() {
		return viewGroup;
	}

	public static Paint getBasePaint() {
		return basePaint;
	}

	/**
	 * Removes, on the UI thread, every view but the game view (the first child), such as a state's
	 * text field.
	 */
	public static void keepGameViewOnly() {
		handler.post(new Runnable() {
			public void run() {
				if (viewGroup.getChildCount() > 1) {
					viewGroup.removeViews(1, viewGroup.getChildCount() - 1);
				}
			}
		});
	}

	public static DataInputStream getXdFileDataInput(String path) throws Exception {
		return new DataInputStream(getAssets().open(path));
	}

	// Images ---------------------------------------------------------------

	/**
	 * The asset at the given scale, or null if it cannot be read.
	 */
	public static Bitmap createImage(String path, float scale) {
		Bitmap img = null;
		try {
			InputStream in = getAssets().open(path);
			img = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (img == null || isEqual(scale, 1)) {
			return img;
		}
		return Bitmap.createScaledBitmap(img, Math.max(1, Math.round(img.getWidth() * scale)),
				Math.max(1, Math.round(img.getHeight() * scale)), true);
	}

	public static Bitmap createImage(String path) {
		return createImage(path, Common.imageScale);
	}

	public static Bitmap createScaleImage(String path, float scale) {
		return createImage(path, Common.imageScale * scale);
	}

	/**
	 * A strip of the ten digits: its width stays ten times the scaled digit width.
	 */
	public static Bitmap createNumImage(String path, float scale) {
		Bitmap img = createImage(path, 1);
		if (img == null || isEqual(scale, 1)) {
			return img;
		}
		int digitWidth = Math.max(1, Math.round(img.getWidth() / 10 * scale));
		return Bitmap.createScaledBitmap(img, digitWidth * 10, Math.max(1, Math.round(img.getHeight() * scale)), true);
	}

	public static Bitmap createNumImage(String path) {
		return createNumImage(path, Common.imageScale);
	}

	public static Bitmap createScaleNumImage(String path, float scale) {
		return createNumImage(path, Common.imageScale * scale);
	}

	// Drawing --------------------------------------------------------------

	public static void drawImage(Canvas c, Bitmap img, float x, float y) {
		drawImage(c, img, x, y, 1f);
	}

	public static void drawImage(Canvas c, Bitmap img, float x, float y, float alpha) {
		drawImage(c, img, 0, 0, img.getWidth(), img.getHeight(), (int) x, (int) y, 1, 1, 0, false, alpha);
	}

	public static void drawImage(Canvas c, Bitmap img, float x, float y, int angle, boolean mirror) {
		drawImage(c, img, x, y, 1, 1, angle, mirror);
	}

	public static void drawImage(Canvas c, Bitmap img, float x, float y, float scaleX, float scaleY, float angle,
			boolean mirror) {
		drawImage(c, img, x, y, scaleX, scaleY, angle, mirror, 1f);
	}

	public static void drawImage(Canvas c, Bitmap img, float x, float y, float scaleX, float scaleY, float angle,
			boolean mirror, float alpha) {
		c.save();
		c.translate(x, y);
		drawImage(c, img, 0, 0, img.getWidth(), img.getHeight(), 0, 0, scaleX, scaleY, angle, mirror, alpha);
		c.restore();
	}

	public static void drawImage(Canvas c, Bitmap img, int srcX, int srcY, int w, int h, int x, int y) {
		drawImage(c, img, srcX, srcY, w, h, x, y, 1, 1, 0, false, 1f);
	}

	/**
	 * Draws the w x h part of img at (srcX, srcY) with its top-left corner at (x, y).
	 */
	public static void drawImage(Canvas c, Bitmap img, int srcX, int srcY, int w, int h, int x, int y, float scaleX,
			float scaleY, float angle, boolean mirror, float alpha) {
		if (w <= 0 || h <= 0) {
			return;
		}
		c.save();
		c.translate(x + w / 2f, y + h / 2f);
		c.rotate(angle);
		c.scale(mirror ? -scaleX : scaleX, scaleY);
		srcRect.set(srcX, srcY, srcX + w, srcY + h);
		dstRect.set(-w / 2f, -h / 2f, w / 2f, h / 2f);
		drawImage(c, img, srcRect, dstRect, alpha);
		c.restore();
	}

	public static void drawImage(Canvas c, Bitmap img, Rect src, RectF dst, float alpha) {
		drawPaint.setAlpha(Math.max(0, Math.min(255, (int) (alpha * 255))));
		c.drawBitmap(img, src, dst, drawPaint);
	}

	/**
	 * Tiles are tileW x tileH cells numbered row by row.
	 */
	public static void drawTile(Canvas c, Bitmap img, int tileIndex, int tileW, int tileH, int x, int y) {
		drawTile(c, img, tileIndex, tileW, tileH, x, y, 1, 1, 0, false, 1f);
	}

	public static void drawTile(Canvas c, Bitmap img, int tileIndex, int tileW, int tileH, int x, int y, float scaleX,
			float scaleY, float angle, boolean mirror, float alpha) {
		int perRow = Math.max(1, img.getWidth() / tileW);
		drawImage(c, img, tileIndex % perRow * tileW, tileIndex / perRow * tileH, tileW, tileH, x, y, scaleX, scaleY,
				angle, mirror, alpha);
	}

	/**
	 * Draws the value with a strip of the ten digits, its left edge at x, gap pixels between
	 * digits.
	 */
	public static void drawNum(Canvas c, Bitmap digits, int value, int x, int y, float gap) {
		String s = String.valueOf(value);
		int w = digits.getWidth() / 10;
		for (int i = 0; i < s.length(); i++) {
			drawTile(c, digits, s.charAt(i) - '0', w, digits.getHeight(), x + Math.round(i * (w + gap)), y);
		}
	}

	/**
	 * As drawNum, centred on (x, y).
	 */
	public static void drawNumCenter(Canvas c, Bitmap digits, int value, int x, int y, float gap) {
		int n = String.valueOf(value).length();
		int w = Math.round(n * (digits.getWidth() / 10) + (n - 1) * gap);
		drawNum(c, digits, value, x - w / 2, y - digits.getHeight() / 2, gap);
	}

	public static void fillRect(Canvas c, int x, int y, int w, int h, int argb) {
		fillPaint.setColor(argb);
		c.drawRect(x, y, x + w, y + h, fillPaint);
	}

	/**
	 * The colour's own alpha is replaced by alpha (0..1).
	 */
	public static void fillRect(Canvas c, int x, int y, int w, int h, int argb, float alpha) {
		fillRect(c, x, y, w, h, (argb & 0xFFFFFF) | (Math.max(0, Math.min(255, (int) (alpha * 255))) << 24));
	}

	// Random ---------------------------------------------------------------

	public static int getNextRnd() {
		return random.nextInt(Integer.MAX_VALUE);
	}

	/**
	 * A whole number from min to max, both included.
	 */
	public static int getNextRnd(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	public static float getNextFloat(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	public static boolean getRndBoolean() {
		return random.nextBoolean();
	}

	public static int getRndInArray(int[] values) {
		return values[random.nextInt(values.length)];
	}

	public static float getRndInArray(float[] values) {
		return values[random.nextInt(values.length)];
	}

	/**
	 * An index drawn with the given weights: {20, 30, 50} gives 2 half of the time.
	 */
	public static int getRndIndexInPercents(int[] percents) {
		int sum = 0;
		for (int p : percents) {
			sum += p;
		}
		int r = random.nextInt(Math.max(1, sum));
		for (int i = 0; i < percents.length; i++) {
			r -= percents[i];
			if (r < 0) {
				return i;
			}
		}
		return percents.length - 1;
	}

	// Geometry -------------------------------------------------------------

	public static boolean isEqual(float a, float b) {
		return Math.abs(a - b) < 0.0001f;
	}

	public static boolean isPointInRect(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public static boolean isRectIntersected(float x1, float y1, float w1, float h1, float x2, float y2, float w2,
			float h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/**
	 * The overlap of two boxes, or null where they do not meet.
	 */
	public static RectangleF getRectIntersected(float x1, float y1, float w1, float h1, float x2, float y2, float w2,
			float h2) {
		if (!isRectIntersected(x1, y1, w1, h1, x2, y2, w2, h2)) {
			return null;
		}
		float left = Math.max(x1, x2);
		float top = Math.max(y1, y2);
		return new RectangleF(left, top, Math.min(x1 + w1, x2 + w2) - left, Math.min(y1 + h1, y2 + h2) - top);
	}

	/**
	 * The direction from p1 to p2 in degrees, on the screen: 0 right, 90 down.
	 */
	public static float getLineDegrees(float x1, float y1, float x2, float y2) {
		return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
	}

	/**
	 * One coordinate of a cubic Bezier curve at t (0..1).
	 */
	public static float getBezier(float p0, float p1, float p2, float p3, float t) {
		float u = 1 - t;
		return u * u * u * p0 + 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t * p3;
	}

	/**
	 * The string without its white space, as the data tables write lists such as "1, 2; 3".
	 */
	public static String stringRemoveChars(String s) {
		return s.replaceAll("\\s", "");
	}
}

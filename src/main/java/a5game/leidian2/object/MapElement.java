package a5game.leidian2.object;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Base of every object on the battlefield: its position, its tick counter, a cycle each frame and
 * a draw shifted by the camera offset.
 */
public abstract class MapElement {
	public float posX, posY;
	protected int countTime;

	public abstract void cycle();

	public abstract void draw(Canvas canvas, Paint paint, float xOff, float yOff);
}

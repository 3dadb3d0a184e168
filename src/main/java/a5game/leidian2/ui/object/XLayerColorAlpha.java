/*
 * Fills a fixed 480 by 800 area with one colour, drawn through a saved layer whose opacity is the
 * sprite's alpha scaled to 0–255.
 */
package a5game.leidian2.ui.object;

import a5game.motion.XSprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class XLayerColorAlpha extends XSprite {
	int color;
	
	public XLayerColorAlpha(int clr){
		init();
		color=clr;
	}
	
	public void draw(Canvas canvas,Paint paint){
		canvas.saveLayerAlpha(new RectF(0,0,480,800),(int)(alpha*255),0);
		canvas.drawColor(color);
		canvas.restore();
	}
}

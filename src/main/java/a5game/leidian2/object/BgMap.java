/*
 * Scrolling background that stacks tiles, chosen by the map data's index sequence, upward from the
 * view bottom and loops them as the scroll position advances. An optional overlay image scrolls at
 * its own speed and wraps at the view height. The constructor loads images and sums the sequence
 * height, cycle advances positions each tick, and draw adds the caller's offsets divided by
 * offRate.
 */
package a5game.leidian2.object;

import a5game.common.Common;
import a5game.common.XTool;
import a5game.leidian2.data.MapData;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BgMap extends MapElement {
	public float bgSpeed;
	public float ugSpeed;
	Bitmap mapObjectImg;
	boolean bShowMapObject;
	float mapObjectX;
	float mapObjectY;
	int[] mapIndexArray;
	float mapPosX;
	float mapPosY;
	Bitmap[] mapImgs;
	MapData mapdata;
	int mapLength;
	float offRate;
	private boolean bDead;
	private int width;
	private int height;

	public BgMap(MapData mapdata, float offRate) {
		this.offRate = offRate;
		this.mapdata = mapdata;
		this.mapImgs = new Bitmap[this.mapdata.bgIimageStrs.length];
		for (int n = 0; n < mapImgs.length; n++) {
			mapImgs[n] = XTool.createImage("map/"
					+ this.mapdata.bgIimageStrs[n]);
		}
		// Width and the centred x position come from the first loaded image only.
		setWidth(mapImgs[0].getWidth());
		height = mapImgs[0].getHeight();
		mapIndexArray = this.mapdata.mapIndexArray;

		mapPosX = Common.viewWidth / 2 - mapImgs[0].getWidth() / 2;
		mapPosY = 0;
		bgSpeed = this.mapdata.bgSpeed;
		bShowMapObject = this.mapdata.bUgImage;
		if (bShowMapObject) {
			mapObjectImg = XTool.createImage("map/" + this.mapdata.ugImageStr);
			// The overlay starts right-aligned and fully above the top edge.
			mapObjectX = Common.viewWidth - mapObjectImg.getWidth();
			mapObjectY = -mapObjectImg.getHeight();
		}
		ugSpeed = this.mapdata.ugSpeed;
		mapLength = 0;
		// mapLength is the height of one pass through the sequence, e.g. indices {0,1,0} with
		// heights 800 and 400 give 2000, the period at which mapPosY wraps to 0.
		for (int i = 0; i < mapIndexArray.length; i++) {
			mapLength = mapLength
					+ mapImgs[mapIndexArray[i]].getHeight();
		}
	}

	@Override
	public void cycle() {
		countTime++;
		if (mapImgs != null) {
			mapPosY += bgSpeed;
			if (mapPosY >= mapLength) {
				mapPosY = 0;
			}
		}
		if (bShowMapObject) {
			mapObjectY += ugSpeed;
			if (mapObjectY >= Common.viewHeight) {
				mapObjectY = -mapObjectImg.getHeight();
			}
		}
	}

	public void die() {
		bDead = true;
	}

	@Override
	public void draw(Canvas canvas, Paint paint, float xOff, float yOff) {
		if (mapImgs != null) {
			int bgIndex = 0;
			// The first tile's bottom edge sits mapPosY below the view bottom.
			float y = Common.viewHeight + mapPosY
					- mapImgs[mapIndexArray[0]].getHeight();
			// tiles are stacked upwards, each one placed above the previous by its own height
			while (y > -mapImgs[mapIndexArray[bgIndex]].getHeight()) {
				// Tiles still below the view are skipped but still move y up.
				if (y < Common.viewHeight) {
					XTool.drawImage(canvas, mapImgs[mapIndexArray[bgIndex]],
							mapPosX + xOff / offRate, y + yOff / offRate);
				}
				bgIndex++;
				if (bgIndex >= mapIndexArray.length) {
					bgIndex = 0;
				}
				y -= mapImgs[mapIndexArray[bgIndex]].getHeight();

			}
		}
		if (bShowMapObject) {
			XTool.drawImage(canvas, mapObjectImg, mapObjectX + xOff / offRate,
					mapObjectY + yOff / offRate);
		}
	}

	public int getWidth() {
		return width;
	}

	public void initPos(float posX,float posY){
		this.posX = posX;
		this.posY = posY;
	}
	
	
	public boolean isDead() {
		return bDead;
	}

	public void setWidth(int width) {
		this.width = width;
	}

}

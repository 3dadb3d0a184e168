/*
 * Drives a background map piece that moves at a constant speed every cycle. It is drawn either as
 * a looping animation or as a single bitmap, shifted by the scroll offset divided by offRate. The
 * public constructors set position, scaled speed, alpha and offRate, then attach one kind of
 * resource. isInView tests overlap using the animation frame's body rectangle or the cached bitmap
 * size. After removableTime cycles, bRemovable turns true; die stops both movement and drawing.
 */
package a5game.leidian2.object;

import a5game.common.Common;
import a5game.common.Rectangle;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationFile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class OnBgMap extends MapElement {
	private float speedX;
	private float speedY;
	
	private AnimationFile animationFile;	
	private int animationID;
	private Bitmap[] imgs;
	private Bitmap img;
	private boolean bDead;
	private boolean bMirror;
	private int width;
	private int height;
	private float alpha;
	/**
	 * Divisor applied to the draw offset; a value of 1 scrolls with the rest of the map.
	 */
	private float offRate;
	private boolean bRemovable;//是否可以被移除
	private int removableTime;//可删除
	
	/**
	 * 
	 * @param posx
	 * @param posy
	 * @param speedX
	 * @param speedY
	 * @param a alpha, 0f~1f
	 * @param offRate 假如和其余部分地图背景速度比例需要修正, 该处应为除数
	 */
	public OnBgMap(float posx, float posy, float speedX, float speedY, 
			float a, float offRate) {
		initPos(posx, posy);
		
		// Speeds are per cycle and scaled by imageScale, so speedY 2 at scale 1.5 moves 3 per
		// cycle.
		this.speedX = speedX * Common.imageScale;
		this.speedY = speedY * Common.imageScale;
		this.alpha = a;
		this.offRate = offRate;
		
		this.bRemovable = false;
		// 60 cycles must pass before isbRemovable reports true.
		this.removableTime = 60;
	}
	
	public OnBgMap(AnimationFile am, Bitmap[] images, int animationID, float posx, float posy, 
			float speedX, float speedY, float a, float offRate) {
		this(posx, posy, speedX, speedY, a, offRate);
		
		initRes(am, images, animationID);
	}
	
	public OnBgMap(Bitmap image, float posx, float posy, 
			float speedX, float speedY, float a, float offRate) {
		this(posx, posy, speedX, speedY, a, offRate);
		
		initRes(image);
	}
	
	private void initRes(AnimationFile am, Bitmap[] images, int animationID) {
		this.animationFile = am;
		this.imgs = images;
		this.animationID = animationID;
	}
	
	private void initRes(Bitmap image) {
		this.img = image;
		width = img.getWidth();
		// Size is cached here because isInView needs it for the bitmap case.
		height = img.getHeight();
	}
	
	@Override
	public void cycle() {
		if(!bDead) {
			countTime++;
			if(!bRemovable) {
				if(countTime >= removableTime) {
					bRemovable = true;
				}
			}
			
			posX += speedX;
			posY += speedY;
		}
	}
	
	public void die() {
		bDead = true;
	}

	@Override
	public void draw(Canvas canvas, Paint p, float offx, float offy) {
		// Parallax: with offRate 2, a camera offset of 100 shifts the piece by only 50.
		float x = posX + offx / offRate;
		float y = posY + offy / offRate;
		
		if(!bDead) {
			// The animation path uses countTime as its clock and ignores alpha and bMirror; only
			// the bitmap path applies them.
			if(imgs != null && animationFile != null) {
				animationFile.drawAnimationCycle(canvas, imgs, animationID, countTime, x, y);
			}

			if(img != null) {
				XTool.drawImage(canvas, img, x, y, 1, 1, 0, bMirror, alpha);
			}
		}
	}

	public void initPos(float posx, float posy) {
		this.posX = posx;
		this.posY = posy;
	}
	
	public boolean isDead() {
		return bDead;
	}
	
	public boolean isInView(int rectDstX, int rectDstY, int rectDstW, int rectDstH) {
		boolean bInView = false;
		
		// Uses posX/posY without any draw offset, so the target rectangle must be in the same map
		// coordinates. With no resource attached, the result is false.
		if(animationFile != null) {
			Rectangle rect = animationFile.getFrame(animationID).bodyRect;
			bInView = XTool.isRectIntersected(
					posX + rect.x, posY + rect.y, rect.width, rect.height, 
					rectDstX, rectDstY, rectDstW, rectDstH);
		} else {
			if(img != null) {
				bInView = XTool.isRectIntersected(
						posX, posY, width, height, 
						rectDstX, rectDstY, rectDstW, rectDstH);
			}
		}
		
		return bInView;
	}
	
	public boolean isbRemovable() {
		return bRemovable;
	}
	
	public void setMirror(boolean bMirror) {
		this.bMirror = bMirror;
	}
}

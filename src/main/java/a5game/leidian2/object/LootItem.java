/*
 * Drives a dropped item that drifts each frame by its velocity, acceleration and heading, bounces
 * off the view edges and plays the animation chosen by its ItemData. The constructor loads the
 * animation file and bitmaps from ResManager under "item/". Each call to cycle moves the item,
 * bounces it and picks the current frame. draw renders that frame only when both the animation
 * file and the images exist. setMoveParam, setMoveV and setMoveA multiply their values by
 * Common.imageScale, while setMoveRadians takes radians unchanged. From the 30th cycle on,
 * bAttractable is true.
 */
package a5game.leidian2.object;

import a5game.common.Common;
import a5game.leidian2.item.ItemData;
import a5game.lucidanimation.AnimationData;
import a5game.lucidanimation.AnimationFile;
import a5game.lucidanimation.FrameData;
import a5game.resmanager.ResManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;

public class LootItem extends MapElement {
	//水晶死亡外边沿
		public static final int LOOT_CRYSTAL_DEAD_OUT_EDGE = 15;
	//自动移动的最小距离
	public static final float MOVE_DISTANCE_MIN = 0.5f;
	//region 初始状态
	private float initV;
	private float initA;
	private float initRadians;
	//endregion
	private float velocity;
	private float acceleration;
	private float radians;
	/**
	 * Caps velocity after scaling, so this limit is not itself multiplied by imageScale.
	 */
	private static final float vMax = 60;
	
	/**
	 * Once die sets this, cycle and draw both do nothing.
	 */
	private boolean bDead;
	
	private FrameData curFrame;
	public String animationName;
	public AnimationFile animationFile;
	public String[] imageNames;
	public Bitmap[] images;
	/**
	 * Extra horizontal margin set by setOffX: the item may travel this far past the left and right
	 * view edges before it bounces.
	 */
	private float viewOffX;
	private ItemData itemData;
	public boolean bAttracted;
	public boolean bAttractable;

	public LootItem(ItemData itemData) {
		this.itemData = itemData;
		// If amStr is null, no animation is loaded, and the item is never drawn, because draw
		// needs the animation file.
		if(this.itemData.amStr != null) {
			animationName = this.itemData.amStr + ".am";
			animationFile = (AnimationFile)ResManager.sharedInstance().
					getRes("item/" + animationName);
		}

		if(this.itemData.imageStrs != null) {
			imageNames = new String[this.itemData.imageStrs.length];
			images = new Bitmap[imageNames.length];
			for(int i = 0; i < images.length; i++) {
				imageNames[i] = this.itemData.imageStrs[i] + ".png";
				images[i] = (Bitmap)ResManager.sharedInstance().
						getRes("item/" + imageNames[i]);
			}
		}
		
		bAttractable = false;
		if(animationFile != null) {
			AnimationData animationData = animationFile.getAnimation(this.itemData.animationIndex);
			// Using time 0 matches cycle's first frame, since cycle looks up countTime - 1 after
			// incrementing countTime.
			if(animationData.getAnimationFrameNum() > 0 && animationData.getAnimationTime() > 0) {
				curFrame = animationData.getAnimationFrameAtTime(0).getFrameData();
			} else {
				curFrame = null;
			}
		}
	}
	
	@Override
	public void cycle() {
		if(!bDead) {
			countTime++;
			
			if(countTime >= 30) {
				bAttractable = true;
			}

			// Moves along the heading: velocity 4 at π/2 radians adds 4 to posY and nothing to
			// posX.
			float sinR = FloatMath.sin(radians);
			float cosR = FloatMath.cos(radians);
			posX += velocity * cosR;
			posY += velocity * sinR;
			
			// Acceleration is applied after the move, so the new velocity first takes effect on
			// the next cycle.
			velocity += acceleration;
			if(velocity >= vMax) {
				velocity = vMax;
			}
			
			// Side walls mirror the heading about the vertical axis (π - r), so a 30° heading that
			// hits the right wall becomes 150°.
			if(posX <= -viewOffX) {
				posX = -viewOffX;
				radians = (float)(Math.PI - radians);
			} else if(posX >= Common.viewWidth + viewOffX){
				posX = Common.viewWidth + viewOffX;
				radians = (float)(Math.PI - radians);
			}
			// Top and bottom mirror the heading about the horizontal axis (2π - r), so 30° hitting
			// the bottom becomes 330°.
			if(posY <= 0) {
				posY = 0;
				radians = (float)(2 * Math.PI - radians);
			} else if(posY >= Common.viewHeight) {
				posY = Common.viewHeight;
				radians = (float)(2 * Math.PI - radians);
			}
						
			if(posY > Common.viewHeight + LOOT_CRYSTAL_DEAD_OUT_EDGE
					|| posY < -LOOT_CRYSTAL_DEAD_OUT_EDGE
					|| posX > Common.viewWidth + viewOffX + LOOT_CRYSTAL_DEAD_OUT_EDGE
					|| posX < -LOOT_CRYSTAL_DEAD_OUT_EDGE - viewOffX) {
				die();
			}
			
			if(animationFile != null) {
				AnimationData animationData = animationFile.getAnimation(itemData.animationIndex);
				if(animationData.getAnimationFrameNum() > 0 && animationData.getAnimationTime() > 0) {
					// Loops the animation: with animationTime 10, countTime 11 shows time 0 again.
					curFrame = animationData.getAnimationFrameAtTime((countTime - 1) % animationData.getAnimationTime()).getFrameData();
				} else {
					curFrame = null;
				}
			}
		}
	}
	
	public void die() {
		bDead = true;
	}

	@Override
	public void draw(Canvas canvas, Paint p, float offx, float offy) {
		if(!bDead) {
			float x = posX + offx;
			float y = posY + offy;
			
			if(animationFile != null && images != null) {
				if(curFrame != null) {
					animationFile.drawFrameZoom(canvas, images, curFrame, x, y, 1);
				}
			}
		}
	}
	
	public FrameData getCurFrame() {
		return curFrame;
	}
	
	public float getInitA() {
		return initA;
	}
	
	public float getInitRadians() {
		return initRadians;
	}
	
	public float getInitV() {
		return initV;
	}
	
	public ItemData getItemData() {
		return itemData;
	}
	
	public byte getItemSort() {
		return itemData.sortID;
	}
	
	public boolean isDead() {
		return bDead;
	}
	
	/**
	 * asin of dy/distance only yields headings between -π/2 and π/2, so a target to the left is
	 * mirrored with π - r. For dx -3 and dy 4: distance 5, asin(0.8) ≈ 0.927, heading ≈ 2.214 rad
	 * (about 127°). Only the heading changes; speed is kept.
	 */
	public void moveTo(float destX, float destY) {
		float dx = destX - posX;
		float dy = destY - posY;
		float distance = FloatMath.sqrt(dx * dx + dy * dy);
		radians = (float)Math.asin(dy / distance);
		if(dx < 0) {
			radians = (float)(Math.PI - radians);
		}
	}
	
	public void setMoveA(float a) {
		this.acceleration = a * Common.imageScale;
	}
	
	public void setMoveDegree(float degree) {
		this.radians = (float)Math.toRadians(degree);
	}

	/**
	 * With bSaveInit, the already scaled velocity and acceleration and the converted radians are
	 * copied into the fields read by getInitV, getInitA and getInitRadians.
	 */
	public void setMoveParam(float v, float a, float degree, boolean bSaveInit) {
		this.velocity = v * Common.imageScale;
		this.acceleration = a * Common.imageScale;
		this.radians = (float)Math.toRadians(degree);
		
		if(bSaveInit) {
			this.initV = velocity;
			this.initA = acceleration;
			this.initRadians = radians;
		}
	}
	
	public void setMoveRadians(float radians) {
		this.radians = radians;
	}
	
	public void setMoveV(float v) {
		this.velocity = v * Common.imageScale;
	}
	
	public void setOffX(float offx) {
		this.viewOffX = offx;
	}
}

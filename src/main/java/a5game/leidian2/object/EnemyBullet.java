/*
 * A bullet fired by an enemy. It loads its animation file and images from ResManager under
 * "bullet/", starts at a given point plus an offset picked by bulletCount, and each cycle moves by
 * its velocity, which accelerating bullets grow by their acceleration. setDir (an angle) and
 * setAim (a target point) each overwrite both velocity and acceleration, so the rate overloads of
 * setVelocity and setAcceleration only make sense after them. cycle moves the bullet and picks its
 * looping animation frame, and draw renders that frame. Once die has been called, cycle and draw
 * do nothing.
 */
package a5game.leidian2.object;

import a5game.common.Rectangle;
import a5game.common.XTool;
import a5game.leidian2.data.BulletData;
import a5game.lucidanimation.AnimationData;
import a5game.lucidanimation.AnimationFile;
import a5game.lucidanimation.FrameData;
import a5game.resmanager.ResManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;

public class EnemyBullet extends MapElement {

	/**
	 * At 90 degrees setDir gives vX = 0 and vY = speed, and draw rotates by dirDegrees minus 90,
	 * so a bullet at this angle is drawn unrotated.
	 */
	public static final int DEFAULT_DIR_DEGREES = 90;
	/**
	 * Padding added to each side of the view in isInView: 30 on the left and right, 50 on the top
	 * and bottom.
	 */
	public static final int MOVE_RANGE_X = 30;
	public static final int MOVE_RANGE_Y = 50;
	public static final byte ANIMATION_NORMAL = 0;
	private int dirDegrees;
	float vX, vY;
	float aX, aY;
	private byte ownerType;
	BulletData bulletData;
	public int attack;

	public String animationName;
	public AnimationFile animationFile;
	public String[] imageNames;
	public Bitmap[] images;
	public int animationIndex;

	private FrameData curFrame;
	private boolean bDead;
	private int bulletCount;
	private int moveTime;
	private int accelerateTime;

	public EnemyBullet(BulletData bulletData, int attack, float startX,
			float startY, byte ownerType, int bulletCount) {
		this.bulletData = bulletData;
		this.attack = attack;
		this.animationName = this.bulletData.amStr + ".am";
		this.animationFile = (AnimationFile) ResManager.sharedInstance()
				.getRes("bullet/" + animationName);
		this.imageNames = new String[this.bulletData.imageStrs.length];
		this.images = new Bitmap[this.imageNames.length];
		for (int i = 0; i < images.length; i++) {
			this.imageNames[i] = this.bulletData.imageStrs[i] + ".png";
			this.images[i] = (Bitmap) ResManager.sharedInstance().getRes(
					"bullet/" + imageNames[i]);
		}
		this.animationIndex = ANIMATION_NORMAL;
		this.bulletCount = bulletCount;
		// The offset index wraps with the modulo, so with posOffNum 3 the fifth bullet
		// (bulletCount 4) uses offset 1; posOffNum must be above zero.
		this.posX = startX
				+ this.bulletData.posOffXs[this.bulletCount
						% this.bulletData.posOffNum];
		this.posY = startY
				+ this.bulletData.posOffYs[this.bulletCount
						% this.bulletData.posOffNum];
		// This runs after bulletData and bulletCount are set because setDir reads both to work out
		// the starting speed.
		setDir(DEFAULT_DIR_DEGREES);
		this.ownerType = ownerType;
		this.moveTime = 0;
		this.accelerateTime = 0;
	}

	public void cycle() {
		if (!bDead) {
			countTime++;

			// 子弹移动
			cycleMove();

			// 动画
			AnimationData curAnimation = this.animationFile
					.getAnimation(animationIndex);
			// The frame loops on countTime modulo the animation length; an animation with no
			// frames or no length kills the bullet at once.
			if (curAnimation.getAnimationFrameNum() > 0
					&& curAnimation.getAnimationTime() > 0) {
				this.curFrame = curAnimation
						.getAnimationFrameAtTime(countTime
								% curAnimation.getAnimationTime())
						.getFrameData();
			} else {
				this.curFrame = null;
				die();
			}
		}
	}

	// 子弹移动
	private void cycleMove() {
		// Position moves before velocity changes, so any acceleration first shows on the next
		// tick. Acceleration starts once moveTime passes accelerateStartTime. If
		// bSetAccelerateLastTime is set it lasts accelerateLastTime ticks, otherwise it goes on;
		// for example start 5 and last 3 grow the velocity on moves 6, 7 and 8.
		moveTime++;
		this.posX += this.vX;
		this.posY += this.vY;
		// 加速
		if (this.bulletData.bAccelerate) {
			if (this.moveTime > this.bulletData.accelerateStartTime) {
				this.accelerateTime++;
				if (!this.bulletData.bSetAccelerateLastTime
						|| this.accelerateTime <= this.bulletData.accelerateLastTime) {
					this.vX += this.aX;
					this.vY += this.aY;
				}
			}
		}
	}

	public void draw(Canvas canvas, Paint paint, float renderOffX,
			float renderOffY) {
		if (!bDead) {
			float renderX = posX + renderOffX;
			float renderY = posY + renderOffY;
			if (this.curFrame != null) {
				if (this.bulletData.bTurnDir) {
					this.curFrame.drawRotate(canvas, images, renderX, renderY,
						dirDegrees - DEFAULT_DIR_DEGREES, false);
				}else{
					this.curFrame.draw(canvas, images, renderX, renderY);
				}
			}
		}
	}

	/***** getter *****/
	public boolean isHitBlast() {
		// A negative hitBlastType means the hit makes no blast.
		return this.bulletData.hitBlastType >= 0;
	}

	public byte getHitBlastType() {
		return this.bulletData.hitBlastType;
	}

	public byte getOwnerType() {
		return ownerType;
	}

	public FrameData getCurFrame() {
		return curFrame;
	}

	public boolean isDead() {
		return bDead;
	}

	/*** end of getter ***/

	public void die() {
		bDead = true;
	}

	public boolean isInView(float viewX, float viewY, float viewW, float viewH) {
		boolean result = false;
		if (curFrame != null) {
			Rectangle rectBody = this.curFrame.bodyRect;
			// The padded view runs from viewX-30 with width viewW+60 and from viewY-50 with height
			// viewH+100; before the first cycle sets curFrame the result stays false.
			result = XTool.isRectIntersected(posX + rectBody.x, posY + rectBody.y,
					rectBody.width, rectBody.height, viewX - this.MOVE_RANGE_X,
					viewY - this.MOVE_RANGE_Y, viewW + (this.MOVE_RANGE_X<<1),
					viewH + (this.MOVE_RANGE_Y<<1));
		}
		return result;
	}

	// 给增加加速度
	public void setAcceleration(float accelerationX, float accelerationY) {
		this.aX = accelerationX;
		this.aY = accelerationY;
	}

	public void setAcceleration(float acceRate) {
		this.aX *= acceRate;
		this.aY *= acceRate;
	}

	// 给增加初速度
	public void setVelocity(float velocityX, float velocityY) {
		this.vX = velocityX;
		this.vY = velocityY;
	}

	public void setVelocity(float velRate) {
		this.vX *= velRate;
		this.vY *= velRate;
	}

	// 设置角度和初速度
	public void setDir(int dirDegree) {
		this.dirDegrees = dirDegree;
			if (bulletData != null) {
				// 初速度
				float velocityKeep = this.bulletData.initV + this.bulletData.initDV
						* this.bulletCount;
				if (this.dirDegrees == DEFAULT_DIR_DEGREES) {
					this.vX = 0;
					this.vY = velocityKeep;
					this.aX = 0;
					this.aY = this.bulletData.a;
				} else {
					// 角度转成弧度
					float dirRadian = (float) Math.toRadians(dirDegrees);
					float sinRate = FloatMath.sin(dirRadian);
					float cosRate = FloatMath.cos(dirRadian);

					this.vX = velocityKeep * cosRate;
					this.vY = velocityKeep * sinRate;
					this.aX = this.bulletData.a * cosRate;
					this.aY = this.bulletData.a * sinRate;
				}
			}
	}

	/**
	 * Builds a unit vector toward the target and scales it by initV and a, ignoring initDV. A
	 * delta of (3, 4) gives R = 5, so initV 10 yields velocity (6, 8). The rounded angle is kept
	 * only for rotating the drawing.
	 */
	public void setAim(float aimX, float aimY) {
		if (bulletData != null) {
			float deltaX = aimX - this.posX;
			float deltaY = aimY - this.posY;
			this.dirDegrees = Math.round(XTool.getLineDegrees(posX, posY, aimX, aimY));
			float R = FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY);
			this.vX = this.bulletData.initV * deltaX / R;
			this.vY = this.bulletData.initV * deltaY / R;
			this.aX = this.bulletData.a * deltaX / R;
			this.aY = this.bulletData.a * deltaY / R;
		}
	}
}

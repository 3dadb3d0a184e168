/*
 * An enemy aircraft. It loads its animation plus normal and white image sets from ResManager under
 * "enemy/" and follows a chain of Bezier tracks set by initTrack, which must run before the first
 * cycle that is not on standby. Each segment is offset so it begins where the previous one left
 * off, and a positive interval makes the plane stay before the next segment. Each live cycle moves
 * the plane and picks the animation, either by sideways motion or the start-stay and leave
 * animations. It also counts time toward a volley fired through its AttackPoints and runs the
 * white hurt flash. After die, removeCount counts until canBeRemove turns true. hurt takes effect
 * only once the plane is below ENEMY_DESTROY_Y.
 */
package a5game.leidian2.object;

import a5game.common.Rectangle;
import a5game.common.XTool;
import a5game.leidian2.data.EnemyData;
import a5game.leidian2.data.TrackData;
import a5game.lucidanimation.AnimationData;
import a5game.lucidanimation.AnimationFile;
import a5game.lucidanimation.FrameData;
import a5game.resmanager.ResManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class EnemyPlane extends EnemyElement implements AttackAble {

	public static final byte ANIMATION_NORMAL = 0;
	public static final byte ANIMATION_MOVE_LEFT = 1;
	public static final byte ANIMATION_MOVE_RIGHT = 2;
	public static final byte ANIMATION_START_STAY = 3;
	public static final byte ANIMATION_STAY = 4;
	public static final byte ANIMATION_FIRE_BACK = 5;
	public static final byte ANIMATION_FIRE_FRONT = 6;
	public static final byte ANIMATION_LEAVE = 7;

	/**
	 * ACTION_TRACK moves along the current curve, and ACTION_STAY holds still until the segment's
	 * interval ends.
	 */
	public static final byte ACTION_TRACK = 0;
	public static final byte ACTION_STAY = 1;

	int trackIndex;
	TrackData[] tracks;
	float[] speeds;
	float[] trackIntervals;
	/**
	 * Curve parameter of the current segment, advanced by speeds[trackIndex] each tick and
	 * switched once it passes 1.
	 */
	float trackTime;
	float trackOffX, trackOffY;
	public float vX, vY;
	/**
	 * Milliseconds spent in the current stay, counted at 33 per tick.
	 */
	int trackStayTime;
	float prePosX, prePosY;
	private byte action;
	private byte preAction;
	private int actionTime;
	EnemyData enemyData;
	public String animationName;
	public AnimationFile animationFile;
	public String[] imageNames;
	public Bitmap[] images;
	public String[] whiteImageNames;
	public Bitmap[] whiteImages;
	private FrameData curFrame;
	private boolean bDead;
	private boolean bHurtToDie;
	private boolean bStandby;
	private int standByTime;
	private boolean bRemovable;
	private int removeCount;
	/**
	 * Left at 0 by the constructor, so the first dead cycle (removeCount 1) already makes the
	 * plane removable.
	 */
	private int removeTime;
	private boolean bPauseEnemyCreate;
	int animationIndex;
	private boolean bShowStartStay;
	private boolean bShowLeave;
	private boolean bWinkWhite;
	private float winkAlpha;
	private int winkCount;
	private int id;
	boolean bTrackOver;
	boolean bTrackOverDie;
	// 攻击状态
	private boolean bShooting;
	private int shootInterval;
	private int shootTime;
	AttackPoint[] attackPoints;
	public int hp;
	/**
	 * Planes at or above this y cannot be damaged, which keeps a plane still entering from the top
	 * from being shot.
	 */
	public static final int ENEMY_DESTROY_Y = 33;

	public EnemyPlane(EnemyData enemyData) {
		this.enemyData = enemyData;
		this.animationName = this.enemyData.amStr + ".am";
		this.animationFile = (AnimationFile) ResManager.sharedInstance()
				.getRes("enemy/" + animationName);
		this.imageNames = new String[this.enemyData.imageStrs.length];
		this.images = new Bitmap[this.imageNames.length];
		for (int i = 0; i < images.length; i++) {
			this.imageNames[i] = this.enemyData.imageStrs[i] + ".png";
			this.images[i] = (Bitmap) ResManager.sharedInstance().getRes(
					"enemy/" + imageNames[i]);
		}
		this.whiteImageNames = new String[this.enemyData.whiteImageStrs.length];
		this.whiteImages = new Bitmap[this.whiteImageNames.length];
		for (int i = 0; i < whiteImages.length; i++) {
			this.whiteImageNames[i] = this.enemyData.whiteImageStrs[i] + ".png";
			this.whiteImages[i] = (Bitmap) ResManager.sharedInstance().getRes(
					"enemy/" + whiteImageNames[i]);
		}

		this.bShooting = false;
		// Converts the attack interval from seconds to 33 ms ticks: 1.5 s gives 1500 / 33 = 45.45,
		// rounded to 45.
		this.shootInterval = Math.round(this.enemyData.attackInterval * 1000
				/ 33.0F);
		this.shootTime = 0;
		this.attackPoints = new AttackPoint[this.enemyData.attackPointNum];
		for (int i = 0; i < this.attackPoints.length; i++) {
			this.attackPoints[i] = new AttackPoint(this,
					this.enemyData.attackPoints[i]);
			// Every attack point starts as over, so no volley counts as in progress before the
			// first interval passes.
			this.attackPoints[i].setAttackOver(true);
		}
		this.hp = this.enemyData.hp;
		this.bStandby = false;
		this.standByTime = 0;
		this.bRemovable = false;
		this.removeCount = 0;
		this.removeTime = 0;
		this.bWinkWhite = false;
		this.winkAlpha = 0;
	}

	public void cycle() {
		// A dead plane only counts down to removal and no longer moves, animates or fires.
		if (bDead) {
			this.removeCount++;
			if (this.removeCount > this.removeTime) {
				this.bRemovable = true;
			}
		} else {
			this.countTime++;
			// ****************** 行为开始 ****************************
			if (bStandby) {
				// When standby ends, countTime restarts at 0 so animation timing begins fresh as
				// the plane starts moving.
				if (countTime > standByTime) {
					bStandby = false;
					countTime = 0;
				}
			} else {
				actionTime++;
				int frameTime = 0;
				// 转到下一段
				switch (action) {
				case ACTION_TRACK:
					// 以贝塞尔曲线方式移动
					prePosX = posX;
					prePosY = posY;
					// Reads tracks set by initTrack; the trackOff shift moves the curve so its
					// start meets the plane's position.
					TrackData curTrack = tracks[trackIndex];
					float curX = XTool.getBezier(curTrack.startX,
							curTrack.control1X, curTrack.control2X,
							curTrack.endX, trackTime);
					float curY = XTool.getBezier(curTrack.startY,
							curTrack.control1Y, curTrack.control2Y,
							curTrack.endY, trackTime);
					this.posX = trackOffX + curX;
					this.posY = trackOffY + curY;

					// 离开动画
					if (bShowLeave) {
						this.animationIndex = ANIMATION_LEAVE;
						// The leave animation uses actionTime, which setAction reset when this
						// segment began, so it plays once and then gives way to the direction
						// animations.
						frameTime = actionTime - 1;
						if (actionTime >= animationFile
								.getAnimationTime(animationIndex)) {
							bShowLeave = false;
						}
					}

					if (!bShowLeave) {
						float dX = posX - prePosX;
						// 方向动画
						if (dX < -0.5f) {
							animationIndex = ANIMATION_MOVE_LEFT;
						} else if (dX > 0.5f) {
							animationIndex = ANIMATION_MOVE_RIGHT;
						} else {
							animationIndex = ANIMATION_NORMAL;
						}
						frameTime = countTime - 1;
					}
					// trackTime advances after sampling, so with speed 0.3 the samples are 0, 0.3,
					// 0.6 and 0.9, and then 1.2 ends the segment; the next segment starts from the
					// 0.9 position.
					trackTime += speeds[trackIndex];
					if (trackTime > 1) {
						// 间隔>0，切入Stay，否则切入下一条轨迹
						if (this.trackIntervals[this.trackIndex] > 0) {
							setAction(ACTION_STAY);
						} else {
							gotoNextTrack(false);
						}
					}
					break;
				case ACTION_STAY:
					if (bShowStartStay) {
						animationIndex = ANIMATION_START_STAY;
						frameTime = actionTime - 1;
						if (actionTime >= animationFile
								.getAnimationTime(animationIndex)) {
							bShowStartStay = false;
						}
					}
					if (!bShowStartStay) {
						animationIndex = ANIMATION_STAY;
						frameTime = countTime - 1;
					}

					// An interval of 2 s ends the stay on the 61st tick (61 * 33 = 2013 > 2000).
					// After the last segment, bTrackOver keeps the plane staying for good.
					this.trackStayTime += 33;
					if (!bTrackOver) {
						if (this.trackStayTime > trackIntervals[trackIndex] * 1000) {
							gotoNextTrack(true);
						}
					}
					break;
				default:
					break;
				}
				// 动画
				AnimationData curAnimation = this.animationFile
						.getAnimation(animationIndex);
				// A null curFrame also makes draw skip the plane and isInView return false.
				if (curAnimation.getAnimationFrameNum() > 0
						&& curAnimation.getAnimationTime() > 0) {
					this.curFrame = curAnimation
							.getAnimationFrameAtTime(frameTime
									% curAnimation.getAnimationTime())
							.getFrameData();
				} else {
					this.curFrame = null;
				}

				// *********** 攻击 ******************
				if (enemyData.bAttackAble) {
					// 是否可以发射炮弹？
					if (bShooting) {
						// The volley ends only when every attack point reports over; with no
						// attack points it ends on the same cycle.
						boolean bAllReady = true;
						for (int i = 0; i < this.attackPoints.length; i++) {
							this.attackPoints[i].cycle();
							if (!this.attackPoints[i].isAttackOver()) {
								bAllReady = false;
							}
						}
						if (bAllReady) {
							// 发射子弹结束
							this.shootTime = 0;
							bShooting = false;
						}
					} else {
						// 记时是否到了发射子弹时刻？
						switch (action) {
						case ACTION_TRACK:
							if (enemyData.bMoveAttack) {
								this.shootTime++;
							}
							break;
						case ACTION_STAY:
							if (enemyData.bStayAttack) {
								this.shootTime++;
							}
							break;
						}

						if (this.shootTime > this.shootInterval) {
							bShooting = true;
							for (int i = 0; i < this.attackPoints.length; i++) {
								this.attackPoints[i].reset();
							}
						}
					}
				}

				// 受伤后的白闪
				if (bWinkWhite) {
					// After hurt sets winkCount to 0, the next cycle makes it 1 (normal images
					// drawn) and the one after clears the flash, so white shows only until the
					// next cycle.
					winkCount++;
					if (winkCount > 0) {
						// 不显示白
						winkAlpha = 0;
					}
					if (winkCount > 1) {
						this.bWinkWhite = false;
						winkCount = 0;
					}
				}
			}
		}
	}

	public void draw(Canvas canvas, Paint paint, float renderOffX,
			float renderOffY) {
		// The body frame is layered between the looping back and front fire animations, and all
		// three are timed by countTime.
		if (!bDead || !bRemovable) {
			float renderX = posX + renderOffX;
			float renderY = posY + renderOffY;
			if (animationFile != null && curFrame != null) {
				this.animationFile.drawAnimationCycle(canvas, images,
						ANIMATION_FIRE_BACK, countTime, renderX, renderY, 1.0f);
				if (bWinkWhite && (winkCount % 2) == 0) {
					animationFile.drawFrameZoom(canvas, whiteImages, curFrame,
							renderX, renderY, 1.0f);
				} else {
					animationFile.drawFrameZoom(canvas, images, curFrame,
							renderX, renderY, 1.0f);
				}
				this.animationFile.drawAnimationCycle(canvas, images,
						ANIMATION_FIRE_FRONT, countTime, renderX, renderY, 1.0f);
			}
		}
	}

	/************* getter **************/
	public boolean isDead() {
		return bDead;
	}

	public FrameData getCurFrame() {
		return curFrame;
	}

	public boolean canBeRemove() {
		return bRemovable;
	}

	public boolean isTrackOver() {
		return bTrackOver;
	}

	public boolean isPauseEnemyCreate() {
		return bPauseEnemyCreate;
	}

	/************* end of getter **************/

	/************ setter ***********************/
	public void setPauseEnemyCreate(boolean bPauseEnemyCreate) {
		this.bPauseEnemyCreate = bPauseEnemyCreate;
	}

	/************ end of setter ****************/

	/**************** score ******************/
	public int getScore() {
		return enemyData.score;
	}

	/**************** end of score ***********/

	/***************** id *******************/
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/***************** end of id **************/

	/**************** attackable ******************/
	/*
	 * 攻击就是碰撞
	 */
	public int getAttack() {
		return enemyData.attack;
	}

	public int getCollideAttack() {
		return enemyData.attack;
	}

	/**************** end of attackable *************/

	/**************** problast ***************/
	/*
	 * 爆炸的相关处理
	 */
	public boolean isDestroyBlast() {
		// A negative destroyBlastType means destruction makes no blast.
		return this.enemyData.destroyBlastType >= 0;
	}

	public byte getDestroyBlastType() {
		return this.enemyData.destroyBlastType;
	}

	/**************** end of problast ****************/

	public void die() {
		bDead = true;
	}

	public boolean isInView(float x, float y, float w, float h) {
		boolean result = false;
		if (curFrame != null) {
			Rectangle rectBody = curFrame.bodyRect;
			result = XTool.isRectIntersected(posX + rectBody.x,
					posY + rectBody.y, rectBody.width, rectBody.height, x, y, w, h);
		}

		return result;
	}

	public boolean isDamageable() {
		return posY > ENEMY_DESTROY_Y;
	}

	/**
	 * bHurtToDie tells a kill by damage apart from dying at the end of the track. For example, hp
	 * 10 hit for 4 leaves 6 and starts the flash.
	 */
	public void hurt(int hurtValue) {
		if (isDamageable()) {
			hp -= hurtValue;
			if (hp <= 0) {
				die();
				this.bHurtToDie = true;
			} else {
				winkWhite();
			}
		}
	}

	public void initHpRate(float fRate) {
		// Rounds the scaled hp: 15 at rate 1.5 gives 22.5, which becomes 23.
		this.hp = Math.round(this.enemyData.hp * fRate);
	}

	/**
	 * Shifts the whole path so the first curve starts at the given point: a track startX of 100
	 * with moveX 40 gives trackOffX -60.
	 */
	public void initTrack(TrackData[] tracks, float[] speeds,
			float[] trackIntervals, float moveX, float moveY) {
		initTrack(tracks, speeds, trackIntervals);
		this.posX = moveX;
		this.posY = moveY;
		this.trackOffX = moveX - this.tracks[trackIndex].startX;
		this.trackOffY = moveY - this.tracks[trackIndex].startY;
	}

	public void initTrack(TrackData[] tracks, float[] speeds,
			float[] trackIntervals) {
		this.tracks = tracks;
		this.speeds = speeds;
		this.trackIntervals = trackIntervals;
		trackIndex = 0;
		trackTime = 0;
		setAction(ACTION_TRACK);
		this.bShowLeave = false;
		bTrackOver = false;
		// A negative final interval makes the plane stay forever after its last segment instead of
		// dying.
		if (this.trackIntervals[this.trackIntervals.length - 1] < 0) {
			bTrackOverDie = false;
		} else {
			bTrackOverDie = true;
		}

		this.posX = this.tracks[trackIndex].startX;
		this.posY = this.tracks[trackIndex].startY;
		this.trackOffX = 0;
		this.trackOffY = 0;
	}

	private void trackOver() {
		if (!bDead) {
			// 如果轨迹最后一段间隔小于0，则不死
			bTrackOver = true;
			if (bTrackOverDie) {
				die();
			} else {
				this.setAction(ACTION_STAY);
			}
		}
	}

	/**
	 * The leave animation is requested only when coming out of a stay, and only if that animation
	 * has a length.
	 */
	private void gotoNextTrack(boolean bShowLeaveAni) {
		trackIndex++;
		if (trackIndex >= tracks.length) {
			trackOver();
		} else {
			// 偏移
			this.trackOffX = posX - tracks[trackIndex].startX;
			this.trackOffY = posY - tracks[trackIndex].startY;
			trackTime = 0;
			setAction(ACTION_TRACK);
			if (bShowLeaveAni) {
				// 是否显示离开动画
				int leaveAniTime = animationFile
						.getAnimationTime(ANIMATION_LEAVE);
				if (leaveAniTime > 0) {
					this.bShowLeave = true;
				} else {
					this.bShowLeave = false;
				}
			} else {
				this.bShowLeave = false;
			}
		}
	}

	/**
	 * Calling this again with the same action still resets actionTime and the stay timer but keeps
	 * the shooting state. It reads animationFile, which must be loaded.
	 */
	public void setAction(byte action) {
		preAction = this.action;
		this.action = action;
		actionTime = 0;
		if (this.action == ACTION_STAY) {
			this.trackStayTime = 0;
			// 是否显示此动画
			int startStayTime = animationFile
					.getAnimationTime(ANIMATION_START_STAY);
			if (startStayTime > 0) {
				this.bShowStartStay = true;
			} else {
				this.bShowStartStay = false;
			}
		}

		if (this.action != preAction) {
			this.bShooting = false;
			this.shootTime = 0;
		}
	}

	public void winkWhite() {
		// Ignored while a flash is running, so quick repeated hits do not stretch it.
		if (!this.bWinkWhite) {
			this.bWinkWhite = true;
			this.winkAlpha = 0.4f;
			this.winkCount = 0;
		}
	}

	public void setStandByTime(float standByTime) {
		// Seconds to ticks, truncated: 0.5 s gives 15.15, which becomes 15.
		this.standByTime = (int) (standByTime * 1000 / 33.0F);
	}

	public void setbStandby(boolean bStandby) {
		this.bStandby = bStandby;
	}

	public boolean isHurtToDie() {
		return bHurtToDie;
	}

	public int getAttackX() {
		return Math.round(this.posX);
	}

	public int getAttackY() {
		return Math.round(this.posY);
	}

	public float getAttackRate() {
		return 1.0f;
	}

	public boolean isEnemyLoot() {
		return enemyData.bEnemyLoot;
	}

	public int getEnemyLootType() {
		return enemyData.enemyLootType;
	}

}

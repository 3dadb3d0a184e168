/*
 * Fires an owner's bullets in bursts, advanced once per frame by cycle. WeaponBulletData timing is
 * converted to frames: a shot fires every bulletInterval+1 cycles until bulletNum shots complete a
 * burst, then a pause runs before the counters reset. Each shot makes one or more WeaponBullets
 * through createWeaponBullet, which registers them with the current GS_Game or GS_Peek state; the
 * data's type picks the pattern. bulletCount, the shot index within the burst, is handed to each
 * bullet and drives the rotating, sweeping and alternating patterns. The laser type sets
 * bShootPause, so nothing more fires until setShootPause(false).
 */
package a5game.leidian2.object;

import a5game.common.Common;
import a5game.leidian2.data.WeaponBulletData;
import a5game.leidian2.gamestate.GS_Game;
import a5game.leidian2.gamestate.GS_Peek;

import android.util.FloatMath;

/**
 * 飞机攻击点，按一定设置发射子弹
 */
public class PlaneAttackPoint {
	//attack params
	private AttackAble owner;
	private WeaponBulletData weaponBulletData;
	/**
	 * Frames between shots, shots per burst, and frames between bursts; without weaponBulletData,
	 * cycle fires nothing.
	 */
	private int bulletInterval;
	private int bulletNum;
	private int shootInterval;
	/**
	 * Damage per bullet, already multiplied by the owner's attack rate.
	 */
	private int bulletAttack;
	/**
	 * Passed to every bullet; spread types turn it into 180 - degree angles. Types 13, 15 and 16
	 * overwrite it per shot.
	 */
	private boolean bMirror;
	//roundPlayer
	private int curDegree, destDegree;
	//一次攻击 已发射子弹数 	
	private int bulletCount; 
	//一次攻击 子弹创建时间 已经用了多久
	private int bulletCreateTime;
	//一次攻击 停顿的时间
	private int shootPauseTime; 
	//暂停射击
	private boolean bShootPause;

	public PlaneAttackPoint(AttackAble owner) {
		this.owner = owner;
		
		reset();
	}
	
	public PlaneAttackPoint(AttackAble owner, WeaponBulletData weaponBulletData) {
		this(owner);
		this.weaponBulletData = weaponBulletData;
		
		if(this.weaponBulletData != null) {
			//秒转换为帧数 (每帧33毫秒)
			bulletInterval = Math.round(this.weaponBulletData.bulletInterval * 1000f / 33f);
			bulletNum = this.weaponBulletData.bulletNum;
			shootInterval = Math.round(this.weaponBulletData.shootInterval * 1000f / 33f);
			// For example, attack 10 at rate 1.5 gives 15.
			bulletAttack = Math.round(weaponBulletData.attack * owner.getAttackRate());
		}
	}
	
	public PlaneAttackPoint(AttackAble owner, WeaponBulletData weaponBulletData, boolean bMirror) {
		this(owner, weaponBulletData);
		this.bMirror = bMirror;
	}
	
	/**
	 * 创建散开子弹 
	 */
	public void createDivergentBullet(float attackx, float attacky, int startDegree, int endDegree, int bulletNum) {
		// Spreads angles evenly using integer division. From 60 to 130 over 4 bullets, the step is
		// 23 and the directions are 60, 83, 106 and 129, so the end angle can fall short.
		int degree_interval = (endDegree - startDegree) / (bulletNum - 1);
		for(int i = 0; i < bulletNum; i++) {
			createWeaponBullet(attackx, attacky).setDir(startDegree + degree_interval * i);
		}
	}
	
	/**
	 * 创建子弹
	 */
	public WeaponBullet createWeaponBullet(float posx, float posy) {
		// bulletCount tells the bullet its index within the burst. In any game state other than
		// the two checked below, the bullet is returned but added nowhere.
		WeaponBullet bullet = new WeaponBullet(weaponBulletData, bulletAttack, posx, posy, bulletCount, bMirror);
		if(Common.getGame().getCurGameState() instanceof GS_Game) {
			((GS_Game)Common.getGame().getCurGameState()).addWeaponBullet(bullet);
		}
		if(Common.getGame().getCurGameState() instanceof GS_Peek) {
			((GS_Peek)Common.getGame().getCurGameState()).addWeaponBullet(bullet);
		}
		
		return bullet;
	}
	
	public void cycle() {
		if(weaponBulletData != null && !bShootPause) {
			//子弹攻击位置和aim 要传此坐标
			float attackx = owner.getAttackX();
			float attacky = owner.getAttackY();
			// Shot timer: with bulletInterval 3 the timer counts 0 to 3 over three cycles and
			// fires on the fourth; an interval of 0 fires every cycle.
			if(bulletCount < bulletNum) {
				if(bulletCreateTime >= bulletInterval) {
					bulletCreateTime = 0;
					switch(weaponBulletData.type) {
					case 0://普通
						createWeaponBullet(attackx, attacky);
						break;
					case 1://瞄准
						WeaponBullet wb = createWeaponBullet(attackx, attacky);
						wb.setAim();
						break;
					case 2://散开
						if(weaponBulletData.params != null) {
							int num = weaponBulletData.params[0];
							int startDegree = weaponBulletData.params[1];
							int endDegree = weaponBulletData.params[2];
							
							// Mirroring reflects across the vertical axis: 60° becomes 120°.
							if(bMirror) {
								startDegree = 180 - startDegree;
								endDegree = 180 - endDegree;
							}
							
							if(num > 0) {
								int radius = 0;
								if(weaponBulletData.params.length > 3) {
									radius = Math.round(Common.imageScale * weaponBulletData.params[3]);
								}
								
								if(num == 1) {
									// The shift floors the half: (60+121)>>1 is 90, and -91>>1 is
									// -46.
									int midDegree = (startDegree + endDegree) >> 1;
									// A single bullet with a radius starts radius units back from
									// the attack point, opposite its direction.
									if(radius != 0) {
										float radians = (float)Math.toRadians(midDegree);
										attackx -= radius * FloatMath.cos(radians);
										attacky -= radius * FloatMath.sin(radians);
									}
									createWeaponBullet(attackx, attacky).setDir(midDegree);
								} else {
									int sub = (endDegree - startDegree) / (num - 1);
									if(radius == 0) {
										for(int i = 0; i < num; i++) {
											createWeaponBullet(attackx, attacky).setDir(startDegree + sub * i);
										}
									} else {
										// The arc's center is pulled back from the attack point
										// against the mid direction, so the bullet at the mid
										// angle starts exactly at the attack point and the rest
										// fan out around it.
										float midx, midy;
										int midDegree = (startDegree + endDegree) >> 1;
										float radians = (float)Math.toRadians(midDegree);
										midx = attackx - radius * FloatMath.cos(radians);
										midy = attacky - radius * FloatMath.sin(radians);
										
										for(int i = 0; i < num; i++) {
											int curDegree = startDegree + sub * i;
											radians = (float)Math.toRadians(curDegree);
											createWeaponBullet(
													midx + radius * FloatMath.cos(radians), 
													midy + radius * FloatMath.sin(radians)).setDir(curDegree);
										}
									}
								}
							}
						}
						break;
					case 3://散开并随发射数旋转
						if(weaponBulletData.params != null) {
							int num = weaponBulletData.params[0];
							int startDegree = weaponBulletData.params[1];
							int endDegree = weaponBulletData.params[2];
							// This type needs params[3]. Each shot turns the fan by roundDegree
							// times bulletCount: roundDegree 10 on the third shot (bulletCount 2)
							// adds 20°. Mirroring reverses the turn.
							int roundDegree = weaponBulletData.params[3];
							
							if(bMirror) {
								startDegree = 180 - startDegree;
								endDegree = 180 - endDegree;
								roundDegree = -roundDegree;
							}
							
							if(num == 1) {
								int midDegree = (startDegree + endDegree) >> 1;
								createWeaponBullet(attackx, attacky).setDir(midDegree + roundDegree * bulletCount);
							} else if(num > 0){
								int degree_interval = (endDegree - startDegree) / (num - 1);
								for(int i = 0; i < num; i++) {
									createWeaponBullet(attackx, attacky).setDir(startDegree + degree_interval * i + roundDegree * bulletCount);
								}
							}
						}
						break;
					case 4://在起始角与结束角之间来回扫射
						if(weaponBulletData.params != null) {
							int startDegree = weaponBulletData.params[0];
							int endDegree = weaponBulletData.params[1];
							int perDegree_maxSpeed = Math.abs(weaponBulletData.params[2]);
							
							// The sweep restarts at startDegree on each burst's first shot. Steps
							// are not clamped: start 0, end 50, step 20 gives 0, 20, 40, 60, then
							// back through 40, 20, 0, then forward again.
							if(bulletCount == 0) { 
								curDegree = startDegree;
								destDegree = endDegree; //start
							} else {
								boolean bTurn = false;
								if(curDegree < destDegree) {
									curDegree += perDegree_maxSpeed;
									if(curDegree >= destDegree) {
										bTurn = true;
									}
								} else {
									curDegree -= perDegree_maxSpeed;
									if(curDegree <= destDegree) {
										bTurn = true;
									}
								}
								
								if(bTurn) {
									if(destDegree == endDegree) {
										destDegree = startDegree;
									} else {
										destDegree = endDegree;
									}
								}
							}
							
							createWeaponBullet(attackx, attacky).setDir(curDegree);
						}
						break;
					case 9://并排
						if(weaponBulletData.params != null) {
							int type = weaponBulletData.params[0];
							int doubleInterval = Math.round(weaponBulletData.params[1] * Common.imageScale);
							
							if(type > 0) {
								// The row is centered on attackx: 3 bullets 20 apart sit at x-20,
								// x and x+20. 2 bullets 15 apart sit at x-7 and x+8, because the
								// half-width is truncated.
								float posx = attackx - ((type - 1) * doubleInterval >> 1);
								for(int i = 0; i < type; i++) {
									createWeaponBullet(posx + i * doubleInterval, attacky);
								}
							}
						}
						
						break;
					case 10://并排瞄准
						if(weaponBulletData.params != null) {
							int type = weaponBulletData.params[0];
							int doubleInterval = Math.round(weaponBulletData.params[1] * Common.imageScale);
							
							if(type > 0) {
								float posx = attackx - ((type - 1) * doubleInterval >> 1);
								for(int i = 0; i < type; i++) {
									WeaponBullet bullet = createWeaponBullet(posx + i * doubleInterval, attacky);
									bullet.setAim();
								}
							}
						}
						
						break;
					case 12://激光
						// After this single laser bullet, which is tied to the owner, the point
						// stays paused until setShootPause(false); bulletCount still advances
						// below.
						bShootPause = true;
						
						WeaponBullet bullet = createWeaponBullet(attackx, attacky);
						bullet.setbLaser(true);
						bullet.setOwner(owner);
						break;
					case 13://左右交替待机
						if(weaponBulletData.params != null) {
							// Odd-numbered shots in the burst are mirrored, so sides alternate;
							// the flag keeps its last value for later bullets.
							bMirror = bulletCount % 2 == 1;
							
							int stopTime = weaponBulletData.params[0];
							float distance1 = weaponBulletData.params[1] * Common.imageScale;
							float distance2 = weaponBulletData.params[2] * Common.imageScale;
							createWeaponBullet(attackx, attacky).setbStandby(stopTime, distance1, distance2);
						}
						break;
					case 14://散开并跟踪
						if(weaponBulletData.params != null) {
							int num = weaponBulletData.params[0];
							int startDegree = weaponBulletData.params[1];
							int endDegree = weaponBulletData.params[2];
							// params[3] divided by 1000 (500 gives 0.5) goes to setFollow; for
							// this type the radius comes from params[4], not params[3].
							float firstHit = weaponBulletData.params[3] / 1000f;
							
							if(bMirror) {
								startDegree = 180 - startDegree;
								endDegree = 180 - endDegree;
							}
							
							if(num > 0) {
								int radius = 0;
								if(weaponBulletData.params.length > 4) {
									radius = Math.round(Common.imageScale * weaponBulletData.params[4]);
								}
								
								if(num == 1) {
									int midDegree = (startDegree + endDegree) >> 1;
									if(radius != 0) {
										float radians = (float)Math.toRadians(midDegree);
										attackx -= radius * FloatMath.cos(radians);
										attacky -= radius * FloatMath.sin(radians);
									}
									WeaponBullet followBullet = createWeaponBullet(attackx, attacky);
									followBullet.setDir(midDegree);
									followBullet.setFollow(firstHit);
								} else {
									// Uses the same fan placement as type 2, with every bullet
									// also given setFollow.
									int sub = (endDegree - startDegree) / (num - 1);
									if(radius == 0) {
										for(int i = 0; i < num; i++) {
											WeaponBullet followBullet = createWeaponBullet(attackx, attacky);
											followBullet.setDir(startDegree + sub * i);
											followBullet.setFollow(firstHit);
										}
									} else {
										float midx, midy;
										int midDegree = (startDegree + endDegree) >> 1;
										float radians = (float)Math.toRadians(midDegree);
										midx = attackx - radius * FloatMath.cos(radians);
										midy = attacky - radius * FloatMath.sin(radians);
										
										for(int i = 0; i < num; i++) {
											int curDegree = startDegree + sub * i;
											radians = (float)Math.toRadians(curDegree);
											WeaponBullet followBullet = createWeaponBullet(
													midx + radius * FloatMath.cos(radians), 
													midy + radius * FloatMath.sin(radians));
											followBullet.setDir(curDegree);
											followBullet.setFollow(firstHit);
										}
									}
								}
							}
						}
						break;
					case 15://左右各一发待机
						if(weaponBulletData.params != null) {			
							// Each shot emits a pair: the first unmirrored, the second mirrored.
							for(int i = 0; i < 2; i++) {
								bMirror = i % 2 == 1;
								
								int stopTime = weaponBulletData.params[0];
								float distance1 = weaponBulletData.params[1] * Common.imageScale;
								float distance2 = weaponBulletData.params[2] * Common.imageScale;
								createWeaponBullet(attackx, attacky).setbStandby(stopTime, distance1, distance2);
							}
						}
						break;
					case 16://左右各一发待机并跟踪
						if(weaponBulletData.params != null) {			
							for(int i = 0; i < 2; i++) {
								bMirror = i % 2 == 1;
								
								WeaponBullet weaponBullet = createWeaponBullet(attackx, attacky);
								int stopTime = weaponBulletData.params[0];
								float distance1 = weaponBulletData.params[1] * Common.imageScale;
								float distance2 = weaponBulletData.params[2] * Common.imageScale;
								float firstHit = weaponBulletData.params[3] / 1000f;
								weaponBullet.setbStandby(stopTime, distance1, distance2);
								weaponBullet.setFollow(firstHit);
							}
						}
						break;
					// Unknown types fire nothing but still count as a shot.
					default:
						break;
					}
					// When shootInterval is 0 or less, the burst restarts at once, giving
					// continuous fire; otherwise the pause branch below takes over.
					bulletCount++;
					if(shootInterval <= 0 && bulletCount >= bulletNum) {
						bulletCount = 0;
					}
				} else {
					bulletCreateTime++;
				}
			} else {
				// The pause counts up to shootInterval and resets on the cycle it gets there, so
				// shootInterval 2 gives three silent cycles; the shot timer then restarts from 0.
				if(shootPauseTime >= shootInterval) {
					bulletCount = 0;
					bulletCreateTime = 0;
					shootPauseTime = 0;
				} else {
					shootPauseTime++;
				}
			}
		}
	}
	
	public int getShootPauseTime() {
		return shootPauseTime;
	}

	/**
	 * Clears only the burst counters; bShootPause, bMirror and the sweep angles keep their values.
	 */
	public void reset() {
		bulletCount = 0;
		bulletCreateTime = 0;
		shootPauseTime = 0;
	}
	
	public void setShootPause(boolean bShootPause) {
		this.bShootPause = bShootPause;
	}
}

/*
 * Drives one gun position of an enemy or boss, firing timed volleys of EnemyBullet objects in one
 * of nineteen pattern types chosen by BulletData.type. A constructor loads the timing, count,
 * damage and pattern from enemy or boss data. The owner then calls cycle once per tick: it waits
 * out a pause, fires a volley every bulletInterval ticks until bulletNum volleys are out, and then
 * moves to the next boss bullet group or sets the over flag. Aim and sweep state (curDegree,
 * destDegree, curDegrees, destDegrees, aimDegrees) carries across volleys of a burst and is set up
 * again whenever bulletCount is 0.
 */
package a5game.leidian2.object;

import a5game.common.Common;
import a5game.common.XTool;
import a5game.leidian2.data.BossAttackPointData;
import a5game.leidian2.data.BulletData;
import a5game.leidian2.data.EnemyAttackPointData;
import a5game.leidian2.gamestate.GS_Game;
import a5game.leidian2PK_dianxin.Leidian2Data;

import android.util.FloatMath;

public class AttackPoint {
	public static final byte OWNER_ENEMY = 0;
	public static final byte OWNER_BOSS = 1;

	/**
	 * Set only by the boss constructor; it stays null for enemy points, so setBullet may only run
	 * for a boss point.
	 */
	BossAttackPointData bapData;
	/**
	 * Passed to every bullet created, together with bulletCount.
	 */
	private byte ownerType;

	/**
	 * Asked for its attack position on every volley, so the muzzle follows the owner as it moves.
	 */
	private AttackAble owner;

	/**
	 * Offset added to the owner's attack position to get the muzzle point (tx, ty).
	 */
	private int attackOffX, attackOffY;
	// 射击间隔
	private int shootInterval;
	// 射击停顿时间
	private int shootPauseTime;
	// 子弹数量
	private int bulletNum;
	// 子弹间隔（单位：ticks）
	private int bulletInterval;
	// 子弹威力
	private int bulletAttack;
	// 子弹配置
	private BulletData bulletData;

	// 子弹序号（连续射击中的第几发）
	private int bulletCount;
	// 子弹的创建次数（用于控制bulletInterval）
	private int bulletCreateTime;

	// 攻击结束（一次攻击完毕）
	private boolean bAttackOver;

	// 攻击是否是随机的（随机选择弹幕组的某一组）
	private boolean bRandom;
	// 保存当前的弹组index和弹幕数
	private int bIndex, bNum;

	// 中间变量，保存当前射击角度，起始、结束角度，用于旋转射击
	private int curDegree, destDegree;
	// 临时变量，保存多个射击角度，用于多枪口旋转射击
	private int[] curDegrees, destDegrees;
	// 保存第一发子弹时指向玩家的角度
	private int aimDegrees;

	/**
	 * Both data constructors chain here, so the volley counters and the over flag always start
	 * cleared.
	 */
	public AttackPoint(AttackAble owner) {
		this.owner = owner;

		reset();
	}

	/**
	 * 在boss发射接口中调用，也就是boss的攻击接口 创建对象后，调用setBullet
	 * 
	 * @param owner
	 */
	public AttackPoint(AttackAble owner, BossAttackPointData point) {
		this(owner);

		bapData = point;
		attackOffX = bapData.x;
		attackOffY = bapData.y;
		// With bRandom set, one group index is taken from bapData; otherwise every group is played
		// in order, starting at 0, and bNum marks where cycle stops.
		if (bRandom) {
			bIndex = bapData.getBulletIndex();
		} else {
			bIndex = 0;
			bNum = bapData.bulletIDs.length;
		}

		// This needs bapData, so it must come after the assignment above. It loads timing, pattern
		// and damage for the chosen group.
		setBullet(bIndex);
		ownerType = OWNER_BOSS;
	}

	/**
	 * 在敌人的发射接口中调用，也就是敌人的攻击接口 这里的子弹数据和boss的不同，只有一种子弹模式，不会改变
	 * 
	 * @param owner
	 * @param point
	 */
	public AttackPoint(AttackAble owner, EnemyAttackPointData point) {
		this(owner);

		// Enemy data has one fixed group, so bIndex 0 with bNum 1 makes cycle end the attack after
		// this single burst. shootInterval keeps its default of 0, so firing starts on the first
		// cycle call.
		attackOffX = point.x;
		attackOffY = point.y;

		// 只有一种攻击数据，不需要变化
		bIndex = 0;
		bNum = 1;

		int id = point.bulletID;
		bulletData = Leidian2Data.bulletDatas[id];
		bulletNum = point.bulletNum;
		// Multiplying by 1000/33 turns the configured value into a tick count; for example 0.5
		// becomes round(15.15) = 15 ticks between volleys.
		bulletInterval = Math.round(point.bulletInterval * 1000.f / 33.f);
		// bulletInterval is the divisor of a modulus in cycle, so a value of 0 would throw; any
		// interval of 1 or less fires every tick.
		if (bulletInterval <= 0) {
			bulletInterval = 1;
		}
		bulletAttack = point.bulletAttack;
		// A damage of 0 or less means "use the owner's attack", which needs the owner to be an
		// EnemyPlane.
		if (bulletAttack <= 0) {
			bulletAttack = ((EnemyPlane) owner).getAttack();
		}
		ownerType = OWNER_ENEMY;
	}

	/**
	 * 该函数仅由Boss调用 设置多组弹幕中的某一组数据
	 * 
	 * @param index
	 *            设置第index组弹幕数据，index在bapData的弹幕组合集中。
	 */
	private void setBullet(int index) {
		// Clearing the pause counter here makes each new group wait its own shootInterval before
		// its first volley.
		shootPauseTime = 0;
		// Same seconds-to-ticks conversion as bulletInterval; 1.0 becomes round(30.3) = 30 ticks
		// of pause.
		shootInterval = Math.round(bapData.shootInterval[index] * 1000.f / 33.f);

		int id = bapData.bulletIDs[index];
		// The group's bullet id indexes the global bullet table, so it must be inside
		// Leidian2Data.bulletDatas.
		bulletData = Leidian2Data.bulletDatas[id];
		bulletNum = bapData.bulletNums[index];
		bulletInterval = Math
				.round(bapData.bulletIntervals[index] * 1000.f / 33.f);
		if (bulletInterval <= 0) {
			bulletInterval = 1;
		}
		bulletAttack = bapData.bulletAttacks[index];
		if (bulletAttack <= 0) {
			// Fallback damage; it requires the owner to be a Boss.
			bulletAttack = ((Boss) owner).getAttack();
		}
	}

	/**
	 * 创建位置为(座位)的子弹
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public EnemyBullet createBullet(float x, float y) {
		// The bullet is registered with the game before it is returned, so callers that call
		// setDir or setVelocity afterwards change a bullet that is already live. bulletCount tells
		// the bullet which volley it belongs to.
		EnemyBullet bullet = new EnemyBullet(bulletData, bulletAttack, x, y,
				ownerType, bulletCount);
		GS_Game.instance.addEnemyBullet(bullet);
		return bullet;
	}

	/**
	 * 创建子弹并设置方向，同时不使用“初速度V0”，由参数的dx，dy控制
	 * 
	 * @param x
	 * @param y
	 * @param dx
	 * @param dy
	 * @return
	 */
	public EnemyBullet createBullet(float x, float y, float dx, float dy) {
		// Unlike the two-argument version, this one replaces the velocity with (dx, dy) and zeroes
		// the acceleration, so the bullet moves in a straight line at that speed.
		EnemyBullet bullet = new EnemyBullet(bulletData, bulletAttack, x, y,
				ownerType, bulletCount);
		GS_Game.instance.addEnemyBullet(bullet);
		bullet.setVelocity(dx, dy);
		bullet.setAcceleration(0, 0); // 子弹均为匀速
		return bullet;
	}

	/**
	 * Called once per tick. It returns at once when the attack is over or while the pause is
	 * running; after that, each call either fires a volley on interval ticks or, once bulletNum
	 * volleys are out, moves on to the next group.
	 */
	public void cycle() {
		if (bAttackOver)
			return;

		// shootPauseTime is cleared only in setBullet, so after the first pause it stays at or
		// above shootInterval and the check below passes on every later call.
		shootPauseTime++;
		if (shootPauseTime < shootInterval)
			return;

		if (bulletCount < bulletNum) {
			// bulletCreateTime counts calls since the pause ended. With bulletInterval 3, volleys
			// fire on counts 0, 3, 6 and so on.
			if (bulletCreateTime % bulletInterval == 0) {
				// The muzzle is worked out again for every volley, from the owner's current
				// position plus the fixed offset.
				int tx = owner.getAttackX() + attackOffX;
				int ty = owner.getAttackY() + attackOffY;

				switch (bulletData.type) {
				// 正常
				case 0:
					createBullet(tx, ty);
					break;
				// 自瞄
				case 1:
					// A non-zero params[0] locks the angle toward the player at the first volley
					// and reuses it for the whole burst; otherwise each bullet aims at the
					// player's position at the moment it is fired.
					boolean bRotate = (bulletData.params != null && bulletData.params[0] != 0);
					if (bRotate) {
						if (bulletCount == 0) {
							curDegree = Math.round(XTool.getLineDegrees(tx, ty,
									GS_Game.instance.getPlane().posX,
									GS_Game.instance.getPlane().posY));
						}
						createBullet(tx, ty).setDir(curDegree);
					} else {
						createBullet(tx, ty).setAim(
								GS_Game.instance.getPlane().posX,
								GS_Game.instance.getPlane().posY);
					}
					break;
				// 扇形
				case 2:
					if (bulletData.params != null) {
						int amount = bulletData.params[0];

						int startDegree = bulletData.params[1];
						int endDegree = bulletData.params[2];
						if (amount > 0) {
							// dis is scaled by imageScale. When it is non-zero, the bullets start
							// on a circle of that radius instead of at the muzzle.
							int dis = 0;
							if (bulletData.params.length > 3) {
								dis = Math
										.round(bulletData.params[3] * Common.imageScale);
							}

							// 只发出一颗子弹
							if (amount == 1) {
								// The single bullet flies at the mid-angle and, when dis is set,
								// starts dis back from the muzzle along that direction.
								int a = (startDegree + endDegree) >> 1;
								float cx = tx, cy = ty;
								if (dis != 0) {
									float rd = (float) Math.toRadians(a);
									cx = tx - dis * FloatMath.cos(rd);
									cy = ty - dis * FloatMath.sin(rd);
								}
								createBullet(cx, cy).setDir(a);
							} else {
								// Integer division truncates the step: amount 5 over 0..90 gives a
								// step of 22 and angles 0, 22, 44, 66, 88.
								int a_step = (endDegree - startDegree)
										/ (amount - 1);
								if (dis == 0) {
									for (int j = 0; j < amount; j++) {
										createBullet(tx, ty).setDir(
												a_step * j + startDegree);
									}
								} else {// 与枪口存在一定距离
									// The circle's centre sits dis behind the muzzle along the
									// mid-angle, so the bullet at the mid-angle lands on the
									// muzzle and the others fan out around it.
									float rd = (float) Math
											.toRadians(((startDegree + endDegree) >> 1));
									// 假定原枪口在新圆的圆心
									float cx = tx - dis
											* FloatMath.cos(rd);
									float cy = ty - dis
											* FloatMath.sin(rd);
									for (int j = 0; j < amount; j++) {
										int a = a_step * j + startDegree;
										rd = (float) Math.toRadians(a);
										createBullet(cx + dis
												* FloatMath.cos(rd), cy + dis
												* FloatMath.sin(rd)).setDir(a);
									}
								}
							}
						}
					}
					break;
				// 固定角度射击
				case 3:
					if (bulletData.params != null) {
						int n = bulletData.params[0];
						int start = bulletData.params[1];
						int end = bulletData.params[2];
						int step = bulletData.params[3];
						// 只发出一颗子弹
						if (n == 1) {
							// Each volley turns the whole pattern by step degrees; for example n
							// 3, range 0..60 and step 10 give 0, 30, 60 on volley 0 and 10, 40, 70
							// on volley 1.
							int d = ((start + end) >> 1) + bulletCount * step;
							createBullet(tx, ty).setDir(d);
						} else if (n > 0) {
							int d_step = (end - start) / (n - 1);
							for (int i = 0; i < n; i++) {
								createBullet(tx, ty).setDir(
										d_step * i + start + bulletCount * step);
							}
						}
					}
					break;
				// 在一定范围内匀速旋转
				case 4:
					if (bulletData.params != null) {
						int start = bulletData.params[0];
						int end = bulletData.params[1];
						// Sweeps back and forth between start and end by v degrees per volley.
						// With 0, 90 and 30 the angles are 0, 30, 60, 90, 60, 30, 0 and so on. The
						// angle can pass the target by up to v-1 before it turns back, because the
						// check happens after the step.
						int v = Math.abs(bulletData.params[2]);

						if (bulletCount == 0) {
							curDegree = start;
							destDegree = end;
						} else {
							boolean bUpdate = false;
							if (curDegree < destDegree) {
								curDegree += v;
								if (curDegree >= destDegree) {
									bUpdate = true;
								}
							} else {
								curDegree -= v;
								if (curDegree <= destDegree) {
									bUpdate = true;
								}
							}
							if (bUpdate) {
								if (destDegree == end) {
									destDegree = start;
								} else {
									destDegree = end;
								}
							}
						}

						createBullet(tx, ty).setDir(curDegree);
					}
					break;
				// 张密
				case 5:
					if (bulletData.params != null) {
						int n = bulletData.params[0];
						int start = bulletData.params[1];
						int end = bulletData.params[2];

						// Odd volleys fire one bullet fewer over the same range, so their spacing
						// is wider and their shots fall between those of the even volleys.
						if ((bulletCount & 1) != 0) {// 单数号少发一颗
							n--;
						}

						if (n == 1) {
							createBullet(tx, ty).setDir((start + end) >> 1);
						} else if (n > 0) {
							int d_step = (end - start) / (n - 1);
							for (int i = 0; i < n; i++) {
								createBullet(tx, ty).setDir(
										d_step * i + start + 0);
							}
						}
					}
					break;
				// 加速散射
				case 6:
					if (bulletData.params != null) {
						int n = bulletData.params[0];
						int start = bulletData.params[1];
						int end = bulletData.params[2];
						int v = bulletData.params[3];

						float speed = 1;
						// On odd volleys one bullet is dropped and the speed factor becomes
						// (v+100)/100, for example 1.5 for v 50. The same factor goes to both
						// velocity and acceleration.
						if ((bulletCount & 1) != 0) {// 单数号少发一颗，并改变速度
							n--;
							speed = (v + 100) / 100.f;
						}
						if (n == 1) {
							EnemyBullet bullet = createBullet(tx, ty);
							bullet.setDir((start + end) >> 1);
							bullet.setVelocity(speed);
							bullet.setAcceleration(speed);
						} else if (n > 0) {
							int d_step = (end - start) / (n - 1);
							for (int i = 0; i < n; i++) {
								EnemyBullet bullet = createBullet(tx, ty);
								bullet.setDir(d_step * i + start + 0);
								bullet.setVelocity(speed);
								bullet.setAcceleration(speed);
							}
						}
					}
					break;
				// 十字弹幕
				case 7:
					if (bulletData.params != null) {
						int v1 = Math.round(bulletData.params[0]
								* Common.imageScale);
						int v1_inc = Math.round(bulletData.params[1]
								* Common.imageScale);
						int v2 = Math.round(bulletData.params[2]
								* Common.imageScale);
						int v2_inc = Math.round(bulletData.params[3]
								* Common.imageScale);

						// The scaled values are rounded to whole numbers first and then grow
						// linearly per volley; for example v1 0 and v1_inc 50 give vx 1.0 on
						// volley 2.
						float vx1 = v1 + bulletCount * v1_inc / 100.f;
						float vy1 = v2 + bulletCount * v2_inc / 100.f;
						createBullet(tx, ty).setVelocity(vx1, vy1);
					}
					break;
				// 十字弹幕2
				// 1号：横竖四个方向，2号：斜向四个方向
				// 因为如果要使子弹大小不变，1号和2号的初速度要相等，所以有“初速度V0”参数
				case 8:
					if (bulletData.params != null) {
						int n = Math.round(bulletData.params[0]
								* Common.imageScale);
						// 是否发射1号
						int a = bulletData.params[1];
						// 是否发射2号
						int b = bulletData.params[2];

						// v0 is the shared base speed along each axis. The sideways drift a_ or b_
						// grows with bulletCount, and 0.707 scales the diagonal drift to roughly
						// cos 45°.
						float v0 = bulletData.initV * Common.imageScale;
						float a_ = n / 100.f;
						float b_ = n * 0.707f / 100.f;
						// 使子弹左右反复加速减速
						// 1号
						if (a > 0) {
							// Set 1 fires along the four axis directions at ±v0, each with a
							// sideways drift that grows every volley.
							createBullet(tx, ty, a_ * bulletCount, -v0);
							createBullet(tx, ty, -a_ * bulletCount, v0);
							createBullet(tx, ty, v0, a_ * bulletCount);
							createBullet(tx, ty, -v0, -a_ * bulletCount);
						}
						// 2号
						if (b > 0) {
							// Set 2 fires along the four diagonals, with ±v0 on both axes plus the
							// growing drift.
							createBullet(tx, ty, v0 + b_ * bulletCount, -v0
									+ b_ * bulletCount);
							createBullet(tx, ty, v0 - b_ * bulletCount, v0
									+ b_ * bulletCount);
							createBullet(tx, ty, -v0 + b_ * bulletCount, -v0
									- b_ * bulletCount);
							createBullet(tx, ty, -v0 - b_ * bulletCount, v0
									- b_ * bulletCount);
						}
					}
					break;
				// 一字弹幕(竖型)
				case 9:
					if (bulletData.params != null) {
						int n = bulletData.params[0];
						int dis = Math.round(bulletData.params[1]
								* Common.imageScale);

						if (n > 0) {
							// Lays n bullets in a horizontal row centred on tx, dis apart; n 3
							// with dis 20 gives tx-20, tx and tx+20. No direction is set, so each
							// bullet keeps its default motion.
							int x_start = tx - ((n - 1) * dis >> 1);

							for (int i = 0; i < n; i++) {
								createBullet(x_start + i * dis, ty);
							}
						}
					}
					break;
				// 一字弹幕(横型)
				case 10:
					if (bulletData.params != null) {
						int n = bulletData.params[0];
						int dis = Math.round(bulletData.params[1]
								* Common.imageScale);

						if (n > 0) {
							int x_start = tx - ((n - 1) * dis >> 1);

							// A non-zero params[2] locks the aim at the first volley; otherwise
							// the row is aimed at the player again on every volley. All bullets in
							// the row share the same direction.
							boolean b = (bulletData.params.length > 2 && bulletData.params[2] != 0);
							if (b) {
								if (bulletCount == 0) {
									curDegree = Math.round(XTool
											.getLineDegrees(tx, ty,
													GS_Game.instance.getPlane().posX,
													GS_Game.instance.getPlane().posY));
								}
							} else {
								curDegree = Math.round(XTool.getLineDegrees(tx,
										ty, GS_Game.instance.getPlane().posX,
										GS_Game.instance.getPlane().posY));
							}

							for (int i = 0; i < n; i++) {
								createBullet(x_start + i * dis, ty).setDir(
										curDegree);
							}
						}
					}
					break;
				// 固定角度扇型（以玩家位置为边界）
				case 11:
					if (bulletData.params != null) {
						int amount = bulletData.params[0];

						int startDegree = bulletData.params[1];
						int endDegree = bulletData.params[2];
						if (amount > 0) {
							int dis = 0;
							if (bulletData.params.length > 3) {
								// Unlike case 2, this distance is used as given, without
								// imageScale.
								dis = bulletData.params[3];
							}

							boolean b = (bulletData.params.length > 4 && bulletData.params[4] != 0);
							if (b) {
								if (bulletCount == 0) {
									curDegree = Math.round(XTool
											.getLineDegrees(tx, ty,
													GS_Game.instance.getPlane().posX,
													GS_Game.instance.getPlane().posY));
								}
							} else {
								curDegree = Math.round(XTool.getLineDegrees(tx,
										ty, GS_Game.instance.getPlane().posX,
										GS_Game.instance.getPlane().posY));
							}

							// The configured range is an offset from the angle toward the player,
							// so a range of -30..30 makes a fan centred on the player.
							startDegree = curDegree + startDegree;
							endDegree = curDegree + endDegree;
							// 只发出一颗子弹
							if (amount == 1) {
								int a = (startDegree + endDegree) >> 1;
								float cx = tx, cy = ty;
								if (dis != 0) {
									float rd = (float) Math.toRadians(a);
									cx = tx - dis * FloatMath.cos(rd);
									cy = ty - dis * FloatMath.sin(rd);
								}
								createBullet(cx, cy).setDir(a);
							} else {
								int a_step = (endDegree - startDegree)
										/ (amount - 1);
								if (dis == 0) {
									for (int j = 0; j < amount; j++) {
										createBullet(tx, ty).setDir(
												a_step * j + startDegree);
									}
								} else {// 与枪口存在一定距离
									float rd = (float) Math
											.toRadians(((startDegree + endDegree) >> 1));
									// 假定原枪口在新圆的圆心
									float cx = tx - dis
											* FloatMath.cos(rd);
									float cy = ty - dis
											* FloatMath.sin(rd);
									for (int j = 0; j < amount; j++) {
										int a = a_step * j + startDegree;
										rd = (float) Math.toRadians(a);
										createBullet(cx + dis
												* FloatMath.cos(rd), cy + dis
												* FloatMath.sin(rd)).setDir(a);
									}
								}
							}
						}
					}
					break;
				// 交错弹幕
				case 12:
					if (bulletData.params != null) {
						int amount = bulletData.params[0];

						int startDegree = bulletData.params[1];
						int endDegree = bulletData.params[2];
						boolean b = (bulletData.params.length > 3 && bulletData.params[3] != 0);
						if (b) {
							if (bulletCount == 0) {
								curDegree = Math.round(XTool.getLineDegrees(tx,
										ty, GS_Game.instance.getPlane().posX,
										GS_Game.instance.getPlane().posY));
							}
						} else {
							curDegree = Math.round(XTool.getLineDegrees(tx, ty,
									GS_Game.instance.getPlane().posX,
									GS_Game.instance.getPlane().posY));
						}

						startDegree = curDegree + startDegree;
						endDegree = curDegree + endDegree;

						// Only the count is reduced, and the step is worked out from the reduced
						// count. Amount 5 over -40..40 gives -40, -20, 0, 20, 40 on even volleys
						// and -40, -14, 12, 38 on odd ones.
						if ((bulletCount & 1) != 0) {
							amount--;
						}
						if (amount == 1) {
							createBullet(tx, ty).setDir(
									(startDegree + endDegree) >> 1);
						} else if (amount > 0) {
							int a_step = (endDegree - startDegree)
									/ (amount - 1);
							for (int j = 0; j < amount; j++) {
								createBullet(tx, ty).setDir(
										a_step * j + startDegree);
							}
						}
					}
					break;
				// 以中间角度为中心的交错弹幕，单数号少发一颗
				case 13:
					if (bulletData.params != null) {
						int amount = bulletData.params[0];

						int startDegree = bulletData.params[1];
						int endDegree = bulletData.params[2];
						int aimDegree = (endDegree + startDegree) >> 1;
						// 间隔按原始数量计算
						int a_step = amount > 1 ? (endDegree - startDegree)
								/ (amount - 1) : 0;

						if ((bulletCount & 1) != 0) {
							amount--;
						}

						if (amount == 1) {
							createBullet(tx, ty).setDir(aimDegree);
						} else if (amount > 0) {
							// Centres the shots on aimDegree: with 4 shots and a step of 20,
							// a_start is 40 - 20*3/2 = 10.
							int a_start = aimDegree - a_step * (amount - 1) / 2;
							for (int j = 0; j < amount; j++) {
								createBullet(tx, ty).setDir(
										a_start + a_step * j);
							}
						}
					}
					break;
				// 同上，以玩家方向为基准
				case 14:
					if (bulletData.params != null) {
						int amount = bulletData.params[0];

						int startDegree = bulletData.params[1];
						int endDegree = bulletData.params[2];
						boolean b = (bulletData.params.length > 3 && bulletData.params[3] != 0);
						if (b) {
							if (bulletCount == 0) {
								curDegree = Math.round(XTool.getLineDegrees(tx,
										ty, GS_Game.instance.getPlane().posX,
										GS_Game.instance.getPlane().posY));
							}
						} else {
							curDegree = Math.round(XTool.getLineDegrees(tx, ty,
									GS_Game.instance.getPlane().posX,
									GS_Game.instance.getPlane().posY));
						}

						// The same interleaving as case 13, but the range is taken relative to the
						// angle toward the player, locked or refreshed as params[3] says.
						startDegree = curDegree + startDegree;
						endDegree = curDegree + endDegree;
						int aimDegree = (endDegree + startDegree) >> 1;
						// 间隔按原始数量计算
						int a_step = amount > 1 ? (endDegree - startDegree)
								/ (amount - 1) : 0;

						if ((bulletCount & 1) != 0) {
							amount--;
						}

						if (amount == 1) {
							EnemyBullet bullet = createBullet(tx, ty);
							bullet.setDir(aimDegree);
						} else if (amount > 0) {
							int a_start = aimDegree - a_step * (amount - 1) / 2;
							for (int j = 0; j < amount; j++) {
								createBullet(tx, ty).setDir(
										a_start + a_step * j);
							}
						}
					}
					break;
				// 以玩家方向为基准的固定角度射击
				case 15:
					if (bulletData.params != null) {
						int n = bulletData.params[0];
						int start = bulletData.params[1];
						int end = bulletData.params[2];
						int step = bulletData.params[3];
						boolean b = (bulletData.params.length > 4 && bulletData.params[4] != 0);
						if (b) {
							if (bulletCount == 0) {
								curDegree = Math.round(XTool.getLineDegrees(tx,
										ty, GS_Game.instance.getPlane().posX,
										GS_Game.instance.getPlane().posY));
							}
						} else {
							curDegree = Math.round(XTool.getLineDegrees(tx, ty,
									GS_Game.instance.getPlane().posX,
									GS_Game.instance.getPlane().posY));
						}

						// Case 3's turning pattern, but relative to the player angle; with a
						// locked aim the rotation is still measured from the angle captured at the
						// first volley.
						start = curDegree + start;
						end = curDegree + end;
						if (n == 1) {
							createBullet(tx, ty).setDir(
									((start + end) >> 1) + bulletCount * step);
						} else if (n > 0) {
							int d_step = (end - start) / (n - 1);
							for (int i = 0; i < n; i++) {
								createBullet(tx, ty).setDir(
										d_step * i + start + bulletCount * step);
							}
						}
					}
					break;
				// 指定方向角度的匀速旋转
				case 16:
					if (bulletData.params != null) {
						int start = bulletData.params[0];
						int end = bulletData.params[1];
						int v = Math.abs(bulletData.params[2]);

						if (bulletCount == 0) {
							// aimDegrees is captured only at the first volley, so the sweep range
							// stays fixed relative to where the player was then.
							aimDegrees = Math.round(XTool
									.getLineDegrees(tx, ty, GS_Game.instance
											.getPlane().posX,
											GS_Game.instance.getPlane().posY));
						}
						start = aimDegrees + start;
						end = aimDegrees + end;

						if (bulletCount == 0) {
							curDegree = start;
							destDegree = end;
						} else {
							boolean bUpdate = false;
							if (curDegree < destDegree) {
								curDegree += v;
								if (curDegree >= destDegree) {
									bUpdate = true;
								}
							} else {
								curDegree -= v;
								if (curDegree <= destDegree) {
									bUpdate = true;
								}
							}
							if (bUpdate) {
								if (destDegree == end) {
									destDegree = start;
								} else {
									destDegree = end;
								}
							}
						}

						createBullet(tx, ty).setDir(curDegree);
					}
					break;
				// 双方向旋转
				case 17:
					if (bulletData.params != null) {
						int amount = bulletData.params[0];
						int start = bulletData.params[1];
						int end = bulletData.params[2];
						int start2 = bulletData.params[3];
						int end2 = bulletData.params[4];
						int v = Math.abs(bulletData.params[5]);

						if (amount == 1) {
							// 左
							int curDegree1 = (start + end >> 1) + start2;
							int destDegree1 = (start + end >> 1) + end2;

							if (bulletCount == 0) {
								curDegree = curDegree1;
								destDegree = destDegree1;
							} else {
								boolean bUpdate = false;
								if (curDegree < destDegree) {
									curDegree += v;
									if (curDegree >= destDegree) {
										bUpdate = true;
									}
								} else {
									curDegree -= v;
									if (curDegree <= destDegree) {
										bUpdate = true;
									}
								}
								if (bUpdate) {
									if (destDegree == destDegree1) {
										destDegree = curDegree1;
									} else {
										destDegree = destDegree1;
									}
								}
							}

							createBullet(tx, ty).setDir(curDegree);
						} else if (amount > 0) {
							if (bulletCount == 0) {
								// One slot per muzzle, created again at the start of each burst,
								// so every muzzle keeps its own sweep angle and target between
								// volleys.
								curDegrees = new int[amount];
								destDegrees = new int[amount];
							}

							for (int j = 0; j < amount; j++) {
								// 左
								int curDegree1 = (end - start) * j / (amount - 1) + start
										+ start2;
								int destDegree1 = (end - start) * j / (amount - 1) + start
										+ end2;

								if (bulletCount == 0) {
									curDegrees[j] = curDegree1;
									destDegrees[j] = destDegree1;
								} else {
									boolean bUpdate = false;
									if (curDegrees[j] < destDegrees[j]) {
										curDegrees[j] += v;
										if ((curDegrees[j] >= destDegrees[j])) {
											bUpdate = true;
										}
									} else {
										curDegrees[j] -= v;
										if (curDegrees[j] <= destDegrees[j]) {
											bUpdate = true;
										}
									}
									if (bUpdate) {
										// The window bounds are worked out again on every volley,
										// and comparing the target against them decides which edge
										// to head toward next.
										if (destDegrees[j] == destDegree1) {
											destDegrees[j] = curDegree1;
										} else {
											destDegrees[j] = destDegree1;
										}
									}
								}

								createBullet(tx, ty).setDir(curDegrees[j]);
							}
						}
					}
					break;
				// 指向角度的双方向匀速旋转，带有追踪角度系数
				case 18:
					if (bulletData.params != null) {
						int amount = bulletData.params[0];
						int start = bulletData.params[1];
						int end = bulletData.params[2];
						int start2 = bulletData.params[3];
						int end2 = bulletData.params[4];
						int v = Math.abs(bulletData.params[5]);

						// Captured once per burst, so every window is set around the player angle
						// at the first volley.
						if (bulletCount == 0) {
							aimDegrees = Math.round(XTool
									.getLineDegrees(tx, ty, GS_Game.instance
											.getPlane().posX,
											GS_Game.instance.getPlane().posY));
						}

						if (amount == 1) {
							// 左
							int curDegree1 = aimDegrees + (start + end >> 1)
									+ start2;
							int destDegree1 = aimDegrees + (start + end >> 1)
									+ end2;

							if (bulletCount == 0) {
								curDegree = curDegree1;
								destDegree = destDegree1;
							} else {
								boolean bUpdate = false;
								if (curDegree < destDegree) {
									curDegree += v;
									if (curDegree >= destDegree) {
										bUpdate = true;
									}
								} else {
									curDegree -= v;
									if (curDegree <= destDegree) {
										bUpdate = true;
									}
								}
								if (bUpdate) {
									if (destDegree == destDegree1) {
										destDegree = curDegree1;
									} else {
										destDegree = destDegree1;
									}
								}
							}

							createBullet(tx, ty).setDir(curDegree);
						} else if (amount > 0) {
							if (bulletCount == 0) {
								curDegrees = new int[amount];
								destDegrees = new int[amount];
							}

							for (int j = 0; j < amount; j++) {
								// 左
								int curDegree1 = aimDegrees + start + (end - start)
										* j / (amount - 1) + start2;
								int destDegree1 = aimDegrees + start + (end - start)
										* j / (amount - 1) + end2;

								if (bulletCount == 0) {
									curDegrees[j] = curDegree1;
									destDegrees[j] = destDegree1;
								} else {
									boolean bUpdate = false;
									if (curDegrees[j] < destDegrees[j]) {
										curDegrees[j] += v;
										if ((curDegrees[j] >= destDegrees[j])) {
											bUpdate = true;
										}
									} else {
										curDegrees[j] -= v;
										if (curDegrees[j] <= destDegrees[j]) {
											bUpdate = true;
										}
									}
									if (bUpdate) {
										if (destDegrees[j] == destDegree1) {
											destDegrees[j] = curDegree1;
										} else {
											destDegrees[j] = destDegree1;
										}
									}
								}

								createBullet(tx, ty).setDir(curDegrees[j]);
							}
						}
					}
					break;
				default:
					break;
				}
				// Counts volleys, not bullets, and it goes up even for unknown types; the patterns
				// use it as their volley index and odd/even switch.
				bulletCount++;
			}
			bulletCreateTime++;
		} else {
			// 不是随机的，接着轮循下一个子弹组
			if (!bRandom) {
				// Moves to the next boss group in order; once past the last one, the attack ends.
				bIndex++;
				if (bIndex >= bNum) {
					bAttackOver = true;
				} else {
					// 这里不能直接调用setBullet()，需要先复位部分数据
					reset();
					setBullet(bIndex);
				}
			} else {
				// 一轮攻击完毕了
				bAttackOver = true;
			}
		}
	}

	public int getAttackOffX() {
		return attackOffX;
	}

	public int getAttackOffY() {
		return attackOffY;
	}

	public boolean isAttackOver() {
		return bAttackOver;
	}

	/**
	 * 复位初始信息，一般在换一次攻击时
	 */
	public void reset() {
		// shootPauseTime and the group index are left alone, so a reset on its own replays the
		// current group without waiting out its pause again.
		bulletCount = 0;
		bulletCreateTime = 0;
		bAttackOver = false;
	}

	/**
	 * Lets the owner stop the attack early, or start cycle again after it has ended.
	 */
	public void setAttackOver(boolean bOver) {
		bAttackOver = bOver;
	}
}

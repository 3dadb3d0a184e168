package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.SmsSenderDelegate;
import a5game.common.XActionListener;
import a5game.common.XButtonGroup;
import a5game.common.XTool;
import a5game.common.media.XMusic;
import a5game.leidian2.data.BlastData;
import a5game.leidian2.data.BlastGroupData;
import a5game.leidian2.object.BgMap;
import a5game.leidian2.object.Blast;
import a5game.leidian2.object.Boss;
import a5game.leidian2.object.EnemyBullet;
import a5game.leidian2.object.EnemyPlane;
import a5game.leidian2.object.Guide;
import a5game.leidian2.object.LootItem;
import a5game.leidian2.object.OnBgMap;
import a5game.leidian2.object.Plane;
import a5game.leidian2.object.WeaponBullet;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XMotionDelegate;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class GS_Game implements A5GameState, SmsSenderDelegate, XActionListener, AnimationDelegate, XMotionDelegate {
	public static GS_Game instance;
	
	int state;
	int stateTime;
	
	int gameTime;
	public int bgType;
	public int bgStarTime;
	public int bgStarNum;
	int countTime;
	int gameGold;
	int gameScore;
	int hitEnemy;
	int gameOverTime;
	int countJLtime;
	boolean jiangliguanOver;
	int pauseTime;
	int shopCount;
	int gameLossState;
	int bombCount;
	int enemyCount;
	int transCount;
	int transTime;
	boolean bShowBomb;
	boolean bShowBombWord;
	boolean bShowTrans;
	boolean bBossBlast;
	boolean bBossWarning;
	int bossBlastTime;
	int bossBlastStep;
	int bossWarningCount;
	int bossWarningStep;
	int resultState;
	int loadingState;
	int stageMode;
	boolean bPauseGame;
	int transNum;
	int soundXcount;
	
	Plane plane;
	Boss boss;
	
	float viewOffX;
	float viewOffY;
	float viewOffMaxX;
	float viewOffBackupX;
	float offRate;
	
	BgMap bgMap;
	
	int bgStarCount;
	Vector<OnBgMap> bgStarSet = new Vector<OnBgMap>();
	
	Vector<EnemyPlane> enemySet = new Vector<EnemyPlane>();
	Vector<WeaponBullet> weaponBulletSet = new Vector<WeaponBullet>();
	Vector<EnemyBullet> enemyBulletSet = new Vector<EnemyBullet>();
	Vector<LootItem> lootItemSet = new Vector<LootItem>();
	Vector<Guide> guideSet = new Vector<Guide>();
	Vector<XAnimationSprite> uiAnimationSet = new Vector<XAnimationSprite>();
	Vector<XAnimationSprite> loadingAnimationSet = new Vector<XAnimationSprite>();
	
	BlastData[] blastDatas;
	AnimationFile ugAF;
	AnimationElement beanAE;
	AnimationElement bombAE;
	AnimationElement transAE;
	AnimationElement bombWordAE;
	
	float bombWordX;
	float bombWordY;
	
	Bitmap bossDangerImg;
	Bitmap bossWarningImg;
	Bitmap bossWarningBgImg;
	
	Bitmap[] bgStarImgs;
	
	XButtonGroup gameButtonGroup;
	XButtonGroup shopButtonGroup;
	XButtonGroup pauseButtonGroup;
	XButtonGroup resultButtonGroup;
	XButtonGroup loadingButtonGroup;
	XAnimationSprite guideAnim;
	XSprite shopSprite;
	XSprite dialogSprite;
	XSprite guideSprite;
	XSprite loadingSprite;
	XSprite endlessEnd;

	@Override
	public void cleanup() {
		if (gameButtonGroup != null) {
			gameButtonGroup.cleanup();
		}
		if (pauseButtonGroup != null) {
			pauseButtonGroup.cleanup();
		}
		if (shopButtonGroup != null) {
			shopButtonGroup.cleanup();
		}
		if (resultButtonGroup != null) {
			resultButtonGroup.cleanup();
		}
		if (loadingButtonGroup != null) {
			loadingButtonGroup.cleanup();
		}
		if (shopSprite != null) {
			shopSprite.cleanup();
		}
		if (dialogSprite != null) {
			dialogSprite.cleanup();
		}
		if (guideSprite != null) {
			guideSprite.cleanup();
		}
		if (loadingSprite != null) {
			loadingSprite.cleanup();
		}
		if (endlessEnd != null) {
			endlessEnd.cleanup();
		}
		// Clears the static handle so the finished state can no longer be reached through
		// instance.
		instance = null;
	}

	@Override
	public void cycle() {
		countTime++;
		stateTime++;

		if (endlessEnd != null) {
			endlessEnd.cycle();
		}
		
		// Any exception in a frame is printed and swallowed, so one bad frame does not stop the
		// loop.
		try {
		switch (state) {
		case 0:
			cycleGame();
			checkGameOver();
			gameButtonGroup.cycle();
			for (XAnimationSprite anim : uiAnimationSet) {
				anim.cycle();
			}
			break;
			
		case 1:
			cycleGame();
			gameOverTime++;
			// Results are saved only after at least 30 frames of game-over play and once the plane
			// reports ready.
			if (gameOverTime >= 30 && plane.isReady()) {
				updateUserData();
			}
			break;
			
		case 6:
			beanAE.cycle();
			cycleBombWord();
			break;
			
		case 2:
			if (stageMode == 2) {
				updateUserData();
			}
			for (XAnimationSprite anim : loadingAnimationSet) {
				anim.cycle();
			}
			break;
			
		case 3:
			pauseTime++;
			if (pauseButtonGroup != null) {
				pauseButtonGroup.cycle();
			}
			break;
			
		case 4:
			// The shop can sit over a running game. The world keeps updating unless bPauseGame is
			// set.
			if (!bPauseGame) {
				cycleGame();
			}
			shopCount++;
			if (shopButtonGroup != null) {
				shopButtonGroup.cycle();
			}
			break;
			
		case 5:
			guideAnim.cycle();
			gameButtonGroup.cycle();
			for (XAnimationSprite anim : uiAnimationSet) {
				anim.cycle();
			}
			break;
			
		case 7:
			cycleTrans();
			plane.cycleShield();
			break;
			
		case 8:
			cycleLoad();
			for (XAnimationSprite anim : loadingAnimationSet) {
				anim.cycle();
			}
			break;
			
		case 9:
			cycleResult();
			for (XAnimationSprite anim : loadingAnimationSet) {
				anim.cycle();
			}
			if (resultButtonGroup != null) {
				resultButtonGroup.cycle();
			}
			break;
		}
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public void cycleGame() {
		gameTime++;
		cycleMap();
		cyclePlane();
		cycleEnemy();
		cycleBoss();
		cycleEnemyCreate();
		cycleLootItem();
		cycleWeaponBulletSet();
		cycleEnemyBulletSet();
		cycleBlastSet();
		cycleBomb();
		cycleTrans();
		cycleBombWord();
		cycleBossWarning();
		cycleGuide();
		cycleGameUI();
		cycleSupply();
		
		if (jiangliguanOver) {
			countJLtime++;
		}
	}
	
	public void cycleMap() {
		bgMap.cycle();
		
		float planeXoff;
		// While standing by, the offset eases from viewOffBackupX to 0 as the standby count rises.
		// The min(1, ...) keeps the factor from going below 0 once the count passes the standby
		// time.
		if (plane.isStandby()) {
			planeXoff = 1;
			planeXoff -= Math.min(1, (float) plane.getStandByCount() / plane.getStandByTime());
			// Maps the plane's distance from screen centre onto the view offset. For example, with
			// viewWidth 480, viewOffMaxX 60 and posX 120: (240 - 120) * 60 / 480 = 15, so the view
			// shifts 15 px the opposite way from the plane.
			viewOffX = viewOffBackupX * planeXoff;
		} else {
			planeXoff = Common.viewWidth / 2.0f;
			planeXoff -= plane.posX;
			planeXoff *= viewOffMaxX;
			planeXoff /= Common.viewWidth;
			viewOffX = planeXoff;
		}
		// Clamps the offset to ±viewOffMaxX / 2 in both branches. With viewOffMaxX 60, the limit
		// is ±30.
		if (viewOffX >= viewOffMaxX / 2) {
			viewOffX = viewOffMaxX / 2;
		}
		if (viewOffX <= -viewOffMaxX / 2) {
			viewOffX = -viewOffMaxX / 2;
		}
		// Both offsets are rebuilt every frame. The random shake added later by cycleBomb and
		// cycleTrans therefore lasts one frame and never builds up. This only holds while cycleMap
		// runs before them in cycleGame.
		viewOffY = 0;
		
		for (int i = 0; i < bgStarSet.size(); i++) {
			OnBgMap star = bgStarSet.elementAt(i);

			if (star.isDead()) {
				// Steps back after removal so the element that moved into slot i is not skipped. A
				// star killed below stays in the set until the next frame.
				bgStarSet.removeElementAt(i);
				i--;
				continue;
			}
			star.cycle();
			if (star.isbRemovable()) {
				if (!star.isInView(0, 0, Common.viewWidth, Common.viewHeight)) {
					star.die();
				}
			}
		}

		bgStarCount++;
		if (bgStarCount >= bgStarTime) {
			bgStarCount = 0;
			
			OnBgMap star;
			float dx;
			float dy;
			switch (bgType) {
			case 0: {
				// one mirrored strip on the left, one plain strip on the right
				dx = -viewOffMaxX / 4;
				dy = -bgStarImgs[0].getHeight();
				star = new OnBgMap(bgStarImgs[0], dx, dy, 0, 10, 1, offRate / 2);
				star.setMirror(true);
				bgStarSet.addElement(star);
				dx = Common.viewWidth - bgStarImgs[0].getWidth() + viewOffMaxX / 4;
				dy = -bgStarImgs[0].getHeight();
				star = new OnBgMap(bgStarImgs[0], dx, dy, 0, 10, 1, offRate / 2);
				bgStarSet.addElement(star);
				break;
			}

			case 1: {
				dx = -viewOffMaxX / 4;
				dy = -XTool.getNextFloat(bgStarImgs[0].getHeight() / 4.0f, bgStarImgs[0].getHeight() * 3.0f / 4.0f);
				star = new OnBgMap(ugAF, bgStarImgs, XTool.getNextRnd(0, 3), dx, dy, 0, 10, 1, offRate / 2);
				bgStarSet.addElement(star);
				break;
			}
			
			case 2: {
				dx = XTool.getNextFloat(0, Common.viewWidth);
				dy = XTool.getNextFloat(-bgStarImgs[0].getHeight(), -bgStarImgs[0].getHeight() / 2);
				star = new OnBgMap(bgStarImgs[XTool.getNextRnd(0, 2)], dx, dy, 0, 10, 1, offRate);
				bgStarSet.add(star);
				break;
			}
			
			case 3: {
				dx = XTool.getNextFloat(0, Common.viewWidth);
				float scaleX = XTool.getNextFloat(0.2f, 0.8f);
				float alpha = XTool.getNextFloat(0.5f, 1.0f);
				star = new OnBgMap(bgStarImgs[XTool.getNextRnd(0, bgStarNum - 1)], dx, 0, 0, scaleX, alpha, offRate * 2);
				bgStarSet.addElement(star);
				break;
			}
			}
		}
	}
	
	public void cycleBomb() {
		if (bShowBomb) {
			bombCount++;
			bombAE.cycle();
			viewOffX += XTool.getNextRnd(-3, 3) * 3;
			viewOffY += XTool.getNextRnd(-3, 3) * 3;
			// Damage lands every 5th frame, not every frame. The boss is hit only while damageable
			// and while it has a current frame.
			if (bombCount % 5 == 0) {
				for (EnemyPlane enemy : enemySet) {
					if (enemy.isDead()) {
						continue;
					}
					hurtEnemy(enemy, 200 );
				}
				if (boss != null && !boss.isDead() && boss.bDamageable && boss.getCurFrame() != null) {
					hurtBoss(400);
				}
			}
			// Enemy bullets are cleared on every frame of the bomb, not only on damage frames.
			clearEnemyBullets(false);
		}
	}
	
	public void cycleBombWord() {
		if (bShowBombWord) {
			bombWordAE.cycle();
		}
	}
	
	public void cycleBossBlast() {
		if (bBossBlast) {
			// Step 0 drops boss loot at bossBlastTime 0, 3, ..., 30, which is 11 times. At time 51
			// it moves to step 1, and after 40 more frames the boss dies. Step 2 waits for isDead
			// before scoring and clearing the boss.
			if (bossBlastStep == 0
					&& bossBlastTime <= 30
					&& bossBlastTime % 3 == 0) {
				if (boss.isEnemyLoot()) {
					generateEnemyLoot(boss);
				}
			}
			bossBlastTime++;
			if (bossBlastStep == 0 && bossBlastTime > 50) {
				bossBlastStep = 1;
				bossBlastTime = 0;
			}
			if (bossBlastStep == 1 && bossBlastTime == 40) {
				boss.die();
				bossBlastStep = 2;
			}
			if (bossBlastStep == 2) {
				if (boss.isDead()) {
					addGameScore(boss.getScore());
					boss = null;
					bBossBlast = false;
					plane.setbPauseShoot(false);
				}
			}
		}
	}
	
	public void cycleBossWarning() {
		if (bBossWarning) {
			bossWarningCount++;
		}
	}
	
	public void bossBlast() {
		// The guard makes the blast sequence start only once per boss, even if called again while
		// it runs.
		if (!bBossBlast) {
			if (boss.isDestoryBlast()) {
				BlastGroupData[] blastGroupDatas = Leidian2Data.blastGroupDatas[boss.getDestroyBlastType()];
				float blastTime = 0;
				for (int i = 0; i < blastGroupDatas.length; i++) {
					for (int j = 0; j < blastGroupDatas[i].num; j++) {
						// The delay adds up across every blast of every group, so blasts go off
						// one after another. For example, one group with time 5 and num 3 gives
						// delays 5, 10 and 15.
						blastTime += blastGroupDatas[i].time;
						addBlast(new Blast(blastDatas[blastGroupDatas[i].blastID], (byte) 0,
								boss.posX + blastGroupDatas[i].posDX, boss.posY + blastGroupDatas[i].posDY, blastTime));
					}
				}
			}
			boss.blast();
			bBossBlast = true;
			bossBlastTime = 0;
			bossBlastStep = 0;
		}
	}
	
	public void addGameScore(int score) {
		// In stageMode 2, score is cut by integer division with no achievements, so 390 adds 19
		// and anything under 20 adds 0. Elsewhere only the highest threshold reached is passed to
		// showAchPop, on every call past it.
		if (stageMode == 2) {
			gameScore += score / 20;
		} else {
			gameScore += score;
			if (gameScore >= 1000000) {
				Utilities.showAchPop(18);
			} else if (gameScore >= 500000) {
				Utilities.showAchPop(17);
			} else if (gameScore >= 200000) {
				Utilities.showAchPop(16);
			}
		}
	}
	
	public void addGameGold(int gold) {
		gameGold += gold;
		// The static total grows in every stage mode, unlike the score and hit achievements, which
		// skip stageMode 2.
		UserData.gameGoldTotal += gold;
		if (UserData.gameGoldTotal >= 100000) {
			Utilities.showAchPop(15);
		} else if (UserData.gameGoldTotal >= 50000) {
			Utilities.showAchPop(14);
		} else if (UserData.gameGoldTotal >= 10000) {
			Utilities.showAchPop(13);
		}
	}

	public void addHitEnemy(int value) {
		hitEnemy += value;
		if (stageMode != 2) {
			if (hitEnemy >= 2000) {
				Utilities.showAchPop(12);
			} else if (hitEnemy >= 1000) {
				Utilities.showAchPop(11);
			} else if (hitEnemy >= 500) {
				Utilities.showAchPop(10);
			}
		}
	}
	
	public void cycleTrans() {
		if (bShowTrans) {
			transCount++;
			// Shakes the view for transTime + 1 frames. transAE and bullet conversion keep running
			// as long as bShowTrans is set.
			if (transTime >= 0) {
				transTime--;
				viewOffX += XTool.getNextRnd(-3, 3) * 3;
				viewOffY += XTool.getNextRnd(-3, 3) * 3;
			}
			transAE.cycle();
			// Every 5th frame each live enemy bullet is turned into a crystal and then killed.
			// Dead bullets are skipped, so none converts twice.
			if (transCount % 5 == 0) {
				for (int i = 0; i < enemyBulletSet.size(); i++) {
					EnemyBullet bullet = enemyBulletSet.elementAt(i);
					if (bullet.isDead()) {
						continue;
					}
					transCrystal(bullet);
					bullet.die();
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		switch (state) {
		case 2:
			// Loading, load and result screens draw the game underneath only in one sub-state
			// each.
			if (gameLossState == 0) {
				drawGame(canvas, paint);
			}
			drawLoading(canvas, paint);
			break;
			
		case 3:
			drawGame(canvas, paint);
			drawPause(canvas, paint);
			break;
			
		case 4:
			drawGame(canvas, paint);
			drawShop(canvas, paint);
			break;
			
		case 5:
			drawGame(canvas, paint);
			drawGuide(canvas, paint);
			break;
			
		case 6:
			drawGame(canvas, paint);
			drawBean(canvas, paint);
			break;
			
		case 8:
			if (loadingState == 4) {
				drawGame(canvas, paint);
			}
			drawLoading(canvas, paint);
			break;
			
		case 9:
			if (resultState == 0) {
				drawGame(canvas, paint);
			}
			drawLoading(canvas, paint);
			break;
			
		default:
			drawGame(canvas, paint);
			break;
		}
		if (endlessEnd != null) {
			endlessEnd.visit(canvas, paint);
		}
	}
	
	public void drawBean(Canvas canvas, Paint paint) {
		float beanX = plane.posX + viewOffX;
		float beanY = plane.posY + viewOffY;
		beanAE.draw(canvas, beanX, beanY);
	}
	
	public void drawBomb(Canvas canvas, Paint paint) {
		if (bShowBomb) {
			float bombX = plane.getAttackX() + viewOffX;
			float bombY = plane.getAttackY() + viewOffY;
			bombAE.draw(canvas, bombX, bombY, 1.0f);
		}
	}
	
	public void drawBombWord(Canvas canvas, Paint paint) {
		if (bShowBombWord) {
			bombWordAE.draw(canvas, bombWordX, bombWordY, 1.0f);
		}
	}
	
	public void drawBossWarning(Canvas canvas, Paint paint) {
		if (bBossWarning) {
			int bgWidth = bossWarningBgImg.getWidth();
			int bgHeight = bossWarningBgImg.getHeight();
			int bgGap = Math.round(55.0f * Common.imageScale);
			// Centres a row of 10 tiles, whose total width is bgWidth + 9 * bgGap. The shift binds
			// looser than the subtraction, so the whole difference is halved.
			int bgX = Common.viewWidth - (bgWidth + bgGap * 9) >> 1;
			int bgY = Math.round(240.0f * Common.imageScale);
			
			// step 0: background tiles appear one by one
			if (bossWarningStep == 0) {
				// The warning's step and counter advance inside draw. Its timing follows draw
				// calls, while only the counter increases in cycleBossWarning.
				if (bossWarningCount <= 10) {
					for (int i = 0; i < bossWarningCount; i++) {
						XTool.drawImage(canvas, bossWarningBgImg, bgGap * i + bgX, bgY);
					}
				} else {
					bossWarningStep = 1;
					bossWarningCount = 0;
				}
			}
			
			// step 1: danger strips scroll in opposite directions, warning text fades in then blinks
			if (bossWarningStep == 1) {
				if (bossWarningCount <= 65) {
					for (int i = 0; i < 10; i++) {
						XTool.drawImage(canvas, bossWarningBgImg, bgGap * i + bgX, bgY);
					}
					int dangerWidth = bossDangerImg.getWidth();
					int dangerHeight = bossDangerImg.getHeight();
					int topY = bgY + Math.round(8.0f * Common.imageScale);
					int bottomY = bgY + bgHeight - dangerHeight - Math.round(8.0f * Common.imageScale);
					int dangerGap = Math.round(55.0f * Common.imageScale);
					int dangerSpeed = Math.round(20.0f * Common.imageScale);
					// The top strip moves right and the bottom strip moves left by dangerSpeed per
					// frame. Copies fully outside the view are not drawn.
					int leftStartX = -dangerWidth + bossWarningCount * dangerSpeed;
					int rightStartX = Common.viewWidth - bossWarningCount * dangerSpeed;
					for (int i = 0; i < 7; i++) {
						int topX = leftStartX - (dangerGap + dangerWidth) * i;
						if (topX > -dangerWidth && topX < Common.viewWidth) {
							XTool.drawImage(canvas, bossDangerImg, topX, topY);
						}
						int bottomX = rightStartX + (dangerGap + dangerWidth) * i;
						if (bottomX > -dangerWidth && bottomX < Common.viewWidth) {
							XTool.drawImage(canvas, bossDangerImg, bottomX, bottomY);
						}
					}
					int warningX = Common.viewWidth - bossWarningImg.getWidth() >> 1;
					int warningY = bgY + (bgHeight - bossWarningImg.getHeight() >> 1);
					// Fades in over the first 10 frames, then blinks: 3 frames shown, 3 hidden.
					float alpha = 0.1f * bossWarningCount;
					if (alpha < 1.0f) {
						XTool.drawImage(canvas, bossWarningImg, warningX, warningY, alpha);
					} else if (bossWarningCount % 6 < 3) {
						XTool.drawImage(canvas, bossWarningImg, warningX, warningY);
					}
				} else {
					bossWarningStep = 2;
					bossWarningCount = 0;
				}
			}
			
			// step 2: background tiles disappear one by one, then the boss music starts
			if (bossWarningStep == 2) {
				if (bossWarningCount <= 10) {
					for (int i = bossWarningCount; i < 10; i++) {
						XTool.drawImage(canvas, bossWarningBgImg, bgGap * i + bgX, bgY);
					}
				} else {
					bBossWarning = false;
					if (stageMode == 2) {
						// In stageMode 2 the boss track alternates by soundXcount parity on each
						// warning.
						switch (soundXcount % 2) {
						case 0:
							XMusic.setData("media/bossbeijing.ogg");
							XMusic.play(true);
							break;
						case 1:
							XMusic.setData("media/gamebattle.ogg");
							XMusic.play(true);
							break;
						}
						soundXcount++;
					} else {
						XMusic.setData("media/bossbeijing.ogg");
						XMusic.play(true);
					}
					// Opens the shop after the warning when purchase is required and no trans
					// charges remain, except in stageMode 2.
					if (UserData.bBuyMust && transNum <= 0 && stageMode != 2) {
						gotoShop(2, true);
					}
				}
			}
		}
	}

	public void addWeaponBullet(WeaponBullet bullet) {
		weaponBulletSet.addElement(bullet);
	}

	public void addEnemy(EnemyPlane enemy) {
		// enemyCount counts every enemy ever added. It does not fall when enemies leave the set.
		enemyCount++;
		enemySet.addElement(enemy);
	}

	public void addEnemyBullet(EnemyBullet bullet) {
		enemyBulletSet.addElement(bullet);
	}

	public void addLootItem(LootItem item) {
		lootItemSet.addElement(item);
	}
	
	public void addGuide(Guide guide) {
		guideSet.addElement(guide);
	}
}

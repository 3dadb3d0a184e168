package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.SmsSenderDelegate;
import a5game.common.XActionListener;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.leidian2.data.BlastData;
import a5game.leidian2.data.BlastGroupData;
import a5game.leidian2.data.EnemyData;
import a5game.leidian2.data.LootData;
import a5game.leidian2.data.StageInfoData;
import a5game.leidian2.data.TrackData;
import a5game.leidian2.item.ItemData;
import a5game.leidian2.object.BgMap;
import a5game.leidian2.object.Blast;
import a5game.leidian2.object.Boss;
import a5game.leidian2.object.EnemyElement;
import a5game.leidian2.object.EnemyPlane;
import a5game.leidian2.object.LootItem;
import a5game.leidian2.object.OnBgMap;
import a5game.leidian2.object.Plane;
import a5game.leidian2PK_dianxin.ItemDataSet;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XMotionDelegate;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import java.util.Vector;

public class GS_Game implements A5GameState, SmsSenderDelegate,
		XActionListener, AnimationDelegate, XMotionDelegate {

	// State
	int state;
	int pausePreState;
	int loadingState;
	int countTime;

	// Button groups
	XButtonGroup gameButtonGroup;
	XButtonGroup pauseButtonGroup;
	XButtonGroup shopButtonGroup;
	XButtonGroup resultButtonGroup;
	XButtonGroup loadingButtonGroup;

	// Game Res
	Bitmap uiScoreImg;
	Bitmap uiCrystalImg;
	Bitmap uiPauseImg;
	Bitmap uiTransImg;
	Bitmap uiBombImg;
	Bitmap uiSupplyImg;
	AnimationElement guideAE;
	
	Bitmap uiEnergyImgs[];
	Bitmap uiEnergyBgImg;
	Bitmap uiNumImgs[];
	Bitmap uiPlaneImg;
	
	int pauseButtonX;
	int pauseButtonY;
	int bombButtonX;
	int bombButtonY;
	int transButtonX;
	int transButtonY;

	int hpDY;

	XSprite dialogSprite;
	AnimationElement transAE;
	boolean bShowTrans;
	private float transX;
	private float transY;

	Plane plane;
	Vector<EnemyPlane> enemySet = new Vector<EnemyPlane>();

	TrackData[] trackDatas;

	EnemyData[] enemyDatas;
	// Blast
	BlastData[] blastDatas;

	// Boss
	Boss boss;
	boolean bBossWarning;
	Bitmap[] bossHpImg;
	Bitmap bossHpBgImg;
	int bombNum;
	int transNum; 
	int transInitNum;
	int gameScore;
	int gameGold;
	int hitEnemy;
	float offRate;
	Bitmap[] bgStarImgs;
	AnimationFile ugAF;
	public int ugChangeTime;
	boolean bSupply;
	
	float viewOffMaxX;
	float planeMoveRate;
	
	BgMap bgMap;

	StageInfoData stageInfo;
	int lootCrystalAttractRange;
	int lootItemAttractRange;

	public int bgType;

	int stageMode;
	int stageID;
	Vector<OnBgMap> bgStarSet = new Vector<OnBgMap>();

	public int bgStarTotal;

	public int bgStarTime;

	public int bgStarNum;

	public void drawGameUI(Canvas canvas, Paint paint) {
		// Score and crystal counters
		int scoreX = Math.round(14.0f * Common.imageScale);
		int topY = Math.round(3.0f * Common.imageScale);
		XTool.drawImage(canvas, uiScoreImg, scoreX, topY);
		int crystalX = Math.round(243.0f * Common.imageScale);
		int crystalY = Math.round(3.0f * Common.imageScale);
		XTool.drawImage(canvas, uiCrystalImg, crystalX, crystalY);
		XTool.drawImage(canvas, uiPauseImg, pauseButtonX, pauseButtonY);
		int scoreNumX = uiScoreImg.getWidth() + scoreX + Math.round(12.0f * Common.imageScale);
		// Centres the digit strip vertically on the icon. uiNumImgs[1] serves the top counters,
		// uiNumImgs[0] the button counts.
		int scoreNumY = uiScoreImg.getHeight() / 2 + topY - uiNumImgs[1].getHeight() / 2;
		XTool.drawNum(canvas, uiNumImgs[1], gameScore, scoreNumX, scoreNumY, 0.0f);
		int goldNumX = uiCrystalImg.getWidth() + crystalX + Math.round(12.0f * Common.imageScale);
		int goldNumY = uiCrystalImg.getHeight() / 2 + topY - uiNumImgs[1].getHeight() / 2;
		XTool.drawNum(canvas, uiNumImgs[1], gameGold, goldNumX, goldNumY, 0.0f);

		// Remaining lives
		int lifeX = Math.round(12.0f * Common.imageScale);
		int lifeY = Math.round(35.0f * Common.imageScale) + hpDY;
		int lifeWidth = uiPlaneImg.getWidth();
		// Draws hp - 1 icons, so the life in play is not shown. With hp 1 or less, nothing is
		// drawn.
		for (int i = 0; i < plane.getHp() - 1; i++) {
			XTool.drawImage(canvas, uiPlaneImg, lifeWidth * i + lifeX, lifeY);
		}

		// Energy bar while the ballistic mode is active
		if (plane.isBallistic()) {
			int energyY = Math.round(70.0f * Common.imageScale) + hpDY;
			int energyWidth = uiEnergyImgs[0].getWidth();
			int energyHeight = uiEnergyImgs[0].getHeight();
			XTool.drawImage(canvas, uiEnergyBgImg, 0.0f, energyY);
			// Math.min clamps the ratio so the width never goes below 0. For example, width 200,
			// count 30 and time 120 give 200 * 0.75 = 150.
			int barWidth = Math.round(energyWidth
					* (1.0f - Math.min(1.0f, (float) plane.getBallisticCount() / plane.getBallisticTime())));
			int barX = Math.round(16.0f * Common.imageScale);
			int barY = energyY + Math.round(13.0f * Common.imageScale);
			// Alternates the two energy frames each tick. countTime must stay non-negative, or the
			// index becomes -1.
			XTool.drawImage(canvas, uiEnergyImgs[countTime % 2], 0, 0, barWidth, energyHeight, barX, barY);
		}

		// Bomb button
		XTool.drawImage(canvas, uiBombImg, bombButtonX, bombButtonY);
		int bombNumX = bombButtonX + Math.round(92.0f * Common.imageScale);
		int bombNumY = bombButtonY + Math.round(50.0f * Common.imageScale);
		XTool.drawNumCenter(canvas, uiNumImgs[0], bombNum, bombNumX, bombNumY, 0.0f);
		if (bSupply) {
			// The supply image and guide animation share a centre 38 units right of the bomb
			// button's left edge.
			int supplyX = bombButtonX + Math.round(38.0f * Common.imageScale) - (uiSupplyImg.getWidth() >> 1);
			int supplyY = bombButtonY - uiSupplyImg.getHeight();
			XTool.drawImage(canvas, uiSupplyImg, supplyX, supplyY);
			int guideX = bombButtonX + Math.round(38.0f * Common.imageScale);
			int guideY = bombButtonY + Math.round(38.0f * Common.imageScale);
			guideAE.draw(canvas, guideX, guideY);
		}

		// Transform button
		XTool.drawImage(canvas, uiTransImg, transButtonX, transButtonY);
		int transNumX = transButtonX + Math.round(26.0f * Common.imageScale);
		int transNumY = transButtonY + Math.round(50.0f * Common.imageScale);
		XTool.drawNumCenter(canvas, uiNumImgs[0], transNum, transNumX, transNumY, 0.0f);

		// Boss hp bars, one per form; the current form winks on top
		if (boss != null && !bBossWarning) {
			int barY = Math.round(28.0f * Common.imageScale);
			XTool.drawImage(canvas, bossHpBgImg, 0.0f, barY);
			// bossHpImg holds getFormNum() plain bars followed by the same number of wink
			// overlays, so it needs at least 2 * getFormNum() entries. Looping downward draws
			// lower forms last, on top.
			for (int form = boss.getFormNum() - 1; form >= 0; form--) {
				// Skipping emptied or zero-max forms avoids division by zero and negative widths.
				if (boss.hps[form] > 0 && boss.hpMaxs[form] > 0) {
					// Multiplying before dividing keeps integer precision. For example, width 300,
					// hp 50 and max 200 give 75.
					int barWidth = bossHpImg[form].getWidth() * boss.hps[form] / boss.hpMaxs[form];
					int barX = Math.round(9.0f * Common.imageScale);
					XTool.drawImage(canvas, bossHpImg[form], 0, 0, barWidth, bossHpImg[form].getHeight(), barX, barY);
					if (form == boss.getFormIndex()) {
						XTool.drawImage(canvas, bossHpImg[boss.getFormNum() + form], 0, 0, barWidth,
								bossHpImg[boss.getFormNum() + form].getHeight(), barX, barY, 1.0f, 1.0f, 0.0f, false,
								boss.getWinkAlpha() * 2.0f);
					}
				}
			}
		}
		if (dialogSprite != null) {
			dialogSprite.visit(canvas, paint);
		}
	}

	public void drawTrans(Canvas canvas, Paint paint) {
		if (bShowTrans) {
			transAE.draw(canvas, transX, transY, 1.0f);
		}
	}

	public void generateEnemyLoot(EnemyElement element) {
		float posX = element.posX;
		float posY = element.posY;
		LootData lootData = Leidian2Data.getLootData(element.getEnemyLootType());
		ItemData itemData = ItemDataSet.getItemData(lootData.sortID, lootData.itemID, lootData.itemLevel);
		int itemNum = lootData.itemNum;
		// Crystal drops grow with the crystal level
		if (itemData.sortID == 0) {
			// For example, itemNum 4 at crystalLevel 5 gives round(4 * 2) = 8. Level 0 leaves the
			// count unchanged.
			itemNum = Math.round(lootData.itemNum * (1.0f + UserData.crystalLevel / 5.0f));
		}
		for (int i = 0; i < itemNum; i++) {
			LootItem item = new LootItem(itemData);
			item.posX = XTool.getNextRnd(-5, 6) * 10 + posX;
			item.posY = XTool.getNextRnd(-5, 6) * 10 + posY;
			// Reflect positions outside the view back inside
			if (item.posX < 5.0f) {
				item.posX = 10.0f - item.posX;
			} else if (item.posX > Common.viewWidth - 5) {
				item.posX = (Common.viewWidth - 5) * 2 - item.posX;
			}
			if (item.posY < 5.0f) {
				item.posY = 10.0f - item.posY;
			} else if (item.posY > Common.viewHeight - 5) {
				item.posY = (Common.viewHeight - 5) * 2 - item.posY;
			}
			if (item.getItemSort() == 0) {
				float speed;
				float accel;
				float angle;
				// Boss crystals burst out faster and without acceleration. Ordinary enemies drop
				// slower crystals that speed up. Angles are multiples of 20.
				if (element instanceof Boss) {
					speed = XTool.getNextRnd(5, 10) * 1.0f;
					accel = 0.0f;
					angle = XTool.getNextRnd(0, 18) * 20;
				} else {
					speed = XTool.getNextRnd(2, 6) * 0.5f;
					accel = XTool.getNextRnd(0, 6) * 0.01f;
					angle = XTool.getNextRnd(0, 18) * 20;
				}
				item.setMoveParam(speed, accel, angle, true);
				item.setOffX(viewOffMaxX / 2.0f);
			} else {
				item.setMoveParam(XTool.getNextRnd(2, 6) * 1.0f, 0.0f, XTool.getNextRnd(1, 14) * 25, true);
				item.setOffX(viewOffMaxX / 2.0f);
			}
			addLootItem(item);
		}
	}

	public void generatePlaneLoot() {
		int[] lootType = plane.getLootType();
		if (lootType != null) {
			float posX = plane.posX;
			float posY = plane.posY;
			for (int i = 0; i < lootType.length; i++) {
				LootData lootData = Leidian2Data.getLootData(lootType[i]);
				ItemData itemData = ItemDataSet.getItemData(lootData.sortID, lootData.itemID, lootData.itemLevel);
				// Unlike enemy loot, plane loot is not scaled by crystal level, and its crystals
				// always use the boss-style burst.
				for (int j = 0; j < lootData.itemNum; j++) {
					LootItem item = new LootItem(itemData);
					item.posX = XTool.getNextRnd(-5, 6) * 10 + posX;
					item.posY = XTool.getNextRnd(-5, 6) * 10 + posY;
					// Reflect positions outside the view back inside
					if (item.posX < 5.0f) {
						item.posX = 10.0f - item.posX;
					} else if (item.posX > Common.viewWidth - 5) {
						item.posX = (Common.viewWidth - 5) * 2 - item.posX;
					}
					if (item.posY < 5.0f) {
						item.posY = 10.0f - item.posY;
					} else if (item.posY > Common.viewHeight - 5) {
						item.posY = (Common.viewHeight - 5) * 2 - item.posY;
					}
					if (item.getItemSort() == 0) {
						item.setMoveParam(XTool.getNextRnd(5, 10) * 1.0f, 0.0f, XTool.getNextRnd(0, 18) * 20, true);
						item.setOffX(viewOffMaxX / 2.0f);
					} else {
						item.setMoveParam(XTool.getNextRnd(2, 6) * 1.0f, 0.0f, XTool.getNextRnd(0, 18) * 20, true);
						item.setOffX(viewOffMaxX / 2.0f);
					}
					addLootItem(item);
				}
			}
		}
	}

	/**
	 * Linear search by id. Returns null when the set is empty or no enemy matches.
	 */
	public EnemyPlane getEnemy(int id) {
		if (!enemySet.isEmpty()) {
			for (int i = 0; i < enemySet.size(); i++) {
				EnemyPlane enemy = enemySet.elementAt(i);
				if (enemy.getId() == id) {
					return enemy;
				}
			}
			return null;
		}
		return null;
	}

	public Plane getPlane() {
		return plane;
	}

	@Override
	public boolean handleEvent(XMotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (state == 3) {
			if (pauseButtonGroup != null) {
				pauseButtonGroup.handleEvent(event);
			}
		} else if (state == 4) {
			if (shopButtonGroup != null) {
				shopButtonGroup.handleEvent(event);
			}
		} else if (state == 5) {
			if (gameButtonGroup != null) {
				gameButtonGroup.handleEvent(event);
			}
		} else if (state == 9) {
			if (resultButtonGroup != null) {
				resultButtonGroup.handleEvent(event);
			}
		} else if (state == 8) {
			// Loading buttons respond only while loadingState is 6 or 7.
			if ((loadingState == 6 || loadingState == 7) && loadingButtonGroup != null) {
				loadingButtonGroup.handleEvent(event);
			}
		} else if (state == 0) {
			// 2: move, 1: up, 0: down
			if (event.getAction() == 2) {
				plane.moveToPos(x, y);
			} else if (event.getAction() == 1) {
				plane.stopMoving();
			} else if (event.getAction() == 0) {
				plane.stopMoving();
			}
			gameButtonGroup.handleEvent(event);
		}
		return true;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (state == 0) {
				gotoPause();
			} else if (state == 3) {
				state = pausePreState;
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	public void hurtBoss(int damage) {
		if (boss != null) {
			boss.hurt(damage);
			int formIndex = boss.getFormIndex();
			// A form that falls to 0 hp or below moves the boss on to its next form, or blasts it
			// after the last form. Either way, enemy bullets are cleared and the plane's shooting
			// pauses.
			if (boss.hps[formIndex] <= 0) {
				formIndex++;
				int formNum = boss.getFormNum();
				if (formIndex > formNum - 1) {
					formIndex = formNum - 1;
					bossBlast();
				} else {
					bossTransform(formIndex);
				}
				clearEnemyBullets(true);
				planePauseShoot();
			}
		}
	}

	public void hurtEnemy(EnemyPlane enemy, int damage) {
		enemy.hurt(damage);
		if (enemy.isDead()) {
			addGameScore(enemy.getScore());
			addHitEnemy(1);
			if (enemy.isDestoryBlast()) {
				BlastGroupData[] datas = Leidian2Data.blastGroupDatas[enemy.getDestroyBlastType()];
				float delay = 0.0f;
				for (int i = 0; i < datas.length; i++) {
					for (int j = 0; j < datas[i].num; j++) {
						// Delays add up across the whole group, so blasts fire one after another.
						// For example, an entry with time 5 and num 2 followed by one with time 3
						// and num 1 gives delays 5, 10 and 13.
						delay += datas[i].time;
						addBlast(new Blast(blastDatas[datas[i].blastID], (byte) 0, enemy.posX + datas[i].posDX,
								enemy.posY + datas[i].posDY, delay));
					}
				}
			}
			if (enemy.isEnemyLoot()) {
				generateEnemyLoot(enemy);
			}
		}
	}

	@Override
	public void init() {
		// Order matters: initData sets stageMode and stageID, which getSubStageInfo reads, and
		// initStage runs only once stageInfo is set.
		initData();

		stageInfo = Leidian2Data.getSubStageInfo(stageMode, stageID);
		initStage();

		loadGameRes();
		loadLoadingRes();

		loadMedia();

		setLoadingState(0);
	}

	
	public void initData() {
		trackDatas = Leidian2Data.trackDatas;
		enemyDatas = Leidian2Data.enemyDatas;
		blastDatas = Leidian2Data.blastDatas;
		bombNum = UserData.bombNum;
		transNum = UserData.transLevel;
		// transInitNum keeps transLevel even when the switch below replaces transNum with
		// UserData.transNum in modes 0 and 1. Only mode 2 starts with transNum equal to
		// transInitNum.
		transInitNum = transNum;
		gameScore = UserData.gameScore;
		gameGold = UserData.gameGold;
		hitEnemy = UserData.hitEnemy;
		stageMode = UserData.stageMode;
		switch (stageMode) {
		case 0: 
			// Each clear count moves 15 stages on. For example, arcadeStageID 3 with
			// stageClearCount 2 gives stageID 33. Modes other than 0, 1 and 2 leave stageID
			// unchanged.
			stageID=UserData.arcadeStageID+UserData.stageClearCount*15;
			transNum=UserData.transNum;
			break;
		case 1:
			stageID = UserData.bossStageID;
			transNum=UserData.transNum;
			break;
		// Mode 2 always starts at stage 0 with 2 bombs and score 0, ignoring the saved values.
		case 2:
			stageID = 0;
			bombNum = 2;
			gameScore = 0;
			break;
		}
		// Crystals are attracted from the full view height, other items from a third of the width,
		// e.g. 160 on a 480-wide view.
		lootCrystalAttractRange = Common.viewHeight;
		lootItemAttractRange = Common.viewWidth / 3;
	}

	public void initMap() {
		bgType = stageInfo.mapID;
		offRate = 4.0f;

		bgMap = new BgMap(Leidian2Data.mapDatas[bgType], offRate);
		// Horizontal scroll range in view units. For example, map width 520, view width 480 and
		// offRate 4 give 160, so planeMoveRate = (480 + 160) / 480 ≈ 1.33. A map narrower than the
		// view makes both values shrink below their neutral 0 and 1.
		viewOffMaxX = (bgMap.getWidth()-Common.viewWidth)*offRate;
		planeMoveRate = (Common.viewWidth+viewOffMaxX)/Common.viewWidth;
		
		// Each map type loads its own decoration images and resets bgStarSet. A bgType outside 0
		// to 3 loads nothing and leaves earlier images in place.
		switch (bgType) {
		case 0:
			bgStarTime = 54;
			bgStarNum = 2;
			bgStarImgs = new Bitmap[bgStarNum];
			bgStarImgs[0] = XTool.createImage("map/bg1_1.png");
			bgStarImgs[1] = XTool.createImage("map/jidi-qiao.png");

			ugAF = new AnimationFile();
			ugAF.load("map/jidi-qiao.am");

			bgStarSet.removeAllElements();

			float posX,posY;
			// Left pieces start shifted by a quarter of the scroll range and are mirrored. They
			// scroll at half offRate, slower than the map.
			posX = -viewOffMaxX / 4;//left
			posY = -bgStarImgs[0].getHeight();
			OnBgMap bgMap0 = new OnBgMap(bgStarImgs[0], posX, posY, 0, 10, 1,
					offRate / 2);
			bgMap0.setMirror(true);
			bgStarSet.addElement(bgMap0);

			posX = Common.viewWidth - bgStarImgs[0].getWidth()+viewOffMaxX / 4;//right
			posY = -bgStarImgs[0].getHeight();
			OnBgMap bgMap0_1 = new OnBgMap(bgStarImgs[0], posX, posY, 0, 10, 1,
					offRate / 2);
			bgStarSet.addElement(bgMap0_1);

			posX = -viewOffMaxX / 4;//left
			posY = 0;
			
			OnBgMap bgMap0_2 = new OnBgMap(bgStarImgs[0], posX, posY, 0, 10, 1,
					offRate / 2);
			bgMap0_2.setMirror(true);
			bgStarSet.addElement(bgMap0_2);


			posX = Common.viewWidth - bgStarImgs[0].getWidth()+viewOffMaxX / 4;//right
			posY += 0;
			OnBgMap bgMap0_3 = new OnBgMap(bgStarImgs[0], posX, posY, 0, 10, 1,
					offRate / 2);
			bgStarSet.addElement(bgMap0_3);

			break;
		case 1:
			bgStarTime = 109;
			bgStarNum = 2;
			bgStarImgs = new Bitmap[bgStarNum];
			bgStarImgs[0] = XTool.createImage("map/bg3_1.png");
			bgStarImgs[1] = XTool.createImage("map/bg3_2.png");

			ugAF = new AnimationFile();
			ugAF.load("map/bg3.am");

			bgStarSet.removeAllElements();
			posX = -viewOffMaxX / 4;
			// Starts above the view by a quarter to three quarters of the image height.
			posY = -XTool.getNextFloat(bgStarImgs[0].getHeight() / 4.0f,
					bgStarImgs[0].getHeight()*3.0f / 4.0f);
			OnBgMap bgMap1 = new OnBgMap(ugAF, bgStarImgs, XTool.getNextRnd(0,
					3), posX, posY, 0, 10, 1, offRate / 2);

			bgStarSet.addElement(bgMap1);
			break;
		case 2:
			bgStarTime = 54;
			// Map type 2 loads no ugAF, so anything relying on it must not assume one for this
			// map.
			ugChangeTime = 909;
			bgStarNum = 3;
			bgStarImgs = new Bitmap[bgStarNum];
			bgStarImgs[0] = XTool.createImage("map/bg2_2.png");
			bgStarImgs[1] = XTool.createImage("map/bg2_3.png");
			bgStarImgs[2] = XTool.createImage("map/bg2_4.png");

			bgStarSet.removeAllElements();
			posX = XTool.getNextFloat(0, Common.viewWidth);
			posY = XTool.getNextFloat(-bgStarImgs[0].getHeight(),
					-bgStarImgs[0].getHeight() / 2);
			OnBgMap bgMap_2 = new OnBgMap(
					bgStarImgs[XTool.getNextRnd(0, 2)], posX, posY, 0, 10, 1,
					offRate);
			bgStarSet.add(bgMap_2);
			break;
		case 3:
			bgStarTime = 30;
			bgStarNum = 4;
			bgStarTotal = 50;// 星星总数量
			bgStarImgs = new Bitmap[bgStarNum];
			// The first bgStarNum - 1 slots take numbered files starting at 1, and the last slot
			// takes a separate image.
			for (int i = 0; i < bgStarImgs.length-1; i++) {
				bgStarImgs[i] = XTool.createImage("map/daxingxing" + (i+1) + ".png");
			}
			bgStarImgs[bgStarImgs.length-1]= XTool.createImage("map/xingxing1-2.png");
			bgStarSet.removeAllElements();

			for (int i = 0; i < bgStarTotal; i++) {
				posX = XTool.getNextFloat(0, Common.viewWidth);
				posY = XTool.getNextFloat(0, Common.viewHeight);
				float scale = XTool.getNextFloat(0.2f, 0.8f);
				float alpha = XTool.getNextFloat(0.5f, 1);
				OnBgMap bgMap_3 = new OnBgMap(
						bgStarImgs[XTool.getNextRnd(0, bgStarNum-1)], posX, posY, 0, scale, alpha,
						offRate *2);
				bgStarSet.addElement(bgMap_3);
			}
			break;
		}
	}


}

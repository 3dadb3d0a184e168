package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.SmsSenderDelegate;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XTool;
import a5game.leidian2.data.BossData;
import a5game.leidian2.data.StageInfoData;
import a5game.leidian2.ui.object.LotteryAnimation;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XBitmapLabel;
import a5game.motion.XColorRect;
import a5game.motion.XFadeTo;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XLabel;
import a5game.motion.XMotionDelegate;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;
import a5game.resmanager.ResManager;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Vector;

public class GS_Game implements A5GameState, SmsSenderDelegate, XActionListener, AnimationDelegate, XMotionDelegate {
	int stageID;
	int stageMode;
	StageInfoData stageInfo;

	boolean bLoadingBuyMust;

	XSprite loadingSprite;
	XSprite loadingUpSprite;
	XSprite LoadingDownSprite;

	XBitmapLabel hitEnemyLabel;
	XBitmapLabel moneyLabel;
	XBitmapLabel scoreLabel;

	XAnimationSprite loadingUpAS;
	XAnimationSprite loadingDownAS;
	XAnimationSprite loadingWordAS;
	Vector<XAnimationSprite> loadingAnimationSet = new Vector();

	XSprite loadingBossUpSprite;
	XAnimationSprite loadingBossUpAboveAS;

	XSprite loadingBossDownSprite;
	XAnimationSprite loadingBossDownAboveAS;

	XButton loadingNextBtn;
	XButton returnBtn;
	XSprite loadingBuyMustSprite;
	XButton okBtn;

	int smsSendType;

	XButtonGroup loadingButtonGroup;

	XSprite loadingResultUpSprite;
	XSprite loadingResultDownSprite;
	XAnimationSprite loadingResultUpAboveAS;
	XAnimationSprite loadingResultDownAboveAS;

	LotteryAnimation lotteryAnimation;
	XButtonGroup resultButtonGroup;
	XButton lotteryBtn;
	XButton strengthenBtn;
	XButton strengthenTutorialBtn;
	XSprite strengthenTutorialSprite;

	int doIndex;
	XButton nextBtn;
	/**
	 * Builds the hidden loading, stage intro and result screen tree under loadingSprite. stageID,
	 * stageMode and stageInfo must be set first, because stageInfo.description is read for every
	 * mode. Every XAnimationSprite made here is also recorded in loadingAnimationSet.
	 */
	private void loadLoadingRes() {
		loadingSprite = new XSprite();
		loadingSprite.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
		loadingSprite.setVisible(false);

		//背景＋怪物
		loadingUpSprite = new XSprite();
		loadingSprite.addChild(loadingUpSprite);

		LoadingDownSprite = new XSprite();
		loadingSprite.addChild(LoadingDownSprite);

		//loading动画
		AnimationFile loadingUpAF = new AnimationFile();
		loadingUpAF.load("ui/loading.am");

		// Frames loading0 to loading7 belong to ui/loading.am. loading8.png is used separately as
		// the boss frame.
		Bitmap[] loadingUpBMs = new Bitmap[8];
		for (int i = 0; i < loadingUpBMs.length; i++) {
			loadingUpBMs[i] = XTool.createImage("ui/loading" + i + ".png");
		}

		// Each sprite gets its own AnimationElement over the shared file and bitmaps, so each one
		// can be started separately.
		AnimationElement loadingUpAE = new AnimationElement(loadingUpAF, loadingUpBMs);

		loadingUpAS = new XAnimationSprite(loadingUpAE);
		
		loadingUpSprite.addChild(loadingUpAS);

		loadingAnimationSet.addElement(loadingUpAS);

		AnimationElement loadingDownAE = new AnimationElement(loadingUpAF, loadingUpBMs);

		loadingDownAS = new XAnimationSprite(loadingDownAE);
		
		LoadingDownSprite.addChild(loadingDownAS);

		loadingAnimationSet.addElement(loadingDownAS);

		AnimationElement loadingWordAE = new AnimationElement(loadingUpAF, loadingUpBMs);

		loadingWordAS = new XAnimationSprite(loadingWordAE);

		loadingSprite.addChild(loadingWordAS, 1);

		loadingAnimationSet.addElement(loadingWordAS);

		// The clip is in local coordinates around the center and scaled by imageScale. At scale 1
		// it is (-180, -315) to (180, 50), a 360 by 365 window.
		int clipW = Math.round(-180.0f * Common.imageScale);
		int clipH = Math.round(-315.0f * Common.imageScale);
		int clipW2 = Math.round(180.0f * Common.imageScale);
		int clipH2 = Math.round(50.0f * Common.imageScale);
		
		Rect bossUpRect = new Rect(clipW, clipH, clipW2, clipH2);

		loadingBossUpSprite = new XSprite();
		loadingBossUpSprite.setClipRect(bossUpRect);
		loadingUpSprite.addChild(loadingBossUpSprite);

		loadingBossDownSprite = new XSprite();
		LoadingDownSprite.addChild(loadingBossDownSprite);

		int bossindex = 0;

		float bossbgY = 47.0f;
		XSprite bossBgSprite;
		// Mode 2 and the listed mode 0 stages use fixed backgrounds. Every other case picks its
		// background by stageInfo.mapID.
		if (stageMode == 2) {
			bossBgSprite = new XSprite("ui/loadingBg4.png");
		} else if (stageMode == 0 && (stageID == 3 || stageID == 7 || stageID == 11 || stageID == 18 || stageID == 22 || stageID == 26)) {
			bossBgSprite = new XSprite("ui/loadingBg5.png");
		} else {
			bossBgSprite = new XSprite("ui/loadingBg" + (int) stageInfo.mapID + ".png");
		}
		
		bossBgSprite.setAnchorPoint(0.5f, 1.0f);

		if (Common.viewType == 1) {
			bossbgY = 47 - 16;
		}

		bossBgSprite.setPos(0.0f, bossbgY);
		loadingBossUpSprite.addChild(bossBgSprite);

		switch (stageMode) {
		case 0:
			// Stages 3, 7, 11, 18, 22 and 26 take no boss slot, so later stages shift back one
			// slot for each of them passed in their half. Stages 15 and up reuse slots 0 to 14,
			// and each slot is three entries wide. For example, stage 5 gives ((5 - 1) % 15) * 3 =
			// 12, and stage 27 gives ((27 - 3) % 15) * 3 = 27.
			bossindex = (stageID % 15) * 3;

			// Stages 0 to 2 and 15 to 17 keep (stageID % 15) * 3. So do the listed stages
			// themselves: stage 3 stays at 9.
			if (stageID < 3 || (stageID > 14 && stageID < 18)) {
			} else if ((stageID > 3 && stageID < 7) || (stageID > 18 && stageID < 22)) {
				bossindex = ((stageID - 1) % 15) * 3;
			} else if ((stageID > 7 && stageID < 11) || (stageID > 22 && stageID < 26)) {
				bossindex = ((stageID - 2) % 15) * 3;
			} else if ((stageID > 11 && stageID < 15) || (stageID > 26)) {
				bossindex = ((stageID - 3) % 15) * 3;
			}
			
			//动画boss
		{
			BossData bData = Leidian2Data.bossDatas[bossindex][0];

			AnimationFile bossAF = new AnimationFile();
			bossAF = (AnimationFile) ResManager.sharedInstance().getRes("enemy/" + bData.amStr + ".am");
			Bitmap[] bossBMs = new Bitmap[bData.imageStrs.length];
			for (int i = 0; i < bossBMs.length; i++) {
				bossBMs[i] = (Bitmap) ResManager.sharedInstance().getRes("enemy/" + bData.imageStrs[i] + ".png");
			}
			float bossY = -120.0f;

			if (Common.viewType == 1) {
				bossY = -80.0f;
			}

			int bossID = bossindex / 3;
			int bossSize = 6;

			// Every six boss IDs share one group of five animations in the boss file, and the
			// three sprites below play entries 1, 0 and 2 of that group. For example, bossID 7
			// gives bossIndex 1 and animations 6, 5 and 7.
			int bossIndex = bossID / bossSize;
			int bossOther = 5;

			// Boss ID 14 is forced to use group 0 in this mode.
			if (bossID == 14) {
				bossIndex = 0;
			}

			{
				AnimationElement boss1AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss1AS = new XAnimationSprite(boss1AE);
				boss1AS.getAnimationElement().startAnimation(bossIndex * bossOther + 1);
				boss1AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss1AS);
				loadingAnimationSet.addElement(boss1AS);

				AnimationElement boss2AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss2AS = new XAnimationSprite(boss2AE);
				boss2AS.getAnimationElement().startAnimation(bossIndex * bossOther);
				boss2AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss2AS);
				
				loadingAnimationSet.addElement(boss2AS);

				AnimationElement boss3AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss3AS = new XAnimationSprite(boss3AE);
				boss3AS.getAnimationElement().startAnimation(bossIndex * bossOther + 2);
				boss3AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss3AS);
				
				loadingAnimationSet.addElement(boss3AS);

			}
		}
			break;
		case 1:

			bossindex = stageID;

			//动画boss
		{
			BossData bData = Leidian2Data.bossDatas[bossindex][0];

			AnimationFile bossAF = new AnimationFile();
			bossAF = (AnimationFile) ResManager.sharedInstance().getRes("enemy/" + bData.amStr + ".am");

			Bitmap[] bossBMs = new Bitmap[bData.imageStrs.length];
			for (int i = 0; i < bossBMs.length; i++) {
				bossBMs[i] = (Bitmap) ResManager.sharedInstance().getRes("enemy/" + bData.imageStrs[i] + ".png");
			}
			float bossY = -120.0f;

			if (Common.viewType == 1) {
				bossY = -80.0f;
			}

			// In this mode bossindex is stageID itself, so the boss ID is stageID / 3 (stage 7
			// gives boss ID 2), and boss ID 11 is forced to group 0.
			int bossID = bossindex / 3;
			int bossSize = 6;

			int bossIndex = bossID / bossSize;
			int bossOther = 5;

			if (bossID == 11) {
				bossIndex = 0;
			}

			{
				AnimationElement boss1AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss1AS = new XAnimationSprite(boss1AE);
				boss1AS.getAnimationElement().startAnimation(bossIndex * bossOther + 1);
				boss1AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss1AS);

				loadingAnimationSet.addElement(boss1AS);

				AnimationElement boss2AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss2AS = new XAnimationSprite(boss2AE);
				boss2AS.getAnimationElement().startAnimation(bossIndex * bossOther);
				boss2AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss2AS);

				loadingAnimationSet.addElement(boss2AS);

				AnimationElement boss3AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss3AS = new XAnimationSprite(boss3AE);
				boss3AS.getAnimationElement().startAnimation(bossIndex * bossOther + 2);
				boss3AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss3AS);

				loadingAnimationSet.addElement(boss3AS);
			}
		}
			break;

		default:
			break;
		}

		//Loading boss框
		float icy = -18.0f;

		if (Common.viewType == 1) {
			icy = -12.0f;
		}

		XSprite loadingIconSprite = new XSprite("ui/loading8.png");
		loadingIconSprite.setPos(0.0f, icy);
		loadingBossUpSprite.addChild(loadingIconSprite);

		//Loading boss名字
		if ((stageMode == 0 && (stageID == 3 || stageID == 7 || stageID == 11 || stageID == 18 || stageID == 22 || stageID == 26))
				|| stageMode == 2) {
		} else {
			float baox = -36.0f;
			float baoy = -30.0f;

			if (Common.viewType == 1) {
				baox = -24.0f;
				baoy = -20.0f;
			}

			// bossindex / 3 is integer division, so Math.round leaves the result unchanged.
			XSprite bossNameSprite = new XSprite("ui/bossName" + Math.round(bossindex / 3) + ".png");
			bossNameSprite.setAnchorPoint(0.0f, 0.0f);
			bossNameSprite.setPos(baox, baoy);
			loadingBossUpSprite.addChild(bossNameSprite);
		}

		{
			AnimationElement loadingBossUpAE = new AnimationElement(loadingUpAF, loadingUpBMs);
			
			loadingBossUpAboveAS = new XAnimationSprite(loadingBossUpAE);
			loadingBossUpSprite.addChild(loadingBossUpAboveAS);

			loadingAnimationSet.addElement(loadingBossUpAboveAS);

			AnimationElement loadingBossDownAE = new AnimationElement(loadingUpAF, loadingUpBMs);

			loadingBossDownAboveAS = new XAnimationSprite(loadingBossDownAE);
			
			loadingBossDownSprite.addChild(loadingBossDownAboveAS);

			loadingAnimationSet.addElement(loadingBossDownAboveAS);
		}

		//stage name
		float bossNameX = 116.0f;

		if (Common.viewType == 1) {
			bossNameX = 77.0f;
		}

		XSprite bossNameSprite;
		if (stageMode == 2) {
			bossNameSprite = new XSprite("ui/stageName-4.png");
		} else if (stageMode == 0) {
			// Stage names repeat every 15 stages, so stage 18 shows stageName3.
			bossNameSprite = new XSprite("ui/stageName" + stageID % 15 + ".png");
		} else {
			bossNameSprite = new XSprite("ui/BstageName" + Math.round(bossindex / 3) + ".png");
		}
		bossNameSprite.setPos(0.0f, bossNameX);
		loadingBossDownSprite.addChild(bossNameSprite);

		//desc label

		int fontSize = 24;
		int lineNum = 272;

		float dx = -136.0f;
		float dy = 165.0f;

		// viewType 1 is the smaller layout, with most offsets about two thirds of the full size
		// (272 - 91 = 181).
		if (Common.viewType == 1) {
			fontSize = 16;
			lineNum = 272 - 91;

			dx = -91.0f;
			dy = 165 - 55.0f;
		}
		XLabel descLabel = new XLabel(stageInfo.description, fontSize);
		descLabel.setMaxWidth(lineNum);

		descLabel.setPos(dx, dy);

		loadingBossDownSprite.addChild(descLabel);

		//确定按钮
		int btny = 173;
		// The confirm button sits at y 173 in the small layout and 260 otherwise, the same heights
		// as the result buttons.
		if (Common.viewType != 1) {
			btny = btny + 87;
		}

		Bitmap[] backImgs = new Bitmap[3];
		backImgs[0] = XTool.createImage("ui/smsBtn0.png");
		backImgs[1] = XTool.createImage("ui/smsBtn1.png");
		// The third button state reuses the normal image.
		backImgs[2] = backImgs[0];
		Bitmap okBm = XTool.createImage("ui/shopOk.png");
		loadingNextBtn = XButton.createImgsButton(backImgs);
		// This button starts hidden. When shown, okBtn is placed on the same spot, since buyBtny
		// and btny are both 173 or 260.
		loadingNextBtn.setVisible(false);
		loadingNextBtn.setLetterImg(okBm);
		loadingNextBtn.setPos(0 - (loadingNextBtn.getWidth() >> 1), btny - (loadingNextBtn.getHeight() >> 1));
		// loadingSprite sits at the screen center, so each child position is relative to the
		// center. The touch position adds half the view size to get screen coordinates. It reads
		// getPosX and getPosY, so it must stay after setPos.
		loadingNextBtn.setCustomTouchPos((int)((Common.viewWidth >> 1) + loadingNextBtn.getPosX()), (int)((Common.viewHeight >> 1) + loadingNextBtn.getPosY()));
		loadingBossDownSprite.addChild(loadingNextBtn);
		
		loadingNextBtn.setActionListener(this);
		loadingButtonGroup = new XButtonGroup();
		loadingButtonGroup.addButton(loadingNextBtn);

		//短信
		if (stageID > 0 && stageID == 1 && !UserData.bBuyMust) {

			loadingBuyMustSprite = new XSprite();
			loadingBossDownSprite.addChild(loadingBuyMustSprite);

			doIndex = 1;
			smsSendType = 0;

			bLoadingBuyMust = true;

			AnimationElement amALV = new AnimationElement(loadingUpAF, loadingUpBMs);

			XAnimationSprite alvAS = new XAnimationSprite(amALV);
			alvAS.getAnimationElement().startAnimation(7);
			loadingBuyMustSprite.addChild(alvAS);
			loadingAnimationSet.addElement(alvAS);

			float ty = 60 + 20;

			if (Common.viewType == 1) {
				ty -= 27.0f;
			}

			XSprite XSprite = new XSprite("ui/smsBuyMust.png");
			XSprite.setAnchorPoint(0.5f, 0.0f);
			XSprite.setPos(0.0f, ty);
			loadingBuyMustSprite.addChild(XSprite);

			int buyFontSize = 20;
			int buyLineNum = 274;

			float buyDx = -136.0f;
			float buyDy = 167.0f;

			if (Common.viewType == 1) {
				buyFontSize = 12;
				buyLineNum = 272 - 89;

				buyDx = -91.0f;
				buyDy = 165 - 54.0f;
			}
			XLabel buyDescLabel = new XLabel("", buyFontSize);
			buyDescLabel.setMaxWidth(buyLineNum);

			buyDescLabel.setPos(buyDx, buyDy);

			loadingBuyMustSprite.addChild(buyDescLabel);

			int buyBtny = 173;

			if (Common.viewType != 1) {
				buyBtny = buyBtny + 87;
			}

			Bitmap okBitmap = XTool.createImage("ui/smsOK.png");
			okBtn = XButton.createImgsButton(backImgs);
			okBtn.setLetterImg(okBitmap);
			okBtn.setPos(0 - (okBtn.getWidth() >> 1), buyBtny - (okBtn.getHeight() >> 1));
			okBtn.setCustomTouchPos((int)((Common.viewWidth >> 1) + okBtn.getPosX()), (int)((Common.viewHeight >> 1) + okBtn.getPosY()));
			loadingBuyMustSprite.addChild(okBtn);

			okBtn.setActionListener(this);
			loadingButtonGroup.addButton(okBtn);

			int xx = 145;
			int xy = 105;

			if (Common.viewType == 1) {
				xx = 97;
				xy = 70;
			}

			XSprite XXSprite = new XSprite("ui/smsX.png");
			XXSprite.setAnchorPoint(0.0f, 0.0f);
			XXSprite.setPos(xx - (XXSprite.getWidth() >> 1), xy - (XXSprite.getHeight() >> 1));
			loadingBuyMustSprite.addChild(XXSprite);

			// returnBtn has no image. Its hit box copies the smsX sprite's box, converted to
			// screen coordinates the same way as the other buttons.
			returnBtn = new XButton((Common.viewWidth >> 1) + xx - (XXSprite.getWidth() >> 1), (Common.viewHeight >> 1) + xy - (XXSprite.getHeight() >> 1),
					XXSprite.getWidth(), XXSprite.getHeight());
			returnBtn.setActionListener(this);
			loadingButtonGroup.addButton(returnBtn);
		}

		//结算

		loadingResultUpSprite = new XSprite();
		loadingUpSprite.addChild(loadingResultUpSprite);

		loadingResultDownSprite = new XSprite();
		LoadingDownSprite.addChild(loadingResultDownSprite);

		AnimationElement lresultAE = new AnimationElement(loadingUpAF, loadingUpBMs);
		loadingResultUpAboveAS = new XAnimationSprite(lresultAE);
		loadingResultUpSprite.addChild(loadingResultUpAboveAS);

		loadingAnimationSet.addElement(loadingResultUpAboveAS);

		float rnx = 133.0f;
		float rny = -178.0f;
		// A negative gap draws the digits closer together. All three number labels share one digit
		// bitmap.
		int rnGap = -4;
		if (Common.viewType == 1) {
			rnx = 89.0f;
			rny = -119.0f;
			rnGap = -3;
		}

		String resultNumStr = "ui/rstNum0.png";
		//hitenemy
		Bitmap resultNumImg = XTool.createNumImage(resultNumStr);
		hitEnemyLabel = new XBitmapLabel(0, resultNumImg);
		hitEnemyLabel.setLayout((byte) 4);
		hitEnemyLabel.setPos(rnx, rny);
		hitEnemyLabel.setGap(rnGap);
		loadingResultUpSprite.addChild(hitEnemyLabel);

		//money
		float moneyY = -108.0f;
		if (Common.viewType == 1) {
			moneyY = -72.0f;
		}
		moneyLabel = new XBitmapLabel(0, resultNumImg);
		moneyLabel.setLayout((byte) 4);
		moneyLabel.setPos(rnx, moneyY);
		moneyLabel.setGap(rnGap);
		loadingResultUpSprite.addChild(moneyLabel);

		//score
		float scoreY = -38.0f;
		if (Common.viewType == 1) {
			scoreY = -25.0f;
		}
		scoreLabel = new XBitmapLabel(0, resultNumImg);
		scoreLabel.setLayout((byte) 4);
		scoreLabel.setPos(rnx, scoreY);
		scoreLabel.setGap(rnGap);
		loadingResultUpSprite.addChild(scoreLabel);
		
		AnimationElement lresultAE2 = new AnimationElement(loadingUpAF, loadingUpBMs);
		loadingResultDownAboveAS = new XAnimationSprite(lresultAE2);
		loadingResultDownSprite.addChild(loadingResultDownAboveAS);

		loadingAnimationSet.addElement(loadingResultDownAboveAS);

		//抽奖框
		int lotteryRadius = 177;
		int lotteryCW = 350;
		int lotteryCH = 80;
		
		if (Common.viewType == 1) {
			lotteryRadius = 177 - 59;
			// The values are truncated, 350 * 0.666 = 233 and 80 * 0.666 = 53, which makes the
			// width odd.
			lotteryCW = (int)(350 * 0.666f);
			lotteryCH = (int)(80 * 0.666f); 
		}
		
		// Unary minus binds before >>, and >> rounds toward negative infinity. At width 233 the
		// rect therefore runs from -117 to 116. At full size it is (-175, 137, 175, 217).
		Rect lotteryClipRect = new Rect(-lotteryCW >> 1, lotteryRadius - (lotteryCH >> 1), (lotteryCW >> 1), lotteryRadius + (lotteryCH >> 1));

		{
			lotteryAnimation = new LotteryAnimation();
			
			lotteryAnimation.setPos(0.0f, lotteryRadius);
			
			lotteryAnimation.setClipRect(lotteryClipRect);
			lotteryAnimation.setActionListener(this);
			loadingResultDownSprite.addChild(lotteryAnimation);
		}

		//框
		XSprite lotteryBgSprite = new XSprite("ui/rstLotteryRect.png");
		lotteryBgSprite.setPos(0.0f, lotteryRadius);
		loadingResultDownSprite.addChild(lotteryBgSprite);

		Bitmap lotteryUgBMImg = XTool.createImage("ui/rstLotteryUg.png");
		float ugX = -lotteryCW >> 1;
		float ugY = lotteryRadius;
		
		if (Common.viewType == 1) {
			// The +1 here and the missing -1 at ugX3 both come from that odd width. The small
			// layout gives edges at -116 and 116, and the full layout gives -175 and 174.
			ugX = (-lotteryCW >> 1) + 1;
		}
		
		XSprite lotteryUgSprite = new XSprite(lotteryUgBMImg);
		lotteryUgSprite.setAnchorPointX(0.0f);
		lotteryUgSprite.setPos(ugX, ugY);
		loadingResultDownSprite.addChild(lotteryUgSprite);
		
		float ugX3 = (lotteryCW >> 1) - 1;
		float ugY3 = lotteryRadius;
		
		if (Common.viewType == 1) {
			ugX3 = (lotteryCW >> 1);
		}
		
		XSprite lotteryUgSprite3 = new XSprite(lotteryUgBMImg);
		lotteryUgSprite3.setAnchorPointX(1.0f);
		// The same edge bitmap is mirrored horizontally for the right side of the frame.
		lotteryUgSprite3.setScaleX(-1.0f);
		lotteryUgSprite3.setPos(ugX3, ugY3);
		
		loadingResultDownSprite.addChild(lotteryUgSprite3);
		
		resultButtonGroup = new XButtonGroup();

		Bitmap[] imgs0 = new Bitmap[3];
		imgs0[0] = XTool.createImage("ui/resultBtn0_0.png");
		imgs0[1] = XTool.createImage("ui/resultBtn0_1.png");
		imgs0[2] = imgs0[0];

		Bitmap[] imgs1 = new Bitmap[3];
		imgs1[0] = XTool.createImage("ui/resultBtn1_0.png");
		imgs1[1] = XTool.createImage("ui/resultBtn1_1.png");
		imgs1[2] = imgs1[0];

		Bitmap[] imgs2 = new Bitmap[3];
		imgs2[0] = XTool.createImage("ui/resultBtn2_0.png");
		imgs2[1] = XTool.createImage("ui/resultBtn2_1.png");
		imgs2[2] = imgs2[0];

		int btnWidth = imgs0[0].getWidth();
		int btnHeight = imgs0[0].getHeight();

		int btnX = -(btnWidth >> 1);
		int btnY = -(btnHeight >> 1) + 260;

		if (Common.viewType == 1) {
			btnY = -(btnHeight >> 1) + 173;
		}

		lotteryBtn = XButton.createImgsButton(imgs0);
		lotteryBtn.setPos(btnX, btnY);
		// The touch area spans the whole lottery frame width, from the top of its clip down to the
		// bottom of the lottery button. A tap on the reel counts as a tap on the button.
		lotteryBtn.setCustomTouchRage((Common.viewWidth >> 1) + (-lotteryCW >> 1), (Common.viewHeight >> 1) + (lotteryRadius - (lotteryCH >> 1)), lotteryCW, btnY + btnHeight - (lotteryRadius - (lotteryCH >> 1)));
		lotteryBtn.setActionListener(this);
		resultButtonGroup.addButton(lotteryBtn);

		loadingResultDownSprite.addChild(lotteryBtn);

		// The strengthen button covers the left half, from -btnWidth to 0, and next covers the
		// right half. The lottery button is centered over the seam.
		btnX = -(btnWidth);
		
		strengthenBtn = XButton.createImgsButton(imgs1);
		strengthenBtn.setPos(btnX, btnY);
		strengthenBtn.setCustomTouchPos((Common.viewWidth >> 1) + btnX, (Common.viewHeight >> 1) + btnY);
		strengthenBtn.setActionListener(this);
		resultButtonGroup.addButton(strengthenBtn);
		loadingResultDownSprite.addChild(strengthenBtn);
		
		btnX = 0;
		
		nextBtn = XButton.createImgsButton(imgs2);
		nextBtn.setPos(btnX, btnY);
		nextBtn.setCustomTouchPos((Common.viewWidth >> 1) + btnX, (Common.viewHeight >> 1) + btnY);
		nextBtn.setActionListener(this);
		resultButtonGroup.addButton(nextBtn);
		loadingResultDownSprite.addChild(nextBtn);

		//tutorial
		if (!UserData.bStrengthenTutorial) {
			strengthenTutorialSprite = new XSprite();
			strengthenTutorialSprite.setVisible(false);
			loadingSprite.addChild(strengthenTutorialSprite);
			
			// The dim layer covers the whole view, offset by half its size because the parent sits
			// at the screen center.
			XColorRect q = new XColorRect(-Common.viewWidth >> 1, -Common.viewHeight >> 1, Common.viewWidth, Common.viewHeight, 0x000000);
			q.setAlpha(0.4f);
			strengthenTutorialSprite.addChild(q);
			
			int btnTX = -(btnWidth);
			int btnTY = btnY;

			// This copy of the strengthen button sits on the real one and joins the same button
			// group, so it can take the tap while the overlay is shown.
			strengthenTutorialBtn = XButton.createImgsButton(imgs1);
			strengthenTutorialBtn.setPos(btnTX, btnTY);
			strengthenTutorialBtn.setCustomTouchPos((Common.viewWidth >> 1) + btnTX, (Common.viewHeight >> 1) + btnTY);
			strengthenTutorialBtn.setActionListener(this);
			strengthenTutorialBtn.setStatus((byte) 3);
			resultButtonGroup.addButton(strengthenTutorialBtn);
			strengthenTutorialSprite.addChild(strengthenTutorialBtn);
			
			XSprite btnQ = new XSprite(imgs1[1]);
			btnQ.setAnchorPoint(0.0f, 0.0f);
			btnQ.setPos(btnTX, btnTY);
			// The highlight uses the pressed-state image and alternates between the two fades
			// forever.
			XFiniteTimeMotion[] aaa = {new XFadeTo(0.2f, 1.0f), new XFadeTo(0.2f, 0.2f)};
			btnQ.runMotion(new XRepeatForever(new XSequence(aaa)));
			strengthenTutorialSprite.addChild(btnQ);
		}
	}

}

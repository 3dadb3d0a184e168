package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.MessageBox;
import a5game.common.SmsSenderDelegate;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XTool;
import a5game.common.media.XMusic;
import a5game.common.media.XSound;
import a5game.leidian2.item.CrystalData;
import a5game.leidian2.item.UpgradeData;
import a5game.leidian2.object.LootItem;
import a5game.leidian2.object.Plane;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XEaseIn;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMoveBy;
import a5game.motion.XMoveTo;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import java.util.Vector;

public class GS_Game implements A5GameState, SmsSenderDelegate,
										XActionListener, AnimationDelegate, XMotionDelegate{
	
	int gameLossState = 0;
	XSprite LoadingDownSprite;
	XSprite loadingSprite;
	XSprite loadingUpSprite;
	XSprite loadingBossUpSprite;
	XSprite loadingBossDownSprite;
	XSprite loadingResultUpSprite;
	XSprite loadingResultDownSprite;
	XAnimationSprite loadingUpAS;
	XAnimationSprite loadingDownAS;
	XAnimationSprite loadingWordAS;
	XSound loadingOpenSnd;
	XSound loadingCloseSnd;
	XSound crystalSnd;
	XSound upgradeSnd;
	
	int bombNum;
	int transNum;
	
	int bombButtonX;
	int bombButtonY;
	int bombButtonWidth;
	int bombButtonHeight;

	int transButtonX;
	int transButtonY;
	int transButtonWidth;
	int transButtonHeight;

	int pauseButtonX;
	int pauseButtonY;
	int pauseButtonWidth;
	int pauseButtonHeight;
	
	AnimationFile guideAF;
	Bitmap[] guideImgs;
	AnimationElement guideAE;
	
	boolean bShowTrans = false;
	
	Plane plane;
	Bitmap uiScoreImg;
	Bitmap uiCrystalImg;
	Bitmap uiPauseImg;
	Bitmap uiBombImg;
	Bitmap uiTransImg;
	Bitmap uiPlaneImg;
	Bitmap uiSupplyImg;
	Bitmap[] uiEnergyImgs;
	Bitmap uiEnergyBgImg;
	
	Bitmap[] uiNumImgs;
	Bitmap bossHpBgImg;
	Bitmap[] bossHpImg;
	Bitmap bossDangerImg;
	Bitmap bossWarningImg;
	Bitmap bossWarningBgImg;
	
	XButton bombBtn;
	XButton transBtn;
	XButton pauseBtn;
	
	XButtonGroup gameButtonGroup;
	
	XSprite shopSprite;
	XSprite reviveSprite;
	XSprite bombSprite;
	XSprite transSprite;
	XLabel smsReturnSprite;
	XButtonGroup shopButtonGroup;
	XButton returnBtn;
	XButton okBtn;
	
	XLabel dialogLabel;
	XSprite dialogSprite;
	XSprite dialogSkipSprite;
	Vector<XAnimationSprite> uiAnimationSet = new Vector<>();
	XButton dialogBtn;

	/**
	 * Builds the shop overlay centred on the screen. Revive, bomb and trans panels share one
	 * background bitmap and all start hidden. This reads uiPlaneImg, so loadUIRes must run first.
	 * viewType 1 uses two thirds of each offset, e.g. -135 → -90.
	 */
	private void loadShopRes()
	{
		shopSprite = new XSprite();
		shopSprite.setPos( Common.viewWidth>>1, Common.viewHeight>>1);

		Bitmap  anChorImg =  XTool.createImage("ui/shopBg.png"); 
		reviveSprite = new XSprite(anChorImg);
		reviveSprite.setVisible(false);
		shopSprite.addChild(reviveSprite); 

		Bitmap reviveTextImg = XTool.createImage("ui/shopReviveIcon.png");
		Bitmap reviveTextIgm =  XTool.createImage("ui/shopReviveWord.png"); 
		float txtY = a5game.common.Common.viewType == 1 ? -90 : -135;

		XSprite txtSprite = new XSprite( reviveTextIgm);
		txtSprite.setAnchorPoint(0.5f,0 );
		txtSprite.setPos(0, txtY);
		reviveSprite.addChild(txtSprite); 

		float reviveTextY = a5game.common.Common.viewType == 1 ? -6 : -10;
		XSprite textSprite = new XSprite(reviveTextImg);
		textSprite.setAnchorPoint( 0.5f, 1 );
		textSprite.setPos(0, reviveTextY);
		reviveSprite.addChild(textSprite); 

		float x = -11;
		float y = -35;
		if (a5game.common.Common.viewType == 1)
		{
			x = -8;
			y = -24;
		}
		XSprite seactImage = new XSprite(uiPlaneImg);
		seactImage.setScale(1.5f);
		seactImage.setPos(x, y);
		reviveSprite.addChild(seactImage); 

		bombSprite = new XSprite(anChorImg);
		bombSprite.setVisible(false);
		shopSprite.addChild(bombSprite); 

		Bitmap bombTextImg = XTool.createImage("ui/shopBombIcon.png");
		Bitmap bombTextIgm = XTool.createImage("ui/shopBombWord.png");

		txtY = a5game.common.Common.viewType == 1 ? -90 : -135;
		
		txtSprite = new XSprite(bombTextIgm);
		txtSprite.setAnchorPoint( 0.5f, 0 );
		txtSprite.setPos( 0, txtY);
		bombSprite.addChild(txtSprite); 

		float bombTextY = a5game.common.Common.viewType == 1 ? -6: -10;
		textSprite = new XSprite(bombTextImg);
		textSprite.setAnchorPoint( 0.5f, 1 );
		textSprite.setPos( 0, bombTextY);
		bombSprite.addChild(textSprite); 

		transSprite = new XSprite(anChorImg);
		transSprite.setVisible(false);
		shopSprite.addChild(transSprite); 

		Bitmap transTextImg = XTool.createImage("ui/shopTransIcon.png");
		Bitmap transTextIgm = XTool.createImage("ui/shopTransWord.png");
		txtY = a5game.common.Common.viewType == 1 ? -90: -135;
		txtSprite = new XSprite(transTextIgm);
		txtSprite.setAnchorPoint(0.5f, 0 );
		txtSprite.setPos(0, txtY);
		transSprite.addChild(txtSprite); 

		float transTextY = 	a5game.common.Common.viewType == 1 ? -6 : -10;
		textSprite = new XSprite( transTextImg);
		textSprite.setAnchorPoint( 0.5f, 1 );
		textSprite.setPos(0, transTextY);
		transSprite.addChild(textSprite); 

		int labSiz = a5game.common.Common.viewType == 1 ? 12 : 20;
		smsReturnSprite = new XLabel("",labSiz,3);
		shopSprite.addChild(smsReturnSprite); 


		shopButtonGroup = new XButtonGroup();
		int btX = (a5game.common.Common.viewWidth>>1) + 150;
		int btY = (a5game.common.Common.viewHeight>>1) - 145;
		int btWid = 45;
		int btHei = 30;
		if (a5game.common.Common.viewType == 1)
		{
			btX = (a5game.common.Common.viewWidth>>1) + 100;
			btY = (a5game.common.Common.viewHeight>>1) - 97; 
			btWid = 30; 
			btHei = 20; 
		}

		returnBtn = new XButton(btX,btY, btWid, btHei);
		returnBtn.setActionListener(this);
		shopButtonGroup.addButton(returnBtn);


		Bitmap[] imgs = new Bitmap[3];
		imgs[0] = XTool.createImage("ui/smsBtn0.png");
		imgs[1] = XTool.createImage("ui/smsBtn1.png");
		// The third button image reuses the first.
		imgs[2] = imgs[0];
		
		Bitmap ning = XTool.createImage("ui/shopOk.png");
		okBtn = XButton.createImgsButton(imgs);
		// Centres okBtn horizontally: with a view 480 wide and a button 120 wide, ox = 180.
		int ox = (a5game.common.Common.viewWidth - okBtn.getWidth())>>1;
		int oy = (a5game.common.Common.viewHeight>>1) + 50;
		if (a5game.common.Common.viewType == 1)
		{
			oy = (a5game.common.Common.viewHeight>>1) + 34; 
		}
		okBtn.setLetterImg(ning);
		okBtn.setPos(ox, oy); 
		okBtn.setActionListener(this);
		shopButtonGroup.addButton(okBtn);

	}
	
	/**
	 * Loads HUD images and buttons, plus the dialog overlay. gameButtonGroup must exist before
	 * dialogBtn is added at the end. uiPlaneImg is chosen by UserData.curplaneId at load time, so
	 * a later plane change is not reflected until this runs again.
	 */
	private void loadUIRes()
	{
		uiScoreImg = XTool.createImage("ui/uiScore.png");
		uiCrystalImg = XTool.createImage("ui/uiCrystal.png");
		uiPauseImg = XTool.createImage("ui/uiPause.png");
		uiEnergyBgImg = XTool.createImage("ui/uiEnergyBg.png");
		uiEnergyImgs = new Bitmap[2];
		uiEnergyImgs[0] = XTool.createImage("ui/uiEnergy0.png");
		uiEnergyImgs[1] = XTool.createImage("ui/uiEnergy1.png");
		uiBombImg = XTool.createImage("ui/uiBomb.png");
		uiTransImg = XTool.createImage("ui/uiTrans.png");
		uiSupplyImg = XTool.createImage("ui/bombSupply.png");

		String guideAF_Path = "effect/guide.am";
		guideAF = new AnimationFile();
		guideAF.load(guideAF_Path);

		guideImgs = new Bitmap[1];
		guideImgs[0] = XTool.createImage("effect/guide.png");

		uiNumImgs = new Bitmap[2];
		uiNumImgs[0] = XTool.createNumImage("ui/uiNum0.png");
		uiNumImgs[1] = XTool.createNumImage("ui/uiNum1.png");

		bossHpBgImg = XTool.createImage("ui/bosshp0.png");
		bossHpImg = new Bitmap[4];
		bossHpImg[0] = XTool.createImage("ui/bosshp1.png");
		bossHpImg[1] = XTool.createImage("ui/bosshp2.png");
		bossHpImg[2] = XTool.createImage("ui/bosshp3.png");
		bossHpImg[3] = XTool.createImage("ui/bosshp4.png");
		bossWarningBgImg = XTool.createImage("ui/warning02.png");
		bossWarningImg = XTool.createImage("ui/warning00.png");
		bossDangerImg = XTool.createImage("ui/warning01.png");

		String plamePng = "ui/uiPlane" + UserData.curplaneId + ".png";
		uiPlaneImg = XTool.createImage(plamePng);

		bombButtonWidth = uiBombImg.getWidth();
		bombButtonHeight = uiBombImg.getHeight();
		bombButtonX = 0;
		// The bomb button sits in the bottom-left corner.
		bombButtonY = Common.viewHeight - bombButtonHeight;

		guideAE = new AnimationElement(guideAF, guideImgs);
		guideAE.startAnimation(0);

		transButtonWidth = uiBombImg.getWidth();
		transButtonHeight = uiBombImg.getHeight();
		transButtonX = Common.viewWidth - bombButtonWidth;
		transButtonY = Common.viewHeight - bombButtonHeight;

		pauseButtonWidth = uiPauseImg.getWidth();
		pauseButtonHeight = uiPauseImg.getHeight();
		// The pause button sits in the top-right corner.
		pauseButtonX = Common.viewWidth - pauseButtonWidth;
		pauseButtonY = 0;

		gameButtonGroup = new XButtonGroup();
		bombBtn = new XButton(bombButtonX, bombButtonY,
				bombButtonWidth, bombButtonHeight);
		bombBtn.setActionListener(this);
		gameButtonGroup.addButton(bombBtn);

		transBtn = new XButton(transButtonX, transButtonY, 
				transButtonWidth, transButtonHeight);
		transBtn.setActionListener(this);
		gameButtonGroup.addButton(transBtn);

		pauseBtn = new XButton(pauseButtonX, pauseButtonY, 
				pauseButtonWidth, pauseButtonHeight);
		pauseBtn.setActionListener(this);
		gameButtonGroup.addButton(pauseBtn); 

		float dialogX = (float)(Common.viewWidth>>1);
		// The dialog's y scales with view height against an 800 baseline: a view 480 high gives
		// dialogY = 100 * 0.6 = 60.
		float scale = Common.viewHeight / 800.0f;
		float dialogY = 100.0f * scale;
		dialogSprite = new XSprite();
		dialogSprite.setPos(dialogX, dialogY);
		dialogSprite.setVisible(false);

		String temp = "ui/dialogBg.png";
		XSprite dialogBgSprite = new XSprite(temp);
		dialogSprite.addChild(dialogBgSprite); 

		float dialogIngX = -175.0f;
		float dialogIngY = 60.0f;
		if (a5game.common.Common.viewType == 1)
		{
			dialogIngX = -117.0f; 
			dialogIngY = 40.0f; 
		}

		 String ing_am = "ui/dialogIng.png";
		 Bitmap[] pictures = new Bitmap[1];
		 pictures[0] = XTool.createImage(ing_am);
		 String ing_amPath = "ui/dialogIng.am";
		 XAnimationSprite dialogIngSprite = new XAnimationSprite(ing_amPath, pictures);
		 dialogIngSprite.setPos(dialogIngX,dialogIngY);
		 dialogIngSprite.getAnimationElement().startAnimation(0);
		 uiAnimationSet.addElement(dialogIngSprite);	
	     dialogSprite.addChild(dialogIngSprite);

		 int labsize = 20;
	     int targetWidth = 320;
	     float labx = -95;
	     float laby = 15;
		 if (a5game.common.Common.viewType == 1)
		 {
			 labsize = 12; 
			 targetWidth = 213; 
			 labx = -63; 
			 laby = 10; 
		 }
		 dialogLabel = new XLabel("",labsize);
		 dialogLabel.setPos(labx, laby);
		 dialogLabel.setMaxWidth(targetWidth);
		 dialogSprite.addChild(dialogLabel);
		 // The skip marker is anchored at its bottom-right, 20 pixels (13 on viewType 1) inside
		 // the background's bottom-right corner.
		 float skipX =(float)( dialogBgSprite.getWidth() >> 1) - 20;
		 float skipY = (float)(dialogBgSprite.getHeight() >> 1) - 20;

		 if (a5game.common.Common.viewType == 1)
		 {
			 skipX = (float)(dialogBgSprite.getWidth() >> 1) - 13; 
			 skipY = (float)(dialogBgSprite.getHeight() >> 1) - 13; 
		 }
		 dialogSkipSprite = new XSprite( MessageBox.messageSkipImg);
		 dialogSkipSprite.setVisible(false);
		 dialogSkipSprite.setAnchorPoint( 1, 1);
		 dialogSkipSprite.setPos(skipX, skipY);
		 dialogSprite.addChild(dialogSkipSprite);

		 // The skip marker moves down 10 in 0.1 s and back up 10 in 0.5 s. The net move is zero,
		 // so repeating it forever never drifts.
		 XSequence motion = new XSequence(
				                                new XFiniteTimeMotion[]{
						                             new XMoveBy(0.1f,0,10),
						                             new XMoveBy(0.5f,0,-10),
		                                            });

		 dialogSkipSprite.runMotion(
				                    new XRepeatForever(motion));
		 // The button covers the dialog background, on the assumption that the background is
		 // centred on dialogSprite's position. It starts hidden.
		 dialogBtn = new XButton(
				               (int)(dialogSprite.getPosX() - (dialogBgSprite.getWidth()>>1)),
		                       (int)(dialogSprite.getPosY() - (dialogBgSprite.getHeight() >> 1)), 
		                       dialogBgSprite.getWidth(), 
		                       dialogBgSprite.getHeight());
		 dialogBtn.setActionListener(this);
		 dialogBtn.setVisible(false);
		 gameButtonGroup.addButton(dialogBtn);
	}
	
	/**
	 * Item sort 0 adds crystal gold and sort 1 applies an upgrade. Any other sort only plays the
	 * sound. The casts assume the item data matches its sort, and a mismatch throws
	 * ClassCastException.
	 */
	private void planeGetLootItem(LootItem item)
	{
		if (item.getItemSort() == 0)
		{
			CrystalData crysData = (CrystalData)(item.getItemData());

			addGameGold(crysData.score);
			crystalSnd.play(2);
		}
		else if (item.getItemSort() == 1)
		{
			UpgradeData upgData = (UpgradeData)(item.getItemData());

			boolean add = false;
			if (upgData.type == 0)
			{
				add =  plane.upgradeWeapon(upgData.value);

				// The laser is killed only when the weapon upgrade actually applied.
				if (add == true)
				{
					killLaser();
				}
			}
			else if (upgData.type == 2)
			{
				add = plane.addHp(upgData.value);
			}
			else if (upgData.type == 3)
			{
				add = true;
				bombNum += upgData.value;
			}
			else if (upgData.type == 4)
			{
				add = true;
				transNum += upgData.value;
				// The shield opens on pickup only while bShowTrans is false.
				if (bShowTrans == false)
				{
					plane.openShield();
				}
			}

			// Upgrade types other than 0, 2, 3 and 4 leave add false, but they still reach
			// showUpgrade and the sound.
			plane.showUpgrade(upgData.type, add);
			upgradeSnd.play(3);
		}
		else
		{
			upgradeSnd.play(3);
		}
	}
	//设置暂停射击
	private void planePauseShoot()
	{
		// Shooting pauses and any running laser is killed, so no beam remains while shooting is
		// paused.
		plane.setbPauseShoot(true);
		killLaser();
	}
	/**
	 * Sets the loss state and always shows loadingSprite. State 0 slides the two halves in from
	 * off screen to y = 0 to close them. State 4 slides them from ±10 back off screen to open
	 * them. Any other value only stores the state and shows the sprite.
	 */
	private void setGameLossState(int gameLossState)
	{
		this.gameLossState  = gameLossState;
		loadingSprite.setVisible(true);

		// The off-screen offsets for viewType 1 are two thirds of the others: -520 * 2/3 ≈ -347
		// and 420 * 2/3 = 280.
		int upY =  -520;
		int downY =  420;
		if (a5game.common.Common.viewType == 1)
		{
			upY = -347;
			downY = 280;
		}
		switch (this.gameLossState)
		{
		     case 0:
			 {
					// The halves overshoot by 2 pixels toward each other and then return to 0, so
					// they seem to bump when they close.
					XFiniteTimeMotion[] seq_Motions2 =
					{
						new XEaseIn(new XMoveTo(0.5f, 0 , 0), 0.25f),
						new XMoveTo(0.1f, 0 , 2),
						new XMoveTo(0.1f, 0 , 0)
					};
					XSequence sequence = new XSequence(seq_Motions2);
					loadingUpSprite.setPosY(upY);
			        loadingUpSprite.runMotion(sequence);
			        loadingUpAS.getAnimationElement().startAnimation(0);
					
					 //文字
					XFiniteTimeMotion[] seq_Motions5 =
					{
						new XEaseIn(new XMoveTo(0.5f, 0 , 0), 0.25f),
						new XMoveTo(0.1f, 0 , 2),
						new XMoveTo(0.1f, 0 , 0)
					};
					sequence = new XSequence(seq_Motions5);
					loadingWordAS.setPosY(upY);
				    loadingWordAS.runMotion(sequence);
					//底
					XFiniteTimeMotion[] seq_Motions3 =
					{
						new XEaseIn(new XMoveTo(0.5f, 0 , 0), 0.25f),
						new XMoveTo(0.1f, 0 , -2),
						new XMoveTo(0.1f, 0 , 0)
					};
					// Only the last step of the lower half's sequence carries tag 999 and this
					// delegate, so the callback fires once, after the closing overshoot has
					// settled.
					seq_Motions3[2].tag = 999;
					seq_Motions3[2].setDelegate(this);

					sequence = new XSequence(seq_Motions3);
					LoadingDownSprite.setPosY(downY);
			        LoadingDownSprite.runMotion(sequence);
			        loadingDownAS.getAnimationElement().startAnimation(1);

					loadingBossUpSprite.setVisible(false);
					loadingBossDownSprite.setVisible(false);
					loadingResultUpSprite.setVisible(false);
					loadingResultDownSprite.setVisible(false);
			         
			     
					loadingCloseSnd.play();
					// After the close, music switches to the main track and loops.
					XMusic.setData("media/main.ogg");
					XMusic.play(true);
				}
			 
			break;
		     case 4:{
		    	 
					XMotion temp = new XEaseIn(new XMoveTo(0.5f, 0 , upY), 4);
					// For opening, the upper half's motion carries tag 999, so the callback fires
					// when it reaches upY.
					temp.tag = 999;
					temp.setDelegate(this);
					loadingUpSprite.setPosY(-10);
					loadingUpSprite.runMotion(temp);
					 loadingUpAS.getAnimationElement().startAnimation(0);

					loadingWordAS.setPosY(-10);
					loadingWordAS.runMotion(new XEaseIn(new XMoveTo(0.5f, 0 , upY), 4));
				
					LoadingDownSprite.setPosY(10);
					LoadingDownSprite.runMotion(new XEaseIn(new XMoveTo(0.5f, 0 , downY), 4));
					loadingDownAS.getAnimationElement().startAnimation(1);
					
					loadingOpenSnd.play();
		     }
		     
		}
		
	}




}

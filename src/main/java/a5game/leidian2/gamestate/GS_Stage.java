/*
 * Builds and runs the boss-stage selection screen: a horizontal carousel of twelve boss sprites
 * with arrow buttons, a go button and a difficulty pop-up. init() loads every boss animation and
 * UI sprite into one layer. cycle() then advances the button group and every registered animation,
 * and draw() renders that layer. Button presses in actionPerformed change the target page or call
 * setState. Each move steps curPage one page toward nextPage, and the move state is re-entered
 * when the scale motion on the first boss finishes, until the target page is reached. Choosing a
 * difficulty writes UserData.bossStageID from curPage and switches to GS_Peek.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.leidian2.data.BossData;
import a5game.leidian2.data.EnemyAction;
import a5game.leidian2.data.StageData;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XBitmapLabel;
import a5game.motion.XColorRect;
import a5game.motion.XFadeTo;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;
import a5game.resmanager.ResManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import java.util.Enumeration;
import java.util.Vector;

public class GS_Stage implements A5GameState, XActionListener ,
		XMotionDelegate {

	
	//0:关卡选择    1:点击返回或是 关卡切换  2:显示难度选择
	public static final byte ST_STAGE = 0;
	public static final byte ST_MOVE = 1;
	public static final byte ST_SELECT = 2;
	/**
	 * Current screen state; init sets it to -1 first so that the first setState(ST_STAGE) call is
	 * not skipped by the equality check.
	 */
	byte state;
	
	
	XSprite layerSprite;
	XSprite selectSprite;
	
	XSprite []bossSprites;
	XSprite lightSprite;
	XSprite []bossClassSprites;
	XSprite []bossNameSprites;
	XSprite lockedSprite;
	XSprite []lockSprites;
	
	int bossSpace;
	/**
	 * One page per boss; every per-boss array is sized from this, and nextPage is clamped to it.
	 */
	int stageNum = 12;
	/**
	 * Count of bosses shown in colour and playable, derived from UserData.stageNext in init;
	 * bosses from this index on use the black images and the generic name.
	 */
	int stageNext;
	/**
	 * The same array object as UserData.bossModeClass. A value of 0 gives no class badge and locks
	 * the second and third difficulties; a value above 0 picks badge bitmap value - 1.
	 */
	int[] bossModeClass = UserData.bossModeClass;
	
	//有动画的，每帧需要结算
	Vector<XAnimationSprite> animationSet = new Vector<XAnimationSprite>();

	/**
	 * 1-based page centred on screen; boss index is curPage - 1.
	 */
	int curPage;
	/**
	 * Page the carousel is heading to, clamped to 1..stageNum; curPage moves toward it one page
	 * per move.
	 */
	int nextPage;
	float moveToX;
	
    XBitmapLabel nextPageLabel;
    
    XButtonGroup buttonGroup;
	XButton returnBtn;
	XButton nextBtn;
	
	XButton leftBtn;
	XButton rightBtn;
	
	int countTime;
	
	XButton []selectBtns;
	XButton []backBtns;
	
	
	


	public void init() {
		layerSprite = new XSprite();
		
		XSprite bgSprite = new XSprite("ui/stageBg.jpg");
		bgSprite.setPos(Common.viewWidth>>1, Common.viewHeight>>1);
		layerSprite.addChild(bgSprite);
		
		XSprite grayLayer = new XSprite("ui/frame1_peek.png");
		grayLayer.setAnchorPoint(1f, 0f);
		grayLayer.setPos(Common.viewWidth, 0);
		layerSprite.addChild(grayLayer);
		
        
		XSprite stageTitleSprite = new XSprite("ui/stageTitle.png");
		stageTitleSprite.setAnchorPoint(1, 0);
		stageTitleSprite.setPos(Common.viewWidth - Math.round(10 *
				Common.imageScale), Math.round(10 * Common.imageScale));
		
		layerSprite.addChild(stageTitleSprite);
		
		lightSprite = new XSprite("ui/stageLight.png");
		lightSprite.setAnchorPoint(0.5f, 1);
		lightSprite.setPos(Common.viewWidth >> 1,
				(Common.viewHeight >> 1) - Math.round(20 * Common.imageScale));
		lightSprite.setAlpha(0);
		layerSprite.addChild(lightSprite);
		
		
		
		// Each page covers three stage IDs, one per difficulty, so e.g. bossStageID 7 opens on
		// page 3; actionPerformed does the inverse mapping.
		curPage = UserData.bossStageID/3 + 1;
		nextPage = curPage;
		bossSpace = Common.viewWidth >> 1;
		bossSprites = new XSprite[stageNum];
		// Subtracts one for each threshold of 4, 8 and 12 reached, e.g. UserData.stageNext 9 gives
		// 7 unlocked bosses and 12 gives 9.
		if(UserData.stageNext >= 12){
			stageNext = UserData.stageNext - 3;
		}else if(UserData.stageNext >= 8){
			stageNext = UserData.stageNext - 2;
		}else if(UserData.stageNext >= 4){
			stageNext = UserData.stageNext - 1;
		}else{
			stageNext = UserData.stageNext;
		}
		for(int i = 0; i<stageNext; i++){
			bossSprites[i] = new XSprite();
			layerSprite.addChild(bossSprites[i]);
			
			// Boss i is read from stage file i*3 (e.g. i = 4 loads stage-1-12) and is the boss of
			// the last enemy action in that stage.
			StageData stageData = Leidian2Data.createStageData("stage/stage-1-" + i*3 + "_data.xd");
			EnemyAction ea = stageData.enemyActions[stageData.enemyActions.length - 1];
			BossData bossData = Leidian2Data.bossDatas[ea.bossID][0];

			AnimationFile af = new AnimationFile();
			af =  (AnimationFile)ResManager.sharedInstance().loadRes(2, "enemy/" + bossData.amStr + ".am");
			Bitmap []bmp = new Bitmap[bossData.imageStrs.length];
			for(int j = 0; j<bmp.length; j++){
				bmp[j] = (Bitmap)ResManager.sharedInstance().loadRes(1, "enemy/" + bossData.imageStrs[j] + ".png");
			}
			
			// Animations come in groups of five per id, with i / 6 selecting the group and the
			// last stage forced back to group 0; e.g. i = 7 starts animations 6, 5 and 7, and i =
			// 11 starts 1, 0 and 2.
			int id = i/6;
			if(i == stageNum -1)
				id = 0;
			
			AnimationElement ae1 = new AnimationElement(af, bmp);
			XAnimationSprite as1 = new XAnimationSprite(ae1);
			as1.getAnimationElement().startAnimation(id*5 + 1);
			bossSprites[i].addChild(as1);
			// Registering the sprite here is what makes cycle() advance its frames.
			animationSet.addElement(as1);
			
			AnimationElement ae2 = new AnimationElement(af, bmp);
			XAnimationSprite as2 = new XAnimationSprite(ae2);
			as2.getAnimationElement().startAnimation(id*5 + 0);
			bossSprites[i].addChild(as2);
			animationSet.addElement(as2);
			
			AnimationElement ae3 = new AnimationElement(af, bmp);
			XAnimationSprite as3 = new XAnimationSprite(ae3);
			as3.getAnimationElement().startAnimation(id*5 + 2);
			bossSprites[i].addChild(as3);
			animationSet.addElement(as3);
			
			// bossSpace is half the view width, so the centred boss sits mid-screen and its
			// neighbours sit on the edges; e.g. with curPage 2, boss 1 is at the centre, boss 0 at
			// x 0 and boss 2 at the full width.
			bossSprites[i].setPos((Common.viewWidth >> 1) + bossSpace*(i - curPage + 1),
					(Common.viewHeight >> 1) - Math.round(90 *Common.imageScale));
			
			//boss出来的效果
			float rate = getBossRate(i);
			// Scale and alpha share one rate, so bosses further from the centre are both smaller
			// and fainter.
			bossSprites[i].setScale(rate);
			bossSprites[i].setAlpha(rate);
		}
		moveToX = bossSpace*(1 - nextPage);
		
		// Locked bosses are built the same way but use the black image set, so the same animations
		// play as silhouettes.
		for(int i = stageNext; i<stageNum; i++){
			bossSprites[i] = new XSprite();
			layerSprite.addChild(bossSprites[i]);
			
			StageData stageData = Leidian2Data.createStageData("stage/stage-1-" + i*3 + "_data.xd");
			EnemyAction ea = stageData.enemyActions[stageData.enemyActions.length - 1];
			BossData bossData = Leidian2Data.bossDatas[ea.bossID][0];

			AnimationFile af = new AnimationFile();
			af =  (AnimationFile)ResManager.sharedInstance().loadRes(2, "enemy/" + bossData.amStr + ".am");
			Bitmap []bmp = new Bitmap[bossData.imageStrs.length];
			for(int j = 0; j<bmp.length; j++){
				bmp[j] = (Bitmap)ResManager.sharedInstance().loadRes(1, "enemy/" + bossData.blackImageStrs[j] + ".png");
			}
			
			int id = i/6;
			if(i == stageNum -1)
				id = 0;
			
			AnimationElement ae1 = new AnimationElement(af, bmp);
			XAnimationSprite as1 = new XAnimationSprite(ae1);
			as1.getAnimationElement().startAnimation(id*5 + 1);
			bossSprites[i].addChild(as1);
			animationSet.addElement(as1);
			
			AnimationElement ae2 = new AnimationElement(af, bmp);
			XAnimationSprite as2 = new XAnimationSprite(ae2);
			as2.getAnimationElement().startAnimation(id*5 + 0);
			bossSprites[i].addChild(as2);
			animationSet.addElement(as2);
			
			AnimationElement ae3 = new AnimationElement(af, bmp);
			XAnimationSprite as3 = new XAnimationSprite(ae3);
			as3.getAnimationElement().startAnimation(id*5 + 2);
			bossSprites[i].addChild(as3);
			animationSet.addElement(as3);
			
			bossSprites[i].setPos((Common.viewWidth >> 1) + bossSpace*(i - curPage + 1),
					(Common.viewHeight >> 1) - Math.round(90 *Common.imageScale));
			
			float rate = getBossRate(i);
			bossSprites[i].setScale(rate);
			bossSprites[i].setAlpha(rate);
		}
		
		
		bossNameSprites = new XSprite[stageNum];
		for(int i = 0; i<stageNext; i++){
			float y = Common.viewHeight/8f;
			if(Common.viewType == 1)
				y = 50;
			// Unlocked bosses get their own name image by index; all locked ones reuse bossName12.
			bossNameSprites[i] = new XSprite("ui/bossName" + i + ".png");
			bossNameSprites[i].setPos(Common.viewWidth >> 1, y);
			bossNameSprites[i].setAlpha(0f);
			layerSprite.addChild(bossNameSprites[i]);
		}
		
		for(int i = stageNext; i<stageNum; i++){
			float y = Common.viewHeight/8f;
			if(Common.viewType == 1)
				y = 50;
			bossNameSprites[i] = new XSprite("ui/bossName12.png");
			bossNameSprites[i].setPos(Common.viewWidth >> 1, y);
			bossNameSprites[i].setAlpha(0f);
			layerSprite.addChild(bossNameSprites[i]);
		}
		
		
		
		Bitmap []modeBmps = new Bitmap[3];
		modeBmps[0] = XTool.createImage("ui/stageClass0.png");
		modeBmps[1] = XTool.createImage("ui/stageClass1.png");
		modeBmps[2] = XTool.createImage("ui/stageClass2.png");
		bossClassSprites = new XSprite[stageNum];
		// Entries stay null where bossModeClass is 0, so setState checks each entry for null
		// before fading it.
		for(int i = 0; i<stageNum; i++){
			if(bossModeClass[i] > 0){
				bossClassSprites[i] = new XSprite(modeBmps[bossModeClass[i] - 1]);
			    bossClassSprites[i].setPos(Math.round(Common.viewWidth * 3f / 4f),
			    		(Common.viewHeight >> 1) + Math.round(30 * Common.imageScale));
			    bossClassSprites[i].setAlpha(0f);
			    layerSprite.addChild(bossClassSprites[i]);
			}
		}
		
		
		// 关数图片
		int numX = Math.round(30 * Common.imageScale);
		int numY = (Common.viewHeight >> 1) + Math.round(140 * Common.imageScale);
		Bitmap numImg = XTool.createNumImage("ui/numall_update.png");
		// Shows the total page count to the right of centre; nextPageLabel on the left shows the
		// target page and is updated as soon as an arrow is pressed.
		XBitmapLabel scoreLabel = new XBitmapLabel(stageNum, numImg);
		scoreLabel.setPos((Common.viewWidth >> 1) + numX, numY);
		layerSprite.addChild(scoreLabel);

		nextPageLabel = new XBitmapLabel(nextPage, numImg);
		nextPageLabel.setPos((Common.viewWidth >> 1) - numX, numY);
		layerSprite.addChild(nextPageLabel);
		
		
		int lockX = Common.viewWidth >> 1;
		int lockY = (Common.viewHeight >> 1) + 320;
		if(Common.viewType == 1)
			lockY = (Common.viewHeight >> 1) + 205;
		// Sits at the same spot as nextBtn; checkLocked shows exactly one of the two.
		lockedSprite = new XSprite("ui/stageUnlock.png");
		lockedSprite.setPos(lockX, lockY);
		layerSprite.addChild(lockedSprite);
		
		
		buttonGroup = new XButtonGroup();
		
		Bitmap []returnBtnBmps = new Bitmap[3];
		returnBtnBmps[0] = XTool.createImage("ui/back_peek0.png");
		returnBtnBmps[1] = XTool.createImage("ui/back_peek1.png");
		returnBtnBmps[2] = returnBtnBmps[0];
		returnBtn = XButton.createImgsButton(returnBtnBmps);
		returnBtn.setActionListener(this);
		layerSprite.addChild(returnBtn);
		buttonGroup.addButton(returnBtn);
		
		Bitmap []nextBtnBmps = new Bitmap[3];
		nextBtnBmps[0] = XTool.createImage("ui/go1_peek.png");
		nextBtnBmps[1] = XTool.createImage("ui/go2_peek.png");
		nextBtnBmps[2] = nextBtnBmps[0];
		nextBtn = XButton.createImgsButton(nextBtnBmps);
		nextBtn.setLetterImg("ui/stageBtnWord.png");
		nextBtn.setActionListener(this);
		// Subtracting half the button size centres it on lockX/lockY, since the button position is
		// its top-left corner.
		nextBtn.setPos(lockX - (nextBtn.getWidth() >> 1),
				lockY - (nextBtn.getHeight() >> 1));
		layerSprite.addChild(nextBtn);
		buttonGroup.addButton(nextBtn);
		
		
		int nextX = Math.round(96 * Common.imageScale);
		int nextY = Math.round(Common.viewHeight * 5.f / 8.f);
		Bitmap []btnBmps = new Bitmap[3];
		btnBmps[0] = XTool.createImage("ui/stageBtn0.png");
		btnBmps[1] = XTool.createImage("ui/stageBtn1.png");
		btnBmps[2] = btnBmps[0];
		leftBtn = XButton.createImgsButton(btnBmps);
		leftBtn.setActionListener(this);
		leftBtn.setPos((Common.viewWidth >> 1) - nextX - leftBtn.getWidth(),
				nextY);
		layerSprite.addChild(leftBtn);
		buttonGroup.addButton(leftBtn);
		
		
		// Reuses the left button's bitmaps with the background mirrored.
		rightBtn = XButton.createImgsButton(btnBmps);
		rightBtn.setActionListener(this);
		rightBtn.bBgMirror = true;
		rightBtn.setPos((Common.viewWidth >> 1) + nextX, nextY);
		layerSprite.addChild(rightBtn);
		buttonGroup.addButton(rightBtn);
		
		
		selectSprite = new XSprite();
		selectSprite.setVisible(false);
		selectSprite.setPos(Common.viewWidth>>1, Common.viewHeight>>1);
		layerSprite.addChild(selectSprite);

		// Shift binds after unary minus, so the rect starts at minus half the view in each axis;
		// inside selectSprite, whose origin is the view centre, it covers the whole screen.
		XColorRect maskRect = new XColorRect(-Common.viewWidth >> 1,
				-Common.viewHeight >> 1, Common.viewWidth, Common.viewHeight,
				0x000000);
		maskRect.setAlpha(0.5f);

		selectSprite.addChild(maskRect);
		
		Bitmap selectBg = XTool.createImage("ui/stageSelectBg.png");
		XSprite selectBgSprite = new XSprite(selectBg);
		selectSprite.addChild(selectBgSprite);
		
		
		Bitmap []selectBNs = new Bitmap[3];
		selectBNs[0] = XTool.createImage("ui/blue1_menu.png");
		selectBNs[1] = XTool.createImage("ui/blue2_menu.png");
		selectBNs[2] = XTool.createImage("ui/blue1_menu.png");
		
		
		
		int btnW = selectBNs[0].getWidth();
		int btnH = selectBNs[0].getHeight();
		int bnButtonX = -btnW >> 1;
		int bnButtonY = -btnH >> 1;
		int bnButtonSpaceY = Math.round(24 * Common.imageScale);
		
		
		
		// Invisible strips above and below the pop-up background that return to ST_STAGE when
		// tapped. Shift binds after minus, so e.g. view height 800 and background 400 give
		// 200-high strips, the second starting at y 600.
		backBtns = new XButton[2];
		backBtns[0] = new XButton(0, 0, Common.viewWidth,
				Common.viewHeight - selectBgSprite.getHeight() >> 1);
		backBtns[0].setActionListener(this);
		backBtns[0].setStatus(XButton.S_DISABLE);
		buttonGroup.addButton(backBtns[0]);
		backBtns[1] = new XButton(0,
				Common.viewHeight + selectBgSprite.getHeight() >> 1,
				Common.viewWidth, Common.viewHeight - selectBgSprite.getHeight() >> 1);
		backBtns[1].setActionListener(this);
		backBtns[1].setStatus(XButton.S_DISABLE);
		buttonGroup.addButton(backBtns[1]);

		
		
		selectBtns = new XButton[3];

		Bitmap []typeBmps = new Bitmap[3];
		typeBmps[0] = XTool.createImage("ui/stageClassWord0.png");
		typeBmps[1] = XTool.createImage("ui/stageClassWord1.png");
		typeBmps[2] = XTool.createImage("ui/stageClassWord2.png");
		
		Bitmap []bossModeBmps = new Bitmap[3];
		bossModeBmps[0] = XTool.createImage("ui/stageBossClass0.png");
		bossModeBmps[1] = XTool.createImage("ui/stageBossClass1.png");
		bossModeBmps[2] = XTool.createImage("ui/stageBossClass2.png");
		for(int i = 0; i<selectBtns.length; i++){
			selectBtns[i] = XButton.createImgsButton(selectBNs);
			// Rows sit at i - 1 = -1, 0, 1 button pitches from selectSprite's centre. The touch
			// position is given separately, shifted by half the view size, because the button is
			// drawn in selectSprite's local space.
			selectBtns[i].setPos(bnButtonX, bnButtonY + (btnH + bnButtonSpaceY) * (i - 1));
			selectBtns[i].setActionListener(this);
			selectBtns[i].setCustomTouchPos((Common.viewWidth >> 1) + bnButtonX,
					bnButtonY + (btnH + bnButtonSpaceY) * (i - 1) + (Common.viewHeight >> 1));
			selectBtns[i].setStatus(XButton.S_DISABLE);
			buttonGroup.addButton(selectBtns[i]);
			selectSprite.addChild(selectBtns[i]);
			
			int bossTypeX = Math.round(60 * Common.imageScale);
			int bossTypeY = Math.round(40 * Common.imageScale);
			XSprite bossTypeSprite = new XSprite(bossModeBmps[i]);
			bossTypeSprite.setPos(bnButtonX + bossTypeX, bnButtonY + (btnH + bnButtonSpaceY) * (i - 1) + bossTypeY);
			selectSprite.addChild(bossTypeSprite);
			
			int typeX = Math.round(20 * Common.imageScale);
			
			XSprite typeSprite = new XSprite(typeBmps[i]);
			typeSprite.setPos(bnButtonX + typeX + (btnW>>1),
					bnButtonY + (btnH + bnButtonSpaceY) * (i - 1) + (btnH>>1));
			selectSprite.addChild(typeSprite);
		}
		
		
		// The two locks cover rows 1 and 2, the second and third difficulty buttons; setState
		// shows them from bossModeClass.
		lockSprites = new XSprite[2];
		Bitmap lockBmps = XTool.createImage("ui/lock_menu.png");
		int lockX2 = Math.round(90 * Common.imageScale);
		lockSprites[0] = new XSprite(lockBmps);
		lockSprites[0].setPos(bnButtonX + lockX2 + (btnW>>1),
				bnButtonY + (btnH + bnButtonSpaceY) * 0 + (btnH>>1));
		lockSprites[0].setVisible(false);
		selectSprite.addChild(lockSprites[0]);
		
		lockSprites[1] = new XSprite(lockBmps);
		lockSprites[1].setPos(bnButtonX + lockX2 + (btnW>>1),
				bnButtonY + (btnH + bnButtonSpaceY) * 1 + (btnH>>1));
		lockSprites[1].setVisible(false);
		selectSprite.addChild(lockSprites[1]);
		
		checkLocked();
		
		state = -1;
		setState(ST_STAGE);
		
		// One-time hint, remembered in UserData so it shows only on the first visit.
		if(!UserData.bBossModeFirst){
			Utilities.showMessage("打过的BOSS都可以在这挑战更高难度。");
			UserData.bBossModeFirst = true;
		}
	}
	
	
	/**
	 * Page p is playable when p - 1 < stageNext; e.g. with stageNext 7, pages 1 to 7 show the go
	 * button and page 8 shows the lock sprite.
	 */
	private void checkLocked(){
		if(nextPage - 1<stageNext){
			lockedSprite.setVisible(false);
			nextBtn.setVisible(true);
		}
		else{
			lockedSprite.setVisible(true);
			nextBtn.setVisible(false);
		}
	}

	public void cleanup() {
		if (layerSprite != null) {
			 layerSprite.cleanup();
		}
		if (buttonGroup != null) {
			buttonGroup.cleanup();
		}
	}

	@Override
	public void cycle() {
		countTime ++;
		if (buttonGroup != null) {
			buttonGroup.cycle();
		}
		
		// Every boss animation advances each frame, including off-centre and locked ones.
		Enumeration<XAnimationSprite> ase = animationSet.elements();
		while (ase.hasMoreElements()) {
			ase.nextElement().cycle();
		}

	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (layerSprite != null) {
			layerSprite.visit(canvas, paint);
		}
	}

	@Override
	public boolean handleEvent(XMotionEvent event) {
		if (buttonGroup != null) {
			buttonGroup.handleEvent(event);
		}
		return false;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is handled by putting returnBtn in its released status rather than
			// switching state here; returning true consumes the key.
			returnBtn.setStatus(XButton.S_RELEASED);
			return true;
		}
		return false;
	}
	
	@Override
	public void actionPerformed(XActionEvent event) {
		Object obj = event.getSource();
		if (obj == leftBtn) {
			nextPage -- ;
			if(nextPage <=1) {
				nextPage = 1;
			}
			checkLocked();
			nextPageLabel.setNum(nextPage);
			// If a move is already running, state is already ST_MOVE and this call does nothing;
			// the running chain picks up the new nextPage when it re-enters ST_MOVE.
			setState(ST_MOVE);
		}
		else if (obj == rightBtn) {
			nextPage ++ ;
			if(nextPage >= stageNum) {
				nextPage = stageNum;
			}
			checkLocked();
			nextPageLabel.setNum(nextPage);
			setState(ST_MOVE);
		}
		else if (obj == nextBtn) {
			// The go button only opens the difficulty pop-up when UserData.bBuyMust is set;
			// otherwise it shows the message box.
			if(!UserData.bBuyMust){
				BuyMustMessageBox.setState(1, 1);
			    Utilities.showMessage(new BuyMustMessageBox());
			}else{
				setState(ST_SELECT);
			}
		}
		else if (obj == returnBtn) {
			GS_Cover.setState(2, 1);
			Common.getGame().setGameState(new GS_Cover());
		}else if(obj == selectBtns[0]){
			// Inverse of the page mapping in init: page p and difficulty row k give stage ID (p -
			// 1) * 3 + k, e.g. page 3 on row 2 gives 8.
			UserData.bossStageID = (curPage - 1)*3;
			Common.getGame().setGameState(new GS_Peek());
		}else if(obj == selectBtns[1]){
			UserData.bossStageID = (curPage - 1)*3 + 1;
			Common.getGame().setGameState(new GS_Peek());
		}else if(obj == selectBtns[2]){
			UserData.bossStageID = (curPage - 1)*3 + 2;
			Common.getGame().setGameState(new GS_Peek());
		}else if(obj == backBtns[0]){
			setState(ST_STAGE);
		}else if(obj == backBtns[1]){
			setState(ST_STAGE);
		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		// Every boss's scale motion carries TAG_FINISH and this delegate, but only the first
		// boss's finish is acted on, giving one callback per move. Passing through ST_STAGE is
		// needed because setState ignores a repeated ST_MOVE.
		if(node == bossSprites[0] && motion.tag == TAG_FINISH){
			setState(ST_STAGE);
			setState(ST_MOVE);
		}
	}
	
	/**
	 * Returns true once curPage equals nextPage. Otherwise it moves curPage one page toward it,
	 * since t / |t| is +1 or -1; e.g. curPage 2 and nextPage 5 take three moves (3, 4, 5) before
	 * returning true.
	 */
	private boolean bCurPageNext(){
		boolean bNext = false;
		int t = nextPage - curPage;
		if(t == 0){
			bNext = true;
		}else
			curPage += t/Math.abs(t);
		return bNext;
	}
	
	/**
	 * t is the boss's offset from the centred page. The rate is 1 at the centre and 1 / (2|t|)
	 * elsewhere, e.g. 0.5 for a neighbour and 0.25 two pages away.
	 */
	private float getBossRate(int i){
		float rate = 1f;
		int t = i - curPage + 1;
		if(t != 0)
			rate = 1f/(Math.abs(i - curPage + 1f)*2f);
		return rate;
	}
	
	
	public static final int TAG_FINISH = 999;
	/**
	 * Does nothing when st equals the current state. ST_STAGE shows the centred boss's name, class
	 * badge and light and enables navigation. ST_MOVE either settles into ST_STAGE or animates one
	 * step. ST_SELECT opens the difficulty pop-up.
	 */
	public void setState(byte st){
		if(state != st){
			state = st;
			switch(state){
			case ST_STAGE:
				selectSprite.setVisible(false);
				
				bossNameSprites[curPage - 1].runMotion(new XFadeTo(0.2f, 1f));
				if(bossClassSprites[curPage - 1] != null){
            	   bossClassSprites[curPage - 1].runMotion(new XFadeTo(0.2f, 1f));
				}
				
				lightSprite.runMotion(new XFadeTo(0.2f, 1f));
				
				returnBtn.setStatus(XButton.S_NORMAL);
				// nextBtn is re-enabled even on locked pages; whether it can be seen is decided
				// only by checkLocked.
				nextBtn.setStatus(XButton.S_NORMAL);
				leftBtn.setStatus(XButton.S_NORMAL);
				rightBtn.setStatus(XButton.S_NORMAL);
				
				for(int i = 0; i<selectBtns.length; i++){
					selectBtns[i].setStatus(XButton.S_DISABLE);
				}
				for(int i = 0; i<backBtns.length; i++){
					backBtns[i].setStatus(XButton.S_DISABLE);
				}
				
				break;
			case ST_MOVE:
				// When the target is reached, this enters ST_STAGE, ending the chain started by
				// onMotionFinish.
				if(bCurPageNext()){
					setState(ST_STAGE);
				}else{
					for(int i = 0; i<stageNum; i++){
						// Each boss slides to its slot for the new curPage over 0.3 s, with fade
						// and scale to the same rate, while all names, badges and the light fade
						// out.
						bossSprites[i].runMotion(new XMoveTo(0.3f, (Common.viewWidth >> 1) + bossSpace*(i - curPage + 1),
								bossSprites[i].getPosY()));
						float rate = getBossRate(i);
						bossSprites[i].runMotion(new XFadeTo(0.3f, rate));
						
						XMotion xs = new XScaleTo(0.3f, rate);
						xs.tag = TAG_FINISH;
						xs.setDelegate(this);
						bossSprites[i].runMotion(xs);

						// Stopping first keeps an unfinished fade-in from ST_STAGE from competing
						// with this fade-out.
						bossNameSprites[i].stopAllMotions();
						bossNameSprites[i].runMotion(new XFadeTo(0.3f, 0f));
						
						if(bossClassSprites[i] != null){
						   bossClassSprites[i].stopAllMotions();
						   bossClassSprites[i].runMotion(new XFadeTo(0.3f, 0f));
						}
					}
					lightSprite.stopAllMotions();
					lightSprite.runMotion(new XFadeTo(0.3f, 0f));
					
					// The go button stays disabled until ST_STAGE re-enables it, so a stage cannot
					// be picked mid-move.
					nextBtn.setStatus(XButton.S_DISABLE);
				}
				break;
			case ST_SELECT:
				selectSprite.setVisible(true);
				
				XFiniteTimeMotion[] fms = new XFiniteTimeMotion[2];
				// The pop-up starts at 0.001 by 0.2 scale, widens to full width in 0.05 s, then
				// reaches full height in 0.02 s.
				fms[0] = new XScaleTo(0.05f, 1f, 0.2f);
				fms[1] = new XScaleTo(0.02f, 1f, 1f);
				XSequence seq1 = new XSequence(fms);
				selectSprite.setScaleX(0.001f);
				selectSprite.setScaleY(0.2f);
				selectSprite.runMotion(seq1);
				
				returnBtn.setStatus(XButton.S_DISABLE);
				nextBtn.setStatus(XButton.S_DISABLE);
				leftBtn.setStatus(XButton.S_DISABLE);
				rightBtn.setStatus(XButton.S_DISABLE);
				
				for(int i = 0; i<selectBtns.length; i++){
					selectBtns[i].setStatus(XButton.S_NORMAL);
				}
				
				lockSprites[0].setVisible(false);
				// The second row unlocks at class 1 and the third at class 2; e.g. class 1 leaves
				// only the third row locked and disabled.
				if(bossModeClass[curPage - 1]<1){
				    lockSprites[0].setVisible(true);
				    selectBtns[1].setStatus(XButton.S_DISABLE);
				}
				
				lockSprites[1].setVisible(false);
				if(bossModeClass[curPage - 1]<2){
					lockSprites[1].setVisible(true);
					selectBtns[2].setStatus(XButton.S_DISABLE);
				}
				// The outside strips are enabled only while the pop-up is open; ST_STAGE disables
				// them again.
				for(int i = 0; i<backBtns.length; i++){
					backBtns[i].setStatus(XButton.S_NORMAL);
				}
				break;
			}
		}
	}
	
}

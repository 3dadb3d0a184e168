/*
 * Drives the boss-selection screen: init loads the artwork, lazily loads the boss for
 * UserData.stageNext, and builds one sprite tree under stateSprite1 that draw renders each frame.
 * The constructor and init must both run before cycle, draw or handleEvent, since font, bossASprs
 * and the button groups are only set in init. On entry the boss panel grows in with a scale
 * sequence whose completion callback starts the star pop-in. The start button stores the chosen
 * stage in UserData.bossStageID and opens GS_Peek; the back button sets GS_Cover's state and
 * returns to it.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XFont;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.common.media.XMusic;
import a5game.leidian2.data.BossData;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XDelayTime;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XShow;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

public class GS_Choice implements A5GameState, XActionListener, XMotionDelegate {
	public static boolean back = false;
	/**
	 * Set by the constructor and cleared in cleanup, so it is non-null only while this screen is
	 * current.
	 */
	public static GS_Choice instance;

	public static final int ST1 = 1;
	/**
	 * ST1 is the only state; cycle, draw and handleEvent do nothing stage-specific for any other
	 * value.
	 */
	int state = ST1;

	private Bitmap backImg,bgImg,bg1Img,choiceImg,frame1Img,frame2Img,frame3Img,
			name1Img,name2Img,showImg,star1Img,star2Img,startImg,storeImg,start1Img,letterImg;
	private Bitmap[] startImgs;

	private Bitmap[][] name;// 用于存放boss名字图片
	private XFont font;// 用于绘制标题
	private BossData[] bossDatas = null;// 用来存放boss数据
	private Bitmap[][] bossImgs = null;// 用来存放boss图像
	private AnimationFile[] bossAnimFiles = null;// 用来存放boss动画文件
	private AnimationElement[][] bossAnimEles = null;// 用于存放boss动画元素
	private XAnimationSprite[][] bossASprs = null;// 用于存放boss动画精灵

	private XSprite bgSpr, name1Spr, name2Spr, showSpr,
			layerSprite2, layerSprite3, layerSprite4, layerSprite5, layerSprite1,
			frame1Spr,frame2Spr1,frame3Spr1,frame2Spr2,frame3Spr2,
			star1Spr1,star1Spr2,star1Spr3,star2Spr1,star2Spr2,star2Spr3,
			layerSprite6,storeSpr,layerSprite7,layerSprite8,stateSprite1,
			bg1Spr;//layerSprite2~4:星级；layerSprite5:BOSS；
				   //layerSprite6:商店图；layerSprite7~8:按钮；stateSprite1:主场景
	private Bitmap[] bgImgs;// 用于存放背景图像
	/**
	 * Index into bgImgs, kept in 0..3 by showBossSpr as the boss id modulo 4.
	 */
	private int bgImgCount = 0;

	private XFiniteTimeMotion[] motions, layerSprite5Motions1, star1Spr1Motions1, star1Spr2Motions1,
								star1Spr3Motions1;
	private XSequence sequence, sequenceShow,layerSprite5Sequence1,star1Spr1Sequence1,
			star1Spr2Sequence1,star1Spr3Sequence1;
	private XButton backBtn, choiceBtn, startBtn;
	private XButtonGroup buttonGroup1, buttonGroup7, buttonGroup8;
	/**
	 * Copied from UserData.stageNext when the boss loads, and written back to UserData.bossStageID
	 * when start is pressed.
	 */
	int stagePeek;// 记关卡编号

	@Override
	public void actionPerformed(XActionEvent event) {
		// Only the start and back buttons change screens here; any other source, including
		// choiceBtn, passes through with no effect.
		Object source = event.getSource();

		if (source == startBtn) {
			UserData.bossStageID = stagePeek;
			Common.getGame().setGameState(new GS_Peek());
		}

		if (source == backBtn) {
			// The cover screen's state is set before the new GS_Cover is created, so it is in
			// place when that screen starts.
			GS_Cover.setState(2, 1);
			Common.getGame().setGameState(new GS_Cover());
		}

	}

	public GS_Choice() {
		instance = this;
		XTool.keepGameViewOnly();
		state = ST1;

	}

	// 向图层添加boss
	public void addBossSpr(int id) {
		// id must index both rows of name (12 entries each) and Leidian2Data.bossDatas, or these
		// lookups throw.
		name1Spr.setTexture(name[0][id]);
		name2Spr.setTexture(name[1][id]);
		// Boss assets load only the first time an id is shown; later calls skip to showBossSpr and
		// reuse the cached sprites.
		if (bossASprs[id] == null) {
			// Only the first entry of this boss's row in Leidian2Data.bossDatas is used to pick
			// its animation file and image list.
			bossDatas[id] = Leidian2Data.bossDatas[id][0];

			bossAnimFiles[id] = new AnimationFile();
			bossAnimFiles[id].load("enemy/" + bossDatas[id].amStr + ".am");

			bossImgs[id] = new Bitmap[bossDatas[id].imageStrs.length];
			for (int i = 0; i < bossDatas[id].imageStrs.length; i++) {
				bossImgs[id][i] = XTool
						.createImage("enemy/" + bossDatas[id].imageStrs[i]
								+ ".png");
			}
			// 每个boss拥有2个动画元素
			bossAnimEles[id] = new AnimationElement[2];
			// Both elements share one animation file and one image array but run separately: the
			// first starts animation 1, the second animation 0, giving two animated sprites drawn
			// together.
			bossAnimEles[id][0] = new AnimationElement(bossAnimFiles[id],
					bossImgs[id]);
			bossAnimEles[id][1] = new AnimationElement(bossAnimFiles[id],
					bossImgs[id]);
			// 每个boss拥有2个BOSSspr
			bossASprs[id] = new XAnimationSprite[2];
			bossASprs[id][0] = new XAnimationSprite(bossAnimEles[id][0]);
			bossAnimEles[id][0].startAnimation(1);
			bossASprs[id][1] = new XAnimationSprite(bossAnimEles[id][1]);
			bossAnimEles[id][1].startAnimation(0);

			// During init, loadBoss runs before layerSprite5 exists, so this branch is skipped
			// there and init adds the sprites itself after creating the layer.
			if (layerSprite5 != null) {
				layerSprite5.addChild(bossASprs[id][0], -1);
				layerSprite5.addChild(bossASprs[id][1], -1);
			}
		}
		// Called whether or not the boss was just loaded, so switching to an already loaded id
		// still swaps the visible boss and background.
		showBossSpr(id);
	}

	@Override
	public void cleanup() {
		instance = null;
		// Each reference is null-checked because cleanup can run on an instance whose init never
		// finished building the layers.
		if(layerSprite1 != null){layerSprite1.cleanup();}
		if(layerSprite5 != null){layerSprite5.cleanup();}
		if(layerSprite4 != null){layerSprite4.cleanup();}
		if(layerSprite3 != null){layerSprite3.cleanup();}
		if(layerSprite2 != null){layerSprite2.cleanup();}

		if(layerSprite7 != null){layerSprite7.cleanup();}
		if(layerSprite6 != null){layerSprite6.cleanup();}
		if(layerSprite8 != null){layerSprite8.cleanup();}

		if (buttonGroup1 != null) {
			buttonGroup1.cleanup();
		}
		if (buttonGroup7 != null) {
			buttonGroup7.cleanup();
		}
		if (buttonGroup8 != null) {
			buttonGroup8.cleanup();
		}

	}

	@Override
	public void cycle() {

		switch (state) {

		case ST1:

			// Slots for bosses never loaded stay null and are skipped; every loaded boss keeps
			// animating even while hidden.
			for (XAnimationSprite[] bossASpr : bossASprs) {
				if (bossASpr != null) {
					for (XAnimationSprite element : bossASpr) {
						element.cycle();
					}
				}
			}

			// Button groups are cycled after the bosses; each may be null if init has not run.
			if (buttonGroup1 != null) {
				buttonGroup1.cycle();
			}
			if (buttonGroup7 != null) {
				buttonGroup7.cycle();
			}
			if (buttonGroup8 != null) {
				buttonGroup8.cycle();
			}
			break;

		}

	}

	@Override
	public void draw(Canvas g, Paint paint) {
		switch (state) {

		case ST1:
			if(stateSprite1 != null)
			{stateSprite1.visit(g,paint);}
			break;
		}
		// The title is drawn after the scene so it sits on top, at (362, 11) in white.
		font.drawString(g, "选择任务", 362, 11, 0xffffffff);

	}

	@Override
	public boolean handleEvent(XMotionEvent event) {
		// Returns true in ST1 even when no button took the event.
		boolean res = true;
		switch (state) {

		case ST1:

			if (buttonGroup1 != null) {
				buttonGroup1.handleEvent(event);
			}
			if (buttonGroup7 != null) {
				buttonGroup7.handleEvent(event);
			}
			if (buttonGroup8 != null) {
				buttonGroup8.handleEvent(event);
			}
			break;

		default:
			res = false;
			break;

		}
		return res;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void init() {
		// Loads everything the screen uses; sprite creation order matters because loadBoss, called
		// partway through, already needs name1Spr, name2Spr and bgSpr.
		font = new XFont(24);

		// Twelve bosses with two name images each; row 0 and row 1 go to name1Spr and name2Spr.
		name = new Bitmap[2][12];// [2]两组名字图片、[12]每组的BOSS数量

		bgImgs = new Bitmap[4];// 存放背景图片

		bgImgs[0] = XTool.createImage("ui/bgs0_peek.jpg");
		bgImgs[1] = XTool.createImage("ui/bgs1_peek.jpg");
		bgImgs[2] = XTool.createImage("ui/bgs2_peek.jpg");
		bgImgs[3] = XTool.createImage("ui/bgs3_peek.jpg");

		name[0][0] = XTool.createImage("ui/name11_choice.png");
		name[0][1] = XTool.createImage("ui/name12_choice.png");
		name[0][2] = XTool.createImage("ui/name13_choice.png");
		name[0][3] = XTool.createImage("ui/name14_choice.png");
		name[0][4] = XTool.createImage("ui/name15_choice.png");
		name[0][5] = XTool.createImage("ui/name16_choice.png");
		name[0][6] = XTool.createImage("ui/name17_choice.png");
		name[0][7] = XTool.createImage("ui/name18_choice.png");
		name[0][8] = XTool.createImage("ui/name19_choice.png");

		name[1][0] = XTool.createImage("ui/name21_choice.png");
		name[1][1] = XTool.createImage("ui/name22_choice.png");
		name[1][2] = XTool.createImage("ui/name23_choice.png");
		name[1][3] = XTool.createImage("ui/name24_choice.png");
		name[1][4] = XTool.createImage("ui/name25_choice.png");
		name[1][5] = XTool.createImage("ui/name26_choice.png");
		name[1][6] = XTool.createImage("ui/name27_choice.png");
		name[1][7] = XTool.createImage("ui/name28_choice.png");
		name[1][8] = XTool.createImage("ui/name29_choice.png");

		name[0][9] = XTool.createImage("ui/name110_choice.png");
		name[0][10] = XTool.createImage("ui/name111_choice.png");
		name[0][11] = XTool.createImage("ui/name112_choice.png");
		name[1][9] = XTool.createImage("ui/name210_choice.png");
		name[1][10] = XTool.createImage("ui/name211_choice.png");
		// The last second-row name reuses the image at index 5 rather than loading a twelfth file.
		name[1][11] = name[1][5];

		Bitmap[] backImgs = new Bitmap[3];
		backImgs[0] = XTool.createImage("ui/back_peek0.png");
		backImgs[1] = XTool.createImage("ui/back_peek1.png");
		// Three button frames, with the third reusing the first; startImgs below follows the same
		// pattern.
		backImgs[2] = backImgs[0];

		backBtn = XButton.createImgsButton(backImgs);// 返回按钮

		bgImg = bgImgs[bgImgCount];
		bg1Img = XTool.createImage("ui/bgmuohu_menu.jpg");
		choiceImg = XTool.createImage("ui/choice_chice.png");
		frame1Img = XTool.createImage("ui/frame1_peek.png");
		frame2Img = XTool.createImage("ui/frame2_peek.png");
		frame3Img = XTool.createImage("ui/frame3_peek.png");
		name1Img = name[0][0];
		name2Img = name[1][0];
		showImg = XTool.createImage("ui/show_choice.png");
		star1Img = XTool.createImage("ui/star1_choice.png");
		star2Img = XTool.createImage("ui/star2_choice.png");
		startImg = XTool.createImage("ui/start_peek.png");
		storeImg = XTool.createImage("ui/store_choice.png");
		start1Img = XTool.createImage("ui/start1_peek.png");
		letterImg = XTool.createImage("ui/letter_choice.png");

		startImgs = new Bitmap[3];
		startImgs[0] = startImg;
		startImgs[1] = start1Img;
		startImgs[2] = startImg;


		// These sprites must exist before loadBoss, because addBossSpr sets their textures and
		// showBossSpr sets bgSpr's texture.
		name2Spr = new XSprite(name2Img);
		name1Spr = new XSprite(name1Img);
		showSpr = new XSprite(showImg);
		bgSpr = new XSprite(bgImg);
		// Runs while layerSprite5 is still null, so the loaded boss sprites are only cached here
		// and attached later.
		loadBoss();// 加载boss相关数据
		star1Spr3 = new XSprite(star1Img);//layerSprite4
		star2Spr3 = new XSprite(star2Img);//layerSprite4
		star1Spr2 = new XSprite(star1Img);//layerSprite3
		star2Spr2 = new XSprite(star2Img);//layerSprite3
		star1Spr1 = new XSprite(star1Img);//layerSprite2
		star2Spr1 = new XSprite(star2Img);//layerSprite2
		startBtn = XButton.createImgsButton(startImgs);// 开始按钮
		startBtn.setLetterImg(letterImg);
		startBtn.setActionListener(this);
		storeSpr = new XSprite(storeImg);
		choiceBtn = XButton.createImgsButton(choiceImg);
		choiceBtn.setActionListener(this);
		frame3Spr2 = new XSprite(frame3Img);
		frame2Spr2 = new XSprite(frame2Img);
		frame3Spr1 = new XSprite(frame3Img);
		frame2Spr1 = new XSprite(frame2Img);
		frame1Spr = new XSprite(frame1Img);
		backBtn = XButton.createImgsButton(backImgs);//返回按钮
		backBtn.setActionListener(this);
		//以下是图层的构建
		bg1Spr = new XSprite(bg1Img);


		// Panel layer holding background, boss, frame and name images; its scale sequence animates
		// them together.
		layerSprite5 = new XSprite();
		layerSprite5.setPos(235.5f, 276f);

		layerSprite4 = new XSprite();
		layerSprite4.setPos(226, 617.5f);

		layerSprite3 = new XSprite();
		layerSprite3.setPos(160, 618.5f);

		layerSprite2 = new XSprite();
		layerSprite2.setPos(94,618.5f);

		layerSprite7 = new XSprite();
		buttonGroup7 = new XButtonGroup();

		layerSprite6 = new XSprite();
		layerSprite6.setPos(152,596.5f);

		layerSprite8 = new XSprite();
		buttonGroup8 = new XButtonGroup();

		layerSprite1 = new XSprite();
		buttonGroup1 = new XButtonGroup();

		layerSprite1.setPos(240.5f,401);
		bg1Spr.setPos(-1,0);
		// Layer 1 holds the backdrop and frames; the second frame pair is placed at roughly
		// mirrored x offsets and flipped later with a negative x scale.
		layerSprite1.addChild(bg1Spr);
		frame1Spr.setPos(78,-340.5f);
		layerSprite1.addChild(frame1Spr);
		frame2Spr1.setPos(-120.5f,224);
		layerSprite1.addChild(frame2Spr1);
		frame3Spr1.setPos(-191.5f,359.5f);
		layerSprite1.addChild(frame3Spr1);
		frame2Spr2.setPos(119.5f,224);
		layerSprite1.addChild(frame2Spr2);
		frame3Spr2.setPos(190.5f,359.5f);
		layerSprite1.addChild(frame3Spr2);

		backBtn.setPos(0,0);
		// Each button goes into both a layer, for drawing, and a button group, for cycle and touch
		// handling.
		layerSprite8.addChild(backBtn);
		buttonGroup8.addButton(backBtn);
		startBtn.setPos(103, 662);
		layerSprite8.addChild(startBtn);
		buttonGroup8.addButton(startBtn);

		storeSpr.setPos(-1.44f,-0.59f);
		layerSprite6.addChild(storeSpr);

		choiceBtn.setPos(279, 518);
		layerSprite7.addChild(choiceBtn);
		buttonGroup7.addButton(choiceBtn);

		star2Spr1.setPos(0,0);
		// In each star layer the empty star is added first and the filled star second at the same
		// spot, so the filled star overlays it once shown.
		layerSprite2.addChild(star2Spr1);
		star1Spr1.setPos(0,0);
		layerSprite2.addChild(star1Spr1);

		star2Spr2.setPos(0,0);
		layerSprite3.addChild(star2Spr2);
		star1Spr2.setPos(0,0);
		layerSprite3.addChild(star1Spr2);

		star2Spr3.setPos(0,-2.34f);
		layerSprite4.addChild(star2Spr3);

		star1Spr3.setPos(0,0);
		layerSprite4.addChild(star1Spr3);



		bgSpr.setPos(5, 10);
		// The background gets order -2, below the boss sprites' -1, so the boss is drawn in front
		// of it.
		layerSprite5.addChild(bgSpr, -2);

		// Attaches the boss sprites loaded by loadBoss, since addBossSpr could not do so before
		// this layer existed.
		for (XAnimationSprite[] bossASpr : bossASprs) {
			if (bossASpr != null) {
				for (XAnimationSprite element : bossASpr) {
					layerSprite5.addChild(element, -1);
				}
			}
		}
		showSpr.setPos(1.5f, 0);
		layerSprite5.addChild(showSpr);

		name2Spr.setPos(30.5f, 121);
		layerSprite5.addChild(name2Spr);

		name1Spr.setPos(-68.5f, -184.5f);
		layerSprite5.addChild(name1Spr);

		// Layers are added in this order, with the boss panel last among the children of the root
		// drawn in draw.
		stateSprite1 = new XSprite();
		stateSprite1.addChild(layerSprite1);
		stateSprite1.addChild(layerSprite6);
		stateSprite1.addChild(layerSprite7);
		stateSprite1.addChild(layerSprite8);
		stateSprite1.addChild(layerSprite2);
		stateSprite1.addChild(layerSprite3);
		stateSprite1.addChild(layerSprite4);
		stateSprite1.addChild(layerSprite5);

		frame2Spr2.setScaleX(-1);
		frame3Spr2.setScaleX(-1);
		// The show motion must be built before it is run, and the star motions before the show
		// finishes, because its callback runs them.
		setMotionShow();
		runMotionShow();
		setMotionStar();
		// Filled stars start hidden; the XShow step in each star sequence reveals them.
		star1Spr1.setVisible(false);
		star1Spr2.setVisible(false);
		star1Spr3.setVisible(false);
		XMusic.setData("media/main.ogg");
		XMusic.play(true);

	}

	// 初始化boss相关数据
	public void loadBoss() {
		// Every per-boss array has one slot per entry in Leidian2Data.bossDatas, all null until
		// addBossSpr fills the chosen id.
		bossDatas = new BossData[Leidian2Data.bossDatas.length];
		bossAnimFiles = new AnimationFile[Leidian2Data.bossDatas.length];
		bossAnimEles = new AnimationElement[Leidian2Data.bossDatas.length][];
		bossASprs = new XAnimationSprite[Leidian2Data.bossDatas.length][];
		bossImgs = new Bitmap[Leidian2Data.bossDatas.length][];

		stagePeek = UserData.stageNext;
		addBossSpr(UserData.stageNext);

	}
		@Override
	public void onMotionFinish(XMotion motion, XMotionNode motionNode) {
		// boss展示动作结束后开始星级动作
		if( layerSprite5Motions1 != null && layerSprite5Motions1[2] == motion)
		{
			// The delegate is cleared first, so a later finish of the same motion object does not
			// start the stars again.
			layerSprite5Motions1[2].setDelegate(null);
			runMotionStar();
		}


	}
	public void runMotionShow()
	{

		// Starts almost flat; with setMotionShow's steps the panel widens to full width at 0.2
		// height over 0.1 s, then grows to full height in 0.05 s.
		layerSprite5.setScaleX(0.001f);
		layerSprite5.setScaleY(0.2f);

		// Registers this screen for the last step's finish so onMotionFinish can start the star
		// sequence.
		layerSprite5Motions1[2].setDelegate(this);

		layerSprite5.runMotion(layerSprite5Sequence1);
	}

	public void runMotionStar()
	{
		// Resets the filled stars to hidden and 0.1 scale so the pop-in starts the same way each
		// time.
		star1Spr1.setVisible(false);
		star1Spr2.setVisible(false);
		star1Spr3.setVisible(false);
		star1Spr1.setScale(0.1f);
		star1Spr2.setScale(0.1f);
		star1Spr3.setScale(0.1f);
		star1Spr1.runMotion(star1Spr1Sequence1);
		star1Spr2.runMotion(star1Spr2Sequence1);
		star1Spr3.runMotion(star1Spr3Sequence1);
	}

	public void setMotionShow()  //动作序列
	{
		// Step 0 is a zero delay; the panel's total time is 0.1 + 0.05 = 0.15 s.
		float dt = 0.1f;
		layerSprite5Motions1 = new XFiniteTimeMotion[3];
		layerSprite5Motions1[0] = new XDelayTime(0f);
		layerSprite5Motions1[1] = new XScaleTo(dt, 1f, 0.2f);
		layerSprite5Motions1[2] = new XScaleTo(0.05f, 1f, 1f);
		layerSprite5Sequence1 = new XSequence(layerSprite5Motions1);
	}

	public void setMotionStar()   		//利用延时实现的该Motion
	{
		// Star delays are 0, 0.1 and 0.2 s, and each star grows from 0.1 to 1 in 0.1 s, so they
		// appear one after another and the last ends at 0.3 s.
		float dt = 0.1f;

		star1Spr1Motions1 = new XFiniteTimeMotion[3];
		star1Spr1Motions1[0] = new XDelayTime(0f);
		star1Spr1Motions1[1] = new XShow();
		star1Spr1Motions1[2] = new XScaleTo(dt, 1f, 1f);
		star1Spr1Sequence1 = new XSequence(star1Spr1Motions1);

		star1Spr2Motions1 = new XFiniteTimeMotion[3];
		star1Spr2Motions1[0] = new XDelayTime(dt * 1f + 0);
		star1Spr2Motions1[1] = new XShow();
		star1Spr2Motions1[2] = new XScaleTo(dt, 1f, 1f);
		star1Spr2Sequence1 = new XSequence(star1Spr2Motions1);

		star1Spr3Motions1 = new XFiniteTimeMotion[3];
		star1Spr3Motions1[0] = new XDelayTime(2f * dt + 0);
		star1Spr3Motions1[1] = new XShow();
		star1Spr3Motions1[2] = new XScaleTo(dt, 1f, 1f);
		star1Spr3Sequence1 = new XSequence(star1Spr3Motions1);
	}
	// 显示boss
	public void showBossSpr(int id) {
		// Hides every loaded boss so only the chosen one is visible.
		for (XAnimationSprite[] bossASpr : bossASprs) {
			if (bossASpr != null) {
				for (XAnimationSprite element : bossASpr) {
					element.setVisible(false);
				}
			}
		}

		// 显示相应背景图
		bgImgCount = id % 4;

		bgSpr.setTexture(bgImgs[bgImgCount]);

		// 显示此id的boss
		bossASprs[id][0].setVisible(true);
		bossASprs[id][1].setVisible(true);
	}

}

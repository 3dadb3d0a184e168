/*
 * Runs the title screen as a game state with three phases held in the static state field. ST1
 * plays the intro: plane animation, white flash, blinking prompt and logo drop. ST2 is the home
 * menu with the start, boss, world and upgrade buttons. ST3 adds a settings panel with sound, team
 * and help tabs. init loads the bitmaps, builds the ST1 and ST2 sprite trees and then calls
 * preState for whatever phase state holds; within this class, a phase change is always setState
 * followed by preState. cycle, draw and handleEvent act only on the current phase, and a fading
 * white overlay is drawn over every phase.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.Rectangle;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.common.media.XMusic;
import a5game.common.media.XSound;
import a5game.leidian2.ui.object.LoginAward;
import a5game.leidian2PK_dianxin.Leidian2Activity;
import a5game.leidian2PK_dianxin.Leidian2View;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSprite2;
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Registers itself as listener and delegate on its own buttons, animation elements and motion
 * steps, so presses, clip endings and sequence endings all come back into actionPerformed,
 * onAnimationFinish and onMotionFinish.
 */
public class GS_Cover implements A5GameState, XActionListener,
		AnimationDelegate, XMotionDelegate {
	public static final int AAST5 = 5;

	public static final int AAST6 = 6;
	public static final int AST1 = 1;
	public static final int AST2 = 2;
	public static final int AST3 = 3;
	public static final int AST4 = 4;
	public static final int AST7 = 7;
	private static int subState;
	/**
	 * Only ST1, ST2 and ST3 are acted on anywhere in this class; the instance setState ignores
	 * every other value.
	 */
	public static final int ST1 = 1;
	public static final int ST2 = 2;
	public static final int ST3 = 3;
	public static final int ST4 = 4;
	public static final int ST5 = 5;
	public static final int ST6 = 6;
	public static final int ST7 = 7;
	/**
	 * About text placed under the second heading of the help page held in layerSprite108.
	 */
	public static final String STR_ABOUT = "雷霆战机2(全球PK) \n游戏版本：V2.00.00"
			+ "\n内容提供商：示例网络工作室" + "\n客服电话：000-00000000"
			+ "\n客服邮箱：service@studio.example" + "\n本游戏的版权归示例网络工作室"
			+ "\n所有，游戏中的文字、图片等内容均为游戏版权" + "\n所有者的个人态度或立场，示例运营商对此不承担"
			+ "\n任何法律责任。";
	/**
	 * Control instructions placed under the first heading of the same help page.
	 */
	public static final String STR_HELP = "1.移动操作：按住屏幕划动" + "\n2.必杀：点击屏幕左下黄色按钮"
			+ "\n3.量子化：点击屏幕右下蓝色按钮" + "\n    或被攻击时自动发动"
			+ "\n4.暴走：武器满级后获得升级道具发动";
	static final String STR_MOREGAME_URL = "http://wapgame.example";
	/**
	 * The constructor sets this and cleanup clears it back to null.
	 */
	public static GS_Cover instance;
	/**
	 * Static, so a caller can choose the phase through the static setState before the object
	 * exists; init's call to preState then sets up that phase.
	 */
	private static int state;
	private XButton achievement1Btn;
	/**
	 * Resting Y of the achievement button in ST2. init places the button two bottom-bar heights
	 * lower, ST2 slides it up to here and ST3 slides it back down.
	 */
	int achievement1BtnY;
	private Bitmap achievement1Img;
	private Bitmap achievement2Img;
	private XAnimationSprite2 anim1ASpr1;
	private XAnimationSprite2 anim1ASpr2;
	private XAnimationSprite2 anim1ASpr3;
	private XAnimationSprite2 anim1ASpr4;
	private Bitmap anim1Img;
	/**
	 * True while a logo transition clip is playing, and logo taps are ignored meanwhile. init sets
	 * it because clip 0 waits paused until the board drop ends.
	 */
	boolean bTransIng;
	private Bitmap banImg;
	private XButton bangzhu1Btn;
	private Bitmap bangzhu1Img;
	private Bitmap bangzhu2Img;
	private Bitmap bgImg;
	private Bitmap bgImgDack;
	private XSprite bgSpr;
	private XSprite bgSprDack;
	private Bitmap bgmuohuImg;
	private XSprite bgmuohuSpr;
	private XFiniteTimeMotion[] bgmuohuSprMotions1;
	private XSequence bgmuohuSprSequence1;
	private XButton blue1Btn1;
	private XButton blue1Btn2;
	private XButton blue1Btnwujin;
	private Bitmap blue1Img;
	private Bitmap[] blue1Imgs;
	private Bitmap blue2Img;
	private Bitmap[] blue2Imgs;
	private Bitmap blue5Img;
	private Bitmap blue6Img;
	private Bitmap board1Img;
	private XSprite board1Spr2;
	private XFiniteTimeMotion[] board1Spr2Motions1;
	private XSequence board1Spr2Sequence1;
	private Bitmap board2Img;
	private XSprite board2Spr1;
	private Bitmap bossImg;
	private Bitmap bottomImg;
	private XSprite bottomSpr;
	private Bitmap bottombgImg;
	private XSprite bottombgSpr1;
	private XSprite bottombgSpr2;
	private Bitmap bottombglightImg;
	private XSprite bottombglightSpr1;
	private XSprite bottombglightSpr2;
	private XButtonGroup buttonGroup101;
	private XButtonGroup buttonGroup105;
	private XButtonGroup buttonGroup106;
	private XButtonGroup buttonGroup6;
	private XButton closeBtn;
	private Bitmap closeImg;
	/**
	 * The ST3 tab now selected. It is kept in the disabled status and put back to normal when
	 * another tab takes its place, so exactly one tab is disabled at a time.
	 */
	private XButton curButton;
	/**
	 * Which translate clip the logo last started, 0 or 2; each logo tap plays the other one.
	 */
	private int curTran;
	private XButton exit1Btn;
	private Bitmap exit1Img;
	private Bitmap exit2Img;
	private XFiniteTimeMotion[] frame3Spr1Motions1;
	private XSequence frame3Spr1Sequence1;
	private XFiniteTimeMotion[] frame3Spr2Motions1;
	private XSequence frame3Spr2Sequence1;
	private XSprite helpletterSpr;
	private XLabel label1;
	private XLabel label2;
	private XLabel label3;
	private XLabel label4;
	private XSprite layerSprite1;
	private XSprite layerSprite10;
	private XSprite layerSprite100;
	private XSprite layerSprite101;
	private XSprite layerSprite105;
	private XSprite layerSprite106;
	private XSprite layerSprite107;
	private XSprite layerSprite108;
	private XSprite layerSprite2;
	private XSprite layerSprite3;
	private XFiniteTimeMotion[] layerSprite3Motions1;
	private XSequence layerSprite3Sequence1;
	private XSprite layerSprite4;
	private XSprite layerSprite6;
	private XSprite layerSprite9;
	private Bitmap letterImg;
	private XSprite letterSpr;
	private XFiniteTimeMotion[] letterSprMotions2;
	private XFiniteTimeMotion[] letterSprMotions3;
	private XRepeatForever letterSprSequence1;
	private XSequence letterSprSequence2;
	private XSequence letterSprSequence3;
	private XRepeatForever letterSprSequence4;
	private XFiniteTimeMotion[] letterbgSprMotions2;
	private XFiniteTimeMotion[] letterbgSprMotions3;
	private XRepeatForever letterbgSprSequence1;
	private Bitmap lockImg;
	private XSprite lockSpr1;
	private XSprite lockSpr2;
	private XSprite lockSpr3;
	LoginAward loginReward;
	private XButton logoBtn;
	XSound logoReTransSnd;
	XSound logoTransSnd;
	XButton moregameBtn;
	private XButton nextBtn;
	/**
	 * Counts completed plays of plane clip 1. When it reaches 5, the plane stops and the flash and
	 * prompt start.
	 */
	private int cutTime = 0;
	private XAnimationSprite planeASpr;
	private XFiniteTimeMotion[] planeASprMotions2;
	private XSequence planeASprSequence2;
	private Bitmap planeImg;
	private XFiniteTimeMotion[] planeSprMotions1;
	private XFiniteTimeMotion[] planeSprMotions2;
	private XSequence planeSprSequence1;
	private XSequence planeSprSequence2;
	private XButton set1Btn;
	private Bitmap set1Img;
	private Bitmap set2Img;
	private XButton shezhi1Btn;
	private Bitmap shezhi1Img;
	private Bitmap shezhi2Img;
	private Bitmap smallplaneImg;
	private Bitmap soundcontrlImg;
	private XSprite soundcontrlSpr;
	private XButton soundon1Btn;
	private Bitmap soundon1Img;
	private Bitmap soundon2Img;
	private Bitmap startImg;
	private XSprite stateSprite1;
	private XSprite stateSprite2;
	private XSprite stateSprite3;
	private XButton team1Btn;
	private Bitmap team1Img;
	private Bitmap team2Img;
	private Bitmap teamImg;
	private XSprite teamSpr;
	private Bitmap trackImg;
	private XSequence trackSprSequence2;
	private XAnimationSprite translateASpr;
	private Bitmap translateImg;

	private Bitmap upbgImg;

	private XSprite upbgSpr1;

	private XSprite upbgSpr2;
	private Bitmap updateImg;

	/**
	 * Seconds of the three pauses around the two fades in the prompt's blink loop.
	 */
	private float wordDelay;
	private Bitmap worldImg;
	private XButton yellow1Btn;
	private Bitmap yellow1Img;
	private Bitmap[] yellow1Imgs;
	private Bitmap yellow2Img;
	/**
	 * White overlay state: alpha is the current opacity (0 to 255), aphin is what whiteCycle
	 * subtracts per call, and bWhite says whether the overlay is still drawn. Starting at 0xc0 =
	 * 192 with steps of 48, the opening overlay is gone after 4 calls.
	 */
	private int alpha = 0xc0;
	private int aphin = 48;
	private boolean bWhite = true;

	public GS_Cover() {
		// Publishes this object as the live cover through the static instance field.
		instance = this;
		XTool.keepGameViewOnly();
	}

	/**
	 * Decides whether a daily login award is due. If so, it adds a LoginAward to the intro tree
	 * and returns true, so the caller waits for the award's action instead of moving on to ST2.
	 */
	private boolean gotoLogin() {
		boolean ret = false;
		long t = System.currentTimeMillis();
		// Long division truncates at each step, so this is whole days since the stored login time.
		// For example, 50 hours = 180,000,000 ms gives 2, 36 hours gives 1 and 23 hours gives 0. A
		// clock set back by a day or more gives a negative value, which also counts as non-zero.
		int interval = Math.round((t - UserData.loginTime) / 24 / 3600 / 1000);
		if (interval != 0) {
			UserData.loginTime = t;
			// A gap of two or more days breaks the streak, but only while loginIndex is below 7.
			// The stored time becomes the current moment, so the next day count starts from this
			// login.
			if (interval >= 2 && UserData.loginIndex < 7) {
				UserData.loginIndex = 0;
			}
			loginReward = new LoginAward();
			loginReward.setActionListener(this);
			// Added to stateSprite1, so the award shows on the intro screen. handleEvent sends it
			// all touches while it is visible, and its action event is what moves the cover to
			// ST2.
			stateSprite1.addChild(loginReward);
			ret = true;
		}
		return ret;
	}

	private void loadMedia() {
		// Called at the end of init, after preState. These sounds are first needed by logo taps
		// and by the end of the board-drop motion.
		logoTransSnd = new XSound("media/logoTrans.ogg");
		logoReTransSnd = new XSound("media/logoReTrans.ogg");
	}

	/**
	 * Sets up the phase that state now holds. ST1 prepares the intro pieces and motion sequences,
	 * ST2 slides the home buttons in, and ST3 slides them out and rebuilds the settings panel. It
	 * must run after setState and, the first time, after init has created the sprites it touches.
	 */
	private void preState() {
		switch (state) {
		case ST1:
			// All four pieces stay hidden until their run methods show them at their step of the
			// intro: the board drops after plane clip 0, the prompt appears after the flash, and
			// the curtain and frame appear after the tap.
			bgmuohuSpr.setVisible(false);
			letterSpr.setVisible(false);
			layerSprite3.setVisible(false);
			board1Spr2.setVisible(false);

			// 加按钮
			nextBtn = XButton.createNoImgButton(0, 0, Common.viewWidth,
					Common.viewHeight);
			nextBtn.setActionListener(this);
			// A full-screen, image-less hit area for "tap to continue". runMotionLetter shows it
			// together with the prompt, and the press starts the curtain, plane fade and frame
			// motions.
			nextBtn.setVisible(false);

			// 字闪
			setMotionLetter();
			// 幕戏
			setMotionMuohu();
			// 飞机
			setMotionPlaneFade();
			// 辅助板
			setMotionDown();
			// 框
			setMotionFrame();

			// Background music starts looping here; XMusic keeps it silent while UserData.soundOn
			// is 0.
			XMusic.setData("media/main.ogg");
			XMusic.play(true);
			break;
		case ST2:
			// Entering the home menu, either from the intro or back from ST3. Each slide stops the
			// node's running motions first, so a quick ST2/ST3/ST2 switch does not leave two moves
			// fighting.
			set1Btn.setLetterImg(set1Img);

			bottomSpr.stopAllMotions();
			// bottomSpr is anchored on its bottom edge, so moving to y = viewHeight brings it
			// fully on screen from its parked spot two heights below.
			bottomSpr.runMotion(new XMoveTo(0.2f, bottomSpr.getPosX(),
					Common.viewHeight));

			achievement1Btn.stopAllMotions();
			achievement1Btn.runMotion(new XMoveTo(0.2f, achievement1Btn
					.getPosX(), achievement1BtnY));

			// After a 0.1 s delay, exit slides in from off the left edge and the settings button
			// slides from off the right edge into the bottom-right corner.
			XFiniteTimeMotion[] exit1BtnMotio = new XFiniteTimeMotion[] {
					new XDelayTime(0.1f),
					new XMoveTo(0.2f, 0, exit1Btn.getPosY()) };
			XSequence moveTo2 = new XSequence(exit1BtnMotio);
			exit1Btn.stopAllMotions();
			exit1Btn.runMotion(moveTo2);

			XFiniteTimeMotion[] set1BtnMotio = new XFiniteTimeMotion[] {
					new XDelayTime(0.1f),
					new XMoveTo(0.2f,
							Common.viewWidth - set1Btn.getWidth(),
							Common.viewHeight - set1Btn.getHeight()) };
			XSequence moveTo = new XSequence(set1BtnMotio);
			set1Btn.runMotion(moveTo);

			// A paused translate element means the logo was left at the end of clip 2, or at the
			// paused clip 0 set up in init when the cover opens directly here. The logo is
			// restarted on clip 1 with no delegate and the toggle state is reset, so the next tap
			// plays clip 2.
			if (translateASpr.getAnimationElement().pause) {
				translateASpr.getAnimationElement().setDelegate(null);
				translateASpr.getAnimationElement().startAnimation(1);
				translateASpr.getAnimationElement().pause = false;

				bTransIng = false;
				curTran = 0;

				logoBtn.setVisible(true);
			}

			break;
		case ST3:
			// Entering the settings panel reverses the ST2 slides. The bar and achievement button
			// drop two bar heights below their rest position and exit leaves to the left; the
			// settings button stays in its corner and only swaps its letter image.
			set1Btn.setLetterImg(set2Img);

			bottomSpr.stopAllMotions();
			bottomSpr.runMotion(new XMoveTo(0.2f, bottomSpr.getPosX(),
					Common.viewHeight + bottomSpr.getHeight() * 2));

			achievement1Btn.stopAllMotions();
			achievement1Btn.runMotion(new XMoveTo(0.2f, achievement1Btn
					.getPosX(), achievement1BtnY + bottomSpr.getHeight()
					* 2));

			exit1Btn.stopAllMotions();
			exit1Btn.runMotion(new XMoveTo(0.2f, -exit1Btn.getWidth(),
					exit1Btn.getPosY()));

			if (translateASpr.getAnimationElement().pause) {
				translateASpr.getAnimationElement().setDelegate(null);
				translateASpr.getAnimationElement().startAnimation(1);
				translateASpr.getAnimationElement().pause = false;

				bTransIng = false;
				curTran = 0;

				logoBtn.setVisible(true);
			}

			// The whole panel is rebuilt on every entry to ST3. New sprites, buttons and button
			// groups replace those from any earlier entry, so the panel always opens on the
			// settings tab.
			helpletterSpr = new XSprite();
			teamSpr = new XSprite(teamImg);

			soundcontrlSpr = new XSprite(soundcontrlImg);
			soundon1Btn = XButton.createImgsButton(soundon2Img);
			soundon1Btn.setActionListener(this);
			bangzhu1Btn = XButton.createImgsButton(new Bitmap[] {
					bangzhu1Img, bangzhu2Img, bangzhu2Img });
			bangzhu1Btn.setActionListener(this);
			team1Btn = XButton.createImgsButton(new Bitmap[] { team1Img,
					team2Img, team2Img });
			team1Btn.setActionListener(this);
			shezhi1Btn = XButton.createImgsButton(new Bitmap[] {
					shezhi1Img, shezhi2Img, shezhi2Img });
			shezhi1Btn.setActionListener(this);
			closeBtn = XButton.createImgsButton(closeImg);
			closeBtn.setActionListener(this);

			upbgSpr2 = new XSprite(upbgImg);
			upbgSpr1 = new XSprite(upbgImg);
			bottombgSpr2 = new XSprite(bottombgImg);
			bottombgSpr1 = new XSprite(bottombgImg);
			bottombglightSpr2 = new XSprite(bottombglightImg);
			bottombglightSpr1 = new XSprite(bottombglightImg);

			layerSprite108 = new XSprite();

			layerSprite107 = new XSprite();
			layerSprite107.setPos(Common.viewWidth >> 1, Math
					.round(Common.viewHeight * 11f / 20f));
			layerSprite106 = new XSprite();

			buttonGroup106 = new XButtonGroup();
			layerSprite105 = new XSprite();

			buttonGroup105 = new XButtonGroup();

			// Screen-size tuning: with viewType 1, the light strip and the tab bar sit 50 and 86
			// px above the bottom instead of 90 and 150.
			float light2thdy = Common.viewHeight - 90;
			if (Common.viewType == 1) {
				light2thdy = Common.viewHeight - 50;
			}
			// Each background is built from one half-image drawn twice around the centre line. The
			// left copy is anchored on its right edge, and the right copy is anchored on its left
			// edge and flipped with scaleX -1, giving a symmetric full-width piece.
			bottombglightSpr1.setAnchorPoint(1, 1);
			bottombglightSpr1.setPos(Common.viewWidth >> 1, light2thdy);
			layerSprite105.addChild(bottombglightSpr1);

			bottombglightSpr2.setAnchorPoint(0, 1);
			bottombglightSpr2.setPos(Common.viewWidth >> 1, light2thdy);
			bottombglightSpr2.setScaleX(-1f);
			layerSprite105.addChild(bottombglightSpr2);

			float bgdy = Common.viewHeight - 150;
			if (Common.viewType == 1) {
				bgdy = Common.viewHeight - 86;
			}

			bottombgSpr1.setAnchorPoint(1, 0);
			bottombgSpr1.setPos(Common.viewWidth >> 1, bgdy);
			layerSprite105.addChild(bottombgSpr1);

			bottombgSpr2.setAnchorPoint(0, 0);
			bottombgSpr2.setPos(Common.viewWidth >> 1, bgdy);
			bottombgSpr2.setScaleX(-1f);
			layerSprite105.addChild(bottombgSpr2);

			// The upper panel is likewise two copies of one image meeting at 11/20 of the height,
			// the lower copy hanging down from it and the upper one flipped with scaleY -1.
			upbgSpr1.setAnchorPointY(0);
			upbgSpr1.setPos(Common.viewWidth >> 1, Math
					.round(Common.viewHeight * 11f / 20f));
			layerSprite105.addChild(upbgSpr1);

			upbgSpr2.setAnchorPointY(1);
			upbgSpr2.setPos(Common.viewWidth >> 1, Math
					.round(Common.viewHeight * 11f / 20f));
			upbgSpr2.setScaleY(-1f);
			layerSprite105.addChild(upbgSpr2);

			// Close sits at the right edge, one upbg height above the 11/20 line, which puts it at
			// the top of the flipped upper half.
			closeBtn.setPos(Common.viewWidth - closeBtn.getWidth(),
					upbgSpr1.getPosY() - upbgSpr1.getHeight());
			layerSprite105.addChild(closeBtn);
			buttonGroup105.addButton(closeBtn);

			float x7 = 127;
			if (Common.viewType == 1) {
				x7 = 81;
			}

			// Java's shift binds looser than minus, so this is the centred x ((viewWidth - width)
			// >> 1) minus x7. For viewWidth 480 and a 100 px tab, the tabs land at x 63, 190 and
			// 317. All three tabs are placed using shezhi1Btn's width.
			float x5 = (Common.viewWidth - shezhi1Btn.getWidth() >> 1) - x7;

			shezhi1Btn.setPos(x5, bgdy);
			layerSprite105.addChild(shezhi1Btn);
			buttonGroup105.addButton(shezhi1Btn);

			float x6 = Common.viewWidth - shezhi1Btn.getWidth() >> 1;

			team1Btn.setPos(x6, bgdy);
			layerSprite105.addChild(team1Btn);
			buttonGroup105.addButton(team1Btn);

			float x8 = (Common.viewWidth - shezhi1Btn.getWidth() >> 1) + x7;

			bangzhu1Btn.setPos(x8, bgdy);
			layerSprite105.addChild(bangzhu1Btn);
			buttonGroup105.addButton(bangzhu1Btn);

			// The sound toggle is centred on the screen, and the sound-control picture sits above
			// it at 3/8 of the height.
			soundon1Btn
					.setPos(Common.viewWidth - soundon1Btn.getWidth() >> 1,
							Common.viewHeight >> 1);
			layerSprite106.addChild(soundon1Btn);
			buttonGroup106.addButton(soundon1Btn);

			soundcontrlSpr.setPos(Common.viewWidth >> 1, Math
					.round(Common.viewHeight * 3f / 8f));
			layerSprite106.addChild(soundcontrlSpr);

			layerSprite107.addChild(teamSpr);

			helpletterSpr.setPos(0, 0);
			layerSprite108.addChild(helpletterSpr);

			// Heading and body font sizes and line spacing shrink for viewType 1.
			int size1 = 25;
			int size2 = 18;
			int space = 4;
			if (Common.viewType == 1) {
				size1 = 18;
				size2 = 12;
				space = 3;
			}

			// Label rows are set on an 800 px design height and scaled. With viewHeight 800 they
			// sit at 240, 325, 400 and 525; with viewHeight 480 they sit at 144, 195, 240 and 315.
			int y1 = Math.round(Common.viewHeight * 240f / 800f);
			label1 = new XLabel("《游戏帮助》", size1);
			label1.setPos(28, y1);
			helpletterSpr.addChild(label1);

			int y2 = Math.round(Common.viewHeight * 325f / 800f);
			label2 = new XLabel(STR_HELP, size2);
			label2.setPos(38, y2);
			label2.setLineSpace(space);
			helpletterSpr.addChild(label2);

			int y3 = Math.round(Common.viewHeight * 400f / 800f);
			label3 = new XLabel("《关于》", size1);
			label3.setPos(28, y3);
			helpletterSpr.addChild(label3);

			int y4 = Math.round(Common.viewHeight * 525f / 800f);
			label4 = new XLabel(STR_ABOUT, size2);
			label4.setPos(38, y4);
			label4.setLineSpace(space);
			helpletterSpr.addChild(label4);

			// Reuses the background, frame, logo and bottom-bar layers built in init, which also
			// belong to stateSprite2. The menu scene therefore stays visible behind the panel
			// layers 105 to 108.
			stateSprite3 = new XSprite();
			stateSprite3.addChild(layerSprite100);
			stateSprite3.addChild(layerSprite2);
			stateSprite3.addChild(layerSprite3);
			stateSprite3.addChild(layerSprite101);
			stateSprite3.addChild(layerSprite105);
			stateSprite3.addChild(layerSprite106);
			stateSprite3.addChild(layerSprite107);
			stateSprite3.addChild(layerSprite108);

			// The panel opens on the settings tab: its button is disabled as the current tab and
			// only its page, layer 106, is visible.
			curButton = shezhi1Btn;
			curButton.setStatus(XButton.S_DISABLE);
			layerSprite108.setVisible(false);
			layerSprite107.setVisible(false);
			layerSprite106.setVisible(true);

			// Shows the icon that matches the saved sound setting, soundOn1Img when soundOn is 1.
			if (UserData.soundOn == 1) {
				soundon1Btn.setLetterImg(soundon1Img);
			} else {
				soundon1Btn.setLetterImg(soundon2Img);
			}

			break;
		default:
			break;
		}
		switch (subState) {
		default:
			return;
		}
	}

	/**
	 * 设置封面状态及子状态。
	 * 
	 * @param newState
	 *            状态
	 * @param newSubState
	 *            子状态
	 */
	public static void setState(int newState, int newSubState) {
		// Stores both values unchecked, unlike the instance setState, and rebuilds nothing.
		// preState runs for the new phase only when init or a later phase change calls it.
		state = newState;
		subState = newSubState;
	}

	/**
	 * Dispatches a press according to the current phase. The ST1, ST2 and ST3 blocks are separate
	 * ifs that run in that order, so a press that changes the phase would also reach the block of
	 * the new phase. For that reason the ST2 block clears button in its logo branch and at its
	 * end.
	 */
	@Override
	public void actionPerformed(XActionEvent event) {
		Object button = event.getSource();

		if (state == ST1) {
			if (button == logoBtn) {
				// The logo toggle works only when no transition is running. From curTran 0 it
				// plays clip 2; from curTran 2 it unpauses and plays clip 0. onAnimationFinish
				// clears bTransIng and shows the logo again.
				if (!bTransIng) {
					if (curTran == 0) {
						translateASpr.getAnimationElement().setDelegate(this);
						translateASpr.getAnimationElement().startAnimation(2);

						bTransIng = true;
						curTran = 2;
						logoReTransSnd.play();
					} else if (curTran == 2) {
						translateASpr.getAnimationElement().pause = false;

						translateASpr.getAnimationElement().setDelegate(this);
						translateASpr.getAnimationElement().startAnimation(0);

						bTransIng = true;
						curTran = 0;
						logoTransSnd.play();
					}
				}
				// Hidden on every logo press so no second tap lands during the clip;
				// onAnimationFinish makes it visible again.
				logoBtn.setVisible(false);
			}

			if (button == nextBtn) {
				// The tap after the prompt stops the prompt and starts the 0.3 s curtain fade-in,
				// the plane fade-out and the frame slide. The end of the plane fade then decides
				// between the login award and ST2.
				letterSpr.cleanup();

				runMotionMuohu();
				runMotionPlaneFade();
				runMotionFrame();

				nextBtn.setVisible(false);
				letterSpr.setVisible(false);
			}

			// Dismissing the login award moves straight to the home menu. The ST2 block that
			// follows sees loginReward, which matches none of its buttons.
			if (button == loginReward) {
				loginReward.setVisible(false);
				loginReward.cleanup();
				setState(ST2);
				preState();
			}
		}

		if (state == ST2) {
			if (button == logoBtn) {
				button = null;
				if (!bTransIng) {
					if (curTran == 0) {
						translateASpr.getAnimationElement().setDelegate(this);
						translateASpr.getAnimationElement().startAnimation(2);

						bTransIng = true;
						curTran = 2;
						logoReTransSnd.play();
					} else if (curTran == 2) {
						translateASpr.getAnimationElement().pause = false;

						translateASpr.getAnimationElement().setDelegate(this);
						translateASpr.getAnimationElement().startAnimation(0);

						bTransIng = true;
						curTran = 0;
						logoTransSnd.play();
					}
				}
				logoBtn.setVisible(false);
			}

			// Until the first stage is cleared (stageNext 0), the upgrade button only shows a tip.
			// The tip sits at the button's horizontal centre in screen coordinates, its
			// layer-relative position plus layerSprite6's offset. Clearing button then skips the
			// state change below.
			if (button == blue1Btn2) {
				if (UserData.stageNext == 0) {
					Utilities.showFadeOutTip("第1关后开启", blue1Btn2.getPosX()
							+ blue1Btn2.getWidth() / 2 + layerSprite6.getPosX(),
							blue1Btn2.getPosY() + layerSprite6.getPosY());
					button = null;
				}

				if (button != null) {
					Common.getGame().setGameState(new GS_Update());
				}
			}

			if (button == blue1Btn1) {

				if (UserData.stageNext == 0) {
					Utilities.showFadeOutTip("第1关后开启", blue1Btn1.getPosX()
							+ blue1Btn1.getWidth() / 2 + layerSprite6.getPosX(),
							blue1Btn1.getPosY() + layerSprite6.getPosY());
					button = null;
				}

				if (button != null) {
					Common.getGame().setGameState(new GS_Stage());
					// stageMode is set after the new state object is created and handed over, so
					// GS_Stage must not read it in its constructor.
					UserData.stageMode = 1;
				}
			}

			if (button == blue1Btnwujin) {

				if (UserData.stageNext == 0) {
					Utilities.showFadeOutTip("第1关后开启", blue1Btnwujin
							.getPosX()
							+ blue1Btnwujin.getWidth()
							/ 2
							+ layerSprite6.getPosX(), blue1Btnwujin.getPosY()
							+ layerSprite6.getPosY());
					button = null;
				}

				if (button != null) {
					// After stage one, world mode first requires the bBuyMust purchase and opens
					// the purchase box otherwise. stageMode is set to 2 in both branches.
					if (!UserData.bBuyMust && UserData.stageNext >= 1) {
						BuyMustMessageBox.setState(1, 1);
						Utilities.showMessage(new BuyMustMessageBox());
					} else {
						UserData.stageMode = 2;
						Common.getGame().setGameState(new GS_Peek());
					}

					UserData.stageMode = 2;
				}
			}

			if (button == yellow1Btn) {
				if (button != null) {
					// On a first run (stageNext 0), start plays the opening sequence. Later it
					// goes through the same purchase check as world mode, in mode 0.
					if (UserData.stageNext == 0) {
						Common.getGame().setGameState(new GS_StartCG1());
					} else {
						if (!UserData.bBuyMust && UserData.stageNext >= 1) {
							BuyMustMessageBox.setState(1, 1);
							Utilities.showMessage(new BuyMustMessageBox());
						} else {
							UserData.stageMode = 0;
							Common.getGame().setGameState(new GS_Peek());
						}

						UserData.stageMode = 0;
					}
				}
			}

			if (button == set1Btn) {
				if (button != null) {
					// Opening the settings panel happens here, inside the ST2 block; the clear of
					// button below keeps the ST3 block from treating the same press as a close.
					setState(ST3);
					preState();
				}
			}

			if (button == exit1Btn) {
				if (button != null) {
					// The dialog is built on its own thread with a prepared Looper; Looper.loop()
					// then blocks this thread to dispatch the dialog's events until it closes.
					new Thread() {
						@Override
						public void run() {
							Looper.prepare();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									Leidian2Activity.getInstance());
							builder.setTitle("提示");
							builder.setMessage("是否确定退出游戏");
							builder.setNegativeButton("取消", null);
							// Closing the dialog, cancelled or not, ends this thread's loop.
							builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(DialogInterface dialog) {
											Looper.myLooper().quit();
										}
									});
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Leidian2View.leidian2game.exit();
											Leidian2Activity.getInstance()
													.exit();
										}
									});
							builder.show();
							Looper.loop();
						}
					}.start();
				}
			}
			if (button == achievement1Btn) {
				if (button != null) {
					Common.getGame().setGameState(new GS_Achievement());
				}
			}
			// Required because state may now be ST3. Without this, the set1Btn press that just
			// opened the panel would reach the ST3 block and switch straight back to ST2.
			button = null;
		}

		if (state == ST3) {
			if (button == logoBtn) {
				button = null;
				if (!bTransIng) {
					if (curTran == 0) {
						translateASpr.getAnimationElement().setDelegate(this);
						translateASpr.getAnimationElement().startAnimation(2);

						bTransIng = true;
						curTran = 2;
						logoReTransSnd.play();
					} else if (curTran == 2) {
						translateASpr.getAnimationElement().pause = false;

						translateASpr.getAnimationElement().setDelegate(this);
						translateASpr.getAnimationElement().startAnimation(0);

						bTransIng = true;
						curTran = 0;
						logoTransSnd.play();
					}
				}
				logoBtn.setVisible(false);
			}

			if (button == set1Btn) {
				if (button != null) {
					setState(ST2);
					preState();
				}
			}

			// Flips soundOn between 1 and 0, pausing the music or restarting it looped, and swaps
			// the icon to match.
			if (button == soundon1Btn) {
				if (button != null) {
					if (UserData.soundOn == 1) {
						UserData.soundOn = 0;
						XMusic.pause();
						soundon1Btn.setLetterImg(soundon2Img);
					} else {
						UserData.soundOn = 1;
						XMusic.play(true);
						soundon1Btn.setLetterImg(soundon1Img);
					}
				}
			}

			if (button == bangzhu1Btn) {
				if (button != null) {
					// Tab switching: the previous tab is re-enabled, the chosen one becomes
					// current and disabled, and only its page layer is shown (108 help, 107 team,
					// 106 settings).
					curButton.setStatus(XButton.S_NORMAL);

					bangzhu1Btn.setStatus(XButton.S_DISABLE);
					curButton = bangzhu1Btn;

					layerSprite108.setVisible(true);
					layerSprite107.setVisible(false);
					layerSprite106.setVisible(false);
				}
			}

			if (button == team1Btn) {
				if (button != null) {
					curButton.setStatus(XButton.S_NORMAL);

					team1Btn.setStatus(XButton.S_DISABLE);
					curButton = team1Btn;

					layerSprite108.setVisible(false);
					layerSprite107.setVisible(true);
					layerSprite106.setVisible(false);
				}
			}

			if (button == shezhi1Btn) {
				if (button != null) {
					curButton.setStatus(XButton.S_NORMAL);

					shezhi1Btn.setStatus(XButton.S_DISABLE);
					curButton = shezhi1Btn;

					layerSprite108.setVisible(false);
					layerSprite107.setVisible(false);
					layerSprite106.setVisible(true);
				}
			}

			// Close and the back key both return to the home menu, and preState slides the home
			// buttons back in.
			if (button == closeBtn) {
				if (button != null) {
					setState(ST2);
					preState();
				}
			}
		}

	}

	@Override
	public void cleanup() {
		// 梳理按钮组
		if (buttonGroup106 != null) {
			buttonGroup106.cleanup();
		}
		if (buttonGroup101 != null) {
			buttonGroup101.cleanup();
		}
		if (buttonGroup6 != null) {
			buttonGroup6.cleanup();
		}
		if (buttonGroup105 != null) {
			buttonGroup105.cleanup();
		}
		// 梳理精灵
		if (stateSprite1 != null) {
			stateSprite1.cleanup();
		}
		if (stateSprite2 != null) {
			stateSprite2.cleanup();
		}
		if (stateSprite3 != null) {
			stateSprite3.cleanup();
		}

		// Clearing instance marks that no cover is live.
		instance = null;
	}

	/**
	 * Advances the white overlay in every phase, then cycles only the sprites, buttons and groups
	 * that belong to the current phase.
	 */
	@Override
	public void cycle() {
		// white
		whiteCycle();

		if (state == ST1) {
			// plane
			planeASpr.cycle();

			// logo
			translateASpr.cycle();
			logoBtn.cycle();

			nextBtn.cycle();

			if (loginReward != null) {
				loginReward.cycle();
			}
		}

		// home
		if (state == ST2) {

			// Shows the boss-mode unlock message once, on the first home-menu cycle after stage
			// one is cleared. The flag in UserData keeps it from repeating.
			if (!UserData.bBossModeShown && UserData.stageNext > 0) {
				Utilities.showMessage("Boss模式已解锁！");
				UserData.bBossModeShown = true;
			}

			// logo
			logoBtn.cycle();

			translateASpr.cycle();
			// plane
			anim1ASpr4.cycle();
			anim1ASpr3.cycle();
			anim1ASpr2.cycle();
			anim1ASpr1.cycle();

			if (buttonGroup6 != null) {
				buttonGroup6.cycle();
			}
			if (buttonGroup101 != null) {
				buttonGroup101.cycle();
			}
		}

		// more
		if (state == ST3) {
			// logo
			logoBtn.cycle();
			translateASpr.cycle();

			if (buttonGroup101 != null) {
				buttonGroup101.cycle();
			}
			if (buttonGroup105 != null) {
				buttonGroup105.cycle();
			}
			if (buttonGroup106 != null) {
				buttonGroup106.cycle();
			}
		}
	}

	/**
	 * 绘制。
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Draws only the sprite tree of the current phase; a phase whose tree has not been built
		// draws nothing.
		if ((state == ST1) && (stateSprite1 != null)) {
			stateSprite1.visit(canvas, paint);
		}
		if ((state == ST2) && (stateSprite2 != null)) {
			stateSprite2.visit(canvas, paint);
		}
		if ((state == ST3) && (stateSprite3 != null)) {
			stateSprite3.visit(canvas, paint);
		}

		// Drawn last, so the white layer covers the whole scene while it fades.
		if (bWhite) {
			drawWhite(canvas, paint);
		}
	}

	/**
	 * drawARGB fills the whole clip area with white at the current alpha over what is already
	 * drawn; save and restore keep the canvas state unchanged.
	 */
	public void drawWhite(Canvas canvas, Paint paint) {
		canvas.save();
		canvas.drawARGB(alpha, 0xff, 0xff, 0xff);
		canvas.restore();
	}

	@Override
	public boolean handleEvent(XMotionEvent motionEvent) {
		// Reports true for any of the three phases and false otherwise.
		boolean b = true;

		if (state == ST1) {
			// While the login award is visible it takes every touch, so the logo and the continue
			// area cannot be pressed behind it.
			if (loginReward != null && loginReward.getVisible()) {
				loginReward.handleEvent(motionEvent);
			} else {
				logoBtn.handleEvent(motionEvent);
				nextBtn.handleEvent(motionEvent);
			}
		} else if (state == ST2) {
			logoBtn.handleEvent(motionEvent);
			if (buttonGroup6 != null) {
				buttonGroup6.handleEvent(motionEvent);
			}
			if (buttonGroup101 != null) {
				buttonGroup101.handleEvent(motionEvent);
			}
		} else if (state == ST3) {
			logoBtn.handleEvent(motionEvent);
			if (buttonGroup101 != null) {
				buttonGroup101.handleEvent(motionEvent);
			}
			if (buttonGroup105 != null) {
				buttonGroup105.handleEvent(motionEvent);
			}
			if (buttonGroup106 != null) {
				buttonGroup106.handleEvent(motionEvent);
			}
		} else {
			b = false;
		}
		return b;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean b = false;

		// Back is taken only in ST3, where it sets closeBtn to its released status. In every other
		// phase false is returned, meaning the key was not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (state == ST3) {
				closeBtn.setStatus(XButton.S_RELEASED);
				b = true;
			}
		}
		return b;
	}

	@Override
	public void init() {
		// ui
		achievement1Img = XTool.createImage("ui/achievement1_cover.png");
		achievement2Img = XTool.createImage("ui/achievement2_cover.png");
		bottomImg = XTool.createImage("ui/bottom_cover.png");
		exit1Img = XTool.createImage("ui/exit1_cover.png");
		exit2Img = XTool.createImage("ui/exit2_cover.png");

		set1Img = XTool.createImage("ui/set1_cover.png");
		set2Img = XTool.createImage("ui/set2_cover.png");
		smallplaneImg = XTool.createImage("ui/smallplane_cover.png");
		trackImg = XTool.createImage("ui/track_cover.png");
		letterImg = XTool.createImage("ui/letter_cover.png");
		bgImg = XTool.createImage("ui/bg_menu.jpg");
		bgImgDack = XTool.createImage("ui/bg_menu1.jpg");
		bgmuohuImg = XTool.createImage("ui/bgmuohu_menu.jpg");
		board1Img = XTool.createImage("ui/board1_menu.png");
		board2Img = XTool.createImage("ui/board2_menu.png");
		planeImg = XTool.createImage("ui/plane_menu.png");
		translateImg = XTool.createImage("ui/translate_cover.png");
		banImg = XTool.createImage("ui/ban.png");

		// The intro plane animation uses three bitmaps. It starts on clip 0 at once with this
		// object as delegate, and onAnimationFinish drives the rest of the intro from its clip
		// endings.
		planeASpr = new XAnimationSprite("ui/plane_menu.am", new Bitmap[] {
				trackImg, planeImg, smallplaneImg });
		planeASpr.setVisible(false);
		planeASpr.getAnimationElement().setDelegate(this);
		planeASpr.getAnimationElement().startAnimation(0);

		set1Btn = XButton.createImgsButton(new Bitmap[] { set1Img, set2Img,
				set1Img });
		set1Btn.setActionListener(this);
		exit1Btn = XButton.createImgsButton(new Bitmap[] { exit1Img, exit2Img,
				exit1Img });
		exit1Btn.setActionListener(this);
		achievement1Btn = XButton.createImgsButton(new Bitmap[] {
				achievement1Img, achievement2Img, achievement1Img });
		achievement1Btn.setActionListener(this);
		bottomSpr = new XSprite(bottomImg);
		letterSpr = new XSprite(letterImg);
		bgmuohuSpr = new XSprite(bgmuohuImg);

		translateASpr = new XAnimationSprite("ui/translate_cover.am",
				new Bitmap[] { translateImg, banImg });
		translateASpr.getAnimationElement().setDelegate(this);
		translateASpr.getAnimationElement().startAnimation(0);
		// The logo clip 0 is started but held paused. The end of the board-drop motion unpauses it
		// in onMotionFinish, and bTransIng blocks logo taps until then.
		translateASpr.getAnimationElement().pause = true;
		bTransIng = true;

		board2Spr1 = new XSprite(board2Img);
		board1Spr2 = new XSprite(board1Img);
		bgSpr = new XSprite(bgImg);
		bgSprDack = new XSprite(bgImgDack);
		layerSprite101 = new XSprite();

		buttonGroup101 = new XButtonGroup();
		layerSprite10 = new XSprite();
		// Layer anchors, all centred horizontally: the prompt at 7/8 of the height, the plane at
		// mid-screen, the logo board at 3/20 (9/80 for viewType 1) and the frame at 1/40. With
		// viewHeight 800 these are 700, 400, 120 and 20.
		layerSprite10.setPos(Common.viewWidth >> 1, Math.round(Common.viewHeight * 7f / 8f));
		layerSprite9 = new XSprite();
		layerSprite9.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
		layerSprite3 = new XSprite();
		layerSprite3
				.setPos(Common.viewWidth >> 1, Math
						.round(Common.viewHeight * 3f / 20f));

		if (Common.viewType == 1) {
			layerSprite3.setPos(Common.viewWidth >> 1, Math
					.round(Common.viewHeight * 9f / 80f));
		}
		layerSprite2 = new XSprite();
		layerSprite2.setPos(Common.viewWidth >> 1, Math.round(Common.viewHeight
				/ 40f));
		layerSprite1 = new XSprite();
		layerSprite1.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);

		layerSprite100 = new XSprite();
		layerSprite100.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);

		layerSprite1.addChild(bgSpr);
		layerSprite1.addChild(bgSprDack);
		layerSprite1.addChild(bgmuohuSpr);
		// The curtain sprite is put in both the intro background layer and layerSprite100.
		// layerSprite100 is the background the ST2 and ST3 trees use.
		layerSprite100.addChild(bgmuohuSpr);
		planeASpr.setPos(0, -27);
		layerSprite9.addChild(planeASpr);

		layerSprite2.addChild(board1Spr2);
		board2Spr1.setPos(0, -2);
		layerSprite3.addChild(board2Spr1);
		layerSprite3.addChild(translateASpr);
		letterSpr.setPos(0, 0);
		layerSprite10.addChild(letterSpr);

		stateSprite1 = new XSprite();
		stateSprite1.addChild(layerSprite1);
		stateSprite1.addChild(layerSprite9);

		stateSprite1.addChild(layerSprite2);
		stateSprite1.addChild(layerSprite3);
		stateSprite1.addChild(layerSprite10);

		// home
		anim1Img = XTool.createImage("ui/anim1_cover.png");
		blue1Img = XTool.createImage("ui/blue1_menu.png");
		blue2Img = XTool.createImage("ui/blue2_menu.png");
		blue5Img = XTool.createImage("ui/blue5_menu.png");
		blue6Img = XTool.createImage("ui/blue6_menu.png");
		bossImg = XTool.createImage("ui/boss_menu.png");
		lockImg = XTool.createImage("ui/lock_menu.png");
		worldImg = XTool.createImage("ui/worldpk_menu.png");
		startImg = XTool.createImage("ui/start_menu.png");
		updateImg = XTool.createImage("ui/update_menu.png");
		yellow1Img = XTool.createImage("ui/yellow1_menu.png");
		yellow2Img = XTool.createImage("ui/yellow2_menu.png");

		lockSpr3 = new XSprite(lockImg);
		lockSpr2 = new XSprite(lockImg);
		lockSpr1 = new XSprite(lockImg);

		blue1Imgs = new Bitmap[] { blue1Img, blue2Img, blue1Img };
		blue2Imgs = new Bitmap[] { blue5Img, blue6Img, blue5Img };

		blue1Btn2 = XButton.createImgsButton(blue1Imgs);
		blue1Btn2.setActionListener(this);

		blue1Btn1 = XButton.createImgsButton(blue1Imgs);
		blue1Btn1.setActionListener(this);

		blue1Btnwujin = XButton.createImgsButton(blue2Imgs);
		blue1Btnwujin.setActionListener(this);

		yellow1Imgs = new Bitmap[] { yellow1Img, yellow2Img, yellow1Img };
		yellow1Btn = XButton.createImgsButton(yellow1Imgs);
		yellow1Btn.setActionListener(this);

		// Two pairs of decoration sprites, each pair built from one element. The first pair starts
		// clip 3. The second starts clip 1 with this object as delegate, so it can switch to clip
		// 0 when clip 1 ends.
		anim1ASpr4 = new XAnimationSprite2("ui/anim1_cover.am",
				new Bitmap[] { anim1Img });
		anim1ASpr4.getAnimationElement().startAnimation(3, false);

		anim1ASpr3 = new XAnimationSprite2(anim1ASpr4.getAnimationElement());
		anim1ASpr3.getAnimationElement().startAnimation(3, false);

		anim1ASpr2 = new XAnimationSprite2("ui/anim1_cover.am",
				new Bitmap[] { anim1Img });
		anim1ASpr2.getAnimationElement().setDelegate(this);
		anim1ASpr2.getAnimationElement().startAnimation(1);

		anim1ASpr1 = new XAnimationSprite2(anim1ASpr2.getAnimationElement());
		anim1ASpr1.getAnimationElement().setDelegate(this);
		anim1ASpr1.getAnimationElement().startAnimation(1);

		// One sprite of each pair is flipped vertically so the pair mirrors above and below the
		// centre of layerSprite4.
		anim1ASpr2.setScaleY(-1);
		anim1ASpr4.setScaleY(-1);

		yellow1Btn.setLetterImg(startImg);
		blue1Btn1.setLetterImg(bossImg);
		blue1Btn2.setLetterImg(updateImg);
		blue1Btnwujin.setLetterImg(worldImg);

		layerSprite6 = new XSprite();
		layerSprite6.setPos(Common.viewWidth >> 1, Math
				.round(Common.viewHeight * 11f / 20f));

		buttonGroup6 = new XButtonGroup();
		layerSprite4 = new XSprite();

		layerSprite4.setPos(Common.viewWidth >> 1, Math
				.round(Common.viewHeight * 11f / 20f));
		layerSprite4.addChild(anim1ASpr1);
		layerSprite4.addChild(anim1ASpr2);
		layerSprite4.addChild(anim1ASpr3);
		layerSprite4.addChild(anim1ASpr4);

		// Four rows stacked around layerSprite6, with a gap y that is 5 px on an 800 px height.
		// With button height 80, the rows sit at -170 (start), -85 (boss), 0 (world) and 85
		// (upgrade) relative to the layer.
		int y = Math.round(Common.viewHeight * 5 / 800f);

		int hx = -(yellow1Btn.getWidth() >> 1);
		int hy = -(blue1Btn1.getHeight() * 2) - y * 2;
		yellow1Btn.setPos(hx, hy);
		// Positions are relative to layerSprite6, so the touch position is given in screen
		// coordinates by adding the layer's offset. With the layer at (240, 440), the start
		// button's touch area begins at y 270.
		yellow1Btn.setCustomTouchPos(
				(int) (hx + layerSprite6.getPosX()), 
				(int) (hy + layerSprite6.getPosY()));
		layerSprite6.addChild(yellow1Btn);
		buttonGroup6.addButton(yellow1Btn);

		hx = -(blue1Btn1.getWidth() >> 1);
		hy = -(blue1Btn1.getHeight() * 1) - y;
		blue1Btn1.setPos(hx, hy);
		blue1Btn1.setCustomTouchPos(
				(int) (hx + layerSprite6.getPosX()), 
				(int) (hy + layerSprite6.getPosY()));
		layerSprite6.addChild(blue1Btn1);
		buttonGroup6.addButton(blue1Btn1);

		// Lock icons sit at a width-scaled x, -100 on a 480 px width, and are centred vertically
		// on the boss, world and upgrade rows.
		int lhx = Math.round(Common.viewWidth * -100 / 480f); // -100
		lockSpr1.setPos(lhx, blue1Btn1.getHeight() / 2 + hy);
		layerSprite6.addChild(lockSpr1);

		hx = -(blue1Btn1.getWidth() >> 1);
		hy = 0;
		blue1Btnwujin.setPos(hx, hy);
		blue1Btnwujin.setCustomTouchPos(
				(int) (hx + layerSprite6.getPosX()), 
				(int) (hy + layerSprite6.getPosY()));
		layerSprite6.addChild(blue1Btnwujin);
		buttonGroup6.addButton(blue1Btnwujin);

		lockSpr3.setPos(lhx, blue1Btnwujin.getHeight() / 2 + hy);
		layerSprite6.addChild(lockSpr3);

		hx = -(blue1Btn2.getWidth() >> 1);
		hy = blue1Btn1.getHeight() * 1 + y * 1;
		blue1Btn2.setPos(hx, hy);
		blue1Btn2.setCustomTouchPos(
				(int) (hx + layerSprite6.getPosX()), 
				(int) (hy + layerSprite6.getPosY()));
		layerSprite6.addChild(blue1Btn2);
		buttonGroup6.addButton(blue1Btn2);

		lockSpr2.setPos(lhx, blue1Btn1.getHeight() / 2 + hy);
		layerSprite6.addChild(lockSpr2);

		// The bottom bar is anchored on its bottom edge and parked two heights below the screen,
		// so it is off screen until ST2 slides it up.
		bottomSpr.setAnchorPointY(1);
		bottomSpr.setPos(Common.viewWidth >> 1,
				Common.viewHeight + bottomSpr.getHeight() * 2);
		layerSprite101.addChild(bottomSpr);

		int achievementx = 0;
		if (Common.viewType == 0) {
			// Shift binds looser than minus, so this centres the button; viewType 1 shifts it 1 px
			// right and uses a smaller bottom offset.
			achievementx = Common.viewWidth - achievement1Btn.getWidth() >> 1;
			achievement1BtnY = Common.viewHeight - 98;
		} else if (Common.viewType == 1) {
			achievementx = (Common.viewWidth - achievement1Btn.getWidth() >> 1) + 1;
			achievement1BtnY = Common.viewHeight - 60;
		}
		achievement1Btn.setPos(achievementx, achievement1BtnY
				+ bottomSpr.getHeight() * 2);
		// 梳理按钮
		layerSprite101.addChild(achievement1Btn);
		buttonGroup101.addButton(achievement1Btn);

		// Exit starts just off the left edge and settings just off the right edge; ST2 slides both
		// in.
		exit1Btn.setPos(-exit1Btn.getWidth(), Common.viewHeight
				- exit1Btn.getHeight());
		// 梳理按钮
		layerSprite101.addChild(exit1Btn);
		buttonGroup101.addButton(exit1Btn);

		set1Btn.setPos(Common.viewWidth, Common.viewHeight
				- set1Btn.getHeight());
		// 梳理按钮
		layerSprite101.addChild(set1Btn);
		buttonGroup101.addButton(set1Btn);

		// The home tree shares the background, frame and logo layers with the intro tree and adds
		// the decorations, the menu buttons and the bottom bar.
		stateSprite2 = new XSprite();
		stateSprite2.addChild(layerSprite100);
		stateSprite2.addChild(layerSprite2);
		stateSprite2.addChild(layerSprite3);
		stateSprite2.addChild(layerSprite4);
		stateSprite2.addChild(layerSprite6);
		stateSprite2.addChild(layerSprite101);

		// more
		{
			bottombglightImg = XTool.createImage("ui/bottombglight_cover.png");
			upbgImg = XTool.createImage("ui/upbg_cover.png");
			bangzhu1Img = XTool.createImage("ui/bangzhu1_cover.png");
			bangzhu2Img = XTool.createImage("ui/bangzhu2_cover.png");
			bottombgImg = XTool.createImage("ui/bottombg_cover.png");
			closeImg = XTool.createImage("ui/close_cover.png");
			shezhi1Img = XTool.createImage("ui/shezhi1_cover.png");
			shezhi2Img = XTool.createImage("ui/shezhi2_cover.png");
			soundcontrlImg = XTool.createImage("ui/soundcontrl_cover.png");
			soundon1Img = XTool.createImage("ui/soundon1_cover.png");
			soundon2Img = XTool.createImage("ui/soundon2_cover.png");
			teamImg = XTool.createImage("ui/team_cover.png");
			team1Img = XTool.createImage("ui/team1_cover.png");
			team2Img = XTool.createImage("ui/team2_cover.png");
		}

		// Once stage one is cleared, all three lock icons are hidden. The button checks in
		// actionPerformed read stageNext separately.
		if (UserData.stageNext > 0) {
			lockSpr1.setVisible(false);
			lockSpr2.setVisible(false);
			lockSpr3.setVisible(false);
		}

		// The logo hit area is frame 0's body rectangle of the translate animation, moved to world
		// coordinates and made twice as tall. It is taken before any motion moves layerSprite3.
		Rectangle rect = translateASpr.getAnimationElement().getAnimationFile()
				.getFrame(0).bodyRect;
		logoBtn = XButton.createNoImgButton((int) (translateASpr
				.getToWorldPosX()
				+ rect.x), (int) (translateASpr.getToWorldPosY() + rect.y),
				rect.width, rect.height * 2);
		logoBtn.setActionListener(this);
		logoBtn.setVisible(false);

		// preState runs before loadMedia. The ST1 set-up only prepares motion sequences, and the
		// sounds are not needed until the board drop ends or the logo is tapped.
		preState();
		loadMedia();
	}

	@Override
	public void onAnimationFinish(AnimationElement animationElement) {
		switch (state) {
		case ST1:
			if (animationElement == translateASpr.getAnimationElement()) {
				// End of logo clip 0 goes on to clip 1 with no delegate, which yields no further
				// callback. End of clip 2 pauses the element, which preState later treats as "left
				// at clip 2".
				if (translateASpr.getAnimationElement().getCurAnimationIndex() == 0) {
					translateASpr.getAnimationElement().setDelegate(null);
					translateASpr.getAnimationElement().startAnimation(1);

					bTransIng = false;
				} else if (translateASpr.getAnimationElement()
						.getCurAnimationIndex() == 2) {
					translateASpr.getAnimationElement().pause = true;
					bTransIng = false;
				}

				logoBtn.setVisible(true);
			}

			// plane
			if (animationElement == planeASpr.getAnimationElement()) {
				// Intro sequence: clip 0 ends, then clip 1 starts and the board drops. Each end of
				// clip 1 adds to cutTime; at 1 to 4 the clip restarts, so it plays five times in
				// all.
				if (planeASpr.getAnimationElement().getCurAnimationIndex() == 0) {
					planeASpr.getAnimationElement().startAnimation(1);
					runMotionDown();
				} else if (planeASpr.getAnimationElement()
						.getCurAnimationIndex() == 1) {
					cutTime++;
					if (cutTime < 5) {
						planeASpr.getAnimationElement().startAnimation(1);
					} else {
						planeASpr.getAnimationElement().pause = true;

						// The fifth end triggers a full white flash, faded in steps of 6, removes
						// the dark background for good and starts the blinking prompt.
						alpha = 0xff;
						aphin = 6;
						bWhite = true;
						layerSprite1.removeChild(bgSprDack);
						bgSprDack = null;
						runMotionLetter();
					}
				}
			}

			break;
		case ST2:

			if (animationElement == anim1ASpr2.getAnimationElement()) {
				// When a decoration clip 1 ends, it switches to clip 0 and drops the delegate, so
				// this happens once per element.
				if (anim1ASpr2.getAnimationElement().getCurAnimationIndex() == 1) {
					anim1ASpr2.getAnimationElement().setDelegate(null);
					anim1ASpr2.getAnimationElement().startAnimation(0);
				}
			}
			if (animationElement == anim1ASpr1.getAnimationElement()) {
				if (anim1ASpr1.getAnimationElement().getCurAnimationIndex() == 1) {
					anim1ASpr1.getAnimationElement().setDelegate(null);
					anim1ASpr1.getAnimationElement().startAnimation(0);
				}
			}

			if (animationElement == translateASpr.getAnimationElement()) {
				if (translateASpr.getAnimationElement().getCurAnimationIndex() == 0) {
					translateASpr.getAnimationElement().setDelegate(null);
					translateASpr.getAnimationElement().startAnimation(1);

					bTransIng = false;
				} else if (translateASpr.getAnimationElement()
						.getCurAnimationIndex() == 2) {
					translateASpr.getAnimationElement().pause = true;
					bTransIng = false;
				}

				logoBtn.setVisible(true);
			}

			break;
		case ST3:
			if (animationElement == anim1ASpr2.getAnimationElement()) {
				if (anim1ASpr2.getAnimationElement().getCurAnimationIndex() == 1) {
					anim1ASpr2.getAnimationElement().setDelegate(null);
					anim1ASpr2.getAnimationElement().startAnimation(0);
				}
			}
			if (animationElement == anim1ASpr1.getAnimationElement()) {
				if (anim1ASpr1.getAnimationElement().getCurAnimationIndex() == 1) {
					anim1ASpr1.getAnimationElement().setDelegate(null);
					anim1ASpr1.getAnimationElement().startAnimation(0);
				}
			}

			if (animationElement == translateASpr.getAnimationElement()) {
				if (translateASpr.getAnimationElement().getCurAnimationIndex() == 0) {
					translateASpr.getAnimationElement().setDelegate(null);
					translateASpr.getAnimationElement().startAnimation(1);
					bTransIng = false;
				} else if (translateASpr.getAnimationElement()
						.getCurAnimationIndex() == 2) {
					translateASpr.getAnimationElement().pause = true;
					bTransIng = false;
				}

				logoBtn.setVisible(true);
			}

			break;
		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		if (state == ST1) {
			// 幕戏
			if (bgmuohuSprMotions1 != null && bgmuohuSprMotions1[2] == motion) {
				bgmuohuSprMotions1[2].setDelegate(null);
			}
			// 飞机
			if (planeSprMotions1 != null && planeSprMotions1[2] == motion) {
				planeSprMotions1[2].setDelegate(null);
			}
			// The end of the plane fade finishes the intro. It moves to ST2 unless gotoLogin put
			// up a login award, whose dismissal makes the move instead.
			if (planeSprMotions2 != null && planeSprMotions2[2] == motion) {
				planeSprMotions2[2].setDelegate(null);
				if (!gotoLogin()) {
					setState(ST2);
					preState();
				}
			}
			// 辅助板
			if (layerSprite3Motions1 != null && layerSprite3Motions1[2] == motion) {
				// Once the board has dropped into place, the paused logo clip 0 runs with its
				// sound.
				layerSprite3Motions1[2].setDelegate(null);
				translateASpr.getAnimationElement().pause = false;
				logoTransSnd.play();
			}
			// 框
			if (board1Spr2Motions1 != null && board1Spr2Motions1[2] == motion) {
				board1Spr2Motions1[2].setDelegate(null);
			}
		}
	}

	/** 辅助板 落下 */
	void runMotionDown() {
		// Places layerSprite3 half a screen above the 3/20 line, for example at -280 on an 800 px
		// height, and drops it into place in 0.2 s with the sequence built by setMotionDown.
		layerSprite3.setVisible(true);
		layerSprite3.setPos(Common.viewWidth >> 1, Math.round(Common.viewHeight
				* 3f / 20f)
				- (Common.viewHeight >> 1));
		layerSprite3.runMotion(layerSprite3Sequence1);
	}

	/** 框 移动 */
	void runMotionFrame() {
		// The frame starts one eighth of the height above its layer and slides to the layer origin
		// in 0.2 s.
		board1Spr2.setVisible(true);
		board1Spr2.setPos(0, -Math.round((Common.viewHeight / 8f)));
		board1Spr2.runMotion(board1Spr2Sequence1);
	}

	/** 字 闪 */
	void runMotionLetter() {
		// Shows the prompt at alpha 0 so the blink loop fades it in. The logo and the full-screen
		// continue area become usable at the same time.
		letterSpr.setVisible(true);
		letterSpr.setAlpha(0);

		logoBtn.setVisible(true);
		nextBtn.setVisible(true);

		letterSpr.runMotion(letterSprSequence4);
	}

	/** 幕戏 显 */
	void runMotionMuohu() {
		// The curtain starts transparent and fades to full opacity over 0.3 s.
		bgmuohuSpr.setVisible(true);
		bgmuohuSpr.setAlpha(0);
		bgmuohuSpr.runMotion(bgmuohuSprSequence1);
	}

	/** 飞机 淡出 */
	void runMotionPlaneFade() {
		// Resets the plane to full opacity before the 0.3 s fade to 0. The end of this sequence is
		// what ends the intro in onMotionFinish.
		planeASpr.setAlpha(1f);
		planeASpr.setVisible(false);
		planeASpr.runMotion(planeSprSequence2);
	}

	/** 辅助板 下 */
	void setMotionDown() {
		// A leading and a trailing zero delay wrap the 0.2 s move. Only the trailing delay has
		// this object as delegate, so the move's end is reported; viewType 1 aims at the 9/80 line
		// instead.
		layerSprite3Motions1 = new XFiniteTimeMotion[3];
		layerSprite3Motions1[0] = new XDelayTime(0);
		layerSprite3Motions1[1] = new XMoveTo(0.2f, Common.viewWidth >> 1, Math
				.round(Common.viewHeight * 3f / 20f));
		if (Common.viewType == 1) {
			layerSprite3Motions1[1] = new XMoveTo(0.2f, Common.viewWidth >> 1,
					Math.round(Common.viewHeight * 9f / 80f));
		}

		layerSprite3Motions1[2] = new XDelayTime(0);
		layerSprite3Motions1[2].setDelegate(this);
		layerSprite3Sequence1 = new XSequence(layerSprite3Motions1);
	}

	/** 框 移动 运动 */
	void setMotionFrame() {
		// The same three-step pattern moves the frame to its layer origin in 0.2 s and reports the
		// end.
		board1Spr2Motions1 = new XFiniteTimeMotion[3];
		board1Spr2Motions1[0] = new XDelayTime(0);
		board1Spr2Motions1[1] = new XMoveTo(0.2f, 0, 0);
		board1Spr2Motions1[2] = new XDelayTime(0);
		board1Spr2Motions1[2].setDelegate(this);
		board1Spr2Sequence1 = new XSequence(board1Spr2Motions1);
	}

	/** 字 闪 运动 */
	void setMotionLetter() {
		// One blink takes 1 s to fade in and 1 s to fade out, plus three pauses of wordDelay. The
		// loop repeats forever, so it has no end callback; letterSpr.cleanup on the tap is what
		// stops it.
		letterSprMotions3 = new XFiniteTimeMotion[5];
		letterSprMotions3[0] = new XDelayTime(wordDelay);
		letterSprMotions3[1] = new XFadeTo(1.0f, 1.0f);
		letterSprMotions3[2] = new XDelayTime(wordDelay);
		letterSprMotions3[3] = new XFadeTo(1.0f, 0.0f);
		letterSprMotions3[4] = new XDelayTime(wordDelay);
		letterSprSequence3 = new XSequence(letterSprMotions3);
		letterSprSequence4 = new XRepeatForever(letterSprSequence3);
	}

	/** 幕戏 显 运动 */
	void setMotionMuohu() {
		// Curtain fade-in over 0.3 s, ending in a delegate-carrying zero delay.
		bgmuohuSprMotions1 = new XFiniteTimeMotion[3];
		bgmuohuSprMotions1[0] = new XDelayTime(0);
		bgmuohuSprMotions1[1] = new XFadeTo(0.3f, 1.0f);
		bgmuohuSprMotions1[2] = new XDelayTime(0);
		bgmuohuSprMotions1[2].setDelegate(this);
		bgmuohuSprSequence1 = new XSequence(bgmuohuSprMotions1);
	}

	/** 飞机 淡出 运动 */
	void setMotionPlaneFade() {
		// Plane fade-out over 0.3 s. Its trailing delay is the step that onMotionFinish turns into
		// the move to the login award or ST2.
		planeSprMotions2 = new XFiniteTimeMotion[3];
		planeSprMotions2[0] = new XDelayTime(0);
		planeSprMotions2[1] = new XFadeTo(0.3f, 0.0f);
		planeSprMotions2[2] = new XDelayTime(0);
		planeSprMotions2[2].setDelegate(this);
		planeSprSequence2 = new XSequence(planeSprMotions2);
	}

	/**
	 * 设置封面状态。
	 * 
	 * @param newState
	 *            状态
	 */
	public void setState(int newState) {
		// Because state is static, this changes the phase for the whole class. Values other than
		// ST1 to ST3 leave it unchanged, and the caller must run preState afterwards.
		switch (newState) {
		case ST1:
			state = ST1;
			break;
		case ST2:
			state = ST2;
			break;
		case ST3:
			state = ST3;
			break;
		default:
			break;
		}
	}

	
	/**
	 * Fades the white overlay one step per call and clamps at 0. After the flash (alpha 255, step
	 * 6) it takes 43 calls: after 42 calls alpha is 3, and the 43rd call takes it to -3, which is
	 * clamped to 0 and stops drawing.
	 */
	public void whiteCycle() {
		if (bWhite) {
			if (alpha > 0) {
				alpha -= aphin;
			}
			if (alpha <= 0) {
				alpha = 0;
				bWhite = false;
			}
		}
	}

}

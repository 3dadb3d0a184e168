/*
 * Plays the intro on a fixed 480x800 canvas. Three clipped copies of one animation fly in from
 * off-screen one second apart, each paired with a cut-in banner. A white flash then hides the
 * switch to a full-screen robot picture, and the game moves to the cover state. init builds the
 * sprite tree and both motion sets, then starts them; after that, callbacks drive the timing:
 * onMotionFinish releases banners and resumes panel animations, and the top panel's
 * onAnimationFinish starts the flash. init must run before cycle, which uses the sprites it
 * creates.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.leidian2.ui.object.CutInSkillName;
import a5game.leidian2.ui.object.XLayerColorAlpha;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.motion.XAnimationSprite;
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

public class GS_LogoAnim implements A5GameState, XActionListener, AnimationDelegate, XMotionDelegate {

	private boolean bExit = false;
	private long start;
	private Bitmap robotImg;

	private XSprite layerSprite1;
	private XSprite layerSprite2;
	private XSprite layerSprite3;
	private XSprite layerSprite4;
	private XSprite stateSprite1;
	private XSprite stateSprite2;
	private XSprite stateSprite3;
	private XAnimationSprite composeASpr1;
	private XAnimationSprite composeASpr2;
	private XAnimationSprite composeASpr3;

	private CutInSkillName cutinASpr1;
	private CutInSkillName cutinASpr2;
	private CutInSkillName cutinASpr3;
	private XSprite robotSpr;

	private Bitmap composeImg;

	private int nCount = 0;

	private int countAnim;

	/**
	 * Built by setMotionChange and consumed by runMotionChange, so setMotionChange has to run
	 * first.
	 */
	private XSequence whileChangeSprSequence1;

	/**
	 * Full-screen colour layer inside layerSprite4; changing its alpha produces the white flash
	 * that covers the switch from ST1 to ST2.
	 */
	private XLayerColorAlpha whileChangeSpr;

	/**
	 * Index 1 is the fade-in and index 2 the fade-out; onMotionFinish matches the finished motion
	 * against them by reference.
	 */
	private XFiniteTimeMotion[] whileChangeSprMotions1;

	/**
	 * draw tests only ST1 and ST2; state starts at ST1 and becomes ST2 once, when the flash
	 * reaches full white.
	 */
	public static final int ST1 = 1;
	public static final int ST2 = 2;
	public static final int ST3 = 3;
	public static final int ST4 = 4;
	public static final int ST5 = 5;
	public static final int ST6 = 6;
	public static final int ST7 = 7;
	int state;
	private XSequence cutinASpr1Sequence1;
	private XFiniteTimeMotion[] cutinASpr1Motions1;
	private XSequence cutinASpr2Sequence1;
	private XFiniteTimeMotion[] cutinASpr2Motions1;
	private XSequence cutinASpr3Sequence1;
	private XFiniteTimeMotion[] cutinASpr3Motions1;
	/**
	 * Each step array is kept as a field so onMotionFinish can identify a finished step by
	 * reference: panels use [start delay, fly-in, hold] and banners use [start delay, fly-in].
	 */
	private XSequence composeASpr1Sequence1;
	private XFiniteTimeMotion[] composeASpr1Motions1;
	private XSequence composeASpr2Sequence1;
	private XFiniteTimeMotion[] composeASpr2Motions1;
	private XSequence composeASpr3Sequence1;
	private XFiniteTimeMotion[] composeASpr3Motions1;

	public GS_LogoAnim() {
		XTool.keepGameViewOnly();
		state = ST1;
	}

	public void actionPerformed(XActionEvent ae) {
		ae.getSource();
	}

	public void cleanup() {
		if (layerSprite1 != null)
			layerSprite1.cleanup();
		if (layerSprite2 != null)
			layerSprite2.cleanup();
		if (layerSprite3 != null)
			layerSprite3.cleanup();
	}

	/**
	 * Advances the banners and the three panel animations each frame; before init these fields are
	 * null.
	 */
	public void cycle() {
		cutinASpr1.cycle();
		cutinASpr2.cycle();
		cutinASpr3.cycle();
		composeASpr1.cycle();
		composeASpr2.cycle();
		composeASpr3.cycle();

	}

	/**
	 * ST1 clears to black and draws banners, panels and the flash layer; ST2 draws only the robot
	 * layer. In both states stateSprite3 draws the flash layer last, so the fade-out uncovers the
	 * robot.
	 */
	public void draw(Canvas canvas, Paint paint) {
		if (state == ST1) {
			paint.setColor(Color.BLACK);
			canvas.drawRect(new Rect(0, 0, 480, 800), paint);
			if (stateSprite1 != null)
				stateSprite1.visit(canvas, paint);
		}
		if (state == ST2) {
			if (stateSprite2 != null)
				stateSprite2.visit(canvas, paint);
		}
		// The non-short-circuit | evaluates both comparisons, but the result is the same as ||.
		if (state == ST1 | state == ST2) {

			if (stateSprite3 != null)
				stateSprite3.visit(canvas, paint);
		}
	}

	public boolean handleEvent(XMotionEvent e) {
		return false;
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void init() {
		robotImg = XTool.createImage("ui/robot480_Compose.jpg");
		composeImg = XTool.createImage("ui/compose_logoanim.png");

		// All three panels share one bitmap and animation file; each copy gets its own clip
		// rectangle, one per band of the 800-pixel height.
		composeASpr1 = new XAnimationSprite("ui/compose_logoanim.am", new Bitmap[] { composeImg });
		// Registering this as delegate routes each panel's animation end to onAnimationFinish.
		composeASpr1.getAnimationElement().setDelegate(this);
		composeASpr1.setClipRect(new Rect(0, 21, 480, 251));

		composeASpr2 = new XAnimationSprite("ui/compose_logoanim.am", new Bitmap[] { composeImg });
		composeASpr2.getAnimationElement().setDelegate(this);
		composeASpr2.setClipRect(new Rect(0, 278, 480, 520));

		composeASpr3 = new XAnimationSprite("ui/compose_logoanim.am", new Bitmap[] { composeImg });
		composeASpr3.getAnimationElement().setDelegate(this);
		composeASpr3.setClipRect(new Rect(0, 550, 480, 797));

		cutinASpr1 = new CutInSkillName();

		cutinASpr2 = new CutInSkillName();
		cutinASpr3 = new CutInSkillName();
		layerSprite1 = new XSprite();
		layerSprite2 = new XSprite();
		layerSprite3 = new XSprite();
		layerSprite4 = new XSprite();
		robotSpr = new XSprite(robotImg);
		layerSprite3.addChild(robotSpr);
		// These are resting positions: runMotionShow later moves the panels off-screen, and their
		// XMoveTo steps return them to these same coordinates.
		robotSpr.setPos(240, 400);
		composeASpr1.setPos(240, 183);
		layerSprite2.addChild(composeASpr1);
		composeASpr2.setPos(160, 421);
		layerSprite2.addChild(composeASpr2);
		composeASpr3.setPos(240, 628);
		layerSprite2.addChild(composeASpr3);

		layerSprite1.addChild(cutinASpr1);
		layerSprite1.addChild(cutinASpr2);
		layerSprite1.addChild(cutinASpr3);

		// stateSprite1 draws banners, then panels, then the flash layer on top; layerSprite4 is
		// also a child of stateSprite3.
		stateSprite1 = new XSprite();
		stateSprite1.addChild(layerSprite1);
		stateSprite1.addChild(layerSprite2);
		stateSprite1.addChild(layerSprite4);

		stateSprite2 = new XSprite();
		stateSprite2.addChild(layerSprite3);
		stateSprite3 = new XSprite();
		stateSprite3.addChild(layerSprite4);

		// Banners get their vertical placement here; runMotionShow offsets them by ±800
		// horizontally and their sequences slide them back to (0, 0).
		cutinASpr1.play(0, 240, 133);
		cutinASpr2.play(2, 240, 399);
		cutinASpr3.play(1, 240, 672);

		// 动画开始后先暂停，飞入完成后再继续播放
		composeASpr1.getAnimationElement().startAnimation(0);
		// Each panel starts a different animation index (0, 1, 2) and is paused at once;
		// onAnimationFinish checks these same indices.
		composeASpr1.getAnimationElement().pause = true;
		composeASpr2.getAnimationElement().startAnimation(1);
		composeASpr2.getAnimationElement().pause = true;
		composeASpr3.getAnimationElement().startAnimation(2);
		composeASpr3.getAnimationElement().pause = true;
		// 0xffffffff is opaque white.
		whileChangeSpr = new XLayerColorAlpha(0xffffffff);
		layerSprite4.addChild(whileChangeSpr);

		// A zero delay makes the flash begin fading in as soon as runMotionChange is called; both
		// sequences must exist before either run method uses them.
		setMotionChange(0);
		setMotionShow();
		runMotionShow();
	}

	/**
	 * Matching both element and animation index pauses each panel when its own animation ends;
	 * only the top panel's end starts the flash.
	 */
	public void onAnimationFinish(AnimationElement element) {
		if (element == composeASpr1.getAnimationElement() && composeASpr1.getAnimationElement().getCurAnimationIndex() == 0) {
			composeASpr1.getAnimationElement().pause = true;
			runMotionChange();
		}
		if (element == composeASpr2.getAnimationElement() && composeASpr2.getAnimationElement().getCurAnimationIndex() == 1)
			composeASpr2.getAnimationElement().pause = true;
		if (element == composeASpr3.getAnimationElement() && composeASpr3.getAnimationElement().getCurAnimationIndex() == 2)
			composeASpr3.getAnimationElement().pause = true;
	}

	/**
	 * Each handler clears its delegate after firing so it reacts once. Timeline from
	 * runMotionShow: bottom panel flies in over 0–0.2 s and resumes at 0.4 s; middle over 1.0–1.2
	 * s, resumes at 1.4 s; top over 2.0–2.2 s, resumes at 2.7 s.
	 */
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		if (whileChangeSprMotions1 != null) {
			// End of the 0.3 s fade-in: the screen is fully white here, so the swap to the robot
			// view is not seen.
			if (whileChangeSprMotions1[1] == motion) {
				whileChangeSprMotions1[1].setDelegate(null);
				state = ST2;
			}
			// End of the 1 s fade back to transparent; the intro ends by replacing the game state.
			if (whileChangeSprMotions1[2] == motion) {
				Common.getGame().setGameState(new GS_Cover());
			}
		}
		if (composeASpr3Motions1 != null) {
			if (composeASpr3Motions1[1] == motion) {

				// Index 1 is the fly-in; once the panel has landed, the paired banner's runMove is
				// started.
				cutinASpr3.runMove();
				composeASpr3Motions1[1].setDelegate(null);
			}
		}

		if (composeASpr2Motions1 != null) {
			if (composeASpr2Motions1[1] == motion) {

				cutinASpr2.runMove();
				composeASpr2Motions1[1].setDelegate(null);
			}
		}

		if (composeASpr1Motions1 != null) {
			if (composeASpr1Motions1[1] == motion) {

				cutinASpr1.runMove();
				composeASpr1Motions1[1].setDelegate(null);
			}
		}
		if (composeASpr3Motions1 != null) {
			if (composeASpr3Motions1[2] == motion) {

				// Index 2 is the hold after landing; ending it unpauses the panel animation that
				// init started paused.
				composeASpr3.getAnimationElement().pause = false;
				composeASpr3Motions1[2].setDelegate(null);
			}
		}
		if (composeASpr2Motions1 != null) {
			if (composeASpr2Motions1[2] == motion) {

				composeASpr2.getAnimationElement().pause = false;
				composeASpr2Motions1[2].setDelegate(null);
			}
		}

		if (composeASpr1Motions1 != null) {
			if (composeASpr1Motions1[2] == motion) {

				composeASpr1.getAnimationElement().pause = false;
				composeASpr1Motions1[2].setDelegate(null);
			}
		}
	}

	/**
	 * Resets alpha to 0 so the flash always fades in from transparent.
	 */
	public void runMotionChange() {
		whileChangeSpr.setVisible(true);
		whileChangeSpr.setAlpha(0);
		whileChangeSpr.runMotion(whileChangeSprSequence1);
	}

	public void runMotionShow() {
		// Panels start left or right of the 480-wide screen, alternating sides, and banners start
		// 800 px to the side.
		composeASpr1.setPos(-560, 183);
		composeASpr2.setPos(960, 421);
		composeASpr3.setPos(-560, 628);
		cutinASpr1.setPos(-800, 0);
		cutinASpr2.setPos(800, 0);
		cutinASpr3.setPos(-800, 0);

		composeASpr1.runMotion(composeASpr1Sequence1);
		composeASpr2.runMotion(composeASpr2Sequence1);
		composeASpr3.runMotion(composeASpr3Sequence1);
		// Delegates are armed here, after the sequences start running, and are cleared by
		// onMotionFinish after one use.
		composeASpr3Motions1[1].setDelegate(this);
		composeASpr2Motions1[1].setDelegate(this);
		composeASpr1Motions1[1].setDelegate(this);
		composeASpr3Motions1[2].setDelegate(this);
		composeASpr2Motions1[2].setDelegate(this);
		composeASpr1Motions1[2].setDelegate(this);
		cutinASpr1.runMotion(cutinASpr1Sequence1);
		cutinASpr2.runMotion(cutinASpr2Sequence1);
		cutinASpr3.runMotion(cutinASpr3Sequence1);

	}

	/**
	 * Builds [delayTime, fade to opaque in 0.3 s, fade to clear in 1 s]; the layer stays hidden
	 * until runMotionChange shows it.
	 */
	public void setMotionChange(float delayTime) {
		whileChangeSpr.setVisible(false);
		whileChangeSpr.setAlpha(0);
		whileChangeSprMotions1 = new XFiniteTimeMotion[3];
		whileChangeSprMotions1[0] = new XDelayTime(delayTime);
		whileChangeSprMotions1[1] = new XFadeTo(0.3f, 1);
		whileChangeSprMotions1[2] = new XFadeTo(1, 0);
		whileChangeSprMotions1[1].setDelegate(this);
		whileChangeSprMotions1[2].setDelegate(this);
		whileChangeSprSequence1 = new XSequence(whileChangeSprMotions1);
	}

	public void setMotionShow() {
		// 下方图块飞入
		composeASpr3Motions1 = new XFiniteTimeMotion[3];
		composeASpr3Motions1[0] = new XDelayTime(0);// 开始延迟时间
		// A 0.2 s move back to the resting position set in init.
		composeASpr3Motions1[1] = new XMoveTo(0.2f, 240, 628);
		composeASpr3Motions1[2] = new XDelayTime(0.2f);
		composeASpr3Sequence1 = new XSequence(composeASpr3Motions1);

		// 中方图块飞入
		composeASpr2Motions1 = new XFiniteTimeMotion[3];
		composeASpr2Motions1[0] = new XDelayTime(1);// 开始延迟时间
		composeASpr2Motions1[1] = new XMoveTo(0.2f, 160, 421);
		composeASpr2Motions1[2] = new XDelayTime(0.2f);
		composeASpr2Sequence1 = new XSequence(composeASpr2Motions1);

		// 上方图块飞入
		composeASpr1Motions1 = new XFiniteTimeMotion[3];
		composeASpr1Motions1[0] = new XDelayTime(2);// 开始延迟时间
		composeASpr1Motions1[1] = new XMoveTo(0.2f, 240, 183);
		// The top panel holds 0.5 s instead of 0.2 s before its animation resumes.
		composeASpr1Motions1[2] = new XDelayTime(0.5f);
		composeASpr1Sequence1 = new XSequence(composeASpr1Motions1);

		// Banner sequences use the same start delays as their panels (0, 1, 2 s), so each banner
		// slides in alongside its panel; they have no hold step and no delegate.
		cutinASpr3Motions1 = new XFiniteTimeMotion[2];
		cutinASpr3Motions1[0] = new XDelayTime(0);// 开始延迟时间
		cutinASpr3Motions1[1] = new XMoveTo(0.2f, 0, 0);
		cutinASpr3Sequence1 = new XSequence(cutinASpr3Motions1);

		cutinASpr2Motions1 = new XFiniteTimeMotion[2];
		cutinASpr2Motions1[0] = new XDelayTime(1);// 开始延迟时间
		cutinASpr2Motions1[1] = new XMoveTo(0.2f, 0, 0);
		cutinASpr2Sequence1 = new XSequence(cutinASpr2Motions1);

		cutinASpr1Motions1 = new XFiniteTimeMotion[2];
		cutinASpr1Motions1[0] = new XDelayTime(2);// 开始延迟时间
		cutinASpr1Motions1[1] = new XMoveTo(0.2f, 0, 0);
		cutinASpr1Sequence1 = new XSequence(cutinASpr1Motions1);
	}
}

/*
 * Plays a skill cut-in: a background bar, picked by skill index, with 15 sprites and 15 animated
 * leaves spread over it that scroll left without end. The images and the leaf animation file load
 * once, in the class initializer. play() replaces any earlier bar, builds the children hidden with
 * repeating place-then-move motions and sets state to ST_PLAYING. runMove() then makes each child
 * of the bar visible, and cycle(), while playing, steps the leaf animations. Nothing here puts
 * state back to ST_IDLE after play; that goes through setState.
 */
package a5game.leidian2.ui.object;

import a5game.common.XTool;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveBy;
import a5game.motion.XNode;
import a5game.motion.XPlace;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import java.util.Vector;

public class CutInSkillName extends XSprite implements XMotionDelegate {
	public static final int ST_IDLE = 0;
	public static final int ST_PLAYING = 1;

	/**
	 * Maps skill index to background set; BG_IMG_INDEXES has four entries, so play accepts
	 * skillName 0 to 3 only.
	 */
	private static final int[] BG_IMG_INDEXES = { 0, 1, 2, 3 };
	private static final int[] LEAVES_IMGS_INDEXES = { 0, 1, 0, 1, 0, 0, 0, 0 };

	private static final int TAG_MOTION_ELEMENT_MOVE = 0;
	private static final int TAG_MOTION_ANIM_MOVE = 1;
	private static final int TAG_MOTION_PLAY_DONE = 9;

	// for static resource
	private static AnimationFile leavesAf;
	/**
	 * Each leaf set holds the shared leaf image at 0 and a set-specific image at 1.
	 */
	private static Bitmap[][] leavesImgs;
	/**
	 * Each background set holds the bar image at 0 and two element images at 1 and 2.
	 */
	private static Bitmap[][] bgImgs;

	int skillSortID_;
	private XSprite bgSprite;
	Vector<XAnimationSprite> animationSprites = new Vector<XAnimationSprite>();

	private XFiniteTimeMotion[] motions;
	int state;

	static {
		// Runs once when the class is first used, so the images are ready before any instance.
		loadStaticRes();
	}

	public CutInSkillName() {
		this.state = ST_IDLE;
	}

	private static void loadStaticRes() {

		// ------------------------------------------------------------------------------------------------------------------------------
		leavesAf = new AnimationFile();
		leavesAf.load("effect/cutin1.am");

		leavesImgs = new Bitmap[2][];

		Bitmap leafImg = XTool.createImage("effect/cutin013.png");

		for (int i = 0; i < leavesImgs.length; i++) {
			leavesImgs[i] = new Bitmap[2];
			leavesImgs[i][0] = leafImg;

			String pathStr = "effect/cutin0";

			// i 0 gives "effect/cutin012.png", i 1 gives "effect/cutin022.png".
			pathStr += i == 0 ? "12" : "22";
			pathStr += ".png";

			leavesImgs[i][1] = XTool.createImage(pathStr);
		}

		// -------------------------------------------------------------------------------------------------------------------------------------------------------------

		bgImgs = new Bitmap[4][];
		for (int i = 0; i < bgImgs.length; i++) {

			bgImgs[i] = new Bitmap[3];

			String pathStr = "effect/cutin00";
			// i from 0 to 3 gives cutin001.png to cutin004.png.
			pathStr += (i + 1);
			pathStr += ".png";

			bgImgs[i][0] = XTool.createImage(pathStr);// 背景图片
			// 每个技能要动的两个图片
			if (i == 0) {
				bgImgs[i][1] = XTool.createImage("effect/cutin010.png");
				bgImgs[i][2] = XTool.createImage("effect/cutin011.png");
			}
			if (i == 1) {
				bgImgs[i][1] = XTool.createImage("effect/cutin030.png");
				bgImgs[i][2] = XTool.createImage("effect/cutin021.png");
			}
			if (i == 2) {
				bgImgs[i][1] = XTool.createImage("effect/cutin020.png");
				bgImgs[i][2] = XTool.createImage("effect/cutin031.png");
			}
			if (i == 3) {
				bgImgs[i][1] = XTool.createImage("effect/cutin010.png");
				bgImgs[i][2] = XTool.createImage("effect/cutin011.png");
			}
		}
		// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	}

	public void cycle() {
		if (state == ST_PLAYING) {
			for (int i = 0; i < animationSprites.size(); i++) {
				XAnimationSprite animationSprite = animationSprites
						.elementAt(i);
				animationSprite.cycle();
			}
		}
	}

	public int getState() {
		return state;
	}

	public void onMotionFinish(XMotion motion, XMotionNode node) {
	}

	public void play(int skillName, int x, int y) {

		this.state = ST_PLAYING;
		// The bar of an earlier play goes, with its endless motions.
		removeChild(bgSprite);

		Bitmap[] BAR_bgImgs = bgImgs[BG_IMG_INDEXES[skillName]];
		// This local shadows the static leavesImgs field for the rest of play.
		Bitmap[] leavesImgs = CutInSkillName.leavesImgs[LEAVES_IMGS_INDEXES[skillName]];

		bgSprite = new XSprite(BAR_bgImgs[0]);
		bgSprite.setPos(x, y);
		this.addChild(bgSprite);

		for (int i = 0; i < 15; i++) {

			XSprite spr = new XSprite(BAR_bgImgs[2]);
			// Sprites step a quarter of the bar width apart plus a random shift up to a third of
			// it; with a 400-pixel bar, i 2 sits at 200 plus 0..133.
			int stepX = bgSprite.getWidth() * i / 4;

			int px = stepX + XTool.getNextRnd(0, bgSprite.getWidth() / 3);
			// py, 30 to 70 pixels above or below center, is where XPlace puts the sprite back at
			// the start of each loop.
			int py = XTool.getNextRnd(30, 30 + 40)
					* (XTool.getRndBoolean() ? 1 : -1);
			int spawnPY = XTool.getNextRnd(30, 90)
					* (XTool.getRndBoolean() ? 1 : -1);
			spr.setPos(px, spawnPY);
			bgSprite.addChild(spr);
			float velocityX = 3100 + XTool.getNextRnd(-300, 300);
			int width_ = bgSprite.getWidth() / 2 + spr.getWidth();
			// Travel covers px plus half the bar plus the sprite's width; px 200, bar 400, sprite
			// 40 give 440 / about 3100, near 0.14.
			float duration = (px + width_) / velocityX;

			XMoveBy motion0 = new XMoveBy(duration, -(px + width_), 0);
			motion0.tag = TAG_MOTION_ELEMENT_MOVE;
			motion0.setDelegate(this);

			// A new array per child, since each sequence takes its own motions.
			motions = new XFiniteTimeMotion[2];
			motions[0] = new XPlace(px, py);
			spr.setPos(px, py);
			motions[1] = new XMoveBy(duration, -(px + width_), 0);
			// Kept hidden until runMove shows it.
			spr.setVisible(false);
			spr.runMotion(new XRepeatForever(new XSequence(motions)));
		}

		// Leaves from an earlier play are dropped here, so cycle steps only the current ones.
		animationSprites.removeAllElements();

		for (int i = 0; i < 15; i++) {

			int imgIndex = XTool.getNextRnd(0, 1);

			String fileStr = "effect/cutin1.am";

			XAnimationSprite animationSprite = new XAnimationSprite(fileStr,
					leavesImgs);

			// 15 >> 2 is 3, so leaves step a third of the bar width apart, wider than the sprites'
			// quarter steps.
			int stepX = bgSprite.getWidth() * i / (15 >> 2);
			int px = stepX + XTool.getNextRnd(0, bgSprite.getWidth() / 3);
			int spawnPY = XTool.getNextRnd(-100, 100);
			animationSprite.setPos(px, XTool.getNextRnd(-120, -120 + 240));
			animationSprite.getAnimationElement().startAnimation(imgIndex);

			bgSprite.addChild(animationSprite);
			animationSprites.add(animationSprite);

			// The first leaf moves at about 2000 and the rest at about 800, each varied by up to
			// 100.
			float velocityX = (i == 0 ? 2000 : 800) + XTool.getNextRnd(-100, 100);
			int width_ = bgSprite.getWidth() / 2 + 25 + 25;
			float duration = (px + width_) / velocityX;

			XMoveBy motion0 = new XMoveBy(duration, -(px + width_), 0);
			motion0.tag = TAG_MOTION_ANIM_MOVE;
			motion0.setDelegate(this);

			motions = new XFiniteTimeMotion[2];
			motions[0] = new XPlace(px, spawnPY);
			animationSprite.setPos(px, spawnPY);
			motions[1] = new XMoveBy(duration, -(px + width_), 0);
			animationSprite.setVisible(false);
			animationSprite.runMotion(new XRepeatForever(new XSequence(motions)));
		}

		bgSprite.setScale(1.f);
	}

	public void runMove() {

		for (XNode node : this.bgSprite.getChildren()) {
			// bgSprite is null until play has run once, so runMove must come after play.
			node.setVisible(true);
		}
	}

	public void setState(int state) {
		this.state = state;
	}
}

/*
 * Shows a banner for one achievement: a background bar with the achievement's type icon at its
 * left end and its name in yellow, built hidden in the constructor. play() makes it visible and
 * runs a five-step scale sequence on the bar, with a 1.5 delay in the middle. When that sequence
 * ends, onMotionFinish sets the closed flag, which the owner polls through isClosed(). The static
 * bgImg and achTypeImgs must be assigned before any instance is made, since the constructor reads
 * both.
 */
package a5game.leidian2.ui.object;

import a5game.common.Common;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.motion.XDelayTime;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Color;

public class AchievementPop extends XSprite implements XMotionDelegate {
	final static public int TAG_FINISH = 999;
	static public Bitmap bgImg;
	static public Bitmap achTypeImgs[];

	XSprite achListSprite;
	boolean bClosed;

	public AchievementPop(int achIndex) {

		int w = bgImg.getWidth();
		int h = bgImg.getHeight();

		achListSprite = new XSprite(bgImg);
		achListSprite.setPos(Common.viewWidth >> 1, h >> 1);
		this.addChild(achListSprite);

		// Offset from the bar's center: half its width to the left, then 35 pixels scaled by
		// Common.imageScale back in; with w 400 and scale 1 this gives -165.
		float centerX = -(w >> 1) + Math.round(35 * Common.imageScale);
		XSprite typeSprite = new XSprite(
				achTypeImgs[Leidian2Data.achievementDatas[achIndex].type]);
		typeSprite.setScale(.5f);
		typeSprite.setPos(centerX, 0);
		achListSprite.addChild(typeSprite);

		float labelX = Math.round(20 * Common.imageScale);
		// Text size is 32 when viewType is 1, else 48; both are halved by the 0.5 scale below.
		int textSize = Common.viewType == 1 ? 32 : 48;
		XLabel label = new XLabel(Leidian2Data.achievementDatas[achIndex].name,
				textSize, 3);
		label.setScale(.5f);
		label.setPos(labelX, 0);
		label.setColor(Color.YELLOW);
		achListSprite.addChild(label);

		this.setVisible(false);
	}

	public boolean isClosed() {
		return this.bClosed;
	}

	public void onMotionFinish(XMotion motion, XMotionNode node) {
		// Only the tagged sequence on the bar closes the banner; any other finished motion is
		// ignored.
		if (node == achListSprite) {
			if (motion.tag == TAG_FINISH)
				this.bClosed = true;
		}
	}

	public void play() {

		this.setVisible(true);

		XFiniteTimeMotion[] motionsPlay0 = new XFiniteTimeMotion[5];

		motionsPlay0[0] = new XScaleTo(.05f, 1.f, .1f);
		motionsPlay0[1] = new XScaleTo(.05f, 1.f, 1.f);
		motionsPlay0[2] = new XDelayTime(1.5f);
		motionsPlay0[3] = new XScaleTo(.05f, 1.f, .1f);
		motionsPlay0[4] = new XScaleTo(.05f, 0.001f, .002f);

		XSequence motionPlay = new XSequence(motionsPlay0);
		motionPlay.tag = TAG_FINISH;
		motionPlay.setDelegate(this);

		// The bar starts almost at zero scale, so nothing shows before the sequence begins.
		achListSprite.setScaleX(.001f);
		achListSprite.setScaleY(.002f);
		achListSprite.runMotion(motionPlay);
	}
}

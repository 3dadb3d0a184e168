/*
 * Shows a three-star result row. Three base stars stay in place, and over each slot an overlay
 * star can be played in, dropping from four times its size; a burst of 50 light sprites then
 * scatters around it. play picks a slot and starts the scale and fade motions. Its first scale
 * stage carries TAG_FINISH with this object as delegate, so onMotionFinish starts the light burst.
 * stop returns the overlays to rest scale and alpha and hides the lights.
 */
package a5game.leidian2.ui.object;

import a5game.common.XTool;
import a5game.motion.XDelayTime;
import a5game.motion.XEaseIn;
import a5game.motion.XFadeTo;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveBy;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSpeed;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

public class StarAnimation extends XSprite implements XMotionDelegate {
	public static final int TAG_FINISH = 999;
	
	public static final int STAR_NUM = 3;
	
	public static final int DIR_LEFT = 0;
	public static final int DIR_MID = 1;
	public static final int DIR_RIGHT = 2;
	/**
	 * Slot of the last play call. onMotionFinish reacts only for the overlay star at this slot, so
	 * a callback from an earlier slot's motion is ignored once play picks another slot.
	 */
	public int dir;
	
	XSprite[] starSprites;
	
	private static final int LIGHT_NUM = 50;
	XSprite[] lights;
	
	public StarAnimation() {
		init();
		
		Bitmap bitmap0 = XTool.createImage("ui/rstStar0_0.png");
		Bitmap bitmap1 = XTool.createImage("ui/rstStar1_0.png");
		
		// The left and right stars sit either side of the middle one, each offset by half the
		// middle image's width. The left copy is a mirror of the right image, made with x scale
		// -1.
		float starW = -(bitmap1.getWidth() >> 1);
		float starW1 = bitmap1.getWidth() >> 1;
		
		XSprite sprite;
		
		sprite = new XSprite(bitmap0);
		sprite.setAnchorPoint(1, 1);
		sprite.setScaleX(-1);
		sprite.setPos(starW, 0);
		addChild(sprite);
		
		sprite = new XSprite(bitmap1);
		sprite.setAnchorPoint(0.5f, 1);
		addChild(sprite);
		
		sprite = new XSprite(bitmap0);
		sprite.setAnchorPoint(0, 1);
		sprite.setPos(starW1, 0);
		addChild(sprite);
		
		
		bitmap0 = XTool.createImage("ui/rstStar0_1.png");
		bitmap1 = XTool.createImage("ui/rstStar1_1.png");
		
		starSprites = new XSprite[STAR_NUM];
		
		starSprites[DIR_LEFT] = new XSprite(bitmap0);
		starSprites[DIR_LEFT].setAnchorPoint(1, 1);
		starSprites[DIR_LEFT].setScaleX(-1);				//X翻转
		starSprites[DIR_LEFT].setPos(starW, 0);
		starSprites[DIR_LEFT].setVisible(false);
		addChild(starSprites[DIR_LEFT]);
		
		starSprites[DIR_MID] = new XSprite(bitmap1);
		starSprites[DIR_MID].setAnchorPoint(0.5f, 1);
		starSprites[DIR_MID].setVisible(false);
		addChild(starSprites[DIR_MID]);
		
		starSprites[DIR_RIGHT] = new XSprite(bitmap0);
		starSprites[DIR_RIGHT].setAnchorPoint(0, 1);
		starSprites[DIR_RIGHT].setPos(starW1, 0);
		starSprites[DIR_RIGHT].setVisible(false);
		addChild(starSprites[DIR_RIGHT]);
		
		
		Bitmap bitmap = XTool.createImage("ui/ui3027.png");
		lights = new XSprite[LIGHT_NUM];
		for (int i = 0; i < LIGHT_NUM; i++) {
			lights[i] = new XSprite(bitmap);
			lights[i].setVisible(false);
			addChild(lights[i]);
		}
	}
	
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		if (node == starSprites[dir]) {
			if (motion.tag == TAG_FINISH) {
				playLightAnim();
			}
		}
	}
	
	private void playLightAnim() {
		float x = 0;
		float y = 0;
		
		// Stars are anchored at their bottom edge, so y is minus half the height to reach the
		// star's middle. x is the slot's centre measured from the middle star.
		switch (dir) {
		case DIR_LEFT:
			x = -starSprites[DIR_MID].getWidth() / 2 - starSprites[DIR_LEFT].getWidth() / 2;
			y = -starSprites[dir].getHeight() / 2;
			break;
			
		case DIR_MID:
			x = 0;
			y = -starSprites[dir].getHeight() / 2;
			break;
			
		case DIR_RIGHT:
			x = starSprites[DIR_MID].getWidth() / 2 + starSprites[DIR_LEFT].getWidth() / 2;
			y = -starSprites[dir].getHeight() / 2;
			break;
		}
		
		for (int i = 0; i < lights.length; i++) {
			XSprite l = lights[i];
			l.setVisible(true);
			
			// Each light is placed at sin(angle) times a random length up to the star's width, and
			// cos(angle) times one up to its height. Each sign is then flipped at random. The
			// light later moves 1.5 times that offset outward.
			float angle = XTool.getNextFloat(0, 360);
			float xx = XTool.getNextFloat(0, starSprites[dir].getWidth());
			float yy = XTool.getNextFloat(0, starSprites[dir].getHeight());
			float xx0 = (float)(Math.sin(Math.toRadians(angle)) * xx);
			float yy0 = (float)(Math.cos(Math.toRadians(angle)) * yy);
			
			int xt = XTool.getNextRnd() % 2;
			float xx1 = xx0 * (xt == 0 ? 1 : -1);
			
			int yt = XTool.getNextRnd() % 2;
			float yy1 = yy0 * (yt == 0 ? 1 : -1);
			
			l.setPos(x + xx1, y + yy1);
			
			l.setAlpha(0);
			// The speed factor is getNextRnd(6, 10) over 10, so 8 gives 0.8. It wraps both
			// motions: fade in, hold and fade out total 0.35 s, and the move lasts 0.4 s, both
			// before the speed factor applies.
			int spd0 = XTool.getNextRnd(6, 10);
			float spd = spd0 / 10.0f;
			
			XFiniteTimeMotion[] motions = new XFiniteTimeMotion[] {
					new XFadeTo(0.15f, 1), new XDelayTime(0.1f), new XFadeTo(0.1f, 0) 
			};
			l.runMotion(new XSpeed(new XSequence(motions), spd));
			
			l.runMotion(new XSpeed(new XMoveBy(0.15f + 0.1f + 0.15f, xx1 * 1.5f, yy1 * 1.5f), spd));
		}
	}
	
	public void play(int dir) {
		this.dir = dir;
		
		starSprites[dir].setVisible(true);
		starSprites[dir].stopAllMotions();
		
		float sX = 0; float sY = 0;	//起始缩放
		float eeX = 0; float eeY = 0;	//第一个动作缩放
		float esX = 0; float esY = 0;
		
		float alpha = 0;
		
		switch (dir) {
		
		case DIR_LEFT:
			// The left star keeps a negative x scale through every stage so it stays mirrored. The
			// mid and right stars use the same values with positive x.
			sX = -4; sY = 4;
			eeX = -0.8f; eeY = 0.8f;
			esX = -1; esY = 1;
			alpha = 1;
			break;
			
		case DIR_MID:
		case DIR_RIGHT:
			sX = 4; sY = 4;
			eeX = 0.8f; eeY = 0.8f;
			esX = 1; esY = 1;
			alpha = 1;
			break;
		}
		
		starSprites[dir].setScaleX(sX);
		starSprites[dir].setScaleY(sY);
		
		XFiniteTimeMotion[] motions = new XFiniteTimeMotion[2];
		
		motions[0] = new XEaseIn(new XScaleTo(0.27f, eeX, eeY), 4);
		motions[0].tag = TAG_FINISH;
		motions[0].setDelegate(this);
		motions[1] = new XScaleTo(0.2f, esX, esY);
		
		starSprites[dir].runMotion(new XSequence(motions));
		
		// Alpha starts at 0 and fades in over the same 0.27 s as the first scale stage, running
		// alongside the scale sequence.
		starSprites[dir].setAlpha(0);
		starSprites[dir].runMotion(new XEaseIn(new XFadeTo(0.27f, alpha), 4));
	}
	
	public void stop() {
		starSprites[DIR_LEFT].stopAllMotions();
		starSprites[DIR_MID].stopAllMotions();
		starSprites[DIR_RIGHT].stopAllMotions();
		
		starSprites[DIR_LEFT].setScaleX(-1);
		starSprites[DIR_LEFT].setScaleY(1);
		starSprites[DIR_LEFT].setAlpha(1);
		
		starSprites[DIR_MID].setScale(1);
		starSprites[DIR_MID].setAlpha(1);
		
		starSprites[DIR_RIGHT].setScale(1);
		starSprites[DIR_RIGHT].setAlpha(1);
		
		for (int i = 0; i < lights.length; i++) {
			lights[i].setVisible(false);
			lights[i].stopAllMotions();
		}
	}
}

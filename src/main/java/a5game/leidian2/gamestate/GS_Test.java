/*
 * Loads an animation file and eight loading images in init, then draws one fixed frame at the
 * centre of the view on every draw. There are no updates, and the only input handled is the back
 * key.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

public class GS_Test implements A5GameState,
		XActionListener, AnimationDelegate, XMotionDelegate{
Bitmap[] loadingImgs;
AnimationFile loadingAF;

	public GS_Test() {

	}
	
	@Override
	public void cleanup() {
	}

	
	@Override
	public void init() {
		loadingAF = new AnimationFile();
		//加载动画文件
		loadingAF.load("ui/loading.am");
		loadingImgs = new Bitmap[8];
		// File names run from ui/loading0.png to ui/loading7.png, following the array length of 8.
		for(int i = 0; i < loadingImgs.length; i++){
			loadingImgs[i] = XTool.createImage("ui/loading" + i + ".png");
		}


	}
	
	@Override
	public void cycle() {
	}
	

	@Override
	public void draw(Canvas canvas, Paint paint) {
// The null check skips drawing if draw is called before init has created the animation file.
if(loadingAF != null){
	//在屏幕中央绘制第54帧
			 loadingAF.drawFrame(canvas, loadingImgs,
					 loadingAF.getFrame(54), Common.viewWidth >> 1,
					 Common.viewHeight >> 1, 1.0f, 1.0f, 0.0f, false, 0.8f);
		 }
	}

	@Override
	public boolean handleEvent(XMotionEvent event) {
		boolean updated = false;
		
		
		return updated;
	}


	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean updated = false;

		// The back key only makes this return true; nothing else changes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			updated = true;
		}
		return updated;
	}

	@Override
	public void actionPerformed(XActionEvent e) {
	}


	@Override
	public void onAnimationFinish(AnimationElement animationElement) {

	}
	
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		
	}

}

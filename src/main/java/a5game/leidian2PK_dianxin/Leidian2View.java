/*
 * Maps the window onto a fixed virtual screen, either 480 wide with a height of 800–854 or 320×480
 * for narrow windows. It stores a uniform scale and centring offsets in Common and fixes the
 * surface buffer size to match. On surface creation it builds the single game on first use and
 * hands itself over so the game thread can draw. Touches are queued into Common with a timestamp
 * for the loop to consume.
 */
package a5game.leidian2PK_dianxin;

import a5game.common.Common;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Leidian2View extends SurfaceView implements
SurfaceHolder.Callback {

	public SurfaceHolder surfaceHolder;
	
	/**
	 * Static, so a later view reuses the running game instead of starting a second loop.
	 */
	public static Leidian2Game leidian2game = null;
	
	/**
	 * Covers the whole fixed buffer; the game locks exactly this area each frame.
	 */
	public Rect dirtyRect = new Rect();

	private void autoAdaptView(SurfaceHolder sh) {
		int windowWidth = this.getWidth();
		int windowHeight = this.getHeight();

		Log.v("GameView", "autoAdaptView: width " + windowWidth + ", height " + windowHeight);

		if (windowWidth >= 480) {
			Common.viewWidth = 480;
			// For example, a 720×1280 window gives 480*1280/720 = 853.3, which rounds to 853 and
			// stays within range, while 1080×2400 gives 1066.7, which is clamped to 854.
			Common.viewHeight = Math.round((float)Common.viewWidth * windowHeight / windowWidth);
			if (Common.viewHeight <= 800) {
				Common.viewHeight = 800;
			} else if (Common.viewHeight >= 854) {
				Common.viewHeight = 854;
			}
			Common.viewType = 0;
			Common.imageScale = 1.0f;
		} else {
			Common.viewWidth = 320;
			Common.viewHeight = 480;
			Common.viewType = 1;
			
			Common.imageScale = 0.667f;// 1.0f / 1.5f;
		}
		float xScale = (float)windowWidth / (float)Common.viewWidth;
		float yScale = (float)windowHeight / (float)Common.viewHeight;
		// Ends up as the smaller of the two scales, so the virtual view fits entirely inside the
		// window.
		float minScale = xScale;
		if (minScale < yScale){
			minScale = xScale;
		}else{
			minScale = yScale;
		}
		
		// The margin goes on the axis with spare room. For 720×1280 at 853 high, the scale is 1.5
		// and the Y offset is round((853.3-853)/2) = 0.
		if (xScale < yScale) {
			Common.viewOffX = 0;
			Common.viewOffY = Math
					.round((windowHeight / minScale - Common.viewHeight) / 2);
		} else {
			Common.viewOffX = Math
					.round((windowWidth / minScale - Common.viewWidth) / 2);
			Common.viewOffY = 0;
		}
		Common.viewScaleX = minScale;
		Common.viewScaleY = minScale;

		// The buffer is the virtual size plus both margins, so the system stretches it to the
		// window at the uniform scale.
		int dirtyWidth = Common.viewWidth + (Common.viewOffX*2);
		int dirtyHeight = Common.viewHeight + (Common.viewOffY*2);

		Log.v("GameView", "autoAdaptView: fixedWidth " + dirtyWidth + ", fixedHeight " + dirtyHeight);
		
		dirtyRect.top = 0;
		dirtyRect.left = 0;
		dirtyRect.right = dirtyWidth;
		dirtyRect.bottom = dirtyHeight;
		sh.setFixedSize(dirtyWidth, dirtyHeight);		
	}

	public Leidian2View(Context context){
		super(context);
		Log.v("GameView", "GameView Constructor~~~~~~");

		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		Log.v("GameView", "surfaceCreated: width " + this.getWidth() + ", height " + this.getHeight() + ", " + surfaceHolder.isCreating());
		
		autoAdaptView(holder);
		
		if(null == leidian2game){
			leidian2game = new Leidian2Game();
		} 
		
		leidian2game.setGameView(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		surfaceHolder = holder;

		Log.v("GameView", "surfaceChanged: format " + format + ", width " + width + ", height " + height + ", " 
					+ surfaceHolder.isCreating());
		
		// Resizes recompute the mapping, but the game object is left as is.
		autoAdaptView(holder);
	}
	

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("GameView", "surfaceDestroyed~~~~~~");
	}
	
	@Override
	public  boolean onTouchEvent(MotionEvent ev) {
		// Returning true consumes every touch; the game thread reads the queue later.
		Common.addMotionEvent( ev,System.currentTimeMillis() );
		return true;
	}


}

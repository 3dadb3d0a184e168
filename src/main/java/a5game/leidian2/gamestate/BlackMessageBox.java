/*
 * Full-screen color fade used as a transition between game states. Each cycle call raises alpha by
 * the out step until it reaches 255, then switches the game state once. It then lowers alpha by
 * the fade-down step back to 0, and the following cycle marks the box closed. draw fills the whole
 * canvas with the current alpha and the red, green and blue fields, which stay 0 (black) unless
 * set. The target state is held in static fields, so setState applies to every instance and has to
 * be called before the fade reaches full opacity.
 */
package a5game.leidian2.gamestate;

import a5game.common.Common;
import a5game.common.MessageBox;
import a5game.common.XActionEvent;
import a5game.common.XMotionEvent;
import a5game.motion.XMotion;
import a5game.motion.XMotionNode;
import a5game.motion.XSprite;

import android.graphics.Canvas;
import android.graphics.Paint;

public class  BlackMessageBox extends MessageBox{
/***********************************process************************************************/
	private  boolean bClosed = false;
/***********************************control************************************************/
	 int alpha=0;
	private int fadeDownStep=10;
	private int out=5;
	/**
	 * Shared by all instances; preState reads it to pick the game state to switch to.
	 */
	private static int state;
	public static final int ST1 = 1;
	public static final int ST2 = 2;
	public static final int ST3 = 3;
	public static final int ST4 = 4;
	public static final int ST5 = 5;
	public static final int ST6 = 6;
	public static final int ST7 = 7;
	private static int Astate;
	public static final int AST1 = 1;
	public static final int AST2 = 2;
	public static final int AST3 = 3;
	public static final int AST4 = 4;
	public static final int AAST5 = 5;
	public static final int AAST6 = 6;
	public static final int AST7 = 7;
/***********************************paint************************************************/
	private XSprite gbcolorSpr;

/***********************************init************************************************/
	public static void setState(int st,int ast) {
		state = st;
		Astate=ast;
	}

	// Switches to the next game state once the screen is fully covered
	private void preState() {
		
		// ST3 also presets GS_Robot's static state to 1,5 before constructing it; values without a
		// case leave the game state as it is.
		switch (state) {
		case ST1:
			Common.getGame().setGameState(new GS_StartCG2());
			break;
		case ST2:
			Common.getGame().setGameState(new GS_StartCG3());
			break;
		case ST3:
			GS_Robot.setState(1,5);
			Common.getGame().setGameState(new GS_Robot());
			break;
		}
	}

	public void close() {
		bClosed = true;
	}

	public boolean isClosed() {
		return bClosed;
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.save();
		canvas.drawARGB(alpha, red, green,blue);
		canvas.restore();
	}
	public void cleanup() {
		if (layerSprite11 != null) {
			layerSprite11.cleanup();
		}
	}
	private boolean reverse;
	// Fades in to full opacity, changes state, then fades out and closes
	public void cycle() {
		// end is set on the cycle where alpha reaches 0, so close happens on the call after that.
		if(end){
			this.close();
		}else{
			if(reverse){
				// With fadeDownStep 10, alpha goes 255, 245, ..., 5, -5, and the negative value is
				// clamped to 0 on the 26th call.
				if(alpha>0){
					alpha-=fadeDownStep;
				}
				if(alpha<=0){
					alpha=0;
					end=true;
				}
			}else{
				// With out 5, alpha climbs 0, 5, ..., 255 in 51 calls; a step that overshoots is
				// clamped to 255 below.
				if(alpha<255){
					alpha+=out;
				}
				if(alpha>=255){
					alpha=255;
					// reverse is set at the moment of full opacity, so later calls take the
					// fade-down branch and preState runs only once per fade.
					reverse=true;
					preState();
				}
			}
		}
		
		
	}

	public void handleEvent(XMotionEvent event) {

	

	}
	
	
	public void actionPerformed(XActionEvent event){
		event.getSource();
	}

	/***********************************paint*************************************************/
	private XSprite stateSprite1;
	private XSprite layerSprite11;
	/*****************************************control******************************************/
	private boolean end;
	public int getB() {
		return blue;
	}
	public int getG() {
		return green;
	}
	public int getI() {
		return alpha;
	}
	public int getIn() {
		return fadeDownStep;
	}
	public int getOut() {
		return out;
	}
	public int getR() {
		return red;
	}
	
	private int red;
	private int green;
	private int blue;
	
/*****************************************Set*******************************************/
	public void setB(int blue) {
		this.blue = blue;
	}
	public void setG(int green) {
		this.green = green;
	}

	public void setI(int alpha) {
		this.alpha = alpha;
	}

	public void setIn(int fadeDownStep) {
		this.fadeDownStep = fadeDownStep;
	}
	public void setOut(int out) {
		this.out = out;
	}
	public void setR(int red) {
		this.red = red;
	}
	/***********************************motion**************************************************/
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
	
		
	}



	
}

/*
 * Plays a text animation over an almost opaque black backdrop, and shows a BlackMessageBox in
 * state (3,1) when an animation finishes. init builds one sprite tree with backdrop, text and
 * skip-button layers. cycle advances the button group and the animation, and draw visits the tree
 * while the static state is ST1. The skip button, or the back key routed to it, sets GS_Robot's
 * static state to (1,5) and switches to a new GS_Robot.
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
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.motion.XAnimationSprite;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

/**
 * @description 片头第三个动画
 *
 */
public class GS_StartCG3 implements A5GameState, XActionListener, AnimationDelegate,
XMotionDelegate{
	public static GS_StartCG3 instance;

	public static final int ST1 = 1;
	public static final int ST2 = 2;
	public static final int ST3 = 3;
	public static final int ST4 = 4;
	public static final int ST5 = 5;
	public static final int ST6 = 6;
	public static final int ST7 = 7;
	/**
	 * Static, so every instance shares it; the constructor resets it to ST1, the only value in
	 * which draw paints.
	 */
	private static int state;
	
	public static final int AST1 = 1;
	public static final int AST2 = 2;
	public static final int AST3 = 3;
	public static final int AST4 = 4;
	public static final int AAST5 = 5;
	public static final int AAST6 = 6;
	public static final int AST7 = 7;
	private static int Astate;
	
	private XSprite stateSprite1;
	private XSprite layerSprite1;
	private XSprite layerSprite2;
	private XSprite layerSprite100;
	
	private Bitmap tiaoguoImg;
	private XButton tiaoguoBtn;
	private XButtonGroup buttonGroup100;
	
	private XSprite bgSpr;
	
	private Bitmap letterImg;
	private XAnimationSprite letterASpr;
	
	public GS_StartCG3(){
		instance = this;
		XTool.keepGameViewOnly();
		state = ST1;
	}
	
	private void preState(){
		switch(state){
		case ST1:
			switch(Astate){
			case AST1:
				break;
			case AST2:
				break;
			}
			break;
			
			
		case ST2:
			break;
			
		case ST3:
			break;
			
		case ST4:
			break;
			
		case ST5:		
			switch(Astate){
			case AST1:
				break;
			case AST2:
				
				break;
			case AAST5:
				break;
			}
			break;
			
		case ST6:
			break;
			
		case ST7:
			break;
		}
	}
	
	/**
	 * Writes both static fields directly with no range check.
	 */
	public static void setState(int state,int chState){		
		GS_StartCG3.state = state;
		GS_StartCG3.Astate = chState;
	}
	
	@Override
	public void actionPerformed(XActionEvent e) {
		Object obj = e.getSource();
		if(obj == tiaoguoBtn){
			if(obj != null){
				// GS_Robot's static state is set before the new instance is installed.
				GS_Robot.setState(1,5);
				Common.getGame().setGameState(new GS_Robot());
			}
		}
	}

	@Override
	public void cleanup() {
		// stateSprite1 holds all three layers, so cleaning it covers the backdrop, text and button
		// sprites; the group is cleaned separately.
		if(stateSprite1 != null)
			stateSprite1.cleanup();
		if(buttonGroup100 != null)
			buttonGroup100.cleanup();
		instance = null;
		
	}

	@Override
	public void cycle() {
		if(buttonGroup100 != null)
			buttonGroup100.cycle();
		// letterASpr is created in init, so cycle depends on init having run.
		letterASpr.cycle();
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Children are drawn in the order added: backdrop first, then text, then the skip button
		// on top.
		if(state == ST1 && stateSprite1 != null){
			stateSprite1.visit(canvas,paint);
		}
	}

	@Override
	public boolean handleEvent(XMotionEvent event) {
		boolean updated = false;
		if(buttonGroup100!=null)
			buttonGroup100.handleEvent(event);
		return updated;
	}
	
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean updated = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key marks the skip button S_RELEASED; true is returned only for this key.
			tiaoguoBtn.setStatus(XButton.S_RELEASED);
			updated = true;
		}
		return updated;
	}

	@Override
	public void init() {
		tiaoguoImg = XTool.createImage("ui/tiaoguo_startcg.png");
		letterImg = XTool.createImage("ui/letter_startcg3.png");
		letterASpr = new XAnimationSprite("ui/letter_startcg3.am", new Bitmap[]{letterImg});
		letterASpr.getAnimationElement().setDelegate(this);
		// The delegate is registered before the animation starts, so onAnimationFinish fires when
		// it ends.
		letterASpr.getAnimationElement().startAnimation(0);
		
		tiaoguoBtn = XButton.createImgsButton(tiaoguoImg);
		tiaoguoBtn.setActionListener(this);
		// The backdrop paints black at alpha 250 of 255 over the whole clip after its own content,
		// inside save and restore.
		bgSpr = new XSprite(){
			@Override
			public void draw(Canvas canvas, Paint paint) {
				canvas.save();
				super.draw(canvas, paint);
				canvas.drawARGB(250, 0, 0, 0);
				canvas.restore();
			}
		};
		
		layerSprite100 = new XSprite();
		buttonGroup100 = new XButtonGroup();
		
		layerSprite1 = new XSprite();
		layerSprite2 = new XSprite();
		// The text layer starts at the left edge, halfway down: on an 800-pixel-high view, y is
		// 400.
		layerSprite2.setPos(0.0f, Common.viewHeight>>1);
		
		layerSprite1.addChild(bgSpr);
		layerSprite2.addChild(letterASpr);
		layerSprite100.addChild(tiaoguoBtn);
		
		// Adding the button to the group lets handleEvent and cycle reach it.
		buttonGroup100.addButton(tiaoguoBtn);
		
		stateSprite1 = new XSprite();
		stateSprite1.addChild(layerSprite1);
		stateSprite1.addChild(layerSprite2);
		stateSprite1.addChild(layerSprite100);
	}

	@Override
	public void onAnimationFinish(AnimationElement animationElement) {
		// The finishing element is not checked, so any animation reporting to this delegate shows
		// the box. The box's static state is set before it is constructed.
		BlackMessageBox.setState(3,1);
		BlackMessageBox bmbox = new BlackMessageBox();
		Utilities.showMessage(bmbox);
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		
	}
	
	
	/**
	 * Only ST1 and ST2 change the static state; other values leave it unchanged.
	 */
	public void setState(int state){
		switch(state){
			case ST1:
				this.state = ST1;
			;
			break;
			
			case ST2:
				this.state = ST2;
				break;
				
			case ST3:
				
				break;
			}
		}
}

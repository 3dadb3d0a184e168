/*
 * Plays an intro scene driven by a per-frame counter. The counter first runs to 10, which reveals
 * a shaking background under a black mask that fades out. It then waits for onAnimationFinish to
 * report the end of the text animation. At 35 it raises a white mask, and at 50 it shows a
 * BlackMessageBox. cycle calls the animation, countCycle, whiteCycle and blackCycle in that order
 * each frame, and draw stacks the layers with the masks between them. Both masks share one alpha
 * value. The skip button, or the back key routed to it, replaces this state with GS_StartCG3.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

public class GS_StartCG2 implements A5GameState,XActionListener,
AnimationDelegate,XMotionDelegate{

	public static GS_StartCG2 instance;

	public static final int ST1 = 1;
	public static final int ST2 = 2;
	public static final int ST3 = 3;
	public static final int ST4 = 4;
	public static final int ST5 = 5;
	public static final int ST6 = 6;
	public static final int ST7 = 7;
	/**
	 * Static, so every instance shares it; the constructor resets it to ST1, the only value in
	 * which draw paints anything.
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
	
	private Bitmap bg2Img;
	private XSprite bg2Spr;
	
	private Bitmap letter1Img;
	private Bitmap letter2Img;
	private XAnimationSprite letter2ASpr;
	
	/**
	 * Gates countCycle. Each counter milestone clears it, and onAnimationFinish and whiteCycle set
	 * it again.
	 */
	private boolean bcount = true;	
	private int count;
	
	//黑色背景的控制Alpha
	private int in =3;
	//白色背景的控制Alpha
	private int out = 5;
	/**
	 * Set at count 35. From then on whiteCycle raises alpha and drawWhite paints the white mask.
	 */
	private boolean bwhite;
	
	//影响画面左右上下抖动的参数
		private int viewOffX;
		private int viewOffY;
		
		
	//遮罩的Alpha值
	private int alpha = 255;
		private boolean end;
		private boolean bcountend;

	/**
	 * Set at count 10. blackCycle lowers alpha and clears this flag at 0, which also stops
	 * drawBlack.
	 */
	private boolean bblack;
	
	
	public GS_StartCG2(){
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
	 * Writes both static fields directly with no range check, so the value holds for any instance
	 * until a constructor resets state to ST1.
	 */
	public static void setState(int state,int chState){		
		GS_StartCG2.state = state;
		GS_StartCG2.Astate = chState;
	}
	
	@Override
	public void actionPerformed(XActionEvent e) {
		Object obj = e.getSource();

		if(obj == tiaoguoBtn){
			if (obj != null) {
				Common.getGame().setGameState(new GS_StartCG3());

			}
		}
	}
	
	/**
	 * Lowers alpha by in (3) per frame, so it goes from 255 to 0 in 85 frames. The clamp keeps
	 * alpha from going negative when the step does not divide evenly.
	 */
	public void blackCycle(){
		if(bblack){
			//黑色遮罩逐渐变淡，alpha减小
			if(alpha >0){
				alpha -= in;
			}
			if( alpha <=0){
				alpha = 0;
				bblack = false;
			}
		}
	}
	
	@Override
	public void cleanup() {
		instance = null;
		if(layerSprite2 != null)
			layerSprite2.cleanup();
		if(layerSprite1 != null)
			layerSprite1.cleanup();
		if(buttonGroup100 != null)
			buttonGroup100.cleanup();
	}
	
	/**
	 * Counting stops at each milestone until bcount is set again. At 10 it shows the background
	 * and starts the black fade, at 35 it starts the white fade, and at 50 it shows the message
	 * box.
	 */
	void countCycle(){
		if(bcount){
			count++;
			if(count == 10){
				//通过count控制背景的显示
				layerSprite1.setVisible(true);
				bblack = true;
				bcount = false;
			}
			if(count == 35){
				bwhite = true;
				bcount = false;
			}
			if(count == 50){
						// The box's static state must be set before it is built; all three colour
						// components are set to 255.
						BlackMessageBox.setState(2,1);

						BlackMessageBox bmbox = new BlackMessageBox();
						bmbox.setR(255);
						bmbox.setG(255);
						bmbox.setB(255);
						bmbox.setIn(5);
						bmbox.setOut(255);
						
						Utilities.showMessage(bmbox);
				bcount = false;
			}	
		}
	}
	
	@Override
	public void cycle() {
		if(buttonGroup100!= null)
			buttonGroup100.cycle();
		
		//让其每帧都循环		
			letter2ASpr.cycle();

			// countCycle runs before whiteCycle, so the frame that reaches 35 already raises the
			// white alpha.
			countCycle();
			whiteCycle();
			blackCycle();
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if(state == ST1){
			// Random jitter, scaled by 3, is applied only to the background. The inverse translate
			// below keeps the later layers steady.
			viewOffX = XTool.getNextRnd(-3, 3) * 3;
			viewOffY = XTool.getNextRnd(-5, 5) * 3;
			// The black rectangle starts 20 px outside the origin, so the jitter never exposes the
			// edges behind the background.
			paint.setColor(Color.BLACK);
			canvas.drawRect(-20.0f, -20.0f, 500.0f,
					864.0f, paint);
			canvas.translate(viewOffX, viewOffY);	
			if(layerSprite1!=null)
						layerSprite1.visit(canvas,paint);
			canvas.translate(-viewOffX, -viewOffY);	
			// The black mask sits above the background but below the text. The white mask covers
			// both, and only the skip-button layer is drawn over it.
			drawBlack(canvas,paint);
			if(layerSprite2!=null)
				layerSprite2.visit(canvas,paint);
			drawWhite(canvas,paint);
			if(layerSprite100!=null)
				layerSprite100.visit(canvas,paint);

		}
	}
	
	public void drawBlack(Canvas canvas,Paint paint){
		if(bblack){
			canvas.save();
			canvas.drawARGB(alpha,0,0,0);
			canvas.restore();
		}	
	}
	
	public void drawWhite(Canvas canvas,Paint paint){
		if(bwhite){
			canvas.save();
			canvas.drawARGB(alpha, 255, 255, 255);
			canvas.restore();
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

		// The back key is routed to the skip button by setting its status to S_RELEASED; true is
		// returned only for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tiaoguoBtn.setStatus(XButton.S_RELEASED);
			updated = true;
		}
		return updated;
	}

	@Override
	public void init() {
		tiaoguoImg = XTool.createImage("ui/tiaoguo_startcg.png");
		bg2Img = XTool.createImage("ui/bg2_startcg.jpg");
		letter1Img = XTool.createImage("ui/letter1_startcg.png");
		letter2Img = XTool.createImage("ui/letter2_startcg.png");
		// Both letter bitmaps feed one animation. This state is its delegate, so onAnimationFinish
		// can resume the counter.
		letter2ASpr = new XAnimationSprite("ui/letter1_startcg.am", new Bitmap[]{letter1Img,letter2Img});
		letter2ASpr.getAnimationElement().setDelegate(this);
		//播放文字动画
		letter2ASpr.getAnimationElement().startAnimation(1);
		
		tiaoguoBtn = XButton.createImgsButton(tiaoguoImg);
		tiaoguoBtn.setActionListener(this);
		bg2Spr = new XSprite(bg2Img);
		
		layerSprite100 = new XSprite();
		buttonGroup100 = new XButtonGroup();	
		
		layerSprite2 = new XSprite();
		// The text layer sits near the lower left: on a 480x800 view it is placed at 480/12 = 40
		// and 800*7/8 = 700.
		layerSprite2.setPos(Math.round(Common.viewWidth / 12f),
				Math.round(Common.viewHeight * 7f/8f));
		layerSprite1 = new XSprite();
		
		layerSprite1.setPos(Common.viewWidth >> 1,Common.viewHeight >> 1);
		
		layerSprite1.addChild(bg2Spr);
		layerSprite2.addChild(letter2ASpr);
		layerSprite100.addChild(tiaoguoBtn);

	
		// The button must be in the group for handleEvent and cycle to reach it.
		buttonGroup100.addButton(tiaoguoBtn);
		
		stateSprite1 = new XSprite();

		stateSprite1.addChild(layerSprite1);
		stateSprite1.addChild(layerSprite2);
		stateSprite1.addChild(layerSprite100);

		// Stays hidden until countCycle reaches 10.
		layerSprite1.setVisible(false);
	}



	@Override
	public void onAnimationFinish(AnimationElement animationElement) {
	// Pauses the finished text animation and lets countCycle continue past the value where it
	// stopped.
	if(animationElement == letter2ASpr.getAnimationElement()){
	letter2ASpr.getAnimationElement().pause = true; 
	//动画播放完毕后让倒计时开始计数
	bcount = true;
	}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		
	}
	
	
	/**
	 * Only ST1 and ST2 change the static state; ST3 and any other value leave it unchanged.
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
	
	
	/**
	 * Raises alpha by out (5) per frame, so it goes from 0 to 255 in 51 frames. After that the
	 * clamp holds alpha at 255 and bcount is set on every frame, which lets countCycle go on to
	 * 50.
	 */
	void whiteCycle(){
	if(bwhite){
		//白色遮罩逐渐变亮，alpha增加
		if(alpha < 255){
			alpha += out;
		}
		if( alpha >=255){
			alpha = 255;
			bcount = true;
		}
	}
	}	
	
}

/*
 * Plays an opening cutscene with a skip button. init loads the images, builds a letter animation
 * from an .am file, places the background, land and boat sprites in separate layers, prepares
 * their motion sequences and hides the scenery. Each cycle advances the buttons, a frame counter,
 * the letter animation and a black fade. On the tenth cycle the scenery appears, the motions
 * start, and a black overlay drawn over the scenery fades from alpha 255 by 3 per cycle. The skip
 * button goes to GS_StartCG2, and the end of the letter animation shows a BlackMessageBox.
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
import a5game.motion.XDelayTime;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

public class GS_StartCG1 implements A5GameState , XActionListener ,
AnimationDelegate , XMotionDelegate{
	
	public static final int ST1 = 1;
	public static final int ST2 = 2;
	public static final int ST3 = 3;
	public static final int ST4 = 4;
	public static final int ST5 = 5;
	public static final int ST6 = 6;
	public static final int ST7 = 7;
	
	/**
	 * Points to the live cutscene from construction until cleanup clears it.
	 */
	public static GS_StartCG1 instance;
	
	/**
	 * Alpha of the black overlay. Starting at 255 and falling by fadeStep 3 per cycle, it reaches
	 * 0 after 85 cycles.
	 */
	private int alpha = 255;
	
	private int fadeStep = 3;
	
	/**
	 * True while the overlay is fading; cycleShow sets it on tick 10 and blackCycle clears it at
	 * alpha 0.
	 */
	private boolean bblack;
	
	private boolean start;
	
	private boolean over;
	
	private boolean reverse;
	
	/**
	 * draw renders only in ST1, which the constructor sets.
	 */
	int state;
	
	/**
	 * Cycles since the state began; it keeps counting after the scenery is triggered.
	 */
	private int count;
	
	private int out;
	
	private boolean end;
	
	private Bitmap tiaoguoImg;
	private Bitmap bg1Img;
	private Bitmap bg2Img;
	private Bitmap boat1Img;
	private Bitmap boat2Img;
	private Bitmap boat3Img;
	private Bitmap boat4Img;
	private Bitmap landImg;
	private Bitmap letter1Img;
	private Bitmap letter2Img;
	
	private XAnimationSprite letter1ASpr;
	private XSprite landSpr1;
	private XSprite layerSprite1;
	private XSprite layerSprite2;
	private XSprite layerSprite3;
	private XSprite layerSprite4;
	private XSprite layerSprite5;
	private XSprite layerSprite6;
	private XSprite layerSprite7;
	private XSprite layerSprite100;
	private XButtonGroup buttonGroup100;
	private XSprite stateSprite1;
	private XButton tiaoguoBtn;
	private XSprite boat1Spr1;
	private XSprite boat1Spr2;
	private XSprite boat1Spr3;
	private XSprite boat2Spr1;
	private XSprite bg1Spr;
	

	public GS_StartCG1(){
		instance = this;
		XTool.keepGameViewOnly();
		state = ST1;
	}
	
	public void setState(int s){
		// Only ST1 and ST2 are accepted; any other value leaves state unchanged.
		switch(s){
		case ST1:
			state = ST1;
			break;
		case ST2:
			state = ST2;
			break;
		}
	}
	
	@Override
	public void actionPerformed(XActionEvent e) {
		Object object = e.getSource();
		if(object == tiaoguoBtn){
			if (object == null){
				return;
			}
			// Skipping replaces this cutscene with GS_StartCG2.
			Common.getGame().setGameState( new GS_StartCG2() );
		}
	}
	
	//黑幕2
	public void blackCycle(){
		if(bblack){
				if(alpha>0){
					// The clamp below keeps alpha at 0 for any step size; with step 3, the value
					// 255 lands exactly on 0.
					alpha -= fadeStep;
				}
				if(alpha <= 0){
					alpha = 0;
					// Clearing the flag stops both the fade and the overlay drawing in draw.
					bblack = false;
				}
		}
	}

	@Override
	public void cleanup() {
		if (layerSprite7 != null) layerSprite7.cleanup();
		if (layerSprite6 != null) layerSprite6.cleanup();
		if (layerSprite5 != null) layerSprite5.cleanup();
		if (layerSprite4 != null) layerSprite4.cleanup();
		if (layerSprite3 != null) layerSprite3.cleanup();
		if (layerSprite2 != null) layerSprite2.cleanup();
		if (layerSprite1 != null) layerSprite1.cleanup();
		if (buttonGroup100 != null) buttonGroup100.cleanup();
		
		// Clearing the static reference marks that no cutscene is live.
		instance = null;
	}

	@Override
	public void cycle() {
		
		if (buttonGroup100 != null) buttonGroup100.cycle();
		cycleShow();
		// The letter animation advances here rather than through its layer, and it is used without
		// a null check, so init must run before the first cycle.
		letter1ASpr.cycle();
		// Runs after cycleShow, so on tick 10 the first fade step already applies and the overlay
		// is first drawn at alpha 252.
		blackCycle();

	}
	
	void cycleShow()
	{
		count++;
		// The equality test fires only once, on the tenth cycle.
		if(count == 10){
			bblack = true;
			runMotionBoat();
		}
	}

	@Override
	public void draw(Canvas c, Paint p) {
		// Scenery layers are drawn first, then the black overlay, then the letter layer and the
		// skip button, so the fade darkens only the scenery.
		if(state == ST1){
		if (layerSprite1 != null) layerSprite1.visit( c ,p );
		if (layerSprite2 != null) layerSprite2.visit( c ,p );
		if (layerSprite3 != null) layerSprite3.visit( c ,p );
		if (layerSprite4 != null) layerSprite4.visit( c ,p );
		if (layerSprite5 != null) layerSprite5.visit( c ,p );
		if (layerSprite7 != null) layerSprite7.visit( c ,p );
		if (bblack) drawBlack( c ,p );
		if (layerSprite6 != null) layerSprite6.visit( c ,p );
		if (layerSprite100 != null) layerSprite100.visit( c ,p );
		}
		
	}
	
	public void drawBlack( Canvas c, Paint p ) {
		// The canvas state is saved and restored around the full-screen fill.
		c.save();
		c.drawARGB(alpha, 0, 0, 0);
		c.restore();
	}
	
	@Override
	public boolean handleEvent(XMotionEvent e) {
		// The button group's result is ignored, so touches are never reported as consumed.
		if (buttonGroup100 != null) buttonGroup100.handleEvent(e);

		return false;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent e) {
		switch ( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed and sets the skip button to released status instead of leaving the
			// state directly.
			tiaoguoBtn.setStatus(XButton.S_RELEASED);
			return true;
		}
		return false;
	}

	@Override
	public void init() {
		tiaoguoImg = XTool.createImage("ui/tiaoguo_startcg.png");
		bg1Img = XTool.createImage("ui/bg1_startcg.jpg");
		bg2Img = XTool.createImage("ui/bg2_startcg.jpg");
		boat1Img = XTool.createImage("ui/boat1_startcg.png");
		boat2Img = XTool.createImage("ui/boat2_startcg.png");
		boat3Img = XTool.createImage("ui/boat3_startcg.png");
		boat4Img = XTool.createImage("ui/boat4_startcg.png");
		landImg = XTool.createImage("ui/land_startcg.png");
		letter1Img = XTool.createImage("ui/letter1_startcg.png");
		letter2Img = XTool.createImage("ui/letter2_startcg.png");
        Bitmap bImages[] = new Bitmap[2];
        bImages[0] = letter1Img;
        bImages[1] = letter2Img;
        // Two bitmaps feed the animation described by the .am file, with this state as its
        // delegate.
        letter1ASpr = new XAnimationSprite("ui/letter1_startcg.am",bImages);
        letter1ASpr.getAnimationElement().setDelegate(this);
        // Animation 0 starts at init, so it runs from the first cycle and its end calls
        // onAnimationFinish.
        letter1ASpr.getAnimationElement().startAnimation(0);
		tiaoguoBtn = XButton.createImgsButton( tiaoguoImg );
			tiaoguoBtn.setActionListener( this );
			
		boat2Spr1 = new XSprite(boat2Img);
		boat1Spr1 = new XSprite(boat3Img);
		boat1Spr2 = new XSprite(boat4Img);
		boat1Spr3 = new XSprite(boat1Img);
		landSpr1 = new XSprite(landImg);
		bg1Spr = new XSprite(bg1Img);
        
        layerSprite100 = new XSprite();
		buttonGroup100 = new XButtonGroup();
    	layerSprite7 = new XSprite();
    	// Layers are positioned as fractions of the view. For example, in a 480x800 view layer 6
    	// sits at (40, 700), from 480/12 and 7*800/8.
    	layerSprite7.setPos(Math.round(Common.viewWidth>>1), Math.round(Common.viewHeight));
    	layerSprite6 = new XSprite();
    	layerSprite6.setPos(Math.round(Common.viewWidth/12f), Math.round(7f*Common.viewHeight/8));
    	layerSprite5 = new XSprite();
    	layerSprite5.setPos(Math.round(3f*Common.viewWidth/5), Math.round(1f*Common.viewHeight/10));
    	layerSprite4 = new XSprite();
    	layerSprite4.setPos(7f*Common.viewWidth/8, Math.round(5f*Common.viewHeight/8));
    	layerSprite3 = new XSprite();
    	layerSprite3.setPos(Math.round(11f*Common.viewWidth/14), Math.round(3f*Common.viewHeight/8));
    	layerSprite2 = new XSprite();
    	layerSprite2.setPos(Common.viewWidth>>1, Math.round(1f*Common.viewHeight/4));
    	layerSprite1 = new XSprite();
    	layerSprite1.setPos(Common.viewWidth>>1, Common.viewHeight>>1);
    	
    	layerSprite1.addChild(bg1Spr);
		layerSprite7.addChild(landSpr1);
    	layerSprite2.addChild(boat1Spr1);
		layerSprite3.addChild(boat1Spr2);
		layerSprite4.addChild(boat1Spr3);
		layerSprite5.addChild(boat2Spr1);
		layerSprite6.addChild(letter1ASpr);
		layerSprite100.addChild(tiaoguoBtn);
		
		buttonGroup100.addButton(tiaoguoBtn);
		
		// Groups the layers, but draw visits each layer directly rather than through this sprite.
		stateSprite1 = new XSprite();
		
		stateSprite1.addChild(layerSprite1);
		stateSprite1.addChild(layerSprite7);
		stateSprite1.addChild(layerSprite2);
		stateSprite1.addChild(layerSprite3);
		stateSprite1.addChild(layerSprite4);
		stateSprite1.addChild(layerSprite5);
		stateSprite1.addChild(layerSprite6);
		stateSprite1.addChild(layerSprite100);
		
		// Builds the sequences that runMotionBoat later starts, so it must come first.
		setMotionBoat();
		
		// The scenery stays hidden until tick 10, when runMotionBoat reveals it.
		bg1Spr.setVisible(false);
		boat1Spr1.setVisible(false);
		boat1Spr2.setVisible(false);
		boat1Spr3.setVisible(false);
		boat2Spr1.setVisible(false);
		landSpr1.setVisible(false);
	}
	
	public void runMotionBoat(){
		bg1Spr.setVisible(true);
		boat1Spr1.setVisible(true);
		boat1Spr2.setVisible(true);
		boat1Spr3.setVisible(true);
		boat2Spr1.setVisible(true);
		landSpr1.setVisible(true);
		// Each boat is set to an offset from its layer origin, larger for the first boat. Its
		// sequence then moves it to (0,0).
		boat1Spr1.setPos(240, -120);
		boat1Spr2.setPos(160, -80);
		boat1Spr3.setPos(120, -60);
		boat2Spr1.setPos(80, -40);
		landSpr1.setPos(0, 0);
		boat1Spr1.runMotion(boat1Spr1Sequence1);
		boat1Spr2.runMotion(boat1Spr2Sequence1);
		boat1Spr3.runMotion(boat1Spr3Sequence1);
		boat2Spr1.runMotion(boat2Spr1Sequence1);
		landSpr1.runMotion(landSprSequence);
	}
	
	private XFiniteTimeMotion[] boat1Spr1Motions1;
	private XFiniteTimeMotion[] boat1Spr1Motions2;
	private XFiniteTimeMotion[] boat1Spr2Motions1;
	private XFiniteTimeMotion[] boat1Spr2Motions2;
	private XFiniteTimeMotion[] boat1Spr3Motions1;
	private XFiniteTimeMotion[] boat1Spr3Motions2;
	private XFiniteTimeMotion[] boat2Spr1Motions1;
	private XFiniteTimeMotion[] boat2Spr1Motions2;
	private XSequence boat1Spr1Sequence1;
	private XSequence boat1Spr1Sequence2;
	private XSequence boat1Spr2Sequence1;
	private XSequence boat1Spr2Sequence2;
	private XSequence boat1Spr3Sequence1;
	private XSequence boat1Spr3Sequence2;
	private XSequence boat2Spr1Sequence1;
	private XSequence boat2Spr1Sequence2;
	private XFiniteTimeMotion[] landSprMotions;
	private XSequence landSprSequence;
	
	
	public void setMotionBoat(){
		boat1Spr1Motions1 = new XFiniteTimeMotion[2];
		// Each sequence is a zero delay followed by an XMoveTo; the four boat sequences use the
		// same arguments.
		boat1Spr1Motions1[0] = new XDelayTime(0);
		boat1Spr1Motions1[1] = new XMoveTo(9,0,0);
		boat1Spr1Sequence1 = new XSequence(boat1Spr1Motions1);
		
		boat1Spr2Motions1 = new XFiniteTimeMotion[2];
		boat1Spr2Motions1[0] = new XDelayTime(0);
		boat1Spr2Motions1[1] = new XMoveTo(9,0,0);
		boat1Spr2Sequence1 = new XSequence(boat1Spr2Motions1);
		
		boat1Spr3Motions1 = new XFiniteTimeMotion[2];
		boat1Spr3Motions1[0] = new XDelayTime(0);
		boat1Spr3Motions1[1] = new XMoveTo(9,0,0);
		boat1Spr3Sequence1 = new XSequence(boat1Spr3Motions1);
		
		boat2Spr1Motions1 = new XFiniteTimeMotion[2];
		boat2Spr1Motions1[0] = new XDelayTime(0);
		boat2Spr1Motions1[1] = new XMoveTo(9,0,0);
		boat2Spr1Sequence1 = new XSequence(boat2Spr1Motions1);
		
		landSprMotions = new XFiniteTimeMotion[2];
		landSprMotions[0] = new XDelayTime(0);
		// The land's target y depends on the view height, using integer division. For example,
		// 800/9 gives -88.
		landSprMotions[1] = new XMoveTo(9,0,-Common.viewHeight/9);
		landSprSequence = new XSequence(landSprMotions);
	}

	@Override
	public void onMotionFinish(XMotion actionMotion, XMotionNode motionNode) {
		
	}

	@Override
	public void onAnimationFinish(AnimationElement animationElement) {
		// When the letter animation completes, BlackMessageBox state is set to (1, 1) and a new
		// box is shown through Utilities.showMessage.
		BlackMessageBox.setState(1, 1);
		Utilities.showMessage(new BlackMessageBox());
	}

}

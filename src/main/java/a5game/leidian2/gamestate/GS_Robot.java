/*
 * Shows the robot-assembly screen, where up to three bought planes join a robot. The static state
 * and Astate are set through setState before the screen opens. init builds a sprite tree and sets
 * visibility from the UserData purchase flags in flushPlane. preState then uses Astate to pick an
 * animation or guide flow. A large plane sprite flies to its slot and shrinks. onMotionFinish,
 * registered as the motion delegate, shows the small plane and fades out the robot part it covers.
 * When the fade ends, it records the purchase in UserData. cycle then counts frames to show
 * messages, open a purchase box or switch to GS_Peek.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XHide;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.KeyEvent;

/**
 * Implements the game-state lifecycle (init, cycle, draw, input, cleanup) and XMotionDelegate, so
 * the motions built below can call back into onMotionFinish.
 */
public class GS_Robot implements A5GameState, XActionListener, XMotionDelegate {

    /**
     * Within this class only ST1 is ever compared: draw and handleEvent act only in ST1.
     */
    public static final int ST1 = 1;
    public static final int ST2 = 2;
    public static final int ST3 = 3;
    public static final int ST4 = 4;
    public static final int ST5 = 5;
    public static final int ST6 = 6;
    public static final int ST7 = 7;
    
    /**
     * Values of Astate read by preState. AST1–AST3 play one plane animation. AST4 only hides the
     * large planes. AST5, AST6 and AST7 add follow-ups in onMotionFinish or cycle. AST8 starts the
     * purchase prompt.
     */
    public static final int AST1 = 1;
    public static final int AST2 = 2;
    public static final int AST3 = 3;
    public static final int AST4 = 4;
    public static final int AST5 = 5;
    public static final int AST6 = 6;
    public static final int AST7 = 7;
    public static final int AST8 = 8;//买机甲引导
    
    
    /**
     * Static, so it is shared by every instance. setState writes it, and the constructor resets it
     * to ST1.
     */
    private static int state;
    /**
     * Static and not reset by the constructor, so the value from the last setState call is what
     * preState reads during init.
     */
    private static int Astate;
    /**
     * Points to the live screen between construction and cleanup; cleanup sets it back to null.
     */
    public static GS_Robot instance;
    private XSprite stateSprite1;
    private Bitmap plane1bImg;


    
    private XSprite plane1bSpr;
    private XSprite plane2bSpr;
    private XSprite plane3bSpr;
    // 机甲
    private XSprite plane1Spr;

    private XSprite plane2Spr;
    private XSprite plane3Spr;
    // 机甲背景
    private XSprite peek1Btn1;
    private XSprite peek1Btn2;
    private XSprite peek1Btn3;
    // 机器人
    private XSprite robot480Spr;

    // 机器人头部
    private XSprite headSpr;

    // 机器人腿部
    private XSprite legSpr;

    // 机器人部件
    private XSprite handSpr;
    private Bitmap robot480Img;
    private Bitmap peek1Img;
    
    /**
     * Frame counter shared by the bBuy, bteach and bPlaneBlue flows in cycle. Each flow tests
     * exact values, so it is reset to 0 before bBuy and bPlaneBlue start.
     */
    private  int count;
    private Bitmap handImg;

    private Bitmap headImg;
    private Bitmap legImg;

    private Bitmap markImg;

    
    
    private Bitmap plane1Img;

    private Bitmap plane2Img;
    private Bitmap plane3Img;
    private Bitmap plane2bImg;
    private Bitmap plane3bImg;

    
    private XSprite markSpr1;
    private XSprite markSpr2;
    private XSprite markSpr3;
    private XSprite markSpr4;
    private XSprite markSpr5;

    
    
    /**
     * Each flag gates one group of guide polylines in drawLine. Nothing in this class changes
     * them.
     */
    private boolean bline1 = true;
    private boolean bline2 = true;
    private boolean bline3 = true;

    /**
     * Each motion array is kept as a field because onMotionFinish finds finished motions by
     * identity against these exact objects. The setMotion* methods must rebuild them before the
     * matching run method.
     */
    private XSequence handSprSequence1;
    private XFiniteTimeMotion handSprMotions1[];
    private XSequence headSprSequence1;
    private XFiniteTimeMotion headSprMotions1[];
    private XSequence legSprSequence1;
    private XFiniteTimeMotion legSprMotions1[];
    
    private XSequence plane1bSprSequence1;
    private XFiniteTimeMotion plane1bSprMotions1[];
    private XSequence plane1bSprSequence2;
    private XFiniteTimeMotion plane1bSprMotions2[];
    
    private XSequence plane2bSprSequence1;
    private XFiniteTimeMotion plane2bSprMotions1[];
    private XSequence plane2bSprSequence2;
    private XFiniteTimeMotion plane2bSprMotions2[];
    
    
    private XSequence plane3bSprSequence1;
    private XFiniteTimeMotion plane3bSprMotions1[];
    private XSequence plane3bSprSequence2;
    private XFiniteTimeMotion plane3bSprMotions2[];
    private XButtonGroup buttonGroup6;
    /**
     * Set in onMotionFinish (AST6) or preState (AST8); cycle opens the purchase box 33 ticks
     * later.
     */
    private boolean bBuy;
	/**
	 * Tutorial flow for AST5. It is set in preState, cleared at tick 2 while the first plane
	 * animates, and set again when the hand fade ends.
	 */
	private boolean bteach;
	/**
	 * Set after the third plane's head fade under AST7; cycle shows one message and then leaves
	 * for GS_Peek.
	 */
	private boolean bPlaneBlue;

    public GS_Robot() {
        instance = this;
        XTool.keepGameViewOnly();
        // This overwrites any state given to setState earlier; only Astate carries over into init.
        state = ST1;
    }

    @Override
    public void actionPerformed(XActionEvent ae) {
        ae.getSource();

    }

    @Override
    public void cleanup() {
        // stateSprite1 exists only after init, so the null check covers cleanup before init.
        if (stateSprite1 != null) {
            stateSprite1.cleanup();
        }
        instance = null;
    }

    @Override
    public void cycle() {
    	// count keeps rising after 33, so the purchase box opens exactly once per flow.
    	if(bBuy)
    	{
    		count++;
    		if(count == 33)
    		{
    			BuyMustMessageBox.setState(1, 1);
    			Utilities.showMessage(new BuyMustMessageBox());
    		}
    	}
    	
    	if(bteach)
    	{
    		count++;
    		// Trace for AST5: preState sets bteach with count at 0. Tick 1 shows the first
    		// message. Tick 2 starts the plane1b flight and clears bteach, which pauses counting.
    		if(count == 1)
    		{
    			 Utilities.showMessage("我是您的助手丽莎，机甲战神由三架战机组成。");
    		
    		}
    		
    		// The run method reads plane1bSprMotions2, so setMotionPlane1b must come first.
    		if(count == 2)
    		{
    	    	setMotionPlane1b();
    	    	runMotionPlane1b();
    	    	bteach = false;
    		}
    		
    		// count is not reset when the hand fade sets bteach again. It resumes from 2, so this
    		// message comes 33 ticks after the restart and the screen switch one tick later.
    		if(count == 35)
    		{
    			Utilities.showMessage("目前只研发出第一架“炙魂FX-01”战机，请立刻前往战场，争取研发时间。");
    		}
    		
    		if(count == 36)
    		{
    			 Common.getGame().setGameState(new GS_Peek());
    		}
    		
    		
    	}
    	
    	// Tick 1 shows the message and tick 3 switches screens, leaving one frame in between.
    	if(bPlaneBlue)
    	{
    		count++;
    		if(count == 1)
    		{		
    			Utilities.showMessage("机甲战神将在第十关后启动。");
    		}
    		
    		if(count == 3)
    		{
    			Common.getGame().setGameState(new GS_Peek());
    		}
    	}
    	
    }

    @Override
    public void draw(Canvas g, Paint paint) {
        // Before init, stateSprite1 is null and nothing is drawn.
        if (state == ST1 && stateSprite1 != null) {
            stateSprite1.visit(g, paint);
        }
    }

    /**
     * Called from layerSprite100's draw override. All points are in a 480×800 reference layout
     * scaled to the view: x·viewWidth/480 and y·viewHeight/800. On a 720×1280 view, (126,177)
     * becomes (189,283.2).
     */
    public void drawLine(Canvas g, Paint paint) {
    	// ARGB value with full alpha. The shared paint is left in stroke mode with this colour
    	// after the call.
    	paint.setColor(0xFFFFE000);
    	paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
    	
    	// Both polylines start beside mark sprites that init places at nearby reference points.
    	// pathline11 starts near markSpr1 (115,170). pathline12 starts near markSpr2 (402,170) and
    	// runs down the right edge to about y 668.
    	if(bline1)
    	{
    		Path pathline11 = new Path();
    		pathline11.moveTo(126*Common.viewWidth/480f, 177*Common.viewHeight/800f);
    		pathline11.lineTo(140*Common.viewWidth/480f, 190*Common.viewHeight/800f);
    		pathline11.lineTo(427*Common.viewWidth/480f, 190*Common.viewHeight/800f);
    		g.drawPath(pathline11, paint);
    		

    		Path pathline12 = new Path();
    		pathline12.moveTo(414*Common.viewWidth/480f, 176*Common.viewHeight/800f);
    		pathline12.lineTo(475*Common.viewWidth/480f, 237*Common.viewHeight/800f);
    		pathline12.lineTo(474*Common.viewWidth/480f, 661*Common.viewHeight/800f);
    		pathline12.lineTo(468*Common.viewWidth/480f, 668*Common.viewHeight/800f);
    		g.drawPath(pathline12, paint);
    		
    		

    	}
    	
    	
    	// Starts beside markSpr3 at (251,261) and bends down to y 512.
    	if(bline2)
    	{
    		Path pathline21 = new Path();		
    		pathline21.moveTo(260*Common.viewWidth/480f, 271*Common.viewHeight/800f);
    		pathline21.lineTo(273*Common.viewWidth/480f, 285*Common.viewHeight/800f);
    		pathline21.lineTo(422*Common.viewWidth/480f, 285*Common.viewHeight/800f);
    		pathline21.lineTo(440*Common.viewWidth/480f, 303*Common.viewHeight/800f);
    		pathline21.lineTo(440*Common.viewWidth/480f, 512*Common.viewHeight/800f);
    		g.drawPath(pathline21, paint);
    	}
    	

    	// pathline31 starts beside markSpr4 (178,589); pathline32 is a short diagonal from beside
    	// markSpr5 (328,587).
    	if(bline3)
    	{
    		Path pathline31 = new Path();
    		pathline31.moveTo(189*Common.viewWidth/480f, 597*Common.viewHeight/800f);
    		pathline31.lineTo(198*Common.viewWidth/480f, 607*Common.viewHeight/800f);
    		pathline31.lineTo(348*Common.viewWidth/480f, 607*Common.viewHeight/800f);
    		g.drawPath(pathline31, paint);
    		
    		
    		Path pathline32 = new Path();
    		pathline32.moveTo(338*Common.viewWidth/480f, 596*Common.viewHeight/800f);
    		pathline32.lineTo(369*Common.viewWidth/480f, 627*Common.viewHeight/800f);
    		g.drawPath(pathline32, paint);
    	}
    	
    }

    void flushPlane() {
        // The flags are checked from most to least complete, and the first true one wins. Each
        // bought plane shows its small icon and hides the robot part it replaces: plane1 hides the
        // hand, plane2 also the leg, and plane3 also the head. Example: only bBuyPlane1 →
        // plane1Spr, headSpr and legSpr are shown, while handSpr is hidden.
        if (UserData.bBuyRobot) {
        	//完全体
			plane3Spr.setVisible(true);
			plane2Spr.setVisible(true);
			plane1Spr.setVisible(true);
	
			headSpr.setVisible(false);
			legSpr.setVisible(false);
			handSpr.setVisible(false);
			
        	
        } else if (UserData.bBuyPlane3) {
        	//完全体
			plane3Spr.setVisible(true);
			plane2Spr.setVisible(true);
			plane1Spr.setVisible(true);
	
			headSpr.setVisible(false);	
			legSpr.setVisible(false);
			handSpr.setVisible(false);
		
        } 
        else if (UserData.bBuyPlane2) {
			plane3Spr.setVisible(false);
			plane2Spr.setVisible(true);
			plane1Spr.setVisible(true);
	
			headSpr.setVisible(true);	
			legSpr.setVisible(false);
			handSpr.setVisible(false);
		
        } 
        else if (UserData.bBuyPlane1) {
			plane3Spr.setVisible(false);
			plane2Spr.setVisible(false);
			plane1Spr.setVisible(true);

			headSpr.setVisible(true);	
			legSpr.setVisible(true);
			handSpr.setVisible(false);
		
        } 
        else {
			plane3Spr.setVisible(false);
			plane2Spr.setVisible(false);
			plane1Spr.setVisible(false);

			headSpr.setVisible(true);	
			legSpr.setVisible(true);
			handSpr.setVisible(true);
        }
    }

    @Override
    public boolean handleEvent(XMotionEvent me) {
        // In ST1 the event is reported as handled even when no button group exists; in any other
        // state it is passed on.
        boolean rtn = true;
        if (state == ST1) {
            if (buttonGroup6 != null) {
                buttonGroup6.handleEvent(me);
            }
        } else {
            rtn = false;
        }
        return rtn;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for the back key and false for every other key.
        boolean rtn = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            rtn = true;
        }

        return rtn;
    }

    @Override
    public void init() {
        // All images are loaded on each init; several sprites share one bitmap (peek1Img three
        // times, markImg five times).
        handImg = XTool.createImage("ui/hand_Compose.png");
        headImg = XTool.createImage("ui/head_Compose.png");
        legImg = XTool.createImage("ui/leg_Compose.png");
        markImg = XTool.createImage("ui/mark_Compose.png");
        peek1Img = XTool.createImage("ui/peek1_peek.png");
        
        plane3Img = XTool.createImage("ui/plane3_Compose.png");
        plane1Img = XTool.createImage("ui/plane1_peek.png");
        plane1bImg = XTool.createImage("ui/plane1b_Compose.png");
        plane2Img = XTool.createImage("ui/plane2_peek.png");
        plane2bImg = XTool.createImage("ui/plane2b_Compose.png");
        plane3bImg = XTool.createImage("ui/plane3b_Compose.png");
        robot480Img = XTool.createImage("ui/robot480_Compose.jpg");    
        
        
        plane3Spr = new XSprite(plane3Img);
        plane2Spr = new XSprite(plane2Img);
        plane1Spr = new XSprite(plane1Img);
        plane3bSpr = new XSprite(plane3bImg);
        plane2bSpr = new XSprite(plane2bImg);
        plane1bSpr = new XSprite(plane1bImg);
        peek1Btn3 = new XSprite(peek1Img);
        peek1Btn2 = new XSprite(peek1Img);
        peek1Btn1 = new XSprite(peek1Img);
        markSpr5 = new XSprite(markImg);
      
        markSpr4 = new XSprite(markImg);
        markSpr3 = new XSprite(markImg);
        markSpr2 = new XSprite(markImg);
        markSpr1 = new XSprite(markImg);
        handSpr = new XSprite(handImg);
        headSpr = new XSprite(headImg);
        legSpr = new XSprite(legImg);
        robot480Spr = new XSprite(robot480Img);
        layerSprite12 = new XSprite();
        layerSprite7 = new XSprite();
        layerSprite6 = new XSprite();
        buttonGroup6 = new XButtonGroup();       
        layerSprite4 = new XSprite();
        layerSprite3 = new XSprite();
        layerSprite2 = new XSprite();
        layerSprite8 = new XSprite();

        // Centring the robot layer lets the parts be positioned relative to the robot image's
        // middle.
        layerSprite8.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
        
        // Anonymous subclass that draws its own content, then the guide lines, inside a canvas
        // save/restore pair.
        layerSprite100 = new XSprite(){
            @Override
            public void draw(Canvas g, Paint paint) {
            	g.save();
            	super.draw(g, paint);
            	GS_Robot.this.drawLine(g, paint);
            	g.restore();
                
            }
        };
        
        layerSprite8.addChild(robot480Spr);
        // Anchor 0 at −h/2 pins the head's top to the robot's top edge. The leg uses anchor 1 at
        // +h/2 to pin its bottom to the bottom edge. Unary minus binds before >>, so an odd height
        // of 801 gives (−801)>>1 = −401.
        headSpr.setAnchorPointY(0.0f);
        headSpr.setPos(0, -robot480Spr.getHeight() >> 1);
        layerSprite8.addChild(headSpr);
        legSpr.setAnchorPointY(1.0f);
        legSpr.setPos(0, robot480Spr.getHeight() >> 1);
        layerSprite8.addChild(legSpr);
        handSpr.setAnchorPointY(0.0f);
        handSpr.setPos(0, -robot480Spr.getHeight() >> 1);
        layerSprite8.addChild(handSpr);

        // Marks use the same 480×800 reference as drawLine: on a 720-wide view, markSpr1 x =
        // 115·720/480 = 172.5.
        float markSpr1_x = 115 * Common.viewWidth / 480f;
        float markSpr1_y = 170 * Common.viewHeight / 800f;
        markSpr1.setPos(markSpr1_x, markSpr1_y);
        layerSprite2.addChild(markSpr1);
        
        float markSpr2_x = 402 * Common.viewWidth / 480f;
        float markSpr2_y = 170 * Common.viewHeight / 800f;
        markSpr2.setPos(markSpr2_x, markSpr2_y);
        layerSprite2.addChild(markSpr2);
              
        float markSpr3_x = 251 * Common.viewWidth / 480f;
        float markSpr3_y = 261 * Common.viewHeight / 800f;
        markSpr3.setPos(markSpr3_x, markSpr3_y);
        layerSprite3.addChild(markSpr3);
        
        float markSpr4_x = 178 * Common.viewWidth / 480f;
        float markSpr4_y = 589 * Common.viewHeight / 800f;
        markSpr4.setPos(markSpr4_x, markSpr4_y);
        layerSprite4.addChild(markSpr4);
        
        
        float markSpr5_x = 328 * Common.viewWidth / 480f;
        float markSpr5_y = 587 * Common.viewHeight / 800f;
        markSpr5.setPos(markSpr5_x, markSpr5_y);
        layerSprite4.addChild(markSpr5);
        
        
        
        // Three slot buttons stacked at x 418. Their y values 547, 622 and 698 are also the
        // targets of setMotionPlane3b, 2b and 1b, so each large plane flies onto its own slot.
        float peek1Btn1_x = 418 * Common.viewWidth / 480f;
        float peek1Btn1_y = 547 * Common.viewHeight / 800f;
        peek1Btn1.setPos(peek1Btn1_x, peek1Btn1_y);
        layerSprite7.addChild(peek1Btn1);
        
        float peek1Btn2_x = 418 * Common.viewWidth / 480f;
        float peek1Btn2_y = 622 * Common.viewHeight / 800f;
        peek1Btn2.setPos(peek1Btn2_x, peek1Btn2_y);
        layerSprite7.addChild(peek1Btn2);
               
        float peek1Btn3_x = 418 * Common.viewWidth / 480f;
        float peek1Btn3_y = 698 * Common.viewHeight / 800f;
        peek1Btn3.setPos(peek1Btn3_x, peek1Btn3_y);
        layerSprite7.addChild(peek1Btn3);
        
        // Mapping is reversed: the top slot holds plane3 and the bottom slot holds plane1. Each
        // small plane is a child of its slot.
        peek1Btn1.addChild(plane3Spr);
        peek1Btn2.addChild(plane2Spr);
        peek1Btn3.addChild(plane1Spr);
        
        
        // All three large planes share the start point (view centre x, 344/800 of the height). The
        // run methods move them back there before each flight.
        float plane1bSpr_x = Common.viewWidth >> 1;
        float plane1bSpr_y = 344 * Common.viewHeight / 800f;
        plane1bSpr.setPos(plane1bSpr_x, plane1bSpr_y);
        layerSprite12.addChild(plane1bSpr);
        
        
        float plane2bSpr_x = Common.viewWidth >> 1;
        float plane2bSpr_y = 344 * Common.viewHeight / 800f;
        plane2bSpr.setPos(plane2bSpr_x, plane2bSpr_y);
        layerSprite12.addChild(plane2bSpr);
        
        
        float plane3bSpr_x = Common.viewWidth >> 1;
        float plane3bSpr_y = 344 * Common.viewHeight / 800f;
        plane3bSpr.setPos(plane3bSpr_x, plane3bSpr_y);
        layerSprite12.addChild(plane3bSpr);
   
        stateSprite1 = new XSprite();
        stateSprite1.addChild(layerSprite8);
        stateSprite1.addChild(layerSprite100);
        stateSprite1.addChild(layerSprite2);
        stateSprite1.addChild(layerSprite3);
        stateSprite1.addChild(layerSprite4);
        stateSprite1.addChild(layerSprite6);
        stateSprite1.addChild(layerSprite7);
        stateSprite1.addChild(layerSprite12);
        
        // flushPlane runs before preState because preState's animations then override part of the
        // purchase-based visibility.
        flushPlane();
        preState();
    }

    @Override
    public void onMotionFinish(XMotion motion, XMotionNode node) {
        // Index 1 is the XScaleTo; the XHide at index 2 follows it in the same sequence.
        if (plane1bSprMotions2 != null && plane1bSprMotions2[1] == motion) {
        	     
        	plane1Spr.setVisible(true);
        	setMotionRobotHand();
        	runMotionRobotHand();
            plane1bSprMotions2[1].setDelegate(null);            
        }
        // Index 2 is the zero-length delay after the fade; setMotionRobotHand registered it as the
        // delegate.
        if (handSprMotions1 != null && handSprMotions1[2] == motion) {
        	
        	UserData.bBuyPlane1 = true;
			
            handSprMotions1[2].setDelegate(null);   
        	
			// Re-arms the tutorial, which resumes counting from 2 (see cycle).
			if(Astate == AST5)
			{
				bteach = true;
			}
			
        }
        
        if (plane2bSprMotions2 != null && plane2bSprMotions2[1] == motion) {
            
            plane2Spr.setVisible(true);
            setMotionRobotLeg();
            runMotionRobotLeg();
            plane2bSprMotions2[1].setDelegate(null);            
        }
        // The leg fade ending records plane2 and selects plane id 1.
        if (legSprMotions1 != null && legSprMotions1[2] == motion) {
        	UserData.bBuyPlane2 = true;
        	
        	UserData.curplaneId = 1;
        	
            legSprMotions1[2].setDelegate(null);   
            
            if(Astate == AST6)
			{
				count = 0;
				
				
				// If bBuyMust is false, the bBuy flow opens the purchase box 33 ticks from count
				// 0. Otherwise the screen switches at once.
				if(UserData.bBuyMust == false)
				{
					bBuy = true;
				}else{
					Common.getGame().setGameState(new GS_Peek());
				}
			}
        }
        
        if (plane3bSprMotions2 != null && plane3bSprMotions2[1] == motion) {
            
            plane3Spr.setVisible(true);
            setMotionRobotHead();
            runMotionRobotHead();
            plane3bSprMotions2[1].setDelegate(null);            
        }
        // The head fade ending records plane3 and selects plane id 2. Under AST7 it starts the
        // closing message flow.
        if (headSprMotions1 != null && headSprMotions1[2] == motion) {
        	UserData.bBuyPlane3 = true;
        	
        	UserData.curplaneId = 2;
            headSprMotions1[2].setDelegate(null);   
            
            if(Astate == AST7)
			{
				count = 0;
				
				bPlaneBlue = true;
			}
        }
    }

    /**
     * Needs setMotionPlane1b first: it builds the two sequences and plane1bSprMotions2. Both
     * sequences are started on the same sprite. One moves it to the bottom slot over 1.0 after no
     * delay. The other waits 0.5, then scales to 0.3 over 1.0 and hides it.
     */
    public void runMotionPlane1b() {
        float x = Common.viewWidth >> 1;
        float y = 344 * Common.viewHeight / 800f;
        handSpr.setVisible(true);
        plane1Spr.setVisible(false);
        plane3bSpr.setVisible(false);
        plane2bSpr.setVisible(false);
        plane1bSpr.setVisible(true);
        
        plane1bSpr.setPos(x, y);
        plane1bSpr.setScale(1.f);
        // The delegate goes on the scale step, so onMotionFinish fires when the shrink ends, not
        // the move.
        plane1bSprMotions2[1].setDelegate(this);
        
        plane1bSpr.runMotion(plane1bSprSequence1);
        plane1bSpr.runMotion(plane1bSprSequence2);
    }

    /**
     * The hand is hidden because plane1 already replaced it. plane2Spr stays hidden until
     * onMotionFinish shows it when the shrink ends.
     */
    public void runMotionPlane2b() {
        float x = Common.viewWidth >> 1;
        float y = 344 * Common.viewHeight / 800f;
        legSpr.setVisible(true);
        handSpr.setVisible(false);
        plane1Spr.setVisible(true);
        plane2Spr.setVisible(false);
        plane3bSpr.setVisible(false);
        plane1bSpr.setVisible(false);
        plane2bSpr.setVisible(true);
        
        plane2bSpr.setPos(x, y);
        plane2bSpr.setScale(1.f);
        // For this plane the move waits 0.5 and the scale waits 1.0, so both steps start and end
        // 0.5 later than for plane1b.
        plane2bSprMotions2[1].setDelegate(this);
        
        plane2bSpr.runMotion(plane2bSprSequence1);
        plane2bSpr.runMotion(plane2bSprSequence2);
    }

    /**
     * By this point hand and leg are covered, so only the head is shown while plane3 flies to the
     * top slot.
     */
    public void runMotionPlane3b() {
        float x = Common.viewWidth >> 1;
        float y = 344 * Common.viewHeight / 800f;
        legSpr.setVisible(false);
        handSpr.setVisible(false);
        headSpr.setVisible(true);
        plane1Spr.setVisible(true);
        plane2Spr.setVisible(true);
        plane3Spr.setVisible(false);
        plane1bSpr.setVisible(false);
        plane2bSpr.setVisible(false);
        plane3bSpr.setVisible(true);
        
        plane3bSpr.setPos(x, y);
        plane3bSpr.setScale(1.f);
        plane3bSprMotions2[1].setDelegate(this);
        
        plane3bSpr.runMotion(plane3bSprSequence1);
        plane3bSpr.runMotion(plane3bSprSequence2);
    }

    public void runMotionRobotHand() {
        // Alpha is reset to 1 so the fade starts from full opacity even if an earlier fade left
        // the part invisible.
        handSpr.setVisible(true);
        handSpr.setAlpha(1.f);
        handSpr.runMotion(handSprSequence1);
    }

    public void runMotionRobotHead() {
        headSpr.setVisible(true);
        headSpr.setAlpha(1.f);
        headSpr.runMotion(headSprSequence1);
    }

    public void runMotionRobotLeg() {
        legSpr.setVisible(true);
        legSpr.setAlpha(1.f);
        legSpr.runMotion(legSprSequence1);
    }

    public void setMotionPlane1b() {
        // Target is the bottom slot (peek1Btn3), the parent of plane1Spr.
        float x = 418 * Common.viewWidth / 480f;
        float y = 698 * Common.viewHeight / 800f;
        plane1bSprMotions1 = new XFiniteTimeMotion[2];
        plane1bSprMotions1[0] = new XDelayTime(0.f);
        plane1bSprMotions1[1] = new XMoveTo(1.f, x, y);
        plane1bSprSequence1 = new XSequence(plane1bSprMotions1);
        plane1bSprMotions2 = new XFiniteTimeMotion[3];
        plane1bSprMotions2[0] = new XDelayTime(0.5f);
        plane1bSprMotions2[1] = new XScaleTo(1.f, 0.3f);
        plane1bSprMotions2[2] = new XHide();
        plane1bSprSequence2 = new XSequence(plane1bSprMotions2);
    }

    public void setMotionPlane2b() {
        // Target is the middle slot (peek1Btn2), the parent of plane2Spr.
        float x = 418 * Common.viewWidth / 480f;
        float y = 622 * Common.viewHeight / 800f;
        plane2bSprMotions1 = new XFiniteTimeMotion[2];
        plane2bSprMotions1[0] = new XDelayTime(0.5f);
        plane2bSprMotions1[1] = new XMoveTo(1.f, x, y);
        plane2bSprSequence1 = new XSequence(plane2bSprMotions1);
        plane2bSprMotions2 = new XFiniteTimeMotion[3];
        plane2bSprMotions2[0] = new XDelayTime(0.5f + 0.5f);
        plane2bSprMotions2[1] = new XScaleTo(1.f, 0.3f);
        plane2bSprMotions2[2] = new XHide();

        plane2bSprSequence2 = new XSequence(plane2bSprMotions2);

    }

    public void setMotionPlane3b() {
        // Target is the top slot (peek1Btn1), the parent of plane3Spr.
        float x = 418 * Common.viewWidth / 480f;
        float y = 547 * Common.viewHeight / 800f;
        plane3bSprMotions1 = new XFiniteTimeMotion[2];
        plane3bSprMotions1[0] = new XDelayTime(0.f);
        plane3bSprMotions1[1] = new XMoveTo(1.f, x, y);
        plane3bSprSequence1 = new XSequence(plane3bSprMotions1);

        plane3bSprMotions2 = new XFiniteTimeMotion[3];
        plane3bSprMotions2[0] = new XDelayTime(0.5f);
        plane3bSprMotions2[1] = new XScaleTo(1.f, 0.3f);
        plane3bSprMotions2[2] = new XHide();
        plane3bSprSequence2 = new XSequence(plane3bSprMotions2);

    }

    public void setMotionRobotHand() {
        // The zero-length delay at index 2 exists only to carry the delegate, so onMotionFinish
        // hears when the 0.5 fade to alpha 0 has ended.
        handSprMotions1 = new XFiniteTimeMotion[3];
        handSprMotions1[0] = new XDelayTime(0.f);
        handSprMotions1[1] = new XFadeTo(0.5f, 0.f);
        handSprMotions1[2] = new XDelayTime(0.f);
        handSprMotions1[2].setDelegate(this);
        handSprSequence1 = new XSequence(handSprMotions1);
    }

    public void setMotionRobotHead() {
        headSprMotions1 = new XFiniteTimeMotion[3];
        headSprMotions1[0] = new XDelayTime(0.f);
        headSprMotions1[1] = new XFadeTo(0.5f, 0.f);
        headSprMotions1[2] = new XDelayTime(0.f);
        headSprMotions1[2].setDelegate(this);
        headSprSequence1 = new XSequence(headSprMotions1);
    }

    public void setMotionRobotLeg() {
        legSprMotions1 = new XFiniteTimeMotion[3];
        legSprMotions1[0] = new XDelayTime(0.f);
        legSprMotions1[1] = new XFadeTo(0.5f, 0.f);
        legSprMotions1[2] = new XDelayTime(0.f);
        legSprMotions1[2].setDelegate(this);
        legSprSequence1 = new XSequence(legSprMotions1);
    }

    /** 机器人 */
    private XSprite layerSprite8;
    private XSprite layerSprite100;
    private XSprite layerSprite12;
    private XSprite layerSprite7;
    private XSprite layerSprite6;
    private XSprite layerSprite4;
    private XSprite layerSprite3;
    private XSprite layerSprite2;

    private void preState()
    {
        // The outer switch has only a default branch, so state is never consulted here. Astate
        // alone picks the flow, and any value without a case, such as an Astate never set, leaves
        // the flushPlane result as it is.
        switch (state) {
        default:
        	switch (Astate) {
            case AST1:
            	setMotionPlane1b();
            	runMotionPlane1b();
                break;
            case AST2:
            	setMotionPlane2b();
            	runMotionPlane2b();
                break;
            case AST3:
            	setMotionPlane3b();
                runMotionPlane3b();
                break;
            case AST4:
            	plane1Spr.setVisible(false);
            	plane1bSpr.setVisible(false);
            	plane2bSpr.setVisible(false);
            	plane3bSpr.setVisible(false);
                break;
            
            case AST5:
            	plane1Spr.setVisible(false);
            	plane1bSpr.setVisible(false);
            	plane2bSpr.setVisible(false);
            	plane3bSpr.setVisible(false);
            	bteach = true;
                break;
            // Same animation as AST2. The difference appears only when the leg fade ends, where
            // onMotionFinish checks Astate == AST6.
            case AST6:
            	setMotionPlane2b();
            	runMotionPlane2b();
                break;
            // Same animation as AST3; the AST7 follow-up is in the head branch of onMotionFinish.
            case AST7:
            	setMotionPlane3b();
                runMotionPlane3b();
                break;
            case AST8:
            	plane1bSpr.setVisible(false);
            	plane2bSpr.setVisible(false);
            	plane3bSpr.setVisible(false);
            	
            	// count is reset so that the purchase box in cycle opens on exactly the 33rd tick.
            	count = 0;
            	bBuy = true;
                break;
               default:
                    break;
            }
            break;
        }
    }
    
    
    /**
     * The constructor resets state to ST1, so only Astate survives a call made before
     * construction; init reads it through preState.
     */
    public static void setState(int _state, int _Astate) {
        state = _state;
        Astate = _Astate;
    }

}

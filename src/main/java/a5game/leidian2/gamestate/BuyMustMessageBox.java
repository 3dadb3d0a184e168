/*
 * Shows a three-page paid offer over a dimmed screen. The constructor builds one sprite tree plus
 * two button groups, and setIndex chooses which page body and title are visible; the next button
 * steps through the pages until the last one reveals the purchase and close buttons. Purchase
 * passes smsSendType 0 to A5Pay, and the callback routes the result code to smsProcess or
 * smsCancel. On success it credits gold, bomb and trans counts, sets bBuyMust, moves the game on,
 * reports a fee record and saves. Both paths end in close, which isClosed exposes. Ticking,
 * drawing and input run only while the static state equals ST1.
 */
package a5game.leidian2.gamestate;

import a5game.common.Common;
import a5game.common.MessageBox;
import a5game.common.SmsSenderDelegate;
import a5game.common.XActionEvent;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XFont;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.leidian2PK_dianxin.Leidian2Game;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lib.pay.A5Pay;
import a5game.lib.pay.A5PayCallback;
import a5game.lib.userrecord.A5UserRecord;
import a5game.lib.userrecord.UserRecordFee;
import a5game.motion.XAnimationSprite2;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

public class BuyMustMessageBox extends MessageBox implements SmsSenderDelegate
{
	/**
	 * Set by close and never cleared, so an instance stays closed once closed.
	 */
	private boolean bClosed = false;	
	private String content;
	 

	public static final int ST1 = 1;
	public static final int ST2 = 2;
	public static final int ST3 = 3;
	public static final int ST4 = 4;
	public static final int ST5 = 5;
	public static final int ST6 = 6;
	public static final int ST7 = 7;
	public static final int AST1 = 1;
	public static final int AST2 = AST1+1;
	public static final int AST3 = AST1+2;
	public static final int AST4 = AST1+3;
	public static final int AAST5 = AST1+4;
	
	public static final int AAST6 = AST1+5;
	public static final int AST7 = AST1+6;
	
	public static final int SHOWSPRITE_NUM = 3;
	
	/**
	 * Static, so setState changes it for every instance at once; cycle, draw and handleEvent do
	 * nothing unless it equals ST1.
	 */
	private static int state;
	private static int Astate;
	
	/**
	 * Parallel to showTitleSprites: entry i of each is the body and title of page i, and setIndex
	 * leaves exactly one of each visible.
	 */
	private XSprite[] showSprites;
	private XSprite[] showTitleSprites;
	private Bitmap xImg = XTool.createImage("ui/x_updateall.png");
	private Bitmap go1Img = XTool.createImage("ui/go1_peek.png");
	private Bitmap go2Img = XTool.createImage("ui/go2_peek.png");
	private Bitmap openletImg =null;
	private Bitmap jihuoImg=null;
	
    private XSprite layerSprite25;
    private XButtonGroup buttonGroup25;
    private XSprite layerSprite11;
    private XSprite gbcolorSpr;
    private XSprite layerSprite18;
    private XSprite layerSprite17;
    private XButtonGroup buttonGroup17;
    private XSprite layerSprite16;
    private XSprite layerSprite15;
    private XSprite layerSprite14;
    private XSprite layerSprite13;
    private XSprite stateSprite1;
    private XButton go1Btn;
    private XButton xBtn;
 	private Bitmap[] go1Imgs;
 	private XAnimationSprite2 jihuoASpr1;
 	private XAnimationSprite2 jihuoASpr2;
    private XButton nextBtn;
    private XLabel contentLab;
    
	public BuyMustMessageBox()
	{
		super();

		Bitmap bs = XTool.createImage("ui/smsNext.png");
		Bitmap bs2 = XTool.createImage("ui/smsBtn0.png");
		Bitmap[] bs1 = {bs2,XTool.createImage("ui/smsBtn1.png"),bs2};		
		openletImg = XTool.createScaleNumImage("ui/shopOk.png", 1.25f);
		jihuoImg=XTool.createImage("ui/jihuo_Compose.png");
		go1Imgs = new Bitmap[]{go1Img,go2Img,go1Img};
		xBtn = XButton.createImgsButton(xImg);
        xBtn.setActionListener(this);  
		go1Btn = XButton.createImgsButton(go1Imgs);
        go1Btn.setActionListener(this);
        go1Btn.setLetterImg(openletImg);
 
		showSprites = new XSprite[SHOWSPRITE_NUM];
		showSprites[0] = new XSprite("ui/smsBuyMust0.jpg");
		showSprites[1] = new XSprite("ui/smsBuyMust1.jpg");
		showSprites[2] = new XSprite("ui/smsBuyMust2.jpg");
		for(int i=0; i<SHOWSPRITE_NUM; i++)
			showSprites[i].setVisible(false);
		
		showTitleSprites = new XSprite[SHOWSPRITE_NUM];
		showTitleSprites[0] = new XSprite("ui/smsBuyMust0.png");
		showTitleSprites[1] = new XSprite("ui/smsBuyMust1.png");
		showTitleSprites[2] = new XSprite("ui/smsBuyMust2.png");
		for(int i=0; i<SHOWSPRITE_NUM; i++)
			showTitleSprites[i].setVisible(false);
    	// Two copies of one animation are centered on layerSprite13; jihuoASpr2 later gets scaleY
    	// -1, so it plays as a vertical mirror of jihuoASpr1.
    	jihuoASpr2 = new XAnimationSprite2("ui/jihuo_Compose.am", new Bitmap[]{jihuoImg});
    	jihuoASpr2.getAnimationElement().startAnimation(0);    	
    	jihuoASpr1 = new XAnimationSprite2("ui/jihuo_Compose.am", new Bitmap[]{jihuoImg});
    	jihuoASpr1.getAnimationElement().startAnimation(0);
		{
			layerSprite25 = new XSprite();
			buttonGroup25 = new XButtonGroup();
			{
				layerSprite11 = new XSprite();
				{
					// After its own draw, fills the clip area with black at alpha 180 of 255,
					// dimming everything beneath the dialog, between a save and a restore.
					gbcolorSpr = new XSprite(){
						public void draw(Canvas canvas, Paint paint) {
							canvas.save();
							super.draw(canvas, paint);
							canvas.drawARGB(180, 0, 0, 0);
							canvas.restore();
						}					
					};
					gbcolorSpr.setPos(0, 0);
					layerSprite11.addChild(gbcolorSpr);
				}
			}
			{
				layerSprite18 = new XSprite();
				{
					layerSprite17 = new XSprite();
					{
						buttonGroup17 = new XButtonGroup();
						{
							layerSprite16 = new XSprite();
							// Layers 13 to 16 all sit at the screen center, so children added to
							// them are placed by offsets from the center.
							layerSprite16.setPos(Common.viewWidth>>1, Common.viewHeight>>1);
							{
								layerSprite15 = new XSprite();
								layerSprite15.setPos(Common.viewWidth>>1, Common.viewHeight>>1);
								{
									layerSprite14 = new XSprite();
									layerSprite14.setPos(Common.viewWidth>>1, Common.viewHeight>>1);
									{
										layerSprite13 = new XSprite();
										layerSprite13.setPos(Common.viewWidth>>1, Common.viewHeight>>1);
										layerSprite13.addChild(jihuoASpr1);									
										jihuoASpr2.setScaleY(-1);
										layerSprite13.addChild(jihuoASpr2);

										showSprites[0].setPos(0, 0);
										layerSprite14.addChild(showSprites[0]);
										showSprites[1].setPos(0, 0);
										layerSprite14.addChild(showSprites[1]);										
										showSprites[2].setPos(0, Math.round(-70*Common.imageScale));
										layerSprite14.addChild(showSprites[2]);
										
										// Anchor Y is set to 0 before positioning, so all three
										// titles align on that anchor at 297 scaled pixels above
										// center.
										showTitleSprites[0].setAnchorPointY(0);
										showTitleSprites[0].setPos(0, Math.round(-297*Common.imageScale));
										layerSprite14.addChild(showTitleSprites[0]);
										showTitleSprites[1].setAnchorPointY(0);
										showTitleSprites[1].setPos(0, Math.round(-297*Common.imageScale));
										layerSprite14.addChild(showTitleSprites[1]);
										showTitleSprites[2].setAnchorPointY(0);
										showTitleSprites[2].setPos(0, Math.round(-297*Common.imageScale));
										layerSprite14.addChild(showTitleSprites[2]);
									}
									{
										// Absolute screen coordinates: x subtracts the width
										// before halving, so with viewWidth 480 and a 200-wide
										// button it lands at 140, centered.
										go1Btn.setPos((Common.viewWidth - go1Btn.getWidth()) >> 1, (Common.viewHeight >>1) + Math.round(96*Common.imageScale));
										layerSprite17.addChild(go1Btn);
										buttonGroup17.addButton(go1Btn);
									}
								}
							}
							{
								nextBtn = XButton.createImgsButton(bs1);	
								nextBtn.setActionListener(this);										
								nextBtn.setLetterImg(bs);
								nextBtn.setPos((Common.viewWidth>>1)+Math.round(25*Common.imageScale),(Common.viewHeight>>1)+Math.round(227*Common.imageScale));
								layerSprite17.addChild(nextBtn);
								buttonGroup17.addButton(nextBtn);
							}
						}
					}
				}
			}
			{
				// 7/80 of the view height, 70 on an 800-pixel screen, or a fixed 22 when viewType
				// is 1; x is 7/8 of the width, 420 at width 480.
				int gy = Math.round(Common.viewHeight * 7.0f / 80);
				if (Common.viewType == 1) {
					gy = 22;
				}
				xBtn.setPos(Math.round(Common.viewWidth * 7.0f / 8), gy);				
				layerSprite25.addChild(xBtn);
				buttonGroup25.addButton(xBtn);
			}

		}
		// Root visited by draw; the dimming layer is attached first and the close button layer
		// last.
		stateSprite1 = new XSprite();
		stateSprite1.addChild(layerSprite11);
		stateSprite1.addChild(layerSprite13);
		stateSprite1.addChild(layerSprite14);
		stateSprite1.addChild(layerSprite15);
		stateSprite1.addChild(layerSprite16);
		stateSprite1.addChild(layerSprite17);
		stateSprite1.addChild(layerSprite25);
        				
        //提示文本
        int contentHeight = Common.viewType==1 ? 12 : 20;
        contentLab = new XLabel("", contentHeight, XFont.HCENTER | XFont.VCENTER);
        contentLab.setColor(0xFFFFFFFF);
        contentLab.setPos(Common.viewWidth>>1,(Common.viewHeight>>1) + Math.round(263*Common.imageScale));
        stateSprite1.addChild(contentLab);

        //短信类型
        smsSendType = 0;
        setIndex(0);
	}
	/**
	 * Parallel 12-entry tables indexed by smsSendType when a fee record is built, so the type must
	 * stay below 12.
	 */
	public static final String FEE_NAMES[] =
	{
		"游戏激活",
		"复活",
		"必杀购买",
		"护盾购买",
		"水晶购买",
		"机甲战神",
		"强化满级1",
		"强化满级2",
		"强化满级3",
		"强化满级4",
		"强化满级5",
		"强化满级6",
	};
		
	public static final int FEE_PRICES[] =
	{
		400,	//游戏激活
		200,	//复活
		200,	//必杀购买
		200,	//护盾购买
		200,	//水晶购买
		200,    //机甲战神
		200,	//强化满级1
		200,	//强化满级2
		200,	//强化满级3
		200,	//强化满级4
		200,	//强化满级5
		200,	//强化满级6
	};

	public int index;
	/**
	 * selfdef must be 0 to 2, as it indexes arrays of SHOWSPRITE_NUM entries. Hides every body and
	 * title, shows this page's pair, then hides the last-page controls so only index 2 turns them
	 * back on; nextBtn is hidden there and not shown again here.
	 */
	private void setIndex(int selfdef)
	{
		index = selfdef;
		for(int i=0; i<SHOWSPRITE_NUM; i++)
			showSprites[i].setVisible(false);
		showSprites[index].setVisible(true);
		for(int i=0; i<SHOWSPRITE_NUM; i++)
			showTitleSprites[i].setVisible(false);
		showTitleSprites[index].setVisible(true);
						
		go1Btn.setVisible(false);
		xBtn.setVisible(false);
		contentLab.setVisible(false);
		
		if(index==2)
		{    
			//按钮1
			nextBtn.setVisible(false);
			//按钮2
			go1Btn.setVisible(true);
			//关闭按钮
			xBtn.setVisible(true);					
			//提示语
			contentLab.setVisible(true);
		}
		
	}
	
	/**
	 * Class-wide: type becomes the gate compared with ST1 for every instance, and i is stored in
	 * Astate.
	 */
	public static void setState(int type,int i)
	{
		state = type;	
		Astate= i;
	}
	

	public void cleanup()
	{
		if (stateSprite1 != null)
			stateSprite1.cleanup();
	}
	
	public void cycle()
	{
		if (state == ST1) 
		{			
			jihuoASpr2.cycle();		
			jihuoASpr1.cycle();	
			// Both groups are created together in the constructor, so checking buttonGroup17
			// covers both.
			if (buttonGroup17 != null)
			{			
				buttonGroup17.cycle();					
				buttonGroup25.cycle();		
			}
			
		}
	}
	public void draw(Canvas canvas, Paint paint) 
	{
		if (state == ST1) 
		{
			if (stateSprite1 != null)
				stateSprite1.visit(canvas, paint);			
		}
	}
	
	public void handleEvent(XMotionEvent event) {
		if (state == ST1) {			
			if (buttonGroup17 != null)
			{
				buttonGroup17.handleEvent(event);		
				buttonGroup25.handleEvent(event);
			}
		}
	}
	public boolean handleKeyDown(int keyCode, KeyEvent event) 
	{
		// Back does not close directly; it sets the close button to S_RELEASED and consumes the
		// key by returning true, while every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			xBtn.setStatus(XButton.S_RELEASED);			
			return true;
		}
		return false;
	}	
	public void onMotionFinish(XMotion motion, XMotionNode node) 
	{
	}
	
	public void actionPerformed(XActionEvent event) 
	{		
		Object source = event.getSource();
		
		if(source==go1Btn)
		{
			// Result codes 1 and 3 count as success, 2 as failure and 4 as cancel; any other code
			// does nothing and the box stays open.
			A5PayCallback cb = new A5PayCallback() 
			{
				public void onPayResult(int code, int extra) 
				{
					switch(code) 
					{
						case 1:
						case 3:
							smsProcess(true);
							break;
						case 2:
							smsProcess(false);
							break;
						case 4:
							smsCancel();
							break;
					}			
				}
			};
			
			A5Pay.pay(smsSendType, cb);		
		}
				
		if(source==nextBtn)
		{
			// Advances one page; on reaching page 2 setIndex hides nextBtn and shows the purchase
			// controls.
			index++;	
			setIndex(index);
		}
		
		if (source == xBtn)
		{			
			if(source!=null)
				smsCancel();			
		}
	}
	
	public boolean isClosed() 
	{
		return bClosed;
	}	
	
	public void close() 
	{
		bClosed = true;
	}
	
	int smsSendType;
	//短信发送回调
	public void smsProcess(boolean success) 
	{
		if(success)
		{				
				// Credits both spendable and lifetime gold before the achievement check reads the
				// lifetime total.
				UserData.gameGold += 1000;
				UserData.gameGoldTotal += 1000;
				
				// Only the highest threshold reached pops; a lifetime total going from 49500 to
				// 50500 hits the 50000 branch and shows achievement 14, not 13.
				if(UserData.gameGoldTotal>=100000)
				{
					Utilities.showAchPop(15);
				}
				else if(UserData.gameGoldTotal>=50000)
				{
					Utilities.showAchPop(14);
				}
				else if(UserData.gameGoldTotal>=10000)
				{
					Utilities.showAchPop(13);
				}
				
				UserData.bombNum++;
				UserData.transNum++;
				
				UserData.bBuyMust =  true;					 
				
				
				// Chooses where play resumes: a previous GS_Game gets SET_STATE_NEXT as its
				// pre-state, otherwise a current GS_Stage returns to ST_SELECT, otherwise a new
				// GS_Peek is entered.
				if(Common.getGame().getPreGameState()  instanceof GS_Game)
				{
                      Common.getGame().setGamePreState(Leidian2Game.SET_STATE_NEXT);
				}
				else if(Common.getGame().getCurGameState()  instanceof GS_Stage)
				{				
	                 ((GS_Stage)Common.getGame().getCurGameState()).setState(GS_Stage.ST_SELECT);			
				}
				else
				{
					Common.getGame().setGameState(new GS_Peek());
				}
				close();

				//记录流水
				UserRecordFee fee = A5UserRecord.createRecordFee();

				// With type 0 the record takes name entry 0 and price 400, and is marked as an
				// activation.
				fee.feeID = smsSendType;
				fee.feeName = FEE_NAMES[smsSendType];
				fee.price = FEE_PRICES[smsSendType];
				fee.bActivate = true;
				fee.bSuccess = true;							

				A5UserRecord.report(fee);	
				Utilities.showMessage("购买成功，恭喜您获得必杀、护盾和1000水晶");
				UserData.saveSmsData();
		}
		else
		{									
			// Runs the cancel path first, so the pre-state change and close happen before the
			// failure message.
			smsCancel();			
			Utilities.showMessage("购买失败");					
		}
	}
	
	public void smsCancel() 
	{
		// Only a previous GS_Game state is adjusted; in every case the box closes.
		if(Common.getGame().getPreGameState()  instanceof GS_Game)
		{
            Common.getGame().setGamePreState(Leidian2Game.SET_STATE_NEXT);
		}
		close();

	}
}

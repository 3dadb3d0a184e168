/*
 * Shows a single-page paid offer over a dimmed screen. The constructor builds a sprite tree with a
 * preview image, a mirrored pair of animations, a purchase button and a close button. Purchase
 * passes smsSendType 5 to A5Pay, and the callback routes the result code to smsProcess or
 * smsCancel. On success it sets bBuyRobot, selects plane 3, switches to a new GS_Peek, reports a
 * fee record, saves and shows achievement 8; every outcome ends in close setting bClosed. Ticking,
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

public class BuyRobotMessageBox extends MessageBox implements SmsSenderDelegate 
{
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
	
	/**
	 * Static, shared by all instances and set only through setState; Astate is stored beside it.
	 */
	private static int state;
	private static int Astate;
	
	private Bitmap xImg = XTool.createImage("ui/x_updateall.png");
	private Bitmap go1Img = XTool.createImage("ui/go1_peek.png");
	private Bitmap go2Img = XTool.createImage("ui/go2_peek.png");
	private Bitmap openletImg = XTool.createImage("ui/openlet_peek.png");
	private Bitmap letterImg = XTool.createImage("ui/letter_robotmessage.png");
	private Bitmap showImg = XTool.createImage("ui/show_crystal.png");
	private Bitmap jihuoImg= XTool.createImage("ui/jihuo_Compose.png");

	private XSprite letterSpr;
	private XSprite showSpr;
    private XSprite layerSprite15;
    private XButtonGroup buttonGroup15;
    private XSprite layerSprite11;
    private XSprite gbcolorSpr;
    private XSprite layerSprite14;
    private XSprite layerSprite18;
    private XSprite layerSprite17;
    private XButtonGroup buttonGroup17;
    private XSprite layerSprite13;
    private XSprite stateSprite1;
    private XButton go1Btn;
    private XButton xBtn;
	private Bitmap[] go1Imgs;
	private XLabel contentLab;
	private XAnimationSprite2 jihuoASpr1;
	private XAnimationSprite2 jihuoASpr2;

	
	public BuyRobotMessageBox()
	{
		super();

		//x按钮
        xBtn = XButton.createImgsButton(xImg);
        xBtn.setActionListener(this);
        //提示语
        letterSpr = new XSprite(letterImg);
		//展示图片
		showSpr = new XSprite(showImg);
		//go按钮
		go1Imgs = new Bitmap[]{go1Img,go2Img,go1Img};
		go1Btn = XButton.createImgsButton(go1Imgs);
        go1Btn.setActionListener(this);
        go1Btn.setLetterImg(openletImg);

    	// Same animation loaded twice; jihuoASpr2 is flipped with scaleY -1 and added before
    	// jihuoASpr1.
    	jihuoASpr2 = new XAnimationSprite2("ui/jihuo_Compose.am", new Bitmap[]{jihuoImg});
    	jihuoASpr2.getAnimationElement().startAnimation(0);
    	jihuoASpr1 = new XAnimationSprite2("ui/jihuo_Compose.am", new Bitmap[]{jihuoImg});
    	jihuoASpr1.getAnimationElement().startAnimation(0);   
		{
			layerSprite15 = new XSprite();
			buttonGroup15 = new XButtonGroup();
			{
				layerSprite11 = new XSprite();
				{
					// Fills the clip area with black at alpha 180 of 255 after its own draw,
					// dimming everything beneath.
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
							layerSprite14 = new XSprite();
							layerSprite14.setPos(Common.viewWidth>>1, Common.viewHeight>>1);							

							{
								layerSprite13 = new XSprite();							
								layerSprite13.setPos(Common.viewWidth>>1, Common.viewHeight>>1);
								jihuoASpr2.setScaleY(-1);
								layerSprite13.addChild(jihuoASpr2);
								layerSprite13.addChild(jihuoASpr1);
							}
							{
								//go按钮								
								go1Btn.setPos((Common.viewWidth - go1Btn.getWidth()) >> 1, (Common.viewHeight >>1) + Math.round(183*Common.imageScale));
								layerSprite17.addChild(go1Btn);
								buttonGroup17.addButton(go1Btn);
							}
						}
					}
				}
			}
		}
        // Both offsets are from layerSprite14's center position; the letter sits one scaled pixel
        // above the preview, which is 107 scaled pixels up.
        showSpr.setPos(0, -Math.round(107*Common.imageScale));
        layerSprite14.addChild(showSpr);
        letterSpr.setPos(0, -Math.round(107*Common.imageScale) - Math.round(1*Common.imageScale));
        layerSprite14.addChild(letterSpr);
		{
			// 7/80 of the view height, 70 on an 800-pixel screen, or a fixed 22 when viewType is
			// 1; x is 7/8 of the width.
			int gy = Math.round(Common.viewHeight * 7.0f / 80);
			if (Common.viewType == 1) 
			{
				gy = 22;
			}
			xBtn.setPos(Math.round(Common.viewWidth * 7.0f / 8), gy);
			layerSprite15.addChild(xBtn);
			buttonGroup15.addButton(xBtn);
		}

		// Root visited by draw; the dimming layer is attached first and the close button layer
		// last.
		stateSprite1 = new XSprite();
		stateSprite1.addChild(layerSprite11);
		stateSprite1.addChild(layerSprite13);
		stateSprite1.addChild(layerSprite17);
		stateSprite1.addChild(layerSprite14);
		stateSprite1.addChild(layerSprite15);
        
		//提示文本	
        int contentHeight = Common.viewType==1 ? 12 : 20;
        contentLab = new XLabel("", contentHeight, XFont.HCENTER | XFont.VCENTER);
        contentLab.setColor(0xFFFFFFFF);
        // Empty text at 13/20 of the view height, 520 on an 800-pixel screen; height is 12 on
        // viewType 1, else 20.
        contentLab.setPos(Common.viewWidth>>1,Math.round(Common.viewHeight*13.0f/20.0f));        
        stateSprite1.addChild(contentLab);
        //短信类型
        smsSendType = 5;
	}
	/**
	 * Parallel 12-entry tables; smsSendType must be below 12 to index them.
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
			if (buttonGroup17 != null)
			{
				buttonGroup17.cycle();
				buttonGroup15.cycle();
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
				buttonGroup15.handleEvent(event);
			}
		}
	}
	public boolean handleKeyDown(int keyCode, KeyEvent event) 
	{
		// Back sets the close button to S_RELEASED and consumes the key with true; other keys
		// return false.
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
			// Codes 1 and 3 succeed, 2 fails, 4 cancels; any other code leaves the box open.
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
				
		if(source == xBtn)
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

				
				// Records the purchase and makes plane 3 current, then enters a new GS_Peek
				// whatever state came before.
				UserData.bBuyRobot = true;
				UserData.curplaneId = 3;
				
				Common.getGame().setGameState(new GS_Peek());
				
				close();

				//记录流水
				UserRecordFee fee = A5UserRecord.createRecordFee();

				// Only the type, name, price and success flag are filled in; bActivate is not set
				// here.
				fee.feeID = smsSendType;
				fee.feeName = FEE_NAMES[smsSendType];
				fee.price = FEE_PRICES[smsSendType];							
				fee.bSuccess = true;

				A5UserRecord.report(fee);

				Utilities.showMessage("购买成功");
				UserData.saveSmsData();
				Utilities.showAchPop(8);
		}
		else
		{									
			// Failure just closes through smsCancel, then shows the failure message.
			smsCancel();			
			Utilities.showMessage("购买失败");				
		}
	}
	
	public void smsCancel() 
	{
		// Cancel only closes; it changes no game state.
		close();
	}
}

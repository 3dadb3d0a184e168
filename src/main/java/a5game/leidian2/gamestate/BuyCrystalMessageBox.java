/*
 * Modal purchase panel drawn over a dimmed screen, with crystal artwork, two mirrored animations,
 * a buy button and a close button. It is drawn, cycled and given input only while the shared
 * static state is ST1. Tapping the buy button starts a payment for fee index 4 through A5Pay, and
 * the callback routes the result to smsProcess or smsCancel. A success credits gold, may show an
 * achievement popup, moves the game to GS_Update, closes the box, reports the fee record and saves
 * the data. Failure or cancel closes the box without crediting anything.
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

public class BuyCrystalMessageBox extends MessageBox implements SmsSenderDelegate{
	
	/**
	 * Indexed by smsSendType; entries line up position by position with FEE_PRICES.
	 */
	public static final String[] FEE_NAMES =new String[]{
		"游戏激活","复活","必杀购买","护盾购买","水晶购买","机甲战神","强化满级1","强化满级2","强化满级3","强化满级4","强化满级5","强化满级6"
	};
	
	/**
	 * Prices per fee index in the same order as FEE_NAMES; index 4 gives 200.
	 */
	public static final int[] FEE_PRICES =new int[]{
		400,200,200,200,200,200,200,200,200,200,200,200
	};
	
	/***********************************load************************************************/
	private Bitmap xImg = XTool.createImage("ui/x_updateall.png");
	private Bitmap go1Img = XTool.createImage("ui/go1_peek.png");
	private Bitmap go2Img = XTool.createImage("ui/go2_peek.png");
	private Bitmap openletImg = XTool.createImage("ui/openlet_peek.png");

	private Bitmap letterImg = XTool.createImage("ui/letter_crystal.png");
	private Bitmap showImg = XTool.createImage("ui/show_crystal.png");
	private Bitmap crystalImg = XTool.createImage("ui/crystal_crystal.png");
	private Bitmap jihuoImg = XTool.createImage("ui/jihuo_Compose.png");

	/***********************************process************************************************/
	private boolean bClosed = false;
	private String content;
	/***********************************control************************************************/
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
	private XSprite layerSprite11;
	private XSprite stateSprite1;
	private XLabel contentLab;
	/*******************************button*****************************************/
	private XButton xBtn;
	private XButton go1Btn;
	/*******************************image*****************************************/

	private XSprite crystalSpr;
	private XSprite letterSpr;
	private XSprite showSpr;
	private Bitmap[] go1Imgs;
	private XAnimationSprite2 jihuoASpr2;
	private XAnimationSprite2 jihuoASpr1;
	private XSprite layerSprite13;
	private XSprite layerSprite15;
	private XButtonGroup buttonGroup15;
	private XSprite layerSprite17;
	private XButtonGroup buttonGroup17;
	private XSprite layerSprite18;
	private XSprite layerSprite14;
	/***********************************init************************************************/
	public static void setState(int st, int ast) {
		state = st;
		Astate = ast;
	}

	public BuyCrystalMessageBox() {
		xBtn = XButton.createImgsButton(xImg);
		xBtn.setActionListener(this);
		crystalSpr = new XSprite(crystalImg);
		letterSpr = new XSprite(letterImg);
		showSpr = new XSprite(showImg);
		// Three images for the button's states, with go1Img reused for the first and third.
		go1Imgs = new Bitmap[] { go1Img, go2Img, go1Img };
		go1Btn = XButton.createImgsButton(go1Imgs);
		go1Btn.setActionListener(this);
		go1Btn.setLetterImg(openletImg);
		jihuoASpr2 = new XAnimationSprite2("ui/jihuo_Compose.am",
				new Bitmap[] { jihuoImg });
		jihuoASpr2.getAnimationElement().startAnimation(0);
		jihuoASpr1 = new XAnimationSprite2("ui/jihuo_Compose.am",
				new Bitmap[] { jihuoImg });
		jihuoASpr1.getAnimationElement().startAnimation(0);
		layerSprite15 = new XSprite();
		buttonGroup15 = new XButtonGroup();

		// 背景灰色
		layerSprite11 = new XSprite();
		gbcolorSpr = new XSprite() {
			public void draw(Canvas canvas, Paint paint) {
				canvas.save();
				super.draw(canvas, paint);
				// Covers the whole canvas with black at alpha 180 of 255, dimming the game behind
				// the panel.
				canvas.drawARGB(180, 0, 0, 0);
				canvas.restore();
			}
		};
		gbcolorSpr.setPos(0, 0);
		layerSprite11.addChild(gbcolorSpr);

		// 小图标层
		layerSprite14 = new XSprite();
		layerSprite14.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);

		layerSprite18 = new XSprite();
		layerSprite17 = new XSprite();
		buttonGroup17 = new XButtonGroup();

		layerSprite13 = new XSprite();
		layerSprite13.setPos((Common.viewWidth >> 1), (Common.viewHeight >> 1));
		// 两个动画
		layerSprite13.addChild(jihuoASpr1);
		// A Y scale of -1 mirrors this second copy of the same animation vertically about the
		// panel center.
		jihuoASpr2.setScaleY(-1);
		layerSprite13.addChild(jihuoASpr2);

		// Subtraction binds tighter than the shift, so x is (viewWidth - buttonWidth)/2, which
		// centers the button; y sits 183 scaled pixels below the screen center.
		go1Btn.setPos((Common.viewWidth - go1Btn.getWidth() >> 1),
				(Common.viewHeight >> 1)
						+ Math.round(183 * Common.imageScale));
		layerSprite17.addChild(go1Btn);
		buttonGroup17.addButton(go1Btn);

		// These offsets are relative to layerSprite14 at the screen center, so negative y values
		// place the images above center.
		showSpr.setPos(0, -Math.round(107 * Common.imageScale)); // image中心
		layerSprite14.addChild(showSpr);
		letterSpr.setPos(0, -Math.round(250 * Common.imageScale)); // image中心
		layerSprite14.addChild(letterSpr);
		crystalSpr.setPos(0, -Math.round(75 * Common.imageScale)); // image中心
		layerSprite14.addChild(crystalSpr);

		// x按键
		int closeY = Math.round(Common.viewHeight * 7.0F / 80.0F);
		if (Common.viewType == 1) {
			closeY = 22;
		}
		xBtn.setPos(Math.round(Common.viewWidth * 7.0F / 8.0F), closeY); 
		layerSprite15.addChild(xBtn);
		buttonGroup15.addButton(xBtn);
		// 整个面板
		stateSprite1 = new XSprite();
		stateSprite1.addChild(layerSprite11);
		stateSprite1.addChild(layerSprite13);
		stateSprite1.addChild(layerSprite17);
		stateSprite1.addChild(layerSprite14);
		stateSprite1.addChild(layerSprite15); // x

		// ///底下说明 固定位置 控制大小

		// 说明
		int textSize = 20;
		if (Common.viewType == 1) {
			textSize = 12;
		}
		// The label starts with empty text and is centered horizontally at 13/20 of the view
		// height.
		contentLab = new XLabel("", textSize, XFont.HCENTER | XFont.VCENTER);
		contentLab.setColor(0xffffffff);
		contentLab.setPos(Common.viewWidth >> 1,
				(Math.round(Common.viewHeight * 13.0F / 20.0F)));
		stateSprite1.addChild(contentLab);
		// This fee index is used for the payment request and, on success, for the FEE_NAMES and
		// FEE_PRICES lookups.
		this.smsSendType = 4;
	}
	int smsSendType;
	public void close() {
		bClosed = true;
	}

	public boolean isClosed() {
		return bClosed;
	}

	public void draw(Canvas canvas, Paint paint) {
		switch (state) {
		case ST1:
			if(stateSprite1 != null) {
				stateSprite1.visit(canvas, paint);
			}
			break;
		}

	}

	public void cleanup() {
		if (stateSprite1 != null)
			stateSprite1.cleanup();
	}

	public void cycle() {
		switch (state) {
		case ST1:
			jihuoASpr2.cycle();
			jihuoASpr1.cycle();
			if (buttonGroup17 != null) {
				buttonGroup17.cycle();
				buttonGroup15.cycle();
			}
			break;
		}
	}

	public void handleEvent(XMotionEvent event) {
		switch (state) {
		case ST1:
			if (buttonGroup17 != null) {
				buttonGroup17.handleEvent(event);
				buttonGroup15.handleEvent(event);
			}
			break;
		}
	}

	public void actionPerformed(XActionEvent event) {
		Object obj = event.getSource();
		if (obj == go1Btn) {
			// Results 1 and 3 count as success, 2 as failure and 4 as cancel; any other code does
			// nothing, so the box stays open.
			A5PayCallback al = new A5PayCallback() {
				public void onPayResult(int result, int retPrice) {
					switch (result) {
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
			A5Pay.pay(smsSendType,al);
		}
		if (obj == xBtn && obj != null) {
			smsCancel();
		}
	}

	/***********************************motion**************************************************/
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
	}
	
	public boolean handleKeyDown(int keyCode, KeyEvent event){
		// The back key is consumed and the close button is set to released; other keys return
		// false as not handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			xBtn.setStatus(XButton.S_RELEASED);
			return true;
		}
		return false;
	}

	public void smsProcess(boolean succ) {
		if(succ){
			
			// Each success adds 10000 to both the spendable gold and the lifetime total.
			UserData.gameGold+=10000;
			UserData.gameGoldTotal+=10000;
			// Checked from the highest threshold down, so only one popup shows: a lifetime total
			// of 55000 skips the 100000 branch and shows 14.
			if(UserData.gameGoldTotal>=100000){
				Utilities.showAchPop(15);
			}else if(UserData.gameGoldTotal>=50000){
				Utilities.showAchPop(14);
			}else if(UserData.gameGoldTotal>=10000){
				Utilities.showAchPop(13);
			}
			
			// The state switch and close come first, and reporting, the message and saving follow
			// in the same call.
			Common.getGame().setGameState(new GS_Update());
			this.close();
			
			UserRecordFee rf = A5UserRecord.createRecordFee();
			rf.feeID = this.smsSendType;
			// With smsSendType 4 the report takes the fifth entry of each table.
			rf.feeName = FEE_NAMES[smsSendType];
			rf.price = FEE_PRICES[smsSendType];
			rf.bSuccess = true;
			A5UserRecord.report(rf);
			Utilities.showMessage("购买成功");
			UserData.saveSmsData();
		}else{
			this.smsCancel();
			Utilities.showMessage("购买失败");
		}
	}

	/**
	 * Used for both cancel and failure, it only closes the box and leaves gold and records
	 * unchanged.
	 */
	public void smsCancel() {
		this.close();
	}
}

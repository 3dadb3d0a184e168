/*
 * Shows a pop-up offer, over the current screen, to pay for raising one upgrade straight to level
 * 5. The constructor builds one sprite tree under stateSprite1: a dimmed backdrop, two animated
 * ornaments, the confirm button, the letter artwork, the close button and a text label. The static
 * state, set through setState, controls cycle, draw and handleEvent, and only ST1 makes them do
 * anything. With state left at its default of zero, the box neither draws nor reacts. Pressing
 * confirm starts an A5Pay payment whose callback sends the result to smsProcess or smsCancel.
 * Success updates UserData, switches to GS_Update and records the fee, and every exit path ends in
 * close(), which the owner sees through isClosed.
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

public class BuyUpdateallMessageBox extends MessageBox implements SmsSenderDelegate {

	public static final int AST1 = 1;
	public static final int AST2 = 2;
	public static final int AST3 = 3;
	public static final int AST4 = 4;
	public static final int AAST5 = 5;
	public static final int AAST6 = 6;
	public static final int AST7 = 7;

	private static int Astate;
	public static final int ST1 = 1;
	public static final int ST2 = 2;
	public static final int ST3 = 3;
	public static final int ST4 = 4;
	public static final int ST5 = 5;
	public static final int ST6 = 6;
	public static final int ST7 = 7;
	/**
	 * FEE_NAMES and FEE_PRICES are parallel arrays indexed by fee id, and smsProcess reads both
	 * with smsSendType, so entries must stay aligned; for example curUpdate 2 gives id 8, name
	 * index 8 and price 200.
	 */
	public final static String[] FEE_NAMES = new String[] { "游戏激活", "复活", "必杀购买", "护盾购买", "水晶购买", "机甲战神", "强化满级1", "强化满级2", "强化满级3",
			"强化满级4", "强化满级5", "强化满级6" };
	public final static int[] FEE_PRICES = new int[] { 400, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200 };
	/**
	 * Static, so every instance shares it; only ST1 enables updating, drawing and input.
	 */
	private static int state;
	private boolean bClosed;
	private Bitmap go1Img = XTool.createImage("ui/go1_peek.png");
	private Bitmap go2Img = XTool.createImage("ui/go2_peek.png");
	private Bitmap openletImg = XTool.createImage("ui/openlet_peek.png"); // 开信按钮
	private Bitmap iconImg = XTool.createImage("ui/icon_updateall.png");
	private Bitmap letterImg = XTool.createImage("ui/letter_updateall.png");
	/**
	 * The letter text image is picked by UserData.curUpdate when the box is constructed, so it
	 * matches the upgrade chosen at that moment.
	 */
	private Bitmap letter1Img = XTool.createImage("ui/letter1_updateall" + UserData.curUpdate + ".png");
	private Bitmap xImg = XTool.createImage("ui/x_updateall.png");
	private Bitmap showImg = XTool.createImage("ui/show_crystal.png");
	private Bitmap jihuoImg = XTool.createImage("ui/jihuo_Compose.png"); // 信封装饰
	private String content; // 短信信息

	private XButton xBtn = XButton.createImgsButton(xImg); // 此页面的关闭按钮
	private XSprite letter1Spr; // 信内文字
	private XSprite iconSpr;
	private XSprite letterSpr; // 信封
	private XSprite showSpr;
	private Bitmap[] go1Imgs;
	private XButton go1Btn; // 确认按钮
	private XAnimationSprite2 jihuoASpr2;
	private XAnimationSprite2 jihuoASpr1;
	private XSprite layerSprite11;
	private XSprite gbcolorSpr;
	private XSprite layerSprite15;
	private XButtonGroup buttonGroup15;
	private XSprite layerSprite18;
	private XSprite layerSprite17;
	private XButtonGroup buttonGroup17;
	private XSprite layerSprite13;
	private XSprite layerSprite14;
	private XSprite stateSprite1;
	private XLabel contentLab; // 信内文字
	// SMS
	int smsSendType; // 购买类型

	public BuyUpdateallMessageBox() {

		xBtn.setActionListener(this);
		letter1Spr = new XSprite(letter1Img); // 信内文字
		iconSpr = new XSprite(iconImg); // 信内图片
		letterSpr = new XSprite(letterImg); // 信封
		showSpr = new XSprite(showImg);
		// Index 1 uses a different bitmap, while indices 0 and 2 share go1Img.
		go1Imgs = new Bitmap[] { go1Img, go2Img, go1Img };
		go1Btn = XButton.createImgsButton(go1Imgs);
		go1Btn.setLetterImg(openletImg);
		go1Btn.setActionListener(this); // 确认按钮
		jihuoASpr2 = new XAnimationSprite2("ui/jihuo_Compose.am", new Bitmap[] { jihuoImg }); // 封面装饰品
		jihuoASpr2.getAnimationElement().startAnimation(0);
		jihuoASpr1 = new XAnimationSprite2("ui/jihuo_Compose.am", new Bitmap[] { jihuoImg });
		jihuoASpr1.getAnimationElement().startAnimation(0);

		layerSprite11 = new XSprite();
		// Paints black at alpha 180 over the whole canvas to darken what lies underneath, and
		// save/restore keep any canvas changes from leaking out.
		gbcolorSpr = new XSprite() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				canvas.save();
				super.draw(canvas, paint);
				canvas.drawARGB(180, 0, 0, 0);
				canvas.restore();
			}
		};
		gbcolorSpr.setPos(0, 0);
		layerSprite11.addChild(gbcolorSpr);
		layerSprite15 = new XSprite();
		buttonGroup15 = new XButtonGroup();
		layerSprite18 = new XSprite();
		layerSprite17 = new XSprite();
		buttonGroup17 = new XButtonGroup();
		layerSprite13 = new XSprite();
		// Both layers sit at the screen centre, so child positions are offsets from it; letterSpr,
		// for instance, sits 250*imageScale pixels above centre.
		layerSprite13.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
		layerSprite14 = new XSprite();
		layerSprite14.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);

		layerSprite13.addChild(jihuoASpr1);
		// Flipping the second copy vertically makes the two ornaments a mirrored pair around the
		// centre.
		jihuoASpr2.setScaleY(-1.0f);
		layerSprite13.addChild(jihuoASpr2);
		// Subtraction binds tighter than >>, so x is (viewWidth - buttonWidth)/2, for example (480
		// - 200)/2 = 140, which centres the button horizontally.
		go1Btn.setPos(Common.viewWidth - go1Btn.getWidth() >> 1, (Common.viewHeight >> 1)
				+ Math.round(183f * Common.imageScale)); // 确认按钮的位置
		layerSprite17.addChild(go1Btn);
		buttonGroup17.addButton((XButton) go1Btn);
		showSpr.setPos(0.0F, -Math.round(107f * Common.imageScale)); // 信内标志
		layerSprite14.addChild(showSpr);
		letterSpr.setPos(0.0F, -Math.round(250f * Common.imageScale));
		layerSprite14.addChild(letterSpr);
		iconSpr.setPos(0.0F, -Math.round(40f * Common.imageScale));
		layerSprite14.addChild(iconSpr);
		letter1Spr.setPos(0.0F, -Math.round(135f * Common.imageScale));
		layerSprite14.addChild(letter1Spr);

		// The close button's y is 7/80 of the view height, for example 70 when the height is 800,
		// or a fixed 22 when viewType is 1; x is 7/8 of the width.
		int x = Math.round(7f * Common.viewHeight / 80);
		if (Common.viewType == 1) {
			x = 22;
		}

		int x1 = Math.round(7f * Common.viewWidth / 8);
		xBtn.setPos(x1, x); // 关闭按钮的位置
		layerSprite15.addChild(xBtn);
		buttonGroup15.addButton((XButton) xBtn);
		(stateSprite1 = new XSprite()).addChild(layerSprite11);
		stateSprite1.addChild(layerSprite13);
		stateSprite1.addChild(layerSprite17);
		stateSprite1.addChild(layerSprite14);
		stateSprite1.addChild(layerSprite15);

		int graphSize = 20;
		if (Common.viewType == 1) {
			graphSize = 12;
		}
		// The label starts with empty text, uses font size 20 (12 when viewType is 1), and sits
		// 13/20 of the way down the screen.
		contentLab = new XLabel("", graphSize, XFont.HCENTER | XFont.VCENTER); // 信内文字
		contentLab.setColor(0xFFFFFFFF); // 文字颜色
		contentLab.setPos(Common.viewWidth >> 1, Math.round(13f * Common.viewHeight / 20));
		stateSprite1.addChild(contentLab);

		// SMS
		smsSendType = UserData.curUpdate+6;
	}

	/**
	 * Static, so it changes the state for all instances and should be called before the box is
	 * shown.
	 */
	public static void setState(int state1, int state2) {
		state = state1;
		Astate = state2;
	}

	// 按钮事件处理
	public void actionPerformed(XActionEvent event) {
		Object button = event.getSource();

		// Each press starts a new payment with a new callback. Results 1 and 3 count as success, 2
		// as failure and 4 as cancel; any other code is ignored and leaves the box open.
		if (button == go1Btn) {
			// SMS
			A5PayCallback callback = new A5PayCallback() {
				@Override
				public void onPayResult(int result, int state) {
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
					default:
						break;
					}
				}
			};

			A5Pay.pay(smsSendType, callback);
		}

		if ((button == xBtn) && (button != null)) {
			smsCancel();
		}
	}

	// 释放内存
	public void cleanup() {
		// Only the stateSprite1 tree is released, and every sprite and button here is attached to
		// it.
		if (stateSprite1 != null)
			stateSprite1.cleanup();
	}

	public void close() {
		bClosed = true;
	}

	public void cycle() {
		switch (state) {
		case ST1:
			jihuoASpr2.cycle();
			jihuoASpr1.cycle();
			// The two button groups are created together, so a single null check covers both.
			if (buttonGroup17 != null) {
				buttonGroup17.cycle();
				buttonGroup15.cycle();
			}
			break;
		default:
			break;
		}

	}

	public void draw(Canvas canvas, Paint paint) {
		switch (state) {
		case ST1:
			if (stateSprite1 != null) {
				stateSprite1.visit(canvas, paint);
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
		default:
			break;
		}
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// The back key marks the close button released and consumes the event; all other keys are
		// passed on by returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			xBtn.setStatus(XButton.S_RELEASED);
			return true;
		}
		return false;
	}

	public boolean isClosed() {
		return bClosed;
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {

	}

	@Override
	public void smsCancel() {
		// Cancelling only closes the box, and no fee record is reported.
		close();
	}

	@Override
	public void smsProcess(boolean success) {
		if (success) {
			// Each case sets one upgrade level to 5 and shows pop-up 19 plus its own pop-up, and
			// also pop-up 26 once all six levels are 5. A curUpdate outside 0 to 5 changes nothing
			// here but still runs the rest of the success path.
			switch (UserData.curUpdate) {
			case 0:
				UserData.crystalLevel = 5;
				// 获得成就
				Utilities.showAchPop(19);
				Utilities.showAchPop(20);
				if (UserData.crystalLevel == 5 && UserData.wingmanLevel == 5 && UserData.planeLevel == 5
						&& UserData.ballisticLevel == 5 && UserData.transLevel == 5 && UserData.bombLevel == 5)
					Utilities.showAchPop(26);
				break;
			case 1:
				UserData.wingmanLevel = 5;
				// 获得成就
				Utilities.showAchPop(19);
				Utilities.showAchPop(21);
				if (UserData.crystalLevel == 5 && UserData.wingmanLevel == 5 && UserData.planeLevel == 5
						&& UserData.ballisticLevel == 5 && UserData.transLevel == 5 && UserData.bombLevel == 5)
					Utilities.showAchPop(26);
				break;
			case 2:
				UserData.planeLevel = 5;
				// 获得成就
				Utilities.showAchPop(19);
				Utilities.showAchPop(22);
				if (UserData.crystalLevel == 5 && UserData.wingmanLevel == 5 && UserData.planeLevel == 5
						&& UserData.ballisticLevel == 5 && UserData.transLevel == 5 && UserData.bombLevel == 5)
					Utilities.showAchPop(26);
				break;
			case 3:
				UserData.ballisticLevel = 5;
				// 获得成就
				Utilities.showAchPop(19);
				Utilities.showAchPop(23);
				if (UserData.crystalLevel == 5 && UserData.wingmanLevel == 5 && UserData.planeLevel == 5
						&& UserData.ballisticLevel == 5 && UserData.transLevel == 5 && UserData.bombLevel == 5)
					Utilities.showAchPop(26);
				break;
			case 4:
				// transNum gains the levels that were skipped, for example +3 when transLevel was
				// 2, and the level is raised only afterwards so the difference is taken from the
				// old value.
				UserData.transNum += (5 - UserData.transLevel);
				UserData.transLevel = 5;
				// 获得成就
				Utilities.showAchPop(19);
				Utilities.showAchPop(24);
				if (UserData.crystalLevel == 5 && UserData.wingmanLevel == 5 && UserData.planeLevel == 5
						&& UserData.ballisticLevel == 5 && UserData.transLevel == 5 && UserData.bombLevel == 5)
					Utilities.showAchPop(26);
				break;
			case 5:
				UserData.bombLevel = 5;
				// 获得成就
				Utilities.showAchPop(19);
				Utilities.showAchPop(25);
				if (UserData.crystalLevel == 5 && UserData.wingmanLevel == 5 && UserData.planeLevel == 5
						&& UserData.ballisticLevel == 5 && UserData.transLevel == 5 && UserData.bombLevel == 5)
					Utilities.showAchPop(26);
				break;
			}
			// The screen switches to a new GS_Update before the box closes; the fee is then
			// reported with the id, name and price taken from the parallel arrays.
			Common.getGame().setGameState(new GS_Update());
			this.close();

			// A5统计
			UserRecordFee fee = A5UserRecord.createRecordFee();
			fee.feeID = smsSendType;
			fee.feeName = FEE_NAMES[smsSendType];
			fee.price = FEE_PRICES[smsSendType];
			fee.bSuccess = true;
			A5UserRecord.report(fee);

			// 提示购买成功
			Utilities.showMessage("购买成功");

			// The new levels are saved last, after the success message.
			UserData.saveSmsData();
		} else {
			// A failure closes the box and shows a message, with no fee record and no change to
			// UserData.
			smsCancel();
			Utilities.showMessage("购买失败");
		}
	}

}

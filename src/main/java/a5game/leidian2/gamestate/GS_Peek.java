/*
 * Drives the aircraft selection screen: a row of three plane buttons and a robot button, a go
 * button, a back button and, in stage mode 2, a ranking button, all laid out over a preview stage.
 * init() must run before cycle() or draw(), because it loads every bitmap, positions the sprites,
 * nests them under stateSprite1 and builds the live preview Plane. actionPerformed() handles
 * button presses, swaps the preview plane and moves the highlight between buttons through the
 * ButtonData map. cycle() advances the animations, the preview and its bullets, plus a frame
 * counter for the ranking upload. draw() paints the layer tree, then the bullets and the plane
 * clipped to showRect.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.MessageBox;
import a5game.common.MessageBoxDelegate;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.leidian2.object.Plane;
import a5game.leidian2.object.WeaponBullet;
import a5game.leidian2.rankinglist.HttpUtil;
import a5game.leidian2.rankinglist.JsonAnalyticForList;
import a5game.leidian2.rankinglist.UserRankings;
import a5game.leidian2PK_dianxin.Leidian2Activity;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.leidian2PK_dianxin.Leidian2Game;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.provider.Settings;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Vector;

/**
 * Registers itself as listener for every button it creates and as delegate for the message boxes
 * it opens, so all input returns to this object.
 */
public class GS_Peek implements A5GameState, MessageBoxDelegate, XActionListener, XMotionDelegate {
	/**
	 * Of these constants, setState() accepts only ST1 and ST2, and cycle(), draw() and
	 * handleEvent() act only in ST1.
	 */
	public static final int ST1 = 1;
	public static final int ST2 = 2;
	public static final int ST3 = 3;
	public static final int ST4 = 4;
	public static final int ST5 = 5;
	public static final int ST6 = 6;
	public static final int ST7 = 7;
	private XButton backBtn;
	private XButton plane11Btn;
	private XButton plane22Btn;
	private XButton plane33Btn;
	private XButton go1Btn;

	private XButton robotBtn;
	/**
	 * Lock icons for the robot, plane33 and plane22 buttons; flushLine() shows each one while its
	 * purchase flag is false.
	 */
	private XSprite lockSpr1, lockSpr2, lockSpr3;
	private XSprite peeked1Spr1;
	/**
	 * The three peeked1 sprites highlight the plane buttons and peeked2ASpr highlights the go
	 * button area; each is owned by one ButtonData. peeked3 to peeked5 share one position and show
	 * a progress marker chosen by flushLine().
	 */
	private XAnimationSprite peeked1ASpr1, peeked1ASpr2, peeked1ASpr3;
	private XAnimationSprite peeked2ASpr;
	private XAnimationSprite peeked3ASpr;
	private XAnimationSprite peeked4ASpr;
	private XAnimationSprite peeked5ASpr;
	/**
	 * Passed to every bullet's draw call but not assigned in this class, so they stay 0.
	 */
	private float viewOffX, viewOffY;
	private Plane plane;
	/**
	 * Filled through addWeaponBullet(), advanced and pruned in cycleWeaponBulletSet(), and drawn
	 * clipped in draw().
	 */
	Vector<WeaponBullet> weaponBulletSet = new Vector<WeaponBullet>();
	private Bitmap frame1Img, bg1Img, letterImg;
	private Bitmap plane11Img, plane22Img, plane33Img, robotImg, go1Img, lockImg, peekedImg, showImg;
	private XSprite bg1Spr, frame1Spr, letterSpr, showSpr;
	/**
	 * Clip area for the preview plane and bullets, computed in init() around the middle of
	 * showSpr.
	 */
	private RectF showRect;
	/**
	 * 1.0 normally and 0.9 when Common.viewType is 1; every scaled image in init() uses it.
	 */
	float imgScale;
	private Bitmap[] go1Imgs;

	/**
	 * Layer containers that init() nests under stateSprite1 in a fixed order, which decides the
	 * draw order.
	 */
	private XSprite layerSprite6, layerSprite1, layerSprite2, layerSprite3, layerSprite4, layerSprite5, layerSpriteTS;

	private XSprite stateSprite1;

	/**
	 * buttonGroup3 holds the plane, robot and go buttons; buttonGroup4 holds back and, in stage
	 * mode 2, the ranking button.
	 */
	private XButtonGroup buttonGroup3, buttonGroup4;

	int state;

	public GS_Peek() {
		// Starts in ST1, the only state in which this screen draws its layers and takes touches.
		XTool.keepGameViewOnly();
		this.state = ST1;
	}

	/**
	 * Walks the bullet list each frame, removing dead bullets and cycling live ones; laser bullets
	 * are re-snapped to their owner after cycling.
	 */
	private void cycleWeaponBulletSet() {
		for (int i = 0; i < weaponBulletSet.size(); i++) {
			WeaponBullet weaponBullet = weaponBulletSet.elementAt(i);
			if (weaponBullet.isDead()) {
				// Decrementing i after the removal keeps the loop from skipping the element that
				// slides into slot i.
				weaponBulletSet.removeElementAt(i);
				i--;
			} else {
				weaponBullet.cycle();
				if (weaponBullet.isbLaser()) {
					weaponBullet.setPosByOwner();
				}
				// A bullet with no current frame ends the pass, so the bullets after it are not
				// cycled this frame.
				if (weaponBullet.getCurFrame() == null) {
					return;
				}
			}
		}
	}

	/**
	 * Compares the event source with each button in turn. The locked branches set btn to null so
	 * that the later checks in their own branch skip the switch.
	 */
	@Override
	public void actionPerformed(XActionEvent e) {
		Object btn = e.getSource();
		// goListBtn is created only in stage mode 2.
		if (btn == goListBtn) {
			// An empty endless-mode name means no score has been recorded, so only a tip is shown.
			if (UserData.endlsUserName.equals("")) {
				Utilities.showFadeOutTip("您还没有分数", goListBtn.getPosX(), goListBtn.getHeight());
			} else {
				// Arms the frame counter that cycle() uses to send the request and then read the
				// result.
				countTime = 0;
				startRunTime = true;
				System.out.println((float) Common.viewHeight / Common.viewWidth);
				System.out.println((float) Common.viewHeight / Common.viewWidth);
				System.out.println(Common.viewHeight / Common.viewWidth);
				ur = new UserRankings();
				ur.setType(2);
				ur.setNick(JsonAnalyticForList.getUTF8String(UserData.endlsUserName));
				ur.setTopScore(UserData.endlessTopScore);
				// The Android secure ANDROID_ID is sent as the user id.
				String deviceId = Settings.Secure.getString(Leidian2Activity.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
				ur.setUid(deviceId);
				networking.setVisible(true);
			}
		}

		// Chooses the screen to return to from UserData.stageMode; for any other value the press
		// does nothing.
		if (btn == backBtn) {
			switch (UserData.stageMode) {
			case 0:
				GS_Cover.setState(2, 1);
				Common.getGame().setGameState(new GS_Cover());
				break;

			case 1:
				Common.getGame().setGameState(new GS_Stage());
				break;

			case 2:
				Common.getGame().setGameState(new GS_Cover());
				break;
			}
		}

		// Stores the highlighted button as curplaneId 0 to 3, then switches to GS_Game.
		if (btn == go1Btn) {

			if (curPeekButton == plane11Btn) {
				UserData.curplaneId = 0;
			} else if (curPeekButton == plane22Btn) {
				UserData.curplaneId = 1;
			} else if (curPeekButton == plane33Btn) {
				UserData.curplaneId = 2;
			} else if (curPeekButton == robotBtn) {
				UserData.curplaneId = 3;
			}
			Common.getGame().setGameState(new GS_Game(), Leidian2Game.SET_STATE_NEXT);

		}

		// A robot that has not been bought cannot be previewed: a tip appears if bBuyMust is
		// false, otherwise the purchase box is shown.
		if (btn == robotBtn) {
			if (!UserData.bBuyRobot) {
				if (!UserData.bBuyMust) {
					Utilities.showFadeOutTip("第10关后开启", robotBtn.getPosX() + robotBtn.getWidth() / 2, robotBtn.getPosY());
				} else {
					BuyRobotMessageBox.setState(1, 1);
					MessageBox box = new BuyRobotMessageBox();
					Utilities.showMessage(box);
				}
				btn = null;
			}

			// Rebuilds the preview only when the robot is not already selected.
			if (curPeekButton != robotBtn && btn != null) {

				weaponBulletSet.removeAllElements();
				float x, y;
				x = Common.viewWidth >> 1;
				// The preview plane sits 100 pixels above showSpr's bottom anchor, or 60 when
				// viewType is 1.
				y = showSpr.getPosY() - 100;
				if (Common.viewType == 1) {
					y = showSpr.getPosY() - 60;
				}
				plane = new Plane(3, 3);
				plane.initWingman(3, UserData.wingmanLevel);
				plane.initPos(x, y);
				// The old highlight is looked up before curPeekButton is reassigned; flushing both
				// updates moves the visible highlight from the old button to the new one.
				robotBtnData.peeked = true;
				curButtonData = ButtonDataMap.get(curPeekButton);
				curButtonData.peeked = false;
				robotBtnData.flush();
				curButtonData.flush();
				curPeekButton = robotBtn;
			}
		}

		// Plane 2 needs bBuyPlane2; it also sets curplaneId at once, which the robot branch does
		// not.
		if (btn == plane22Btn) {
			if (!UserData.bBuyPlane2) {
				Utilities.showFadeOutTip("第4关后开启", plane22Btn.getPosX() + plane22Btn.getWidth() / 2, plane22Btn.getPosY());
				btn = null;
			}

			if (btn != null && curPeekButton != plane22Btn) {
				UserData.curplaneId = 1;
				weaponBulletSet.removeAllElements();
				float x, y;
				x = Common.viewWidth >> 1;
				y = showSpr.getPosY() - 100;
				if (Common.viewType == 1) {
					y = showSpr.getPosY() - 60;
				}
				plane = new Plane(1, 3);
				plane.initWingman(1, UserData.wingmanLevel);
				plane.initPos(x, y);
				plane22BtnData.peeked = true;
				curButtonData = ButtonDataMap.get(curPeekButton);
				curButtonData.peeked = false;
				plane22BtnData.flush();
				curButtonData.flush();
				curPeekButton = plane22Btn;
			}
		}

		if (btn == plane33Btn) {
			// Plane 3 shows the tip unless it has been bought and stageNext is at least 7.
			if (!UserData.bBuyPlane3 | UserData.stageNext < 7) {
				Utilities.showFadeOutTip("第6关后开启", plane33Btn.getPosX() + plane33Btn.getWidth() / 2, plane33Btn.getPosY());
				btn = null;
			}

			if (btn != null && curPeekButton != plane33Btn) {
				UserData.curplaneId = 2;
				weaponBulletSet.removeAllElements();
				float x, y;
				x = Common.viewWidth >> 1;
				y = showSpr.getPosY() - 100;
				if (Common.viewType == 1) {
					y = showSpr.getPosY() - 60;
				}
				plane = new Plane(2, 3);
				plane.initWingman(2, UserData.wingmanLevel);
				plane.initPos(x, y);
				plane33BtnData.peeked = true;
				curButtonData = ButtonDataMap.get(curPeekButton);
				curButtonData.peeked = false;
				plane33BtnData.flush();
				curButtonData.flush();
				curPeekButton = plane33Btn;
			}
		}

		// Plane 1 has no lock check; only a change of selection rebuilds the preview.
		if (btn == plane11Btn) {
			if (btn != null && curPeekButton != plane11Btn) {
				UserData.curplaneId = 0;
				weaponBulletSet.removeAllElements();
				float x, y;
				x = Common.viewWidth >> 1;
				y = showSpr.getPosY() - 100;
				if (Common.viewType == 1) {
					y = showSpr.getPosY() - 60;
				}

				plane = new Plane(0, 3);
				plane.initWingman(0, UserData.wingmanLevel);
				plane.initPos(x, y);
				plane11BtnData.peeked = true;
				curButtonData = ButtonDataMap.get(curPeekButton);
				curButtonData.peeked = false;
				plane11BtnData.flush();
				curButtonData.flush();
				curPeekButton = plane11Btn;
			}
		}

	}

	/**
	 * Appends a bullet to the list used by the preview.
	 */
	public void addWeaponBullet(WeaponBullet weaponBullet) {
		weaponBulletSet.addElement(weaponBullet);
	}

	/**
	 * Cleans up the button groups and the root layer sprite, each only if init() created it.
	 */
	@Override
	public void cleanup() {
		if (buttonGroup3 != null) {
			buttonGroup3.cleanup();
		}

		if (buttonGroup4 != null) {
			buttonGroup4.cleanup();
		}

		if (stateSprite1 != null) {
			stateSprite1.cleanup();
		}
	}

	/**
	 * Set to true and not changed in this class; it gates the preview drawing in draw().
	 */
	private boolean bshow = true;

	/**
	 * Runs the ranking countdown once goListBtn has armed it. Frame 33 sends the request, from
	 * frame 55 on the spinner hides and either GS_RankingList opens or the failure tip shows, and
	 * from frame 80 the button returns. The counter keeps rising while startRunTime is true, so
	 * the 55 and 80 branches repeat every frame after that.
	 */
	@Override
	public void cycle() {

		if (startRunTime) {
			goListBtn.setVisible(false);
			networking.setVisible(true);
			countTime++;
		}
		if (countTime == 33) {
			json = JsonAnalyticForList.getItScoreByid(ur);
			System.out.println(json);
		}
		if (countTime >= 55) {
			networking.setVisible(false);
			if (HttpUtil.canGetRankings) {
				Common.getGame().setGameState(new GS_RankingList(json));
			} else {
				goListTishi.setVisible(true);
			}
		}
		if (countTime >= 80) {
			goListBtn.setVisible(true);
			goListTishi.setVisible(false);
		}
		networking.cycle();
		peeked5ASpr.cycle();
		peeked4ASpr.cycle();
		peeked3ASpr.cycle();
		peeked2ASpr.cycle();
		peeked1ASpr3.cycle();
		peeked1ASpr2.cycle();
		peeked1ASpr1.cycle();
		if (this.state == ST1) {
			if (buttonGroup3 != null)
				buttonGroup3.cycle();
			if (buttonGroup4 != null)
				buttonGroup4.cycle();
		}

		if (plane != null) {
			plane.cycle();
		}

		cycleWeaponBulletSet();

		// While stageNext is 7 and plane 3 is unbought, a message with tag 0 is shown; closing it
		// leads to GS_Robot. Tag 1 is used for the robot at stage 13.
		if (UserData.stageNext == 7 && !UserData.bBuyPlane3) {
			Utilities.showMessage("“冰狐WE-03”研发完成！", this, 0);
		}

		if (UserData.stageNext == 13 && !UserData.bBuyRobot) {
			Utilities.showMessage("“机甲战神”研发完成！", this, 1);
		}
	}

	/**
	 * The layer tree is drawn first, so the preview plane and bullets paint on top of it.
	 */
	@Override
	public void draw(Canvas c, Paint p) {
		if (state == ST1) {
			if (stateSprite1 != null) {
				stateSprite1.visit(c, p);
			}

		}

		if (bshow) {

			for (int i = 0; i < weaponBulletSet.size(); i++) {
				WeaponBullet weaponBullet = weaponBulletSet.elementAt(i);
				// The save, clip and restore happen per bullet, so the clip never leaks into the
				// next draw.
				c.save();
				c.clipRect(showRect);
				weaponBullet.draw(c, p, viewOffX, viewOffY);
				c.restore();
				// A bullet outside this rectangle is marked dead here and removed on the next
				// cycleWeaponBulletSet() pass.
				if (!weaponBullet.isInView(53, 117, 366, 267)) {
					weaponBullet.die();
				}
			}
			if (plane != null) {
				c.save();
				c.clipRect(showRect);
				plane.draw(c, p, 0, 0);
				c.restore();
			}
		}
	}

	/**
	 * Picks one progress marker from the highest purchase flag, checking robot, then plane3, then
	 * plane2. The last three lines then set each lock from its own flag, overriding what the
	 * branches set. Example: only bBuyPlane2 true shows peeked4ASpr, hides lockSpr1 and shows
	 * lockSpr2 and lockSpr3.
	 */
	void flushLine() {
		if (UserData.bBuyRobot) {
			lockSpr1.setVisible(false);
			lockSpr2.setVisible(false);
			lockSpr3.setVisible(false);
			peeked5ASpr.setVisible(false);
			peeked4ASpr.setVisible(false);
			peeked3ASpr.setVisible(false);
		} else if (UserData.bBuyPlane3) {
			lockSpr1.setVisible(false);
			if (UserData.stageNext > 6) {
				lockSpr2.setVisible(false);
			} else {
				lockSpr2.setVisible(true);
			}
			peeked5ASpr.setVisible(true);
			peeked4ASpr.setVisible(false);
			peeked3ASpr.setVisible(false);
		} else if (UserData.bBuyPlane2) {
			lockSpr1.setVisible(false);
			peeked5ASpr.setVisible(false);
			peeked4ASpr.setVisible(true);
			peeked3ASpr.setVisible(false);
		} else {
			peeked5ASpr.setVisible(false);
			peeked4ASpr.setVisible(false);
			peeked3ASpr.setVisible(true);
		}
		lockSpr1.setVisible(!UserData.bBuyPlane2);
		lockSpr2.setVisible(!UserData.bBuyPlane3);
		lockSpr3.setVisible(!UserData.bBuyRobot);
	}

	/**
	 * In ST1 both button groups see every touch and the event is always consumed; in other states
	 * it passes on.
	 */
	@Override
	public boolean handleEvent(XMotionEvent event) {
		boolean stopPropagation = true;
		if (this.state == ST1) {
			if (buttonGroup3 != null)
				buttonGroup3.handleEvent(event);
			if (buttonGroup4 != null)
				buttonGroup4.handleEvent(event);
		} else {
			stopPropagation = false;
		}
		return stopPropagation;
	}

	/**
	 * The Back key is routed to backBtn by setting it to S_RELEASED; other keys are not consumed.
	 */
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean stopPropagation = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backBtn.setStatus(XButton.S_RELEASED);
			stopPropagation = true;
		}

		return stopPropagation;
	}

	/**
	 * Rebuilds the whole screen; onMessageBoxClose() also calls it again after a robot purchase to
	 * refresh the locks and the selection.
	 */
	@Override
	public void init() {
		imgScale = 1.0f;
		if (Common.viewType == 1) {
			imgScale = 0.9f;
		}

		networkingAm = new AnimationFile();
		networkingAm.load("ui/shangchuan.am");
		networks = new Bitmap[1];
		networks[0] = XTool.createImage("ui/6666.png", imgScale);
		AnimationElement m_Server_AnimationElement = new AnimationElement(networkingAm, networks);
		networking = new XAnimationSprite(m_Server_AnimationElement);
		networking.setVisible(false);
		// Loading spinner for the ranking upload, centred and hidden until goListBtn arms the
		// countdown.
		networking.getAnimationElement().startAnimation(0);
		networking.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);

		Bitmap goListTishiImg = XTool.createImage("ui/golistfall.png", imgScale);
		goListTishi = new XSprite(goListTishiImg);
		goListTishi.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
		goListTishi.setVisible(false);

		letter2Img = XTool.createScaleImage("ui/letter2_peek.png", imgScale);
		go1Img = XTool.createScaleImage("ui/go1_peek.png", imgScale);
		go2Img = XTool.createScaleImage("ui/go2_peek.png", imgScale);
		lockImg = XTool.createScaleImage("ui/lock_menu.png", imgScale);
		peekedImg = XTool.createScaleImage("ui/peeked_peek.png", imgScale);
		bgImg = XTool.createScaleImage("ui/bg_peek.png", imgScale);
		bg1Img = XTool.createImage("ui/bgmuohu_menu.jpg");
		frame1Img = XTool.createScaleImage("ui/frame1_peek.png", imgScale);
		letterImg = XTool.createScaleImage("ui/letter_peek.png", imgScale);
		plane11Img = XTool.createScaleImage("ui/plane11_peek.png", imgScale);
		plane22Img = XTool.createScaleImage("ui/plane22_peek.png", imgScale);
		plane33Img = XTool.createScaleImage("ui/plane33_peek.png", imgScale);
		robotImg = XTool.createScaleImage("ui/robot_peek.png", imgScale);
		showImg = XTool.createScaleImage("ui/show_peek.png", imgScale);

		// 机甲按钮的锁
		lockSpr3 = new XSprite(lockImg);
		// plane33按钮的锁
		lockSpr2 = new XSprite(lockImg);
		// plane22按钮的锁
		lockSpr1 = new XSprite(lockImg);

		// peeked动画
		peeked5ASpr = new XAnimationSprite("ui/peeked_peek.am", new Bitmap[] { peekedImg }, imgScale);
		peeked5ASpr.getAnimationElement().startAnimation(4);

		peeked4ASpr = new XAnimationSprite("ui/peeked_peek.am", new Bitmap[] { peekedImg }, imgScale);
		peeked4ASpr.getAnimationElement().startAnimation(3);

		peeked3ASpr = new XAnimationSprite("ui/peeked_peek.am", new Bitmap[] { peekedImg }, imgScale);
		peeked3ASpr.getAnimationElement().startAnimation(2);

		peeked2ASpr = new XAnimationSprite("ui/peeked_peek.am", new Bitmap[] { peekedImg }, imgScale);
		peeked2ASpr.getAnimationElement().startAnimation(1);

		peeked1ASpr3 = new XAnimationSprite("ui/peeked_peek.am", new Bitmap[] { peekedImg }, imgScale);
		peeked1ASpr3.getAnimationElement().startAnimation(0);

		peeked1ASpr2 = new XAnimationSprite("ui/peeked_peek.am", new Bitmap[] { peekedImg }, imgScale);
		peeked1ASpr2.getAnimationElement().startAnimation(0);

		peeked1ASpr1 = new XAnimationSprite("ui/peeked_peek.am", new Bitmap[] { peekedImg }, imgScale);
		peeked1ASpr1.getAnimationElement().startAnimation(0);

		Bitmap golistimg = XTool.createScaleImage("ui/showrank.png", imgScale);
		Bitmap golistimg1 = XTool.createScaleImage("ui/showrank.png", imgScale * 1.08f);
		Bitmap[] imgs = { golistimg, golistimg1, golistimg, };
		// Outside stage mode 2 goListBtn stays null and is never added to a group.
		if (UserData.stageMode == 2) {
			goListBtn = XButton.createImgsButton(imgs);
			goListBtn.setAnchorPointX(0.5f);
			goListBtn.setPosX(Common.viewWidth - golistimg.getWidth());
			goListBtn.setActionListener(this);
		}

		Bitmap[] imgArr = new Bitmap[3];
		imgArr[0] = XTool.createScaleImage("ui/back_peek0.png", imgScale);
		imgArr[1] = XTool.createScaleImage("ui/back_peek1.png", imgScale);
		// The button image arrays use three entries, with the third slot reusing the first image.
		imgArr[2] = imgArr[0];
		backBtn = XButton.createImgsButton(imgArr);
		backBtn.setActionListener(this);

		go1Imgs = new Bitmap[] { go1Img, go2Img, go1Img, };
		go1Btn = XButton.createImgsButton(go1Imgs);
		go1Btn.setActionListener(this);

		robotBtn = XButton.createImgsButton(robotImg);
		robotBtn.setActionListener(this);
		plane22Btn = XButton.createImgsButton(plane22Img);
		plane22Btn.setActionListener(this);
		plane33Btn = XButton.createImgsButton(plane33Img);
		plane33Btn.setActionListener(this);
		plane11Btn = XButton.createImgsButton(plane11Img);
		plane11Btn.setActionListener(this);

		bgSpr = new XSprite(bgImg);
		showSpr = new XSprite(showImg);
		letterSpr = new XSprite(letterImg);
		frame1Spr = new XSprite(frame1Img);
		bg1Spr = new XSprite(bg1Img);

		layerSprite6 = new XSprite();

		layerSprite1 = new XSprite();
		layerSprite2 = new XSprite();
		layerSprite3 = new XSprite();
		buttonGroup3 = new XButtonGroup();
		layerSprite4 = new XSprite();
		buttonGroup4 = new XButtonGroup();
		layerSprite5 = new XSprite();

		// 背景
		bg1Spr.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
		layerSprite1.addChild(bg1Spr);

		// 右边框
		frame1Spr.setAnchorPoint(1.0f, 0);
		frame1Spr.setPos(Common.viewWidth, 0);
		layerSprite1.addChild(frame1Spr);

		// peek
		letterSpr.setAnchorPoint(1.0f, 0);
		// Margins are scaled from a 480x800 layout: with viewWidth 720 and viewHeight 1280, x1 =
		// 720 - 15 = 705 and y1 = 16.
		float x1 = Common.viewWidth - 10 * Common.viewWidth / 480.0f;
		float y1 = 10 * Common.viewHeight / 800.0f;
		letterSpr.setPos(x1, y1);
		layerSprite1.addChild(letterSpr);

		// 展示台
		showSpr.setAnchorPointY(1.0f);
		float x2, y2;
		x2 = (Common.viewWidth >> 1);
		y2 = (Common.viewHeight >> 1) + 15 * Common.viewHeight / 800.0f;
		showSpr.setPos(x2, y2);
		layerSprite2.addChild(showSpr);
		// The preview area is 386x278 pixels, scaled by Common.imageScale times imgScale when
		// viewType is 1. With imageScale 0.6 and imgScale 0.9 that gives round(208.44) = 208 by
		// round(150.12) = 150.
		int w = 386;
		int h = 278;
		if (Common.viewType == 1) {
			w = Math.round(w * Common.imageScale * imgScale);
			h = Math.round(h * Common.imageScale * imgScale);
		}
		// showSpr is anchored at its bottom, so the rectangle is centred on the middle of the
		// image: its top is posY minus half the image height minus h/2.
		showRect = new RectF(showSpr.getPosX() - (w >> 1), showSpr.getPosY() - (showSpr.getHeight() >> 1) - (h >> 1),
				showSpr.getPosX() + (w >> 1), showSpr.getPosY() - (showSpr.getHeight() >> 1) + (h >> 1));

		// 背景
		bgSpr.setAnchorPointY(0);
		float x3 = Common.viewWidth >> 1;
		float y3 = (Common.viewHeight >> 1) + 5 * Common.viewHeight / 800.0f;
		bgSpr.setPos(x3, y3);
		layerSprite5.addChild(bgSpr);

		// 飞机按钮
		float offx = 135;
		if (Common.viewType == 1) {
			offx = 80;
		}
		// Subtraction binds before the shift, so this centres the button like the lines below.
		// Example: viewWidth 480 and width 100 give 190 - 135 = 55.
		float x = (Common.viewWidth - plane11Btn.getWidth() >> 1) - offx;
		float y = bgSpr.getPosY() + 23;
		if (Common.viewType == 1) {
			y = bgSpr.getPosY() + 14;
		}
		plane11Btn.setPos(x, y);
		layerSprite3.addChild(plane11Btn);
		buttonGroup3.addButton(plane11Btn);

		x = ((Common.viewWidth - plane22Btn.getWidth()) >> 1);
		plane22Btn.setPos(x, y);
		layerSprite3.addChild(plane22Btn);
		buttonGroup3.addButton(plane22Btn);

		x = ((Common.viewWidth - plane33Btn.getWidth()) >> 1) + offx;
		plane33Btn.setPos(x, y);
		layerSprite3.addChild(plane33Btn);
		buttonGroup3.addButton(plane33Btn);

		x = ((Common.viewWidth - robotBtn.getWidth()) >> 1);
		y = bgSpr.getPosY() + 142;

		if (Common.viewType == 1) {
			y = bgSpr.getPosY() + 85;
		}
		robotBtn.setPos(x, y);
		layerSprite3.addChild(robotBtn);
		buttonGroup3.addButton(robotBtn);

		x = ((Common.viewWidth - go1Btn.getWidth()) >> 1);
		y = bgSpr.getPosY() + 255;
		if (Common.viewType == 1) {
			y = bgSpr.getPosY() + 153;
		}
		go1Btn.setPos(x, y);
		layerSprite3.addChild(go1Btn);
		buttonGroup3.addButton(go1Btn);

		// 锁上
		lockSpr3.setAnchorPoint(1.0f, 1.0f);
		lockSpr3.setPos(robotBtn.getPosX() + robotBtn.getWidth() - 5, robotBtn.getPosY() + robotBtn.getHeight() - 5);
		layerSprite3.addChild(lockSpr3);

		lockSpr2.setAnchorPoint(1.0f, 1.0f);
		lockSpr2.setPos(plane33Btn.getPosX() + plane33Btn.getWidth() - 5, plane33Btn.getPosY() + plane33Btn.getHeight() - 5);
		layerSprite3.addChild(lockSpr2);

		lockSpr1.setAnchorPoint(1.0f, 1.0f);
		lockSpr1.setPos(plane22Btn.getPosX() + plane22Btn.getWidth() - 5, plane22Btn.getPosY() + plane22Btn.getHeight() - 5);
		layerSprite3.addChild(lockSpr1);

		// 返回
		layerSprite4.addChild(backBtn);
		buttonGroup4.addButton(backBtn);
		if (UserData.stageMode == 2) {
			layerSprite4.addChild(goListBtn);
			buttonGroup4.addButton(goListBtn);
		}

		// peeked
		float px, py;
		px = (Common.viewWidth >> 1) - offx;
		py = bgSpr.getPosY() + 133;
		if (Common.viewType == 1) {
			py = bgSpr.getPosY() + 80;
		}
		peeked1ASpr1.setPos(px, py);
		layerSprite6.addChild(peeked1ASpr1);

		px = (Common.viewWidth >> 1);
		peeked1ASpr2.setPos(px, py);
		layerSprite6.addChild(peeked1ASpr2);

		px = (Common.viewWidth >> 1) + offx;
		peeked1ASpr3.setPos(px, py);
		layerSprite6.addChild(peeked1ASpr3);

		px = (Common.viewWidth >> 1);
		py = bgSpr.getPosY() + 262;
		if (Common.viewType == 1) {
			py = bgSpr.getPosY() + 157;
		}
		peeked2ASpr.setPos(px, py);
		layerSprite6.addChild(peeked2ASpr);

		// The three progress markers share one spot; flushLine() makes at most one of them
		// visible.
		px = (Common.viewWidth >> 1) - 157;
		py = bgSpr.getPosY() + 122;

		if (Common.viewType == 1) {
			px = (Common.viewWidth >> 1) - 95;
			py = bgSpr.getPosY() + 73;
		}

		peeked3ASpr.setPos(px, py);
		layerSprite6.addChild(peeked3ASpr);

		peeked4ASpr.setPos(px, py);
		layerSprite6.addChild(peeked4ASpr);

		peeked5ASpr.setPos(px, py);
		layerSprite6.addChild(peeked5ASpr);

		layerSpriteTS = new XSprite();
		layerSpriteTS.addChild(networking);
		layerSpriteTS.addChild(goListTishi);

		// 状态1的图层
		stateSprite1 = new XSprite();
		stateSprite1.addChild(layerSprite1);
		stateSprite1.addChild(layerSprite2);
		stateSprite1.addChild(layerSprite5);
		stateSprite1.addChild(layerSprite3);
		stateSprite1.addChild(layerSprite4);
		stateSprite1.addChild(layerSprite6);
		stateSprite1.addChild(layerSpriteTS);

		// The bullet list is emptied and plane and bullet data loaded before the preview Plane is
		// built from them.
		weaponBulletSet.clear();
		Leidian2Data.loadPlaneData();
		Leidian2Data.loadWeaponBulletData();

		float x4, y4;
		x4 = Common.viewWidth >> 1;
		y4 = showSpr.getPosY() - 100;
		if (Common.viewType == 1) {
			y4 = showSpr.getPosY() - 60;
		}
		plane = new Plane(UserData.curplaneId, 3);
		plane.initWingman(UserData.curplaneId, UserData.wingmanLevel);
		plane.initPos(x4, y4);

		// Every ButtonData starts hidden; only the one for the current plane is switched on below.
		plane11BtnData = new ButtonData(false, peeked1ASpr1);
		plane22BtnData = new ButtonData(false, peeked1ASpr2);
		plane33BtnData = new ButtonData(false, peeked1ASpr3);
		robotBtnData = new ButtonData(false, peeked2ASpr);

		ButtonDataMap = new HashMap<XButton, ButtonData>();
		ButtonDataMap.put(plane11Btn, plane11BtnData);
		ButtonDataMap.put(plane22Btn, plane22BtnData);
		ButtonDataMap.put(plane33Btn, plane33BtnData);
		ButtonDataMap.put(robotBtn, robotBtnData);

		// Maps the stored plane id back to its button, so the highlight matches the plane being
		// previewed.
		if (UserData.curplaneId == 0) {
			this.curPeekButton = plane11Btn;
		} else if (UserData.curplaneId == 1) {
			this.curPeekButton = plane22Btn;
		} else if (UserData.curplaneId == 2) {
			this.curPeekButton = plane33Btn;
		} else if (UserData.curplaneId == 3) {
			this.curPeekButton = robotBtn;
		}
		ButtonDataMap.get(curPeekButton).peeked = true;
		ButtonDataMap.get(curPeekButton).flush();
		go1Btn.setLetterImg(letter2Img);
		flushLine();
	}

	/**
	 * Tag 0 comes from the plane 3 message and opens GS_Robot. Tag 1 marks the robot bought,
	 * selects it and reruns init() so the locks and preview reflect the purchase.
	 */
	@Override
	public void onMessageBoxClose(MessageBox box) {
		if (box.tag == 0) {
			GS_Robot.setState(1, 7);
			Common.getGame().setGameState(new GS_Robot());
		}
		if (box.tag == 1) {
			UserData.bBuyRobot = true;

			UserData.curplaneId = 3;
			init();
			Utilities.showAchPop(8);
		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
	}

	private Bitmap bgImg, letter2Img, go2Img;
	private XSprite bgSpr;
	public String json;
	private Bitmap networks[];
	private XAnimationSprite networking;
	private AnimationFile networkingAm;
	/**
	 * Together these fields form the ranking countdown: actionPerformed() arms it and cycle()
	 * counts frames against it.
	 */
	private boolean startRunTime = false;
	private int countTime;
	public UserRankings ur;
	private XButton goListBtn;
	private XSprite goListTishi;
	/**
	 * Links each selectable button to its highlight state; actionPerformed() uses it to clear the
	 * highlight of the button being left.
	 */
	private HashMap<XButton, ButtonData> ButtonDataMap;
	private XButton curPeekButton;
	private ButtonData plane11BtnData;
	private ButtonData plane22BtnData;
	private ButtonData plane33BtnData;
	private ButtonData robotBtnData;
	private ButtonData curButtonData;

	/**
	 * Pairs a selected flag with one highlight sprite; flush() copies the flag into the sprite's
	 * visibility, and the constructor and both setters call it.
	 */
	class ButtonData {
		boolean peeked;
		XAnimationSprite peekASpr;

		public ButtonData(boolean peeked, XAnimationSprite peekASpr) {
			this.peeked = peeked;
			this.peekASpr = peekASpr;
			flush();
		}

		void flush() {
			if (peeked) {
				setButtonState(1);
			} else {
				setButtonState(0);
			}
		}

		public XAnimationSprite getPeekASpr() {
			return peekASpr;
		}

		public boolean isPeeked() {
			return peeked;
		}

		/**
		 * 0 hides the highlight and 1 shows it; any other value leaves it unchanged.
		 */
		void setButtonState(int state) {
			switch (state) {
			case 0:
				peekASpr.setVisible(false);
				break;

			case 1:
				peekASpr.setVisible(true);
				break;
			}
		}

		public void setPeekASpr(XAnimationSprite peekASpr) {
			this.peekASpr = peekASpr;
			flush();
		}

		public void setPeeked(boolean peeked) {
			this.peeked = peeked;
			flush();
		}

	}

	/**
	 * Only ST1 and ST2 are accepted; any other value leaves the state as it was.
	 */
	public void setState(int state) {
		switch (state) {
		case ST1:
			this.state = ST1;
			break;

		case ST2:
			this.state = ST2;
			break;
		}
	}

}

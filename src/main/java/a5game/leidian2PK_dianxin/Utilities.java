/*
 * Keeps three queues that are drawn above the game state. Message boxes run one at a time from the
 * head of their queue, and while any box is queued it takes every touch. Achievement pops play one
 * after another; the next one starts when the head closes. All tips live at once until their alpha
 * runs out. init loads the images that boxes and pops draw and empties every queue, so anything
 * queued before it is dropped.
 */
package a5game.leidian2PK_dianxin;

import a5game.common.Common;
import a5game.common.MessageBox;
import a5game.common.MessageBoxDelegate;
import a5game.common.XActionEvent;
import a5game.common.XFont;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.leidian2.gamestate.UserData;
import a5game.leidian2.ui.object.AchievementPop;
import a5game.motion.XColorRect;
import a5game.motion.XFadeTo;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveBy;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Vector;

/**
 * Everything drawn above the game state: message boxes (one at a time, the rest wait their turn),
 * achievement pops and fading tips.
 */
public class Utilities {
	/**
	 * Only the head box is cycled and drawn; later boxes wait until it closes.
	 */
	private static Vector<MessageBox> messageBoxes = new Vector<MessageBox>();
	/**
	 * The head pop is the one playing; the rest wait their turn in order.
	 */
	private static Vector<AchievementPop> achPops = new Vector<AchievementPop>();
	/**
	 * Every tip is drawn each frame, and each is removed once its alpha falls to 0 or below.
	 */
	private static Vector<XLabel> tips = new Vector<XLabel>();

	public static void init() {
		MessageBox.messageSkipImg = XTool.createImage("ui/messageSkip.png");
		AchievementPop.bgImg = XTool.createImage("ui/achList1.png");
		AchievementPop.achTypeImgs = new Bitmap[] { XTool.createImage("ui/stageClass0.png"),
				XTool.createImage("ui/stageClass1.png"), XTool.createImage("ui/stageClass2.png") };
		messageBoxes.removeAllElements();
		achPops.removeAllElements();
		tips.removeAllElements();
	}

	/**
	 * True only when no box is open or waiting.
	 */
	public static boolean isMessageClosed() {
		return messageBoxes.isEmpty();
	}

	/**
	 * The box queues behind any open box and shows once those ahead of it close.
	 */
	public static void showMessage(MessageBox box) {
		messageBoxes.addElement(box);
	}

	public static void showMessage(String text) {
		showMessage(text, null, 0);
	}

	/**
	 * A text box closed by a tap; the delegate, if any, is told with the box carrying tag.
	 */
	public static void showMessage(String text, MessageBoxDelegate delegate, int tag) {
		TextMessageBox box = new TextMessageBox(text, delegate);
		box.tag = tag;
		showMessage(box);
	}

	/**
	 * Shows achievement index the first time only: it is marked earned and saved.
	 */
	public static void showAchPop(int index) {
		// An earned achievement is never shown again, and index must lie within
		// UserData.bAchievements.
		if (UserData.bAchievements[index]) {
			return;
		}
		UserData.bAchievements[index] = true;
		// The flag is saved before the pop plays.
		UserData.saveGameData();
		AchievementPop pop = new AchievementPop(index);
		achPops.addElement(pop);
		// The pop plays at once only when no other pop is ahead; otherwise cycle starts it later.
		if (achPops.size() == 1) {
			pop.play();
		}
	}

	/**
	 * A short text at (x, y) that rises and fades out.
	 */
	public static void showFadeOutTip(String text, float x, float y) {
		// The font size scales with imageScale: 24 at scale 1, 36 at 1.5.
		XLabel tip = new XLabel(text, Math.round(24 * Common.imageScale), XFont.HCENTER | XFont.VCENTER);
		tip.setColor(0xFFFFFF00);
		tip.setPos(x, y);
		tip.setAlpha(1);
		// cycle removes a tip only once its alpha is 0 or below, so the fade decides how long the
		// tip lives.
		tip.runMotion(new XMoveBy(1, 0, -40 * Common.imageScale));
		tip.runMotion(new XFadeTo(1, 0));
		tips.addElement(tip);
	}

	public static void cycle() {
		if (!messageBoxes.isEmpty()) {
			MessageBox box = messageBoxes.firstElement();
			box.cycle();
			// The box is removed and cleaned up before its delegate runs, so a box the delegate
			// queues becomes the new head.
			if (box.isClosed()) {
				messageBoxes.removeElement(box);
				box.cleanup();
				// Only text boxes carry a delegate; other kinds of box close without a callback
				// here.
				if (box instanceof TextMessageBox && ((TextMessageBox) box).delegate != null) {
					((TextMessageBox) box).delegate.onMessageBoxClose(box);
				}
			}
		}
		// Only the head pop is checked, so at most one pop ends per frame.
		if (!achPops.isEmpty() && achPops.firstElement().isClosed()) {
			achPops.remove(0).cleanup();
			if (!achPops.isEmpty()) {
				// The next pop starts only here, so pops never overlap.
				achPops.firstElement().play();
			}
		}
		// The loop walks backwards so that a removal does not skip the following tip.
		for (int i = tips.size() - 1; i >= 0; i--) {
			if (tips.elementAt(i).getAlpha() <= 0) {
				tips.remove(i).cleanup();
			}
		}
	}

	public static void draw(Canvas canvas, Paint paint) {
		// The drawing order sets the layering: the box first, then the pop, with the tips on top.
		if (!messageBoxes.isEmpty()) {
			messageBoxes.firstElement().draw(canvas, paint);
		}
		if (!achPops.isEmpty()) {
			achPops.firstElement().visit(canvas, paint);
		}
		for (int i = 0; i < tips.size(); i++) {
			tips.elementAt(i).visit(canvas, paint);
		}
	}

	/**
	 * An open box takes every touch.
	 */
	public static boolean handleEvent(XMotionEvent event) {
		if (messageBoxes.isEmpty()) {
			return false;
		}
		// The box's handling result is ignored; the touch counts as consumed whatever the box did.
		messageBoxes.firstElement().handleEvent(event);
		return true;
	}

	public static boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Unlike touches, a key counts as handled only if the box says so; a text box says so for
		// every key.
		return !messageBoxes.isEmpty() && messageBoxes.firstElement().handleKeyDown(keyCode, event);
	}

	/**
	 * The standard box: the text on a dark panel over a dimmed screen, with the bouncing marker.
	 */
	private static class TextMessageBox extends MessageBox {
		private MessageBoxDelegate delegate;
		private boolean bClosed;
		private XSprite layerSprite;

		TextMessageBox(String text, MessageBoxDelegate delegate) {
			this.delegate = delegate;
			// At imageScale 1 the panel is 400 wide and the label 360, leaving 20 on each side;
			// the height is the label's plus 90.
			int w = Math.round(400 * Common.imageScale);
			XLabel label = new XLabel(text, Math.round(26 * Common.imageScale), XFont.HCENTER | XFont.VCENTER);
			label.setMaxWidth(w - Math.round(40 * Common.imageScale));
			label.setLayout(XLabel.LAYOUT_CENTER);
			label.setColor(0xFFFFFFFF);
			int h = label.getHeight() + Math.round(90 * Common.imageScale);
			layerSprite = new XSprite();
			// Children are placed around the sprite's origin, so the panel spans -w/2 to w/2 about
			// the view's centre.
			layerSprite.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
			layerSprite.addChild(new XColorRect(-w / 2, -h / 2, w, h, 0xFF1C2E4A));
			layerSprite.addChild(label);
			XSprite skip = new XSprite(messageSkipImg);
			// The marker sits in the panel's bottom-right corner.
			skip.setPos(w / 2 - skip.getWidth(), h / 2 - skip.getHeight());
			layerSprite.addChild(skip);
			// Each loop moves the marker down 10 scaled pixels and back up 10, so it never drifts.
			skip.runMotion(new XRepeatForever(new XSequence(new XFiniteTimeMotion[] {
					new XMoveBy(0.1f, 0, 10 * Common.imageScale), new XMoveBy(0.5f, 0, -10 * Common.imageScale) })));
		}

		public void close() {
			bClosed = true;
		}

		public boolean isClosed() {
			return bClosed;
		}

		public void cycle() {
		}

		public void draw(Canvas canvas, Paint paint) {
			Common.fillView(canvas, 0x99000000);
			layerSprite.visit(canvas, paint);
		}

		public void handleEvent(XMotionEvent event) {
			// A tap closes the box on release.
			if (event.getAction() == MotionEvent.ACTION_UP && !bClosed) {
				close();
			}
		}

		public boolean handleKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && !bClosed) {
				close();
			}
			// The method returns true even for other keys, so Utilities.handleKeyDown reports
			// every key handled while this box is open.
			return true;
		}

		/**
		 * Utilities.cycle calls this once the box has left the queue.
		 */
		public void cleanup() {
			layerSprite.cleanup();
		}

		public void actionPerformed(XActionEvent event) {
		}

		public void onMotionFinish(XMotion motion, XMotionNode node) {
		}
	}
}

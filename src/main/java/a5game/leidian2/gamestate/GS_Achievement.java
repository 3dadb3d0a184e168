/*
 * Shows the achievements screen: a fixed frame plus a clipped, vertically scrolling list of 30
 * rows. init builds the background, header, footer with three counters, scroll track, indicator
 * flag and back button, then calls loadList. loadList builds each row from UserData.bAchievements
 * and Leidian2Data.achievementDatas and adds up the rows' heights. The class is its own
 * XScrollNode: scrollHandler reads getScrollY and calls setScrollY, which moves the list and the
 * flag together. init must run before cycle, draw or scrolling, because getScrollY and setScrollY
 * use scrollSprite without a null check.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XFont;
import a5game.common.XMotionEvent;
import a5game.common.XScrollHandler;
import a5game.common.XScrollNode;
import a5game.common.XTool;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.motion.XBitmapLabel;
import a5game.motion.XColorRect;
import a5game.motion.XLabel;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;

public class GS_Achievement implements A5GameState, XActionListener, XScrollNode {

	XSprite layerSprite;
	XButtonGroup buttonGroup;
	XSprite scrollSprite;
	XSprite scrollFlagSprite;
	XScrollHandler scrollHandler;
	/**
	 * listRimTop, listRimBottom and listRimHeight mark the visible band of the list in screen
	 * pixels; init sets them before loadList uses them.
	 */
	int listRimTop;
	int listRimBottom;
	int listRimHeight;
	XButton backBtn;
	/**
	 * The sum of the heights of all rows added by loadList.
	 */
	private int totalHeight;

	/**
	 * Requires scrollSprite, scrollHandler and listRimTop to be set, as init does before calling
	 * it.
	 */
	private void loadList() {
		Bitmap[] listBgImgs = { XTool.createImage("ui/achList0.png"), XTool.createImage("ui/achList1.png") };
		Bitmap[] classImgs = { XTool.createImage("ui/stageClass0.png"), XTool.createImage("ui/stageClass1.png"),
				XTool.createImage("ui/stageClass2.png") };

		// The fixed count of 30 needs both bAchievements and achievementDatas to have at least 30
		// entries.
		for (int i = 0; i < 30; ++i) {
			XSprite spr = null;
			// Unlocked rows use background 1, a class icon chosen by the achievement's type (which
			// must be 0 to 2) and dark blue text; locked rows use background 0, no icon and cyan
			// text.
			if (UserData.bAchievements[i]) {
				spr = new XSprite(listBgImgs[1]);
				spr.setAnchorPoint(0, 0);
				// Rows are stacked from the top-left: with 120-pixel rows and listRimTop 65, the
				// third row starts at 65 + 240 = 305.
				spr.setPos(0, listRimTop + totalHeight);
				scrollSprite.addChild(spr);

				int posX = 66;
				int posY = 66;
				if (Common.viewType == 1) {
					posX = 44;
					posY = 44;
				}
				XSprite classSpr = new XSprite(classImgs[Leidian2Data.achievementDatas[i].type]);
				classSpr.setPos(posX, posY);
				spr.addChild(classSpr);

				posX = 130;
				posY = 20;
				if (Common.viewType == 1) {
					posX = 87;
					posY = 16;
				}
				int fontSize = 22;
				if (Common.viewType == 1) {
					fontSize = 14;
				}
				XLabel label = new XLabel(Leidian2Data.achievementDatas[i].name, fontSize);
				label.setPos(posX, posY);
				label.setColor(0xFFFFFF00);
				spr.addChild(label);

				posX = 130;
				posY = 80;
				if (Common.viewType == 1) {
					posX = 87;
					posY = 52;
				}
				fontSize = 24;
				if (Common.viewType == 1) {
					fontSize = 16;
				}
				int lineDis = 8;
				int maxWidth = 300;
				if (Common.viewType == 1) {
					lineDis = 5;
					maxWidth = 200;
				}
				label = new XLabel(Leidian2Data.achievementDatas[i].description, fontSize, XFont.VCENTER | XFont.LEFT);
				label.setPos(posX, posY);
				label.setColor(0xFF0045D7);
				label.setLineSpace(lineDis);
				label.setMaxWidth(maxWidth);
				spr.addChild(label);
			} else {
				spr = new XSprite(listBgImgs[0]);
				spr.setAnchorPoint(0, 0);
				spr.setPos(0, listRimTop + totalHeight);
				scrollSprite.addChild(spr);

				int posX = 130;
				int posY = 20;
				if (Common.viewType == 1) {
					posX = 87;
					posY = 16;
				}
				int fontSize = 22;
				if (Common.viewType == 1) {
					fontSize = 14;
				}
				XLabel label = new XLabel(Leidian2Data.achievementDatas[i].name, fontSize);
				label.setPos(posX, posY);
				label.setColor(0xFFFFFF00);
				spr.addChild(label);

				posX = 130;
				posY = 80;
				if (Common.viewType == 1) {
					posX = 87;
					posY = 52;
				}
				fontSize = 24;
				if (Common.viewType == 1) {
					fontSize = 16;
				}
				int lineDis = 8;
				int maxWidth = 300;
				if (Common.viewType == 1) {
					lineDis = 5;
					maxWidth = 200;
				}
				label = new XLabel(Leidian2Data.achievementDatas[i].description, fontSize, XFont.VCENTER | XFont.LEFT);
				label.setPos(posX, posY);
				label.setColor(0xFF00FFFC);
				label.setLineSpace(lineDis);
				label.setMaxWidth(maxWidth);
				spr.addChild(label);
			}
			totalHeight += spr.getHeight();
		}

		// The scroll range is the overflow, negated: a totalHeight of 3600 in a 700-pixel band
		// gives rimTop -2900, so the list can move between -2900 and 0; a list that fits gets no
		// upward range.
		if (totalHeight > listRimHeight) {
			scrollHandler.setRimTop(-(totalHeight - listRimHeight));
		}
		else {
			scrollHandler.setRimTop(0);
		}
	}

	@Override
	public void actionPerformed(XActionEvent event) {
		Object object = event.getSource();
		if (object == backBtn) {
			// The cover screen's state is set before it is created, so the new GS_Cover starts in
			// state (2, 1).
			GS_Cover.setState(2, 1);
			Common.getGame().setGameState(new GS_Cover());
		}
	}

	@Override
	public void cleanup() {
		if (layerSprite != null) {
			layerSprite.cleanup();
		}
		if (buttonGroup != null) {
			buttonGroup.cleanup();
		}
	}

	@Override
	public void cycle() {
		if (buttonGroup != null) {
			buttonGroup.cycle();
		}

		if (scrollHandler != null) {
			scrollHandler.cycle();
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (layerSprite != null) {
			layerSprite.visit(canvas, paint);
		}
	}

	@Override
	public float getScrollX() {
		return 0;
	}

	@Override
	public float getScrollY() {
		return scrollSprite.getPosY();
	}

	@Override
	public boolean handleEvent(XMotionEvent event) {
		if (buttonGroup != null) {
			buttonGroup.handleEvent(event);
		}

		if (scrollHandler != null) {
			scrollHandler.handleEvent(event);
		}
		// Input is never reported as consumed.
		return false;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backBtn.setStatus(XButton.S_RELEASED);
			return true;
		}
		return false;
	}

	@Override
	public void init() {
		layerSprite = new XSprite();

		XSprite bgSpr = new XSprite("ui/bgmuohu_menu.jpg");
		bgSpr.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
		layerSprite.addChild(bgSpr);

		XSprite headSpr = new XSprite("ui/achTop.png");
		headSpr.setAnchorPoint(0.5f, 0);
		headSpr.setPos(Common.viewWidth >> 1, 0);
		layerSprite.addChild(headSpr);

		XSprite foodSpr = new XSprite("ui/achBottom.png");
		foodSpr.setAnchorPoint(0.5f, 1.0f);
		foodSpr.setPos(Common.viewWidth >> 1, Common.viewHeight);
		layerSprite.addChild(foodSpr);

		// The list band runs from 65 pixels below the top to 100 above the bottom, or 39 and 66
		// when viewType is 1, and rect clips both the rows and the flag to it.
		listRimTop = 65;
		listRimBottom = Common.viewHeight - 100;
		if (Common.viewType == 1) {
			listRimTop = 39;
			listRimBottom = Common.viewHeight - 66;
		}
		listRimHeight = listRimBottom - listRimTop;
		Rect rect = new Rect(0, listRimTop, Common.viewWidth, listRimBottom);
		scrollSprite = new XSprite();
		scrollSprite.setClipRect(rect);
		layerSprite.addChild(scrollSprite);
		scrollHandler = new XScrollHandler(this);
		scrollHandler.setRimBottom(0);
		scrollHandler.setRimTop(0);
		// Must come after scrollHandler is created, because loadList sets its rimTop.
		loadList();

		int x = Common.viewWidth - 12;
		XColorRect scrollBar = new XColorRect(x, listRimTop, 2, listRimHeight, 0xFF008BCC);
		layerSprite.addChild(scrollBar);

		Bitmap pointImg = XTool.createImage("ui/achPoint.png");
		XSprite pointSpr1 = new XSprite(pointImg);
		pointSpr1.setAnchorPoint(0.5f, 0.5f);
		pointSpr1.setPos(x, listRimTop);
		layerSprite.addChild(pointSpr1);

		XSprite pointSpr2 = new XSprite(pointImg);
		pointSpr2.setAnchorPoint(0.5f, 0.5f);
		pointSpr2.setPos(x, listRimBottom);
		layerSprite.addChild(pointSpr2);

		scrollFlagSprite = new XSprite("ui/achFlag.png");
		scrollFlagSprite.setClipRect(rect);
		scrollFlagSprite.setAnchorPoint(0.5f, 0);
		// x+1 centres the flag on the 2-pixel line; when viewType is 1 it is placed at x instead.
		scrollFlagSprite.setPos(x + 1, listRimTop);
		if (Common.viewType == 1) {
			scrollFlagSprite.setPosX(x);
		}
		layerSprite.addChild(scrollFlagSprite);

		Bitmap numImg = XTool.createNumImage("ui/rstNum0.png");
		Log.v("num", "width = " + numImg.getWidth());
		// The three counters sit at -x, 0 and x relative to the bottom-anchored footer, above its
		// lower edge, and the negative gap pulls their digits closer together.
		x = 150;
		int y = -70;
		int gap = -6;
		if (Common.viewType == 1) {
			x = 100;
			y = -44;
			gap = -4;
		}
		// The counter values are read once here and do not update while the screen is open.
		XBitmapLabel numLabel = new XBitmapLabel(UserData.hitEnemy, numImg);
		numLabel.setPos(-x, y);
		numLabel.setGap(gap);
		foodSpr.addChild(numLabel);

		numLabel = new XBitmapLabel(UserData.gameGoldTotal, numImg);
		numLabel.setPos(0, y);
		numLabel.setGap(gap);
		foodSpr.addChild(numLabel);

		numLabel = new XBitmapLabel(UserData.gameScore, numImg);
		numLabel.setPos(x, y);
		numLabel.setGap(gap);
		foodSpr.addChild(numLabel);

		buttonGroup = new XButtonGroup();
		Bitmap[] backImgs = new Bitmap[3];
		backImgs[0] = XTool.createImage("ui/back_peek0.png");
		backImgs[1] = XTool.createImage("ui/back_peek1.png");
		backImgs[2] = backImgs[0];
		backBtn = XButton.createImgsButton(backImgs);
		backBtn.setActionListener(this);
		layerSprite.addChild(backBtn);
		buttonGroup.addButton(backBtn);
	}

	@Override
	public void setScrollX(float x) {

	}

	@Override
	public void setScrollY(float y) {
		scrollSprite.setPosY(y);
		// The list offset is mapped onto the track: with top 65, band 700, flag height 40 and
		// overflow 2900, scroll -1450 gives 65 + 660*0.5 = 395, and scroll -2900 gives 725, so the
		// flag's top stays within the band.
		if (totalHeight > listRimHeight) {
			scrollFlagSprite.setPosY(listRimTop - (listRimHeight - scrollFlagSprite.getHeight())
					* (scrollSprite.getPosY() / (totalHeight - listRimHeight)));
		}
		else {
			// When the list fits, the flag moves opposite to the list offset from listRimTop.
			scrollFlagSprite.setPosY(listRimTop - scrollSprite.getPosY());
		}
	}
}

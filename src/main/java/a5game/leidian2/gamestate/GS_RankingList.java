/*
 * Shows a leaderboard parsed from a JSON string passed to the constructor. One view lists the top
 * ten; the other lists the players ranked just above the current user plus the user, and a fixed
 * user row sits beneath either view along with a back button. init reads the screen size to choose
 * image scales and vertical offsets, builds every row once and hides one list. The toggle button
 * swaps row visibility through setState and rebuilds itself through touchButton with the other
 * label. Touches reach the buttons through one XButtonGroup whose listener is actionPerformed.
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
import a5game.leidian2.rankinglist.FastJSONX;
import a5game.leidian2.ui.object.RankingsItem;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

public class GS_RankingList implements A5GameState, XActionListener, AnimationDelegate, XMotionDelegate {

	/**
	 * Root of everything drawn: background, list frame, rows and buttons are its children.
	 */
	XSprite layerSprite;
	// 排行背景
	Bitmap rankingsBG;
	XSprite rkBG;
	// 排行榜列表框
	Bitmap rankingslist;
	XSprite rklistBG;
	// 按钮组1
	XButtonGroup rklistBtns;
	XButton backBtn;
	XButton listBtn;

	/**
	 * imgScale sizes the list frame and imgScale1 the background and buttons; both stay 1 unless
	 * the view is compact.
	 */
	float imgScale;
	float imgScale1;

	// 前十名排行条目
	XSprite[] rkslist;

	// 列表切换按钮图片
	Bitmap toptenbmp;
	Bitmap userListbmp;

	/**
	 * Its parity picks the toggle's action: even switches to the up-nine view, odd returns to the
	 * top ten.
	 */
	int touchBtnCount;

	// 按钮单选状态
	public final static byte ST_TOPTEN = 0;
	public final static byte ST_UPNINE = 1;
	private byte state;
	XSprite userList[];
	int tTlen;// 前10名长度
	int uNlen;// 用户所在位置的前面几名
	XSprite rsUser;
	int compactOffset;// viewType为1时的偏移系数
	int aspectOffsetY;//判断长宽比小于1.7处理
	int listTopY;//排行榜条目顶部y坐标


	String jsonAll;
	Bitmap numberBitmap;
	XSprite btnSpr;
	XSprite btnSpr0;
	XSprite btnSpr1;

	public GS_RankingList(String json) {
		jsonAll = json;
	}

	public void actionPerformed(XActionEvent ae) {
		Object obj = ae.getSource();
		if (obj == listBtn) {
			// The button carries the label of the view it leads to, so after switching to the
			// up-nine list it shows the top-ten image.
			if (touchBtnCount % 2 == 0) {
				touchButton(toptenbmp);
				setState(ST_UPNINE);
			} else {
				touchButton(userListbmp);
				setState(ST_TOPTEN);
			}
			touchBtnCount++;

		}
		if (obj == backBtn) {// 返回peek界面
			Common.getGame().setGameState(new GS_Peek());
		}
	}

	public void cleanup() {
		if (layerSprite != null) {
			layerSprite.cleanup();
		}
		if (rklistBtns != null) {
			rklistBtns.cleanup();
		}
	}

	public void cycle() {
		if (layerSprite != null)
			layerSprite.cycle();
	}

	/**
	 * The button group is advanced here, after rendering, rather than in cycle.
	 */
	public void draw(Canvas canvas, Paint paint) {
		if (layerSprite != null) {

			layerSprite.visit(canvas, paint);
		}
		if (rklistBtns != null)
			rklistBtns.cycle();
	}

	/**
	 * Always returns false, even when a button handled the event.
	 */
	public boolean handleEvent(XMotionEvent e) {
		if (rklistBtns != null) {
			rklistBtns.handleEvent(e);
		}
		return false;
	}

	public boolean handleKeyDown(int keyCode, KeyEvent e) {
		return false;
	}

	public void init() {
		imgScale=1.0f;
		imgScale1=1.0f;
		compactOffset=0;
		aspectOffsetY=0;
		// Compact view shrinks images and pulls the list up 20 px; otherwise, screens with a
		// height-to-width ratio under 1.7 shift content up 18 px. Example: 480x800 gives 1.67, so
		// aspectOffsetY is -18.
		if(Common.viewType==1){
			imgScale=0.62f;
			imgScale1=0.9f;
			compactOffset=1;
		}else if(((float)Common.viewHeight/Common.viewWidth)<1.7f){//长宽小于1.7的手机调整偏移量
			System.out.println((float)Common.viewHeight/Common.viewWidth);
			System.out.println((float)Common.viewHeight/Common.viewWidth);
			System.out.println(Common.viewHeight/Common.viewWidth);
			aspectOffsetY=-18;
		}
		// Example, 480x800 non-compact: 800/7 = 114, plus 12 minus 18 gives 108. Rows below are
		// spaced 38 px apart, or 25 px when compact.
		listTopY=Common.viewHeight/7+12-compactOffset*20 + aspectOffsetY;
		touchBtnCount = 0;
		layerSprite = new XSprite();

		rankingsBG = XTool.createImage("ui/bgmuohu_menu.jpg",imgScale1);
		rkBG = new XSprite(rankingsBG);
		rkBG.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
		rankingslist = XTool.createImage("ui/rangingslist.png",imgScale);
		rklistBG = new XSprite(rankingslist);
		rklistBG.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);

		layerSprite.addChild(rkBG);
		layerSprite.addChild(rklistBG);

		rklistBtns = new XButtonGroup();
		// back按钮
		Bitmap bmps[] = new Bitmap[3];
		bmps[0] = XTool.createScaleImage("ui/back_peek0.png",imgScale1);
		bmps[1] = XTool.createScaleImage("ui/back_peek1.png",imgScale1);
		// The third image reuses the first.
		bmps[2] = bmps[0];
		backBtn = XButton.createImgsButton(bmps);
		backBtn.setActionListener(this);

		// get the top 10 rankings from the json
		tTlen = FastJSONX.getToptenSize(jsonAll);
		// The row count comes from the JSON, so an empty top list simply creates no rows.
		rkslist = new RankingsItem[tTlen];

		// 获得前十的item位置
		for (int i = 0; i < tTlen; i++) {
			rkslist[i] = new RankingsItem(i + 1, FastJSONX.putToptenName(jsonAll, i),
					FastJSONX.putToptenScore(jsonAll, i), 0);
			rkslist[i].setPosY(listTopY + (38-compactOffset*13) * i);
			layerSprite.addChild(rkslist[i]);

		}
		// 获得上9位

		uNlen = FastJSONX.getUpNineSize(jsonAll) + 1;

		userList = new RankingsItem[uNlen];
		// userList[uNlen - 1]是本用户信息
		for (int i = 0; i < uNlen; i++) {
			if (i < uNlen - 1) {
				// Ranks count back from the user's rank: with rank 50 and uNlen 10, i = 0 gives 50
				// - 10 + 0 + 1 = 41 and i = 8 gives 49.
				userList[i] = new RankingsItem(FastJSONX.putUserinfoRank(jsonAll) - uNlen + i + 1,
						FastJSONX.putUpNineName(jsonAll, i), FastJSONX.putUpNineScore(jsonAll, i), 0);
				userList[i].setPosY(listTopY +(38-compactOffset*13)* i);

			} else {// 最后一个是用户信息
				userList[i] = new RankingsItem(FastJSONX.putUserinfoRank(jsonAll), FastJSONX.putUserinfoName(jsonAll),
						FastJSONX.putUserinfoScore(jsonAll), 0);
				userList[i].setPosY(listTopY + (38-compactOffset*13)*i);
			}
			// Hidden at creation; the setState(ST_TOPTEN) call at the end of init picks the first
			// view.
			userList[i].setVisible(false);
			layerSprite.addChild(userList[i]);
		}

		// A separate row built with last argument 1. setState never touches it, so it shows in
		// both views. Example, 480x800 non-compact: 800/4*3 - 5 + 6 = 601.
		rsUser = new RankingsItem(FastJSONX.putUserinfoRank(jsonAll), FastJSONX.putUserinfoName(jsonAll),
				FastJSONX.putUserinfoScore(jsonAll), 1);
		rsUser.setPosY(Common.viewHeight / 4 * 3 - 5- aspectOffsetY /3 +compactOffset*18);
		layerSprite.addChild(rsUser); // userinfo
		layerSprite.addChild(backBtn); // backbutton
		rklistBtns.addButton(backBtn);
		userListbmp = XTool.createScaleImage("ui/userlistbtn.png",imgScale1);
		toptenbmp = XTool.createScaleImage("ui/rklistbtn.png",imgScale1);
		// Creates the first toggle button; listBtn is still null, so nothing is removed.
		touchButton(userListbmp);
		// 默认显示前十名
		setState(ST_TOPTEN);
	}

	public void onAnimationFinish(AnimationElement element) {

	}

	public void onMotionFinish(XMotion motion, XMotionNode node) {

	}

	// 确定按钮状态
	public void setState(byte state) {
		this.state = state;

		switch (this.state) {
		case ST_TOPTEN:
			for (int i = 0; i < tTlen; i++) {
				rkslist[i].setVisible(true);

			}
			for (int i = 0; i < uNlen; i++) {
				userList[i].setVisible(false);

			}
			break;
		case ST_UPNINE:
			for (int i = 0; i < tTlen; i++) {
				rkslist[i].setVisible(false);

			}
			for (int i = 0; i < uNlen; i++) {
				userList[i].setVisible(true);

			}
			break;
		}

	}

	/**
	 * Replaces the toggle button instead of changing its image, detaching the old one from both
	 * the sprite tree and the group so only one receives touches. Example, 480x800 non-compact: y
	 * = 100*7 - 20 + 18 = 698, x = 240 - width/2 + 2.
	 */
	public void touchButton(Bitmap bmp) {
		if (listBtn != null) {
			layerSprite.removeChild(listBtn);
			rklistBtns.removeButton(listBtn);
		}
		listBtn = XButton.createImgsButton(bmp);
		int x = (Common.viewWidth / 2) - listBtn.getWidth() / 2+2;
		int y = (Common.viewHeight / 8) * 7 - 20 +compactOffset*20 - aspectOffsetY;
		listBtn.setPos(x, y);
		listBtn.setActionListener(this);
		layerSprite.addChild(listBtn);
		rklistBtns.addButton(listBtn);

	}

}

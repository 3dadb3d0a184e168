/*
 * Runs the summary screen after an endless-mode game: it shows kills, gold and top score as bitmap
 * digits, lays a native nickname field over the name label, and offers upload, continue and
 * upgrade buttons. Upload with a non-empty name stores the nickname in ur and enters ST_GETNET,
 * which starts a frame counter that cycle() advances. At frame 40 cycle() fetches the ranking
 * JSON, saves the name and game data and, on success, shows a success tip. From frame 60 it opens
 * the ranking list, or shows a failure tip and stops the counter. init() must run before cycle(),
 * handleEvent() or draw(), and cleanup() takes the native views back off the screen.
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
import a5game.leidian2.rankinglist.HttpUtil;
import a5game.leidian2.rankinglist.JsonAnalyticForList;
import a5game.leidian2.rankinglist.UserRankings;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XBitmapLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class GS_EndlessCount implements A5GameState, XActionListener, AnimationDelegate, XMotionDelegate {

	/**
	 * Nickname length cap, enforced by cutting the text in the field's TextWatcher.
	 */
	private static final int MAX_CHAR_NUM_LIMIT = 8;
	
	/**
	 * Gates countTime, so the counter only advances between entering ST_GETNET and entering
	 * ST_NOTFINDNET.
	 */
	private boolean startRunTime = false;
	private int countTime;
	private View blankView;
	/**
	 * Static, so it is shared by every instance; setState writes it, while cycle() branches on
	 * countTime instead.
	 */
	private static byte state;
	public static final byte ST_GAMEOVER = 0;
	public static final byte ST_GETNET = 1;
	public static final byte ST_SHOWSCORE = 2;
	public static final byte ST_NOTFINDNET = 3;

	/**
	 * Points at the most recently constructed screen.
	 */
	public static GS_EndlessCount lessinstance;
	public UserRankings ur;
	public String json;
	float imgScale;
	float imgScale1;

	/**
	 * Each state adjusts the spinner and the counter. ST_NOTFINDNET sets countTime to 0 and stops
	 * it, so neither the frame-40 nor the frame-60 branch fires again until upload is pressed once
	 * more.
	 */
	private void setState(byte state) {
		GS_EndlessCount.state = state;
		switch (state) {
		case ST_GAMEOVER:
			break;
		case ST_GETNET:
			countTime = 0;
			networking.setVisible(true);
			startRunTime = true;
			break;
		case ST_SHOWSCORE:
			networking.setVisible(false);
			networking.getAnimationElement().stopAnimation();
			// json was filled in by cycle() at tick 40, 20 ticks before this state is entered.
			Common.getGame().setGameState(new GS_RankingList(json));
			break;
		case ST_NOTFINDNET:
			networking.setVisible(false);
			startRunTime = false;
			countTime = 0;
			break;
		}
	}

	/**
	 * Only stores the values; the score shown comes from ur.getTopScore(), and all bitmaps and
	 * views are built later in init().
	 */
	public GS_EndlessCount(UserRankings ur, int gold, int killEnemyCount,
			boolean isNewTopScore) {
		lessinstance = this;
		this.ur = ur;
		myScore = ur.getTopScore();
		this.gold = gold;
		this.killEnemyCount = killEnemyCount;
		this.isNewTopScore = isNewTopScore;
	}

	@Override
	public void init() {
		imgScale = 1;
		imgScale1 = 1;
		chXYweitiao = 0;
		// On view type 1 images shrink to 0.7 and the upgrade button to 0.9, and chXYweitiao = 5
		// nudges the layout rows.
		if (Common.viewType == 1) {
			imgScale = 0.7f;
			imgScale1 = 0.9f;
			chXYweitiao = 5;
		}
		// Worked example with viewHeight 800 and chXYweitiao 5: 800 / 3 = 266, so chXY1 = 532 + 40
		// = 572 and chXY2 = 266 - 5 = 261.
		int chXY1 = (Common.viewHeight / 3) * 2 + chXYweitiao * 8;
		int chXY2 = Common.viewHeight / 3 - chXYweitiao;
		layerSprite = new XSprite();
		networkingAm = new AnimationFile();
		networkingAm.load("ui/shangchuan.am");
		networks = new Bitmap[1];
		networks[0] = XTool.createImage("ui/6666.png", imgScale);
		rankingsBG = XTool.createImage("ui/bgmuohu_menu.jpg", imgScale);
		rankingsJieSuan = XTool.createImage("ui/jiesuanshuju.png", imgScale);
		rankingsInputLabel = XTool.createImage("ui/namelabel.png", imgScale);

		// The same button shows either an upload or a show-rank image depending on isNewTopScore;
		// the second bitmap at 1.08× is the pressed look.
		if (isNewTopScore) {
			rankingsUploading = XTool.createImage("ui/upload.png", imgScale);
			rankingsUploading1 = XTool.createImage("ui/upload.png", imgScale * 1.08f);
		} else {
			rankingsUploading = XTool.createImage("ui/showrank.png", imgScale);
			rankingsUploading1 = XTool.createImage("ui/showrank.png", imgScale * 1.08f);
		}

		rankingsCancel = XTool.createImage("ui/goonbtn.png", imgScale);
		rankingsCancel1 = XTool.createImage("ui/goonbtn.png", imgScale * 1.08f);

		numberBitmap = XTool.createNumImage("ui/rstNum0.png");

		uploadingSuccess = XTool.createImage("ui/uploadingsucceed.png", imgScale);
		uploadingFall = XTool.createImage("ui/uploadingfall.png", imgScale);

		newTopScoreBmp = XTool.createImage("ui/newtopscore.png", imgScale);

		AnimationElement networkingAe = new AnimationElement(networkingAm,
				networks);
		rkBG = new XSprite(rankingsBG);
		rkJieSuan = new XSprite(rankingsJieSuan);
		rkInputLabel = new XSprite(rankingsInputLabel);
		upSucTishi = new XSprite(uploadingSuccess);
		upfallTishi = new XSprite(uploadingFall);
		rkBG.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
		rkJieSuan.setPos(Common.viewWidth >> 1, chXY2);
		rkInputLabel.setPos(Common.viewWidth >> 1, chXY1);
		upSucTishi.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
		upfallTishi.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);

		upSucTishi.setVisible(false);
		upfallTishi.setVisible(false);

		int gap = 0;
		if (Common.viewType == 1) {
			gap = 2;
		}

		killEnemyNum = new XBitmapLabel(killEnemyCount, numberBitmap);
		killEnemyNum.setGap(gap);

		getCrystalNum = new XBitmapLabel(gold, numberBitmap);
		getCrystalNum.setGap(gap);

		scoreNum = new XBitmapLabel(myScore, numberBitmap);
		scoreNum.setGap(gap);

		newTopScore = new XSprite(newTopScoreBmp);

		// The three numbers sit 65 × imgScale apart, centred on the results panel at chXY2.
		killEnemyNum.setPos(Common.viewWidth >> 1, chXY2 - 55 * imgScale);
		getCrystalNum.setPos(Common.viewWidth >> 1, chXY2 + 10 * imgScale);
		scoreNum.setPos(Common.viewWidth >> 1, chXY2 + 75 * imgScale);

		// x is 19/12 of the score label's x; with a 480-wide view that is 240 / 12 × 19 = 380, to
		// the right of the score.
		newTopScore.setPos((scoreNum.getPosX() / 12) * 19, scoreNum.getPosY()
				+ scoreNum.getHeight());

		if (isNewTopScore == true)
			newTopScore.setVisible(true);
		else
			newTopScore.setVisible(false);

		// The images run normal, enlarged and normal again; the first and third are the same
		// bitmap.
		uploadingScoreBtn = XButton.createImgsButton(new Bitmap[] {
				rankingsUploading, rankingsUploading1, rankingsUploading });
		uploadingScoreBtn.setActionListener(this);
		uploadingScoreBtn.setPos(Common.viewWidth / 2 + 12, chXY1 + 15);
		uploadingScoreBtn.setAnchorPoint(0.5f, 0.5f);

		cancelScoreBtn = XButton.createImgsButton(new Bitmap[] {
				rankingsCancel, rankingsCancel1, rankingsCancel });
		cancelScoreBtn.setActionListener(this);
		// Continue sits left of centre by its own width plus 8, and upload sits 12 right of
		// centre, both on the row below the name label.
		cancelScoreBtn.setPos(Common.viewWidth / 2 - rankingsCancel.getWidth()
				- 8, chXY1 + 15);
		cancelScoreBtn.setAnchorPoint(0.5f, 0.5f);

		networking = new XAnimationSprite(networkingAe);
		networking.setVisible(false);
		networking.getAnimationElement().startAnimation(0);
		networking.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);

		Bitmap[] btns = new Bitmap[3];
		btns[0] = XTool.createScaleImage("ui/rl_goupdata.png", imgScale1);
		btns[1] = XTool.createScaleImage("ui/rl_goupdata.png", imgScale1 * 1.08f);
		btns[2] = btns[0];
		goUpBtn = XButton.createImgsButton(btns);
		// Because the shift binds looser than the minus, this is (viewWidth - width) / 2, which
		// centres the button.
		goUpBtn.setPosX(Common.viewWidth - goUpBtn.getWidth() >> 1);
		// Integer division happens first, so the offset is (height / 20) × 11, about 55% of the
		// label height.
		goUpBtn.setPosY(rkInputLabel.getPosY() + rkInputLabel.getHeight() / 20 * 11);
		goUpBtn.setActionListener(this);

		rankingsBtns = new XButtonGroup();

		// Children draw in the order they are added, so the background must go first and the
		// buttons last.
		layerSprite.addChild(rkBG);
		layerSprite.addChild(rkJieSuan);
		layerSprite.addChild(rkInputLabel);
		layerSprite.addChild(networking);
		layerSprite.addChild(killEnemyNum);
		layerSprite.addChild(getCrystalNum);
		layerSprite.addChild(scoreNum);
		layerSprite.addChild(upSucTishi);
		layerSprite.addChild(upfallTishi);
		layerSprite.addChild(newTopScore);
		layerSprite.addChild(goUpBtn);
		layerSprite.addChild(cancelScoreBtn);
		layerSprite.addChild(uploadingScoreBtn);

		// The group forwards cycle() and touch events to these three buttons.
		rankingsBtns.addButton(goUpBtn);
		rankingsBtns.addButton(cancelScoreBtn);
		rankingsBtns.addButton(uploadingScoreBtn);

		// The nickname input field is a native view and must be created on the UI thread
		XTool.getHandler().post(new Runnable() {

			@Override
			public void run() {
				// An empty view added alongside the input layout and removed with it in cleanup().
				blankView = new View(XTool.getActivity());
				XTool.getViewGroup().addView(blankView);

				RelativeLayout layout = new RelativeLayout(XTool.getActivity());
				XTool.getViewGroup().addView(layout);
				RelativeLayout.LayoutParams params = null;
				// Positions and sizes are given in game coordinates scaled by imgScale and
				// converted to device pixels before they become layout margins.
				int x = Math.round(Common
						.convertToTargetX((170 - chXYweitiao) * imgScale));
				int y = Math.round(Common.convertToTargetY(rkInputLabel
						.getPosY()
						- 63
						+ chXYweitiao * 4));
				int inputLabelWidth = Math.round(Common
						.convertToTargetWidth(200 * imgScale));
				int inputLabelHeight = Math.round(Common
						.convertToTargetHeight(80 * imgScale));
				params = new RelativeLayout.LayoutParams(inputLabelWidth,
						inputLabelHeight);
				params.setMargins(x, y, 0, 0);
				editText = new EditText(XTool.getActivity());
				editText.setLayoutParams(params);
				editText.setVisibility(View.VISIBLE);
				editText.setTextSize(15);
				editText.setGravity(Gravity.LEFT | Gravity.TOP);
				editText.setInputType(InputType.TYPE_CLASS_TEXT);

				editText.setHint("请输入昵称");
				// Colours are ARGB ints; -1 below is opaque white.
				editText.setHintTextColor(-10490113);

				editText.setTextColor(-1);

				// Prefills the field with the nickname saved from the previous upload.
				if (UserData.endlsUserName.length() > 0)
					editText.setText(UserData.endlsUserName);

				// Clearing the background lets the name-label image drawn by the game show through
				// the field.
				editText.setBackgroundDrawable(null);
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Setting the text inside the watcher fires it again, and it stops once
						// the length is 8. A pasted 10-character name keeps its first 8
						// characters.
						if (editText.getText().length() > MAX_CHAR_NUM_LIMIT)
							editText.setText(editText.getText().subSequence(0,
									MAX_CHAR_NUM_LIMIT));
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				layout.addView(editText);
			}
		});
		// The input field may not exist yet at this point, because the runnable above runs later
		// on the UI thread.
		setState(ST_GAMEOVER);
	}

	XButtonGroup rankingsBtns;
	XButton uploadingScoreBtn;
	XButton cancelScoreBtn;
	XButton goUpBtn;

	Bitmap numberBitmap;

	int killEnemyCount;
	int myScore;
	int gold;

	Bitmap rankingsBG;
	Bitmap rankingsJieSuan;
	Bitmap rankingsInputLabel;
	Bitmap rankingsUploading;// 上传图片
	Bitmap rankingsUploading1;// 上传图片
	Bitmap rankingsCancel;// 取消图片
	Bitmap rankingsCancel1;// 取消图片

	Bitmap uploadingSuccess;// 提交成功图片
	Bitmap uploadingFall;// 提交失败图片
	Bitmap newTopScoreBmp;//新高分图片
	XSprite rkBG;
	XSprite rkJieSuan;
	XSprite rkInputLabel;
	XBitmapLabel killEnemyNum;
	XBitmapLabel getCrystalNum;
	XBitmapLabel scoreNum;

	XSprite newTopScore;
	XSprite upSucTishi;
	XSprite upfallTishi;//上传失败
	XAnimationSprite networking;

	XSprite layerSprite;

	boolean isNewTopScore;// 记录是否是新高分

	Bitmap[] networks;// 网络动画
	AnimationFile networkingAm;

	int chXYweitiao;
	EditText editText;

	@Override
	public void onMotionFinish(XMotion xmotion, XMotionNode xmotionnode) {

	}

	@Override
	public void onAnimationFinish(AnimationElement ae) {
	}

	@Override
	public void cycle() {
		// The counter only moves while ST_GETNET is active.
		if (startRunTime)
			countTime++;
		if (rankingsBtns != null)
			rankingsBtns.cycle();
		if (layerSprite != null)
			layerSprite.cycle();
		if (networking != null) {
			networking.getAnimationElement().cycle();
		}
		// Fires exactly once per upload attempt. The saved nickname and both data files are
		// written whether or not the rankings were reached, while the top score is recorded only
		// on success.
		if (countTime == 40) {
			json = JsonAnalyticForList
					.getItScoreByid(ur);
			UserData.endlsUserName = editText.getText().toString();
			if (HttpUtil.canGetRankings) {
				System.out.println("***打印****" + json);
				upSucTishi.setVisible(true);
				if (isNewTopScore)
					UserData.endlessTopScore = myScore;
			}
			UserData.saveGameData();
			UserData.saveSmsData();
		}
		// At frame 60 a successful fetch leaves for the ranking list, and a failed one shows the
		// failure tip and drops to ST_NOTFINDNET, which resets the counter.
		if (countTime >= 60) {
			if (HttpUtil.canGetRankings) {
				setState(ST_SHOWSCORE);
			} else {
				upfallTishi.setVisible(true);
				setState(ST_NOTFINDNET);
			}
		}
	}

	@Override
	public void cleanup() {
		if (rankingsBtns != null)
			rankingsBtns.cleanup();
		if (layerSprite != null)
			layerSprite.cleanup();
		// Posted at the front of the UI queue so the views go ahead of other pending UI work. The
		// field's parent is the RelativeLayout built in init().
		XTool.getHandler().postAtFrontOfQueue(new Runnable() {

			@Override
			public void run() {
				View v = (View) editText.getParent();
				XTool.getViewGroup().removeView(v);
				XTool.getViewGroup().removeView(blankView);
			}
		});
	}

	@Override
	public boolean handleEvent(XMotionEvent xmotionevent) {
		if (rankingsBtns != null)
			rankingsBtns.handleEvent(xmotionevent);
		// Always returns false after passing the event to the buttons.
		return false;
	}

	@Override
	public boolean handleKeyDown(int i, KeyEvent keyevent) {
		return false;
	}

	@Override
	public void actionPerformed(XActionEvent event) {
		Object obj = event.getSource();
		if (obj == uploadingScoreBtn) {
			// A blank or all-space name only shows a tip just below the upload button and does not
			// start an upload.
			if (editText.getText().toString().trim().length() <= 0) {
				Utilities.showFadeOutTip("请先输入昵称",
						uploadingScoreBtn.getPosX()
								+ uploadingScoreBtn.getWidth() / 2,
						uploadingScoreBtn.getPosY()
								+ uploadingScoreBtn.getHeight() * 2);
			} else {
				// Hides any failure tip from an earlier attempt before retrying.
				upfallTishi.setVisible(false);
				String nick = null;
				nick = editText.getText().toString().trim();
				// The trimmed name is converted with getUTF8String before being stored on ur for
				// the request.
				nick = JsonAnalyticForList.getUTF8String(nick);
				System.out.println(nick);
				ur.setNick(nick);
				setState(ST_GETNET);
			}
		}

		if (obj == cancelScoreBtn) {
			// Continue leaves this screen without uploading.
			Common.getGame().setGameState(new GS_Peek());
		}
		if (obj == goUpBtn) {
			// Passes the run's results on, so the upgrade screen can carry them forward.
			Common.getGame().setGameState(new GS_Update(ur,gold, killEnemyCount, isNewTopScore, true));
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (layerSprite != null)
			layerSprite.visit(canvas, paint);
	}
}

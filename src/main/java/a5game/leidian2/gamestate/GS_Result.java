/*
 * Shows the end-of-stage result screen. init builds the background, the frame overlays, the result
 * panel, three number labels, a star animation, a lottery reel and two buttons, then enters
 * S_COUNT0 and starts looping music. Each cycle steps a state machine that counts the kill count,
 * gold and score up from 0 to their UserData values, one after another. After each count it plays
 * one more star while starCount is below starLevel. The lottery reel then rolls until the player
 * stops it on UserData.arcadeStageID, and the next button leads to GS_Choice.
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
import a5game.common.media.XMusic;
import a5game.leidian2.ui.object.BitmapNumber;
import a5game.leidian2.ui.object.LotteryAnimation;
import a5game.leidian2.ui.object.StarAnimation;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.motion.XBitmapLabel;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

public class GS_Result implements A5GameState, XActionListener, AnimationDelegate{
	/**
	 * 状态
	 */
	public static final int S_RESULTIN = 0;
	/**
	 * S_COUNT0, S_COUNT1 and S_COUNT2 count up the kill count, gold and score in that order, and
	 * setState gives each phase a 30-tick window.
	 */
	public static final int S_COUNT0 = 1;
	public static final int S_COUNT1 = 2;
	public static final int S_COUNT2 = 3;
	public static final int S_LOTTERY = 4;
	public static final int S_NEXT = 5;
	
	XSprite layerSprite;
	XButtonGroup buttonGroup;
	StarAnimation starAnimation;
	LotteryAnimation lotteryAnimation;
	
	/**
	 * Drives both the cycle() branches and the side effects in setState, so change it only through
	 * setState to keep the counters reset.
	 */
	private int state;							//状态
	private Bitmap bgImg;
	private float bgX,bgY;
	/**
	 * Number of stars to reveal during the count phases; it also picks which lottery title image
	 * init loads, while starCount tracks how many stars have played so far.
	 */
	int starLevel;
	int starCount;
	int hitEnemy;
	int money;
	int score;
	
	/**
	 * countTime is the number of ticks since the current count phase began and is incremented
	 * every cycle in every state; scoreTime is the phase length.
	 */
	int countTime, scoreTime;
	
	XBitmapLabel hitEnemyLabel, moneyLabel, scoreLabel;
	XButton lotteryBtn, nextBtn;
	
	/**
	 * 设置状态
	 * @param s			状态值
	 */
	private void setState( int s ) {
		state = s;
		// Each count phase restarts countTime at 0 with a 30-tick length, S_LOTTERY starts the
		// reel, and S_NEXT only reveals the next button.
		switch (state) {
		case S_COUNT0:
			countTime = 0;
			scoreTime = 30;
			break;
		case S_COUNT1:
			countTime = 0;
			scoreTime = 30;
			break;
		case S_COUNT2:
			countTime = 0;
			scoreTime = 30;
			break;
		case S_LOTTERY:
			// lotteryAnimation is created in init, so this state must not be entered before init
			// has run.
			lotteryAnimation.play();
			break;
		case S_NEXT:
			nextBtn.setVisible( true );
			break;
		}
	}// END setState
	
	@Override
	public void actionPerformed(XActionEvent e) {
		Object obj = e.getSource();
		if ( obj == lotteryBtn ) {
			// Stops the reel on the current stage id and hides the button; cycle shows it again
			// only while the reel rolls and isStopping() is false.
			lotteryAnimation.stop( UserData.arcadeStageID );
			lotteryBtn.setVisible( false );
		}
		else if ( obj == nextBtn ) {
			Common.getGame().setGameState( new GS_Choice() );
		}
	}

	@Override
	public void cleanup() {
		if ( layerSprite != null ) layerSprite.cleanup();
		if ( buttonGroup != null ) buttonGroup.cleanup();
	}

	@Override
	public void cycle() {
		// The tick is counted before the switch, so the first frame of a count phase already shows
		// 1/30 of the target value.
		countTime++;
		
		if ( buttonGroup != null ) buttonGroup.cycle();
		
		switch ( state ) {
		case S_RESULTIN:
			
			break;
		case S_COUNT0:
			// Multiplying before dividing keeps the integer ratio exact. For example, hitEnemy 45
			// at countTime 10 shows 45*10/30 = 15, and at tick 30 it shows the full 45.
			hitEnemyLabel.setNum( (hitEnemy*countTime/scoreTime) );
			if ( countTime >= scoreTime ) {
				// One star is played per completed phase, so across the three phases at most three
				// stars play, and fewer if starLevel is lower.
				if ( starCount < starLevel ) {
					starAnimation.play( starCount );
					starCount++;
				}
				// setState resets countTime, so the next label starts its count from 0.
				setState( S_COUNT1 );
			}
			break;
		case S_COUNT1:
			moneyLabel.setNum( (money*countTime/scoreTime) );
			if ( countTime >= scoreTime ) {
				if ( starCount < starLevel ) {
					starAnimation.play( starCount );
					starCount++;
				}
				setState( S_COUNT2 );
			}
			break;
		case S_COUNT2:
			scoreLabel.setNum( (score*countTime/scoreTime) );
			if ( countTime >= scoreTime ) {
				if ( starCount < starLevel ) {
					starAnimation.play( starCount );
					starCount++;
				}
				setState( S_LOTTERY );
			}
			break;
		case S_LOTTERY:
			// Shows the stop button only while the reel spins freely, so it is not offered while
			// the reel is already slowing down.
			if ( lotteryAnimation.isRoll() && !lotteryAnimation.isStopping() ) {
				lotteryBtn.setVisible( true );
			}
			// Moving on only after the reel reports stopped keeps the next button hidden until the
			// prize is settled.
			if ( lotteryAnimation.isStop() ) {
				setState( S_NEXT );
			}
			break;
		case S_NEXT:
			
			break;
		}// END switch
	}// END cycle

	@Override
	public void draw(Canvas c, Paint p) {
		// The background is painted first, then the sprite tree, and the buttons last so they stay
		// on top.
		XTool.drawImage( c, bgImg, bgX, bgY );
		
		if ( layerSprite != null ) layerSprite.visit(c, p);
		if ( buttonGroup != null ) buttonGroup.draw(c, p);
	}

	@Override
	public boolean handleEvent(XMotionEvent e) {
		if ( buttonGroup != null ) {
			// Returns true only when a button consumed the event.
			if ( buttonGroup.handleEvent(e) ) return true;
		}
		return false;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent e) {
		return false;
	}

	@Override
	public void init() {
		bgImg = XTool.createImage( "ui/bgmuohu_menu.jpg" );
		// Centers the background; >>1 halves the difference. For example, a 480-wide view with a
		// 512-wide image gives bgX = -16.
		bgX = (Common.viewWidth-bgImg.getWidth())>>1;
		bgY = (Common.viewHeight-bgImg.getHeight())>>1;
		
		layerSprite = new XSprite();
		// 罩层
		XSprite layerSpriteTop = new XSprite();
		layerSprite.addChild( layerSpriteTop );
		Bitmap frame1Img = XTool.createImage( "ui/frame1_peek.png" );
		XSprite frame1Spr = new XSprite( frame1Img );
		// Anchor (1,0) pins the image's top-right corner to the screen's top-right corner.
		frame1Spr.setAnchorPoint( 1, 0 );
		frame1Spr.setPos(Common.viewWidth, 0);
		layerSpriteTop.addChild( frame1Spr );
		Bitmap frame2Img = XTool.createImage( "ui/frame2_peek.png" );
		XSprite frame2Spr1 = new XSprite( frame2Img );
		frame2Spr1.setAnchorPoint( 0, 1 );
			frame2Spr1.setPos(0, Common.viewHeight);
			layerSpriteTop.addChild( frame2Spr1 );
		XSprite frame2Spr2 = new XSprite( frame2Img );
		frame2Spr2.setAnchorPoint( 0, 1 );
			// Mirrored copy of the bottom frame, moved to the right side of the screen.
			frame2Spr2.setScaleX(-1);
			frame2Spr2.setPos(Common.viewWidth-frame2Spr2.getWidth(), Common.viewHeight);
			layerSpriteTop.addChild( frame2Spr2 );
		Bitmap frame3Img = XTool.createImage( "ui/frame3_peek.png" );
		XSprite frame3Spr1 = new XSprite( frame3Img );
		frame3Spr1.setAnchorPoint( 0, 1 );
			frame3Spr1.setPos(0, Common.viewHeight);
			layerSpriteTop.addChild( frame3Spr1 );
		XSprite frame3Spr2 = new XSprite( frame3Img );
		frame3Spr2.setAnchorPoint( 0, 1 );
			frame3Spr2.setScaleX(-1);
			frame3Spr2.setPos(Common.viewWidth-frame3Spr2.getWidth(), Common.viewHeight);
			layerSpriteTop.addChild( frame3Spr2 );
			
		XSprite layerSpriteTemp = new XSprite();
		layerSprite.addChild( layerSpriteTemp );
		XSprite resultBgSpr = new XSprite( "ui/rstBg.png" );
			resultBgSpr.setPos( Common.viewWidth>>1, Common.viewHeight>>1 );
			layerSpriteTemp.addChild( resultBgSpr );
		starAnimation = new StarAnimation();
			starAnimation.setPos( Common.viewWidth>>1, 190 );
			layerSpriteTemp.addChild( starAnimation );
		starCount = 0;
		Bitmap rstNum0Img = XTool.createImage( "ui/rstNum0.png" );
		hitEnemy = UserData.hitEnemy;
			// Labels start at 0 and are raised by setNum in cycle; the shared digit image and
			// LAYOUT_RIGHT keep the three numbers right-aligned at x 397.
			hitEnemyLabel = new XBitmapLabel(0, rstNum0Img );
			hitEnemyLabel.setLayout(BitmapNumber.LAYOUT_RIGHT);
			hitEnemyLabel.setPos( 397, 260 );
			hitEnemyLabel.setGap( -4 );
			layerSpriteTemp.addChild( hitEnemyLabel );
		money = UserData.gameGold;
			moneyLabel = new XBitmapLabel(0, rstNum0Img );
			moneyLabel.setLayout(BitmapNumber.LAYOUT_RIGHT);
			moneyLabel.setPos( 397, 308 );
			moneyLabel.setGap( -4 );
			layerSpriteTemp.addChild( moneyLabel );
		score = UserData.gameScore;
			scoreLabel = new XBitmapLabel(0, rstNum0Img );
			scoreLabel.setLayout(BitmapNumber.LAYOUT_RIGHT);
			scoreLabel.setPos( 397, 358 );
			scoreLabel.setGap( -4 );
			layerSpriteTemp.addChild( scoreLabel );
		
		XSprite layerSpriteLottery = new XSprite();
			layerSpriteTemp.addChild( layerSpriteLottery );
		float lotteryCenterX = Common.viewWidth>>1;
		float lotteryCenterY = 444;
		XSprite lotteryTitleSpr = new XSprite( "ui/rstLotteryTitle0.png" );
			lotteryTitleSpr.setPos( lotteryCenterX, lotteryCenterY );
			layerSpriteLottery.addChild( lotteryTitleSpr );
		// A second title chosen by starLevel is drawn over the base title at the same position.
		lotteryTitleSpr = new XSprite( "ui/rstLotteryTitle" + starLevel + ".png" );
			lotteryTitleSpr.setPos( lotteryCenterX, lotteryCenterY );
			layerSpriteLottery.addChild( lotteryTitleSpr );
		// Subtraction binds before >>, so this is (viewWidth-372)/2. With a 480 view the clip is x
		// 54..426 and y 472..552, an 80-pixel band centered on the reel at y 512.
		Rect clipRect = new Rect( Common.viewWidth-372>>1, 472, Common.viewWidth+372>>1, 552 );
		lotteryAnimation = new LotteryAnimation();
			lotteryAnimation.setPos( Common.viewWidth>>1, 512 );
			lotteryAnimation.setClipRect( clipRect );
			layerSpriteLottery.addChild( lotteryAnimation );
		XSprite lotteryRct = new XSprite( "ui/rstLotteryRect.png" );
			lotteryRct.setPos(Common.viewWidth>>1, 512);
			layerSpriteLottery.addChild( lotteryRct );
		Bitmap lotteryUgImg = XTool.createImage( "ui/rstLotteryUg.png" );
		XSprite lotteryUg1Spr = new XSprite( lotteryUgImg );
			lotteryUg1Spr.setAnchorPointX( 0 );
			lotteryUg1Spr.setPos(Common.viewWidth-372>>1, 512);
			layerSpriteLottery.addChild( lotteryUg1Spr );
		XSprite lotteryUg2Spr = new XSprite( lotteryUgImg );
			lotteryUg2Spr.setAnchorPointX( 1 );
			lotteryUg2Spr.setScaleX(-1);
			lotteryUg2Spr.setPos(Common.viewWidth+372>>1, 512);
			layerSpriteLottery.addChild( lotteryUg2Spr );
			
		buttonGroup = new XButtonGroup();
		Bitmap [] btnImgs = new Bitmap[3];
			btnImgs[0] = XTool.createImage( "ui/start_peek.png" );
			btnImgs[1] = XTool.createImage( "ui/start1_peek.png" );
			btnImgs[2] = btnImgs[0];
		lotteryBtn = XButton.createImgsButton( btnImgs );
			lotteryBtn.setLetterImg( "ui/rstLotteryBtn.png" );
			lotteryBtn.setPos( (Common.viewWidth-lotteryBtn.getWidth())>>1, 628 );
			lotteryBtn.setActionListener( this );
			// Hidden until cycle finds the reel rolling.
			lotteryBtn.setVisible( false );
			buttonGroup.addButton( lotteryBtn );
		nextBtn = XButton.createImgsButton( btnImgs );
			nextBtn.setLetterImg( "ui/letter_choice.png" );
			// Both buttons share one spot at y 628; the flow keeps only one of them visible at a
			// time.
			nextBtn.setPos( (Common.viewWidth-lotteryBtn.getWidth())>>1, 628 );
			nextBtn.setActionListener( this );
			nextBtn.setVisible( false );
			buttonGroup.addButton( nextBtn );
		
		// Starting the first count phase here also resets countTime, which cycle has not yet
		// touched.
		setState( S_COUNT0 );
		
		// music
		XMusic.setData("media/main.ogg");
		XMusic.play( true );
	}// END init

	@Override
	public void onAnimationFinish(AnimationElement animationElement) {
	}

}// END GS_Result

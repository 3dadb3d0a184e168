/*
 * Runs the upgrade screen as a game state: six item rows, each showing a level from 0 to 5 and the
 * price of its next step, plus a detail panel for the selected row and the player's gold total.
 * init() loads the bitmaps, builds the whole sprite tree under stateSprite1, places the rows and
 * buttons, binds each row to a ButtonData and reselects UserData.curUpdate. After that, cycle(),
 * handleEvent() and draw() rely on the objects init() created. The `state` field decides which
 * buttons receive input: the normal button groups, or a single tutorial button. actionPerformed()
 * is the only place that spends UserData.gameGold, raises the static UserData levels, changes the
 * selected row or leaves the screen, and it saves through UserData.saveSmsData() when the player
 * goes back.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButton2;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.common.media.XSound;
import a5game.leidian2.rankinglist.UserRankings;
import a5game.leidian2.ui.object.BitmapNumber;
import a5game.leidian2PK_dianxin.Leidian2Game;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.motion.XAnimationSprite;
import a5game.motion.XBitmapLabel;
import a5game.motion.XColorRect;
import a5game.motion.XFadeTo;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

/**
 * Upgrade screen for six items, each with levels 0..5. Buying the next level spends
 * UserData.gameGold at the price in crystalPrices. A first visit runs a two-step tutorial: upgrade
 * wingman, then press back.
 */
public class GS_Update implements A5GameState, XActionListener,XMotionDelegate
{
	/**
	 * Crystal bitmap shared by the gold-total crystal (crystalSpr1) and by each row's price
	 * crystal (crystalSpr2..7).
	 */
	private Bitmap crystalImg;
	
	/**
	 * Item name bitmaps. init() wraps each one in a sprite that also becomes that row's
	 * letter1SprN.
	 */
	private Bitmap gaonenghuishouImg, guangzhiyiImg, huoshenpaoImg,
		 liaojizhiyuanImg, nenglianghudunImg, shenguipaoxiaoImg;
	/**
	 * Set in init() to 1.0, or to 0.9 when Common.viewType is 1. It scales every createScaleImage
	 * load and the horizontal offsets of the crystals, prices, names and animations on each row.
	 */
	float imgScale;
	private Bitmap rect1Img,rect2Img,get2Img,get1Img,bg22Img;
	private Bitmap numImg,numallImg;
	private Bitmap letterImg,letter1Img;
	private Bitmap bg3Img,bg1Img,bg2Img;
	private Bitmap bg11Img;
	private Bitmap update1Img,update2Img,update3Img,updateImg;
	private Bitmap updateall1Img,updateall2Img;
	/**
	 * Three-bitmap arrays passed to the button factories. update1Imgs is the only one with three
	 * different images; the others repeat their second image in the third slot.
	 */
	private Bitmap[] update1Imgs,bg11Imgs,get1Imgs,updateall1Imgs;
	private Bitmap icon0Img,icon1Img,icon2Img,icon3Img,icon4Img,icon5Img;
	private Bitmap xianImg;
	private XSprite guangzhiyiSpr, huoshenpaoSpr,  liaojizhiyuanSpr, nenglianghudunSpr, shenguipaoxiaoSpr;
	/**
	 * Added to showSprite at a fixed offset. Every ButtonData built in init() holds this same
	 * sprite as its letter2.
	 */
	private XSprite letter2Spr;
	/**
	 * Container in the detail panel. setButtonState empties it and adds the icon of whichever row
	 * was flushed last.
	 */
	private XSprite iconSpr;
	/**
	 * Container in the detail panel for the description text. setButtonState empties it and adds
	 * the description sprite for the flushed level.
	 */
	private XSprite letter4Spr;
	private XSprite numSpr;
	/**
	 * letter4__bN_lM is the description container that init() hands to the ButtonData of row N as
	 * its level-M text. Rows 3, 4 and 5 use only their l0 container for every level.
	 */
	private XSprite letter4__b0_l0;
	private XSprite letter4__b0_l1;
	private XSprite letter4__b0_l2;
	private XSprite letter4__b0_l3;
	private XSprite letter4__b0_l4;
	private XSprite letter4__b1_l0;
	private XSprite letter4__b1_l1;
	private XSprite letter4__b1_l2;
	private XSprite letter4__b1_l3;
	private XSprite letter4__b1_l4;
	private XSprite letter4__b2_l0;
	private XSprite letter4__b2_l1;
	private XSprite letter4__b2_l2;
	private XSprite letter4__b2_l3;
	private XSprite letter4__b2_l4;
	private XSprite letter4__b3_l0;
	private XSprite letter4__b3_l1;
	private XSprite letter4__b3_l2;
	private XSprite letter4__b3_l3;
	private XSprite letter4__b3_l4;
	private XSprite letter4__b4_l0;
	private XSprite letter4__b4_l1;
	private XSprite letter4__b4_l2;
	private XSprite letter4__b4_l3;
	private XSprite letter4__b4_l4;
	private XSprite letter4__b5_l0;
	private XSprite letter4__b5_l1;
	private XSprite letter4__b5_l2;
	private XSprite letter4__b5_l3;
	private XSprite letter4__b5_l4;
	private XLabel letter4__b0_0;
	/**
	 * Text pieces that init() arranges side by side inside the letter4__b containers: a heading, a
	 * highlighted value and, for some rows, a trailing suffix.
	 */
	private XLabel letter4__b0_c0;
	private XLabel letter4__b0_c1;
	private XLabel letter4__b0_c1_0;
	private XLabel letter4__b0_c1_1;
	private XLabel letter4__b0_c1_2;
	private XLabel letter4__b0_c1_3;
	private XLabel letter4__b0_c1_4;
	private XLabel letter4__b1_c0;
	private XLabel letter4__b1_c1;
	private XLabel letter4__b1_c1_0;
	private XLabel letter4__b1_c1_1;
	private XLabel letter4__b1_c1_2;
	private XLabel letter4__b1_c1_3;
	private XLabel letter4__b1_c1_4;
	private XLabel letter4__b1_c0e;
	private XLabel letter4__b1_c0e_0;
	private XLabel letter4__b1_c0e_1;
	private XLabel letter4__b2_c0;
	private XLabel letter4__b2_c1;
	private XLabel letter4__b2_c1_0;
	private XLabel letter4__b2_c1_1;
	private XLabel letter4__b2_c1_2;
	private XLabel letter4__b2_c1_3;
	private XLabel letter4__b2_c1_4;
	private XLabel letter4__b2_c1_5;
	private XLabel letter4__b2_c0e_0;
	private XLabel letter4__b2_c0e_1;
	private XLabel letter4__b3_c0;
	private XLabel letter4__b3_c1;
	private XLabel letter4__b3_c0e;
	private XLabel letter4__b4_c0;
	private XLabel letter4__b4_c1;
	private XLabel letter4__b4_c0e;
	private XLabel letter4__b5_c0;
	private XLabel letter4__b5_c1;
	private XLabel letter4__b5_c0e;
	private XSprite icon0Spr;
	/**
	 * letter1SprN is the same object as the matching name sprite, so positioning or parenting one
	 * affects the other.
	 */
	private XSprite letter1Spr1;
	private XSprite icon1Spr;
	private XSprite letter1Spr2;
	private XSprite icon2Spr;
	private XSprite letter1Spr3;
	private XSprite icon3Spr;
	private XSprite letter1Spr4;
	private XSprite icon4Spr;
	private XSprite letter1Spr5;
	private XSprite icon5Spr;
	private XSprite letter1Spr6;
	/**
	 * Crystal drawn beside the gold total. crystalSpr2..7 are the price crystals of rows 0..5, and
	 * setButtonState hides a row's crystal once that row reaches level 5.
	 */
	private XSprite crystalSpr1;
	/**
	 * Row k (0..5) uses rect1Spr(5k+1)..rect1Spr(5k+5) as its five slot backgrounds and the
	 * rect2Spr with the same numbers as the fill marks on top. Only the rect2 sprites are toggled
	 * by ButtonData.
	 */
	private XSprite rect1Spr1;
	private XSprite crystalSpr2;
	private XSprite rect1Spr2;
	private XSprite rect1Spr3;
	private XSprite rect1Spr4;
	private XSprite rect1Spr5;
	private XSprite rect1Spr6;
	/**
	 * Price label of row 0; numSpr2..6 serve rows 1..5. Each gets its number from
	 * ButtonData.setButtonState as crystalPrices[row][level].
	 */
	private XBitmapLabel numSpr1;
	private XSprite rect1Spr7;
	private XSprite crystalSpr3;
	private XSprite rect1Spr8;
	private XSprite rect1Spr9;
	private XSprite rect1Spr10;
	private XSprite rect2Spr1;
	private XBitmapLabel numSpr2;
	private XSprite rect2Spr2;
	private XSprite rect2Spr3;
	private XSprite rect2Spr4;
	private XSprite rect2Spr5;
	private XSprite rect1Spr11;
	private XSprite crystalSpr4;
	private XSprite rect1Spr12;
	private XSprite rect1Spr13;
	private XSprite rect1Spr14;
	private XSprite rect1Spr15;
	private XSprite rect2Spr6;
	private XBitmapLabel numSpr3;
	private XSprite rect2Spr7;
	private XSprite rect2Spr8;
	private XSprite rect2Spr9;
	private XSprite rect2Spr10;
	private XSprite rect1Spr16;
	private XSprite crystalSpr5;
	private XSprite rect1Spr17;
	private XSprite rect1Spr18;
	private XSprite rect1Spr19;
	private XSprite rect1Spr20;
	private XSprite rect2Spr11;
	private XBitmapLabel numSpr4;
	private XSprite rect2Spr12;
	private XSprite rect2Spr13;
	private XSprite rect2Spr14;
	private XSprite rect2Spr15;
	private XSprite rect1Spr21;
	private XSprite crystalSpr6;
	private XSprite rect1Spr22;
	private XSprite rect1Spr23;
	private XSprite rect1Spr24;
	private XSprite rect1Spr25;
	private XSprite rect2Spr16;
	private XBitmapLabel numSpr5;
	private XSprite rect2Spr17;
	private XSprite rect2Spr18;
	private XSprite rect2Spr19;
	private XSprite rect2Spr20;
	private XSprite rect1Spr26;
	private XSprite crystalSpr7;
	private XSprite rect1Spr27;
	private XSprite rect1Spr28;
	private XSprite rect1Spr29;
	private XSprite rect1Spr30;
	private XSprite rect2Spr21;
	private XBitmapLabel numSpr6;
	private XSprite rect2Spr22;
	private XSprite rect2Spr23;
	private XSprite rect2Spr24;
	private XSprite rect2Spr25;
	private XSprite rect2Spr26;
	private XSprite rect2Spr27;
	private XSprite rect2Spr28;
	private XSprite rect2Spr29;
	private XSprite rect2Spr30;
	/**
	 * Title sprite anchored at its top-right corner, 10 scaled pixels in from the top-right of the
	 * view.
	 */
	private XSprite letterSpr;
	private XSprite frame1Spr;
	private Bitmap frame1Img;
	private XSprite bg1Spr;
	/**
	 * Backdrop added first to showSprite, so the icon and description containers lie over it.
	 */
	private XSprite bg3Spr;

	/**
	 * Leaves the screen. The hardware back key reaches it through handleKeyDown, and
	 * backTutorialBtn runs the same branch in actionPerformed.
	 */
	private XButton backBtn;
	/**
	 * update1BtnN buys the next level of item N-1. A button is set to S_DISABLE when its item
	 * reaches level 5, both in init() and right after the purchase that reaches 5.
	 */
	private XButton update1Btn1,update1Btn2,update1Btn3,update1Btn4,update1Btn5,update1Btn6;
	/**
	 * get1Btn always opens the crystal purchase box. updateall1Btn opens the upgrade-all box only
	 * when the selected item is below level 5.
	 */
	private XButton get1Btn,updateall1Btn;
	/**
	 * Row buttons. Selecting one calls setCurUpdate with the row index. Each is also the parent of
	 * its row's marks, name, price, crystal and upgrade animation.
	 */
	private XButton bg11Btn1,bg11Btn2,bg11Btn3,bg11Btn4,bg11Btn5,bg11Btn6;
	private XButton bg1Btn1,bg1Btn2,bg1Btn3,bg1Btn4,bg1Btn5,bg1Btn6;
	/**
	 * buttonGroup2..7 each hold one row button, buttonGroup8 holds the six upgrade buttons plus
	 * get1Btn and updateall1Btn, and buttonGroup11 holds backBtn. In ST1, cycle() and
	 * handleEvent() feed all eight groups.
	 */
	private XButtonGroup buttonGroup11,buttonGroup2;	
	private XButtonGroup buttonGroup8;	
	/**
	 * Draw layer for the buttons in buttonGroup8. It is added last to stateSprite1.
	 */
	private XSprite layerSprite8;	
	private XButtonGroup buttonGroup7;	
	private XButtonGroup buttonGroup6;	
	private XButtonGroup buttonGroup5,buttonGroup4,buttonGroup3;	
	
	/**
	 * layerSprite1 holds the static background pieces. showSprite is the detail panel, centred
	 * horizontally at 142 scaled pixels from the top.
	 */
	private XSprite layerSprite1,showSprite;
	private XSprite layerSprite11;
	/**
	 * Root of everything drawn. draw() visits only this sprite, so anything not attached under it
	 * stays invisible.
	 */
	private XSprite stateSprite1;

	
	/**
	 * Container centred horizontally 52 scaled pixels from the top. It holds crystalSpr1 and
	 * numallSpr.
	 */
	private XSprite goldSprite;
	/**
	 * Displays UserData.gameGold. Every change to gameGold in this class is followed by setNum on
	 * this label.
	 */
	private XBitmapLabel numallSpr;
	/**
	 * One upgrade animation per row, each parented to its row button. A purchase starts it once
	 * from frame 0, and cycle() advances all six every frame.
	 */
	private XAnimationSprite updateASpr1;
	private XAnimationSprite updateASpr2;
	private XAnimationSprite updateASpr3;
	private XAnimationSprite updateASpr4;
	private XAnimationSprite updateASpr5;
	private XAnimationSprite updateASpr6;
	private XSprite gaonenghuishouSpr;
	private XSprite xianSpr;
	
	private XSound backSnd;
	private XSound selectSnd;
	
	/**
	 * Set by both constructors and cleared in cleanup().
	 */
	public static GS_Update instance;
	/**
	 * ST1 routes input to all the normal buttons. The two tutorial states route it only to their
	 * own overlay button.
	 */
	public static final int ST1 = 1; 
	public static final int ST_STRENGTHENTUTORIAL = 2;
	/**
	 * Created in init() only when UserData.bStrengthenTutorial is false. setState() uses these
	 * sprites without null checks, so the tutorial states are only valid after such an init().
	 */
	XSprite strengthenTutorialSprite;
	XButton strengthenTutorialBtn;
	public static final int ST_BACKTUTORIAL = 3;
	XSprite backTutorialSprite;
	XButton backTutorialBtn ;
	int state;
	
	/**
	 * Leaves isBackWhere false, so the back button goes to the previous game or to the cover
	 * screen rather than to GS_EndlessCount.
	 */
	public GS_Update()
	{		
		instance = this;
		XTool.keepGameViewOnly();
		state = ST1;
	}
	
	/**
	 * Keeps the results of a finished run only to pass them back. With isBackWhere true, the back
	 * button constructs GS_EndlessCount from these same four values.
	 */
	public GS_Update(UserRankings ur, int gold, 
			int killEnemyCount, boolean isNewTopScore, boolean isBackWhere)
	{
		this.ur = ur; 
		this.gold = gold; 
		this.killEnemyCount = killEnemyCount;
		this.isNewTopScore = isNewTopScore;
		this.isBackWhere = isBackWhere;
		instance = this;
		XTool.keepGameViewOnly();
		state = ST1;
	}
	
	
	/**
	 * Compares the event source by identity against each button in one else-if chain, so exactly
	 * one branch runs per event.
	 */
	@Override
	public void actionPerformed(XActionEvent event)
	{
		Object source = event.getSource();

		// Checks only the item selected by UserData.curUpdate. If that value is outside 0..5, the
		// switch matches no case and the box is shown anyway.
		if (source == updateall1Btn )
		{
	    	switch(UserData.curUpdate )
	    	{
	    	case 0:
	    		if(UserData.crystalLevel >= 5)
	    		{
		    		Utilities.showMessage("“高效回收”已升满");
		    		return;
	    		}
	    		break;
	    	case 1:
	    		if(UserData.wingmanLevel >= 5)
	    		{
		    		Utilities.showMessage("“僚机支援”已升满");
		    		return;
	    		}
	    		break;
	    	case 2:
	    		if(UserData.planeLevel >= 5)
	    		{
		    		Utilities.showMessage("“火神炮”已升满");
		    		return;
	    		}
	    		break;
	    	case 3:
	    		if(UserData.ballisticLevel >= 5)
	    		{
		    		Utilities.showMessage("“光之翼”已升满");
		    		return;
	    		}
	    		break;
	    	case 4:
	    		if(UserData.transLevel >= 5)
	    		{
		    		Utilities.showMessage("“能量护盾”已升满");
		    		return;
	    		}
	    		break;
	    	case 5:
	    		if(UserData.bombLevel >= 5)
	    		{
		    		Utilities.showMessage("“神鬼咆哮”已升满");
		    		return;
	    		}
	    		break;
	    	}


			// The box class's static state is set before every new instance is shown, in each
			// branch that opens it.
			BuyUpdateallMessageBox.setState(1, 1);
			Utilities.showMessage(new BuyUpdateallMessageBox());
		}
		else if (source == get1Btn )
		{

			BuyCrystalMessageBox.setState(1, 1);
			Utilities.showMessage(new BuyCrystalMessageBox());
		}
		else if (source == update1Btn6 )
		{
			// Rows of crystalPrices have five columns, so this lookup needs bombLevel in 0..4; the
			// button is disabled once the level is 5. For example, at level 2 with 25000 gold: the
			// price is 20000, gold drops to 5000 and the level becomes 3.
			if( UserData.gameGold >= crystalPrices[5][UserData.bombLevel])
			{
		    	UserData.gameGold -= crystalPrices[5][UserData.bombLevel];
		    	numallSpr.setNum(UserData.gameGold);
				
		    	// Started before the level increment, and the animation belongs to row 5 whichever
		    	// row is currently selected.
		    	updateASpr6.getAnimationElement().startAnimation(0, false);
		    	
		    	UserData.bombLevel ++;
		    	// Refreshes row 5's marks and price. Because setButtonState also rewrites the
		    	// shared iconSpr and letter4Spr, the detail panel now shows this item even when
		    	// another row is highlighted.
		    	bg11Btn6Data.flush(UserData.bombLevel);
		    	// Reaching the top level shows achievement 25 and then checks all six levels for
		    	// achievement 26. Only the purchase that completes the last item can pass that
		    	// check.
		    	if(UserData.bombLevel == 5)
		    	{
		    		Utilities.showAchPop(25);

		    		if(UserData.crystalLevel == 5 &&
		    				UserData.wingmanLevel == 5 &&
		    				UserData.planeLevel == 5 &&
		    				UserData.ballisticLevel == 5 && 
		    				UserData.transLevel == 5 && 
		    				UserData.bombLevel == 5)
		    		{
		    			Utilities.showAchPop(26);
		    		}
		    		update1Btn6.setStatus(XButton.S_DISABLE);
		    	}
		    	// Shown after every successful purchase, whichever item and level.
		    	Utilities.showAchPop(19);
			}
			else	
			{
				BuyCrystalMessageBox.setState(1, 1);
				Utilities.showMessage(new BuyCrystalMessageBox());
			}
		}
		else if ( source == update1Btn5)
		{
			if( UserData.gameGold >= crystalPrices[4][UserData.transLevel])
			{
		    	UserData.gameGold -= crystalPrices[4][UserData.transLevel];
		    	numallSpr.setNum(UserData.gameGold);
		    	updateASpr5.getAnimationElement().startAnimation(0, false);
		    	
		    	UserData.transLevel ++;
		    	// This is the only branch that raises a second counter together with the level.
		    	UserData.transNum ++;
		    	bg11Btn5Data.flush(UserData.transLevel);
		    	if(UserData.transLevel == 5)
		    	{
		    		Utilities.showAchPop(24);

		    		if(UserData.crystalLevel == 5 &&
		    				UserData.wingmanLevel == 5 &&
		    				UserData.planeLevel == 5 &&
		    				UserData.ballisticLevel == 5 && 
		    				UserData.transLevel == 5 && 
		    				UserData.bombLevel == 5)
		    		{
		    			Utilities.showAchPop(26);
		    		}
		    		update1Btn5.setStatus(XButton.S_DISABLE);
		    	}
		    	Utilities.showAchPop(19);
			}
			else	
			{
				BuyCrystalMessageBox.setState(1, 1);
				Utilities.showMessage(new BuyCrystalMessageBox());
			}
		}
		else if ( source == update1Btn4)
		{
			if( UserData.gameGold >= crystalPrices[3][UserData.ballisticLevel])
			{
		    	UserData.gameGold -= crystalPrices[3][UserData.ballisticLevel];
		    	numallSpr.setNum(UserData.gameGold);
		    	updateASpr4.getAnimationElement().startAnimation(0, false);
		    	
		    	UserData.ballisticLevel ++;
		    	bg11Btn4Data.flush(UserData.ballisticLevel);
		    	if(UserData.ballisticLevel == 5)
		    	{
		    		Utilities.showAchPop(23);

		    		if(UserData.crystalLevel == 5 &&
		    				UserData.wingmanLevel == 5 &&
		    				UserData.planeLevel == 5 &&
		    				UserData.ballisticLevel == 5 && 
		    				UserData.transLevel == 5 && 
		    				UserData.bombLevel == 5)
		    		{
		    			Utilities.showAchPop(26);
		    		}
		    		update1Btn4.setStatus(XButton.S_DISABLE);
		    	}
		    	Utilities.showAchPop(19);
			}
			else	
			{
				BuyCrystalMessageBox.setState(1, 1);
				Utilities.showMessage(new BuyCrystalMessageBox());
			}
		}
		else if ( source == update1Btn3)
		{
			if( UserData.gameGold >= crystalPrices[2][UserData.planeLevel])
			{
		    	UserData.gameGold -= crystalPrices[2][UserData.planeLevel];
		    	numallSpr.setNum(UserData.gameGold);
		    	updateASpr3.getAnimationElement().startAnimation(0, false);
		    	
		    	UserData.planeLevel ++;
		    	bg11Btn3Data.flush(UserData.planeLevel);
		    	if(UserData.planeLevel == 5)
		    	{
		    		Utilities.showAchPop(22);

		    		if(UserData.crystalLevel == 5 &&
		    				UserData.wingmanLevel == 5 &&
		    				UserData.planeLevel == 5 &&
		    				UserData.ballisticLevel == 5 && 
		    				UserData.transLevel == 5 && 
		    				UserData.bombLevel == 5)
		    		{
		    			Utilities.showAchPop(26);
		    		}
		    		update1Btn3.setStatus(XButton.S_DISABLE);
		    	}
		    	Utilities.showAchPop(19);
			}
			else	
			{
				BuyCrystalMessageBox.setState(1, 1);
				Utilities.showMessage(new BuyCrystalMessageBox());
			}
		}
		else if ( source == update1Btn2 || source == strengthenTutorialBtn)
		{
			
			if( UserData.gameGold >= crystalPrices[1][UserData.wingmanLevel])
			{
		    	UserData.gameGold -= crystalPrices[1][UserData.wingmanLevel];
		    	numallSpr.setNum(UserData.gameGold);
		    	updateASpr2.getAnimationElement().startAnimation(0, false);
		    	
		    	UserData.wingmanLevel ++;
		    	bg11Btn2Data.flush(UserData.wingmanLevel);
		    	if(UserData.wingmanLevel == 5)
		    	{
		    		Utilities.showAchPop(21);

		    		if(UserData.crystalLevel == 5 &&
		    				UserData.wingmanLevel == 5 &&
		    				UserData.planeLevel == 5 &&
		    				UserData.ballisticLevel == 5 && 
		    				UserData.transLevel == 5 && 
		    				UserData.bombLevel == 5)
		    		{
		    			Utilities.showAchPop(26);
		    		}
		    		update1Btn2.setStatus(XButton.S_DISABLE);
		    	}
		    	Utilities.showAchPop(19);
		    	
		    	
		    	// The tutorial moves on only after a successful purchase. If gold is short, the
		    	// crystal box appears and the state stays ST_STRENGTHENTUTORIAL.
		    	if(state == ST_STRENGTHENTUTORIAL)
		    		setState(ST_BACKTUTORIAL);

			}
			else	
			{
				BuyCrystalMessageBox.setState(1, 1);
				Utilities.showMessage(new BuyCrystalMessageBox());
			}
		}
		else if ( source == update1Btn1)
		{
			if( UserData.gameGold >= crystalPrices[0][UserData.crystalLevel])
			{
		    	UserData.gameGold -= crystalPrices[0][UserData.crystalLevel];
		    	numallSpr.setNum(UserData.gameGold);
		    	updateASpr1.getAnimationElement().startAnimation(0, false);
		    	
		    	UserData.crystalLevel ++;
		    	bg11Btn1Data.flush(UserData.crystalLevel);
		    	if(UserData.crystalLevel == 5)
		    	{
		    		Utilities.showAchPop(20);

		    		if(UserData.crystalLevel == 5 &&
		    				UserData.wingmanLevel == 5 &&
		    				UserData.planeLevel == 5 &&
		    				UserData.ballisticLevel == 5 && 
		    				UserData.transLevel == 5 && 
		    				UserData.bombLevel == 5)
		    		{
		    			Utilities.showAchPop(26);
		    		}
		    		update1Btn1.setStatus(XButton.S_DISABLE);
		    	}
		    	Utilities.showAchPop(19);
			}
			else	
			{
				BuyCrystalMessageBox.setState(1, 1);
				Utilities.showMessage(new BuyCrystalMessageBox());
			}
		}
		else if ( source == bg11Btn6)
		{
			setCurUpdate(5);
		}
		else if ( source == bg11Btn5 )
		{
			setCurUpdate(4);
		}
		else if ( source == bg11Btn4)
		{
			setCurUpdate(3);
		}
		else if ( source == bg11Btn3)
		{
			setCurUpdate(2);
		}
		else if ( source == bg11Btn2 )
		{
			setCurUpdate(1);
		}
		else if ( source == bg11Btn1)
		{
			setCurUpdate(0);
		}
		else if (source == backBtn || source == backTutorialBtn)
		{

		    // Set only through the five-argument constructor.
		    if(isBackWhere)
		    {
		    	Common.getGame().setGameState(new GS_EndlessCount(
						ur, gold, killEnemyCount, isNewTopScore));

		    }
		    else
		    {

		    	// If the state before this screen was GS_Game, control is handed back through
		    	// setGamePreState instead of building a new state. Otherwise the cover screen is
		    	// opened after its static state is set.
		    	if(Common.getGame().getPreGameState() instanceof GS_Game)
		    	{
		    		Common.getGame().setGamePreState(Leidian2Game.SET_STATE_NEXT);
		    	}
		    	else
		    	{
		    		GS_Cover.setState(2,1);
		    		Common.getGame().setGameState(new GS_Cover());	    		
		    	}
		    }

			// Runs after the state switch is requested, on every route out of the screen.
			UserData.saveSmsData();
		}
	}
	/**
	 * Releases the eight button groups, the root sprite and the six row buttons, skipping any that
	 * init() never created.
	 */
	@Override
	public void cleanup() {
		if(buttonGroup7 != null)
			buttonGroup7.cleanup();
		if(buttonGroup6 != null)
			buttonGroup6.cleanup();
		if(buttonGroup4 != null)
			buttonGroup4.cleanup();
		if(buttonGroup3 != null)
			buttonGroup3.cleanup();
		if(buttonGroup2 != null)
			buttonGroup2.cleanup();
		if(buttonGroup5 != null)
			buttonGroup5.cleanup();
		if(buttonGroup8 != null)
			buttonGroup8.cleanup();
		if(buttonGroup11 != null)
			buttonGroup11.cleanup();


		if(stateSprite1 != null)
			stateSprite1.cleanup();
		
		if(bg11Btn6 != null)
			bg11Btn6.cleanup();

		if(bg11Btn5!=null)
			bg11Btn5.cleanup();
		if(bg11Btn4 != null)
			bg11Btn4.cleanup();
		if(bg11Btn3 != null)
			bg11Btn3.cleanup();
		if(bg11Btn2 != null)
			bg11Btn2.cleanup();
		if(bg11Btn1 != null)
			bg11Btn1.cleanup();


		// Cleared last so the static reference no longer points at a state that has been torn
		// down.
		instance = null;
	}

	/**
	 * The animations are advanced in every state without null checks, so init() must have run.
	 * This also lets the animation started from the tutorial purchase play.
	 */
	@Override
	public void cycle() {
		
		updateASpr6.cycle();
		updateASpr5.cycle();
		updateASpr4.cycle();
		updateASpr3.cycle();
		updateASpr2.cycle();
		updateASpr1.cycle();

		
		// Only the active state's buttons get cycle(). During the tutorials none of the normal
		// buttons, including backBtn, is cycled.
		if(state == ST1)
		{
			if(buttonGroup11 != null)
				buttonGroup11.cycle();
			if(buttonGroup2 != null)
				buttonGroup2.cycle();
			if(buttonGroup3 != null)
				buttonGroup3.cycle();
			if(buttonGroup4 != null)
				buttonGroup4.cycle();
			if(buttonGroup5 != null)
				buttonGroup5.cycle();
			if(buttonGroup6 != null)
				buttonGroup6.cycle();
			if(buttonGroup7 != null)
				buttonGroup7.cycle();
			if(buttonGroup8 != null)
				buttonGroup8.cycle();
		}
		else if(state == ST_STRENGTHENTUTORIAL)
		{
			if(strengthenTutorialBtn != null)
				strengthenTutorialBtn.cycle();
		}
		else if(state == ST_BACKTUTORIAL)
		{
			if(backTutorialBtn != null)
				backTutorialBtn.cycle();
		}
		
	}

		/**
		 * The tutorial overlays are children of stateSprite1, so they are drawn here whenever
		 * setState makes them visible.
		 */
		@Override
	public void draw(Canvas canvas, Paint paint) {
		if(stateSprite1 != null)
			stateSprite1.visit(canvas, paint);
	}
	/**
	 * In ST1 the event is offered to every group in turn, without stopping at the first that
	 * reacts. The method returns true in the three known states and false in any other.
	 */
	@Override
	public boolean handleEvent(XMotionEvent event) {
		boolean rv = true;
		if(state == ST1)
		{
			if(buttonGroup11 != null)
				buttonGroup11.handleEvent(event);
			if(buttonGroup2 != null)
				buttonGroup2.handleEvent(event);
			if(buttonGroup3 != null)
				buttonGroup3.handleEvent(event);
			if(buttonGroup4 != null)
				buttonGroup4.handleEvent(event);
			if(buttonGroup5 != null)
				buttonGroup5.handleEvent(event);
			if(buttonGroup6 != null)
				buttonGroup6.handleEvent(event);
			if(buttonGroup7 != null)
				buttonGroup7.handleEvent(event);
			if(buttonGroup8 != null)
				buttonGroup8.handleEvent(event);
		}
		else if(state == ST_STRENGTHENTUTORIAL)
		{
			if(strengthenTutorialBtn != null)
				strengthenTutorialBtn.handleEvent(event);
		}
		else if(state == ST_BACKTUTORIAL)
		{
			if(backTutorialBtn != null)
				backTutorialBtn.handleEvent(event);
		}
		else 
		{
			rv = false;
		}
		
		return rv;
	}

	/**
	 * Only the back key is consumed. It is turned into a status change on backBtn rather than a
	 * direct call to actionPerformed.
	 */
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean rv = true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			backBtn.setStatus(XButton.S_RELEASED);
		}
		else
		{
			rv = false;
		}
		return rv;
	}

	/**
	 * Runs in this order: load bitmaps, create sprites and buttons, lay out rows and buttons,
	 * build the tutorial overlays, assemble the tree under stateSprite1, build the description
	 * labels, then bind and flush the ButtonData objects.
	 */
	@Override
	public void init() {
		imgScale = 1.0f;
		if(Common.viewType == 1)
		{
			imgScale = 0.9f;
		}
		// Root created first so the tutorial overlays can be attached to it in the middle of the
		// layout.
		stateSprite1 = new XSprite();


		// Rebuilt on every init(), replacing the zero-filled table from the field initializer,
		// which ButtonData relies on for its price labels.
		crystalPrices = new int[][]{
			{300, 500, 1000, 2000, 3000 }, 
			{500, 1000, 2000, 3000, 5000 }, 
			{1000, 2000, 3000, 5000, 10000 }, 
			{2000, 3000, 5000, 10000, 20000 }, 
			{3000, 5000, 10000, 20000, 30000 }, 
			{5000, 10000, 20000, 30000, 50000 }, 
		};



	

		updateImg = XTool.createScaleImage("ui/update_update.png", imgScale);
		
		update3Img = XTool.createScaleImage("ui/update3_update.png", imgScale);
		icon0Img = XTool.createScaleImage("ui/icon0_update.png", imgScale);
		icon1Img = XTool.createScaleImage("ui/icon1_update.png", imgScale);
		icon2Img = XTool.createScaleImage("ui/icon2_update.png", imgScale);
		icon3Img = XTool.createScaleImage("ui/icon3_update.png", imgScale);
		icon4Img = XTool.createScaleImage("ui/icon4_update.png", imgScale);
		icon5Img = XTool.createScaleImage("ui/icon5_update.png", imgScale);
		// The divider, the full-screen background and the back-button images are loaded at their
		// own size, unlike the other bitmaps, which are scaled by imgScale.
		xianImg = XTool.createImage("ui/xian_update.png");
		gaonenghuishouImg = XTool.createScaleImage("ui/gaonenghuishou_update.png", imgScale);
		guangzhiyiImg = XTool.createScaleImage("ui/guangzhiyi_update.png", imgScale);
		huoshenpaoImg = XTool.createScaleImage("ui/huoshenpao_update.png", imgScale);
		liaojizhiyuanImg = XTool.createScaleImage("ui/liaojizhiyuan_update.png", imgScale);
		nenglianghudunImg = XTool.createScaleImage("ui/nenglianghudun_update.png", imgScale);
		shenguipaoxiaoImg = XTool.createScaleImage("ui/shenguipaoxiao_update.png", imgScale);



		bg1Img = XTool.createImage("ui/bgmuohu_menu.jpg");
		bg11Img = XTool.createScaleImage("ui/bg11_update.png", imgScale);
		bg22Img =  XTool.createScaleImage("ui/bg22_update.png", imgScale);
		bg3Img =  XTool.createScaleImage("ui/bg3_update.png", imgScale);
		crystalImg =  XTool.createScaleImage("ui/crystal_update.png", imgScale);

		frame1Img = XTool.createScaleImage("ui/frame1_peek.png", imgScale);
		get1Img =  XTool.createScaleImage("ui/get1_update.png", imgScale);
		get2Img =  XTool.createScaleImage("ui/get2_update.png", imgScale);
		letterImg =  XTool.createScaleImage("ui/letter_update.png", imgScale);
		letter1Img =  XTool.createScaleImage("ui/letter1_update.png", imgScale);
		numImg = XTool.createScaleNumImage("ui/num_update.png", imgScale);
		numallImg = XTool.createScaleNumImage("ui/numall_update.png", imgScale);
		rect1Img =  XTool.createScaleImage("ui/rect1_update.png", imgScale);
		rect2Img =  XTool.createScaleImage("ui/rect2_update.png", imgScale);
		update1Img =  XTool.createScaleImage("ui/update1_update.png", imgScale);
		update2Img =  XTool.createScaleImage("ui/update2_update.png", imgScale);
		updateall1Img =  XTool.createScaleImage("ui/updateall1_update.png", imgScale);
		updateall2Img =  XTool.createScaleImage("ui/updateall2_update.png", imgScale);

	
		bg11Imgs = new Bitmap[]{
				bg11Img,
				bg22Img,
				bg22Img};
		get1Imgs = new Bitmap[]{
				get1Img,
				get2Img,
				get2Img};
	
		updateall1Imgs = new Bitmap[]{
				updateall1Img,
				updateall2Img,
				updateall2Img};
		update1Imgs = new Bitmap[]{
				update1Img,
				update2Img,
				update3Img};
		// Starts at the gold held on entry, before any tutorial bonus is added by setState.
		numallSpr = new XBitmapLabel(UserData.gameGold, numallImg);

		// Six independent animation sprites built from the same animation file and bitmap, so each
		// row can play its animation separately.
		updateASpr6 = new XAnimationSprite("ui/update_update.am", new Bitmap[]{updateImg}, imgScale );	
		updateASpr5 = new XAnimationSprite("ui/update_update.am", new Bitmap[]{updateImg}, imgScale);	
		updateASpr4 = new XAnimationSprite("ui/update_update.am", new Bitmap[]{updateImg}, imgScale);	
		updateASpr3 = new XAnimationSprite("ui/update_update.am", new Bitmap[]{updateImg}, imgScale);	
		updateASpr2 = new XAnimationSprite("ui/update_update.am", new Bitmap[]{updateImg}, imgScale);
		updateASpr1 = new XAnimationSprite("ui/update_update.am", new Bitmap[]{updateImg}, imgScale);	

		
		letter4__b0_l0 = new XSprite();
		letter4__b0_l1 = new XSprite();
		letter4__b0_l2 = new XSprite();
		letter4__b0_l3 = new XSprite();
		letter4__b0_l4 = new XSprite();
		letter4__b1_l0 = new XSprite();
		letter4__b1_l1 = new XSprite();
		letter4__b1_l2 = new XSprite();
		letter4__b1_l3 = new XSprite();
		letter4__b1_l4 = new XSprite();
		letter4__b2_l0 = new XSprite();
		letter4__b2_l1 = new XSprite();
		letter4__b2_l2 = new XSprite();
		letter4__b2_l3 = new XSprite();
		letter4__b2_l4 = new XSprite();
		letter4__b3_l0 = new XSprite();
		letter4__b3_l1 = new XSprite();
		letter4__b3_l2 = new XSprite();
		letter4__b3_l3 = new XSprite();
		letter4__b3_l4 = new XSprite();
		letter4__b4_l0 = new XSprite();
		letter4__b4_l1 = new XSprite();
		letter4__b4_l2 = new XSprite();
		letter4__b4_l3 = new XSprite();
		letter4__b4_l4 = new XSprite();
		letter4__b5_l0 = new XSprite();
		letter4__b5_l1 = new XSprite();
		letter4__b5_l2 = new XSprite();
		letter4__b5_l3 = new XSprite();
		letter4__b5_l4 = new XSprite();



		xianSpr = new XSprite(xianImg);

		icon0Spr = new XSprite(icon0Img);
		icon1Spr = new XSprite(icon1Img);
		icon2Spr = new XSprite(icon2Img);
		icon3Spr = new XSprite(icon3Img);
		icon4Spr = new XSprite(icon4Img);
		icon5Spr = new XSprite(icon5Img);
		

		letter2Spr = new XSprite();
		letter4Spr = new XSprite();
		iconSpr = new XSprite();

		gaonenghuishouSpr = new XSprite(gaonenghuishouImg);
		guangzhiyiSpr = new XSprite(guangzhiyiImg);
		huoshenpaoSpr = new XSprite(huoshenpaoImg);
		liaojizhiyuanSpr = new XSprite(liaojizhiyuanImg);
		nenglianghudunSpr = new XSprite(nenglianghudunImg);
		shenguipaoxiaoSpr = new XSprite(shenguipaoxiaoImg);


		// Every button created here reports to this class, so all of them land in actionPerformed.
		updateall1Btn = XButton.createImgsButton(updateall1Imgs);
		updateall1Btn.setActionListener(this);
	
		get1Btn = XButton.createImgsButton(get1Imgs);
		get1Btn.setActionListener(this);
		
		update1Btn6 = XButton.createImgsButton(update1Imgs);
		update1Btn6.setActionListener(this);
		
		update1Btn5 = XButton.createImgsButton(update1Imgs);
		update1Btn5.setActionListener(this);
		
		update1Btn4 = XButton.createImgsButton(update1Imgs);
		update1Btn4.setActionListener(this);
		
		update1Btn3 = XButton.createImgsButton(update1Imgs);
		update1Btn3.setActionListener(this);
		
		update1Btn2 = XButton.createImgsButton(update1Imgs);
		update1Btn2.setActionListener(this);
		
		update1Btn1 = XButton.createImgsButton(update1Imgs);
		update1Btn1.setActionListener(this);
		

		// From here each row is built from its last sprite to its first, but the layout below
		// places them by index, so creation order does not affect positions.
		letter1Spr6 = shenguipaoxiaoSpr;
		// The negative gap draws the price digits 2 pixels closer together than their bitmap
		// width.
		numSpr6 = new XBitmapLabel(10000, numImg);
		numSpr6.setGap(-2);
		crystalSpr7 = new XSprite(crystalImg);
		rect2Spr30 = new XSprite(rect2Img);
		rect1Spr30 = new XSprite(rect1Img);
		rect2Spr29 = new XSprite(rect2Img);
		rect1Spr29 = new XSprite(rect1Img);
		rect2Spr28 = new XSprite(rect2Img);
		rect1Spr28 = new XSprite(rect1Img);
		rect2Spr27 = new XSprite(rect2Img);
		rect1Spr27 = new XSprite(rect1Img);
		rect2Spr26 = new XSprite(rect2Img);
		rect1Spr26 = new XSprite(rect1Img);
		
		bg11Btn6= XButton2.createImgsButton1(bg11Imgs);
		bg11Btn6.setActionListener(this);
		
		letter1Spr5 = nenglianghudunSpr;
		numSpr5 = new XBitmapLabel(10000, numImg);
		numSpr5.setGap(-2);
		crystalSpr6 = new XSprite(crystalImg);
		rect2Spr25 = new XSprite(rect2Img);
		rect1Spr25 = new XSprite(rect1Img);
		rect2Spr24 = new XSprite(rect2Img);
		rect1Spr24 = new XSprite(rect1Img);
		rect2Spr23 = new XSprite(rect2Img);
		rect1Spr23 = new XSprite(rect1Img);
		rect2Spr22 = new XSprite(rect2Img);
		rect1Spr22 = new XSprite(rect1Img);
		rect2Spr21 = new XSprite(rect2Img);
		rect1Spr21 = new XSprite(rect1Img);
		
		bg11Btn5= XButton2.createImgsButton1(bg11Imgs);
		bg11Btn5.setActionListener(this);
		
		letter1Spr4 = guangzhiyiSpr;
		numSpr4 = new XBitmapLabel(10000, numImg);
		numSpr4.setGap(-2);
		crystalSpr5 = new XSprite(crystalImg);
		rect2Spr20 = new XSprite(rect2Img);
		rect1Spr20 = new XSprite(rect1Img);
		rect2Spr19 = new XSprite(rect2Img);
		rect1Spr19 = new XSprite(rect1Img);
		rect2Spr18 = new XSprite(rect2Img);
		rect1Spr18 = new XSprite(rect1Img);
		rect2Spr17 = new XSprite(rect2Img);
		rect1Spr17 = new XSprite(rect1Img);
		rect2Spr16 = new XSprite(rect2Img);
		rect1Spr16 = new XSprite(rect1Img);
		
		bg11Btn4= XButton2.createImgsButton1(bg11Imgs);
		bg11Btn4.setActionListener(this);
		
		letter1Spr3 = huoshenpaoSpr;
		numSpr3 = new XBitmapLabel(10000, numImg);
		numSpr3.setGap(-2);
		crystalSpr4 = new XSprite(crystalImg);
		rect2Spr15 = new XSprite(rect2Img);
		rect1Spr15 = new XSprite(rect1Img);
		rect2Spr14 = new XSprite(rect2Img);
		rect1Spr14 = new XSprite(rect1Img);
		rect2Spr13 = new XSprite(rect2Img);
		rect1Spr13 = new XSprite(rect1Img);
		rect2Spr12 = new XSprite(rect2Img);
		rect1Spr12 = new XSprite(rect1Img);
		rect2Spr11 = new XSprite(rect2Img);
		rect1Spr11 = new XSprite(rect1Img);
		
		bg11Btn3= XButton2.createImgsButton1(bg11Imgs);
		bg11Btn3.setActionListener(this);
		
		letter1Spr2 = liaojizhiyuanSpr;
		numSpr2 = new XBitmapLabel(10000, numImg);
		numSpr2.setGap(-2);
		crystalSpr3 = new XSprite(crystalImg);
		rect2Spr10 = new XSprite(rect2Img);
		rect1Spr10 = new XSprite(rect1Img);
		rect2Spr9 = new XSprite(rect2Img);
		rect1Spr9 = new XSprite(rect1Img);
		rect2Spr8 = new XSprite(rect2Img);
		rect1Spr8 = new XSprite(rect1Img);
		rect2Spr7 = new XSprite(rect2Img);
		rect1Spr7 = new XSprite(rect1Img);
		rect2Spr6 = new XSprite(rect2Img);
		rect1Spr6 = new XSprite(rect1Img);
		
		bg11Btn2= XButton2.createImgsButton1(bg11Imgs);
		bg11Btn2.setActionListener(this);
		
		letter1Spr1 = gaonenghuishouSpr;
		numSpr1 = new XBitmapLabel(10000, numImg);
		numSpr1.setGap(-2);
		rect2Spr5 = new XSprite(rect2Img);
		crystalSpr2 = new XSprite(crystalImg);
		rect1Spr5 = new XSprite(rect1Img);
		rect2Spr4 = new XSprite(rect2Img);
		rect1Spr4 = new XSprite(rect1Img);
		rect2Spr3 = new XSprite(rect2Img);
		rect1Spr3 = new XSprite(rect1Img);
		rect2Spr2 = new XSprite(rect2Img);
		rect1Spr2 = new XSprite(rect1Img);
		rect2Spr1 = new XSprite(rect2Img);
		rect1Spr1 = new XSprite(rect1Img);
		
		bg11Btn1= XButton2.createImgsButton1(bg11Imgs);
		bg11Btn1.setActionListener(this);
		
		
		crystalSpr1 = new XSprite(crystalImg);

		bg3Spr = new XSprite(bg3Img);


		// Frames 0 and 2 share the same bitmap. The array is reused later for backTutorialBtn, and
		// tmp[1] becomes its blinking highlight.
		Bitmap [] tmp = new Bitmap[3];
		tmp[0] = XTool.createImage("ui/back_peek0.png");
		tmp[1] = XTool.createImage("ui/back_peek1.png");
		tmp[2] = tmp[0];
		backBtn = XButton.createImgsButton(tmp);
		backBtn.setActionListener(this);
		

		letterSpr = new XSprite(letterImg);
		frame1Spr = new XSprite(frame1Img);
		bg1Spr = new XSprite(bg1Img);

		layerSprite8 = new XSprite();
		buttonGroup8 = new XButtonGroup();
		
		// A negative margin makes neighbouring rows overlap by 6 scaled pixels instead of being
		// spaced apart.
		int btnMargin = -Math.round(6 * Common.imageScale);
		int styleBtnMargin = -Math.round(6 * Common.imageScale);
		// This centres the row-plus-upgrade-button pair, which overlap by styleBtnMargin. With
		// viewWidth 480, row width 360, button width 100 and imageScale 1, x = (480-360-100+6)/2 =
		// 13.
		int btnPosX = (Common.viewWidth - bg11Btn1.getWidth() - update1Btn1.getWidth() - styleBtnMargin)>>1;
		// Top row y is the view centre minus round(2.5*margin), half a row and two rows. With
		// viewHeight 800, row height 100 and margin -6: 400 + 15 - 50 - 200 = 165, and the next
		// rows follow at 259, 353, 447, 541 and 635.
		int btnPosY = (Common.viewHeight>>1) - 
				Math.round(btnMargin* 5f / 2) - (bg11Btn1.getHeight() >> 1) - bg11Btn1.getHeight() * 2;

		
		buttonGroup2 = new XButtonGroup();
		buttonGroup2.addButton(bg11Btn1);
		bg11Btn1.setPos(btnPosX, btnPosY);

		// Every step uses bg11Btn1's height. All six rows come from the same bg11Imgs array, so
		// their heights match.
		btnPosY += bg11Btn1.getHeight() + btnMargin;
		buttonGroup3 = new XButtonGroup();
		buttonGroup3.addButton(bg11Btn2);
		bg11Btn2.setPos(btnPosX, btnPosY);

		btnPosY += bg11Btn1.getHeight() + btnMargin;
		buttonGroup4 = new XButtonGroup();
		buttonGroup4.addButton(bg11Btn3);
		bg11Btn3.setPos(btnPosX, btnPosY);

		btnPosY += bg11Btn1.getHeight() + btnMargin;
		buttonGroup5 = new XButtonGroup();
		buttonGroup5.addButton(bg11Btn4);
		bg11Btn4.setPos(btnPosX, btnPosY);

		btnPosY += bg11Btn1.getHeight() + btnMargin;
		buttonGroup6 = new XButtonGroup();
		buttonGroup6.addButton(bg11Btn5);
		bg11Btn5.setPos(btnPosX, btnPosY);

		btnPosY += bg11Btn1.getHeight() + btnMargin;
		buttonGroup7 = new XButtonGroup();
		buttonGroup7.addButton(bg11Btn6);
		bg11Btn6.setPos(btnPosX, btnPosY);
		
		// upgrade buttons sit to the right of the item rows, vertically centred on each row
		btnPosX = (Common.viewWidth - bg11Btn1.getWidth() - update1Btn1.getWidth() - styleBtnMargin)>>1; 
		// Moves past the row width minus the 6-pixel overlap. Continuing the centring example: 13
		// + 360 - 6 = 367.
		btnPosX += bg11Btn1.getWidth() + styleBtnMargin;
		btnPosY = (Common.viewHeight>>1) - 
				Math.round(btnMargin* 5f / 2) - (bg11Btn1.getHeight() >> 1) - bg11Btn1.getHeight() * 2; 
		// Offsets the top by half the height difference. With a row height of 100 and a button
		// height of 60, the first upgrade button lands at 165 + 20 = 185.
		btnPosY += (bg11Btn1.getHeight() >> 1) - (update1Btn1.getHeight() >> 1);
		update1Btn1.setPos(btnPosX, btnPosY);
		
		layerSprite8.addChild(update1Btn1);
		buttonGroup8.addButton(update1Btn1);
		


		btnPosY += bg11Btn1.getHeight() + btnMargin;
		update1Btn2.setPos(btnPosX, btnPosY);
		layerSprite8.addChild(update1Btn2);
		buttonGroup8.addButton(update1Btn2);
		
		
		// Built between buttons 2 and 3 so that btnPosX and btnPosY still hold update1Btn2's
		// position. That places the tutorial button exactly over the wingman upgrade button.
		if(UserData.bStrengthenTutorial == false)
		{
			strengthenTutorialSprite = new XSprite();
			strengthenTutorialSprite.setVisible(false);
			stateSprite1.addChild(strengthenTutorialSprite, 1);
			
			// Full-view rectangle in colour 0 at partial alpha that covers the screen behind the
			// tutorial button.
			XColorRect cr = new XColorRect(0, 0,
					Common.viewWidth,
					Common.viewHeight, 0);


			cr.setAlpha(0.4f);
			strengthenTutorialSprite.addChild(cr);
			
			strengthenTutorialBtn = XButton.createImgsButton(update1Imgs);
			strengthenTutorialBtn.setActionListener(this);
			strengthenTutorialBtn.setPos(btnPosX, btnPosY);
			strengthenTutorialSprite.addChild(strengthenTutorialBtn);
			
			// Copy of update1Imgs[1] placed at the button's position with a (0,0) anchor, so it
			// lines up with the button.
			XSprite tmps = new XSprite(update1Imgs[1]);
			tmps.setAnchorPoint(0f, 0f);
			tmps.setPos(btnPosX, btnPosY);
			
			// Two XFadeTo steps, to 1.0 and to 0.2, repeated forever, so the highlight blinks over
			// the button.
			XFiniteTimeMotion[] finiteTimeMotion = {
					new XFadeTo(0.2f, 1.0f), new XFadeTo(0.2f, 0.2f) };
			tmps.runMotion(new XRepeatForever(new XSequence(finiteTimeMotion)));
			strengthenTutorialSprite.addChild(tmps);
		}
		


		btnPosY += bg11Btn1.getHeight() + btnMargin;
		update1Btn3.setPos(btnPosX, btnPosY);
		layerSprite8.addChild(update1Btn3);
		buttonGroup8.addButton(update1Btn3);
		

		btnPosY += bg11Btn1.getHeight() + btnMargin;
		update1Btn4.setPos(btnPosX, btnPosY);
		layerSprite8.addChild(update1Btn4);
		buttonGroup8.addButton(update1Btn4);
	
		btnPosY += bg11Btn1.getHeight() + btnMargin;
		update1Btn5.setPos(btnPosX, btnPosY);
		layerSprite8.addChild(update1Btn5);
		buttonGroup8.addButton(update1Btn5);
		
		btnPosY += bg11Btn1.getHeight() + btnMargin;
		update1Btn6.setPos(btnPosX, btnPosY);
		layerSprite8.addChild(update1Btn6);
		buttonGroup8.addButton(update1Btn6);
		
		goldSprite = new XSprite();
		goldSprite.setPos(Common.viewWidth>>1, Math.round(52 * Common.imageScale));
		
		
		showSprite = new XSprite();
		showSprite.setPos(Common.viewWidth>>1, Math.round(142 * Common.imageScale));
		
		layerSprite11= new XSprite();
		buttonGroup11 = new XButtonGroup();
	
	
		layerSprite1 = new XSprite();
		
		bg1Spr.setPos(Common.viewWidth>>1, Common.viewHeight>>1);
		layerSprite1.addChild(bg1Spr);
		
		frame1Spr.setAnchorPoint(1f, 0f);
		frame1Spr.setPos(Common.viewWidth, 0f);
		layerSprite1.addChild(frame1Spr);
		
		letterSpr.setAnchorPoint(1f, 0f);
		letterSpr.setPos(Common.viewWidth-Math.round(10*Common.imageScale), Math.round(10*Common.imageScale));
		layerSprite1.addChild(letterSpr);
		
		
		xianSpr.setPos(Common.viewWidth>>1, Common.viewHeight-Math.round(134 * Common.imageScale));
		layerSprite1.addChild(xianSpr);
		
		layerSprite11.addChild(backBtn);
		buttonGroup11.addButton(backBtn);
		
		// Neither backBtn nor backTutorialBtn is ever given a position, so both keep the same
		// default and the overlay copy lines up with the real back button.
		if(UserData.bStrengthenTutorial == false)
		{
			backTutorialSprite = new XSprite();
			backTutorialSprite.setVisible(false);
			stateSprite1.addChild(backTutorialSprite, 1);
			
			XColorRect cr = new XColorRect(0, 0,
					Common.viewWidth,
					Common.viewHeight, 0);


			// Darker than the first tutorial overlay.
			cr.setAlpha(0.6f);
			backTutorialSprite.addChild(cr);
			
			// Built from the same three bitmaps as backBtn, so it looks identical.
			backTutorialBtn = XButton.createImgsButton(tmp);
			backTutorialBtn.setActionListener(this);
			backTutorialSprite.addChild(backTutorialBtn);
			
			XSprite tmps = new XSprite(tmp[1]);
			tmps.setAnchorPoint(0f, 0f);
			
			XFiniteTimeMotion[] finiteTimeMotion = {
					new XFadeTo(0.2f, 1.0f), new XFadeTo(0.2f, 0.2f) };
			tmps.runMotion(new XRepeatForever(new XSequence(finiteTimeMotion)));
			backTutorialSprite.addChild(tmps);
		}
		
		
		// Children of showSprite are positioned relative to its centre-line origin. The icon sits
		// left of centre, and the description and letter2Spr are slightly raised.
		showSprite.addChild(bg3Spr);

		iconSpr.setPos(-Math.round(116 * Common.imageScale), 0);
		showSprite.addChild(iconSpr);
		
		letter4Spr.setPos(-Math.round(20 * Common.imageScale), -Math.round(10 * Common.imageScale));
		showSprite.addChild(letter4Spr);
		
		letter2Spr.setPos(-Math.round(118 * Common.imageScale), -Math.round(44 * Common.imageScale));
		showSprite.addChild(letter2Spr);
		
		int margin = Math.round(25 * Common.imageScale);
		int tmpwidth;
		// Lays out crystal, gap and number as one block centred on goldSprite. With crystal width
		// 40, margin 25 and number width 60, tmpwidth is 125, the crystal sits at (-125)>>1 = -63
		// and the number at -63 + 25 = -38.
		tmpwidth = crystalSpr1.getWidth() + margin + numallSpr.getWidth();
		crystalSpr1.setPos(-tmpwidth >> 1, 0);
		
		
		goldSprite.addChild(crystalSpr1);
		
		margin = Math.round(25 * Common.imageScale);
		tmpwidth = 
				crystalSpr1.getWidth() + margin + numallSpr.getWidth();
		int tmpheight = -Math.round(8 * Common.imageScale);
		// Left layout keeps the number's left edge fixed when the digit count changes. The
		// centring above used the width at entry only.
		numallSpr.setLayout(BitmapNumber.LAYOUT_LEFT);
		numallSpr.setPos((-tmpwidth>>1) + margin, tmpheight);
		goldSprite.addChild(numallSpr);
		
		
		// level marks: five slots per item row
		float step, px, py;
		// With imageScale 1, the five slots of every row sit at x = 38, 58, 78, 98 and 118, y =
		// 49, relative to the row button.
		step = Math.round(20 * Common.imageScale);
		px = Math.round(38 * Common.imageScale);
		py = Math.round(49 * Common.imageScale);
		// rect2 is added after rect1 at the same point, and ButtonData toggles only the rect2
		// sprites.
		rect1Spr1.setPos(px, py);
		bg11Btn1.addChild(rect1Spr1);
		rect2Spr1.setPos(px, py);
		bg11Btn1.addChild(rect2Spr1);
		rect1Spr6.setPos(px, py);
		bg11Btn2.addChild(rect1Spr6);
		rect2Spr6.setPos(px, py);
		bg11Btn2.addChild(rect2Spr6);
		rect1Spr11.setPos(px, py);
		bg11Btn3.addChild(rect1Spr11);
		rect2Spr11.setPos(px, py);
		bg11Btn3.addChild(rect2Spr11);
		rect1Spr16.setPos(px, py);
		bg11Btn4.addChild(rect1Spr16);
		rect2Spr16.setPos(px, py);
		bg11Btn4.addChild(rect2Spr16);
		rect1Spr21.setPos(px, py);
		bg11Btn5.addChild(rect1Spr21);
		rect2Spr21.setPos(px, py);
		bg11Btn5.addChild(rect2Spr21);
		rect1Spr26.setPos(px, py);
		bg11Btn6.addChild(rect1Spr26);
		rect2Spr26.setPos(px, py);
		bg11Btn6.addChild(rect2Spr26);
		
		px += step;
		rect1Spr2.setPos(px, py);
		bg11Btn1.addChild(rect1Spr2);
		rect2Spr2.setPos(px, py);
		bg11Btn1.addChild(rect2Spr2);
		rect1Spr7.setPos(px, py);
		bg11Btn2.addChild(rect1Spr7);
		rect2Spr7.setPos(px, py);
		bg11Btn2.addChild(rect2Spr7);
		rect1Spr12.setPos(px, py);
		bg11Btn3.addChild(rect1Spr12);
		rect2Spr12.setPos(px, py);
		bg11Btn3.addChild(rect2Spr12);
		rect1Spr17.setPos(px, py);
		bg11Btn4.addChild(rect1Spr17);
		rect2Spr17.setPos(px, py);
		bg11Btn4.addChild(rect2Spr17);
		rect1Spr22.setPos(px, py);
		bg11Btn5.addChild(rect1Spr22);
		rect2Spr22.setPos(px, py);
		bg11Btn5.addChild(rect2Spr22);
		rect1Spr27.setPos(px, py);
		bg11Btn6.addChild(rect1Spr27);
		rect2Spr27.setPos(px, py);
		bg11Btn6.addChild(rect2Spr27);
		
		px += step;
		rect1Spr3.setPos(px, py);
		bg11Btn1.addChild(rect1Spr3);
		rect2Spr3.setPos(px, py);
		bg11Btn1.addChild(rect2Spr3);
		rect1Spr8.setPos(px, py);
		bg11Btn2.addChild(rect1Spr8);
		rect2Spr8.setPos(px, py);
		bg11Btn2.addChild(rect2Spr8);
		rect1Spr13.setPos(px, py);
		bg11Btn3.addChild(rect1Spr13);
		rect2Spr13.setPos(px, py);
		bg11Btn3.addChild(rect2Spr13);
		rect1Spr18.setPos(px, py);
		bg11Btn4.addChild(rect1Spr18);
		rect2Spr18.setPos(px, py);
		bg11Btn4.addChild(rect2Spr18);
		rect1Spr23.setPos(px, py);
		bg11Btn5.addChild(rect1Spr23);
		rect2Spr23.setPos(px, py);
		bg11Btn5.addChild(rect2Spr23);
		rect1Spr28.setPos(px, py);
		bg11Btn6.addChild(rect1Spr28);
		rect2Spr28.setPos(px, py);
		bg11Btn6.addChild(rect2Spr28);
		
		px += step;
		rect1Spr4.setPos(px, py);
		bg11Btn1.addChild(rect1Spr4);
		rect2Spr4.setPos(px, py);
		bg11Btn1.addChild(rect2Spr4);
		rect1Spr9.setPos(px, py);
		bg11Btn2.addChild(rect1Spr9);
		rect2Spr9.setPos(px, py);
		bg11Btn2.addChild(rect2Spr9);
		rect1Spr14.setPos(px, py);
		bg11Btn3.addChild(rect1Spr14);
		rect2Spr14.setPos(px, py);
		bg11Btn3.addChild(rect2Spr14);
		rect1Spr19.setPos(px, py);
		bg11Btn4.addChild(rect1Spr19);
		rect2Spr19.setPos(px, py);
		bg11Btn4.addChild(rect2Spr19);
		rect1Spr24.setPos(px, py);
		bg11Btn5.addChild(rect1Spr24);
		rect2Spr24.setPos(px, py);
		bg11Btn5.addChild(rect2Spr24);
		rect1Spr29.setPos(px, py);
		bg11Btn6.addChild(rect1Spr29);
		rect2Spr29.setPos(px, py);
		bg11Btn6.addChild(rect2Spr29);
		
		px += step;
		rect1Spr5.setPos(px, py);
		bg11Btn1.addChild(rect1Spr5);
		rect2Spr5.setPos(px, py);
		bg11Btn1.addChild(rect2Spr5);
		rect1Spr10.setPos(px, py);
		bg11Btn2.addChild(rect1Spr10);
		rect2Spr10.setPos(px, py);
		bg11Btn2.addChild(rect2Spr10);
		rect1Spr15.setPos(px, py);
		bg11Btn3.addChild(rect1Spr15);
		rect2Spr15.setPos(px, py);
		bg11Btn3.addChild(rect2Spr15);
		rect1Spr20.setPos(px, py);
		bg11Btn4.addChild(rect1Spr20);
		rect2Spr20.setPos(px, py);
		bg11Btn4.addChild(rect2Spr20);
		rect1Spr25.setPos(px, py);
		bg11Btn5.addChild(rect1Spr25);
		rect2Spr25.setPos(px, py);
		bg11Btn5.addChild(rect2Spr25);
		rect1Spr30.setPos(px, py);
		bg11Btn6.addChild(rect1Spr30);
		rect2Spr30.setPos(px, py);
		bg11Btn6.addChild(rect2Spr30);
		
		// The x offsets of the crystal, price, name and animation are also multiplied by imgScale,
		// while y is not. With imageScale 1 and imgScale 0.9, 251 becomes round(225.9) = 226.
		px = Math.round(251 * Common.imageScale * imgScale) ;
		py = Math.round(37 * Common.imageScale);
		crystalSpr2.setPos(px, py);
		bg11Btn1.addChild(crystalSpr2);
		crystalSpr3.setPos(px, py);
		bg11Btn2.addChild(crystalSpr3);
		crystalSpr4.setPos(px, py);
		bg11Btn3.addChild(crystalSpr4);
		crystalSpr5.setPos(px, py);
		bg11Btn4.addChild(crystalSpr5);
		crystalSpr6.setPos(px, py);
		bg11Btn5.addChild(crystalSpr6);
		crystalSpr7.setPos(px, py);
		bg11Btn6.addChild(crystalSpr7);
		
		
		px = Math.round(299 * Common.imageScale * imgScale) ;
		py = Math.round(27 * Common.imageScale);
		numSpr1.setPos(px, py);
		bg11Btn1.addChild(numSpr1);
		numSpr2.setPos(px, py);
		bg11Btn2.addChild(numSpr2);
		numSpr3.setPos(px, py);
		bg11Btn3.addChild(numSpr3);
		numSpr4.setPos(px, py);
		bg11Btn4.addChild(numSpr4);
		numSpr5.setPos(px, py);
		bg11Btn5.addChild(numSpr5);
		numSpr6.setPos(px, py);
		bg11Btn6.addChild(numSpr6);
		
		
		px = Math.round(67 * Common.imageScale* imgScale) ;
		py = Math.round(28 * Common.imageScale);

		letter1Spr1.setPos(px, py);
		bg11Btn1.addChild(letter1Spr1);
		letter1Spr2.setPos(px, py);
		bg11Btn2.addChild(letter1Spr2);
		letter1Spr3.setPos(px, py);
		bg11Btn3.addChild(letter1Spr3);
		letter1Spr4.setPos(px, py);
		bg11Btn4.addChild(letter1Spr4);
		letter1Spr5.setPos(px, py);
		bg11Btn5.addChild(letter1Spr5);
		letter1Spr6.setPos(px, py);
		bg11Btn6.addChild(letter1Spr6);
		
		px = Math.round(1*Common.imageScale * imgScale);
		py = 0;
		updateASpr1.setPos(px, py);
		bg11Btn1.addChild(updateASpr1);
		updateASpr2.setPos(px, py);
		bg11Btn2.addChild(updateASpr2);
		updateASpr3.setPos(px, py);
		bg11Btn3.addChild(updateASpr3);
		updateASpr4.setPos(px, py);
		bg11Btn4.addChild(updateASpr4);
		updateASpr5.setPos(px, py);
		bg11Btn5.addChild(updateASpr5);
		updateASpr6.setPos(px, py);
		bg11Btn6.addChild(updateASpr6);
		
	
		// Reuses btnMargin as a positive gap between the two bottom buttons, which are centred as a
		// pair.
		btnMargin = Math.round(76 * Common.imageScale);

		// Centres the get and upgrade-all buttons as a pair separated by 76 scaled pixels. With
		// viewWidth 480, two 120-wide buttons and imageScale 1: (480-240-76)>>1 = 82, then the
		// second button sits at 82 + 120 + 76 = 278.
		btnPosX = (Common.viewWidth - get1Btn.getWidth() - updateall1Btn.getWidth() - btnMargin)>>1; 
        btnPosY =  Common.viewHeight - Math.round(130 * Common.imageScale);
		get1Btn.setPos(btnPosX, btnPosY);
		layerSprite8.addChild(get1Btn);
		buttonGroup8.addButton(get1Btn);
		
		btnPosX +=  get1Btn.getWidth() + btnMargin;
		updateall1Btn.setPos(btnPosX, btnPosY);
		layerSprite8.addChild(updateall1Btn);
		buttonGroup8.addButton(updateall1Btn);

		// The order of children sets the order in which they are visited: background, back button,
		// detail panel, gold total, the six rows, then the upgrade and bottom buttons.
		stateSprite1.addChild(layerSprite1);
		
		stateSprite1.addChild(layerSprite11);

		stateSprite1.addChild(showSprite);
		stateSprite1.addChild(goldSprite);
	
		stateSprite1.addChild(bg11Btn1);
		stateSprite1.addChild(bg11Btn2);
		stateSprite1.addChild(bg11Btn3);
		stateSprite1.addChild(bg11Btn4);
		stateSprite1.addChild(bg11Btn5);
		stateSprite1.addChild(bg11Btn6);

		stateSprite1.addChild(layerSprite8);

		
		
		// Smaller heading and value font sizes when imgScale is reduced for viewType 1.
		int aFsize = 20;
		int bFsize = 28;
		if(Common.viewType == 1)
		{
			aFsize = 12;
			bFsize = 18;
		}
		letter4__b0_c0 = new XLabel("获得水晶数量\n额外增加", aFsize);
		letter4__b0_c0.setScaleY(1.3f);
		letter4__b0_c0.setColor(0xffa200);
		
		// Every value label of this item has its x set to the heading's width, so it starts where
		// the heading ends. The heading contains a line break and each value begins with one.
		letter4__b0_c1_0 = new XLabel("\n20%", bFsize);
		letter4__b0_c1_0.setColor(0xf71f);
		letter4__b0_c1_0.setPosX(letter4__b0_c0.getWidth());

		letter4__b0_c1_1 = new XLabel("\n40%", bFsize);
		letter4__b0_c1_1.setColor(0xf71f);
		letter4__b0_c1_1.setPosX(letter4__b0_c0.getWidth());

		letter4__b0_c1_2 = new XLabel("\n60%", bFsize);
		letter4__b0_c1_2.setColor(0xf71f);
		letter4__b0_c1_2.setPosX(letter4__b0_c0.getWidth());

		letter4__b0_c1_3 = new XLabel("\n80%", bFsize);
		letter4__b0_c1_3.setColor(0xf71f);
		letter4__b0_c1_3.setPosX(letter4__b0_c0.getWidth());

		letter4__b0_c1_4 = new XLabel("\n100%", bFsize);
		letter4__b0_c1_4.setColor(0xf71f);
		letter4__b0_c1_4.setPosX(letter4__b0_c0.getWidth());

		
		// The one heading label is added to all five containers. Only one container is placed in
		// letter4Spr at a time.
		letter4__b0_l0.addChild(letter4__b0_c0);
		letter4__b0_l0.addChild(letter4__b0_c1_0);
		letter4__b0_l1.addChild(letter4__b0_c0);
		letter4__b0_l1.addChild(letter4__b0_c1_1);
		letter4__b0_l2.addChild(letter4__b0_c0);
		letter4__b0_l2.addChild(letter4__b0_c1_2);
		letter4__b0_l3.addChild(letter4__b0_c0);
		letter4__b0_l3.addChild(letter4__b0_c1_3);
		letter4__b0_l4.addChild(letter4__b0_c0);
		letter4__b0_l4.addChild(letter4__b0_c1_4);
		
		// Levels 0, 2 and 4 pair the heading with a count value and the first suffix, while levels
		// 1 and 3 pair it with a percentage and the second suffix.
		letter4__b1_c0 = new XLabel("增加", aFsize);
		letter4__b1_c0.setScaleY(1.3f);
		letter4__b1_c0.setColor(0xffa200);
		
		letter4__b1_c1_0 = new XLabel(" 2 ", bFsize);
		letter4__b1_c1_0.setPosX(letter4__b1_c0.getWidth());
		letter4__b1_c1_0.setColor(0xf71f);

		letter4__b1_c1_1 = new XLabel(" 50% ", bFsize);
		letter4__b1_c1_1.setPosX(letter4__b1_c0.getWidth());
		letter4__b1_c1_1.setColor(0xf71f);

		letter4__b1_c1_2 = new XLabel(" 4 ", bFsize);
		letter4__b1_c1_2.setPosX(letter4__b1_c0.getWidth());
		letter4__b1_c1_2.setColor(0xf71f);

		letter4__b1_c1_3 = new XLabel(" 100% ", bFsize);
		letter4__b1_c1_3.setPosX(letter4__b1_c0.getWidth());
		letter4__b1_c1_3.setColor(0xf71f);

		letter4__b1_c1_4 = new XLabel(" 6 ", bFsize);
		letter4__b1_c1_4.setPosX(letter4__b1_c0.getWidth());
		letter4__b1_c1_4.setColor(0xf71f);

		
		letter4__b1_c0e_0 = new XLabel("个僚机", aFsize);
		letter4__b1_c0e_0.setScaleY(1.3f);
		letter4__b1_c0e_0.setColor(0xffa200);
		// Suffix x is the value width plus the heading width, measured on the first count label.
		// Its count siblings have the same length.
		letter4__b1_c0e_0.setPosX(letter4__b1_c1_0.getWidth() + letter4__b1_c0.getWidth());
		letter4__b1_c0e_1 = new XLabel("僚机攻击力", aFsize);
		letter4__b1_c0e_1.setScaleY(1.3f);
		letter4__b1_c0e_1.setColor(0xffa200);
		letter4__b1_c0e_1.setPosX(letter4__b1_c1_3.getWidth() + letter4__b1_c0.getWidth());
				
		letter4__b1_l0.addChild(letter4__b1_c0);
		letter4__b1_l0.addChild(letter4__b1_c1_0);
		letter4__b1_l0.addChild(letter4__b1_c0e_0);
		letter4__b1_l1.addChild(letter4__b1_c0);
		letter4__b1_l1.addChild(letter4__b1_c1_1);
		letter4__b1_l1.addChild(letter4__b1_c0e_1);
		letter4__b1_l2.addChild(letter4__b1_c0);
		letter4__b1_l2.addChild(letter4__b1_c1_2);
		letter4__b1_l2.addChild(letter4__b1_c0e_0);
		letter4__b1_l3.addChild(letter4__b1_c0);
		letter4__b1_l3.addChild(letter4__b1_c1_3);
		letter4__b1_l3.addChild(letter4__b1_c0e_1);
		letter4__b1_l4.addChild(letter4__b1_c0);
		letter4__b1_l4.addChild(letter4__b1_c1_4);
		letter4__b1_l4.addChild(letter4__b1_c0e_0);
		
		// Row 2 has two headings. Even levels use c0 with a "+n" value, and odd levels use c1 with
		// a percentage followed by a suffix placed after both.
		letter4__b2_c0 = new XLabel("初始武器等级", aFsize);
		letter4__b2_c0.setScaleY(1.3f);
		letter4__b2_c0.setColor(0xffa200);
		
		letter4__b2_c1 = new XLabel("增加", aFsize);
		letter4__b2_c1.setScaleY(1.3f);
		letter4__b2_c1.setColor(0xffa200);

		
		letter4__b2_c1_0 = new XLabel(" +1 ", bFsize);
		letter4__b2_c1_0.setPosX(letter4__b2_c0.getWidth());
		letter4__b2_c1_0.setColor(0xf71f);

		letter4__b2_c1_1 = new XLabel(" 50% ", bFsize);
		letter4__b2_c1_1.setPosX(letter4__b2_c1.getWidth());
		letter4__b2_c1_1.setColor(0xf71f);

		letter4__b2_c1_2 = new XLabel(" +2 ", bFsize);
		letter4__b2_c1_2.setPosX(letter4__b2_c0.getWidth());
		letter4__b2_c1_2.setColor(0xf71f);

		letter4__b2_c1_3 = new XLabel(" 100% ", bFsize);
		letter4__b2_c1_3.setPosX(letter4__b2_c1.getWidth());
		letter4__b2_c1_3.setColor(0xf71f);

		letter4__b2_c1_4 = new XLabel(" +3 ", bFsize);
		letter4__b2_c1_4.setPosX(letter4__b2_c0.getWidth());
		letter4__b2_c1_4.setColor(0xf71f);

		
		letter4__b2_c0e_0 = new XLabel("攻击力", aFsize);
		letter4__b2_c0e_0.setScaleY(1.3f);
		letter4__b2_c0e_0.setColor(0xffa200);
		letter4__b2_c0e_0.setPosX(letter4__b2_c1_1.getWidth() + letter4__b2_c1.getWidth());
		letter4__b2_c0e_1 = new XLabel("攻击力", aFsize);
		letter4__b2_c0e_1.setScaleY(1.3f);
		letter4__b2_c0e_1.setColor(0xffa200);
		letter4__b2_c0e_1.setPosX(letter4__b2_c1_3.getWidth() + letter4__b2_c1.getWidth());
		
		
		letter4__b2_l0.addChild(letter4__b2_c0);
		letter4__b2_l0.addChild(letter4__b2_c1_0);
		letter4__b2_l1.addChild(letter4__b2_c1);
		letter4__b2_l1.addChild(letter4__b2_c1_1);
		letter4__b2_l1.addChild(letter4__b2_c0e_0);
		letter4__b2_l2.addChild(letter4__b2_c0);
		letter4__b2_l2.addChild(letter4__b2_c1_2);
		letter4__b2_l3.addChild(letter4__b2_c1);
		letter4__b2_l3.addChild(letter4__b2_c1_3);
		letter4__b2_l3.addChild(letter4__b2_c0e_1);
		letter4__b2_l4.addChild(letter4__b2_c0);
		letter4__b2_l4.addChild(letter4__b2_c1_4);
		
		// Row 3 has a single text line. Its ButtonData gets letter4__b3_l0 for all five levels, so
		// the description does not change with the level.
		letter4__b3_c0 = new XLabel("暴走攻击持续时间", aFsize);
		letter4__b3_c0.setScaleY(1.3f);
		letter4__b3_c0.setColor(0xffa200);
		
		letter4__b3_c1 = new XLabel(" +1 ", bFsize);
		letter4__b3_c1.setPosX(letter4__b3_c0.getWidth());

		
		letter4__b3_c0e = new XLabel("秒", aFsize);
		letter4__b3_c0e.setScaleY(1.3f);
		letter4__b3_c0e.setColor(0xffa200);
		letter4__b3_c0e.setPosX(letter4__b3_c1.getWidth() + letter4__b3_c0.getWidth());
		letter4__b3_c1.setColor(0xf71f);

		
		letter4__b3_l0.addChild(letter4__b3_c0);
		letter4__b3_l0.addChild(letter4__b3_c1);
		letter4__b3_l0.addChild(letter4__b3_c0e);
		
		// Row 4 is the same idea without a suffix: heading plus value, shown at every level.
		letter4__b4_c0 = new XLabel("能量护盾上限", aFsize);
		letter4__b4_c0.setScaleY(1.3f);
		letter4__b4_c0.setColor(0xffa200);
		
		letter4__b4_c1 = new XLabel(" +1 ", bFsize);
		letter4__b4_c1.setPosX(letter4__b4_c0.getWidth());
		letter4__b4_c1.setColor(0xf71f);

		
		letter4__b4_l0.addChild(letter4__b4_c0);
		letter4__b4_l0.addChild(letter4__b4_c1);

		
		letter4__b5_c0 = new XLabel("必杀攻击持续时间", aFsize);
		letter4__b5_c0.setScaleY(1.3f);
		letter4__b5_c0.setColor(0xffa200);
		
		letter4__b5_c1 = new XLabel(" +1 ", bFsize);
		letter4__b5_c1.setPosX(letter4__b5_c0.getWidth());

		
		letter4__b5_c0e = new XLabel("秒", aFsize);
		letter4__b5_c0e.setScaleY(1.3f);
		letter4__b5_c0e.setColor(0xffa200);
		letter4__b5_c0e.setPosX(letter4__b5_c1.getWidth() + letter4__b5_c0.getWidth());
		
		letter4__b5_c1.setColor(0xf71f);
		
		letter4__b5_l0.addChild(letter4__b5_c0);
		letter4__b5_l0.addChild(letter4__b5_c1);
		letter4__b5_l0.addChild(letter4__b5_c0e);

		
		// Each ButtonData stores the level read at this moment, and flush() shows it. Each flush
		// also rewrites the shared iconSpr and letter4Spr, so the last flush decides the detail
		// panel until setCurUpdate runs.
		bg11Btn1Data = new  ButtonData(
				rect2Spr1, rect2Spr2, rect2Spr3, rect2Spr4, rect2Spr5
				,letter2Spr,letter4__b0_l0,
				letter4__b0_l1,letter4__b0_l2,letter4__b0_l3,letter4__b0_l4,
				icon0Spr, UserData.crystalLevel, numSpr1,0,crystalSpr2);
		bg11Btn1Data.flush();

		bg11Btn2Data = new  ButtonData(
				rect2Spr6, rect2Spr7, rect2Spr8, rect2Spr9, rect2Spr10
				,letter2Spr,letter4__b1_l0,
				letter4__b1_l1,letter4__b1_l2,letter4__b1_l3,letter4__b1_l4,
				icon1Spr, UserData.wingmanLevel, numSpr2,1,crystalSpr3);
		bg11Btn2Data.flush(); 

		bg11Btn3Data = new  ButtonData(
				rect2Spr11, rect2Spr12, rect2Spr13, rect2Spr14, rect2Spr15
				,letter2Spr,letter4__b2_l0,
				letter4__b2_l1,letter4__b2_l2,letter4__b2_l3,letter4__b2_l4,
				icon2Spr, UserData.planeLevel, numSpr3,2,crystalSpr4);
		bg11Btn3Data.flush(); 

		bg11Btn4Data = new  ButtonData(
				rect2Spr16, rect2Spr17, rect2Spr18, rect2Spr19, rect2Spr20
				,letter2Spr,letter4__b3_l0,
				letter4__b3_l0,letter4__b3_l0,letter4__b3_l0,letter4__b3_l0,
				icon3Spr, UserData.ballisticLevel, numSpr4,3,crystalSpr5);
		bg11Btn4Data.flush(); 

		bg11Btn5Data = new  ButtonData(
				rect2Spr21, rect2Spr22, rect2Spr23, rect2Spr24, rect2Spr25
				,letter2Spr,letter4__b4_l0,
				letter4__b4_l0,letter4__b4_l0,letter4__b4_l0,letter4__b4_l0,
				icon4Spr, UserData.transLevel, numSpr5,4,crystalSpr6);
		bg11Btn5Data.flush(); 
		
		bg11Btn6Data = new  ButtonData(
				rect2Spr26, rect2Spr27, rect2Spr28, rect2Spr29, rect2Spr30
				,letter2Spr,letter4__b5_l0,
				letter4__b5_l0,letter4__b5_l0,letter4__b5_l0,letter4__b5_l0,
				icon5Spr, UserData.bombLevel, numSpr6,5,crystalSpr7);		
		// Disables any upgrade button whose item is already at level 5, so it cannot lead to a
		// price lookup at column 5, which the table does not have.
		if(UserData.bombLevel == 5)
			update1Btn6.setStatus(XButton.S_DISABLE);
		if(UserData.transLevel == 5)
			update1Btn5.setStatus(XButton.S_DISABLE);
		if(UserData.ballisticLevel == 5)
			update1Btn4.setStatus(XButton.S_DISABLE);
		if(UserData.planeLevel == 5)
			update1Btn3.setStatus(XButton.S_DISABLE);
		if(UserData.wingmanLevel == 5)
			update1Btn2.setStatus(XButton.S_DISABLE);
		if(UserData.crystalLevel == 5)
			update1Btn1.setStatus(XButton.S_DISABLE);
		bg11Btn6Data.flush(); 
		// Reselects the saved row. This shifts it left, disables it and makes the detail panel
		// show its item.
		setCurUpdate(UserData.curUpdate);

		// Entering the tutorial from init() also triggers the gold bonus and hint message in
		// setState.
		if(UserData.bStrengthenTutorial == false)
		{
			setState(ST_STRENGTHENTUTORIAL);
		}
	}

	/**
	 * Required by XMotionDelegate; nothing happens when a motion finishes.
	 */
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node)
	{
	}
	/**
	 * Per-row view binding: five fill marks, one description sprite per level, the icon, the price
	 * label and its crystal. `which` selects the row of crystalPrices.
	 */
	class ButtonData
	{

		XSprite rect0;
		XSprite rect1;
		XSprite rect2;
		XSprite rect3;
		XSprite rect4;
		XSprite letter2;
		XSprite letter4_0;
		XSprite letter4_1;
		XSprite letter4_2;
		XSprite letter4_3;
		XSprite letter4_4;
		XSprite icon;
		/**
		 * Level captured when the object is built. Only flush() with no argument reads it, and
		 * flush(int) does not update it.
		 */
		int data;
		XBitmapLabel  num;
		/**
		 * Row index into crystalPrices, 0..5, matching the row's position and UserData.curUpdate.
		 */
		int which;
		XSprite crystal;
		
		public ButtonData(XSprite rect0, XSprite rect1, XSprite rect2,
				XSprite rect3, XSprite rect4, 
				XSprite letter2,
				XSprite letter4_0, XSprite letter4_1, XSprite letter4_2,
				XSprite letter4_3,XSprite letter4_4,
				XSprite icon
				, int data,
				XBitmapLabel  num,int which,XSprite crystal) {
			super();
			this.rect0 = rect0;
			this.rect1 = rect1;
			this.rect2 = rect2;
			this.rect3 = rect3;
			this.rect4 = rect4;
			this.letter2 = letter2;
			this.letter4_0 = letter4_0;
			this.letter4_1 = letter4_1;
			this.letter4_2 = letter4_2;
			this.letter4_3 = letter4_3;
			this.letter4_4 = letter4_4;
			this.icon = icon;
			this.data = data;
			this.num = num;
			this.which = which;
			this.crystal = crystal;
		}

		/**
		 * Shows the level captured at construction. In this class it is called only from init(),
		 * right after each object is built.
		 */
		void flush()
		{
			setButtonState(this.data);

		}
		
		/**
		 * Used after a purchase or reselection, passing the live UserData level so the display
		 * does not depend on the stale `data` field.
		 */
		void flush( int data)
		{
			setButtonState(data);
	
		}
		
	    /**
	     * Rewrites the shared detail panel as well as the row's own marks and price, so calling it
	     * for any row makes the panel show that row.
	     */
	    void setButtonState(int i)
	    {
	    	// Cleared before adding so the panel holds exactly one icon and, after the switch, at
	    	// most one description.
	    	iconSpr.removeAllChild();
	    	iconSpr.addChild(icon);
	    	
	    	letter2Spr = letter2;
	    	letter4Spr.removeAllChild();
	    	
			// Level n shows n filled marks and the price of the next step, crystalPrices[which][n]. A
			// level outside 0..5 leaves the text empty and the marks as they were.
			switch(i)
	    	{
	    	case 0:
	   	    	letter4Spr.addChild(letter4_0);

	    		rect0.setVisible(false);  
	    		rect1.setVisible(false);  
	    		rect2.setVisible(false);  
	    		rect3.setVisible(false);
	    		rect4.setVisible(false);
	    		num.setNum(crystalPrices[which][0]);

	    		break;
	    	case 1:
		   	    letter4Spr.addChild(letter4_1);

		    	rect0.setVisible(true);  
	    		rect1.setVisible(false);  
	    		rect2.setVisible(false);  
	    		rect3.setVisible(false);
	    		rect4.setVisible(false);
	    		num.setNum(crystalPrices[which][1]);
	    		break;
	    	case 2:
		   	    letter4Spr.addChild(letter4_2);

		    	rect0.setVisible(true);  
	    		rect1.setVisible(true);  
	    		rect2.setVisible(false);  
	    		rect3.setVisible(false);
	    		rect4.setVisible(false);
	    		num.setNum(crystalPrices[which][2]);
	    		break;
	    	case 3:
		   	    letter4Spr.addChild(letter4_3);

		    	rect0.setVisible(true);  
	    		rect1.setVisible(true);  
	    		rect2.setVisible(true);  
	    		rect3.setVisible(false);
	    		rect4.setVisible(false);
	    		num.setNum(crystalPrices[which][3]);
	    		break;
	    	case 4:
		   	    letter4Spr.addChild(letter4_4);

		    	rect0.setVisible(true);  
	    		rect1.setVisible(true);  
	    		rect2.setVisible(true);  
	    		rect3.setVisible(true);
	    		rect4.setVisible(false);
	    		num.setNum(crystalPrices[which][4]);
	    		break;
	    	// Level 5 reuses the level-4 description and hides the price and crystal instead of
	    	// looking up a sixth column. Nothing in this class shows them again; levels here only
	    	// go up.
	    	case 5:
		   	    letter4Spr.addChild(letter4_4);

		    	rect0.setVisible(true);  
	    		rect1.setVisible(true);  
	    		rect2.setVisible(true);  
	    		rect3.setVisible(true);
	    		rect4.setVisible(true);
	    		num.setVisible(false);
	    		crystal.setVisible(false);
	    		break;
	    	}
	    }
	}
	
  	/**
  	 * Run results kept only to hand back to GS_EndlessCount when isBackWhere is true.
  	 */
  	UserRankings ur; 
 	int gold; 
	int killEnemyCount;
	boolean isNewTopScore;boolean isBackWhere = false;
	
	/**
	 * One binding per row, created in init(). actionPerformed and setCurUpdate call flush on them
	 * without null checks.
	 */
	private ButtonData bg11Btn1Data;
	private ButtonData bg11Btn2Data;
	private ButtonData bg11Btn3Data;
	private ButtonData bg11Btn4Data;
	private ButtonData bg11Btn5Data;
	private ButtonData bg11Btn6Data;
	
	/**
	 * Row button currently shown as selected. It starts null, so the first selection moves no
	 * other row back.
	 */
	private XButton preViewBtn;
	/**
	 * Stores the index in UserData.curUpdate before anything else, and a value outside 0..5
	 * changes nothing visible. Reselecting the current row moves it +10 then -10, a net change of
	 * zero, and leaves it disabled.
	 */
	public void setCurUpdate(int curUpdate)
	{
		UserData.curUpdate = curUpdate;
		switch(curUpdate)
		{

    	case 0:
    		bg11Btn1Data.flush(UserData.crystalLevel);
			// the selected row shifts 10 px left; the previously selected one moves back
			if(preViewBtn != null)
			{
				preViewBtn.setPos(preViewBtn.getPosX() + 10, preViewBtn.getPosY());
				preViewBtn.setStatus(XButton.S_NORMAL);
			}
			// Moves the row left and disables it, marking it as selected. For example, a row at x
			// = 13 moves to 3 and returns to 13 when another row is picked.
			bg11Btn1.setPos(bg11Btn1.getPosX() - 10, bg11Btn1.getPosY());
	    	bg11Btn1.setStatus(XButton.S_DISABLE);
	    	preViewBtn = bg11Btn1;
    		break;
    	case 1:
    		bg11Btn2Data.flush(UserData.wingmanLevel);
			if(preViewBtn != null)
			{
				preViewBtn.setPos(preViewBtn.getPosX() + 10, preViewBtn.getPosY());
				preViewBtn.setStatus(XButton.S_NORMAL);
			}
			bg11Btn2.setPos(bg11Btn2.getPosX() - 10, bg11Btn2.getPosY());
	    	bg11Btn2.setStatus(XButton.S_DISABLE);
	    	preViewBtn = bg11Btn2;
    		break;
    	case 2:
    		bg11Btn3Data.flush(UserData.planeLevel);
			if(preViewBtn != null)
			{
				preViewBtn.setPos(preViewBtn.getPosX() + 10, preViewBtn.getPosY());
				preViewBtn.setStatus(XButton.S_NORMAL);
			}
			bg11Btn3.setPos(bg11Btn3.getPosX() - 10, bg11Btn3.getPosY());
	    	bg11Btn3.setStatus(XButton.S_DISABLE);
	    	preViewBtn = bg11Btn3;
    		break;
    	case 3:
    		bg11Btn4Data.flush(UserData.ballisticLevel);
			if(preViewBtn != null)
			{
				preViewBtn.setPos(preViewBtn.getPosX() + 10, preViewBtn.getPosY());
				preViewBtn.setStatus(XButton.S_NORMAL);
			}
			bg11Btn4.setPos(bg11Btn4.getPosX() - 10, bg11Btn4.getPosY());
	    	bg11Btn4.setStatus(XButton.S_DISABLE);
	    	preViewBtn = bg11Btn4;
    		break;
    	case 4:
    		bg11Btn5Data.flush(UserData.transLevel);
			if(preViewBtn != null)
			{
				preViewBtn.setPos(preViewBtn.getPosX() + 10, preViewBtn.getPosY());
				preViewBtn.setStatus(XButton.S_NORMAL);
			}
			bg11Btn5.setPos(bg11Btn5.getPosX() - 10, bg11Btn5.getPosY());
	    	bg11Btn5.setStatus(XButton.S_DISABLE);
	    	preViewBtn = bg11Btn5;
    		break;
    	case 5:
    		bg11Btn6Data.flush(UserData.bombLevel);
			if(preViewBtn != null)
			{
				preViewBtn.setPos(preViewBtn.getPosX() + 10, preViewBtn.getPosY());
				preViewBtn.setStatus(XButton.S_NORMAL);
			}
			bg11Btn6.setPos(bg11Btn6.getPosX() - 10, bg11Btn6.getPosY());
	    	bg11Btn6.setStatus(XButton.S_DISABLE);
	    	preViewBtn = bg11Btn6;
    		break;

		}
	}
	
	/**
	 * Upgrade price table, rebuilt in init(). The row is the item index (0 crystalLevel, 1
	 * wingmanLevel, 2 planeLevel, 3 ballisticLevel, 4 transLevel, 5 bombLevel), which is also
	 * ButtonData.which and UserData.curUpdate. The column is the item's current level, so a cell
	 * is the cost of the next step. For example, wingman at level 2 costs crystalPrices[1][2] = 2000, and
	 * taking item 0 from 0 to 5 costs 300+500+1000+2000+3000 = 6800 in total.
	 */
	int[][] crystalPrices = new int[6][5]; 
	/**
	 * Stores the state first so cycle() and handleEvent() switch routing at once. Values other
	 * than the two tutorial states only change routing and cause no other effect.
	 */
	public void setState(int state)
	{
		this.state = state;
		switch(state)
		{
		// Every entry adds 500 gold, which exactly covers wingman level 0 (crystalPrices[1][0] = 500).
		// The flag that stops init() from entering this state again is set only in
		// ST_BACKTUTORIAL, so leaving the screen earlier grants the 500 again next time.
		case ST_STRENGTHENTUTORIAL:
			UserData.gameGold += 500;
			numallSpr.setNum(UserData.gameGold);
			// Only one overlay is visible at a time; the other is hidden explicitly.
			strengthenTutorialSprite.setVisible(true);
			backTutorialSprite.setVisible(false);
			Utilities.showMessage("每一项都很有用，先试着强化僚机吧~");
			break;
		case ST_BACKTUTORIAL:
			// The flag is set when step two begins, so buying the wingman upgrade is enough to
			// keep init() from starting the tutorial again. The back click that follows goes
			// through the back branch and saves.
			UserData.bStrengthenTutorial = true;
			strengthenTutorialSprite.setVisible(false);
			backTutorialSprite.setVisible(true);
			Utilities.showMessage("好了，强化完成，我们返回继续游戏吧！~");
			break;

		}
	}


}

/*
 * Shows the daily login reward panel and grants that day's reward when its OK button is pressed.
 * The constructor builds the view around a screen-centred node: two mirrored copies of one
 * animation, a background, one marker per day already claimed plus a different marker for today,
 * and the OK button. Pressing OK runs awardProcess for UserData.loginIndex, which adds the reward,
 * advances the index, saves and shows a message box. Closing that box notifies the listener from
 * setActionListener, so that listener must be set before the box can close. The owner must call
 * cycle to advance the animations and buttons, and handleEvent to pass touches on.
 */
package a5game.leidian2.ui.object;

import a5game.common.Common;
import a5game.common.MessageBox;
import a5game.common.MessageBoxDelegate;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.leidian2.gamestate.UserData;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import java.util.Vector;

public class LoginAward extends XSprite implements MessageBoxDelegate, XActionListener {

	public final static int LOGIN_TAG = 100;
	public final static int LOGIN_DAY1 = 0;
	public final static int LOGIN_DAY2 = 1;
	public final static int LOGIN_DAY3 = 2;
	public final static int LOGIN_DAY4 = 3;
	public final static int LOGIN_DAY5 = 4;
	public final static int LOGIN_DAY6 = 5;
	public final static int LOGIN_DAY7 = 6;
	public final static int LOGIN_DAYN = 7;
	
	public final static int AWARD_CRYSTAL = 0;
	public final static int AWARD_BOMB = 1;
	public final static int AWARD_TRANS = 2;
	public final static int AWARD_HP = 3;
	
	XButtonGroup buttonGroup;
	
	XButton okBtn;
	Vector<XAnimationSprite> animSet = new Vector<XAnimationSprite>();
	
	int[] percents = {50,20,20,10};
	private XActionListener listener;
	
	String awardString;
	
	public LoginAward()
	{
		init();
		
		XSprite center = new XSprite();
		// Children of this node use coordinates relative to the screen centre, so the negative and
		// positive offsets below are measured from the middle of the view.
		center.setPos(Common.viewWidth>>1, Common.viewHeight>>1);
		addChild(center);
		
		AnimationFile anim = new AnimationFile();
		anim.load("ui/jihuo_Compose.am");
		
		Bitmap[] images = new Bitmap[1];
		images[0] = XTool.createImage("ui/jihuo_Compose.png");
	
		AnimationElement element = new AnimationElement(anim,images);
		
		XAnimationSprite sprite = new XAnimationSprite(element);
		sprite.getAnimationElement().startAnimation(0);
		center.addChild(sprite);	
		animSet.addElement(sprite);
		
		sprite = new XAnimationSprite(element);
		sprite.getAnimationElement().startAnimation(0);
		// Flipping Y makes the second copy mirror the first across the centre line.
		sprite.setScaleY(-1);
		center.addChild(sprite);	
		animSet.addElement(sprite);
		
		XSprite bg = new XSprite("ui/loginBg.png");
		bg.setAnchorPoint(0.5f, 0f);
		// With the anchor at the top edge, the background's top sits 340 scaled units above the
		// centre.
		bg.setPos(0,-340*Common.imageScale);
		
		center.addChild(bg);
		
		Bitmap[] rectImgs = new Bitmap[2];
		rectImgs[0] = XTool.createImage("ui/loginRect0.png");
		rectImgs[1] = XTool.createImage("ui/loginRect1.png");
		
		float posY = bg.getPosY() + 174*Common.imageScale;
		float offset = 4*Common.imageScale;
		
		// Row i sits at posY + (height + offset) * i. With imageScale 1, a 40-pixel rect and i =
		// 2, that is posY + 88. The loop draws nothing when loginIndex is 0.
		for(int i=0;i<UserData.loginIndex;i++)
		{
			XSprite rect = new XSprite(rectImgs[0]);
			rect.setAnchorPoint(0.5f, 0);
			rect.setPos(0,posY+(rect.getHeight()+offset)*i);
			center.addChild(rect);
		}
		
		// Today's marker takes the next row after the claimed days and uses the second image.
		XSprite rect = new XSprite(rectImgs[1]);
		rect.setAnchorPoint(0.5f, 0);
		rect.setPos(0,posY+(rect.getHeight()+offset)*UserData.loginIndex);
		center.addChild(rect);
		
		XSprite word = new XSprite("ui/loginWord.png");
		word.setAnchorPoint(0, 0);
		word.setPos(47*Common.imageScale,(Common.viewHeight>>1) - 165 * Common.imageScale);
		addChild(word);
		
		buttonGroup = new XButtonGroup();
		Bitmap btnBmp1 = XTool.createImage("ui/go1_peek.png");
		Bitmap btnBmp2 = XTool.createImage("ui/go2_peek.png");
		
		Bitmap txt = XTool.createScaleNumImage("ui/shopOk.png", 1.25f);
		
		okBtn = XButton.createImgsButton(new Bitmap[] { btnBmp1, btnBmp2 ,btnBmp1 });
		// The shift halves an integer width difference, which centres the button horizontally.
		float x = (Common.viewWidth - okBtn.getWidth())>>1;
		float y = ((Common.viewHeight>>1) + (200 * Common.imageScale));
		okBtn.setPos(x,y);
		okBtn.setActionListener(this);
		okBtn.setLetterImg(txt);
		buttonGroup.addButton(okBtn);	
		addChild(okBtn);
		
	}
	
	/**
	 * Adds count to both the spendable gold and the lifetime total. The lifetime total is checked
	 * from the highest threshold down, so each call makes at most one showAchPop call. For
	 * example, a total of 60000 gives id 14 only.
	 */
	private void awardCrystal(int count)
	{
		UserData.gameGold += count;
		UserData.gameGoldTotal += count;
		
		if(UserData.gameGoldTotal>=100000)
			Utilities.showAchPop(15);
		else if(UserData.gameGoldTotal>=50000)
			Utilities.showAchPop(14);
		else if(UserData.gameGoldTotal>=10000)
			Utilities.showAchPop(13);	
		
		awardString = "恭喜获得"+count+"个水晶";
	}
	
	/**
	 * day is the number of rewards already claimed. Values 0 to 6 give fixed rewards, and 7 gives
	 * a random reward each time.
	 */
	private void awardProcess(int day)
	{ 
		// Cleared first so that a day value outside the switch shows an empty message rather than
		// the previous one.
		awardString = "";
		switch( day )
		{
		case LOGIN_DAY1:
			awardCrystal(500);	
			break;
			
		case LOGIN_DAY2:
			UserData.bombNum++;
			UserData.transNum++;
			awardString = "恭喜获得武装礼包，包含1个必杀道具和1个护盾道具";
			break;
			
		case LOGIN_DAY3:
			awardCrystal(1000);
			
			break;
			
		case LOGIN_DAY4:
			UserData.bombNum++;
			UserData.planeHp++;
			awardString = "恭喜获得战神礼包，包含1条生命和1个必杀道具";
			break;
			
		case LOGIN_DAY5:
			awardCrystal(1500);
			
			break;
			
		case LOGIN_DAY6:
			awardCrystal(2000);
			
			break;
			
		case LOGIN_DAY7:
			UserData.bombNum++;
			UserData.transNum++;
			UserData.planeHp++;
			awardString = "恭喜获得超级礼包，包含1条生命和1个必杀道具和1个护盾道具";
			break;
			
		case LOGIN_DAYN:
			
			// Picks an index weighted by percents, so a crystal reward has weight 50, bomb and
			// trans have 20 each, and hp has 10.
			int id = XTool.getRndIndexInPercents(percents);
			
			switch(id)
			{
			case AWARD_CRYSTAL:
				int num = XTool.getNextRnd(500, 1000);
				awardCrystal(num);	
				break;
				
			case AWARD_BOMB:
				UserData.bombNum++;
				awardString = "恭喜获得1个必杀道具";
				break;
				
			case AWARD_TRANS:
				UserData.transNum++;
				awardString = "恭喜获得1个护盾道具";
				break;
				
			case AWARD_HP:
				UserData.planeHp++;
				awardString = "恭喜获得1条生命";
				break;
			}
	
			break;
		}
		// Once the seventh fixed reward (index 6) is claimed, the index reaches 7 and stays there,
		// so every later claim takes the random branch.
		UserData.loginIndex++;
		if(UserData.loginIndex>=LOGIN_DAYN)
			UserData.loginIndex = LOGIN_DAYN;
		
		// Saves the updated counters before the message appears.
		UserData.saveSmsData();
		
		// Passes this as the delegate with LOGIN_TAG so that onMessageBoxClose can tell this box
		// apart from others.
		Utilities.showMessage(awardString, this, LOGIN_TAG);
	}
	
	@Override
	public void actionPerformed(XActionEvent e) {

		if ( e.getSource() == okBtn )
		{
			// The reward is chosen by the current login count, not by the button.
			awardProcess(UserData.loginIndex);
		}
	}

	@Override
	public void cycle() {

		for(XAnimationSprite anim:animSet)
		{
			anim.cycle();
		}
		if ( buttonGroup != null )
		{
			buttonGroup.cycle();
		}
	}

	public void handleEvent(XMotionEvent me) {
		if ( buttonGroup != null )
		{
			buttonGroup.handleEvent(me);
		}
	}

	@Override
	public void onMessageBoxClose(MessageBox msgBox) {

		// Only the reward box triggers the callback. The event's source is this panel.
		if( msgBox.tag == LOGIN_TAG )
		{
			XActionEvent event = new XActionEvent(this);
			listener.actionPerformed(event);
		}
	}
	
	public void setActionListener(XActionListener listener){
		this.listener = listener;
	}
}

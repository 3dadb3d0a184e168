/*
 * Runs a horizontal slot-style strip of prize items and pays out the prize it stops on. The
 * constructor lays out ITEM_NUM random items one itemSpace apart. play starts an eased one-step
 * move, and each move tagged TAG_FINISH calls onMotionFinish. That method drops the leftmost item,
 * shifts the rest left, appends a new one on the right, resets this node's x and starts the next
 * fast move. After stop chooses awardID, the next finish appends a longer run with the award
 * placed so that the final eased move lands it at x 0. After a short delay it applies the award,
 * and closing the message notifies the listener.
 */
package a5game.leidian2.ui.object;

import a5game.common.Common;
import a5game.common.MessageBox;
import a5game.common.MessageBoxDelegate;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XTool;
import a5game.leidian2.gamestate.UserData;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.motion.XBitmapLabel;
import a5game.motion.XDelayTime;
import a5game.motion.XEaseIn;
import a5game.motion.XEaseOut;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveBy;
import a5game.motion.XNode;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import java.util.Vector;

public class LotteryAnimation extends XSprite implements MessageBoxDelegate, XMotionDelegate {

	private XActionListener listener;
	
	public final static int ITEM_TYPE_BOMB1 = 0;
	public final static int ITEM_TYPE_BOMB2 = 1;
	public final static int ITEM_TYPE_BOMB3 = 2;
	public final static int ITEM_TYPE_BOMB5 = 3;
	public final static int ITEM_TYPE_BOMB10 = 4;
	
	public final static int ITEM_TYPE_TRANS1 = 5;
	public final static int ITEM_TYPE_TRANS2 = 6;
	public final static int ITEM_TYPE_TRANS3 = 7;
	public final static int ITEM_TYPE_TRANS5 = 8;
	public final static int ITEM_TYPE_TRANS10 = 9;
	
	public final static int ITEM_TYPE_CRYSTAL100 = 10;
	public final static int ITEM_TYPE_CRYSTAL500 = 11;
	public final static int ITEM_TYPE_CRYSTAL1000 = 12;
	public final static int ITEM_TYPE_CRYSTAL1500 = 13;
	public final static int ITEM_TYPE_CRYSTAL2000 = 14;
	public final static int ITEM_TYPE_CRYSTAL2500 = 15;
	public final static int ITEM_TYPE_CRYSTAL3000 = 16;
	public final static int ITEM_TYPE_CRYSTAL5000 = 17;
	
	public final static int ITEM_TYPE_PLANE2 = 18;
	public final static int ITEM_TYPE_PLANE3 = 19;
	public final static int ITEM_TYPE_ROBOT = 20;
	
	public final static int ITEM_TYPENUM = 21;
	public final static int ITEM_NUM = 4;
	
	/**
	 * Indexed by item type id. It gives the quantity shown on the item and the amount added. The
	 * plane and robot types have 0.
	 */
	public int[] awardNums =
		 {	1,2,3,5,10,		//炸弹
			1,2,3,5,10,		//护盾
			100,500,1000,1500,2000,2500,3000,5000,	//水晶
			0,0,0
		 };
	private boolean bRoll;
	private boolean bStop;

	public final static int AWARDLIST_NUM = 9;
	public int[] awardSetTypes = {
		 ITEM_TYPE_BOMB3,ITEM_TYPE_CRYSTAL500,ITEM_TYPE_TRANS1,
		 ITEM_TYPE_CRYSTAL1000,ITEM_TYPE_BOMB1,ITEM_TYPE_CRYSTAL1500,
		 ITEM_TYPE_TRANS2,ITEM_TYPE_CRYSTAL2000,ITEM_TYPE_BOMB2,
		 ITEM_TYPE_CRYSTAL2500,ITEM_TYPE_TRANS3,ITEM_TYPE_CRYSTAL3000,
		 ITEM_TYPE_BOMB3,ITEM_TYPE_CRYSTAL500,ITEM_TYPE_TRANS1
	};
	
	/**
	 * Holds only bomb, trans and crystal types. It is used to replace a plane or robot the player
	 * already owns.
	 */
	public int[] awardAllTypes = {
		 ITEM_TYPE_BOMB1,ITEM_TYPE_BOMB2,ITEM_TYPE_BOMB3,ITEM_TYPE_BOMB5,ITEM_TYPE_BOMB10,
		 ITEM_TYPE_TRANS1,ITEM_TYPE_TRANS2,ITEM_TYPE_TRANS3,ITEM_TYPE_TRANS5,ITEM_TYPE_TRANS10,
		 ITEM_TYPE_CRYSTAL100,ITEM_TYPE_CRYSTAL500,ITEM_TYPE_CRYSTAL1000,ITEM_TYPE_CRYSTAL1500,
		 ITEM_TYPE_CRYSTAL2000,ITEM_TYPE_CRYSTAL2500,ITEM_TYPE_CRYSTAL3000,ITEM_TYPE_CRYSTAL5000
	};
	
	int itemSpace;
	public String awardString;
	
	public final static int TAG_AWARD = 100;
	public final static int TAG_FINISH = 999;
	
	public final static int S_START= 0;
	public final static int S_ROLL = 1;
	public final static int S_STOP = 2;
	
	private int state;
	Bitmap[] itemImgs;
	Bitmap[] itemNumImgs;
	private int awardID;
	
	float itemEndX;
	
	private boolean bStopping;
	public LotteryAnimation()
	{
		init();
		loadItemRes();

		for(int i=0;i<ITEM_NUM;i++)
		{
			// Picks a random type id from 0 up to ITEM_TYPENUM-1, which can include plane and
			// robot types.
			XSprite item = createItem(XTool.getNextRnd(0, ITEM_TYPENUM-1));
			// Places items at -1, 0, 1 and 2 times itemSpace, so one item starts left of the
			// origin.
			item.setPosX(itemSpace*(i-1));

			addChild(item);
		}
		bStopping = false;
	}
	
	/**
	 * Bomb, trans and crystal awards add awardNums[awardID] to the matching counter. For example,
	 * ITEM_TYPE_BOMB5 (id 3) adds 5 bombs. The plane cases only set the message.
	 */
	private void awardProcess(int awardID)
	{
		awardString = "";
		switch( awardID )
		{
		case ITEM_TYPE_BOMB1:
		case ITEM_TYPE_BOMB2:
		case ITEM_TYPE_BOMB3:
		case ITEM_TYPE_BOMB5:
		case ITEM_TYPE_BOMB10:

			UserData.bombNum += awardNums[awardID];
			awardString = "恭喜获得"+awardNums[awardID]+"个必杀道具";
			break;
			
		case ITEM_TYPE_TRANS1:
		case ITEM_TYPE_TRANS2:
		case ITEM_TYPE_TRANS3:
		case ITEM_TYPE_TRANS5:
		case ITEM_TYPE_TRANS10:
			
			UserData.transNum += awardNums[awardID];
			awardString = "恭喜获得"+awardNums[awardID]+"个护盾道具";
			break;
			
		case ITEM_TYPE_CRYSTAL100:
		case ITEM_TYPE_CRYSTAL500:
		case ITEM_TYPE_CRYSTAL1000:
		case ITEM_TYPE_CRYSTAL1500:
		case ITEM_TYPE_CRYSTAL2000:
		case ITEM_TYPE_CRYSTAL2500:
		case ITEM_TYPE_CRYSTAL3000:
		case ITEM_TYPE_CRYSTAL5000:

			UserData.gameGold += awardNums[awardID];
			UserData.gameGoldTotal += awardNums[awardID];
			
			// Thresholds are checked from highest down, so each call makes at most one showAchPop
			// call.
			if(UserData.gameGoldTotal>=100000)
				Utilities.showAchPop(15);
			else if(UserData.gameGoldTotal>=50000)
				Utilities.showAchPop(14);
			else if(UserData.gameGoldTotal>=10000)
				Utilities.showAchPop(13);
			
			awardString = "恭喜获得"+awardNums[awardID]+"个水晶";
			break;
			
		case ITEM_TYPE_PLANE2:

			awardString = "太棒了，第二架“雷鸣TD-02”战机提前开启！";
			break;
			
		case ITEM_TYPE_PLANE3:
			
			awardString = "太棒了，主人抽到3号战机";
			break;
			
		}
		Utilities.showMessage(awardString, this, TAG_AWARD);
	}
	
	private XSprite createItem(int typeID)
	{
		// An owned plane or robot is swapped for a random bomb, trans or crystal type before the
		// sprite is built.
		if((typeID == ITEM_TYPE_PLANE2 && UserData.bBuyPlane2)||
				(typeID == ITEM_TYPE_PLANE3 && UserData.bBuyPlane3)||
				(typeID == ITEM_TYPE_ROBOT && UserData.bBuyRobot))
		{
			typeID = XTool.getRndInArray(awardAllTypes);
		}
		
		XSprite item = new XSprite();
		
		switch(typeID)
		{
		case ITEM_TYPE_BOMB1:
		case ITEM_TYPE_BOMB2:
		case ITEM_TYPE_BOMB3:
		case ITEM_TYPE_BOMB5:
		case ITEM_TYPE_BOMB10:

			XSprite itemImg = new XSprite(itemImgs[0]);
			item.addChild(itemImg);
			
			XBitmapLabel textBmp = new XBitmapLabel(awardNums[typeID],itemNumImgs[0]);
			textBmp.setLayout(BitmapNumber.LAYOUT_RIGHT);
			textBmp.setPos(40*Common.imageScale, 10*Common.imageScale);
			textBmp.setGap(-4);
			item.addChild(textBmp);
			break;
			
		case ITEM_TYPE_TRANS1:
		case ITEM_TYPE_TRANS2:
		case ITEM_TYPE_TRANS3:
		case ITEM_TYPE_TRANS5:
		case ITEM_TYPE_TRANS10:
			
			itemImg = new XSprite(itemImgs[1]);
			item.addChild(itemImg);
			
			textBmp = new XBitmapLabel(awardNums[typeID],itemNumImgs[1]);
			textBmp.setLayout(BitmapNumber.LAYOUT_RIGHT);
			textBmp.setPos(40*Common.imageScale, 10*Common.imageScale);
			textBmp.setGap(-4);
			item.addChild(textBmp);
			break;
			
		case ITEM_TYPE_CRYSTAL100:
		case ITEM_TYPE_CRYSTAL500:
		case ITEM_TYPE_CRYSTAL1000:
		case ITEM_TYPE_CRYSTAL1500:
		case ITEM_TYPE_CRYSTAL2000:
		case ITEM_TYPE_CRYSTAL2500:
		case ITEM_TYPE_CRYSTAL3000:
		case ITEM_TYPE_CRYSTAL5000:
			
			itemImg = new XSprite(itemImgs[2]);
			itemImg.setPos(0, -10*Common.imageScale);
			item.addChild(itemImg);
			
			// Crystal items reuse the second number strip but centre the count under a raised
			// icon.
			textBmp = new XBitmapLabel(awardNums[typeID],itemNumImgs[1]);
			textBmp.setLayout(BitmapNumber.LAYOUT_HCENTER);
			textBmp.setPos(0, 10*Common.imageScale);
			textBmp.setGap(-2);
			item.addChild(textBmp);
			break;
		case ITEM_TYPE_PLANE2:

			itemImg = new XSprite(itemImgs[3]);
			item.addChild(itemImg);
			break;
		case ITEM_TYPE_PLANE3:

			itemImg = new XSprite(itemImgs[4]);
			item.addChild(itemImg);
			break;
		case ITEM_TYPE_ROBOT:

			itemImg = new XSprite(itemImgs[5]);
			item.addChild(itemImg);
			break;
		}
		return item;
	}
	
	public void play()
	{
		setState(S_START);
	}
	
	private void loadItemRes()
	{
		itemImgs = new Bitmap[6];
		itemImgs[0] = XTool.createImage("ui/rstLotteryItem0.png");
		itemImgs[1] = XTool.createImage("ui/rstLotteryItem1.png");
		itemImgs[2] = XTool.createImage("ui/rstLotteryItem2.png");
		itemImgs[3] = XTool.createImage("ui/plane2_peek.png");
		itemImgs[4] = XTool.createImage("ui/plane3_Compose.png");
		itemImgs[5] = XTool.createImage("ui/rstLotteryItem3.png");
		
		// The width of the first item image sets the spacing for every item and for every scroll
		// step.
		itemSpace = itemImgs[0].getWidth();
		
		itemNumImgs = new Bitmap[2];
		itemNumImgs[0] = XTool.createNumImage("ui/rstNum0.png");
		itemNumImgs[1] = XTool.createNumImage("ui/rstNum1.png");
	}
	public boolean isRoll()
	{
		return bRoll;
	}
	
	public void setActionListener(XActionListener l){
		listener = l;
	}
	
	@Override
	public void onMotionFinish(XMotion motion,XMotionNode node) {
		
		if ( node == this)
		{
			if ( motion.tag == TAG_FINISH)
			{
				if(state!=S_STOP)
				{
					// The node has just moved one itemSpace left. Dropping the first child,
					// shifting the others left by itemSpace and setting x back to 0 leaves the
					// picture unchanged while recycling items.
					removeFirstChild();
					
					Vector<XNode> chrList = getChildren();
					
					for( int i=0;i<chrList.size();i++ )
					{
						XNode itemNode = chrList.elementAt(i);
						itemNode.setPosX(itemNode.getPosX()-itemSpace);
					}
					
					if ( bStopping )
					{
						// Existing items end up at -1, 0 and 1 spaces, and the new ones go at 2 to
						// 10. The award is at i = 7, which gives position 9. The S_STOP move of -9
						// spaces brings it to x 0.
						for(int i=0;i<AWARDLIST_NUM;i++)
						{
							if(i==AWARDLIST_NUM-2)
							{
								XSprite item = createItem(awardID);
								item.setPosX((i+ITEM_NUM-2)*itemSpace);
								addChild(item);
							}
							else
							{
								XSprite item = createItem(XTool.getNextRnd(0, ITEM_TYPENUM-1));
								item.setPosX((i+ITEM_NUM-2)*itemSpace);
					
								addChild(item);
							}
						}
						
						setPosX(0);
						setState(S_STOP);
					}
					else
					{
						XSprite item = createItem(XTool.getNextRnd(0, ITEM_TYPENUM-1));
						// Keeps the strip filled up to two spaces right of the origin for the next
						// roll step.
						item.setPosX((ITEM_NUM-2)*itemSpace);
			
						addChild(item);
						setPosX(0);
						setState(S_ROLL);
					}
				}
				else if(state == S_STOP )
				{
					// Set before awardProcess, so isStop already reports true while the message is
					// showing.
					bStop = true;
					awardProcess(awardID);
				}
			}
		}
	}

	/**
	 * Before the first stage clear, item 0 forces the second plane and any other item indexes
	 * awardSetTypes directly, so item must be below its length. After that, the award is random
	 * from awardSetTypes.
	 */
	public void stop(int item)
	{
		bStop = false;
		bStopping = true;
		
		if ( UserData.stageClearCount < 1 )
		{
			if ( item == 0 )
				awardID = ITEM_TYPE_PLANE2;
			else
				awardID = awardSetTypes[item];
		}
		else
		{
			awardID = XTool.getRndInArray(awardSetTypes);
		}
	}

	private void setState(int state)
	{
		this.state = state;
		
		switch(this.state)
		{
		case S_START:

			// A one-step move over 2 seconds, eased in with rate 8, so the strip speeds up before
			// the fast rolling.
			XMotion motion = new XEaseIn(new XMoveBy(2.f,-itemSpace,0),8.0f);
			motion.tag = TAG_FINISH;
			motion.setDelegate(this);
			runMotion(motion);
			break;
			
		case S_ROLL:
			
			bRoll = true;
			// Each roll step moves one itemSpace in 0.1 seconds. Its finish appends the next item
			// and starts another step until stop has been called.
			motion = new XMoveBy(0.1f,-itemSpace,0);
			motion.tag = TAG_FINISH;
			motion.setDelegate(this);
			runMotion(motion);
			break;
			
		case S_STOP:

			// The delegate sits on the delay, so the award is paid out 0.6 seconds after the strip
			// settles rather than when the movement ends.
			XFiniteTimeMotion[] motions ={
						new XEaseOut(new XMoveBy(2.f,-itemSpace*(AWARDLIST_NUM),0),2.5f),
						new XDelayTime(0.6f),
						};
			motions[1].tag = TAG_FINISH;
			motions[1].setDelegate(this);
			runMotion(new XSequence(motions));
			
			break;
		}
	}
	@Override
	public void onMessageBoxClose(MessageBox msgBox) {

		// Only the award box triggers the callback, with this animation as the event source.
		if ( msgBox.tag == TAG_AWARD){
			
			XActionEvent event = new XActionEvent(this);
			listener.actionPerformed(event);
		}
	}
	public boolean isStop() {

		return bStop;
	}
	
	public boolean isStopping() {

		return bStopping;
	}
}

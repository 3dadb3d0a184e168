package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.SmsSenderDelegate;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XTool;
import a5game.common.media.XSound;
import a5game.leidian2.data.BlastData;
import a5game.leidian2.data.BlastGroupData;
import a5game.leidian2.data.EnemyAction;
import a5game.leidian2.data.EnemyData;
import a5game.leidian2.data.EnemyGroupData;
import a5game.leidian2.data.StageData;
import a5game.leidian2.data.StageInfoData;
import a5game.leidian2.data.TrackData;
import a5game.leidian2.object.BgMap;
import a5game.leidian2.object.Blast;
import a5game.leidian2.object.Boss;
import a5game.leidian2.object.EnemyBullet;
import a5game.leidian2.object.EnemyPlane;
import a5game.leidian2.object.Guide;
import a5game.leidian2.object.LootItem;
import a5game.leidian2.object.OnBgMap;
import a5game.leidian2.object.Plane;
import a5game.leidian2.object.WeaponBullet;
import a5game.leidian2.rankinglist.UserRankings;
import a5game.leidian2.ui.object.LotteryAnimation;
import a5game.leidian2PK_dianxin.Leidian2Data;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XBitmapLabel;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XLabel;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMoveTo;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import java.util.Vector;

public class GS_Game 
	implements A5GameState, SmsSenderDelegate, XActionListener,
	AnimationDelegate, XMotionDelegate{
	
	/**
	 * Parallel to FEE_PRICES: entry i here is priced by FEE_PRICES[i], so both arrays must keep
	 * the same length and order (12 entries).
	 */
	public static final String[] FEE_NAMES = {
		"游戏激活", "复活", "必杀购买", "护盾购买",  "水晶购买", "机甲战神",	"强化满级1",
		"强化满级2", "强化满级3", "强化满级4", "强化满级5", "强化满级6"
	};
	
	public static final int[] FEE_PRICES = {400, 200, 200, 200, 200, 
		200, 200, 200, 200, 200, 200, 200};
	
	public static final byte GAME_LOSE = 0;
	public static final byte GAME_WIN = 1;
	
	public static final int TAG_FINISH = 999;
	
	public static final int RESULT_LOTTERY = 5;
	
	public static final int RESULT_RECLOSE = 8;
	
	//移动的背景
	public static final int BG_BASE = 0;
	public static final int BG_WOOD = 1;
	public static final int BG_SEA = 2;
	public static final int BG_STAR = 3;
	
	public int bgType;
	public int bgStarTime;
	public int bgStarTotal;
	public int bgStarNum;
	public int ugChangeTime;
	
	public static final int ST_GAME = 0;
	public static final int ST_GAME_OVER_WIN = 1;
	public static final int ST_GAME_OVER_LOSE = 2;
	public static final int ST_PAUSE = 3;
	public static final int ST_SHOP = 4;
	public static final int ST_GUIDE = 5;
	public static final int ST_BEAN = 6;
	public static final int ST_TRANS = 7;
	public static final int ST_LOADING = 8;
	public static final int ST_RESULT = 9;
	public static final int ST_ENDLESS_OVER = 10;
	
	public static GS_Game instance;
	
	UserRankings ur;
	Bitmap rankingsBG;
	int doIndex;
	int state;
	
	int stateTime;
	int gameLossState;
	int countTime;
	int countJLtime;
	int gameTime;

	int loopTimes = 0;
	
	int bossWarningCount;
	int bossWarningStep;
	
	boolean isNewTopScore = false;
	
	int soundXcount;
	XButton soundOnBtn;
	XButton soundOffBtn;
	
	BgMap bgMap;
	Vector<OnBgMap> bgStarSet = new Vector<OnBgMap>();
	int bgStarCount;
	Bitmap[] bgStarImgs;
		
	Plane plane;
	float planeMoveRate;
	Bitmap uiPlaneImg;
	Bitmap uiNumImgs[];
	Bitmap uiBombImg;
	Bitmap uiPauseImg;
	Bitmap uiScoreImg;
	Bitmap uiSupplyImg;
	Bitmap uiTransImg;
	Bitmap uiCrystalImg;
	Bitmap uiEnergyBgImg;
	Bitmap[] uiEnergyImgs;

	/**
	 * Added to the stage HP rate once per completed endless loop, e.g. a rate of 1.0 after 2 loops
	 * becomes 1.0 + 2*0.5 = 2.0. loopBossHpGrowUp works the same way for bosses.
	 */
	float loopEnemyHpGrowUp = 0.5f;
	float loopBossHpGrowUp = 0.5f;
	
	public int bombTime;
	int bombCount;
	int bombNum;
	
	AnimationElement bombAE;
	XButton bombBtn;
	XSprite bombSprite;
	XButton buyBombBtn;
	boolean bShowBomb;
	boolean bShowBombWord;
	AnimationElement bombWordAE;
	float bombWordX;
	float bombWordY;
	
	public int killEnemyCount = 0;
	int deadTimes = 0;
	
	int bombButtonWidth;
	int bombButtonHeight;
	
	int bombButtonX;
	int bombButtonY;
	
	int lootItemAttractRange;
	int lootCrystalAttractRange;
	
	int pauseButtonWidth;
	int pauseButtonHeight;
	
	int pauseButtonX;
	int pauseButtonY;
	
	XButton pauseBtn;
	XButtonGroup pauseButtonGroup;
	XButton resumeBtn;
	XButton returnBtn;
	XButton backRoomBtn;
	
	int pauseTime;

	
	int enemyCreateTime;
	
	boolean bTransActive;
	
	int hitEnemy;
	
	XBitmapLabel hitEnemyLabel;
	XBitmapLabel scoreLabel;
	XBitmapLabel moneyLabel;
	XButtonGroup gameButtonGroup;
	
	boolean bShowEnemyUI;
	
	float viewOffX;
	float viewOffY;
	float viewOffMaxX;

	float offRate;
	float viewOffBackupX;
	
	boolean bSkipBtn;
	
	XSprite loadingUpSprite, LoadingDownSprite;	
	XAnimationSprite loadingUpAS, loadingDownAS, loadingWordAS;
	XAnimationSprite loadingBossUpAboveAS, loadingBossDownAboveAS;
	XAnimationSprite loadingResultUpAboveAS, loadingResultDownAboveAS;
	XSprite loadingBossUpSprite, loadingBossDownSprite;
	XSprite loadingResultUpSprite, loadingResultDownSprite;
	XButtonGroup loadingButtonGroup;
	XButton loadingNextBtn;
	
	int pausePreState;
	int guidePreState;
	int beanPreState;
	int transPreState;
	
	AnimationElement beanAE;
	float beanAlpha;
	
	int shopCount;
	int shopIndex;
	int shopPreState;
	
	XButtonGroup shopButtonGroup;
	XSprite reviveSprite;
	
	XButton nextBtn;
	XButton okBtn;
	XButton dialogBtn;
	XLabel dialogLabel;
	boolean bShowTrans;
	XSprite dialogSkipSprite;
	XSprite dialogSprite;
	
	XLabel smsReturnSprite;
	String smsContent;
	int smsSendType;
	
	Bitmap bossWarningImg;
	Bitmap bossWarningBgImg;
	Bitmap bossDangerImg;
	Bitmap bossHpBgImg;
	Bitmap[] bossHpImg;
	
	XSprite loadingSprite;	
	XSprite strengthenTutorialSprite;
	XButton strengthenTutorialBtn;
	XButton strengthenBtn;
	XSprite transSprite;
	XSprite shopSprite;
	
	AnimationFile ugAF;
	boolean bHoldState;
	
	boolean bPauseGame;
	
	Vector<EnemyPlane> enemySet = new Vector<EnemyPlane>();
	
	boolean bEnemyLeave;
	int enemyCount;
	
	Vector<EnemyAction> bossToAddSet = new Vector<EnemyAction>();
	
	Boss boss;
	boolean bBossWarning;
	boolean bBossBlast;
	int bossBlastStep;
	int bossBlastTime;
	
	Vector<WeaponBullet> weaponBulletSet = new Vector<WeaponBullet>();
	Vector<EnemyBullet> enemyBulletSet = new Vector<EnemyBullet>();
	Vector<Blast> blastSet = new Vector<Blast>();
	Vector<LootItem> lootItemSet = new Vector<LootItem>();
	Vector<Guide> guideSet = new Vector<Guide>();
	
	Vector<XAnimationSprite> uiAnimationSet = new Vector<XAnimationSprite>();	
	Vector<XAnimationSprite> loadingAnimationSet = new Vector<XAnimationSprite>();
 	
	LotteryAnimation lotteryAnimation;
	XButton lotteryBtn;
	XButtonGroup resultButtonGroup;
	
	StageData stageData;
	StageInfoData stageInfo;
	int stageID;
	int stageMode;
	EnemyData[] enemyDatas;
	TrackData[] trackDatas;
	EnemyAction[] enemyActions;
	BlastData[] blastDatas;
	int enemyActionIndex;
	
	int gameScore;
	int hpDY;
	int gameGold;
	int gameOverTime;
	byte gameResult;
	byte gameStar;
	
	boolean bInjury;
	
	AnimationFile guideAF;	
	AnimationElement guideAE;	
	XAnimationSprite guideAnim;
	XSprite guideSprite;
	
	int guideID;
	
	Bitmap[] guideImgs;
	boolean bStageClear;
	boolean bEnemyCreate;
	
	boolean bDialog;
	
	boolean jiangliguanOver;
	
	XSprite loadingBuyMustSprite;
	
	XSound upgradeSnd;
	XSprite endlessEnd;
	XMoveTo endlessModeEnd;
	XSprite rkBG;
	
	public static final int LOADING_CLOSE = 0;
	public static final int LOADING_SHOW_BOSS = 1;
	public static final int LOADING_LOADRES = 2;
	public static final int LOADING_ANIMATION = 3;
	public static final int LOADING_PLAY = 4;
	public static final int LOADING_RESULT = 5;
	public static final int LOADING_BUYMUST = 6;
	public static final int LOADING_BTN = 7;
	public static final int SHOP_REVIVE = 0;
	public static final int SHOP_BOMB = 1;
	public static final int SHOP_TRANS = 2;
	public static final int LOADING_ANIMATION_UP_STOP = 0;
	public static final int LOADING_ANIMATION_DOWN_STOP = 1;
	public static final int LOADING_ANIMATION_UP_ACT = 2;
	public static final int LOADING_ANIMATION_DOWN_ACT = 3;
	public static final int LOADING_ANIMATION_WORD_STOP = 4;
	public static final int LOADING_ANIMATION_WORD_ACT = 5;
	public static final int LOADING_ANIMATION_BOSS_UP = 6;
	public static final int LOADING_ANIMATION_BOSS_DOWN = 7;
	public static final int LOADING_ANIMATION_RESULT_UP = 8;
	public static final int LOADING_ANIMATION_RESULT_DOWN = 9;
	public static final int RESULT_CLOSE = 0;
	public static final int RESULT_SHOW = 1;
	public static final int RESULT_COUNT0 = 2;
	public static final int RESULT_COUNT1 = 3;
	public static final int RESULT_COUNT2 = 4;
	public static final int RESULT_OPEN = 6;
	public static final int RESULT_PRE_RECLOSE = 7;
	public static final int RESULT_STRENGTHENTUTORIAL = 9;
	int loadingState;
	int loadingStep;
	

	
	int resultState;
	int resultTime;

	int resultCount;
	
	int transTime;
	
	int transInitNum;
	int transNum;
	
	int transCount;
	int transButtonWidth;
	int transButtonHeight;
	int transButtonX;
	int transButtonY;
	
	AnimationElement transAE;
	XButton transBtn;
	Bitmap transImg;
	private float transX;
	private float transY;
	
	boolean bSupply;
	boolean bLoadingBuyMust;	
	boolean bGameSuccess;
	XSound bombSnd;
	XSound crystalSnd;
	XSound loadingOpenSnd;
	XSound loadingCloseSnd;
	
	XSound transSnd;
	XSound bossWarningSnd;
	/**
	 * The game starts in ST_LOADING, and the static instance points at the newest GS_Game.
	 */
	public GS_Game() {
		
		instance = this;
		
		XTool.keepGameViewOnly();

		state = ST_LOADING;
		
	}

	/**
	 * Boss actions are only queued here. cycleBoss spawns them once the field is clear of enemies.
	 */
	private void addEnemy(EnemyAction ea){
		if(ea.type == EnemyAction.TYPE_BOSS){
			bossToAddSet.addElement(ea);
		}
		else if(ea.type == EnemyAction.TYPE_ENEMY_GROUP){
			// For a group, enemyID indexes Leidian2Data.enemyGroupDatas, not enemyDatas as it does
			// for a single enemy.
			EnemyGroupData[] egds = Leidian2Data.enemyGroupDatas[ea.enemyID];
			TrackData[] tds = new TrackData[ea.trackIDs.length];
			for(int i=0 ; i<ea.trackIDs.length; i++){
				tds[i] = trackDatas[ea.trackIDs[i]];
			}
			// startPosX is relative to the screen centre, so half the view width is added.
			int x = ea.startPosX+Common.viewWidth/2;
			int y = ea.startPosY;
			float standByTime = 0;
			for(int i=0; i<egds.length; i++){
				for(int j=0; j<egds[i].num; j++){
					EnemyPlane ep = new EnemyPlane(enemyDatas[egds[i].enemyID]);
					ep.initHpRate(stageInfo.enemyHpRate + loopTimes*loopEnemyHpGrowUp);
					ep.initTrack(tds, ea.speeds, ea.trackIntervals,
							x, y);
					ep.setbStandby(true);
					ep.setStandByTime(standByTime);
					ep.setId(enemyCount);
					ep.setPauseEnemyCreate(ea.bPauseEnemyCreate);
					addEnemy(ep);
					// Each member starts further along by posDX/posDY and waits longer. With a
					// time of 10 per member, standby times run 0, 10, 20, ...
					x += egds[i].posDX;
					y += egds[i].posDY;
					standByTime += egds[i].time;
				}
			}
		}
		else if(ea.type == EnemyAction.TYPE_ENEMY){
			
			TrackData[] tds = new TrackData[ea.trackIDs.length];
			for(int i=0 ; i<ea.trackIDs.length; i++){
				tds[i] = trackDatas[ea.trackIDs[i]];
			}
			EnemyPlane ep = new EnemyPlane(enemyDatas[ea.enemyID]);
			ep.initHpRate(stageInfo.enemyHpRate + loopTimes*loopEnemyHpGrowUp);

			if(ea.bSetStartPos == true){
				ep.initTrack(tds, ea.speeds, ea.trackIntervals,
						ea.startPosX+Common.viewWidth/2, ea.startPosY);
			}
			else{
				ep.initTrack(tds, ea.speeds, ea.trackIntervals);
			}

			ep.setId(enemyCount);
			ep.setPauseEnemyCreate(ea.bPauseEnemyCreate);
			addEnemy(ep);
		}
	}
	
	/**
	 * The destroy blasts and the loot for the current form are produced before the form index
	 * changes.
	 */
	private void bossTransform(int bossFormIndex){
		//爆炸先走吧。。
		if(boss.isDestoryBlast()){
			BlastGroupData[] bgds = Leidian2Data.blastGroupDatas[boss.getDestroyBlastType()];
			float time = 0;
			for(int i=0; i<bgds.length; i++){
				for(int j=0; j<bgds[i].num; j++){
					// The delay is added before each blast, so blasts are staggered and even the
					// first waits bgds[i].time.
					time += bgds[i].time;
					addBlast(new Blast(blastDatas[bgds[i].blastID], (byte) 0, 
							boss.posX+bgds[i].posDX,
							boss.posY+bgds[i].posDY, time));
				}
			}
		}
		if(boss.isEnemyLoot()){
			//掉战利品
			generateEnemyLoot(boss);
		}
		boss.setFormIndex(bossFormIndex);
		// The target position and speed are scaled by imageScale so they match the screen
		// resolution.
		boss.moveToPos(240f*Common.imageScale, 200*Common.imageScale, 10*Common.imageScale);
		boss.setAction((byte) 1);
	}
	
	/**
	 * Elements are removed while iterating by index, so i is stepped back after each removal to
	 * avoid skipping the next one.
	 */
	private void cycleEnemy(){

		for(int i=0; i<enemySet.size(); i++){
			EnemyPlane ep = enemySet.elementAt(i);
			
			if(ep.canBeRemove()){

				// An enemy removed without being killed got through. This flag blocks the no-leak
				// achievement in checkGameOver.
				if( ep.isHurtToDie()==false){
					bEnemyLeave = true;
				}
				
				enemySet.removeElementAt(i);
				// This counts every removed enemy, including ones that escaped.
				killEnemyCount += 1;
				--i;
			}
			else{
				ep.cycle();
				// The view is widened by viewOffMaxX on both sides so that enemies still reachable
				// by horizontal scrolling are kept. die() only marks the enemy; it is removed on a
				// later cycle.
				if( ep.isTrackOver() && 
						ep.isInView(-viewOffMaxX, 0, Common.viewWidth+viewOffMaxX, Common.viewHeight)==false){
					ep.die();
				}
				
				// Any live enemy with this flag stops enemy creation. Nothing here turns creation
				// back on.
				if(ep.isPauseEnemyCreate()){
					bEnemyCreate = false;
				}
			}
		}
	}
	
	private void cycleBoss(){
		if(boss==null){
			// While a boss is queued, no new enemies are created, and the boss appears only after
			// every remaining enemy is gone.
			if(!bossToAddSet.isEmpty()){
				bEnemyCreate = false;
				if(enemySet.isEmpty()==true){
					EnemyAction ea = bossToAddSet.firstElement();
					boss = new Boss(Leidian2Data.bossDatas[ea.bossID]);
					boss.initHpRate(stageInfo.bossHpRate + loopTimes*loopBossHpGrowUp);
					bossToAddSet.removeElementAt(0);
					showBossWarning();
				}
			}
		}
		else{
			bEnemyCreate = false;
			// The boss stays frozen while the warning is shown. Shooting resumes only once the
			// boss can take damage and no bomb is showing.
			if(bBossWarning==false){
				boss.cycle();
				if(bShowBomb == false){
					if(boss.isDamageable() == true){
						plane.setbPauseShoot(false);
					}
				}
				cycleBossBlast();
			}
		}
	}
	
	private void cycleBlastSet(){
		for(int i=0; i<blastSet.size(); i++){
			Blast b = blastSet.elementAt(i);
			if(b.isDead()){
				blastSet.removeElementAt(i);
				--i;
			}
			else{
				b.cycle();
			}
		}
	}
	
	private void checkGameOver(){
		if(plane.isDead()){
			// Without bBuyMust, the plane revives for free every time.
			if(UserData.bBuyMust == false){
				plane.reborn();
			}
			else{
				if(stageMode == 2){
					// In endless mode the third death ends the run (deadTimes > 2).
					deadTimes++;					
					if(deadTimes > 2){
					    //次数大于2次
						rkBG.setVisible(true);
						rkBG.runMotion(endlessModeEnd);
					}
					else{
						if(UserData.bBuyRevive){
							plane.reborn();
						}
						else{
							// Returning here skips the stage-clear check while the revive shop is
							// open.
							gotoShop(SHOP_REVIVE,false);
							return;
						}
					}

				}
				else{
					if(UserData.bBuyRevive){
						plane.reborn();						
						//复活
						Utilities.showAchPop(7);
					}
					else{
						gotoShop(SHOP_REVIVE,false);
						return;
					}
				}
			}
		}
		else{
			// The stage is cleared only when all actions have run, no enemy or boss is alive or
			// queued, and no dialog is open.
			if(enemyActionIndex >= enemyActions.length
					&& enemySet.isEmpty()
					&& bossToAddSet.isEmpty()
					&& boss == null
					&& bDialog==false){
				if(stageMode == 2) 
				{
					// Endless mode never wins. It restarts the stage with a higher loop count,
					// which raises enemy and boss HP.
					++loopTimes;
					loopReInitStage(163);
				}
				else
				{
					if(stageMode == 0){
						if(stageID == 0){
							Utilities.showAchPop(0);
						}
						else if(stageID == 6){
							Utilities.showAchPop(2);
						}
						else if(stageID == 14){
							Utilities.showAchPop(3);
							Utilities.showAchPop(5);
						}
						if(!bEnemyLeave){
							//不漏兵
							Utilities.showAchPop(4);
						}
					}
					
					// On these stages the win waits until countJLtime reaches 165. Until then only
					// jiangliguanOver is set.
					if(stageMode == 0 && (stageID == 3 || stageID == 7 || stageID == 11 || stageID == 18 || stageID == 22 || stageID == 26))
					{
						jiangliguanOver = true;
						if(countJLtime >= 165){
							gameOverTime = 0;
							state = ST_GAME_OVER_WIN;

							// The plane flies off above the top edge while shooting is paused.
							plane.autoMoving(plane.posX, -Math.round(200*Common.imageScale));
							planePauseShoot();
						}
					}
					else{
						gameOverTime = 0;
						state = ST_GAME_OVER_WIN;

						plane.autoMoving(plane.posX, -Math.round(200*Common.imageScale));
						planePauseShoot();
					}
				}
			}
		}
	}
	
	/**
	 * This returns true only if all 12 bossModeClass entries are at least classID, so the array
	 * must hold at least 12 entries.
	 */
	private boolean bossModeClassAch(int classID){
		for(int i=0; i<12; ++i)
		{
			if(UserData.bossModeClass[i] < classID)
			{
				return false;
			}
		}
		return true;
	}
	
	private void clearEnemyBullets(boolean bSound){

		for(EnemyBullet eb : enemyBulletSet){
			if(bSound){
				// With bSound, a blast group is placed at each bullet before the bullet is marked
				// dead. The bullets are removed elsewhere.
				BlastGroupData[] bgds = Leidian2Data.blastGroupDatas[15];
				float time = 0;
				for(int i=0; i<bgds.length; i++){
					for(int j=0; j<bgds[i].num; j++){
						time += bgds[i].time;
						addBlast(new Blast(blastDatas[bgds[i].blastID],
								(byte) 2, eb.posX, eb.posY, time));
					}
				}
			}
			eb.die();
		}
	}

	private void closeMessage(){		
		// Running motions are stopped first so an unfinished open animation does not fight the
		// close.
		dialogSprite.stopAllMotions();
		XFiniteTimeMotion[] actions = new XFiniteTimeMotion[]{
				new XScaleTo(0.02f, 1, 0.2f),
				new XScaleTo(0.05f, 0.001f, 0.2f)
		};
		// Only the last step is tagged and delegated, so the finish callback fires once, after the
		// shrink.
		actions[1].tag = TAG_FINISH;
		actions[1].setDelegate(this);
		XSequence seq = new XSequence(actions);
		dialogSprite.runMotion(seq);
	}
}

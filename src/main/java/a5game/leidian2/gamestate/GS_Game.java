/*
 * Runs one play session of a plane shooting game, from stage loading through play to the result or
 * exit screens. Both cycle and draw switch on the numeric state field (the ST_ values), and the
 * pause, shop, guide, bean and shield screens each save the state they interrupt and restore it
 * afterwards. In play, cycleGame steps the map, plane, enemies, boss, spawn timer, loot, bullets,
 * blasts, bomb and shield effects in a fixed order over shared vectors; the add methods append to
 * those vectors and the cycle methods prune them. The loading, result and exit sequences move
 * forward only when a tagged motion or animation finishes and onMotionFinish or onAnimationFinish
 * picks the next step. On the way out, scores, progress and purchases are written back to
 * UserData.
 */
package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.SmsSenderDelegate;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XFont;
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
import a5game.common.Rectangle;
import a5game.common.RectangleF;
import a5game.leidian2.data.GuideData;
import a5game.leidian2.item.UpgradeData;
import a5game.motion.XColorRect;
import android.graphics.Canvas;
import android.graphics.Paint;
import a5game.leidian2.data.BossData;
import a5game.resmanager.ResManager;
import a5game.motion.XFadeTo;
import a5game.motion.XRepeatForever;
import android.graphics.Rect;
import a5game.common.MessageBox;
import a5game.common.media.XMusic;
import a5game.leidian2.item.CrystalData;
import a5game.motion.XEaseIn;
import a5game.motion.XMotion;
import a5game.motion.XMoveBy;
import a5game.common.XActionEvent;
import a5game.lib.pay.A5Pay;
import a5game.lib.pay.A5PayCallback;
import a5game.motion.XDelayTime;
import a5game.common.XMotionEvent;
import a5game.leidian2.data.LootData;
import a5game.leidian2.item.ItemData;
import a5game.leidian2.object.EnemyElement;
import a5game.leidian2PK_dianxin.ItemDataSet;
import android.view.KeyEvent;
import a5game.leidian2.object.MapElement;
import a5game.leidian2PK_dianxin.Leidian2Activity;
import a5game.leidian2PK_dianxin.Leidian2Game;
import a5game.leidian2.ui.object.BitmapNumber;
import a5game.motion.XMotionNode;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Acts as the game state and also as the purchase, button, animation and motion delegate, so every
 * button it builds and every tagged motion it starts reports back to this one object.
 */
public class GS_Game 
	implements A5GameState, SmsSenderDelegate, XActionListener,
	AnimationDelegate, XMotionDelegate{
	
	/**
	 * Labels of the paid items; FEE_PRICES below holds their prices at the same indexes, twelve
	 * entries in each array.
	 */
	public static final String[] FEE_NAMES = {
		"游戏激活", "复活", "必杀购买", "护盾购买",  "水晶购买", "机甲战神",	"强化满级1",
		"强化满级2", "强化满级3", "强化满级4", "强化满级5", "强化满级6"
	};
	
	public static final int[] FEE_PRICES = {400, 200, 200, 200, 200, 
		200, 200, 200, 200, 200, 200, 200};
	
	public static final byte GAME_LOSE = 0;
	public static final byte GAME_WIN = 1;
	
	/**
	 * Tag that onMotionFinish treats as the end of a panel or dialog animation; several places
	 * write the literal 999 instead of this name, so both must stay equal.
	 */
	public static final int TAG_FINISH = 999;
	
	/**
	 * Same value as the result step in setResultState that shows the lottery button.
	 */
	public static final int RESULT_LOTTERY = 5;
	
	/**
	 * Result step that closes the panels again after the next screen has been opened; cycleResult
	 * enters it one frame after step 7.
	 */
	public static final int RESULT_RECLOSE = 8;
	
	//移动的背景
	public static final int BG_BASE = 0;
	public static final int BG_WOOD = 1;
	public static final int BG_SEA = 2;
	public static final int BG_STAR = 3;
	
	/**
	 * Index into the map table, taken from stageInfo.mapID in initMap; it also picks which
	 * decoration spawner cycleMap runs.
	 */
	public int bgType;
	/**
	 * Frames between decoration spawns in cycleMap, counted by bgStarCount.
	 */
	public int bgStarTime;
	/**
	 * Number of stars scattered over the whole view at once when map type 3 starts.
	 */
	public int bgStarTotal;
	/**
	 * Number of decoration images loaded for the map; map type 3 picks randomly among all of them.
	 */
	public int bgStarNum;
	public int ugChangeTime;
	
	/**
	 * Values of the state field; the code compares state against the raw numbers, so ST_SHOP is
	 * the 4 tested in gotoShop and ST_RESULT the 9 used in cycle and draw.
	 */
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
	
	/**
	 * Points at the running session from the constructor until cleanup sets it back to null.
	 */
	public static GS_Game instance;
	
	UserRankings ur;
	Bitmap rankingsBG;
	int doIndex;
	/**
	 * Current screen, one of the ST_ values; the pause, shop, guide, bean and shield screens store
	 * the value they interrupt in pausePreState and the fields like it.
	 */
	int state;
	
	int stateTime;
	/**
	 * Step of the exit sequence in setGameLossState: 0 closes the panels over the game and 4 opens
	 * them on the next screen; draw paints the game behind the panels only while it is 0.
	 */
	int gameLossState;
	/**
	 * Frame counter that never resets; drawGameUI uses its parity to alternate the two energy bar
	 * images every frame.
	 */
	int countTime;
	/**
	 * Frames counted by cycleGame once jiangliguanOver is set; checkGameOver waits for 165 of them
	 * before the win sequence on the six listed arcade stages.
	 */
	int countJLtime;
	int gameTime;

	/**
	 * Number of completed endless loops; each one adds loopEnemyHpGrowUp and loopBossHpGrowUp to
	 * the stage hp rates, so with a base rate of 1.0 the third pass (loopTimes 2) spawns enemies
	 * at a rate of 2.0.
	 */
	int loopTimes = 0;
	
	/**
	 * Frame counter of the boss warning banner; drawBossWarning resets it at each step change
	 * while cycleBossWarning only counts it up.
	 */
	int bossWarningCount;
	int bossWarningStep;
	
	/**
	 * Set by updateUserData in endless mode when the score beats the stored best, then handed to
	 * the endless result screen.
	 */
	boolean isNewTopScore = false;
	
	/**
	 * Counts boss warnings in endless mode; its parity alternates between the two music tracks
	 * started after each warning.
	 */
	int soundXcount;
	XButton soundOnBtn;
	XButton soundOffBtn;
	
	BgMap bgMap;
	/**
	 * Decorations scrolling over the map; cycleMap spawns into it and removes dead ones, drawMap
	 * paints them after the map.
	 */
	Vector<OnBgMap> bgStarSet = new Vector<OnBgMap>();
	int bgStarCount;
	Bitmap[] bgStarImgs;
		
	Plane plane;
	/**
	 * Ratio of the scrollable width to the view width, set in initMap before initPlane hands it to
	 * the plane; with a 480 wide view and viewOffMaxX of 160 it is 640 / 480, about 1.33.
	 */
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
	 * Hp rate added per endless loop to every new enemy; the next field does the same for bosses.
	 */
	float loopEnemyHpGrowUp = 0.5f;
	float loopBossHpGrowUp = 0.5f;
	
	/**
	 * Frames the looping part of the bomb animation lasts, computed from the bomb level in
	 * initPlane.
	 */
	public int bombTime;
	/**
	 * Frames since the current bomb started; cycleBomb deals its damage on every fifth one and
	 * onAnimationFinish compares it with bombTime.
	 */
	int bombCount;
	/**
	 * Bombs left in this session, written back to UserData by updateUserData.
	 */
	int bombNum;
	
	AnimationElement bombAE;
	XButton bombBtn;
	XSprite bombSprite;
	XButton buyBombBtn;
	/**
	 * True while a bomb effect runs; the last clip of the bomb animation clears it.
	 */
	boolean bShowBomb;
	boolean bShowBombWord;
	AnimationElement bombWordAE;
	float bombWordX;
	float bombWordY;
	
	/**
	 * Counts every enemy removed from enemySet, whether destroyed or gone off screen, and is
	 * passed to the endless result screen.
	 */
	public int killEnemyCount = 0;
	/**
	 * Deaths in endless mode; checkGameOver ends the run once it passes 2.
	 */
	int deadTimes = 0;
	
	int bombButtonWidth;
	int bombButtonHeight;
	
	int bombButtonX;
	int bombButtonY;
	
	/**
	 * Pull radius for weapon upgrades; lootCrystalAttractRange applies to crystals and the other
	 * upgrades. initData sets both from the view size.
	 */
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

	
	/**
	 * Frames counted toward the next spawn in cycleEnemyCreate; reset to 0 after each spawn and
	 * when a stage is loaded.
	 */
	int enemyCreateTime;
	
	/**
	 * Whether the running shield effect was started from the button (true) or by a bullet hit
	 * (false); only the button version freezes play in state 7.
	 */
	boolean bTransActive;
	
	/**
	 * Enemies destroyed, carried over from UserData in initData and raised by addHitEnemy.
	 */
	int hitEnemy;
	
	XBitmapLabel hitEnemyLabel;
	XBitmapLabel scoreLabel;
	XBitmapLabel moneyLabel;
	XButtonGroup gameButtonGroup;
	
	boolean bShowEnemyUI;
	
	/**
	 * Horizontal shift applied to every draw call so the view follows the plane across the wider
	 * background; cycleMap recomputes it each frame and the bomb and shield effects add shake on
	 * top.
	 */
	float viewOffX;
	float viewOffY;
	/**
	 * Background width beyond the view, scaled by offRate; cycleMap keeps viewOffX within half of
	 * it on each side.
	 */
	float viewOffMaxX;

	/**
	 * Scroll factor handed to the map and decorations, 4 in initMap.
	 */
	float offRate;
	/**
	 * viewOffX saved when the plane is hit; cycleMap eases from it back to 0 while the plane is in
	 * standby.
	 */
	float viewOffBackupX;
	
	/**
	 * Set by the purchase on the loading screen; the last loading step then opens the panels at
	 * once instead of waiting for the OK button.
	 */
	boolean bSkipBtn;
	
	/**
	 * Upper and lower halves of the loading panels; every sequence slides them in from above and
	 * below to meet at the center, or back out.
	 */
	XSprite loadingUpSprite, LoadingDownSprite;	
	XAnimationSprite loadingUpAS, loadingDownAS, loadingWordAS;
	XAnimationSprite loadingBossUpAboveAS, loadingBossDownAboveAS;
	XAnimationSprite loadingResultUpAboveAS, loadingResultDownAboveAS;
	XSprite loadingBossUpSprite, loadingBossDownSprite;
	XSprite loadingResultUpSprite, loadingResultDownSprite;
	XButtonGroup loadingButtonGroup;
	XButton loadingNextBtn;
	
	/**
	 * States to return to when the pause, guide, bean and shield screens end.
	 */
	int pausePreState;
	int guidePreState;
	int beanPreState;
	int transPreState;
	
	AnimationElement beanAE;
	/**
	 * Alpha of the dark overlay drawGame paints over the map; 1 while the bean or button shield
	 * effect runs and 0 when it ends.
	 */
	float beanAlpha;
	
	int shopCount;
	int shopIndex;
	/**
	 * State restored by leaveShop.
	 */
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
	/**
	 * Id passed to the pay call; gotoShop sets it to the shop index plus 1, the loading purchase
	 * panel to 0.
	 */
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
	/**
	 * Set when a result button opened another state; the upper panel's finish then passes false to
	 * gameStateChangeOver.
	 */
	boolean bHoldState;
	
	/**
	 * Whether the open shop stops cycleGame; the revive shop passes false, so play goes on behind
	 * it.
	 */
	boolean bPauseGame;
	
	Vector<EnemyPlane> enemySet = new Vector<EnemyPlane>();
	
	/**
	 * Set when any enemy is removed without having been killed; clearing an arcade stage with it
	 * still false earns the achievement in checkGameOver.
	 */
	boolean bEnemyLeave;
	/**
	 * Number of enemies ever added; each new enemy takes the current value as its id before
	 * addEnemy increments it, so ids never repeat within a session.
	 */
	int enemyCount;
	
	/**
	 * Boss actions waiting until every regular enemy is gone; cycleBoss takes them first in, first
	 * out.
	 */
	Vector<EnemyAction> bossToAddSet = new Vector<EnemyAction>();
	
	Boss boss;
	/**
	 * True while the warning banner shows; the boss is not cycled and its hp bars stay hidden
	 * until drawBossWarning clears it.
	 */
	boolean bBossWarning;
	/**
	 * Death sequence of the boss, driven by cycleBossBlast through steps 0 to 2 with bossBlastTime
	 * as its frame counter.
	 */
	boolean bBossBlast;
	int bossBlastStep;
	int bossBlastTime;
	
	Vector<WeaponBullet> weaponBulletSet = new Vector<WeaponBullet>();
	Vector<EnemyBullet> enemyBulletSet = new Vector<EnemyBullet>();
	Vector<Blast> blastSet = new Vector<Blast>();
	Vector<LootItem> lootItemSet = new Vector<LootItem>();
	Vector<Guide> guideSet = new Vector<Guide>();
	
	/**
	 * Animations cycled in play and guide states; loadingAnimationSet holds the ones cycled while
	 * the panels show.
	 */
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
	/**
	 * Downward slide of the lives and energy UI, between 0 and 30, making room for the boss hp
	 * bar.
	 */
	int hpDY;
	int gameGold;
	/**
	 * Frames since the win sequence began; state 1 waits for 30 of them.
	 */
	int gameOverTime;
	byte gameResult;
	byte gameStar;
	
	boolean bInjury;
	
	AnimationFile guideAF;	
	AnimationElement guideAE;	
	XAnimationSprite guideAnim;
	XSprite guideSprite;
	
	/**
	 * Which overlay gotoGuide built: 1 points at the bomb button, 2 at the shield button.
	 */
	int guideID;
	
	Bitmap[] guideImgs;
	/**
	 * Set by updateUserData when the last arcade stage of a round of 15 is passed; the exit then
	 * opens GS_CG3 instead of GS_Cover.
	 */
	boolean bStageClear;
	/**
	 * Spawn gate that cycleEnemyCreate re-arms each frame and cycleEnemy and cycleBoss clear; the
	 * spawn timer only advances on frames where nothing cleared it.
	 */
	boolean bEnemyCreate;
	
	/**
	 * True while a dialog is open; enemy spawning and the stage clear check both wait for it to
	 * close.
	 */
	boolean bDialog;
	
	/**
	 * Set by checkGameOver once one of the six listed arcade stages has nothing left to spawn or
	 * fight; from then on countJLtime counts frames.
	 */
	boolean jiangliguanOver;
	
	XSprite loadingBuyMustSprite;
	
	XSound upgradeSnd;
	XSprite endlessEnd;
	XMoveTo endlessModeEnd;
	XSprite rkBG;
	
	/**
	 * Steps of the loading sequence in setLoadingState; loadingState holds these as raw numbers.
	 */
	public static final int LOADING_CLOSE = 0;
	public static final int LOADING_SHOW_BOSS = 1;
	public static final int LOADING_LOADRES = 2;
	public static final int LOADING_ANIMATION = 3;
	public static final int LOADING_PLAY = 4;
	public static final int LOADING_RESULT = 5;
	public static final int LOADING_BUYMUST = 6;
	public static final int LOADING_BTN = 7;
	/**
	 * Values of shopIndex, one per shop panel.
	 */
	public static final int SHOP_REVIVE = 0;
	public static final int SHOP_BOMB = 1;
	public static final int SHOP_TRANS = 2;
	/**
	 * Clip numbers of the loading animation file as passed to startAnimation.
	 */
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
	/**
	 * Steps of the result sequence held in resultState.
	 */
	public static final int RESULT_CLOSE = 0;
	public static final int RESULT_SHOW = 1;
	public static final int RESULT_COUNT0 = 2;
	public static final int RESULT_COUNT1 = 3;
	public static final int RESULT_COUNT2 = 4;
	public static final int RESULT_OPEN = 6;
	public static final int RESULT_PRE_RECLOSE = 7;
	public static final int RESULT_STRENGTHENTUTORIAL = 9;
	int loadingState;
	/**
	 * Next step for loadLevel; it starts at 0 and each call during loading step 2 returns the one
	 * after.
	 */
	int loadingStep;
	

	
	int resultState;
	/**
	 * Frames each counter on the result screen takes to count up, 30.
	 */
	int resultTime;

	int resultCount;
	
	/**
	 * Remaining shake frames of a shield started by a bullet hit.
	 */
	int transTime;
	
	/**
	 * Shield count restored after each hit outside endless mode; initData takes it from the shield
	 * level before the saved count may override transNum.
	 */
	int transInitNum;
	/**
	 * Shields left; while above 0 a bullet that touches the plane triggers the shield instead of
	 * hurting it.
	 */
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
	
	/**
	 * Whether the refill hint shows over the bomb button, recomputed every frame by cycleSupply.
	 */
	boolean bSupply;
	/**
	 * Whether loadLoadingRes built the purchase panel; loading step 1 then leads to step 6 instead
	 * of 2.
	 */
	boolean bLoadingBuyMust;	
	boolean bGameSuccess;
	XSound bombSnd;
	XSound crystalSnd;
	XSound loadingOpenSnd;
	XSound loadingCloseSnd;
	
	XSound transSnd;
	XSound bossWarningSnd;
	/**
	 * Only marks the session as loading; init builds the stage and screens.
	 */
	public GS_Game() {
		
		instance = this;
		
		XTool.keepGameViewOnly();

		state = ST_LOADING;
		
	}

	/**
	 * Turns one stage action into live enemies. Boss actions only join bossToAddSet. A group
	 * action spawns every member of each group entry, stepping the start point by posDX and posDY
	 * and the standby time by the entry's time: an entry of 3 planes with posDX 40 and time 0.5
	 * puts them at x, x + 40 and x + 80, waiting 0, 0.5 and 1.0. Start x in the stage data is
	 * relative to the view center.
	 */
	private void addEnemy(EnemyAction ea){
		if(ea.type == EnemyAction.TYPE_BOSS){
			bossToAddSet.addElement(ea);
		}
		else if(ea.type == EnemyAction.TYPE_ENEMY_GROUP){
			EnemyGroupData[] egds = Leidian2Data.enemyGroupDatas[ea.enemyID];
			TrackData[] tds = new TrackData[ea.trackIDs.length];
			for(int i=0 ; i<ea.trackIDs.length; i++){
				tds[i] = trackDatas[ea.trackIDs[i]];
			}
			int x = ea.startPosX+Common.viewWidth/2;
			int y = ea.startPosY;
			float standByTime = 0;
			for(int i=0; i<egds.length; i++){
				for(int j=0; j<egds[i].num; j++){
					EnemyPlane ep = new EnemyPlane(enemyDatas[egds[i].enemyID]);
					// Enemy hp scales with the stage rate plus one growth step per endless loop.
					ep.initHpRate(stageInfo.enemyHpRate + loopTimes*loopEnemyHpGrowUp);
					ep.initTrack(tds, ea.speeds, ea.trackIntervals,
							x, y);
					ep.setbStandby(true);
					ep.setStandByTime(standByTime);
					// The id is read before addEnemy increments enemyCount, which gives each enemy
					// its own id for getEnemy and homing bullets.
					ep.setId(enemyCount);
					ep.setPauseEnemyCreate(ea.bPauseEnemyCreate);
					addEnemy(ep);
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

			// Without a start position the track's own starting point is used.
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
	 * Switches the boss to its next form: plays its destroy blasts, drops its loot, then sets the
	 * form, sends it back to (240, 200) scaled by imageScale at speed 10 scaled the same way, and
	 * starts its appear action.
	 */
	private void bossTransform(int bossFormIndex){
		//爆炸先走吧。。
		if(boss.isDestroyBlast()){
			BlastGroupData[] bgds = Leidian2Data.blastGroupDatas[boss.getDestroyBlastType()];
			float time = 0;
			for(int i=0; i<bgds.length; i++){
				for(int j=0; j<bgds[i].num; j++){
					// Delays accumulate, so a group entry of three blasts with time 0.1 goes off
					// at 0.1, 0.2 and 0.3.
					time += bgds[i].time;
					addBlast(new Blast(blastDatas[bgds[i].blastID], Blast.TYPE_DESTROY, 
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
		boss.moveToPos(240f*Common.imageScale, 200*Common.imageScale, 10*Common.imageScale);
		boss.setAction(Boss.ACTION_APPEAR);
	}
	
	/**
	 * Removes finished enemies and steps the rest. After a removal the index steps back so the
	 * element that moved into slot i is not skipped.
	 */
	private void cycleEnemy(){

		for(int i=0; i<enemySet.size(); i++){
			EnemyPlane ep = enemySet.elementAt(i);
			
			if(ep.canBeRemove()){

				// An enemy removed without having been killed rules out the no-escape achievement
				// for this stage.
				if( ep.isHurtToDie()==false){
					bEnemyLeave = true;
				}
				
				enemySet.removeElementAt(i);
				killEnemyCount += 1;
				--i;
			}
			else{
				ep.cycle();
				// An enemy whose track is over dies once it leaves the view widened by viewOffMaxX
				// on both sides.
				if( ep.isTrackOver() && 
						ep.isInView(-viewOffMaxX, 0, Common.viewWidth+viewOffMaxX, Common.viewHeight)==false){
					ep.die();
				}
				
				// Any enemy flagged to pause creation holds the spawn timer for this frame.
				if(ep.isPauseEnemyCreate()){
					bEnemyCreate = false;
				}
			}
		}
	}
	
	/**
	 * Spawns and steps the boss. A queued boss blocks spawning at once but only appears when
	 * enemySet is empty; its hp grows per endless loop and the warning banner starts. While the
	 * warning shows the boss is frozen.
	 */
	private void cycleBoss(){
		if(boss==null){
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
			if(bBossWarning==false){
				boss.cycle();
				// Shooting resumes once the boss becomes damageable, unless a bomb is running,
				// whose end resumes it instead.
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
	
	/**
	 * Handles plane death and stage clear after each game frame.
	 */
	private void checkGameOver(){
		if(plane.isDead()){
			// Without the UserData.bBuyMust flag the plane is reborn on every death.
			if(UserData.bBuyMust == false){
				plane.reborn();
			}
			else{
				// Endless mode counts deaths; past the second it slides in the ranking panel,
				// whose motion finish in onMotionFinish leaves for the endless result screen.
				if(stageMode == 2){
					deadTimes++;					
					if(deadTimes > 2){
					    //次数大于2次
						rkBG.setVisible(true);
						rkBG.runMotion(endlessModeEnd);
					}
					else{
						// A bought revive lets the plane be reborn; otherwise the revive shop
						// opens and the rest of the check is skipped.
						if(UserData.bBuyRevive){
							plane.reborn();
						}
						else{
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
			// A stage is cleared only when every action has been spawned, no enemy or boss is
			// alive or queued and no dialog is open.
			if(enemyActionIndex >= enemyActions.length
					&& enemySet.isEmpty()
					&& bossToAddSet.isEmpty()
					&& boss == null
					&& bDialog==false){
				// Endless mode never ends on a clear: it raises loopTimes and reloads the stage
				// from action 163 on.
				if(stageMode == 2) 
				{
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
					
					// On these six arcade stages the win waits until countJLtime reaches 165
					// frames, about 5.4 s at the 33 ms per frame the spawn timer assumes.
					if(stageMode == 0 && (stageID == 3 || stageID == 7 || stageID == 11 || stageID == 18 || stageID == 22 || stageID == 26))
					{
						jiangliguanOver = true;
						if(countJLtime >= 165){
							gameOverTime = 0;
							state = ST_GAME_OVER_WIN;

							// The plane flies off the top of the view; state 1 waits until it is
							// ready before saving and leaving.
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
	 * True only when all 12 boss-mode slots have reached at least classID.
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
	
	/**
	 * Kills every enemy bullet; with bSound each one also plays blast group 15 at its position.
	 * Bullets are only marked dead here and leave the vector in cycleEnemyBulletSet.
	 */
	private void clearEnemyBullets(boolean bSound){

		for(EnemyBullet eb : enemyBulletSet){
			if(bSound){
				BlastGroupData[] bgds = Leidian2Data.blastGroupDatas[15];
				float time = 0;
				for(int i=0; i<bgds.length; i++){
					for(int j=0; j<bgds[i].num; j++){
						time += bgds[i].time;
						addBlast(new Blast(blastDatas[bgds[i].blastID],
								Blast.TYPE_DISAPPEAR, eb.posX, eb.posY, time));
					}
				}
			}
			eb.die();
		}
	}

	/**
	 * Shrinks the dialog away; the second step carries TAG_FINISH, so onMotionFinish then hides
	 * the box and clears bDialog.
	 */
	private void closeMessage(){		
		// Stopping first cancels a pending display delay, whose tag 99 would otherwise close the
		// dialog again.
		dialogSprite.stopAllMotions();
		XFiniteTimeMotion[] actions = new XFiniteTimeMotion[]{
				new XScaleTo(0.02f, 1, 0.2f),
				new XScaleTo(0.05f, 0.001f, 0.2f)
		};
		actions[1].tag = TAG_FINISH;
		actions[1].setDelegate(this);
		XSequence seq = new XSequence(actions);
		dialogSprite.runMotion(seq);
	}
		
	/**
	 * Tests each live enemy bullet against the plane, then moves it and kills it once it leaves
	 * the widened view.
	 */
	private void cycleEnemyBulletSet(){
		for(int i=0;i<enemyBulletSet.size();i++){
			EnemyBullet enemyBullet=enemyBulletSet.elementAt(i);
			if(enemyBullet.isDead()){
				enemyBulletSet.removeElementAt(i);
				i--;
			}else{
				// No hits land while the plane is shielded, blinking, dead or in standby.
				if(!plane.isAgainstAttack()&&!plane.isAlpha()&&!plane.isDead()&&!plane.isStandby()){
					if(enemyBullet.getCurFrame()!=null&&plane.getCurFrame()!=null){
						Rectangle attackR=enemyBullet.getCurFrame().attackRect;							
						float atkL=enemyBullet.posX+attackR.x;
						float atkT=enemyBullet.posY+attackR.y;
						float atkW=attackR.width;
						float atkH=attackR.height;
													
						Rectangle bodyR=plane.getCurFrame().bodyRect;
						float bodyL=plane.posX+bodyR.x;
						float bodyT=plane.posY+bodyR.y;
						float bodyW=bodyR.width;
						float bodyH=bodyR.height;
						
						RectangleF rect=XTool.getRectIntersected(atkL, atkT, atkW, atkH, bodyL, bodyT, bodyW, bodyH);
						if(rect!=null){
							// Damage is scaled by the stage rate for its owner: owner type 0 uses
							// enemyAttackRate, any other bossAttackRate, so an attack of 10 at a
							// rate of 1.5 rounds to 15.
							int attack=enemyBullet.attack;
							if(enemyBullet.getOwnerType()==0){
								attack=Math.round(attack*stageInfo.enemyAttackRate);
							}else{
								attack=Math.round(attack*stageInfo.bossAttackRate);
							}
							
							// With shields left the hit triggers the shield instead; showTrans
							// turns this bullet and every other live one into crystals.
							if(transNum<=0){
								hurtPlane(attack);
								if(enemyBullet.isHitBlast()){
									BlastGroupData groups[]=Leidian2Data.blastGroupDatas[enemyBullet.getHitBlastType()];
									int j,k;
									float time=0;
									for(j=0;j<groups.length;j++){
										for(k=0;k<groups[j].num;k++){
											time+=groups[j].time;
											Blast blast=new Blast(blastDatas[groups[j].blastID],Blast.TYPE_HIT,rect.getCenterX()+groups[j].posDX,rect.getCenterY()+groups[j].posDY,time);
											addBlast(blast);
										}
									}
								}					
								enemyBullet.die();
							}else{
								showTrans(false);
							}
						}
					}
				}
				
				enemyBullet.cycle();
				
				//	扩大了识别范围					
				if(!enemyBullet.isInView(-viewOffMaxX/2, 0, Common.viewWidth+viewOffMaxX, Common.viewHeight)){					
					enemyBullet.die();
				}
			}
		}
	}
	
	/**
	 * Spawns the stage actions in order, each one after its own delay counted from the previous
	 * spawn.
	 */
	private void cycleEnemyCreate(){
		if(enemyActionIndex<enemyActions.length&&!bDialog){
			if(bEnemyCreate){
				enemyCreateTime++;				
				//当生成一个精灵动作满时间时候才生成敌机
				if(enemyCreateTime*33>=enemyActions[enemyActionIndex].time*1000){
					addEnemy(enemyActions[enemyActionIndex]);
					if(enemyActions[enemyActionIndex].bGuide){
						GuideData guideData=Leidian2Data.getGuideData(enemyActions[enemyActionIndex].guideID);
						Guide guide=new Guide(guideData);
						addGuide(guide);
					}
					
					enemyActionIndex++;
					enemyCreateTime=0;
				}
			}else{
				// A frame whose gate was cleared only re-arms it and adds nothing to the timer.
				bEnemyCreate=true;	
			}
		}
	}
	
	/**
	 * Steps the guide triggers; showGuide acts on each one that reports ready.
	 */
	private void cycleGuide(){
		for(int i=0;i<guideSet.size();i++){
			Guide guide=guideSet.elementAt(i);
			if(guide.isDead()){
				guideSet.removeElementAt(i);
				i--;
			}else{
				guide.cycle();
				if(guide.isReady()){
					showGuide(guide);
				}
			}
		}
	}
	
	/**
	 * Slides the UI down 3 per frame while a boss fight shows, reaching 30 after ten frames, and
	 * back up the same way otherwise.
	 */
	private void cycleGameUI(){
		//boss 生成血条上移动画
		if(boss!=null&&!bBossWarning){
			hpDY+=3;
			if(hpDY>=30){
				hpDY=30;
			}
		}else{
			hpDY-=3;
			if(hpDY<=0){
				hpDY=0;
			}
		}	
	}
	
	/**
	 * Loading step 2 runs one loadLevel step per frame; steps 6 and 7 only let the loading buttons
	 * react.
	 */
	private void cycleLoad(){
		if(loadingState==2){
			loadingStep=loadLevel(loadingStep);
		}else if(loadingState==6||loadingState==7){
			if(loadingButtonGroup!=null){
				loadingButtonGroup.cycle();
			}
		}
	}
	
	/**
	 * Moves loot, pulls it toward a living plane that is ready, and collects it on body contact.
	 */
	private void cycleLootItem(){
		for(int i=0;i<lootItemSet.size();i++){
			LootItem lootItem=lootItemSet.elementAt(i);
			if(lootItem.isDead()){
				lootItemSet.removeElementAt(i);
				i--;
			}else{
				lootItem.cycle();
				
				if(!plane.isDead()&&!plane.isStandby()){					
					
					if(plane.isReady()&&lootItem.bAttractable){
						// Crystals (sort 0) home in from anywhere within a view height and get a
						// random acceleration; once attracted an item keeps homing regardless of
						// distance.
						if(lootItem.getItemSort()==0){
							float subx=lootItem.posX-plane.posX;
							float suby=lootItem.posY-plane.posY;
							if(lootItem.bAttracted||subx*subx+suby*suby<=lootCrystalAttractRange*lootCrystalAttractRange){
								lootItem.moveTo(plane.posX,plane.posY);
								lootItem.setMoveA(XTool.getNextRnd(10, 30)/10.0f);
								lootItem.bAttracted=true;
							};
						}else{
							// Weapon upgrades (type 0) use the smaller radius of a third of the
							// view width, other upgrades the crystal radius. Squared distances
							// avoid the square root: an item 30 across and 40 down is 2500 away,
							// inside a 480 wide view's 160 squared = 25600.
							if(((UpgradeData)lootItem.getItemData()).type==0){
								float subx=lootItem.posX-plane.posX;
								float suby=lootItem.posY-plane.posY;
								if(lootItem.bAttracted||subx*subx+suby*suby<=lootItemAttractRange*lootItemAttractRange){
									lootItem.moveTo(plane.posX,plane.posY);
									lootItem.setMoveA(3.0f);
									lootItem.bAttracted=true;
								}
							}else{
								float subx=lootItem.posX-plane.posX;
								float suby=lootItem.posY-plane.posY;
								if(lootItem.bAttracted||subx*subx+suby*suby<=lootCrystalAttractRange*lootCrystalAttractRange){
									lootItem.moveTo(plane.posX,plane.posY);
									lootItem.setMoveA(3.0f);
									lootItem.bAttracted=true;
								}
							}
							
						}
					}
					
					//物品也可以进行碰撞检验
					Rectangle lootItemR=lootItem.getCurFrame().bodyRect;
					float itemRectOffsetX=lootItemR.x;
					float itemRectOffsetY=lootItemR.y;
					float itemRectX=lootItem.posX+itemRectOffsetX;
					float itemRectY=lootItem.posY+itemRectOffsetY;
					float itemRectW=lootItemR.width;
					float itemRectH=lootItemR.height;
					
					Rectangle planeRect=plane.getCurFrame().bodyRect;
					float planeRectOffsetX=planeRect.x;
					float planeRectOffsetY=planeRect.y;
					float planeRectX=plane.posX+planeRectOffsetX;
					float planeRectY=plane.posY+planeRectOffsetY;
					float planeRectW=planeRect.width;
					float planeRectH=planeRect.height;
					// The item dies before it is applied, so it is removed next frame and cannot
					// be collected twice.
					if(XTool.isRectIntersected(itemRectX,itemRectY,itemRectW,itemRectH,planeRectX,planeRectY,planeRectW,planeRectH)){
						lootItem.die();
						planeGetLootItem(lootItem);
					}
				}
			}
		}
	}
	
	private void cyclePlane(){
		if(plane!=null){
			plane.cycle();
		}
	}
	
	/**
	 * Counts each figure up over resultTime frames and chains the counters: hits, then gold, then
	 * score, then step 5. The counter rises before use and the integer product rounds down, so 45
	 * hits over 30 frames show 450 / 30 = 15 at frame 10.
	 */
	private void cycleResult(){
		resultCount++;
		switch(resultState){
		case 2:
			hitEnemyLabel.setNum(Math.round(hitEnemy*resultCount/resultTime));
			if(resultCount>=resultTime){		
				setResultState(3);
			}
			break;	
		case 3:
			moneyLabel.setNum(Math.round(gameGold*resultCount/resultTime));
			if(resultCount>=resultTime){
				setResultState(4);
			}
			break;
		case 4:
			scoreLabel.setNum(Math.round(gameScore*resultCount/resultTime));
			if(resultCount>=resultTime){
				setResultState(5);
			}
			break;
		// Step 7 lasts one frame before the panels close again in step 8.
		case 7:
			setResultState(8);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Outside endless mode the refill hint shows when purchases are enabled, no bombs are left and
	 * no bomb is running.
	 */
	private void cycleSupply(){
		if(stageMode!=2){
			bSupply=UserData.bBuyMust&&bombNum<=0&&!bShowBomb;
			if(bSupply){
				guideAE.cycle();
			}
		}
	}
	
	/**
	 * Moves player bullets, steers homing and aiming ones, and resolves their hits, testing the
	 * boss before any enemy.
	 */
	private void cycleWeaponBulletSet(){
		for(int i=0;i<weaponBulletSet.size();i++){
			WeaponBullet weaponBullet=weaponBulletSet.elementAt(i);			
			if(weaponBullet.isDead()){
				weaponBulletSet.removeElementAt(i);
				i--;
			}else{				
				weaponBullet.cycle();
				
				//	扩大了识别范围
				if(!weaponBullet.isInView(-viewOffMaxX/2, 0, Common.viewWidth+viewOffMaxX, Common.viewHeight)){
					weaponBullet.die();
				}				
			
				// Lasers are moved back onto their owner every frame.
				if(weaponBullet.isbLaser()){
					weaponBullet.setPosByOwner();					
				}
				// The boss is always the homing target when present. An enemy id of -1 means no
				// target yet, so a random enemy is chosen, or -2 is stored when there is none,
				// which leaves the bullet untargeted from then on; any other id follows that enemy
				// while it is still in enemySet.
				if(weaponBullet.isFollow()){
					if(boss!=null){
						weaponBullet.setFollowEnd(0,boss.posX,boss.posY);
					}else if(weaponBullet.getEnemyId()==-1){
						int enemyId=-2;
						float posX=0;
						float posY=0;
						if(!enemySet.isEmpty()){
							EnemyPlane enemy=enemySet.elementAt(XTool.getNextRnd(0,enemySet.size()-1));
							enemyId=enemy.getId();
							posX=enemy.posX;
							posY=enemy.posY;
						}						
						weaponBullet.setFollowEnd(enemyId, posX, posY);
					}else if(weaponBullet.getEnemyId()==-2){
						
					}else{
						EnemyPlane enemy=getEnemy(weaponBullet.getEnemyId());
						if(enemy!=null){
							weaponBullet.setFollowEnd(enemy.getId(), enemy.posX, enemy.posY);
						}
					}
				}
				if(weaponBullet.isAim()){					
					// Aiming bullets keep -90 degrees when there is nothing to aim at.
					int degrees=-90;
					if(boss!=null){
						degrees=Math.round(XTool.getLineDegrees(weaponBullet.posX,weaponBullet.posY,boss.posX,boss.posY));
					}else if(!enemySet.isEmpty()){
						EnemyPlane enemy=enemySet.elementAt(XTool.getNextRnd(0,enemySet.size()-1));
						degrees=Math.round(XTool.getLineDegrees(weaponBullet.posX,weaponBullet.posY,enemy.posX,enemy.posY));
					}
					weaponBullet.setAimDir(degrees);
				}
				if(weaponBullet.getCurFrame()!=null){
					Rectangle attackR=weaponBullet.getCurFrame().attackRect;							
					float atkL=weaponBullet.posX+attackR.x;
					float atkT=weaponBullet.posY+attackR.y;
					float atkW=attackR.width;
					float atkH=attackR.height;
					boolean bEnemyAttacked=false;
					
					if(boss!=null&&!boss.isDead()&&boss.bDamageable){
						if(boss.getCurFrame()!=null){
							Rectangle bodyR=boss.getCurFrame().bodyRect;
							float bodyL=boss.posX+bodyR.x;
							float bodyT=boss.posY+bodyR.y;
							float bodyW=bodyR.width;
							float bodyH=bodyR.height;
							// The attack box starts laserHeight below its top, which shortens a
							// laser to the part that reaches the target.
							RectangleF rect=XTool.getRectIntersected(atkL, atkT+weaponBullet.getLaserHeight(), atkW, atkH-weaponBullet.getLaserHeight(), bodyL, bodyT, bodyW, bodyH);
							if(rect!=null){
								if(weaponBullet.isbLaser()){
									// The laser height becomes the distance from the attack box
									// top to four fifths down the boss body.
									weaponBullet.setLaserHeight(boss.posY+bodyR.y+bodyR.height*4/5-weaponBullet.posY-attackR.y);
								}
								hurtBoss(weaponBullet.attack);
								
								//激光不产生爆炸效果
								if(!weaponBullet.isbLaser()){
									if(weaponBullet.isHitBlast()){
										BlastGroupData groups[]=Leidian2Data.blastGroupDatas[weaponBullet.getHitBlastType()];
										int j,k,offdY;
										float time=0;
										for(j=0;j<groups.length;j++){
											for(k=0;k<groups[j].num;k++){
												time+=groups[j].time;
												// Hit blasts scatter vertically by a random multiple
												// of 10.
												offdY=XTool.getNextRnd(-3,4)*10;
												Blast blast=new Blast(blastDatas[groups[j].blastID],Blast.TYPE_HIT,rect.getCenterX()+groups[j].posDX,rect.getCenterY()+offdY+groups[j].posDY,time);
												addBlast(blast);
											}
										}
									}
								}
								
								bEnemyAttacked=true;
							}
						}
					}
					// Enemies are only tested when the boss was not hit. A laser can hit several
					// enemies in one frame, each hit resetting its height, so the last one in set
					// order decides it.
					if(!bEnemyAttacked){					
						for(int j=0;j<enemySet.size();j++){						
							EnemyPlane enemy=enemySet.elementAt(j);
							if(enemy.isDead()){
								continue;
							}
							if(enemy.getCurFrame()==null){
								continue;
							}
							Rectangle bodyR=enemy.getCurFrame().bodyRect;
							float bodyL=enemy.posX+bodyR.x;
							float bodyT=enemy.posY+bodyR.y;
							float bodyW=bodyR.width;
							float bodyH=bodyR.height;						
							
							RectangleF rect=XTool.getRectIntersected(atkL, atkT+weaponBullet.getLaserHeight(), atkW, atkH-weaponBullet.getLaserHeight(), bodyL, bodyT, bodyW, bodyH);
							if(rect!=null){
								if(weaponBullet.isbLaser()){
									weaponBullet.setLaserHeight(enemy.posY+bodyR.y+bodyR.height*4/5-weaponBullet.posY-attackR.y);
								}
								hurtEnemy(enemy,weaponBullet.attack);
								
								if(!weaponBullet.isbLaser()){
									if(weaponBullet.isHitBlast()){
										BlastGroupData groups[]=Leidian2Data.blastGroupDatas[weaponBullet.getHitBlastType()];
										int m,n,offdY;
										float time=0;
										for(m=0;m<groups.length;m++){
											for(n=0;n<groups[m].num;n++){
												time+=groups[m].time;
												offdY=XTool.getNextRnd(-3,4)*10;
												Blast blast=new Blast(blastDatas[groups[m].blastID],Blast.TYPE_HIT,rect.getCenterX()+groups[m].posDX,rect.getCenterY()+offdY+groups[m].posDY,time);
												addBlast(blast);
											}
										}
									}
								}
								
								bEnemyAttacked=true;
							}
						}
					}
					
					// Ordinary bullets die on their first hit; lasers stay.
					if(!weaponBullet.isbLaser()&&bEnemyAttacked){
						weaponBullet.die();						
					}
					
				}
			}			
		}
	}

	/**
	 * Paints the play field back to front: map, dim overlay, bomb effect, enemies, boss, blasts,
	 * player bullets, plane, shield, loot and enemy bullets, then the bomb text, boss warning and
	 * UI on top.
	 */
	private void drawGame(Canvas canvas,Paint paint){
		int i;
		drawMap(canvas,paint);		
		XTool.fillRect(canvas, 0,0,Common.viewWidth,Common.viewHeight, 0x00000000, beanAlpha);
		drawBomb(canvas,paint);
		
		
		for(i=0;i<enemySet.size();i++){
			EnemyPlane enemy=(EnemyPlane)enemySet.elementAt(i);
			enemy.draw(canvas,paint,viewOffX,viewOffY);
		}
		if(boss!=null){
			boss.draw(canvas,paint,viewOffX,viewOffY);
		}		

		for(i=0;i<blastSet.size();i++){
			Blast blast=(Blast)blastSet.elementAt(i);
			blast.draw(canvas, paint, viewOffX, viewOffY);
		}
		
		for(i=0;i<weaponBulletSet.size();i++){
			WeaponBullet weaponBullet=(WeaponBullet)weaponBulletSet.elementAt(i);
			weaponBullet.draw(canvas, paint, viewOffX, viewOffY);
		}
					
		if(plane!=null){
			plane.draw(canvas, paint, viewOffX, viewOffY);
		}
		
		drawTrans(canvas,paint);
		
		for(i=0;i<lootItemSet.size();i++){
			LootItem lootItem=lootItemSet.elementAt(i);
			lootItem.draw(canvas, paint,viewOffX,viewOffY);
		}	
		
		for(i=0;i<enemyBulletSet.size();i++){
			EnemyBullet enemyBullet=enemyBulletSet.elementAt(i);
			enemyBullet.draw(canvas, paint, viewOffX, viewOffY);
		}
		
		drawBombWord(canvas, paint);			
		drawBossWarning(canvas, paint);
		drawGameUI(canvas, paint);
	}
	
	private void drawGuide(Canvas canvas,Paint paint){
		if(guideSprite!=null){
			guideSprite.visit(canvas,paint);
		}
		if(dialogSprite!=null){
			dialogSprite.visit(canvas, paint);
		}
	}
	
	private void drawLoading(Canvas canvas,Paint paint){
		if(loadingSprite!=null){
			loadingSprite.visit(canvas, paint);
		}
	}	
	
	private void drawMap(Canvas canvas,Paint paint){		
		if(bgMap!=null){
			bgMap.draw(canvas, paint, viewOffX, viewOffY);
			for(int i=0;i<bgStarSet.size();i++){
				OnBgMap mapRect=bgStarSet.elementAt(i);
				mapRect.draw(canvas, paint, viewOffX, viewOffY);
			}
		}
	}
	
	private void drawPause(Canvas canvas,Paint paint){
		drawPauseBg(canvas,paint);
		if(pauseButtonGroup!=null){
			pauseButtonGroup.draw(canvas, paint);
		}
	}
	
	/**
	 * Darkens the view, then covers it with a grid of 6 by 30 rectangles placed every 9 across and
	 * 33 down; a 480 by 800 view gets 54 columns by 25 rows.
	 */
	private void drawPauseBg(Canvas canvas,Paint paint){
		Common.fillView(canvas,0xB3000000);
		int i,j;
		for(i=0;i<=Common.viewHeight/(33)+0;i++){
			for(j=0;j<=Common.viewWidth/(9)+0;j++){
				XTool.fillRect(canvas,(j*9),(i*33),(6),(30),0x331547B6);
			}			
		}
	}
	
	private void drawShop(Canvas canvas,Paint paint){
		if(shopSprite!=null){
			shopSprite.visit(canvas, paint);		
		}
		if(shopButtonGroup!=null){
			shopButtonGroup.draw(canvas, paint);
		}
	}
	
	/**
	 * Opens the tutorial overlay for guide 1 (bomb button) or 2 (shield button): a light mask, a
	 * copy of the button image in its place and the pointing animation over it. One bomb or shield
	 * is granted so the tap the guide asks for can fire.
	 */
	private void gotoGuide(int guideID){
		if(state!=5){
			this.guideID=guideID;
			if(guideSprite==null){
				guideSprite=new XSprite();
			}
			guideSprite.removeAllChild();
			switch(this.guideID){
				case 1:
					
					XColorRect guideMask=new XColorRect(0,0,Common.viewWidth,Common.viewHeight,0x00000000);
					guideMask.setAlpha(0.2f);
					guideSprite.addChild(guideMask);
					
					XSprite bombBarSprite=new XSprite(uiBombImg);
					bombBarSprite.setAnchorPoint(0, 0);
					bombBarSprite.setPos(bombButtonX, bombButtonY);
					guideSprite.addChild(bombBarSprite);
					
					AnimationElement ae=new AnimationElement(guideAF,guideImgs);
					guideAnim=new XAnimationSprite(ae);
					guideAnim.setPos(bombBarSprite.getPosX()+Math.round(38*Common.imageScale), bombBarSprite.getPosY()+Math.round(38*Common.imageScale));
					ae.startAnimation(0);
					guideSprite.addChild(guideAnim);
					
					bombNum++;
					break;
				case 2:
					guideMask=new XColorRect(0,0,Common.viewWidth,Common.viewHeight,0x00000000);
					guideMask.setAlpha(0.2f);
					guideSprite.addChild(guideMask);
					
					XSprite transBarSprite=new XSprite(uiTransImg);
					transBarSprite.setAnchorPoint(0, 0);
					transBarSprite.setPos(transButtonX, transButtonY);
					guideSprite.addChild(transBarSprite);
					
					ae=new AnimationElement(guideAF,guideImgs);
					guideAnim=new XAnimationSprite(ae);
					guideAnim.setPos(transBarSprite.getPosX()+Math.round(78*Common.imageScale), transBarSprite.getPosY()+Math.round(38*Common.imageScale));
					ae.startAnimation(0);
					guideSprite.addChild(guideAnim);
					transNum++;
					break;
			}
			// In state 5 only the pointed-at button gets through, see actionPerformed.
			guidePreState=state;
			state=5;
		}
	}
	
	private void gotoPause(){
		if(state!=3){
			pausePreState=state;
			pauseTime=0;
			state=3;
		}
	}
	
	// state 4 is the shop; shop 0 = revive, 1 = bomb, 2 = transform
	private void gotoShop(int shopIndex, boolean bPause) {
		// An already open shop is not reopened. The shop index picks the visible panel and the pay
		// id.
		if (state != 4) {
			this.shopIndex = shopIndex;
			this.bPauseGame = bPause;
			switch (this.shopIndex) {
			case 0:
				reviveSprite.setVisible(true);
				doIndex = 2;
				smsSendType = 1;
				break;
			case 1:
				bombSprite.setVisible(true);
				doIndex = 2;
				smsSendType = 2;
				break;
			case 2:
				transSprite.setVisible(true);
				doIndex = 2;
				smsSendType = 3;
				break;
			}
			shopPreState = state;
			shopCount = 0;
			// State 4 keeps cycling the game behind the shop unless bPause is set.
			state = 4;
			smsReturnSprite.setColor(0xffffffff);
			smsReturnSprite.setPos(0, (float)Math.round(30 * Common.imageScale));
		}
	}
        
	/**
	 * Applies a bullet hit to the plane: drops the loot it carries, plays its destroy blasts,
	 * takes the damage, lowers the weapon by 5 and removes its lasers.
	 */
	private void hurtPlane(int hurtPower) {
		generatePlaneLoot();
		
		if (plane.isDestroyBlast()) {
			BlastGroupData blastGroup[] = Leidian2Data.blastGroupDatas[plane.getDestroyBlastType()];
			float delay = 0;
			for (int j = 0; j < blastGroup.length; j++) {
				for (int k = 0; k < blastGroup[j].num; k++) {
					delay += blastGroup[j].time;
					addBlast(new Blast(blastDatas[blastGroup[j].blastID], 
							Blast.TYPE_DESTROY, plane.posX + blastGroup[j].posDX, plane.posY + blastGroup[j].posDY, delay));
				}
			}
		}
		plane.hurt(hurtPower);
		
		plane.reduceWeapon(5);
		
		killLaser();

		// Shields refill after each hit: to the shield level in endless mode, to transInitNum
		// otherwise.
		if (stageMode == 2)
			transNum = UserData.transLevel;
		else
			transNum = transInitNum;
		bInjury = true;
		
		Utilities.showAchPop(6);
		// Saved so cycleMap can ease the view back to center while the plane is in standby.
		viewOffBackupX = viewOffX;
	}
	
	/**
	 * Hides all three panels and returns to the state the shop interrupted.
	 */
	private void leaveShop() {
		reviveSprite.setVisible(false);
		bombSprite.setVisible(false);
		transSprite.setVisible(false);
		state = shopPreState;
	}
	
	// resource type 2 loads .am animation data, type 1 loads images
	private void loadGameRes() {
		// Requests the animation data and images of every enemy, group member and boss the stage
		// uses, then of all bullets and blasts; for a boss only form 0's resources are requested.
		for (int i = 0; i < stageData.enemyActions.length; i++) {
			EnemyAction enemyAction = stageData.enemyActions[i];
			if (enemyAction.type == EnemyAction.TYPE_ENEMY) {
				EnemyData enemy = Leidian2Data.enemyDatas[enemyAction.enemyID];
				
				ResManager.sharedInstance().loadRes(2, "enemy/" + enemy.amStr + ".am");
				for (int j = 0; j < enemy.imageStrs.length; j++)
					ResManager.sharedInstance().loadRes(1, "enemy/" + enemy.imageStrs[j] + ".png");
				for (int j = 0; j < enemy.whiteImageStrs.length; j++)
					ResManager.sharedInstance().loadRes(1, "enemy/" + enemy.whiteImageStrs[j] + ".png");
			}
			else if (enemyAction.type == EnemyAction.TYPE_ENEMY_GROUP) {
				EnemyGroupData[] enemyGroup = Leidian2Data.enemyGroupDatas[enemyAction.enemyID];
				for (int j = 0; j < enemyGroup.length; j++) {
					EnemyData enemy = Leidian2Data.enemyDatas[enemyGroup[j].enemyID];
					
					ResManager.sharedInstance().loadRes(2, "enemy/" + enemy.amStr + ".am");
					for (int k = 0; k < enemy.imageStrs.length; k++)
						ResManager.sharedInstance().loadRes(1, "enemy/" + enemy.imageStrs[k] + ".png");
					for (int k = 0; k < enemy.whiteImageStrs.length; k++)
						ResManager.sharedInstance().loadRes(1, "enemy/" + enemy.whiteImageStrs[k] + ".png");
				}
			}
			else if (enemyAction.type == EnemyAction.TYPE_BOSS) {
				BossData boss = Leidian2Data.bossDatas[enemyAction.bossID][0];
				
				ResManager.sharedInstance().loadRes(2, "enemy/" + boss.amStr + ".am");
				for (int j = 0; j < boss.imageStrs.length; j++)
					ResManager.sharedInstance().loadRes(1, "enemy/" + boss.imageStrs[j] + ".png");
				for (int j = 0; j < boss.whiteImageStrs.length; j++)
					ResManager.sharedInstance().loadRes(1, "enemy/" + boss.whiteImageStrs[j] + ".png");
			}
		}
		
		for (int i = 0; i < Leidian2Data.bulletDatas.length; i++) {
			ResManager.sharedInstance().loadRes(2, "bullet/" + Leidian2Data.bulletDatas[i].amStr + ".am");
			for (int j = 0; j < Leidian2Data.bulletDatas[i].imageStrs.length; j++)
				ResManager.sharedInstance().loadRes(1, "bullet/" + Leidian2Data.bulletDatas[i].imageStrs[j] + ".png");
		}
		
		for (int i = 0; i < Leidian2Data.blastDatas.length; i++) {
			ResManager.sharedInstance().loadRes(2, "effect/" + Leidian2Data.blastDatas[i].amStr + ".am");
			for (int j = 0; j < Leidian2Data.blastDatas[i].imageStrs.length; j++)
				ResManager.sharedInstance().loadRes(1, "effect/" + Leidian2Data.blastDatas[i].imageStrs[j] + ".png");
		}
		
		// Endless mode also builds the ranking panel and its slide-in motion, whose finish
		// onMotionFinish treats as the end of the run.
		if (stageMode == 2) {
			endlessEnd = new XSprite();
			rankingsBG = XTool.createImage("ui/bgmuohu_menu.jpg");
			rkBG = new XSprite(rankingsBG);
			// starts above the screen and moves down to the center
			rkBG.setPos(Common.viewWidth >> 1, -Common.viewHeight >> 1);
			rkBG.setVisible(false);
			endlessModeEnd = new XMoveTo(1.0f, Common.viewWidth >> 1, Common.viewHeight >> 1);
			endlessModeEnd.setDelegate(this);
			endlessEnd.addChild(rkBG);
		}
	}
	/**
	 * Builds the two-panel loading screen and everything shown on it: boss preview, stage name and
	 * description, OK button, the optional purchase panel, result counters, lottery strip and
	 * result buttons, and the strengthen tutorial. Contents are placed relative to the view
	 * center, so each button also gets a touch position offset by half the view.
	 */
	private void loadLoadingRes() {
		loadingSprite = new XSprite();
		loadingSprite.setPos(Common.viewWidth >> 1, Common.viewHeight >> 1);
		loadingSprite.setVisible(false);

		//背景＋怪物
		loadingUpSprite = new XSprite();
		loadingSprite.addChild(loadingUpSprite);

		LoadingDownSprite = new XSprite();
		loadingSprite.addChild(LoadingDownSprite);

		//loading动画
		AnimationFile loadingUpAF = new AnimationFile();
		loadingUpAF.load("ui/loading.am");

		// Eight frames shared by every animation element made from the loading file.
		Bitmap[] loadingUpBMs = new Bitmap[8];
		for (int i = 0; i < loadingUpBMs.length; i++) {
			loadingUpBMs[i] = XTool.createImage("ui/loading" + i + ".png");
		}

		AnimationElement loadingUpAE = new AnimationElement(loadingUpAF, loadingUpBMs);

		loadingUpAS = new XAnimationSprite(loadingUpAE);
		
		loadingUpSprite.addChild(loadingUpAS);

		loadingAnimationSet.addElement(loadingUpAS);

		AnimationElement loadingDownAE = new AnimationElement(loadingUpAF, loadingUpBMs);

		loadingDownAS = new XAnimationSprite(loadingDownAE);
		
		LoadingDownSprite.addChild(loadingDownAS);

		loadingAnimationSet.addElement(loadingDownAS);

		AnimationElement loadingWordAE = new AnimationElement(loadingUpAF, loadingUpBMs);

		loadingWordAS = new XAnimationSprite(loadingWordAE);

		loadingSprite.addChild(loadingWordAS, 1);

		loadingAnimationSet.addElement(loadingWordAS);

		// Clip that keeps the boss preview inside its frame on the upper panel.
		int clipW = Math.round(-180.0f * Common.imageScale);
		int clipH = Math.round(-315.0f * Common.imageScale);
		int clipW2 = Math.round(180.0f * Common.imageScale);
		int clipH2 = Math.round(50.0f * Common.imageScale);
		
		Rect bossUpRect = new Rect(clipW, clipH, clipW2, clipH2);

		loadingBossUpSprite = new XSprite();
		loadingBossUpSprite.setClipRect(bossUpRect);
		loadingUpSprite.addChild(loadingBossUpSprite);

		loadingBossDownSprite = new XSprite();
		LoadingDownSprite.addChild(loadingBossDownSprite);

		int bossindex = 0;

		float bossbgY = 47.0f;
		XSprite bossBgSprite;
		// Background image: endless mode and the six listed arcade stages use fixed images, other
		// stages the one of their map.
		if (stageMode == 2) {
			bossBgSprite = new XSprite("ui/loadingBg4.png");
		} else if (stageMode == 0 && (stageID == 3 || stageID == 7 || stageID == 11 || stageID == 18 || stageID == 22 || stageID == 26)) {
			bossBgSprite = new XSprite("ui/loadingBg5.png");
		} else {
			bossBgSprite = new XSprite("ui/loadingBg" + (int) stageInfo.mapID + ".png");
		}
		
		bossBgSprite.setAnchorPoint(0.5f, 1.0f);

		// viewType 1 uses smaller layout values throughout, most of them about two thirds of the
		// default ones.
		if (Common.viewType == 1) {
			bossbgY = 47 - 16;
		}

		bossBgSprite.setPos(0.0f, bossbgY);
		loadingBossUpSprite.addChild(bossBgSprite);

		switch (stageMode) {
		case 0:
			// Arcade stages map to a boss slot three apart per stage, shifting down one for each
			// listed stage passed: stage 5 gives ((5 - 1) % 15) * 3 = 12, stage 10 gives 24, stage
			// 13 gives 30, while stages 0 to 2 and 15 to 17 keep (stageID % 15) * 3.
			bossindex = (stageID % 15) * 3;

			if (stageID < 3 || (stageID > 14 && stageID < 18)) {
			} else if ((stageID > 3 && stageID < 7) || (stageID > 18 && stageID < 22)) {
				bossindex = ((stageID - 1) % 15) * 3;
			} else if ((stageID > 7 && stageID < 11) || (stageID > 22 && stageID < 26)) {
				bossindex = ((stageID - 2) % 15) * 3;
			} else if ((stageID > 11 && stageID < 15) || (stageID > 26)) {
				bossindex = ((stageID - 3) % 15) * 3;
			}
			
			//动画boss
		{
			BossData bData = Leidian2Data.bossDatas[bossindex][0];

			AnimationFile bossAF = new AnimationFile();
			bossAF = (AnimationFile) ResManager.sharedInstance().getRes("enemy/" + bData.amStr + ".am");
			Bitmap[] bossBMs = new Bitmap[bData.imageStrs.length];
			for (int i = 0; i < bossBMs.length; i++) {
				bossBMs[i] = (Bitmap) ResManager.sharedInstance().getRes("enemy/" + bData.imageStrs[i] + ".png");
			}
			float bossY = -120.0f;

			if (Common.viewType == 1) {
				bossY = -80.0f;
			}

			// bossID picks the group of clips, bossIndex * 5 plus 0, 1 and 2 for the three preview
			// layers: bossIDs 0 to 5 use clips 0 to 2, bossIDs 6 to 10 use clips 5 to 7.
			int bossID = bossindex / 3;
			int bossSize = 6;

			int bossIndex = bossID / bossSize;
			int bossOther = 5;

			// Boss ID 11, the last one reachable here, is forced to use group 0, as in mode 1.
			if (bossID == 11) {
				bossIndex = 0;
			}

			{
				AnimationElement boss1AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss1AS = new XAnimationSprite(boss1AE);
				boss1AS.getAnimationElement().startAnimation(bossIndex * bossOther + 1);
				boss1AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss1AS);
				loadingAnimationSet.addElement(boss1AS);

				AnimationElement boss2AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss2AS = new XAnimationSprite(boss2AE);
				boss2AS.getAnimationElement().startAnimation(bossIndex * bossOther);
				boss2AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss2AS);
				
				loadingAnimationSet.addElement(boss2AS);

				AnimationElement boss3AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss3AS = new XAnimationSprite(boss3AE);
				boss3AS.getAnimationElement().startAnimation(bossIndex * bossOther + 2);
				boss3AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss3AS);
				
				loadingAnimationSet.addElement(boss3AS);

			}
		}
			break;
		case 1:

			// Boss mode uses stageID directly as the boss slot.
			bossindex = stageID;

			//动画boss
		{
			BossData bData = Leidian2Data.bossDatas[bossindex][0];

			AnimationFile bossAF = new AnimationFile();
			bossAF = (AnimationFile) ResManager.sharedInstance().getRes("enemy/" + bData.amStr + ".am");

			Bitmap[] bossBMs = new Bitmap[bData.imageStrs.length];
			for (int i = 0; i < bossBMs.length; i++) {
				bossBMs[i] = (Bitmap) ResManager.sharedInstance().getRes("enemy/" + bData.imageStrs[i] + ".png");
			}
			float bossY = -120.0f;

			if (Common.viewType == 1) {
				bossY = -80.0f;
			}

			// Same clip choice as in arcade mode.
			int bossID = bossindex / 3;
			int bossSize = 6;

			int bossIndex = bossID / bossSize;
			int bossOther = 5;

			if (bossID == 11) {
				bossIndex = 0;
			}

			{
				AnimationElement boss1AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss1AS = new XAnimationSprite(boss1AE);
				boss1AS.getAnimationElement().startAnimation(bossIndex * bossOther + 1);
				boss1AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss1AS);

				loadingAnimationSet.addElement(boss1AS);

				AnimationElement boss2AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss2AS = new XAnimationSprite(boss2AE);
				boss2AS.getAnimationElement().startAnimation(bossIndex * bossOther);
				boss2AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss2AS);

				loadingAnimationSet.addElement(boss2AS);

				AnimationElement boss3AE = new AnimationElement(bossAF, bossBMs);

				XAnimationSprite boss3AS = new XAnimationSprite(boss3AE);
				boss3AS.getAnimationElement().startAnimation(bossIndex * bossOther + 2);
				boss3AS.setPosY(bossY);
				loadingBossUpSprite.addChild(boss3AS);

				loadingAnimationSet.addElement(boss3AS);
			}
		}
			break;

		default:
			break;
		}

		//Loading boss框
		float icy = -18.0f;

		if (Common.viewType == 1) {
			icy = -12.0f;
		}

		XSprite loadingIconSprite = new XSprite("ui/loading8.png");
		loadingIconSprite.setPos(0.0f, icy);
		loadingBossUpSprite.addChild(loadingIconSprite);

		//Loading boss名字
		if ((stageMode == 0 && (stageID == 3 || stageID == 7 || stageID == 11 || stageID == 18 || stageID == 22 || stageID == 26))
				|| stageMode == 2) {
		} else {
			float baox = -36.0f;
			float baoy = -30.0f;

			if (Common.viewType == 1) {
				baox = -24.0f;
				baoy = -20.0f;
			}

			XSprite bossNameSprite = new XSprite("ui/bossName" + Math.round(bossindex / 3) + ".png");
			bossNameSprite.setAnchorPoint(0.0f, 0.0f);
			bossNameSprite.setPos(baox, baoy);
			loadingBossUpSprite.addChild(bossNameSprite);
		}

		{
			AnimationElement loadingBossUpAE = new AnimationElement(loadingUpAF, loadingUpBMs);
			
			loadingBossUpAboveAS = new XAnimationSprite(loadingBossUpAE);
			loadingBossUpSprite.addChild(loadingBossUpAboveAS);

			loadingAnimationSet.addElement(loadingBossUpAboveAS);

			AnimationElement loadingBossDownAE = new AnimationElement(loadingUpAF, loadingUpBMs);

			loadingBossDownAboveAS = new XAnimationSprite(loadingBossDownAE);
			
			loadingBossDownSprite.addChild(loadingBossDownAboveAS);

			loadingAnimationSet.addElement(loadingBossDownAboveAS);
		}

		//stage name
		float bossNameX = 116.0f;

		if (Common.viewType == 1) {
			bossNameX = 77.0f;
		}

		XSprite bossNameSprite;
		// Stage name image: fixed for endless mode, by stage within the round of 15 in arcade
		// mode, by boss in boss mode.
		if (stageMode == 2) {
			bossNameSprite = new XSprite("ui/stageName-4.png");
		} else if (stageMode == 0) {
			bossNameSprite = new XSprite("ui/stageName" + stageID % 15 + ".png");
		} else {
			bossNameSprite = new XSprite("ui/BstageName" + Math.round(bossindex / 3) + ".png");
		}
		bossNameSprite.setPos(0.0f, bossNameX);
		loadingBossDownSprite.addChild(bossNameSprite);

		//desc label

		int fontSize = 24;
		int lineNum = 272;

		float dx = -136.0f;
		float dy = 165.0f;

		if (Common.viewType == 1) {
			fontSize = 16;
			lineNum = 272 - 91;

			dx = -91.0f;
			dy = 165 - 55.0f;
		}
		XLabel descLabel = new XLabel(stageInfo.description, fontSize);
		descLabel.setMaxWidth(lineNum);

		descLabel.setPos(dx, dy);

		loadingBossDownSprite.addChild(descLabel);

		//确定按钮
		int btny = 173;
		if (Common.viewType != 1) {
			btny = btny + 87;
		}

		Bitmap[] backImgs = new Bitmap[3];
		backImgs[0] = XTool.createImage("ui/smsBtn0.png");
		backImgs[1] = XTool.createImage("ui/smsBtn1.png");
		backImgs[2] = backImgs[0];
		Bitmap okBm = XTool.createImage("ui/shopOk.png");
		loadingNextBtn = XButton.createImgsButton(backImgs);
		loadingNextBtn.setVisible(false);
		loadingNextBtn.setLetterImg(okBm);
		// The button sits in a child of the centered loading sprite, so its touch position adds
		// half the view to its local position.
		loadingNextBtn.setPos(0 - (loadingNextBtn.getWidth() >> 1), btny - (loadingNextBtn.getHeight() >> 1));
		loadingNextBtn.setCustomTouchPos((int)((Common.viewWidth >> 1) + loadingNextBtn.getPosX()), (int)((Common.viewHeight >> 1) + loadingNextBtn.getPosY()));
		loadingBossDownSprite.addChild(loadingNextBtn);
		
		loadingNextBtn.setActionListener(this);
		loadingButtonGroup = new XButtonGroup();
		loadingButtonGroup.addButton(loadingNextBtn);

		//短信
		if (stageID > 0 && stageID == 1 && !UserData.bBuyMust) {

			loadingBuyMustSprite = new XSprite();
			loadingBossDownSprite.addChild(loadingBuyMustSprite);

			doIndex = 1;
			smsSendType = 0;

			bLoadingBuyMust = true;

			AnimationElement amALV = new AnimationElement(loadingUpAF, loadingUpBMs);

			XAnimationSprite alvAS = new XAnimationSprite(amALV);
			alvAS.getAnimationElement().startAnimation(7);
			loadingBuyMustSprite.addChild(alvAS);
			loadingAnimationSet.addElement(alvAS);

			float ty = 60 + 20;

			if (Common.viewType == 1) {
				ty -= 27.0f;
			}

			XSprite XSprite = new XSprite("ui/smsBuyMust.png");
			XSprite.setAnchorPoint(0.5f, 0.0f);
			XSprite.setPos(0.0f, ty);
			loadingBuyMustSprite.addChild(XSprite);

			int buyFontSize = 20;
			int buyLineNum = 274;

			float buyDx = -136.0f;
			float buyDy = 167.0f;

			if (Common.viewType == 1) {
				buyFontSize = 12;
				buyLineNum = 272 - 89;

				buyDx = -91.0f;
				buyDy = 165 - 54.0f;
			}
			XLabel buyDescLabel = new XLabel("", buyFontSize);
			buyDescLabel.setMaxWidth(buyLineNum);

			buyDescLabel.setPos(buyDx, buyDy);

			loadingBuyMustSprite.addChild(buyDescLabel);

			int buyBtny = 173;

			if (Common.viewType != 1) {
				buyBtny = buyBtny + 87;
			}

			Bitmap okBitmap = XTool.createImage("ui/smsOK.png");
			okBtn = XButton.createImgsButton(backImgs);
			okBtn.setLetterImg(okBitmap);
			okBtn.setPos(0 - (okBtn.getWidth() >> 1), buyBtny - (okBtn.getHeight() >> 1));
			okBtn.setCustomTouchPos((int)((Common.viewWidth >> 1) + okBtn.getPosX()), (int)((Common.viewHeight >> 1) + okBtn.getPosY()));
			loadingBuyMustSprite.addChild(okBtn);

			okBtn.setActionListener(this);
			loadingButtonGroup.addButton(okBtn);

			int xx = 145;
			int xy = 105;

			if (Common.viewType == 1) {
				xx = 97;
				xy = 70;
			}

			XSprite XXSprite = new XSprite("ui/smsX.png");
			XXSprite.setAnchorPoint(0.0f, 0.0f);
			XXSprite.setPos(xx - (XXSprite.getWidth() >> 1), xy - (XXSprite.getHeight() >> 1));
			loadingBuyMustSprite.addChild(XXSprite);

			// The close control is an invisible button over the X image, in screen coordinates.
			returnBtn = new XButton((Common.viewWidth >> 1) + xx - (XXSprite.getWidth() >> 1), (Common.viewHeight >> 1) + xy - (XXSprite.getHeight() >> 1),
					XXSprite.getWidth(), XXSprite.getHeight());
			returnBtn.setActionListener(this);
			loadingButtonGroup.addButton(returnBtn);
		}

		//结算

		loadingResultUpSprite = new XSprite();
		loadingUpSprite.addChild(loadingResultUpSprite);

		loadingResultDownSprite = new XSprite();
		LoadingDownSprite.addChild(loadingResultDownSprite);

		AnimationElement lresultAE = new AnimationElement(loadingUpAF, loadingUpBMs);
		loadingResultUpAboveAS = new XAnimationSprite(lresultAE);
		loadingResultUpSprite.addChild(loadingResultUpAboveAS);

		loadingAnimationSet.addElement(loadingResultUpAboveAS);

		float rnx = 133.0f;
		float rny = -178.0f;
		int rnGap = -4;
		if (Common.viewType == 1) {
			rnx = 89.0f;
			rny = -119.0f;
			rnGap = -3;
		}

		String resultNumStr = "ui/rstNum0.png";
		//hitenemy
		Bitmap resultNumImg = XTool.createNumImage(resultNumStr);
		hitEnemyLabel = new XBitmapLabel(0, resultNumImg);
		hitEnemyLabel.setLayout(BitmapNumber.LAYOUT_RIGHT);
		hitEnemyLabel.setPos(rnx, rny);
		hitEnemyLabel.setGap(rnGap);
		loadingResultUpSprite.addChild(hitEnemyLabel);

		//money
		float moneyY = -108.0f;
		if (Common.viewType == 1) {
			moneyY = -72.0f;
		}
		moneyLabel = new XBitmapLabel(0, resultNumImg);
		moneyLabel.setLayout(BitmapNumber.LAYOUT_RIGHT);
		moneyLabel.setPos(rnx, moneyY);
		moneyLabel.setGap(rnGap);
		loadingResultUpSprite.addChild(moneyLabel);

		//score
		float scoreY = -38.0f;
		if (Common.viewType == 1) {
			scoreY = -25.0f;
		}
		scoreLabel = new XBitmapLabel(0, resultNumImg);
		scoreLabel.setLayout(BitmapNumber.LAYOUT_RIGHT);
		scoreLabel.setPos(rnx, scoreY);
		scoreLabel.setGap(rnGap);
		loadingResultUpSprite.addChild(scoreLabel);
		
		AnimationElement lresultAE2 = new AnimationElement(loadingUpAF, loadingUpBMs);
		loadingResultDownAboveAS = new XAnimationSprite(lresultAE2);
		loadingResultDownSprite.addChild(loadingResultDownAboveAS);

		loadingAnimationSet.addElement(loadingResultDownAboveAS);

		//抽奖框
		int lotteryRadius = 177;
		int lotteryCW = 350;
		int lotteryCH = 80;
		
		if (Common.viewType == 1) {
			lotteryRadius = 177 - 59;
			lotteryCW = (int)(350 * 0.666f);
			lotteryCH = (int)(80 * 0.666f); 
		}
		
		// Clip window of the lottery strip, lotteryCW wide and lotteryCH high, centered
		// lotteryRadius below the panel center; the default gives left -175, top 137, right 175,
		// bottom 217.
		Rect lotteryClipRect = new Rect(-lotteryCW >> 1, lotteryRadius - (lotteryCH >> 1), (lotteryCW >> 1), lotteryRadius + (lotteryCH >> 1));

		{
			lotteryAnimation = new LotteryAnimation();
			
			lotteryAnimation.setPos(0.0f, lotteryRadius);
			
			lotteryAnimation.setClipRect(lotteryClipRect);
			lotteryAnimation.setActionListener(this);
			loadingResultDownSprite.addChild(lotteryAnimation);
		}

		//框
		XSprite lotteryBgSprite = new XSprite("ui/rstLotteryRect.png");
		lotteryBgSprite.setPos(0.0f, lotteryRadius);
		loadingResultDownSprite.addChild(lotteryBgSprite);

		Bitmap lotteryUgBMImg = XTool.createImage("ui/rstLotteryUg.png");
		float ugX = -lotteryCW >> 1;
		float ugY = lotteryRadius;
		
		if (Common.viewType == 1) {
			ugX = (-lotteryCW >> 1) + 1;
		}
		
		XSprite lotteryUgSprite = new XSprite(lotteryUgBMImg);
		lotteryUgSprite.setAnchorPointX(0.0f);
		lotteryUgSprite.setPos(ugX, ugY);
		loadingResultDownSprite.addChild(lotteryUgSprite);
		
		float ugX3 = (lotteryCW >> 1) - 1;
		float ugY3 = lotteryRadius;
		
		if (Common.viewType == 1) {
			ugX3 = (lotteryCW >> 1);
		}
		
		XSprite lotteryUgSprite3 = new XSprite(lotteryUgBMImg);
		lotteryUgSprite3.setAnchorPointX(1.0f);
		// Mirrored copy of the same end piece for the right side.
		lotteryUgSprite3.setScaleX(-1.0f);
		lotteryUgSprite3.setPos(ugX3, ugY3);
		
		loadingResultDownSprite.addChild(lotteryUgSprite3);
		
		resultButtonGroup = new XButtonGroup();

		Bitmap[] imgs0 = new Bitmap[3];
		imgs0[0] = XTool.createImage("ui/resultBtn0_0.png");
		imgs0[1] = XTool.createImage("ui/resultBtn0_1.png");
		imgs0[2] = imgs0[0];

		Bitmap[] imgs1 = new Bitmap[3];
		imgs1[0] = XTool.createImage("ui/resultBtn1_0.png");
		imgs1[1] = XTool.createImage("ui/resultBtn1_1.png");
		imgs1[2] = imgs1[0];

		Bitmap[] imgs2 = new Bitmap[3];
		imgs2[0] = XTool.createImage("ui/resultBtn2_0.png");
		imgs2[1] = XTool.createImage("ui/resultBtn2_1.png");
		imgs2[2] = imgs2[0];

		int btnWidth = imgs0[0].getWidth();
		int btnHeight = imgs0[0].getHeight();

		int btnX = -(btnWidth >> 1);
		int btnY = -(btnHeight >> 1) + 260;

		if (Common.viewType == 1) {
			btnY = -(btnHeight >> 1) + 173;
		}

		lotteryBtn = XButton.createImgsButton(imgs0);
		lotteryBtn.setPos(btnX, btnY);
		// The lottery button's touch area spans the strip's width from its top down to the bottom
		// of the button row, so tapping the strip also counts.
		lotteryBtn.setCustomTouchRage((Common.viewWidth >> 1) + (-lotteryCW >> 1), (Common.viewHeight >> 1) + (lotteryRadius - (lotteryCH >> 1)), lotteryCW, btnY + btnHeight - (lotteryRadius - (lotteryCH >> 1)));
		lotteryBtn.setActionListener(this);
		resultButtonGroup.addButton(lotteryBtn);

		loadingResultDownSprite.addChild(lotteryBtn);

		btnX = -(btnWidth);
		
		strengthenBtn = XButton.createImgsButton(imgs1);
		strengthenBtn.setPos(btnX, btnY);
		strengthenBtn.setCustomTouchPos((Common.viewWidth >> 1) + btnX, (Common.viewHeight >> 1) + btnY);
		strengthenBtn.setActionListener(this);
		resultButtonGroup.addButton(strengthenBtn);
		loadingResultDownSprite.addChild(strengthenBtn);
		
		btnX = 0;
		
		nextBtn = XButton.createImgsButton(imgs2);
		nextBtn.setPos(btnX, btnY);
		nextBtn.setCustomTouchPos((Common.viewWidth >> 1) + btnX, (Common.viewHeight >> 1) + btnY);
		nextBtn.setActionListener(this);
		resultButtonGroup.addButton(nextBtn);
		loadingResultDownSprite.addChild(nextBtn);

		//tutorial
		if (!UserData.bStrengthenTutorial) {
			strengthenTutorialSprite = new XSprite();
			strengthenTutorialSprite.setVisible(false);
			loadingSprite.addChild(strengthenTutorialSprite);
			
			XColorRect q = new XColorRect(-Common.viewWidth >> 1, -Common.viewHeight >> 1, Common.viewWidth, Common.viewHeight, 0x000000);
			q.setAlpha(0.4f);
			strengthenTutorialSprite.addChild(q);
			
			int btnTX = -(btnWidth);
			int btnTY = btnY;

			strengthenTutorialBtn = XButton.createImgsButton(imgs1);
			strengthenTutorialBtn.setPos(btnTX, btnTY);
			strengthenTutorialBtn.setCustomTouchPos((Common.viewWidth >> 1) + btnTX, (Common.viewHeight >> 1) + btnTY);
			strengthenTutorialBtn.setActionListener(this);
			strengthenTutorialBtn.setStatus(XButton.S_DISABLE);
			resultButtonGroup.addButton(strengthenTutorialBtn);
			strengthenTutorialSprite.addChild(strengthenTutorialBtn);
			
			XSprite btnQ = new XSprite(imgs1[1]);
			btnQ.setAnchorPoint(0.0f, 0.0f);
			btnQ.setPos(btnTX, btnTY);
			XFiniteTimeMotion[] aaa = {new XFadeTo(0.2f, 1.0f), new XFadeTo(0.2f, 0.2f)};
			btnQ.runMotion(new XRepeatForever(new XSequence(aaa)));
			strengthenTutorialSprite.addChild(btnQ);
		}
	}

	/**
	 * Builds the revive, bomb and shield panels on one shared background, only one visible at a
	 * time, plus the result label and the shared close and OK buttons. It reads uiPlaneImg, so
	 * loadUIRes must run first, as loadLevel does.
	 */
	private void loadShopRes()
	{
		shopSprite = new XSprite();
		shopSprite.setPos( Common.viewWidth>>1, Common.viewHeight>>1);

		Bitmap  anChorImg =  XTool.createImage("ui/shopBg.png"); 
		reviveSprite = new XSprite(anChorImg);
		reviveSprite.setVisible(false);
		shopSprite.addChild(reviveSprite); 

		Bitmap reviveTextImg = XTool.createImage("ui/shopReviveIcon.png");
		Bitmap reviveTextIgm =  XTool.createImage("ui/shopReviveWord.png"); 
		float txtY = a5game.common.Common.viewType == 1 ? -90 : -135;

		XSprite txtSprite = new XSprite( reviveTextIgm);
		txtSprite.setAnchorPoint(0.5f,0 );
		txtSprite.setPos(0, txtY);
		reviveSprite.addChild(txtSprite); 

		float reviveTextY = a5game.common.Common.viewType == 1 ? -6 : -10;
		XSprite textSprite = new XSprite(reviveTextImg);
		textSprite.setAnchorPoint( 0.5f, 1 );
		textSprite.setPos(0, reviveTextY);
		reviveSprite.addChild(textSprite); 

		float x = -11;
		float y = -35;
		if (a5game.common.Common.viewType == 1)
		{
			x = -8;
			y = -24;
		}
		XSprite seactImage = new XSprite(uiPlaneImg);
		seactImage.setScale(1.5f);
		seactImage.setPos(x, y);
		reviveSprite.addChild(seactImage); 

		bombSprite = new XSprite(anChorImg);
		bombSprite.setVisible(false);
		shopSprite.addChild(bombSprite); 

		Bitmap bombTextImg = XTool.createImage("ui/shopBombIcon.png");
		Bitmap bombTextIgm = XTool.createImage("ui/shopBombWord.png");

		txtY = a5game.common.Common.viewType == 1 ? -90 : -135;
		
		txtSprite = new XSprite(bombTextIgm);
		txtSprite.setAnchorPoint( 0.5f, 0 );
		txtSprite.setPos( 0, txtY);
		bombSprite.addChild(txtSprite); 

		float bombTextY = a5game.common.Common.viewType == 1 ? -6: -10;
		textSprite = new XSprite(bombTextImg);
		textSprite.setAnchorPoint( 0.5f, 1 );
		textSprite.setPos( 0, bombTextY);
		bombSprite.addChild(textSprite); 

		transSprite = new XSprite(anChorImg);
		transSprite.setVisible(false);
		shopSprite.addChild(transSprite); 

		Bitmap transTextImg = XTool.createImage("ui/shopTransIcon.png");
		Bitmap transTextIgm = XTool.createImage("ui/shopTransWord.png");
		txtY = a5game.common.Common.viewType == 1 ? -90: -135;
		txtSprite = new XSprite(transTextIgm);
		txtSprite.setAnchorPoint(0.5f, 0 );
		txtSprite.setPos(0, txtY);
		transSprite.addChild(txtSprite); 

		float transTextY = 	a5game.common.Common.viewType == 1 ? -6 : -10;
		textSprite = new XSprite( transTextImg);
		textSprite.setAnchorPoint( 0.5f, 1 );
		textSprite.setPos(0, transTextY);
		transSprite.addChild(textSprite); 

		int labSiz = a5game.common.Common.viewType == 1 ? 12 : 20;
		smsReturnSprite = new XLabel("",labSiz,XFont.HCENTER | XFont.VCENTER);
		shopSprite.addChild(smsReturnSprite); 


		shopButtonGroup = new XButtonGroup();
		int btX = (a5game.common.Common.viewWidth>>1) + 150;
		int btY = (a5game.common.Common.viewHeight>>1) - 145;
		int btWid = 45;
		int btHei = 30;
		if (a5game.common.Common.viewType == 1)
		{
			btX = (a5game.common.Common.viewWidth>>1) + 100;
			btY = (a5game.common.Common.viewHeight>>1) - 97; 
			btWid = 30; 
			btHei = 20; 
		}

		// Invisible close button at the panel's top right, in screen coordinates.
		returnBtn = new XButton(btX,btY, btWid, btHei);
		returnBtn.setActionListener(this);
		shopButtonGroup.addButton(returnBtn);


		Bitmap[] imgs = new Bitmap[3];
		imgs[0] = XTool.createImage("ui/smsBtn0.png");
		imgs[1] = XTool.createImage("ui/smsBtn1.png");
		imgs[2] = imgs[0];
		
		Bitmap ning = XTool.createImage("ui/shopOk.png");
		okBtn = XButton.createImgsButton(imgs);
		int ox = (a5game.common.Common.viewWidth - okBtn.getWidth())>>1;
		int oy = (a5game.common.Common.viewHeight>>1) + 50;
		if (a5game.common.Common.viewType == 1)
		{
			oy = (a5game.common.Common.viewHeight>>1) + 34; 
		}
		okBtn.setLetterImg(ning);
		okBtn.setPos(ox, oy); 
		okBtn.setActionListener(this);
		shopButtonGroup.addButton(okBtn);

	}
	
	/**
	 * Loads the HUD images, sets the bomb, shield and pause button rectangles from image sizes,
	 * and builds the dialog box with its skip arrow and a tap button covering it.
	 */
	private void loadUIRes()
	{
		uiScoreImg = XTool.createImage("ui/uiScore.png");
		uiCrystalImg = XTool.createImage("ui/uiCrystal.png");
		uiPauseImg = XTool.createImage("ui/uiPause.png");
		uiEnergyBgImg = XTool.createImage("ui/uiEnergyBg.png");
		uiEnergyImgs = new Bitmap[2];
		uiEnergyImgs[0] = XTool.createImage("ui/uiEnergy0.png");
		uiEnergyImgs[1] = XTool.createImage("ui/uiEnergy1.png");
		uiBombImg = XTool.createImage("ui/uiBomb.png");
		uiTransImg = XTool.createImage("ui/uiTrans.png");
		uiSupplyImg = XTool.createImage("ui/bombSupply.png");

		String guideAF_Path = "effect/guide.am";
		guideAF = new AnimationFile();
		guideAF.load(guideAF_Path);

		guideImgs = new Bitmap[1];
		guideImgs[0] = XTool.createImage("effect/guide.png");

		uiNumImgs = new Bitmap[2];
		uiNumImgs[0] = XTool.createNumImage("ui/uiNum0.png");
		uiNumImgs[1] = XTool.createNumImage("ui/uiNum1.png");

		bossHpBgImg = XTool.createImage("ui/bosshp0.png");
		bossHpImg = new Bitmap[4];
		bossHpImg[0] = XTool.createImage("ui/bosshp1.png");
		bossHpImg[1] = XTool.createImage("ui/bosshp2.png");
		bossHpImg[2] = XTool.createImage("ui/bosshp3.png");
		bossHpImg[3] = XTool.createImage("ui/bosshp4.png");
		bossWarningBgImg = XTool.createImage("ui/warning02.png");
		bossWarningImg = XTool.createImage("ui/warning00.png");
		bossDangerImg = XTool.createImage("ui/warning01.png");

		String planePng = "ui/uiPlane" + UserData.curplaneId + ".png";
		uiPlaneImg = XTool.createImage(planePng);

		bombButtonWidth = uiBombImg.getWidth();
		bombButtonHeight = uiBombImg.getHeight();
		bombButtonX = 0;
		bombButtonY = Common.viewHeight - bombButtonHeight;

		guideAE = new AnimationElement(guideAF, guideImgs);
		guideAE.startAnimation(0);

		// The shield button takes the bomb image's size and sits at the bottom right.
		transButtonWidth = uiBombImg.getWidth();
		transButtonHeight = uiBombImg.getHeight();
		transButtonX = Common.viewWidth - bombButtonWidth;
		transButtonY = Common.viewHeight - bombButtonHeight;

		pauseButtonWidth = uiPauseImg.getWidth();
		pauseButtonHeight = uiPauseImg.getHeight();
		pauseButtonX = Common.viewWidth - pauseButtonWidth;
		pauseButtonY = 0;

		gameButtonGroup = new XButtonGroup();
		bombBtn = new XButton(bombButtonX, bombButtonY,
				bombButtonWidth, bombButtonHeight);
		bombBtn.setActionListener(this);
		gameButtonGroup.addButton(bombBtn);

		transBtn = new XButton(transButtonX, transButtonY, 
				transButtonWidth, transButtonHeight);
		transBtn.setActionListener(this);
		gameButtonGroup.addButton(transBtn);

		pauseBtn = new XButton(pauseButtonX, pauseButtonY, 
				pauseButtonWidth, pauseButtonHeight);
		pauseBtn.setActionListener(this);
		gameButtonGroup.addButton(pauseBtn); 

		float dialogX = (float)(Common.viewWidth>>1);
		// Dialog height scales against an 800 high layout; at 800 the box sits 100 down.
		float scale = Common.viewHeight / 800.0f;
		float dialogY = 100.0f * scale;
		dialogSprite = new XSprite();
		dialogSprite.setPos(dialogX, dialogY);
		dialogSprite.setVisible(false);

		String temp = "ui/dialogBg.png";
		XSprite dialogBgSprite = new XSprite(temp);
		dialogSprite.addChild(dialogBgSprite); 

		float dialogIngX = -175.0f;
		float dialogIngY = 60.0f;
		if (a5game.common.Common.viewType == 1)
		{
			dialogIngX = -117.0f; 
			dialogIngY = 40.0f; 
		}

		 String ing_am = "ui/dialogIng.png";
		 Bitmap[] pictures = new Bitmap[1];
		 pictures[0] = XTool.createImage(ing_am);
		 String ing_amPath = "ui/dialogIng.am";
		 XAnimationSprite dialogIngSprite = new XAnimationSprite(ing_amPath, pictures);
		 dialogIngSprite.setPos(dialogIngX,dialogIngY);
		 dialogIngSprite.getAnimationElement().startAnimation(0);
		 uiAnimationSet.addElement(dialogIngSprite);	
	     dialogSprite.addChild(dialogIngSprite);

		 int labsize = 20;
	     int targetWidth = 320;
	     float labx = -95;
	     float laby = 15;
		 if (a5game.common.Common.viewType == 1)
		 {
			 labsize = 12; 
			 targetWidth = 213; 
			 labx = -63; 
			 laby = 10; 
		 }
		 dialogLabel = new XLabel("",labsize);
		 dialogLabel.setPos(labx, laby);
		 dialogLabel.setMaxWidth(targetWidth);
		 dialogSprite.addChild(dialogLabel);
		 float skipX =(float)( dialogBgSprite.getWidth() >> 1) - 20;
		 float skipY = (float)(dialogBgSprite.getHeight() >> 1) - 20;

		 if (a5game.common.Common.viewType == 1)
		 {
			 skipX = (float)(dialogBgSprite.getWidth() >> 1) - 13; 
			 skipY = (float)(dialogBgSprite.getHeight() >> 1) - 13; 
		 }
		 dialogSkipSprite = new XSprite( MessageBox.messageSkipImg);
		 dialogSkipSprite.setVisible(false);
		 dialogSkipSprite.setAnchorPoint( 1, 1);
		 dialogSkipSprite.setPos(skipX, skipY);
		 dialogSprite.addChild(dialogSkipSprite);

		 XSequence motion = new XSequence(
				                                new XFiniteTimeMotion[]{
						                             new XMoveBy(0.1f,0,10),
						                             new XMoveBy(0.5f,0,-10),
		                                            });

		 dialogSkipSprite.runMotion(
				                    new XRepeatForever(motion));
		 // Tap area matching the dialog background in screen coordinates; it joins
		 // gameButtonGroup, so it reacts during play.
		 dialogBtn = new XButton(
				               (int)(dialogSprite.getPosX() - (dialogBgSprite.getWidth()>>1)),
		                       (int)(dialogSprite.getPosY() - (dialogBgSprite.getHeight() >> 1)), 
		                       dialogBgSprite.getWidth(), 
		                       dialogBgSprite.getHeight());
		 dialogBtn.setActionListener(this);
		 dialogBtn.setVisible(false);
		 gameButtonGroup.addButton(dialogBtn);
	}
	
	/**
	 * Applies a collected item: crystals add their score as gold; upgrade type 0 raises the
	 * weapon, 2 adds hp, 3 adds bombs and 4 adds shields. The result of the add decides what
	 * showUpgrade displays.
	 */
	private void planeGetLootItem(LootItem item)
	{
		if (item.getItemSort() == 0)
		{
			CrystalData crysData = (CrystalData)(item.getItemData());

			addGameGold(crysData.score);
			crystalSnd.play(2);
		}
		else if (item.getItemSort() == 1)
		{
			UpgradeData upgData = (UpgradeData)(item.getItemData());

			boolean add = false;
			if (upgData.type == 0)
			{
				add =  plane.upgradeWeapon(upgData.value);

				// A weapon upgrade that took effect removes the current lasers.
				if (add == true)
				{
					killLaser();
				}
			}
			else if (upgData.type == 2)
			{
				add = plane.addHp(upgData.value);
			}
			else if (upgData.type == 3)
			{
				add = true;
				bombNum += upgData.value;
			}
			else if (upgData.type == 4)
			{
				add = true;
				transNum += upgData.value;
				// The shield opens now unless a shield effect is running, whose end sets the
				// shield itself.
				if (bShowTrans == false)
				{
					plane.openShield();
				}
			}

			plane.showUpgrade(upgData.type, add);
			upgradeSnd.play(3);
		}
		else
		{
			upgradeSnd.play(3);
		}
	}
	//设置暂停射击
	private void planePauseShoot()
	{
		plane.setbPauseShoot(true);
		killLaser();
	}
	/**
	 * Runs the exit panels: step 0 slides both panels in from off screen with a 2 unit overshoot,
	 * hides the boss and result content and restarts the menu music; step 4 slides them back out.
	 * One motion of each step is tagged 999 so onMotionFinish in state 2 continues the sequence.
	 */
	private void setGameLossState(int gameLossState)
	{
		this.gameLossState  = gameLossState;
		loadingSprite.setVisible(true);

		// Off-screen start positions; the viewType 1 values are two thirds of these, 420 * 2 / 3 =
		// 280.
		int upY =  -520;
		int downY =  420;
		if (a5game.common.Common.viewType == 1)
		{
			upY = -347;
			downY = 280;
		}
		switch (this.gameLossState)
		{
		     case 0:
			 {
					XFiniteTimeMotion[] seq_Motions2 =
					{
						new XEaseIn(new XMoveTo(0.5f, 0 , 0), 0.25f),
						new XMoveTo(0.1f, 0 , 2),
						new XMoveTo(0.1f, 0 , 0)
					};
					XSequence sequence = new XSequence(seq_Motions2);
					loadingUpSprite.setPosY(upY);
			        loadingUpSprite.runMotion(sequence);
			        loadingUpAS.getAnimationElement().startAnimation(0);
					
					 //文字
					XFiniteTimeMotion[] seq_Motions5 =
					{
						new XEaseIn(new XMoveTo(0.5f, 0 , 0), 0.25f),
						new XMoveTo(0.1f, 0 , 2),
						new XMoveTo(0.1f, 0 , 0)
					};
					sequence = new XSequence(seq_Motions5);
					loadingWordAS.setPosY(upY);
				    loadingWordAS.runMotion(sequence);
					//底
					XFiniteTimeMotion[] seq_Motions3 =
					{
						new XEaseIn(new XMoveTo(0.5f, 0 , 0), 0.25f),
						new XMoveTo(0.1f, 0 , -2),
						new XMoveTo(0.1f, 0 , 0)
					};
					seq_Motions3[2].tag = 999;
					seq_Motions3[2].setDelegate(this);

					sequence = new XSequence(seq_Motions3);
					LoadingDownSprite.setPosY(downY);
			        LoadingDownSprite.runMotion(sequence);
			        loadingDownAS.getAnimationElement().startAnimation(1);

					loadingBossUpSprite.setVisible(false);
					loadingBossDownSprite.setVisible(false);
					loadingResultUpSprite.setVisible(false);
					loadingResultDownSprite.setVisible(false);
			         
			     
					loadingCloseSnd.play();
					XMusic.setData("media/main.ogg");
					XMusic.play(true);
				}
			 
			break;
		     case 4:{
		    	 
					XMotion temp = new XEaseIn(new XMoveTo(0.5f, 0 , upY), 4);
					temp.tag = 999;
					temp.setDelegate(this);
					loadingUpSprite.setPosY(-10);
					loadingUpSprite.runMotion(temp);
					 loadingUpAS.getAnimationElement().startAnimation(0);

					loadingWordAS.setPosY(-10);
					loadingWordAS.runMotion(new XEaseIn(new XMoveTo(0.5f, 0 , upY), 4));
				
					LoadingDownSprite.setPosY(10);
					LoadingDownSprite.runMotion(new XEaseIn(new XMoveTo(0.5f, 0 , downY), 4));
					loadingDownAS.getAnimationElement().startAnimation(1);
					
					loadingOpenSnd.play();
		     }
		     
		}
		
	}

    /**
     * Drives the loading panels. Step 0 closes them, 1 fades in the boss preview, 2 is the
     * per-frame loading in cycleLoad, 3 plays the opening clips, 4 slides the panels away, 6 waits
     * on the purchase panel and 7 shows the OK button. The tagged motion of each animated step
     * lets onMotionFinish pick the next one.
     */
    private void setLoadingState(int state) {
        loadingState = state;
        loadingSprite.setVisible(true);
        switch (loadingState) {
            case 0:
                int uy = -520, dy = 420;
                if (Common.viewType == 1) {
                    uy = -347;
                    dy = 280;
                }

                XFiniteTimeMotion[] ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, 2), new XMoveTo(0.1f, 0, 0)};
                XSequence se = new XSequence(ms);

                loadingUpSprite.setPosY(uy);
                loadingUpSprite.runMotion(se);

                loadingUpAS.getAnimationElement().startAnimation(0);

                ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, 2), new XMoveTo(0.1f, 0, 0)};
                se = new XSequence(ms);

                loadingWordAS.setPosY(uy);
                loadingWordAS.runMotion(se);

                loadingWordAS.getAnimationElement().startAnimation(4);

                // the last step of the lower panel reports completion to this delegate
                ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, -2), new XMoveTo(0.1f, 0, 0)};
                ms[2].tag = 999;
                ms[2].setDelegate(this);
                se = new XSequence(ms);

                LoadingDownSprite.setPosY(dy);
                LoadingDownSprite.runMotion(se);

                loadingDownAS.getAnimationElement().startAnimation(1);
                loadingBossUpSprite.setVisible(false);
                loadingBossDownSprite.setVisible(false);

                loadingResultUpSprite.setVisible(false);
                loadingResultDownSprite.setVisible(false);
                loadingCloseSnd.play();
                break;
            case 1:
                loadingBossUpAboveAS.getAnimationElement().startAnimation(6);
                loadingBossDownAboveAS.getAnimationElement().startAnimation(7);
                loadingBossUpSprite.setVisible(true);
                loadingBossDownSprite.setVisible(true);
                loadingBossUpSprite.setAlpha(0.1f);

                loadingBossUpSprite.runMotion(new XFadeTo(0.5f, 1));
                loadingBossDownSprite.setAlpha(0.1f);

                XMotion m = new XFadeTo(0.5f, 1);
                m.tag = 999;
                m.setDelegate(this);
                loadingBossDownSprite.runMotion(m);
                break;
            case 2:
                break;
            case 3:
                loadingNextBtn.setVisible(false);
                // The clips play once; the upper one's finish reaches onAnimationFinish, which
                // moves on to step 4.
                loadingUpAS.getAnimationElement().startAnimation(2, false);
                loadingDownAS.getAnimationElement().startAnimation(3, false);
                loadingWordAS.getAnimationElement().startAnimation(5, false);

                loadingUpAS.getAnimationElement().setDelegate(this);
                loadingDownAS.getAnimationElement().setDelegate(this);
                break;
            case 4:
                uy = -520;
                dy = 420;
                if (Common.viewType == 1) {
                    uy = -347;
                    dy = 280;
                }

                m = new XEaseIn(new XMoveTo(0.5f, 0, uy), 4);
                m.tag = 999;
                m.setDelegate(this);

                loadingUpSprite.setPosY(-10);
                loadingUpSprite.runMotion(m);

                loadingUpAS.getAnimationElement().startAnimation(0);

                loadingWordAS.setPosY(-10);
                loadingWordAS.runMotion(new XEaseIn(new XMoveTo(0.5f, 0, uy), 4));

                loadingWordAS.getAnimationElement().startAnimation(4);

                LoadingDownSprite.setPosY(10);
                LoadingDownSprite.runMotion(new XEaseIn(new XMoveTo(0.5f, 0, dy), 4));

                loadingDownAS.getAnimationElement().startAnimation(1);
                loadingOpenSnd.play();
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                loadingNextBtn.setVisible(true);
                break;
        }
    }

    /**
     * Drives the result panels: 0 closes them over the game, 1 fades in the results, 2 to 4 count
     * up hits, gold and score, 5 shows the lottery button, 6 opens the panels on the next screen,
     * 8 closes them again, 9 shows the strengthen tutorial.
     */
    private void setResultState(int state1) {
        resultState = state1;
        loadingSprite.setVisible(true);
        switch (resultState) {
            case 0:
                int uy = -520, dy = 420;
                if (Common.viewType == 1) {
                    uy = -347;
                    dy = 280;
                }

                XFiniteTimeMotion[] ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, 2), new XMoveTo(0.1f, 0, 0)};
                XSequence se = new XSequence(ms);

                loadingUpSprite.setPosY(uy);
                loadingUpSprite.runMotion(se);

                loadingUpAS.getAnimationElement().startAnimation(0);

                ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, -2), new XMoveTo(0.1f, 0, 0)};
                ms[2].tag = 999;
                ms[2].setDelegate(this);
                se = new XSequence(ms);

                LoadingDownSprite.setPosY(dy);
                LoadingDownSprite.runMotion(se);

                loadingDownAS.getAnimationElement().startAnimation(1);
                loadingWordAS.setVisible(false);

                loadingBossUpSprite.setVisible(false);
                loadingBossDownSprite.setVisible(false);

                loadingResultUpSprite.setVisible(false);
                loadingResultDownSprite.setVisible(false);

                lotteryBtn.setVisible(false);

                // 按钮
                if (strengthenBtn != null) {
                    strengthenBtn.setVisible(false);
                }
                nextBtn.setVisible(false);

                loadingCloseSnd.play();
                XMusic.setData("media/main.ogg");
                XMusic.play(true);
                break;
            case 1:
                loadingUpAS.getAnimationElement().startAnimation(2);
                loadingDownAS.getAnimationElement().startAnimation(3);

                loadingResultUpAboveAS.getAnimationElement().startAnimation(8);
                loadingResultDownAboveAS.getAnimationElement().startAnimation(9);
                loadingResultUpSprite.setVisible(true);
                loadingResultDownSprite.setVisible(true);
                loadingResultUpSprite.setAlpha(0.1f);

                loadingResultUpSprite.runMotion(new XFadeTo(0.5f, 1));
                loadingResultDownSprite.setAlpha(0.1f);

                XMotion m = new XFadeTo(0.5f, 1);
                m.tag = 999;
                m.setDelegate(this);
                loadingResultDownSprite.runMotion(m);
                break;
            case 2:
                // The lottery strip starts spinning as the counters begin.
                lotteryAnimation.play();
                resultCount = 0;
                resultTime = Math.round(30 * 1.0f);
                break;
            case 3:
                resultCount = 0;
                resultTime = Math.round(30 * 1.0f);
                break;
            case 4:
                resultCount = 0;
                resultTime = Math.round(30 * 1.0f);
                break;
            case 5:
                loadingUpAS.getAnimationElement().startAnimation(0);
                loadingDownAS.getAnimationElement().startAnimation(1);

                lotteryBtn.setVisible(true);
                break;
            case 6:
                uy = -520;
                dy = 420;
                if (Common.viewType == 1) {
                    uy = -347;
                    dy = 280;
                }

                m = new XEaseIn(new XMoveTo(0.5f, 0, uy), 4);
                m.tag = 999;
                m.setDelegate(this);
                loadingUpSprite.setPosY(-10);
                loadingUpSprite.runMotion(m);

                loadingUpAS.getAnimationElement().startAnimation(0);

                LoadingDownSprite.setPosY(10);
                LoadingDownSprite.runMotion(new XEaseIn(new XMoveTo(0.5f, 0, dy), 4));

                loadingDownAS.getAnimationElement().startAnimation(1);
                loadingOpenSnd.play();
                break;
            case 7:
                break;
            case 8:
                uy = -520;
                dy = 420;
                if (Common.viewType == 1) {
                    uy = -347;
                    dy = 280;
                }

                ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, 2), new XMoveTo(0.1f, 0, 0)};
                se = new XSequence(ms);

                loadingUpSprite.setPosY(uy);
                loadingUpSprite.runMotion(se);

                loadingUpAS.getAnimationElement().startAnimation(0);

                ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, -2), new XMoveTo(0.1f, 0, 0)};
                ms[2].tag = 999;
                ms[2].setDelegate(this);
                se = new XSequence(ms);

                LoadingDownSprite.setPosY(dy);
                LoadingDownSprite.runMotion(se);

                loadingDownAS.getAnimationElement().startAnimation(1);
                loadingCloseSnd.play();
                break;
            case 9:
                strengthenTutorialSprite.setVisible(true);
                strengthenTutorialBtn.setStatus(XButton.S_NORMAL);

                strengthenBtn.setStatus(XButton.S_DISABLE);
                nextBtn.setStatus(XButton.S_DISABLE);
                break;
        }

    }

    /**
     * Acts on a ready guide. Guides 0 and 3 wait for an upgrade among the loot, pull it to the
     * plane and show their text; guides 1 and 2 open the button overlay with a message that stays
     * until the button is tapped; any other only shows its text.
     */
    private void showGuide(Guide g) {
        switch (g.id) {
            case 0:
            case 3:
                for (int i = 0; i < lootItemSet.size(); i++) {
                    g.setState(1);
                    // When the guide is not ready for this part, or no upgrade is found, it stays
                    // alive and cycleGuide tries again next frame.
                    if (!g.isReadyToo()) {
                        break;
                    }
                    LootItem item = lootItemSet.elementAt(i);
                    if (item.getItemSort() == 1) {
                        item.moveTo(plane.posX, plane.posY);
                        item.setMoveA(3);

                        item.bAttracted = true;
                        item.bAttractable = true;

                        showMessage(g.str, 4);
                        g.die();
                        break;
                    }
                }
                break;
            case 1:
            case 2:
                showMessage(g.str, -1);
                gotoGuide(g.id);
                g.die();
                break;
            default:
                showMessage(g.str, 4);
                g.die();
                break;
        }
    }

    // a time of -1 keeps the message open without the skip button
    private void showMessage(String str, float time) {
        // While bDialog is true, spawning and the clear check wait. The box pops open by growing
        // its width first, then its height.
        bDialog = true;
        dialogSprite.setVisible(true);

        dialogLabel.setString(str);

        if (time == -1) {
            dialogSkipSprite.setVisible(false);
            dialogBtn.setVisible(false);
            XFiniteTimeMotion[] ms = new XFiniteTimeMotion[]{new XScaleTo(0.05f, 1, 0.2f), new XScaleTo(0.02f, 1, 1)};
            XSequence ss = new XSequence(ms);

            dialogSprite.setScaleX(0.001f);
            dialogSprite.setScaleY(0.2f);

            dialogSprite.runMotion(ss);
        } else {
            dialogSkipSprite.setVisible(true);
            dialogBtn.setVisible(true);
            // The trailing delay carries tag 99 so onMotionFinish closes the box when it ends.
            XFiniteTimeMotion[] ms = new XFiniteTimeMotion[]{new XScaleTo(0.05f, 1, 0.2f), new XScaleTo(0.02f, 1, 1), new XDelayTime(time)};
            ms[2].tag = 99;
            ms[2].setDelegate(this);
            XSequence ss = new XSequence(ms);

            dialogSprite.setScaleX(0.001f);
            dialogSprite.setScaleY(0.2f);

            dialogSprite.runMotion(ss);
        }
    }

    /**
     * Fades the purchase panel out; its tagged finish sends loading on to step 2.
     */
    private void smsBuymustFade() {
        okBtn.setVisible(false);
        XMotion fade = new XFadeTo(0.5f, 0);
        fade.tag = 999;
        fade.setDelegate(this);
        loadingBuyMustSprite.runMotion(fade);
    }

    /**
     * Writes the session back to UserData and starts the matching exit.
     */
    private void updateUserData() {
        switch (stageMode) {
            case 0:
                UserData.bombNum = bombNum;
                UserData.transNum = transNum;
                UserData.gameScore = gameScore;
                UserData.gameGold = gameGold;
                UserData.hitEnemy = hitEnemy;
                plane.updateHp();
                // Progress advances only when the stage just won is the furthest one unlocked:
                // with arcadeStageID 14, stageClearCount 0 and stageID 14 it reaches 15, wraps to
                // 0, sets bStageClear and stageClearCount 1.
                if (UserData.arcadeStageID + UserData.stageClearCount * 15 == stageID) {
                    UserData.stageNext++;
                    UserData.arcadeStageID++;
                    if (UserData.stageNext >= 15) {
                        UserData.stageNext = 15;
                    }
                    if (UserData.arcadeStageID >= 15) {
                        UserData.arcadeStageID = 0;
                        bStageClear = true;
                        UserData.stageClearCount = 1;
                    }
                }
                // A completed round leaves through the exit panels; any other win opens the result
                // panels.
                if (bStageClear) {
                    state = 2;
                    setGameLossState(0);
                    UserData.saveGameData();
                    UserData.saveSmsData();
                } else {
                    state = 9;
                    setResultState(0);
                }
                break;
            case 1:
                UserData.bombNum = bombNum;
                UserData.transNum = transNum;
                UserData.gameGold = gameGold;
                UserData.gameScore = gameScore;
                plane.updateHp();
                // Each boss slot keeps the best difficulty reached: stageID 7 marks slot 7 / 3 = 2
                // with class 7 % 3 + 1 = 2.
                if (UserData.bossModeClass[stageID / 3] < (stageID % 3 + 1)) {
                    UserData.bossModeClass[stageID / 3] = (stageID % 3 + 1);
                }
                if (bossModeClassAch(1)) {
                    Utilities.showAchPop(27);
                }
                if (bossModeClassAch(2)) {
                    Utilities.showAchPop(28);
                }
                if (bossModeClassAch(3)) {
                    Utilities.showAchPop(29);
                }
                gameOverTime = 0;
                state = 2;
                setGameLossState(0);
                UserData.saveGameData();
                UserData.saveSmsData();
                break;
            case 2:
                //endless 结束
                if (gameScore > UserData.endlessTopScore) {
                    System.out.println("新的最高分！！！！" + gameScore);
                    isNewTopScore = true;
                }

                UserData.gameGold = gameGold;

                UserData.saveGameData();
                UserData.saveSmsData();
                break;
        }
    }

    @Override
    public void actionPerformed(XActionEvent e) {
        Object source = e.getSource();
        if (state == 0) {
            if (source == transBtn) {
                showTrans(true);
            } else if (source == bombBtn) {
                this.showBomb();
            } else if (source == pauseBtn) {
                gotoPause();
            } else if (source == dialogBtn) {
                closeMessage();
            }
        } else if (state == 3) {
            if (source == resumeBtn) {
                state = pausePreState;
            } else if (source == backRoomBtn) {
                gameOverTime = 0;
                state = 2;

                setGameLossState(0);
            } else if (source == soundOffBtn) {
                // soundOn is 1 while music is on; the off button turns it on and swaps which
                // button is visible.
                UserData.soundOn = 1;
                soundOffBtn.setVisible(false);
                soundOnBtn.setVisible(true);
                XMusic.play(true);
            } else if (source == soundOnBtn) {
                UserData.soundOn = 0;
                soundOffBtn.setVisible(true);
                soundOnBtn.setVisible(false);
                XMusic.pause();
            } else if (source == buyBombBtn) {
                gotoShop(1, true);
            }
        } else if (state == 4) {
            if (source == returnBtn) {
                this.smsCancel();
            } else if (source == okBtn) {
                A5PayCallback callback = new A5PayCallback() {
                    @Override
                    public void onPayResult(int id, int state) {
                        switch (id) {
                            case 1:
                            case 3:
                                smsProcess(true);
                                break;
                            case 2:
                                smsProcess(false);
                                break;
                            case 4:
                                smsCancel();
                                break;
                        }
                    }
                };
                A5Pay.pay(smsSendType, callback);
            }
        } else if (state == 5) {
            if (source == bombBtn) {
                if (guideID == 1) {
                    closeMessage();
                    state = guidePreState;
                    this.showBomb();
                }
            } else if (source == transBtn) {
                if (guideID == 2) {
                    closeMessage();
                    state = guidePreState;
                    this.showTrans(true);
                }
            }
        } else if (state == 9) {
            if (source == lotteryBtn) {
                lotteryAnimation.stop(stageID);
                lotteryBtn.setVisible(false);
            } else if (source == strengthenBtn) {
                bHoldState = true;
                // bHoldState makes the upper panel's later finish report the state change as not
                // over.
                Common.getGame().setGameState(new GS_Update(), Leidian2Game.SET_STATE_PRE);
                setResultState(6);
            } else if (source == strengthenTutorialBtn) {
                bHoldState = true;
                Common.getGame().setGameState(new GS_Update(), Leidian2Game.SET_STATE_PRE);
                setResultState(6);

                strengthenTutorialSprite.setVisible(false);

                strengthenTutorialBtn.setStatus(XButton.S_DISABLE);
                strengthenBtn.setStatus(XButton.S_NORMAL);
                nextBtn.setStatus(XButton.S_NORMAL);
            } else if (source == nextBtn) {
                UserData.saveGameData();
                UserData.saveSmsData();
                bHoldState = false;
                Common.getGame().setGameState(new GS_Peek(), Leidian2Game.SET_STATE_PRE);
                setResultState(6);
            } else if (source == lotteryAnimation) {
                if (strengthenBtn != null) {
                    strengthenBtn.setVisible(true);
                }
                nextBtn.setVisible(true);
                if (UserData.stageClearCount == 0 && stageID == 0) {
                    bHoldState = true;
                    GS_Robot.setState(1, 6);
                    Common.getGame().setGameState(new GS_Robot(), Leidian2Game.SET_STATE_PRE);
                    setResultState(6);
                }
            }
        } else if (state == 8) {
            if (this.loadingState == 6) {
                if (source == returnBtn) {
                    this.smsCancel();
                } else if (source == okBtn) {
                    A5PayCallback callback = new A5PayCallback() {
                        @Override
                        public void onPayResult(int id, int state) {
                            switch (id) {
                                case 1:
                                case 3:
                                    smsProcess(true);
                                    break;
                                case 2:
                                    smsProcess(false);
                                    break;
                                case 4:
                                    smsCancel();
                                    break;
                            }
                        }
                    };

                    A5Pay.pay(smsSendType, callback);
                    // Both buttons stay disabled until the pay result comes back.
                    okBtn.setStatus(XButton.S_DISABLE);
                    returnBtn.setStatus(XButton.S_DISABLE);
                }
            } else if (this.loadingState == 7) {
                if (source == loadingNextBtn) {
                    setLoadingState(3);
                }
            }
        }
    }

    public void addBlast(Blast blast) {
        blastSet.addElement(blast);
    }

	/**
	 * Releases each button group and sprite tree that was built, then clears instance.
	 */
	@Override
	public void cleanup() {
		if (gameButtonGroup != null) {
			gameButtonGroup.cleanup();
		}
		if (pauseButtonGroup != null) {
			pauseButtonGroup.cleanup();
		}
		if (shopButtonGroup != null) {
			shopButtonGroup.cleanup();
		}
		if (resultButtonGroup != null) {
			resultButtonGroup.cleanup();
		}
		if (loadingButtonGroup != null) {
			loadingButtonGroup.cleanup();
		}
		if (shopSprite != null) {
			shopSprite.cleanup();
		}
		if (dialogSprite != null) {
			dialogSprite.cleanup();
		}
		if (guideSprite != null) {
			guideSprite.cleanup();
		}
		if (loadingSprite != null) {
			loadingSprite.cleanup();
		}
		if (endlessEnd != null) {
			endlessEnd.cleanup();
		}
		instance = null;
	}

	/**
	 * Steps the current state once. Exceptions are printed and swallowed, so a failing frame does
	 * not stop later ones.
	 */
	@Override
	public void cycle() {
		countTime++;
		stateTime++;

		if (endlessEnd != null) {
			endlessEnd.cycle();
		}
		
		try {
		switch (state) {
		case 0:
			cycleGame();
			checkGameOver();
			gameButtonGroup.cycle();
			for (XAnimationSprite anim : uiAnimationSet) {
				anim.cycle();
			}
			break;
			
		case 1:
			cycleGame();
			gameOverTime++;
			// The win waits 30 frames and for the plane to finish flying off; updateUserData then
			// changes the state.
			if (gameOverTime >= 30 && plane.isReady()) {
				updateUserData();
			}
			break;
			
		// During the bean effect play is frozen; only its animation and the bomb text advance.
		case 6:
			beanAE.cycle();
			cycleBombWord();
			break;
			
		case 2:
			// In endless mode this state also calls updateUserData on each frame it lasts.
			if (stageMode == 2) {
				updateUserData();
			}
			for (XAnimationSprite anim : loadingAnimationSet) {
				anim.cycle();
			}
			break;
			
		case 3:
			pauseTime++;
			if (pauseButtonGroup != null) {
				pauseButtonGroup.cycle();
			}
			break;
			
		case 4:
			if (!bPauseGame) {
				cycleGame();
			}
			shopCount++;
			if (shopButtonGroup != null) {
				shopButtonGroup.cycle();
			}
			break;
			
		case 5:
			guideAnim.cycle();
			gameButtonGroup.cycle();
			for (XAnimationSprite anim : uiAnimationSet) {
				anim.cycle();
			}
			break;
			
		// The button shield freezes play; only the shield effect and the plane's shield advance.
		case 7:
			cycleTrans();
			plane.cycleShield();
			break;
			
		case 8:
			cycleLoad();
			for (XAnimationSprite anim : loadingAnimationSet) {
				anim.cycle();
			}
			break;
			
		case 9:
			cycleResult();
			for (XAnimationSprite anim : loadingAnimationSet) {
				anim.cycle();
			}
			if (resultButtonGroup != null) {
				resultButtonGroup.cycle();
			}
			break;
		}
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * One play frame. cycleEnemy and cycleBoss must run before cycleEnemyCreate, which reads the
	 * gate they clear, and cycleMap runs before the bomb and shield code so their shake adds to
	 * the freshly computed view offset.
	 */
	public void cycleGame() {
		gameTime++;
		cycleMap();
		cyclePlane();
		cycleEnemy();
		cycleBoss();
		cycleEnemyCreate();
		cycleLootItem();
		cycleWeaponBulletSet();
		cycleEnemyBulletSet();
		cycleBlastSet();
		cycleBomb();
		cycleTrans();
		cycleBombWord();
		cycleBossWarning();
		cycleGuide();
		cycleGameUI();
		cycleSupply();
		
		if (jiangliguanOver) {
			countJLtime++;
		}
	}
	
	/**
	 * Recomputes the view offset from the plane and spawns background decorations on a timer.
	 */
	public void cycleMap() {
		bgMap.cycle();
		
		float planeXoff;
		if (plane.isStandby()) {
			planeXoff = 1;
			// In standby the offset shrinks linearly from viewOffBackupX to 0 over the standby
			// time.
			planeXoff -= Math.min(1, (float) plane.getStandByCount() / plane.getStandByTime());
			viewOffX = viewOffBackupX * planeXoff;
		} else {
			// Otherwise it follows the plane: with a 480 wide view, viewOffMaxX 120 and the plane
			// at x 0, (240 - 0) * 120 / 480 = 60, exactly the clamp of viewOffMaxX / 2.
			planeXoff = Common.viewWidth / 2.0f;
			planeXoff -= plane.posX;
			planeXoff *= viewOffMaxX;
			planeXoff /= Common.viewWidth;
			viewOffX = planeXoff;
		}
		if (viewOffX >= viewOffMaxX / 2) {
			viewOffX = viewOffMaxX / 2;
		}
		if (viewOffX <= -viewOffMaxX / 2) {
			viewOffX = -viewOffMaxX / 2;
		}
		viewOffY = 0;
		
		for (int i = 0; i < bgStarSet.size(); i++) {
			OnBgMap star = bgStarSet.elementAt(i);

			if (star.isDead()) {
				bgStarSet.removeElementAt(i);
				i--;
				continue;
			}
			star.cycle();
			// Only removable decorations die on leaving the view.
			if (star.isbRemovable()) {
				if (!star.isInView(0, 0, Common.viewWidth, Common.viewHeight)) {
					star.die();
				}
			}
		}

		bgStarCount++;
		if (bgStarCount >= bgStarTime) {
			bgStarCount = 0;
			
			OnBgMap star;
			float dx;
			float dy;
			switch (bgType) {
			case 0: {
				// one mirrored strip on the left, one plain strip on the right
				dx = -viewOffMaxX / 4;
				dy = -bgStarImgs[0].getHeight();
				star = new OnBgMap(bgStarImgs[0], dx, dy, 0, 10, 1, offRate / 2);
				star.setMirror(true);
				bgStarSet.addElement(star);
				dx = Common.viewWidth - bgStarImgs[0].getWidth() + viewOffMaxX / 4;
				dy = -bgStarImgs[0].getHeight();
				star = new OnBgMap(bgStarImgs[0], dx, dy, 0, 10, 1, offRate / 2);
				bgStarSet.addElement(star);
				break;
			}

			// Map type 1 spawns one animated piece on the left with a random clip and height.
			case 1: {
				dx = -viewOffMaxX / 4;
				dy = -XTool.getNextFloat(bgStarImgs[0].getHeight() / 4.0f, bgStarImgs[0].getHeight() * 3.0f / 4.0f);
				star = new OnBgMap(ugAF, bgStarImgs, XTool.getNextRnd(0, 3), dx, dy, 0, 10, 1, offRate / 2);
				bgStarSet.addElement(star);
				break;
			}
			
			case 2: {
				dx = XTool.getNextFloat(0, Common.viewWidth);
				dy = XTool.getNextFloat(-bgStarImgs[0].getHeight(), -bgStarImgs[0].getHeight() / 2);
				star = new OnBgMap(bgStarImgs[XTool.getNextRnd(0, 2)], dx, dy, 0, 10, 1, offRate);
				bgStarSet.add(star);
				break;
			}
			
			// Map type 3 spawns a star along the top with random size, alpha and image.
			case 3: {
				dx = XTool.getNextFloat(0, Common.viewWidth);
				float scaleX = XTool.getNextFloat(0.2f, 0.8f);
				float alpha = XTool.getNextFloat(0.5f, 1.0f);
				star = new OnBgMap(bgStarImgs[XTool.getNextRnd(0, bgStarNum - 1)], dx, 0, 0, scaleX, alpha, offRate * 2);
				bgStarSet.addElement(star);
				break;
			}
			}
		}
	}
	
	/**
	 * While a bomb runs: shakes the view by random multiples of 3, every fifth frame deals 200 to
	 * each live enemy and 400 to a damageable boss, and clears enemy bullets every frame without
	 * blasts.
	 */
	public void cycleBomb() {
		if (bShowBomb) {
			bombCount++;
			bombAE.cycle();
			viewOffX += XTool.getNextRnd(-3, 3) * 3;
			viewOffY += XTool.getNextRnd(-3, 3) * 3;
			if (bombCount % 5 == 0) {
				for (EnemyPlane enemy : enemySet) {
					if (enemy.isDead()) {
						continue;
					}
					hurtEnemy(enemy, 200 );
				}
				if (boss != null && !boss.isDead() && boss.bDamageable && boss.getCurFrame() != null) {
					hurtBoss(400);
				}
			}
			clearEnemyBullets(false);
		}
	}
	
	public void cycleBombWord() {
		if (bShowBombWord) {
			bombWordAE.cycle();
		}
	}
	
	/**
	 * Boss death sequence. Step 0 drops loot every third frame while bossBlastTime is 0 to 30,
	 * eleven drops, and ends after frame 50; step 1 kills the boss at its 40th frame; step 2 waits
	 * for the death to finish, adds the score, clears the boss and resumes shooting.
	 */
	public void cycleBossBlast() {
		if (bBossBlast) {
			if (bossBlastStep == 0
					&& bossBlastTime <= 30
					&& bossBlastTime % 3 == 0) {
				if (boss.isEnemyLoot()) {
					generateEnemyLoot(boss);
				}
			}
			bossBlastTime++;
			if (bossBlastStep == 0 && bossBlastTime > 50) {
				bossBlastStep = 1;
				bossBlastTime = 0;
			}
			if (bossBlastStep == 1 && bossBlastTime == 40) {
				boss.die();
				bossBlastStep = 2;
			}
			if (bossBlastStep == 2) {
				if (boss.isDead()) {
					addGameScore(boss.getScore());
					boss = null;
					bBossBlast = false;
					plane.setbPauseShoot(false);
				}
			}
		}
	}
	
	public void cycleBossWarning() {
		if (bBossWarning) {
			bossWarningCount++;
		}
	}
	
	/**
	 * Starts the death sequence once; the destroy blasts play now and cycleBossBlast does the
	 * rest.
	 */
	public void bossBlast() {
		if (!bBossBlast) {
			if (boss.isDestroyBlast()) {
				BlastGroupData[] blastGroupDatas = Leidian2Data.blastGroupDatas[boss.getDestroyBlastType()];
				float blastTime = 0;
				for (int i = 0; i < blastGroupDatas.length; i++) {
					for (int j = 0; j < blastGroupDatas[i].num; j++) {
						blastTime += blastGroupDatas[i].time;
						addBlast(new Blast(blastDatas[blastGroupDatas[i].blastID], Blast.TYPE_DESTROY,
								boss.posX + blastGroupDatas[i].posDX, boss.posY + blastGroupDatas[i].posDY, blastTime));
					}
				}
			}
			boss.blast();
			bBossBlast = true;
			bossBlastTime = 0;
			bossBlastStep = 0;
		}
	}
	
	/**
	 * Endless mode adds a twentieth of each score in integer division, so 1000 gives 50 and 19
	 * gives nothing; other modes add it fully and check the score achievements, highest threshold
	 * first.
	 */
	public void addGameScore(int score) {
		if (stageMode == 2) {
			gameScore += score / 20;
		} else {
			gameScore += score;
			if (gameScore >= 1000000) {
				Utilities.showAchPop(18);
			} else if (gameScore >= 500000) {
				Utilities.showAchPop(17);
			} else if (gameScore >= 200000) {
				Utilities.showAchPop(16);
			}
		}
	}
	
	/**
	 * Gold counts toward both the session and the lifetime total; the total drives the gold
	 * achievements.
	 */
	public void addGameGold(int gold) {
		gameGold += gold;
		UserData.gameGoldTotal += gold;
		if (UserData.gameGoldTotal >= 100000) {
			Utilities.showAchPop(15);
		} else if (UserData.gameGoldTotal >= 50000) {
			Utilities.showAchPop(14);
		} else if (UserData.gameGoldTotal >= 10000) {
			Utilities.showAchPop(13);
		}
	}

	public void addHitEnemy(int value) {
		hitEnemy += value;
		if (stageMode != 2) {
			if (hitEnemy >= 2000) {
				Utilities.showAchPop(12);
			} else if (hitEnemy >= 1000) {
				Utilities.showAchPop(11);
			} else if (hitEnemy >= 500) {
				Utilities.showAchPop(10);
			}
		}
	}
	
	/**
	 * While a shield effect runs: shakes the view while transTime counts down, and every fifth
	 * frame turns live enemy bullets into crystals.
	 */
	public void cycleTrans() {
		if (bShowTrans) {
			transCount++;
			if (transTime >= 0) {
				transTime--;
				viewOffX += XTool.getNextRnd(-3, 3) * 3;
				viewOffY += XTool.getNextRnd(-3, 3) * 3;
			}
			transAE.cycle();
			if (transCount % 5 == 0) {
				for (int i = 0; i < enemyBulletSet.size(); i++) {
					EnemyBullet bullet = enemyBulletSet.elementAt(i);
					if (bullet.isDead()) {
						continue;
					}
					transCrystal(bullet);
					bullet.die();
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		switch (state) {
		case 2:
			if (gameLossState == 0) {
				drawGame(canvas, paint);
			}
			drawLoading(canvas, paint);
			break;
			
		case 3:
			drawGame(canvas, paint);
			drawPause(canvas, paint);
			break;
			
		case 4:
			drawGame(canvas, paint);
			drawShop(canvas, paint);
			break;
			
		case 5:
			drawGame(canvas, paint);
			drawGuide(canvas, paint);
			break;
			
		case 6:
			drawGame(canvas, paint);
			drawBean(canvas, paint);
			break;
			
		case 8:
			if (loadingState == 4) {
				drawGame(canvas, paint);
			}
			drawLoading(canvas, paint);
			break;
			
		case 9:
			if (resultState == 0) {
				drawGame(canvas, paint);
			}
			drawLoading(canvas, paint);
			break;
			
		default:
			drawGame(canvas, paint);
			break;
		}
		if (endlessEnd != null) {
			endlessEnd.visit(canvas, paint);
		}
	}
	
	public void drawBean(Canvas canvas, Paint paint) {
		float beanX = plane.posX + viewOffX;
		float beanY = plane.posY + viewOffY;
		beanAE.draw(canvas, beanX, beanY);
	}
	
	public void drawBomb(Canvas canvas, Paint paint) {
		if (bShowBomb) {
			float bombX = plane.getAttackX() + viewOffX;
			float bombY = plane.getAttackY() + viewOffY;
			bombAE.draw(canvas, bombX, bombY, 1.0f);
		}
	}
	
	public void drawBombWord(Canvas canvas, Paint paint) {
		if (bShowBombWord) {
			bombWordAE.draw(canvas, bombWordX, bombWordY, 1.0f);
		}
	}
	
	/**
	 * Draws the banner and also advances its steps, so the warning only ends on drawn frames. Ten
	 * tiles are centered: bgX is the view width minus one tile and nine gaps, halved.
	 */
	public void drawBossWarning(Canvas canvas, Paint paint) {
		if (bBossWarning) {
			int bgWidth = bossWarningBgImg.getWidth();
			int bgHeight = bossWarningBgImg.getHeight();
			int bgGap = Math.round(55.0f * Common.imageScale);
			int bgX = Common.viewWidth - (bgWidth + bgGap * 9) >> 1;
			int bgY = Math.round(240.0f * Common.imageScale);
			
			// step 0: background tiles appear one by one
			if (bossWarningStep == 0) {
				if (bossWarningCount <= 10) {
					for (int i = 0; i < bossWarningCount; i++) {
						XTool.drawImage(canvas, bossWarningBgImg, bgGap * i + bgX, bgY);
					}
				} else {
					bossWarningStep = 1;
					bossWarningCount = 0;
				}
			}
			
			// step 1: danger strips scroll in opposite directions, warning text fades in then blinks
			if (bossWarningStep == 1) {
				if (bossWarningCount <= 65) {
					for (int i = 0; i < 10; i++) {
						XTool.drawImage(canvas, bossWarningBgImg, bgGap * i + bgX, bgY);
					}
					int dangerWidth = bossDangerImg.getWidth();
					int dangerHeight = bossDangerImg.getHeight();
					int topY = bgY + Math.round(8.0f * Common.imageScale);
					int bottomY = bgY + bgHeight - dangerHeight - Math.round(8.0f * Common.imageScale);
					int dangerGap = Math.round(55.0f * Common.imageScale);
					int dangerSpeed = Math.round(20.0f * Common.imageScale);
					// Top strips enter from the left and bottom strips from the right at
					// dangerSpeed per frame; only copies inside the view are drawn.
					int leftStartX = -dangerWidth + bossWarningCount * dangerSpeed;
					int rightStartX = Common.viewWidth - bossWarningCount * dangerSpeed;
					for (int i = 0; i < 7; i++) {
						int topX = leftStartX - (dangerGap + dangerWidth) * i;
						if (topX > -dangerWidth && topX < Common.viewWidth) {
							XTool.drawImage(canvas, bossDangerImg, topX, topY);
						}
						int bottomX = rightStartX + (dangerGap + dangerWidth) * i;
						if (bottomX > -dangerWidth && bottomX < Common.viewWidth) {
							XTool.drawImage(canvas, bossDangerImg, bottomX, bottomY);
						}
					}
					int warningX = Common.viewWidth - bossWarningImg.getWidth() >> 1;
					int warningY = bgY + (bgHeight - bossWarningImg.getHeight() >> 1);
					// The warning text fades in over ten frames at 0.1 alpha per frame, then
					// blinks three frames on and three off.
					float alpha = 0.1f * bossWarningCount;
					if (alpha < 1.0f) {
						XTool.drawImage(canvas, bossWarningImg, warningX, warningY, alpha);
					} else if (bossWarningCount % 6 < 3) {
						XTool.drawImage(canvas, bossWarningImg, warningX, warningY);
					}
				} else {
					bossWarningStep = 2;
					bossWarningCount = 0;
				}
			}
			
			// step 2: background tiles disappear one by one, then the boss music starts
			if (bossWarningStep == 2) {
				if (bossWarningCount <= 10) {
					for (int i = bossWarningCount; i < 10; i++) {
						XTool.drawImage(canvas, bossWarningBgImg, bgGap * i + bgX, bgY);
					}
				} else {
					bBossWarning = false;
					if (stageMode == 2) {
						switch (soundXcount % 2) {
						case 0:
							XMusic.setData("media/bossbeijing.ogg");
							XMusic.play(true);
							break;
						case 1:
							XMusic.setData("media/gamebattle.ogg");
							XMusic.play(true);
							break;
						}
						soundXcount++;
					} else {
						XMusic.setData("media/bossbeijing.ogg");
						XMusic.play(true);
					}
					// With purchases enabled and no shields left, the shield shop opens right
					// after the warning.
					if (UserData.bBuyMust && transNum <= 0 && stageMode != 2) {
						gotoShop(2, true);
					}
				}
			}
		}
	}

	public void addWeaponBullet(WeaponBullet bullet) {
		weaponBulletSet.addElement(bullet);
	}

	/**
	 * Counts every added enemy so enemyCount can serve as the next id.
	 */
	public void addEnemy(EnemyPlane enemy) {
		enemyCount++;
		enemySet.addElement(enemy);
	}

	public void addEnemyBullet(EnemyBullet bullet) {
		enemyBulletSet.addElement(bullet);
	}

	public void addLootItem(LootItem item) {
		lootItemSet.addElement(item);
	}
	
	public void addGuide(Guide guide) {
		guideSet.addElement(guide);
	}

	public void drawGameUI(Canvas canvas, Paint paint) {
		// Score and crystal counters
		int scoreX = Math.round(14.0f * Common.imageScale);
		int topY = Math.round(3.0f * Common.imageScale);
		XTool.drawImage(canvas, uiScoreImg, scoreX, topY);
		int crystalX = Math.round(243.0f * Common.imageScale);
		int crystalY = Math.round(3.0f * Common.imageScale);
		XTool.drawImage(canvas, uiCrystalImg, crystalX, crystalY);
		XTool.drawImage(canvas, uiPauseImg, pauseButtonX, pauseButtonY);
		int scoreNumX = uiScoreImg.getWidth() + scoreX + Math.round(12.0f * Common.imageScale);
		int scoreNumY = uiScoreImg.getHeight() / 2 + topY - uiNumImgs[1].getHeight() / 2;
		XTool.drawNum(canvas, uiNumImgs[1], gameScore, scoreNumX, scoreNumY, 0.0f);
		int goldNumX = uiCrystalImg.getWidth() + crystalX + Math.round(12.0f * Common.imageScale);
		int goldNumY = uiCrystalImg.getHeight() / 2 + topY - uiNumImgs[1].getHeight() / 2;
		XTool.drawNum(canvas, uiNumImgs[1], gameGold, goldNumX, goldNumY, 0.0f);

		// Remaining lives
		int lifeX = Math.round(12.0f * Common.imageScale);
		int lifeY = Math.round(35.0f * Common.imageScale) + hpDY;
		int lifeWidth = uiPlaneImg.getWidth();
		// One icon per life beyond the current one.
		for (int i = 0; i < plane.getHp() - 1; i++) {
			XTool.drawImage(canvas, uiPlaneImg, lifeWidth * i + lifeX, lifeY);
		}

		// Energy bar while the ballistic mode is active
		if (plane.isBallistic()) {
			int energyY = Math.round(70.0f * Common.imageScale) + hpDY;
			int energyWidth = uiEnergyImgs[0].getWidth();
			int energyHeight = uiEnergyImgs[0].getHeight();
			XTool.drawImage(canvas, uiEnergyBgImg, 0.0f, energyY);
			// The bar empties as the ballistic count rises: 30 of 90 frames leaves two thirds of
			// energyWidth.
			int barWidth = Math.round(energyWidth
					* (1.0f - Math.min(1.0f, (float) plane.getBallisticCount() / plane.getBallisticTime())));
			int barX = Math.round(16.0f * Common.imageScale);
			int barY = energyY + Math.round(13.0f * Common.imageScale);
			XTool.drawImage(canvas, uiEnergyImgs[countTime % 2], 0, 0, barWidth, energyHeight, barX, barY);
		}

		// Bomb button
		XTool.drawImage(canvas, uiBombImg, bombButtonX, bombButtonY);
		int bombNumX = bombButtonX + Math.round(92.0f * Common.imageScale);
		int bombNumY = bombButtonY + Math.round(50.0f * Common.imageScale);
		XTool.drawNumCenter(canvas, uiNumImgs[0], bombNum, bombNumX, bombNumY, 0.0f);
		if (bSupply) {
			int supplyX = bombButtonX + Math.round(38.0f * Common.imageScale) - (uiSupplyImg.getWidth() >> 1);
			int supplyY = bombButtonY - uiSupplyImg.getHeight();
			XTool.drawImage(canvas, uiSupplyImg, supplyX, supplyY);
			int guideX = bombButtonX + Math.round(38.0f * Common.imageScale);
			int guideY = bombButtonY + Math.round(38.0f * Common.imageScale);
			guideAE.draw(canvas, guideX, guideY);
		}

		// Transform button
		XTool.drawImage(canvas, uiTransImg, transButtonX, transButtonY);
		int transNumX = transButtonX + Math.round(26.0f * Common.imageScale);
		int transNumY = transButtonY + Math.round(50.0f * Common.imageScale);
		XTool.drawNumCenter(canvas, uiNumImgs[0], transNum, transNumX, transNumY, 0.0f);

		// Boss hp bars, one per form; the current form winks on top
		if (boss != null && !bBossWarning) {
			int barY = Math.round(28.0f * Common.imageScale);
			XTool.drawImage(canvas, bossHpBgImg, 0.0f, barY);
			for (int form = boss.getFormNum() - 1; form >= 0; form--) {
				if (boss.hps[form] > 0 && boss.hpMaxs[form] > 0) {
					// Width is multiplied before dividing: 500 of 1000 hp on a 200 wide bar gives
					// 100. The wink overlay for form f is image formNum + f.
					int barWidth = bossHpImg[form].getWidth() * boss.hps[form] / boss.hpMaxs[form];
					int barX = Math.round(9.0f * Common.imageScale);
					XTool.drawImage(canvas, bossHpImg[form], 0, 0, barWidth, bossHpImg[form].getHeight(), barX, barY);
					if (form == boss.getFormIndex()) {
						XTool.drawImage(canvas, bossHpImg[boss.getFormNum() + form], 0, 0, barWidth,
								bossHpImg[boss.getFormNum() + form].getHeight(), barX, barY, 1.0f, 1.0f, 0.0f, false,
								boss.getWinkAlpha() * 2.0f);
					}
				}
			}
		}
		if (dialogSprite != null) {
			dialogSprite.visit(canvas, paint);
		}
	}

	public void drawTrans(Canvas canvas, Paint paint) {
		if (bShowTrans) {
			transAE.draw(canvas, transX, transY, 1.0f);
		}
	}

	/**
	 * Drops the element's loot around its position with random scatter and motion.
	 */
	public void generateEnemyLoot(EnemyElement element) {
		float posX = element.posX;
		float posY = element.posY;
		LootData lootData = Leidian2Data.getLootData(element.getEnemyLootType());
		ItemData itemData = ItemDataSet.getItemData(lootData.sortID, lootData.itemID, lootData.itemLevel);
		int itemNum = lootData.itemNum;
		// Crystal drops grow with the crystal level
		if (itemData.sortID == 0) {
			// With 4 crystals, level 5 gives 4 * 2 = 8 and level 2 gives round(5.6) = 6.
			itemNum = Math.round(lootData.itemNum * (1.0f + UserData.crystalLevel / 5.0f));
		}
		for (int i = 0; i < itemNum; i++) {
			LootItem item = new LootItem(itemData);
			item.posX = XTool.getNextRnd(-5, 6) * 10 + posX;
			item.posY = XTool.getNextRnd(-5, 6) * 10 + posY;
			// Reflect positions outside the view back inside
			if (item.posX < 5.0f) {
				// A point past the margin lands as far inside it: x 2 becomes 8.
				item.posX = 10.0f - item.posX;
			} else if (item.posX > Common.viewWidth - 5) {
				item.posX = (Common.viewWidth - 5) * 2 - item.posX;
			}
			if (item.posY < 5.0f) {
				item.posY = 10.0f - item.posY;
			} else if (item.posY > Common.viewHeight - 5) {
				item.posY = (Common.viewHeight - 5) * 2 - item.posY;
			}
			if (item.getItemSort() == 0) {
				float speed;
				float accel;
				float angle;
				// Boss crystals burst out faster with no acceleration; enemy crystals start slower
				// and speed up.
				if (element instanceof Boss) {
					speed = XTool.getNextRnd(5, 10) * 1.0f;
					accel = 0.0f;
					angle = XTool.getNextRnd(0, 18) * 20;
				} else {
					speed = XTool.getNextRnd(2, 6) * 0.5f;
					accel = XTool.getNextRnd(0, 6) * 0.01f;
					angle = XTool.getNextRnd(0, 18) * 20;
				}
				item.setMoveParam(speed, accel, angle, true);
				item.setOffX(viewOffMaxX / 2.0f);
			} else {
				item.setMoveParam(XTool.getNextRnd(2, 6) * 1.0f, 0.0f, XTool.getNextRnd(1, 14) * 25, true);
				item.setOffX(viewOffMaxX / 2.0f);
			}
			addLootItem(item);
		}
	}

	/**
	 * Drops the items the plane carries when hit, by its loot types; with no types nothing drops.
	 */
	public void generatePlaneLoot() {
		int[] lootType = plane.getLootType();
		if (lootType != null) {
			float posX = plane.posX;
			float posY = plane.posY;
			for (int i = 0; i < lootType.length; i++) {
				LootData lootData = Leidian2Data.getLootData(lootType[i]);
				ItemData itemData = ItemDataSet.getItemData(lootData.sortID, lootData.itemID, lootData.itemLevel);
				for (int j = 0; j < lootData.itemNum; j++) {
					LootItem item = new LootItem(itemData);
					item.posX = XTool.getNextRnd(-5, 6) * 10 + posX;
					item.posY = XTool.getNextRnd(-5, 6) * 10 + posY;
					// Reflect positions outside the view back inside
					if (item.posX < 5.0f) {
						item.posX = 10.0f - item.posX;
					} else if (item.posX > Common.viewWidth - 5) {
						item.posX = (Common.viewWidth - 5) * 2 - item.posX;
					}
					if (item.posY < 5.0f) {
						item.posY = 10.0f - item.posY;
					} else if (item.posY > Common.viewHeight - 5) {
						item.posY = (Common.viewHeight - 5) * 2 - item.posY;
					}
					if (item.getItemSort() == 0) {
						item.setMoveParam(XTool.getNextRnd(5, 10) * 1.0f, 0.0f, XTool.getNextRnd(0, 18) * 20, true);
						item.setOffX(viewOffMaxX / 2.0f);
					} else {
						item.setMoveParam(XTool.getNextRnd(2, 6) * 1.0f, 0.0f, XTool.getNextRnd(0, 18) * 20, true);
						item.setOffX(viewOffMaxX / 2.0f);
					}
					addLootItem(item);
				}
			}
		}
	}

	/**
	 * Linear search by id; null once the enemy has left enemySet.
	 */
	public EnemyPlane getEnemy(int id) {
		if (!enemySet.isEmpty()) {
			for (int i = 0; i < enemySet.size(); i++) {
				EnemyPlane enemy = enemySet.elementAt(i);
				if (enemy.getId() == id) {
					return enemy;
				}
			}
			return null;
		}
		return null;
	}

	public Plane getPlane() {
		return plane;
	}

	@Override
	public boolean handleEvent(XMotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (state == 3) {
			if (pauseButtonGroup != null) {
				pauseButtonGroup.handleEvent(event);
			}
		} else if (state == 4) {
			if (shopButtonGroup != null) {
				shopButtonGroup.handleEvent(event);
			}
		} else if (state == 5) {
			if (gameButtonGroup != null) {
				gameButtonGroup.handleEvent(event);
			}
		} else if (state == 9) {
			if (resultButtonGroup != null) {
				resultButtonGroup.handleEvent(event);
			}
		} else if (state == 8) {
			if ((loadingState == 6 || loadingState == 7) && loadingButtonGroup != null) {
				loadingButtonGroup.handleEvent(event);
			}
		} else if (state == 0) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				plane.moveToPos(x, y);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				plane.stopMoving();
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				plane.stopMoving();
			}
			gameButtonGroup.handleEvent(event);
		}
		return true;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (state == 0) {
				gotoPause();
			} else if (state == 3) {
				state = pausePreState;
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Damages the boss and checks its current form: when that form's hp is gone the boss moves to
	 * the next form, or starts its death when none is left. Either way enemy bullets are cleared
	 * with blasts and shooting pauses until resumed.
	 */
	public void hurtBoss(int damage) {
		if (boss != null) {
			boss.hurt(damage);
			int formIndex = boss.getFormIndex();
			if (boss.hps[formIndex] <= 0) {
				formIndex++;
				int formNum = boss.getFormNum();
				if (formIndex > formNum - 1) {
					formIndex = formNum - 1;
					bossBlast();
				} else {
					bossTransform(formIndex);
				}
				clearEnemyBullets(true);
				planePauseShoot();
			}
		}
	}

	/**
	 * Damages one enemy; on a kill it adds score and the hit count, plays its destroy blasts and
	 * drops its loot.
	 */
	public void hurtEnemy(EnemyPlane enemy, int damage) {
		enemy.hurt(damage);
		if (enemy.isDead()) {
			addGameScore(enemy.getScore());
			addHitEnemy(1);
			if (enemy.isDestroyBlast()) {
				BlastGroupData[] datas = Leidian2Data.blastGroupDatas[enemy.getDestroyBlastType()];
				float delay = 0.0f;
				for (int i = 0; i < datas.length; i++) {
					for (int j = 0; j < datas[i].num; j++) {
						delay += datas[i].time;
						addBlast(new Blast(blastDatas[datas[i].blastID], Blast.TYPE_DESTROY, enemy.posX + datas[i].posDX,
								enemy.posY + datas[i].posDY, delay));
					}
				}
			}
			if (enemy.isEnemyLoot()) {
				generateEnemyLoot(enemy);
			}
		}
	}

	@Override
	public void init() {
		initData();

		stageInfo = Leidian2Data.getSubStageInfo(stageMode, stageID);
		initStage();

		loadGameRes();
		loadLoadingRes();

		loadMedia();

		setLoadingState(0);
	}

	
	/**
	 * Copies the session start values from UserData.
	 */
	public void initData() {
		trackDatas = Leidian2Data.trackDatas;
		enemyDatas = Leidian2Data.enemyDatas;
		blastDatas = Leidian2Data.blastDatas;
		bombNum = UserData.bombNum;
		// transInitNum keeps the shield level even where the saved count then overrides transNum.
		transNum = UserData.transLevel;
		transInitNum = transNum;
		gameScore = UserData.gameScore;
		gameGold = UserData.gameGold;
		hitEnemy = UserData.hitEnemy;
		stageMode = UserData.stageMode;
		switch (stageMode) {
		case 0: 
			stageID=UserData.arcadeStageID+UserData.stageClearCount*15;
			transNum=UserData.transNum;
			break;
		case 1:
			stageID = UserData.bossStageID;
			transNum=UserData.transNum;
			break;
		case 2:
			// Endless mode starts fresh: stage 0, two bombs, score 0.
			stageID = 0;
			bombNum = 2;
			gameScore = 0;
			break;
		}
		lootCrystalAttractRange = Common.viewHeight;
		lootItemAttractRange = Common.viewWidth / 3;
	}

	/**
	 * Builds the background for the stage's map and derives the scroll range; initPlane reads
	 * planeMoveRate, so this runs first.
	 */
	public void initMap() {
		bgType = stageInfo.mapID;
		offRate = 4.0f;

		bgMap = new BgMap(Leidian2Data.mapDatas[bgType], offRate);
		// With a 520 wide map and a 480 wide view, (520 - 480) * 4 = 160.
		viewOffMaxX = (bgMap.getWidth()-Common.viewWidth)*offRate;
		planeMoveRate = (Common.viewWidth+viewOffMaxX)/Common.viewWidth;
		
		switch (bgType) {
		case 0:
			bgStarTime = 54;
			bgStarNum = 2;
			bgStarImgs = new Bitmap[bgStarNum];
			bgStarImgs[0] = XTool.createImage("map/bg1_1.png");
			bgStarImgs[1] = XTool.createImage("map/jidi-qiao.png");

			ugAF = new AnimationFile();
			ugAF.load("map/jidi-qiao.am");

			bgStarSet.removeAllElements();

			// Map type 0 starts with four strips, a mirrored left and a plain right one above the
			// view and another pair at the top, so the first screen is covered.
			float posX,posY;
			posX = -viewOffMaxX / 4;//left
			posY = -bgStarImgs[0].getHeight();
			OnBgMap bgMap0 = new OnBgMap(bgStarImgs[0], posX, posY, 0, 10, 1,
					offRate / 2);
			bgMap0.setMirror(true);
			bgStarSet.addElement(bgMap0);

			posX = Common.viewWidth - bgStarImgs[0].getWidth()+viewOffMaxX / 4;//right
			posY = -bgStarImgs[0].getHeight();
			OnBgMap bgMap0_1 = new OnBgMap(bgStarImgs[0], posX, posY, 0, 10, 1,
					offRate / 2);
			bgStarSet.addElement(bgMap0_1);

			posX = -viewOffMaxX / 4;//left
			posY = 0;
			
			OnBgMap bgMap0_2 = new OnBgMap(bgStarImgs[0], posX, posY, 0, 10, 1,
					offRate / 2);
			bgMap0_2.setMirror(true);
			bgStarSet.addElement(bgMap0_2);


			posX = Common.viewWidth - bgStarImgs[0].getWidth()+viewOffMaxX / 4;//right
			posY += 0;
			OnBgMap bgMap0_3 = new OnBgMap(bgStarImgs[0], posX, posY, 0, 10, 1,
					offRate / 2);
			bgStarSet.addElement(bgMap0_3);

			break;
		case 1:
			bgStarTime = 109;
			bgStarNum = 2;
			bgStarImgs = new Bitmap[bgStarNum];
			bgStarImgs[0] = XTool.createImage("map/bg3_1.png");
			bgStarImgs[1] = XTool.createImage("map/bg3_2.png");

			ugAF = new AnimationFile();
			ugAF.load("map/bg3.am");

			bgStarSet.removeAllElements();
			posX = -viewOffMaxX / 4;
			posY = -XTool.getNextFloat(bgStarImgs[0].getHeight() / 4.0f,
					bgStarImgs[0].getHeight()*3.0f / 4.0f);
			OnBgMap bgMap1 = new OnBgMap(ugAF, bgStarImgs, XTool.getNextRnd(0,
					3), posX, posY, 0, 10, 1, offRate / 2);

			bgStarSet.addElement(bgMap1);
			break;
		case 2:
			bgStarTime = 54;
			ugChangeTime = 909;
			bgStarNum = 3;
			bgStarImgs = new Bitmap[bgStarNum];
			bgStarImgs[0] = XTool.createImage("map/bg2_2.png");
			bgStarImgs[1] = XTool.createImage("map/bg2_3.png");
			bgStarImgs[2] = XTool.createImage("map/bg2_4.png");

			bgStarSet.removeAllElements();
			posX = XTool.getNextFloat(0, Common.viewWidth);
			posY = XTool.getNextFloat(-bgStarImgs[0].getHeight(),
					-bgStarImgs[0].getHeight() / 2);
			OnBgMap bgMap_2 = new OnBgMap(
					bgStarImgs[XTool.getNextRnd(0, 2)], posX, posY, 0, 10, 1,
					offRate);
			bgStarSet.add(bgMap_2);
			break;
		case 3:
			bgStarTime = 30;
			bgStarNum = 4;
			bgStarTotal = 50;// 星星总数量
			bgStarImgs = new Bitmap[bgStarNum];
			for (int i = 0; i < bgStarImgs.length-1; i++) {
				bgStarImgs[i] = XTool.createImage("map/daxingxing" + (i+1) + ".png");
			}
			bgStarImgs[bgStarImgs.length-1]= XTool.createImage("map/xingxing1-2.png");
			bgStarSet.removeAllElements();

			// Map type 3 scatters 50 stars over the whole view at once.
			for (int i = 0; i < bgStarTotal; i++) {
				posX = XTool.getNextFloat(0, Common.viewWidth);
				posY = XTool.getNextFloat(0, Common.viewHeight);
				float scale = XTool.getNextFloat(0.2f, 0.8f);
				float alpha = XTool.getNextFloat(0.5f, 1);
				OnBgMap bgMap_3 = new OnBgMap(
						bgStarImgs[XTool.getNextRnd(0, bgStarNum-1)], posX, posY, 0, scale, alpha,
						offRate *2);
				bgStarSet.addElement(bgMap_3);
			}
			break;
		}
	}


    /**
     * Creates the plane from the chosen plane and levels, then loads its bomb animation. The plane
     * level is (planeLevel + 1) / 2 in integers, so levels 3 and 4 both give 2.
     */
    public void initPlane(){
        plane = new Plane(UserData.curplaneId, (UserData.planeLevel + 1) / 2);
        plane.initWingman(UserData.curplaneId, UserData.wingmanLevel);
        plane.setMoveRate(planeMoveRate);
        plane.born();
        // Endless mode gives one hp and drops the shield when no shield charges are left.
        if(stageMode==2){
            plane.setHp(1);
            if(transNum<=0) plane.closeShield();
        }else{
            plane.initHp();
        }
        
        AnimationFile af = new AnimationFile();
        af.load("effect/bisha"+UserData.curplaneId+".am");
        Bitmap img[] = new Bitmap[1];
        img[0] = XTool.createImage("effect/bisha"+UserData.curplaneId+".png");
        bombAE = new AnimationElement(af, img);
        bombAE.setDelegate(this);

        // Bomb frames from the bomb level at 33 ms each: level 0 gives 30, level 2 gives
        // round(3000 / 33) = 91.
        bombTime = Math.round((UserData.bombLevel + 1.0f) * 1000.0f / 33.0f);
    }
    /**
     * Loads the stage file named by stageInfo and resets spawning to the first action with no
     * enemies or queued bosses.
     */
    public void initStage(){
        jiangliguanOver = false;
        countJLtime = 0;
        String str  = stageInfo.stageFile;
        Log.v("Load Stage", str);
        stageData = Leidian2Data.createStageData("stage/"+str+".xd");
        enemyActions = stageData.enemyActions;
        enemyActionIndex = 0;
        enemyCreateTime = 0;
        enemySet.removeAllElements();
        bossToAddSet.removeAllElements();
    }
    /**
     * Marks every laser bullet dead; they leave the vector in cycleWeaponBulletSet.
     */
    public void killLaser(){
        WeaponBullet wb;
        for(int i=0; i<weaponBulletSet.size(); i++){
            wb = weaponBulletSet.elementAt(i);
            if(wb.isbLaser()){
                wb.die();
            }
        }
    }   
   
    // Loads one step per call and returns the next step; 0 once loading has finished.
    public int loadLevel(int p) {
        // Step -1 only maps to 0 without loading. The order is fixed: the map before the plane,
        // the UI before the shop. Step 200 moves the loading state away from 2 and returns 0, so
        // cycleLoad stops calling; an exception also returns 0, so the next frame starts over at
        // the map.
        if(p==-1){
            p = 0;
        }else{
        try{
        if(p==0){
            initMap();
            p = 10;
        }else if(p==10){
            initPlane();
            p = 20;
        }else if(p==20){
            p = 40;
        }else if(p==40){
            ItemDataSet.loadRes();
            p = 60;
        }else if(p==60){
            AnimationFile af = new AnimationFile();
            af.load("effect/bisha-lan.am");
            Bitmap img[] = new Bitmap[1];
            img[0] = XTool.createImage("effect/bisha-lan.png");
            beanAE = new AnimationElement(af, img);
            beanAE.setDelegate(this);
            p = 70;
        }else if(p==70){
            AnimationFile af = new AnimationFile();
            // The bomb text clip alternates by plane id parity, while its four images are per
            // plane.
            af.load("effect/bishazi-"+(UserData.curplaneId%2+3)+".am");
            Bitmap img[] = new Bitmap[4];
            img[0] = XTool.createImage("effect/"+UserData.curplaneId+"-0.png");
            img[1] = XTool.createImage("effect/"+UserData.curplaneId+"-1.png");
            img[2] = XTool.createImage("effect/"+UserData.curplaneId+"-2.png");
            img[3] = XTool.createImage("effect/"+UserData.curplaneId+"-3.png");
            bombWordAE = new AnimationElement(af, img);
            bombWordAE.setDelegate(this);
            p = 80;
        } else if(p==80){
            AnimationFile af = new AnimationFile();
            af.load("effect/trans.am");
            transImg = XTool.createImage("effect/trans.png");
            Bitmap img[] = new Bitmap[1];
            img[0] = transImg;
            transAE = new AnimationElement(af, img);
            transAE.setDelegate(this);
            p = 100;
        }else if(p==100){
            loadUIRes();
            p = 110;
        }else if(p==110){
            loadPauseRes();
            p = 120;
        }else if(p==120){
            loadShopRes();
            p = 150;
        }else if(p==150){
            p = 199;
        }else if(p==199){
            soundXcount = 0;
            XMusic.setData("media/gamebattle.ogg");
            XMusic.play(true);
            p = 200;
        }else if(p==200){
            // After the loading purchase the panels open at once; otherwise the OK button waits
            // for a tap.
            if(bSkipBtn) {
                setLoadingState(3);
            }else{
                setLoadingState(7);
            }
            
            p = 0;
        }
        }catch(Exception e){
            e.printStackTrace();
            p = 0;
        }
        }
        return p;
    }
    public void loadMedia(){
        crystalSnd = new XSound("media/shuijing.ogg");
        upgradeSnd = new XSound("media/upgrade.ogg");
        bossWarningSnd = new XSound("media/bosswarning.ogg");
        // The bomb sound is one of two files picked by plane id parity.
        bombSnd = new XSound("media/bisha"+(UserData.curplaneId%2+1)+".ogg");
        transSnd = new XSound("media/hudun.ogg");
        loadingCloseSnd = new XSound("media/guanmen.ogg");
        loadingOpenSnd = new XSound("media/kaimen.ogg");
    }
    /**
     * Builds the pause menu: resume, return, a sound toggle pair sharing one slot with only the
     * current one visible, and the bomb purchase, stacked and centered.
     */
    public void loadPauseRes(){
        pauseButtonGroup = new XButtonGroup();
        
        Bitmap bgn0 = XTool.createImage("ui/pauseBg0_0.png");
        Bitmap bgn1 = XTool.createImage("ui/pauseBg0_1.png");
        Bitmap bgh0 = XTool.createImage("ui/pauseBg1_0.png");
        Bitmap bgh1 = XTool.createImage("ui/pauseBg1_1.png");
        
        Bitmap resume = XTool.createImage("ui/pauseResume.png");
        Bitmap backRoom = XTool.createImage("ui/pauseBackRoom.png");
        Bitmap soundOn = XTool.createImage("ui/pauseSoundOn.png");
        Bitmap soundOff = XTool.createImage("ui/pauseSoundOff.png");
        Bitmap bomb = XTool.createImage("ui/pauseBomb.png");
        
        Bitmap normalPause[] = {bgn0,bgn1,bgn0};
        int tmpIntY = 20, tmpBtnW = bgn0.getWidth(),tmpIntBtnH = bgn0.getHeight(),tmpIntXH = tmpIntY*3;
        if(Common.viewType==1){
            tmpIntY = 13;
            tmpIntXH = tmpIntY*3;
        }
        int xPos = (Common.viewWidth >> 1) - (tmpBtnW >> 1);
        
        // Centers four button heights plus three gaps: yPos = (viewHeight - 3 * gap - 4 * height)
        // / 2.
        int yPos = (Common.viewHeight-tmpIntXH - tmpIntBtnH*4 >> 1);
        resumeBtn = XButton.createImgsButton(normalPause);
        resumeBtn.setLetterImg(resume);
        resumeBtn.setPos(xPos,yPos);
        resumeBtn.setActionListener(this);
        pauseButtonGroup.addButton(resumeBtn);
        
        yPos+= tmpIntBtnH+tmpIntY;
        backRoomBtn = XButton.createImgsButton(normalPause);
        backRoomBtn.setLetterImg(backRoom);
        backRoomBtn.setPos(xPos,yPos);
        backRoomBtn.setActionListener(this);
        pauseButtonGroup.addButton(backRoomBtn);
        
        yPos+= tmpIntBtnH+tmpIntY;
        soundOnBtn = XButton.createImgsButton(normalPause);
        soundOnBtn.setLetterImg(soundOn);
        soundOnBtn.setPos(xPos,yPos);
        soundOnBtn.setActionListener(this);
        
        soundOnBtn.setVisible(UserData.soundOn==1);
        pauseButtonGroup.addButton(soundOnBtn);
        
        soundOffBtn = XButton.createImgsButton(normalPause);
        soundOffBtn.setLetterImg(soundOff);
        soundOffBtn.setPos(xPos,yPos);
        soundOffBtn.setActionListener(this);
        soundOffBtn.setVisible(UserData.soundOn==0);
        pauseButtonGroup.addButton(soundOffBtn);              
        
        yPos+= tmpIntBtnH+tmpIntY;
        buyBombBtn = XButton.createImgsButton(new Bitmap[]{bgh0,bgh1,bgh0});
        buyBombBtn.setLetterImg(bomb);
        buyBombBtn.setPos(xPos,yPos);
        buyBombBtn.setActionListener(this);     
        pauseButtonGroup.addButton(buyBombBtn);
    }
    /**
     * Reloads the stage for another endless loop starting at actionIndex; unlike initStage it
     * leaves jiangliguanOver and its counter untouched.
     */
    public void loopReInitStage(int actionIndex){
        String str  = stageInfo.stageFile;
        Log.v("Load Stage", str);
        stageData = Leidian2Data.createStageData("stage/"+str+".xd");
        enemyActions = stageData.enemyActions;
        
        enemyActionIndex = actionIndex;
        enemyCreateTime = 0;
        enemySet.removeAllElements();
        bossToAddSet.removeAllElements(); 
    }
    @Override
    public void onAnimationFinish(AnimationElement ae) {
        if(ae==null){
            return;
        }
        if(ae==bombAE){
            // Bomb clip 0 leads into clip 1, which repeats until bombCount reaches bombTime, then
            // clip 2 ends the bomb.
            if(bombAE.getCurAnimationIndex()==0){
                bombAE.startAnimation(1);
            }else if(bombAE.getCurAnimationIndex()==1){
                if(bombCount>=bombTime){
                    bombAE.startAnimation(2);
                }else{
                    bombAE.initCurAnimation();
                }
            }else if(bombAE.getCurAnimationIndex()==2){
                bShowBomb = false;
                // Shooting stays paused through a boss warning.
                if(!bBossWarning)
                    plane.setbPauseShoot(false);
            }
        }else if(ae == transAE){
            bShowTrans = false;
            if(state == 7){
                beanAlpha = 0;
                state = transPreState;
            }
            // The shield stays up while charges remain.
            if(transNum<=0)
                plane.closeShield();
            else
                plane.openShield();
        }else if(ae==beanAE){
                beanAlpha = 0;
                state = beanPreState;
        }else if(ae==loadingUpAS.getAnimationElement()){
            if(state==8 && loadingState==3){
                setLoadingState(4);
            }
        }else if(ae==bombWordAE){
            bShowBombWord = false;
        }
    }

    @Override
    public void onMotionFinish(XMotion xm, XMotionNode xmn) {
        if(xm==endlessModeEnd){
            loadingCloseSnd.play();
            XMusic.setData("media/main.ogg");
            XMusic.play(true);
            ur = new UserRankings();
            ur.setType(2);
            ur.setTopScore(gameScore);
            // The ranking entry is keyed by the device's ANDROID_ID setting.
            ur.setUid(Settings.Secure.getString(Leidian2Activity.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
            // Earned gold is read before updateUserData overwrites UserData.gameGold with the
            // session total: 500 at the start and 800 now gives 300.
            int earnGameGold = gameGold-UserData.gameGold;
            updateUserData();
            Common.getGame().setGameState(new GS_EndlessCount(ur, earnGameGold,this.killEnemyCount,this.isNewTopScore));
        }
        if(xmn==dialogSprite && xm.tag == 99){
            closeMessage();
        }
        if(xmn==dialogSprite && xm.tag == 999){
            dialogSprite.setVisible(false);
            bDialog = false;
        }
        if (state == 8) {
            // Panels closed: report the state change done and fade in the boss preview.
            if (xmn == LoadingDownSprite && xm.tag == 999) {
                Common.getGame().gameStateChangeOver(true);
                this.setLoadingState(1);
            }
            if(xmn == loadingBossDownSprite && xm.tag == 999){
                if(bLoadingBuyMust)
                    setLoadingState(6);
                else
                    setLoadingState(2);
            }
            // Panels opened: play begins.
            if(xmn == loadingUpSprite && xm.tag == 999){
                loadingSprite.setVisible(false);
                state = 0;
                if(stageMode==0 && stageID==1)
                    Utilities.showAchPop(1);
            }
            if(xmn==loadingBuyMustSprite && xm.tag==999){
                setLoadingState(2);
            }
        } else if (state == 2) {
            // Exit panels closed: open the next screen for the mode, then slide the panels out
            // over it.
            if(xmn == LoadingDownSprite && xm.tag == 999){
                switch (stageMode) {
                case 0:
                    if (bStageClear)
                        Common.getGame().setGameState(new GS_CG3(), Leidian2Game.SET_STATE_PRE);
                    else {
                        GS_Cover.setState(2, 1);
                        Common.getGame().setGameState(new GS_Cover(),
                                Leidian2Game.SET_STATE_PRE);
                    }
                    break;
                case 1:
                    Common.getGame().setGameState(new GS_Stage(), Leidian2Game.SET_STATE_PRE);
                    break;
                case 2:
                    Common.getGame().setGameState(new GS_Cover(), Leidian2Game.SET_STATE_PRE);
                    break;     
                }
                setGameLossState(4);
            }
            if(xmn == loadingUpSprite && xm.tag == 999){
                Common.getGame().gameStateChangeOver(true);
            }
        } else if (state == 9) {
            if (xmn == LoadingDownSprite && xm.tag == 999) {
                // At step 0 the panels have closed and the results fade in; at step 8 they closed
                // again after the next screen, and the strengthen tutorial opens if not yet done.
                if (resultState == 0)
                    setResultState(1);
                else if (resultState == 8) {
                    Common.getGame().gameStateChangeOver(true);
                    if(!UserData.bStrengthenTutorial){
                        UserData.curUpdate = 1;
                        setResultState(9);
                        Utilities.showMessage("强化功能已解锁！");
                    }
                }
            }
            if(xmn == loadingResultDownSprite && xm.tag == 999){
                setResultState(2);
            }
            if(xmn == loadingUpSprite && xm.tag == 999){
                setResultState(7);
                Common.getGame().gameStateChangeOver(bHoldState ? false : true);
            }
        }
    }
    
    /**
     * Shows the dark overlay and freezes play in state 6 until its animation ends.
     */
    public void showBean(){
        beanAlpha = 1;
        beanAE.startAnimation(0);
        
        beanPreState = state;
        state = 6;
    }
    /**
     * Fires a bomb unless one is running. With none left it opens the bomb shop when purchases are
     * enabled outside endless mode.
     */
    public void showBomb(){
        if(bShowBomb)
            return;
        if(bombNum<=0){
            if(UserData.bBuyMust && stageMode!=2)
                gotoShop(1,true);
            return;
        }
        bombNum--;
        
        UserData.useBombCounts[UserData.curplaneId]++;
        // Usage counts per plane; the achievement needs three bombs from each of planes 0 to 3.
        if(UserData.useBombCounts[0]>=3 && UserData.useBombCounts[1]>=3 && UserData.useBombCounts[2]>=3 && UserData.useBombCounts[3]>=3)
            Utilities.showAchPop(9);

        bShowBomb = true;
        bombCount = 0;
        bombAE.startAnimation(0);
        planePauseShoot();
        plane.setBallisticCount(0);
        
        bombSnd.play();
        
        showBean();
        showBombWord();
        clearEnemyBullets(true); 
    }
    public void showBombWord(){
        bShowBombWord = true;
        bombWordAE.startAnimation(0);
        bombWordX = Common.viewWidth>>1;
        bombWordY = Common.viewHeight>>1;
    }
    /**
     * Pauses music, resets the banner steps, plays the warning sound and stops shooting;
     * drawBossWarning runs the rest.
     */
    public void showBossWarning(){
        XMusic.pause();
        bBossWarning = true;
        bossWarningStep = 0;
        bossWarningCount = 0;
        bossWarningSnd.play(5, 3);
        planePauseShoot();
    }
    /**
     * Starts a shield effect if none runs and a charge is left; otherwise it may open the shield
     * shop, as showBomb does.
     */
    public void showTrans(boolean isBean) {
        if (bShowTrans)
            return;
        if (transNum <= 0) {
            if(stageMode!=2 && UserData.bBuyMust)
                gotoShop(2,true);
            return;
        }
        
        this.transNum--;
        bShowTrans = true;
        transCount = 0;
        transAE.startAnimation(0);
        transX = plane.getBodyX() + viewOffX;
        transY = plane.getBodyY() + viewOffY;
        plane.showShieldAttacked();
        bTransActive = isBean;
        if (this.bTransActive) {
            beanAlpha = 1;
            transPreState = state;
            state = 7;
        } else {
            // A hit-started shield shakes while transTime counts 6 down to 0, seven frames.
            transTime = Math.round(6.060606f);
        }

        // every live enemy bullet turns into a crystal
        EnemyBullet eb;
        for (int i = 0; i < enemyBulletSet.size(); i++) {
            eb = enemyBulletSet.elementAt(i);
            if (!eb.isDead()) {
                transCrystal(eb);
                eb.die();
            }
        }

        transSnd.play();      
    }
    @Override
    public void smsCancel(){
        if(state == 4){
            switch(shopIndex){
                case 0: 
                    if(stageMode==2){
                        rkBG.setVisible(true);
                        rkBG.runMotion(endlessModeEnd);
                    } else{
                        gameOverTime = 0;
                        state = 2;
                        setGameLossState(0);
                    }
                    break;

                case 1:
                case 2:
                    leaveShop();
                    break;
            }
        }else if(state == 8 && bLoadingBuyMust){
            state = 2;
            GS_Cover.setState(2, 1);
            Common.getGame().setGameState(new GS_Cover(), Leidian2Game.SET_STATE_PRE);            
            setGameLossState(4);
            okBtn.setStatus(XButton.S_DISABLE);
            returnBtn.setStatus(XButton.S_DISABLE);
        }
    }
    @Override
    public void smsProcess(boolean sent) {
        if(sent){
            if(state == 4){
                switch(shopIndex){
                    case 0:
                        UserData.bBuyRevive = true;
                        UserData.planeHp+=3;
                        break;
                    case 1:
                        bombNum+=5;
                        UserData.bombNum+=5;
                        break;
                    case 2:
                        transNum+=5;
                        UserData.transNum+=5;
                        if(!bShowTrans)
                            plane.openShield();
                        break;
                }
                Utilities.showMessage("购买成功");
                leaveShop();
            }else if(state == 8 && bLoadingBuyMust){
                UserData.gameGold+= 1000;
                gameGold+= 1000;
                UserData.gameGoldTotal+=1000;
                if(UserData.gameGoldTotal>=100000)
                    Utilities.showAchPop(15);
                else if(UserData.gameGoldTotal>=50000)
                    Utilities.showAchPop(14);
                else if(UserData.gameGoldTotal>=10000)
                    Utilities.showAchPop(13);
                UserData.bombNum++;
                UserData.transNum++;
                bombNum+=1;
                transNum+=1;
                UserData.bBuyMust = true;
                smsBuymustFade();
                // The last loading step then opens the panels without the OK button.
                bSkipBtn = true;
                Utilities.showMessage("购买成功，恭喜您获得必杀、护盾和1000水晶");
            }
            UserData.saveSmsData();
        }else{
            smsCancel();
            Utilities.showMessage("购买失败");
        }
    }

    /**
     * Replaces an element with a basic crystal (sort 0, item 0, level 0) at its position, moving
     * at angle 90 with a small random speed and acceleration.
     */
    public void transCrystal(MapElement me) {
        ItemData data = ItemDataSet.getItemData((byte) 0, 0, 0);
        LootItem li = new LootItem(data);
        li.posX = me.posX;
        li.posY = me.posY;
        li.setMoveParam(XTool.getNextRnd(2, 6) * 0.5f, XTool.getNextRnd(0, 6) * 0.01f, 90, true);
        li.setOffX(viewOffMaxX / 2);
        addLootItem(li);
    }

    /**
     * Spends gold only when enough is left: with 100, spending 150 goes to -50, is undone and
     * returns false.
     */
    public boolean useGameGold(int count){
            gameGold-=count;
            if(gameGold<0){
                gameGold+=count;
                return false;
            }else
                return true;
        }
}

/*
 * Holds player progress, settings and purchase state in static fields and persists them in the
 * private SharedPreferences file "gameSP". The preferences and a single editor are created when
 * the class first loads, so Leidian2Activity.getInstance() must already return the activity by
 * then. LoadGameData and saveGameData handle progress, while LoadSmsData and saveSmsData handle
 * purchases, currency, upgrade levels and login data. Loads fall back to 0, false or an empty
 * string for missing keys, and each save ends with commit on the shared editor.
 */
package a5game.leidian2.gamestate;

import a5game.leidian2PK_dianxin.Leidian2Activity;

import android.content.Context;
import android.content.SharedPreferences;

public class UserData {

	public static SharedPreferences gameSP = Leidian2Activity.getInstance().getSharedPreferences("gameSP", Context.MODE_PRIVATE);
	/**
	 * The one editor used by both save methods; each puts its values and commits them together.
	 */
	public static SharedPreferences.Editor gameEdit = gameSP.edit();
	
	
	
	//**************************游戏游戏数据*****************************	
	//无尽模式最高分
	public static int endlessTopScore;
	//无尽模式用户名
	public static String endlsUserName;
	
	//当前使用的飞机ID
	public static int curplaneId = 0;
	//声音开关
	public static int soundOn = 1;
	
	//街机模式关卡id
	public static int arcadeStageID;
	//boss挑战关卡id：boss*3 + 难度，不保存
	public static int bossStageID;
	//boss挑战关卡解锁情况： 
	//0 - 1.1
	//1 - 1.2
	//2 - 1.3
	//3 - 2.1
	//4 - 2.2
	//5 - 2.3
	//6 - 3.1
	//7 - 3.2
	//8 - 3.3
	//9 - 4.1
	//10- 4.2
	//11- 4.3
	public static int[] bossModeClass = new int[12];
	//关卡解锁数据
	public static int stageClearCount;
	
	//下一关卡id
	public static int stageNext;
	//关卡模式
	public static int stageMode;
	
	/**
	 * Matches the length of bAchievements, which is written as the literal 30. Load and save loop
	 * over the array length, so both must change together.
	 */
	public static final int ACHIEVEMENT_NUM = 30;
	public static final int ACH_0 = 0;
	public static final int ACH_1 = 1;
	public static final int ACH_2 = 2;
	public static final int ACH_3 = 3;
	public static final int ACH_4 = 4;
	public static final int ACH_5 = 5;
	public static final int ACH_6 = 6;
	public static final int ACH_7 = 7;
	public static final int ACH_8 = 8;
	public static final int ACH_9 = 9;
	public static final int ACH_10 = 10;
	public static final int ACH_11 = 11;
	public static final int ACH_12 = 12;
	public static final int ACH_13 = 13;
	public static final int ACH_14 = 14;
	public static final int ACH_15 = 15;
	public static final int ACH_16 = 16;
	public static final int ACH_17 = 17;
	public static final int ACH_18 = 18;
	public static final int ACH_19 = 19;
	public static final int ACH_20 = 20;
	public static final int ACH_21 = 21;
	public static final int ACH_22 = 22;
	public static final int ACH_23 = 23;
	public static final int ACH_24 = 24;
	public static final int ACH_25 = 25;
	public static final int ACH_26 = 26;
	public static final int ACH_27 = 27;
	public static final int ACH_28 = 28;
	public static final int ACH_29 = 29;
	
	//成就解锁情况
	public static boolean[] bAchievements = new boolean[30];	
	//每一个地图使用终结技的次数
	public static int[] useBombCounts = new int[4];
	//游戏分数
	public static int gameScore;
	/**
	 * planeHp is stored with the SMS group, while hitEnemy belongs to the game group.
	 */
	public static int planeHp;
	public static int hitEnemy;
	public static final int LOGIN_NUM = 8;
	//登录序号
	public static int loginIndex;
	//记录前一次登录日期
	public static long loginTime;
	
	//是否显示过剧情boss挑战模式
	public static boolean bBossModeShown;
	public static boolean bBossModeFirst;
	
	//记录强化系统教程第一次进入
	public static boolean bStrengthenTutorial;
	
	/**
	 * Values for stageMode, which no method here loads or saves.
	 */
	public final static int STAGE_ARCADEMODE = 0;
	public final static int STAGE_BOSSMODE = 1;
	public final static int STAGE_ENDLESSMODE = 2;
	
	//**************************地图游戏数据*****************************		
	public static final int STAGE_NUM = 12;
	/**
	 * Matches the length of useBombCounts, one bomb count per map.
	 */
	public static final int MAP_NUM = 4;
	
	
	
	//*****************************SMS存储区***********************************	
	public static final byte SMS_BUY_MUST = 0;		//必须支付计费点
	/**
	 * Purchase ids. SMS_UPDATE0 to SMS_UPDATE5 continue the numbering as 6 to 11.
	 */
	public static final byte SMS_REVIVE = 1;	//原地复活
	public static final byte SMS_BOMB = 2;		//终结技
	public static final byte SMS_TRANS = 3;		//强化技
	public static final byte SMS_CRYSTAL = 4;		//宝石升级
	public static final byte SMS_ROBOT = 5;		//机器助手
	public static final byte SMS_UPDATE0 = 6;
	public static final byte SMS_UPDATE1 = 7;
	public static final byte SMS_UPDATE2 = 8;
	public static final byte SMS_UPDATE3 = 9;
	public static final byte SMS_UPDATE4 = 10;
	public static final byte SMS_UPDATE5 = 11;

	/**
	 * bBuyMust and bBuyRobot are persisted by the SMS methods and the plane flags by the game
	 * methods. bBuyRevive is neither loaded nor saved here.
	 */
	public static boolean bBuyMust = false;		//必须支付计费点
	public static boolean bBuyRevive = false;	//原地复活
	public static int bombNum;					//终结技数量
	public static int transNum; 				//强化技数量
	public static int gameGold = 0;				 	//游戏内金币，初始化0
	public static int gameGoldTotal; 			//游戏内金币总数
	public static boolean bBuyRobot = false;	//机器助手	
	public static boolean bBuyPlane1 = false;	//购买战机1	
	public static boolean bBuyPlane2 = false;	//购买战机2	
	public static boolean bBuyPlane3 = false;	//购买战机3	
	public static int crystalLevel;				//宝石状态，初始化0
	public static int wingmanLevel;				//僚机状态，初始化0
	public static int planeLevel;				//战机状态，初始化0
	public static int ballisticLevel; 			//导弹状态，初始化0
	public static int transLevel; 				//强化状态，初始化0
	public static int bombLevel; 				//终结技状态，初始化0
	
	//当前更新状态
	public static int curUpdate = 0;
	//登录间隔：一天（毫秒）
	public final static long LOGINSPACE = 24*60*60*1000;

	/**
	 * Reads the progress group. soundOn, bossStageID, stageMode and curUpdate are not among the
	 * keys read or written in this class.
	 */
	public static void LoadGameData(){
		endlessTopScore = gameSP.getInt("endlessTopScore", 0);
		endlsUserName = gameSP.getString("endlsUserName", "");
		
		gameScore = gameSP.getInt("gameScore", 0);
		hitEnemy = gameSP.getInt("hitEnemy", 0);
		arcadeStageID	=	gameSP.getInt("arcadeStageID", 0);
		stageNext	=	gameSP.getInt("stageNext", 0);
		
		// bossModeClass is stored under keys transLevel0 to transLevel11, which never clash with
		// the single "transLevel" key of the SMS group. The bound STAGE_NUM must stay equal to the
		// array length of 12.
		for(int i = 0; i < STAGE_NUM; i++){
			bossModeClass[i] = gameSP.getInt("transLevel"+i, 0);
		}
		
		bStrengthenTutorial = gameSP.getBoolean("bStrengthenTutorial", false);
		
		stageClearCount = gameSP.getInt("stageClearCount", 0);
		
		bBuyPlane1 = gameSP.getBoolean("bBuyPlane1", false);
		bBuyPlane2 = gameSP.getBoolean("bBuyPlane2", false);
		bBuyPlane3 = gameSP.getBoolean("bBuyPlane3", false);
		
		
		// This flag lives under the key "bShowBuymust". Changing the key in only one of load or
		// save would lose the stored value.
		bBossModeShown = gameSP.getBoolean("bShowBuymust", false);
		bBossModeFirst = gameSP.getBoolean("bBossModeFirst", false);

		// Keys are the name plus the index, from bAchievements0 to bAchievements29.
		for(int i = 0; i < bAchievements.length; i++){
			bAchievements[i] = gameSP.getBoolean("bAchievements" + i, false);
		}
		for(int i = 0; i < useBombCounts.length; i++){
			useBombCounts[i] = gameSP.getInt("useBombCounts" + i, 0);
		}
		
		curplaneId = gameSP.getInt("curplaneId", 0);

		
	}
	
	/**
	 * Reads the purchase, currency, upgrade, planeHp and login values; all counts and levels
	 * default to 0 when nothing is stored yet.
	 */
	public static void LoadSmsData(){
		bBuyMust 	= gameSP.getBoolean("bBuyMust", false);
		bombNum 	= gameSP.getInt("bombNum", 0);
		transNum 	= gameSP.getInt("transNum", 0);
		gameGold 	= gameSP.getInt("gameGold", 0);
		bBuyRobot 	= gameSP.getBoolean("bBuyRobot", false);
		crystalLevel= gameSP.getInt("crystalLevel", 0);
		wingmanLevel= gameSP.getInt("wingmanLevel", 0);
		planeLevel	= gameSP.getInt("planeLevel", 0);
		ballisticLevel = gameSP.getInt("ballisticLevel", 0);
		transLevel = gameSP.getInt("transLevel", 0);
		bombLevel = gameSP.getInt("bombLevel", 0);
		gameGoldTotal = gameSP.getInt("gameGoldTotal", 0);
		planeHp = gameSP.getInt("planeHp", 0);
		// Read with getLong, so it must be written with putLong under the same key.
		loginTime = gameSP.getLong("loginTime", 0);
		loginIndex = gameSP.getInt("loginIndex", 0);
	}
	
	/**
	 * Writes exactly the keys LoadGameData reads. commit writes synchronously, and its boolean
	 * result is ignored.
	 */
	public static void saveGameData(){
		gameEdit.putInt("endlessTopScore", endlessTopScore);
		gameEdit.putString("endlsUserName", endlsUserName);
		
		gameEdit.putInt("gameScore", gameScore);
		gameEdit.putInt("hitEnemy", hitEnemy);
		gameEdit.putInt("arcadeStageID", arcadeStageID);
		gameEdit.putInt("stageNext", stageNext);

		// Uses the same bound and key scheme as LoadGameData, so each index round-trips to the
		// same slot.
		for(int i = 0; i < STAGE_NUM; i++){
			gameEdit.putInt("transLevel"+i, bossModeClass[i]);
		}

		gameEdit.putBoolean("bStrengthenTutorial", bStrengthenTutorial);
		
		gameEdit.putInt("stageClearCount", stageClearCount);

		gameEdit.putBoolean("bBuyPlane1", bBuyPlane1);
		gameEdit.putBoolean("bBuyPlane2", bBuyPlane2);
		gameEdit.putBoolean("bBuyPlane3", bBuyPlane3);
		
		gameEdit.putBoolean("bShowBuymust", bBossModeShown);
		gameEdit.putBoolean("bBossModeFirst", bBossModeFirst);
		
		for(int i = 0; i < bAchievements.length; i++){
			gameEdit.putBoolean("bAchievements" + i,bAchievements[i]);
		}

		for(int i = 0; i < useBombCounts.length; i++){
			gameEdit.putInt("useBombCounts" + i, useBombCounts[i]);
		}
		
		gameEdit.putInt("curplaneId", curplaneId);

		gameEdit.commit();
	}
	
	/**
	 * Mirrors LoadSmsData key by key; the "transLevel" key here is the upgrade level, distinct
	 * from the indexed boss keys.
	 */
	public static void saveSmsData(){
		gameEdit.putBoolean("bBuyMust",	bBuyMust);
		gameEdit.putInt("bombNum", 	bombNum);
		gameEdit.putInt("transNum", 	transNum);
		gameEdit.putInt("gameGold", 	gameGold);

		gameEdit.putBoolean("bBuyRobot", 	bBuyRobot);
		gameEdit.putInt("crystalLevel", 	crystalLevel);
		gameEdit.putInt("wingmanLevel", 	wingmanLevel);
		gameEdit.putInt("planeLevel", 	planeLevel);
		gameEdit.putInt("ballisticLevel", 	ballisticLevel);

		gameEdit.putInt("transLevel", 	transLevel);
		gameEdit.putInt("bombLevel", 	bombLevel);
		gameEdit.putInt("gameGoldTotal", gameGoldTotal);
		gameEdit.putInt("planeHp", 	planeHp);
		
		// Stored with putLong to match the getLong in LoadSmsData.
		gameEdit.putLong("loginTime", loginTime);
		gameEdit.putInt("loginIndex", loginIndex);
		
		gameEdit.commit();
	}
	

}

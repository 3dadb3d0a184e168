/*
 * Holds the game's configuration tables in public static arrays and loads each one from a binary
 * .xd resource opened through XTool.getXdFileDataInput. Each table loader reads the same header
 * (an int version, a UTF description and an int record count), then creates one record per count
 * and lets it parse itself with load(in, version). The boss, enemy group and blast group tables
 * are regrouped after parsing into arrays indexed by record id, using the getXxxData filter
 * helpers. The lookup methods scan the loaded arrays linearly, so the matching loader must have
 * run first, through init or a direct call. Load failures are printed and swallowed, which leaves
 * the target field null, partly filled or unchanged.
 */
package a5game.leidian2PK_dianxin;

import a5game.common.XTool;
import a5game.leidian2.data.AchievementData;
import a5game.leidian2.data.BlastData;
import a5game.leidian2.data.BlastGroupData;
import a5game.leidian2.data.BossData;
import a5game.leidian2.data.BulletData;
import a5game.leidian2.data.DailyData;
import a5game.leidian2.data.DailyRewardData;
import a5game.leidian2.data.EnemyData;
import a5game.leidian2.data.EnemyGroupData;
import a5game.leidian2.data.ExpTrainData;
import a5game.leidian2.data.ExpTrainTypeData;
import a5game.leidian2.data.GuideData;
import a5game.leidian2.data.LootData;
import a5game.leidian2.data.MapData;
import a5game.leidian2.data.PlaneData;
import a5game.leidian2.data.StageData;
import a5game.leidian2.data.StageInfoData;
import a5game.leidian2.data.SupplyData;
import a5game.leidian2.data.TrackData;
import a5game.leidian2.data.UtilData;
import a5game.leidian2.data.WeaponBulletData;
import a5game.leidian2.data.WingmanData;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * All members are static, so the loaded tables are shared by every caller, and reloading a table
 * replaces it for all of them.
 */
public class Leidian2Data {
	// path
	public static final String PATH_PLANE = "plane/";
	public static final String PATH_ENEMY = "enemy/";
	public static final String PATH_BULLET = "bullet/";
	public static final String PATH_EFFECT = "effect/";
	public static final String PATH_ITEM = "item/";
	public static final String PATH_UI = "ui/";
	public static final String PATH_MAP = "map/";
	public static final String PATH_MEDIA = "media/";
	public static final String PATH_PORTRAIT = "portrait/";
	public static final String PATH_CONFIG_SVR = "cfg_svr/";
	/**
	 * PATH_CONFIG prefixes the stage info, daily quest, daily reward, experience training and
	 * supply files; every other table loader here uses PATH_DATA.
	 */
	public static final String PATH_CONFIG = "cfg/";
	public static final String PATH_STAGE = "stage/";
	public static final String PATH_WING = "wing/";
	public static final String PATH_DATA = "data/";
	// boss appear position
	public static final int BOSS_APPEAR_X = 240;
	public static final int BOSS_APPEAR_Y = 200;
	public static final int BOSS_APPEAR_SPEED = 10;
	// game view edge
	public static final int GAME_EDGE_LEFT = -80;
	public static final int GAME_EDGE_RIGHT = 80;
	public static final int GAME_EDGE_TOP = 30;
	public static final int GAME_EDGE_BOTTOM = 0;
	// data file
	public static final String FILE_DATA_STAGE_INFO = "stage-info_data.xd";
	public static final String FILE_DATA_TRACK = "track_data.xd";
	public static final String FILE_DATA_BULLET = "bullet_data.xd";
	public static final String FILE_DATA_ENEMY = "enemy_data.xd";
	public static final String FILE_DATA_BOSS = "boss_data.xd";
	public static final String FILE_DATA_MAP = "map_data.xd";
	public static final String FILE_DATA_PLANE = "plane_data.xd";
	public static final String FILE_DATA_WEAPON_BULLET = "weapon-bullet_data.xd";
	public static final String FILE_DATA_BLAST = "blast_data.xd";
	public static final String FILE_DATA_BLAST_GROUP = "blast_group_data.xd";
	public static final String FILE_DATA_GUIDE = "guide_data.xd";
	public static final String FILE_DATA_WINGMAN = "wingman_data.xd";
	public static final String FILE_DATA_ENEMY_GROUP = "enemy_group_data.xd";
	public static final String FILE_DATA_LOOT = "loot_data.xd";
	public static final String FILE_DATA_SUPPLY = "supply_data.xd";
	
	/**
	 * These two files are read only by loadDailyData and loadDailyRewardData, which init does not
	 * call.
	 */
	public static final String FILE_DATA_QUEST_DAILY = "quest_daily.xd";
	public static final String FILE_DATA_QUEST_DAILY_REWARD = "quest_daily_reward.xd";
	
	public static final String FILE_DATA_QUEST_ACHIEVEMENT = "achievement_data.xd";
	public static final String FILE_DATA_EXP_TRAIN = "role-cfg_exp_training.xd";
	public static final String FILE_DATA_EXP_TRAIN_TYPE = "role-cfg_exp_training_type.xd";
	
	// static final
	public static final byte SEX_BOY = 1;
	public static final byte SEX_GIRL = 0;
	// ext
	public static final String EXT_AM = ".am";
	public static final String EXT_MP3 = ".mp3";
	public static final String EXT_OGG = ".ogg";
	public static final String EXT_MID = ".mid";
	public static final String EXT_PNG = ".png";
	public static final String EXT_JPG = ".jpg";
	public static final String EXT_XD = ".xd";
	// data
	public static MapData[] mapDatas;
	public static TrackData[] trackDatas;
	public static BulletData[] bulletDatas;
	public static EnemyData[] enemyDatas;
	/**
	 * Indexed by id: bossDatas[k] holds every boss record whose id is k, in file order, and is a
	 * zero-length array when no record has that id.
	 */
	public static BossData[][] bossDatas;
	/**
	 * Indexed by id in the same way as bossDatas, with one slot per id from 0 to the last record's
	 * id.
	 */
	public static EnemyGroupData[][] enemyGroupDatas;
	public static PlaneData[] planeDatas;
	public static WeaponBulletData[] weaponBulletDatas;
	public static BlastData[] blastDatas;
	/**
	 * Indexed by id like bossDatas; each slot lists the blast group records that share that id.
	 */
	public static BlastGroupData[][] blastGroupDatas;
	public static StageInfoData[] stageInfoDatas;
	public static DailyData[] dailyDatas;
	public static DailyRewardData[] dailyRewardDatas;
	public static GuideData[] guideDatas;
	public static WingmanData[] wingmanDatas;
	public static LootData[] lootDatas;
	public static SupplyData[] supplyDatas;
	public static ExpTrainData[] trainExpDatas;
	public static ExpTrainTypeData[] trainExpTypeDatas;
	public static AchievementData[] achievementDatas;
	public static UtilData util;

	public static String versionName;
	public static int versionCode;
	public static String PREFERENCES_USER = "ColaUser";

	/**
	 * Loads one stage file from a path used exactly as given, with no PATH_ prefix added. Unlike
	 * the table files, it has no description or count header: after the int version, the rest of
	 * the stream belongs to a single StageData. Returns null if opening or parsing throws, and the
	 * stream is closed in either case.
	 */
	public static StageData createStageData(String fileName) {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(fileName);
			int version = in.readInt();
			StageData data = new StageData();
			data.load(in, version);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception, which has already been printed.
		return null;
	}

	/**
	 * Collects, in input order, the entries of d whose id equals id. Returns null only when d is
	 * null; when nothing matches, the result is a zero-length array, which becomes an empty slot
	 * in blastGroupDatas. Example: ids {0, 0, 1} with id 0 give the first two entries.
	 */
	public static BlastGroupData[] getBlastGroupData(BlastGroupData[] d, int id) {
		if (d != null) {
			Vector blastGroupDatas = new Vector();
			for (int i = 0; i < d.length; i++) {
				if (d[i].id == id) {
					blastGroupDatas.addElement(d[i]);
				}
			}
			// toArray fills the presized typed array and returns it, so the cast matches the
			// array's runtime type.
			return (BlastGroupData[]) blastGroupDatas
					.toArray(new BlastGroupData[blastGroupDatas.size()]);
		}
		return null;
	}

	/**
	 * Same id filter as getBlastGroupData, applied to boss records; loadBossData calls it once per
	 * slot.
	 */
	public static BossData[] getBossData(BossData[] d, int id) {
		if (d != null) {
			Vector bossDatas = new Vector();
			for (int i = 0; i < d.length; i++) {
				if (d[i].id == id) {
					bossDatas.addElement(d[i]);
				}
			}
			return (BossData[]) bossDatas.toArray(new BossData[bossDatas.size()]);
		}
		return null;
	}

	/**
	 * Same id filter as getBlastGroupData, applied to enemy group records for loadEnemyGroupData.
	 */
	public static EnemyGroupData[] getEnemyGroupData(EnemyGroupData[] d, int id) {
		if (d != null) {
			Vector enemyGroupDatas = new Vector();
			for (int i = 0; i < d.length; i++) {
				if (d[i].id == id) {
					enemyGroupDatas.addElement(d[i]);
				}
			}
			return (EnemyGroupData[]) enemyGroupDatas.toArray(new EnemyGroupData[enemyGroupDatas.size()]);
		}
		return null;
	}

	/**
	 * Returns the first guide whose id matches, so a later record with a duplicate id is never
	 * returned. Returns null when nothing matches or guideDatas has not been loaded.
	 */
	public static GuideData getGuideData(int id) {
		if (guideDatas != null) {
			for (int i = 0; i < guideDatas.length; i++) {
				if (guideDatas[i].id == id) {
					return guideDatas[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Loot records are keyed by map: the argument is compared with each record's id, and the first
	 * match wins.
	 */
	public static LootData getLootData(int mapID) {
		if (lootDatas != null) {
			for (int i = 0; i < lootDatas.length; i++) {
				if (lootDatas[i].id == mapID) {
					return lootDatas[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Both id and grade must match, so each grade of a plane is a separate record. Returns null if
	 * that pair is absent or the table is not loaded.
	 */
	public static PlaneData getPlaneData(int id, int grade) {
		if (planeDatas != null) {
			for (int i = 0; i < planeDatas.length; i++) {
				if (planeDatas[i].id == id && planeDatas[i].grade == grade) {
					return planeDatas[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * A record whose subID is -1 is the stage's own entry rather than a sub stage. There is no
	 * null check, so calling this before loadStageInfoData has filled stageInfoDatas throws
	 * NullPointerException.
	 */
	public static StageInfoData getStageInfo(int stageID) {
		for (int i = 0; i < stageInfoDatas.length; i++) {
			StageInfoData data = stageInfoDatas[i];
			if (data.stageID == stageID && data.subID == -1) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Passing subID -1 gives the same result as getStageInfo. The same precondition on
	 * stageInfoDatas applies.
	 */
	public static StageInfoData getSubStageInfo(int stageID, int subID) {
		for (int i = 0; i < stageInfoDatas.length; i++) {
			StageInfoData data = stageInfoDatas[i];
			if (data.stageID == stageID && data.subID == subID) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Linear scan by id, returning the first match, or null when nothing matches or the table is
	 * not loaded.
	 */
	public static WeaponBulletData getWeaponBulletData(int id) {
		if (weaponBulletDatas != null) {
			for (int i = 0; i < weaponBulletDatas.length; i++) {
				if (weaponBulletDatas[i].id == id) {
					return weaponBulletDatas[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * As with getPlaneData, id and grade together select a single record.
	 */
	public static WingmanData getWingmanData(int id, int grade) {
		if (wingmanDatas != null) {
			for (int i = 0; i < wingmanDatas.length; i++) {
				if (wingmanDatas[i].id == id && wingmanDatas[i].grade == grade) {
					return wingmanDatas[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Runs fifteen loaders in sequence. Each loader catches its own errors, so one missing or
	 * corrupt file does not stop the rest. loadDailyData, loadDailyRewardData, loadExpTrainingData
	 * and loadSupplyData are not included and must be called separately when those tables are
	 * needed.
	 */
	public static void init() {
		loadStageInfoData();
		loadAchievementData();
		loadWeaponBulletData();
		loadLootData();
		loadTrackData();
		loadBulletData();
		loadEnemyData();
		loadEnemyGroupData();
		loadBossData();
		loadMapData();
		loadPlaneData();
		loadWingmanData();
		loadBlastData();
		loadBlastGroupData();
		loadGuideData();
	}

	/**
	 * This is the pattern shared by every flat loader below: an int version, a UTF description and
	 * an int count, followed by count records parsed in sequence, each given the same version.
	 */
	public static void loadAchievementData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_QUEST_ACHIEVEMENT);
			int version = in.readInt();
			// The description is unused but must be read to move the stream past it; without this
			// read, the count would be taken from the string's bytes.
			String description = in.readUTF();
			// A negative count makes the array allocation throw, which is caught and leaves the
			// field unchanged; a count of zero gives an empty table.
			int length = in.readInt();
			// The array is stored before the records are parsed, so if a load throws midway the
			// field keeps a partly filled array with null entries from the failing index onward.
			Leidian2Data.achievementDatas = new AchievementData[length];
			for (int i = 0; i < Leidian2Data.achievementDatas.length; i++) {
				Leidian2Data.achievementDatas[i] = new AchievementData();
				Leidian2Data.achievementDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// in is null only when opening failed, in which case there is nothing to close.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Flat table with the same layout and failure behaviour as loadAchievementData.
	 */
	public static void loadBlastData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_BLAST);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.blastDatas = new BlastData[length];
			for (int i = 0; i < Leidian2Data.blastDatas.length; i++) {
				Leidian2Data.blastDatas[i] = new BlastData();
				Leidian2Data.blastDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parses every record into a local array first and builds the id-indexed table only
	 * afterwards, so a parse failure leaves blastGroupDatas as it was.
	 */
	public static void loadBlastGroupData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_BLAST_GROUP);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			BlastGroupData[] datas = new BlastGroupData[length];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = new BlastGroupData();
				datas[i].load(in, version);
			}
			// The slot count is the last record's id plus one, which relies on the largest id
			// coming last in the file; records with a larger id placed earlier get no slot. With
			// zero records, datas[-1] throws, and the catch leaves the field unchanged. Example:
			// ids 0, 0, 2 give n = 3.
			int n = datas[datas.length - 1].id + 1;
			Leidian2Data.blastGroupDatas = new BlastGroupData[n][];
			for (int i = 0; i < Leidian2Data.blastGroupDatas.length; i++) {
				// Each slot rescans the whole record list. Continuing the example, slot 0 gets two
				// records, slot 1 a zero-length array and slot 2 one record.
				Leidian2Data.blastGroupDatas[i] = getBlastGroupData(datas, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds bossDatas the same way as loadBlastGroupData: a flat parse, then one slot per id from
	 * 0 to the last record's id.
	 */
	public static void loadBossData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_BOSS);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			BossData[] datas = new BossData[length];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = new BossData();
				datas[i].load(in, version);
			}
			// Like loadBlastGroupData, this depends on the final record holding the largest id and
			// throws, caught, on an empty file.
			int n = datas[datas.length - 1].id + 1;
			Leidian2Data.bossDatas = new BossData[n][];
			for (int i = 0; i < Leidian2Data.bossDatas.length; i++) {
				Leidian2Data.bossDatas[i] = getBossData(datas, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Flat table, same pattern as loadAchievementData.
	 */
	public static void loadBulletData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_BULLET);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.bulletDatas = new BulletData[length];
			for (int i = 0; i < Leidian2Data.bulletDatas.length; i++) {
				Leidian2Data.bulletDatas[i] = new BulletData();
				Leidian2Data.bulletDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads from PATH_CONFIG and is not called by init, so dailyDatas stays null until this runs.
	 */
	public static void loadDailyData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_CONFIG + FILE_DATA_QUEST_DAILY);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.dailyDatas = new DailyData[length];
			for (int i = 0; i < Leidian2Data.dailyDatas.length; i++) {
				Leidian2Data.dailyDatas[i] = new DailyData();
				Leidian2Data.dailyDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads from PATH_CONFIG and is not called by init; its table is independent of dailyDatas in
	 * this loader.
	 */
	public static void loadDailyRewardData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_CONFIG + FILE_DATA_QUEST_DAILY_REWARD);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.dailyRewardDatas = new DailyRewardData[length];
			for (int i = 0; i < Leidian2Data.dailyRewardDatas.length; i++) {
				Leidian2Data.dailyRewardDatas[i] = new DailyRewardData();
				Leidian2Data.dailyRewardDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Flat table, same pattern as loadAchievementData.
	 */
	public static void loadEnemyData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_ENEMY);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.enemyDatas = new EnemyData[length];
			for (int i = 0; i < Leidian2Data.enemyDatas.length; i++) {
				Leidian2Data.enemyDatas[i] = new EnemyData();
				Leidian2Data.enemyDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same two-phase build as loadBossData, producing enemyGroupDatas indexed by group id.
	 */
	public static void loadEnemyGroupData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_ENEMY_GROUP);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			EnemyGroupData[] datas = new EnemyGroupData[length];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = new EnemyGroupData();
				datas[i].load(in, version);
			}
			// Group ids above the last record's id are not reachable through enemyGroupDatas.
			int n = datas[datas.length - 1].id + 1;
			Leidian2Data.enemyGroupDatas = new EnemyGroupData[n][];
			for (int i = 0; i < Leidian2Data.enemyGroupDatas.length; i++) {
				Leidian2Data.enemyGroupDatas[i] = getEnemyGroupData(datas, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads two config files in turn, into trainExpDatas and then trainExpTypeDatas. Not called by
	 * init.
	 */
	public static void loadExpTrainingData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_CONFIG + FILE_DATA_EXP_TRAIN);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			trainExpDatas = new ExpTrainData[length];
			for (int i = 0; i < trainExpDatas.length; i++) {
				trainExpDatas[i] = new ExpTrainData();
				trainExpDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// This second try does not depend on the first succeeding, so either table can load
		// without the other.
		try {
			in = XTool.getXdFileDataInput(PATH_CONFIG + FILE_DATA_EXP_TRAIN_TYPE);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			trainExpTypeDatas = new ExpTrainTypeData[length];
			for (int i = 0; i < trainExpTypeDatas.length; i++) {
				trainExpTypeDatas[i] = new ExpTrainTypeData();
				trainExpTypeDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fills the table that getGuideData scans.
	 */
	public static void loadGuideData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_GUIDE);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.guideDatas = new GuideData[length];
			for (int i = 0; i < Leidian2Data.guideDatas.length; i++) {
				Leidian2Data.guideDatas[i] = new GuideData();
				Leidian2Data.guideDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fills lootDatas, which getLootData searches by map id.
	 */
	public static void loadLootData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_LOOT);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.lootDatas = new LootData[length];
			for (int i = 0; i < Leidian2Data.lootDatas.length; i++) {
				Leidian2Data.lootDatas[i] = new LootData();
				Leidian2Data.lootDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Flat table, same pattern as loadAchievementData.
	 */
	public static void loadMapData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_MAP);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.mapDatas = new MapData[length];
			for (int i = 0; i < Leidian2Data.mapDatas.length; i++) {
				Leidian2Data.mapDatas[i] = new MapData();
				Leidian2Data.mapDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each record carries an id and a grade, and getPlaneData needs both to match.
	 */
	public static void loadPlaneData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_PLANE);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.planeDatas = new PlaneData[length];
			for (int i = 0; i < Leidian2Data.planeDatas.length; i++) {
				Leidian2Data.planeDatas[i] = new PlaneData();
				Leidian2Data.planeDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads from PATH_CONFIG and runs first in init; getStageInfo and getSubStageInfo depend on it
	 * and have no null guard.
	 */
	public static void loadStageInfoData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_CONFIG + FILE_DATA_STAGE_INFO);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			stageInfoDatas = new StageInfoData[length];
			for (int i = 0; i < stageInfoDatas.length; i++) {
				stageInfoDatas[i] = new StageInfoData();
				stageInfoDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads from PATH_CONFIG and is not called by init, so supplyDatas stays null until this
	 * method is called directly.
	 */
	public static void loadSupplyData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_CONFIG + FILE_DATA_SUPPLY);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.supplyDatas = new SupplyData[length];
			for (int i = 0; i < Leidian2Data.supplyDatas.length; i++) {
				Leidian2Data.supplyDatas[i] = new SupplyData();
				Leidian2Data.supplyDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Flat table, same pattern as loadAchievementData.
	 */
	public static void loadTrackData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_TRACK);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.trackDatas = new TrackData[length];
			for (int i = 0; i < Leidian2Data.trackDatas.length; i++) {
				Leidian2Data.trackDatas[i] = new TrackData();
				Leidian2Data.trackDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fills the table that getWeaponBulletData scans by id.
	 */
	public static void loadWeaponBulletData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_WEAPON_BULLET);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.weaponBulletDatas = new WeaponBulletData[length];
			for (int i = 0; i < Leidian2Data.weaponBulletDatas.length; i++) {
				Leidian2Data.weaponBulletDatas[i] = new WeaponBulletData();
				Leidian2Data.weaponBulletDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fills the table that getWingmanData searches by id and grade.
	 */
	public static void loadWingmanData() {
		DataInputStream in = null;
		try {
			in = XTool.getXdFileDataInput(PATH_DATA + FILE_DATA_WINGMAN);
			int version = in.readInt();
			String description = in.readUTF();
			int length = in.readInt();
			Leidian2Data.wingmanDatas = new WingmanData[length];
			for (int i = 0; i < Leidian2Data.wingmanDatas.length; i++) {
				Leidian2Data.wingmanDatas[i] = new WingmanData();
				Leidian2Data.wingmanDatas[i].load(in, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

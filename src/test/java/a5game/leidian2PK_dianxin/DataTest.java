/*
 * Builds the activity, loads ItemDataSet, then the Leidian2Data tables, and checks table sizes and
 * sub-stage slots. It then reads every stage file named in stageInfoDatas. For each enemy action
 * it follows the ids the game would use into guide, enemy, enemy group, boss, bullet, blast and
 * loot tables, and asserts each one resolves.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.data.BossAttackPointData;
import a5game.leidian2.data.BossData;
import a5game.leidian2.data.EnemyAction;
import a5game.leidian2.data.EnemyAttackPointData;
import a5game.leidian2.data.EnemyData;
import a5game.leidian2.data.EnemyGroupData;
import a5game.leidian2.data.LootData;
import a5game.leidian2.data.PlaneData;
import a5game.leidian2.data.StageData;
import a5game.leidian2.data.StageInfoData;
import a5game.leidian2.data.WingmanData;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every table loads whole, and every id that a stage reaches resolves as the readers read it. */
public class DataTest extends GameHarness {
	/**
	 * Checks one enemy: its loot only when bEnemyLoot is set, the bullet of each attack point, and
	 * its destroy blast group.
	 */
	private void enemy(EnemyData e) {
		if (e.bEnemyLoot) {
			loot(e.enemyLootType);
		}
		for (EnemyAttackPointData p : e.attackPoints) {
			assertNotNull(Leidian2Data.bulletDatas[p.bulletID]);
		}
		assertNotNull(Leidian2Data.blastGroupDatas[e.destroyBlastType]);
	}

	/**
	 * A loot id resolves through two tables: its LootData, then the item found by its sortID,
	 * itemID and itemLevel.
	 */
	private void loot(int id) {
		LootData loot = Leidian2Data.getLootData(id);
		assertNotNull("loot " + id, ItemDataSet.getItemData(loot.sortID, loot.itemID, loot.itemLevel));
	}

	@Test
	public void tablesLoadAndEveryIdResolves() throws Exception {
		Robolectric.buildActivity(Leidian2Activity.class).create();
		// ItemDataSet must load before the loot checks, which look items up through it.
		ItemDataSet.loadData();
		Leidian2Data.init();
		assertEquals(30, Leidian2Data.achievementDatas.length);
		assertNotNull(Leidian2Data.achievementDatas[29]);
		assertEquals(16, Leidian2Data.blastGroupDatas.length);
		// These loot ids are checked directly, apart from those reached through stages.
		for (int id : new int[] { 0, 1, 2, 3, 5, 13 }) {
			loot(id);
		}
		assertNotNull(ItemDataSet.getItemData((byte) 0, 0, 0));
		// Covers the 20 pairs, p from 0 to 3 and g from 0 to 4; each plane's and wingman's bullet
		// ids must resolve.
		for (int p = 0; p < 4; p++) {
			for (int g = 0; g < 5; g++) {
				PlaneData plane = Leidian2Data.getPlaneData(p, g);
				for (int b : plane.bullIDs) {
					assertNotNull(Leidian2Data.getWeaponBulletData(b));
				}
				WingmanData wing = Leidian2Data.getWingmanData(p, g);
				// This holds only when speedMaxs is at least as long as wingOffs. With 3 offsets
				// and 2 speeds, min gives 2 and the assert fails.
				assertEquals(wing.wingOffs.length, Math.min(wing.wingOffs.length, wing.speedMaxs.length));
				for (int b : wing.bullIDs) {
					assertNotNull(Leidian2Data.getWeaponBulletData(b));
				}
			}
		}
		// Kind 1 has 36 slots, each with sub-stage info, and bossDatas of each slot holds at most
		// two forms.
		for (int slot = 0; slot < 36; slot++) {
			assertNotNull(Leidian2Data.getSubStageInfo(1, slot));
			assertTrue(Leidian2Data.bossDatas[slot].length <= 2);
		}
		// Kind 2 is checked at slot 0 only; kind 0 is checked at 30 slots.
		assertNotNull(Leidian2Data.getSubStageInfo(2, 0));
		for (int s = 0; s < 30; s++) {
			assertNotNull(Leidian2Data.getSubStageInfo(0, s));
		}
		for (StageInfoData info : Leidian2Data.stageInfoDatas) {
			assertNotNull(Leidian2Data.mapDatas[info.mapID]);
			// The path is built as the game builds it, "stage/" + stageFile + ".xd".
			StageData stage = Leidian2Data.createStageData("stage/" + info.stageFile + ".xd");
			for (EnemyAction a : stage.enemyActions) {
				if (a.bGuide) {
					assertNotNull(Leidian2Data.getGuideData(a.guideID));
				}
				if (a.type == EnemyAction.TYPE_ENEMY) {
					enemy(Leidian2Data.enemyDatas[a.enemyID]);
				} else if (a.type == EnemyAction.TYPE_ENEMY_GROUP) {
					// For a group action, enemyID indexes enemyGroupDatas, and each member's own
					// enemyID is then checked as a single enemy.
					for (EnemyGroupData g : Leidian2Data.enemyGroupDatas[a.enemyID]) {
						enemy(Leidian2Data.enemyDatas[g.enemyID]);
					}
				} else if (a.type == EnemyAction.TYPE_BOSS) {
					for (BossData form : Leidian2Data.bossDatas[a.bossID]) {
						loot(form.enemyLootType);
						for (BossAttackPointData p : form.attackPoints) {
							// bAvailable sits in the loop condition, so an unavailable point's
							// bullet ids are never read.
							for (int b = 0; p.bAvailable && b < p.bulletIDs.length; b++) {
								assertNotNull(Leidian2Data.bulletDatas[p.bulletIDs[b]]);
							}
						}
					}
				}
			}
			// The stage with id 2 must hold more than 163 actions, so a truncated file is caught.
			if (info.stageID == 2) {
				assertTrue(stage.enemyActions.length > 163);
			}
		}
	}
}

/*
 * Plays the first stage and drops loot items onto the plane through the game's public addLootItem.
 * Weapon upgrades must stack to grade 4 and turn on ballistic mode, and each other item adds one
 * to lives, bombs or shields.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.object.LootItem;
import a5game.leidian2.object.Plane;

import java.lang.reflect.Method;

import org.junit.Test;

public class LootTest extends GameHarness {
	/**
	 * Builds an item from table row (1, item, 0) at the plane's own position, adds it to the game
	 * by reflection and waits half a second so the pickup can happen.
	 */
	private void drop(Object game, Plane plane, int item) throws Exception {
		LootItem li = new LootItem(ItemDataSet.getItemData((byte) 1, item, 0));
		li.posX = plane.posX;
		li.posY = plane.posY;
		Method add = game.getClass().getMethod("addLootItem", LootItem.class);
		add.invoke(game, li);
		waitFor(0.5f);
	}

	@Test
	public void upgradesRaiseTheWeaponToBerserkAndItemsAddToTheirCounts() throws Exception {
		toHangar();
		hangarToPlay();
		Object game = current();
		Plane plane = (Plane) field(game, "plane");
		assertTrue("the guide pulls the dropped upgrade in", playUntil(() -> plane.getWeaponGrade() == 1, 30));
		for (int i = 0; i < 3; i++) {
			drop(game, plane, 0);
		}
		// The guide's upgrade gives grade 1 and the three dropped upgrades add one each, so the
		// grade is 1 + 3 = 4.
		assertEquals(4, plane.getWeaponGrade());
		assertTrue(plane.isBallistic());
		// Counts are read after the upgrades, so each drop below is checked against a plus-one
		// change only.
		int hp = plane.getHp(), bombs = (Integer) field(game, "bombNum"), shields = (Integer) field(game, "transNum");
		// Items 2, 3 and 4 are used as the life, bomb and shield items, as the three assertions
		// below expect.
		drop(game, plane, 2);
		drop(game, plane, 3);
		drop(game, plane, 4);
		assertEquals(hp + 1, plane.getHp());
		assertEquals(bombs + 1, field(game, "bombNum"));
		assertEquals(shields + 1, field(game, "transNum"));
	}
}

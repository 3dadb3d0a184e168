/*
 * Saves activation as bought and sets billing to answer paid. It buys bombs from the in-stage
 * shop, then kills the plane and checks that the revive shop opens and that its paid revive puts
 * the plane back into play.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;
import a5game.leidian2.object.Plane;

import org.junit.Test;

public class ShopPaidTest extends GameHarness {
	@Test
	public void afterActivationBombsAreSoldAndDeathOpensTheReviveShop() throws Exception {
		saved().putBoolean("bBuyMust", true).commit();
		toHangar();
		hangarToPlay();
		// Called after play begins; from here each pay answers paid.
		billingPaid();
		Object game = current();
		assertEquals(0, field(game, "bombNum"));
		tapButton(field(game, "bombBtn"));
		waitFor(0.3f);
		assertEquals(4, field(game, "state"));
		assertEquals(1, field(game, "shopIndex"));
		tapButton(field(game, "okBtn"));
		waitFor(0.5f);
		// A single paid purchase raises bombNum from 0 to 5.
		assertEquals(5, field(game, "bombNum"));
		tap(240, 400);
		waitFor(0.3f);

		Plane plane = (Plane) field(game, "plane");
		killPlane(game);
		assertTrue(playUntil(() -> (Integer) field(game, "state") == 4, 5));
		// Shop index 0 is the revive offer, where index 1 was the bomb offer above.
		assertEquals(0, field(game, "shopIndex"));
		assertEquals(1, field(game, "smsSendType"));
		tapButton(field(game, "okBtn"));
		waitFor(0.5f);
		assertTrue(UserData.bBuyRevive);
		tap(240, 400);
		assertTrue(playUntil(() -> (Integer) field(game, "state") == 0 && !plane.isDead(), 5));
	}
}

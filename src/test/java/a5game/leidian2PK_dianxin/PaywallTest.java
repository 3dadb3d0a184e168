/*
 * Starts the second stage from the hangar and checks that loading stops at the activation prompt,
 * whose unpaid answer leaves a message and then leads back to the title.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class PaywallTest extends GameHarness {
	@Test
	public void theSecondStageAsksForActivationAndUnpaidGoesHome() throws Exception {
		toHangar();
		// the first stage cleared, as its results leave the progress
		UserData.stageNext = UserData.arcadeStageID = 1;
		tapButton("go1Btn");
		waitState("GS_Game", 5);
		// Polls up to 100 times, waiting 0.1 between checks, until loading reaches state 6, where
		// the prompt waits.
		for (int i = 0; i < 100 && (Integer) field(current(), "loadingState") != 6; i++) {
			waitFor(0.1f);
		}
		assertEquals(6, field(current(), "loadingState"));
		assertEquals(0, field(current(), "smsSendType"));
		tapButton("okBtn");
		waitFor(0.3f);
		assertFalse(Utilities.isMessageClosed());
		assertFalse(UserData.bBuyMust);
		assertTrue(tapMessagesUntil("GS_Cover", 10));
	}
}

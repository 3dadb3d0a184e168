/*
 * On the title menu before any clear, checks that no login reward is shown and that the three
 * locked buttons only show tips and keep GS_Cover, while achievements still open.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HomeMenuTest extends GameHarness {
	@Test
	public void lockedButtonsShowTheirTipUntilTheFirstClear() throws Exception {
		toHome();
		assertNull(field(current(), "loginReward"));
		tapEachShowsATip("blue1Btn1", "blue1Btnwujin", "blue1Btn2");
		assertEquals("GS_Cover", state());
		tapButton("achievement1Btn");
		assertTrue(waitState("GS_Achievement", 3));
	}
}

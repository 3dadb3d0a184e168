package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class HomeMenuTest extends GameHarness {
	@Test
	public void lockedButtonsShowTheirTipUntilTheFirstClear() throws Exception {
		toHome();
		assertNull(field(current(), "loginReward"));
		Vector<?> tips = (Vector<?>) field(Utilities.class, "tips");
		for (String locked : new String[] { "blue1Btn1", "blue1Btnwujin", "blue1Btn2" }) {
			Object before = tips.isEmpty() ? null : tips.lastElement();
			tapButton(locked);
			waitFor(0.2f);
			assertEquals("GS_Cover", state());
			assertTrue(locked + " shows its tip", !tips.isEmpty() && tips.lastElement() != before);
		}
		tapButton("achievement1Btn");
		assertTrue(waitState("GS_Achievement", 3));
	}
}

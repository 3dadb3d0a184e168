/*
 * Taps the title logo twice, which switches curTran to 2 and back to 0. After a wait, a tap on the
 * title must open the login reward.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import a5game.common.XButton;

import org.junit.Test;

public class TitleTest extends GameHarness {
	@Test
	public void theLogoTogglesAndATapGoesOn() throws Exception {
		launch();
		waitState("GS_Cover", 10);
		XButton logo = (XButton) field(current(), "logoBtn");
		// The logo may not show at once, so the test waits up to 100 checks before tapping it.
		for (int i = 0; i < 100 && !logo.getVisible(); i++) {
			waitFor(0.1f);
		}
		tapButton(logo);
		waitFor(0.3f);
		assertEquals(2, field(current(), "curTran"));
		for (int i = 0; i < 20 && !logo.getVisible(); i++) {
			waitFor(0.1f);
		}
		tapButton(logo);
		waitFor(0.3f);
		assertEquals(0, field(current(), "curTran"));
		assertNull(field(current(), "loginReward"));
		waitFor(5);
		tap(240, 700);
		waitFor(2);
		assertNotNull(field(current(), "loginReward"));
	}
}

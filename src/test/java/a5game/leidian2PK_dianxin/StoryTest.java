/*
 * Checks that the first story scene ends by itself into the second, that back skips the second,
 * and that the skip button takes the third into the robot.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StoryTest extends GameHarness {
	@Test
	public void threeScenesThenTheRobot() throws Exception {
		toHome();
		tapButton("yellow1Btn");
		assertTrue(waitState("GS_StartCG1", 3));
		assertTrue("a scene ends by itself", waitState("GS_StartCG2", 30));
		waitFor(0.5f);
		back();
		assertTrue(waitState("GS_StartCG3", 3));
		waitFor(0.5f);
		tapButton("tiaoguoBtn");
		assertTrue(waitState("GS_Robot", 3));
	}
}

/*
 * Checks the motion classes by driving each one on a fresh XDefaultMotionNode in 0.1-second steps,
 * then asserting the node's position, scale, alpha and visibility at chosen times. It covers plain
 * intervals, eased ones, sequences, endless repeats and a speed change.
 */
package a5game.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionTest {
	private XDefaultMotionNode run(XMotion motion, float seconds) {
		XDefaultMotionNode node = new XDefaultMotionNode();
		motion.startWithTarget(node);
		// The 0.0001 margin keeps float drift from adding an extra step. For 0.5 seconds, t takes
		// the values 0 to 0.4, which is five steps.
		for (float t = 0; t < seconds - 0.0001f; t += 0.1f) {
			motion.step(0.1f);
		}
		return node;
	}

	@Test
	public void intervalsReachTheirEndAndStop() {
		XMoveTo move = new XMoveTo(1, 100, 50);
		XDefaultMotionNode node = run(move, 0.5f);
		assertEquals(50, node.getPosX(), 0.01f);
		assertFalse(move.isDone());
		// 0.6 seconds is more than the 0.5 left, yet the end position must still be exactly (100,
		// 50) and the motion done.
		move.step(0.6f);
		assertEquals(100, node.getPosX(), 0.01f);
		assertEquals(50, node.getPosY(), 0.01f);
		assertTrue(move.isDone());
	}

	@Test
	public void easingKeepsTheEndsAndBendsTheMiddle() {
		XDefaultMotionNode in = run(new XEaseIn(new XMoveBy(1, 100, 0), 2), 0.5f);
		XDefaultMotionNode out = run(new XEaseOut(new XMoveBy(1, 100, 0), 2), 0.5f);
		// At half time with rate 2: 100 × 0.5² = 25 when eased in, and 100 × √0.5 ≈ 70.7 when
		// eased out.
		assertEquals(25, in.getPosX(), 0.1f);
		assertEquals(70.7f, out.getPosX(), 0.1f);
		XEaseIn ease = new XEaseIn(new XScaleTo(1, 3), 4);
		assertEquals(3, run(ease, 1).getScaleX(), 0.001f);
	}

	@Test
	public void sequencesRunInTurnAndRepeatForever() {
		XSequence seq = new XSequence(new XFiniteTimeMotion[] { new XFadeTo(1, 0), new XHide(), new XMoveBy(1, 10, 0) });
		XDefaultMotionNode node = run(seq, 1.5f);
		assertEquals(0, node.getAlpha(), 0.001f);
		assertFalse(node.getVisible());
		assertEquals(5, node.getPosX(), 0.01f);

		XRepeatForever forever = new XRepeatForever(new XSequence(new XMoveBy(1, 10, 0), new XMoveBy(1, -10, 0)));
		// After 2.5 s the node has gone out to 10, back to 0, then half of the next +10, so it
		// ends at 5.
		node = run(forever, 2.5f);
		assertEquals(5, node.getPosX(), 0.01f);
		assertFalse(forever.isDone());

		XSpeed speed = new XSpeed(new XMoveBy(1, 10, 0), 2);
		node = run(speed, 0.5f);
		assertEquals(10, node.getPosX(), 0.01f);
		assertTrue(speed.isDone());
	}
}

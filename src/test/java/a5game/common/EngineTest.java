/*
 * Robolectric tests of shared engine pieces: touches mapped from screen to virtual coordinates and
 * handed out one per processing call, a scroll handler held between its rims, image loading under
 * Common.imageScale, and XTool geometry and weighted-pick helpers.
 */
package a5game.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import a5game.leidian2PK_dianxin.Leidian2Activity;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {
	private void touch(int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
		Common.addMotionEvent(ev, 0);
		ev.recycle();
	}

	@Test
	public void touchesReachTheVirtualViewThroughTheLetterbox() {
		// The expected values fit y / 2 - 27: 854 gives 400, 954 gives 450, and convertToTargetY
		// maps 450 back to 954.
		Common.viewScaleX = Common.viewScaleY = 2;
		Common.viewOffX = 0;
		Common.viewOffY = 27;
		touch(MotionEvent.ACTION_DOWN, 480, 854);
		touch(MotionEvent.ACTION_MOVE, 490, 900);
		touch(MotionEvent.ACTION_MOVE, 500, 954);
		touch(MotionEvent.ACTION_UP, 500, 954);
		// Each call yields one event: the down first, then the two moves as one (the newest, y
		// 954), then the up.
		Common.processTouchEvent();
		assertEquals(0, Common.getLastEvent().getAction());
		assertEquals(240, Common.getLastEvent().getX(), 0.01f);
		assertEquals(400, Common.getLastEvent().getY(), 0.01f);
		Common.processTouchEvent();
		assertEquals("moves in a row keep the newest", 450, Common.getLastEvent().getY(), 0.01f);
		Common.clearLastEvent();
		assertNull(Common.getLastEvent());
		Common.processTouchEvent();
		assertEquals(1, Common.getLastEvent().getAction());
		assertEquals(954, Common.convertToTargetY(Common.getLastEvent().getY()), 0.01f);
		Common.clearLastEvent();
	}

	/**
	 * Minimal XScrollNode that only records vertical scroll so the test can read it back.
	 */
	static class List implements XScrollNode {
		float y;

		public float getScrollX() {
			return 0;
		}

		public float getScrollY() {
			return y;
		}

		public void setScrollX(float x) {
		}

		public void setScrollY(float y) {
			this.y = y;
		}
	}

	@Test
	public void scrollingStaysWithinItsRims() {
		List list = new List();
		XScrollHandler scroll = new XScrollHandler(list);
		scroll.setRimTop(-300);
		scroll.setRimBottom(0);
		scroll.handleEvent(new XMotionEvent(0, 100, 500));
		scroll.handleEvent(new XMotionEvent(2, 100, 400));
		assertEquals(-100, list.y, 0.01f);
		// A drag to y 100 would put the list at -400; it stops at rimTop -300.
		scroll.handleEvent(new XMotionEvent(2, 100, 100));
		assertEquals(-300, list.y, 0.01f);
		// Moving 50 back from the clamped place gives -250, so the overshoot past the rim is not
		// kept.
		scroll.handleEvent(new XMotionEvent(2, 100, 150));
		scroll.handleEvent(new XMotionEvent(1, 100, 150));
		assertEquals(-250, list.y, 0.01f);
		// After release the cycles keep the list moving the way the last move went until it stops
		// at rimBottom 0.
		for (int i = 0; i < 100; i++) {
			scroll.cycle();
		}
		assertEquals("the last move carries on up to the rim", 0, list.y, 0.01f);
	}

	@Test
	public void imagesScaleForTheSmallView() {
		// The activity is created before any image loads.
		Robolectric.buildActivity(Leidian2Activity.class).create();
		Common.imageScale = 0.667f;
		Bitmap bg = XTool.createImage("ui/bg_menu.jpg");
		assertEquals(320, bg.getWidth());
		assertEquals(534, bg.getHeight());
		Bitmap digits = XTool.createNumImage("ui/rstNum0.png");
		assertEquals(0, digits.getWidth() % 10);
		assertEquals(130, digits.getWidth());
		assertEquals(140, XTool.createScaleImage("ui/go1_peek.png", 1.5f).getWidth());
		assertNull(XTool.createImage("ui/none.png"));
		// imageScale is static, so it is set back to 1 for later tests.
		Common.imageScale = 1;
	}

	@Test
	public void geometryAndWeightedPicks() {
		// Overlap of (0,0,10,10) and (5,6,10,10) spans x 5 to 10 and y 6 to 10, centre (7.5, 8);
		// rects that only meet at x 10 give null.
		RectangleF r = XTool.getRectIntersected(0, 0, 10, 10, 5, 6, 10, 10);
		assertEquals(7.5f, r.getCenterX(), 0.001f);
		assertEquals(8, r.getCenterY(), 0.001f);
		assertNull(XTool.getRectIntersected(0, 0, 10, 10, 10, 0, 5, 5));
		assertEquals(90, XTool.getLineDegrees(0, 0, 0, 5), 0.001f);
		// Weights 0, 0, 7 leave index 2 as the only possible pick, so this check is deterministic.
		assertEquals(2, XTool.getRndIndexInPercents(new int[] { 0, 0, 7 }));
		assertEquals(3, XTool.getBezier(0, 1, 2, 3, 1), 0.001f);
	}
}

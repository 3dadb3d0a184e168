/*
 * Runs unit checks on shared pieces of the game: the message box queue in Utilities, XLabel
 * wrapping and shading, the achievement pop-up and the pay entry. Most tests create a fresh
 * activity and initialise only what they use, without playing through any screens.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import a5game.common.MessageBox;
import a5game.common.XMotionEvent;
import a5game.leidian2.gamestate.UserData;
import a5game.lib.pay.A5Pay;
import a5game.motion.XLabel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UtilitiesTest extends GameHarness {
	@Test
	public void boxesAreModalTakeTurnsAndTellTheirDelegate() throws Exception {
		Robolectric.buildActivity(Leidian2Activity.class).create();
		Utilities.init();
		List<Integer> closed = new ArrayList<Integer>();
		// Two boxes are queued, and the first passes its tag, 7, to its delegate when it closes.
		Utilities.showMessage("one", box -> closed.add(box.tag), 7);
		Utilities.showMessage("two");
		assertFalse(Utilities.isMessageClosed());
		// While a box is open, Utilities.handleEvent consumes the touch and returns true.
		assertTrue("an open box takes the touch", Utilities.handleEvent(new XMotionEvent(0, 10, 10)));
		Utilities.handleEvent(new XMotionEvent(1, 10, 10));
		Utilities.cycle();
		// After one press, release and cycle, only the first box has closed and the second is now
		// showing.
		assertEquals(List.of(7), closed);
		assertFalse(Utilities.isMessageClosed());
		// Back is taken by the box as well and closes the second one on the next cycle.
		assertTrue(Utilities.handleKeyDown(KeyEvent.KEYCODE_BACK, null));
		Utilities.cycle();
		assertTrue(Utilities.isMessageClosed());
		// With no box left, touches and back both fall through to the screen below.
		assertFalse(Utilities.handleEvent(new XMotionEvent(0, 10, 10)));
		assertFalse(Utilities.handleKeyDown(KeyEvent.KEYCODE_BACK, null));
	}

	@Test
	public void aBoxLabelWrapsAndShadesItsText() throws Exception {
		XLabel label = new XLabel("ab", 24);
		// A width of 1 is narrower than any character, but the call must still return within the
		// limit and put one character on each line.
		assertTrue(endsWithin3s(() -> label.setMaxWidth(1)));
		assertArrayEquals("a width under one character keeps a character a line", new String[] { "a", "b" },
				(String[]) field(label, "lineStrings"));
		Bitmap plain = drawn(new XLabel("HH", 40));
		XLabel shaded = new XLabel("HH", 40);
		shaded.setStrokeMode(XLabel.STROKE_MODE_SHADE);
		Bitmap withShade = drawn(shaded);
		int textPixels = 0;
		for (int x = 0; x < plain.getWidth(); x++) {
			for (int y = 0; y < plain.getHeight(); y++) {
				if (plain.getPixel(x, y) == Color.WHITE) {
					// Every white text pixel of the plain label is still white with shading on, so
					// the shade is drawn under the text and not over it.
					assertEquals("the shade lies behind the text", Color.WHITE, withShade.getPixel(x, y));
					textPixels++;
				}
			}
		}
		assertTrue(textPixels > 0);
	}

	/**
	 * Draws the label on a 120x80 transparent bitmap, shifted by (10,10) so that any shade
	 * reaching left of or above the origin still lands inside.
	 */
	private static Bitmap drawn(XLabel label) {
		Bitmap frame = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.translate(10, 10);
		label.draw(canvas, new Paint());
		return frame;
	}

	@Test
	public void anAchievementShowsOnceAndIsSaved() throws Exception {
		Robolectric.buildActivity(Leidian2Activity.class).create();
		Leidian2Data.init();
		Utilities.init();
		// Showing achievement 16 twice queues only one pop-up, and its flag is written to the
		// saved preferences at once.
		Utilities.showAchPop(16);
		Utilities.showAchPop(16);
		assertEquals(1, ((Vector<?>) field(Utilities.class, "achPops")).size());
		assertTrue(UserData.gameSP.getBoolean("bAchievements16", false));
	}

	@Test
	public void aPayGoesToTheBillingStandInWhichAnswersUnpaid() throws Exception {
		Leidian2Activity activity = Robolectric.buildActivity(Leidian2Activity.class).create().get();
		A5Pay.init(activity);
		List<int[]> answers = new ArrayList<int[]>();
		// The answer is expected before pay returns, since the list is checked straight after the
		// call.
		A5Pay.pay(4, (result, index) -> answers.add(new int[] { result, index }));
		assertEquals(1, answers.size());
		assertEquals(2, answers.get(0)[0]);
		assertEquals(4, answers.get(0)[1]);
		assertSame(a5game.lib.pay.MmPay.class, field(A5Pay.class, "payInterface").getClass());
	}
}

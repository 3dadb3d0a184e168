/*
 * Checks the animation classes on their own. A frame built from hand-written binary data must
 * place its scaled and mirrored cells at the expected pixels, and an animation loaded from the
 * game's assets must run its stated number of ticks before telling its delegate it ended. The
 * binary inputs are written with DataOutputStream so that their layout is exact.
 */
package a5game.lucidanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2PK_dianxin.Leidian2Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationTest {
	/** One image file with two cells: red (0,0,4,4) and blue (4,0,4,4). */
	private DataInputStream stream(int... shorts) throws Exception {
		// Writes the name "sheet" with writeUTF, then each given value as a 16-bit short.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("sheet");
		for (int s : shorts) {
			out.writeShort(s);
		}
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void framesPlaceTheirCellsMirroredAndScaled() throws Exception {
		ImageRectFile file = new ImageRectFile(0);
		file.setScale(2);
		// A count of 2, then two cells of x, y, width and height; at scale 2 they cover (0,0,8,8)
		// and (8,0,8,8) of a 16x8 sheet.
		file.load(stream(2, 0, 0, 4, 4, 4, 0, 4, 4), 100);
		Vector<ImageRectFile> files = new Vector<ImageRectFile>();
		files.add(file);
		// the red cell at (-4,-2), the blue one mirrored at (0,-2), in unscaled pixels
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(2);
		// Each cell is written as four shorts (file index, cell index, x and y) followed by one
		// byte that is 1 for the mirrored cell.
		for (int[] cell : new int[][] { { 0, 0, -4, -2, 0 }, { 0, 1, 0, -2, 1 } }) {
			for (int i = 0; i < 4; i++) {
				out.writeShort(cell[i]);
			}
			out.writeByte(cell[4]);
		}
		// Eight shorts follow: the body rectangle (-4,-2,8,4), then a second rectangle (0,0,1,1).
		for (int v : new int[] { -4, -2, 8, 4, 0, 0, 1, 1 }) {
			out.writeShort(v);
		}
		FrameData frame = new FrameData(0);
		frame.setScale(2);
		frame.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 100, files);
		// The body rectangle is scaled by 2 on load, so width 8 becomes 16 and x -4 becomes -8.
		assertEquals(16, frame.bodyRect.width);
		assertEquals(-8, frame.bodyRect.x);

		Bitmap sheet = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
		Canvas s = new Canvas(sheet);
		s.drawColor(Color.RED);
		Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		// A green pixel at the blue cell's top-left corner shows which way the cell is flipped
		// when it is drawn.
		blue.setPixel(0, 0, Color.GREEN);
		s.drawBitmap(blue, 8, 0, null);
		Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// Drawn at (20,20), the red cell lands at (12,16)-(20,24) and the blue one at
		// (20,16)-(28,24). The mirror moves the green corner from x 20 to x 27.
		frame.draw(new Canvas(screen), new Bitmap[] { sheet }, 20, 20);
		assertEquals(Color.RED, screen.getPixel(13, 17));
		assertEquals(Color.BLUE, screen.getPixel(21, 17));
		assertEquals("the mirrored cell's corner is on its right", Color.GREEN, screen.getPixel(27, 16));
		screen.eraseColor(0);
		// drawZoom doubles the scaled offsets again, so the red cell's (-8,-4) becomes (-16,-8)
		// and the cell starts at (4,12); (5,13) falls inside it and (3,13) outside.
		frame.drawZoom(new Canvas(screen), new Bitmap[] { sheet }, 20, 20, 2);
		assertEquals(Color.RED, screen.getPixel(5, 13));
		assertEquals(0, screen.getPixel(3, 13));
	}

	@Test
	public void framesLastTheirTicksAndTheDelegateHearsTheEnd() {
		Robolectric.buildActivity(Leidian2Activity.class).create();
		AnimationFile file = new AnimationFile();
		file.load("ui/letter_startcg3.am");
		// One empty bitmap slot is enough because the test only cycles the animation and never
		// draws it.
		AnimationElement anim = new AnimationElement(file, new Bitmap[1]);
		final int[] finished = { 0 };
		anim.setDelegate(a -> finished[0]++);
		anim.startAnimation(0, false);
		// getAnimationTime gives the number of cycles the animation lasts, and the delegate must
		// not fire within them.
		int ticks = file.getAnimationTime(0);
		assertTrue(ticks > 0);
		for (int i = 0; i < ticks; i++) {
			anim.cycle();
		}
		assertEquals(0, finished[0]);
		// The cycle after the last tick ends the animation and calls the delegate exactly once.
		anim.cycle();
		assertEquals(1, finished[0]);
		// With no delegate set, the same run must still stop.
		anim.setDelegate(null);
		anim.startAnimation(0, false);
		for (int i = 0; i <= ticks; i++) {
			anim.cycle();
		}
		assertTrue(anim.isStopped());
	}
}

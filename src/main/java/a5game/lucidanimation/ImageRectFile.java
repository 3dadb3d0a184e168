package a5game.lucidanimation;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * An image slot of an .am file with its cells. Stream layout: UTF file name, short cell count,
 * then per cell short x, y, width, height in the unscaled image.
 */
public class ImageRectFile {
	public int index;
	public String fileName;
	private float scale = 1;
	private short[] rawRects = new short[0];
	private Vector<ImageRect> imageRects = new Vector<ImageRect>();

	public ImageRectFile(int index) {
		this.index = index;
	}

	public ImageRectFile(int index, String fileName) {
		this(index);
		this.fileName = fileName;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setFile(String fileName) {
		this.fileName = fileName;
	}

	public ImageRect getImageRect(int i) {
		return imageRects.elementAt(i);
	}

	public void load(DataInputStream dis, int version) throws Exception {
		fileName = dis.readUTF();
		rawRects = new short[dis.readShort() * 4];
		for (int i = 0; i < rawRects.length; i++) {
			rawRects[i] = dis.readShort();
		}
		refresh();
	}

	/**
	 * Rebuilds the cells from the stored rectangles at the current scale.
	 */
	public void refresh() {
		imageRects.removeAllElements();
		for (int i = 0; i < rawRects.length; i += 4) {
			imageRects.addElement(new ImageRect(Math.round(rawRects[i] * scale), Math.round(rawRects[i + 1] * scale),
					Math.round(rawRects[i + 2] * scale), Math.round(rawRects[i + 3] * scale)));
		}
	}
}

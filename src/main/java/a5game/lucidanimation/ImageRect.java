package a5game.lucidanimation;

/**
 * One cell of an image file: its source rectangle, in the scaled image's pixels.
 */
public class ImageRect {
	public int x, y, width, height;

	public ImageRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}

/*
 * Holds one resource entry with a type code and a path key, and builds its payload on demand.
 */
package a5game.resmanager;

import a5game.common.XTool;
import a5game.lucidanimation.AnimationFile;

public class ResData {

	public final static int TYPE_NULL = 0;
	public final static int TYPE_IMAGE = 1;
	public final static int TYPE_ANIMATION = 2;

	private int type;
	private String key;
	private int size;
	private Object data;

	public ResData(int type, String key) {
		this.type = type;
		this.key = key;
	}

	public Object getData() {
		return data;
	}

	public String getKey() {
		return key;
	}

	public int getSize() {
		return size;
	}

	public int getType() {
		return type;
	}

	/**
	 * Fills data according to type: an image created from the key path, or an AnimationFile loaded
	 * from it; TYPE_NULL or any other code leaves data null.
	 */
	public void loadData() {
		if (type == TYPE_IMAGE) {
			data = XTool.createImage(key);
		} else if (type == TYPE_ANIMATION) {
			data = new AnimationFile();
			((AnimationFile) data).load(key);
		}
	}
}

package a5game.lucidanimation;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * One timed step of an animation. Stream layout: short frame index (into the file's frames),
 * short frameTime in cycles, byte bModifyVX, float vX, byte bModifyVY, float vY, float aX, aY.
 */
public class AnimationFrame {
	public int index;
	public int frameTime;
	public boolean bModifyVX, bModifyVY;
	public float vX, vY, aX, aY;
	private FrameData frameData;

	public AnimationFrame(int index) {
		this.index = index;
	}

	public FrameData getFrameData() {
		return frameData;
	}

	public void load(DataInputStream dis, int version, Vector<FrameData> frameDataSet) throws Exception {
		frameData = frameDataSet.elementAt(dis.readShort());
		frameTime = dis.readShort();
		bModifyVX = dis.readByte() != 0;
		vX = dis.readFloat();
		bModifyVY = dis.readByte() != 0;
		vY = dis.readFloat();
		aX = dis.readFloat();
		aY = dis.readFloat();
	}
}

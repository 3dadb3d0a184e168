/*
 * Reads one movement track: an id, a type byte, and four points (start, two control points, end).
 * The points come from one string, and each coordinate is scaled by Common.imageScale.
 */
package a5game.leidian2.data;

import a5game.common.Common;

import java.io.DataInputStream;

public class TrackData {

	public int id;
	public byte type;
	public float startX,startY;
	public float control1X,control1Y;
	public float control2X,control2Y;
	public float endX,endY;

	public TrackData() {
	}

	public void load(DataInputStream dis, int version) throws Exception {
		this.id = dis.readInt();

		this.type = dis.readByte();

		String str = dis.readUTF().trim();
		// The string must hold at least four ";"-separated groups of "x,y", for example
		// "0,0;10,20;30,40;50,60". Groups after the fourth are ignored.
		String[] strs = str.split(";");
		if (strs.length < 4)
			throw new Exception("Data Error: " + str);
		String[][] strs2 = new String[4][];

		// Each group needs at least two comma fields. Otherwise an Exception carrying the whole
		// string is thrown.
		for (int i = 0; i < 4; i++) {
			strs2[i] = strs[i].trim().split(",");
			if (strs2[i].length < 2)
				throw new Exception("Data Error: "+str);
		}

		// Coordinates must fit in a short, or Short.parseShort throws. They are converted to float
		// by multiplying with the scale.
		startX=Short.parseShort(strs2[0][0].trim())*Common.imageScale;
		startY=Short.parseShort(strs2[0][1].trim())*Common.imageScale;
		control1X=Short.parseShort(strs2[1][0].trim())*Common.imageScale;
		control1Y=Short.parseShort(strs2[1][1].trim())*Common.imageScale;
		control2X=Short.parseShort(strs2[2][0].trim())*Common.imageScale;
		control2Y=Short.parseShort(strs2[2][1].trim())*Common.imageScale;
		endX=Short.parseShort(strs2[3][0].trim())*Common.imageScale;
		endY=Short.parseShort(strs2[3][1].trim())*Common.imageScale;
		

	}
}

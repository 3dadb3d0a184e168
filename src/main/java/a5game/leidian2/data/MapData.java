/*
 * Reads one map record from a data stream: an id, comma-separated background image names, scroll
 * speeds scaled by Common.imageScale, an optional image name, and a comma-separated list of
 * integer indices.
 */
package a5game.leidian2.data;

import a5game.common.Common;

import java.io.DataInputStream;

public class MapData {

	public byte id;
	public String[] bgIimageStrs;
	public float bgSpeed;
	public String ugImageStr;
	public float ugSpeed;
	public boolean bUgImage;
	
	public int[] mapIndexArray;
	

	public MapData() {
	}

	
	public void load(DataInputStream dis, int version) throws Exception {
		this.id = dis.readByte();
		
		String temp= dis.readUTF().trim();
		String[] strs=temp.split(",");
		bgIimageStrs=new String[strs.length];
		for(int i=0;i<bgIimageStrs.length;i++)
			bgIimageStrs[i]=strs[i].trim();
		
		this.bgSpeed = dis.readFloat()*Common.imageScale;

		ugImageStr = dis.readUTF().trim();
		this.ugSpeed = dis.readFloat()*Common.imageScale;
		// bUgImage becomes true only for a non-empty name. An empty name leaves it false.
		if(ugImageStr.length()>0)
			bUgImage=true;
		
		// The whole string is not trimmed, but each piece is. An empty or non-numeric piece makes
		// Integer.parseInt throw.
		String[] intStrs = dis.readUTF().split(",");
		this.mapIndexArray=new int[intStrs.length];
		for(int i=0;i<intStrs.length;i++)
			mapIndexArray[i]=Integer.parseInt(intStrs[i].trim());
		
	}
}

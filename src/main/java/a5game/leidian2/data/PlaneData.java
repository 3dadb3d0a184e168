/*
 * Reads one plane record from a data stream in fixed field order. Comma-separated strings become
 * trimmed name arrays or parsed bullet ids, and shot offsets are scaled by Common.imageScale.
 */
package a5game.leidian2.data;

import a5game.common.Common;

import java.io.DataInputStream;

public class PlaneData {
	public int id;
	public byte grade;
	public String amStr;
	public String[] imageStrs;
	public byte destroyBlastType;
	
	public int hp;
	public int[] bullIDs;
	
	public String shootAmStr;
	public String[] shootImageStrs;
	public float shootDX;
	public float shootDY;
	
	
	public PlaneData(){
		
	}
	
	/**
	 * Fields must be read in exactly this order, because each read advances the stream. Swapping
	 * two reads misaligns every later field.
	 */
	public void load(DataInputStream dis,int version)throws Exception{
		this.id=dis.readInt();
		this.grade=dis.readByte();
		this.amStr=dis.readUTF().trim();
		
		String[] strs = dis.readUTF().trim().split(",");
		this.imageStrs=new String[strs.length];
		for(int i=0;i<imageStrs.length;i++)
			imageStrs[i]=strs[i].trim();
		
		this.hp = dis.readInt();
		
		// Each bullet id must be an integer. An empty list string throws NumberFormatException.
		String[] ids = dis.readUTF().trim().split(",");
		this.bullIDs=new int[ids.length];
		for(int i=0;i<bullIDs.length;i++)
			bullIDs[i]=Integer.parseInt(ids[i].trim());
		
		this.shootAmStr=dis.readUTF().trim();
		strs=dis.readUTF().trim().split(",");
		this.shootImageStrs=new String[strs.length];
		for(int i=0;i<shootImageStrs.length;i++)
			shootImageStrs[i]=strs[i].trim();
		
		// Offsets are stored as shorts and become floats after scaling.
		this.shootDX=dis.readShort()*Common.imageScale;
		this.shootDY=dis.readShort()*Common.imageScale;
		
		this.destroyBlastType=dis.readByte();
	}
}

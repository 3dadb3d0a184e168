/*
 * Reads one wingman record from a data stream: id, grade, animation and image names, per-slot
 * position offsets, maximum speeds and bullet ids. Offsets and speeds are parsed as integers and
 * then scaled by Common.imageScale.
 */
package a5game.leidian2.data;

import a5game.common.Common;

import java.io.DataInputStream;

public class WingmanData {

	public int id;
	public byte grade;
	public String amStr;
	public String[] imageStrs;
	public float[][] wingOffs;
	
	public float[] speedMaxs;
	
	public int[] bullIDs;
	
	
	public WingmanData() {
	}
	
	
	
	public void load(DataInputStream dis,int version)throws Exception{
		this.id=dis.readInt();
		this.grade=dis.readByte();
		
		this.amStr=dis.readUTF().trim();
		
		String[] strs=dis.readUTF().trim().split(",");
		this.imageStrs=new String[strs.length];
		for(int i=0;i<imageStrs.length;i++)
			imageStrs[i]=strs[i].trim();
		
		// Offset groups are separated by ";" and their values by ",", so "-20,10;20,10" gives two
		// rows of two floats each. Rows may have different lengths. The emptiness check runs
		// before any trim, so a string of only spaces is treated as non-empty and fails to parse.
		String wingOffStr=dis.readUTF();
		if(wingOffStr.length()>0){
			strs = wingOffStr.split(";");
			wingOffs = new float[strs.length][];
			for(int i=0;i<wingOffs.length;i++){
				String[] subStrs=strs[i].trim().split(",");
				
				wingOffs[i]=new float[subStrs.length];
				for(int j=0;j<wingOffs[i].length;j++){
					wingOffs[i][j]=Integer.parseInt(subStrs[j].trim())*Common.imageScale;
				}
			}
		}else{
			// An empty offset string gives a zero-length array rather than null, so callers can
			// loop over it without a null check.
			wingOffs=new float[0][];
		}
		
		// Unlike the offsets, speeds and bullet ids have no empty-string case. An empty field
		// makes Integer.parseInt throw NumberFormatException.
		strs=dis.readUTF().trim().split(",");
		speedMaxs=new float[strs.length];
		for(int i=0;i<speedMaxs.length;i++){
			speedMaxs[i]=Integer.parseInt(strs[i].trim())*Common.imageScale;
		}
		
		
		strs=dis.readUTF().trim().split(",");
		this.bullIDs=new int[strs.length];
		for(int i=0;i<bullIDs.length;i++)
			bullIDs[i]=Integer.parseInt(strs[i].trim());
		
		
	}
}

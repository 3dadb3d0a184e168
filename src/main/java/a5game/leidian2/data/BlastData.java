/*
 * Holds one blast animation record read from a binary stream, with the image list given as one
 * comma-separated string.
 */
package a5game.leidian2.data;

import java.io.DataInputStream;

public class BlastData
{
	public int id;
	public String amStr;
	public String[] imageStrs;
	public byte animID;
	
    public void load(DataInputStream dis, int code)throws Exception
    {
    	id = dis.readInt();
    	amStr = dis.readUTF().trim();
    	// Each name is trimmed, so "a, b" gives {"a","b"}; an empty string gives one empty entry.
    	String[] imageStrs_tmp = dis.readUTF().trim().split(",");
    	imageStrs = new String[imageStrs_tmp.length];
    	for(int i=0; i<imageStrs.length; ++i)
    		imageStrs[i] = imageStrs_tmp[i].trim();
    	animID = dis.readByte();
    }
}

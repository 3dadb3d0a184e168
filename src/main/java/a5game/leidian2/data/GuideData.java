/*
 * Reads one guide entry from a binary stream: an ID, a time and the guide text.
 */
package a5game.leidian2.data;

import java.io.DataInputStream;

public class GuideData
{
	public int id;
	public float time;
	public String str;
	
    public void load(DataInputStream dis, int code)throws Exception
    {
    	id = dis.readInt();
    	time = dis.readFloat();
    	str = dis.readUTF();
    }
}

/*
 * Holds one achievement record read field by field from a binary stream: ID, name, description,
 * then a type byte matching the TYPE_ constants.
 */
package a5game.leidian2.data;

import java.io.DataInputStream;

public class AchievementData
{
	public static final byte TYPE_BRONZE = 0;
	public static final byte TYPE_SILVER = 1;
	public static final byte TYPE_GOLD = 2;
	
	public int id;
	public String name;
	public String description;
	public byte type;
	
    public void load(DataInputStream dis, int code)throws Exception
    {
    	id = dis.readInt();
    	name = dis.readUTF();
    	description = dis.readUTF();
    	type = dis.readByte();
    }
}

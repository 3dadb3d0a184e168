/*
 * Reads one loot entry from a binary stream: an int ID, a sort byte, item ID and level as shorts,
 * then an int item count.
 */
package a5game.leidian2.data;

import java.io.DataInputStream;

public class LootData
{
	public int id;
	public byte sortID;
	public short itemID;
	public short itemLevel;
	public int itemNum;
	
    public void load(DataInputStream dis, int code)throws Exception
    {
    	id = dis.readInt();
    	sortID = dis.readByte();
    	itemID = dis.readShort();
    	itemLevel = dis.readShort();
    	itemNum = dis.readInt();
    }
}

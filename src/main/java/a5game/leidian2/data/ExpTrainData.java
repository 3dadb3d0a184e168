/*
 * Reads one experience training entry from a binary stream in a fixed order: exp as int, period as
 * short, then gold and money as ints.
 */
package a5game.leidian2.data;

import java.io.DataInputStream;

public class ExpTrainData
{
    public int exp;
    public short period;
    public int gold;
    public int money;
	
    public void load(DataInputStream dis, int code)throws Exception
    {
    	exp = dis.readInt();
    	period = dis.readShort();
    	gold = dis.readInt();
    	money = dis.readInt();
    }
}

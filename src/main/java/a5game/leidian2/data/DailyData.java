/*
 * Holds one daily task record whose name, maximum count and value come from a binary stream; times
 * is not read here. The TYPE_ constants number eight task kinds from 0 to 7.
 */
package a5game.leidian2.data;

import java.io.DataInputStream;

public class DailyData
{
	public static final int TYPE_PVE = 0;
	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_PK = 2;
	public static final int TYPE_AID = 3;
	public static final int TYPE_LEAVY = 4;
	public static final int TYPE_ENHANCE = 5;
	public static final int TYPE_SUPPLY = 6;
	public static final int TYPE_TRAIN = 7;	
	
	public String name;
	public int times;
	public int maxTimes;
	public int value;
	
    public void load(DataInputStream dis, int code)throws Exception
    {
    	name = dis.readUTF();
    	maxTimes = dis.readInt();
    	value = dis.readInt();
    }
}

/*
 * Reads one training type record from a binary stream: a type byte followed by money and intensity
 * as ints.
 */
package a5game.leidian2.data;

import java.io.DataInputStream;

public class ExpTrainTypeData
{
	public byte type;
	public int money;
	public int intensity;
    public void load(DataInputStream dis, int code)throws Exception
    {
    	type = dis.readByte();
    	money = dis.readInt();
    	intensity = dis.readInt();
    }
}

/*
 * Reads one enemy group record from a binary stream: ID, enemy ID, time, an "x,y" offset and a
 * count.
 */
package a5game.leidian2.data;

import a5game.common.Common;

import java.io.DataInputStream;

public class EnemyGroupData
{
	public int id;
	public float time;
	public short enemyID;
	public int posDX;
	public int posDY;
	public int num;
	
    public void load(DataInputStream dis, int code)throws Exception
    {
    	id = dis.readInt();
    	enemyID = dis.readShort();
    	time = dis.readFloat();
    	String[] posXY = dis.readUTF().trim().split(",");
    	// The offset is scaled by Common.imageScale; any shape other than two parts leaves posDX
    	// and posDY at their current value.
    	if(posXY.length==2)
    	{
    		posDX = Math.round(Integer.parseInt(posXY[0])*Common.imageScale);
    		posDY = Math.round(Integer.parseInt(posXY[1])*Common.imageScale);
    	}
    	num = dis.readInt();
    }
}

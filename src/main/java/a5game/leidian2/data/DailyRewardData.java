/*
 * Reads one daily reward tier from a binary stream, the needed value then gold; itemDatas and
 * itemNums are not read here.
 */
package a5game.leidian2.data;

import a5game.leidian2.item.ItemData;

import java.io.DataInputStream;

public class DailyRewardData
{
	public int needValue;
	public int gold;
	public ItemData[] itemDatas;
	public int[] itemNums;
	
    public void load(DataInputStream dis, int code)throws Exception
    {
    	needValue = dis.readInt();
    	gold = dis.readInt();
    }
}

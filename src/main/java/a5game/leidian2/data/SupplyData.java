/*
 * Reads one supply entry: a station byte, a period, a list of reward items, and a coin amount.
 * Each reward item is resolved through ItemDataSet.getItemData. rewardItemDatas and rewardItemNums
 * run in parallel, so slot i of both describes the same reward.
 */
package a5game.leidian2.data;

import a5game.leidian2.item.ItemData;
import a5game.leidian2PK_dianxin.ItemDataSet;

import java.io.DataInputStream;

public class SupplyData {

	public static final int SUPPLY_NUM = 5;
	
	public static final byte STATUS_UNABLE=0;
	public static final byte STATUS_BUSY=1;
	public static final byte STATUS_ARRIVE=2;
	public static final byte STATUS_RECEIVED=3;
	
	public byte station;
	public short period;
	public ItemData[] rewardItemDatas;
	public int[] rewardItemNums;
	public int reward_coin;

	
	
	public SupplyData() {
	}


	
	public void load(DataInputStream dis,int version)throws Exception{
		
		this.station=dis.readByte();
		this.period=dis.readShort();
		
		String temp=dis.readUTF().trim();
		String[] strs = temp.split(";");
		
		int rewardNum = 0;
		// split on an empty string returns one empty element, so the empty case is forced to zero
		// rewards.
		if(!temp.equals("")) rewardNum = strs.length;
		rewardItemDatas=new ItemData[rewardNum];
		rewardItemNums=new int[rewardNum];
		
		for(int i=0;i<rewardNum;i++){
			String[] substrs = strs[i].trim().split(",");
			// An entry with fewer than four fields is skipped, leaving a null item and a count of
			// 0 in that slot. An entry such as "1,2,3,5" gives type 1, ID 2, grade 3 and count 5.
			if(substrs.length<4) continue;
			byte type=Byte.parseByte(substrs[0]);
			int ID=Integer.parseInt(substrs[1]);
			int grade=Integer.parseInt(substrs[2]);
			rewardItemDatas[i] = ItemDataSet.getItemData(type, ID, grade);
			rewardItemNums[i]=Integer.parseInt(substrs[3]);
		}
		
		// The coin amount follows the reward string in the stream, so it is read last.
		this.reward_coin=dis.readInt();
	}
}

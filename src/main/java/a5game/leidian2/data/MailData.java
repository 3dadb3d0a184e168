/*
 * Holds one mail entry, with a bit-flag sort and a category type worked out from it, and a lookup
 * that finds a mail by index in a vector. setSort and setSortWithBitMove both store the sort and
 * then call setupType, so type always follows the latest sort. The lookup assumes the vector is
 * sorted in ascending order of index.
 */
package a5game.leidian2.data;

import java.util.Vector;

public class MailData {	
	public static final int SORT_NIL=-1;
	public static final int SORT_REQ_FRIEND=1<<0;
	public static final int SORT_RMV_FRIEND=1<<1;
	public static final int SORT_ACCEPT_FRIEND=1<<2;
	public static final int SORT_REJECT_FRIEND=1<<3;
	public static final int SORT_QUEST=1<<4;
	public static final int SORT_ACHIEVEMENT=1<<5;
	public static final int SORT_AID=1<<6;
	
	
	public static final int TYPE_SYS=15;
	public static final int TYPE_FRIEND=0;
	public static final int TYPE_QUEST=1<<4;
	public static final int TYPE_ACHIEVEMENT=1<<5;
	public static final int TYPE_INTERACT=1<<6;
	
	public static final byte DIRECTION_SELF=0;
	public static final byte DIRECTION_OTHER=1;


	public int index;
	public boolean bNew=false;
	private int sort;
	private int type;
	
	public String sender;
	public int portraitID=0;
	public int level=0;
	public String content;
	

	/**
	 * Recursive binary search over the inclusive range [left, right]. It returns null when the
	 * range empties (left > right) or when a single remaining element has a different index.
	 */
	private static MailData search(int left,int right,int index,Vector<MailData> datas)
	{
		MailData data=null;
		
		if(left==right)
		{
			data=(MailData)(datas.elementAt(left));
			if(data.index==index)
				return data;
		}
		else if(left<right)
		{
			int avg=(left+right)>>1;
			data=(MailData)(datas.elementAt(avg));
			if(data.index==index)
			{
				return data;
			}
			else if(data.index>index)
			{
				return search(left,avg-1,index,datas);
			}
			else if(data.index<index)
			{
				return search(avg+1,right,index,datas);
			}
		}
		return null;
	}
	
	/**
	 * Rejects an empty vector, or an index outside the first and last indices, before searching.
	 * For example, with indices 3, 7 and 9, a lookup for 12 returns null without recursing.
	 */
	public static MailData searchMailFromVector(int index,Vector<MailData> datas)
	{
		if(datas.size()==0||datas.elementAt(0).index>index||datas.lastElement().index<index)
			return null;
		
		return search(0, datas.size()-1, index, datas);
		
		
	}
	

	/**
	 * AID is checked before QUEST and ACHIEVEMENT, so sort 80 (QUEST|AID) gives TYPE_INTERACT. If
	 * none of these bits are set, type keeps its previous value, which starts as 0 (TYPE_FRIEND).
	 */
	private void setupType(){
		if((sort&SORT_AID)!=0)
			type=TYPE_INTERACT;
		else if((sort&SORT_QUEST)!=0)
			type=TYPE_QUEST;
		else if((sort&SORT_ACHIEVEMENT)!=0)
			type=TYPE_ACHIEVEMENT;
	}
	
	
	public int getSort(){
		return sort;
	}
	public int getType(){
		return type;
	}
	public void setSort(int sort){
		this.sort=sort;
		this.setupType();
	}
	/**
	 * Sets exactly one bit. For example, bitMoveNum 4 gives sort 16, which is SORT_QUEST, and then
	 * type becomes TYPE_QUEST.
	 */
	public void setSortWithBitMove(byte bitMoveNum){
		this.sort=0x01<<bitMoveNum;
		this.setupType();
	}
}

/*
 * Parses one boss attack point from a semicolon-separated string. The first part is an "x,y"
 * position scaled by Common.imageScale, and each later part is one bullet option: shoot interval,
 * bullet ID, bullet count, bullet interval and an optional attack. The parallel arrays share one
 * index per option, and getBulletIndex picks that index from the percents weights through
 * XTool.getRndIndexInPercents.
 */
package a5game.leidian2.data;

import a5game.common.Common;
import a5game.common.XTool;

public class BossAttackPointData
{
	public static final int PARAM_INDEX_SHOOT_INTERVAL = 0;
	public static final int PARAM_INDEX_BULLET_ID = 1;
	public static final int PARAM_INDEX_BULLET_NUM = 2;
	public static final int PARAM_INDEX_BULLET_INTERVAL = 3;
	public static final int PARAM_INDEX_ATTACK = 4;
	
	public boolean bAvailable;
	public int x;
	public int y;
	
	public int[] percents;
	public float[] shootInterval;
	public int[] bulletIDs;
	public int[] bulletNums;
	public float[] bulletIntervals;
	public int[] bulletAttacks;
	
	public int getBulletIndex()
	{
		return XTool.getRndIndexInPercents(percents);		
	}
	
    public void initWithString(String data_str)
    {
    	// An empty string marks the point unavailable and leaves every array untouched.
    	if(data_str.length()==0)
    	{
    		bAvailable = false;
    		return;
    	}
    	
    	String[] datas = data_str.split(";");
    	// "10,20" alone splits into one part, a position with no bullet options, so it is also
    	// marked unavailable.
    	if(datas.length<=1)
    	{
    		bAvailable = false;
    		return;
    	}

    	String[] pd = datas[0].split(",");
    	x = Math.round(Integer.parseInt(pd[0])*Common.imageScale);
    	y = Math.round(Integer.parseInt(pd[1])*Common.imageScale);
    	
    	int bulletTypeNum = datas.length-1;
    	percents = new int[bulletTypeNum];
    	shootInterval = new float[bulletTypeNum];
    	bulletIDs = new int[bulletTypeNum];
    	bulletNums = new int[bulletTypeNum];
    	bulletIntervals = new float[bulletTypeNum];
    	bulletAttacks = new int[bulletTypeNum];
    	for(int i=0; i<bulletTypeNum; ++i)
    	{
    		String[] bulletData = datas[i+1].split(",");
    		// Every option gets the same weight of 1.
    		percents[i] = 1;
    		shootInterval[i] = Float.parseFloat(bulletData[PARAM_INDEX_SHOOT_INTERVAL]);
    		bulletIDs[i] = Integer.parseInt(bulletData[PARAM_INDEX_BULLET_ID]);
    		bulletNums[i] = Integer.parseInt(bulletData[PARAM_INDEX_BULLET_NUM]);
    		bulletIntervals[i] = Float.parseFloat(bulletData[PARAM_INDEX_BULLET_INTERVAL]);
    		// The attack field is optional, so "0.5,7,3,0.1" gives attack 0 and "0.5,7,3,0.1,20"
    		// gives 20.
    		if(bulletData.length>PARAM_INDEX_ATTACK)
    			bulletAttacks[i] = Integer.parseInt(bulletData[PARAM_INDEX_ATTACK]);
    		else
    			bulletAttacks[i] = 0;
    	}
    	
    	bAvailable = true;
    }
}

/*
 * Parses one enemy attack point from two strings. One is an "x,y" position scaled by
 * Common.imageScale, and the other is bullet data "id,count,interval[,attack]" indexed by the
 * PARAM_INDEX_ constants.
 */
package a5game.leidian2.data;

import a5game.common.Common;

public class EnemyAttackPointData
{
	public static final int PARAM_INDEX_BULLET_ID = 0;
	public static final int PARAM_INDEX_BULLET_NUM = 1;
	public static final int PARAM_INDEX_BULLET_INTERVAL = 2;
	public static final int PARAM_INDEX_ATTACK = 3;
	
	public int x;
	public int y;
	
	public int bulletID;
	public int bulletNum;
	public float bulletInterval;
	public int bulletAttack;
	
    public void initWithString(String posXY, String bulletData)
    {
    	String[] pd = posXY.split(",");
    	x = Math.round(Integer.parseInt(pd[0])*Common.imageScale);
    	y = Math.round(Integer.parseInt(pd[1])*Common.imageScale);
    	
    	pd = bulletData.split(",");
    	bulletID = Integer.parseInt(pd[PARAM_INDEX_BULLET_ID]);
    	bulletNum = Integer.parseInt(pd[PARAM_INDEX_BULLET_NUM]);
    	bulletInterval = Float.parseFloat(pd[PARAM_INDEX_BULLET_INTERVAL]);
    	// The attack field is optional, so "5,3,0.2" leaves bulletAttack at 0.
    	if(pd.length>PARAM_INDEX_ATTACK)
    		bulletAttack = Integer.parseInt(pd[PARAM_INDEX_ATTACK]);
    	else
    		bulletAttack = 0;
    }
}

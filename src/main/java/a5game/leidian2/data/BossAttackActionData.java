/*
 * Parses one boss attack action from "attackID,point,point,...", so "3,1,4" gives attackID 3 and
 * attack point IDs {1,4}.
 */
package a5game.leidian2.data;

public class BossAttackActionData
{
	public int attackID;
	public int[] attackPointIDs;
	
    public void initWithString(String action_str)
    {
    	String[] data = action_str.split(",");
    	attackID = Integer.parseInt(data[0]);
    	attackPointIDs = new int[data.length-1];
    	for(int i=0; i<attackPointIDs.length; ++i)
    		attackPointIDs[i] = Integer.parseInt(data[i+1]);
    }
}

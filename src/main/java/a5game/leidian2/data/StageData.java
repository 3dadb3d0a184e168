/*
 * Reads a stage script from a data stream as a counted sequence of EnemyAction records. Each
 * record reads its own fields from the same stream in turn.
 */
package a5game.leidian2.data;

import java.io.DataInputStream;

public class StageData {

	public int stageType;
	public int mapID;
	public EnemyAction[] enemyActions;
	
	
	public void load(DataInputStream dis,int version)throws Exception{
		// This leading string is read only to move past it and is then discarded.
		dis.readUTF();
		
		int actionNum = dis.readInt();
		enemyActions=new EnemyAction[actionNum];
		for(int i=0;i<enemyActions.length;i++){
			enemyActions[i] = new EnemyAction();
			enemyActions[i].load(dis,version);
		}
		
	}
}

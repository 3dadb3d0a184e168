/*
 * Reads the settings for one sub-stage from a data stream in fixed field order. These include
 * identifiers, the file and map to use, unlock level, energy cost, enemy and boss multipliers,
 * three kill thresholds, and pass rewards.
 */
package a5game.leidian2.data;

import java.io.DataInputStream;

public class StageInfoData {

	public static final int SUB_STAGE_NUM=5;
	
	public byte stageID;
	public byte subID;
	public String name;
	public String stageFile;
	public short mapID;
	
	public Short unlockLevel;
	public int energyCost;
	
	public boolean bBoss;
	public float enemyHpRate;
	public float enemyAttackRate;
	public float bossHpRate;
	public float bossAttackRate;
	
	public int breakEnemyNumOfStar1;
	public int breakEnemyNumOfStar2;
	public int breakEnemyNumOfStar3;
	
	public int passRewardGold;
	public int passRewardExp;
	
	public String description;
	
	public StageInfoData(){
		
	}

	
	public void load(DataInputStream dis,int version)throws Exception{
	
		this.stageID=dis.readByte();
		this.subID=dis.readByte();
		this.name=dis.readUTF();
		this.stageFile = dis.readUTF();
		
		this.mapID=dis.readShort();
		
		// The short read here is boxed into a Short, so unlockLevel is non-null once load has run.
		this.unlockLevel=(Short)(dis.readShort());
		this.energyCost=dis.readInt();
		
		// bBoss is true only when the byte is exactly 1. Any other value, 2 included, gives false.
		this.bBoss=(dis.readByte()==1);
		
		this.enemyHpRate=dis.readFloat();
		this.enemyAttackRate=dis.readFloat();
		this.bossHpRate=dis.readFloat();
		this.bossAttackRate=dis.readFloat();
		
		
		// These are read as three separate ints, one after another, in star order 1, 2, 3.
		this.breakEnemyNumOfStar1=dis.readInt();
		this.breakEnemyNumOfStar2=dis.readInt();
		this.breakEnemyNumOfStar3=dis.readInt();
		
		this.passRewardGold=dis.readInt();
		this.passRewardExp=dis.readInt();
		
		// The description is kept exactly as read, without trimming, unlike the name-list fields
		// in the other loaders.
		this.description=dis.readUTF();
		
		
	}
}

/*
 * Reads one enemy definition from a binary stream in a fixed order: ID, animation, normal and
 * white image lists, optional loot type, hp, score, attack, two attack-mode flags, attack
 * interval, attack points and destroy blast type. Attack points are stored as alternating position
 * and bullet strings and handed in pairs to EnemyAttackPointData. Score is stored as read.
 */
package a5game.leidian2.data;

import a5game.common.XTool;

import java.io.DataInputStream;

public class EnemyData
{	
	public int id;
	public String amStr;
	
	public String[] imageStrs;
	public String[] whiteImageStrs;
		
	public boolean bEnemyLoot;
	public int enemyLootType;
	
	public int hp;
	public int score;
	public int attack;
	
	public boolean bMoveAttack;
	public boolean bStayAttack;
	public float attackInterval;
	
	public int attackPointNum;
	public EnemyAttackPointData[] attackPoints;
	
	public boolean bAttackAble;
	
	public byte destroyBlastType;
	
    public void load(DataInputStream dis, int code)throws Exception
    {
    	id = dis.readInt();
    	amStr = dis.readUTF().trim();
    	
    	String[] imageStrs_tmp = dis.readUTF().trim().split(",");
    	imageStrs = new String[imageStrs_tmp.length];
    	for(int i=0; i<imageStrs.length; ++i)
    		imageStrs[i] = imageStrs_tmp[i].trim();
    	
    	imageStrs_tmp = dis.readUTF().trim().split(",");
    	whiteImageStrs = new String[imageStrs_tmp.length];
    	for(int i=0; i<whiteImageStrs.length; ++i)
    		whiteImageStrs[i] = imageStrs_tmp[i].trim();
    	
    	// Empty loot text leaves bEnemyLoot false; otherwise the trimmed text must parse as an
    	// integer or load throws.
    	String loot_str = dis.readUTF();
    	if(loot_str.length()>0)
    	{
    		bEnemyLoot = true;
    		enemyLootType = Integer.valueOf(loot_str.trim());
    	}
    	
    	hp = dis.readInt();
    	score = dis.readInt();
    	attack = dis.readInt();
    	
    	// Each flag byte is true for any nonzero value.
    	if(dis.readByte()==0)
    		bMoveAttack = false;
    	else
    		bMoveAttack = true;
    	if(dis.readByte()==0)
    		bStayAttack = false;
    	else
    		bStayAttack = true;
    	attackInterval = dis.readFloat();
    	
    	String[] attackPoint_tmp = XTool.stringRemoveChars(dis.readUTF()).split(";");
    	// Parts alternate position then bullet data, so the count is half the part count rounded
    	// down; five parts give two points and the fifth part is ignored.
    	attackPointNum = attackPoint_tmp.length>>1;
    	// With no complete pair bAttackAble is false and no attackPoints array is built.
    	if(attackPointNum>0)
    	{
    		bAttackAble = true;
    		attackPoints = new EnemyAttackPointData[attackPointNum];
    		for(int i=0; i<attackPointNum; ++i)
    		{
    			attackPoints[i] = new EnemyAttackPointData();
    			// Point i takes parts 2i and 2i+1, so point 1 uses parts 2 and 3.
    			attackPoints[i].initWithString(attackPoint_tmp[i<<1], attackPoint_tmp[(i<<1)+1]);
    		}
    	}
    	else
    	{
    		bAttackAble = false;
    	}
    	
    	destroyBlastType = dis.readByte();
    }
}

/*
 * Reads one boss definition from a binary stream in a fixed order. The order is ID, animation
 * string, normal, white and black image lists, optional loot type, destroy blast type, hp, score
 * and attack. Way points, their intervals, speeds, attack intervals, attack actions and a fixed
 * block of attack point strings follow. Positions and speeds are scaled by Common.imageScale as
 * they are read, and the actions and points are parsed by BossAttackActionData and
 * BossAttackPointData. Every field must be read in this order or all later fields go out of step.
 */
package a5game.leidian2.data;

import a5game.common.Common;
import a5game.common.XTool;

import java.io.DataInputStream;

public class BossData
{
	/**
	 * Each record holds exactly this many attack point strings; empty ones become unavailable
	 * points.
	 */
	public static final int ATTACK_POINT_NUM = 32;
	
	public int id;
	public String amStr;
	
	public String[] imageStrs;
	public String[] whiteImageStrs;
	public String[] blackImageStrs;
	
	public boolean bEnemyLoot;
	public int enemyLootType;
	
	public byte destroyBlastType;
	
	public int hp;
	public int score;
	public int attack;
	
	public int[] wayPointXs;
	public int[] wayPointYs;
	public float[] wayPointIntervals;
	public float[] speeds;
	
	public float[] attackIntervals;
	
	public BossAttackActionData[] attackActions;
	public BossAttackPointData[] attackPoints;
	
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
    	
    	imageStrs_tmp = dis.readUTF().trim().split(",");
    	blackImageStrs = new String[imageStrs_tmp.length];
    	for(int i=0; i<blackImageStrs.length; ++i)
    		blackImageStrs[i] = imageStrs_tmp[i].trim();
    	
    	// An empty loot string leaves bEnemyLoot false; otherwise the trimmed text must parse as
    	// an integer or load throws.
    	String loot_str = dis.readUTF();
    	if(loot_str.length()>0)
    	{
    		bEnemyLoot = true;
    		enemyLootType = Integer.valueOf(loot_str.trim());
    	}
    	
    	destroyBlastType = dis.readByte();
    	
    	hp = dis.readInt();
    	// The stored score is halved and rounded, so 301 becomes 151 (150.5 rounds up) and 5
    	// becomes 3.
    	score = Math.round(dis.readInt()*0.5f);
    	attack = dis.readInt();
    	
    	// Way points come as "x,y;x,y", scaled per coordinate, so at scale 2 "10,20;30,40" gives
    	// xs {20,60} and ys {40,80}.
    	String[] wayPoints_tmp = XTool.stringRemoveChars(dis.readUTF()).split(";");
    	wayPointXs = new int[wayPoints_tmp.length];
    	wayPointYs = new int[wayPoints_tmp.length];
    	for(int i=0; i<wayPoints_tmp.length; ++i)
    	{
    		String[] p = wayPoints_tmp[i].split(",");
    		wayPointXs[i] = Math.round(Integer.parseInt(p[0])*Common.imageScale);
    		wayPointYs[i] = Math.round(Integer.parseInt(p[1])*Common.imageScale);
    	}
    	
    	String[] wayPointIntervals_tmp = dis.readUTF().trim().split(",");
    	wayPointIntervals = new float[wayPointIntervals_tmp.length];
    	for(int i=0; i<wayPointIntervals_tmp.length; ++i)
    		wayPointIntervals[i] = Float.parseFloat(wayPointIntervals_tmp[i].trim());
    	// Speeds are scaled like positions, while way point and attack intervals are kept as read.
    	String[] speeds_tmp = dis.readUTF().trim().split(",");
    	speeds = new float[speeds_tmp.length];
    	for(int i=0; i<speeds.length; ++i)
    		speeds[i] = Float.parseFloat(speeds_tmp[i].trim())*Common.imageScale;
    	
    	String[] attackIntervals_tmp = dis.readUTF().trim().split(",");
    	attackIntervals = new float[attackIntervals_tmp.length];
    	for(int i=0; i<attackIntervals.length; ++i)
    		attackIntervals[i] = Float.parseFloat(attackIntervals_tmp[i].trim());
    	
    	// Each semicolon-separated part becomes one action, so "1,2,3;4,5" gives two actions.
    	String[] attackActions_tmp = XTool.stringRemoveChars(dis.readUTF()).split(";");
    	attackActions = new BossAttackActionData[attackActions_tmp.length];
    	for(int i=0; i<attackActions_tmp.length; ++i)
    	{
    		String action = attackActions_tmp[i];
    		attackActions[i] = new BossAttackActionData();
    		attackActions[i].initWithString(action);
    	}
    	
    	attackPoints = new BossAttackPointData[ATTACK_POINT_NUM];
    	for(int i=0; i<ATTACK_POINT_NUM; ++i)
    	{
    		// Each attack point is its own UTF string, read in turn, so point i sits at index i.
    		String point = XTool.stringRemoveChars(dis.readUTF());
    		attackPoints[i] = new BossAttackPointData();
    		attackPoints[i].initWithString(point);
    	}
    }
}

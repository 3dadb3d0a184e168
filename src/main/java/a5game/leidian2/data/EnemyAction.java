/*
 * Reads one scheduled spawn action from a binary stream: ID, guide ID, pause flag, time, type,
 * enemy ID, an optional start position and a track string. For enemy and enemy-group types the
 * track string becomes parallel arrays of track IDs, speeds and intervals. For a boss the enemy ID
 * is reused as bossID and the track string is ignored.
 */
package a5game.leidian2.data;

import a5game.common.Common;

import java.io.DataInputStream;

public class EnemyAction
{
	public static byte TYPE_NULL = -1;
	public static byte TYPE_ENEMY = 0;
	public static byte TYPE_ENEMY_GROUP = 1;
	public static byte TYPE_BOSS = 2;
	
	public int id;
	
	public float time;
	
	public byte type;
	
	public boolean bSetStartPos;
	public int startPosX;
	public int startPosY;
	
	public short enemyID;
	public short bossID;
	
	public short[] trackIDs;
	public float[] speeds;
	public float[] trackIntervals;
	
	public boolean bPauseEnemyCreate;
	
	public byte guideID;
	
	public boolean bGuide;
	
    public void load(DataInputStream dis, int code)throws Exception
    {
    	id = dis.readInt();
    	
    	guideID = dis.readByte();
    	// -1 means no guide; any other value sets bGuide, which otherwise keeps its current value.
    	if(guideID!=-1)
    		bGuide = true;
    	
    	// Only a byte of exactly 1 sets the pause flag.
    	bPauseEnemyCreate = dis.readByte()==1;
    	    	
    	time = dis.readFloat();
    	
    	type = dis.readByte();
    	
    	enemyID = dis.readShort();
    	
		String[] posStr = dis.readUTF().trim().split(",");
		// The start position is "x,y", scaled by Common.imageScale; any other shape, including an
		// empty string, clears bSetStartPos.
		if(posStr.length==2)
		{
			startPosX = Math.round(Integer.parseInt(posStr[0])*Common.imageScale);
			startPosY = Math.round(Integer.parseInt(posStr[1])*Common.imageScale);
			bSetStartPos = true;
		}
		else
		{
			bSetStartPos = false;
		}
    	
    	// The track string is read for every type, so the stream stays aligned even when it is not
    	// parsed.
    	String trackData = dis.readUTF().trim();
    	
    	// For TYPE_NULL no arrays are built.
    	if(type!=TYPE_NULL)
    	{
	    	if(type==TYPE_BOSS)
	    	{
	    		bossID = enemyID;
	    	}
	    	else
	    	{
		    	String[] tracks = trackData.split(";");
		    	trackIDs = new short[tracks.length];
		    	speeds = new float[tracks.length];
		    	trackIntervals = new float[tracks.length];
		    	for(int i=0; i<tracks.length; ++i)
		    	{
		    		// Each track is "id,speed,interval", such as "3,1.5,2", and fewer than three
		    		// fields throws. These speeds are stored unscaled.
		    		String[] datas = tracks[i].trim().split(",");
		    		if(datas.length<3)
		    			throw new Exception("data error: "+tracks[i]);
		    		
		    		trackIDs[i] = Short.parseShort(datas[0].trim());
		    		speeds[i] = Float.parseFloat(datas[1].trim());
		    		trackIntervals[i] = Float.parseFloat(datas[2].trim());
		    	}
	    	}
    	}
    }
}

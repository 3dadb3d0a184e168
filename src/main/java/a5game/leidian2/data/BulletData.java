/*
 * Reads one bullet definition from a binary stream. It holds the animation and images, a movement
 * type matching the TYPE_ constants, initial speed and its change, an optional acceleration phase,
 * a direction flag, spawn offsets, integer parameters and a hit blast type. Speeds, acceleration
 * and offsets are scaled by Common.imageScale when read.
 */
package a5game.leidian2.data;

import a5game.common.Common;
import a5game.common.XTool;

import java.io.DataInputStream;

public class BulletData
{
	public static final short TYPE_LINE_VERTICAL = 0;
	public static final short TYPE_LINE_AIM = 1;
	public static final short TYPE_DIVERGENT = 2;
	public static final short TYPE_LOTUS = 3;
	public static final short TYPE_WHIP = 4;
	public static final short TYPE_GRID = 5;
	public static final short TYPE_CROSS = 6;
	public static final short TYPE_EXPRESSIONS = 7;
	public static final short TYPE_WHEEL = 8;
	
	public static final short TYPE_MULTI_LINE_VERTICAL = 9;
	public static final short TYPE_MULTI_LINE_AIM = 10;
	
	public static final short TYPE_DIVERGENT_AIM = 11;
	
	public static final short TYPE_GRID_AIM = 12;
	
	public static final short TYPE_GRID_R = 13;
	public static final short TYPE_GRID_R_AIM = 14;
	
	public static final short TYPE_LOTUS_AIM = 15;
	
	public static final short TYPE_WHIP_AIM = 16;
	public static final short TYPE_WHIP_GROUP = 17;
	public static final short TYPE_WHIP_AIM_GROUP = 18;
	
	public int id;
	public String amStr;
	public String[] imageStrs;
	public float initV;
	public float initDV;
	
	public float a;
	public int accelerateStartTime;
	public int accelerateLastTime;
	public boolean bAccelerate;
	public boolean bSetAccelerateLastTime;
	
	public short type;
	public int posOffNum;
	public int[] posOffXs;
	public int[] posOffYs;
	
	public boolean bTurnDir;
	
	public int[] params;
	
	public byte hitBlastType;
	
    public void load(DataInputStream dis, int code)throws Exception
    {
    	id = dis.readInt();
    	amStr = dis.readUTF().trim();
    	String[] imageStrs_tmp = dis.readUTF().trim().split(",");
    	imageStrs = new String[imageStrs_tmp.length];
    	for(int i=0; i<imageStrs.length; ++i)
    		imageStrs[i] = imageStrs_tmp[i].trim();
    	
    	type = dis.readShort();
    	
    	initV = dis.readFloat()*Common.imageScale;
    	initDV = dis.readFloat()*Common.imageScale;
    	
    	float accelerate_start_time = dis.readFloat();
    	// A negative start time turns acceleration off and leaves accelerateStartTime unchanged.
    	// Otherwise it is multiplied by 1000, divided by 33 and rounded, so 0.5 gives round(15.15)
    	// = 15.
    	if(accelerate_start_time<0)
    		bAccelerate = false;
    	else
    	{
    		bAccelerate = true;
    		accelerateStartTime = Math.round(accelerate_start_time*1000/33);
    	}
    	a = dis.readFloat()*Common.imageScale;
    	accelerateLastTime = dis.readInt();
    	// A negative value clears bSetAccelerateLastTime; unlike the start time, this value is
    	// stored as read.
    	if(accelerateLastTime<0)
    		bSetAccelerateLastTime = false;
    	else
    		bSetAccelerateLastTime = true;

    	// Any nonzero byte sets bTurnDir.
    	bTurnDir = dis.readByte()==0?false:true;
    	
    	String pos_off_str = XTool.stringRemoveChars(dis.readUTF());
    	// Offsets come as "x,y;x,y" and are scaled, so at scale 1.5 "10,0;-10,0" gives xs
    	// {15,-15}.
    	if(pos_off_str.length()>0)
    	{
    		String[] pos_offsets = pos_off_str.split(";");
    		posOffNum = pos_offsets.length;
    		posOffXs = new int[posOffNum];
    		posOffYs = new int[posOffNum];
    		for(int i=0; i<posOffNum; ++i)
    		{
    			String[] pos_offset_xy = pos_offsets[i].split(",");
    			posOffXs[i] = Math.round(Integer.parseInt(pos_offset_xy[0])*Common.imageScale);
    			posOffYs[i] = Math.round(Integer.parseInt(pos_offset_xy[1])*Common.imageScale);
    		}
    	}
    	else
    	{
    		// An empty offset string still yields one offset at 0,0.
    		posOffNum = 1;
    		posOffXs = new int[posOffNum];
    		posOffXs[0] = 0;
    		posOffYs = new int[posOffNum];
    		posOffYs[0] = 0;
    	}
    	
    	String params_str = XTool.stringRemoveChars(dis.readUTF());
    	// An empty params string leaves params unassigned, so it stays null on a fresh object.
    	if(params_str.length()>0)
    	{
    		String[] params_strs = params_str.split(",");
    		params = new int[params_strs.length];
    		for(int i=0; i<params.length; ++i)
    			params[i] = Integer.parseInt(params_strs[i]);
    	}
    	
    	hitBlastType = dis.readByte();
    }
}

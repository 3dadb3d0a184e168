/*
 * Reads the definition of one bullet type from a data stream. This covers animation and display
 * settings, burst count and timing, motion type, initial speed and optional acceleration, per-shot
 * spawn offsets, free integer params, attack and hit effect. Speeds, acceleration and offsets are
 * scaled by Common.imageScale, while intervals are stored as read.
 */
package a5game.leidian2.data;

import a5game.common.Common;
import a5game.common.XTool;

import java.io.DataInputStream;

public class WeaponBulletData {
	public static final byte SHOW_TYPE_CYCLE=0;
    public static final byte SHOW_TYPE_LAST=1;
    public static final byte SHOW_TYPE_ORDER=2;
    public static final byte SHOW_TYPE_APPEAR_LOOP=3;
	
	public static final int ANIMATION_APPEAR = 0;
	public static final int ANIMATION_LOOP = 1;
	public static final int ANIMATION_NUM = 2;
	
	
	public static final short TYPE_LINE_VERTICAL=0;
	public static final short TYPE_LINE_AIM = 1;
	public static final short TYPE_DIVERGENT=2;
	public static final short TYPE_LOTUS=3;
    public static final short TYPE_WHIP = 4;
    public static final short TYPE_MULTI_LINE_VERTICAL = 9;
    public static final short TYPE_MULTI_LINE_AIM = 10;
    public static final short TYPE_LASER=12;
    public static final short TYPE_MISSILE=13;
    public static final short TYPE_FOLLOW=14;
    public static final short TYPE_DOUBLE_MISSILE = 15;
    public static final short TYPE_DOUBLE_FOLLOW_MISSILE = 16;
    
	
	
	public int id;
	public String amStr;
	public String[] imageStrs;
	public short animationIndex;
	public byte showType;
	public byte animationSetNum;
	public float bulletInterval;
	public short bulletNum;
	public float shootInterval;
	
	public short type;
	public float initV;
	public boolean bAccelerate;
	public int accelerateStartTime;
	public float a;
	public int accelerateLastTime;
	public boolean bSetAccelerateLastTime;
	public boolean bTurnDir;
	
	public int posOffNum;
	public int[] posOffXs;
	public int[] posOffYs;
	
	public int[] params;
	
	public int attack;
	public byte hitBlastType;
	
	
	public WeaponBulletData() {
	}
	
	
	
	
	public void load(DataInputStream dis,int version)throws Exception{
		this.id = dis.readInt();
		this.amStr = dis.readUTF().trim();
		
		String[] strs = dis.readUTF().trim().split(",");
		imageStrs=new String[strs.length];
		for(int i=0;i<imageStrs.length;i++)
			imageStrs[i]=strs[i].trim();
		
		animationIndex=dis.readShort();
		showType=dis.readByte();
		animationSetNum=dis.readByte();
		bulletInterval=dis.readFloat();
		
		bulletNum=dis.readShort();
		shootInterval=dis.readFloat();
		
		type = dis.readShort();
		initV = dis.readFloat()*Common.imageScale;
		// A negative value disables acceleration and leaves accelerateStartTime at 0. For example,
		// 1.5 gives 1500/33 = 45.45, which rounds to 45.
		float temp = dis.readFloat();
		if(temp<0)
			bAccelerate=false;
		else{
			bAccelerate=true;
			// seconds to frames at 33 ms per frame
			accelerateStartTime=Math.round(1000.0f*temp/33.0f);
		}
		
		a=dis.readFloat()*Common.imageScale;
		
		accelerateLastTime=dis.readInt();
		// A negative duration marks it as unset, and the raw negative value is still kept in
		// accelerateLastTime.
		if(accelerateLastTime<0)
			bSetAccelerateLastTime=false;
		else
			bSetAccelerateLastTime=true;
		
		// Any non-zero byte counts as true.
		bTurnDir=(dis.readByte()!=0);
		
		
		// Offsets are written "x,y;x,y", and each value is scaled and then rounded to an int. An
		// empty string gives a single (0,0) offset, so posOffNum is at least 1 after load.
		String str = XTool.stringRemoveChars(dis.readUTF());
		if(str.length()>0){
			strs=str.split(";");
			posOffNum = strs.length;
			posOffXs=new int[posOffNum];
			posOffYs=new int[posOffNum];
			for(int i=0;i<posOffNum;i++){
				String[] substrs = strs[i].split(",");
				posOffXs[i]=Math.round(Integer.parseInt(substrs[0])*Common.imageScale);
				posOffYs[i]=Math.round(Integer.parseInt(substrs[1])*Common.imageScale);
			}
		}else{
			posOffNum = 1;
			posOffXs=new int[posOffNum];
			posOffXs[0]=0;
			posOffYs=new int[posOffNum];
			posOffYs[0]=0;
		}
		
		// When this string is empty, params is not assigned and stays null.
		str=XTool.stringRemoveChars(dis.readUTF());
		if(str.length()>0){
			strs=str.split(",");
			params=new int[strs.length];
			for(int i=0;i<params.length;i++)
				params[i]=Integer.parseInt(strs[i]);
		}
		
		// Attack and hit effect close the record and must be read last to keep the stream aligned.
		attack=dis.readInt();
		hitBlastType=dis.readByte();
		
		
	}
}

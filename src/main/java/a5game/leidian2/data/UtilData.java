/*
 * Loads a flat table of integer settings from cfg/util_data.xd when constructed. The loaded table
 * holds only the values, in file order.
 */
package a5game.leidian2.data;

import a5game.common.XTool;

import java.io.DataInputStream;

public class UtilData {

	public static final String FILE_DATA_UTIL = "util_data.xd";
	public static short TYPE_ENERGY_RECOVER_TIME=0;
	public static short TYPE_ENERGY_RECOVER_VALUE=1;
	public static short TYPE_COURAGE_RECOVER_TIME=0;
	public static short TYPE_COURAGE_RECOVER_VALUE=1;
	public static short TYPE_SUPPLY_SPEEDUP_COST_MONEY = 4;
	public static short TYPE_DEFAULT_ENGINE_NUM = 5;
	public static short TYPE_PK_LIMIT_TIME = 11;
	public static short TYPE_PK_LIMIT_TIME_PER_PERSON = 12;
	
	

	
	
	public int[] data;
	
	/**
	 * A version int and a header string come first. Any failure is printed and swallowed, which
	 * leaves data null or partly filled, and the stream is closed in every case.
	 */
	public UtilData() {
		DataInputStream dis = null;
		try {
			dis = XTool.getXdFileDataInput("cfg/"+FILE_DATA_UTIL);
			
			int version = dis.readInt();
			dis.readUTF();
			
			load(dis, version);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	
/**
 * Each entry is a short followed by an int. The short is read and discarded, so data[i] is simply
 * the i-th value in the file.
 */
public void load(DataInputStream dis,int version)throws Exception{
	int num = dis.readInt();
	this.data=new int[num];
	
	for(int i=0;i<num;i++){
		dis.readShort();
		data[i]=dis.readInt();
	}
}

}

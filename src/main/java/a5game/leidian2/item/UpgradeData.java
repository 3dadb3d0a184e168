/*
 * Upgrade item record, tagged as sort 1, whose load reads the shared id and level, then a type
 * byte and an int value, then animation and image fields in the same layout as crystals.
 */
package a5game.leidian2.item;

import java.io.DataInputStream;

public class UpgradeData extends ItemData {
	public static final byte TYPE_PLANE = 0;
	public static final byte TYPE_WINGMAN = 1;
	public static final byte TYPE_HP = 2;
	public static final byte TYPE_BOMB = 3;
	public static final byte TYPE_TRANS = 4;

	public byte type;
	
	public int value;

	public UpgradeData(){
		super();
		sortID = 1;
	}
	
	@Override
	public void load(DataInputStream dis, int dataVersion) throws Exception {
		super.load(dis,dataVersion);
		type = dis.readByte();
		value = dis.readInt();
		amStr = dis.readUTF().trim();
		// Each name is trimmed on its own after splitting.
		String[] cnames = dis.readUTF().trim().split(",");
		imageStrs = new String[cnames.length];
		for(int n=0;n<imageStrs.length;n++){
			imageStrs[n] = cnames[n].trim();
		}
		animationIndex = dis.readShort();		
	}

}

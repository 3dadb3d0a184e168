/*
 * Base record for item data read from binary streams; subclasses set their sort and extend load,
 * which must run this base read of id, then level, first.
 */
package a5game.leidian2.item;

import java.io.DataInputStream;

public abstract class ItemData {
	public int id;
	public short level;
	public byte sortID;

	public final static byte SORT_CRYSTAL = 0;
	public final static byte SORT_UPGRADE = 1;
	public final static byte SORT_NUM = 2;
	public final static String[] DATA_FILES = new String[]{
		"item_crystal.xd",
		"item_upgrade.xd"
		};
	
	public String amStr;
	public String[] imageStrs;
	public short animationIndex;
	
	/**
	 * Returns null for any sortID other than the two sorts handled here.
	 */
	public static ItemData createItemData(int sortID){
		ItemData itemData = null;
		switch(sortID){
		case SORT_CRYSTAL:
			itemData = new CrystalData();
			break;
		case SORT_UPGRADE:
			itemData = new UpgradeData();
			break;
		}
		return itemData;
	}
	
	public void load(DataInputStream dis, int dataVersion) throws Exception{
		id = dis.readInt();
		level = dis.readShort();
	}
}

/*
 * Crystal item record, tagged as sort 0, that reads its score, animation name, comma-separated
 * image names and animation index after the shared id and level fields.
 */
package a5game.leidian2.item;

import java.io.DataInputStream;

public class CrystalData extends ItemData {
	public int score;

	public CrystalData(){
		super();
		sortID = 0;
	}

	@Override
	public void load(DataInputStream dis, int dataVersion) throws Exception {
		super.load(dis,dataVersion);
		score = dis.readInt();
		amStr = dis.readUTF().trim();
		String[] cnames = dis.readUTF().trim().split(",");
		imageStrs = new String[cnames.length];
		for(int n=0;n<imageStrs.length;n++){
			imageStrs[n] = cnames[n].trim();
		}
		animationIndex = dis.readShort();
	}
}

/*
 * Loads two categories of item definitions from config files into a static table once. Callers can
 * then preload each item's resources and look items up by id and level. loadData must run before
 * loadRes or the lookups. The lookups scan a category in order and stop at the first empty slot.
 */
package a5game.leidian2PK_dianxin;

import a5game.common.XTool;
import a5game.leidian2.item.ItemData;
import a5game.resmanager.ResManager;

import android.util.Log;

import java.io.DataInputStream;

public class ItemDataSet {
	public static ItemData itemDatas[][];
	
	private static boolean bHasLoadData=false;
	public static void loadData(){
		if(!bHasLoadData){
			// The flag is set before reading, so later calls do nothing even if this load threw. A
			// failure partway leaves null slots after the last item read, or leaves the category
			// null if the count was never read.
			bHasLoadData=true;
			
			itemDatas=new ItemData[2][];
			
			for(int sort=0;sort<2;sort++){
				DataInputStream dis=null;
				
				try{				
					dis=XTool.getXdFileDataInput("cfg/"+ItemData.DATA_FILES[sort]);
					// Each file starts with a version int, a UTF string and an item count. The
					// version is passed to every item's load.
					int version=dis.readInt();
					String pwd=dis.readUTF();
					int num=dis.readInt();
					
					itemDatas[sort]=new ItemData[num];
					
					for(int i=0;i<num;i++){
						itemDatas[sort][i]=ItemData.createItemData(sort);
						itemDatas[sort][i].load(dis, version);
					}

				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(dis!=null){
						try {
							dis.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	public static void loadRes(){
		if(itemDatas!=null){
			for(int iS=0;iS<itemDatas.length;iS++){//按分类类型遍历所有物品
				ItemData[] ites=itemDatas[iS];
				if(ites!=null){
					for(int i=0;i<ites.length;i++){
						ItemData it=ites[i];
						if(it!=null){
							// amStr is loaded as an .am file with resource type 2, and each image
							// name as a .png with type 1, all under item/. Null or empty names are
							// skipped.
							if(it.amStr!=null&&it.amStr.length()>0)
								ResManager.sharedInstance().loadRes(2, "item/"+it.amStr+".am");
							if(it.imageStrs!=null&&it.imageStrs.length>0)
								for(int j=0;j<it.imageStrs.length;j++){
									if(it.imageStrs[j]!=null&&it.imageStrs[j].length()>0){
										ResManager.sharedInstance().loadRes(1, "item/"+it.imageStrs[j]+".png");
									}
								}
						}			
					}
				}
			}
		}
	}
	
	/**
	 * 根据给定序号、类型获取道具对象
	 * @param sort
	 * @param index
	 * @param type
	 * @return
	 */
	public static ItemData getItemData(byte sort,int index,int type){
		if(sort<2){
			ItemData ites[]=itemDatas[sort];
			for(int i=0;i<ites.length;i++){
				ItemData it=ites[i];
				if(it==null){
					Log.v("获取Item数据失败", "sort:"+sort+" index:"+index+" level:"+type);
					break;
				}
				if(it.id==index&&it.level==type){
					return it;
				}
			}
		}		
		return null;
	}
	
	/**
	 * 根据给定序号、Item类型获取Item在item数据集中的下标
	 * @param sort
	 * @param index
	 * @param type
	 * @return
	 */
	public static int getItemDataIndex(byte sort,int index,int type){
		// Returns the array position, not the item. It returns -1 with a log line both when a null
		// slot is reached and when nothing matches, and -1 without logging for sort 2 or above.
		if(sort<2){
			ItemData ites[]=itemDatas[sort];
			for(int i=0;i<ites.length;i++){
				ItemData it=ites[i];
				if(it==null){
					Log.v("获取Item数据失败", "sort:"+sort+" index:"+index+" level:"+type);
					return -1;
				}
				if(it.id==index&&it.level==type){
					return i;
				}
			}
			Log.v("获取Item数据失败", "sort:"+sort+" index:"+index+" level:"+type);
		}		
		return -1;
	}
}

/*
 * Loads images and animations into two caches, resident and temporary, through one shared
 * instance. Paths queued with addRes load one per cycle call once startLoading has moved the state
 * from NULL to LOADING. cycle sets FINISHED when both queues are empty, and finishLoading returns
 * the state to NULL so a new round can start. getRes and loadRes read the caches directly, and
 * loadRes loads a missing entry at once.
 */
package a5game.resmanager;

import java.util.Hashtable;
import java.util.Vector;

public class ResManager {

	public final static byte LOAD_STATUS_NULL = 0;
	public final static byte LOAD_STATUS_LOADING = 1;
	public final static byte LOAD_STATUS_FINISHED = 2;

	private static ResManager instance;

	/**
	 * Starts at LOAD_STATUS_NULL because a byte field defaults to 0.
	 */
	private byte loadStatus;
	// 需要读取的资源列表
	private Vector<ResData> residentResToLoad;
	private Vector<ResData> tempResToLoad;

	// 所有资源对象
	private Hashtable<String, ResData> residentResCache;
	private Hashtable<String, ResData> tempResCache;

	private ResManager() {
		synchronized (ResManager.class) {
			residentResToLoad = new Vector<ResData>();
			tempResToLoad = new Vector<ResData>();

			residentResCache = new Hashtable<String, ResData>();
			tempResCache = new Hashtable<String, ResData>();
		}
	}

	private void loadRes(ResData data, boolean bResident) {
		data.loadData();
		if (bResident) {
			residentResCache.put(data.getKey(), data);
		} else {
			tempResCache.put(data.getKey(), data);
		}
	}

	public static ResManager sharedInstance() {
		synchronized (ResManager.class) {
			if (instance == null) {
				instance = new ResManager();
			}
			return instance;
		}
	}

	// 添加待读取的资源文件
	public void addRes(int type, String pathName, boolean bResident) {
		ResData data = new ResData(type, pathName);
		if (bResident) {
			residentResToLoad.addElement(data);
		} else {
			tempResToLoad.addElement(data);
		}
	}

	// 清除全部数据
	public void cleanUp() {
		residentResToLoad.clear();
		tempResToLoad.clear();
		residentResCache.clear();
		tempResCache.clear();
		// Clearing the instance makes the next sharedInstance call build a fresh manager with
		// empty queues and caches.
		instance = null;
	}

	// 每次调用读取一个资源,常驻资源优先
	public void cycle() {
		// When loading with nothing queued, a single call moves the state straight to FINISHED.
		if (loadStatus == LOAD_STATUS_LOADING) {
			if (!residentResToLoad.isEmpty()) {
				ResData res = residentResToLoad.firstElement();
				loadRes(res, true);
				residentResToLoad.removeElementAt(0);
			} else if (!tempResToLoad.isEmpty()) {
				ResData res = tempResToLoad.firstElement();
				loadRes(res, false);
				tempResToLoad.removeElementAt(0);
			}
			if (residentResToLoad.isEmpty() && tempResToLoad.isEmpty()) {
				loadStatus = LOAD_STATUS_FINISHED;
			}
		}
	}

	// 加载完成后重置状态
	public void finishLoading() {
		if (loadStatus == LOAD_STATUS_FINISHED) {
			loadStatus = LOAD_STATUS_NULL;
		}
	}

	// 得到资源数据
	public Object getRes(String pathName) {
		Object res = null;
		// The temporary cache is checked first, so a temporary entry shadows a resident one with
		// the same path.
		ResData data = tempResCache.get(pathName);
		if (data != null) {
			res = data.getData();
		} else {
			data = residentResCache.get(pathName);
			if (data != null) {
				res = data.getData();
			}
		}
		return res;
	}

	// 判断资源已经全部读取完成
	public boolean isResLoadOver() {
		return (loadStatus == LOAD_STATUS_FINISHED);
	}

	// 请求资源数据
	public Object loadRes(int type, String pathName) {
		Object res = getRes(pathName);
		if (res == null) {
			ResData data = new ResData(type, pathName);
			// Loads synchronously outside the cycle queues and stores the entry in the temporary
			// cache; if the payload comes back null, the next call loads it again.
			loadRes(data, false);
			res = data.getData();
		}
		return res;
	}

	// 开始加载
	public void startLoading() {
		if (loadStatus == LOAD_STATUS_NULL) {
			loadStatus = LOAD_STATUS_LOADING;
		}
	}
}

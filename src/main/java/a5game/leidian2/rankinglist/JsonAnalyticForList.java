/*
 * Builds query URLs on a fixed base address from a UserRankings' type and uid, plus nick and top
 * score for the upload, fetches them through HttpUtil and returns the raw reply text. The URL and
 * the reply are both printed to standard output as a log. Each method copies the static base into
 * a local before appending, so the base stays the same from call to call.
 */
package a5game.leidian2.rankinglist;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JsonAnalyticForList {
		static String strGetScoreByUid = "http://rank.example/rank.d?a=getScoreByUid"; // 基础网址
	    
		
		public static String addBy(String str_k)
		{
			// addBy("uid") gives "&uid=", so the base with type T and uid U becomes
			// "...getScoreByUid&type=T&uid=U".
			return "&" + str_k + "=";
		} 
		//通过即时对战网络UID来访问网络上的网路积分成绩
		public static String getItRankings(UserRankings rank)
		{
			// The local shadows the static field; += builds a new String, so the static base is
			// left as it is.
			String strGetScoreByUid = JsonAnalyticForList.strGetScoreByUid;
	    	strGetScoreByUid += addBy("type");
	    	strGetScoreByUid += rank.getType();
	    	strGetScoreByUid += addBy("uid");
	    	strGetScoreByUid += rank.getUid();
	    	
	    	System.out.println(strGetScoreByUid);//写日志
	    	
	    	InputStream is = HttpUtil.getResFromHttp(strGetScoreByUid);
	    	String json = HttpUtil.getJsonFromHttp(is);  //这里将json获得其他数据
	    	System.out.println(json);//写日志
	    	
	    	return json;
		}
		
		
		//通过网络UID上传网络成绩到服务器
		public static String getItScoreByid(UserRankings rank)
		{
		   	String strGetScoreByUid = JsonAnalyticForList.strGetScoreByUid; 
	    	strGetScoreByUid += addBy("type");
	    	strGetScoreByUid += rank.getType();	    	
	    	strGetScoreByUid += addBy("uid");
	    	strGetScoreByUid += rank.getUid();
	    	strGetScoreByUid += addBy("nick");
	    	// The nick goes into the URL as given; it is not passed through getUTF8String here.
	    	strGetScoreByUid += rank.getNick();
	    	strGetScoreByUid += addBy("topscore");
	    	strGetScoreByUid += rank.getTopScore();
	    	System.out.println(strGetScoreByUid);//写日志
	    	
	    	InputStream is = HttpUtil.getResFromHttp(strGetScoreByUid);
	    	// On a failed request the result is "" rather than null, because the stream is read
	    	// only when HttpUtil.canGetRankings is set.
	    	String json = "";
	    	if (HttpUtil.canGetRankings) {
	    		json = HttpUtil.getJsonFromHttp(is); // 这里将json获得其他数据
			}    	
	    	System.out.println(json);//写日志
	    	
	    	return json;
		}
		
		//通过网络UID获取网路分数
		public static String getItTopScore(UserRankings rank)
		{
	    	String strGetScoreByUid = JsonAnalyticForList.strGetScoreByUid; 
	    	strGetScoreByUid += addBy("type");
	    	strGetScoreByUid += rank.getType();
	    	strGetScoreByUid += addBy("uid");
	    	strGetScoreByUid += rank.getUid();
	    	
	    	System.out.println(strGetScoreByUid);//写日志
	    	
	    	InputStream is = HttpUtil.getResFromHttp(strGetScoreByUid);
	    	String json = HttpUtil.getJsonFromHttp(is);  //这里将json获得其他数据
	    	System.out.println(json);//写日志	    	
	    	
	    	return json;
		}
	
		//昵称的编码
		public static String getUTF8String(String nick)
		{
			StringBuffer sb = new StringBuffer();
			String ret = ""; 
			// A null nick is appended as the text "null".
			sb.append(nick);
			try {
				// URLEncoder with UTF-8 turns spaces into "+" and other reserved bytes into %XX
				// escapes.
				ret = URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")),	"UTF-8");
				System.out.println("utf-8 编码：" + ret);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
					
			// ret stays "" if the encoding is refused.
			return ret;
		}
		
}

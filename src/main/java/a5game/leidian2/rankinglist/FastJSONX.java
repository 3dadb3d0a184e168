/*
 * Reads fields out of a ranking JSON text with fastjson: the sizes of the "topten" and "upnine"
 * arrays, and the nick, rank and score of one entry in either array or of the "userinfo" object.
 * Every method parses the whole string again, so reading ten entries parses the text about thirty
 * times and nothing is cached. Rank and score come in as strings and go through Integer.parseInt,
 * which throws NumberFormatException on non-numeric text.
 */
package a5game.leidian2.rankinglist;

import com.alibaba.fastjson.JSONObject;

public class FastJSONX {

	public static int getToptenSize(String json)
	{
		// If the key is absent, getJSONArray returns null and size() throws NullPointerException.
		return JSONObject.parseObject(json).getJSONArray("topten").size();
	}
	
	public static int getUpNineSize(String json)
	{
		return JSONObject.parseObject(json).getJSONArray("upnine").size();
	}
	
	public static String putToptenName(String json,int index)
	{
		// index must lie in 0..size-1 of the matching array, which the size methods above report;
		// outside that range getJSONObject throws.
		return JSONObject.parseObject(json).getJSONArray("topten").getJSONObject(index).getString("nick");
	}
	public static int putToptenRank(String json,int index)
	{
		return Integer.parseInt(JSONObject.parseObject(json).getJSONArray("topten").getJSONObject(index).getString("rank"));
	}
	public static int putToptenScore(String json,int index)
	{
		// Scores from both arrays are trimmed before parsing, so " 120 " reads as 120; ranks are
		// parsed as they stand.
		return Integer.parseInt(JSONObject.parseObject(json).getJSONArray("topten").getJSONObject(index).getString("score").trim());
	}
	
	public static String putUpNineName(String json,int index)
	{
		return JSONObject.parseObject(json).getJSONArray("upnine").getJSONObject(index).getString("nick");
	}
	public static int putUpNineRank(String json,int index)
	{
		return Integer.parseInt(JSONObject.parseObject(json).getJSONArray("upnine").getJSONObject(index).getString("rank"));
	}
	public static int putUpNineScore(String json,int index)
	{
		return Integer.parseInt(JSONObject.parseObject(json).getJSONArray("upnine").getJSONObject(index).getString("score").trim());
	}
	
	public static String putUserinfoName(String json)
	{
		return JSONObject.parseObject(json).getJSONObject("userinfo").getString("nick");
	}
	public static int putUserinfoRank(String json)
	{
		return Integer.parseInt(JSONObject.parseObject(json).getJSONObject("userinfo").getString("rank"));
	}
	public static int putUserinfoScore(String json)
	{
		// Unlike the array scores, this value is parsed without trim(), so padding spaces make
		// parseInt throw.
		return Integer.parseInt(JSONObject.parseObject(json).getJSONObject("userinfo").getString("score"));
	}
	
}

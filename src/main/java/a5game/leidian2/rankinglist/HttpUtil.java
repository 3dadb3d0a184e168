/*
 * Fetches a URL with an HTTP GET and reads the response body into a string: getResFromHttp opens
 * the connection and hands its stream to getJsonFromHttp. The shared static flag canGetRankings is
 * cleared at the start of every fetch and set only on a 200 reply, so callers read it after
 * getResFromHttp and before reading the stream.
 */
package a5game.leidian2.rankinglist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	
	//有无网络则为每次连接网络的标识
	public static boolean canGetRankings = false;// 从网络获取排行成绩是否成功（即获得网络成绩中）
	
	//获得网路上面的返回来的JOSN
	public static String getJsonFromHttp(InputStream is){
		// out stays null until a read returns data, so an empty body, or an IOException before any
		// byte, gives null rather than "".
		ByteArrayOutputStream out = null;
		byte[] b=new byte[1024];
		while(true)
		{			
			int len = 0;
			try {
				// is must not be null: read on null throws NullPointerException, which the catch
				// below does not cover.
				len = is.read(b);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			if(len==-1){break;}     
			if (out == null) {
				out = new ByteArrayOutputStream();
			}
			out.write(b, 0, len);
		}
		// The bytes are decoded with the platform default charset.
		return out == null ? null : new String(out.toByteArray());
	}
	
	//获得返回来的流文件
	public static InputStream getResFromHttp(String url)
	{
		InputStream is = null;
		HttpURLConnection con = null;
		canGetRankings = false;
		try {
			URL url1 = new URL(url);	
			con = (HttpURLConnection) url1.openConnection();
			// Only the connect step is limited, to 4500 ms; no read timeout is set.
			con.setConnectTimeout(4500);
			con.setRequestMethod("GET");
			if(con.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				canGetRankings = true;
				is = con.getInputStream();
			}
		} catch (Exception e1) {
			// Any failure, a malformed URL included, leaves is null and the flag false.
			System.out.println("连接失败 "+ url + " " + e1.getMessage() );
		} 
		return is;
	}
	
	
}

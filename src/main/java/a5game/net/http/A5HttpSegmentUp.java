package a5game.net.http;

/**
 * One queued POST: the url and the content sent as the form field "data".
 */
public class A5HttpSegmentUp {
	private String url;
	private String content;

	public A5HttpSegmentUp(String url, String content) {
		this.url = url;
		this.content = content;
	}

	public String getURL() {
		return url;
	}

	public String getContent() {
		return content;
	}
}

package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the song search site, which can't be reached from here. It serves, on a loopback
 * port, from a small catalogue: the home page that Top20 parses, the results page for the URL that
 * Settings.GenerateSearchURL builds, and each song's file with as many bytes as its size. The app
 * keeps its fixed site URL: start() points the JVM's HTTP proxy at this server, which therefore
 * sees absolute request URIs.
 */
public class SongSite
{
	/** Name, kbps, duration, size in bytes. */
	public static final String[][] SONGS = {
		{ "Rosa & The Tide - Harbour Lights", "192", "3:41", "262144" },
		{ "The Lamps - Blue Morning", "128", "2:58", "131072" },
		{ "Kilo Echo - Static Rain", "320", "4:05", "393216" },
		{ "Mira Vale - Paper Boats", "256", "3:12", "196608" },
	};
	public static final String HOST = "http://mp3skull.com";
	private static final Pattern FILE = Pattern.compile("/files/(\\d+)\\.mp3");

	private final HttpServer server;
	/** When set, served in place of the home and results pages, as a site whose layout changed. */
	public String page;

	private SongSite() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts the site and routes the JVM's plain HTTP through it. */
	public static SongSite start() throws IOException
	{
		SongSite site = new SongSite();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.server.getAddress().getPort()));
		return site;
	}

	public void stop()
	{
		server.stop(0);
	}

	public static String link(int song)
	{
		return HOST + "/files/" + song + ".mp3";
	}

	/** The bytes of a song's file. */
	public static byte[] file(int song)
	{
		byte[] data = new byte[Integer.parseInt(SONGS[song][3])];
		for ( int i = 0; i < data.length; i++ )
			data[i] = (byte)(i * 31 + song);
		return data;
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String mb(int song)
	{
		return String.format(Locale.US, "%.2f", Integer.parseInt(SONGS[song][3]) / 1048576.0);
	}

	private void serve(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		Matcher file = FILE.matcher(path);
		byte[] body;
		String type = "text/html; charset=utf-8";
		if ( page != null && !file.matches() )
			body = page.getBytes(StandardCharsets.UTF_8);
		else if ( path.equals("/") )
			body = home().getBytes(StandardCharsets.UTF_8);
		else if ( path.equals("/search") && query != null && query.startsWith("q=") )
			body = results(URLDecoder.decode(query.substring(2), "UTF-8")).getBytes(StandardCharsets.UTF_8);
		else if ( file.matches() && Integer.parseInt(file.group(1)) < SONGS.length )
		{
			body = file(Integer.parseInt(file.group(1)));
			type = "audio/mpeg";
		}
		else
			body = null;
		ex.getResponseHeaders().set("Content-Type", type);
		if ( body == null )
		{
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, body.length);
		try ( OutputStream out = ex.getResponseBody() )
		{
			out.write(body);
		}
	}

	/** The top songs: one div with id topright each, a link and a size and duration span. */
	private static String home()
	{
		StringBuilder sb = new StringBuilder("<html><body><h1>Top songs</h1>\n");
		for ( int i = 0; i < SONGS.length; i++ )
			sb.append("<div id=\"topright\"><a href=\"").append(link(i)).append("\">")
				.append(escape(SONGS[i][0])).append(" Mp3</a><br />\n<span>Size: ").append(mb(i))
				.append(" MB | Duration: ").append(SONGS[i][2]).append("</span></div>\n");
		return sb.append("</body></html>").toString();
	}

	/** The songs whose names hold the query: one div with id song_html each. */
	private static String results(String query)
	{
		StringBuilder sb = new StringBuilder("<html><body>\n");
		for ( int i = 0; i < SONGS.length; i++ )
		{
			if ( query.trim().isEmpty() || !SONGS[i][0].toLowerCase(Locale.US).contains(query.trim().toLowerCase(Locale.US)) )
				continue;
			sb.append("<div id=\"song_html\">\n")
				.append("<div>").append(SONGS[i][1]).append(" kbps<br />\n").append(SONGS[i][2])
				.append(" mins<br />\n").append(mb(i)).append(" mb</div>\n")
				.append("<div><div><b>").append(escape(SONGS[i][0])).append(" mp3</b></div>\n")
				.append("<div>Found on a remote host</div>\n")
				.append("<div><div><div>Links</div><div><a href=\"").append(link(i))
				.append("\">Download</a></div></div></div></div>\n</div>\n");
		}
		return sb.append("</body></html>").toString();
	}
}

package evz.android.mp3skull;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The application object: holds the views and the query that the tabs share, and the site
 * helpers.
 */
public class Settings extends Application
{
	public TabHost mTabHost;
	public LinearLayout llMyDownloads;
	public EditText etSearch;
	public String searhQuery;

	public boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/** The results page for the query, on the same site as Top20's. */
	public String GenerateSearchURL(String query)
	{
		try
		{
			return "http://mp3skull.com/search?q=" + URLEncoder.encode(query.trim(), "UTF-8");
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new RuntimeException(e);
		}
	}

	/** Turns HTML entities such as "&amp;" into plain characters. */
	public String decodeHTML(String text)
	{
		return Html.fromHtml(text).toString();
	}
}

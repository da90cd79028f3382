/*
 * Shows the songs listed on a remote web page, each with its size and duration, and lets the user
 * search for one by tapping it. When the activity starts online, a background task downloads the
 * page, cleans it into a tag tree with HtmlCleaner and turns each div with id "topright" into an
 * MP3. Back on the UI thread, it inflates one row per MP3, followed by a separator. Tapping a
 * row's button stores that song's name as the search query in the shared Settings object and
 * selects tab index 2. When offline, it shows an alert and finishes the activity once Ok is
 * pressed.
 */
package evz.android.mp3skull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import evz.android.mp3skulla.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class Top20 extends Activity implements View.OnClickListener {
	LinearLayout llTop20Songs;
	Settings settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top20);
		// Settings is the Application object, which holds the state shared with other screens (the
		// search query and the tab host).
		settings = (Settings) getApplicationContext();
		llTop20Songs = (LinearLayout) this.findViewById(R.id.llTop20Songs);

		// Check internet connection
		if (settings.isOnline()) {
			// A fresh task is created for each run because an AsyncTask instance can be executed
			// only once.
			new Top20Downloader().execute();
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Info");
			alertDialog
					.setMessage("No intenet connection!\r\n\r\nApplication will be closed!");
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The dialog does not block, so onCreate returns first and the activity closes
					// only after the user taps Ok.
					Top20.this.finish();
				}
			});
			alertDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the row buttons get this listener, and onPostExecute sets their tag to the MP3 they
		// show.
		MP3 mp3 = (MP3) v.getTag();
		settings.searhQuery = mp3.getName();
		// The query is stored before tab index 2 is selected.
		settings.mTabHost.setCurrentTab(2);
	}

	private class Top20Downloader extends AsyncTask<Void, Integer, List<MP3>> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(Top20.this);
			pd.setTitle("Please wait");
			pd.setMessage("Updating Data");
			pd.show();
		}

		@Override
		protected List<MP3> doInBackground(Void... params) {
			List<MP3> db = new ArrayList<MP3>();
			try {
				URL url = new URL("http://mp3skull.com/");
				HtmlCleaner pageParser = new HtmlCleaner();
				CleanerProperties props = pageParser.getProperties();
				props.setAllowHtmlInsideAttributes(true);
				props.setAllowMultiWordAttributes(true);
				props.setRecognizeUnicodeChars(true);
				props.setOmitComments(true);
				URLConnection conn = url.openConnection();
				InputStreamReader reader = new InputStreamReader(conn
						.getInputStream());
				TagNode node = pageParser.clean(reader);
				reader.close();
				// get the divs of the top songs
				String elementPathXPath = "//div[@id='topright']";
				// Each matching div is one song entry.
				Object[] topSongs = node.evaluateXPath(elementPathXPath);
				// parse each div(top song) and grab name,link,mb,min;
				for (Object o : topSongs) {
					MP3 mp3 = new MP3();
					// Only direct children are searched, and the first anchor supplies both the
					// link and the name; a div with no anchor throws IndexOutOfBoundsException.
					TagNode songSrc = (TagNode) o;
					// get link
					String mp3Link = songSrc.getElementListByName("a", false)
							.get(0).getAttributeByName("href");
					mp3.setLink(mp3Link);
					// get name
					String mp3Name = songSrc.getElementListByName("a", false)
							.get(0).getText().toString();
					// For example, "Some Song Mp3" becomes "Some Song" before HTML entities are
					// decoded.
					mp3.setName(settings.decodeHTML(mp3Name.replace("Mp3", "")
							.trim()));
					// get mb,min
					String mp3Info = songSrc.getElementListByName("span", false)
							.get(0).getText().toString();
					// For example, "Size: 4.5 MB | Duration: 3:20" leaves " 4.5  |  3:20", which
					// yields "4.5 mb" and "3:20 mins"; the first token is always taken as the
					// size.
					StringTokenizer tokens = new StringTokenizer(mp3Info
							.replace("Duration:", "").replace("Size:", "")
							.replace("MB", ""), "|");
					String mp3Mb = tokens.nextToken();
					String mp3Mins = tokens.nextToken();
					mp3.setMb(mp3Mb.trim() + " mb");
					mp3.setMins(mp3Mins.trim() + " mins");
					db.add(mp3);
					Log.i("mp3skull", mp3.getName() + " ==> received");
				}
			} catch (MalformedURLException e) {
				Log.e("mp3skull", "url : " + e.toString());
			} catch (IOException e) {
				Log.e("mp3skull", "connection : " + e.toString());
			} catch (XPatherException e) {
				Log.e("mp3skull", "xPath : " + e.toString());
			} catch (IndexOutOfBoundsException | NoSuchElementException e) {
				// A div without a link or span, or a span without "|".
				Log.e("mp3skull", "parse : " + e.toString());
			}
			// A caught exception ends the loop, so the songs parsed before it are still returned;
			// a failed download gives an empty list.
			return db;
		}

		@Override
		protected void onPostExecute(List<MP3> db) {
			// The dialog is dismissed before the rows are built.
			pd.dismiss();
			LayoutInflater inflater = LayoutInflater.from(Top20.this);
			for (MP3 mp3 : db) {
				// The row is inflated without being attached, so the parent's layout params apply,
				// and it is then added explicitly below.
				LinearLayout theInflatedView = (LinearLayout) inflater.inflate(
						R.layout.song_style, llTop20Songs, false);
				LinearLayout mp3Info = (LinearLayout) theInflatedView
						.getChildAt(0);
				// The info layout holds the bitrate, minutes and size views at indexes 0, 1 and 2;
				// the bitrate view is hidden because the page gives no bitrate.
				TextView tvMb = (TextView) mp3Info.getChildAt(2);
				tvMb.setText(mp3.getMb());
				TextView tvKbps = (TextView) mp3Info.getChildAt(0);
				tvKbps.setText("");
				tvKbps.setVisibility(TextView.GONE);
				TextView tvMins = (TextView) mp3Info.getChildAt(1);
				tvMins.setText(mp3.getMins());
				TextView tvName = (TextView) theInflatedView.getChildAt(1);
				tvName.setText(mp3.getName());
				ImageButton btn = (ImageButton) theInflatedView.getChildAt(2);
				btn.setTag(mp3);
				btn.setOnClickListener(Top20.this);
				llTop20Songs.addView(theInflatedView);
				// add internal views seperator
				View seperator = inflater.inflate(R.layout.seperator,
						llTop20Songs, false);
				// A separator follows every row, including the last one.
				llTop20Songs.addView(seperator);
			}
		}
	}
}

/*
 * Runs a music search. Tapping the button hides the keyboard, builds a query URL through Settings
 * and starts Mp3Finder; with no connection it shows a dialog whose button finishes the activity.
 * Mp3Finder fetches the result page in the background, cleans it with HtmlCleaner, selects each
 * song block by XPath, and reads size, bitrate, length, title and link from fixed positions of
 * nested divs. onPostExecute lists one row per song, and each row's button starts a FileDownloader
 * through Mp3DownloadListener. The search box is shared through Settings, and any query stored
 * there refills the box on resume.
 */
package evz.android.mp3skull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class Search extends Activity implements OnClickListener 
{
	Button btnSearch;
	EditText etSearch;
	LinearLayout llSearchResults;
	/**
	 * Set in onCreate, which runs before onResume reads it.
	 */
	Settings settings;
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// When Settings holds a query, it overwrites the box text every time this screen resumes.
		if ( settings.searhQuery != null )
			etSearch.setText(settings.searhQuery);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search);
		
		settings = (Settings)getApplicationContext();
		
		// Set etSearch.
		etSearch = (EditText)findViewById(R.id.etSearch);
		// Stored on Settings so code outside this activity can reach the search box.
		settings.etSearch = etSearch;
		
		// btnSearch
		btnSearch = (Button)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		
		// llSearchResults
		llSearchResults = (LinearLayout)findViewById(R.id.llSearchResults);
	}

	@Override
	public void onClick(View v) 
	{
		// Hides the keyboard.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard however it was opened.
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);    

		if ( settings.isOnline() )
		{
		    // Generate the correct URL.
		    String url = settings.GenerateSearchURL(etSearch.getText().toString());
		    
		    // Use the Async class.
		    new Mp3Finder().execute(url);
		}
		else
		{
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Info");
			alertDialog.setMessage("No intenet connection!\r\n\r\nApplication will be closed!");
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.setButton("Ok", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					finish();
				}
			});
			alertDialog.show();
		}
	}
	
	
	/** Our Custom Async Class.
	 *  
	 * Used for parsing data from
	 * the given url. */
	private class Mp3Finder extends AsyncTask<String, Integer, List<MP3>>
	{
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		private ProgressDialog pd;
		
		@Override
		protected void onPreExecute() 
		{
			// Just remove all views. 
			// Make sure nothing exists there..
			llSearchResults.removeAllViews();
			pd = new ProgressDialog(Search.this);
			pd.setTitle("Please wait");
			pd.setMessage("Searching Data");
			pd.show();
		}
		
		/**
		 * Any of the four caught exception types stops parsing but keeps the songs added so far,
		 * so the list that is returned is never null and onPostExecute can always iterate it.
		 */
		@Override
		protected List<MP3> doInBackground(String... urls) 
		{
			// This list will hold all the MP3 objects.
			List<MP3> db = new ArrayList<MP3>();

			try
			{
				// Create the new url.
				URL url = new URL(urls[0]);
				// Used for parsing data.
				HtmlCleaner pageParser = new HtmlCleaner();
				// These options change only how the page is turned into the TagNode tree, so they
				// must be set before clean is called.
				CleanerProperties props = pageParser.getProperties();
				props.setAllowHtmlInsideAttributes(true);
				props.setAllowMultiWordAttributes(true);
				props.setRecognizeUnicodeChars(true);
				props.setOmitComments(true);
				
				// Connect to the given url.
                URLConnection conn = url.openConnection();
                
                // Using TagNode class for easy node cleaning.
                InputStreamReader reader = new InputStreamReader(conn.getInputStream());
                // clean reads the whole stream into a tree; the reader is closed afterwards, and
                // only when clean succeeds.
                TagNode node = pageParser.clean(reader);
                reader.close();
                
                // xPath expression - depends on HTML structure.
                String xPathExpressionTopSong = "//div[@id='song_html']";
                
                // Execute the xPath expression.
                // We should have an array of Objects (song - song details).
                Object songs[] = node.evaluateXPath(xPathExpressionTopSong);

                // Loop throw all returned songs.
                for ( Object s : songs )
                {
                	// One MP3 per song block, filled field by field below.
                	MP3 mp3 = new MP3();
                	
                	// Cast our current song Object to a TagNode for more control.
                	TagNode songSrc = (TagNode)s;
                
                	// Get kbps,mins,mb
                	String mp3Info = songSrc.getElementListByName("div", false).get(0)
                								  .getText().toString();
                	
                	// Each number is the text between the end of the previous unit and the next
                	// unit. For "192 kbps 4:05 mins 5.6 mb", kbps is at 4, so substring(0,4) trims
                	// to "192". mins is at 14, so substring(8,14) gives "4:05". mb is at 23, so
                	// substring(18,23) gives "5.6". The +4 skips the four letters of "kbps" or
                	// "mins".
                	if ( mp3Info.contains("kbps") && mp3Info.contains("mins") && mp3Info.contains("mb") )
                	{
                		int indexOfKbps = mp3Info.indexOf("kbps");
    					// replace removes the two-character text backslash-n, not line breaks;
    					// trim then strips spaces and real line breaks around the number.
    					String mp3Kbps = mp3Info.substring(0, indexOfKbps).replace("\\n", "").trim();
    					mp3.setKbps(mp3Kbps + " kbps");
    											
    					int indexOfMins = mp3Info.indexOf("mins");
    					String mp3Mins = mp3Info.substring((indexOfKbps+4), indexOfMins).replace("\\n", "").trim();
    					mp3.setMins(mp3Mins + " mins");
    											
    					int indexOfMb = mp3Info.indexOf("mb");
    					String mp3Mb = mp3Info.substring((indexOfMins+4), indexOfMb).replace("\\n", "").trim();
    					mp3.setMb(mp3Mb + " mb");
                	}
                	else if ( mp3Info.contains("kbps") && mp3Info.contains("mins"))
                	{
                		int indexOfKbps = mp3Info.indexOf("kbps");
    					String mp3Kbps = mp3Info.substring(0, indexOfKbps).replace("\\n", "").trim();
    					mp3.setKbps(mp3Kbps + " kbps");
    											
    					int indexOfMins = mp3Info.indexOf("mins");
    					String mp3Mins = mp3Info.substring((indexOfKbps+4), indexOfMins).replace("\\n", "").trim();
    					mp3.setMins(mp3Mins + " mins");
                	}
                	else if ( mp3Info.contains("kbps") && mp3Info.contains("mb"))
                	{
                		int indexOfKbps = mp3Info.indexOf("kbps");
    					String mp3Kbps = mp3Info.substring(0, indexOfKbps).replace("\\n", "").trim();
    					mp3.setKbps(mp3Kbps + " kbps");
    											
    					int indexOfMb = mp3Info.indexOf("mb");
    					String mp3Mb = mp3Info.substring((indexOfKbps+4), indexOfMb).replace("\\n", "").trim();
    					mp3.setMb(mp3Mb + " mb");
                	}
                	else if ( mp3Info.contains("mins") && mp3Info.contains("mb"))
                	{
                		int indexOfMins = mp3Info.indexOf("mins");
    					// With no kbps present, the mins number starts at index 0.
    					String mp3Mins = mp3Info.substring(0, indexOfMins).replace("\\n", "").trim();
    					mp3.setMins(mp3Mins + " mins");
    											
    					int indexOfMb = mp3Info.indexOf("mb");
    					String mp3Mb = mp3Info.substring((indexOfMins+4), indexOfMb).replace("\\n", "").trim();
    					mp3.setMb(mp3Mb + " mb");
                	}
                	else if ( mp3Info.contains("mb") )
                	{
                		int indexOfMb = mp3Info.indexOf("mb");
    					String mp3Mb = mp3Info.substring(0, indexOfMb).replace("\\n", "").trim();
    					mp3.setMb(mp3Mb + " mb");
                	}
                	
                	// Get the title / name of MP3.
                	String mp3Name = songSrc.getElementListByName("div", false).get(1).getElementListByName("div", false).get(0).getText().toString();
                	// Every "mp3" in the title is removed before trimming and passing it to
                	// settings.decodeHTML.
                	mp3.setName(settings.decodeHTML(mp3Name.replace("mp3", "").trim()));
                	
                	// Get the link of the MP3.
                	TagNode linkNode = songSrc.getElementListByName("div", false).get(1).getElementListByName("div", false).get(2);
                	// The link path is second div, third div, first div, second div, first anchor.
                	// A missing level makes get throw IndexOutOfBoundsException, which ends the
                	// whole loop.
                	linkNode = linkNode.getElementListByName("div", false ).get( 0 ).getElementListByName("div", false ).get( 1 );
                	String mp3Link = linkNode.getElementListByName("a", false ).get( 0 ).getAttributeByName("href");
                	mp3.setLink(mp3Link);
                	
                	// Add the given MP3 to list.
                	db.add(mp3);
                }
			}
            catch ( MalformedURLException e )
            {
            	Log.e("mp3skull","url : " + e.toString());
            }
        	catch ( IOException e )
	        {
	        	Log.e("mp3skull","connection : " + e.toString());
	        }
	        catch ( XPatherException e )
	        {
	        	Log.e("mp3skull","xPath : " + e.toString());
	        }
	        catch ( IndexOutOfBoundsException e )
	        {
	        	// A block without the nested divs or anchor read below.
	        	Log.e("mp3skull","parse : " + e.toString());
	        }
        	
			// Return the list of MP3 objects.
			return db;
		}
		
		@Override
		protected void onPostExecute(List<MP3> db) 
		{
			// Dismissed first, so the dialog closes even when no songs came back.
			pd.dismiss();
			
			LayoutInflater inflater = LayoutInflater.from(Search.this);

			for ( MP3 m : db )
			{
				// inflate song_style.xml and save it into theInflatedView
				LinearLayout theInflatedView = (LinearLayout)inflater.inflate(R.layout.song_style, llSearchResults, false);	
				
				// info
				LinearLayout mp3Info = (LinearLayout)theInflatedView.getChildAt(0);
				// Same child order as in FileDownloader: 0 kbps, 1 mins, 2 size.
				TextView tvInfo = (TextView)mp3Info.getChildAt(2); tvInfo.setText(m.getMb());
				if ( m.getMb() == null || m.getMb().equals("") )
					tvInfo.setVisibility(View.GONE);
				
				tvInfo = (TextView)mp3Info.getChildAt(0); tvInfo.setText(m.getKbps());
				if ( m.getKbps() == null || m.getKbps().equals("") )
					tvInfo.setVisibility(View.GONE);
				
				tvInfo = (TextView)mp3Info.getChildAt(1); tvInfo.setText(m.getMins());
				if ( m.getMins() == null || m.getMins().equals("") )
					tvInfo.setVisibility(View.GONE);
				
				/** Title */
				TextView tvName = (TextView)theInflatedView.getChildAt(1); tvName.setText(m.getName());
				
				/** Button */
				ImageButton btn = (ImageButton)theInflatedView.getChildAt(2); btn.setTag(m);
				// The listener keeps the whole row so it can change the button at index 2.
				btn.setOnClickListener( new Mp3DownloadListener(theInflatedView) );
				
				// adding song details
				llSearchResults.addView(theInflatedView);
				View seperator = inflater.inflate(R.layout.seperator, llSearchResults, false);
				llSearchResults.addView(seperator);
			}
			
			// Check if we got a proper response..
			if ( db.size() <= 0 )
			{
				AlertDialog alertDialog = new AlertDialog.Builder(Search.this).create();
				alertDialog.setTitle("Info");
				alertDialog.setMessage("No results found!\r\n\r\nPlease check your input!");
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.setButton("Ok", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}
		}
	}
	
	private class Mp3DownloadListener implements OnClickListener
	{
		private LinearLayout ll;
		
		public Mp3DownloadListener(LinearLayout ll)
		{
			this.ll = ll;
		}
		
		@Override
		public void onClick(View v) 
		{
			// The same view as v, since the listener is only set on child 2. Disabling it means
			// further taps on this row start no more downloads.
			ImageButton btn = (ImageButton)ll.getChildAt(2);
			btn.setImageResource(R.drawable.downloading);
			btn.setEnabled(false);
			
			MP3 mp3 = (MP3)v.getTag();
			// FileDownloader takes Settings from this activity's application context; the same MP3
			// is passed to both the constructor and execute.
			FileDownloader fd = new FileDownloader(Search.this, mp3);
			fd.execute(mp3);
		}
	}
}

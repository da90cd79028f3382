/*
 * Shows the downloads tab and publishes its list container on Settings, where FileDownloader adds
 * a row for each download.
 */
package evz.android.mp3skull;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import evz.android.mp3skulla.R;

public class Downloads extends Activity 
{
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.downloads);
		
		Settings s = (Settings)getApplicationContext();
		LinearLayout llMyDownloads = (LinearLayout)findViewById(R.id.llMyDownloads);
		s.llMyDownloads = llMyDownloads;
	}
}

/*
 * Shows the about screen: the app name and version, a short description, and a numbered
 * disclaimer. Tapping the rate image opens the store listing for the package in APP_PKG. onCreate
 * fills both text views once and registers the activity itself as the image's click listener.
 */
package evz.android.mp3skull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import evz.android.mp3skulla.R;

public class About extends Activity implements OnClickListener
{
	public static final String APP_PKG = "evz.android.mp3skulla";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about);
		
		TextView tvAbout = (TextView) findViewById(R.id.tvAbout);
		// The version text comes from the app_version string resource, so changing it needs no
		// code change.
		String s = "mp3skulla v" + getString(R.string.app_version) + "\r\n\r\n";
		s += "This is an unofficial client for\r\n http://mp3skull.com/\r\n" +
				"Don't forget to rate this app!\r\n\r\n" +
				"Developed by Sample Dev";
		tvAbout.setText(s);
		
		ImageView ivRate = (ImageView) findViewById(R.id.ivRate);
		// Only the rate image gets this listener, so onClick never has to check which view was
		// tapped.
		ivRate.setOnClickListener(this);
		
		// Set Official Disclaimer 
		TextView tvSkull = (TextView) findViewById(R.id.tvSkull);
		StringBuilder sb = new StringBuilder();
		sb.append("Official Disclaimer (edited)\r\n\r\n");
		sb.append("1. mp3skull.com does not host any of the music files displayed on this site.\r\n\r\n");			
		sb.append("2. mp3skull.com indexes these files which are located on remote servers which neither mp3skull.com nor it's affiliates have any connection with / control of / association with.\r\n\r\n");			
		sb.append("3. You download mp3 files from another host service. (not from mp3skull.com)\r\n\r\n");
		sb.append("4. All music on is presented only for fact-finding listening.\r\n\r\n");			
		sb.append("5. You must remove a song from the android device after listening.\r\n\r\n");			
		sb.append("6. If You won't delete files from the computer, You'll break the copyrights protection laws.\r\n\r\n");			
		sb.append("7. All the rights on the songs are the property of their respective owners.\r\n\r\n");			
		sb.append("8. mp3skull.com is a search engine, but we respect an Copyright Laws. So if You have found a link to an illegal mp3 file please visit http://mp3skull.com/copyright.html and report it.\r\n\r\n");			
		tvSkull.setText(sb.toString());
	}

	@Override
	public void onClick(View v) 
	{
		// A market: URI is handled by whatever store app is installed; startActivity throws
		// ActivityNotFoundException when no activity can handle it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PKG)));		
	}
}

/*
 * Builds the main tabbed screen. Each of four tabs hosts one activity (downloads, top 20, search,
 * about) through this group's local activity manager. The finished TabHost is then stored on the
 * shared Settings application object, where other screens can reach it.
 */
package evz.android.mp3skull;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import evz.android.mp3skulla.R;

public class Dashboard extends ActivityGroup {

	TabHost mTabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		mTabHost = (TabHost) findViewById(R.id.tab_host);
		// setup must receive the local activity manager before any tab whose content is an Intent
		// is added; without it addTab fails.
		mTabHost.setup(this.getLocalActivityManager());
		
		// Create Downloads Tab.
		TabSpec tsMyDownloads = mTabHost.newTabSpec("My Downloads");
		tsMyDownloads.setIndicator("Downloads", getResources().getDrawable(R.drawable.downloads));
		tsMyDownloads.setContent(new Intent(this, Downloads.class));
		mTabHost.addTab(tsMyDownloads);
		
		// Create Top20 Tab.
		TabSpec tsTop20 = mTabHost.newTabSpec("Top20");
		tsTop20.setIndicator("Top 20", getResources().getDrawable(R.drawable.top));
		tsTop20.setContent(new Intent(this, Top20.class));
		mTabHost.addTab(tsTop20);
		
		// Create Search Tab.
		TabSpec tsSearch = mTabHost.newTabSpec("Search");
		tsSearch.setIndicator("Search", getResources().getDrawable(R.drawable.search));
		tsSearch.setContent(new Intent(this, Search.class));
		mTabHost.addTab(tsSearch);
		
		// Create About Tab.
		TabSpec tsAbout = mTabHost.newTabSpec("About");
		tsAbout.setIndicator("About", getResources().getDrawable(R.drawable.about));
		tsAbout.setContent(new Intent(this, About.class));
		mTabHost.addTab(tsAbout);
		
		// The cast holds only when Settings is the application class; any other application object
		// throws ClassCastException here.
		Settings s = (Settings)getApplicationContext();
		s.mTabHost = mTabHost;
	}
}

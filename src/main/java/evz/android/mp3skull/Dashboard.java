package evz.android.mp3skull;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import evz.android.mp3skulla.R;

/**
 * Hosts the four tabs, each running its own activity inside this group.
 */
public class Dashboard extends ActivityGroup {

	TabHost mTabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		mTabHost = (TabHost) findViewById(R.id.tab_host);
		// Passing the local activity manager is required before adding tabs whose content is an
		// Intent.
		mTabHost.setup(this.getLocalActivityManager());
		
		// Create Downloads Tab.
		TabSpec tsMyDownloads = mTabHost.newTabSpec("My Downloads");
		tsMyDownloads.setIndicator("Downloads", getResources().getDrawable(R.drawable.downloads));
		tsMyDownloads.setContent(new Intent(this, Downloads.class));
		mTabHost.addTab(tsMyDownloads);
		
		// Create Top20 Tab.
		TabSpec tsSearch = mTabHost.newTabSpec("Top20");
		tsSearch.setIndicator("Top 20", getResources().getDrawable(R.drawable.top));
		tsSearch.setContent(new Intent(this, Top20.class));
		mTabHost.addTab(tsSearch);
		
		// Create Search Tab.
		TabSpec tsHistory = mTabHost.newTabSpec("Search");
		tsHistory.setIndicator("Search", getResources().getDrawable(R.drawable.search));
		tsHistory.setContent(new Intent(this, Search.class));
		mTabHost.addTab(tsHistory);
		
		// Create About Tab.
		TabSpec tsAbout = mTabHost.newTabSpec("About");
		tsAbout.setIndicator("About", getResources().getDrawable(R.drawable.about));
		tsAbout.setContent(new Intent(this, About.class));
		mTabHost.addTab(tsAbout);
		
		// The application object must be Settings or this cast throws; other screens reach the tab
		// host through it.
		Settings s = (Settings)getApplicationContext();
		s.mTabHost = mTabHost;
	}
}

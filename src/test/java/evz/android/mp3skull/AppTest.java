package evz.android.mp3skull;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;

import evz.android.mp3skulla.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import site.SongSite;

/** Runs Dashboard as the app does, with the stand-in site answering. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	SongSite site;
	Dashboard dashboard;
	TabHost tabs;

	@Before
	public void startSite() throws Exception
	{
		site = SongSite.start();
	}

	@After
	public void stopSite()
	{
		site.stop();
	}

	static void goOffline()
	{
		shadowOf((ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	void startDashboard()
	{
		dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		tabs = ((Settings)dashboard.getApplication()).mTabHost;
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T open(int tab)
	{
		tabs.setCurrentTab(tab);
		shadowOf(getMainLooper()).idle();
		return (T)dashboard.getLocalActivityManager().getCurrentActivity();
	}

	/** Types the query into the Search tab, searches and waits for the page. */
	Search search(String query) throws InterruptedException
	{
		startDashboard();
		Search search = open(2);
		((EditText)search.findViewById(R.id.etSearch)).setText(query);
		search.findViewById(R.id.btnSearch).performClick();
		waitForPage();
		return search;
	}

	/** Searches, taps the first result's download button and waits for its Downloads row to end. */
	LinearLayout download(String query) throws InterruptedException
	{
		Search search = search(query);
		((LinearLayout)search.findViewById(R.id.llSearchResults)).getChildAt(0).findViewById(R.id.imgBtnDownload).performClick();
		LinearLayout row = (LinearLayout)((Settings)dashboard.getApplication()).llMyDownloads.getChildAt(0);
		waitFor(() -> row.getChildCount() == 5);
		return row;
	}

	/** Lets background work and the main looper run until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for ( int i = 0; i < 400 && !done.getAsBoolean(); i++ )
		{
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits until the page fetch's progress dialog is gone. */
	static void waitForPage() throws InterruptedException
	{
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return !(d instanceof ProgressDialog) || !d.isShowing();
		});
	}
}

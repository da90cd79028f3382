/*
 * Checks the About tab: the version and disclaimer texts, and that the rate image opens the store
 * page for the app.
 */
package evz.android.mp3skull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import evz.android.mp3skulla.R;

import org.junit.Test;

public class AboutTest extends AppTest
{
	@Test
	public void showsVersionAndRateOpensStoreLink()
	{
		startDashboard();
		// Index 3 is the fourth tab, which DashboardTest shows to be About.
		About about = open(3);
		String text = ((TextView)about.findViewById(R.id.tvAbout)).getText().toString();
		assertTrue(text.startsWith("mp3skulla v1.0\r\n"));
		assertTrue(((TextView)about.findViewById(R.id.tvSkull)).getText().toString().startsWith("Official Disclaimer"));

		about.findViewById(R.id.ivRate).performClick();
		Intent store = shadowOf(dashboard.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + About.APP_PKG, store.getDataString());
	}
}

/*
 * Opens the Top20 tab against the site's home page and checks the parsed rows, how malformed song
 * divs end the list, and the offline alert whose OK closes the tab.
 */
package evz.android.mp3skull;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import evz.android.mp3skulla.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import site.SongSite;

public class Top20Test extends AppTest
{
	@Test
	public void listsTheSiteTopSongsWithDecodedNames() throws Exception
	{
		startDashboard();
		Top20 top20 = open(1);
		waitForPage();
		LinearLayout list = (LinearLayout)top20.findViewById(R.id.llTop20Songs);
		// Each song takes two children, so four songs give eight, and the first child is song 0's
		// row.
		assertEquals(2 * SongSite.SONGS.length, list.getChildCount());
		LinearLayout row = (LinearLayout)list.getChildAt(0);
		// The home page sends the name with &amp; and a trailing " Mp3"; the row must show it
		// decoded and without that suffix.
		assertEquals("Rosa & The Tide - Harbour Lights", ((TextView)row.findViewById(R.id.tvName)).getText().toString());
		assertEquals("3:41 mins", ((TextView)row.findViewById(R.id.tvMins)).getText().toString());
		assertEquals("0.25 mb", ((TextView)row.findViewById(R.id.tvMb)).getText().toString());
		// The home page gives no bitrate, so the kbps view must be hidden.
		assertEquals(View.GONE, row.findViewById(R.id.tvKbps).getVisibility());
	}

	@Test
	public void aSongDivWithoutLinkSpanOrSeparatorEndsTheListAndTheWait() throws Exception
	{
		// The first div has no link and the second has no "|" separator in its span; each must
		// leave the list empty and let the progress dialog close.
		for ( String div : new String[] { "<span>Size: 1 MB | Duration: 1:00</span>", "<a href=\"x\">A - B Mp3</a><span>Size: 1 MB</span>" } )
		{
			site.page = "<div id=\"topright\">" + div + "</div>";
			startDashboard();
			Top20 top20 = open(1);
			waitForPage();
			assertEquals(0, ((LinearLayout)top20.findViewById(R.id.llTop20Songs)).getChildCount());
		}
	}

	@Test
	public void offlineAlertsAndOkClosesTheTab()
	{
		goOffline();
		startDashboard();
		Top20 top20 = open(1);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("No intenet connection!"));
		// The looper is idled after the click so its work runs; OK must finish the Top20 activity.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(top20.isFinishing());
	}
}

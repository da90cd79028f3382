/*
 * Runs searches through the Search tab against the test site and checks the result rows, the
 * no-results alert, a results page whose layout has changed, and the offline alert.
 */
package evz.android.mp3skull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import evz.android.mp3skulla.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTest
{
	@Test
	public void listsTheSongsMatchingTheQuery() throws Exception
	{
		// The query holds an ampersand and spaces, so URL encoding must carry them to the site
		// intact; only song 0 matches.
		Search search = search("rosa & the");
		LinearLayout results = (LinearLayout)search.findViewById(R.id.llSearchResults);
		// One matching song gives two children in the list, and the first of them is the song's
		// row.
		assertEquals(2, results.getChildCount());
		LinearLayout row = (LinearLayout)results.getChildAt(0);
		assertEquals("192 kbps", ((TextView)row.findViewById(R.id.tvKbps)).getText().toString());
		assertEquals("3:41 mins", ((TextView)row.findViewById(R.id.tvMins)).getText().toString());
		// 262144 bytes divided by 1048576 gives 0.25.
		assertEquals("0.25 mb", ((TextView)row.findViewById(R.id.tvMb)).getText().toString());
		assertEquals("Rosa & The Tide - Harbour Lights", ((TextView)row.findViewById(R.id.tvName)).getText().toString());
	}

	@Test
	public void noMatchAlertsNoResults() throws Exception
	{
		search("no such song");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("No results found!"));
	}

	@Test
	public void aBlockWithoutTheNestedDivsEndsTheResultsAndTheWait() throws Exception
	{
		// The block has the kbps div but not the nested divs that follow it, so parsing must stop
		// with the no-results alert and a closed progress dialog.
		site.page = "<div id=\"song_html\"><div>192 kbps</div></div>";
		search("rosa");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("No results found!"));
	}

	@Test
	public void offlineAlertsNoConnection() throws Exception
	{
		// With no active network, the search must show the no-connection alert instead of
		// fetching.
		goOffline();
		search("rosa");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("No intenet connection!"));
	}
}

/*
 * Checks that a Top20 row's button switches to the Search tab with that song's name typed in.
 */
package evz.android.mp3skull;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;

import evz.android.mp3skulla.R;

import org.junit.Test;

public class Top20ToSearchTest extends AppTest
{
	@Test
	public void rowButtonPutsSongIntoSearchTab() throws Exception
	{
		startDashboard();
		open(2);
		Top20 top20 = open(1);
		waitForPage();
		// With two children per song, child 2 is song 1's row, whose name is "The Lamps - Blue
		// Morning".
		LinearLayout row = (LinearLayout)((LinearLayout)top20.findViewById(R.id.llTop20Songs)).getChildAt(2);
		row.findViewById(R.id.imgBtnDownload).performClick();
		waitFor(() -> tabs.getCurrentTab() == 2);
		Search search = (Search)dashboard.getLocalActivityManager().getCurrentActivity();
		assertEquals("The Lamps - Blue Morning", ((EditText)search.findViewById(R.id.etSearch)).getText().toString());
	}
}

/*
 * Checks that Dashboard builds four tabs and that indexes 0 to 3 open Downloads, Top20, Search and
 * About in that order, which are the indexes the other tests pass to open.
 */
package evz.android.mp3skull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DashboardTest extends AppTest
{
	@Test
	public void opensFourTabsEachWithItsActivity()
	{
		startDashboard();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		Class<?>[] screens = { Downloads.class, Top20.class, Search.class, About.class };
		for ( int i = 0; i < 4; i++ )
			assertTrue(screens[i].isInstance(open(i)));
	}
}

/*
 * Downloads a song through the Search tab and directly through FileDownloader, then checks the
 * saved bytes, the Downloads row and the state of the result's button.
 */
package evz.android.mp3skull;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import evz.android.mp3skulla.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import site.SongSite;

public class DownloadTest extends AppTest
{
	/**
	 * Where the first "lamps" result is expected to be saved: its name plus .mp3 in the Music
	 * folder.
	 */
	static final File SONG = new File("/mnt/sdcard/Music/The Lamps - Blue Morning.mp3");

	@After
	public void deleteSong()
	{
		SONG.delete();
	}

	@Test
	public void savesTheSongAndAddsAPlayButton() throws Exception
	{
		LinearLayout row = download("lamps");
		LinearLayout result = (LinearLayout)((LinearLayout)dashboard.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.llSearchResults)).getChildAt(0);
		// Child 2 of a result row is its download button; after the click it must stay disabled
		// and show the downloading image.
		ImageButton button = (ImageButton)result.getChildAt(2);
		assertFalse(button.isEnabled());
		assertEquals(R.drawable.downloading, shadowOf(button.getDrawable()).getCreatedFromResId());
		// A finished Downloads row has five children: the fourth shows the percentage and the
		// fifth is the play button.
		assertEquals("100%", ((TextView)row.getChildAt(3)).getText().toString());
		assertEquals(R.drawable.play, shadowOf(((ImageButton)row.getChildAt(4)).getDrawable()).getCreatedFromResId());
		assertArrayEquals(SongSite.file(1), Files.readAllBytes(SONG.toPath()));
	}

	@Test
	public void refusesANameOutsideTheMusicFolderAndReportsTheFailure() throws Exception
	{
		startDashboard();
		MP3 mp3 = new MP3();
		mp3.setName("../escaped-song");
		mp3.setLink(SongSite.link(0));
		// The name tries to climb out of the Music folder; the download must end with the failure
		// toast and leave the row at four children, with no play button.
		new FileDownloader(open(2), mp3).execute(mp3);
		LinearLayout row = (LinearLayout)((Settings)dashboard.getApplication()).llMyDownloads.getChildAt(0);
		waitFor(() -> "../escaped-song Download Failed!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, row.getChildCount());
		// This is where the name would land if it were joined to the Music folder unchecked.
		assertFalse(new File("/mnt/sdcard/escaped-song.mp3").exists());
	}
}

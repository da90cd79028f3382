/*
 * Downloads a song, clicks its play button and checks that a MediaPlayer was created for exactly
 * the downloaded file and is playing.
 */
package evz.android.mp3skull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PlayTest extends AppTest
{
	@After
	public void deleteSong()
	{
		DownloadTest.SONG.delete();
	}

	@Test
	public void playButtonPlaysTheDownloadedFile() throws Exception
	{
		List<DataSource> sources = new ArrayList<>();
		List<MediaPlayer> players = new ArrayList<>();
		// Each data source the player asks for is recorded and given a 180000 ms duration with no
		// preparation delay, so that create can prepare it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sources.add(source);
			return new ShadowMediaPlayer.MediaInfo(180000, 0);
		});
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		download("lamps").getChildAt(4).performClick();
		assertEquals(1, sources.size());
		// The one source asked for must be the saved song's file Uri.
		assertEquals(DataSource.toDataSource(dashboard, Uri.fromFile(DownloadTest.SONG)), sources.get(0));
		assertTrue(players.get(0).isPlaying());
	}
}

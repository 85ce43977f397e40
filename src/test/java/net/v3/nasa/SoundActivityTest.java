/*
 * Checks the path from the songs list into the player: with 27 titles shown, two taps on the third
 * title must leave a single favourite numbered 3, record a start of SoundPlaylistActivity, and the
 * player built from that intent must be playing raw resource s3.
 */
package net.v3.nasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundActivityTest {

    @Test
    public void tappingATitleSavesItOnceAndOpensThePlayerOnIt() {
        // Without a length for every source, Robolectric's media player cannot prepare it, so the
        // player would never reach playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
        SoundActivity songs = Robolectric.buildActivity(SoundActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) songs.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(27, list.getCount());
        // Position 2 holds "Song 3", which is why the tap below must save number 3.
        assertEquals("Song 3", list.getItemAtPosition(2));

        shadowOf(list).performItemClick(2);
        // The second tap on the same title checks that saving twice keeps one row.
        shadowOf(list).performItemClick(2);

        assertEquals(1, new PlaylistDB(songs).getAllPlaylistRows().size());
        // getNum is a string, so the saved song is compared as "3".
        assertEquals("3", new PlaylistDB(songs).getAllPlaylistRows().get(0).getNum());
        Intent opened = shadowOf(songs).getNextStartedActivity();
        assertEquals(SoundPlaylistActivity.class.getName(), opened.getComponent().getClassName());
        SoundPlaylistActivity player = Robolectric.buildActivity(SoundPlaylistActivity.class, opened).setup().get();
        assertEquals(R.raw.s3, shadowOf(player.soundPlayer).getSourceResId());
        assertTrue(player.soundPlayer.isPlaying());
    }
}

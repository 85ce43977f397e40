/*
 * Drives SoundPlaylistActivity under Robolectric against favourites placed in PlaylistDB
 * beforehand, reading its state through fields it exposes to the package and through layout views
 * found by resource name. Every test begins with open, which saves the songs in the order given
 * and then builds the activity, so the rows follow that order. Delayed main-thread work runs only
 * as far as idle advances the looper clock. The download test also runs a local HTTP server at the
 * host and port of url_data.
 */
package net.v3.nasa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SoundPlaylistActivityTest {

    /**
     * Kept so destroyStopsTicksUnmutesAndReleases can drive the lifecycle past setup.
     */
    private ActivityController<SoundPlaylistActivity> controller;
    private SoundPlaylistActivity activity;

    /**
     * Runs before each test, so every source gets 200 000 ms, which is 3 min 20 s and reads as
     * 03:20 in the position text.
     */
    @Before
    public void soundLengths() {
        // the host's part: Robolectric's media player plays only sources it is given a length for
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
    }

    /** Saves the songs as favourites, as the songs list does, and opens the player. */
    private void open(int... songs) {
        // Uses the application's database file, the one the activity opens; insertChanson ignores
        // repeats, so open(1, 1) would give a single row.
        PlaylistDB db = new PlaylistDB(RuntimeEnvironment.getApplication());
        for (int song : songs) db.insertChanson("", song);
        // setup runs create, start, postCreate, resume and visible, so tests can act at once
        // without idling first.
        controller = Robolectric.buildActivity(SoundPlaylistActivity.class).setup();
        activity = controller.get();
    }

    private static void idle(int millis) {
        // Runs the main-thread tasks that fall due within millis of looper time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private <T extends View> T view(String name) {
        // Looking views up by name lets numbered slots such as linear_all_ch3 be built from a
        // counter.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static int image(ImageView view) {
        // Icons are compared by the drawable resource the shadow records as the image's source.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String title() {
        return ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString().trim();
    }

    private int playing() {
        // The raw resource last given to the player, e.g. R.raw.s4 after open(4, 2).
        return shadowOf(activity.soundPlayer).getSourceResId();
    }

    /** The rows shown, with a star on the highlighted one. */
    private String[] rows() {
        // 50 slots are probed; only VISIBLE ones count, so slots past the last favourite are
        // skipped.
        String[] shown = new String[50];
        int count = 0;
        for (int i = 1; i <= 50; i++) {
            if (view("linear_all_ch" + i).getVisibility() != View.VISIBLE) continue;
            TextView text = view("text_ch" + i);
            // The highlight is told by text colour alone: with songs 5, 6 and 7 and the third
            // current, rows() gives Song 5, Song 6, Song 7*.
            boolean current = text.getCurrentTextColor() == activity.getResources().getColor(R.color.colorChansonCurrent);
            shown[count++] = text.getText() + (current ? "*" : "");
        }
        return Arrays.copyOf(shown, count);
    }

    @Test
    public void opensOnTheFirstFavourite() {
        open(4, 2);
        // One second of looper time lets the tick update the position text, the seek bar and the
        // banner frame.
        idle(1000);

        assertArrayEquals(new String[]{"Song 4*", "Song 2"}, rows());
        assertEquals("Song 4", title());
        assertEquals(R.raw.s4, playing());
        assertTrue(activity.soundPlayer.isPlaying());
        // The first dialog shown during setup must be closed again once the song is playing.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        // One second into the 200 000 ms length reads 00:01 of 03:20.
        assertEquals("00:01 / 03:20", activity.positionCourante.getText().toString());
        assertEquals(200_000, activity.soundSeekBar.getMax());
        assertTrue(activity.soundSeekBar.getProgress() >= 1000);
        int frame = image(activity.banner);
        // The banner animates, so any of the six playing frames is accepted, however far the
        // animation got.
        assertTrue(frame >= R.drawable.banner_playing_1 && frame <= R.drawable.banner_playing_6);
    }

    @Test
    public void playPausePausesAndResumes() {
        open(1);
        // A click while playing pauses: the button then shows play and the banner its still image.
        activity.startButton.performClick();
        assertFalse(activity.soundPlayer.isPlaying());
        assertEquals(R.drawable.btnplay, image(activity.startButton));
        assertEquals(R.drawable.banner2, image(activity.banner));
        // After a second of idling the banner must still be banner2, so the animation must not run
        // while paused.
        idle(1000);
        assertEquals(R.drawable.banner2, image(activity.banner));

        activity.startButton.performClick();
        assertTrue(activity.soundPlayer.isPlaying());
        assertEquals(R.drawable.btnpause, image(activity.startButton));
        assertEquals(R.drawable.banner1, image(activity.banner));
    }

    @Test
    public void muteIsKeptAcrossTrackChanges() {
        open(1, 2);
        // Mute is read on the player's left volume: 0 when muted, 1 when not.
        activity.muteunmute.performClick();
        assertEquals(0f, shadowOf(activity.soundPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.mute, image(activity.muteunmute));

        // Next loads another source; the muted volume and the mute icon must carry over to it.
        activity.nextBtn.performClick();
        assertEquals(R.raw.s2, playing());
        assertEquals(0f, shadowOf(activity.soundPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.mute, image(activity.muteunmute));

        activity.muteunmute.performClick();
        assertEquals(1f, shadowOf(activity.soundPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.unmute, image(activity.muteunmute));
    }

    @Test
    public void repeatCyclesAlbumRandomSingle() {
        open(1);
        // The mode starts at album repeat; each click moves album to random, random to single,
        // single back to album.
        assertEquals(R.drawable.repeat_album, image(activity.btnrepeatAB));
        activity.btnrepeatAB.performClick();
        assertEquals(R.drawable.random, image(activity.btnrepeatAB));
        activity.btnrepeatAB.performClick();
        assertEquals(R.drawable.repeat_single, image(activity.btnrepeatAB));
        activity.btnrepeatAB.performClick();
        assertEquals(R.drawable.repeat_album, image(activity.btnrepeatAB));
        // Back at album mode after three clicks, the repeat field must read 1.
        assertEquals(1, activity.repeat);
    }

    @Test
    public void nextAndPreviousWrapAround() {
        open(5, 6, 7);
        // From the first of three rows, two nexts reach the third; a third next wraps to the
        // first, and previous from the first wraps to the last.
        activity.nextBtn.performClick();
        activity.nextBtn.performClick();
        assertEquals("Song 7", title());
        assertEquals(R.raw.s7, playing());
        assertArrayEquals(new String[]{"Song 5", "Song 6", "Song 7*"}, rows());

        activity.nextBtn.performClick();
        assertEquals("Song 5", title());
        assertEquals(R.raw.s5, playing());

        activity.previousBtn.performClick();
        assertEquals("Song 7", title());
        assertEquals(R.raw.s7, playing());
        assertArrayEquals(new String[]{"Song 5", "Song 6", "Song 7*"}, rows());
        assertTrue(activity.soundPlayer.isPlaying());
    }

    @Test
    public void randomNextAndPreviousPickAnotherRow() {
        open(5, 6, 7);
        // One click selects random; each step must land on another index, and the title follows
        // from it, since songs 5, 6 and 7 sit at indices 0, 1 and 2, so index 2 shows Song 7.
        activity.btnrepeatAB.performClick();
        for (int i = 0; i < 10; i++) {
            int before = activity.indice;
            (i % 2 == 0 ? activity.nextBtn : activity.previousBtn).performClick();
            assertNotEquals(before, activity.indice);
            assertEquals("Song " + (5 + activity.indice), title());
        }
    }

    /** Ends the song that plays now, once the tick has given the new player its listener. */
    private void endOfSong() {
        idle(250);
        shadowOf(activity.soundPlayer).invokeCompletionListener();
    }

    @Test
    public void endOfSongFollowsTheRepeatMode() {
        open(1, 2, 3);
        // In album mode an ending moves on in order: 1 to 2, then 2 to 3, and 3 back to 1.
        endOfSong();
        assertEquals("Song 2", title());
        assertEquals(R.raw.s2, playing());
        endOfSong();
        endOfSong();
        assertEquals(R.raw.s1, playing());

        activity.btnrepeatAB.performClick();
        // In random mode the ending from index 0 must move away from it.
        endOfSong();
        assertNotEquals(0, activity.indice);

        // The second click selects single repeat, so the ending must reload the same source and
        // keep playing.
        activity.btnrepeatAB.performClick();
        int single = playing();
        endOfSong();
        assertEquals(single, playing());
        assertTrue(activity.soundPlayer.isPlaying());
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        open(1);
        // The listener is called directly with fromUser true, as a drag would; 61 000 ms is 1 min
        // 1 s, shown as 01:01.
        shadowOf(activity.soundSeekBar).getOnSeekBarChangeListener().onProgressChanged(activity.soundSeekBar, 61_000, true);
        // Idling lets the tick refresh the position text before it is read.
        idle(250);
        assertTrue(activity.soundPlayer.getCurrentPosition() >= 61_000);
        assertEquals("01:01 / 03:20", activity.positionCourante.getText().toString());
    }

    @Test
    public void lyricsTabShowsTheLyricsAndAlbumTabTheRows() {
        open(8, 9);
        // Moving to the second favourite makes the lyrics follow the current song, parole9, not
        // the first one.
        activity.nextBtn.performClick();
        view("linear_lyrics").performClick();
        // The lyrics text is expected to start with a newline.
        assertEquals("\n" + activity.getString(R.string.parole9), activity.paroles.getText().toString());
        assertEquals(View.VISIBLE, activity.linear_paroles.getVisibility());
        assertEquals(View.GONE, activity.linear_all_songs.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.paroleschansons_txt_clicked), activity.text_lyrics.getCurrentTextColor());

        view("linear_album").performClick();
        assertEquals(View.VISIBLE, activity.linear_all_songs.getVisibility());
        assertEquals(View.GONE, activity.linear_paroles.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.paroleschansons_txt_clicked), activity.text_album.getCurrentTextColor());
        // Switching back to the album tab must keep the highlight on the second row.
        assertArrayEquals(new String[]{"Song 8", "Song 9*"}, rows());
    }

    @Test
    public void tappingARowPlaysIt() {
        open(10, 11, 12);
        // Slots are numbered from 1 by row, so linear_all_ch3 is the third favourite, song 12.
        view("linear_all_ch3").performClick();
        assertEquals(R.raw.s12, playing());
        assertEquals("Song 12", title());
        assertArrayEquals(new String[]{"Song 10", "Song 11", "Song 12*"}, rows());
        assertTrue(activity.soundPlayer.isPlaying());
    }

    @Test
    public void deletingRowsAndTheLastOneGoesToTheSongsList() {
        open(1, 2);
        // supp_du_fav2 deletes the second row: the shown rows, the database and one toast must all
        // reflect it.
        view("supp_du_fav2").performClick();
        assertArrayEquals(new String[]{"Song 1*"}, rows());
        assertEquals(1, new PlaylistDB(activity).getAllPlaylistRows().size());
        assertEquals(1, ShadowToast.shownToastCount());

        // Deleting the last favourite must also start SoundActivity and finish the player.
        view("supp_du_fav1").performClick();
        assertTrue(new PlaylistDB(activity).getAllPlaylistRows().isEmpty());
        assertEquals(2, ShadowToast.shownToastCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingKeepsTheCurrentRowAndTheLastRowInRange() {
        open(1, 2, 3, 4);
        // With row 3 (song 3) playing, deleting row 1 shifts the rows up; the highlight must stay
        // on song 3, now row 2.
        view("linear_all_ch3").performClick();
        view("supp_du_fav1").performClick();
        assertArrayEquals(new String[]{"Song 2", "Song 3*", "Song 4"}, rows());

        // Next moves to song 4 in row 3; deleting that row leaves two rows, and the current row
        // must fall back in range to song 3, as the lyrics show.
        activity.nextBtn.performClick();
        view("supp_du_fav3").performClick();
        assertArrayEquals(new String[]{"Song 2", "Song 3*"}, rows());
        view("linear_lyrics").performClick();
        assertEquals("\n" + activity.getString(R.string.parole3), activity.paroles.getText().toString());
    }

    private static boolean wentHome(Intent intent) {
        // Matches the intent that opens the home screen; null means nothing was started.
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME);
    }

    @Test
    public void backAsksToMinimiseOrQuit() {
        open(1);
        // Back must open MinimiseDialog instead of finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MinimiseDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_minimise).performClick();
        assertTrue(wentHome(shadowOf(activity).getNextStartedActivity()));
        // Minimise leaves the activity alive and the song still playing.
        assertFalse(activity.isFinishing());
        assertTrue(activity.soundPlayer.isPlaying());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upFinishesAndMinimiseGoesHome() {
        open(1);
        // The minimise menu item must act like the dialog's minimise button, and
        // android.R.id.home, the Up arrow, must finish.
        shadowOf(activity).clickMenuItem(R.id.action_minimise);
        assertTrue(wentHome(shadowOf(activity).getNextStartedActivity()));
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadSavesTheCurrentSong() throws Exception {
        byte[] song = new byte[5000];
        // Varying bytes make a truncated or shifted file fail the byte comparison.
        for (int i = 0; i < song.length; i++) song[i] = (byte) (i * 7);
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.url_data));
        // Binding at the host and port of url_data sends the app's download to this server.
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        // The request for favourite 3 is expected at /3/song.mp3.
        server.createContext("/3/song.mp3", exchange -> {
            exchange.sendResponseHeaders(200, song.length);
            exchange.getResponseBody().write(song);
            exchange.close();
        });
        server.start();
        try {
            open(3);
            shadowOf(activity).clickMenuItem(R.id.action_download);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Expected destination: the song title plus .mp3 in the download folder of external
            // storage.
            File file = new File(Environment.getExternalStorageDirectory(), "download/Song 3.mp3");
            // The transfer needs real time, so the test waits up to 100 rounds of 50 ms, idling
            // the looper each round so completion can close the progress dialog.
            for (int i = 0; i < 100 && progress.isShowing(); i++) {
                Thread.sleep(50);
                idle(10);
            }
            assertFalse(progress.isShowing());
            assertArrayEquals(song, Files.readAllBytes(file.toPath()));
            // A finished download must start no other activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void destroyStopsTicksUnmutesAndReleases() {
        open(1);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The music stream is muted first so the test can see destroy unmute it.
        shadowOf(audio).setIsStreamMute(AudioManager.STREAM_MUSIC, true);
        ShadowMediaPlayer player = shadowOf(activity.soundPlayer);
        controller.pause().stop().destroy();
        // END is the shadow's state after release, and the field must also be cleared.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertNull(activity.soundPlayer);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Runs any tick still scheduled, which must not fail now that the player is gone.
        idle(1000);
    }

    @Test
    public void internetConnectedOnlyWithAConnectedActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a CONNECTED active network counts; a disconnected one or none at all must give
        // false.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(SoundPlaylistActivity.isInternetConnected(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(SoundPlaylistActivity.isInternetConnected(context));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(SoundPlaylistActivity.isInternetConnected(context));
    }
}

/*
 * Each step feeds the next: the ListView is found as the only child of the content frame, because
 * SoundActivity sets it as the whole content view, and the tap is only recorded by Robolectric, so
 * the recorded intent is used to build the player by hand. Nothing is asserted, so the run fails
 * only on an exception.
 */
package net.v3.nasa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host: launches the manifest's launcher activity in Robolectric, taps the
 * first song title, and prints what the player then shows. Run with
 * mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // the host's part: Robolectric's media player plays only sources it is given a length for
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
        // Targets the manifest's launcher entry by action, category and package rather than naming
        // the class.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("net.v3.nasa");
        SoundActivity songs = Robolectric.buildActivity(SoundActivity.class, launcher).setup().get();
        // The list is the single child of android.R.id.content because it was passed straight to
        // setContentView.
        ListView list = (ListView) ((ViewGroup) songs.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Songs list: " + list.getCount() + " titles, tapping the first");
        shadowOf(list).performItemClick(0);

        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // hands back the intent the tap produced.
        Intent opened = shadowOf(songs).getNextStartedActivity();
        SoundPlaylistActivity player = Robolectric.buildActivity(SoundPlaylistActivity.class, opened).setup().get();
        // Three seconds of main looper time let delayed main-thread work posted during setup run
        // before anything is printed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        System.out.println("Title: " + ((TextView) player.getSupportActionBar().getCustomView()).getText().toString().trim());
        // The player's row slots are probed by resource name from 1 to 50, and only those on
        // screen are printed.
        for (int i = 1; i <= 50; i++) {
            int id = player.getResources().getIdentifier("linear_all_ch" + i, "id", player.getPackageName());
            if (player.findViewById(id).isShown()) {
                int text = player.getResources().getIdentifier("text_ch" + i, "id", player.getPackageName());
                System.out.println("Row " + i + ": " + ((TextView) player.findViewById(text)).getText());
            }
        }
        // positionCourante is read straight from the activity field, which the test can reach from
        // the same package.
        System.out.println("Position: " + player.positionCourante.getText());
    }
}

/*
 * Builds the songs list in code from numbered string resources; each tap saves that song in
 * PlaylistDB and starts SoundPlaylistActivity, which reads the favourites from the same database.
 */
package net.v3.nasa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The songs list, the launcher. Tapping a title saves that song as a favourite and opens the
 * favourites player.
 */
public class SoundActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nb_song holds the count as text; a value that is not an integer makes parseInt throw and
        // the activity fail to start.
        int nbSong = Integer.parseInt(getString(R.string.nb_song));
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 1; i <= nbSong; i++) {
            // Titles are looked up by name, song1 up to songN, so every number up to nb_song needs
            // a matching string resource.
            titles.add(getString(getResources().getIdentifier("song" + i, "string", getPackageName())));
        }
        ListView listSongs = new ListView(this);
        listSongs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlaylistDB db = new PlaylistDB(SoundActivity.this);
                // List positions start at 0 but song numbers at 1: tapping the third title saves
                // song 3 with an empty album.
                db.insertChanson("", position + 1);
                // The helper is closed right after the write, before the player opens the database
                // itself.
                db.close();
                startActivity(new Intent(SoundActivity.this, SoundPlaylistActivity.class));
            }
        });
        setContentView(listSongs);
    }
}

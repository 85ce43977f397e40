/*
 * Plays the songs saved in a playlist database, each bundled as a raw audio resource, with one tab
 * for the playlist rows and one for lyrics. onCreate loads titles and lyrics from string resources
 * and rows from PlaylistDB, wires the views through InstallationdAffichage and init, then starts a
 * MediaPlayer for the first row. Two main-thread Handler loops follow: a 250 ms status tick that
 * refreshes the seek bar and re-registers listeners, and a banner animation. Next, previous,
 * completion and row taps each pick a new indice, release the old player and create one from the
 * row's song number.
 */
package net.v3.nasa;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The activity needs at least one playlist row to open, because onCreate reads row 0 directly.
 * Each row's getNum is a one-based song number; subtracting one gives the index into list_songs,
 * list_paroles and the raw-resource switch. The field indice is a position in myPlaylist, not a
 * song number, so the two must not be mixed when the playlist is not in song order.
 */
public class SoundPlaylistActivity extends AppCompatActivity {

    // Button
    public ImageView startButton;
    /**
     * Its click handler cycles the repeat field through its three modes, and
     * InstallationdAffichage redraws its icon from that field after each song switch.
     */
    public ImageView btnrepeatAB;
    public ImageView nextBtn, previousBtn;
    public ImageView muteunmute, group;
    public ImageView album;
    // Adview
    RelativeLayout linearAdView;
    // Banner Gif
    public ImageView banner;

    // MediaPlayer
    public MediaPlayer soundPlayer;


    // basic loading box
    CustonLoadingDialog cdd;
    // Adview internet check
    PleaseCOSDA pleaseCOSDA;
    // IF internet connexion is too slow
    ConnexionTropLente lowConnexion;
    Menu optionsMenu;
    // shown when the user presses the back button
    MinimiseDialog minimiseDialog;


    // url
    public String url;

    // download progress
    private ProgressDialog mProgressDialog;
    /**
     * Dialog id passed to showDialog and dismissDialog by the download task; onCreateDialog builds
     * the progress dialog only for this id and returns null for any other.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    // *** mute *** //
    private boolean isMute = false;

    // mes textViews
    public TextView positionCourante;

    // playlist db
    private PlaylistDB mydb;
    // av interstitial
    private InterstitialAd interstitial;
    /**
     * Copy of myPlaylist.size(), refreshed in onCreate and on every setupListeners call, so it
     * lags a database change by at most one status tick.
     */
    public int lenthPlaylist = 0;

    /**
     * Zero-based song number of the current row once InstallationdAffichage has run. onCreate
     * first stores the raw getNum of row 0, but InstallationdAffichage overwrites it with getNum
     * minus one before the switch reads it.
     */
    public int n = 0;
    /**
     * Position of the current row in myPlaylist, kept between 0 and size minus one by the wrap
     * checks in the next, previous and completion handlers and by the delete handler.
     */
    public int indice = 0;
    /**
     * True while the lyrics tab is shown. Next, previous and completion skip init while it is
     * true, because init redraws the row views of the hidden album tab.
     */
    boolean isLyrics = false;

    // play pause
    private boolean isPlaying = false;
    /**
     * Banner frame counter for testDelaiAvantCommencement, running 1 through 8; only values 1 to 6
     * select an image.
     */
    private int imgPlaying = 1;

    // repeat
    public int repeat = 1;


    // typeface
    Typeface ubuntuBold;
    Typeface ubuntuMedium;

    String language;
    String Myparole;

    // lyrics
    TextView paroles, text_album, text_lyrics, textChanson;
    /**
     * Lyrics and tab views, looked up again on each InstallationdAffichage call, so they are
     * non-null only after that method has run once.
     */
    ImageView clar_img_paroles, ImageViewSuppDuFav, ImageViewLogoPlay;
    ScrollView bgparoles;
    LinearLayout linear_album, linear_all_songs, linear_lyrics, linear_paroles;

    /**
     * Album argument passed to chansonCourante, which does not read it, and to deleteChanson.
     */
    public String alb;
    /**
     * Rows from PlaylistDB. The list object is replaced on every setupListeners and isAdded call
     * and after a delete, so code must not keep a reference to an old list across those calls.
     */
    ArrayList<Playlist> myPlaylist = new ArrayList<>();

    // paire for album lines
    boolean paire;

    // current song
    public Chanson currentChanson;
    /**
     * linearChanson is scratch space reused by init for each row it visits.
     */
    LinearLayout linear_album_and_lyrics, linearChanson;

    boolean adBannerClicked = false, adBannerFirst = true, adBanneraffiche = false;

    // seek bar
    public SeekBar soundSeekBar;
    /**
     * currentPosition holds the playback position in milliseconds from the last tick. nbSong comes
     * from the nb_song string resource and bounds the loops that fill list_songs and list_paroles.
     */
    int currentPosition,nbSong=0;

    // handler audio
    private Handler mHandler;
    /**
     * Status tick run on mHandler. Each run sets the seek bar maximum to the track length,
     * replaces the seek and button listeners, then moves the bar and the time label. Because
     * setupListeners runs here, a player created by a song switch gets its completion listener
     * within 250 ms.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            // update the seek bar position every 250 ms
            int soundTotal = soundPlayer.getDuration();
            soundSeekBar.setMax(soundTotal);
            reglerSeekBarAffichage();
            setupListeners();
            try {
                currentPosition = soundPlayer.getCurrentPosition();
                soundSeekBar.setProgress(currentPosition);
                afficherPositionCourante(currentPosition);
            } finally {
                // Reposting in finally queues the next tick even when the position read throws, so
                // the loop keeps its 250 ms cadence until stopRepeatingTask removes it.
                mHandler.postDelayed(mStatusChecker, 250);
            }
        }
    };
    int c = 0;


    int delai10m = 60 * 40 * 1, cbanad = delai10m - 1;
    /**
     * Period in milliseconds of the banner loop; it starts at 250 and the loop sets it to 250
     * again while playing.
     */
    int delayTest = 250;
    /**
     * Tracks whether the loading dialog cdd is shown: set true before each song switch and false
     * once the new player starts.
     */
    boolean ccdIsShowing = true;

    // handler test
    private Handler myTestHandler;
    /**
     * Banner animation, reposting itself on myTestHandler every delayTest ms. While isPlaying is
     * true, frames 1 to 6 each set one image; frames 7 and 8 leave image 6 in place, so the sixth
     * image holds for three ticks. While paused the counter still advances, but the banner is left
     * as the play button set it.
     */
    Runnable testDelaiAvantCommencement = new Runnable() {
        @Override
        public void run() {
            try {
                // animate the banner while playing
                if (isPlaying) {
                    delayTest = 250;
                    if (imgPlaying == 1) banner.setImageResource(R.drawable.banner_playing_1);
                    if (imgPlaying == 2) banner.setImageResource(R.drawable.banner_playing_2);
                    if (imgPlaying == 3) banner.setImageResource(R.drawable.banner_playing_3);
                    if (imgPlaying == 4) banner.setImageResource(R.drawable.banner_playing_4);
                    if (imgPlaying == 5) banner.setImageResource(R.drawable.banner_playing_5);
                    if (imgPlaying == 6) banner.setImageResource(R.drawable.banner_playing_6);
                }

                // Wrap of the counter: at 8 it drops to 0 and the increment below makes it 1,
                // giving the cycle 1, 2, ..., 8, 1. The counter c counts ticks and is reset to 0
                // by each song switch.
                if (imgPlaying == 8) imgPlaying = 0;
                c++;
                imgPlaying++;

            } finally {
                myTestHandler.postDelayed(testDelaiAvantCommencement, delayTest);
            }
        }
    };

    // List of songs
    private ArrayList<String> list_songs = new ArrayList<>();
    private ArrayList<String> list_paroles = new ArrayList<>();


    /**
     * Order matters here. nbSong must be read before the title and lyrics lists are filled,
     * myPlaylist must be loaded before init, and InstallationdAffichage must run before
     * setupListeners, because it is what finds startButton and the other views the listeners are
     * set on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.favorite_layout_20);
        getSupportActionBar().setElevation(0);

        // parseInt throws NumberFormatException if the nb_song resource is not a plain integer,
        // and onCreate stops there.
        nbSong = Integer.parseInt(getStringResourceByName("nb_song"));
        // checking the slow connexion dialog
        lowConnexion = new ConnexionTropLente(this);
        // A transparent window background leaves only the dialog's own layout visible. Being
        // non-cancelable, the dialog stays until code hides it.
        lowConnexion.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lowConnexion.setCancelable(false);


        pleaseCOSDA = new PleaseCOSDA(this);

        // Loading dialog
        cdd = new CustonLoadingDialog(SoundPlaylistActivity.this);
        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        cdd.setCancelable(false);
        // Shown while the lists and the first player are set up; hidden once playback starts.
        cdd.show();

        // Loading list of songs
        loadSongslist();
        // Loading list of lyrics
        loadParolesList();
        myTestHandler = new Handler();
        // The first run happens before InstallationdAffichage finds banner. It reads banner only
        // while isPlaying is true, which is still false here, so isPlaying must not be set true
        // before this call.
        startTestDelaiTask();
        getIntent();

        // load the playlist from the database
        mydb = new PlaylistDB(this);
        myPlaylist = mydb.getAllPlaylistRows();
        lenthPlaylist = myPlaylist.size();

        ubuntuBold = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-B.otf");
        ubuntuMedium = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.otf");
        alb = "";
        // Reads row 0, so an empty playlist throws IndexOutOfBoundsException here; the delete
        // handler sends the user to SoundActivity instead of leaving the list empty.
        n = Integer.parseInt(myPlaylist.get(0).getNum());
        indice = 0;
        language = "_en";
        currentPosition = 0;
        // Draws every playlist row and highlights row 0, since indice was just set to 0.
        init(indice);

        // INSTALATION D AFFICHAGES
        InstallationdAffichage();
        AdViewBannerReglage();
        currentChanson = chansonCourante(alb, Integer.parseInt(myPlaylist.get(indice).getNum()) - 1);
        // setupListeners registers the completion listener on this placeholder player. The player
        // that the switch creates gets the listener on the next status tick, because every tick
        // calls setupListeners again. The placeholder is released once the listeners are set.
        soundPlayer = new MediaPlayer();
        setupListeners();
        soundPlayer.release();


        // Maps the zero-based song number to its raw resource: 0 gives s1 and 26 gives s27. For
        // example, if row 0 holds song number "3", InstallationdAffichage has set n to 2, so s3
        // plays. Any value outside 0 to 26 falls back to s1. MediaPlayer.create returns a prepared
        // player, so start can follow directly.
        switch (n) {
            case 0:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s1);
                break;
            case 1:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s2);
                break;
            case 2:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s3);
                break;
            case 3:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s4);
                break;
            case 4:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s5);
                break;
            case 5:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s6);
                break;
            case 6:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s7);
                break;
            case 7:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s8);
                break;
            case 8:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s9);
                break;
            case 9:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s10);
                break;
            case 10:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s11);
                break;
            case 11:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s12);
                break;
            case 12:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s13);
                break;
            case 13:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s14);
                break;
            case 14:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s15);
                break;
            case 15:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s16);
                break;
            case 16:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s17);
                break;
            case 17:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s18);
                break;
            case 18:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s19);
                break;
            case 19:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s20);
                break;
            case 20:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s21);
                break;
            case 21:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s22);
                break;
            case 22:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s23);
                break;
            case 23:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s24);
                break;
            case 24:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s25);
                break;
            case 25:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s26);
                break;
            case 26:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s27);
                break;
            default:
                soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s1);
                break;

        }


        // hide keeps the dialog object, so the next song switch can show it again without
        // rebuilding it.
        cdd.hide();
        ccdIsShowing = false;
        lowConnexion.hide();
        // Lets the banner loop start animating from its next tick.
        isPlaying = true;
        soundPlayer.start();

        // The handler must exist before the first tick, because that tick ends by posting to
        // mHandler.
        mHandler = new Handler();
        startRepeatingTask();

    }

    /**
     * Runs the first tick synchronously on the calling thread; later ticks come from the handler
     * every 250 ms.
     */
    void startRepeatingTask() {
        mStatusChecker.run();
    }

    /**
     * Removes the queued tick. Without this, a tick after releaseMediaPlayer would call
     * getDuration on a null player.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }

    /**
     * Runs the first banner frame at once; later frames are posted on myTestHandler.
     */
    void startTestDelaiTask() {
        testDelaiAvantCommencement.run();
    }

    /**
     * Removes the queued banner frame so the loop stops.
     */
    void stopRepeatingTestDelaiTask() {
        myTestHandler.removeCallbacks(testDelaiAvantCommencement);
    }


    /**
     * Called from onCreate, from each status tick and from each song switch. setOnClickListener
     * and setOnCompletionListener replace any earlier listener, so repeated calls do not stack
     * handlers. Requires InstallationdAffichage to have run and soundPlayer to be non-null.
     * Rereading the database here makes deletions visible to the next, previous and completion
     * handlers within a tick.
     */
    private void setupListeners() {
        myPlaylist = mydb.getAllPlaylistRows();
        lenthPlaylist = myPlaylist.size();
        // BTN PLAY
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the player's own state. Pausing also offers an interstitial ad, if
                // one has loaded, and clears isPlaying so the banner loop stops animating.
                if (soundPlayer.isPlaying()) {
                    soundPlayer.pause();
                    displayInterstitial();
                    startButton.setImageResource(R.drawable.btnplay);
                    banner.setImageResource(R.drawable.banner2);
                    isPlaying = false;
                } else {
                    soundPlayer.start();
                    startButton.setImageResource(R.drawable.btnpause);
                    banner.setImageResource(R.drawable.banner1);
                    isPlaying = true;
                }

            }
        });

        // BTN MUTE UNMUTE
        muteunmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View currentView) {
                // Mutes by setting the player's volume to zero on both channels; the system stream
                // is untouched.
                if (isMute) {
                    soundPlayer.setVolume(1, 1);
                    isMute = false;
                    muteunmute.setImageResource(R.drawable.unmute);
                } else {
                    soundPlayer.setVolume(0, 0);
                    isMute = true;
                    muteunmute.setImageResource(R.drawable.mute);
                }
            }
        });


        // Reapplies the mute flag to whichever player is current, so a new player created by a
        // switch picks up the mute state.
        if (isMute) {
            soundPlayer.setVolume(0, 0);
        } else {
            soundPlayer.setVolume(1, 1);
        }


        // BTN REPEAT
        btnrepeatAB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cycles the mode: 1 repeats the album, 2 picks at random, 0 repeats the current
                // song, then back to 1. InstallationdAffichage draws the same three icons for the
                // same values.
                if (repeat == 0) {
                    btnrepeatAB.setImageResource(R.drawable.repeat_album);
                    repeat = 1;
                } else if (repeat == 1) {
                    btnrepeatAB.setImageResource(R.drawable.random);
                    repeat = 2;
                } else {
                    btnrepeatAB.setImageResource(R.drawable.repeat_single);
                    repeat = 0;
                }
            }
        });


        //Btn Next song which is in the list (not the current song)
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View currentView) {
                // Advances one row and wraps, so with 3 rows indice 2 becomes 3 and then 0. In
                // random mode with more than one row, the old row (indice minus one after the
                // increment) is excluded from the draw, so the same song never plays twice in a
                // row. With one row, random mode behaves like plain next and lands on row 0.
                cdd.show();
                ccdIsShowing = true;
                c = 0;
                isPlaying = false;
                indice++;
                if (repeat == 2 && myPlaylist.size() > 1) {
                    indice = randomIntervalle(0, myPlaylist.size() - 1, indice - 1);
                }

                if (indice >= myPlaylist.size()) indice = 0;
                currentChanson = chansonCourante(alb, Integer.parseInt(myPlaylist.get(indice).getNum()) - 1);
                alb = "";
                // init rebuilds the album tab's rows, so it is skipped while the lyrics tab is
                // shown.
                if (!isLyrics) init(indice);
                InstallationdAffichage();
                // The old player is stopped and released before the new one is built.
                // setupListeners then runs against the placeholder, which is released before the
                // switch replaces it.
                soundPlayer.stop();
                soundPlayer.release();
                soundPlayer = new MediaPlayer();
                setupListeners();
                soundPlayer.release();
                // Song number of the new row minus one, mapped to s1 to s27 the same way as in
                // onCreate.
                switch (Integer.parseInt(myPlaylist.get(indice).getNum()) - 1) {
                    case 0:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s1);
                        break;
                    case 1:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s2);
                        break;
                    case 2:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s3);
                        break;
                    case 3:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s4);
                        break;
                    case 4:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s5);
                        break;
                    case 5:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s6);
                        break;
                    case 6:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s7);
                        break;
                    case 7:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s8);
                        break;
                    case 8:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s9);
                        break;
                    case 9:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s10);
                        break;
                    case 10:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s11);
                        break;
                    case 11:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s12);
                        break;
                    case 12:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s13);
                        break;
                    case 13:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s14);
                        break;
                    case 14:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s15);
                        break;
                    case 15:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s16);
                        break;
                    case 16:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s17);
                        break;
                    case 17:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s18);
                        break;
                    case 18:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s19);
                        break;
                    case 19:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s20);
                        break;
                    case 20:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s21);
                        break;
                    case 21:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s22);
                        break;
                    case 22:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s23);
                        break;
                    case 23:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s24);
                        break;
                    case 24:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s25);
                        break;
                    case 25:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s26);
                        break;
                    case 26:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s27);
                        break;

                    default:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s1);
                }


                cdd.hide();
                ccdIsShowing = false;
                lowConnexion.hide();
                isPlaying = true;
                soundPlayer.start();
                // A new player starts at full volume, so the mute flag and its icon are applied
                // again here.
                if (isMute) {
                    soundPlayer.setVolume(0, 0);
                    muteunmute.setImageResource(R.drawable.mute);
                } else {
                    soundPlayer.setVolume(1, 1);
                    muteunmute.setImageResource(R.drawable.unmute);
                }


            }
        });

        // BTN PREVIOUS
        previousBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View currentView) {
                // Mirrors the next handler in reverse. indice 0 goes to minus one and wraps to the
                // last row. In random mode the old row, indice plus one after the decrement, is
                // excluded from the draw.
                cdd.show();
                ccdIsShowing = true;
                c = 0;
                isPlaying = false;
                InstallationdAffichage();

                indice--;
                if (repeat == 2 && myPlaylist.size() > 1) {
                    indice = randomIntervalle(0, myPlaylist.size() - 1, indice + 1);
                }
                if (indice < 0) {
                    indice = myPlaylist.size() - 1;
                }
                currentChanson = chansonCourante(alb, Integer.parseInt(myPlaylist.get(indice).getNum()) - 1);
                alb = "";
                if (!isLyrics) init(indice);
                InstallationdAffichage();
                soundPlayer.stop();
                soundPlayer.release();
                soundPlayer = new MediaPlayer();
                setupListeners();
                soundPlayer.release();
                switch (Integer.parseInt(myPlaylist.get(indice).getNum()) - 1) {
                    case 0:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s1);
                        break;
                    case 1:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s2);
                        break;
                    case 2:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s3);
                        break;
                    case 3:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s4);
                        break;
                    case 4:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s5);
                        break;
                    case 5:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s6);
                        break;
                    case 6:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s7);
                        break;
                    case 7:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s8);
                        break;
                    case 8:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s9);
                        break;
                    case 9:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s10);
                        break;
                    case 10:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s11);
                        break;
                    case 11:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s12);
                        break;
                    case 12:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s13);
                        break;
                    case 13:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s14);
                        break;
                    case 14:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s15);
                        break;
                    case 15:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s16);
                        break;
                    case 16:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s17);
                        break;
                    case 17:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s18);
                        break;
                    case 18:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s19);
                        break;
                    case 19:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s20);
                        break;
                    case 20:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s21);
                        break;
                    case 21:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s22);
                        break;
                    case 22:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s23);
                        break;
                    case 23:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s24);
                        break;
                    case 24:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s25);
                        break;
                    case 25:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s26);
                        break;
                    case 26:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s27);
                        break;
                    default:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s1);
                }


                cdd.hide();
                ccdIsShowing = false;
                lowConnexion.hide();
                isPlaying = true;
                soundPlayer.start();
                if (isMute) {
                    soundPlayer.setVolume(0, 0);
                    muteunmute.setImageResource(R.drawable.mute);
                } else {
                    soundPlayer.setVolume(1, 1);
                    muteunmute.setImageResource(R.drawable.unmute);
                }


            }
        });

        // Listener if the current song/sound has finished
        soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {


            @Override
            public void onCompletion(MediaPlayer mp) {


                // Chooses the next row by repeat mode. Mode 0 keeps indice and replays the same
                // row. Mode 1 advances one row and wraps to 0. Mode 2 with more than one row draws
                // a row other than the current one. Mode 2 with a single row falls through and
                // replays that row.
                cdd.show();
                ccdIsShowing = true;
                c = 0;
                isPlaying = false;
                InstallationdAffichage();
                // Set for the current row first, so modes that do not move indice still have a
                // current song.
                currentChanson = chansonCourante(alb, Integer.parseInt(myPlaylist.get(indice).getNum()) - 1);
                if (repeat == 1) {
                    indice++;
                    if (indice >= myPlaylist.size()) indice = 0;
                    currentChanson = chansonCourante(alb, Integer.parseInt(myPlaylist.get(indice).getNum()) - 1);
                } else if (repeat == 2 && myPlaylist.size() > 1) {
                    indice = randomIntervalle(0, myPlaylist.size() - 1, indice);
                    if (indice >= myPlaylist.size()) indice = 0;
                    if (indice < 0) {
                        indice = myPlaylist.size() - 1;
                    }
                    currentChanson = chansonCourante(alb, Integer.parseInt(myPlaylist.get(indice).getNum()) - 1);
                }
                alb = "";
                if (!isLyrics) init(indice);
                InstallationdAffichage();
                // mp is the same player as soundPlayer, since the listener is set on the current
                // field value; it is stopped and released before the next player replaces it.
                soundPlayer.stop();
                soundPlayer.release();
                soundPlayer = new MediaPlayer();
                setupListeners();
                soundPlayer.release();
                switch (Integer.parseInt(myPlaylist.get(indice).getNum()) - 1) {
                    case 0:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s1);
                        break;
                    case 1:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s2);
                        break;
                    case 2:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s3);
                        break;
                    case 3:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s4);
                        break;
                    case 4:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s5);
                        break;
                    case 5:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s6);
                        break;
                    case 6:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s7);
                        break;
                    case 7:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s8);
                        break;
                    case 8:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s9);
                        break;
                    case 9:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s10);
                        break;
                    case 10:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s11);
                        break;
                    case 11:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s12);
                        break;
                    case 12:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s13);
                        break;
                    case 13:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s14);
                        break;
                    case 14:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s15);
                        break;
                    case 15:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s16);
                        break;
                    case 16:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s17);
                        break;
                    case 17:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s18);
                        break;
                    case 18:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s19);
                        break;
                    case 19:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s20);
                        break;
                    case 20:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s21);
                        break;
                    case 21:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s22);
                        break;
                    case 22:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s23);
                        break;
                    case 23:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s24);
                        break;
                    case 24:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s25);
                        break;
                    case 25:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s26);
                        break;
                    case 26:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s27);
                        break;
                    default:
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s1);
                }

                cdd.hide();
                ccdIsShowing = false;
                lowConnexion.hide();
                isPlaying = true;
                soundPlayer.start();
                if (isMute) {
                    soundPlayer.setVolume(0, 0);
                    muteunmute.setImageResource(R.drawable.mute);
                } else {
                    soundPlayer.setVolume(1, 1);
                    muteunmute.setImageResource(R.drawable.unmute);
                }
            }

        });

        // Btn  Show paroles On if PAROLES was displayed Off if PAROLES was hide
        linear_album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Acts only when the lyrics tab is shown: it hides the lyrics, shows the rows,
                // rebuilds them through init so the current row is highlighted, and swaps the tab
                // colours.
                if (isLyrics) {

                    isLyrics = false;
                    linear_paroles.setVisibility(View.GONE);
                    linear_all_songs.setVisibility(View.VISIBLE);
                    init(indice);
                    paroles.setText("");
                    text_album.setTextColor(getResources().getColor(R.color.paroleschansons_txt_clicked));
                    text_lyrics.setTextColor(getResources().getColor(R.color.paroleschansons_txt_notclicked));
                    linear_album.setBackgroundColor(getResources().getColor(R.color.paroleschansons_bg_clicked));
                    linear_lyrics.setBackgroundColor(getResources().getColor(R.color.paroleschansons_bg_notclicked));
                    clar_img_paroles.setVisibility(View.GONE);
                }
            }
        });

        linear_lyrics.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when the album tab is shown. The lyrics come from list_paroles at the
                // current row's song number minus one, prefixed with a newline.
                if (!isLyrics) {
                    isLyrics = true;
                    linear_paroles.setVisibility(View.VISIBLE);
                    linear_all_songs.setVisibility(View.GONE);
                    paroles.setText("\n" + list_paroles.get(Integer.parseInt(myPlaylist.get(indice).getNum()) - 1));
                    text_album.setTextColor(getResources().getColor(R.color.paroleschansons_txt_notclicked));
                    text_lyrics.setTextColor(getResources().getColor(R.color.paroleschansons_txt_clicked));
                    linear_album.setBackgroundColor(getResources().getColor(R.color.paroleschansons_bg_notclicked));
                    linear_lyrics.setBackgroundColor(getResources().getColor(R.color.paroleschansons_bg_clicked));
                    paroles.setText("\n" + list_paroles.get(Integer.parseInt(myPlaylist.get(indice).getNum()) - 1));
                    clar_img_paroles.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Refreshes everything shown for the current row: currentChanson, n, url, the title, the tab
     * colours, and the mute and repeat icons. It looks the views up again each time. It always
     * resets the play button to the pause icon and the banner to its first image, so calling it
     * also makes the screen show the playing state.
     */
    private void InstallationdAffichage() {
        currentChanson = chansonCourante(alb, Integer.parseInt(myPlaylist.get(indice).getNum()) - 1);
        alb = "";
        // Zero-based song number, used by the lyrics lookup below and by the switch in onCreate;
        // row number "5" gives n = 4.
        n = Integer.parseInt(myPlaylist.get(indice).getNum()) - 1;
        url = currentChanson.getUrl();
        paroles = (TextView) findViewById(R.id.paroles);
        Typeface fontParoles = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.otf");
        clar_img_paroles = (ImageView) findViewById(R.id.clar_img_paroles);
        linearAdView = (RelativeLayout) findViewById(R.id.linLiFihaAdView);
        paroles.setTypeface(fontParoles);
        linear_paroles = (LinearLayout) findViewById(R.id.linear_paroles);
        if (isLyrics) {
            paroles.setText("\n" + list_paroles.get(n));
        } else {
            linear_paroles.setVisibility(View.GONE);
            clar_img_paroles.setVisibility(View.GONE);
        }
        // Called before the action-bar flags are set, because setTitle replaces the display
        // options with DISPLAY_SHOW_CUSTOM alone and would otherwise clear them.
        setTitle(currentChanson.getTitre());
        linear_album = (LinearLayout) findViewById(R.id.linear_album);
        linear_lyrics = (LinearLayout) findViewById(R.id.linear_lyrics);
        linear_all_songs = (LinearLayout) findViewById(R.id.linear_all_songs);
        text_album = (TextView) findViewById(R.id.text_album);
        text_lyrics = (TextView) findViewById(R.id.text_lyrics);
        bgparoles = (ScrollView) findViewById(R.id.bgparoles);
        text_lyrics.setTypeface(fontParoles);
        text_album.setTypeface(fontParoles);
        if (isLyrics) {
            text_album.setTextColor(getResources().getColor(R.color.paroleschansons_txt_notclicked));
            text_lyrics.setTextColor(getResources().getColor(R.color.paroleschansons_txt_clicked));
            linear_album.setBackgroundColor(getResources().getColor(R.color.paroleschansons_bg_notclicked));
            linear_lyrics.setBackgroundColor(getResources().getColor(R.color.paroleschansons_bg_clicked));

        } else {
            text_album.setTextColor(getResources().getColor(R.color.paroleschansons_txt_clicked));
            text_lyrics.setTextColor(getResources().getColor(R.color.paroleschansons_txt_notclicked));
            linear_album.setBackgroundColor(getResources().getColor(R.color.paroleschansons_bg_clicked));
            linear_lyrics.setBackgroundColor(getResources().getColor(R.color.paroleschansons_bg_notclicked));
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        startButton = (ImageView) findViewById(R.id.btnplay);

        banner = (ImageView) findViewById(R.id.banner);
        muteunmute = (ImageView) findViewById(R.id.muteunmute);
        nextBtn = (ImageView) findViewById(R.id.next);
        previousBtn = (ImageView) findViewById(R.id.previous);

        btnrepeatAB = (ImageView) findViewById(R.id.btnrepeat);

        soundSeekBar = (SeekBar) findViewById(R.id.soundSeekBar);
        positionCourante = (TextView) findViewById(R.id.positioncourante);


        banner.setImageResource(R.drawable.banner1);
        startButton.setImageResource(R.drawable.btnpause);

        // reglerButtonGroupAlbum has an empty body, so this call changes nothing.
        reglerButtonGroupAlbum();

        if (isMute) {

            muteunmute.setImageResource(R.drawable.mute);
        } else {

            muteunmute.setImageResource(R.drawable.unmute);
        }


        if (repeat == 1) {
            btnrepeatAB.setImageResource(R.drawable.repeat_album);
        } else if (repeat == 2) {
            btnrepeatAB.setImageResource(R.drawable.random);
        } else {
            btnrepeatAB.setImageResource(R.drawable.repeat_single);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    public void affichageAdsInterStitielNOW() {
    }


    public void affichageAds() {
    }


    /**
     * Builds a new interstitial on each resume, so displayInterstitial has an ad object once the
     * activity has been resumed at least once.
     */
    @Override
    public void onResume() {
        super.onResume();

        affichageInterstitialAds();

    }

    /**
     * Creates the interstitial, gives it the unit id from resources, and starts loading. The
     * listener asks for another ad on the same object when one opens, so a later pause can show a
     * fresh ad.
     */
    public void affichageInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {
                interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });


    }


    /**
     * Loads a banner ad into the adView view of the current layout.
     */
    public void AdViewBannerReglage() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }


    /**
     * Returns a uniform random int in min..max inclusive, different from n. Example: min 0, max 3
     * gives range 4; Math.random() * 4 lies in [0, 4), and the cast yields 0 to 3. If n is 2, a
     * draw of 2 is repeated. When min equals max and both equal n, no value qualifies and the loop
     * never ends, so callers call it only with more than one row.
     */
    public int randomIntervalle(int min, int max, int n) {
        boolean a = true;
        int res = 1;
        while (a) {
            int range = (max - min) + 1;
            res = (int) (Math.random() * range) + min;
            if (res == n) {
                a = true;
            } else {
                a = false;
            }
        }
        return res;
    }

    /**
     * Method to convert millisecondes to time in minute hour
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into minute hour
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to minutes if it is one digit
        if (minutes < 10) {
            finalTimerString = finalTimerString + "0" + minutes;
        } else {
            finalTimerString = finalTimerString + minutes;
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + ":" + secondsString;

        return finalTimerString;
    }

    /**
     * Method to display current progress minuteshours
     */
    public void afficherPositionCourante(int position) {
        // Shows elapsed and total time as "elapsed / total", each formatted by
        // milliSecondsToTimer.
        positionCourante.setText(milliSecondsToTimer(position) + " / " + milliSecondsToTimer(soundPlayer.getDuration()));

    }

    /**
     * Method to reglerSeekBarAffichage progress bar
     */
    public void reglerSeekBarAffichage() {
        //click on the seekBar and the music will going to some seconds later
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // when something changes like his numbers or something
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    soundPlayer.seekTo(progress);

                }
            }
            // when the bar is touched
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            // when you lift your finger
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mymenu_actionbar, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Up finishes the activity, and the download item starts the current song's download.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item clicks
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_download) {
            startDownload();
        }

        // Any item other than Up and download sends the user to the launcher without finishing,
        // so playback goes on in the background.
        if (item.getItemId() != android.R.id.home && item.getItemId() != R.id.action_download) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Setting the field to null makes a second call do nothing.
     */
    public void releaseMediaPlayer() {
        if (soundPlayer != null) {
            if (soundPlayer.isPlaying()) soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * The tick and banner loops are removed before the player is released, so no queued tick runs
     * against a null player. The music stream is unmuted at the AudioManager level; this class
     * itself mutes only through player volume.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        stopRepeatingTask();
        stopRepeatingTestDelaiTask();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        releaseMediaPlayer();
    }

    /**
     * A String overload, separate from the framework's setTitle(CharSequence). It puts a centred
     * custom TextView, with three leading spaces, in the action bar.
     * setDisplayOptions(DISPLAY_SHOW_CUSTOM) replaces all display flags, clearing the home-as-up
     * flag set just above, so callers set that flag again afterwards.
     */
    public void setTitle(String title) {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView = new TextView(this);
        Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.otf");
        textView.setTypeface(fontTitle);
        textView.setText("   " + title);
        textView.setTextSize(18);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(textView);
    }


    // interstitial ads
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    /**
     * True when any row's getAlbnum equals n written in decimal. Refreshes myPlaylist from the
     * database as a side effect.
     */
    public boolean isAdded(String alb, int n) {
        boolean result = false;
        myPlaylist = mydb.getAllPlaylistRows();
        if (myPlaylist != null) {
            for (int i = 0; i < myPlaylist.size(); i++) {
                if (myPlaylist.get(i).getAlbnum().equals(String.valueOf(n))) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Replaces the default back behaviour: instead of finishing, it shows a dialog with a
     * transparent window background.
     */
    @Override
    public void onBackPressed() {
        minimiseDialog = new MinimiseDialog(this);
        minimiseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        minimiseDialog.show();
    }

    public void reglerButtonGroupAlbum() {
    }



    /**
     * Builds the song for zero-based number n: the title from list_songs[n] and the URL from the
     * url_data resource, then n + 1, then "/song.mp3"; n = 4 gives ".../5/song.mp3". The parole
     * field is a fixed string; the lyrics shown on screen come from list_paroles.
     */
    public Chanson chansonCourante(String alb, int n) {
        String titre = list_songs.get(n);
        String parole = "aaaaa paroles";
        String url = getResources().getString(R.string.url_data) + (n + 1) + "/song.mp3";
        return new Chanson(titre, parole, url);
    }

    /**
     * getIdentifier returns 0 for a missing name, and getString(0) then throws
     * Resources.NotFoundException, so every name asked for must exist as a string resource.
     */
    private String getStringResourceByName(String aString) {
        String packageName = getPackageName();
        int resId = getResources().getIdentifier(aString, "string", packageName);
        return getString(resId);
    }

     /**
      * Both lists are appended to on each init call. Because each call looks up the same ids in
      * the same order, entry i always holds the views of layout row i + 1, and only the first
      * myPlaylist.size() entries are read.
      */
     ArrayList<LinearLayout> listeChanson=new ArrayList<>();
     ArrayList<ImageView> listeSuppDuFav=new ArrayList<>();

    /**
     * Playlist row i is drawn in layout row i + 1, through ids such as text_ch1 and
     * linear_all_ch1. Each row is reset to the plain colours, then row indice is highlighted.
     * Click handlers are attached for play and delete. Layout rows after the last playlist row are
     * hidden. The argument also becomes this.indice.
     */
    public void init(int indice) {
        this.indice = indice;
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.otf");
        paire = true;
        for (int i = 0; i < myPlaylist.size(); i++) {

            int textChansonId = getResources().getIdentifier("text_ch" + Integer.toString(i + 1), "id", getPackageName());
            int linearChansonId = getResources().getIdentifier("linear_all_ch" + Integer.toString(i + 1), "id", getPackageName());
            int ImageViewSuppDuFavId = getResources().getIdentifier("supp_du_fav" + Integer.toString(i + 1), "id", getPackageName());
            int ImageViewLogoPlayId = getResources().getIdentifier("imageview_logo_play" + Integer.toString(i + 1), "id", getPackageName());


            linearChanson = (LinearLayout) findViewById(linearChansonId);
            ImageViewSuppDuFav = (ImageView) findViewById(ImageViewSuppDuFavId);
            ImageViewLogoPlay = (ImageView) findViewById(ImageViewLogoPlayId);

            //Update the list of supprimermonfav image
            listeSuppDuFav.add(ImageViewSuppDuFav);

            if (paire) {

                paire = false;
            } else {

                paire = true;
            }
            linearChanson.setBackgroundColor(getResources().getColor(R.color.transparent));
            ImageViewLogoPlay.setImageResource(R.drawable.logo_play_song);
            listeChanson.add(linearChanson);

            textChanson = (TextView) findViewById(textChansonId);

            textChanson.setTypeface(font);
            textChanson.setTextSize(18);
            textChanson.setTextColor(getResources().getColor(R.color.colorChanson));
            // Title is looked up by song number, so row order follows the database, not song
            // numbers.
            textChanson.setText(list_songs.get(Integer.parseInt(myPlaylist.get(i).getNum()) - 1));
            if (i == indice) {
                linearChanson.setBackgroundColor(getResources().getColor(R.color.colorbackgroundlinearcurrentsong));
                ImageViewLogoPlay.setImageResource(R.drawable.logo_play_song_current);
                textChanson.setTextColor(getResources().getColor(R.color.colorChansonCurrent));

            }


        }

        for (int cc = 0; cc < myPlaylist.size(); cc++) {
            final int finalC = cc;
            //choose other song
            listeChanson.get(cc).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Plays the tapped row: it gives visual feedback at once, swaps the player for
                    // the row's song, then init(finalC) makes the tapped row current and redraws
                    // the highlight.
                    isPlaying = false;
                    cdd.show();
                    ccdIsShowing = true;
                    c = 0;
                    listeChanson.get(finalC).setBackgroundColor(getResources().getColor(R.color.WhiteColor));

                    int textChansonId = getResources().getIdentifier("text_ch" + Integer.toString(finalC + 1), "id", getPackageName());
                    textChanson = (TextView) findViewById(textChansonId);
                    textChanson.setTextColor(getResources().getColor(R.color.color_c70142_this));
                    if (isLyrics) paroles.setText("\n" + list_paroles.get(Integer.parseInt(myPlaylist.get(indice).getNum()) - 1));
                    soundPlayer.stop();
                    soundPlayer.release();
                    soundPlayer = new MediaPlayer();
                    setupListeners();
                    soundPlayer.release();
                    // finalC is the tapped row, captured per row so each handler plays its own
                    // row.
                    switch (Integer.parseInt(myPlaylist.get(finalC).getNum()) - 1) {
                        case 0:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s1);
                            break;
                        case 1:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s2);
                            break;
                        case 2:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s3);
                            break;
                        case 3:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s4);
                            break;
                        case 4:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s5);
                            break;
                        case 5:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s6);
                            break;
                        case 6:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s7);
                            break;
                        case 7:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s8);
                            break;
                        case 8:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s9);
                            break;
                        case 9:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s10);
                            break;
                        case 10:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s11);
                            break;
                        case 11:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s12);
                            break;
                        case 12:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s13);
                            break;
                        case 13:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s14);
                            break;
                        case 14:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s15);
                            break;
                        case 15:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s16);
                            break;
                        case 16:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s17);
                            break;
                        case 17:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s18);
                            break;
                        case 18:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s19);
                            break;
                        case 19:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s20);
                            break;
                        case 20:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s21);
                            break;
                        case 21:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s22);
                            break;
                        case 22:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s23);
                            break;
                        case 23:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s24);
                            break;
                        case 24:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s25);
                            break;
                        case 25:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s26);
                            break;
                        case 26:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s27);
                            break;
                        default:
                            soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.s1);
                    }

                    cdd.hide();
                    ccdIsShowing = false;
                    lowConnexion.hide();
                    isPlaying = true;
                    soundPlayer.start();
                    setTitle(chansonCourante(alb, Integer.parseInt(myPlaylist.get(finalC).getNum()) - 1).getTitre());
                    init(finalC);
                    isPlaying = true;
                    banner.setImageResource(R.drawable.banner1);
                    startButton.setImageResource(R.drawable.btnpause);
                    soundPlayer.start();
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setDisplayShowHomeEnabled(true);
                    }
                }
            });

            // Removes the tapped row from the playlist database. The two strings are the toast
            // texts for the two outcomes below.
            listeSuppDuFav.get(cc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String redirection = "القائمة المفضلة فارغة\n" +
                            "توجيه آلي إلى قائمة الأغاني";
                    String toast_message_removed = "تم حذف الأغنية من القائمة المفضلة";
                    // With more than one row, the song is deleted and the rows are redrawn.
                    // indice follows the rows that move up, and stays inside the shorter list.
                    // Deleting the last row leaves the playlist empty, and onCreate cannot open
                    // with an empty playlist (it reads row 0), so this branch leaves for
                    // SoundActivity instead.
                    if (myPlaylist.size() > 1) {
                        mydb.deleteChanson(alb, (Integer.parseInt(myPlaylist.get(finalC).getNum())));
                        myPlaylist = mydb.getAllPlaylistRows();
                        // Keeps indice on the same song when an earlier row disappears, and inside
                        // the list when the last row goes. Example with 4 rows and indice 2:
                        // deleting row 0 gives indice 1, the same song. With indice 3, deleting
                        // row 3 leaves 3 rows, so indice drops to 2.
                        if (finalC < SoundPlaylistActivity.this.indice || SoundPlaylistActivity.this.indice >= myPlaylist.size())
                            SoundPlaylistActivity.this.indice--;
                        Toast.makeText(getApplicationContext(), toast_message_removed, Toast.LENGTH_LONG).show();
                        init(SoundPlaylistActivity.this.indice);
                    } else {

                        mydb.deleteChanson(alb, (Integer.parseInt(myPlaylist.get(finalC).getNum())));
                        Toast.makeText(getApplicationContext(), redirection, Toast.LENGTH_LONG).show();

                        Intent toSongsList = new Intent(getApplicationContext(), SoundActivity.class);
                        startActivity(toSongsList);
                        finish();
                    }
                }
            });

        }

        // hide the unused song rows
        for (int b = myPlaylist.size(); b < 50; b++) {

            // Hides layout rows size + 1 through 50; with 3 playlist rows, rows 4 to 50 go. The
            // layout must define linear_all_ch1 to linear_all_ch50, since findViewById returns
            // null for an id it lacks.
            int linearChansonId = getResources().getIdentifier("linear_all_ch" + Integer.toString(b + 1), "id", getPackageName());
            linearChanson = (LinearLayout) findViewById(linearChansonId);
            linearChanson.setVisibility(View.GONE);

        }
    }


    /**
     * Parameter order is URL first, then title, as doInBackground expects; the title becomes the
     * file name.
     */
    private void startDownload() {
        String url = chansonCourante(alb, Integer.parseInt(myPlaylist.get(indice).getNum()) - 1).getUrl();
        new DownloadFileAsync().execute(url, chansonCourante(alb, Integer.parseInt(myPlaylist.get(indice).getNum()) - 1).getTitre());
    }

    /**
     * Reached through showDialog(DIALOG_DOWNLOAD_PROGRESS). The dialog is kept in mProgressDialog
     * so onProgressUpdate can move its bar.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final String message = "Downloading..";
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                this.mProgressDialog = new ProgressDialog(this);
                this.mProgressDialog.setMessage(message);
                this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                this.mProgressDialog.setCancelable(false);
                this.mProgressDialog.show();
                return this.mProgressDialog;
            default:
                return null;
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityMgr.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads the text at url line by line and returns the lines in file order. A bad URL or read
     * error is printed and the lines read so far are returned, possibly none.
     */
    private ArrayList<String> getList(String url) {
        ArrayList<String> monList = new ArrayList<String>();
        ArrayList<String> monListReturn = new ArrayList<String>();

        try {
            URL MonUrl = new URL(url);
            BufferedReader in = new BufferedReader(new InputStreamReader(MonUrl.openStream()));
            String line;

            while ((line = in.readLine()) != null) {
                monList.add(line);
            }
            in.close();
        } catch (MalformedURLException e) {
            System.out.println("Malformed URL: " + e.getMessage());
        } catch (IOException e) {
            System.out.println("I/O Error: " + e.getMessage());
        }

        for (int i = monList.size() - 1; i >= 0; i--) {
            monListReturn.add(monList.get(i));
        }

        return monList;
    }


    /**
     * Permits network and disk work on the main thread for the rest of that thread. Titles come
     * from string resources song1 to songN, so list_songs[k] is the title of song k + 1.
     */
    public void loadSongslist() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        list_songs = new ArrayList<>();
        for (int i = 0; i < nbSong; i++) {
            list_songs.add(getStringResourceByName("song" + (i + 1)));
        }
    }

    /**
     * Fetches the lyrics file for song number num. Each line is prefixed with a newline, so the
     * text starts with one. On error it returns what was read, possibly an empty string.
     */
    private String getParoles(int num) {
        String Myurl = getResources().getString(R.string.url_data) + (num) + "/parole.txt";
        String line, parolesResult = "";
        try {
            URL MonUrl = new URL(Myurl);
            BufferedReader in = new BufferedReader(new InputStreamReader(MonUrl.openStream()));
            while ((line = in.readLine()) != null) {
                parolesResult += "\n" + line;
            }
            in.close();
            return parolesResult;
        } catch (MalformedURLException e) {
            System.out.println("Malformed URL: " + e.getMessage());
        } catch (IOException e) {
            System.out.println("I/O Error: " + e.getMessage());
        }
        return parolesResult;
    }


    /**
     * Appends to list_paroles without clearing it, so it runs once, from onCreate; list_paroles[k]
     * holds the lyrics of song k + 1.
     */
    public void loadParolesList() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        for (int i = 0; i < nbSong; i++) {
            list_paroles.add(getStringResourceByName("parole" + (i + 1)));
        }
    }


    // Async Task Run Background
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens the progress dialog through onCreateDialog before the transfer starts.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            // Takes the URL in aurl[0] and the title in aurl[1], and copies the URL's stream into
            // "title.mp3" in the download folder of external storage, 1024 bytes at a time.
            int count;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                File root = Environment.getExternalStorageDirectory();

                File dir = new File(root.getAbsolutePath() + "/download");
                // Creates the folder and any missing parents; it has no effect when the folder
                // already exists.
                dir.mkdirs();
                File file = new File(dir, aurl[1] + ".mp3");

                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
            }
            // Any exception ends the transfer, and the method still returns null, so onPostExecute
            // dismisses the dialog whether or not the copy finished.
            return null;

        }


        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // Runs on the main thread; it parses the percent string back to an int for the bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // Closes the dialog opened in onPreExecute.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
        }


    }


    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 1;

    /**
     * Title, text and URL of one song, built by chansonCourante for the current row.
     */
    class Chanson {

        String titre, parole, url;

        public Chanson(String titre, String parole, String url) {
            this.titre = titre;
            this.parole = parole;
            this.url = url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setParole(String parole) {
            this.parole = parole;
        }

        public void setTitre(String titre) {
            this.titre = titre;
        }

        public String getUrl() {
            return url;
        }

        public String getParole() {
            return parole;
        }

        public String getTitre() {
            return titre;
        }

    }

}

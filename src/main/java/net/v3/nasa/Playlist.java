/*
 * Holds one favourites row as read back by PlaylistDB.getAllPlaylistRows; num stays a string even
 * though the table stores it as an integer.
 */
package net.v3.nasa;

/**
 * One favourites row: the album it comes from and the song number, both as strings.
 */
public class Playlist {

    private final String albnum;
    private final String num;

    public Playlist(String albnum, String num) {
        this.albnum = albnum;
        this.num = num;
    }

    public String getAlbnum() {
        return albnum;
    }

    public String getNum() {
        return num;
    }
}

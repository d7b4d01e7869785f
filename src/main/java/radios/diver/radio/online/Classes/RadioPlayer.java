package radios.diver.radio.online.Classes;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

import radios.diver.radio.online.VALUES;

/**
 * The app's one player
 */
public class RadioPlayer {
    private static RadioPlayer instance;

    private MediaPlayer player;
    private Radio currentRadio;

    public static void init(Context context) {
        instance = new RadioPlayer();
    }

    public static RadioPlayer instance(Context context) {
        if (instance == null)
            init(context);
        return instance;
    }

    /**
     * Plays the radio's stream, starting once it is prepared, and notes it in the history
     */
    public void play(Radio radio) throws IOException {
        stop();
        player = new MediaPlayer();
        player.setDataSource(radio.getStream());
        player.setOnPreparedListener(MediaPlayer::start);
        player.prepareAsync();
        currentRadio = radio;
        VALUES.NoteHeard(radio);
    }

    /**
     * Stops and releases the playback
     */
    public void stop() {
        if (player != null)
            player.release();
        player = null;
        currentRadio = null;
    }

    public Radio getCurrentRadio() {
        return currentRadio;
    }
}

package be.ac.teltetia.lfsab1509.myhumanfarm.model.objects;

import android.content.Context;
import android.media.MediaPlayer;

import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;

/**
 * This class is responsible of playing sounds and music of the game.
 * 
 */
public class Sound {
    
    /** The music which is currently playing. */
    public MediaPlayer music;
    
    /** The sound which is currently playing. */
    public MediaPlayer sound;
    
    /** The Mothership. */
    Mothership mothership;

    /**
     * Instantiates a new sound.
     * 
     * @param mothership the mothership
     */
    public Sound(Mothership mothership) {
        super();
        this.mothership = mothership;
    }

    /**
     * Sets the music that is played.
     * 
     * @param context the context
     * @param id the id
     */
    public void setMusic(Context context, int id) {
        // When music is disabled nothing happens. The music field then keeps whatever it held
        // before, possibly null.
        if (mothership.isMusicEnabled()) {
            // A player from an earlier call is released before the reference is replaced, even
            // when the running flag was reset meanwhile; releasing one that ended is harmless.
            if (music != null) {
                music.release();
            }
            music = MediaPlayer.create(context, id);
            music.start();
            mothership.setMusicRunning(true);

            // A track that ends on its own releases itself and clears the running flag. After
            // that, stopMusic skips the released player.
            music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mothership.setMusicRunning(false);
                }
            });

        }
    }

    /**
     * Sets the sound that is played.
     * 
     * @param context the context
     * @param id the id
     */
    public void setSound(Context context, int id) {
        // Same rules as setMusic, using the sound flags and the sound field, but an earlier sound
        // plays on.
        if (mothership.isSoundEnabled()) {
            sound = MediaPlayer.create(context, id);
            sound.start();
            mothership.setSoundRunning(true);

            sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // An earlier sound that ends leaves the flag to the newer one still playing.
                    if (mp == sound) {
                        mothership.setSoundRunning(false);
                    }
                }
            });
        }
    }

    /**
     * Stops the music from playing.
     */
    public void stopMusic() {
        // The guard is the mothership flag, not a null check. The flag is only set after a player
        // was created and started.
        if (mothership.isMusicRunning()) {
            music.stop();
            music.release();
            // The field is set to null after release so the released player is never touched
            // again.
            music = null;
            mothership.setMusicRunning(false);
        }
    }

    /**
     * Stops the sound from playing.
     */
    public void stopSound() {
        if (mothership.isSoundRunning()) {
            sound.stop();
            sound.release();
            sound = null;
            mothership.setSoundRunning(false);
        }
    }
}

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music and vibration, all static. Track id is the resource "/snd/" + id + ".wav": 0 the title,
 * 1-6 the stage music, 7-9 the end (boss) music. One track plays at a time; a new one replaces
 * it. The sound switch is set by the "Enable Sound?" screen and both switches by Settings.
 * A media failure (no audio device, say) only leaves the game silent.
 */
public final class SoundPlayer {
    /**
     * Set by the MIDlet in startApp; vibrate does nothing while it is null.
     */
    public static Display display;

    /**
     * Off until the "Enable Sound?" screen, the first one shown, answers YES.
     */
    private static boolean soundOn = false;

    /**
     * On: nothing but Settings asks about it.
     */
    private static boolean vibrationOn = true;

    /**
     * The track playing, or null.
     */
    private static Player player;

    private SoundPlayer() {
    }

    public static void setSoundOn(boolean on) {
        soundOn = on;
    }

    public static boolean isSoundOn() {
        return soundOn;
    }

    public static void setVibrationOn(boolean on) {
        vibrationOn = on;
    }

    public static boolean isVibrationOn() {
        return vibrationOn;
    }

    /**
     * Stops the track playing and, while sound is on, starts track id. With once false it loops
     * until it is replaced or stopped (every caller passes false: all tracks are background
     * music); with once true it plays a single time.
     */
    public static void play(int id, boolean once) {
        stopAll();

        if(!soundOn) {
            return;
        }

        try {
            InputStream in = SoundPlayer.class.getResourceAsStream("/snd/" + id + ".wav");
            player = Manager.createPlayer(in, "audio/x-wav");

            if(!once) {
                player.setLoopCount(-1);
            }

            player.start();
        }
        catch(Exception e) {
            stopAll();
        }
    }

    /**
     * Stops and releases the track playing, if any.
     */
    public static void stopAll() {
        if(player != null) {
            try {
                player.close();
            }
            catch(Exception e) {
            }

            player = null;
        }
    }

    /**
     * A short buzz for the bomb's blast, while vibration is on.
     */
    public static void vibrate() {
        if(vibrationOn && display != null) {
            display.vibrate(200);
        }
    }
}

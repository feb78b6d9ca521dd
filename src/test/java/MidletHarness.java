import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;

/**
 * Starts a fresh GameMidlet in MicroEmulator's headless mode before each test (with a new, empty
 * in-memory record store), stops its frame loop and lets the test drive the ticks and keys.
 */
public abstract class MidletHarness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    GameMidlet midlet;
    GameCanvas canvas;

    @Before
    public void startMidlet() throws Exception {
        Logger.setLocationEnabled(false);
        SoundPlayer.setSoundOn(false);
        SoundPlayer.setVibrationOn(true);
        Field random = CanvasBase.class.getDeclaredField("RANDOM");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(8);
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "GameMidlet", "--propertiesjad", "game.jad"});
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        canvas.stop();
        // wait out the tick the loop may be in
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().equals("CanvasBase") && e.getMethodName().equals("run")) {
                    t.join(5000);
                }
            }
        }
    }

    void tick(int n) {
        while (n-- > 0) {
            canvas.tick();
        }
    }

    void tickUntil(String what, int max, BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("no " + what + " after " + max + " ticks", i < max);
            canvas.tick();
        }
    }

    /** Presses and releases the key, then runs the tick that handles both. */
    void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        canvas.tick();
    }

    MenuScreen menu() {
        return (MenuScreen) canvas.screen;
    }

    GameView view() {
        return (GameView) canvas.screen;
    }

    PlayState world() {
        return view().world;
    }

    /** "Enable Sound?" answered NO, the splash waited out, the title left: the main menu. */
    void toMainMenu() {
        press(RIGHT_SOFT);
        tickUntil("title", 100, () -> canvas.getState() == 2);
        press(FIRE);
    }

    /** Moves the main-menu cursor to the item and selects it. */
    void select(String item) {
        while (menu().selected > 0) {
            press(UP);
        }
        while (!menu().items[menu().selected].equals(item)) {
            assertTrue(item + " not in the menu", menu().selected < menu().items.length - 1);
            press(DOWN);
        }
        press(FIRE);
    }

    /** From the main menu: the item chosen, the crawl run through, the stage loaded and flown in. */
    void startGame(String item) {
        select(item);
        tickUntil("game", 1000, () -> canvas.getState() == 9);
        tickUntil("control", 200, () -> view().phase == 1 && world().frameCount > 65);
    }

    /** Writes the record: the scores given (the rest 0), then the highest difficulty cleared. */
    static void writeRecord(int[] scores, int cleared) {
        byte[] record = new byte[37];
        for (int i = 0; i < scores.length; i++) {
            System.arraycopy(RecordStore.toBytes(scores[i]), 0, record, i * 4, 4);
        }
        record[36] = (byte) cleared;
        RecordStore.write("FM", 1, record);
    }

    /** The nine scores in the record, in their stored order. */
    static int[] storedScores() {
        byte[] r = RecordStore.read("FM", 1);
        int[] scores = new int[9];
        for (int i = 0; i < 9; i++) {
            scores[i] = RecordStore.toInt(r[i * 4], r[i * 4 + 1], r[i * 4 + 2], r[i * 4 + 3]);
        }
        return scores;
    }

    Enemy boss() {
        for (Enemy e : world().sprites) {
            if (e != null && e.flying) {
                return e;
            }
        }
        return null;
    }

    /**
     * Brings the stage to its boss and shoots it down: as setup, the boss's hit points are kept
     * at 1 and the (unhurt) player is kept under its highest-numbered live hitbox. Returns once
     * the results show their total, when a key moves on.
     */
    void shootBossDown() {
        PlayState w = world();
        int last = w.layout.length / 4 - 1;
        w.scrollOffset = (short) last;
        w.distance = w.layout[last * 4 + 3] - 1;
        tickUntil("boss", 5, () -> boss() != null);
        tickUntil("boss destroyed", 3000, () -> {
            Enemy b = boss();
            if (b == null || b.timer != 0) {
                return true;
            }
            w.lastSpawnTick = w.frameCount;
            for (int i = b.hitboxes.length; --i >= 0; ) {
                short[] box = b.hitboxes[i];
                if (box[4] > 0) {
                    box[4] = 1;
                    w.playerX = Math.max(8, Math.min(225, b.posX + box[0] + box[2] / 2 - 3));
                    break;
                }
            }
            return false;
        });
        tickUntil("results", 400, () -> view().phase == 2);
        tick(93 + w.powerLevel);
    }
}

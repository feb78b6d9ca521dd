/*
 * Exercises the whole MIDlet through its canvas. Key events go through keyPressed and keyReleased,
 * which only queue them, and each tick hands them to the current screen before update and paint.
 * Every check therefore follows the ticks that deliver its keys. The assertions read the canvas,
 * its MenuScreen and GameView, the stage's PlayState, and record 1 of store "FM". Scores and the
 * unlocked difficulty are set up with writeRecord before the menus read them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The game's jobs, driven through the real MIDlet as a player would. */
public class GameJobsTest extends MidletHarness {

    // Guards the start: "Enable Sound?", splash, title, main menu.
    @Test
    public void startsAtEnableSoundThenSplashTitleAndMainMenu() {
        // startApp enters state 0 first, and sound stays off until YES is chosen there.
        assertEquals(0, canvas.getState());
        assertEquals("YES", menu().leftLabel);
        press(LEFT_SOFT);
        // YES, the left soft key, is what turns sound on; the splash (state 1) follows at once.
        assertTrue(SoundPlayer.isSoundOn());
        assertEquals(1, canvas.getState());
        tickUntil("title", 100, () -> canvas.getState() == 2);
        press(FIRE);
        assertEquals(3, canvas.getState());
        assertEquals("New Game", menu().items[menu().selected]);
        assertEquals("SELECT", menu().leftLabel);
    }

    // Guards New Game: the crawl, the stage loading, then the player moving and firing.
    @Test
    public void newGameRunsCrawlLoadsStageAndPlays() {
        toMainMenu();
        select("New Game");
        assertEquals(7, canvas.getState());
        tickUntil("game", 1000, () -> canvas.getState() == 9);
        assertEquals(0, view().phase);
        tickUntil("loaded", 100, () -> view().phase == 1);
        assertEquals(1, canvas.progress);
        tickUntil("control", 100, () -> world().frameCount > 65);
        int x = world().playerX, y = world().playerY;
        // Both keys stay held through the next five ticks.
        canvas.keyPressed(LEFT);
        canvas.keyPressed(UP);
        tick(5);
        // The release is queued and reaches clearKey at the start of the following tick, before
        // that tick's update.
        canvas.keyReleased(LEFT);
        tick(1);
        assertEquals(x - 30, world().playerX);
        assertEquals(y - 30, world().playerY);
        int shots = 0;
        for (int i = 0; i < 100; i++) {
            // Bullets are packed as 7 ints per slot over 100 slots. A first value of 1 is counted
            // as a player shot.
            shots += world().bullets[i * 7] == 1 ? 1 : 0;
        }
        assertTrue("player shots: " + shots, shots > 0);
    }

    // Guards a stage cleared: boss reward, results, the next stage loaded and played.
    @Test
    public void clearedStageShowsResultsThenLoadsNextStage() {
        toMainMenu();
        startGame("New Game");
        int stage = world().stage, score = canvas.score, cleared = Events.stagesCleared;
        // the beam, taken late in the stage
        tick(30);
        press('#');
        assertEquals(5, world().weaponMode);
        shootBossDown();
        // Shooting the boss down adds at least 100000 and counts one more cleared stage.
        assertTrue("boss reward", canvas.score >= score + 100000);
        assertEquals(cleared + 1, Events.stagesCleared);
        PlayState w = world();
        // The clear bonus, in integer steps. The kill share is 100 * killCount divided by the
        // layout's entry count (4 values each), truncated, then times 1000. With killCount 7 and a
        // layout of 40 values (10 entries), that is 700 / 10 = 70, giving 70000.
        int bonus = w.ships * 30000 + w.bombs * 30000 + w.powerLevel * 1000 + 100 * w.killCount / (w.layout.length / 4) * 1000;
        score = canvas.score;
        press(FIRE);
        assertEquals(score + bonus, canvas.score);
        assertEquals(2, canvas.stages);
        // Stages cycle 1, 2, 3: stage 3 gives 3 % 3 + 1 = 1, and stage 1 gives 2.
        assertEquals(stage % 3 + 1, world().stage);
        assertEquals(0, view().phase);
        tickUntil("next stage", 100, () -> view().phase == 1);
        assertEquals(9, canvas.getState());
        tickUntil("control", 100, () -> w.frameCount > 65);
        // the beam follows the player
        canvas.keyPressed(LEFT);
        for (int i = 0; i < 30; i++) {
            tick(1);
            for (int slot = 0; slot < 100; slot++) {
                if (w.bullets[slot * 7] == 1) {
                    // Offset 5 of a slot is checked as the bullet type; the beam's types run from
                    // 21 to 24.
                    assertTrue("beam type", w.bullets[slot * 7 + 5] >= 21 && w.bullets[slot * 7 + 5] <= 24);
                    // + binds before <<, so this is (playerX + 1) << 5: a playerX of 100 expects
                    // 3232.
                    assertEquals("beam x", w.playerX + 1 << 5, w.bullets[slot * 7 + 1]);
                }
            }
        }
    }

    // Guards game over: the continue prompt, then the high-score table holding the score, sorted and stored.
    @Test
    public void gameOverOffersContinueThenShowsAndStoresScore() {
        toMainMenu();
        // Stored scores 500, 0 and 9000, with 1 for the difficulty byte.
        writeRecord(new int[]{500, 0, 9000}, 1);
        startGame("New Game");
        PlayState w = world();
        canvas.score = 4321;
        w.ships = 1;
        // One ship left and no health, so this loss ends in the continue prompt (phase 3).
        w.health = 0;
        w.lastSpawnTick = w.frameCount;
        tickUntil("continue prompt", 30, () -> view().phase == 3);
        press(RIGHT);
        press(FIRE);
        assertEquals(4, view().phase);
        press(FIRE);
        assertEquals(10, canvas.getState());
        // The table holds 4321 in sorted place, highest first, and is padded with zeros to nine.
        assertArrayEquals(new int[]{9000, 4321, 500, 0, 0, 0, 0, 0, 0}, storedScores());
        // The menu's copy matches what the store now returns.
        assertArrayEquals(RecordStore.read("FM", 1), menu().records);
        // Byte 36 keeps the difficulty written before the game.
        assertEquals(1, menu().records[36]);
    }

    // Guards the last stage cleared: the ending, the stored difficulty raised, Hard then Boss Rush unlocked.
    @Test
    public void lastStageClearedShowsEndingAndUnlocksHardThenBossRush() {
        toMainMenu();
        clearLastStage();
        assertEquals(1, RecordStore.read("FM", 1)[36]);
        // A stored difficulty of 1 unlocks Hard but not Boss Rush.
        assertFalse(Arrays.asList(menu().items).contains("Boss Rush"));
        select("Settings");
        // Two DOWN presses reach the difficulty row, and RIGHT moves it to Hard.
        press(DOWN);
        press(DOWN);
        press(RIGHT);
        assertEquals(2, canvas.difficulty);
        press(RIGHT_SOFT);
        clearLastStage();
        assertEquals(2, RecordStore.read("FM", 1)[36]);
        assertTrue(Arrays.asList(menu().items).contains("Boss Rush"));
    }

    private void clearLastStage() {
        startGame("New Game");
        // Sets the run's stage count so that the boss shot down next ends the run, as the ending
        // crawl (state 8) that follows shows.
        canvas.stages = canvas.difficulty == 2 ? 6 : 5;
        shootBossDown();
        press(FIRE);
        assertEquals(8, canvas.getState());
        tick(10);
        press(LEFT_SOFT);
        assertEquals(3, canvas.getState());
    }

    // Guards Boss Rush: the stage holds only its boss, which comes at once.
    @Test
    public void bossRushPlaysOnlyTheBoss() {
        // Difficulty byte 2 offers Boss Rush on the main menu.
        writeRecord(new int[0], 2);
        toMainMenu();
        startGame("Boss Rush");
        // A layout of one 4-value entry, so the stage's only sprite is that entry's boss.
        assertEquals(4, world().layout.length);
        assertEquals(4, world().weaponMode);
        tickUntil("boss", 100, () -> boss() != null);
        assertEquals(1, world().spriteCount);
        assertEquals(world().layout[0], boss().type);
    }

    // Guards the pause menu: Resume, Settings and back to the same game, Back to Title, then Resume Game.
    @Test
    public void pauseMenuResumesVisitsSettingsAndLeavesToTitle() {
        toMainMenu();
        startGame("New Game");
        GameView game = view();
        press(RIGHT_SOFT);
        assertEquals(5, game.phase);
        int frame = world().frameCount;
        tick(10);
        // While paused, ticks still paint but frameCount does not move.
        assertEquals(frame, world().frameCount);
        press(FIRE);
        assertEquals(1, game.phase);
        assertEquals(1, canvas.progress);
        press(RIGHT_SOFT);
        press(DOWN);
        press(FIRE);
        assertEquals(4, canvas.getState());
        press(RIGHT_SOFT);
        // setState(9) keeps the existing GameView unless progress is 2, so Settings returns to the
        // same game, here at its pause menu.
        tickUntil("pause menu", 5, () -> game.phase == 5 && canvas.progress == 6);
        assertSame(game, canvas.screen);
        while (!game.menuItems[game.world.menuIndex].equals("Back to Title")) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals(3, canvas.getState());
        // The kept view is reused from the title too; the game resumes at its pause menu rather
        // than in play.
        select("Resume Game");
        tickUntil("pause menu", 100, () -> game.phase == 5 && canvas.progress == 6);
        assertSame(game, canvas.screen);
        press(FIRE);
        assertEquals(1, game.phase);
    }

    // Guards Settings: the sound and vibration switches, and Hard locked until the record unlocks it.
    @Test
    public void settingsSwitchSoundVibrationAndDifficulty() {
        toMainMenu();
        select("Settings");
        press(FIRE);
        assertTrue(SoundPlayer.isSoundOn());
        press(DOWN);
        press(FIRE);
        assertFalse(SoundPlayer.isVibrationOn());
        press(DOWN);
        press(RIGHT);
        // With Hard locked, RIGHT from Normal lands on Easy, and LEFT goes back to Normal.
        assertEquals(0, canvas.difficulty);
        press(LEFT);
        assertEquals(1, canvas.difficulty);
        // Storing difficulty 1 unlocks Hard, and RIGHT then reaches it from Normal.
        writeRecord(new int[0], 1);
        press(RIGHT);
        assertEquals(2, canvas.difficulty);
        // The rows read sound on, vibration off and Hard.
        assertArrayEquals(new String[]{"On", "Off", "Hard"}, menu().items);
        press(RIGHT_SOFT);
        assertEquals(3, canvas.getState());
    }

    // Guards Instructions and About: the text scrolls and goes back; About shows the version from game.jad.
    @Test
    public void instructionsScrollAndAboutShowsVersion() throws Exception {
        toMainMenu();
        select("Instructions");
        MenuScreen m = menu();
        // setup: the text twice, longer than the view (once it fits)
        String[] text = m.scrollItems;
        m.scrollItems = Arrays.copyOf(text, text.length * 2);
        System.arraycopy(text, 0, m.scrollItems, text.length, text.length);
        m.painted = false;
        tick(1);
        canvas.keyPressed(DOWN);
        tick(3);
        canvas.keyReleased(DOWN);
        tick(1);
        // Three held ticks and the release tick together scroll the text by 44.
        assertEquals(-44, m.scrollOffset);
        canvas.keyPressed(DOWN);
        tick(50);
        canvas.keyReleased(DOWN);
        press(UP);
        // Fifty held ticks reach the lower bound scrollMin, and one UP press moves back by 11.
        assertEquals(m.scrollMin + 11, m.scrollOffset);
        press(RIGHT_SOFT);
        assertEquals(3, canvas.getState());
        select("About");
        String version = null;
        for (String line : Files.readAllLines(Paths.get("game.jad"))) {
            if (line.startsWith("MIDlet-Version:")) {
                // 15 is the length of "MIDlet-Version:", so the rest is the version the About
                // screen must show.
                version = line.substring(15).trim();
            }
        }
        assertTrue(Arrays.asList(menu().items).contains("V." + version));
        press(RIGHT_SOFT);
        assertEquals(3, canvas.getState());
    }

    // Guards an interruption during play pausing it, and EXIT ending the MIDlet.
    @Test
    public void interruptionPausesAndExitEndsMidlet() throws Exception {
        toMainMenu();
        startGame("New Game");
        // hideNotify only sets a flag; the next tick calls the screen's idle, which pauses play.
        canvas.hideNotify();
        tick(1);
        assertEquals(5, view().phase);
        assertEquals(6, canvas.progress);
        press(FIRE);
        press(LEFT_SOFT);
        assertEquals(3, canvas.getState());
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        // EXIT ends the MIDlet from inside a tick, so it runs on its own daemon thread. The
        // two-second join turns a hang into a failed assertion instead of a blocked test run.
        Thread exit = new Thread(() -> press(RIGHT_SOFT));
        exit.setDaemon(true);
        exit.start();
        exit.join(2000);
        assertNotSame("notifyDestroyed not reached", midlet, MIDletBridge.getCurrentMIDlet());
        assertFalse("the tick that handled EXIT never returned", exit.isAlive());
    }
}

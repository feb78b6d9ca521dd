import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;

/** The rules the jobs rest on, checked on the running MIDlet's game. */
public class GameRulesTest extends MidletHarness {
    /** Points for destroying each ground enemy type. */
    private static final int[] POINTS = {5100, 5100, 5100, 2100, 2100, 2100, 3100, 3100, 10000, 10000, 40000, 40000, 40000, 40000, 40000, 40000};

    // Guards scoring: a bombed enemy pays its type's points, reaching 1,000,000 gives a ship, and the score stops at 9,999,999.
    @Test
    public void destroyedEnemiesScoreAndMillionGivesShip() {
        toMainMenu();
        startGame("New Game");
        PlayState w = world();
        int ships = w.ships, type = 0;
        boolean[] done = new boolean[16];
        for (int i = 0; i < w.layout.length; i += 4) {
            if (w.layout[i] < 16 && !done[w.layout[i]]) {
                type = w.layout[i];
                done[type] = true;
                canvas.score = 1000000 - POINTS[type];
                bomb(type);
                assertEquals("type " + type, 1000000, canvas.score);
                assertEquals(++ships, w.ships);
            }
        }
        canvas.score = 9999998;
        bomb(type);
        assertEquals(9999999, canvas.score);
        assertEquals(ships, w.ships);
    }

    /** Sets off a bomb (with one left, as setup) and puts an enemy of the type before it just ahead of the blast. */
    private void bomb(int type) {
        PlayState w = world();
        tickUntil("bomb ready", 100, () -> w.transitionTimer == 0);
        w.bombs = 1;
        press('0');
        assertEquals(0, w.bombs);
        tickUntil("blast", 40, () -> w.transitionTimer == 21);
        Enemy enemy = new Enemy(new short[]{(short) type, 100, 60, 0}, w);
        w.sprites[0] = enemy;
        w.spriteCount++;
        tick(1);
        assertNotEquals(0, enemy.timer);
    }

    // Guards the 9-score table: only a score above the lowest stored one replaces it.
    @Test
    public void scoreReplacesLowestOnlyWhenHigher() {
        writeRecord(new int[]{700, 300, 900, 100, 800, 200, 600, 400, 500}, 0);
        PlayState w = new GameView(canvas).world;
        for (int score : new int[]{50, 100, 150}) {
            canvas.score = score;
            w.saveScore();
        }
        assertArrayEquals(new int[]{700, 300, 900, 150, 800, 200, 600, 400, 500}, storedScores());
    }

    // Guards loadLevel: a run's first stage keeps half its entries, ending on the boss 120 after the last kept one; Boss Rush keeps the boss alone, at 70.
    @Test
    public void firstStageIsHalvedAndBossRushKeepsOnlyTheBoss() {
        PlayState w = new GameView(canvas).world;
        short[] half = w.layout;
        canvas.stages = 2;
        w.loadLevel();
        short[] full = w.layout;
        int n = full.length / 4, k = n / 2;
        assertEquals(k * 4, half.length);
        assertArrayEquals(Arrays.copyOf(full, k * 4 - 4), Arrays.copyOf(half, k * 4 - 4));
        short[] boss = Arrays.copyOfRange(full, n * 4 - 4, n * 4);
        boss[3] = (short) (half[k * 4 - 5] + 120);
        assertArrayEquals(boss, Arrays.copyOfRange(half, k * 4 - 4, k * 4));
        canvas.gameMode = 2;
        w.loadLevel();
        boss[3] = 70;
        assertArrayEquals(boss, w.layout);
    }

    // Guards the bullet slots: while the player fires from the bottom-left corner, bulletCount stays equal to the slots in use.
    @Test
    public void bulletCountMatchesSlotsWhileFiring() {
        toMainMenu();
        startGame("New Game");
        PlayState w = world();
        canvas.keyPressed(LEFT);
        for (int i = 0; i < 60; i++) {
            w.lastSpawnTick = w.frameCount;
            tick(1);
            assertEquals("tick " + i, slotsInUse(), w.bulletCount);
        }
    }

    // Guards the bullet slots: an enemy shot that hits the player is freed with its count.
    @Test
    public void enemyShotThatHitsIsFreed() {
        toMainMenu();
        startGame("New Game");
        PlayState w = world();
        w.lastSpawnTick = w.frameCount - 30;
        int slot = w.allocBullet();
        short[] shot = {2, (short) (w.playerX << 5), (short) (w.playerY << 5), 0, 0, 35, 0};
        System.arraycopy(shot, 0, w.bullets, slot * 7, 7);
        w.bulletCount++;
        tick(1);
        assertEquals(50, w.health);
        tickUntil("shot freed", 20, () -> w.bullets[slot * 7] == -1);
        assertEquals(slotsInUse(), w.bulletCount);
    }

    // Guards aimed enemy fire: a shot that starts on the player flies at its table speed.
    @Test
    public void aimedShotStartingOnThePlayerFliesAtTableSpeed() {
        toMainMenu();
        startGame("New Game");
        PlayState w = world();
        // type 0's first entry fires shot 1, aimed (kind 87), from its offset past the enemy
        short[] shot = Arrays.copyOfRange(w.patternIndex, 6, 12);
        assertEquals(87, shot[0]);
        w.playerY = 100;
        Enemy enemy = new Enemy(new short[]{0, 0, 0, 0}, w);
        enemy.posX = (short) (w.playerX - shot[1]);
        enemy.posY = (short) (w.playerY - shot[2]);
        int slot = w.allocBullet();
        for (int i = 0; i < 1000 && w.bullets[slot * 7] == -1; i++) {
            enemy.fire();
        }
        assertEquals(87, w.bullets[slot * 7 + 5]);
        assertEquals(shot[3], w.bullets[slot * 7 + 3]);
        assertEquals(shot[4], w.bullets[slot * 7 + 4]);
    }

    private int slotsInUse() {
        int used = 0;
        for (int i = 0; i < 100; i++) {
            used += world().bullets[i * 7] != -1 ? 1 : 0;
        }
        return used;
    }
}

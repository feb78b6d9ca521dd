/**
 * Screen for one stage. phase selects what update and paint do: 0 loads images, 1 plays, 2
 * shows stage results, 3 the continue prompt, 4 the other end-of-game prompt, 5 the pause menu.
 * Much of the play logic runs inside painting: it advances frameCount and distance, spawns layout
 * entries, removes destroyed sprites, pays boss rewards and changes phase.
 */
public final class GameView implements GameScreen {

    /**
     * The shared game state, created once in the constructor with this view as its owner. update
     * reaches it through world.update, and the paint methods read it and also change it: they
     * advance its counters, fill its sprite and effect slots, and adjust ships, health, bombs and
     * lastSpawnTick.
     */
    public PlayState world;
    /**
     * The host canvas, reached through the cast in the constructor. This view reads and writes its
     * progress flag and score, and reads its fonts, difficulty, gameMode, stages and graphics
     * loader.
     */
    public GameCanvas canvas;
    /**
     * Within this class, phase is set by the constructor, by buildMenu, by update when loading
     * ends or progress toggles the menu, and by paintPlayer when the stage is cleared or the last
     * ship is lost. A change made during paint takes effect from the next update and paint.
     */
    public byte phase;
    /**
     * Background row cursor. Row slot k of the play background reads entry scrollIndex - 3 + k, so
     * the starting value 3 makes slot 0 read entry 0 and slots 0..7 read entries 0..7.
     */
    public int scrollIndex = 3;

    /**
     * Parallel background tables: entry i draws image spriteIds[i] at x 0 and y = frameCount *
     * yScale + yOffsets[i] + yBase. Both must be set before the first play frame is painted, with
     * spriteIds at least as long as yOffsets and yOffsets holding at least one entry.
     */
    public int[] yOffsets;
    public int[] spriteIds;
    /**
     * Scroll speed and fixed offset in that y formula; the stage 5 overlay uses them as well. With
     * yScale 1 and yBase 0 the background moves down one pixel per painted play frame.
     */
    public int yScale = 1;
    public int yBase = 0;

    /**
     * Ten rows of three ints. Rows below slotCount hold timed explosions as start frame, x and y,
     * and paintEnemies compacts them. The last row serves the end-of-game prompts: [1] is the
     * highlighted choice (0 or 1) and [2] a tick counter that phases 3 and 4 raise on each paint.
     */
    public int[][] slots;
    /**
     * Number of active explosion rows at the front of slots; paintEnemies lowers it as rows
     * expire, moving later rows into the freed places.
     */
    public int slotCount;

    /**
     * A seven-frame explosion strip in image 121: frame i is frameWidths[i] by frameHeights[i]
     * pixels at source x offset jumpOffsets[i]. Each offset is minus the sum of the widths before
     * it, e.g. frame 3 is at -(4 + 20 + 21) = -45. jumpOffsets.length (7) also serves as the
     * explosion length in frames throughout this class.
     */
    int[] jumpOffsets = {0, -4, -24, -45, -68, -91, -109};
    int[] frameWidths = {4, 20, 21, 23, 23, 18, 11};
    int[] frameHeights = {6, 20, 24, 27, 27, 21, 14};

    /**
     * Frame at which the results screen starts its staggered reveal. paintPlayer copies frameCount
     * into it only while it holds -1, and every reveal delay on the results screen is measured
     * from it.
     */
    public int startTick;
    /**
     * Per-stage step for the repeated last background image, picked in the play paint: stage 1
     * uses [9] (103), stages 2 and 3 use [0] (64), stage 4 uses [5] (100), stage 5 uses [7] (46)
     * and stage 6 uses [3] (91).
     */
    public int[] levelSprites = {
        64, 41, 80, 91, 112, 100,
        124, 46, 65, 103
    };

    /**
     * Pause menu labels, indexed by world.menuIndex. The menu draws a mark above the label while
     * the index is over 0 and one below while it is under the last index, 2.
     */
    public String[] menuItems = {"Resume Game", "Settings", "Back to Title"};

    /**
     * Image ids to load in phase 0, rebuilt from world.stage on each loading tick. It stays null
     * until the first loading tick, so paint skips the loading bar before then.
     */
    short[] spawnQueue = null;


    /**
     * gc must be a GameCanvas, or the cast throws ClassCastException. The constructor builds the
     * world for one stage, gives it a fixed screen size, has it load its level, empties the
     * explosion slots and resets the canvas score, leaving phase 0 so the next updates start
     * loading images.
     */
    public GameView(CanvasBase gc) {
        canvas = (GameCanvas) gc;
        world = new PlayState(this);
        // The 240 by 240 size is stored before loadLevel runs, so loadLevel and every later paint
        // position see these values.
        world.screenWidth = 240;
        world.screenHeight = 240;
        phase = 0;


        world.loadLevel();

        // Each row starts at -1 and slotCount at 0, so no explosion is drawn until a row is filled
        // and the count raised.
        slots = new int[10][];
        // The --i >= 0 form visits rows 9 down to 0.
        for (int i = slots.length; --i >= 0; ) {
            slots[i] = new int[3];
            slots[i][0] = -1;
            slots[i][1] = -1;
            slots[i][2] = -1;
        }
        slotCount = 0;

        // The score starts at 0 for this view; boss rewards in paintEnemies add to it and the
        // results screen reads it.
        canvas.score = 0;
    }

    /**
     * Restarts image loading from the first entry, except when progress is 4. loadCursor
     * is the loading cursor into spawnQueue during phase 0.
     */
    public final void buildMenu() {
        // With progress other than 4, loading restarts from cursor 0.
        if (canvas.progress != 4) {
            phase = 0;
            // Cursor 0 makes phase 0 pass every id in the list to canvas.graphics.load again,
            // including ids loaded before.
            world.loadCursor = 0;
        }
    }

    /**
     * In play an idle call becomes key code -7, sent to world.handleKey through keyPressed; every
     * other phase ignores it.
     */
    public final void idle() {
        switch (phase) {
            case 0:
                break;
            case 1:
                keyPressed(-7);
                break;
            default:
                break;
        }
    }

    /**
     * progress 4 or 5 toggles between play and the pause menu. From play it opens the menu (phase
     * 5, progress 6); from any other phase except loading it returns to play. During loading the
     * phase is kept so the load can finish, and the loading loop then picks phase 5 itself when
     * progress is 5.
     */
    public final void update() {
        // Example: progress 5 during play sets menuIndex 0, phase 5 and progress 6, so the next
        // tick no longer matches and the menu stays open. progress 4 in the pause menu sets phase
        // 1 and leaves progress at 4, so case 1 below keeps skipping world.update until progress
        // changes.
        if (canvas.progress == 5 || canvas.progress == 4) {
            // The menu opens on its first item only for progress 5.
            if (canvas.progress == 5) {
                world.menuIndex = 0;
            }
            if (phase == 1) {
                phase = 5;
                canvas.progress = 6;
            } else if (phase != 0) {
                phase = 1;
            }
        }

        switch (phase) {
            // Loading. The lists are rebuilt on every tick, but they depend only on world.stage,
            // so spawnQueue comes out the same each time and loadCursor keeps its place. Stages
            // outside 1..4, including 5 and 6, get the national list. Stage 1 gives 116 shared +
            // 15 own = 131 ids. At four per tick that takes 33 ticks: 32 full ticks load 128, and
            // the 33rd loads 3 and then sees the end.
            case 0:
                // images shared by every stage, followed by the current stage's own images
                short[] commonAssets = {10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 29, 30, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 52, 53, 54, 55, 56, 57, 58, 59, 60, 71, 72, 73, 74, 75,
                        78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 200, 201};
                // Exactly one of these five stage lists follows the shared list, chosen by the
                // switch below.
                short[] beijingAssets = {64, 65, 66, 173, 174, 175, 176, 177, 178, 179, 180, 181, 151, 152, 153};
                short[] shanghaiAssets = {31, 32, 33, 34, 35, 36, 37, 38, 67, 182, 183, 184, 185, 186, 187, 188, 149};
                short[] shenzhenAssets = {68, 69, 70, 194, 195, 196, 197, 198, 199, 189, 190, 191, 192, 193};
                short[] xianggangAssets = {61, 62, 154, 155, 156, 157, 158, 159, 160};
                short[] nationalAssets = {63, 150, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172};
                switch (world.stage) {
                    case 1:
                        // Each case allocates a fresh array sized for the shared list plus one
                        // stage list and copies the shared ids first, so every stage loads the
                        // same first 116 ids in the same order.
                        spawnQueue = new short[commonAssets.length + beijingAssets.length];
                        System.arraycopy(commonAssets, 0, spawnQueue, 0, commonAssets.length);
                        System.arraycopy(beijingAssets, 0, spawnQueue, commonAssets.length, beijingAssets.length);
                        break;
                    case 2:
                        spawnQueue = new short[commonAssets.length + shanghaiAssets.length];
                        System.arraycopy(commonAssets, 0, spawnQueue, 0, commonAssets.length);
                        System.arraycopy(shanghaiAssets, 0, spawnQueue, commonAssets.length, shanghaiAssets.length);
                        break;
                    case 3:
                        spawnQueue = new short[commonAssets.length + shenzhenAssets.length];
                        System.arraycopy(commonAssets, 0, spawnQueue, 0, commonAssets.length);
                        System.arraycopy(shenzhenAssets, 0, spawnQueue, commonAssets.length, shenzhenAssets.length);
                        break;
                    case 4:
                        spawnQueue = new short[commonAssets.length + xianggangAssets.length];
                        System.arraycopy(commonAssets, 0, spawnQueue, 0, commonAssets.length);
                        System.arraycopy(xianggangAssets, 0, spawnQueue, commonAssets.length, xianggangAssets.length);
                        break;
                    default:
                        spawnQueue = new short[commonAssets.length + nationalAssets.length];
                        System.arraycopy(commonAssets, 0, spawnQueue, 0, commonAssets.length);
                        System.arraycopy(nationalAssets, 0, spawnQueue, commonAssets.length, nationalAssets.length);
                        break;
                }
                // load up to four images per tick
                for (int i = 0; i < 4; ++i) {
                    // The post-increment leaves loadCursor equal to the number of ids already
                    // passed to load, which the loading bar in paint divides by spawnQueue.length.
                    if (world.loadCursor < spawnQueue.length) {
                        canvas.graphics.load(spawnQueue[world.loadCursor++]);
                    } else {
                        // Loading is done. progress 5 goes straight to the pause menu; otherwise
                        // play starts and progress becomes 1.
                        if (canvas.progress == 5) {
                            phase = 5;
                        } else {
                            // Setting progress to 1 moves it off 4 and 5, so the toggle at the top
                            // of update does not fire on the next tick.
                            phase = 1;
                            canvas.progress = 1;
                        }
                        break;
                    }
                }
                break;
            case 1:
                // World logic is frozen while progress is 4 or 5; painting still runs.
                if (canvas.progress != 5 && canvas.progress != 4) {
                    // world.update runs once per update tick here. frameCount and distance are
                    // advanced by the play paint, so the logic and the painting share those
                    // counters.
                    world.update();
                }

                break;
            case 5:
                break;
            default:
                break;
        }
    }

    /**
     * Key releases go straight to the world in every phase.
     */
    public final void clearKey(int code) {
        world.handleKeyRelease(code);
    }

    /**
     * Key presses go straight to the world in every phase, including loading and the prompts; idle
     * also routes code -7 through here during play.
     */
    public final void keyPressed(int code) {
        world.handleKey(code);
    }

    /**
     * Draws the current phase after applying the screen shake. Example for the first shake:
     * transitionTimer 10 and frameCount 41 give 41 % 2 * 3 = 3, so the frame moves 3 px right, and
     * even frames move 0. Each play paint advances frameCount by 1, so the number of paints, not
     * of updates, sets the pace of distance, spawns and frame-timed animation.
     */
    public final void paint(GameGraphics g) {
        // screen shake
        g.translate(((world.transitionTimer > 0 && world.transitionTimer < 20) ? world.frameCount % 2 * 3 : 0), 0);
        // A flying sprite with a non-zero timer, which paintEnemies handles as destroyed, adds
        // another 3 px on odd frames for 60 frames after its timer. The break stops at the first
        // match, so this adds at most one shift, and the two shakes can add up to 6 px.
        int n = world.sprites.length;
        while (--n >= 0) {
            if (world.sprites[n] != null && world.sprites[n].flying && world.sprites[n].timer != 0) {
                if (world.frameCount - world.sprites[n].timer < 60) {
                    g.translate((world.frameCount % 2 * 3), 0);
                    break;
                }
            }
        }

        switch (phase) {
            case 0:
            {
                // Loading screen: a full-screen fill, image 75 centred as a 106 by 24 panel, and a
                // 38 by 5 piece of image 78 six pixels below the panel's top.
                g.resetClip();
                g.setColor(0xff000000);
                g.fillRect(0, 0, world.screenWidth, world.screenHeight);
                g.drawImage(75, (world.screenWidth - 106) >> 1, (world.screenHeight - 24) >> 1);
                g.drawRegion(78, (world.screenWidth - 38) >> 1, ((world.screenHeight - 24) >> 1) + 6, 38, 5, -27, -91);
                g.resetClip();
                if (spawnQueue != null) {
                    // Bar fill in pixels, 0..79. Example: cursor 64 of 131 ids gives 79 * 64 / 131
                    // = 38; a finished load gives 79.
                    int width = 79 * world.loadCursor / spawnQueue.length;
                    g.setColor(-12434879);
                    // On the 240 px screen the panel's corner is at (67, 108), so the 81 by 5
                    // outline starts at (79, 121), and the four one-pixel lines on rows 122..125
                    // fill it from x 80 to 80 + width.
                    g.drawRect(((world.screenWidth - 106) >> 1) + 12, ((world.screenHeight - 24) >> 1) + 13, 79 + 2, 4 + 1);
                    g.setColor(-9699319);
                    g.drawLine(((world.screenWidth - 106) >> 1) + 12 + 1, ((world.screenHeight - 24) >> 1) + 13 + 1, ((world.screenWidth - 106) >> 1) + 12 + 1 + width, ((world.screenHeight - 24) >> 1) + 13 + 1);
                    g.drawLine(((world.screenWidth - 106) >> 1) + 12 + 1, ((world.screenHeight - 24) >> 1) + 13 + 1 + 3, ((world.screenWidth - 106) >> 1) + 12 + 1 + width, ((world.screenHeight - 24) >> 1) + 13 + 1 + 3);
                    g.setColor(-11534);
                    g.drawLine(((world.screenWidth - 106) >> 1) + 12 + 1, ((world.screenHeight - 24) >> 1) + 13 + 2, ((world.screenWidth - 106) >> 1) + 12 + 1 + width, ((world.screenHeight - 24) >> 1) + 13 + 2);
                    g.setColor(-65517);
                    g.drawLine(((world.screenWidth - 106) >> 1) + 12 + 1, ((world.screenHeight - 24) >> 1) + 13 + 2 + 1, ((world.screenWidth - 106) >> 1) + 12 + 1 + width, ((world.screenHeight - 24) >> 1) + 13 + 2 + 1);
                }
            }
            break;
            case 1:
            {
                // Stages outside 1..6 keep offset 0, so every slot past the end of yOffsets draws
                // the last image at the same y.
                int currentLevelOffset = 0;
                switch (world.stage) {
                    case 1:
                        currentLevelOffset = levelSprites[9];
                        break;
                    case 2:
                        currentLevelOffset = levelSprites[0];
                        break;
                    case 3:
                        currentLevelOffset = levelSprites[0];
                        break;
                    case 4:
                        currentLevelOffset = levelSprites[5];
                        break;
                    case 5:
                        currentLevelOffset = levelSprites[7];
                        break;
                    case 6:
                        currentLevelOffset = levelSprites[3];
                        break;
                    default:
                        break;
                }

                if (phase != 5) {
                    // frameCount advances once per painted play frame. distance first counts on
                    // the frame frameCount passes 65, when the player's entry ends, and holds
                    // while transitionTimer is positive. Example: at frameCount 66 distance takes
                    // its first step.
                    world.frameCount++;
                    if (world.frameCount > 65) {
                        if (world.transitionTimer <= 0) {
                            world.distance += 1;
                        }
                    }
                }


                // spawn every layout entry whose trigger distance has been reached
                while (world.scrollOffset < world.layout.length / 4 && world.layout[world.scrollOffset * 4 + 3] == world.distance) {
                    // Entries are consumed strictly in order, and the loop stops at the first
                    // whose trigger ([3]) differs from distance, so layout must be sorted by
                    // trigger and each trigger must be a value distance reaches. Entries sharing a
                    // trigger spawn on the same frame. Free slots are searched from the highest
                    // index down; when every slot is occupied no sprite is made for the entry.
                    n = world.sprites.length;
                    while (--n >= 0) {
                        if (world.sprites[n] == null) {
                            // The four shorts of the entry are copied into a new array, so Enemy
                            // gets its own copy of the layout data.
                            short[] em = new short[4];
                            System.arraycopy(world.layout, world.scrollOffset * 4, em, 0, 4);
                            world.sprites[n] = new Enemy(em, world);

                            // Item carriers are keyed by stage and layout entry index
                            // (scrollOffset), not by the enemy itself. Adding or removing a layout
                            // entry shifts which enemy carries items. For types 0..2, paintActors
                            // draws one item image from phase 1 and a second from phase 2.
                            switch (world.stage) {
                                case 1:
                                    switch (world.scrollOffset) {
                                        case 15:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 17:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 122:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 126:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 128:
                                            world.sprites[n].phase = 4;
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (world.scrollOffset) {
                                        case 5:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 61:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 139:
                                            world.sprites[n].phase = 2;
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (world.scrollOffset) {
                                        case 13:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 91:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 93:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 94:
                                            world.sprites[n].phase = 4;
                                            break;
                                        case 167:
                                            world.sprites[n].phase = 3;
                                            break;
                                    }
                                    break;
                                case 4:
                                    switch (world.scrollOffset) {
                                        case 34:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 35:
                                            world.sprites[n].phase = 4;
                                            break;
                                        case 77:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 207:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 208:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 209:
                                            world.sprites[n].phase = 4;
                                            break;
                                    }
                                    break;
                                case 5:
                                    switch (world.scrollOffset) {
                                        case 9:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 13:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 120:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 125:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 128:
                                            world.sprites[n].phase = 4;
                                            break;
                                        case 229:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 235:
                                            world.sprites[n].phase = 4;
                                            break;
                                        case 239:
                                            world.sprites[n].phase = 4;
                                            break;
                                    }
                                    break;
                                case 6:
                                    switch (world.scrollOffset) {
                                        case 18:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 19:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 120:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 126:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 131:
                                            world.sprites[n].phase = 4;
                                            break;
                                        case 196:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 203:
                                            world.sprites[n].phase = 3;
                                            break;
                                        case 210:
                                            world.sprites[n].phase = 2;
                                            break;
                                        case 214:
                                            world.sprites[n].phase = 4;
                                            break;
                                    }
                                    break;
                            }

                            // spriteCount counts live sprites; paintEnemies takes 1 from it when
                            // it removes a destroyed one.
                            world.spriteCount++;
                            break;
                        }
                    }
                    // This advances even when no free slot was found, so an entry is never
                    // retried.
                    world.scrollOffset++;
                }



                // The screen is cleared before the background rows are drawn.
                g.setColor(0xff000000);
                g.fillRect(0, 0, world.screenWidth, world.screenHeight);
                // Eight background rows per frame. Slot k reads entry scrollIndex - 3 + k; indices
                // past the end of yOffsets take the else branch, which repeats the last image.
                for (int slot = 0; slot < 8; slot++) {
                    g.resetClip();
                    if (scrollIndex - 3 + slot < yOffsets.length) {
                        // scrollIndex >= 3 - slot keeps the index from going negative when
                        // scrollIndex is 0..2.
                        if (scrollIndex >= 3 - slot) {
                            // An entry is drawn when its top is above the bottom edge and, except
                            // for slot 0 and scrollIndex 0..2, the previous entry's top is below
                            // the top edge.
                            if (world.frameCount * yScale + yOffsets[scrollIndex - 3 + slot] + yBase < world.screenHeight
                                    && (slot == 0 || scrollIndex == 0 || scrollIndex == 1 || scrollIndex == 2
                                    || world.frameCount * yScale + yOffsets[scrollIndex - 3 + slot - 1] + yBase > 0)) {
                                g.drawImage(spriteIds[scrollIndex - 3 + slot], 0, world.frameCount * yScale + yOffsets[scrollIndex - 3 + slot] + yBase);
                            }
                        }
                    } else {
                        // Repeated last image: each slot further past the end moves it up by
                        // currentLevelOffset. Example: yOffsets of length 5 and scrollIndex 3:
                        // slot 5 gets multiplier 3 - 4 - 3 + 5 = 1 and slot 6 gets 2, so they sit
                        // one and two steps above the last entry.
                        g.drawImage(spriteIds[spriteIds.length - 1], 0, world.frameCount * yScale + yOffsets[yOffsets.length - 1] - currentLevelOffset * (scrollIndex - (yOffsets.length - 1) - 3 + slot) + yBase);
                    }
                }

                if (world.stage == 5) {
                    // Stage 5 overlay: image 150 in two columns at x 79 and 139, rows 40 px apart,
                    // the lowest at y = 30 + (frameCount - overlayStart) * yScale + yBase. The
                    // start frame is 30 when gameMode is 2, otherwise 2200.
                    int overlayStart = ((canvas.gameMode == 2 ? 30 : 2200));
                    // Example: gameMode 2, frameCount 130, yScale 1, yBase 0: the lowest row is at
                    // 130, and 130 / 40 + 2 = 5 rows are drawn at y 130, 90, 50, 10 and -30. Well
                    // before the start frame the count is negative and no row is drawn.
                    for (int row = 0; row < (30 + (world.frameCount - overlayStart) * yScale + yBase) / 40 + 2; row++) {
                        g.drawImage(150, 79, 40 * -row + 30 + (world.frameCount - overlayStart) * yScale + yBase);
                        g.drawImage(150, 83 + 56, 40 * -row + 30 + (world.frameCount - overlayStart) * yScale + yBase);
                    }
                }

                // bullets holds 100 entries of 7 shorts. [0] is -1 when free, [1] and [2] are x
                // and y with 5 fraction bits (>> 5 gives pixels, e.g. 3200 >> 5 = 100), [4] is a
                // per-kind value and [5] the kind. This pass draws only kinds -32714..-32708,
                // under the sprites; paintBullets draws the rest.
                int bullet = 100;
                while (--bullet >= 0) {
                    if (world.bullets[bullet * 7 + 0] != -1) {
                        g.resetClip();
                        // Covers kinds -32714..-32702, and the inner test narrows that to the
                        // first seven. Kinds -32709 and -32708 are also drawn by paintBullets, on
                        // top.
                        if (world.bullets[bullet * 7 + 5] >= -32714 && world.bullets[bullet * 7 + 5] < -32701) {
                            if (world.bullets[bullet * 7 + 5] - -32714 >= 0 && world.bullets[bullet * 7 + 5] - -32714 < 7) {
                                // Image 183 is drawn 3 px right of and 5 px below the bullet's
                                // pixel position.
                                g.drawImage(183, (world.bullets[bullet * 7 + 1] >> 5) + 3, (world.bullets[bullet * 7 + 2] >> 5) + 5);
                            }
                        }
                    }
                }

                // The draw order sets the layering: live sprites, then bullets, effects, the
                // player, destruction animations and finally the HUD on top.
                this.paintActors(g);
                this.paintBullets(g);

                // Effects: 20 entries of 5 shorts; [0] is the kind (-1 free) and [1], [2] the
                // pixel position, drawn without the >> 5 used for bullets. [3] and [4] are set
                // where this class spawns effects and are not read by this drawing.
                int[] frames = {0, -13, -23};
                int[] widths = {13, 10, 7};
                int[] heights = {13, 13, 13};
                n = 20;
                while (--n >= 0) {
                    if (world.effects[n * 5 + 0] != -1) {
                        if (world.effects[n * 5 + 0] == 1) {

                            // Kind 1 cycles six steps by (n + frameCount) % 6, offset by the index
                            // so effects do not animate in step. Steps 0..2 draw frames 0..2 of
                            // image 201 and steps 3..5 draw frames 2..0 mirrored, each centred in
                            // 13 px. Example: step 4 uses index 1, 10 px wide, shifted (13 - 10) /
                            // 2 = 1 px right.
                            if (((n + world.frameCount) % 6) > 2) {
                                g.drawRegionTransformed(201, world.effects[n * 5 + 1] + (13 - widths[5 - ((n + world.frameCount) % 6)]) / 2, world.effects[n * 5 + 2], widths[5 - ((n + world.frameCount) % 6)], heights[5 - ((n + world.frameCount) % 6)], frames[5 - ((n + world.frameCount) % 6)], 0, 1);
                            } else {
                                g.drawRegion(201, world.effects[n * 5 + 1] + (13 - widths[((n + world.frameCount) % 6)]) / 2, world.effects[n * 5 + 2], widths[((n + world.frameCount) % 6)], heights[((n + world.frameCount) % 6)], frames[((n + world.frameCount) % 6)], 0);
                            }
                        } else {
                            // Other kinds draw a 14 by 15 base from image 73; kinds 2, 3 and 4 add
                            // a 6 by 7 inner piece that cycles through three rows 7 px apart.
                            g.drawRegion(73, world.effects[n * 5 + 1], world.effects[n * 5 + 2], 14, 15, 0, 0);
                            switch (world.effects[n * 5 + 0]) {
                                case 2:
                                    g.drawRegion(73, world.effects[n * 5 + 1] + 4, world.effects[n * 5 + 2] + 4, 6, 7, -14, ((n + world.frameCount) % 3) * -7);
                                    break;
                                case 3:
                                    g.drawRegion(73, world.effects[n * 5 + 1] + 4, world.effects[n * 5 + 2] + 4, 6, 7, -26, ((n + world.frameCount) % 3) * -7);
                                    break;
                                case 4:
                                    g.drawRegion(73, world.effects[n * 5 + 1] + 4, world.effects[n * 5 + 2] + 4, 6, 7, -20, ((n + world.frameCount) % 3) * -7);
                                    break;
                            }
                        }
                    }
                }

                // paintPlayer may switch phase to 2, 3 or 4 here; the new phase is painted from
                // the next frame.
                this.paintPlayer(g);
                // paintEnemies removes finished sprites and may pay a boss reward and make
                // lastSpawnTick negative, which starts the fly-off in paintPlayer on the next
                // frame.
                this.paintEnemies(g);
                this.paintProgressBar(g);
            }
            break;
            // Results. frameCount keeps counting, and startTick times a staggered reveal. Each
            // line appears a fixed number of frames after startTick; the power count-up and zero
            // entries shift later lines through delayAdjust.
            case 2:
            {
                // stage results
                world.frameCount++;
                // The results frame is fixed: pieces of images 78, 80, 84 and 201 at constant
                // positions, then three ruled lines above the total.
                g.resetClip();
                g.setColor(0xff000001);
                g.fillRect(0, 0, world.screenWidth, world.screenHeight);

                g.drawRegion(78, 14, 0, 109, 9, 0, 0);
                g.drawRegion(78, 123, 0, 109, 9, 0, 0);
                g.drawRegion(78, world.screenWidth - 8, 0, 8, 100, -109, -8);

                g.drawRegion(78, 0, 0, 14, 99, 0, -9);
                g.drawRegion(78, 82, 36, 76, 21, -14, -22);
                g.drawRegion(78, 58, 79, 35, 8, -27, -63);
                g.drawRegion(80, 58, 94, 23, 22, 0, 0);

                g.resetClip();
                g.drawImage(84, 57, 117);
                g.drawRegion(201, 57 + 4, 117 + 14, 13, 13, 0, 0);
                g.drawRegion(78, 58, 147, 48, 14, -27, -77);
                g.drawRegion(78, 61, 180, 30, 8, -78, -69);


                g.resetClip();
                g.setColor(0xfffffffe);
                g.drawLine(51, 173, 186, 173);
                g.setColor(-8618884);
                g.drawLine(68, 174, 185, 174);
                g.setColor(-5723992);
                g.drawLine(106, 175, 184, 175);

                // Example timings with powerLevel 3 and killCount above 0: power bonus from
                // elapsed 62, percentage from 70 reaching its value at 80, percent bonus from 88
                // and the total from 96.
                int delayAdjust = 0;
                int score;
                // Score count-up: score / 10 times min(elapsed, 10). Example: score 500000 at
                // elapsed 4 shows 50000 * 4 = 200000; from elapsed 10 it shows score / 10 * 10,
                // the score with its last digit cleared.
                canvas.scoreFont.drawStringAligned(g, 183, 84, "" + ((canvas.score / 10 * (world.frameCount - startTick > 10 ? 10 : world.frameCount - startTick))), (byte) 2);
                canvas.scoreFont.drawString(g, 85, 101, "x");
                // The ship count shows from elapsed 19.
                canvas.scoreFont.drawString(g, 100, 101, "" + ((world.frameCount - startTick > 18 + 0 ? "" + (world.ships) : "")));
                // 30000 per remaining ship from frame 27; the count itself shows from frame
                // 19.
                canvas.scoreFont.drawStringAligned(g, 183, 100, "" + ((world.frameCount - startTick > 26 + 0 ? world.ships * 30000 : 0)), (byte) 2);
                canvas.scoreFont.drawString(g, 85, 118, "x");
                // The bomb count shows from elapsed 35 and its 30000-per-bomb value from 43.
                canvas.scoreFont.drawString(g, 100, 118, "" + ((world.frameCount - startTick > 34 + 0 ? "" + (world.bombs) : "")));
                canvas.scoreFont.drawStringAligned(g, 183, 117, "" + ((world.frameCount - startTick > 42 + 0 ? world.bombs * 30000 : 0)), (byte) 2);
                canvas.scoreFont.drawString(g, 85, 135, "x");
                // The power level counts up one per frame from elapsed 50. Example with powerLevel
                // 3: elapsed 50 shows 0, 51 shows 1, 52 shows 2, and from 53 it shows 3.
                canvas.scoreFont.drawString(g, 100, 135, "" + ((world.frameCount - startTick < 50 + 0 ? "" : (world.frameCount - startTick > 50 + 0 + world.powerLevel ? "" + (world.powerLevel) : "" + (world.frameCount - startTick - (50 + 0))))));
                if (world.powerLevel == 0) {
                    delayAdjust = -8;
                }
                // The power bonus shows once elapsed passes 58 + powerLevel + delayAdjust, so a
                // higher power level delays every later line by as many frames.
                canvas.scoreFont.drawStringAligned(g, 183, 134, "" + ((world.frameCount - startTick > 58 + 0 + world.powerLevel + delayAdjust ? world.powerLevel * 1000 : 0)), (byte) 2);
                // A zero killCount pulls the percentage 8 frames earlier, and the line below a further
                // 8.
                if (world.killCount == 0) {
                    delayAdjust -= 8;
                }
                // killCount as a whole percent of layout entries: 100 * killCount / entries, integer
                // division, then counted up over 10 frames. killCount grows by 1 each time paintEnemies
                // removes a destroyed sprite. layout must hold at least one entry or this divides
                // by zero. Example: killCount 120 of 150 entries gives 80%.
                canvas.scoreFont.drawString(g, 140, 151, "= " + (world.frameCount - startTick > 66 + 0 + world.powerLevel + delayAdjust ? "" + ((100 * world.killCount / (world.layout.length / 4)) * (world.frameCount - startTick > 76 + 0 + world.powerLevel + delayAdjust ? 10 : (world.frameCount - startTick - (66 + 0 + world.powerLevel + delayAdjust))) / 10) : "0") + "%");
                if (world.killCount == 0) {
                    delayAdjust -= 8;
                }
                // Percent bonus: 1000 per whole percent, using the same integer percentage as the
                // line above.
                canvas.scoreFont.drawStringAligned(g, 183, 161, "" + ((world.frameCount - startTick > 84 + 0 + world.powerLevel + delayAdjust ? (100 * world.killCount / (world.layout.length / 4)) * 1000 : 0)), (byte) 2);
                // Total = score + 30000 per ship + 30000 per bomb + 1000 per power level +
                // 1000 per percent. Example: 500000 + 2 * 30000 + 1 * 30000 + 3 * 1000 + 80 * 1000
                // = 673000. The total is only drawn; nothing here stores it.
                score = canvas.score + world.ships * 30000 + world.bombs * 30000 + (world.powerLevel) * 1000 + (100 * world.killCount / (world.layout.length / 4)) * 1000;
                canvas.scoreFont.drawStringAligned(g, 183, 181, (world.frameCount - startTick > 92 + 0 + world.powerLevel + delayAdjust ? "" + (score) : ""), (byte) 2);
                // From the frame the total appears, image 119 blinks centred at y 222: drawn when
                // elapsed % 4 is 2 or 3, so two frames on and two off.
                if (world.frameCount - startTick > 92 + 0 + world.powerLevel + delayAdjust)
                {
                    if ((world.frameCount - startTick) % 4 > 1) {
                        g.resetClip();
                        g.drawImage(119, (world.screenWidth - g.imageWidth(119)) >> 1, 222);
                    }
                }
            }
            break;
            case 3:
            {
                // continue prompt
                slots[slots.length - 1][2]++;
                // ticks counts paints since the prompt opened; paintPlayer sets it to 0 when it
                // picks this phase.
                int ticks = slots[slots.length - 1][2];
                g.resetClip();
                g.setColor(0xff000000);
                // Ticks 0..6 open a band from the centre line: y 120 - 4t, height 1 + 8t. Example:
                // tick 6 gives y 96 and height 49. From tick 7 the band is fixed at y 94..149 with
                // thin border lines.
                if (ticks < 7) {
                    g.fillRect(0, 120 - ticks * 4, world.screenWidth, 1 + 8 * ticks);
                } else {
                    g.fillRect(0, 94, world.screenWidth, 56);
                    g.fillRect(0, 91, world.screenWidth, 2);
                    g.fillRect(0, 91 - 2, world.screenWidth, 1);
                    g.fillRect(0, 151, world.screenWidth, 2);
                    g.fillRect(0, 154, world.screenWidth, 1);
                }
                // The prompt text appears from tick 6.
                if (ticks >= 6) {
                    g.drawRegion(78, 73, 102, 94, 13, -14, -9);
                    // The highlight sits at x 68 when [1] is 0 and at x 138 when it is 1; the two
                    // label pieces below swap their source rows with the choice.
                    g.drawRegion(78, 68 + 70 * slots[slots.length - 1][1], 121, 31, 13, -78, -77);

                    if (slots[slots.length - 1][1] == 0) {
                        g.drawRegion(78, 74, 124, 18, 7, -91, -40);
                        g.drawRegion(78, 145, 124, 14, 7, -91, -61);
                    } else {
                        g.drawRegion(78, 74, 124, 18, 7, -91, -54);
                        g.drawRegion(78, 145, 124, 14, 7, -91, -47);
                    }

                    // Shows "Credit --" when difficulty is 0, otherwise the world's retries count.
                    canvas.menuFont.drawStringAligned(g, world.screenWidth >> 1, 137, "Credit " + (canvas.difficulty == 0 ? "--" : "" + world.retries), (byte) 1);
                    g.setColor(0xff000000);
                    g.resetClip();
                    // Only tick 6 reaches here; it covers y 102..115 and 128..148, so the text is
                    // only partly shown on its first frame.
                    if (ticks < 7) {
                        g.fillRect(0, 102, world.screenWidth, 10 + (7 - ticks) * 4);
                        g.fillRect(0, 124 + (ticks - 5) * 4, world.screenWidth, 10 + 11);
                    }
                }
            }
            break;
            case 4:
            {
                // Same counter as the continue prompt; this prompt has a fixed band and shows its
                // text from tick 5.
                slots[slots.length - 1][2]++;
                int ticks = slots[slots.length - 1][2];

                g.resetClip();
                g.setColor(0xff000000);
                g.fillRect(0, 101, world.screenWidth, 44);
                g.fillRect(0, 98, world.screenWidth, 2);
                g.fillRect(0, 96, world.screenWidth, 1);
                g.fillRect(0, 144, world.screenWidth, 2);
                g.fillRect(0, 147, world.screenWidth, 1);

                if (ticks >= 5)
                {
                    g.drawRegion(78, world.screenWidth - 94 >> 1, 114, 94, 12, -15, -96);
                }
            }
            break;
            case 5:
            {
                // pause menu
                g.resetClip();
                // Pause bar: an 18 px strip along the bottom and a 1 px line two pixels above it.
                g.setColor(0xff000000);
                g.fillRect(0, world.screenHeight - 18, world.screenWidth, 18);
                g.fillRect(0, world.screenHeight - 20, world.screenWidth, 1);
                g.setColor(0xfffffffe);
                // A mark above the label while a previous item exists, and one below while a next
                // item exists.
                if (world.menuIndex > 0) {
                    g.drawLine(world.screenWidth >> 1, world.screenHeight - 17, world.screenWidth >> 1, world.screenHeight - 17);
                    g.drawLine((world.screenWidth >> 1) - 1, world.screenHeight - 16, (world.screenWidth >> 1) + 1, world.screenHeight - 16);
                }
                if (world.menuIndex < menuItems.length - 1) {
                    g.drawLine(world.screenWidth >> 1, world.screenHeight - 2, world.screenWidth >> 1, world.screenHeight - 2);
                    g.drawLine((world.screenWidth >> 1) - 1, world.screenHeight - 3, (world.screenWidth >> 1) + 1, world.screenHeight - 3);
                }
                // The current item is centred; the "Select" and "Back" labels sit in the left and
                // right corners, the right one aligned at x 238.
                canvas.menuFont.drawStringAligned(g, world.screenWidth >> 1, world.screenHeight - 13, menuItems[world.menuIndex], (byte) 1);
                canvas.menuFont.drawString(g, 1, world.screenHeight - 8, "Select");
                canvas.menuFont.drawStringAligned(g, 238, world.screenHeight - 8, "Back", (byte) 2);

            }
            break;
            default:
                break;
        }
    }


    /**
     * Draws the player for the current moment of the stage and drives events tied to it. A
     * negative lastSpawnTick selects the stage-clear fly-off; frameCount above 65 selects normal
     * play, respawn blinking and destruction; below 30 the stage title; 30..65 the entry. It also
     * removes ships, drops power-ups, restarts the player and switches to phase 2, 3 or 4.
     */
    private void paintPlayer(GameGraphics g) {

        g.resetClip();
        if (world.lastSpawnTick < 0) {
            // stage cleared: the player flies off the top of the screen
            if (world.frameCount + world.lastSpawnTick < 15)
            {
                // frameCount + lastSpawnTick is the number of frames since paintEnemies stored
                // -frameCount. Example: a clear at frame 5000 stores -5000, so at frame 5012 the
                // sum is 12. Frames 0..14 hold the ship in place with its thruster image.
                g.drawRegion(80, world.playerX - 8, world.playerY - 5, 23, 22, 0, 0);
                g.resetClip();
                g.drawImage((world.frameCount % 2 == 0 ? 103 : 104), world.playerX - 8 + 7, world.playerY - 5 + 21);
            } else if (world.frameCount + world.lastSpawnTick < 20) {
                // Frames 15..19: y offset (e - 10) * 2, moving the ship down from +10 to +18.
                g.drawRegion(80, world.playerX - 8, world.playerY - 5 + (world.frameCount + world.lastSpawnTick - 10) * 2, 23, 22, 0, 0);
                g.resetClip();
                g.drawImage((world.frameCount % 2 == 0 ? 103 : 104), world.playerX - 8 + 7, world.playerY - 5 + (world.frameCount + world.lastSpawnTick - 10) * 2 + 21);
            } else if (world.frameCount + world.lastSpawnTick < 30)
            {
                // Frames 20..29: y offset (20 - e) * 20, from 0 to -180, with three trail pieces
                // 15, 30 and 45 px below the ship.
                g.drawRegion(118, world.playerX - 8, world.playerY - 5 + (20 - (world.frameCount + world.lastSpawnTick)) * 20 + 45, 23, 22, -46, 0);
                g.drawRegion(118, world.playerX - 8, world.playerY - 5 + (20 - (world.frameCount + world.lastSpawnTick)) * 20 + 30, 23, 22, -23, 0);
                g.drawRegion(118, world.playerX - 8, world.playerY - 5 + (20 - (world.frameCount + world.lastSpawnTick)) * 20 + 15, 23, 22, 0, 0);
                g.drawRegion(80, world.playerX - 8, world.playerY - 5 + (20 - (world.frameCount + world.lastSpawnTick)) * 20, 23, 22, 0, 0);
            } else {
                // From frame 30 the stage is reported cleared and results start. Since phase 2
                // stops play painting, this branch runs once.
                Events.stageCleared();
                phase = 2;
                if (startTick == -1) {
                    startTick = world.frameCount;
                }
            }
        }
        else if (world.frameCount > 65) {
            if (world.health > 0 && world.transitionTimer == 0) {
                // For 25 frames after lastSpawnTick the ship is drawn only on even frames, so a
                // respawned ship blinks.
                if ((world.frameCount - world.lastSpawnTick > 25 || (world.frameCount % 2 == 0 ? true : false))) {
                    g.resetClip();
                    g.drawImage((world.frameCount % 2 == 0 ? 103 : 104), world.playerX - 8 + 7, world.playerY - 5 + 21);

                    // keyPressTick -1 draws the upright frame. Otherwise frames since keyPressTick
                    // choose a banking frame, with keyState bit 0x10 picking mirrored art and bit
                    // 0x20 plain art; with neither bit set, only the thruster is drawn on steps
                    // other than 0 and 1.
                    if (world.keyPressTick == -1) {
                        g.drawRegion(80, world.playerX - 8, world.playerY - 5, 23, 22, 0, 0);
                    } else {
                        switch (world.frameCount - world.keyPressTick) {
                            case 0:
                            case 1:
                                g.drawRegion(80, world.playerX - 8, world.playerY - 5, 23, 22, 0, 0);
                                break;
                            case 7:
                                if ((world.keyState & 0x10) > 0)
                                {
                                    g.drawRegionTransformed(80, world.playerX - 3, world.playerY - 5, 11, 22, -42, 0, 1);
                                } else if ((world.keyState & 0x20) > 0) {
                                    g.drawRegion(80, world.playerX - 1, world.playerY - 5, 11, 22, -42, 0);
                                }
                                break;
                            case 8:
                                if ((world.keyState & 0x10) > 0)
                                {
                                    g.drawRegionTransformed(80, world.playerX - 8, world.playerY - 5, 23, 22, -53, 0, 1);
                                } else if ((world.keyState & 0x20) > 0) {
                                    g.drawRegion(80, world.playerX - 8, world.playerY - 5, 23, 22, -53, 0);
                                }
                                break;
                            case 9:
                                if ((world.keyState & 0x10) > 0)
                                {
                                    g.drawRegion(80, world.playerX - 1, world.playerY - 5, 11, 22, -42, 0);
                                } else if ((world.keyState & 0x20) > 0) {
                                    g.drawRegionTransformed(80, world.playerX - 3, world.playerY - 5, 11, 22, -42, 0, 1);
                                }
                                break;
                            case 10:
                                if ((world.keyState & 0x10) > 0)
                                {
                                    g.drawRegion(80, world.playerX - 8, world.playerY - 5, 19, 22, -23, 0);
                                } else if ((world.keyState & 0x20) > 0) {
                                    g.drawRegionTransformed(80, world.playerX - 4, world.playerY - 5, 19, 22, -23, 0, 1);
                                }
                                // At step 10 keyPressTick moves to the current frame, so the next
                                // frame is step 1 and steps 2..10 repeat while keyPressTick stays
                                // set.
                                world.keyPressTick = world.frameCount;
                                break;
                            default:
                                if ((world.keyState & 0x10) > 0)
                                {
                                    g.drawRegionTransformed(80, world.playerX - 4, world.playerY - 5, 19, 22, -23, 0, 1);
                                } else if ((world.keyState & 0x20) > 0) {
                                    g.drawRegion(80, world.playerX - 8, world.playerY - 5, 19, 22, -23, 0);
                                }
                                break;
                        }
                    }
                }
            }
            else {
                // Destruction: ticks counts frames since lastSpawnTick, which must hold the frame
                // of destruction. Ticks 0..6 draw the explosion strip, 7..18 draw nothing, and
                // from 19 the ship is lost.
                if (world.transitionTimer <= 0) {
                    // player destroyed
                    int ticks = world.frameCount - world.lastSpawnTick;
                    if (ticks >= jumpOffsets.length) {
                        if (ticks >= jumpOffsets.length + 12) {
                            // This runs on a single frame. Below, either lastSpawnTick is reset or
                            // the phase leaves play, so ships drops once per destruction.
                            world.ships--;
                            // With the last ship gone, the last slots row is reset for the prompt
                            // (choice 0, tick 0) before the phase changes and the score is saved.
                            if (world.ships == 0) {
                                slots[slots.length - 1][0] = -1;
                                slots[slots.length - 1][1] = 0;
                                slots[slots.length - 1][2] = 0;
                                // The continue prompt (phase 3) appears when difficulty is 0, or
                                // when retries remain and gameMode is not 2; otherwise phase 4.
                                if (canvas.difficulty == 0 || (world.retries != 0 && canvas.gameMode != 2)) {
                                    phase = 3;
                                } else {
                                    phase = 4;
                                }
                                world.saveScore();
                            } else {
                                // Respawn: lastSpawnTick restarts the 25-frame blink. On the 240
                                // px screen x = ((240 - 23) >> 1) + 8 = 116 and y = 240 - 22 + 5 =
                                // 223.
                                world.lastSpawnTick = world.frameCount;
                                world.health = 100;
                                world.playerX = (world.screenWidth - 23 >> 1) + 8;
                                world.playerY = world.screenHeight - 22 + 5;
                                world.weaponMode = 1;

                                world.bombs = 2;
                            }
                        }
                    } else {
                        // Drops happen at tick 2, which falls on one frame per destruction.
                        if (ticks == 2) {

                            // drop power-ups around the wreck
                            int count=0;
                            // Power-up count by weaponMode: 2 or 6 give 1, 3 or 7 give 2, 4 or 8
                            // give 3, other modes 0.
                            switch(world.weaponMode) {
                                    case 0x02: case 0x06: count=1; break;
                                    case 0x03: case 0x07: count=2; break;
                                    case 0x04: case 0x08: count=3; break;
                            }
                            // Losing the last ship (ships about to reach 0) adds three kind-4
                            // drops and always three kind-2 drops.
                            if(world.ships-1==0) {
                                for(int m=0;m<3;m++)
                                {
                                    // Each drop takes the first free effect slot; when all 20 are
                                    // busy the drop is lost. Positions are random(30) - 15 from
                                    // the player, and the two velocity shorts are 3 or -3 by the
                                    // parity of frameCount + slot.
                                    for(int effect=0;effect<20;effect++)
                                    {
                                        if(world.effects[effect*5+0]==-1)
                                        {
                                            world.effects[effect*5+0]=4;
                                            world.effects[effect*5+1]=(short)(world.playerX+GameCanvas.random(30)-15);
                                            world.effects[effect*5+2]=(short)(world.playerY+GameCanvas.random(30)-15);
                                            world.effects[effect*5+3]=(short)((world.frameCount+effect)%2==0?3:-3);
                                            world.effects[effect*5+4]=(short)((world.frameCount+effect)%4>1?3:-3);
                                            break;
                                        }
                                    }
                                }
                                count=3;
                            }
                            while(--count>=0) {
                                for(int effect=0;effect<20;effect++)
                                {
                                    if(world.effects[effect*5+0]==-1)
                                    {
                                        world.effects[effect*5+0]=2;
                                        world.effects[effect*5+1]=(short)(world.playerX+GameCanvas.random(30)-15);
                                        world.effects[effect*5+2]=(short)(world.playerY+GameCanvas.random(30)-15);
                                        world.effects[effect*5+3]=(short)((world.frameCount+effect)%2==0?3:-3);
                                        world.effects[effect*5+4]=(short)((world.frameCount+effect)%4>1?3:-3);
                                        break;
                                    }
                                }
                            }

                        }
                        // The explosion frame is centred in a 17 by 19 box at the ship's corner
                        // (playerX - 8, playerY - 5). Example: tick 3 uses the 23 by 27 frame,
                        // offset (17 - 23) >> 1 = -3 across and (19 - 27) >> 1 = -4 down.
                        g.drawRegion(121, world.playerX - 8 + (17 - frameWidths[ticks] >> 1), world.playerY - 5 + (19 - frameHeights[ticks] >> 1), frameWidths[ticks], frameHeights[ticks], jumpOffsets[ticks], 0);
                    }
                } else if (world.transitionTimer >= 36) {
                    // Timer 36 and above: y offset (4 - (timer - 36)) * 4, which is 0 at timer 40
                    // and +16 at 36.
                    g.drawRegion(80, world.playerX - 8, world.playerY - 5 + (4 - (world.transitionTimer - 36)) * 4, 23, 22, 0, 0);
                } else if (world.transitionTimer >= 26) {
                    // Timer 26..35: six bursts at fixed points, each centred on an 11 x 16 box.
                    // Burst k is drawn while the timer is below 31 + k, using
                    // burstImages[30 + k - timer], which stays within the 11 entries.
                    int burstImages[] = {13, 14, 15, 16, 17, 18, 19, 20, 18, 14, 13};
                    int burstWidths[] = {19, 32, 43, 52, 60, 64, 52, 60, 64, 32, 19};
                    int burstHeights[] = {19, 32, 43, 52, 60, 64, 52, 60, 64, 32, 19};

                    // Example: timer 28 gives burst 0 index 2, a 43 px image shifted (11 - 43) >>
                    // 1 = -16 across and (16 - 43) >> 1 = -14 down. The six bursts sit at y
                    // offsets -170, -135, -100, -65, -30 and -20 from playerY.
                    if (world.transitionTimer < 31)
                        g.drawImage(burstImages[30 - world.transitionTimer], world.playerX - 20 + (11 - burstWidths[30 - world.transitionTimer] >> 1), world.playerY - 190 + 20 + (16 - burstHeights[30 - world.transitionTimer] >> 1));
                    if (world.transitionTimer < 32)
                        g.drawImage(burstImages[31 - world.transitionTimer], world.playerX + 30 + (11 - burstWidths[31 - world.transitionTimer] >> 1), world.playerY - 190 + 55 + (16 - burstHeights[31 - world.transitionTimer] >> 1));
                    if (world.transitionTimer < 33)
                        g.drawImage(burstImages[32 - world.transitionTimer], world.playerX - 50 + (11 - burstWidths[32 - world.transitionTimer] >> 1), world.playerY - 190 + 90 + (16 - burstHeights[32 - world.transitionTimer] >> 1));
                    if (world.transitionTimer < 34)
                        g.drawImage(burstImages[33 - world.transitionTimer], world.playerX - 20 + (11 - burstWidths[33 - world.transitionTimer] >> 1), world.playerY - 190 + 125 + (16 - burstHeights[33 - world.transitionTimer] >> 1));
                    if (world.transitionTimer < 35)
                        g.drawImage(burstImages[34 - world.transitionTimer], world.playerX + 0 + (11 - burstWidths[34 - world.transitionTimer] >> 1), world.playerY - 190 + 160 + (16 - burstHeights[34 - world.transitionTimer] >> 1));
                    if (world.transitionTimer < 36)
                        g.drawImage(burstImages[35 - world.transitionTimer], world.playerX - 20 + (11 - burstWidths[35 - world.transitionTimer] >> 1), world.playerY - 190 + 170 + (16 - burstHeights[35 - world.transitionTimer] >> 1));
                    // The ship and its three trail pieces: y offset (timer - 35) * 30, which is 0
                    // at 35 and -270 at 26.
                    g.drawRegion(118, world.playerX - 8, world.playerY - 5 + (world.transitionTimer - 35) * 30 + 45, 23, 22, -46, 0);
                    g.drawRegion(118, world.playerX - 8, world.playerY - 5 + (world.transitionTimer - 35) * 30 + 30, 23, 22, -23, 0);
                    g.drawRegion(118, world.playerX - 8, world.playerY - 5 + (world.transitionTimer - 35) * 30 + 15, 23, 22, 0, 0);
                    g.drawRegion(80, world.playerX - 8, world.playerY - 5 + (world.transitionTimer - 35) * 30, 23, 22, 0, 0);
                } else if (world.transitionTimer >= 0) {
                    // Timer 0..25: y offset timer * 7, from 175 at 25 down to 0 at 0.
                    g.drawRegion(80, world.playerX - 8, world.playerY - 5 + (world.transitionTimer - (0)) * 7, 23, 22, 0, 0);
                }
            }
        }
        else if (world.frameCount < 30) {
            // stage title
            g.resetClip();
            // Title band: frames 0..6 open it from y 120 (height 1 + 6f, 37 at frame 6), 7..22
            // hold it at y 101..142 with border lines, and 23..29 close it as the mirror of the
            // opening.
            g.setColor(0xff000000);
            if (world.frameCount < 7)
                g.fillRect(0, 120 - world.frameCount * 3, world.screenWidth, 1 + 6 * world.frameCount);
            else if (world.frameCount < 23) {
                g.fillRect(0, 94 + 7, world.screenWidth, 42);
                g.fillRect(0, 91 + 7, world.screenWidth, 2);
                g.fillRect(0, 91 - 2 + 7, world.screenWidth, 1);
                g.fillRect(0, 151 - 7, world.screenWidth, 2);
                g.fillRect(0, 154 - 7, world.screenWidth, 1);
            } else if (world.frameCount < 30)
                g.fillRect(0, 120 - 3 * (29 - world.frameCount), world.screenWidth, 1 + 6 * (29 - world.frameCount));


            // The title shows on frames 5..24; the masks on frames 5, 6, 23 and 24 reveal and hide
            // it gradually.
            if (world.frameCount >= 5 && world.frameCount < 25) {
                // Digit glyphs follow the 49 px word in image 200. Each offset is -(49 + the
                // widths before it): 49, 57, 67, 78, 87, 98. canvas.stages must be 1..6.
                int x[] = {-49, -57, -67, -78, -87, -98};
                int w[] = {8, 10, 11, 9, 11, 10};
                g.drawRegion(200, 84, 116, 49, 15, 0, 0);
                g.drawRegion(200, 142, 116, w[canvas.stages - 1], 12, x[canvas.stages - 1], 0);

                g.setColor(0xff000000);
                g.resetClip();
                if (world.frameCount < 7) {
                    g.fillRect(0, 116, world.screenWidth, (7 - world.frameCount) * 3);
                    g.fillRect(0, 124 + (world.frameCount - 5) * 3, world.screenWidth, 10);
                } else if (world.frameCount >= 23) {
                    g.fillRect(0, 116, world.screenWidth, (world.frameCount - 22) * 3);
                    g.fillRect(0, 124 + (24 - world.frameCount) * 3, world.screenWidth, 10);
                }
                return;
            }
        }
        else {
            // entry: the player rolls in from below
            if (world.frameCount < 47) {
                // Entry frames 30..46: the ship rises 8 px a frame from its resting y while
                // cycling banking frames. Example: frame 40 is step 10, drawn 80 px above rest.
                switch (world.frameCount - 30) {
                    case 0:
                    case 1:
                    case 12:
                        g.drawRegion(80, world.playerX - 8, world.playerY - 5 - (world.frameCount - 30) * 8, 23, 22, 0, 0);
                        break;
                    case 2:
                    case 7:
                    case 13:
                        g.drawRegionTransformed(80, world.playerX - 4, world.playerY - 5 - (world.frameCount - 30) * 8, 19, 22, -23, 0, 1);
                        break;
                    case 3:
                    case 8:
                    case 14:
                        g.drawRegionTransformed(80, world.playerX - 3, world.playerY - 5 - (world.frameCount - 30) * 8, 11, 22, -42, 0, 1);
                        break;
                    case 4:
                    case 9:
                    case 15:
                        g.drawRegionTransformed(80, world.playerX - 8, world.playerY - 5 - (world.frameCount - 30) * 8, 23, 22, -53, 0, 1);
                        break;
                    case 5:
                    case 10:
                    case 16:
                        g.drawRegion(80, world.playerX - 1, world.playerY - 5 - (world.frameCount - 30) * 8, 11, 22, -42, 0);
                        break;
                    case 6:
                    case 11:
                        g.drawRegion(80, world.playerX - 8, world.playerY - 5 - (world.frameCount - 30) * 8, 19, 22, -23, 0);
                        break;

                    default:
                        break;
                }
            } else if (world.frameCount < 49) {
                // Frames 47 and 48 keep rising, reaching 144 px above rest.
                g.drawRegion(80, world.playerX - 8, world.playerY - 5 - (world.frameCount - 30) * 8, 23, 22, 0, 0);
            } else if (world.frameCount <= 65) {
                // Frames 49..65 come back down 8 px a frame, from 136 px above rest at 49 to 8 px
                // above at 65; from frame 66 the play branch draws the ship at rest.
                g.drawRegion(80, world.playerX - 8, world.playerY - 5 - 144 + (world.frameCount - 30 - 18) * 8, 23, 22, 0, 0);
            }
        }
    }

    /**
     * Draws destroyed sprites (timer non-zero) and removes each when its animation ends, adding 1
     * to killCount and taking 1 from spriteCount. Bosses also clear bullets, spawn effects, pay the
     * reward and start the fly-off. Afterwards the timed explosions in slots are drawn.
     */
    private void paintEnemies(GameGraphics g) {

        int n = world.sprites.length;
        while (--n >= 0) {
            if (world.sprites[n] == null) continue;

            g.resetClip();
            // Live sprites are drawn by paintActors; this pass handles only sprites whose timer
            // has been set, and time is the frame count since that timer.
            if (world.sprites[n].timer == 0) continue;
            int time = world.frameCount - world.sprites[n].timer;
            switch (world.sprites[n].type) {
                // Types 0..2, 8 and 9: two explosions, the second starting 3 frames later 5 px
                // right and 4 px down; the sprite is removed at time 10, after both finish.
                case 0: case 1: case 2:
                case 8: case 9:
                {
                    if (time >= jumpOffsets.length + 3) {
                        world.sprites[n] = null;
                        world.spriteCount--;
                        world.killCount++;
                    } else {
                        if (time < jumpOffsets.length) {
                            g.drawRegion(121, world.sprites[n].posX + (17 - frameWidths[time] >> 1), world.sprites[n].posY + (19 - frameHeights[time] >> 1), frameWidths[time], frameHeights[time], jumpOffsets[time], 0);
                        }
                        if (time >= 3 && time < jumpOffsets.length + 3) {
                            g.drawRegion(121, world.sprites[n].posX + (17 - frameWidths[time - 3] >> 1) + 5, world.sprites[n].posY + (19 - frameHeights[time - 3] >> 1) + 4, frameWidths[time - 3], frameHeights[time - 3], jumpOffsets[time - 3], 0);
                        }
                    }
                }
                break;

                // Types 3..7: one explosion; the sprite is removed at time 7.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7: {
                    if (time >= jumpOffsets.length) {
                        world.sprites[n] = null;
                        world.spriteCount--;
                        world.killCount++;
                    } else {
                        g.drawRegion(121, world.sprites[n].posX + (17 - frameWidths[time] >> 1), world.sprites[n].posY + (19 - frameHeights[time] >> 1), frameWidths[time], frameHeights[time], jumpOffsets[time], 0);
                    }
                } break;

                // Types 10..15: three explosions started 0, 3 and 6 frames in around a point 15 px
                // into the sprite; the sprite is removed at time 13.
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                {
                    if (time >= jumpOffsets.length + 6) {
                        world.sprites[n] = null;
                        world.spriteCount--;
                        world.killCount++;
                    } else {
                        if (time < jumpOffsets.length) {
                            g.drawRegion(121, world.sprites[n].posX + 15 + (17 - frameWidths[time] >> 1), world.sprites[n].posY + 15 + (19 - frameHeights[time] >> 1), frameWidths[time], frameHeights[time], jumpOffsets[time], 0);
                        }
                        if (time >= 3 && time < jumpOffsets.length + 3) {
                            g.drawRegion(121, world.sprites[n].posX + 15 + (17 - frameWidths[time - 3] >> 1) + 5, world.sprites[n].posY + 15 + (19 - frameHeights[time - 3] >> 1) + 4, frameWidths[time - 3], frameHeights[time - 3], jumpOffsets[time - 3], 0);
                        }
                        if (time >= 6 && time < jumpOffsets.length + 6) {
                            g.drawRegion(121, world.sprites[n].posX + 15 + (17 - frameWidths[time - 6] >> 1) + 3, world.sprites[n].posY + 15 + (19 - frameHeights[time - 6] >> 1) + 10, frameWidths[time - 6], frameHeights[time - 6], jumpOffsets[time - 6], 0);
                        }
                    }
                } break;

                // Boss types spend a long tail here after destruction: wreck drawing, flashes and
                // effects, then the reward and the start of the fly-off.
                case 16:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22: {
                    // boss destroyed: clear all bullets once
                    if (world.bulletCount < 101)
                    {
                        // Setting bulletCount to 101 records that the clear has run; it runs again
                        // only while the count is below 101.
                        for (int bullet = 0; bullet < 100; bullet++) {
                            world.bullets[bullet * 7 + 0] = -1;
                        }
                        world.bulletCount = 101;
                    }
                    // The wreck is drawn for 52 frames (7 + 45), or 77 for type 21. Each type sets
                    // x and y as the box for random explosions and shift_x, shift_y as its corner;
                    // the wreck sinks 4 px per frame (time * 4) and blinks on even frames.
                    if (time < jumpOffsets.length + (world.sprites[n].type != 21 ? 45 : 70))
                    {
                        int x = 0, y = 0, shift_x = 0, shift_y = 0;
                        switch (world.sprites[n].type) {
                            case 16:
                                x = 75; y = 50;
                                shift_x = world.sprites[n].posX - 13;
                                shift_y = world.sprites[n].posY + time * 4;
                                if (world.frameCount % 2 == 0) {
                                    g.drawImage(173, world.sprites[n].posX, shift_y);
                                    g.drawImage(175, world.sprites[n].posX - 13, shift_y + 11);
                                    g.drawImageTransformed(175, world.sprites[n].posX + 49, shift_y + 11, 1);
                                }
                                break;
                            case 17:
                                x = 176; y = 50;
                                shift_x = world.sprites[n].posX - 47;
                                shift_y = world.sprites[n].posY - 0 + time * 4;
                                if (world.frameCount % 2 == 0) {
                                    g.drawImage(182, shift_x, shift_y);
                                    g.drawRegion(149, shift_x - 2 + 1, shift_y + 57, 7, 2, 0, 0);
                                    g.drawRegion(149, shift_x - 2 + 1 + 41, shift_y + 57 + 2, 7, 2, 0, 0);
                                    g.drawRegion(149, shift_x - 2 + 1 + 54, shift_y + 57 + 5, 7, 2, 0, 0);
                                    g.drawRegion(149, shift_x - 2 + 1 + 101, shift_y + 57 + 5, 7, 2, 0, 0);
                                    g.drawRegion(149, shift_x - 2 + 1 + 114, shift_y + 57 + 2, 7, 2, 0, 0);
                                    g.drawRegion(149, shift_x - 2 + 1 + 155, shift_y + 57, 7, 2, 0, 0);
                                }
                                break;
                            case 18:
                                x = 176; y = 70;
                                shift_x = world.sprites[n].posX;
                                shift_y = world.sprites[n].posY + time * 4;
                                if (world.frameCount % 2 == 0) {
                                    g.drawImage(190, shift_x + 60, shift_y + 93);
                                    g.drawImage(191, shift_x + 124, shift_y + 29);
                                    g.drawImage(192, shift_x - 39, shift_y + 29);
                                    g.drawImage(189, shift_x, shift_y);
                                }
                                break;
                            case 20:
                                x = 176; y = 70;
                                shift_x = world.sprites[n].posX - 63;
                                shift_y = world.sprites[n].posY + time * 4;
                                if (world.frameCount % 2 == 0) {
                                    g.drawImage(158, shift_x, shift_y + 31);
                                    g.drawImageTransformed(158, shift_x + 63 + 33, shift_y + 31, 1);
                                    g.drawImage(154, shift_x + 63, shift_y);
                                    g.drawImage(157, shift_x + 63 + 5, shift_y + 31);
                                    g.drawImageTransformed(157, shift_x + 63 + 42, shift_y + 31, 1);
                                }
                                break;
                            case 21:
                                x = 150; y = 70;
                                shift_x = world.sprites[n].posX - 41;
                                shift_y = world.sprites[n].posY - 0 + 40;
                                // Type 21 stays in place for its first 37 frames; afterwards its
                                // pieces rise 4 px per frame, (time - 37) * 4, and are drawn every
                                // frame. Its explosion box stays at posY + 40.
                                if (time < jumpOffsets.length + 30) {
                                    if (world.frameCount % 2 == 0) {
                                        g.drawImageTransformed(167, world.sprites[n].posX - 41 + 99, world.sprites[n].posY - 0 + 59, 1);
                                        g.drawImage(167, world.sprites[n].posX - 41 + 40, world.sprites[n].posY - 0 + 59);
                                    }
                                    g.drawImage(170, shift_x + 103, world.sprites[n].posY - 0 + 2 + world.frameCount % 2 * 2);
                                    g.drawImage(169, shift_x + 27, world.sprites[n].posY - 0 + 2 + world.frameCount % 2 * 2);
                                    g.drawImage(164, shift_x + 12, world.sprites[n].posY - 0 + 36 + world.frameCount % 2);
                                    g.drawImage(166, shift_x + 126, world.sprites[n].posY - 0 + 5 + world.frameCount % 2 * 2);
                                    g.drawImage(165, shift_x + 117, world.sprites[n].posY - 0 + 37 + world.frameCount % 2);
                                    g.drawImage(world.frameCount % 2 == 0 ? 162 : 163, shift_x + 122, world.sprites[n].posY - 0 + 77 + world.frameCount % 2);
                                    g.drawImage(161, shift_x, world.sprites[n].posY - 0 + world.frameCount % 2);
                                    break;
                                }
                                g.drawImageTransformed(world.distance % 2 == 0 ? 171 : 172, world.sprites[n].posX - 41 + 106, world.sprites[n].posY - 0 + 84 - (time - jumpOffsets.length - 30) * 4, 1);
                                g.drawImage(world.distance % 2 == 0 ? 171 : 172, world.sprites[n].posX - 41 + 41, world.sprites[n].posY - 0 + 84 - (time - jumpOffsets.length - 30) * 4);
                                g.drawImage(170, shift_x + 103, world.sprites[n].posY - 0 + 2 + world.frameCount % 2 * 2 - (time - jumpOffsets.length - 30) * 4);
                                g.drawImage(169, shift_x + 27, world.sprites[n].posY - 0 + 2 + world.frameCount % 2 * 2 - (time - jumpOffsets.length - 30) * 4);
                                g.drawImage(164, shift_x + 12, world.sprites[n].posY - 0 + 36 + world.frameCount % 2 - (time - jumpOffsets.length - 30) * 4);
                                g.drawImage(166, shift_x + 126, world.sprites[n].posY - 0 + 5 + world.frameCount % 2 * 2 - (time - jumpOffsets.length - 30) * 4);
                                g.drawImage(165, shift_x + 117, world.sprites[n].posY - 0 + 37 + world.frameCount % 2 - (time - jumpOffsets.length - 30) * 4);
                                g.drawImage(world.frameCount % 2 == 0 ? 162 : 163, shift_x + 122, world.sprites[n].posY - 0 + 77 + world.frameCount % 2 - (time - jumpOffsets.length - 30) * 4);
                                g.drawImage(161, shift_x, world.sprites[n].posY - 0 + world.frameCount % 2 - (time - jumpOffsets.length - 30) * 4);
                                break;
                            case 22:
                                x = 150; y = 70;
                                shift_x = world.sprites[n].posX - 41;
                                shift_y = world.sprites[n].posY - 0 + time * 4;
                                if (world.frameCount % 2 == 0) {
                                    g.drawImageTransformed(171, shift_x + 106, shift_y + 84, 1);
                                    g.drawImage(171, shift_x + 41, shift_y + 84);
                                    g.drawImage(170, shift_x + 103, shift_y + 2 + world.frameCount % 2 * 2);
                                    g.drawImage(169, shift_x + 27, shift_y + 2 + world.frameCount % 2 * 2);
                                    g.drawImage(164, shift_x + 12, shift_y + 36 + world.frameCount % 2);
                                    g.drawImage(166, shift_x + 126, shift_y + 5 + world.frameCount % 2 * 2);
                                    g.drawImage(165, shift_x + 117, shift_y + 37 + world.frameCount % 2);
                                    g.drawImage(world.frameCount % 2 == 0 ? 162 : 163, shift_x + 122, shift_y + 77 + world.frameCount % 2);
                                    g.drawImage(161, shift_x, shift_y + world.frameCount % 2);
                                }
                                break;
                            default:
                                break;
                        }
                        // random explosions over the wreck
                        int cx = 0, cy = 0;
                        // Seven explosion frames per painted frame at random points inside the x
                        // by y box; the frame index is cx % 7. Example: cx 17 picks frame 3, 23 by
                        // 27.
                        for (int i = 0; i < 7; i++) {
                            cx = GameCanvas.random(x);
                            cy = GameCanvas.random(y);
                            g.drawRegion(121, shift_x + cx + (17 - frameWidths[cx % frameWidths.length] >> 1) + 3, shift_y + cy + (19 - frameHeights[cx % frameWidths.length] >> 1) + 10, frameWidths[cx % frameWidths.length], frameHeights[cx % frameWidths.length], jumpOffsets[cx % frameWidths.length], 0);
                        }
                    }
                    if (world.sprites[n].type != 21) {

                        // Full-screen flashes at time 27, 28, 29, 30, 32 and 34; type 21 gets
                        // none.
                        if (time == jumpOffsets.length + 20 || time == jumpOffsets.length + 21 ||
                                time == jumpOffsets.length + 22 || time == jumpOffsets.length + 23 ||
                                time == jumpOffsets.length + 25 || time == jumpOffsets.length + 27) {
                            g.resetClip();
                            g.setColor(0xfffffffe);
                            g.fillRect(0, 0, world.screenWidth, world.screenHeight);
                        }
                        // At time 30, up to 50 kind-1 effects are spawned at the sprite's centre,
                        // each in the first free slot of 20, so at most the free slots are filled.
                        // Velocities are random(31) - 15 across and -random(11) vertically.
                        if (time == jumpOffsets.length + 23) {
                            for (int attempt = 0; attempt < 50; attempt++) {
                                if (world.sprites[n].type != 21) {
                                    for (int effect = 0; effect < 20; effect++) {
                                        if (world.effects[effect * 5 + 0] == -1) {
                                            world.effects[effect * 5 + 0] = 1;
                                            world.effects[effect * 5 + 1] = (short) (world.sprites[n].posX + (world.sprites[n].width / 2));
                                            world.effects[effect * 5 + 2] = (short) (world.sprites[n].posY + (world.sprites[n].height / 2));
                                            world.effects[effect * 5 + 3] = (short) (CanvasBase.random(31) - 15);
                                            world.effects[effect * 5 + 4] = (short) (-CanvasBase.random(11));
                                            break;
                                        }
                                    }
                                }
                            }
                            // Moving posY down 1000 px puts the wreck and its random explosions
                            // beyond the 240 px screen for the rest of the tail.
                            world.sprites[n].posY += 1000;
                        }
                    }

                    // The reward comes at time 127 (7 + 120), including type 21, whose wreck
                    // stopped drawing at 77.
                    if (time == jumpOffsets.length + 120)
                    {
                        int oldScore = canvas.score;
                        switch (world.sprites[n].type) {
                            case 16: canvas.score += 100000; break;
                            case 17: canvas.score += 100000; break;
                            case 18: canvas.score += 200000; break;
                            case 20: canvas.score += 200000; break;
                            case 21: canvas.score += 300000; break;
                            case 22: canvas.score += 300000; break;
                        }
                        // an extra ship for every two million points
                        if (canvas.score < 9999999) {
                            // Adding 1000000 before dividing by 2000000 makes the quotient step at
                            // 1, 3, 5 million and so on. Example: 950000 plus a 100000 reward
                            // gives quotients 0 and 1, so a ship is added.
                            if ((oldScore + 1000000) / 2000000 != (canvas.score + 1000000) / 2000000) {
                                world.ships++;
                            }
                        }
                        else {
                            // At or above 9999999 the score is capped and no ship check runs.
                            canvas.score = 9999999;
                        }
                        world.sprites[n] = null;
                        world.spriteCount--;
                        world.killCount++;
                        // Storing -frameCount marks the clear: paintPlayer sees the negative value
                        // and runs the fly-off timed from this frame, and paintProgressBar stops
                        // drawing the HUD.
                        world.lastSpawnTick = -world.frameCount;
                    }
                } break;
            }
        }

        // Timed explosions in the slots rows below slotCount, each lasting 7 frames from
        // slots[row][0]. An expired row takes the last active row's values, which are then drawn.
        int frame = 0;
        // Example: slotCount 3 with starts 100, 95 and 102 at frame 103: row 0 draws frame 3; row
        // 1 is 8 frames old, takes row 2's values, slotCount drops to 2, and the re-check draws
        // frame 1.
        for (int row = 0; row < slotCount; row++) {
            if ((frame = world.frameCount - slots[row][0]) >= jumpOffsets.length) {
                slotCount--;
                slots[row][0] = slots[slotCount][0];
                slots[row][1] = slots[slotCount][1];
                slots[row][2] = slots[slotCount][2];
                slots[slotCount][0] = -1;
                row--;
                continue;
            } else {
                g.drawRegion(121, slots[row][1], slots[row][2], frameWidths[frame], frameHeights[frame], jumpOffsets[frame], 0);
            }
        }
    }

    /**
     * HUD: health, spare ships, bombs and the stage-end bar. Skipped during the fly-off and before
     * frame 65.
     */
    private void paintProgressBar(GameGraphics g) {
        if (world.lastSpawnTick < 0 || world.frameCount < 65) return;
        // undo the screen shake before drawing the HUD
        g.translate(world.transitionTimer > 0 && world.transitionTimer < 20 ? (((world.frameCount - 1) % 2) * (-3)) : 0, 0);
        // The screen shake from paint is undone here with the same tests, using frameCount -
        // 1. The play phase increments frameCount after the shake is applied, so the old value is
        // needed to match its parity and its 60-frame window. Each translate is the negative of
        // one applied there, so the HUD is drawn without the shake.
        int n = world.sprites.length;
        while (--n >= 0)
        {
            if (world.sprites[n] == null || !world.sprites[n].flying || world.sprites[n].timer == 0)
                continue;
            if (world.frameCount - 1 - world.sprites[n].timer < 60) {
                g.translate(((world.frameCount - 1) % 2) * (-3), 0);
                break;
            }
        }

        // The HUD is drawn with a full-screen clip.
        g.setClip(0, 0, world.screenWidth, world.screenHeight);
        g.drawImage(72, 2, 9);
        int segment;
        // Health bar: one 7 px image per full 10 health from x 32, then a piece 9 * (health % 10)
        // / 10 px wide. Example: health 57 draws five images at x 32..60 and a 6 px piece at x 67.
        if (world.health > 0) {
            if ((segment = (world.health / 10)) != 0) while (--segment >= 0)
                g.drawImage(71, 32 + segment * 7, 18);
            g.drawRegion(71, 32 + (world.health / 10) * 7, 18, 9 * (world.health % 10) / 10, 4, 0, 0);
        }

        // ships counts the ship in play, so spares are ships - 1, never shown below 0.
        canvas.hudFont.drawString(g, 22, 16, "x" + (world.ships - 1 > 0 ? world.ships - 1 : 0));
        g.resetClip();
        // One bomb image per bomb, 23 px apart along the bottom edge.
        for (int j = 0; j < world.bombs; j++)
            g.drawImage(84, 3 + j * 23, world.screenHeight - 11);
        // White flashes on these transition timer values.
        if (world.transitionTimer == 27 || world.transitionTimer == 25 || world.transitionTimer == 23 || world.transitionTimer == 22 || world.transitionTimer == 21)
        {
            g.resetClip();
            g.setColor(0xfffffffe);
            g.fillRect(0, 0, world.screenWidth, world.screenHeight);
        }

        // how far into the final stretch of the stage the player is
        int progress = -1;
        // Trigger distance of the last layout entry; layout must hold at least one entry for this
        // index to be valid.
        short lastRow = world.layout[(world.layout.length / 4 - 1) * 4 + 3];
        // The bar appears a fixed lead before that trigger: 20 for stages 1 and 2, 50 for stage 3,
        // 40 for stages 4..6. Other stages keep -1 and get no bar. progress counts distance steps
        // since that point.
        switch (world.stage) {
            case 1:
            case 2:
                if (world.distance >= lastRow - 20) {
                    progress = world.distance - (lastRow - 20);
                }
                break;
            case 3:
                if (world.distance >= lastRow - 50) {
                    progress = world.distance - (lastRow - 50);
                }
                break;
            case 4:
            case 5:
            case 6:
                if (world.distance >= lastRow - 40) {
                    progress = world.distance - (lastRow - 40);
                }
                break;
            default:
                break;
        }
        if (progress != -1) {
            int bossHealth = 0;
            int bossMaxHealth = 10;
            // Past the last trigger the bar shows the boss, taken as the highest-index flying
            // sprite. When none is found bossHealth stays 0 and only the outline is drawn.
            if (world.distance > lastRow) {
                int boss = world.sprites.length;
                while (--boss >= 0 && (world.sprites[boss] == null || !world.sprites[boss].flying)) {
                }
                if (boss >= 0) {
                    switch (world.sprites[boss].type) {
                        case 16:
                            switch (world.sprites[boss].sequence) {
                                case 0:
                                case 1:
                                case 2:
                                    // Health is the live hitboxes plus a fixed reserve for the
                                    // sequences still to come. Reserve and maximum are both halved
                                    // when difficulty is 0. Example: type 16 in sequence 0 with
                                    // hitbox health 6000 and difficulty 1 gives 6000 + 11000 =
                                    // 17000, a full bar.
                                    bossHealth = world.sprites[boss].hitboxes[0][4] + 11000 / (canvas.difficulty == 0 ? 2 : 1);
                                    break;
                                default:
                                    bossHealth = world.sprites[boss].hitboxes[0][4] + world.sprites[boss].hitboxes[1][4] + world.sprites[boss].hitboxes[2][4];
                                    break;
                            }
                            bossMaxHealth = 17000;
                            break;
                        case 17:
                            switch (world.sprites[boss].sequence) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    bossHealth = world.sprites[boss].hitboxes[0][4] + world.sprites[boss].hitboxes[1][4] + world.sprites[boss].hitboxes[2][4]
                                            + world.sprites[boss].hitboxes[3][4] + 6000 / (canvas.difficulty == 0 ? 2 : 1);
                                    break;
                                default:
                                    bossHealth = world.sprites[boss].hitboxes[0][4];
                                    break;
                            }
                            bossMaxHealth = 16000;
                            break;
                        case 18:
                            switch (world.sprites[boss].sequence) {
                                case 0:
                                case 1:
                                case 2:
                                    bossHealth = world.sprites[boss].hitboxes[0][4] + world.sprites[boss].hitboxes[1][4] + 7000 / (canvas.difficulty == 0 ? 2 : 1);
                                    break;
                                default:
                                    bossHealth = world.sprites[boss].hitboxes[0][4];
                                    break;
                            }
                            bossMaxHealth = 13000;
                            break;
                        case 20:
                            switch (world.sprites[boss].sequence) {
                                case 0:
                                case 1:
                                    bossHealth = world.sprites[boss].hitboxes[0][4] + 7500 / (canvas.difficulty == 0 ? 2 : 1);
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                case 10:
                                    bossHealth = world.sprites[boss].hitboxes[0][4] + 3500 / (canvas.difficulty == 0 ? 2 : 1);
                                    break;
                                default:
                                    bossHealth = world.sprites[boss].hitboxes[0][4];
                                    break;
                            }
                            bossMaxHealth = 10500;
                            break;
                        case 21:
                            switch (world.sprites[boss].sequence) {
                                case 7:
                                case 8:
                                    bossHealth = world.sprites[boss].hitboxes[0][4];
                                    break;
                                default:
                                    bossHealth = world.sprites[boss].hitboxes[0][4] + 9000 / (canvas.difficulty == 0 ? 2 : 1);
                                    break;
                            }
                            bossMaxHealth = 20000;
                            break;
                        case 22:
                            switch (world.sprites[boss].sequence) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                    bossHealth = world.sprites[boss].hitboxes[0][4] + 22000 / (canvas.difficulty == 0 ? 2 : 1);
                                    break;
                                default:
                                    bossHealth = world.sprites[boss].hitboxes[0][4];
                                    break;
                            }
                            bossMaxHealth = 33000;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Before the last trigger the bar is full: 10 of 10, or 5 of 10 with difficulty 0,
                // which becomes 5 of 5 after the halving below.
                bossHealth = 10;
                if (canvas.difficulty == 0) {
                    bossHealth = 5;
                }
                bossMaxHealth = 10;
            }
            g.resetClip();
            g.setColor(-1);
            g.drawRect(world.screenWidth - 102, world.screenHeight - 6, 102, 4);
            g.setColor(-12237499);
            g.drawRect(world.screenWidth - 101, world.screenHeight - 5, 101, 4);
            g.setColor(-8289919);
            g.drawLine(world.screenWidth - 100, world.screenHeight - 2, world.screenWidth, world.screenHeight - 2);
            g.drawLine(world.screenWidth - 1, world.screenHeight - 5, world.screenWidth - 1, world.screenHeight - 2);
            // This halving matches the halved reserves above. Example: type 20 in sequence 2,
            // difficulty 0, hitbox health 2000: 2000 + 1750 = 3750 of 10500 / 2 = 5250, filling 98
            // * 3750 / 5250 = 70 px.
            if (canvas.difficulty == 0) {
                bossMaxHealth /= 2;
            }
            // During progress 0..15 the bar fills from the right by 98 * progress / 15 px, from x
            // 238 at 0 to x 140 at 15, and boss health is not drawn.
            if (progress <= 15) {
                g.setColor(-33427);
                g.drawLine(world.screenWidth - 100 + 98 - 98 * progress / 15, world.screenHeight - 4, world.screenWidth - 100 + 98, world.screenHeight - 4);
                g.setColor(-3731456);
                g.drawLine(world.screenWidth - 100 + 98 - 98 * progress / 15, world.screenHeight - 3, world.screenWidth - 100 + 98, world.screenHeight - 3);
                return;
            }
            // The fill is two lines reaching left from x 238 by 98 * bossHealth / bossMaxHealth
            // px.
            if (bossHealth > 0) {
                g.setColor(-33427);
                g.drawLine(world.screenWidth - 100 + 98 - 98 * bossHealth / bossMaxHealth, world.screenHeight - 4, world.screenWidth - 100 + 98, world.screenHeight - 4);
                g.setColor(-3731456);
                g.drawLine(world.screenWidth - 100 + 98 - 98 * bossHealth / bossMaxHealth, world.screenHeight - 3, world.screenWidth - 100 + 98, world.screenHeight - 3);
            }
        }
    }

    /**
     * Draws bullets by kind ([5]). The ranges near -32700 are checked first, then the
     * plain kinds. Positions are fixed point, and >> 5 gives pixels.
     */
    private void paintBullets(GameGraphics g) {

        // time is the bullet index, walked from 99 down; free entries have [0] -1.
        int time = 100;
        while (--time >= 0)
        {
            if (world.bullets[time * 7 + 0] == -1) {
                continue;
            }

            g.resetClip();
            // Kinds -32700..-32653: with [4] at 0 or more a two-part image alternates by frame
            // parity; with [4] negative a single image 10 is drawn one pixel left.
            if (world.bullets[time * 7 + 5] >= -32700 && world.bullets[time * 7 + 5] < -32652) {
                if (world.bullets[time * 7 + 4] >= 0) {
                    g.drawImage(world.frameCount % 2 == 0 ? 12 : 11, (world.bullets[time * 7 + 1] >> 5) - world.frameCount % 2 * 4, world.bullets[time * 7 + 2] >> 5);
                    g.drawImage(world.frameCount % 2 == 0 ? 21 : 22, (world.bullets[time * 7 + 1] >> 5) + 3 + world.frameCount % 2, (world.bullets[time * 7 + 2] >> 5) - 7 + world.frameCount % 2 * 2);
                    continue;
                }
                g.drawImage(10, (world.bullets[time * 7 + 1] >> 5) - 1, world.bullets[time * 7 + 2] >> 5);
                continue;
            }
            if (world.bullets[time * 7 + 5] >= -32652 && world.bullets[time * 7 + 5] < -32640) {
                // explosion animation
                int image = -1;
                int spriteW = 0;
                int spriteH = 0;
                // The offset from -32652 picks the frame, and offset 0 draws nothing. Each frame
                // is centred on an 11 by 16 box; e.g. offset 6 (64 px) shifts (11 - 64) >> 1 = -27
                // across and (16 - 64) >> 1 = -24 down.
                switch (world.bullets[time * 7 + 5] - -32652) {
                    case 1:
                        image = 13;
                        spriteW = 19;
                        spriteH = 19;
                        break;
                    case 2:
                        image = 14;
                        spriteW = 32;
                        spriteH = 32;
                        break;
                    case 3:
                        image = 15;
                        spriteW = 43;
                        spriteH = 43;
                        break;
                    case 4:
                        image = 16;
                        spriteW = 52;
                        spriteH = 52;
                        break;
                    case 5:
                        image = 17;
                        spriteW = 60;
                        spriteH = 60;
                        break;
                    case 6:
                        image = 18;
                        spriteW = 64;
                        spriteH = 64;
                        break;
                    case 7:
                        image = 19;
                        spriteW = 52;
                        spriteH = 52;
                        break;
                    case 8:
                        image = 20;
                        spriteW = 60;
                        spriteH = 60;
                        break;
                    case 9:
                        image = 18;
                        spriteW = 64;
                        spriteH = 64;
                        break;
                    case 10:
                        image = 14;
                        spriteW = 32;
                        spriteH = 32;
                        break;
                    case 11:
                        image = 13;
                        spriteW = 19;
                        spriteH = 19;
                        break;
                    default:
                        break;
                }
                if (image != -1) {
                    g.drawImage(image, (world.bullets[time * 7 + 1] >> 5) + (11 - spriteW >> 1), (world.bullets[time * 7 + 2] >> 5) + (16 - spriteH >> 1));
                }
                continue;
            }
            if (world.bullets[time * 7 + 5] >= -32714 && world.bullets[time * 7 + 5] < -32701) {

                int image = -1;
                int spriteW = 0;
                int spriteH = 0;
                // Offsets 5..12 pick images 31..38; offsets 0..4 draw nothing in this pass.
                switch (world.bullets[time * 7 + 5] - -32714) {
                    case 5:
                        image = 31;
                        spriteW = 59;
                        spriteH = 33;
                        break;
                    case 6:
                        image = 32;
                        spriteW = 41;
                        spriteH = 41;
                        break;
                    case 7:
                        image = 33;
                        spriteW = 27;
                        spriteH = 51;
                        break;
                    case 8:
                        image = 34;
                        spriteW = 37;
                        spriteH = 36;
                        break;
                    case 9:
                        image = 35;
                        spriteW = 35;
                        spriteH = 21;
                        break;
                    case 10:
                        image = 36;
                        spriteW = 25;
                        spriteH = 25;
                        break;
                    case 11:
                        image = 37;
                        spriteW = 15;
                        spriteH = 25;
                        break;
                    case 12:
                        image = 38;
                        spriteW = 17;
                        spriteH = 17;
                        break;
                    default:
                        break;
                }
                if (image != -1) {
                    // After centring on an 11 by 16 box the image moves away from the screen's
                    // centre line and upward by (w + h) / 2 - 17. Example: offset 5 (59 by 33)
                    // gives 29, so on the right half it moves 29 right and 29 up.
                    g.drawImage(image,
                            (world.bullets[time * 7 + 1] >> 5) + (11 - spriteW >> 1) + (((spriteW + spriteH) / 2 - 17) * (world.bullets[time * 7 + 1] >> 5 > world.screenWidth / 2 ? 1 : -1)),
                            (world.bullets[time * 7 + 2] >> 5) + (16 - spriteH >> 1) - ((spriteW + spriteH) / 2 - 17));

                }
                continue;
            }
            g.resetClip();
            // Plain kinds: 1..9 are single images, 10 and 11 add a flickering piece 14 px below,
            // and 21 and 25 are beams drawn from the bullet down to the ship.
            switch (world.bullets[time * 7 + 5]) {
                case 1:
                    g.drawImage(85, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                    break;
                case 2:
                    g.drawImage(91, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                    break;
                case 3:
                    g.drawImage(97, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                    break;
                case 4:
                    g.drawImage(87, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                    break;
                case 5:
                    g.drawImage(93, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                    break;
                case 6:
                    g.drawImage(99, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                    break;
                case 7:
                    g.drawImage(89, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                    break;
                case 8:
                    g.drawImage(95, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                    break;
                case 9:
                    g.drawImage(101, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                    break;
                case 10:
                case 11:
                    g.drawImage(81, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                    g.drawImage((world.frameCount % 2 == 0 ? 82 : 83), world.bullets[time * 7 + 1] >> 5, (world.bullets[time * 7 + 2] >> 5) + 14);
                    break;
                case 21:
                    // laser beam up to the player
                    g.setColor(-9787649);
                    // Three nested strips 5, 3 and 1 px wide; the height is playerY - 5 minus the
                    // bullet's pixel y, so the beam ends where the ship's image starts.
                    g.fillRect(world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5, 5, world.playerY - 5 - (world.bullets[time * 7 + 2] >> 5));
                    g.setColor(-3284993);
                    g.fillRect((world.bullets[time * 7 + 1] >> 5) + 1, world.bullets[time * 7 + 2] >> 5, 3, world.playerY - 5 - (world.bullets[time * 7 + 2] >> 5));
                    g.setColor(-65794);
                    g.fillRect((world.bullets[time * 7 + 1] >> 5) + 2, world.bullets[time * 7 + 2] >> 5, 1, world.playerY - 5 - (world.bullets[time * 7 + 2] >> 5));
                    // weaponMode 5 or 6 draws a piece at the beam; other modes draw one beside the
                    // player only when the beam is right of playerX.
                    if (world.weaponMode != 5 && world.weaponMode != 6) {
                        if (world.bullets[time * 7 + 1] >> 5 > world.playerX) {
                            g.drawImage((world.frameCount % 2 == 0 ? 106 : 109), world.playerX + 1 - 4 + world.frameCount % 2 - 10, (world.bullets[time * 7 + 2] >> 5) + world.playerY - 5 - (world.bullets[time * 7 + 2] >> 5) - 12);
                        }
                    } else {
                        g.drawImage((world.frameCount % 2 == 0 ? 105 : 108), (world.bullets[time * 7 + 1] >> 5) + world.frameCount % 2 - 10, (world.bullets[time * 7 + 2] >> 5) + world.playerY - 5 - (world.bullets[time * 7 + 2] >> 5) - 12);
                    }
                    g.drawImage((world.frameCount % 2 == 0 ? 111 : 113), (world.bullets[time * 7 + 1] >> 5) + world.frameCount % 2 - 10, (world.bullets[time * 7 + 2] >> 5) - 16 + world.frameCount % 2 * 3);
                    break;
                case 22:
                    // Kinds 22 and 23 take x from the bullet but y from the player, 48 and 26 px
                    // above playerY - 5.
                    g.drawImage(116, (world.bullets[time * 7 + 1] >> 5) - 6, world.playerY - 5 - 48);
                    break;
                case 23:
                    g.drawImage(115, (world.bullets[time * 7 + 1] >> 5) - 6, world.playerY - 5 - 26);
                    break;
                case 25:
                    g.setColor(-13799733);
                    // A wider beam: four strips 11, 9, 7 and 3 px wide, shifting 1 px with frame
                    // parity.
                    g.fillRect((world.bullets[time * 7 + 1] >> 5) + world.frameCount % 2, world.bullets[time * 7 + 2] >> 5, 11, world.playerY - 5 - (world.bullets[time * 7 + 2] >> 5));
                    g.setColor(-9787649);
                    g.fillRect((world.bullets[time * 7 + 1] >> 5) + world.frameCount % 2 + 1, world.bullets[time * 7 + 2] >> 5, 9, world.playerY - 5 - (world.bullets[time * 7 + 2] >> 5));
                    g.setColor(-3284993);
                    g.fillRect((world.bullets[time * 7 + 1] >> 5) + world.frameCount % 2 + 2, world.bullets[time * 7 + 2] >> 5, 7, world.playerY - 5 - (world.bullets[time * 7 + 2] >> 5));
                    g.setColor(-65794);
                    g.fillRect((world.bullets[time * 7 + 1] >> 5) + world.frameCount % 2 + 4, world.bullets[time * 7 + 2] >> 5, 3, world.playerY - 5 - (world.bullets[time * 7 + 2] >> 5));
                    g.drawImage((world.frameCount % 2 == 0 ? 107 : 110), (world.bullets[time * 7 + 1] >> 5) + world.frameCount % 2 + world.frameCount % 2 * 3 - 7 - 4, world.playerY - 5 - 18 + 2 - world.frameCount % 2 * 2);
                    g.drawImage((world.frameCount % 2 == 0 ? 112 : 114), (world.bullets[time * 7 + 1] >> 5) + world.frameCount % 2 - 7, (world.bullets[time * 7 + 2] >> 5) - 13);
                    break;
                case 26:
                    // [4] is the explosion frame index here and must be 0..6.
                    g.drawRegion(121, (world.bullets[time * 7 + 1] >> 5) + (17 - frameWidths[world.bullets[time * 7 + 4]] >> 1), (world.bullets[time * 7 + 2] >> 5) + (19 - frameHeights[world.bullets[time * 7 + 4]] >> 1), frameWidths[world.bullets[time * 7 + 4]], frameHeights[world.bullets[time * 7 + 4]], jumpOffsets[world.bullets[time * 7 + 4]], 0);
                    break;
                case 35:
                case 39:
                    // Kinds 35 and 39: a flickering piece above when [4] is 0 or more, then image
                    // 123 at the bullet.
                    if (world.bullets[time * 7 + 4] >= 0) {
                        g.drawImage(world.frameCount % 2 == 0 ? 124 : 125,
                                (world.bullets[time * 7 + 1] >> 5) - (world.frameCount % 2),
                                (world.bullets[time * 7 + 2] >> 5) - 2 - (world.frameCount % 2) * 5);
                    }
                    g.drawImage(123, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                    break;
                case 36:
                case 37:
                case 102:
                case 103:
                    if (world.bullets[time * 7 + 4] >= 0) {
                        g.drawImage(world.frameCount % 2 == 1 ? 186 : 187, world.bullets[time * 7 + 1] >> 5, (world.bullets[time * 7 + 2] >> 5) - 5 + 1 - 7 - (world.frameCount % 2) * 4);
                    }
                    g.drawImage(23, (world.bullets[time * 7 + 1] >> 5) - 1, (world.bullets[time * 7 + 2] >> 5) - 5);
                    break;
                case 41:
                {
                    int[] offsetX = {0, -17, -30};
                    int[] widthsE = {17, 13, 7};
                    int[] heightsE = {14, 15, 7};
                    // The clip window shows one of three frames of image 24, advancing every 2
                    // frames by (frameCount / 2) % 3. Example: frameCount 10 gives frame 2, 7 px
                    // wide at source offset -30.
                    g.setClip((world.bullets[time * 7 + 1] >> 5) + (9 - widthsE[(world.frameCount / 2) % 3]) / 2, world.bullets[time * 7 + 2] >> 5, widthsE[(world.frameCount / 2) % 3], heightsE[(world.frameCount / 2) % 3]);
                    g.drawImage(24, (world.bullets[time * 7 + 1] >> 5) + (9 - widthsE[(world.frameCount / 2) % 3]) / 2 + offsetX[(world.frameCount / 2) % 3], world.bullets[time * 7 + 2] >> 5);
                    g.resetClip();
                    // On stages 5 and 6 this also draws streaks while the stage boss is in certain
                    // sequences. A type 21 or 22 sprite is expected in slots 0..19; the search stops
                    // at the first one.
                    if (world.stage == 5 || world.stage == 6) {
                        // find the stage boss
                        int boss;
                        for (boss = 0; boss < world.sprites.length; boss++) {
                            if (world.sprites[boss] != null && world.sprites[boss].type == 21) {
                                break;
                            }
                            if (world.sprites[boss] != null && world.sprites[boss].type == 22) {
                                break;
                            }
                        }
                        int streakX[] = {22, 0, 13, 5, 10, 30, 24, 19, 36};
                        if (world.sprites[boss].type == 21 && world.sprites[boss].sequence == 2
                                || world.sprites[boss].type == 22 && (world.sprites[boss].sequence == 1 || world.sprites[boss].sequence == 4))
                        {
                            for (int column = 0; column < streakX.length; column++) {
                                // Column c draws while the steps since the boss's startTick are 2c
                                // + 10 through 2c + 14; its top is raised by 2 << (steps - 2c -
                                // 10), i.e. 2, 4, 8, 16, 32. Example: column 0 at step 12 draws
                                // from 22 to 42 px below the bullet.
                                if (column * 2 + 10 <= (world.distance - world.sprites[boss].startTick)
                                        && column * 2 + 14 >= (world.distance - world.sprites[boss].startTick)) {
                                    g.setColor(-30208);
                                    g.drawLine((world.bullets[time * 7 + 1] >> 5) - 13 + streakX[column], (world.bullets[time * 7 + 2] >> 5) + 30 - (2 << (world.distance - world.sprites[boss].startTick) - column * 2 - 10), (world.bullets[time * 7 + 1] >> 5) - 13 + streakX[column], (world.bullets[time * 7 + 2] >> 5) + 30 - (2 << (world.distance - world.sprites[boss].startTick) - column * 2 - 10) + 20);
                                    g.setColor(-2487);
                                    g.drawLine((world.bullets[time * 7 + 1] >> 5) - 13 + streakX[column] + 1, (world.bullets[time * 7 + 2] >> 5) + 30 - (2 << (world.distance - world.sprites[boss].startTick) - column * 2 - 10), (world.bullets[time * 7 + 1] >> 5) - 13 + streakX[column] + 1, (world.bullets[time * 7 + 2] >> 5) + 30 - (2 << (world.distance - world.sprites[boss].startTick) - column * 2 - 10) + 20);
                                }
                            }
                        }
                    }
                }
                break;
                case 42:
                case 45:
                {
                    int[] offsetX = {-37, -66};
                    int[] widthsE = {29, 27};
                    int[] heightsE = {17, 17};
                    // Kinds 42 and 45: [4] negative draws a beam from 10 px below the bullet to
                    // the bottom and a two-frame clipped image; [4] 0 or 1 draws image 25; other
                    // values draw nothing.
                    if (world.bullets[time * 7 + 4] < 0) {
                        g.setClip(0, 0, world.screenWidth, world.screenHeight);
                        g.setColor(-30208);
                        g.fillRect((world.bullets[time * 7 + 1] >> 5) - world.frameCount % 2, (world.bullets[time * 7 + 2] >> 5) + 10, 9 + world.frameCount % 2 * 2, world.screenHeight);
                        g.setColor(-19135);
                        g.fillRect((world.bullets[time * 7 + 1] >> 5) - world.frameCount % 2 + 1, (world.bullets[time * 7 + 2] >> 5) + 10, 9 + world.frameCount % 2 * 2 - 2, world.screenHeight);
                        g.setColor(-2487);
                        g.fillRect((world.bullets[time * 7 + 1] >> 5) - world.frameCount % 2 + 2, (world.bullets[time * 7 + 2] >> 5) + 10, 9 + world.frameCount % 2 * 2 - 4, world.screenHeight);
                        g.setColor(-394753);
                        g.fillRect((world.bullets[time * 7 + 1] >> 5) - world.frameCount % 2 + 3, (world.bullets[time * 7 + 2] >> 5) + 10, 9 + world.frameCount % 2 * 2 - 6, world.screenHeight);
                        g.setClip((world.bullets[time * 7 + 1] >> 5) - 9 - world.frameCount % 2, world.bullets[time * 7 + 2] >> 5, widthsE[1 - world.frameCount % 2], heightsE[1 - world.frameCount % 2]);
                        g.drawImage(24, (world.bullets[time * 7 + 1] >> 5) - 9 - world.frameCount % 2 + offsetX[1 - world.frameCount % 2], world.bullets[time * 7 + 2] >> 5);
                    } else if (world.bullets[time * 7 + 4] == 0 || world.bullets[time * 7 + 4] == 1) {
                        g.drawImage(25, (world.bullets[time * 7 + 1] >> 5) + 2, world.bullets[time * 7 + 2] >> 5);
                    }
                }
                break;
                case 46:
                case 47:
                    // Kinds 46 and 47: [4] at -9 or below draws a blinking image, mirrored for 46;
                    // -8..-1 draws a beam to the bottom with a cap image, mirrored for 46 and with
                    // strips placed one pixel differently; 0 or 1 draws image 25.
                    if (world.bullets[time * 7 + 4] <= -9) {
                        if (world.bullets[time * 7 + 5] == 46) {
                            g.drawImageTransformed(world.frameCount % 2 == 0 ? 152 : 151, (world.bullets[time * 7 + 1] >> 5) + world.frameCount % 2, world.bullets[time * 7 + 2] >> 5, 1);
                        } else {
                            g.drawImage(world.frameCount % 2 == 0 ? 152 : 151, (world.bullets[time * 7 + 1] >> 5) + world.frameCount % 2, world.bullets[time * 7 + 2] >> 5);
                        }
                    } else if (world.bullets[time * 7 + 4] < 0) {
                        if (world.bullets[time * 7 + 5] == 46) {
                            g.setColor(-30208);
                            g.fillRect((world.bullets[time * 7 + 1] >> 5) + 0, (world.bullets[time * 7 + 2] >> 5) + 5, 10, world.screenHeight - (world.bullets[time * 7 + 2] >> 5));
                            g.setColor(-19135);
                            g.fillRect((world.bullets[time * 7 + 1] >> 5) + 1, (world.bullets[time * 7 + 2] >> 5) + 5, 9, world.screenHeight - (world.bullets[time * 7 + 2] >> 5));
                            g.setColor(-2487);
                            g.fillRect((world.bullets[time * 7 + 1] >> 5) + 2, (world.bullets[time * 7 + 2] >> 5) + 5, 7, world.screenHeight - (world.bullets[time * 7 + 2] >> 5));
                            g.setColor(-65794);
                            g.fillRect((world.bullets[time * 7 + 1] >> 5) + 3, (world.bullets[time * 7 + 2] >> 5) + 5, 5, world.screenHeight - (world.bullets[time * 7 + 2] >> 5));
                            g.drawImageTransformed(153, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5, 1);
                        } else {
                            g.setColor(-30208);
                            g.fillRect(world.bullets[time * 7 + 1] >> 5, (world.bullets[time * 7 + 2] >> 5) + 5, 10, world.screenHeight - (world.bullets[time * 7 + 2] >> 5));
                            g.setColor(-19135);
                            g.fillRect(world.bullets[time * 7 + 1] >> 5, (world.bullets[time * 7 + 2] >> 5) + 5, 9, world.screenHeight - (world.bullets[time * 7 + 2] >> 5));
                            g.setColor(-2487);
                            g.fillRect((world.bullets[time * 7 + 1] >> 5) + 1, (world.bullets[time * 7 + 2] >> 5) + 5, 7, world.screenHeight - (world.bullets[time * 7 + 2] >> 5));
                            g.setColor(-65794);
                            g.fillRect((world.bullets[time * 7 + 1] >> 5) + 2, (world.bullets[time * 7 + 2] >> 5) + 5, 5, world.screenHeight - (world.bullets[time * 7 + 2] >> 5));
                            g.drawImage(153, world.bullets[time * 7 + 1] >> 5, world.bullets[time * 7 + 2] >> 5);
                        }
                    } else if (world.bullets[time * 7 + 4] == 0 || world.bullets[time * 7 + 4] == 1) {
                        g.drawImage(25, (world.bullets[time * 7 + 1] >> 5) + 2, world.bullets[time * 7 + 2] >> 5);
                    }
                    break;
                case 81: case 82: case 83: case 84: case 85: case 86: case 87: case 88:
                {
                    // Outside stages 1..6, image stays 0 and image 0 is drawn.
                    int image = 0;
                    switch (world.stage) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            // Stages 1..6 alternate images 41 and 42 by frame and bullet index, so
                            // neighbouring bullets flicker out of step.
                            image = (world.frameCount + time) % 2 == 0 ? 41 : 42;
                            break;
                        default:
                            break;
                    }
                    g.drawImage(image, (world.bullets[time * 7 + 1] >> 5) - 1, (world.bullets[time * 7 + 2] >> 5) - 1);
                    break;
                }
                case 96: case 95: case 94: case 93: case 92: case 91:
                {
                    int image;
                    switch (world.bullets[time * 7 + 5]) {
                        // 93 and 96 use image 43, 92 and 95 image 44, and 91 and 94 image 45.
                        case 93: case 96: image = 43; break;
                        case 92: case 95: image = 44; break;
                        default: image = 45; break;
                    }
                    g.drawImage(image, (world.bullets[time * 7 + 1] >> 5) - 1, (world.bullets[time * 7 + 2] >> 5) - 1);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Draws each live sprite (timer 0) by type, using its sequence, frame, startTick and hitboxes
     * to choose art. Most types mark a hit by skipping or swapping their art on even frames for 5
     * frames after a hitbox's [5] frame.
     */
    private void paintActors(GameGraphics g) {
        int n = world.sprites.length;
        while (--n >= 0) {
            if (world.sprites[n] == null) continue;

            g.resetClip();
            if (world.sprites[n].timer != 0) continue;
            switch (world.sprites[n].type) {
                case 0:
                case 1:
                case 2:
                    g.resetClip();
                    // Item images for carriers set in paint: one from phase 1, two from
                    // phase 2.
                    if (world.sprites[n].phase >= 2) {
                        g.drawImage(123, world.sprites[n].posX + 24, world.sprites[n].posY + 12);
                    }
                    if (world.sprites[n].phase >= 1) {
                        g.drawImage(123, world.sprites[n].posX, world.sprites[n].posY + 12);
                    }
                    // Types 0 and 1 add a small piece of image 132 below the body for sequences
                    // 0..4 and 6.
                    if (world.sprites[n].type == 0 || world.sprites[n].type == 1) {
                        switch (world.sprites[n].sequence) {
                            case 0:
                            case 6:
                                g.drawRegion(132, world.sprites[n].posX + 10, world.sprites[n].posY + 36, 6, 5, 0, 0);
                                break;
                            case 1:
                                g.drawRegion(132, world.sprites[n].posX + 10, world.sprites[n].posY + 36, 5, 5, -23, 0);
                                break;
                            case 2:
                                g.drawRegion(132, world.sprites[n].posX + 10, world.sprites[n].posY + 36, 6, 5, -17, 0);
                                break;
                            case 3:
                                g.drawRegion(132, world.sprites[n].posX + 12, world.sprites[n].posY + 36, 6, 5, -6, 0);
                                break;
                            case 4:
                                g.drawRegion(132, world.sprites[n].posX + 14, world.sprites[n].posY + 36, 5, 5, -12, 0);
                                break;
                            default:
                                break;
                        }
                    }
                    // blink for a few frames after being hit
                    if (world.frameCount - world.sprites[n].hitboxes[0][5] >= 5 || world.frameCount % 2 != 0) {
                        if (world.sprites[n].sequence == 5) {
                            // Sequence 5 draws the body plain on the left half of the screen and
                            // mirrored on the right.
                            if (world.sprites[n].posX < world.screenWidth / 2) {
                                g.drawRegion(122, world.sprites[n].posX + 5, world.sprites[n].posY - 2, 25, 38, -29, 0);
                            } else {
                                g.drawRegionTransformed(122, world.sprites[n].posX - 3, world.sprites[n].posY - 2, 25, 38, -29, 0, 1);
                            }
                        } else {
                            g.drawRegion(122, world.sprites[n].posX, world.sprites[n].posY, 29, 38, 0, 0);
                        }
                    }
                    // Except in sequence 5, another piece above the body alternates two images by
                    // frame parity.
                    if (world.sprites[n].sequence != 5) {
                        if (world.frameCount % 2 == 0) {
                            g.drawImage(126, world.sprites[n].posX + 10, world.sprites[n].posY - 3);
                        } else {
                            g.drawImage(127, world.sprites[n].posX + 10, world.sprites[n].posY - 1);
                        }
                    }
                    // A four-step cycle by distance - startTick drawn around the point (13, 14).
                    // Example: step 6 gives 6 % 4 = 2, image 130 at (-6, -5).
                    switch ((world.distance - world.sprites[n].startTick) % 4) {
                        case 0:
                            g.drawImage(128, world.sprites[n].posX + 13 - 26, world.sprites[n].posY + 14 + 0 - 23);
                            break;
                        case 1:
                            g.drawImage(129, world.sprites[n].posX + 13 - 25, world.sprites[n].posY + 14 + 0 - 22);
                            break;
                        case 2:
                            g.drawImage(130, world.sprites[n].posX + 13 - 19, world.sprites[n].posY + 14 + 0 - 19);
                            break;
                        case 3:
                            g.drawImage(131, world.sprites[n].posX + 13 - 23, world.sprites[n].posY + 14 + 0 - 21);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    // Type 3 picks one of two frames by whether its x is left of playerX - 7.
                    if (world.sprites[n].posX < world.playerX - 7) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 19, 23, -23, 0);
                    } else {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 23, 23, 0, 0);
                    }
                    break;
                case 4:
                case 5:
                    if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                        break;
                    }
                    // Types 4 and 5 play a timeline by steps since startTick: frame A for 0..19, B
                    // for 20..34, seven one-step frames 35..41, a hold 42..56, seven more 57..63,
                    // then A again for 64..104. Negative steps and 105 or later draw nothing.
                    if (world.distance - world.sprites[n].startTick < 20 && world.distance - world.sprites[n].startTick >= 0) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 23, 23, 0, 0);
                    } else if (world.distance - world.sprites[n].startTick < 35 && world.distance - world.sprites[n].startTick >= 20) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 19, 23, -23, 0);
                    } else if (world.distance - world.sprites[n].startTick < 36 && world.distance - world.sprites[n].startTick >= 35) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 19, 9, -42, 0);
                    } else if (world.distance - world.sprites[n].startTick < 37 && world.distance - world.sprites[n].startTick >= 36) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 16, 12, -61, 0);
                    } else if (world.distance - world.sprites[n].startTick < 38 && world.distance - world.sprites[n].startTick >= 37) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 13, 19, -77, 0);
                    } else if (world.distance - world.sprites[n].startTick < 39 && world.distance - world.sprites[n].startTick >= 38) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 15, 22, -90, 0);
                    } else if (world.distance - world.sprites[n].startTick < 40 && world.distance - world.sprites[n].startTick >= 39) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 11, 24, -105, 0);
                    } else if (world.distance - world.sprites[n].startTick < 41 && world.distance - world.sprites[n].startTick >= 40) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 23, 23, -116, 0);
                    } else if (world.distance - world.sprites[n].startTick < 42 && world.distance - world.sprites[n].startTick >= 41) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 9, 24, -139, 0);
                    } else if (world.distance - world.sprites[n].startTick < 57 && world.distance - world.sprites[n].startTick >= 42) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 19, 23, -148, 0);
                    } else if (world.distance - world.sprites[n].startTick < 58 && world.distance - world.sprites[n].startTick >= 57) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 19, 9, -167, 0);
                    } else if (world.distance - world.sprites[n].startTick < 59 && world.distance - world.sprites[n].startTick >= 58) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 16, 12, -186, 0);
                    } else if (world.distance - world.sprites[n].startTick < 60 && world.distance - world.sprites[n].startTick >= 59) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 13, 19, -202, 0);
                    } else if (world.distance - world.sprites[n].startTick < 61 && world.distance - world.sprites[n].startTick >= 60) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 15, 22, -215, 0);
                    } else if (world.distance - world.sprites[n].startTick < 62 && world.distance - world.sprites[n].startTick >= 61) {
                        g.drawRegion(134, world.sprites[n].posX + 6, world.sprites[n].posY, 11, 24, -230, 0);
                    } else if (world.distance - world.sprites[n].startTick < 63 && world.distance - world.sprites[n].startTick >= 62) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 23, 23, -241, 0);
                    } else if (world.distance - world.sprites[n].startTick < 64 && world.distance - world.sprites[n].startTick >= 63) {
                        g.drawRegion(134, world.sprites[n].posX + 7, world.sprites[n].posY, 9, 24, -264, 0);
                    } else if (world.distance - world.sprites[n].startTick < 105 && world.distance - world.sprites[n].startTick >= 64) {
                        g.drawRegion(134, world.sprites[n].posX, world.sprites[n].posY, 23, 23, 0, 0);
                    }
                    break;
                case 6:
                    if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                        break;
                    }
                    // Type 6 draws by its frame field 0..4; other values draw nothing.
                    switch (world.sprites[n].frame) {
                        case 0:
                            g.drawRegion(135, world.sprites[n].posX, world.sprites[n].posY, 27, 22, 0, 0);
                            break;
                        case 1:
                            g.drawRegion(135, world.sprites[n].posX, world.sprites[n].posY, 23, 22, -27, 0);
                            break;
                        case 2:
                            g.drawRegion(135, world.sprites[n].posX, world.sprites[n].posY + 15, 25, 10, -50, 0);
                            break;
                        case 3:
                            g.drawRegion(135, world.sprites[n].posX, world.sprites[n].posY + 10, 20, 17, -75, 0);
                            break;
                        case 4:
                            g.drawRegion(135, world.sprites[n].posX, world.sprites[n].posY, 22, 22, -95, 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                        break;
                    }
                    // Type 7 draws by frame 0..8, with 8 reusing frame 0's art.
                    switch (world.sprites[n].frame) {
                        case 0:
                        case 8:
                            g.drawRegion(135, world.sprites[n].posX - 14, world.sprites[n].posY - 12, 22, 27, -117, 0);
                            break;
                        case 1:
                            g.drawRegion(135, world.sprites[n].posX - 16, world.sprites[n].posY - 14, 21, 19, -139, 0);
                            break;
                        case 2:
                            g.drawRegion(135, world.sprites[n].posX - 9, world.sprites[n].posY - 15, 23, 22, -160, 0);
                            break;
                        case 3:
                            g.drawRegion(135, world.sprites[n].posX - 0, world.sprites[n].posY - 14, 19, 21, -183, 0);
                            break;
                        case 4:
                            g.drawRegion(135, world.sprites[n].posX - 0, world.sprites[n].posY - 9, 22, 23, -202, 0);
                            break;
                        case 5:
                            g.drawRegion(135, world.sprites[n].posX - 0, world.sprites[n].posY - 0, 21, 19, -224, 0);
                            break;
                        case 6:
                            g.drawRegion(135, world.sprites[n].posX - 11, world.sprites[n].posY - 0, 23, 22, -245, 0);
                            break;
                        case 7:
                            g.drawRegion(135, world.sprites[n].posX - 13, world.sprites[n].posY - 0, 19, 21, -268, 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 8:
                case 9:
                    if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                        break;
                    }
                    // Sequence 0 cycles three frames over steps 1..8 and then holds frame 0. Other
                    // sequences use another order and hold the -41 frame from step 10.
                    if (world.sprites[n].sequence == 0) {
                        switch (world.distance - world.sprites[n].startTick) {
                            case 1:
                            case 4:
                            case 7:
                                g.drawRegion(133, world.sprites[n].posX + 8 - 8, world.sprites[n].posY + 9 - 6, 20, 19, -21, 0);
                                break;
                            case 2:
                            case 5:
                            case 8:
                                g.drawRegion(133, world.sprites[n].posX + 8 - 8, world.sprites[n].posY + 9 - 4, 21, 18, -41, 0);
                                break;
                            default:
                                g.drawRegion(133, world.sprites[n].posX, world.sprites[n].posY, 21, 18, 0, 0);
                                break;
                        }
                        break;
                    }
                    // Other sequences: steps 1, 4 and 7 draw the -21 frame, 3, 6 and 9 the first
                    // frame, and every other step the -41 frame.
                    switch (world.distance - world.sprites[n].startTick) {
                        case 1:
                        case 4:
                        case 7:
                            g.drawRegion(133, world.sprites[n].posX + 8 - 8, world.sprites[n].posY + 9 - 6, 20, 19, -21, 0);
                            break;
                        case 3:
                        case 6:
                        case 9:
                            g.drawRegion(133, world.sprites[n].posX, world.sprites[n].posY, 21, 18, 0, 0);
                            break;
                        default:
                            g.drawRegion(133, world.sprites[n].posX + 8 - 8, world.sprites[n].posY + 9 - 4, 21, 18, -41, 0);
                            break;
                    }
                    break;
                case 10:
                case 11:
                    // Types 10 and 11 draw the body first, then a hit overlay on top on even
                    // frames within 5 frames of a hit.
                    g.drawImage(137, world.sprites[n].posX, world.sprites[n].posY);
                    if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                        g.drawImage(54, world.sprites[n].posX + 9, world.sprites[n].posY + 14);
                    }
                    // Sequence 0 has the arms folded, sequence 1 unfolds them over steps 1..3, and
                    // sequences 2 and 3 have them open; other sequences draw no arms.
                    if (world.sprites[n].sequence == 0) {
                        g.drawImage(138, world.sprites[n].posX - 22, world.sprites[n].posY - 13);
                        g.drawImageTransformed(138, world.sprites[n].posX + 29, world.sprites[n].posY - 13, 1);
                        break;
                    }
                    if (world.sprites[n].sequence == 1) {
                        switch (world.distance - world.sprites[n].startTick) {
                            case 1:
                                g.drawImage(139, world.sprites[n].posX - 38, world.sprites[n].posY - 5);
                                g.drawImageTransformed(139, world.sprites[n].posX + 29, world.sprites[n].posY - 5, 1);
                                break;
                            case 2:
                                g.drawImage(140, world.sprites[n].posX - 41, world.sprites[n].posY - 5);
                                g.drawImageTransformed(140, world.sprites[n].posX + 25, world.sprites[n].posY - 5, 1);
                                break;
                            case 3:
                                g.drawImage(141, world.sprites[n].posX - 30, world.sprites[n].posY - 11);
                                g.drawImageTransformed(141, world.sprites[n].posX + 23, world.sprites[n].posY - 11, 1);
                                break;
                            default:
                                g.drawImage(142, world.sprites[n].posX - 19, world.sprites[n].posY - 16);
                                g.drawImageTransformed(142, world.sprites[n].posX + 27, world.sprites[n].posY - 16, 1);
                                break;
                        }
                        break;
                    }
                    if (world.sprites[n].sequence != 2 && world.sprites[n].sequence != 3) {
                        break;
                    }
                    g.drawImage(142, world.sprites[n].posX - 19, world.sprites[n].posY - 16);
                    g.drawImageTransformed(142, world.sprites[n].posX + 27, world.sprites[n].posY - 16, 1);
                    break;
                case 12:
                case 13:
                {
                    // Types 12 and 13 cycle their rotorFrames images by frameCount % 5; on hit
                    // frames the whole set is replaced by the flashFrames images and image 55.
                    if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                        int[] flashFrames = {56, 57, 58, 59, 60};
                        g.drawImage(flashFrames[world.frameCount % 5], world.sprites[n].posX + 4, world.sprites[n].posY + 4);
                        g.drawImage(flashFrames[world.frameCount % 5], world.sprites[n].posX + 47, world.sprites[n].posY + 4);
                        g.drawImage(55, world.sprites[n].posX, world.sprites[n].posY);
                        break;
                    }
                    int[] rotorFrames = {144, 145, 146, 147, 148};
                    g.drawImage(rotorFrames[world.frameCount % 5], world.sprites[n].posX + 4, world.sprites[n].posY + 4);
                    g.drawImage(rotorFrames[world.frameCount % 5], world.sprites[n].posX + 47, world.sprites[n].posY + 4);
                    g.drawImage(143, world.sprites[n].posX, world.sprites[n].posY);
                    break;
                }
                case 14:
                case 15:
                    // Types 14 and 15 swap their single image on hit frames.
                    if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                        g.drawImage(53, world.sprites[n].posX, world.sprites[n].posY);
                        break;
                    }
                    g.drawImage(136, world.sprites[n].posX, world.sprites[n].posY);
                    break;
                // Parts: hitboxes[0] is the body, [1] the left side and [2] the right side; [4] is
                // remaining health and [5] the last-hit frame. In sequences 7 and 8, hitboxes[3][5]
                // is the x the side parts follow.
                case 16:
                {
                    // boss with detachable side parts; white images while hit
                    boolean hit = world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0;
                    // hit and hitWings test the same hitboxes[0] frame, so before sequence 4 the
                    // whole boss flashes together.
                    g.drawImage(hit ? 64 : 173, world.sprites[n].posX, world.sprites[n].posY);
                    if (world.sprites[n].sequence < 4) {
                        boolean hitWings = world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0;
                        g.drawImage(hitWings ? 65 : 174, world.sprites[n].posX - 18, world.sprites[n].posY + 1);
                        g.drawImageTransformed(hitWings ? 65 : 174, world.sprites[n].posX + 46, world.sprites[n].posY + 1, 1);
                        g.drawImage(hitWings ? 66 : 175, world.sprites[n].posX - 5, world.sprites[n].posY + 11);
                        g.drawImageTransformed(hitWings ? 66 : 175, world.sprites[n].posX + 41, world.sprites[n].posY + 11, 1);
                        g.drawImage(world.frameCount % 2 == 0 ? 178 : 179, world.sprites[n].posX - 5 + 6, world.sprites[n].posY + 11 + 30);
                        g.drawImage(world.frameCount % 2 == 0 ? 178 : 179, world.sprites[n].posX + 41 + 2, world.sprites[n].posY + 11 + 30);
                    } else if (world.sprites[n].sequence == 4) {
                        // Sequence 4: the side parts move out 1 px a step for 9 steps, then out and
                        // down 2 px a step to step 18. They settle 47 px out and 20 px down from
                        // step 21.
                        if (world.distance - world.sprites[n].startTick < 9) {
                            // Example: at step 5 the left part is 23 px left of posX and the right
                            // part 51 px right of it.
                            boolean hitLeft = world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0;
                            g.drawImage(hitLeft ? 65 : 174, world.sprites[n].posX - 18 - (world.distance - world.sprites[n].startTick),
                                    world.sprites[n].posY + 1);
                            boolean hitRight = world.frameCount - world.sprites[n].hitboxes[2][5] < 5 && world.frameCount % 2 == 0;
                            g.drawImageTransformed(hitRight ? 65 : 174, world.sprites[n].posX + 46 + (world.distance - world.sprites[n].startTick),
                                    world.sprites[n].posY + 1, 1);
                            boolean hitBody = world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0;
                            g.drawImage(hitBody ? 66 : 175, world.sprites[n].posX - 5 - (world.distance - world.sprites[n].startTick),
                                    world.sprites[n].posY + 11);
                            g.drawImageTransformed(hitBody ? 66 : 175, world.sprites[n].posX + 41 + (world.distance - world.sprites[n].startTick),
                                    world.sprites[n].posY + 11, 1);
                        } else {
                            // Example: at step 18 the left part is at posX - 45 and 18 px below
                            // posY.
                            if (world.distance - world.sprites[n].startTick < 19) {
                                boolean hitLeft = world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImage(hitLeft ? 65 : 174,
                                        world.sprites[n].posX - 18 - 8 - 1 - (world.distance - world.sprites[n].startTick - 9) * 2,
                                        world.sprites[n].posY + 1 + (world.distance - world.sprites[n].startTick - 9) * 2 - 1);
                                boolean hitRight = world.frameCount - world.sprites[n].hitboxes[2][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImageTransformed(hitRight ? 65 : 174,
                                        world.sprites[n].posX + 46 + 8 + 1 + (world.distance - world.sprites[n].startTick - 9) * 2,
                                        world.sprites[n].posY + 1 + (world.distance - world.sprites[n].startTick - 9) * 2 - 1, 1);
                            } else if (world.distance - world.sprites[n].startTick < 21) {
                                // Steps 19 and 20: the parts sit 47 px out, rising from 24 to 22
                                // px below posY, with the blinking 176/177 piece 36 px below each.
                                boolean hitLeft = world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImage(hitLeft ? 65 : 174, world.sprites[n].posX - 18 - 8 - 21,
                                        world.sprites[n].posY + 1 + 19 + 4 - (world.distance - world.sprites[n].startTick - 19) * 2);
                                g.drawImage(world.frameCount % 2 == 0 ? 176 : 177,
                                        world.sprites[n].posX - 18 - 8 - 21 + 16 + (world.frameCount % 2 == 0 ? 1 : 0),
                                        world.sprites[n].posY + 1 + 19 + 4 - (world.distance - world.sprites[n].startTick - 19) * 2 + 36);
                                boolean hitRight = world.frameCount - world.sprites[n].hitboxes[2][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImageTransformed(hitRight ? 65 : 174, world.sprites[n].posX + 46 + 8 + 21,
                                        world.sprites[n].posY + 1 + 19 + 4 - (world.distance - world.sprites[n].startTick - 19) * 2, 1);
                                g.drawImageTransformed(world.frameCount % 2 == 0 ? 176 : 177, world.sprites[n].posX + 46 + 8 + 21 + 1,
                                        world.sprites[n].posY + 1 + 19 + 4 - (world.distance - world.sprites[n].startTick - 19) * 2 + 36, 1);
                            } else {
                                boolean hitLeft = world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImage(hitLeft ? 65 : 174, world.sprites[n].posX - 18 - 8 - 21,
                                        world.sprites[n].posY + 1 + 19);
                                g.drawImage(world.frameCount % 2 == 0 ? 176 : 177,
                                        world.sprites[n].posX - 18 - 8 - 21 + 16 + (world.frameCount % 2 == 0 ? 1 : 0),
                                        world.sprites[n].posY + 1 + 19 + 36);
                                boolean hitRight = world.frameCount - world.sprites[n].hitboxes[2][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImageTransformed(hitRight ? 65 : 174, world.sprites[n].posX + 46 + 8 + 21,
                                        world.sprites[n].posY + 1 + 19, 1);
                                g.drawImageTransformed(world.frameCount % 2 == 0 ? 176 : 177, world.sprites[n].posX + 46 + 8 + 21 + 1,
                                        world.sprites[n].posY + 1 + 19 + 36, 1);
                            }
                            boolean hitBody = world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0;
                            g.drawImage(hitBody ? 66 : 175, world.sprites[n].posX - 13, world.sprites[n].posY + 11);
                            g.drawImageTransformed(hitBody ? 66 : 175, world.sprites[n].posX + 49, world.sprites[n].posY + 11, 1);
                            // Before step 19 the lower pieces use images 178/179, afterwards
                            // 180/181.
                            if (world.distance - world.sprites[n].startTick < 19) {
                                g.drawImage(world.frameCount % 2 == 0 ? 178 : 179, world.sprites[n].posX - 13 + 6,
                                        world.sprites[n].posY + 11 + 30);
                                g.drawImage(world.frameCount % 2 == 0 ? 178 : 179, world.sprites[n].posX + 49 + 2,
                                        world.sprites[n].posY + 11 + 30);
                            } else {
                                g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX - 13 + 6,
                                        world.sprites[n].posY + 11 + 30);
                                g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX + 49 + 2,
                                        world.sprites[n].posY + 11 + 30);
                            }
                        }
                    } else if (world.sprites[n].sequence == 6) {
                        // Sequence 6: side parts that still have health stay put for 15 steps, then
                        // fall 6 px a step while drifting out 1 px per 2 steps.
                        if (world.distance - world.sprites[n].startTick < 15) {
                            // Example: at step 21 the parts drift (21 - 15) / 2 = 3 px out and
                            // fall 36 px. Parts whose health is 0 or below are not drawn here.
                            if (world.sprites[n].hitboxes[1][4] > 0) {
                                boolean hitLeft = world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImage(hitLeft ? 65 : 174, world.sprites[n].posX - 18 - 8 - 21,
                                        world.sprites[n].posY + 1 + 19);
                                g.drawImage(world.frameCount % 2 == 0 ? 176 : 177,
                                        world.sprites[n].posX - 18 - 8 - 21 + 16 + (world.frameCount % 2 == 0 ? 1 : 0),
                                        world.sprites[n].posY + 1 + 19 + 36);
                            }
                            if (world.sprites[n].hitboxes[2][4] > 0) {
                                boolean hitRight = world.frameCount - world.sprites[n].hitboxes[2][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImageTransformed(hitRight ? 65 : 174, world.sprites[n].posX + 46 + 8 + 21,
                                        world.sprites[n].posY + 1 + 19, 1);
                                g.drawImageTransformed(world.frameCount % 2 == 0 ? 176 : 177, world.sprites[n].posX + 46 + 8 + 21 + 1,
                                        world.sprites[n].posY + 1 + 19 + 36, 1);
                            }
                            boolean hitBody = world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0;
                            g.drawImage(hitBody ? 66 : 175, world.sprites[n].posX - 13, world.sprites[n].posY + 11);
                            g.drawImageTransformed(hitBody ? 66 : 175, world.sprites[n].posX + 49, world.sprites[n].posY + 11, 1);
                            g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX - 13 + 6, world.sprites[n].posY + 11 + 30);
                            g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX + 49 + 2, world.sprites[n].posY + 11 + 30);
                        } else {
                            if (world.sprites[n].hitboxes[1][4] > 0) {
                                boolean hitLeft = world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImage(hitLeft ? 65 : 174,
                                        world.sprites[n].posX - 18 - 8 - 21 - (world.distance - world.sprites[n].startTick - 15) / 2,
                                        world.sprites[n].posY + 1 + 19 + (world.distance - world.sprites[n].startTick - 15) * 6);
                                g.drawImage(world.frameCount % 2 == 0 ? 176 : 177,
                                        world.sprites[n].posX - 18 - 8 - 21 - (world.distance - world.sprites[n].startTick - 15) / 2 + 16
                                        + (world.frameCount % 2 == 0 ? 1 : 0),
                                        world.sprites[n].posY + 1 + 19 + (world.distance - world.sprites[n].startTick - 15) * 6 + 36);
                            }
                            if (world.sprites[n].hitboxes[2][4] > 0) {
                                boolean hitRight = world.frameCount - world.sprites[n].hitboxes[2][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImageTransformed(hitRight ? 65 : 174,
                                        world.sprites[n].posX + 46 + 8 + 21 + (world.distance - world.sprites[n].startTick - 15) / 2,
                                        world.sprites[n].posY + 1 + 19 + (world.distance - world.sprites[n].startTick - 15) * 6, 1);
                                g.drawImageTransformed(world.frameCount % 2 == 0 ? 176 : 177,
                                        world.sprites[n].posX + 46 + 8 + 21 + (world.distance - world.sprites[n].startTick - 15) / 2 + 1,
                                        world.sprites[n].posY + 1 + 19 + (world.distance - world.sprites[n].startTick - 15) * 6 + 36, 1);
                            }
                            boolean hitBody = world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0;
                            g.drawImage(hitBody ? 66 : 175, world.sprites[n].posX - 13, world.sprites[n].posY + 11);
                            g.drawImageTransformed(hitBody ? 66 : 175, world.sprites[n].posX + 49, world.sprites[n].posY + 11, 1);
                            g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX - 13 + 6, world.sprites[n].posY + 11 + 30);
                            g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX + 49 + 2, world.sprites[n].posY + 11 + 30);
                        }
                    } else if (world.sprites[n].sequence == 7) {
                        // Sequence 7: the side parts sit 120 px lower and follow hitboxes[3][5]
                        // rather than posX.
                        if (world.sprites[n].hitboxes[1][4] > 0) {
                            boolean hitLeft = world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0;
                            g.drawImage(hitLeft ? 65 : 174, world.sprites[n].hitboxes[3][5] - 18 - 8 - 21 - 10,
                                    world.sprites[n].posY + 1 + 19 + 120);
                            g.drawImage(world.frameCount % 2 == 0 ? 176 : 177,
                                    world.sprites[n].hitboxes[3][5] - 18 - 8 - 21 - 10 + 16 + (world.frameCount % 2 == 0 ? 1 : 0),
                                    world.sprites[n].posY + 1 + 19 + 120 + 36);
                        }
                        if (world.sprites[n].hitboxes[2][4] > 0) {
                            boolean hitRight = world.frameCount - world.sprites[n].hitboxes[2][5] < 5 && world.frameCount % 2 == 0;
                            g.drawImageTransformed(hitRight ? 65 : 174, world.sprites[n].hitboxes[3][5] + 46 + 8 + 21 + 10,
                                    world.sprites[n].posY + 1 + 19 + 120, 1);
                            g.drawImageTransformed(world.frameCount % 2 == 0 ? 176 : 177, world.sprites[n].hitboxes[3][5] + 46 + 8 + 21 + 10 + 1,
                                    world.sprites[n].posY + 1 + 19 + 120 + 36, 1);
                        }
                        boolean hitBody = world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0;
                        g.drawImage(hitBody ? 66 : 175, world.sprites[n].posX - 13, world.sprites[n].posY + 11);
                        g.drawImageTransformed(hitBody ? 66 : 175, world.sprites[n].posX + 49, world.sprites[n].posY + 11, 1);
                        g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX - 13 + 6, world.sprites[n].posY + 11 + 30);
                        g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX + 49 + 2, world.sprites[n].posY + 11 + 30);
                    } else if (world.sprites[n].sequence == 8) {
                        // Sequence 8: after 10 steps the side parts climb 6 px a step and move in 1
                        // px per 2 steps. At step 30 both movements are used up (120 / 6 = 20
                        // steps, and 10 px of drift). That leaves the parts at their resting
                        // offsets relative to hitboxes[3][5], 20 px below posY.
                        if (world.distance - world.sprites[n].startTick > 10) {
                            // Example: at step 20 the parts are 5 px further in and 60 px higher
                            // than their sequence 7 spots.
                            if (world.sprites[n].hitboxes[1][4] > 0) {
                                boolean hitLeft = world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImage(hitLeft ? 65 : 174,
                                        world.sprites[n].hitboxes[3][5] - 18 - 8 - 21 - 10
                                        + (world.distance - world.sprites[n].startTick - 10) / 2,
                                        world.sprites[n].posY + 1 + 19 + 120 - (world.distance - world.sprites[n].startTick - 10) * 6);
                                g.drawImage(world.frameCount % 2 == 0 ? 176 : 177,
                                        world.sprites[n].hitboxes[3][5] - 18 - 8 - 21 - 10
                                        + (world.distance - world.sprites[n].startTick - 10) / 2 + 16 + (world.frameCount % 2 == 0 ? 1 : 0),
                                        world.sprites[n].posY + 1 + 19 + 120 - (world.distance - world.sprites[n].startTick - 10) * 6 + 36);
                            }
                            if (world.sprites[n].hitboxes[2][4] > 0) {
                                boolean hitRight = world.frameCount - world.sprites[n].hitboxes[2][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImageTransformed(hitRight ? 65 : 174,
                                        world.sprites[n].hitboxes[3][5] + 46 + 8 + 21 + 10
                                        - (world.distance - world.sprites[n].startTick - 10) / 2,
                                        world.sprites[n].posY + 1 + 19 + 120 - (world.distance - world.sprites[n].startTick - 10) * 6, 1);
                                g.drawImageTransformed(world.frameCount % 2 == 0 ? 176 : 177,
                                        world.sprites[n].hitboxes[3][5] + 46 + 8 + 21 + 10
                                        - (world.distance - world.sprites[n].startTick - 10) / 2 + 1,
                                        world.sprites[n].posY + 1 + 19 + 120 - (world.distance - world.sprites[n].startTick - 10) * 6 + 36,
                                        1);
                            }
                        } else {
                            if (world.sprites[n].hitboxes[1][4] > 0) {
                                boolean hitLeft = world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImage(hitLeft ? 65 : 174, world.sprites[n].hitboxes[3][5] - 18 - 8 - 21 - 10,
                                        world.sprites[n].posY + 1 + 19 + 120);
                                g.drawImage(world.frameCount % 2 == 0 ? 176 : 177,
                                        world.sprites[n].hitboxes[3][5] - 18 - 8 - 21 - 10 + 16 + (world.frameCount % 2 == 0 ? 1 : 0),
                                        world.sprites[n].posY + 1 + 19 + 120 + 36);
                            }
                            if (world.sprites[n].hitboxes[2][4] > 0) {
                                boolean hitRight = world.frameCount - world.sprites[n].hitboxes[2][5] < 5 && world.frameCount % 2 == 0;
                                g.drawImageTransformed(hitRight ? 65 : 174, world.sprites[n].hitboxes[3][5] + 46 + 8 + 21 + 10,
                                        world.sprites[n].posY + 1 + 19 + 120, 1);
                                g.drawImageTransformed(world.frameCount % 2 == 0 ? 176 : 177, world.sprites[n].hitboxes[3][5] + 46 + 8 + 21 + 10 + 1,
                                        world.sprites[n].posY + 1 + 19 + 120 + 36, 1);
                            }
                        }
                        boolean hitBody = world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0;
                        g.drawImage(hitBody ? 66 : 175, world.sprites[n].posX - 13, world.sprites[n].posY + 11);
                        g.drawImageTransformed(hitBody ? 66 : 175, world.sprites[n].posX + 49, world.sprites[n].posY + 11, 1);
                        g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX - 13 + 6, world.sprites[n].posY + 11 + 30);
                        g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX + 49 + 2, world.sprites[n].posY + 11 + 30);
                    } else {
                        // Remaining sequences (5, and 9 or higher): parts that have health sit 47
                        // px out and 20 px below posY.
                        if (world.sprites[n].hitboxes[1][4] > 0) {
                            boolean hitLeft = world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0;
                            g.drawImage(hitLeft ? 65 : 174, world.sprites[n].posX - 18 - 8 - 21, world.sprites[n].posY + 1 + 19);
                            g.drawImage(world.frameCount % 2 == 0 ? 176 : 177,
                                    world.sprites[n].posX - 18 - 8 - 21 + 16 + (world.frameCount % 2 == 0 ? 1 : 0),
                                    world.sprites[n].posY + 1 + 19 + 36);
                        }
                        if (world.sprites[n].hitboxes[2][4] > 0) {
                            boolean hitRight = world.frameCount - world.sprites[n].hitboxes[2][5] < 5 && world.frameCount % 2 == 0;
                            g.drawImageTransformed(hitRight ? 65 : 174, world.sprites[n].posX + 46 + 8 + 21, world.sprites[n].posY + 1 + 19, 1);
                            g.drawImageTransformed(world.frameCount % 2 == 0 ? 176 : 177, world.sprites[n].posX + 46 + 8 + 21 + 1,
                                    world.sprites[n].posY + 1 + 19 + 36, 1);
                        }
                        boolean hitBody = world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0;
                        g.drawImage(hitBody ? 66 : 175, world.sprites[n].posX - 13, world.sprites[n].posY + 11);
                        g.drawImageTransformed(hitBody ? 66 : 175, world.sprites[n].posX + 49, world.sprites[n].posY + 11, 1);
                        g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX - 13 + 6, world.sprites[n].posY + 11 + 30);
                        g.drawImage(world.frameCount % 2 == 0 ? 180 : 181, world.sprites[n].posX + 49 + 2, world.sprites[n].posY + 11 + 30);
                    }
                    // destroyed side parts fall away
                    if (world.sprites[n].hitboxes.length == 4 && world.sprites[n].hitboxes[1][4] <= 0
                            && world.frameCount - world.sprites[n].hitboxes[1][5] < 60) {
                        // A destroyed side part falls 3 px per frame from its hitbox offset for 60
                        // frames after its last hit, drawn on even frames, with one explosion
                        // frame per painted frame at a random spot around it, indexed 2 +
                        // random(jumpOffsets.length - 3).
                        if (world.frameCount % 2 == 0) {
                            g.drawImage(174, world.sprites[n].posX + world.sprites[n].hitboxes[1][0],
                                    world.sprites[n].posY + world.sprites[n].hitboxes[1][1] + (world.frameCount - world.sprites[n].hitboxes[1][5]) * 3);
                        }
                        int frame = 2 + CanvasBase.random(jumpOffsets.length - 3);
                        g.drawRegion(121, world.sprites[n].posX + world.sprites[n].hitboxes[1][0] - 10 + CanvasBase.random(20),
                                world.sprites[n].posY + world.sprites[n].hitboxes[1][1] + (world.frameCount - world.sprites[n].hitboxes[1][5]) * 3 - 10
                                + CanvasBase.random(40), frameWidths[frame], frameHeights[frame], jumpOffsets[frame], 0);
                    }
                    if (world.sprites[n].hitboxes.length == 4 && world.sprites[n].hitboxes[2][4] <= 0
                            && world.frameCount - world.sprites[n].hitboxes[2][5] < 60) {
                        if (world.frameCount % 2 == 0) {
                            g.drawImageTransformed(174, world.sprites[n].posX + world.sprites[n].hitboxes[2][0],
                                    world.sprites[n].posY + world.sprites[n].hitboxes[2][1] + (world.frameCount - world.sprites[n].hitboxes[2][5]) * 3,
                                    1);
                        }
                        int frame = 2 + CanvasBase.random(jumpOffsets.length - 3);
                        g.drawRegion(121, world.sprites[n].posX + world.sprites[n].hitboxes[2][0] - 10 + CanvasBase.random(20),
                                world.sprites[n].posY + world.sprites[n].hitboxes[2][1] + (world.frameCount - world.sprites[n].hitboxes[2][5]) * 3 - 10
                                + CanvasBase.random(40), frameWidths[frame], frameHeights[frame], jumpOffsets[frame], 0);
                    }
                    break;
                }
                case 17:
                {
                    // Pods at x -37, +1, +56 and +94 use hitboxes[0..3]. Each shows a wreck at 0
                    // health, the hit image for 5 frames after a hit, and the normal image
                    // otherwise. From sequence 6 on, all four are wrecked.
                    g.drawImage(182, world.sprites[n].posX - 47, world.sprites[n].posY - 0);
                    // The wreck image alternates between 29 and 30 by frame parity.
                    int wreck = world.frameCount % 2 == 0 ? 29 : 30;
                    if (world.sprites[n].sequence < 6) {
                        if (world.sprites[n].hitboxes[0][4] <= 0) {
                            g.drawImage(wreck, world.sprites[n].posX - 37, world.sprites[n].posY + 40);
                        } else if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                            g.drawImage(52, world.sprites[n].posX - 37, world.sprites[n].posY + 40);
                        } else {
                            g.drawImage(26, world.sprites[n].posX - 37, world.sprites[n].posY + 40);
                        }
                        if (world.sprites[n].hitboxes[1][4] <= 0) {
                            g.drawImage(wreck, world.sprites[n].posX + 1, world.sprites[n].posY + 40);
                        } else if (world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0) {
                            g.drawImage(52, world.sprites[n].posX + 1, world.sprites[n].posY + 40);
                        } else {
                            g.drawImage(26, world.sprites[n].posX + 1, world.sprites[n].posY + 40);
                        }
                        if (world.sprites[n].hitboxes[2][4] <= 0) {
                            g.drawImage(wreck, world.sprites[n].posX + 56, world.sprites[n].posY + 40);
                        } else if (world.frameCount - world.sprites[n].hitboxes[2][5] < 5 && world.frameCount % 2 == 0) {
                            g.drawImage(52, world.sprites[n].posX + 56, world.sprites[n].posY + 40);
                        } else {
                            g.drawImage(26, world.sprites[n].posX + 56, world.sprites[n].posY + 40);
                        }
                        if (world.sprites[n].hitboxes[3][4] <= 0) {
                            g.drawImage(wreck, world.sprites[n].posX + 94, world.sprites[n].posY + 40);
                        } else if (world.frameCount - world.sprites[n].hitboxes[3][5] < 5 && world.frameCount % 2 == 0) {
                            g.drawImage(52, world.sprites[n].posX + 94, world.sprites[n].posY + 40);
                        } else {
                            g.drawImage(26, world.sprites[n].posX + 94, world.sprites[n].posY + 40);
                        }
                    } else {
                        // From sequence 6, a hit flashes image 67 over the body.
                        if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                            g.drawImage(67, world.sprites[n].posX - 47 + 47, world.sprites[n].posY - 0);
                        }
                        g.drawImage(wreck, world.sprites[n].posX - 37, world.sprites[n].posY + 40);
                        g.drawImage(wreck, world.sprites[n].posX + 1, world.sprites[n].posY + 40);
                        g.drawImage(wreck, world.sprites[n].posX + 56, world.sprites[n].posY + 40);
                        g.drawImage(wreck, world.sprites[n].posX + 94, world.sprites[n].posY + 40);
                    }
                    int baseX = world.sprites[n].posX - 47;
                    short baseY = world.sprites[n].posY;
                    // Six small pieces of image 149 below the body switch between two widths and
                    // source rows by frame parity.
                    if (world.frameCount % 2 == 0) {
                        g.drawRegion(149, baseX - 2 + 1, baseY + 57, 7, 2, 0, 0);
                        g.drawRegion(149, baseX - 2 + 1 + 41, baseY + 57 + 2, 7, 2, 0, 0);
                        g.drawRegion(149, baseX - 2 + 1 + 54, baseY + 57 + 5, 7, 2, 0, 0);
                        g.drawRegion(149, baseX - 2 + 1 + 101, baseY + 57 + 5, 7, 2, 0, 0);
                        g.drawRegion(149, baseX - 2 + 1 + 114, baseY + 57 + 2, 7, 2, 0, 0);
                        g.drawRegion(149, baseX - 2 + 1 + 155, baseY + 57, 7, 2, 0, 0);
                    } else {
                        g.drawRegion(149, baseX - 2, baseY + 57, 9, 2, 0, -2);
                        g.drawRegion(149, baseX - 2 + 41, baseY + 57 + 2, 9, 2, 0, -2);
                        g.drawRegion(149, baseX - 2 + 54, baseY + 57 + 5, 9, 2, 0, -2);
                        g.drawRegion(149, baseX - 2 + 101, baseY + 57 + 5, 9, 2, 0, -2);
                        g.drawRegion(149, baseX - 2 + 114, baseY + 57 + 2, 9, 2, 0, -2);
                        g.drawRegion(149, baseX - 2 + 155, baseY + 57, 9, 2, 0, -2);
                    }
                    if (world.sprites[n].sequence == 7) {
                        g.resetClip();
                        // Sequence 7: image 188 rises 18 px per step from the bottom edge, centred
                        // as 88 px wide. Example: step 5 puts it at y 240 - 90 = 150.
                        g.drawImage(188, world.screenWidth - 88 >> 1, world.screenHeight - (world.distance - world.sprites[n].startTick) * 18);
                    }
                    break;
                }
                case 18:
                {
                    int wreck = world.frameCount % 2 == 0 ? 29 : 30;
                    switch (world.sprites[n].sequence) {
                        case 0:
                            // Sequence 0: closed for 16 steps. Then two parts climb 11 px a step and
                            // spread 2 px, and the side pieces slide out 3 px a step over steps
                            // 24..26 before settling at their final spots.
                            if (world.distance - world.sprites[n].startTick < 16) {
                                // The closed state draws the pieces at their starting spots, plus
                                // the 193 and 194/195 pieces that later climb away.
                                g.drawImage(190, world.sprites[n].posX + 60, world.sprites[n].posY + 83);
                                g.drawImage(191, world.sprites[n].posX + 115, world.sprites[n].posY + 29);
                                g.drawImage(192, world.sprites[n].posX - 30, world.sprites[n].posY + 29);
                                g.drawImage(189, world.sprites[n].posX, world.sprites[n].posY);
                                g.drawImage(193, world.sprites[n].posX + 18, world.sprites[n].posY + 64);
                                g.drawImage(193, world.sprites[n].posX + 116, world.sprites[n].posY + 64);
                                g.drawImage(world.frameCount % 2 == 0 ? 194 : 195, world.sprites[n].posX + 18 + (world.frameCount % 2 == 0 ? 3 : -3),
                                        world.sprites[n].posY + 64 + 18);
                                g.drawImage(world.frameCount % 2 == 0 ? 194 : 195,
                                        world.sprites[n].posX + 116 + (world.frameCount % 2 == 0 ? 3 : -3),
                                        world.sprites[n].posY + 64 + 18);
                            } else {
                                if (world.distance - world.sprites[n].startTick < 24) {
                                    g.drawImage(190, world.sprites[n].posX + 60, world.sprites[n].posY + 83);
                                    g.drawImage(191, world.sprites[n].posX + 115, world.sprites[n].posY + 29);
                                    g.drawImage(192, world.sprites[n].posX - 30, world.sprites[n].posY + 29);
                                } else if (world.distance - world.sprites[n].startTick < 27) {
                                    // Example: at step 25 the 190 piece is 3 px lower and the side
                                    // pieces 3 px further out; from step 27 they sit 10, 9 and 9
                                    // px from their starting spots.
                                    g.drawImage(190, world.sprites[n].posX + 60,
                                            world.sprites[n].posY + 83 + (world.distance - world.sprites[n].startTick - 24) * 3);
                                    g.drawImage(191, world.sprites[n].posX + 115 + (world.distance - world.sprites[n].startTick - 24) * 3,
                                            world.sprites[n].posY + 29);
                                    g.drawImage(192, world.sprites[n].posX - 30 - (world.distance - world.sprites[n].startTick - 24) * 3,
                                            world.sprites[n].posY + 29);
                                } else {
                                    g.drawImage(190, world.sprites[n].posX + 60, world.sprites[n].posY + 93);
                                    g.drawImage(191, world.sprites[n].posX + 124, world.sprites[n].posY + 29);
                                    g.drawImage(192, world.sprites[n].posX - 39, world.sprites[n].posY + 29);
                                }
                                g.drawImage(189, world.sprites[n].posX, world.sprites[n].posY);
                                // Example: at step 20 the 193 pieces are 8 px further out and 44
                                // px higher than at step 16.
                                g.drawImage(193, world.sprites[n].posX + 18 - (world.distance - world.sprites[n].startTick - 16) * 2,
                                        world.sprites[n].posY + 64 - (world.distance - world.sprites[n].startTick - 16) * 11);
                                g.drawImage(193, world.sprites[n].posX + 116 + (world.distance - world.sprites[n].startTick - 16) * 2,
                                        world.sprites[n].posY + 64 - (world.distance - world.sprites[n].startTick - 16) * 11);
                                g.drawImage(world.frameCount % 2 == 0 ? 194 : 195,
                                        world.sprites[n].posX + 18 - (world.distance - world.sprites[n].startTick - 16) * 2
                                        + (world.frameCount % 2 == 0 ? 3 : -3),
                                        world.sprites[n].posY + 64 + 18 - (world.distance - world.sprites[n].startTick - 16) * 11);
                                g.drawImage(world.frameCount % 2 == 0 ? 194 : 195,
                                        world.sprites[n].posX + 116 + (world.distance - world.sprites[n].startTick - 16) * 2
                                        + (world.frameCount % 2 == 0 ? 3 : -3),
                                        world.sprites[n].posY + 64 + 18 - (world.distance - world.sprites[n].startTick - 16) * 11);
                                // Centre image by step: 196 at 27, 197 at 28, 198 from 29.
                                if (world.distance - world.sprites[n].startTick == 27) {
                                    g.drawImage(196, world.sprites[n].posX + 68, world.sprites[n].posY + 35);
                                } else if (world.distance - world.sprites[n].startTick == 28) {
                                    g.drawImage(197, world.sprites[n].posX + 68, world.sprites[n].posY + 35);
                                } else if (world.distance - world.sprites[n].startTick > 28) {
                                    g.drawImage(198, world.sprites[n].posX + 65, world.sprites[n].posY + 32);
                                }
                            }
                            g.drawImage(26, world.sprites[n].posX + 3, world.sprites[n].posY + 62);
                            g.drawImage(26, world.sprites[n].posX + 133, world.sprites[n].posY + 62);
                            break;
                        case 1:
                        case 2:
                            g.drawImage(190, world.sprites[n].posX + 60, world.sprites[n].posY + 93);
                            g.drawImage(191, world.sprites[n].posX + 124, world.sprites[n].posY + 29);
                            g.drawImage(192, world.sprites[n].posX - 39, world.sprites[n].posY + 29);
                            g.drawImage(189, world.sprites[n].posX, world.sprites[n].posY);
                            switch (world.sprites[n].sequence) {
                                case 1:
                                    // Sequence 1: the centre alternates every 21 steps, counted from
                                    // step 1.
                                    if ((world.distance - world.sprites[n].startTick - 1) / 21 % 2 == 0) {
                                        // Example: steps 1..21 show image 198 and 22..42 image
                                        // 199; step 0 gives -1 / 21 = 0 and shows 198.
                                        g.drawImage(198, world.sprites[n].posX + 65, world.sprites[n].posY + 32);
                                        break;
                                    }
                                    g.drawImage(199, world.sprites[n].posX + 66, world.sprites[n].posY + 34);
                                    break;
                                case 2:
                                    if (world.distance - world.sprites[n].startTick < 27) {
                                        g.drawImage(198, world.sprites[n].posX + 65, world.sprites[n].posY + 32);
                                        break;
                                    }
                                    g.drawImage(199, world.sprites[n].posX + 66, world.sprites[n].posY + 34);
                                    break;
                                default:
                                    break;
                            }
                            // The side pods use hitboxes[0] and [1]: the wreck at 0 health, image
                            // 52 on hit frames, otherwise image 26.
                            if (world.sprites[n].hitboxes[0][4] <= 0) {
                                g.drawImage(wreck, world.sprites[n].posX + 3, world.sprites[n].posY + 62);
                            } else if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                                g.drawImage(52, world.sprites[n].posX + 3, world.sprites[n].posY + 62);
                            } else {
                                g.drawImage(26, world.sprites[n].posX + 3, world.sprites[n].posY + 62);
                            }
                            if (world.sprites[n].hitboxes[1][4] <= 0) {
                                g.drawImage(wreck, world.sprites[n].posX + 133, world.sprites[n].posY + 62);
                            } else if (world.frameCount - world.sprites[n].hitboxes[1][5] < 5 && world.frameCount % 2 == 0) {
                                g.drawImage(52, world.sprites[n].posX + 133, world.sprites[n].posY + 62);
                            } else {
                                g.drawImage(26, world.sprites[n].posX + 133, world.sprites[n].posY + 62);
                            }
                            break;
                        case 3:
                        case 4:
                            g.drawImage(190, world.sprites[n].posX + 60, world.sprites[n].posY + 93);
                            g.drawImage(191, world.sprites[n].posX + 124, world.sprites[n].posY + 29);
                            g.drawImage(192, world.sprites[n].posX - 39, world.sprites[n].posY + 29);
                            g.drawImage(189, world.sprites[n].posX, world.sprites[n].posY);
                            // Sequences 3 and 4: the centre alternates every 4 steps, and both side
                            // pods are wrecked.
                            if ((world.distance - world.sprites[n].startTick) / 4 % 2 == 0) {
                                // Example: steps 0..3 show image 198, steps 4..7 image 199.
                                g.drawImage(198, world.sprites[n].posX + 65, world.sprites[n].posY + 32);
                            } else {
                                g.drawImage(199, world.sprites[n].posX + 66, world.sprites[n].posY + 34);
                            }
                            // A hit overlays image 68 and image 69 or 70 matching the centre's
                            // current image.
                            if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                                g.drawImage(68, world.sprites[n].posX + 60, world.sprites[n].posY);
                                if ((world.distance - world.sprites[n].startTick) / 4 % 2 == 0) {
                                    g.drawImage(69, world.sprites[n].posX + 65, world.sprites[n].posY + 32);
                                } else {
                                    g.drawImage(70, world.sprites[n].posX + 66, world.sprites[n].posY + 34);
                                }
                            }
                            g.drawImage(wreck, world.sprites[n].posX + 3, world.sprites[n].posY + 62);
                            g.drawImage(wreck, world.sprites[n].posX + 133, world.sprites[n].posY + 62);
                            break;
                        default:
                            // Other sequences: nothing is drawn on hit-blink frames.
                            if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                                break;
                            }
                            g.drawImage(190, world.sprites[n].posX + 60, world.sprites[n].posY + 93);
                            g.drawImage(191, world.sprites[n].posX + 124, world.sprites[n].posY + 29);
                            g.drawImage(192, world.sprites[n].posX - 39, world.sprites[n].posY + 29);
                            g.drawImage(189, world.sprites[n].posX, world.sprites[n].posY);
                            break;
                    }
                    break;
                }
                case 20:
                    switch (world.sprites[n].sequence) {
                        case 0:
                            // Sequence 0: the side pieces extend at steps 16 and 17 and are fully out
                            // from 17 on.
                            if (world.distance - world.sprites[n].startTick < 16) {
                                // Before step 16 the side pieces are drawn retracted at image 160,
                                // 3 px left and 32 px right of posX.
                                g.drawImage(160, world.sprites[n].posX - 3, world.sprites[n].posY + 31 + world.frameCount % 2 * 2);
                                g.drawImageTransformed(160, world.sprites[n].posX + 32, world.sprites[n].posY + 31 + world.frameCount % 2 * 2, 1);
                                break;
                            }
                            if (world.distance - world.sprites[n].startTick < 17) {
                                g.drawImage(159, world.sprites[n].posX - 30, world.sprites[n].posY + 31 + world.frameCount % 2 * 2);
                                g.drawImageTransformed(159, world.sprites[n].posX + 32, world.sprites[n].posY + 31 + world.frameCount % 2 * 2, 1);
                                break;
                            }
                            g.drawImage(158, world.sprites[n].posX - 63, world.sprites[n].posY + 31 + world.frameCount % 2 * 2);
                            g.drawImageTransformed(158, world.sprites[n].posX + 33, world.sprites[n].posY + 31 + world.frameCount % 2 * 2, 1);
                            break;
                        default:
                            g.drawImage(158, world.sprites[n].posX - 63, world.sprites[n].posY + 31 + world.frameCount % 2 * 2);
                            g.drawImageTransformed(158, world.sprites[n].posX + 33, world.sprites[n].posY + 31 + world.frameCount % 2 * 2, 1);
                            break;
                    }
                    // A hit swaps the body images for 61 and 62; the 155/156 pieces below are
                    // drawn either way.
                    if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                        g.drawImage(61, world.sprites[n].posX, world.sprites[n].posY + world.frameCount % 2 * 2);
                        g.drawImage(62, world.sprites[n].posX + 5, world.sprites[n].posY + 31 + world.frameCount % 2 * 2);
                        g.drawImageTransformed(62, world.sprites[n].posX + 42, world.sprites[n].posY + 31 + world.frameCount % 2 * 2, 1);
                    } else {
                        g.drawImage(154, world.sprites[n].posX, world.sprites[n].posY + world.frameCount % 2 * 2);
                        g.drawImage(157, world.sprites[n].posX + 5, world.sprites[n].posY + 31 + world.frameCount % 2 * 2);
                        g.drawImageTransformed(157, world.sprites[n].posX + 42, world.sprites[n].posY + 31 + world.frameCount % 2 * 2, 1);
                    }
                    g.drawImage(world.frameCount % 2 == 0 ? 155 : 156, world.sprites[n].posX + 20 + world.frameCount % 2,
                            world.sprites[n].posY + 55 + world.frameCount % 2 * 2);
                    g.drawImage(world.frameCount % 2 == 0 ? 155 : 156, world.sprites[n].posX + 28 + world.frameCount % 2,
                            world.sprites[n].posY + 55 + world.frameCount % 2 * 2);
                    break;
                case 21:
                case 22:
                    // Types 21 and 22 share body parts; 21 uses the 167/168 pair alternating by
                    // frame, 22 the 171/172 pair alternating by distance.
                    if (world.sprites[n].type == 21) {
                        g.drawImageTransformed(world.frameCount % 2 == 0 ? 167 : 168, world.sprites[n].posX - 41 + 99, world.sprites[n].posY - 0 + 59, 1);
                        g.drawImage(world.frameCount % 2 == 0 ? 167 : 168, world.sprites[n].posX - 41 + 40, world.sprites[n].posY - 0 + 59);
                    } else {
                        g.drawImageTransformed(world.distance % 2 == 0 ? 171 : 172, world.sprites[n].posX - 41 + 106, world.sprites[n].posY - 0 + 84, 1);
                        g.drawImage(world.distance % 2 == 0 ? 171 : 172, world.sprites[n].posX - 41 + 41, world.sprites[n].posY - 0 + 84);
                    }
                    g.drawImage(170, world.sprites[n].posX - 41 + 103, world.sprites[n].posY - 0 + 2 + world.frameCount % 2 * 2);
                    g.drawImage(169, world.sprites[n].posX - 41 + 27, world.sprites[n].posY - 0 + 2 + world.frameCount % 2 * 2);
                    g.drawImage(164, world.sprites[n].posX - 41 + 12, world.sprites[n].posY - 0 + 36 + world.frameCount % 2);
                    if (world.sprites[n].type == 21) {
                        // Type 21: in sequence 2 the piece rises 1 px a step from step 11 and holds 5
                        // px down from step 20. In sequence 3 it drops back 2 px a step over steps
                        // 0..4; otherwise it sits at 15.
                        if (world.sprites[n].sequence == 2 && world.distance - world.sprites[n].startTick > 10) {
                            // Example: step 15 in sequence 2 puts the piece at 15 - 5 = 10 px
                            // below posY.
                            if (world.distance - world.sprites[n].startTick > 20) {
                                g.drawImage(166, world.sprites[n].posX - 41 + 126, world.sprites[n].posY - 0 + 5 + world.frameCount % 2 * 2);
                            } else {
                                g.drawImage(166, world.sprites[n].posX - 41 + 126,
                                        world.sprites[n].posY - 0 + 15 - (world.distance - world.sprites[n].startTick - 10) + world.frameCount % 2);
                            }
                        } else if (world.sprites[n].sequence == 3 && world.distance - world.sprites[n].startTick < 5) {
                            g.drawImage(166, world.sprites[n].posX - 41 + 126,
                                    world.sprites[n].posY - 0 + 5 + (world.distance - world.sprites[n].startTick) * 2 + world.frameCount % 2);
                        } else {
                            g.drawImage(166, world.sprites[n].posX - 41 + 126, world.sprites[n].posY - 0 + 15 + world.frameCount % 2);
                        }
                    } else if (world.sprites[n].sequence != 1 && world.sprites[n].sequence != 4 || world.distance - world.sprites[n].startTick <= 9) {
                        // Type 22: sequences 1 and 4 raise the piece after step 9, 1 px a step,
                        // holding at 5 from step 20. Sequences 2 and 5 lower it 2 px a step over
                        // steps 1..5.
                        if (world.sprites[n].sequence != 2 && world.sprites[n].sequence != 5 || world.distance - world.sprites[n].startTick <= 0
                                || world.distance - world.sprites[n].startTick >= 6) {
                            g.drawImage(166, world.sprites[n].posX - 41 + 126, world.sprites[n].posY - 0 + 15 + world.frameCount % 2);
                        } else {
                            // Example: sequence 2 at step 3 puts the piece at 5 + 2 * 2 = 9 px
                            // below posY.
                            g.drawImage(166, world.sprites[n].posX - 41 + 126,
                                    world.sprites[n].posY - 0 + 5 + (world.distance - world.sprites[n].startTick - 1) * 2 + world.frameCount % 2);
                        }
                    } else if (world.distance - world.sprites[n].startTick > 19) {
                        g.drawImage(166, world.sprites[n].posX - 41 + 126, world.sprites[n].posY - 0 + 5 + world.frameCount % 2 * 2);
                    } else {
                        g.drawImage(166, world.sprites[n].posX - 41 + 126,
                                world.sprites[n].posY - 0 + 15 - (world.distance - world.sprites[n].startTick - 9) + world.frameCount % 2);
                    }
                    g.drawImage(165, world.sprites[n].posX - 41 + 117, world.sprites[n].posY - 0 + 37 + world.frameCount % 2);
                    g.drawImage(world.frameCount % 2 == 0 ? 162 : 163, world.sprites[n].posX - 41 + 122, world.sprites[n].posY - 0 + 77 + world.frameCount % 2);
                    g.drawImage(161, world.sprites[n].posX - 41, world.sprites[n].posY - 0 + world.frameCount % 2);
                    // A hit adds image 63 over the body.
                    if (world.frameCount - world.sprites[n].hitboxes[0][5] < 5 && world.frameCount % 2 == 0) {
                        g.drawImage(63, world.sprites[n].posX - 41 + 37, world.sprites[n].posY - 0 + world.frameCount % 2 + 5);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/**
 * Runs the game's front-end screens on a 240x240 area: a sound prompt, a timed image, the title
 * and main menu, settings, instructions, about, the intro and ending text scrollers, and the
 * high-score table, chosen by the canvas's numeric state. buildMenu resets the per-screen fields
 * and fills items and the soft-key labels for the current state; paint and keyPressed read those
 * fields, so it has to run when a state is entered. keyPressed records the key, moves selections,
 * scrolls or calls setState. update handles timing: it is driven by frame, which paint increments,
 * and by lastKey, which clearKey zeroes. setMenu, scroll, atBottom and paintItems share the scroll
 * fields: paintItems computes scrollMin and viewHeight for scroll and atBottom to read, and scroll
 * clears painted so the next paint redraws the text.
 */
public final class MenuScreen implements GameScreen {
    /**
     * Canvas whose state, progress, difficulty, fonts, score and menuIndex every screen here reads
     * and writes.
     */
    public GameCanvas game;
    public int width;
    public int height;
    /**
     * Counts paint calls since buildMenu last reset it to 0; update waits on it in state 1, and
     * the high-score rows use it for their slide-in and blink.
     */
    public int frame;
    /**
     * Holds the menu titles in state 3, the three setting values in state 4 and wrapped text lines
     * in states 5 to 8; in states 5 to 8 the same array is passed to setMenu, so scrollItems
     * refers to it too.
     */
    public String[] items;
    /**
     * Main-menu index into items, restored from game.menuIndex by buildMenu so a return to the
     * menu shows the last choice.
     */
    public byte selected;
    /**
     * Settings row: 0 sound, 1 vibration, 2 difficulty; paint places the cursor image by it.
     */
    public byte subSelected;
    public String leftLabel;
    public String rightLabel;
    /**
     * Only 0 is ever assigned in this class, and 0 is the case onSelect and onRightKey act on in
     * state 3.
     */
    public byte subState;
    /**
     * Last key code from keyPressed, zeroed by clearKey; update reads it so a held key keeps
     * scrolling or speeds the auto-scroll.
     */
    public int lastKey;
    public String[] difficultyNames = new String[]{"Easy", "Normal", "Hard"};
    /**
     * As used here, the first 36 bytes are nine four-byte scores and the last byte is a separate
     * value: 2 or more adds "Boss Rush" to the menu, and 1 or more allows the Hard difficulty.
     */
    public byte[] records;
    /**
     * Bounds for the instructions and about text in setMenu order: x 25, top 23, scroll bar x
     * width-15, bottom height-45 and 11 px line spacing; at 240 px this is a 172 px view from y 23
     * to 195.
     */
    public int[] layout;

    public MenuScreen(GameCanvas canvas) {
        this.game = canvas;

        // With a fixed 240x240 size, every (width - 240) / 2 centring offset in this class works
        // out to 0.
        this.width = 240;
        this.height = 240;

        this.layout = new int[]{25, 23, this.width - 15, this.height - 10 - 35, 11};

        this.game.setFullScreenMode(true);
    }

    /**
     * States 4 to 8 and 10 return from inside the switch after their own setup; only states 2 and
     * 3 reach the shared main-menu code below it.
     */
    public final void buildMenu() {
        int[] scrollLayout = null;
        int offsetX = (this.width - 240) / 2;
        int offsetY = (this.height - 240) / 2;

        String overlayText = "";
        this.frame = 0;
        this.selected = this.game.menuIndex;
        this.subSelected = 0;
        this.subState = 0;

        this.leftLabel = "";
        this.rightLabel = "";

        this.game.setFullScreenMode(true);

        int currentState = this.game.getState();
        switch (currentState) {
            // State 0 sets the YES/NO labels and then shares state 1's return, so neither of them
            // builds items.
            case 0:
                this.leftLabel = "YES";
                this.rightLabel = "NO";
            case 1:
                return;
            case 2:
                break;
            case 3:
                this.subState = 0;
                this.leftLabel = "SELECT";
                this.rightLabel = "EXIT";
                break;
            case 4:
                // Settings values are shown as text; onSelect and keyPressed overwrite these three
                // entries in place, and difficulty indexes difficultyNames directly, so it has to
                // stay within 0..2.
                this.items = new String[]{
                    SoundPlayer.isSoundOn() ? "On" : "Off",
                    SoundPlayer.isVibrationOn() ? "On" : "Off",
                    this.difficultyNames[this.game.difficulty]
                };
                this.leftLabel = "SELECT";
                this.rightLabel = "CONFIRM";

                return;
            case 5:
            case 6:
                String aboutText;

                if(this.game.getState() == 6) {
                    aboutText = "Bluebird Soft\nAircraft Gear\nV." + this.game.getAppProperty("MIDlet-Version") + "\n\nProgram by Bluebird Soft.\n(c)Bluebird Soft 2006.\nAll Rights Reserved.\nhttp://corp.bluebirdsoft.example";
                }
                else {
                    aboutText = "Your goal is to destroy the Triple Six's A.I robot. You will undergo lots of attacks from armed aircrafts. Shoot them up with excellent firepower in all campaigns.\n\nPress 1, 2, 3, 4, 6, 7, 8, 9 to move in all directions.\n\n0: Ultra Bomb\n#: Switch firepower between Laser and Smash\n\nLeft Soft Key: Main Menu\nRight Soft Key: Paused";
                }

                // The wrap width is the screen width minus both side margins, 240 - 2 * 25 = 190
                // px, which leaves a 25 px margin on each side.
                this.items = this.game.font.wrap(aboutText.toCharArray(), this.width - this.layout[0] * 2);

                // Scrollable and not always drawn, so paintItems draws the text once and then
                // again only after scroll clears painted.
                setMenu(this.items, true, this.layout, false);

                this.rightLabel = "BACK";
                return;
            case 7:
            case 8:
                if(this.game.getState() == 8) {
                    // This text stays only for difficulty 1, because the switch below replaces it
                    // for difficulties 0 and 2.
                    overlayText = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\nWell done! You have given Triple Six a great smash! Wait! They fled by a secret course!\n\nYou could not find the A.I. robot. Two days later, the A.I. robot launched a large-scale destruction in the city.\n\nTriple Six is the most cunning radical group that you could ever deal with it...\n\nChallenge a higher level for possible solutions.\n\n\nPublisher & Developer: Bluebird Soft\n\nGame Development:\nAlex Lane,\nBen Carter,\nChris Dale\n\nGraphic Design:\nDana Ellis,\nEvan Ford,\nGale\n\nMusic: \nHarper Ives,\nIra Jensen\n\nScript:\nJamie Kerr\n\nThank you for playing.\nBluebird Soft (c) 2006.";

                    SoundPlayer.stopAll();

                    switch(this.game.difficulty) {
                        case 0:
                            overlayText = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\nEverywhere is shrouded with cinder and ash. You cannot find the way to Triple Six's base.\n\nChallenge the higher difficulty for further exploration.";
                        break;
                        case 2:
                            overlayText = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\nThe A.I. robot was indeed a planetary fusion weapon that it fled swiftly. Luckily, your aircraft could catch it up and destroy it!\n\nTriple Six's base became fragile when their A.I. robot force was eliminated. All radicals and scientists gave in.\n\nCongrats! You are the hero of the sky!\n\n\nPublisher & Developer: Bluebird Soft\n\nGame Development:\nAlex Lane,\nBen Carter,\nChris Dale\n\nGraphic Design:\nDana Ellis,\nEvan Ford,\nGale\n\nMusic: \nHarper Ives,\nIra Jensen\n\nScript:\nJamie Kerr\n\nThank you for playing.\nBluebird Soft (c) 2006.\nhttp://corp.bluebirdsoft.example";
                        break;
                    }

                }
                else {
                    overlayText = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\nTension and crisis turned the sky into a rouge boundary for combat aircrafts.\n\nThe radical group, Triple Six invents an A.I. robot as the planetary fusion weapon and it is resistant to all attacks.\n\nExperience how your modern aircraft fighter towers above other armed aircrafts, engages the flight campaigns and destroys the A.I. Robot with its ever-winning laser firepower.";
                }

                // Window from x 20 to 190 and y 5 to 180 (175 px) with 11 px spacing; the sixteen
                // leading blank lines put the first text line at 5 + 16 * 11 = 181, just below the
                // bottom edge, so the text rises into view.
                scrollLayout = new int[]{offsetX + 20, offsetY + 5, offsetX + 190, offsetY + 180, 11};

                this.items = this.game.font.wrap(overlayText.toCharArray(), scrollLayout[2] - scrollLayout[0]);

                // Not scrollable, so scroll never clamps the offset at scrollMin and the text
                // keeps rising until atBottom ends the screen; alwaysDraw redraws it on every
                // paint, because paint clears the background each frame in states 7 and 8.
                setMenu(this.items, false, scrollLayout, true);

                this.leftLabel = this.game.getState() == 7 ? "START" : "FINISH";

                return;
            case 10:
                // The scores are sorted once on entry and written back, so the table and later
                // reads are in rank order.
                this.records = RecordStore.read("FM", 1);

                byte[] sorted = new byte[this.records.length];

                int index = 0;
                int maxScore = 0;
                int maxSlot = 0;

                // selection sort of the nine stored scores, highest first
                for(index = 9; --index >= 0;) {
                    // Only scores above zero can win a pass. If none remain, maxSlot stays 0 and
                    // slot 0 is copied.
                    maxScore = 0;
                    maxSlot = 0;

                    for(int i = 9; --i >= 0;) {
                        if(maxScore < RecordStore.toInt(this.records[i * 4 + 0], this.records[i * 4 + 1], this.records[i * 4 + 2], this.records[i * 4 + 3])) {
                            maxScore = RecordStore.toInt(this.records[i * 4 + 0], this.records[i * 4 + 1], this.records[i * 4 + 2], this.records[i * 4 + 3]);
                            maxSlot = i;
                        }
                    }

                    // Pass index 8 fills rank 0 and pass 0 fills rank 8. The inner loop scans
                    // slots 8 down to 0 with a strict comparison, so among equal scores the
                    // highest slot wins, and zeroing the copied slot keeps it out of later passes.
                    // Example: slots 0, 1, 2 hold 5, 9, 7 and the rest are zero; the passes copy
                    // 9, 7, 5, then each of the six remaining passes copies slot 0, which is by
                    // then zero.
                    System.arraycopy(this.records, maxSlot * 4, sorted, (8 - index) * 4, 4);

                    this.records[maxSlot * 4 + 0] = 0;
                    this.records[maxSlot * 4 + 1] = 0;
                    this.records[maxSlot * 4 + 2] = 0;
                    this.records[maxSlot * 4 + 3] = 0;

                }

                // The trailing byte is not a score, so it is carried across unchanged rather than
                // sorted.
                sorted[sorted.length - 1] = this.records[this.records.length - 1];

                RecordStore.write("FM", 1, sorted);

                this.records = sorted;

                // Falls through to default and returns, so the high-score screen does not touch
                // the main-menu items.
                this.rightLabel = "BACK";
            default:
                return;
        }

        // Title music starts on state 2, or when the previous state was 9.
        if(this.game.getState() == 2 || this.game.previousState == 9) {
            SoundPlayer.play(0, false);
        }

        this.records = RecordStore.read("FM", 1);

        // "Resume Game" appears only when progress is 7, and "Boss Rush" only when the trailing
        // byte is 2 or more, giving lists of 5 to 7 entries; onSelect matches these exact strings,
        // so any label change has to be made in both places.
        if(this.records[this.records.length - 1] >= 2) {
            if(this.game.progress == 7) {
                this.items = new String[]{"Resume Game", "New Game", "Boss Rush", "High Score", "Settings", "Instructions", "About"};
            }
            else {
                this.items = new String[]{"New Game", "Boss Rush", "High Score", "Settings", "Instructions", "About"};
            }
        }
        else if(this.game.progress == 7) {
            this.items = new String[]{"Resume Game", "New Game", "High Score", "Settings", "Instructions", "About"};
        }
        else {
            this.items = new String[]{"New Game", "High Score", "Settings", "Instructions", "About"};
        }
    }

    public final void update() {
        switch (this.game.getState()) {
            case 1:
                // frame only advances in paint, so this waits for 46 painted frames rather than a
                // fixed time.
                if(this.frame > 45) {
                    this.game.setState((byte) 2);
                }
                break;
            case 5:
                switch(this.lastKey) {
                    case -2:
                    case '8':
                        // Down moves the text up one 11 px line and up moves it back; this repeats
                        // on every update while lastKey still holds the key, in addition to the
                        // single step keyPressed gives on the press.
                        scroll(-11);
                    break;
                    case -1:
                    case '2':
                        scroll(11);
                    break;
                }
                break;
            case 7:
                // Auto-scroll moves 1 px per update, or 3 px while fire, 5, down or 8 is held.
                // With 40 wrapped lines in the 175 px window, scrollMin is 175 - 440 = -265, and
                // atBottom becomes true at -440, after 440 single steps.
                scroll((lastKey == -5 || lastKey == '5' || lastKey == -2 || lastKey == '8') ? -3 : -1);

                if(atBottom()) {
                    // Leaving the intro for state 9 relies on atBottom, whose inputs paintItems
                    // only sets once it has drawn the text.
                    this.game.setState((byte)9);
                }
            break;
            case 8:
                scroll((lastKey == -5 || lastKey == '5' || lastKey == -2 || lastKey == '8') ? -3 : -1);

                if(atBottom()) {
                    // After the ending, the screen returns to the main menu and restarts the title
                    // music, as onSelect does for state 8.
                    this.game.setState((byte) 3);
                    SoundPlayer.play(0, false);
                }
            break;
        }
    }

    public final void idle() {
    }

    /**
     * The key code is ignored; any release clears the held key.
     */
    public final void clearKey(int keyCode) {
        this.lastKey = 0;
    }

    public final void keyPressed(int keyCode) {
        this.lastKey = keyCode;

        switch (this.game.getState()) {
            case 0:
                // Sound prompt: -6 turns sound on and -7 turns it off, and both go on to state 1;
                // any other key falls into the empty return and the prompt stays.
                if(keyCode == -6) {
                    SoundPlayer.setSoundOn(true);

                    this.game.setState((byte) 1);
                }
                else if(keyCode == -7) {
                    SoundPlayer.setSoundOn(false);

                    this.game.setState((byte) 1);
                }
            case 1:
            default:
                return;
            case 2:
                // Any key leaves state 2 for the main menu.
                this.game.setState((byte) 3);
                return;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                switch (keyCode) {
                    case -7:
                    case '0':
                        // -7 and '0' act as back or exit, depending on the state; see onRightKey.
                        onRightKey();
                    break;
                    case -6:
                        // -6 selects in every listed state; in state 7 it skips the intro and in
                        // state 8 it ends the ending at once.
                        onSelect();
                    return;
                    case -5:
                    case '#':
                    case '5':
                        // In states 7 and 8 fire keys do not select; they only speed the
                        // auto-scroll through lastKey.
                        if(this.game.getState() == 8) {
                            return;
                        }
                        else if(this.game.getState() != 7) {
                            onSelect();
                        }
                    break;
                    case -4:
                    case '6':
                        // On settings, right acts as select, so it cycles the current row forward.
                        if(4 == this.game.getState()) {
                            onSelect();
                            return;
                        }
                    break;
                    case -3:
                    case '4':
                        if(4 == this.game.getState()) {
                            // Left toggles the sound and vibration rows as select does, but steps
                            // the difficulty backwards.
                            if(this.subSelected != 2) {
                                onSelect();
                            }
                            else {
                                if(this.game.difficulty > 0) {
                                    this.game.difficulty--;
                                }
                                else {
                                    // Stepping back from Easy wraps to Hard, or to Normal when the
                                    // trailing byte is below 1, so Hard stays locked until that
                                    // byte is set.
                                    this.game.difficulty = (byte)(this.difficultyNames.length - 1);

                                    if(this.game.difficulty == 2) {
                                        byte[] checkRecords = RecordStore.read("FM", 1);

                                        if(checkRecords[checkRecords.length - 1] < 1) {
                                            this.game.difficulty--;
                                        }

                                    }

                                }

                                this.items[2] = this.difficultyNames[this.game.difficulty];
                            }
                        }
                    break;
                    case -2:
                    case '8':
                        if(3 == this.game.getState()) {
                            switch (this.subState) {
                                case 0:
                                case 2:
                                    // Down stops at the last menu entry with no wrap-around.
                                    if(4 != this.game.getState() && this.selected < this.items.length - 1) {
                                        this.selected++;
                                    }
                                break;
                            }
                        }

                        if(5 == this.game.getState()) {
                            scroll(-11);
                        }

                        if(4 == this.game.getState()) {
                            // During progress 6 or 7 a step onto row 2 is undone, so only sound
                            // and vibration can be reached and difficulty stays fixed.
                            if(this.subSelected < this.items.length - 1) {
                                this.subSelected++;

                                if((this.subSelected == 2) && ((this.game.progress == 7) || (this.game.progress == 6)))
                                    this.subSelected--;

                            }

                        }

                    break;
                    case -1:
                    case '2':
                        if(3 == this.game.getState()) {
                            switch (this.subState) {
                                case 0:
                                case 2:
                                    if(4 != this.game.getState() && this.selected > 0) {
                                        this.selected--;
                                    }

                                    // In state 3, subSelected is lowered too; buildMenu resets it
                                    // to 0 on each screen entry anyway.
                                    if(this.subSelected > 0) {
                                        this.subSelected--;
                                    }

                                break;
                            }
                        }

                        // Up stops at row 0 on the settings screen.
                        if(4 == this.game.getState() && this.subSelected > 0) {
                            this.subSelected--;
                        }

                        if(5 == this.game.getState()) {
                            scroll(11);
                        }

                    break;
                }

            break;
        }
    }

    /**
     * Advances frame, draws the screen for the current state, and then draws the soft keys over
     * it.
     */
    public final void paint(GameGraphics g) {
        byte style = 1;

        int x;
        int y;

        this.frame++;

        g.resetClip();

        switch (this.game.getState()) {
            case 0:
                // The first paint of state 0 draws nothing; the final soft-key call below is
                // skipped for that frame too.
                if(this.frame <= 1) {
                    break;
                }

                g.setColor(-16777215);
                g.fillRect(0, 0, this.width, this.height);

                drawSoftKeys(g);

                this.game.font.drawStringAligned(g, this.width / 2, this.height / 2 - 3, "Enable Sound?", style);
                break;
            case 1:
                g.resetClip();

                g.setColor(-2);
                g.fillRect(0, 0, this.width, this.height);

                // The image is centred on the screen using its own measured size.
                g.drawImage(51, (this.width - g.imageWidth(51)) / 2, (this.height - g.imageHeight(51)) / 2);

                break;
            case 2:
            case 3:
                g.setColor(-16777215);
                g.fillRect(0, 0, this.width, this.height);

                g.drawImage(39, (this.width - 240) / 2, (this.height - 240) / 2);
                g.drawImage(40, (this.width - 240) / 2 + 26, (this.height - 240) / 2 + 5);

                g.resetClip();

                if(this.game.getState() == 3) {
                    g.drawRegion(27, (this.width - 240) / 2, (this.height - 240) / 2 + 212, 67, 18, 0, 0);
                    g.drawRegion(27, (this.width - 240) / 2 + 173, (this.height - 240) / 2 + 212, 67, 18, 0, -18);

                    g.resetClip();

                    g.drawImage(75, (this.width - 106) / 2, (this.height + 240) / 2 - 32);

                    // The selected entry is the only one shown, centred on the bar at the bottom.
                    this.game.titleFont.drawStringAligned(g, (this.width >> 1), (this.height + 240) / 2 - 26, this.items[this.selected], style);

                    // The upper arrow appears only when an earlier entry exists; the lower one,
                    // drawn with transform 2, only when a later entry exists.
                    if(this.selected > 0)
                        g.drawImage(74, (this.width - 240) / 2 + 117, (this.height + 240) / 2 - 32 + 3);

                    if(this.selected < this.items.length - 1)
                        g.drawImageTransformed(74, (this.width - 240) / 2 + 117, (this.height + 240) / 2 - 32 + 19, 2);

                }

                // Blinks with a 600 ms period: shown when the remainder is 121 to 599, so it is
                // visible for 479 ms of every 600.
                if(this.game.getState() == 2 && System.currentTimeMillis() % 600L > 120L) {
                    g.drawImage(119, (this.width - g.imageWidth(119)) / 2, (this.height + 240) / 2 - 33);
                }

                break;
            case 4:
            case 5:
            case 6:
            case 10:
                // Settings and high score refill the background on every paint; instructions and
                // about refill it only when painted is false, which is exactly when paintItems
                // will draw the text again.
                if(this.game.getState() == 10 || this.game.getState() == 4 || !painted) {
                    g.resetClip();
                    g.setColor(-16777215);
                    g.fillRect(0, 0, this.width, this.height);

                    g.drawRegion(78, 14, 0, 109, 9, 0, 0);
                    g.drawRegion(78, 123, 0, 109, 9, 0, 0);
                    g.drawRegion(78, this.width - 8, 0, 8, 100, -109, -8);
                    g.drawRegion(78, 0, 0, 14, 99, 0, -9);
                }

                g.resetClip();

                switch (this.game.getState()) {
                    case 6:
                        g.drawImage(75, (this.width - 106) / 2, (this.height + 240) / 2 - 32);

                        this.game.titleFont.drawStringAligned(g, (this.width >> 1), (this.height + 240) / 2 - 26, "About", style);

                        paintItems(g);

                        break;
                    case 5:
                        // The title is drawn only together with a fresh background, so it is not
                        // redrawn on frames where nothing changed.
                        if(!painted) {

                            g.drawImage(75, (this.width - 106) / 2, (this.height + 240) / 2 - 32);

                            this.game.titleFont.drawStringAligned(g, (this.width >> 1), (this.height + 240) / 2 - 26, "Instructions", style);
                        }

                        g.resetClip();

                        paintItems(g);

                        break;
                    case 10:
                        if(this.records != null) {
                            byte index = -1;

                            for(x = 0; x < 9; x++) {
                                if(this.game.progress != 7 && this.game.progress != 6) {
                                    // The row equal to score is marked only outside progress 6
                                    // and 7. Among equal scores, the lowest-ranked match is
                                    // marked.
                                    if(RecordStore.toInt(this.records[x * 4 + 0], this.records[x * 4 + 1], this.records[x * 4 + 2], this.records[x * 4 + 3]) == this.game.score) {
                                        index = (byte)x;
                                    }
                                }

                                // the freshly entered score blinks; rows slide in from below
                                if(index != x || this.frame % 2 == 0) {
                                    // Row x starts (10(1+x) - min(frame, 10(1+x))) * (13 - x) px
                                    // below its place and settles at frame 10(1+x); row 0 starts
                                    // 130 px lower and rises 13 px per frame until frame 10, while
                                    // row 8 starts 450 px lower and rises 5 px per frame until
                                    // frame 90.
                                    this.game.scoreFont.drawStringAligned(g, 45, 34 + x * 13 + (10 * (1 + x) - (this.frame > 10 * (1 + x) ? 10 * (1 + x) : this.frame)) * (10 - x + 3), "" + (x + 1), (byte) 2);
                                    this.game.scoreFont.drawStringAligned(g, this.width - 40, (34 + x * 13) + (10 * (1 + x) - (this.frame > 10 * (1 + x) ? 10 * (1 + x) : this.frame)) * (10 - x + 3), "" + RecordStore.toInt(this.records[x * 4 + 0], this.records[x * 4 + 1], this.records[x * 4 + 2], this.records[x * 4 + 3]), (byte) 2);
                                }
                            }

                            // The first three rows' icons use their own source offsets but the
                            // same slide as their row text: (10 - min(frame,10)) * 13, (20 - ...)
                            // * 12 and (30 - ...) * 11 equal the row formula for x = 0, 1 and 2.
                            if(index != 0 || this.frame % 2 == 0) {
                                g.drawRegion(78, 47, 33 + (10 - (this.frame > 10 ? 10 : this.frame)) * 13, 11, 8, -15, -64);
                            }

                            if(index != 1 || this.frame % 2 == 0) {
                                g.drawRegion(78, 47, 46 + (20 - (this.frame > 20 ? 20 : this.frame)) * 12, 12, 8, -14, -72);
                            }

                            if(index != 2 || this.frame % 2 == 0) {
                                g.drawRegion(78, 47, 59 + (30 - (this.frame > 30 ? 30 : this.frame)) * 11, 13, 8, -14, -80);
                            }

                            for(x = 3; x < 9; x++) {
                                if(index != x || this.frame % 2 == 0) {
                                    // Rows 3 to 8 share one icon region and use the same slide and
                                    // blink as their text.
                                    g.drawRegion(78, 47, 33 + x * 13 + (10 * (1 + x) - (this.frame > 10 * (1 + x) ? 10 * (1 + x) : this.frame)) * (10 - x + 3), 11, 8, -14, -88);
                                }
                            }

                            g.resetClip();

                            g.setColor(-16777215);
                            // The bottom 40 px are refilled after the rows so sliding rows never
                            // show through the title bar and soft keys drawn next.
                            g.fillRect(0, this.height - 40, this.width, 40);

                            g.drawImage(75, (this.width - 106) / 2, (this.height + 240) / 2 - 32);

                            this.game.titleFont.drawStringAligned(g, (this.width >> 1), (this.height + 240) / 2 - 26, "High Score", style);

                        }

                        break;
                    case 4:
                        g.drawImage(75, (this.width - 106) / 2, (this.height + 240) / 2 - 32);

                        this.game.titleFont.drawStringAligned(g, (this.width >> 1), (this.height + 240) / 2 - 26, "Settings", style);

                        y = 0;
                        // The cursor rows are 16 px apart, each 1 px above its text line at
                        // height/2 - 29, -13 and +3.
                        switch (this.subSelected) {
                            case 0:
                                y = this.height / 2 - 30;
                                break;
                            case 1:
                                y = this.height / 2 - 14;
                                break;
                            case 2:
                                y = this.height / 2 + 2;
                            default:
                                break;
                        }

                        g.drawImage(120, 64, y);

                        this.game.font.drawStringAligned(g, this.width / 2 - 30, this.height / 2 - 29, "Sound", style);
                        this.game.font.drawStringAligned(g, this.width / 2 + 24, this.height / 2 - 29, this.items[0], style);
                        this.game.font.drawStringAligned(g, this.width / 2 - 30, this.height / 2 - 13, "Vibration", style);
                        this.game.font.drawStringAligned(g, this.width / 2 + 24, this.height / 2 - 13, this.items[1], style);
                        this.game.font.drawStringAligned(g, this.width / 2 - 30, this.height / 2 + 3, "Difficulty", style);
                        this.game.font.drawStringAligned(g, this.width / 2 + 24, this.height / 2 + 3, this.items[2], style);
                        break;
                }

                break;
            case 7:
            case 8:
                g.setColor(-16777215);
                g.fillRect(0, 0, this.width, this.height);

                paintItems(g);

                g.resetClip();
            default:
                break;
        }

        // Soft keys go on last so nothing drawn above covers them; only the first frame of state 0
        // is skipped.
        if(this.game.getState() != 0 || this.frame > 1) {
            drawSoftKeys(g);
        }

    }

    /**
     * Draws the non-empty soft-key labels at the bottom corners of the current drawing area, then
     * fills the side and bottom borders outside it.
     */
    private void drawSoftKeys(GameGraphics g) {
        int borderWidth;
        int bottom;
        int areaWidth;

        // The drawing area is areaWidth wide and ends at bottom. In states 2 and 3 this is a
        // centred 240 px area ending at (height + 240) / 2; otherwise it is the whole screen.
        switch (this.game.getState()) {
            case 2:
            case 3:
                borderWidth = (this.width - 240) / 2;
                areaWidth = 240;
                bottom = (this.height + 240) / 2;
                break;
            default:
                borderWidth = 0;
                areaWidth = this.width;
                bottom = this.height;
                break;
        }

        // An empty label measures 0 wide and is skipped; buildMenu sets labels to "" to hide a
        // key.
        if(this.game.softKeyFont.stringWidth(this.leftLabel) != 0) {
            g.resetClip();
            g.drawImage(76, borderWidth, bottom - 10);

            this.game.softKeyFont.drawStringAligned(g, borderWidth + 18, bottom - 10 + 2, this.leftLabel, (byte) 1);
        }

        if(this.game.softKeyFont.stringWidth(this.rightLabel) != 0) {
            g.resetClip();
            // The right key uses the same image with transform 1, placed 44 px in from the area's
            // right edge.
            g.drawImageTransformed(76, borderWidth + areaWidth - 44, bottom - 10, 1);

            this.game.softKeyFont.drawStringAligned(g, borderWidth + areaWidth - 18, bottom - 10 + 2, this.rightLabel, (byte) 1);
        }

        // mask everything outside the 240x240 play area
        g.resetClip();
        g.setColor(-16711423);
        g.fillRect(0, 0, borderWidth, this.height);
        g.fillRect(borderWidth + areaWidth, 0, borderWidth, this.height);
        g.fillRect(0, bottom, this.width, this.height - bottom);
    }

    /**
     * Handles -7 and '0': exits from the main menu, returns from the text and table screens, and
     * leaves settings.
     */
    private void onRightKey() {
        switch (this.game.getState()) {
            case 3:
                this.leftLabel = "SELECT";
                this.rightLabel = "BACK";

                switch (this.subState) {
                    case 0:
                        // With subState 0, which buildMenu always sets, back on the main menu
                        // exits the application.
                        this.game.exit();
                        break;
                }

                break;
            case 5:
            case 6:
            case 10:
                this.game.setState((byte) 3);

                // score is cleared on leaving so the next visit marks no row; during progress
                // 6 or 7 it is kept.
                if(this.game.progress != 7 && this.game.progress != 6) {
                    // Outside progress 6 and 7, clearing the score here means the table marks no
                    // row on its next visit.
                    this.game.score = 0;
                }

                break;
            case 4:
                // Leaving settings with sound off stops anything still playing, such as sound 0
                // started by the sound toggle.
                if(!SoundPlayer.isSoundOn()) {
                    SoundPlayer.stopAll();
                }

                // With progress 6, leaving settings sets progress 4 and goes to state 9 instead of
                // the main menu.
                if(this.game.progress == 6) {
                    this.game.progress = 4;

                    this.game.setState((byte) 9);
                }
                else this.game.setState((byte) 3);

                break;
        }

    }

    /**
     * Handles the select keys: runs the chosen main-menu entry, changes the current settings row,
     * or ends the intro or ending.
     */
    private void onSelect() {
        switch (this.game.getState()) {
            case 3:
                switch (this.subState) {
                    case 0:
                        String selectedItem = this.items[this.selected];
                        // menuIndex is what buildMenu copies back into selected, so a later menu
                        // visit shows this entry.
                        this.game.menuIndex = this.selected;

                        // Entries are matched by text rather than index because the list length
                        // varies with progress and the trailing byte.
                        if(selectedItem.equals("Resume Game")) {
                            this.game.progress = 5;

                            this.game.setState((byte) 9);
                        }
                        else if(selectedItem.equals("New Game")) {
                            this.game.gameMode = 1;

                            this.game.progress = 2;
                            this.game.gameType = 1;
                            // New Game and Boss Rush differ only in gameMode; both reset menuIndex
                            // to 0, stop the sound and open the intro in state 7.
                            this.game.menuIndex = 0;

                            SoundPlayer.stopAll();

                            this.game.setState((byte) 7);
                        }
                        else if(selectedItem.equals("Boss Rush")) {
                            this.game.gameMode = 2;

                            this.game.progress = 2;
                            this.game.gameType = 1;
                            this.game.menuIndex = 0;

                            SoundPlayer.stopAll();

                            this.game.setState((byte) 7);
                        }
                        else if(selectedItem.equals("High Score")) {
                            this.game.setState((byte) 10);
                        }
                        else if(selectedItem.equals("Settings")) {
                            this.game.setState((byte) 4);
                        }
                        else if(selectedItem.equals("Instructions")) {
                            this.game.setState((byte) 5);
                        }
                        else if(selectedItem.equals("About")) {
                            this.game.setState((byte) 6);
                        }
                        break;
                }
                break;
            case 4:
                switch (this.subSelected) {
                    case 0:
                        // Turning sound on plays sound 0 at once; turning it off stops all
                        // playback.
                        if(SoundPlayer.isSoundOn()) {
                            this.items[0] = "Off";

                            SoundPlayer.setSoundOn(false);
                            SoundPlayer.stopAll();
                        }
                        else {
                            this.items[0] = "On";
                            SoundPlayer.setSoundOn(true);
                            SoundPlayer.play(0, false);
                        }

                        break;
                    case 1:
                        if(SoundPlayer.isVibrationOn()) {
                            this.items[1] = "Off";
                            SoundPlayer.setVibrationOn(false);
                        }
                        else {
                            this.items[1] = "On";
                            SoundPlayer.setVibrationOn(true);
                            // Turning vibration on vibrates once at once.
                            SoundPlayer.vibrate();
                        }

                        break;
                    case 2:
                        // Forward cycle Easy, Normal, Hard, Easy; a step onto Hard with the
                        // trailing byte below 1 drops to Easy instead, so Normal goes straight to
                        // Easy while Hard is locked.
                        if(this.game.difficulty < this.difficultyNames.length - 1) {
                            this.game.difficulty++;

                            if(this.game.difficulty == 2) {
                                byte[] checkRecords = RecordStore.read("FM", 1);

                                if(checkRecords[checkRecords.length - 1] < 1) {
                                    this.game.difficulty = 0;
                                }

                            }

                        }
                        else {
                            this.game.difficulty = 0;
                        }

                        this.items[2] = this.difficultyNames[this.game.difficulty];

                        break;
                }
                break;
            case 7:
                this.game.setState((byte) 9);
                break;
            case 8:
                this.game.setState((byte) 3);

                SoundPlayer.play(0, false);

                break;
        }

    }

    /**
     * True once paintItems has drawn the text at the current offset; setMenu and scroll clear it,
     * and paintItems skips drawing while it is true unless alwaysDraw is set.
     */
    public boolean painted = false;
    public boolean scrollable = false;
    public String[] scrollItems;
    /**
     * Pixel shift added to each line's y; scroll keeps it at 0 or below.
     */
    public int scrollOffset;
    /**
     * viewHeight minus total text height, computed by paintItems; setMenu sets -3 until the first
     * draw.
     */
    public int scrollMin;
    public int viewHeight;
    public int itemX;
    public int itemTop;
    public int scrollBarX;
    public int itemBottom;
    public int itemSpacing;
    public boolean alwaysDraw;

    /**
     * Starts a new text view: the offset goes back to 0, painted is cleared, and bounds is read in
     * the order x, top, scroll bar x, bottom, spacing.
     */
    private void setMenu(String[] items, boolean scrollable, int[] bounds, boolean alwaysDraw) {
        painted = false;
        this.scrollItems = items;
        this.scrollOffset = 0;
        this.scrollMin = -3;
        this.viewHeight = 0;
        this.scrollable = scrollable;

        itemX = bounds[0];
        itemTop = bounds[1];
        scrollBarX = bounds[2];
        itemBottom = bounds[3];
        itemSpacing = bounds[4];
        this.alwaysDraw = alwaysDraw;
    }

    private boolean atBottom() {
        // True once the offset has gone viewHeight past scrollMin, when the last line has risen
        // above the top; with a 175 px view and 440 px of text that is at -265 - 175 = -440.
        if(this.scrollOffset <= this.scrollMin - this.viewHeight) {
            return true;
        }

        return false;
    }

    private void scroll(int dy) {
        if(this.scrollItems == null) {
            return;
        }

        // Scrolls only when the text is taller than the view by more than one font height; until
        // paintItems runs, the -3 from setMenu blocks scrolling whenever the font is taller than 3
        // px.
        if(this.scrollMin > -this.game.font.getHeight()) {
            return;
        }

        this.scrollOffset += dy;

        // Only scrollable views stop at scrollMin; the intro and ending go past it so atBottom can
        // be reached.
        if(this.scrollable && this.scrollOffset < this.scrollMin) {
            this.scrollOffset = this.scrollMin;
        }

        if(this.scrollOffset > 0) {
            this.scrollOffset = 0;
        }

        painted = false;
    }

    private void paintItems(GameGraphics g) {
        if(this.scrollItems == null) {
            return;
        }

        if(this.painted && !this.alwaysDraw) {
            return;
        }

        short i;
        for(i = 0; i < this.scrollItems.length; i++) {
            // Line i is drawn only if its shifted y lies in [itemTop, itemBottom), so partly
            // scrolled lines drop out whole rather than being clipped.
            if(this.itemTop + this.itemSpacing * i + this.scrollOffset >= this.itemTop && this.itemTop + this.itemSpacing * i + this.scrollOffset < this.itemBottom) {
                this.game.font.drawString(g, this.itemX, this.itemTop + this.itemSpacing * i + this.scrollOffset, this.scrollItems[i]);
            }
        }

        // viewHeight and scrollMin are recomputed after drawing, so scroll and atBottom use values
        // from the last paint.
        this.viewHeight = (short)(this.itemBottom - this.itemTop);

        // total text height, reused for the scroll bar proportions
        i = (short)(this.scrollItems.length * this.itemSpacing);
        this.scrollMin = (short)(this.viewHeight - i);

        if(this.scrollable && this.scrollMin < -this.game.font.getHeight()) {
            g.resetClip();
            g.setColor(-8947849);
            g.drawLine(this.scrollBarX - 1, this.itemTop, this.scrollBarX - 1, this.itemBottom);
            g.setColor(-2);
            // The thumb's height is view squared over total and its top follows the offset.
            // Example for the 172 px instructions view with 30 lines (330 px): scrollMin is -158,
            // the thumb is 172 * 172 / 330 = 89 px, and at offset -158 its top is 23 + 82 + 1 =
            // 106, so it ends at 195.
            g.fillRect(this.scrollBarX - 2, this.itemTop + (-this.scrollOffset * this.viewHeight / i) + 1, 2, this.viewHeight * this.viewHeight / i);
        }

        this.painted = true;
    }
}

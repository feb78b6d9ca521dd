    /**
     * Runs one enemy: its per-type size and hitboxes, its movement along a scripted path, its
     * shooting, and its boss phase changes. Every lookup picks one of two families of shared
     * tables on the owning PlayState, chosen by flying. move() walks path frames using frame and
     * originX/originY. fire() walks a fire script by comparing scriptIndex entries against
     * distance minus startTick, and passes each chosen entry to spawnBullet, which writes a
     * seven-short record into game.bullets. update() switches sequences at -3 path frames,
     * rebuilds boss hitboxes as parts die, and marks departed enemies with sequence -1, while
     * setSequence resets frame, startTick and scriptIndex together so that a sequence change
     * restarts both path and script.
     */
    public final class Enemy {
        /**
         * Supplies the tables, screen size, player position, distance, frame count and bullet
         * array that every method reads or writes.
         */
        public PlayState game;
        /**
         * Selects the size, hitboxes and behaviour set in the constructor and update(). It also
         * indexes pathIndex and scriptTable to find this type's first sequence in the shared
         * tables.
         */
        public byte type;
        /**
         * Current sequence within the type's path and fire tables. update() sets it to -1 once the
         * enemy has left the screen.
         */
        public byte sequence;
        /**
         * Index of the current path frame within the sequence. setSequence resets it to 0, and
         * move() advances it or jumps it when a frame yields no movement.
         */
        public byte frame;
        /**
         * The distance at which the current sequence began. Timed fire entries and the boss
         * hitbox animation count from it.
         */
        public int startTick;
        /**
         * Top-left position in whole screen pixels. Bullet positions, by contrast, are stored
         * shifted left by 5.
         */
        public short posX;
        public short posY;
        /**
         * Used for the screen-edge tests, the top-centre goal and the hitboxes built from it. The
         * constructor sets it per type.
         */
        public short width = 0;
        public short height = 0;
        /**
         * Position at which the current path frame began; relative frame targets are measured from
         * it. move() resets it to the current position whenever a frame ends or repeats, but
         * setSequence leaves it alone.
         */
        public short originX;
        public short originY;
        // each hitbox: x offset, y offset, width, height, health, last hit time
        public short[][] hitboxes;
        /**
         * Horizontal direction of a -32768 wander or a -32765 move: when set, x grows, and when
         * clear, x shrinks.
         */
        public boolean movingRight;
        /**
         * Vertical counterpart of movingRight for a -32768 wander: when set, y grows.
         */
        public boolean wanderDown;
        /**
         * Averaged into the move speed. A chase steps chaseStepX on x and chaseStepY on y.
         */
        public byte chaseStepX = 0;
        /**
         * Types 17 and 20 leave it at 0, so a chase never moves them on y.
         */
        public byte chaseStepY = 0;
        /**
         * Index of the next timed fire entry in the current sequence. fire() walks it forward, and
         * setSequence resets it to 0.
         */
        public short scriptIndex = 0;
        /**
         * Serves as the direction flag for -32765 moves, as a shot countdown for type 2, as
         * the side last fired for type 16, and as the item a carrier drops.
         */
        public byte phase;
        /**
         * Chooses the sprite and frame tables instead of the spawn and pattern ones in each table
         * lookup. It also exempts the enemy from the background scroll at the end of move().
         */
        public boolean flying;
        /**
         * Set to frameCount on each update while a boss's final hitbox has no health left.
         */
        public int timer;

    /**
     * Builds an enemy from a spawn record holding type, x and y. The type sets the size, chase
     * steps, flying flag and hitbox list, and the spawn point becomes the first origin. Sequence 0
     * is then started, which fixes startTick at the current distance.
     */
    public Enemy(final short[] spawn, final PlayState owner) {
        this.game = owner;
        this.type = (byte)spawn[0];
        this.timer = 0;
        // The empty blocks on 0, 8, 10, 12 and 14 fall through, so each of those types shares its
        // settings with the next type.
        switch (this.type) {
            case 0: {}
            case 1:
            case 2: {
                // Type 2 starts with phase 2, which spawnBullet counts down on each lob; types 0
                // and 1 start at 0.
                this.phase = ((this.type == 2) ? ((byte)2) : ((byte)0));
                this.width = 28;
                this.height = 39;
                this.chaseStepX = 5;
                this.chaseStepY = 10;
                this.flying = false;
                (this.hitboxes = new short[1][])[0] = new short[] { 5, 0, (short)(this.width - 10), (short)(this.height - 5), 100, 0 };
                break;
            }
            case 3:
            case 4:
            case 5: {
                this.width = 23;
                this.height = 23;
                this.chaseStepX = 5;
                this.chaseStepY = 10;
                this.flying = false;
                (this.hitboxes = new short[1][])[0] = new short[] { 0, 0, this.width, this.height, 10, 0 };
                break;
            }
            case 6: {
                this.width = 22;
                this.height = 27;
                this.chaseStepX = 12;
                this.chaseStepY = 12;
                this.flying = false;
                (this.hitboxes = new short[1][])[0] = new short[] { 0, 0, this.width, this.height, 30, 0 };
                break;
            }
            case 7: {
                this.width = 22;
                this.height = 27;
                this.chaseStepX = 8;
                this.chaseStepY = 8;
                this.flying = false;
                (this.hitboxes = new short[1][])[0] = new short[] { -14, -12, this.width, this.height, 30, 0 };
                break;
            }
            case 8: {}
            case 9: {
                this.width = 21;
                this.height = 18;
                this.chaseStepX = 1;
                this.chaseStepY = 1;
                this.flying = false;
                (this.hitboxes = new short[1][])[0] = new short[] { 5, 5, (short)(this.width - 10), this.height, 200, 0 };
                break;
            }
            case 10: {}
            case 11: {
                this.width = 35;
                this.height = 35;
                this.chaseStepX = 3;
                this.chaseStepY = 4;
                this.flying = false;
                (this.hitboxes = new short[1][])[0] = new short[] { 9, 14, 17, 15, 1000, 0 };
                break;
            }
            case 12: {}
            case 13: {
                this.width = 65;
                this.height = 51;
                this.chaseStepX = 3;
                this.chaseStepY = 4;
                this.flying = false;
                (this.hitboxes = new short[1][])[0] = new short[] { 15, 0, (short)(this.width - 30), 30, 1000, 0 };
                break;
            }
            case 14: {}
            case 15: {
                this.width = 51;
                this.height = 52;
                this.chaseStepX = 3;
                this.chaseStepY = 5;
                this.flying = false;
                (this.hitboxes = new short[1][])[0] = new short[] { 0, 0, this.width, this.height, 1000, 0 };
                break;
            }
            case 16: {
                this.width = 49;
                this.height = 57;
                this.chaseStepX = 2;
                this.chaseStepY = 2;
                this.flying = true;
                (this.hitboxes = new short[1][])[0] = new short[] { -18, 8, 85, 36, 6000, 0 };
                break;
            }
            case 17: {
                this.width = 66;
                this.height = 62;
                this.chaseStepX = 6;
                this.flying = true;
                (this.hitboxes = new short[4][])[0] = new short[] { -37, 40, 9, 11, 2500, 0 };
                this.hitboxes[1] = new short[] { 1, 40, 9, 11, 2500, 0 };
                this.hitboxes[2] = new short[] { 56, 40, 9, 11, 2500, 0 };
                this.hitboxes[3] = new short[] { 94, 40, 9, 11, 2500, 0 };
                break;
            }
            case 18: {
                this.width = 145;
                this.height = 112;
                this.chaseStepX = 12;
                this.chaseStepY = 12;
                this.flying = true;
                (this.hitboxes = new short[2][])[0] = new short[] { 3, 62, 9, 9, 3000, 0 };
                this.hitboxes[1] = new short[] { 133, 62, 9, 9, 3000, 0 };
                break;
            }
            case 20: {
                this.width = 53;
                this.height = 55;
                this.chaseStepX = 30;
                this.flying = true;
                (this.hitboxes = new short[1][])[0] = new short[] { 0, 0, this.width, this.height, 3000, 0 };
                break;
            }
            case 21: {
                this.width = 77;
                this.height = 70;
                this.chaseStepX = 1;
                this.chaseStepY = 3;
                this.flying = true;
                (this.hitboxes = new short[1][])[0] = new short[] { 0, 0, this.width, this.height, 11000, 0 };
                break;
            }
            case 22: {
                this.width = 77;
                this.height = 70;
                this.chaseStepX = 1;
                this.chaseStepY = 3;
                this.flying = true;
                (this.hitboxes = new short[1][])[0] = new short[] { 0, 0, this.width, this.height, 11000, 0 };
                break;
            }
        }
        this.posX = spawn[1];
        this.posY = spawn[2];
        // The spawn point becomes the first origin, so relative targets in frame 0 are measured
        // from where the enemy appeared.
        this.originX = this.posX;
        this.originY = this.posY;
        // Both directions start clear, so a wander first heads left and up unless an edge or the
        // random flip turns it.
        this.movingRight = false;
        this.wanderDown = false;
        // Besides fixing startTick, this toggles phase when sequence 0 opens with a -32765 move,
        // so type 2's starting phase of 2 would become 0.
        this.setSequence((byte)0);
        this.scriptIndex = 0;
        // on the easy setting every hitbox starts with half health
        if (this.game.game.canvas.difficulty == 0) {
            for (int i = 0; i < this.hitboxes.length; ++i) {
                this.hitboxes[i][4] /= 2;
            }
        }
    }
    
    /**
     * Steps the enemy once for the current path frame. When the frame yields no movement, it ends
     * the frame: the next frame starts from the current position and is run in the same call, or a
     * jump or repeat is applied instead. Ground enemies then scroll with the background.
     */
    public final void move() {
        boolean isMoving = false;
        byte stepX = 0;
        byte stepY = 0;
        // A frame is three shorts: x target, y target and control. pathIndex[type] + sequence
        // selects the sequence's slot in pathOffsets, which holds the index of its first frame;
        // frame is then added to that index.
        final short[] path = this.flying ? this.game.spriteData : this.game.spawnWeights;
        final short[] pathOffsets = this.flying ? this.game.spriteOffsets : this.game.spawnOffsets;
        final short[] pathIndex = this.flying ? this.game.spriteIndex : this.game.spawnTable;
        // A control of -3 holds the enemy in place and skips even the background scroll. update()
        // then starts the sequence named by that frame's x target.
        if (path[(pathOffsets[pathIndex[this.type] + this.sequence] + this.frame) * 3 + 2] == -3) {
            return;
        }
        // path targets: -32768 wander, -32767 head for the top centre, -32766 chase the player,
        // -32765 move sideways depending on the phase, anything else is a relative offset
        final short targetX = path[(pathOffsets[pathIndex[this.type] + this.sequence] + this.frame) * 3 + 0];
        final short targetY = path[(pathOffsets[pathIndex[this.type] + this.sequence] + this.frame) * 3 + 1];
        // Addition binds before the shift, so this is the average of the two steps: 5 and 10 give
        // 7. Types that leave chaseStepY at 0 average with it, type 17 to 3 and type 20 to 15.
        int speed = this.chaseStepX + this.chaseStepY >> 1;
        // Kept so the distance moved in this call can be applied to the bullets the boss carries,
        // below.
        final short oldX = this.posX;
        switch (this.type) {
            case 0:
            case 1: {
                // In sequence 5, types 0 and 1 also slide 10 px per call: leftward when x is in
                // the left half of the screen, rightward otherwise. This is on top of the path
                // step.
                if (this.sequence != 5) {
                    break;
                }
                if (this.posX < this.game.screenWidth / 2) {
                    this.posX -= 10;
                    break;
                }
                this.posX += 10;
                break;
            }
            case 4:
            case 5: {
                // Types 4 and 5 run frame 1 at double speed, so their average of 7 becomes 14.
                switch (this.frame) {
                    case 1: {
                        speed *= 2;
                        break;
                    }
                }
                break;
            }
            case 6: {
                // Type 6 speed is 12. Frames 0, 2, 3 and 4 scale it, with truncating division, to
                // 4, 6, 9 and 15; every other frame keeps 12.
                switch (this.frame) {
                    case 0: {
                        speed = speed * 4 / 10;
                        break;
                    }
                    case 2: {
                        speed = speed * 5 / 10;
                        break;
                    }
                    case 3: {
                        speed = speed * 8 / 10;
                        break;
                    }
                    case 4: {
                        speed = speed * 13 / 10;
                        break;
                    }
                }
                break;
            }
            case 7: {
                // Type 7 speed is 8. Odd frames 1 to 7 give 8*14*13/10/10 = 14, frames 2, 4 and 6
                // give 10, and frames 0 and 8 keep 8.
                switch (this.frame) {
                    case 1:
                    case 3:
                    case 5:
                    case 7: {
                        speed = speed * 14 * 13 / 10 / 10;
                        break;
                    }
                    case 2:
                    case 4:
                    case 6: {
                        speed = speed * 13 / 10;
                        break;
                    }
                }
                break;
            }
            case 16: {
                // In the four-row form, row 3 doubles as a history of x positions. Each call
                // shifts slots 0, 1, 2 and 3 into 1, 2, 3 and 5, then stores the x from before
                // this call's step in slot 0, leaving slot 4 alone.
                if (this.hitboxes.length == 4) {
                    this.hitboxes[3][5] = this.hitboxes[3][3];
                    this.hitboxes[3][3] = this.hitboxes[3][2];
                    this.hitboxes[3][2] = this.hitboxes[3][1];
                    this.hitboxes[3][1] = this.hitboxes[3][0];
                    this.hitboxes[3][0] = this.posX;
                    break;
                }
                break;
            }
            case 20: {
                // Type 20 in sequences 6 and 7 moves at a fixed 3 instead of its averaged 15.
                switch (this.sequence) {
                    case 6:
                    case 7: {
                        speed = 3;
                        break;
                    }
                }
                break;
            }
            case 21: {
                // Type 21 in sequence 5 moves at 12 instead of its averaged 2.
                switch (this.sequence) {
                    case 5: {
                        speed = 12;
                        break;
                    }
                }
                break;
            }
            case 22: {
                // Type 22 uses 8 in sequence 7 and 5 in sequence 8; other sequences keep the
                // averaged 2.
                switch (this.sequence) {
                    case 7: {
                        speed = 8;
                        break;
                    }
                    case 8: {
                        speed = 5;
                        break;
                    }
                }
                break;
            }
        }
        // Heading for the top centre: the goal is x (screenWidth - width) / 2 and y -5, on
        // whichever axes carry -32767. Any remaining gap smaller than one step is dropped, so the
        // axis stops there.
        if (targetX == -32767 || targetY == -32767) {
            short dx = (targetX == -32767) ? ((short)((this.game.screenWidth - this.width >> 1) - this.posX)) : 0;
            short dy = (targetY == -32767) ? ((short)(-5 - this.posY)) : 0;
            if (dx > 0 && dx < speed) {
                dx = 0;
            }
            else if (dx < 0 && dx > -speed) {
                dx = 0;
            }
            if (dy > 0 && dy < speed) {
                dy = 0;
            }
            else if (dy < 0 && dy > -speed) {
                dy = 0;
            }
            // Signed steps split speed in proportion to each distance. With speed 7, dx 30 and dy
            // -40, the sum is 70, so stepX is 3 and stepY is -4. When both gaps are zero, the
            // divisor becomes 1 and neither axis moves.
            stepX = (byte)(speed * dx / ((Math.abs(dx) + Math.abs(dy) == 0) ? 1 : (Math.abs(dx) + Math.abs(dy))));
            stepY = (byte)(speed * dy / ((Math.abs(dx) + Math.abs(dy) == 0) ? 1 : (Math.abs(dx) + Math.abs(dy))));
        }
        if (targetX == -32768 && targetY == -32768) {
            // A two-axis wander moves at half speed on each axis; with speed 7, each step is 3.
            stepX = (stepY = (byte)(speed / 2));
        }
        else if (targetX == -32768 || targetX == -32765) {
            // This sets only the x step. The y step stays 0 unless -32767 set it above, so a
            // relative y target on such a frame leaves y unchanged.
            stepX = (byte)speed;
        }
        else if (targetY == -32768) {
            // A y-only wander gets full speed on y, while x keeps any step that -32767 gave it.
            stepY = (byte)speed;
        }
        else if (targetX == -32766 || targetY == -32766) {
            // Here the distances only decide whether to step at all; the steps are fixed at
            // chaseStepX on x and chaseStepY on y. When only one axis chases, the other uses the
            // absolute offset from the table, not a remaining distance.
            short dx = (short)Math.abs((targetX == -32766) ? (this.game.playerX - this.posX) : targetX);
            short dy = (short)Math.abs((targetY == -32766) ? (this.game.playerY - this.posY) : targetY);
            if (dx > 0 && dx < speed) {
                dx = 0;
            }
            if (dy > 0 && dy < speed) {
                dy = 0;
            }
            if (dx > 0) {
                stepX = this.chaseStepX;
            }
            if (dy > 0) {
                stepY = this.chaseStepY;
            }
        }
        else if (targetX != -32767 && targetY != -32767) {
            final short dx = (short)Math.abs(targetX + this.originX - this.posX);
            final short dy = (short)Math.abs(targetY + this.originY - this.posY);
            // This is the same proportional split toward originX + targetX. At the start of a frame
            // with targetX 20, targetY 0 and speed 7, dx is 20 and dy 0, so stepX is 7 and stepY
            // 0. Steps are magnitudes; the sign of the target sets the direction below.
            stepX = (byte)(speed * dx / ((dx + dy == 0) ? 1 : (dx + dy)));
            stepY = (byte)(speed * dy / ((dx + dy == 0) ? 1 : (dx + dy)));
        }
        if (targetX == -32766) {
            // x steps toward the player by stepX and stays put when on the same column, while y
            // grows by stepY whichever side the player is on. A chase frame always counts as
            // moving, so it never ends by itself and lasts until the sequence changes.
            if (this.game.playerX < this.posX && stepX > 0) {
                this.posX -= stepX;
            }
            else if (this.game.playerX > this.posX && stepX > 0) {
                this.posX += stepX;
            }
            this.posY += stepY;
            isMoving = true;
        }
        else {
            if (targetX == -32768) {
                final boolean wasMovingRight = this.movingRight;
                // When movingRight is set x grows, so reaching the left edge sets it and reaching
                // the right edge clears it. Otherwise CanvasBase.random(15) returning 0 reverses
                // it.
                if (this.posX <= 0) {
                    this.movingRight = true;
                }
                else if (this.posX + this.width >= this.game.screenWidth) {
                    this.movingRight = false;
                }
                else if (CanvasBase.random(15) == 0) {
                    this.movingRight = !this.movingRight;
                }
                // slow down on a turn
                if (wasMovingRight != this.movingRight) {
                    // A quarter step on the call that turns; for example, 7 becomes 1.
                    stepX /= 4;
                }
                if (this.movingRight) {
                    this.posX += stepX;
                }
                else {
                    this.posX -= stepX;
                }
                isMoving = true;
            }
            else if (targetX == -32765) {
                // Phase 0 moves left and any other value moves right. setSequence flips phase each
                // time a sequence opens with -32765, so successive such sequences sweep in
                // alternate directions.
                if (this.phase == 0) {
                    this.movingRight = false;
                }
                else {
                    this.movingRight = true;
                }
                if (this.movingRight) {
                    this.posX += stepX;
                }
                else {
                    this.posX -= stepX;
                }
                isMoving = true;
            }
            else if (targetX == -32767) {
                // Unlike relative frames, the signed step is added directly. Once both steps are
                // zero, nothing moves and the frame ends.
                if (stepX != 0) {
                    this.posX += stepX;
                    isMoving = true;
                }
            }
            else if (targetX + this.originX != this.posX) {
                // A relative move stops short instead of overshooting. With originX + targetX 20 px
                // ahead and stepX 7, x goes 0, 7, 14 and halts, because 14 + 7 passes 20. Once
                // neither axis moves, isMoving stays false and the frame ends, the next one
                // measuring from 14. A target of 0 on an axis never moves that axis.
                if (targetX > 0) {
                    if (targetX + this.originX > this.posX + stepX) {
                        this.posX += stepX;
                        isMoving = true;
                    }
                }
                else if (targetX < 0 && targetX + this.originX < this.posX - stepX) {
                    this.posX -= stepX;
                    isMoving = true;
                }
            }
            if (targetY == -32768) {
                // The vertical wander turns down at the top edge and back up once its bottom
                // reaches y 100, not the screen height. The clamp below, when it runs, uses the
                // screen height instead.
                if (this.posY <= 0) {
                    this.wanderDown = true;
                }
                else if (this.posY + this.height >= 100) {
                    this.wanderDown = false;
                }
                else if (CanvasBase.random(15) == 0) {
                    this.wanderDown = !this.wanderDown;
                }
                if (this.wanderDown) {
                    this.posY += stepY;
                }
                else {
                    this.posY -= stepY;
                }
                isMoving = true;
            }
            else if (targetY == -32767) {
                if (stepY != 0) {
                    this.posY += stepY;
                    isMoving = true;
                }
            }
            else if (targetY + this.originY != this.posY) {
                // The same stop-short rule as on x applies. Each axis decides on its own, so one
                // can halt while the other keeps moving.
                if (targetY > 0) {
                    if (targetY + this.originY > this.posY + stepY) {
                        this.posY += stepY;
                        isMoving = true;
                    }
                }
                else if (targetY < 0 && targetY + this.originY < this.posY - stepY) {
                    this.posY -= stepY;
                    isMoving = true;
                }
            }
        }
        if (isMoving) {
            // Keeps a wandering or phase-driven enemy on screen: x is clamped to 0 through
            // screenWidth - width, or, when x is not wandering, y is clamped to 0 through
            // screenHeight - height. A frame that wanders on both axes clamps x only.
            if (targetX == -32768 || targetX == -32765) {
                if (this.posX <= 0) {
                    this.posX = 0;
                }
                else if (this.posX + this.width >= this.game.screenWidth) {
                    this.posX = (short)(this.game.screenWidth - this.width);
                }
            }
            else if (targetY == -32768) {
                if (this.posY <= 0) {
                    this.posY = 0;
                }
                else if (this.posY + this.height >= this.game.screenHeight) {
                    this.posY = (short)(this.game.screenHeight - this.height);
                }
            }
            // attached bullets travel along with the boss
            switch (this.type) {
                case 16: {
                    for (int i = 100; --i >= 0; ) {
                        if (this.game.bullets[i * 7 + 0] != -1 && this.game.bullets[i * 7 + 6] == 16
                                && (this.game.bullets[i * 7 + 5] == 45 || this.game.bullets[i * 7 + 5] == 47 || this.game.bullets[i * 7 + 5] == 46)) {
                            // Bullet coordinates carry 5 fraction bits, so a 3 px move adds 96.
                            // Only live bullets fired by this type, in the listed kinds, follow
                            // the boss.
                            this.game.bullets[i * 7 + 1] += this.posX - oldX << 5;
                        }
                    }
                    break;
                }
                case 22: {
                    for (int i = 100; --i >= 0; ) {
                        if (this.game.bullets[i * 7 + 0] != -1 && this.game.bullets[i * 7 + 6] == 22 && this.game.bullets[i * 7 + 5] == 42) {
                            this.game.bullets[i * 7 + 1] += this.posX - oldX << 5;
                        }
                    }
                    break;
                }
            }
        }
        else {
            int frameTotal;
            // The sequence's frame count is the gap to the next sequence's first frame, or, for
            // the last sequence in the table, the gap to the end of the path table.
            if (pathIndex[this.type] + this.sequence + 1 < pathOffsets.length) {
                frameTotal = pathOffsets[pathIndex[this.type] + this.sequence + 1] - pathOffsets[pathIndex[this.type] + this.sequence];
            }
            else {
                frameTotal = path.length / 3 - pathOffsets[pathIndex[this.type] + this.sequence];
            }
            // An ordinary frame before the last starts the next frame at once: the origin moves to
            // here and move() runs again. A single call can therefore pass through several frames
            // that yield no movement, and the recursion stops at the last frame.
            if (this.frame < frameTotal - 1 && path[(pathOffsets[pathIndex[this.type] + this.sequence] + this.frame) * 3 + 2] < 0) {
                ++this.frame;
                this.originX = this.posX;
                this.originY = this.posY;
                this.move();
            }
            else if (path[(pathOffsets[pathIndex[this.type] + this.sequence] + this.frame) * 3 + 2] >= 0) {
                // A control of 0 or more jumps to that frame index. originX and originY are kept, so
                // the jumped-to frame measures from the same origin as the one just finished.
                this.frame = (byte)path[(pathOffsets[pathIndex[this.type] + this.sequence] + this.frame) * 3 + 2];
            }
            else {
                // The last frame with a negative control restarts from here, so its relative
                // target repeats from the new spot. For example, a 20 px move carries on another
                // 20 px.
                this.originX = this.posX;
                this.originY = this.posY;
            }
            switch (this.type) {
                // Type 7's hitbox offset follows the frame now current; frames without a case keep
                // the last offsets.
                case 7: {
                    switch (this.frame) {
                        case 0:
                        case 8: {
                            this.hitboxes[0][0] = -14;
                            this.hitboxes[0][1] = -12;
                            break;
                        }
                        case 1: {
                            this.hitboxes[0][0] = -16;
                            this.hitboxes[0][1] = -14;
                            break;
                        }
                        case 2: {
                            this.hitboxes[0][0] = -9;
                            this.hitboxes[0][1] = -15;
                            break;
                        }
                        case 3: {
                            this.hitboxes[0][0] = 0;
                            this.hitboxes[0][1] = -14;
                            break;
                        }
                        case 4: {
                            this.hitboxes[0][0] = 0;
                            this.hitboxes[0][1] = -9;
                            break;
                        }
                        case 5: {
                            this.hitboxes[0][0] = 0;
                            this.hitboxes[0][1] = 0;
                            break;
                        }
                        case 6: {
                            this.hitboxes[0][0] = -11;
                            this.hitboxes[0][1] = 0;
                            break;
                        }
                        case 7: {
                            this.hitboxes[0][0] = -13;
                            this.hitboxes[0][1] = 0;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // ground enemies scroll with the background
        if (!this.flying) {
            // Ground enemies move by yScale minus the drift each move. The drift is 6 in
            // stage 1 and 3 otherwise.
            int drift = 3;
            switch (this.game.stage) {
                case 1: {
                    drift = 6;
                    break;
                }
            }
            // When a frame advanced above, the recursive move() has already applied this scroll
            // once, unless that call stopped on a -3 frame, and it is applied again here.
            this.posY += this.game.game.yScale - drift;
        }
    }
    
    /**
     * Fires this enemy's shots for the current sequence. Random entries roll on each call, then
     * timed entries fire in order when their time equals the ticks since startTick, with per-type
     * rules that silence shots tied to destroyed parts.
     */
    public final void fire() {
        // A script entry is two shorts, a time and a shot number; a shot is six shorts in the
        // shots table. spawnBullet reads the same tables and receives an entry index within the
        // sequence, not a shot number.
        final short[] script = this.flying ? this.game.frameSizes : this.game.patternSizes;
        final short[] scriptOffsets = this.flying ? this.game.frameOffsets : this.game.patternOffsets;
        final short[] scriptTable = this.flying ? this.game.frameTable : this.game.patternTable;
        final short[] shots = this.flying ? this.game.frameIndex : this.game.patternIndex;
        int count;
        // Entry count for the sequence, found the same way as the frame count in move(): the next
        // sequence's offset, or the end of the script table for the last one.
        if (scriptTable[this.type] + this.sequence + 1 < scriptOffsets.length) {
            count = scriptOffsets[scriptTable[this.type] + this.sequence + 1] - scriptOffsets[scriptTable[this.type] + this.sequence];
        }
        else {
            count = script.length / 2 - scriptOffsets[scriptTable[this.type] + this.sequence];
        }
        // entries below -32700 fire at random, with a chance of one in (-32700 - value)
        for (int i = 0; i < count; ++i) {
            final short shot = script[(scriptOffsets[scriptTable[this.type] + this.sequence] + i) * 2 + 1];
            // A value of -32710 fires when CanvasBase.random(10) returns 0. The enemy must also
            // overlap the screen horizontally.
            if (script[(scriptOffsets[scriptTable[this.type] + this.sequence] + i) * 2 + 0] < -32700
                    && CanvasBase.random(-32700 - script[(scriptOffsets[scriptTable[this.type] + this.sequence] + i) * 2 + 0]) == 0
                    && this.posX + this.width >= 0 && this.posX <= this.game.screenWidth) {
                // On top of the on-screen check, types 4 and 5 stop firing once lower than
                // screenHeight - 120. Type 18, in sequences 1 and 2, drops the shots tied to a
                // destroyed side part. Every other type stops firing below screenHeight - 30.
                boolean allowed = true;
                switch (this.type) {
                    case 4:
                    case 5: {
                        if (this.posY > this.game.screenHeight - 120) {
                            allowed = false;
                        }
                        break;
                    }
                    case 18: {
                        if (this.sequence != 1 && this.sequence != 2) {
                            break;
                        }
                        if (this.hitboxes[0][4] <= 0 && (shot == 1 || shot == 43)) {
                            allowed = false;
                        }
                        if (this.hitboxes[1][4] <= 0 && (shot == 2 || shot == 44)) {
                            allowed = false;
                        }
                        break;
                    }
                    default: {
                        if (this.posY > this.game.screenHeight - 30) {
                            allowed = false;
                        }
                        break;
                    }
                }
                if (allowed) {
                    this.spawnBullet(i);
                }
            }
        }
        switch (this.type) {
            // Type 16 in sequence 5 fires script entry 3 when the player is left of x - 26 and
            // part 1 survives, or entry 4 when the player is right of x + 64 and part 2 survives.
            // phase records the side last fired, so each side fires once until the player crosses
            // over. While phase is negative, it counts up by one per call and nothing is aimed.
            case 16: {
                if (this.sequence == 5) {
                    if (this.phase >= 0) {
                        if (this.hitboxes[1][4] > 0 && this.game.playerX < this.posX - 26 && this.phase != 3) {
                            this.phase = 3;
                            this.spawnBullet(3);
                        }
                        if (this.hitboxes[2][4] > 0 && this.game.playerX > this.posX + 64 && this.phase != 4) {
                            this.phase = 4;
                            this.spawnBullet(4);
                        }
                    }
                    else {
                        ++this.phase;
                    }
                }
                break;
            }
        }
        // timed entries; kind 71 restarts the script, kind 72 repeats or switches the sequence
        while (this.scriptIndex < count) {
            final short shot = script[(scriptOffsets[scriptTable[this.type] + this.sequence] + this.scriptIndex) * 2 + 1];
            // Entries must be in rising time order. An entry whose time equals the elapsed ticks
            // fires, a later one ends the call, and an earlier one is passed over without firing.
            // Random entries have times far below the elapsed count, so this loop passes over
            // them.
            if (script[(scriptOffsets[scriptTable[this.type] + this.sequence] + this.scriptIndex) * 2 + 0] == this.game.distance - this.startTick) {
                if (shots[shot * 6 + 0] == 71) {
                    this.startTick = this.game.distance;
                    // Setting -1 lets the increment at the end of the loop bring it to 0. With
                    // startTick now equal to distance, entries at time 0 fire again within this
                    // same call.
                    this.scriptIndex = -1;
                }
                else {
                    // Kind 72 keeps a repeat counter in the shot's x offset slot of the shared
                    // table, so every enemy reading that shot shares it. Starting from 2, the
                    // first two hits restart this sequence; the third reloads the counter from
                    // slot 3 and starts the sequence named in slot 4, so the sequence runs three
                    // times in all.
                    if (shots[shot * 6 + 0] == 72) {
                        if (--shots[shot * 6 + 1] >= 0) {
                            this.setSequence(this.sequence);
                            return;
                        }
                        shots[shot * 6 + 1] = shots[shot * 6 + 3];
                        this.setSequence((byte)shots[shot * 6 + 4]);
                        return;
                    }
                    // The same part-based silencing as the random pass, extended for types 16 and
                    // 17. Type 16 in sequence 7 drops shot 25 once part 1 is gone and shot 26 once
                    // part 2 is gone. Type 17 ties groups of shot numbers to parts: in sequence 2,
                    // for example, even shots 14 to 30 belong to part 1 and odd shots 13 to 29 to
                    // part 2.
                    boolean allowed = true;
                    switch (this.type) {
                        case 16: {
                            if (this.sequence == 7) {
                                if (this.hitboxes[1][4] <= 0 && shot == 25) {
                                    allowed = false;
                                }
                                if (this.hitboxes[2][4] <= 0 && shot == 26) {
                                    allowed = false;
                                }
                            }
                            break;
                        }
                        case 17: {
                            switch (this.sequence) {
                                case 1: {
                                    if (this.hitboxes[0][4] <= 0) {
                                        switch (shot) {
                                            case 7:
                                            case 9:
                                            case 10: {
                                                allowed = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (this.hitboxes[3][4] <= 0) {
                                        switch (shot) {
                                            case 8:
                                            case 11:
                                            case 12: {
                                                allowed = false;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    if (this.hitboxes[1][4] <= 0 && shot >= 13 && shot <= 30 && shot % 2 == 0) {
                                        allowed = false;
                                    }
                                    if (this.hitboxes[2][4] <= 0 && shot >= 13 && shot <= 30 && shot % 2 == 1) {
                                        allowed = false;
                                    }
                                    break;
                                }
                                case 4: {
                                    if (this.hitboxes[0][4] <= 0
                                            && (shot >= 34 && shot <= 57 && shot % 2 == 1 || shot >= 75 && shot <= 146 && shot % 2 == 0)) {
                                        allowed = false;
                                    }
                                    if (this.hitboxes[3][4] <= 0
                                            && (shot >= 34 && shot <= 57 && shot % 2 == 0 || shot >= 75 && shot <= 146 && shot % 2 == 1)) {
                                        allowed = false;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        case 18: {
                            if (this.sequence != 1 && this.sequence != 2) {
                                break;
                            }
                            if (this.hitboxes[0][4] <= 0 && (shot == 1 || shot == 43)) {
                                allowed = false;
                            }
                            if (this.hitboxes[1][4] <= 0 && (shot == 2 || shot == 44)) {
                                allowed = false;
                            }
                            break;
                        }
                    }
                    // A timed shot also needs the enemy to overlap the screen horizontally and sit
                    // no lower than screenHeight - 60. Unless its x offset is -32768 for a random
                    // x, the shot must also start within the screen width. A shot that fails these
                    // checks is still consumed.
                    if (allowed && this.posX + this.width >= 0 && this.posX <= this.game.screenWidth && this.posY <= this.game.screenHeight - 60
                            && (shots[shot * 6 + 1] == -32768 || this.posX + shots[shot * 6 + 1] >= 0 && this.posX + shots[shot * 6 + 1] <= this.game.screenWidth)) {
                        this.spawnBullet(this.scriptIndex);
                    }
                }
            }
            else if (script[(scriptOffsets[scriptTable[this.type] + this.sequence] + this.scriptIndex) * 2 + 0] > this.game.distance - this.startTick) {
                // Not due yet: scriptIndex stays where it is, so the same entry is checked again
                // on the next call.
                return;
            }
            // Advances past an entry that fired, was filtered out or was already in the past.
            ++this.scriptIndex;
        }
    }
    
    /**
     * Creates one bullet for the given script entry of the current sequence. The record in
     * game.bullets is seven shorts: state, x and y with 5 fraction bits, x and y speed, kind, and
     * the firing type.
     */
    private void spawnBullet(final int entry) {
        final short[] script = this.flying ? this.game.frameSizes : this.game.patternSizes;
        final short[] scriptOffsets = this.flying ? this.game.frameOffsets : this.game.patternOffsets;
        final short[] scriptTable = this.flying ? this.game.frameTable : this.game.patternTable;
        final short[] shots = this.flying ? this.game.frameIndex : this.game.patternIndex;
        // shot parameters: kind, x offset, y offset, x speed, y speed, flags
        final short shot = script[(scriptOffsets[scriptTable[this.type] + this.sequence] + entry) * 2 + 1];
        // on the easy setting, every fourth tick only some kinds fire
        if (this.game.game.canvas.difficulty == 0 && this.game.distance % 4 == 0) {
            // This test uses the table's kind, before the mapping of 97, 98, 99 and 89 below.
            switch (shots[shot * 6 + 0]) {
                case 41:
                case 42:
                case 45:
                case 46:
                case 47: {
                    break;
                }
                default: {
                    return;
                }
            }
        }
        // game.allocBullet supplies the slot index, which is scaled by 7 to reach the record;
        // bulletCount tracks the number of live bullets.
        final int slot = this.game.allocBullet();
        ++this.game.bulletCount;
        // State is 4 when the shot's flags are -32768, and 2 otherwise; a random-direction shot
        // below sets 4 regardless.
        if (shots[shot * 6 + 5] == -32768) {
            this.game.bullets[slot * 7 + 0] = 4;
        }
        else {
            this.game.bullets[slot * 7 + 0] = 2;
        }
        // Kinds 97 and 98 become one of 91, 93 or 92 at random, 99 always becomes 93, 89 becomes
        // one of 83, 82, 84 or 81, and any other kind is copied unchanged.
        if (shots[shot * 6 + 0] != 97 && shots[shot * 6 + 0] != 98) {
            if (shots[shot * 6 + 0] == 99) {
                this.game.bullets[slot * 7 + 5] = 93;
            }
            else if (shots[shot * 6 + 0] == 89) {
                final int[] kinds = { 83, 82, 84, 81 };
                this.game.bullets[slot * 7 + 5] = (short)kinds[CanvasBase.random(kinds.length)];
            }
            else {
                this.game.bullets[slot * 7 + 5] = shots[shot * 6 + 0];
            }
        }
        else {
            final int[] kinds = { 91, 93, 92 };
            this.game.bullets[slot * 7 + 5] = (short)kinds[CanvasBase.random(kinds.length)];
        }
        if (shots[shot * 6 + 1] == -32768) {
            // -32768 places the bullet at a random x across the screen. Otherwise it starts at
            // posX plus the offset, shifted after the addition: x 40 with offset 10 stores 1600.
            this.game.bullets[slot * 7 + 1] = (short)(CanvasBase.random(this.game.screenWidth) << 5);
        }
        else {
            this.game.bullets[slot * 7 + 1] = (short)(this.posX + shots[shot * 6 + 1] << 5);
        }
        if (shots[shot * 6 + 2] == -32768) {
            this.game.bullets[slot * 7 + 2] = (short)(CanvasBase.random(this.game.screenHeight) << 5);
        }
        else {
            this.game.bullets[slot * 7 + 2] = (short)(this.posY + shots[shot * 6 + 2] << 5);
        }
        if (shots[shot * 6 + 3] == -32768) {
            // random direction with the given total speed
            this.game.bullets[slot * 7 + 0] = 4;
            // With a speed field of 2, the total is 64. If random returns 10, x speed is 64 - 20 =
            // 44 and y speed is plus or minus 20, so the two magnitudes always add up to 64.
            this.game.bullets[slot * 7 + 3] = (short)((shots[shot * 6 + 4] << 5) - CanvasBase.random(shots[shot * 6 + 4] << 5) * 2);
            this.game.bullets[slot * 7 + 4] = (short)(((shots[shot * 6 + 4] << 5) - Math.abs(this.game.bullets[slot * 7 + 3])) * ((CanvasBase.random(2) == 0) ? -1 : 1));
            // For table kinds 98 and 99, the y speed is forced to 0 or more.
            if (shots[shot * 6 + 0] == 98 || shots[shot * 6 + 0] == 99) {
                this.game.bullets[slot * 7 + 4] = (short)Math.abs(this.game.bullets[slot * 7 + 4]);
            }
        }
        else if (this.game.bullets[slot * 7 + 5] == 35 || this.game.bullets[slot * 7 + 5] == 102 || this.game.bullets[slot * 7 + 5] == 103
                || this.game.bullets[slot * 7 + 5] == 39 || this.game.bullets[slot * 7 + 5] == 36 || this.game.bullets[slot * 7 + 5] == 37) {
            // Each lob from type 2 counts its phase down, stopping at 0.
            if (this.type == 2 && this.phase > 0) {
                --this.phase;
            }
            // x speed comes from the table, while y speed is fixed at -15 whatever the table
            // holds.
            this.game.bullets[slot * 7 + 3] = shots[shot * 6 + 3];
            this.game.bullets[slot * 7 + 4] = -15;
        }
        else if (this.game.bullets[slot * 7 + 5] == -32720) {
            // This kind is renumbered to -32695, keeps the table's x speed and gets a y speed of
            // -5.
            this.game.bullets[slot * 7 + 5] = -32695;
            this.game.bullets[slot * 7 + 3] = shots[shot * 6 + 3];
            this.game.bullets[slot * 7 + 4] = -5;
        }
        else if (this.game.bullets[slot * 7 + 5] == 96 || this.game.bullets[slot * 7 + 5] == 94 || this.game.bullets[slot * 7 + 5] == 95) {
            // aimed at the player; a shot starting on the player keeps the table's speed
            this.game.bullets[slot * 7 + 3] = (short)(8 * (this.game.playerX - (this.game.bullets[slot * 7 + 1] >> 5))
                    / Math.max(1, Math.abs((this.game.bullets[slot * 7 + 2] >> 5) - this.game.playerY) + Math.abs((this.game.bullets[slot * 7 + 1] >> 5) - this.game.playerX))
                    + shots[shot * 6 + 3]);
            // Adds a push toward the player to the table speeds. From (100, 50) to a player at
            // (130, 90), the gaps are 30 and 40, summing to 70, so x gets 8*30/70 = 3 and y gets
            // 8*40/70 = 4. The bullet's pixel position is its stored value shifted right by 5.
            this.game.bullets[slot * 7 + 4] = (short)(8 * (this.game.playerY - (this.game.bullets[slot * 7 + 2] >> 5))
                    / Math.max(1, Math.abs((this.game.bullets[slot * 7 + 2] >> 5) - this.game.playerY) + Math.abs((this.game.bullets[slot * 7 + 1] >> 5) - this.game.playerX))
                    + shots[shot * 6 + 4]);
        }
        else if (this.game.bullets[slot * 7 + 5] == 87 || this.game.bullets[slot * 7 + 5] == 86 || this.game.bullets[slot * 7 + 5] == 88 || this.game.bullets[slot * 7 + 5] == 85) {
            // aimed at the player, slower
            this.game.bullets[slot * 7 + 3] = (short)(6 * (this.game.playerX - (this.game.bullets[slot * 7 + 1] >> 5))
                    / Math.max(1, Math.abs((this.game.bullets[slot * 7 + 2] >> 5) - this.game.playerY) + Math.abs((this.game.bullets[slot * 7 + 1] >> 5) - this.game.playerX))
                    + shots[shot * 6 + 3]);
            // The same as above with a factor of 6: the same gaps give 180/70 = 2 and 240/70 = 3.
            this.game.bullets[slot * 7 + 4] = (short)(6 * (this.game.playerY - (this.game.bullets[slot * 7 + 2] >> 5))
                    / Math.max(1, Math.abs((this.game.bullets[slot * 7 + 2] >> 5) - this.game.playerY) + Math.abs((this.game.bullets[slot * 7 + 1] >> 5) - this.game.playerX))
                    + shots[shot * 6 + 4]);
        }
        else {
            // Any other kind takes both speeds unchanged from the table.
            this.game.bullets[slot * 7 + 3] = shots[shot * 6 + 3];
            this.game.bullets[slot * 7 + 4] = shots[shot * 6 + 4];
        }
        // The firing type lets move() find the bullets that types 16 and 22 carry with them.
        this.game.bullets[slot * 7 + 6] = this.type;
    }
    
    /**
     * Runs the per-call logic apart from movement. This covers sequence switches on -3 path
     * frames, type 0's turn toward the player and off-screen removal. It also handles boss damage
     * by recording explosions, swapping hitbox sets and moving to later sequences.
     */
    public final void update() {
        final short[] path = this.flying ? this.game.spriteData : this.game.spawnWeights;
        final short[] pathOffsets = this.flying ? this.game.spriteOffsets : this.game.spawnOffsets;
        final short[] pathIndex = this.flying ? this.game.spriteIndex : this.game.spawnTable;
        // A -3 control ends the path, and its x target gives the next sequence number. setSequence
        // already clears scriptIndex.
        if (path[(pathOffsets[pathIndex[this.type] + this.sequence] + this.frame) * 3 + 2] == -3) {
            this.setSequence((byte)path[(pathOffsets[pathIndex[this.type] + this.sequence] + this.frame) * 3 + 0]);
            this.scriptIndex = 0;
        }
        switch (this.type) {
            case 0: {
                // turn toward the player
                if (this.sequence == 0 && this.frame != 0) {
                    // The enemy's centre is compared with the player's x + 3 and y + 7. With the
                    // player more than 10 px to the left, sequence 1 follows if the x gap exceeds
                    // the y gap, otherwise 2; more than 10 px to the right gives 4 or 3; otherwise
                    // 6. This waits until frame 0 is over and, since it leaves sequence 0, chooses
                    // only once.
                    if (this.posX + this.width / 2 - 10 > this.game.playerX + 3) {
                        if (Math.abs(this.posX + this.width / 2 - (this.game.playerX + 3)) > Math.abs(this.posY + this.height / 2 - (this.game.playerY + 7))) {
                            if (this.sequence != 1) {
                                this.setSequence((byte)1);
                            }
                            break;
                        }
                        if (this.sequence != 2) {
                            this.setSequence((byte)2);
                        }
                        break;
                    }
                    if (this.posX + this.width / 2 + 10 < this.game.playerX + 3) {
                        if (Math.abs(this.posX + this.width / 2 - (this.game.playerX + 3)) > Math.abs(this.posY + this.height / 2 - (this.game.playerY + 7))) {
                            if (this.sequence != 4) {
                                this.setSequence((byte)4);
                            }
                            break;
                        }
                        if (this.sequence != 3) {
                            this.setSequence((byte)3);
                        }
                        break;
                    }
                    if (this.sequence != 6) {
                        this.setSequence((byte)6);
                    }
                }
                break;
            }
            case 1: {
                // Type 1 goes straight to the removal checks at the end.
                break;
            }
            case 2:
            case 8:
            case 9:
            case 14:
            case 15: {
                // These types are dropped once they pass below the screen. They return here,
                // skipping the checks at the end.
                if (this.posY > this.game.screenHeight) {
                    this.sequence = -1;
                    return;
                }
                return;
            }
            case 3:
            case 4:
            case 5: {
                if (this.posY > this.game.screenHeight) {
                    this.sequence = -1;
                    return;
                }
                return;
            }
            case 6:
            case 7: {
                // Types 6 and 7 are dropped only when past the right edge.
                if (this.posX > this.game.screenWidth) {
                    this.sequence = -1;
                    return;
                }
                return;
            }
            case 16: {
                switch (this.sequence) {
                    case 4: {
                        // Sequence 4 opens the second form, with t as distance - startTick. For t
                        // under 9, the body widens by 2 per tick and the side parts slide out by
                        // 1. At t 5, the body is 95 wide and the parts sit at x -23 and 51.
                        if (this.game.distance - this.startTick < 9) {
                            this.hitboxes[0][0] = -18;
                            this.hitboxes[0][1] = 8;
                            this.hitboxes[0][2] = (short)(85 + (this.game.distance - this.startTick) * 2);
                            this.hitboxes[0][3] = 36;
                            this.hitboxes[1][0] = (short)(-18 - (this.game.distance - this.startTick));
                            this.hitboxes[1][1] = 1;
                            this.hitboxes[1][2] = 21;
                            this.hitboxes[1][3] = 43;
                            this.hitboxes[2][0] = (short)(46 + (this.game.distance - this.startTick));
                            this.hitboxes[2][1] = 1;
                            this.hitboxes[2][2] = 21;
                            this.hitboxes[2][3] = 43;
                            break;
                        }
                        if (this.game.distance - this.startTick < 19) {
                            // From t 9 to 18, the parts move out and down 2 px per tick, reaching
                            // x -45 and 73 with y 18. At t 19 and 20 they jump to y 24 and then
                            // rise by 2, and from t 21 on they rest at x -47 and 75, y 20.
                            this.hitboxes[1][0] = (short)(-27 - (this.game.distance - this.startTick - 9) * 2);
                            this.hitboxes[1][1] = (short)(1 + (this.game.distance - this.startTick - 9) * 2 - 1);
                            this.hitboxes[1][2] = 21;
                            this.hitboxes[1][3] = 43;
                            this.hitboxes[2][0] = (short)(55 + (this.game.distance - this.startTick - 9) * 2);
                            this.hitboxes[2][1] = (short)(1 + (this.game.distance - this.startTick - 9) * 2 - 1);
                            this.hitboxes[2][2] = 21;
                            this.hitboxes[2][3] = 43;
                        }
                        else if (this.game.distance - this.startTick < 21) {
                            this.hitboxes[1][0] = -47;
                            this.hitboxes[1][1] = (short)(24 - (this.game.distance - this.startTick - 19) * 2);
                            this.hitboxes[1][2] = 21;
                            this.hitboxes[1][3] = 43;
                            this.hitboxes[2][0] = 75;
                            this.hitboxes[2][1] = (short)(24 - (this.game.distance - this.startTick - 19) * 2);
                            this.hitboxes[2][2] = 21;
                            this.hitboxes[2][3] = 43;
                        }
                        else {
                            this.hitboxes[1][0] = -47;
                            this.hitboxes[1][1] = 20;
                            this.hitboxes[1][2] = 21;
                            this.hitboxes[1][3] = 43;
                            this.hitboxes[2][0] = 75;
                            this.hitboxes[2][1] = 20;
                            this.hitboxes[2][2] = 21;
                            this.hitboxes[2][3] = 43;
                        }
                        // From t 9 on, the body is reset to its base box on every call.
                        this.hitboxes[0][0] = -18;
                        this.hitboxes[0][1] = 8;
                        this.hitboxes[0][2] = 85;
                        this.hitboxes[0][3] = 36;
                        break;
                    }
                    case 5: {
                        // Sequence 5 holds the side parts at their resting place.
                        this.hitboxes[1][0] = -47;
                        this.hitboxes[1][1] = 20;
                        this.hitboxes[1][2] = 21;
                        this.hitboxes[1][3] = 43;
                        this.hitboxes[2][0] = 75;
                        this.hitboxes[2][1] = 20;
                        this.hitboxes[2][2] = 21;
                        this.hitboxes[2][3] = 43;
                        break;
                    }
                    case 6: {
                        // Sequence 6 holds the parts and clears phase for 15 ticks. After that, it
                        // drops them 6 px per tick and spreads them 1 px every 2 ticks: at t 25
                        // they sit at y 80, x -52 and 80.
                        if (this.game.distance - this.startTick < 15) {
                            this.phase = 0;
                            this.hitboxes[1][0] = -47;
                            this.hitboxes[1][1] = 20;
                            this.hitboxes[1][2] = 21;
                            this.hitboxes[1][3] = 43;
                            this.hitboxes[2][0] = 75;
                            this.hitboxes[2][1] = 20;
                            this.hitboxes[2][2] = 21;
                            this.hitboxes[2][3] = 43;
                            break;
                        }
                        this.hitboxes[1][0] = (short)(-47 - (this.game.distance - this.startTick - 15) / 2);
                        this.hitboxes[1][1] = (short)(20 + (this.game.distance - this.startTick - 15) * 6);
                        this.hitboxes[1][2] = 21;
                        this.hitboxes[1][3] = 43;
                        this.hitboxes[2][0] = (short)(75 + (this.game.distance - this.startTick - 15) / 2);
                        this.hitboxes[2][1] = (short)(20 + (this.game.distance - this.startTick - 15) * 6);
                        this.hitboxes[2][2] = 21;
                        this.hitboxes[2][3] = 43;
                        break;
                    }
                    case 7: {
                        // Sequence 7 keeps the parts low, at y 140.
                        this.hitboxes[1][0] = -57;
                        this.hitboxes[1][1] = 140;
                        this.hitboxes[1][2] = 21;
                        this.hitboxes[1][3] = 43;
                        this.hitboxes[2][0] = 85;
                        this.hitboxes[2][1] = 140;
                        this.hitboxes[2][2] = 21;
                        this.hitboxes[2][3] = 43;
                        break;
                    }
                    case 8: {
                        // Sequence 8 holds the parts at y 140 for 10 ticks. It then lifts them 6
                        // px per tick and draws them in by 1 px every 2 ticks.
                        if (this.game.distance - this.startTick > 10) {
                            this.hitboxes[1][0] = (short)(-57 + (this.game.distance - this.startTick - 10) / 2);
                            this.hitboxes[1][1] = (short)(140 - (this.game.distance - this.startTick - 10) * 6);
                            this.hitboxes[1][2] = 21;
                            this.hitboxes[1][3] = 43;
                            this.hitboxes[2][0] = (short)(85 - (this.game.distance - this.startTick - 10) / 2);
                            this.hitboxes[2][1] = (short)(140 - (this.game.distance - this.startTick - 10) * 6);
                            this.hitboxes[2][2] = 21;
                            this.hitboxes[2][3] = 43;
                            break;
                        }
                        this.hitboxes[1][0] = -57;
                        this.hitboxes[1][1] = 140;
                        this.hitboxes[1][2] = 21;
                        this.hitboxes[1][3] = 43;
                        this.hitboxes[2][0] = 85;
                        this.hitboxes[2][1] = 140;
                        this.hitboxes[2][2] = 21;
                        this.hitboxes[2][3] = 43;
                        break;
                    }
                }
                // This second switch, on the sequence as now set, handles damage.
                switch (this.sequence) {
                    case 0:
                    case 1: {
                        // first form destroyed: switch to the four-part second form
                        if (this.hitboxes != null && this.hitboxes.length == 1 && this.hitboxes[0][4] <= 0) {
                            // The new set holds a body box, two side parts at 2500, and row 3 as
                            // the x history that move() fills. That row is all zeros apart from x
                            // in slot 0, so its health slot reads 0.
                            this.hitboxes = new short[4][];
                            this.hitboxes[0] = new short[] { -18, 8, 85, 36, 6000, 0 };
                            this.hitboxes[1] = new short[] { -18, 1, 21, 43, 2500, 0 };
                            this.hitboxes[2] = new short[] { 46, 1, 21, 43, 2500, 0 };
                            this.hitboxes[3] = new short[6];
                            this.hitboxes[3][0] = this.posX;
                            this.setSequence((byte)3);
                            if (this.game.game.canvas.difficulty == 0) {
                                for (int i = 0; i < this.hitboxes.length; ++i) {
                                    this.hitboxes[i][4] /= 2;
                                }
                            }
                        }
                        return;
                    }
                    case 2: {
                        if (this.hitboxes != null && this.hitboxes.length == 1 && this.hitboxes[0][4] <= 0) {
                            // In sequence 2, health at 0 or below is raised by 150 on each call,
                            // and the sequence stays.
                            this.hitboxes[0][4] += 150;
                            return;
                        }
                        return;
                    }
                    default: {
                        if (this.hitboxes != null && this.hitboxes.length == 4) {
                            // In this form the body box is the one whose loss sets timer.
                            if (this.hitboxes[0][4] <= 0) {
                                this.timer = this.game.frameCount;
                            }
                            // A dead part whose last hit time is within one tick of frameCount adds
                            // an explosion when fewer than 10 are recorded. It also frees the
                            // first live bullet of kind 47 for part 1 or 46 for part 2.
                            if (this.hitboxes[1][4] <= 0 && this.hitboxes[1][5] >= this.game.frameCount - 1) {
                                // Each record in game.game.slots holds the frame, x and y of the
                                // part; nothing is added once slotCount reaches slots.length.
                                if (this.game.game.slotCount < this.game.game.slots.length) {
                                    this.game.game.slots[this.game.game.slotCount][0] = this.game.frameCount;
                                    this.game.game.slots[this.game.game.slotCount][1] = this.posX + this.hitboxes[1][0];
                                    this.game.game.slots[this.game.game.slotCount][2] = this.posY + this.hitboxes[1][1];
                                    ++this.game.game.slotCount;
                                }
                                for (int i = 100; --i >= 0; ) {
                                    // Only the first matching bullet, searching from the top slot
                                    // down, is freed per call, and bulletCount is kept in step.
                                    if (this.game.bullets[i * 7 + 0] != -1 && this.game.bullets[i * 7 + 5] == 47) {
                                        this.game.bullets[i * 7 + 0] = -1;
                                        --this.game.bulletCount;
                                        break;
                                    }
                                }
                            }
                            if (this.hitboxes[2][4] <= 0 && this.hitboxes[2][5] >= this.game.frameCount - 1) {
                                if (this.game.game.slotCount < this.game.game.slots.length) {
                                    this.game.game.slots[this.game.game.slotCount][0] = this.game.frameCount;
                                    this.game.game.slots[this.game.game.slotCount][1] = this.posX + this.hitboxes[2][0];
                                    this.game.game.slots[this.game.game.slotCount][2] = this.posY + this.hitboxes[2][1];
                                    ++this.game.game.slotCount;
                                }
                                for (int i = 100; --i >= 0; ) {
                                    if (this.game.bullets[i * 7 + 0] != -1 && this.game.bullets[i * 7 + 5] == 46) {
                                        this.game.bullets[i * 7 + 0] = -1;
                                        --this.game.bulletCount;
                                        break;
                                    }
                                }
                                return;
                            }
                        }
                        return;
                    }
                }
            }
            case 17: {
                // Type 17 first changes sequence as parts are lost. In sequence 2, losing both
                // middle parts starts sequence 3. In sequence 4, part 0 gone while x is right of
                // centre, or part 3 gone while left of centre, starts sequence 1.
                switch (this.sequence) {
                    case 2: {
                        if (this.hitboxes[1][4] <= 0 && this.hitboxes[2][4] <= 0) {
                            this.setSequence((byte)3);
                        }
                        break;
                    }
                    case 4: {
                        if (this.hitboxes[0][4] <= 0 && this.posX > this.game.screenWidth / 2 || this.hitboxes[3][4] <= 0 && this.posX < this.game.screenWidth / 2) {
                            this.setSequence((byte)1);
                        }
                        break;
                    }
                }
                switch (this.sequence) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5: {
                        // Sequences 0 to 5 record an explosion for each part destroyed within the
                        // last tick, scanning from part 3 down.
                        if (this.hitboxes != null && this.hitboxes.length == 4) {
                            for (int i = this.hitboxes.length; --i >= 0; ) {
                                if (this.hitboxes[i][4] <= 0 && this.hitboxes[i][5] >= this.game.frameCount - 1 && this.game.game.slotCount < this.game.game.slots.length) {
                                    this.game.game.slots[this.game.game.slotCount][0] = this.game.frameCount;
                                    this.game.game.slots[this.game.game.slotCount][1] = this.posX + this.hitboxes[i][0];
                                    this.game.game.slots[this.game.game.slotCount][2] = this.posY + this.hitboxes[i][1];
                                    ++this.game.game.slotCount;
                                }
                            }
                        }
                        // all parts destroyed: the core becomes the only target
                        if (this.hitboxes != null && this.hitboxes.length == 4 && this.hitboxes[0][4] <= 0 && this.hitboxes[1][4] <= 0 && this.hitboxes[2][4] <= 0 && this.hitboxes[3][4] <= 0) {
                            // With all four parts at 0 or below, one core box covering the whole
                            // body, with 6000 health, replaces them and sequence 11 begins.
                            this.hitboxes = new short[1][];
                            this.hitboxes[0] = new short[6];
                            this.hitboxes[0][0] = 0;
                            this.hitboxes[0][1] = 0;
                            this.hitboxes[0][2] = this.width;
                            this.hitboxes[0][3] = this.height;
                            this.hitboxes[0][4] = 6000;
                            this.setSequence((byte)11);
                            if (this.game.game.canvas.difficulty == 0) {
                                for (int i = 0; i < this.hitboxes.length; ++i) {
                                    this.hitboxes[i][4] /= 2;
                                }
                            }
                        }
                        return;
                    }
                    default: {
                        // Any other sequence sets timer once the single core box is at 0 or below.
                        if (this.hitboxes != null && this.hitboxes.length == 1 && this.hitboxes[0][4] <= 0) {
                            this.timer = this.game.frameCount;
                            return;
                        }
                        return;
                    }
                }
            }
            case 18: {
                switch (this.sequence) {
                    case 1:
                    case 2: {
                        // Type 18 records explosions for its two side parts the same way as type
                        // 17.
                        if (this.hitboxes != null && this.hitboxes.length == 2) {
                            for (int i = this.hitboxes.length; --i >= 0; ) {
                                if (this.hitboxes[i][4] <= 0 && this.hitboxes[i][5] >= this.game.frameCount - 1 && this.game.game.slotCount < this.game.game.slots.length) {
                                    this.game.game.slots[this.game.game.slotCount][0] = this.game.frameCount;
                                    this.game.game.slots[this.game.game.slotCount][1] = this.posX + this.hitboxes[i][0];
                                    this.game.game.slots[this.game.game.slotCount][2] = this.posY + this.hitboxes[i][1];
                                    ++this.game.game.slotCount;
                                }
                            }
                        }
                        // With both side parts gone, a core 25 by 51 at x 59 with 7000 health
                        // takes over, and sequence 3 begins.
                        if (this.hitboxes[0][4] <= 0 && this.hitboxes[1][4] <= 0) {
                            this.hitboxes = new short[1][];
                            this.hitboxes[0] = new short[6];
                            this.hitboxes[0][0] = 59;
                            this.hitboxes[0][1] = 0;
                            this.hitboxes[0][2] = 25;
                            this.hitboxes[0][3] = 51;
                            this.hitboxes[0][4] = 7000;
                            this.setSequence((byte)3);
                            if (this.game.game.canvas.difficulty == 0) {
                                for (int i = 0; i < this.hitboxes.length; ++i) {
                                    this.hitboxes[i][4] /= 2;
                                }
                            }
                        }
                        return;
                    }
                    default: {
                        if (this.hitboxes != null && this.hitboxes.length == 1 && this.hitboxes[0][4] <= 0) {
                            this.timer = this.game.frameCount;
                            return;
                        }
                        return;
                    }
                }
            }
            case 20: {
                switch (this.sequence) {
                    case 0:
                    case 1: {
                        // Type 20 has three health bars in turn: 3000 in sequences 0 and 1,
                        // refilled to 4000 with sequence 2, then 3500 with sequence 5. After that,
                        // its loss sets timer. On the easy setting, each refill is halved like the
                        // constructor's health.
                        if (this.hitboxes[0][4] <= 0) {
                            this.hitboxes[0][4] = 4000;
                            this.setSequence((byte)2);
                            if (this.game.game.canvas.difficulty == 0) {
                                for (int i = 0; i < this.hitboxes.length; ++i) {
                                    this.hitboxes[i][4] /= 2;
                                }
                            }
                        }
                        return;
                    }
                    case 2:
                    case 3:
                    case 4:
                    case 10: {
                        if (this.hitboxes[0][4] <= 0) {
                            this.hitboxes[0][4] = 3500;
                            this.setSequence((byte)5);
                            if (this.game.game.canvas.difficulty == 0) {
                                for (int i = 0; i < this.hitboxes.length; ++i) {
                                    this.hitboxes[i][4] /= 2;
                                }
                            }
                        }
                        return;
                    }
                    default: {
                        if (this.hitboxes != null && this.hitboxes.length == 1 && this.hitboxes[0][4] <= 0) {
                            this.timer = this.game.frameCount;
                            return;
                        }
                        return;
                    }
                }
            }
            case 21: {
                switch (this.sequence) {
                    case 4:
                    case 5:
                    case 6: {
                        // Sequences 4 to 6 add 150 to health at 0 or below. A hit that left -150
                        // or less is still at 0 or below after this, so the default branch below
                        // swaps in 9000 health and sequence 7: from -200, the refill gives -50,
                        // which triggers it.
                        if (this.hitboxes != null && this.hitboxes.length == 1 && this.hitboxes[0][4] <= 0) {
                            this.hitboxes[0][4] += 150;
                        }
                        break;
                    }
                }
                switch (this.sequence) {
                    case 7:
                    case 8: {
                        if (this.hitboxes != null && this.hitboxes.length == 1 && this.hitboxes[0][4] <= 0) {
                            this.timer = this.game.frameCount;
                            return;
                        }
                        return;
                    }
                    default: {
                        if (this.hitboxes != null && this.hitboxes.length == 1 && this.hitboxes[0][4] <= 0) {
                            // Any other sequence with health at 0 or below moves to the final bar:
                            // 9000 health and sequence 7.
                            this.hitboxes[0][4] = 9000;
                            this.setSequence((byte)7);
                            if (this.game.game.canvas.difficulty == 0) {
                                for (int i = 0; i < this.hitboxes.length; ++i) {
                                    this.hitboxes[i][4] /= 2;
                                }
                            }
                        }
                        return;
                    }
                }
            }
            case 22: {
                switch (this.sequence) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6: {
                        // Type 22 in sequences 1 to 6 gets a second bar of 22000 and sequence 9
                        // when the first runs out.
                        if (this.hitboxes != null && this.hitboxes.length == 1 && this.hitboxes[0][4] <= 0) {
                            this.hitboxes[0][4] = 22000;
                            this.setSequence((byte)9);
                            if (this.game.game.canvas.difficulty == 0) {
                                for (int i = 0; i < this.hitboxes.length; ++i) {
                                    this.hitboxes[i][4] /= 2;
                                }
                            }
                        }
                        return;
                    }
                    case 7:
                    case 8: {
                        if (this.hitboxes != null && this.hitboxes.length == 1 && this.hitboxes[0][4] <= 0) {
                            // In sequences 7 and 8, health at 0 or below gains 150 on each call,
                            // and the sequence stays.
                            this.hitboxes[0][4] += 150;
                            return;
                        }
                        return;
                    }
                    default: {
                        // Sequence 0 and sequences 9 and up set timer once health is gone.
                        if (this.hitboxes != null && this.hitboxes.length == 1 && this.hitboxes[0][4] <= 0) {
                            this.timer = this.game.frameCount;
                        }
                        return;
                    }
                }
            }
            default: {
                // Types without a case, including 10 to 13, leave here without the removal checks.
                return;
            }
        }
        // a sequence of -1 marks the enemy as gone
        if (this.sequence == 5 && this.posY < 0 - this.height) {
            this.sequence = -1;
        }
        // Only types 0 and 1 reach these checks. Sequence 5 ends once the enemy is fully above the
        // top, and any sequence ends when x is more than 10 px past the right side or the right
        // edge is more than 10 px past the left.
        if (this.posX < -this.width - 10 || this.posX > this.game.screenWidth + 10) {
            this.sequence = -1;
            return;
        }
    }
    
    /**
     * Starts newSequence from frame 0 and its first fire entry, timing from the current distance.
     * It reads the tables chosen by flying, so type and flying must be set first.
     */
    private void setSequence(final byte newSequence) {
        final short[] path = this.flying ? this.game.spriteData : this.game.spawnWeights;
        final short[] pathOffsets = this.flying ? this.game.spriteOffsets : this.game.spawnOffsets;
        final short[] pathIndex = this.flying ? this.game.spriteIndex : this.game.spawnTable;
        this.sequence = newSequence;
        this.startTick = this.game.distance;
        this.frame = 0;
        // originX and originY are not reset here, so the new sequence's first relative frame
        // measures from the origin that move() or the constructor last set.
        this.scriptIndex = 0;
        // sequences that start with a phase-driven move toggle the phase
        if (path[(pathOffsets[pathIndex[this.type] + this.sequence] + this.frame) * 3 + 0] == -32765) {
            // Phase 0 becomes 1 and any other value becomes 0, so a -32765 opening moves right
            // after a phase of 0 and left otherwise.
            if (this.phase == 0) {
                this.phase = 1;
                return;
            }
            this.phase = 0;
        }
    }
}

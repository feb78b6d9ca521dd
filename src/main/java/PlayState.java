/*
 * Runs one play session of a vertical shooter. update advances one frame; handleKey and
 * handleKeyRelease turn key events into movement bits, weapon switches, menu choices and stage
 * progress; loadLevel reads a stage's tables and resets the field. Bullets and items live in fixed
 * pools of flat short arrays, seven and five shorts per slot, where a first short of -1 marks a
 * free slot, and sprites live in a 20-slot Enemy array. Each update runs in a set order: music and
 * scroll, player motion, firing, sprite logic, item and bullet motion, bomb, damage to the player,
 * damage to sprites, then pickups. layout is only assigned by loadLevel, so loadLevel must run
 * before update, or before handleKey's resume path, reads it.
 */
import java.io.DataInputStream;

public final class PlayState {
   /**
    * Shared view whose canvas, scroll values, phase and menu data are read and written by every
    * method here.
    */
   public GameView game;
   /**
    * Compared against the last layout entry's fourth short to time the end-of-stage music and
    * scroll speed changes; loadLevel sets it to 0.
    */
   public int distance;
   /**
    * Frame clock behind nearly every rule here: player movement, firing and damage wait until it
    * passes 65, and firing rates, grace periods and timers are differences or remainders of it;
    * loadLevel resets it to 0.
    */
   public int frameCount;
   public int screenWidth;
   public int screenHeight;
   /**
    * Last action code given to handleKey during play; update sets off a bomb when it equals 48 and
    * clears it to 0 once the bomb goes off.
    */
   public int pendingInput;
   public int stage;
   public int playerX;
   public int playerY;
   /**
    * Frame of the player's last hit, of the end of a bomb, or of a continue. The player takes no
    * damage until more than 25 frames later, and a negative value stops movement, bombs and damage
    * checks altogether.
    */
   public int lastSpawnTick;
   /**
    * Direction bits set by handleKey: 1 up, 2 down, 16 left, 32 right; update moves the ship 6
    * pixels per frame for each set bit.
    */
   public byte keyState;
   /**
    * 1 to 4 are spread-shot tiers and 5 to 8 the matching beam tiers; key 35 swaps a tier between
    * its two forms, and a kind 2 item raises the tier within its form.
    */
   public byte weaponMode;
   /**
    * Player shots are only spawned while this is 1; loadLevel sets it to 1.
    */
   public byte running;
   /**
    * Starts at 100, pickups cap it there, and damage taken is scaled by difficulty.
    */
   public byte health;
   /**
    * Worth 30,000 each in the stage-clear bonus, and raised by one at each score milestone.
    */
   public byte ships;
   /**
    * Starts at 2; one is spent per bomb in update, pickups cap it at 3, and each is worth 30,000
    * at stage clear.
    */
   public byte bombs;
   /**
    * Starts at 3; each continue takes one, and the restarted score is 3 minus this value.
    */
   public byte retries;
   /**
    * Read by the stage-clear bonus as a share of layout entries; loadLevel and a continue reset it
    * to 0.
    */
   public short killCount;
   /**
    * Raised by one for each kind 1 item picked up; each one adds 1,000 points and one frame to the
    * stage-clear tally.
    */
   public short powerLevel;
   /**
    * Bomb countdown: set to 40 when a bomb goes off and lowered once per update. While it is
    * nonzero the ship cannot move, fire or take damage.
    */
   public byte transitionTimer;
   /**
    * Frame of the last switch into a beam mode; mode 5 times its 10-frame beam cycle from it.
    */
   public int weaponSwitchTick;
   /**
    * Frame at which a left or right bit was newly set; -1 after a vertical press or after any
    * release.
    */
   public int keyPressTick;

   /**
    * Number of bullet slots whose state is not -1. It is adjusted with each slot change, and each
    * spawn checks that it is below 100 before calling allocBullet.
    */
   public short bulletCount;
   // 7 shorts per bullet: state, x and y in 1/32 pixels, dx, dy, type
   public short[] bullets;
   public byte spriteCount;
   /**
    * A null slot is empty. timer 0 marks a live sprite, a nonzero timer holds the frame it was
    * destroyed, and a sequence of -1 gets the slot cleared during update.
    */
   public Enemy[] sprites;
   public short scrollOffset;
   /**
    * Four shorts per entry. The fourth short of the last entry is the stage's end distance, read
    * as bgMax, and loadLevel may shorten the array.
    */
   public short[] layout;
   public short[] spawnTable;
   public short[] spawnOffsets;
   public short[] spawnWeights;
   public short[] spriteIndex;
   public short[] spriteOffsets;
   public short[] spriteData;
   public short[] patternTable;
   public short[] patternOffsets;
   public short[] patternSizes;
   public short[] patternIndex;
   public short[] frameTable;
   public short[] frameOffsets;
   public short[] frameSizes;
   public short[] frameIndex;
   public short loadCursor;
   /**
    * Highlighted pause-menu row, kept between 0 and menuItems.length - 1 by the up and down keys.
    */
   public byte menuIndex;
   // 5 shorts per item: kind, x, y, dx, dy
   public short[] effects;

   /**
    * Allocates the fixed pools, marks every bullet and item slot free, and sets the starting
    * health, ships, bombs, retries and weapon. The level tables, layout included, stay null until
    * loadLevel runs.
    */
   public PlayState(GameView view) {
      this.game = view;
      this.pendingInput = 0;
      // 100 slots of 7 shorts each; the loop below frees them from slot 99 down to slot 0.
      this.bullets = new short[700];
      int i = 100;

      while(--i >= 0) {
         this.bullets[i * 7 + 0] = -1;
      }

      this.bulletCount = 0;
      this.sprites = new Enemy[20];
      this.spriteCount = 0;
      this.effects = new short[140];
      i = 20;

      while(--i >= 0) {
         this.effects[i * 5 + 0] = -1;
      }

      this.keyPressTick = -1;
      this.health = 100;
      this.ships = 3;
      this.bombs = 2;
      this.weaponMode = 1;
      this.retries = 3;
      this.loadCursor = 0;
      // The first stage is GameCanvas.random(3) + 1. Stage clears then cycle it within 1 to 3 for
      // the first three stages.
      this.stage = GameCanvas.random(3) + 1;
      this.game.canvas.stages = 1;
   }

   /**
    * Advances the game by one frame. The order matters: last frame's beams are freed before new
    * ones spawn, sprites move before shots are tested against them, and the bomb's damage at
    * transitionTimer 20 lands before the player-damage checks, which skip any frame with a nonzero
    * transitionTimer.
    */
   public final void update() {
      // The last layout entry's fourth short is the stage's end distance; the music and speed cues
      // below fire at fixed distances before it.
      short bgMax = this.layout[(this.layout.length / 4 - 1) * 4 + 3];

      // Per stage, frame 65 starts the stage track unless gameMode is 2, and near the end a second
      // track starts and the scroll speed may change. Each speed change sets a new yScale and
      // moves yBase by (old - new) * frameCount, so frameCount * yScale + yBase is unchanged on
      // that frame: at frame 100, going from 6 to 9 lowers yBase by 300, and 600 + 0 becomes 900 -
      // 300.
      switch(this.stage) {
      case 1:
         if (this.frameCount == 65 && this.game.canvas.gameMode != 2) {
            SoundPlayer.play(1, false);
         }

         // These are equality tests, so a cue fires only on a frame where distance lands exactly
         // on the value.
         if (this.distance == bgMax - 20) {
            SoundPlayer.play(7, false);
         }

         if (this.distance == bgMax - 60) {
            this.game.yScale = 9;
            this.game.yBase += 6 * this.frameCount - 9 * this.frameCount;
         }
         break;
      case 2:
         if (this.frameCount == 65 && this.game.canvas.gameMode != 2) {
            SoundPlayer.play(2, false);
         }

         if (this.distance == bgMax - 20) {
            SoundPlayer.play(7, false);
         }

         // Stage 2 speeds up in three steps, 3 to 5 to 6 to 10, and each step corrects yBase the
         // same way so the background does not jump.
         if (this.distance == bgMax - 60) {
            this.game.yScale = 5;
            this.game.yBase += 3 * this.frameCount - 5 * this.frameCount;
         } else if (this.distance == bgMax - 30) {
            this.game.yScale = 6;
            this.game.yBase += 5 * this.frameCount - 6 * this.frameCount;
         } else if (this.distance == bgMax - 20) {
            this.game.yScale = 10;
            this.game.yBase += 6 * this.frameCount - 10 * this.frameCount;
         }
         break;
      case 3:
         if (this.frameCount == 65 && this.game.canvas.gameMode != 2) {
            SoundPlayer.play(3, false);
         }

         if (this.distance == bgMax - 50) {
            SoundPlayer.play(8, false);
         }

         if (this.distance == bgMax - 50) {
            this.game.yScale = 5;
            this.game.yBase += 3 * this.frameCount - 5 * this.frameCount;
         }
         break;
      case 4:
         if (this.frameCount == 65 && this.game.canvas.gameMode != 2) {
            SoundPlayer.play(4, false);
         }

         if (this.distance == bgMax - 20) {
            SoundPlayer.play(8, false);
         }

         if (this.distance == bgMax - 60) {
            this.game.yScale = 5;
            this.game.yBase += 3 * this.frameCount - 5 * this.frameCount;
         }
         break;
      case 5:
         if (this.frameCount == 65 && this.game.canvas.gameMode != 2) {
            SoundPlayer.play(5, false);
         }

         if (this.distance == bgMax - 40) {
            SoundPlayer.play(9, false);
         }
         break;
      case 6:
         if (this.frameCount == 65 && this.game.canvas.gameMode != 2) {
            SoundPlayer.play(6, false);
         }

         if (this.distance == bgMax - 40) {
            SoundPlayer.play(9, false);
         }
         break;
      default:
         break;
      }

      // scrollIndex starts at 3 and counts background rows already pushed below the screen. Row
      // scrollIndex - 3 sits at frameCount * yScale + yOffsets[scrollIndex - 3] + yBase, and each
      // row at or past screenHeight advances the index, stopping once the offset table is used up.
      if (this.game.scrollIndex - 3 <= this.game.yOffsets.length - 1) {
         while(
            this.game.scrollIndex >= 3
               && this.frameCount * this.game.yScale + this.game.yOffsets[this.game.scrollIndex - 3] + this.game.yBase >= this.screenHeight
         ) {
            ++this.game.scrollIndex;
            if (this.game.scrollIndex - 3 > this.game.yOffsets.length - 1) {
               break;
            }
         }
      }

      // Spacing used for rows past the end of yOffsets, taken from game.levelSprites at a
      // per-stage index; stages 2 and 3 share index 0.
      int bgOffset = 0;
      switch(this.stage) {
      case 1:
         bgOffset = this.game.levelSprites[9];
         break;
      case 2:
      case 3:
         bgOffset = this.game.levelSprites[0];
         break;
      case 4:
         bgOffset = this.game.levelSprites[5];
         break;
      case 5:
         bgOffset = this.game.levelSprites[7];
         break;
      case 6:
         bgOffset = this.game.levelSprites[3];
         break;
      default:
         break;
      }

      // Past the table, each further row sits bgOffset above the last listed one. With 10 offsets
      // and scrollIndex 14, the row tested is at yOffsets[9] - 2 * bgOffset plus the scroll term.
      if (this.game.scrollIndex - 3 > this.game.yOffsets.length - 1) {
         while(
            this.frameCount * this.game.yScale
                  + this.game.yBase
                  + this.game.yOffsets[this.game.yOffsets.length - 1]
                  - bgOffset * (this.game.scrollIndex - (this.game.yOffsets.length - 1) - 3)
               >= this.screenHeight
         ) {
            ++this.game.scrollIndex;
         }
      }

      // Movement needs a live player, no bomb in progress, and frame 66 or later. The ship's drawn
      // box is 23 by 22 and starts 8 pixels left of and 5 above playerX and playerY, so the clamps
      // keep that box on screen: the left limit is playerX 8 and the top limit is playerY 5.
      if (this.lastSpawnTick >= 0 && this.health > 0 && this.transitionTimer == 0 && this.frameCount > 65) {
         if ((this.keyState & 16) > 0) {
            this.playerX -= 6;
            if (this.playerX - 8 < 0) {
               this.playerX = 8;
            }
         }

         if ((this.keyState & 32) > 0) {
            this.playerX += 6;
            switch(this.keyState & 112) {
            case 0:
            case 16:
            case 32:
               // With screenWidth 176 the right limit is 176 - 23 + 8 = 161.
               if (this.playerX - 8 + 23 > this.screenWidth) {
                  this.playerX = this.screenWidth - 23 + 8;
               }
            default:
               break;
            }
         }

         if ((this.keyState & 1) > 0) {
            this.playerY -= 6;
            if (this.playerY - 5 < 0) {
               this.playerY = 5;
            }
         }

         if ((this.keyState & 2) > 0) {
            this.playerY += 6;
            switch(this.keyState & 15) {
            case 0:
            case 1:
            case 2:
               // With screenHeight 208 the bottom limit is 208 - 22 + 5 = 191, the spot where
               // loadLevel places the ship.
               if (this.playerY - 5 + 22 > this.screenHeight) {
                  this.playerY = this.screenHeight - 22 + 5;
               }
            default:
               break;
            }
         }
      }

      // Beam shots, types 21 to 25, last a single frame. Last frame's beams are freed here before
      // the firing step spawns fresh ones at the ship's current position, so a beam follows the
      // ship.
      int bulletScan = 100;

      while(--bulletScan >= 0) {
         if (this.bullets[bulletScan * 7 + 0] == 1
            && (
               this.bullets[bulletScan * 7 + 5] == 21
                  || this.bullets[bulletScan * 7 + 5] == 25
                  || this.bullets[bulletScan * 7 + 5] == 22
                  || this.bullets[bulletScan * 7 + 5] == 23
                  || this.bullets[bulletScan * 7 + 5] == 24
            )) {
            this.bullets[bulletScan * 7 + 0] = -1;
            --this.bulletCount;
         }
      }

      // Firing needs running at 1, a live player, no bomb and frame 66 or later; every mode spawns
      // into a free slot only while bulletCount is under 100.
      if (this.running == 1 && this.health > 0 && this.transitionTimer == 0 && this.frameCount > 65) {
         switch(this.weaponMode) {
         case 1:
         case 2:
         case 3:
         case 4:
            int centreWidth = 0;
            int centreType = 0;
            int rightWidth = 0;
            int leftType = 0;
            int rightType = 0;
            // Shot types and widths per spread tier: tier 1 uses types 1 to 3, tiers 2 and 3 use 4
            // to 6, and tier 4 uses 7 to 9. The widths of the centre and right shots are
            // used to place them against the player's box.
            switch(this.weaponMode) {
            case 1:
               centreWidth = 3;
               rightWidth = 4;
               centreType = 1;
               leftType = 2;
               rightType = 3;
               break;
            case 2:
            case 3:
               centreWidth = 5;
               rightWidth = 5;
               centreType = 4;
               leftType = 5;
               rightType = 6;
            default:
               break;
            case 4:
               centreWidth = 11;
               rightWidth = 11;
               centreType = 7;
               leftType = 8;
               rightType = 9;
            }

            // Spread shots fire every third frame: a centre shot straight up at 14 pixels per
            // frame, and two side shots angled 3 pixels out and 11 up.
            if (this.frameCount % 3 == 0) {
               int bullet;
               // Each of the three shots checks the cap on its own, so near 100 bullets only some
               // of them spawn.
               if (this.bulletCount < 100) {
                  bullet = this.allocBullet();
                  this.bullets[bullet * 7 + 0] = 1;
                  // Centres the shot inside the player's 7-pixel hit box. With centreWidth 3, (7 - 3) >> 1
                  // = 2, so the shot starts at playerX + 2. The sum is then shifted left 5 into
                  // 1/32-pixel units.
                  this.bullets[bullet * 7 + 1] = (short)(this.playerX + (7 - centreWidth >> 1) << 5);
                  this.bullets[bullet * 7 + 2] = (short)(this.playerY << 5);
                  this.bullets[bullet * 7 + 3] = 0;
                  this.bullets[bullet * 7 + 4] = -14;
                  this.bullets[bullet * 7 + 5] = (short)centreType;
                  ++this.bulletCount;
               }

               if (this.bulletCount < 100) {
                  bullet = this.allocBullet();
                  this.bullets[bullet * 7 + 0] = 1;
                  this.bullets[bullet * 7 + 1] = (short)(this.playerX << 5);
                  this.bullets[bullet * 7 + 2] = (short)(this.playerY << 5);
                  this.bullets[bullet * 7 + 3] = -3;
                  this.bullets[bullet * 7 + 4] = -11;
                  this.bullets[bullet * 7 + 5] = (short)leftType;
                  ++this.bulletCount;
               }

               if (this.bulletCount < 100) {
                  bullet = this.allocBullet();
                  this.bullets[bullet * 7 + 0] = 1;
                  // The right shot's right edge lines up with the hit box's right edge: with
                  // rightWidth 4 it starts at playerX + 3 and ends at playerX + 7.
                  this.bullets[bullet * 7 + 1] = (short)(this.playerX + 7 - rightWidth << 5);
                  this.bullets[bullet * 7 + 2] = (short)(this.playerY << 5);
                  this.bullets[bullet * 7 + 3] = 3;
                  this.bullets[bullet * 7 + 4] = -11;
                  this.bullets[bullet * 7 + 5] = (short)rightType;
                  ++this.bulletCount;
               }
            }

            // Tiers 3 and 4 add a pair of missiles every 20 frames, one on each side of the ship,
            // starting 30/32 of a pixel above playerY with dy 10. The bullet pass below sends them
            // outward and then homes them.
            if (this.weaponMode == 3 || this.weaponMode == 4) {
               if (this.frameCount % 20 == 0) {
                  if (this.bulletCount < 100) {
                     int bullet = this.allocBullet();
                     this.bullets[bullet * 7 + 0] = 1;
                     this.bullets[bullet * 7 + 1] = (short)(this.playerX - 5 << 5);
                     this.bullets[bullet * 7 + 2] = (short)((this.playerY << 5) - 30);
                     this.bullets[bullet * 7 + 3] = 0;
                     this.bullets[bullet * 7 + 4] = 10;
                     this.bullets[bullet * 7 + 5] = 11;
                     ++this.bulletCount;
                  }

                  if (this.bulletCount < 100) {
                     int bullet = this.allocBullet();
                     this.bullets[bullet * 7 + 0] = 1;
                     this.bullets[bullet * 7 + 1] = (short)(this.playerX + 7 << 5);
                     this.bullets[bullet * 7 + 2] = (short)((this.playerY << 5) - 30);
                     this.bullets[bullet * 7 + 3] = 0;
                     this.bullets[bullet * 7 + 4] = 10;
                     this.bullets[bullet * 7 + 5] = 10;
                     ++this.bulletCount;
                  }
               }
            }
            break;
         // Mode 5 cycles on (frameCount - weaponSwitchTick) % 10. Remainders 0 to 5 give a
         // full-height type 21 beam from the top of the screen, 6 gives a type 22 block 28 pixels
         // above the ship, 7 a type 23 block 15 above, and 8 and 9 a type 24 at the ship. 17
         // frames after the switch the remainder is 7, so type 23 fires.
         case 5:
            if (this.bulletCount < 100) {
               int bullet = this.allocBullet();
               this.bullets[bullet * 7 + 0] = 1;
               this.bullets[bullet * 7 + 3] = 0;
               this.bullets[bullet * 7 + 4] = 0;
               if ((this.frameCount - this.weaponSwitchTick) % 10 >= 0 && (this.frameCount - this.weaponSwitchTick) % 10 < 6) {
                  this.bullets[bullet * 7 + 5] = 21;
                  this.bullets[bullet * 7 + 1] = (short)(this.playerX + 1 << 5);
                  this.bullets[bullet * 7 + 2] = 0;
               } else if ((this.frameCount - this.weaponSwitchTick) % 10 >= 6 && (this.frameCount - this.weaponSwitchTick) % 10 < 7) {
                  this.bullets[bullet * 7 + 5] = 22;
                  this.bullets[bullet * 7 + 1] = (short)(this.playerX + 1 << 5);
                  this.bullets[bullet * 7 + 2] = (short)(this.playerY - 28 << 5);
               } else if ((this.frameCount - this.weaponSwitchTick) % 10 >= 7 && (this.frameCount - this.weaponSwitchTick) % 10 < 8) {
                  this.bullets[bullet * 7 + 5] = 23;
                  this.bullets[bullet * 7 + 1] = (short)(this.playerX + 1 << 5);
                  this.bullets[bullet * 7 + 2] = (short)(this.playerY - 15 << 5);
               } else if ((this.frameCount - this.weaponSwitchTick) % 10 >= 8 && (this.frameCount - this.weaponSwitchTick) % 10 < 10) {
                  this.bullets[bullet * 7 + 5] = 24;
                  this.bullets[bullet * 7 + 1] = (short)(this.playerX + 1 << 5);
                  this.bullets[bullet * 7 + 2] = (short)(this.playerY << 5);
               }

               ++this.bulletCount;
            }
            break;
         // Mode 6 is a steady type 21 beam, mode 7 fires two of them 4 pixels either side, and
         // mode 8 fires one wider type 25 beam; all of them start at y 0, the top of the screen.
         case 6:
            if (this.bulletCount < 100) {
               int bullet = this.allocBullet();
               this.bullets[bullet * 7 + 0] = 1;
               this.bullets[bullet * 7 + 3] = 0;
               this.bullets[bullet * 7 + 4] = 0;
               this.bullets[bullet * 7 + 5] = 21;
               this.bullets[bullet * 7 + 1] = (short)(this.playerX + 1 << 5);
               this.bullets[bullet * 7 + 2] = 0;
               ++this.bulletCount;
            }
            break;
         case 7:
            if (this.bulletCount < 100) {
               int bullet = this.allocBullet();
               this.bullets[bullet * 7 + 0] = 1;
               this.bullets[bullet * 7 + 3] = 0;
               this.bullets[bullet * 7 + 4] = 0;
               this.bullets[bullet * 7 + 5] = 21;
               this.bullets[bullet * 7 + 1] = (short)(this.playerX + 1 - 4 << 5);
               this.bullets[bullet * 7 + 2] = 0;
               ++this.bulletCount;
            }

            if (this.bulletCount < 100) {
               int bullet = this.allocBullet();
               this.bullets[bullet * 7 + 0] = 1;
               this.bullets[bullet * 7 + 3] = 0;
               this.bullets[bullet * 7 + 4] = 0;
               this.bullets[bullet * 7 + 5] = 21;
               this.bullets[bullet * 7 + 1] = (short)(this.playerX + 1 + 4 << 5);
               this.bullets[bullet * 7 + 2] = 0;
               ++this.bulletCount;
            }
            break;
         case 8:
            if (this.bulletCount < 100) {
               int bullet = this.allocBullet();
               this.bullets[bullet * 7 + 0] = 1;
               this.bullets[bullet * 7 + 3] = 0;
               this.bullets[bullet * 7 + 4] = 0;
               this.bullets[bullet * 7 + 5] = 25;
               this.bullets[bullet * 7 + 1] = (short)(this.playerX - 2 << 5);
               this.bullets[bullet * 7 + 2] = 0;
               ++this.bulletCount;
            }
            break;
         default:
            break;
         }
      }

      // Three passes: update and animate live sprites, drop those whose sequence became -1, then act.
      // Clearing in between keeps act from running on a sprite removed this frame.
      int i = this.sprites.length;

      // update and move run only on live sprites; a destroyed sprite keeps its slot, with timer
      // set, until its sequence becomes -1.
      while(--i >= 0) {
         if (this.sprites[i] != null && this.sprites[i].timer == 0) {
            this.sprites[i].update();
            this.sprites[i].move();
         }
      }

      i = this.sprites.length;

      while(--i >= 0) {
         // A cleared slot becomes null, which every later loop in this frame treats as empty.
         if (this.sprites[i] != null && this.sprites[i].sequence == -1) {
            this.sprites[i] = null;
            --this.spriteCount;
         }
      }

      i = this.sprites.length;

      while(--i >= 0) {
         if (this.sprites[i] != null && this.sprites[i].timer == 0) {
            this.sprites[i].fire();
         }
      }

      // Items move in whole pixels, not in 1/32 units. Kinds 2 to 4 bounce off all four edges
      // using a 14-pixel item size, while kind 1 falls under gravity.
      i = 20;

      while(--i >= 0) {
         if (this.effects[i * 5 + 0] != -1) {
            if (this.effects[i * 5 + 0] != 1) {
               // Kinds 2 to 4: each bounce off the bottom adds 1 to the upward speed, and a dy
               // below -7 is flipped downward at once. Starting from dy -2, the speeds run 2, -3,
               // 3, -4 and so on, until a bottom bounce at dy 7 makes -8. That flips to 8 and
               // carries the item off the bottom, where it is freed.
               if (this.effects[i * 5 + 1] < 0 && this.effects[i * 5 + 3] < 0) {
                  this.effects[i * 5 + 3] = (short)(-this.effects[i * 5 + 3]);
               }

               if (this.effects[i * 5 + 2] < 0 && this.effects[i * 5 + 4] < 0) {
                  this.effects[i * 5 + 4] = (short)(-this.effects[i * 5 + 4]);
               }

               if (this.effects[i * 5 + 1] + 14 > this.screenWidth && this.effects[i * 5 + 3] > 0) {
                  this.effects[i * 5 + 3] = (short)(-this.effects[i * 5 + 3]);
               }

               if (this.effects[i * 5 + 2] + 14 > this.screenHeight && this.effects[i * 5 + 4] > 0) {
                  this.effects[i * 5 + 4] = (short)(-this.effects[i * 5 + 4] - 1);
               }

               if (this.effects[i * 5 + 4] < -7) {
                  this.effects[i * 5 + 4] = (short)(-this.effects[i * 5 + 4]);
               }
            } else {
               if (this.effects[i * 5 + 4] < 3) {
                  ++this.effects[i * 5 + 4];
               }

               if (this.effects[i * 5 + 3] < -1) {
                  ++this.effects[i * 5 + 3];
               } else if (this.effects[i * 5 + 3] > 1) {
                  --this.effects[i * 5 + 3];
               }

               if (this.effects[i * 5 + 2] > this.screenHeight / 2 && this.effects[i * 5 + 3] >= -2 && this.effects[i * 5 + 3] <= 2) {
                  this.effects[i * 5 + 3] = 0;
               }
            }

            this.effects[i * 5 + 1] = (short)(this.effects[i * 5 + 1] + this.effects[i * 5 + 3]);
            this.effects[i * 5 + 2] = (short)(this.effects[i * 5 + 2] + this.effects[i * 5 + 4]);
            // Only kind 1 is held inside the sides and the top, so it can only leave through the
            // bottom.
            if (this.effects[i * 5 + 0] == 1) {
               if (this.effects[i * 5 + 1] < 0) {
                  this.effects[i * 5 + 1] = 0;
               } else if (this.effects[i * 5 + 1] > this.screenWidth - 15) {
                  this.effects[i * 5 + 1] = (short)(this.screenWidth - 15);
               }

               if (this.effects[i * 5 + 2] < 0) {
                  this.effects[i * 5 + 2] = 0;
               }
            }

            // An item is freed once it is more than 14 pixels past the left or top edge, or past
            // the right or bottom edge at all.
            if (this.effects[i * 5 + 1] < -14
               || this.effects[i * 5 + 1] > this.screenWidth
               || this.effects[i * 5 + 2] < -14
               || this.effects[i * 5 + 2] > this.screenHeight) {
               this.effects[i * 5 + 0] = -1;
            }
         }
      }

      // Second bullet pass: per-type steering and timers, then movement and off-screen freeing.
      // Bullet x and y are in 1/32 pixels and must fit a short, which limits them to about 1023
      // pixels either way.
      bulletScan = 100;

      while(--bulletScan >= 0) {
         if (this.bullets[bulletScan * 7 + 0] != -1) {
            // Homing types steer toward the player's 7-pixel-wide hit box only while falling, with
            // dy above 0. dx changes by 2 per frame toward the box, is held between -4 and 4, and
            // is zeroed while the shot's x is within the box.
            if ((
                  this.bullets[bulletScan * 7 + 5] >= -32700 && this.bullets[bulletScan * 7 + 5] <= -32652
                     || this.bullets[bulletScan * 7 + 5] == 103
                     || this.bullets[bulletScan * 7 + 5] == 35
                     || this.bullets[bulletScan * 7 + 5] == 37
                     || this.bullets[bulletScan * 7 + 5] == 39
               )
               && this.bullets[bulletScan * 7 + 4] > 0) {
               if (this.bullets[bulletScan * 7 + 1] >> 5 > this.playerX + 7) {
                  this.bullets[bulletScan * 7 + 3] = (short)(this.bullets[bulletScan * 7 + 3] - 2);
                  if (this.bullets[bulletScan * 7 + 3] < -4) {
                     this.bullets[bulletScan * 7 + 3] = -4;
                  }
               } else if (this.bullets[bulletScan * 7 + 1] >> 5 < this.playerX) {
                  this.bullets[bulletScan * 7 + 3] = (short)(this.bullets[bulletScan * 7 + 3] + 2);
                  if (this.bullets[bulletScan * 7 + 3] > 4) {
                     this.bullets[bulletScan * 7 + 3] = 4;
                  }
               } else {
                  this.bullets[bulletScan * 7 + 3] = 0;
               }
            }

            // Types from -32700 up to -32653 speed up downward by 2 per frame until dy reaches 8.
            // While dy is still negative they drift one pixel down and one pixel away from the
            // screen's centre line each frame, in place of the normal move.
            if (this.bullets[bulletScan * 7 + 5] >= -32700 && this.bullets[bulletScan * 7 + 5] < -32652) {
               if (this.bullets[bulletScan * 7 + 4] < 8) {
                  this.bullets[bulletScan * 7 + 4] = (short)(this.bullets[bulletScan * 7 + 4] + 2);
               }

               if (this.bullets[bulletScan * 7 + 4] < 0) {
                  this.bullets[bulletScan * 7 + 3] = 0;
                  if (this.bullets[bulletScan * 7 + 1] >> 5 < this.screenWidth >> 1) {
                     this.bullets[bulletScan * 7 + 1] = (short)(this.bullets[bulletScan * 7 + 1] - 32);
                     this.bullets[bulletScan * 7 + 2] = (short)(this.bullets[bulletScan * 7 + 2] + 32);
                  } else {
                     this.bullets[bulletScan * 7 + 1] = (short)(this.bullets[bulletScan * 7 + 1] + 32);
                     this.bullets[bulletScan * 7 + 2] = (short)(this.bullets[bulletScan * 7 + 2] + 32);
                  }
               }
            }

            // These types gain 2 on dy per frame until it reaches 15. While dy is negative they
            // step 2 pixels down and 2 sideways per frame, in place of the normal move: left for
            // 102, 103 and 35, right for 36, 37 and 39.
            if (this.bullets[bulletScan * 7 + 5] == 103
               || this.bullets[bulletScan * 7 + 5] == 102
               || this.bullets[bulletScan * 7 + 5] == 35
               || this.bullets[bulletScan * 7 + 5] == 37
               || this.bullets[bulletScan * 7 + 5] == 36
               || this.bullets[bulletScan * 7 + 5] == 39) {
               if (this.bullets[bulletScan * 7 + 4] < 15) {
                  this.bullets[bulletScan * 7 + 4] = (short)(this.bullets[bulletScan * 7 + 4] + 2);
               }

               if (this.bullets[bulletScan * 7 + 4] < 0) {
                  this.bullets[bulletScan * 7 + 3] = 0;
                  if (this.bullets[bulletScan * 7 + 5] == 103 || this.bullets[bulletScan * 7 + 5] == 102) {
                     this.bullets[bulletScan * 7 + 1] = (short)(this.bullets[bulletScan * 7 + 1] - 64);
                     this.bullets[bulletScan * 7 + 2] = (short)(this.bullets[bulletScan * 7 + 2] + 64);
                  } else if (this.bullets[bulletScan * 7 + 5] == 37 || this.bullets[bulletScan * 7 + 5] == 36) {
                     this.bullets[bulletScan * 7 + 1] = (short)(this.bullets[bulletScan * 7 + 1] + 64);
                     this.bullets[bulletScan * 7 + 2] = (short)(this.bullets[bulletScan * 7 + 2] + 64);
                  } else if (this.bullets[bulletScan * 7 + 5] == 35) {
                     this.bullets[bulletScan * 7 + 1] = (short)(this.bullets[bulletScan * 7 + 1] - 64);
                     this.bullets[bulletScan * 7 + 2] = (short)(this.bullets[bulletScan * 7 + 2] + 64);
                  } else {
                     this.bullets[bulletScan * 7 + 1] = (short)(this.bullets[bulletScan * 7 + 1] + 64);
                     this.bullets[bulletScan * 7 + 2] = (short)(this.bullets[bulletScan * 7 + 2] + 64);
                  }
               }
            }

            // Missile types 10 and 11 start with dy 10, which falls by 2 per frame to a floor of
            // -10. While dy is positive they slide 3 pixels per frame outward, left for 11 and
            // right for 10, and sink. Once dy has gone negative they home on a target at 6 pixels
            // per frame sideways.
            if (this.bullets[bulletScan * 7 + 5] == 11 || this.bullets[bulletScan * 7 + 5] == 10) {
               if (this.bullets[bulletScan * 7 + 4] > 0) {
                  this.bullets[bulletScan * 7 + 3] = 0;
                  if (this.bullets[bulletScan * 7 + 5] == 11) {
                     this.bullets[bulletScan * 7 + 1] = (short)(this.bullets[bulletScan * 7 + 1] - 96);
                     this.bullets[bulletScan * 7 + 2] = (short)(this.bullets[bulletScan * 7 + 2] + 4);
                  } else if (this.bullets[bulletScan * 7 + 5] == 10) {
                     this.bullets[bulletScan * 7 + 1] = (short)(this.bullets[bulletScan * 7 + 1] + 96);
                     this.bullets[bulletScan * 7 + 2] = (short)(this.bullets[bulletScan * 7 + 2] + 4);
                  }
               }

               if (this.bullets[bulletScan * 7 + 4] < 0) {
                  // The target is the live sprite in the highest-numbered slot. If there is none,
                  // slot 0 is used as it stands, and a null there leaves dx unchanged. The shot
                  // steers until it lies within the target's posX + 7 to posX + 13 band.
                  Enemy target = this.sprites[0];
                  int targetScan = this.sprites.length;

                  while(--targetScan >= 0) {
                     if (this.sprites[targetScan] != null && this.sprites[targetScan].timer == 0) {
                        target = this.sprites[targetScan];
                        break;
                     }
                  }

                  if (target != null) {
                     if (this.bullets[bulletScan * 7 + 1] >> 5 > target.posX + 13) {
                        this.bullets[bulletScan * 7 + 3] = -6;
                     } else if (this.bullets[bulletScan * 7 + 1] >> 5 < target.posX + 7) {
                        this.bullets[bulletScan * 7 + 3] = 6;
                     } else {
                        this.bullets[bulletScan * 7 + 3] = 0;
                     }
                  }
               }

               if (this.bullets[bulletScan * 7 + 4] > -10) {
                  this.bullets[bulletScan * 7 + 4] = (short)(this.bullets[bulletScan * 7 + 4] - 2);
               }
            }

            if (this.bullets[bulletScan * 7 + 5] != 42 && this.bullets[bulletScan * 7 + 5] != 41) {
               // Types 45 to 47 stay put and count dy up to 2. They are tied to the first type 16
               // sprite. If it is in sequence 6 while dy is still -9 or lower, the shot ends early.
               // When the count completes, that sprite's phase is set to -3.
               if (this.bullets[bulletScan * 7 + 5] == 45 || this.bullets[bulletScan * 7 + 5] == 47 || this.bullets[bulletScan * 7 + 5] == 46) {
                  if (this.bullets[bulletScan * 7 + 4] < 2) {
                     this.bullets[bulletScan * 7 + 4] = (short)(this.bullets[bulletScan * 7 + 4] + 1);
                     i = this.sprites.length;

                     while(--i >= 0) {
                        if (this.sprites[i] != null && this.sprites[i].type == 16) {
                           if (this.sprites[i].sequence == 6 && this.bullets[bulletScan * 7 + 4] <= -9) {
                              this.bullets[bulletScan * 7 + 0] = -1;
                              --this.bulletCount;
                           }
                           break;
                        }
                     }
                  } else {
                     this.bullets[bulletScan * 7 + 0] = -1;
                     --this.bulletCount;
                     i = this.sprites.length;

                     while(--i >= 0) {
                        if (this.sprites[i] != null && this.sprites[i].type == 16) {
                           this.sprites[i].phase = -3;
                           break;
                        }
                     }
                  }
               } else if (this.bullets[bulletScan * 7 + 5] == 26) {
                  this.bullets[bulletScan * 7 + 4] = (short)(this.bullets[bulletScan * 7 + 4] + 1);
                  if (this.bullets[bulletScan * 7 + 4] >= 7) {
                     this.bullets[bulletScan * 7 + 0] = -1;
                     --this.bulletCount;
                  }
               } else if (this.bullets[bulletScan * 7 + 5] != 21
                  && this.bullets[bulletScan * 7 + 5] != 25
                  && this.bullets[bulletScan * 7 + 5] != 22
                  && this.bullets[bulletScan * 7 + 5] != 23
                  && this.bullets[bulletScan * 7 + 5] != 24
                  && (
                     (this.bullets[bulletScan * 7 + 5] < -32700 || this.bullets[bulletScan * 7 + 5] > -32640)
                        && this.bullets[bulletScan * 7 + 5] != 103
                        && this.bullets[bulletScan * 7 + 5] != 102
                        && this.bullets[bulletScan * 7 + 5] != 35
                        && this.bullets[bulletScan * 7 + 5] != 37
                        && this.bullets[bulletScan * 7 + 5] != 36
                        && this.bullets[bulletScan * 7 + 5] != 39
                     || this.bullets[bulletScan * 7 + 4] > 0
                  )) {
                  if (this.bullets[bulletScan * 7 + 0] != 4) {
                     this.bullets[bulletScan * 7 + 1] = (short)(this.bullets[bulletScan * 7 + 1] + (this.bullets[bulletScan * 7 + 3] << 5));
                     this.bullets[bulletScan * 7 + 2] = (short)(this.bullets[bulletScan * 7 + 2] + (this.bullets[bulletScan * 7 + 4] << 5));
                  } else {
                     this.bullets[bulletScan * 7 + 1] = (short)(this.bullets[bulletScan * 7 + 1] + this.bullets[bulletScan * 7 + 3]);
                     this.bullets[bulletScan * 7 + 2] = (short)(this.bullets[bulletScan * 7 + 2] + this.bullets[bulletScan * 7 + 4]);
                  }
               }
            } else if (this.bullets[bulletScan * 7 + 4] < 2) {
               this.bullets[bulletScan * 7 + 4] = (short)(this.bullets[bulletScan * 7 + 4] + 1);
            } else {
               this.bullets[bulletScan * 7 + 0] = -1;
               --this.bulletCount;
            }

            // Types -32714 to -32702 count up once per frame. On reaching -32701 they jump to
            // -32652, and the step below advances that to -32651, the first explosion frame, in
            // the same update.
            if (this.bullets[bulletScan * 7 + 5] >= -32714 && this.bullets[bulletScan * 7 + 5] <= -32701) {
               this.bullets[bulletScan * 7 + 5] = (short)(this.bullets[bulletScan * 7 + 5] + 1);
               if (this.bullets[bulletScan * 7 + 5] == -32701) {
                  this.bullets[bulletScan * 7 + 5] = -32652;
               }
            }

            // Types from -32700 to -32641 count up once per frame. A shot of the falling group
            // that reaches -32675 turns straight into -32652 with no speed, so a shot starting at
            // -32700 explodes after 25 frames. Explosion types then count up to -32640 and are
            // freed.
            if (this.bullets[bulletScan * 7 + 5] >= -32700 && this.bullets[bulletScan * 7 + 5] <= -32640) {
               this.bullets[bulletScan * 7 + 5] = (short)(this.bullets[bulletScan * 7 + 5] + 1);
               if (this.bullets[bulletScan * 7 + 5] >= -32675 && this.bullets[bulletScan * 7 + 5] < -32652) {
                  this.bullets[bulletScan * 7 + 5] = -32652;
                  this.bullets[bulletScan * 7 + 3] = 0;
                  this.bullets[bulletScan * 7 + 4] = 0;
               }

               if (this.bullets[bulletScan * 7 + 5] >= -32640) {
                  this.bullets[bulletScan * 7 + 0] = -1;
                  --this.bulletCount;
               }
            }

            // A shot is freed when it is more than 60 pixels off either side, more than 20 above
            // the top, or below the bottom edge. Missile types 10 and 11 are spared the bottom
            // test, since they start out sinking.
            if (this.bullets[bulletScan * 7 + 1] >> 5 < -60 || this.bullets[bulletScan * 7 + 1] >> 5 > this.screenWidth + 60) {
               this.bullets[bulletScan * 7 + 0] = -1;
               --this.bulletCount;
            } else if (this.bullets[bulletScan * 7 + 2] >> 5 < -20
               || this.bullets[bulletScan * 7 + 2] >> 5 > this.screenHeight
                  && this.bullets[bulletScan * 7 + 5] != 11
                  && this.bullets[bulletScan * 7 + 5] != 10) {
               this.bullets[bulletScan * 7 + 0] = -1;
               --this.bulletCount;
            }
         }
      }

      // Action 48 sets off a bomb. It costs one of bombs, needs bombs above 0, and waits while any
      // boss has timer set. pendingInput stays 48 until the bomb goes off or another key
      // replaces it, so a held-back bomb fires as soon as it is allowed.
      if (this.lastSpawnTick >= 0
         && this.frameCount > 65
         && this.transitionTimer == 0
         && this.health > 0
         && this.bombs > 0
         && this.pendingInput == 48) {
         boolean bombReady = true;
         int scan = this.sprites.length;

         while(--scan >= 0) {
            if (this.sprites[scan] != null && this.sprites[scan].flying && this.sprites[scan].timer != 0) {
               bombReady = false;
            }
         }

         if (bombReady) {
            this.pendingInput = 0;
            // Starts the 40-frame bomb sequence handled just below; pendingInput is cleared so
            // that one press spends one bomb.
            this.transitionTimer = 40;
            --this.bombs;
         }
      }

      // Bomb sequence, counting down from 40. At 25 the ship returns to its start spot; at 20
      // every enemy shot is cleared and each live sprite's hit boxes lose 1500; at 0 lastSpawnTick
      // is set, so the 25-frame grace follows.
      if (this.transitionTimer > 0) {
         --this.transitionTimer;
         if (this.transitionTimer == 0) {
            this.lastSpawnTick = this.frameCount;
         } else if (this.transitionTimer == 25) {
            this.playerX = (this.screenWidth - 23 >> 1) + 8;
            this.playerY = this.screenHeight - 22 + 5;
         } else if (this.transitionTimer == 20) {
            for(i = 0; i < 100; ++i) {
               // States 2 and 4 are enemy shots; player shots, in state 1, survive the bomb.
               if (this.bullets[i * 7 + 0] == 2 || this.bullets[i * 7 + 0] == 4) {
                  this.bullets[i * 7 + 0] = -1;
                  --this.bulletCount;
               }
            }

            i = this.sprites.length;

            while(--i >= 0) {
               if (this.sprites[i] != null && this.sprites[i].timer == 0) {
                  // Each hit box row holds x and y offsets from posX and posY, then width, height,
                  // hit points at index 4, and the frame of the last hit at index 5.
                  if (this.sprites[i].hitboxes != null) {
                     int box = this.sprites[i].hitboxes.length;

                     while(--box >= 0) {
                        boolean clearOk = true;
                        switch(this.sprites[i].type) {
                        case 16:
                           // A four-box type 16 sprite keeps box 0 out of reach while box 1 or box
                           // 2 still has hit points.
                           if (box == 0 && this.sprites[i].hitboxes.length == 4 && (this.sprites[i].hitboxes[1][4] > 0 || this.sprites[i].hitboxes[2][4] > 0)) {
                              clearOk = false;
                           }

                           // Each sprite frame has 3 shorts in spriteData, at index
                           // spriteOffsets[spriteIndex[type] + sequence] + frame. A third short of -2
                           // marks a frame that cannot be damaged.
                           if (this.spriteData[(this.spriteOffsets[this.spriteIndex[this.sprites[i].type] + this.sprites[i].sequence] + this.sprites[i].frame) * 3 + 2]
                              == -2) {
                              clearOk = false;
                           }
                           break;
                        case 18:
                        // Types 18 and 20 are also shielded in sequence 0, then fall through to the
                        // frame check.
                        case 20:
                           if (this.sprites[i].sequence == 0) {
                              clearOk = false;
                           }
                        case 17:
                        case 21:
                        case 22:
                           if (this.spriteData[(this.spriteOffsets[this.spriteIndex[this.sprites[i].type] + this.sprites[i].sequence] + this.sprites[i].frame) * 3 + 2]
                              == -2) {
                              clearOk = false;
                           }
                           break;
                        default:
                           break;
                        }

                        // Only boxes with hit points left are marked and reduced; a box at 0 or
                        // below counts as gone.
                        if (clearOk && this.sprites[i].hitboxes[box][4] > 0) {
                           this.sprites[i].hitboxes[box][5] = (short)this.frameCount;
                           if (this.sprites[i].hitboxes[box][4] > 0) {
                              this.sprites[i].hitboxes[box][4] -= 1500;
                           }
                        }
                     }
                  }

                  // Flying sprites are never destroyed or scored here. Other sprites are destroyed
                  // once every box is at 0 or below, or straight away if they have no hit boxes.
                  if (!this.sprites[i].flying) {
                     boolean destroyed = true;
                     if (this.sprites[i].hitboxes != null) {
                        int box = this.sprites[i].hitboxes.length;

                        while(--box >= 0) {
                           if (this.sprites[i].hitboxes[box][4] > 0) {
                              destroyed = false;
                              break;
                           }
                        }
                     }

                     if (destroyed) {
                        // timer takes the current frame, which makes the sprite no longer live for
                        // every loop that tests for timer 0.
                        this.sprites[i].timer = this.frameCount;
                        byte drop = 0;
                        int oldScore = this.game.canvas.score;
                        // Score by type. A drop below 0 means that many kind 1 items; above 0
                        // means one item of that kind. Type 7 uses its own phase.
                        switch(this.sprites[i].type) {
                        case 0:
                        case 1:
                        case 2:
                           this.game.canvas.score += 5100;
                           drop = -1;
                           break;
                        case 3:
                        case 4:
                        case 5:
                           this.game.canvas.score += 2100;
                           break;
                        case 6:
                           this.game.canvas.score += 3100;
                           break;
                        case 7:
                           this.game.canvas.score += 3100;
                           drop = this.sprites[i].phase;
                           break;
                        case 8:
                        case 9:
                           this.game.canvas.score += 10000;
                           drop = -1;
                           break;
                        case 10:
                        case 11:
                           this.game.canvas.score += 40000;
                           drop = -5;
                           break;
                        case 12:
                        case 13:
                           this.game.canvas.score += 40000;
                           drop = -5;
                           break;
                        case 14:
                        case 15:
                           this.game.canvas.score += 40000;
                           drop = -5;
                           break;
                        default:
                           break;
                        }

                        // ships rises each time the score crosses 1,000,000 plus a multiple
                        // of 2,000,000. Going from 900,000 to 1,005,100 changes (score +
                        // 1,000,000) / 2,000,000 from 0 to 1. The score is capped at 9,999,999,
                        // and the capping branch gives no bonus.
                        if (this.game.canvas.score < 9999999) {
                           if ((oldScore + 1000000) / 2000000 != (this.game.canvas.score + 1000000) / 2000000) {
                              ++this.ships;
                           }
                        } else {
                           this.game.canvas.score = 9999999;
                        }

                        // Types 10 to 15 give -5, so five kind 1 items, each placed in its own
                        // free slot; when all 20 slots are taken, the remaining drops are lost.
                        if (drop != 0) {
                           int dropsLeft;
                           if (drop < 0) {
                              dropsLeft = -drop;
                           } else {
                              dropsLeft = 1;
                           }

                           // each drop takes the first free item slot
                           nextDrop:
                           while(--dropsLeft >= 0) {
                              for(int slot = 0; slot < 20; ++slot) {
                                 if (this.effects[slot * 5 + 0] == -1) {
                                    this.effects[slot * 5 + 0] = drop < 0 ? 1 : drop;
                                    // GameCanvas.random(30) - 15 scatters each item around the
                                    // sprite's centre, and x is then held within 0 to screenWidth
                                    // - 15.
                                    this.effects[slot * 5 + 1] = (short)(
                                       this.sprites[i].posX + this.sprites[i].width / 2 + GameCanvas.random(30) - 15
                                    );
                                    this.effects[slot * 5 + 2] = (short)(
                                       this.sprites[i].posY + this.sprites[i].height / 2 + GameCanvas.random(30) - 15
                                    );
                                    if (this.effects[slot * 5 + 1] < 0) {
                                       this.effects[slot * 5 + 1] = 0;
                                    } else if (this.effects[slot * 5 + 1] > this.screenWidth - 15) {
                                       this.effects[slot * 5 + 1] = (short)(this.screenWidth - 15);
                                    }

                                    // Kind 1 starts with a sideways speed of GameCanvas.random(21)
                                    // - 10 and dy -7, so it pops upward before falling; kinds 2 to
                                    // 4 start drifting up and left at -2, -2.
                                    switch(this.effects[slot * 5 + 0]) {
                                    case 1:
                                       this.effects[slot * 5 + 3] = (short)(GameCanvas.random(21) - 10);
                                       this.effects[slot * 5 + 4] = -7;
                                       continue nextDrop;
                                    case 2:
                                    case 3:
                                    case 4:
                                       this.effects[slot * 5 + 3] = -2;
                                       this.effects[slot * 5 + 4] = -2;
                                       continue nextDrop;
                                    default:
                                       continue nextDrop;
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }

            // The device vibrates once, on the frame the bomb's damage lands.
            SoundPlayer.vibrate();
         }
      }

      // Damage is base * damageScale / 10: half on difficulty 0, normal on 1, and one and a half
      // times on 2. A base-60 hit on difficulty 2 costs 90 health.
      byte damageScale = 10;
      if (this.game.canvas.difficulty == 0) {
         damageScale = 5;
      }

      if (this.game.canvas.difficulty == 2) {
         damageScale = 15;
      }

      // Enemy shots hurt the player only after frame 65, outside a bomb, and more than 25 frames
      // after lastSpawnTick. The test is made once before the scan, so several shots overlapping
      // the ship on one frame each deal damage.
      if (this.frameCount > 65
         && this.transitionTimer == 0
         && this.health > 0
         && this.frameCount - this.lastSpawnTick > 25
         && this.lastSpawnTick >= 0) {
         int shot = 100;

         while(--shot >= 0) {
            if (this.bullets[shot * 7 + 0] != 2 && this.bullets[shot * 7 + 0] != 4) {
               continue;
            }

            // Each enemy shot type maps to a box in pixels; a type handled by no branch keeps a 0
            // by 0 box at 0, 0.
            int hitW = 0;
            int hitH = 0;
            int hitX = 0;
            int hitY = 0;
            switch(this.bullets[shot * 7 + 5]) {
            case 35:
            case 39:
               hitW = 3;
               hitH = 13;
               hitX = this.bullets[shot * 7 + 1] >> 5;
               hitY = this.bullets[shot * 7 + 2] >> 5;
               break;
            case 36:
            case 37:
            case 102:
            case 103:
               hitW = 5;
               hitH = 24;
               hitX = this.bullets[shot * 7 + 1] >> 5;
               hitY = this.bullets[shot * 7 + 2] >> 5;
               break;
            case 41:
               hitW = -1;
               hitH = -1;
               hitX = this.bullets[shot * 7 + 1] >> 5;
               hitY = this.bullets[shot * 7 + 2] >> 5;
               break;
            case 42:
            case 45:
               // Types 42 and 45 become a column 9 wide, reaching from the shot down to the screen
               // bottom, while dy is negative; types 46 and 47 do so only while dy is between -8
               // and -1.
               if (this.bullets[shot * 7 + 4] < 0) {
                  hitW = 9;
                  hitH = this.screenHeight - (this.bullets[shot * 7 + 2] >> 5);
               } else {
                  hitW = -1;
                  hitH = -1;
               }

               hitX = this.bullets[shot * 7 + 1] >> 5;
               hitY = this.bullets[shot * 7 + 2] >> 5;
               break;
            case 46:
            case 47:
               if (this.bullets[shot * 7 + 4] < 0 && this.bullets[shot * 7 + 4] > -9) {
                  hitW = 9;
                  hitH = this.screenHeight - (this.bullets[shot * 7 + 2] >> 5);
               } else {
                  hitW = -1;
                  hitH = -1;
               }

               hitX = this.bullets[shot * 7 + 1] >> 5;
               hitY = this.bullets[shot * 7 + 2] >> 5;
               break;
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
               hitW = 3;
               hitH = 3;
               hitX = this.bullets[shot * 7 + 1] >> 5;
               hitY = this.bullets[shot * 7 + 2] >> 5;
               break;
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
               hitW = 4;
               hitH = 4;
               hitX = this.bullets[shot * 7 + 1] >> 5;
               hitY = this.bullets[shot * 7 + 2] >> 5;
               break;
            default:
               // Falling types from -32700 to -32653 use an 11 by 16 box at the shot's position.
               if (this.bullets[shot * 7 + 5] >= -32700 && this.bullets[shot * 7 + 5] < -32652) {
                  hitW = 11;
                  hitH = 16;
                  hitX = this.bullets[shot * 7 + 1] >> 5;
                  hitY = this.bullets[shot * 7 + 2] >> 5;
               } else if (this.bullets[shot * 7 + 5] >= -32652 && this.bullets[shot * 7 + 5] < -32640) {
                  // explosion frames grow and shrink around the bullet position
                  switch(this.bullets[shot * 7 + 5] - -32652) {
                  case 1:
                     hitW = 19;
                     hitH = 19;
                     hitX = (this.bullets[shot * 7 + 1] >> 5) - 4;
                     hitY = (this.bullets[shot * 7 + 2] >> 5) - 2;
                     break;
                  case 2:
                     hitW = 32;
                     hitH = 32;
                     hitX = (this.bullets[shot * 7 + 1] >> 5) - 11;
                     hitY = (this.bullets[shot * 7 + 2] >> 5) - 8;
                     break;
                  case 3:
                     hitW = 43;
                     hitH = 43;
                     hitX = (this.bullets[shot * 7 + 1] >> 5) - 16;
                     hitY = (this.bullets[shot * 7 + 2] >> 5) - 14;
                     break;
                  case 4:
                     hitW = 52;
                     hitH = 52;
                     hitX = (this.bullets[shot * 7 + 1] >> 5) - 21;
                     hitY = (this.bullets[shot * 7 + 2] >> 5) - 18;
                     break;
                  case 5:
                     hitW = 60;
                     hitH = 60;
                     hitX = (this.bullets[shot * 7 + 1] >> 5) - 25;
                     hitY = (this.bullets[shot * 7 + 2] >> 5) - 22;
                     break;
                  case 6:
                     hitW = 64;
                     hitH = 64;
                     hitX = (this.bullets[shot * 7 + 1] >> 5) - 27;
                     hitY = (this.bullets[shot * 7 + 2] >> 5) - 24;
                     break;
                  case 7:
                     hitW = 52;
                     hitH = 52;
                     hitX = (this.bullets[shot * 7 + 1] >> 5) - 21;
                     hitY = (this.bullets[shot * 7 + 2] >> 5) - 18;
                     break;
                  case 8:
                     hitW = 60;
                     hitH = 60;
                     hitX = (this.bullets[shot * 7 + 1] >> 5) - 25;
                     hitY = (this.bullets[shot * 7 + 2] >> 5) - 22;
                     break;
                  case 9:
                     hitW = 64;
                     hitH = 64;
                     hitX = (this.bullets[shot * 7 + 1] >> 5) - 27;
                     hitY = (this.bullets[shot * 7 + 2] >> 5) - 24;
                     break;
                  case 10:
                     hitW = 32;
                     hitH = 32;
                     hitX = (this.bullets[shot * 7 + 1] >> 5) - 11;
                     hitY = (this.bullets[shot * 7 + 2] >> 5) - 8;
                     break;
                  case 11:
                     hitW = 19;
                     hitH = 19;
                     hitX = (this.bullets[shot * 7 + 1] >> 5) - 4;
                     hitY = (this.bullets[shot * 7 + 2] >> 5) - 2;
                     break;
                  default:
                     break;
                  }
               } else if (this.bullets[shot * 7 + 5] >= -32714 && this.bullets[shot * 7 + 5] < -32701) {
                  if (this.bullets[shot * 7 + 5] - -32714 >= 9) {
                     hitW = 11;
                     hitH = 16;
                  } else if (this.bullets[shot * 7 + 5] - -32714 >= 0 && this.bullets[shot * 7 + 5] - -32714 < 5) {
                     hitW = -1;
                     hitH = -1;
                  } else if (this.bullets[shot * 7 + 5] - -32714 >= 5 && this.bullets[shot * 7 + 5] - -32714 < 7) {
                     hitW = -1;
                     hitH = -1;
                  } else if (this.bullets[shot * 7 + 5] - -32714 >= 7 && this.bullets[shot * 7 + 5] - -32714 < 9) {
                     hitW = -1;
                     hitH = -1;
                  }

                  hitX = this.bullets[shot * 7 + 1] >> 5;
                  hitY = this.bullets[shot * 7 + 2] >> 5;
               }
               break;
            }

            boolean hit;
            // Inclusive overlap test against the player's 7 by 15 box: a hit needs hitX ≤ playerX
            // + 7 and playerX ≤ hitX + hitW, and the same for y with 15 and hitH.
            if (hitX > this.playerX + 7) {
               hit = false;
            } else if (hitY > this.playerY + 15) {
               hit = false;
            } else if (this.playerX > hitX + hitW) {
               hit = false;
            } else if (this.playerY > hitY + hitH) {
               hit = false;
            } else {
               hit = true;
            }

            // On a hit, heavy shots turn into type 26 and stop, to be freed seven frames later.
            // Small types 81 to 96 are freed at once. Column types stay in place and can hit again
            // once the grace period ends. Any other type, explosions included, costs 60 scaled.
            if (hit) {
               switch(this.bullets[shot * 7 + 5]) {
               case 35:
               case 39:
                  this.health -= 50 * damageScale / 10;
                  this.bullets[shot * 7 + 5] = 26;
                  this.bullets[shot * 7 + 3] = 0;
                  this.bullets[shot * 7 + 4] = 0;
                  break;
               case 36:
               case 37:
               case 102:
               case 103:
                  this.health -= 60 * damageScale / 10;
                  this.bullets[shot * 7 + 5] = 26;
                  this.bullets[shot * 7 + 3] = 0;
                  this.bullets[shot * 7 + 4] = 0;
                  break;
               case 41:
               case 42:
               case 45:
               case 46:
               case 47:
                  this.health -= 30 * damageScale / 10;
                  break;
               case 81:
               case 82:
               case 83:
               case 84:
               case 85:
               case 86:
               case 87:
               case 88:
               case 91:
               case 92:
               case 93:
               case 94:
               case 95:
               case 96:
                  this.bullets[shot * 7 + 0] = -1;
                  --this.bulletCount;
                  this.health -= 20 * damageScale / 10;
                  break;
               default:
                  this.health -= 60 * damageScale / 10;
                  break;
               }

               // Starts the 25-frame grace period.
               this.lastSpawnTick = this.frameCount;
            }
         }
      }

      // Touching any live hit box of any sprite costs 30 scaled. Types 18 and 20 in sequence 0
      // cannot hurt by contact, and neither can types 16, 17, 18, 20, 21 and 22 on a frame whose
      // third spriteData short is -2.
      if (this.frameCount > 65 && this.health > 0 && this.transitionTimer == 0 && this.frameCount - this.lastSpawnTick > 25 && this.lastSpawnTick >= 0) {
         int px = this.playerX;
         int py = this.playerY;
         int enemyScan = this.sprites.length;

         while(--enemyScan >= 0) {
            if (this.sprites[enemyScan] != null) {
               boolean enemyHitOk = true;
               switch(this.sprites[enemyScan].type) {
               case 18:
               case 20:
                  if (this.sprites[enemyScan].sequence == 0) {
                     enemyHitOk = false;
                  }
               case 16:
               case 17:
               case 21:
               case 22:
                  if (this.spriteData[(this.spriteOffsets[this.spriteIndex[this.sprites[enemyScan].type] + this.sprites[enemyScan].sequence] + this.sprites[enemyScan].frame) * 3 + 2]
                     == -2) {
                     enemyHitOk = false;
                  }
                  break;
               default:
                  break;
               }

               if (enemyHitOk && this.sprites[enemyScan].hitboxes != null) {
                  int box = this.sprites[enemyScan].hitboxes.length;

                  while(--box >= 0) {
                     if (this.sprites[enemyScan].hitboxes[box][4] > 0) {
                        int ex = this.sprites[enemyScan].posX + this.sprites[enemyScan].hitboxes[box][0];
                        int ey = this.sprites[enemyScan].posY + this.sprites[enemyScan].hitboxes[box][1];
                        short ew = this.sprites[enemyScan].hitboxes[box][2];
                        short eh = this.sprites[enemyScan].hitboxes[box][3];
                        boolean touching;
                        if (px > ex + ew) {
                           touching = false;
                        } else if (py > ey + eh) {
                           touching = false;
                        } else if (ex > px + 7) {
                           touching = false;
                        } else if (ey > py + 15) {
                           touching = false;
                        } else {
                           touching = true;
                        }

                        // Each touching box deals damage, so two boxes touched on the same frame
                        // cost the player twice.
                        if (touching) {
                           this.health -= 30 * damageScale / 10;
                           this.lastSpawnTick = this.frameCount;
                        }
                     }
                  }
               }
            }
         }
      }

      // Player shots against sprites. Unlike the damage checks above, this also runs during a bomb
      // and before frame 66.
      int shot = 100;

      while(--shot >= 0) {
         if (this.bullets[shot * 7 + 0] == 1) {
            int hitW = 0;
            int hitH = 0;
            switch(this.bullets[shot * 7 + 5]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25: {
               // Each type's box is its width and height, measured from the shot's top-left corner
               // in pixels. Types 21 and 25 reach from the top of the screen down to the ship, so
               // their height is playerY minus their y.
               int hitX = this.bullets[shot * 7 + 1] >> 5;
               int hitY = this.bullets[shot * 7 + 2] >> 5;
               switch(this.bullets[shot * 7 + 5]) {
               case 1:
                  hitW = 3;
                  hitH = 11;
                  break;
               case 2:
               case 3:
                  hitW = 4;
                  hitH = 10;
                  break;
               case 4:
                  hitW = 5;
                  hitH = 13;
                  break;
               case 5:
               case 6:
                  hitW = 5;
                  hitH = 12;
                  break;
               case 7:
                  hitW = 11;
                  hitH = 13;
                  break;
               case 8:
               case 9:
                  hitW = 11;
                  hitH = 14;
                  break;
               case 10:
               case 11:
                  hitW = 5;
                  hitH = 14;
                  break;
               case 21:
                  hitW = 5;
                  hitH = this.playerY - hitY;
                  break;
               case 22:
                  hitW = 17;
                  hitH = 28;
                  break;
               case 23:
                  hitW = 17;
                  hitH = 15;
                  break;
               case 24:
                  hitW = 0;
                  hitH = 0;
                  break;
               case 25:
                  hitW = 11;
                  hitH = this.playerY - hitY;
                  break;
               default:
                  break;
               }

               // pick the hit box whose bottom edge is lowest on screen
               int bestSprite = -1;
               int bestBox = -1;
               int enemyScan = this.sprites.length;

               while(--enemyScan >= 0) {
                  if (this.sprites[enemyScan] != null && this.sprites[enemyScan].timer == 0 && this.sprites[enemyScan].hitboxes != null) {
                     int box = this.sprites[enemyScan].hitboxes.length;

                     while(--box >= 0) {
                        if (this.sprites[enemyScan].hitboxes[box][4] > 0) {
                           int ex = this.sprites[enemyScan].posX + this.sprites[enemyScan].hitboxes[box][0];
                           int ey = this.sprites[enemyScan].posY + this.sprites[enemyScan].hitboxes[box][1];
                           short ew = this.sprites[enemyScan].hitboxes[box][2];
                           short eh = this.sprites[enemyScan].hitboxes[box][3];
                           boolean hit;
                           if (hitX > ex + ew) {
                              hit = false;
                           } else if (hitY > ey + eh) {
                              hit = false;
                           } else if (ex > hitX + hitW) {
                              hit = false;
                           } else if (ey > hitY + hitH) {
                              hit = false;
                           } else {
                              hit = true;
                           }

                           // Ties keep the first box found, since slots and boxes are scanned from
                           // the highest index down.
                           if (hit && (bestSprite == -1 || this.sprites[enemyScan].posY + this.sprites[enemyScan].hitboxes[box][1]
                                 + this.sprites[enemyScan].hitboxes[box][3]
                              > this.sprites[bestSprite].posY + this.sprites[bestSprite].hitboxes[bestBox][1] + this.sprites[bestSprite].hitboxes[bestBox][3])) {
                              bestSprite = enemyScan;
                              bestBox = box;
                           }
                        }
                     }
                  }
               }

               if (bestSprite != -1) {
                  // Same shield rules as in the bomb step: a shielded box still stops a bullet but
                  // loses no hit points.
                  boolean damageOk = true;
                  switch(this.sprites[bestSprite].type) {
                  case 16:
                     if (bestBox == 0 && this.sprites[bestSprite].hitboxes.length == 4 && (this.sprites[bestSprite].hitboxes[1][4] > 0 || this.sprites[bestSprite].hitboxes[2][4] > 0)) {
                        damageOk = false;
                     }

                     if (this.spriteData[(this.spriteOffsets[this.spriteIndex[this.sprites[bestSprite].type] + this.sprites[bestSprite].sequence] + this.sprites[bestSprite].frame) * 3 + 2]
                        == -2) {
                        damageOk = false;
                     }
                     break;
                  case 18:
                  case 20:
                     if (this.sprites[bestSprite].sequence == 0) {
                        damageOk = false;
                     }
                  case 17:
                  case 21:
                  case 22:
                     if (this.spriteData[(this.spriteOffsets[this.spriteIndex[this.sprites[bestSprite].type] + this.sprites[bestSprite].sequence] + this.sprites[bestSprite].frame) * 3 + 2]
                        == -2) {
                        damageOk = false;
                     }
                     break;
                  default:
                     break;
                  }

                  if (damageOk) {
                     // The hit frame is recorded whenever the struck box is not shielded, whatever
                     // the shot type.
                     this.sprites[bestSprite].hitboxes[bestBox][5] = (short)this.frameCount;
                  }

                  // Bullets of types 1 to 11 are freed on impact and take 15 hit points, or 20 for
                  // missiles; beams stay. Beams 21 and 25 are cut short: their top moves to the
                  // bottom of the struck box, but no lower than 10 pixels above the ship. Types 22
                  // and 23 take 18, 25 takes 40, and 24 takes nothing.
                  switch(this.bullets[shot * 7 + 5]) {
                  case 1:
                  case 2:
                  case 3:
                     this.bullets[shot * 7 + 0] = -1;
                     --this.bulletCount;
                     if (damageOk) {
                        this.sprites[bestSprite].hitboxes[bestBox][4] -= 15;
                     }
                     break;
                  case 4:
                  case 5:
                  case 6:
                     this.bullets[shot * 7 + 0] = -1;
                     --this.bulletCount;
                     if (damageOk) {
                        this.sprites[bestSprite].hitboxes[bestBox][4] -= 15;
                     }
                     break;
                  case 7:
                  case 8:
                  case 9:
                     this.bullets[shot * 7 + 0] = -1;
                     --this.bulletCount;
                     if (damageOk) {
                        this.sprites[bestSprite].hitboxes[bestBox][4] -= 15;
                     }
                     break;
                  case 10:
                  case 11:
                     this.bullets[shot * 7 + 0] = -1;
                     --this.bulletCount;
                     if (damageOk) {
                        this.sprites[bestSprite].hitboxes[bestBox][4] -= 20;
                     }
                     break;
                  case 21:
                     this.bullets[shot * 7 + 2] = (short)(this.sprites[bestSprite].posY + this.sprites[bestSprite].hitboxes[bestBox][1] + this.sprites[bestSprite].hitboxes[bestBox][3] << 5);
                     if (this.bullets[shot * 7 + 2] >> 5 > this.playerY - 10) {
                        this.bullets[shot * 7 + 2] = (short)(this.playerY - 10 << 5);
                     }

                     if (damageOk) {
                        this.sprites[bestSprite].hitboxes[bestBox][4] -= 18;
                     }
                     break;
                  case 22:
                  case 23:
                     if (damageOk) {
                        this.sprites[bestSprite].hitboxes[bestBox][4] -= 18;
                     }
                     break;
                  case 25:
                     this.bullets[shot * 7 + 2] = (short)(this.sprites[bestSprite].posY + this.sprites[bestSprite].hitboxes[bestBox][1] + this.sprites[bestSprite].hitboxes[bestBox][3] << 5);
                     if (this.bullets[shot * 7 + 2] >> 5 > this.playerY - 10) {
                        this.bullets[shot * 7 + 2] = (short)(this.playerY - 10 << 5);
                     }

                     if (damageOk) {
                        this.sprites[bestSprite].hitboxes[bestBox][4] -= 40;
                     }
                     break;
                  default:
                     break;
                  }

                  // Destruction, score, extra ships and drops follow the bomb step's rules, except
                  // that item x is not held inside the screen here.
                  if (!this.sprites[bestSprite].flying) {
                     boolean destroyed = true;
                     if (this.sprites[bestSprite].hitboxes != null) {
                        int box = this.sprites[bestSprite].hitboxes.length;

                        while(--box >= 0) {
                           if (this.sprites[bestSprite].hitboxes[box][4] > 0) {
                              destroyed = false;
                              break;
                           }
                        }
                     }

                     if (destroyed) {
                        this.sprites[bestSprite].timer = this.frameCount;
                        byte drop = 0;
                        int oldScore = this.game.canvas.score;
                        switch(this.sprites[bestSprite].type) {
                        case 0:
                        case 1:
                        case 2:
                           this.game.canvas.score += 5100;
                           drop = -1;
                           break;
                        case 3:
                        case 4:
                        case 5:
                           this.game.canvas.score += 2100;
                           break;
                        case 6:
                           this.game.canvas.score += 3100;
                           break;
                        case 7:
                           this.game.canvas.score += 3100;
                           drop = this.sprites[bestSprite].phase;
                           break;
                        case 8:
                        case 9:
                           this.game.canvas.score += 10000;
                           drop = -1;
                           break;
                        case 10:
                        case 11:
                           this.game.canvas.score += 40000;
                           drop = -5;
                           break;
                        case 12:
                        case 13:
                           this.game.canvas.score += 40000;
                           drop = -5;
                           break;
                        case 14:
                        case 15:
                           this.game.canvas.score += 40000;
                           drop = -5;
                           break;
                        default:
                           break;
                        }

                        if (this.game.canvas.score < 9999999) {
                           if ((oldScore + 1000000) / 2000000 != (this.game.canvas.score + 1000000) / 2000000) {
                              ++this.ships;
                           }
                        } else {
                           this.game.canvas.score = 9999999;
                        }

                        if (drop != 0) {
                           int dropsLeft;
                           if (drop < 0) {
                              dropsLeft = -drop;
                           } else {
                              dropsLeft = 1;
                           }

                           nextDrop:
                           while(--dropsLeft >= 0) {
                              for(int slot = 0; slot < 20; ++slot) {
                                 if (this.effects[slot * 5 + 0] == -1) {
                                    this.effects[slot * 5 + 0] = drop < 0 ? 1 : drop;
                                    this.effects[slot * 5 + 1] = (short)(
                                       this.sprites[bestSprite].posX + this.sprites[bestSprite].width / 2 + GameCanvas.random(30) - 15
                                    );
                                    this.effects[slot * 5 + 2] = (short)(
                                       this.sprites[bestSprite].posY + this.sprites[bestSprite].height / 2 + GameCanvas.random(30) - 15
                                    );
                                    switch(this.effects[slot * 5 + 0]) {
                                    case 1:
                                       this.effects[slot * 5 + 3] = (short)(GameCanvas.random(21) - 10);
                                       this.effects[slot * 5 + 4] = -7;
                                       continue nextDrop;
                                    case 2:
                                    case 3:
                                    case 4:
                                       this.effects[slot * 5 + 3] = -2;
                                       this.effects[slot * 5 + 4] = -2;
                                       continue nextDrop;
                                    default:
                                       continue nextDrop;
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
               continue;
            }
            default:
               continue;
            }
         }
      }

      // Pickups: the item's 14-pixel box is tested against the ship's drawn 23 by 22 box, which
      // starts 8 pixels left of and 5 above playerX and playerY. A touched item is freed, whatever
      // its kind.
      if (this.health > 0 && this.transitionTimer == 0) {
         i = 20;

         while(--i >= 0) {
            if (this.effects[i * 5 + 0] != -1) {
               boolean touching = true;
               if (this.playerX - 8 > this.effects[i * 5 + 1] + 14) {
                  touching = false;
               }

               if (this.playerX - 8 + 23 < this.effects[i * 5 + 1]) {
                  touching = false;
               }

               if (this.playerY - 5 > this.effects[i * 5 + 2] + 14) {
                  touching = false;
               }

               if (this.playerY - 5 + 22 < this.effects[i * 5 + 2]) {
                  touching = false;
               }

               if (touching) {
                  switch(this.effects[i * 5 + 0]) {
                  // Kind 1 restores 4 health, up to 100, and adds one to powerLevel, which feeds
                  // the stage-clear bonus and delay.
                  case 1:
                     if (this.health + 4 > 100) {
                        this.health = 100;
                     } else {
                        this.health += 4;
                     }

                     this.powerLevel = (short)(this.powerLevel + 1);
                     break;
                  case 2:
                     // Kind 2 raises the weapon tier within its form, spread 1 to 4 or beam 5 to
                     // 8, and does nothing at 4 or 8. Moving up a beam tier also resets
                     // weaponSwitchTick.
                     switch(this.weaponMode) {
                     case 1:
                        this.weaponMode = 2;
                        break;
                     case 2:
                        this.weaponMode = 3;
                        break;
                     case 3:
                        this.weaponMode = 4;
                        break;
                     case 5:
                        this.weaponMode = 6;
                        this.weaponSwitchTick = this.frameCount;
                        break;
                     case 6:
                        this.weaponMode = 7;
                        this.weaponSwitchTick = this.frameCount;
                        break;
                     case 7:
                        this.weaponMode = 8;
                        this.weaponSwitchTick = this.frameCount;
                        break;
                     default:
                        break;
                     }
                     break;
                  case 3:
                     // Kind 3 restores 50 health, up to 100; kind 4 adds a bomb, up to 3.
                     if (this.health + 50 > 100) {
                        this.health = 100;
                     } else {
                        this.health += 50;
                     }
                     break;
                  case 4:
                     ++this.bombs;
                     if (this.bombs > 3) {
                        this.bombs = 3;
                     }
                     break;
                  default:
                     break;
                  }

                  this.effects[i * 5 + 0] = -1;
               }
            }
         }
      }
   }

   /**
    * Turns one key action into effects for the current game.phase: 1 is play, 2 the stage-clear
    * tally, 3 the continue prompt and 5 the pause menu. The first switch handles -7 and -6 in any
    * phase. Unless -6 returns, control then also falls into the phase switch below, using the
    * phase it may just have changed.
    */
   public final void handleKey(int action) {
      switch(action) {
      // -7 toggles between play and pause phase 5. Pausing sets menuIndex 0 and progress 6 and
      // stops sound. Resuming sets progress 1 and restarts the stage track, or the end-of-stage
      // track once distance is within 20 of the end or in gameMode 2.
      case -7:
         this.keyState = 0;
         this.keyPressTick = -1;
         switch(this.game.phase) {
         case 1:
            this.menuIndex = 0;
            this.game.phase = 5;
            this.game.canvas.progress = 6;
            SoundPlayer.stopAll();
            break;
         case 5:
            this.game.phase = 1;
            this.game.canvas.progress = 1;
            short bgMax = this.layout[(this.layout.length / 4 - 1) * 4 + 3];
            switch(this.stage) {
            case 1:
               if (this.distance < bgMax - 20 && this.game.canvas.gameMode != 2) {
                  SoundPlayer.play(1, false);
               } else {
                  SoundPlayer.play(7, false);
               }
               break;
            case 2:
               if (this.distance < bgMax - 20 && this.game.canvas.gameMode != 2) {
                  SoundPlayer.play(2, false);
               } else {
                  SoundPlayer.play(7, false);
               }
               break;
            case 3:
               if (this.distance < bgMax - 20 && this.game.canvas.gameMode != 2) {
                  SoundPlayer.play(3, false);
               } else {
                  SoundPlayer.play(8, false);
               }
               break;
            case 4:
               if (this.distance < bgMax - 20 && this.game.canvas.gameMode != 2) {
                  SoundPlayer.play(4, false);
               } else {
                  SoundPlayer.play(8, false);
               }
               break;
            case 5:
               if (this.distance < bgMax - 20 && this.game.canvas.gameMode != 2) {
                  SoundPlayer.play(5, false);
               } else {
                  SoundPlayer.play(9, false);
               }
               break;
            case 6:
               if (this.distance < bgMax - 20 && this.game.canvas.gameMode != 2) {
                  SoundPlayer.play(6, false);
               } else {
                  SoundPlayer.play(9, false);
               }
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
         break;
      // -6 during play also pauses, with progress 7, hands the canvas state 3, and returns, so it
      // is never stored as pendingInput.
      case -6:
         if (this.game.phase == 1) {
            this.keyState = 0;
            this.keyPressTick = -1;
            this.game.phase = 5;
            this.game.canvas.progress = 7;
            this.game.canvas.setState((byte)3);
            SoundPlayer.stopAll();
            return;
         }
         break;
      default:
         break;
      }

      switch(this.game.phase) {
      case 1:
         // Stored before the direction handling, so any later key, a direction included, replaces
         // a waiting 48.
         this.pendingInput = action;
         switch(action) {
         // Direction keys set bits in keyState: -4 and 54 right (32), -3 and 52 left (16), -2, 56,
         // 55 and 57 down (2), -1, 50, 49 and 51 up (1); 55, 57, 49 and 51 also add left or right.
         // keyPressTick records the frame a horizontal bit is newly set, after a vertical press
         // has set it to -1.
         case -4:
         case 54:
            if ((this.keyState & 32) == 0) {
               this.keyState |= 32;
               this.keyPressTick = this.frameCount;
               return;
            }
            break;
         case -3:
         case 52:
            if ((this.keyState & 16) == 0) {
               this.keyState |= 16;
               this.keyPressTick = this.frameCount;
               return;
            }
            break;
         case -2:
         case 55:
         case 56:
         case 57:
            this.keyState |= 2;
            this.keyPressTick = -1;
            if (action == 55 && (this.keyState & 16) == 0) {
               this.keyState |= 16;
               this.keyPressTick = this.frameCount;
            }

            if (action == 57 && (this.keyState & 32) == 0) {
               this.keyState |= 32;
               this.keyPressTick = this.frameCount;
               return;
            }
            break;
         case -1:
         case 49:
         case 50:
         case 51:
            this.keyState |= 1;
            this.keyPressTick = -1;
            if (action == 49 && (this.keyState & 16) == 0) {
               this.keyState |= 16;
               this.keyPressTick = this.frameCount;
            }

            if (action == 51 && (this.keyState & 32) == 0) {
               this.keyState |= 32;
               this.keyPressTick = this.frameCount;
               return;
            }
            break;
         // Key 35 swaps between the spread and beam forms of the same tier, 1 with 5 up to 4 with
         // 8; entering a beam form records weaponSwitchTick.
         case 35:
            switch(this.weaponMode) {
            case 1:
               this.weaponMode = 5;
               this.weaponSwitchTick = this.frameCount;
               return;
            case 2:
               this.weaponMode = 6;
               this.weaponSwitchTick = this.frameCount;
               return;
            case 3:
               this.weaponMode = 7;
               this.weaponSwitchTick = this.frameCount;
               return;
            case 4:
               this.weaponMode = 8;
               this.weaponSwitchTick = this.frameCount;
               return;
            case 5:
               this.weaponMode = 1;
               return;
            case 6:
               this.weaponMode = 2;
               return;
            case 7:
               this.weaponMode = 3;
               return;
            case 8:
               this.weaponMode = 4;
               return;
            default:
               return;
            }
         default:
            return;
         }
         break;
      case 2:
         int delayAdjust = 0;
         // The stage-clear tally waits 92 + powerLevel frames after startTick. That is 8 fewer
         // with powerLevel 0 and 16 fewer with killCount 0, so 68 frames when both are 0.
         if (this.powerLevel == 0) {
            delayAdjust = -8;
         }

         if (this.killCount == 0) {
            delayAdjust -= 8;
         }

         if (this.killCount == 0) {
            delayAdjust -= 8;
         }

         if (this.frameCount - this.game.startTick > 92 + this.powerLevel + delayAdjust) {
            int oldScore = this.game.canvas.score;
            // Bonus: 30,000 per ship and per bomb, 1,000 per powerLevel, and 1,000 per
            // percent of layout entries given by killCount, rounded down. 10 kills of 40 entries gives
            // 25,000. layout must hold at least one entry, or this divides by zero.
            this.game.canvas.score = this.game.canvas.score + this.ships * 30000 + this.bombs * 30000 + this.powerLevel * 1000 + (100 * this.killCount / (this.layout.length / 4)) * 1000;
            if (this.game.canvas.score < 9999999) {
               if ((oldScore + 1000000) / 2000000 != (this.game.canvas.score + 1000000) / 2000000) {
                  ++this.ships;
               }
            } else {
               this.game.canvas.score = 9999999;
            }

            // Play resumes in phase 1. Difficulty 0 has 3 stages, difficulty 1 has 5, and any
            // other difficulty has 6.
            this.game.phase = 1;
            int maxStages = 6;
            if (this.game.canvas.difficulty == 0) {
               maxStages = 3;
            }

            if (this.game.canvas.difficulty == 1) {
               maxStages = 5;
            }

            // The first three stages cycle stage through 1 to 3 from the random start, and from
            // the fourth on, stage equals the count. Starting at 2, the order is 2, 3, 1, 4, 5, 6.
            if (this.game.canvas.stages < maxStages) {
               this.health = 100;
               ++this.game.canvas.stages;
               if (this.game.canvas.stages <= 3) {
                  ++this.stage;
                  if (this.stage > 3) {
                     this.stage = 1;
                  }
               } else {
                  this.stage = this.game.canvas.stages;
               }
            } else {
               // After the last stage, the final byte of record 1 in "FM" keeps the highest
               // difficulty cleared; the score is then offered to the table, and the canvas gets
               // state 8.
               byte[] record = RecordStore.read("FM", 1);
               if (record[record.length - 1] < this.game.canvas.difficulty) {
                  record[record.length - 1] = this.game.canvas.difficulty;
                  RecordStore.write("FM", 1, record);
               }

               this.saveScore();
               this.game.canvas.setState((byte)8);
            }

            // Reloads the tables for the new stage and resets the field; loadLevel sets phase 0,
            // replacing the phase 1 set above.
            this.loadLevel();
            return;
         }
         break;
      // Index 1 of the last row of game.slots is the prompt's choice, set to 1 by the right keys
      // and 0 by the left keys; a confirm key acts on it.
      case 3:
         switch(action) {
         case -5:
         case 35:
         case 53:
            // Choice 0 continues: the ship, weapon, bombs and ships are restored, retries drops by
            // one, and the score restarts at the number of continues used, which is 1 after the
            // first.
            if (this.game.slots[this.game.slots.length - 1][1] == 0) {
               this.lastSpawnTick = this.frameCount;
               this.health = 100;
               this.playerX = (this.screenWidth - 23 >> 1) + 8;
               this.playerY = this.screenHeight - 22 + 5;
               this.weaponMode = 1;
               this.bombs = 2;
               this.ships = 3;
               this.powerLevel = 0;
               this.killCount = 0;
               --this.retries;
               this.game.phase = 1;
               this.game.canvas.score = 3 - this.retries;
            } else {
               // Any other choice enters phase 4 and clears the prompt row to -1, 0, 0.
               this.game.phase = 4;
               this.game.slots[this.game.slots.length - 1][0] = -1;
               this.game.slots[this.game.slots.length - 1][1] = 0;
               this.game.slots[this.game.slots.length - 1][2] = 0;
            }
            break;
         case -4:
         case 54:
            this.game.slots[this.game.slots.length - 1][1] = 1;
            break;
         case -3:
         case 52:
            this.game.slots[this.game.slots.length - 1][1] = 0;
            break;
         default:
            break;
         }

         return;
      // In phase 4 any key hands the canvas state 10.
      case 4:
         this.game.canvas.setState((byte)10);
         return;
      // Confirm keys act on menuIndex: row 0 resumes through the -7 path, row 1 sets canvas state
      // 4, and row 2 sets progress 7 and canvas state 3. -6 reaches this point only outside play,
      // so here it confirms.
      case 5:
         switch(action) {
         case -6:
         case -5:
         case 35:
         case 53:
            switch(this.menuIndex) {
            case 0:
               // The nested call resumes play and then runs the phase 1 branch, so pendingInput
               // becomes -7.
               this.handleKey(-7);
               return;
            case 1:
               this.game.canvas.setState((byte)4);
               return;
            case 2:
               this.game.canvas.progress = 7;
               this.game.canvas.setState((byte)3);
               return;
            default:
               return;
            }
         case -2:
         case 56:
            if (this.menuIndex < this.game.menuItems.length - 1) {
               ++this.menuIndex;
            }
            break;
         case -1:
         case 50:
            if (this.menuIndex > 0) {
               --this.menuIndex;
            }
            break;
         default:
            break;
         }

         return;
      default:
         break;
      }
   }

   /**
    * During play, releasing any direction key, diagonals included, clears all of keyState, so
    * letting go of one of two held keys also stops the other direction until a key is pressed
    * again; other keys and other phases are ignored.
    */
   public final void handleKeyRelease(int keyCode) {
      switch(this.game.phase) {
      case 1:
         switch(keyCode) {
         case -4:
         case 51:
         case 54:
         case 57:
            this.keyState = 0;
            this.keyPressTick = -1;
            return;
         case -3:
         case 49:
         case 52:
         case 55:
            this.keyState = 0;
            this.keyPressTick = -1;
            return;
         case -2:
         case 56:
            this.keyState = 0;
            this.keyPressTick = -1;
            return;
         case -1:
         case 50:
            this.keyState = 0;
            this.keyPressTick = -1;
         default:
            return;
         }
      default:
      }
   }

   /**
    * Returns the highest-numbered free bullet slot, scanning down from 99. If none is free it
    * returns 0 without freeing anything; callers check bulletCount is under 100 first, so that a
    * free slot exists.
    */
   public final int allocBullet() {
      int i = 100;

      do {
         --i;
         if (i < 0) {
            return 0;
         }
      } while(this.bullets[i * 7 + 0] != -1);

      return i;
   }

   /**
    * Reads the shared tables from resource "/#" and the stage tables from "/" plus the stage
    * number, in an order that must match the files. Each table is a count, read as a byte or a
    * short as below, followed by that many shorts. layout may then be shortened, and every pool,
    * counter and position is reset.
    */
   public final void loadLevel() {
      this.scrollOffset = 0;

      try {
         DataInputStream stream = RecordStore.openStream("/#");
         // Byte counts are signed, so a table counted by readByte holds at most 127 entries. On a
         // read failure, tables assigned before the failure stay replaced.
         this.spawnTable = new short[stream.readByte()];

         int idx;
         for(idx = 0; idx < this.spawnTable.length; ++idx) {
            this.spawnTable[idx] = stream.readShort();
         }

         this.spawnOffsets = new short[stream.readShort()];

         for(idx = 0; idx < this.spawnOffsets.length; ++idx) {
            this.spawnOffsets[idx] = stream.readShort();
         }

         this.spawnWeights = new short[stream.readShort()];

         for(idx = 0; idx < this.spawnWeights.length; ++idx) {
            this.spawnWeights[idx] = stream.readShort();
         }

         this.patternTable = new short[stream.readByte()];

         for(idx = 0; idx < this.patternTable.length; ++idx) {
            this.patternTable[idx] = stream.readShort();
         }

         this.patternOffsets = new short[stream.readShort()];

         for(idx = 0; idx < this.patternOffsets.length; ++idx) {
            this.patternOffsets[idx] = stream.readShort();
         }

         this.patternSizes = new short[stream.readShort()];

         for(idx = 0; idx < this.patternSizes.length; ++idx) {
            this.patternSizes[idx] = stream.readShort();
         }

         this.patternIndex = new short[stream.readShort()];

         for(idx = 0; idx < this.patternIndex.length; ++idx) {
            this.patternIndex[idx] = stream.readShort();
         }

         stream.close();
         // The stage number picks the resource, so stage must be set before this call.
         stream = RecordStore.openStream("/" + this.stage);
         this.spriteIndex = new short[stream.readByte()];

         for(idx = 0; idx < this.spriteIndex.length; ++idx) {
            this.spriteIndex[idx] = stream.readShort();
         }

         this.spriteOffsets = new short[stream.readShort()];

         for(idx = 0; idx < this.spriteOffsets.length; ++idx) {
            this.spriteOffsets[idx] = stream.readShort();
         }

         this.spriteData = new short[stream.readShort()];

         for(idx = 0; idx < this.spriteData.length; ++idx) {
            this.spriteData[idx] = stream.readShort();
         }

         this.frameTable = new short[stream.readByte()];

         for(idx = 0; idx < this.frameTable.length; ++idx) {
            this.frameTable[idx] = stream.readShort();
         }

         this.frameOffsets = new short[stream.readShort()];

         for(idx = 0; idx < this.frameOffsets.length; ++idx) {
            this.frameOffsets[idx] = stream.readShort();
         }

         this.frameSizes = new short[stream.readShort()];

         for(idx = 0; idx < this.frameSizes.length; ++idx) {
            this.frameSizes[idx] = stream.readShort();
         }

         this.frameIndex = new short[stream.readShort()];

         for(idx = 0; idx < this.frameIndex.length; ++idx) {
            this.frameIndex[idx] = stream.readShort();
         }

         this.layout = new short[stream.readShort()];

         for(idx = 0; idx < this.layout.length; ++idx) {
            this.layout[idx] = stream.readShort();
         }

         // yOffsets and spriteIds share one count and are stored one after the other, not
         // interleaved.
         this.game.yOffsets = new int[stream.readByte()];
         this.game.spriteIds = new int[this.game.yOffsets.length];

         for(idx = 0; idx < this.game.yOffsets.length; ++idx) {
            this.game.yOffsets[idx] = stream.readShort();
         }

         for(idx = 0; idx < this.game.spriteIds.length; ++idx) {
            this.game.spriteIds[idx] = stream.readShort();
         }

         this.game.scrollIndex = 3;
         stream.close();
         System.gc();
      } catch (Exception ignored) {
         // a missing or truncated resource leaves the previous tables in place
      }

      // gameMode 2 keeps only the last layout entry, with its end distance set to 70.
      if (this.game.canvas.gameMode == 2) {
         short[] bossOnly = new short[4];
         int last = this.layout.length / 4 - 1;
         bossOnly[0] = this.layout[last * 4 + 0];
         bossOnly[3] = 70;
         bossOnly[1] = this.layout[last * 4 + 1];
         bossOnly[2] = this.layout[last * 4 + 2];
         this.layout = bossOnly;
      } else if (this.game.canvas.stages == 1) {
         // first stage plays half the layout, then the final entry
         short[] shortened = new short[this.layout.length / 4 / 2 * 4];
         System.arraycopy(this.layout, 0, shortened, 0, shortened.length);
         shortened[(shortened.length / 4 - 1) * 4 + 0] = this.layout[(this.layout.length / 4 - 1) * 4 + 0];
         shortened[(shortened.length / 4 - 1) * 4 + 3] = (short)(shortened[(shortened.length / 4 - 1 - 1) * 4 + 3] + 120);
         shortened[(shortened.length / 4 - 1) * 4 + 1] = this.layout[(this.layout.length / 4 - 1) * 4 + 1];
         shortened[(shortened.length / 4 - 1) * 4 + 2] = this.layout[(this.layout.length / 4 - 1) * 4 + 2];
         this.layout = shortened;
      }

      // Every pool, counter and position restarts. lastSpawnTick 0 keeps movement enabled, and the
      // 65-frame start delay covers the 25-frame grace.
      this.distance = 0;
      this.frameCount = 0;
      this.weaponSwitchTick = 0;
      this.game.scrollIndex = 3;
      this.spriteCount = 0;
      this.scrollOffset = 0;
      this.lastSpawnTick = 0;

      for(int spriteSlot = 0; spriteSlot < this.sprites.length; ++spriteSlot) {
         this.sprites[spriteSlot] = null;
      }

      int slot = 100;

      while(--slot >= 0) {
         this.bullets[slot * 7 + 0] = -1;
      }

      slot = 20;

      while(--slot >= 0) {
         this.effects[slot * 5 + 0] = -1;
      }

      this.bulletCount = 0;
      // The ship starts centred at the bottom: with screenWidth 176 and screenHeight 208 that is
      // playerX 84 and playerY 191.
      this.playerX = (this.screenWidth - 23 >> 1) + 8;
      this.playerY = this.screenHeight - 22 + 5;
      this.killCount = 0;
      this.powerLevel = 0;
      this.running = 1;
      this.game.startTick = -1;
      // gameMode 2 starts at the top spread tier.
      if (this.game.canvas.gameMode == 2) {
         this.weaponMode = 4;
      }

      // Stage 1 scrolls at yScale 6 and the other stages at 3, the values that update's speed
      // changes start from.
      switch(this.stage) {
      case 1:
         this.game.yScale = 6;
         this.game.yBase = 0;
         break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
         this.game.yScale = 3;
         this.game.yBase = 0;
         break;
      default:
         break;
      }

      this.game.phase = 0;
      this.game.canvas.reset();
      this.loadCursor = 0;
   }

   /**
    * Keeps nine scores in the first 36 bytes of record 1 of "FM", four bytes each, read through
    * RecordStore.toInt. The new score replaces the lowest entry only if it is strictly greater,
    * and the table is not sorted. Ties for lowest go to the highest index, since the scan runs
    * down from 8 and only a strictly lower value changes the choice. Nothing happens when "FM"
    * does not exist.
    */
   public final void saveScore() {
      if (RecordStore.exists("FM")) {
         byte[] record = RecordStore.read("FM", 1);
         int lowest = Integer.MAX_VALUE;
         int lowestIdx = 0;
         int entry = 9;

         // replace the lowest of the nine stored scores
         while(--entry >= 0) {
            int stored = RecordStore.toInt(
               record[4 * entry + 0], record[4 * entry + 1], record[4 * entry + 2], record[4 * entry + 3]
            );
            if (lowest > stored) {
               lowest = stored;
               lowestIdx = entry;
            }
         }

         if (this.game.canvas.score > lowest) {
            System.arraycopy(RecordStore.toBytes(this.game.canvas.score), 0, record, 4 * lowestIdx + 0, 4);
            RecordStore.write("FM", 1, record);
         }
      }
   }
}

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas: the screen states and what the menus and the stages share. States: 0
 * "Enable Sound?", 1 splash, 2 title, 3 main menu, 4 settings, 5 instructions, 6 about, 7 story
 * crawl, 8 ending crawl, 9 the game, 10 high scores. State 9 is shown by a GameView, all others
 * by the one MenuScreen.
 */
public final class GameCanvas extends CanvasBase {
    public byte previousState;
    /**
     * The game session: 1 playing, 2 new game asked, 4 back from in-game Settings, 5 resume from
     * the title, 6 in-game pause menu, 7 game left at the title.
     */
    public byte progress;
    /**
     * 0 Easy, 1 Normal, 2 Hard.
     */
    public byte difficulty = 1;
    /**
     * 1 normal game, 2 Boss Rush.
     */
    public byte gameMode = 1;
    public int score;
    /**
     * Stages played this run, from 1.
     */
    public int stages;
    public byte menuIndex;
    public byte gameType;
    public GameFont font;
    public GameFont titleFont;
    public GameFont softKeyFont;
    public GameFont scoreFont;
    public GameFont menuFont;
    public GameFont hudFont;

    private final MIDlet midlet;
    private final MenuScreen menu;
    /**
     * The game in play, kept while the menus show so that it can be resumed.
     */
    private GameView view;
    private byte state;

    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        this.font = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xFFFFFF);
        this.titleFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFFFFF);
        this.softKeyFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xFFFFFF);
        this.scoreFont = new GameFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xFFFF00);
        this.menuFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xFFFFFF);
        this.hudFont = new GameFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xFFFFFF);
        this.menu = new MenuScreen(this);
        this.screen = this.menu;
    }

    public byte getState() {
        return this.state;
    }

    /**
     * Enters state s. The game state gets a new GameView for a new game (progress 2) or when there
     * is none yet, else the kept one, whose world and score survive the menus.
     */
    public void setState(byte s) {
        this.previousState = this.state;
        this.state = s;
        if (s == 9) {
            if (this.progress == 2 || this.view == null) {
                this.view = new GameView(this);
            }
            this.screen = this.view;
        } else {
            this.screen = this.menu;
        }
        this.screen.buildMenu();
    }

    /**
     * The main menu's EXIT: ends the MIDlet.
     */
    public void exit() {
        this.ended = true;
        stop();
        SoundPlayer.stopAll();
        this.midlet.notifyDestroyed();
    }

    public String getAppProperty(String key) {
        return this.midlet.getAppProperty(key);
    }
}

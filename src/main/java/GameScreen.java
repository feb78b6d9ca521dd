/**
 * One screen the canvas shows: the menus (MenuScreen) or a stage (GameView). The canvas calls
 * these from its frame loop, one at a time and never while another is running.
 */
public interface GameScreen {
    /**
     * Sets the screen up for the state the canvas has just entered.
     */
    void buildMenu();

    /**
     * Runs one tick.
     */
    void update();

    /**
     * The game was interrupted (hidden or paused by the phone); while playing it pauses.
     */
    void idle();

    void keyPressed(int keyCode);

    /**
     * The key was released.
     */
    void clearKey(int keyCode);

    /**
     * Draws one frame; called exactly once after each update.
     */
    void paint(GameGraphics g);
}

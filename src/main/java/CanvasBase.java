import java.util.Random;
import java.util.Vector;

/**
 * The MIDP canvas that carries the game. It runs the frame loop: each tick hands the key events
 * and interruptions that came in since the last tick to the current screen, then calls its update
 * and paints it once into the off-screen buffer, with the origin at 0,0. Keys are raw key codes.
 */
public abstract class CanvasBase extends javax.microedition.lcdui.game.GameCanvas implements Runnable {
    /**
     * Milliseconds between ticks.
     */
    public static final int TICK = 50;

    private static final Random RANDOM = new Random();

    /**
     * The screen that gets the ticks, keys and paints.
     */
    public GameScreen screen;

    /**
     * The painter each frame goes through; it also holds the images.
     */
    public final GameGraphics graphics = new GameGraphics();

    /**
     * Key events waiting for the next tick: {key code, 1 pressed or 0 released}.
     */
    private final Vector events = new Vector();
    private boolean interrupted;
    private boolean running;

    /**
     * Set when the game ends the MIDlet: the tick that ended it draws nothing more.
     */
    public boolean ended;

    /**
     * When the next tick is due. A late tick is followed at once by the next, until the loop has
     * caught up.
     */
    private long nextTick;

    protected CanvasBase() {
        super(false);
    }

    /**
     * Returns 0 to n - 1.
     */
    public static int random(int n) {
        return (RANDOM.nextInt() >>> 1) % n;
    }

    /**
     * Starts the frame loop on its own thread.
     */
    public final void start() {
        this.running = true;
        new Thread(this).start();
    }

    /**
     * Ends the frame loop after the current tick.
     */
    public final void stop() {
        this.running = false;
    }

    /**
     * Counts the frame time from now on, so that time spent loading is not caught up.
     */
    public final void reset() {
        this.nextTick = System.currentTimeMillis();
    }

    public final void run() {
        reset();
        while (this.running) {
            tick();
            this.nextTick += TICK;
            long wait = this.nextTick - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    this.running = false;
                }
            }
        }
    }

    /**
     * One frame: the waiting events, then update, then paint.
     */
    public final void tick() {
        while (!this.events.isEmpty()) {
            int[] event = (int[]) this.events.elementAt(0);
            this.events.removeElementAt(0);
            if (event[1] != 0) {
                this.screen.keyPressed(event[0]);
            } else {
                this.screen.clearKey(event[0]);
            }
        }
        if (this.ended) {
            return;
        }
        if (this.interrupted) {
            this.interrupted = false;
            this.screen.idle();
        }
        this.screen.update();
        this.graphics.bind(getGraphics());
        this.screen.paint(this.graphics);
        flushGraphics();
    }

    protected void keyPressed(int keyCode) {
        this.events.addElement(new int[]{keyCode, 1});
    }

    protected void keyReleased(int keyCode) {
        this.events.addElement(new int[]{keyCode, 0});
    }

    /**
     * The phone hid the game (a call, another application) or paused it.
     */
    protected void hideNotify() {
        this.interrupted = true;
    }
}

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet, the class the phone starts. It shows the GameCanvas at "Enable Sound?" and
 * sets the frame loop going.
 */
public final class GameMidlet extends MIDlet {
    public GameCanvas canvas;

    protected void startApp() {
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this);
            SoundPlayer.display = Display.getDisplay(this);
            this.canvas.setState((byte) 0);
            Display.getDisplay(this).setCurrent(this.canvas);
            this.canvas.start();
        } else {
            Display.getDisplay(this).setCurrent(this.canvas);
        }
    }

    protected void pauseApp() {
        this.canvas.hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
        this.canvas.stop();
        SoundPlayer.stopAll();
    }
}

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws on the 240x240 screen with images named by id. The canvas binds the Graphics of each
 * paint, and GameView loads each stage's images through it. Images come from "/img/" + id +
 * ".png"; an id that has not been loaded yet is loaded when it is first drawn or measured.
 * Coordinates are those of the bound Graphics: translate is cumulative until the next bind, and
 * clips are given in translated coordinates, as in MIDP.
 */
public final class GameGraphics {
    /**
     * Width and height of the screen.
     */
    private static final int SCREEN = 240;
    private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

    /**
     * Images by id; ids run from 10 to 201.
     */
    private final Image[] images = new Image[202];
    private Graphics g;

    public GameGraphics() {
    }

    /**
     * Draws on g from now on, with the origin at the screen's top left and the whole screen as
     * the clip. The canvas calls this at the start of every paint.
     */
    public void bind(Graphics g) {
        this.g = g;
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, SCREEN, SCREEN);
    }

    /**
     * Loads image id from "/img/" + id + ".png" into the store the draw methods use.
     */
    public void load(int id) {
        try {
            this.images[id] = Image.createImage("/img/" + id + ".png");
        }
        catch(IOException e) {
            throw new RuntimeException("cannot load /img/" + id + ".png");
        }
    }

    private Image image(int id) {
        if(this.images[id] == null) {
            load(id);
        }

        return this.images[id];
    }

    public int imageWidth(int id) {
        return image(id).getWidth();
    }

    public int imageHeight(int id) {
        return image(id).getHeight();
    }

    /**
     * Draws image id with its top left corner at x, y.
     */
    public void drawImage(int id, int x, int y) {
        this.g.drawImage(image(id), x, y, TOP_LEFT);
    }

    /**
     * Draws image id with its top left corner at x, y, mirrored left-right for t 1 and flipped
     * top-bottom for t 2.
     */
    public void drawImageTransformed(int id, int x, int y, int t) {
        Image img = image(id);

        this.g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform(t), x, y, TOP_LEFT);
    }

    /**
     * Draws only the w x h box at x, y, with the image's top left corner at x + offX, y + offY;
     * so the box shows the image's part that starts at -offX, -offY. The clip is as before
     * afterwards.
     */
    public void drawRegion(int id, int x, int y, int w, int h, int offX, int offY) {
        drawRegionTransformed(id, x, y, w, h, offX, offY, 0);
    }

    /**
     * Like drawRegion, but the part of the image shown in the box (the one that starts at -offX,
     * -offY) is mirrored left-right within the box for t 1 and flipped top-bottom for t 2; any
     * other t draws it as it is.
     */
    public void drawRegionTransformed(int id, int x, int y, int w, int h, int offX, int offY, int t) {
        Image img = image(id);
        int imageX = x + offX;
        int imageY = y + offY;

        // The whole image is drawn transformed and clipped. Mirrored, column c of the image goes
        // to imageX + width - 1 - c, so the part's column -offX must land on the box's last
        // column x + w - 1; flipped, the same holds for rows.
        if(t == 1) {
            imageX = x + w - img.getWidth() - offX;
        }
        else if(t == 2) {
            imageY = y + h - img.getHeight() - offY;
        }

        int clipX = this.g.getClipX();
        int clipY = this.g.getClipY();
        int clipWidth = this.g.getClipWidth();
        int clipHeight = this.g.getClipHeight();

        this.g.clipRect(x, y, w, h);
        this.g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform(t), imageX, imageY, TOP_LEFT);
        this.g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static int transform(int t) {
        switch(t) {
            case 1:
                return Sprite.TRANS_MIRROR;
            case 2:
                return Sprite.TRANS_MIRROR_ROT180;
            default:
                return Sprite.TRANS_NONE;
        }
    }

    /**
     * Sets the clip to x, y, w, h in translated coordinates.
     */
    public void setClip(int x, int y, int w, int h) {
        this.g.setClip(x, y, w, h);
    }

    /**
     * Sets the clip to the whole 240x240 screen, wherever the origin is.
     */
    public void resetClip() {
        this.g.setClip(-this.g.getTranslateX(), -this.g.getTranslateY(), SCREEN, SCREEN);
    }

    /**
     * Moves the origin by dx, dy; moves add up until the next bind.
     */
    public void translate(int dx, int dy) {
        this.g.translate(dx, dy);
    }

    /**
     * Sets the colour from an ARGB value; the alpha byte is ignored.
     */
    public void setColor(int argb) {
        this.g.setColor(argb & 0xFFFFFF);
    }

    public void fillRect(int x, int y, int w, int h) {
        this.g.fillRect(x, y, w, h);
    }

    public void drawRect(int x, int y, int w, int h) {
        this.g.drawRect(x, y, w, h);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        this.g.drawLine(x1, y1, x2, y2);
    }

    /**
     * Draws s in font and color (0xRRGGBB) at the anchor point x, y, for GameFont. The current
     * colour is kept.
     */
    void drawString(String s, int x, int y, int anchor, Font font, int color) {
        int oldColor = this.g.getColor();

        this.g.setFont(font);
        this.g.setColor(color);
        this.g.drawString(s, x, y, anchor);
        this.g.setColor(oldColor);
    }
}

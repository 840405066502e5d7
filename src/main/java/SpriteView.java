/*
 * Plays one fan animation at a fixed point. show stores the position, builds the sprite on first
 * use from a five-by-two strip with 100 ms frames, and later only resets it and swaps the image
 * before starting it. advance, paint and isRunning all need show to have run once, because sprite
 * starts null.
 */
import javax.microedition.lcdui.Graphics;

class SpriteView {

    int viewX;
    int viewY;
    AnimatedSprite sprite;
    private final PenaltyShootout owner;

    SpriteView(PenaltyShootout owner) {
        this.owner = owner;
        this.viewX = 0;
        this.viewY = 0;
    }

    public void show(int x, int y, int fanIndex) {
        this.viewX = x;
        this.viewY = y;
        if (this.sprite == null) {
            this.sprite = new AnimatedSprite(PenaltyShootout.getFanImages(owner)[fanIndex], 5, 2, 100, false, PenaltyShootout.getFanFrames());
            this.sprite.setAnchor(Graphics.BOTTOM | Graphics.HCENTER);
        }
        else {
            this.sprite.reset();
            this.sprite.setImage(PenaltyShootout.getFanImages(owner)[fanIndex]);
        }
        this.sprite.start();
    }

    public void paint(Graphics g) {
        // The sprite does not loop, so it disappears once its frames run out.
        if (this.isRunning()) {
            this.sprite.paint(g, viewX, viewY, 0);
        }
    }
    
    public void advance(int timeStep) {
           this.sprite.update(timeStep);
    }

    public boolean isRunning() {
        return this.sprite.isRunning();
    }

}

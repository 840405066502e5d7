import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// AnimatedSprite - a sprite that automatically animates

public class AnimatedSprite extends Sprite {
	ByteIntHandler listener = null;
	public int listenerId = -1;
	protected int frameDelay = 0;
	private int elapsedFrameTime = 0;
	private byte[] frameMap;
	private boolean running = false;
	public boolean loop;
	// position in the animation sequence
	int frameIndex;
	// number of frames in the animation sequence
	int frameTotal;

	/**
	 * Construct an AnimatedSprite
 	 * @param image image to be drawn as the basis for the sprite
	 * @param columns is the number of sprite frames per row in the image
	 * @param rows is the number of rows in the image
	 * @param frameDelay is the length of time each frame is shown in ms
 	 * @param loop indicates if the animation should loop
 	 */
	public AnimatedSprite(Image image, int columns, int rows, int frameDelay, boolean loop) {
		super(image, columns, rows);
		// Without a frame map the sequence plays every cell of the sheet in order, so its length
		// is columns * rows.
		this.frameTotal=this.frameCount;
		this.frameMap = null;
		configure(frameDelay,loop);
	}


	/**
	 * Construct an AnimatedSprite
 	 * @param image image to be drawn as the basis for the sprite
	 * @param columns is the number of sprite frames per row in the image
	 * @param rows is the number of rows in the image
	 * @param frameDelay is the length of time each frame is shown in ms
 	 * @param loop indicates if the animation should loop
 	 * @param frameMap is an array of frame numbers that determines their order
 	 * of display. Note, it is legal to have one or more frames displayed more
 	 * than once or alternatively omitted.
 	 */
	public AnimatedSprite(Image image, int columns, int rows, int frameDelay, boolean loop, byte[] frameMap) {
		super(image, columns, rows);

		this.frameMap = frameMap;
		if (this.frameMap != null) {
			// With a frame map, frameIndex walks the map rather than the sheet, so the sequence
			// length is the map length.
			this.frameTotal = this.frameMap.length;
		}
		else {
			this.frameTotal=this.frameCount;
		}
		configure(frameDelay,loop);
	}

	/**
	 * Both constructors end here, so a new sprite starts at the first sequence position with no
	 * carried time.
	 */
	private void configure(int frameDelay, boolean loop) {
		this.loop=loop;
		this.frameDelay=frameDelay;
		reset();
	}

	public void start()
    {
        this.running=true;
    }

    public void stop()
    {
        this.running=false;
    }


	/**
	 * reset the animation
	 */
	public void reset() {
		// Only the position and carried time are cleared; the running flag and the frame on screen
		// stay as they are.
		elapsedFrameTime = 0;
		this.frameIndex = 0;
	}

	/**
	 * is the animation running?
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * update the animation by the timestep
 	 * @param timeStep is the game's timestep
	 */
	public void update(int timeStep) {
		if (this.running) {
			// Time is accumulated and the overshoot is carried over. With frameDelay 100 and a
			// timeStep of 250, one frame is advanced and 150 is kept, so the next update advances
			// again.
			elapsedFrameTime+=timeStep;
			// At most one frame is advanced per update, however large timeStep is.
			if (elapsedFrameTime>=this.frameDelay) {
				if (this.frameIndex < frameTotal-1) {
					// step forward an animation frame
					this.setFrame(++frameIndex);
				}
				else {
					if (this.loop) {
						// we are at the end, so start over
						frameIndex=0;
						this.setFrame(frameIndex);
					}
					else {
						// we have finished the frames and we're not looping
						this.notifyListener((byte) 0);
						// When the animation does not loop, it stops on the last frame after the
						// listener gets event 0, and stays there until reset and start.
						this.stop();
					}
				}
				// adjust elapsedFrameTime
				elapsedFrameTime -= this.frameDelay;
			}
		}
	}

	/**
	 * set the frame to display
 	 * @param frame is the number of the frame
	 */
	public void setFrame(int frame) {
		if (this.frameMap==null) {
			super.setFrame(frame);
		}
		else {
			// Map entries are sheet cell numbers; Sprite.setFrame ignores any entry outside the
			// sheet.
			super.setFrame(this.frameMap[frame]);
		}
	}

	/**
	 * paint the animation frame onto the Graphics context supplied
 	 * @param g graphics context
	 * @param x is the x coord of the frame
	 * @param y is the y coord of the frame
	 */
	public void paint(Graphics g, int x, int y, int transform) {
		 super.paint(g, x, y, transform);
	}


	/**
	 * Does nothing when no listener is set; listenerId is passed back so one handler can serve
	 * several sprites.
	 */
	private void notifyListener(byte event) {
		if (listener!=null) {
			listener.handle(event,listenerId);
		}
	}
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows each image for delayMs in turn and then hands off to the next view. viewState holds the
 * current image index.
 */
public class TimedImageScreen extends BaseView {
	private String[] imagePaths;
	private int[] colors;
    public int[] spareColors = null;
	private int defaultColor=0;
	private int delayMs;

	public boolean enabled = false;
    public byte nextViewId = -127;
    public byte nextViewState = -127;

	private Image image;
	private int fillColor;

	private long nextTime;
	private boolean active=false;

	// screen for displaying images for a given time then transitioning to next view
	public TimedImageScreen(String [] imagePaths, int defaultColor,  int delayMs) {
		this.imagePaths = imagePaths;
		this.defaultColor = defaultColor;
		this.delayMs = delayMs;
	}

	public void paint(Graphics g) {
		if (visible) {
			g.setClip(0,0,screenWidth,screenHeight);

			g.setColor(fillColor);
			g.fillRect(0,0,screenWidth,screenHeight);
			if (image!=null) g.drawImage(image, halfScreenWidth, halfScreenHeight, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	public void update(int timeStep) {
		// timeStep is not used; timing follows the wall clock.
		if (active && System.currentTimeMillis() >= nextTime) {
			advance();
		}
	}

	public void start() {
		viewState = 0;
		// The index is a byte, so a list can hold at most 127 images.
		showIndex(viewState);
		active=true;
	}
	private void advance() {
		showIndex((byte)(viewState + 1));
	}

	private void showIndex(byte index) {
		// paint draws nothing while visible is false.
		visible=false;
		// show an image from the list
		if (imagePaths != null) {
			// Past the last image, stop hands off to the next view, and the last loaded image
			// stays in place.
			if (index < imagePaths.length) {
				image=Menu.loadImage(imagePaths[index]);
			}
			else {
				// finished the image array
				stop();
			}
		}
		else {
			// no image array
			stop();
		}

		// show a color
		if (colors != null) {
			// Each index has its own fill colour; indices past the colour list use defaultColor.
			if (index < colors.length) {
				fillColor = colors[index];
			}
			else {
				// finished the colors array
				fillColor = defaultColor;
			}
		}
		else {
			// if no color array
			fillColor = defaultColor;
		}

		viewState = index;
		// set the next transition time
		nextTime=System.currentTimeMillis() + delayMs;

		visible=true;
	}

	private void stop() {
		active=false;
		// nextViewId and nextViewState stay -127 unless they are set before the sequence ends.
		notifyViewChanged(nextViewId, nextViewState);
	}

}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base for every screen the canvas shows. Subclasses override paint, update, handleInput and
 * onHide.
 */
public class BaseView implements GameConstants {
	public byte viewId = -127;
	protected ValueListener screenDelegate;
	
	/**
	 * The screen sizes are copied from Menu when the view is built. Call resetScreenSize if Menu's
	 * sizes change later.
	 */
	int screenWidth = Menu.screenWidth, screenHeight = Menu.screenHeight, halfScreenWidth = Menu
			.screenWidth >> 1, halfScreenHeight = Menu.screenHeight >> 1;
	
	public Menu resources;
	
	public static byte viewState = -1;
	
	/**
	 * This holds the shared static viewState as it was when this view was built. It is not updated
	 * afterwards.
	 */
	public byte previousViewState = viewState;
	
	protected boolean visible = true;
	
	protected Image backImage;
	
	protected int backgroundColor;
	
	protected int counter = 0;
	
	public BaseView() {
		resources = Menu.getInstance();
		resetScreenSize();
	}
	
	public void paint(Graphics g) {
		// This is the base class. Subclasses override paint() to
		// draw their unique content.
	}
	
	public void update(int i) {
		// This is the base class. Subclasses override update() to
		// perform their unique update logic.
	}
	
	public void handleInput(int pressed, int held, int released) {
	}
	
	protected void resetScreenSize() {
		screenWidth = Menu.screenWidth;
		screenHeight = Menu.screenHeight;
		halfScreenWidth = Menu.screenWidth >> 1;
		halfScreenHeight = Menu.screenHeight >> 1;
	}
	
	protected void notifyViewChanged(byte newViewId, byte newViewState) {
		if (screenDelegate != null) {
			// A failing delegate is only logged, so the caller's update or input handling goes on.
			try {
				// This view's own id is passed as the source.
				screenDelegate.onEvent(viewId, newViewId, newViewState);
			} catch (Exception e) {
				System.out.println("Error notifying screen delegate of view change. "
						+ "Current view ID: "
						+ viewId
						+ ", "
						+ "new View ID: "
						+ newViewId
						+ ", "
						+ "new view state: "
						+ newViewState
						+ ": " + e + ": " + e.getMessage());
			}
		}
	}
	
	public void onHide() {
		// The screen that owns this view calls this method whenever the
		// screen is hidden by the system. Views that desire to be notified
		// of this event can override this method to handle it.
	}
}

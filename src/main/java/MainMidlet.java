import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// MainMidlet - MIDlet entry point that owns the main canvas

public class MainMidlet extends MIDlet implements CommandListener {
	// main game display object
	MainCanvas gameCanvas = null;    	
	// text box used to enter text
	public TextBox inputBox;
	// the OK soft key of the text box
	public static Command okCommand;    	
	
	/**
	 * Menu.midlet is set before the canvas is built, and the game thread starts before the canvas
	 * becomes the current display.
	 */
	public MainMidlet() {
		Menu.midlet = this; // pass a reference to the MIDlet to the menu class
		gameCanvas = new MainCanvas(); // create the main game display object
		Display display = Display.getDisplay(this); // get the display manager object
		new Thread(gameCanvas).start();// start the main thread
		display.setCurrent(gameCanvas); // set the game display to be the current one
	}
	
	/**
     * Called when the MIDlet is destroyed.
     * @param unconditional - whether the transition is unconditional
     * @throws MIDletStateChangeException - declared by MIDlet
     */
	    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	        // let the canvas clean up before exit
	    	MainCanvas.saveGame();
	    }    	
    	
    /**
     * Called when the MIDlet is paused; the canvas is told it is hidden.
     */
	    protected void pauseApp() {
	        // The canvas is told it is hidden when the application pauses and shown again when it
	        // resumes.
	        if(gameCanvas != null) gameCanvas.hideNotify();
	    }
    	
    /**
     * Called when the MIDlet is started or resumed; the canvas is told it is shown.
     * @throws MIDletStateChangeException - declared by MIDlet
     */
	    protected void startApp() throws MIDletStateChangeException {
	        if(gameCanvas != null) gameCanvas.showNotify();
	    }	
		
	    /**
		 * implements the commandAction method of the CommandListener interface
		 * Called when a command action is performed 
		 * @param command - Command object
		 * @param d - Displayable that was previously visible
		 */
	    public void commandAction(Command command, Displayable d) {
		   // return to the game if OK was pressed
		   if(command == okCommand) {
	        // The text is handed over before the box is taken apart. Removing the command,
	        // clearing the listener and nulling both fields means a new box and command must be
	        // created for the next input.
	        gameCanvas.setMessage(inputBox.getString());
	        // remove the input box 
	        inputBox.removeCommand(okCommand);
	        inputBox.setCommandListener(null);
	        inputBox = null; // release memory
	        okCommand = null;
	        // and return to the game
			gameCanvas.setFullScreenMode(true);
			// Full-screen mode is set again before the canvas comes back, since the text box
			// replaced it.
			Display.getDisplay(this).setCurrent(gameCanvas);
	        }
	     }
	    
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Sprite - draws frames of a sprite image
public class Sprite {

    public int scale=0;
    /**
     * Mode 0 cuts frames from a grid, mode 1 uses the per-frame region arrays, and mode 2 uses
     * separate frame images.
     */
    protected byte mode; // controls how frames are set

	int x=0;
	int y=0;
	int x2=0;
	int y2=0;
	protected int frame=0;
	
	protected int frameWidth=0;
	protected int frameHeight=0;

	protected int anchor=Graphics.TOP | Graphics.LEFT;
    protected int anchorOffsetX= 0;
    protected int anchorOffsetY= 0;

	private Image image;
	protected int columns=0;
	protected int rows=0;
	protected int frameCount=0;

	protected int srcX=0;
	protected int srcY=0;

	// mode 1
	private int[] regionXs;
	private int[] regionYs;
    private int[] regionWidths;
    private int[] regionHeights;

    // mode 2
    private Image[] frames;

    /**
	 * Construct a Sprite using the default mode 0
 	 * @param image image to be drawn
	 * @param columns is the number of sprite frames per row in the image
	 * @param rows is the number of rows in the image
		 */
	public Sprite(Image image, int columns, int rows) {
    	this.mode = 0;
		this.image = image;
		this.columns = columns;
		this.rows = rows;
		// In mode 0 the cells are numbered row by row, starting from 0 at the top left.
		this.frameCount=columns*rows;
        updateSize();
	}

	/**
	 * Sets the image to be used as the sprite image
 	 * @param image an Image object to set as the sprite's image
  	 */
	public void setImage(Image image) {
		this.image=image;
	}

	/**
	 * Updates the size according to the sprite mode
   	 */
    public void updateSize() {
        switch(this.mode)
        {
            case 0:
                if(image!=null){
                    // Integer division drops leftover pixels. For example, a 145-pixel-wide image
                    // with 7 columns gives 20-pixel frames.
                    this.frameWidth=image.getWidth()/columns;
                    this.frameHeight=image.getHeight()/rows;
    			}
                break;
            case 1:
                if(image!=null && frameCount >0)
                {
                    this.frameWidth=regionWidths[frame];
                    this.frameHeight=regionHeights[frame];
    			}
                break;
            case 2:
                if(frames!=null && frames.length >0 && frames[0]!=null)
                {
                    this.frameWidth=frames[0].getWidth();
                    this.frameHeight=frames[0].getHeight();
    			}
                break;
    		}
    }

    /**
	 * Sets the bitmap anchor for the Sprite
	 * @param anchor sets the anchor point of the frame.
	 * The default anchor point is top|left
	 */
	public void setAnchor(int anchor){
		// Offsets are worked out from the frame size at the time of the call, so set the anchor
		// after the size is known. With neither LEFT nor RIGHT set, a 20-wide frame gets an offset
		// of -10.
		this.anchor=anchor;

		// set the actual offsets for horizontal alignment
		if((anchor & Graphics.LEFT) > 0) {
			this.anchorOffsetX=0;
		}
		else if((anchor & Graphics.RIGHT) > 0) {
			this.anchorOffsetX=-this.frameWidth;
		}
		else {
			this.anchorOffsetX=-(this.frameWidth>>1);
		}

		// set the actual offsets for vertical alignment
		if ((anchor & Graphics.TOP) > 0) {
			this.anchorOffsetY=0;
		}
		else if((anchor & Graphics.BOTTOM) > 0) {
			this.anchorOffsetY=-this.frameHeight;
		}
		else {
			this.anchorOffsetY=-(this.frameHeight>>1);
		}
	}

	public int getAnchor() {
	return this.anchor;
	}


	/**
	 * Sets which frame of a sprite is shown
 	 * @param frame is the frame to display
	 * Sprite frames start at 0
	 */
	public void setFrame(int frame) {
		// Out-of-range frames and the frame already shown are ignored. Because frame starts at 0
		// and srcX and srcY start at 0, cell 0 is shown without a call.
		if ((frame >= 0) && (frame < this.frameCount) && (this.frame != frame)) {
			this.frame=frame;
			switch(this.mode) {
	            case 0:
	                // For example, with 7 columns, frame 9 is in row 1, column 2, so srcX = 2 *
	                // frameWidth and srcY = frameHeight.
	                int frameY=frame/columns;
	                srcX=(frame -(frameY * columns))*frameWidth;
	                srcY=frameY*frameHeight;
	                break;
	            case 1:
	                this.srcX=regionXs[frame];
	                this.srcY=regionYs[frame];
	                this.frameWidth=regionWidths[frame];
                    this.frameHeight=regionHeights[frame];
                    // In mode 1 each region can have a different size, so the anchor offsets are
                    // recomputed for it.
                    this.setAnchor(this.anchor);
	                break;
			}
		}
	}

	/**
	 * Paints the Sprite onto the supplied Graphics context
 	 * @param g Graphics context to draw onto
	 */
	public void paint(Graphics g, int x, int y, int transform) {
		switch(this.mode) {
            case 0:
            case 1:
                if(image != null) {
                    // x and y are the anchor point; the offsets turn them into the top-left corner
                    // that drawRegion expects.
                    g.drawRegion(image, srcX,srcY,frameWidth,frameHeight,transform, x+this.anchorOffsetX, y+this.anchorOffsetY, Graphics.TOP | Graphics.LEFT);
               }
    			break;
            case 2:
                if(frames != null && frames[frame]!=null) {
                        // With no transform the whole frame image is drawn directly.
                        if(transform==0)
                        {
                        g.drawImage(frames[frame], x+this.anchorOffsetX, y+this.anchorOffsetY, Graphics.TOP | Graphics.LEFT);
    			        }
                        else{
                        g.drawRegion(frames[frame], 0, 0, frames[frame].getWidth(),frames[frame].getHeight(),transform, x+this.anchorOffsetX, y+this.anchorOffsetY, Graphics.TOP | Graphics.LEFT);
                        }
                        
                   }
                break;
               }
    }

    public int getWidth() {
        return frameWidth;
    }

    public int getHeight() {
        return frameHeight;
    }


}

/*
 * Animates a keeper that glides toward a target point, drawing one AnimatedSprite per state and
 * keeping its position in fixed point with 8 fraction bits. setPosition or moveTo set the target.
 * update advances the current state's frame animation and then steps the position. paint draws
 * that frame, mirrored after a move toward larger x.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class KeeperSprite implements GameConstants, ByteIntHandler {

	private AnimatedSprite[]  frames      = new AnimatedSprite[7];
	private byte state = -1;
	private int x = 0, y = 0;
	private int targetX = x;
	private int targetY = y;
	private byte facing = -1; // left
	private int moveSpeed = 3;
	private int animSpeed = 20;
	
	private boolean flipped = false;
	
	/**
	 * Registers itself as listener of every frame, with the array index as id, then enters state
	 * 0.
	 */
	public KeeperSprite(AnimatedSprite[] frames) {
		this.frames = frames;
		if (this.frames != null) for (int i = 0; i < frames.length; i++) {
			
			frames[i].listener = this;
			frames[i].listenerId = i;
		
		}
		setState((byte) 0);
	}
	
	public byte getState() {
		return state;
	}
	
	public void setState(byte newState) {
		// Out-of-range or unchanged states are ignored, so repeated moveTo calls with the same
		// state do not restart the animation.
		if (newState < 0 || newState >= frames.length) return;
		else if (newState == state) return;
		
		System.gc();
		state = newState;
			
		// Movement speed depends on the new state
		switch (state) {
			case 3:
			case 4:
				moveSpeed = 75;
				break;
			case 1:
				// State 1 uses 35 only while the shown view is a PenaltyShootout in which the
				// player is keeping; otherwise it uses 25.
				if (MainCanvas.getCurrentView() instanceof PenaltyShootout) if (((PenaltyShootout) MainCanvas.getCurrentView()).isPlayerKeeping())
					moveSpeed = 35;
					else moveSpeed = 25;
				else moveSpeed = 25;
				break;
			case 2:
				moveSpeed = 75;
				break;
		}
			
			
		/// reset frame
		frames[state].frameDelay = animSpeed;
		frames[state].reset();
		frames[state].updateSize();
	}
	
	public void setPosition(int sx, int sy) {
		// Positions are stored shifted left by 8; the getters shift back, dropping the fraction.
		x = sx << 8;
		y = sy << 8;
		targetX = x;
		targetY = y;
	}
	
	public void moveTo(int tx, int ty, byte newState) {
		targetX = tx << 8;
		targetY = ty << 8;
		// The state changes only when the target differs from the current position, so a move to
		// where the keeper already stands keeps the current animation.
		if (targetX != x || targetY != y) {
		     
			setState(newState);
		}
	}
	
	
	private void stepToward(int timeStep) {
		if (x == targetX && y == targetY) {
			// Only state 1 falls back to state 0 on arrival; other states persist.
			if (state == 1) setState((byte) 0);
		} else
		{
			// Example: an 80 ms frame gives 20480/1000 = 20, and 20 times 25 is 500, about 1.95
			// pixels. Frames under 4 ms give 0, so there is no movement. The same step is applied
			// on both axes.
			int step = (((timeStep << 8) / 1000)) * moveSpeed;
			
			if (x > targetX) {
				x -= step;
				// Clamp so an oversized step never passes the target.
				if (x < targetX) x = targetX;
				// Unflipped, horizontal motion decides facing; flipped, vertical motion decides it
				// below.
				if (!flipped) facing = -1;
			} else if (x < targetX) {
				x += step;
				if (x > targetX) x = targetX;
				if (!flipped) facing = 1;
			}
			
			
			if (y > targetY) {
				y -= step;
				if (y < targetY) y = targetY;
				if (flipped) facing = 1;
			} else if (y < targetY) {
				y += step;
				if (y > targetY) y = targetY;
				if (flipped) facing = -1;
			}
		}
	}
	
	public int getX() {
		return x >> 8;
	}
	
	public int getY() {
		return y >> 8;
	}
	
	public int getTargetX() {
		return targetX >> 8;
	}
	
	public int getBodyWidth() {
		return 20;
	}
	
	public int getFrameSize() {
		return this.frames[this.state].getWidth();
	}
	
	public void paint(Graphics g) {
		if (frames == null || frames[state] == null) return;
		
		int mirror = 0;
		
		// Facing -1 draws the frame as is; facing 1 mirrors it.
		if (facing == 1) mirror = Sprite.TRANS_MIRROR;
		this.frames[this.state].paint(g, x >> 8, y >> 8
				, mirror);
	}
	
	public void setAnimSpeed(int speed) {
		if (frames == null || frames[state] == null) return;
		// Stored so later setState calls apply the same frame delay.
		animSpeed = speed;
		frames[state].frameDelay = speed;
	}
	
	public void update(int timeStep) {
		if (frames != null && frames[state] != null) frames[state].update(timeStep);
		
		this.stepToward(timeStep);
	}
	
	public void handle(byte type, int data) {
		switch (type) {
			case 0:
				switch (data) {
					default:
						return;
				}
			default:
				break;
		}
	}
}

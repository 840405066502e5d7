/*
 * Runs a penalty-shootout game as one state machine keyed by viewState: team and bracket
 * selection, a versus card, the player's three-step shot (spin, direction, power), the player's
 * turn in goal, result screens, a trophy scene, a pause menu, a bonus target mode and a guided
 * tutorial. setState does each state's entry work, handleInput sends keys to per-state handlers,
 * update advances timers and ball physics by elapsed milliseconds, and paint draws whatever the
 * current state needs. Ball position and velocities are 8-bit fixed point shared by
 * updateBallPhysics, moveBall and the collision tests, and a Timer task scheduled by restartTicker
 * moves play on 2.5 seconds after a shot ends. Match progress lives in matchGrid, roundResults and
 * the goal counters, which loadSavedMatch and the getters let other code restore and read.
 */
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PenaltyShootout extends BaseView implements GameText
{
	/**
	 * Horizontal offset of the first banner tile; scrollBanner keeps it above minus one banner
	 * width and at most zero, so the tiles drawn from it rightward always cover the screen.
	 */
	private int bannerScroll = 0;
	/**
	 * Set when the ball strikes a post or the bar. It stops further post tests for the shot and
	 * keeps drawGameScreen from using the deep-ball draw order. kickBall clears it.
	 */
	private boolean postHit = false;
	/**
	 * Outcome passed to restartTicker. States 9 and 23 turn it into a goal, a miss or a save, and
	 * drawGameScreen uses it to pick the after-goal draw order.
	 */
	private boolean scored = false;
	private boolean unusedFlag = false;
	/**
	 * Milliseconds left on the keeper countdown. -3999 marks a countdown that has not started;
	 * drawCountdown replaces it with 4999 on the first frame it draws.
	 */
	private long countdownMillis = 0;
	/**
	 * Second last shown by drawCountdown, so the digit image is reloaded only when the second
	 * changes.
	 */
	private int lastCountdownSecond = 0;
	private BitmapFont font;
	/**
	 * Seeded from the clock; it draws the bracket teams, the winners carried forward, the firework
	 * positions and the gaps between them.
	 */
	private Random random = new Random(System.currentTimeMillis());

	/**
	 * Team indexes into countryNames, the flag sheet and the colour palettes; -1 means no team
	 * chosen yet.
	 */
	private byte homeTeam = -1;
	private byte awayTeam = -1;
	
	Sprite flagSprites;
		
	// Grid layout
	private byte[][][] matchGrid = null;
	/**
	 * Every country index except the home team, filled by buildGroups and shrunk in place as teams
	 * are drawn, which is why it is one shorter than countryNames.
	 */
	private byte[] availableTeams = new byte[countryNames.length-1];

	/**
	 * Match count per bracket round. Each round holds half as many as the one before, so the first
	 * round's 8 matches need 16 teams.
	 */
	public static final byte[] groupSizes = { 8,4,2,1 };		

	/**
	 * Shot results per side, row 0 for the player and row 1 for the computer: 1 is a goal, 0 a
	 * miss or save and -1 a kick not yet taken. drawHud shows the five slots of each row.
	 */
	private byte[][] roundResults = { {-1,-1,-1,-1,-1},{-1,-1,-1,-1,-1} };

	private int playerGoals = 0;
	private int opponentGoals = 0;
	/**
	 * Round slot being played, 0 to 4. It advances only after the computer's kick in state 23, and
	 * handleResultKey pulls it back to 4 for sudden death.
	 */
	private int kickIndex = 0;
	/**
	 * Current bracket round, used as the row of matchGrid and to pick the title. Reaching
	 * groupSizes.length means the tournament is won.
	 */
	private int groupIndex = 0;
	
	/**
	 * State to come back to after leaving through state 100. getReturnState falls back to it when
	 * the current state is 100 or a replay is pending.
	 */
	public byte returnState = 1;
	/**
	 * Last ordinary state left by setState, outside the tutorial and bonus mode and not counting
	 * moves into 40, 50 or 100. getReturnState returns it while in state 60.
	 */
	private byte savedState = 1;	
	private boolean inTutorial = false;
	/**
	 * Tutorial lesson number, set by setTutorialStep and in a few places directly. Drawing, input
	 * and update code all branch on it.
	 */
	private int tutorialStep = 0;
	/**
	 * While true in lesson 3, the text box is drawn and the next key only hides it instead of
	 * acting.
	 */
	private boolean showTryIt = false;
	
	/**
	 * Target for lesson 3. moveBall sets targetHit when the ball crosses the goal line within the
	 * target's bounds, and swaps in the hit image.
	 */
	private Image targetImage;
	private boolean targetHit = false;
	/**
	 * Centre of the target, 37 pixels to one side of the centre column and at the net's middle
	 * height.
	 */
	private int targetX = 0;
	private int targetY = 0;
	
	/**
	 * Set by entering state 40. It replaces the keeper with three vuvuzelas to hit and skips
	 * scoring, the HUD and the computer keeper.
	 */
	private boolean bonusMode = false;
	
	private AnimatedSprite blueVuvuzela;
	private AnimatedSprite greenVuvuzela;
	private AnimatedSprite redVuvuzela;
	/**
	 * Shared screen positions of the vuvuzelas, set on entering the shot setup in bonus mode: one
	 * row at the top of the net image, with the three columns 37 pixels apart.
	 */
	private static int vuvuzelaY;
	private static int blueVuvuzelaX;
	private static int greenVuvuzelaX;
	private static int redVuvuzelaX;
	
	/**
	 * Last argument to each vuvuzela's paint call. moveBall sets it to 0 or 2 from where the ball
	 * met that vuvuzela.
	 */
	private int blueVuvuzelaOffset = 0;
	private int greenVuvuzelaOffset = 0;
	private int	redVuvuzelaOffset = 0;			
	
	private static byte[] vuvuzelaFrames = {0, 3, 4, 5, 5, 4, 3, 0, 2, 1, 1, 2, 0, 3, 4, 5, 5, 4, 3, 0, 2, 1, 2, 0 };
		
	/**
	 * Set by markReplaying before resuming from the pause, so the state entered again neither
	 * records results nor refills the bracket. setState clears it when it finishes.
	 */
	public boolean replaying = false;
		
	// Selection data
	private boolean loadingGrid = false; 	
	private String[] menuItems;
	
	/**
	 * Top-left pixel of every bracket card, indexed like matchGrid as [round][match][x or y].
	 * buildGridPositions builds it once.
	 */
	private int[][][] gridPositions = null;
	/**
	 * Card under the bracket cursor. It only moves the highlight and the scroll; the match played
	 * is fixed by setState(3).
	 */
	private int selectedGroup = 0;
	private int selectedSlot = 0;
	
	/**
	 * Current bracket scroll. update eases it toward cursorTargetX and cursorTargetY by 16 pixels
	 * per step in state 3.
	 */
	private int cursorScrollX = 0;
	private int cursorScrollY = 0;
	private int cursorTargetX = 0;
	private int cursorTargetY = 0;
			
	// VS screen data	
	private Image vsImage;
	private int frameCounter = 0;
	
	// Simulation data	
	private boolean ballKicked = false;
	/**
	 * True while a keeper dive or jump is committed. The computer keeper stops choosing moves, and
	 * the player's keeper ignores keys until updatePlayerKeeper releases it.
	 */
	private boolean keeperLocked = false;
	private boolean keeperMoving = false;
	/**
	 * Set once the ball passes beyond depth 250 without scoring. updateBallPhysics then damps its
	 * depth speed, and drawGameScreen draws the ball before the net and banner.
	 */
	private boolean ballBehindNet = false;
	private Image netImage = null;
	private Image bannerImage = null;
	
	private boolean powerCharged = false;
	/**
	 * Shot strength taken from GameConstants.powerLevels; kickBall receives it shifted right by 8.
	 */
	private int powerLevel = 0;
	private boolean powerRising = true;
	/**
	 * Position in powerLevels. update swings it up and down one step at a time in state 7, and
	 * drawPowerBar shows it.
	 */
	private int powerIndex = 0;
	private int unusedCounter = 0;
	/**
	 * Horizontal aim in 8-bit fixed point, from -25600 to 25600 (minus to plus 100 pixels). update
	 * swings it in state 6 for the player, and chooseKickPower picks it for the computer.
	 */
	private int kickDirection = 0;
	private boolean directionSwingingLeft = true;	

	/**
	 * Shared keeper sprite. It is recoloured on entering states 5 and 21, and both the computer
	 * logic in state 8 and the player logic in states 21 and 22 steer it through moveTo.
	 */
	private KeeperSprite keeper = null;
	
	/**
	 * Milliseconds since the player's kick. The computer keeper starts reacting once this passes
	 * blockDelay, which chooseKickPower sets from setting 2.
	 */
	private int blockTimer = 0;
	private int blockDelay;	
	private int minDelay = 400;
	private int maxDelay = 1200;	
	private int unusedOffset = 0;
		
	/**
	 * Six ball sprites, one per depth band; updateBallPhysics picks the index from ballZ.
	 */
	private AnimatedSprite[] ballFrames;
	private int ballFrameIndex = 0;
	/**
	 * Shadow sheet with one frame per ball frame, kept in step with ballFrameIndex.
	 */
	private Sprite ballShadow = null;
	
	/**
	 * Ball position in 8-bit fixed point: x is the screen column, y the height above the ground
	 * and z the depth toward the goal. computeBallScreenHeight turns y and z into a screen row.
	 */
	private volatile long ballX = 0;
	private volatile long ballY = 0;
	private volatile long ballZ = 0;
	
	/**
	 * Velocities in fixed-point pixels per second. updateBallPhysics multiplies them by elapsed
	 * time in 256ths of a second and shifts right by 8 to get each step's displacement.
	 */
	private long ballVelX = 0;
	private long ballVelY = 0;
	private long ballVelZ = 0;
	
	/**
	 * Kick point in fixed point. handleKickKey builds it from the screen centre plus
	 * kickDirection.
	 */
	private int kickX = 0;
	private int kickY = 0;
	
	private AnimatedSprite timingSprite;
	/**
	 * Keeper aim point in 8-bit fixed point. Keys set aimerVelX and aimerVelY, update integrates
	 * them in states 20 to 22, and updatePlayerKeeper moves the keeper to the aimer's column.
	 */
	private int aimerX = 0;
	private int aimerY = 0;	
	private int aimerVelX = 0;
	private int aimerVelY = 0;	
	
	private AnimatedSprite spinAimerSprite;

	/**
	 * On-screen position of the spin marker over the ball, moved 2 pixels per key within the
	 * spinMin and spinMax limits.
	 */
	private int spinX = 0;
	private int spinY = 0;
	private int spinMaxX = 0;
	private int spinMinX = 0;
	private int spinMaxY = 0;
	private int spinMinY = 0;
	/**
	 * Extra curve velocity added to the ball's x and y each step. It grows toward spinTargetX and
	 * spinTargetY, which handleAimKey derives from the marker offset, and applyKick folds it into
	 * the ball velocity on any impact.
	 */
	private long spinVelX = 0;
	private long spinVelY = 0;
	private long spinTargetX = 0;
	private long spinTargetY = 0;
	/**
	 * Steps since the kick. They are squared so the curve speeds up over time, and y spin waits
	 * for more than 10 steps.
	 */
	private int spinStepsX = 0;
	private int spinStepsY = 0;
	private int unusedTicks = 0;
	private long unusedTimestamp = 0;
	
	// Win screen data
	private Image resultText;	
	
	/**
	 * Fixed-point scroll of the win background in state 32. Fans and the trophy appear once it
	 * reaches the end and fansFull is set.
	 */
	private int trophyScroll = 0;
	/**
	 * Clock time after which another firework may start.
	 */
	private long nextFanSpawn = 0;
	private boolean fansFull = false;
	/**
	 * Up to 10 SpriteView objects, reused once they stop running.
	 */
	private Vector fans = new Vector();
	private Image[] fanImages;
	private Image trophyImage;
	
	private static final String[] fanSheetNames = { "fireworks_sheet_red.png", "fireworks_sheet_green.png", "fireworks_sheet_blue.png" };
	
	private static final byte[] fanFrames = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };	
	
	// Timers and game loop 
	private Timer timer = new Timer();
	/**
	 * Task that applies the state chosen after a shot. getReturnState and the pause state read its
	 * pendingState.
	 */
	private PendingStateTask tickerTask = new PendingStateTask(this, null);
	int unusedIndex = 0;
	public boolean needsRedraw = false;
	
	private Image softkeyMenuImage;
	private Image softkeyNextImage;
	private Image textboxArrow;
	private Image textboxCorner;
	private Image textboxBorder;
	/**
	 * Wrapped tutorial text. textboxHeight is recomputed from it whenever the text changes, so
	 * drawTextbox sizes the box to fit.
	 */
	private String[] textLines;
	private int textboxHeight;
	private Image trainingArrow;
	private Image hudUnderlay;
	private Image hitButton;
	private Image missButton;
	private Image hitMissBackground;
	private Image leftHudImage;
	private Image rightHudImage;
	private Image powerBarUnder;
	private Image powerBarOver;
	private Image directionBarUnder;
	private Image directionBarOver;
	private Image resultIcon;
	private Image countdownImage;
	int unusedCount = 0;
	int unusedTotal = 0;
	/**
	 * State captured through getReturnState when the tutorial or bonus mode starts. It is returned
	 * while either is active and restored on leaving through state 100.
	 */
	private byte savedReturnState = -1;
	private boolean hasSavedState = false;
	/**
	 * Clock time before which handleInput ignores every key. The result states set it 650 ms ahead
	 * so a key pressed during the kick does not skip the result.
	 */
	public static long nextInputTime = 0;
	public static long accumulatedTime = 0;
	/**
	 * Fixed-point column the computer keeper heads for on strong shots, picked at random among the
	 * left edge, the centre and the right edge.
	 */
	private int goalAimX = 0;
	/**
	 * Move type for the player's keeper, passed to moveTo: 1 follows the aimer, 2 dives to the
	 * side, 3 jumps up and 4 comes back down.
	 */
	private byte keeperMode = 1;
	
	/**
	 * Goal frame as x1, y1, x2, y2 in screen pixels. The hit tests use indexes 0 and 2 as the
	 * horizontal span and 1 and 3 as the vertical span, so each post is a vertical line and the
	 * bar a horizontal one.
	 */
	public static final int[] leftPostCoords = { 12, 62, 12, 115 };
	public static final int[] topPostCoords = { 12, 62, 195, 62 };
	public static final int[] rightPostCoords = { 195, 62, 195, 115 };	
	
	/**
	 * Ends a shot. It acts only from states 8 and 22: it records the outcome, replaces the timer,
	 * has a fresh PendingStateTask choose its next state and schedules it 2500 ms away, then
	 * enters state 15 to wait. Once in 15, later calls return at once, so the first collision to
	 * end a shot decides its outcome.
	 */
	public void restartTicker(boolean p_scored)
	{
		if( viewState == 15 )
			return;
		
		if( viewState != 8 && viewState != 22 )
			return;
		
		scored = p_scored;
		
		try {
				if(timer != null)
				{
					try{
					timer.cancel();
					} catch(Exception E){
					System.out.println("EXception E: " + E);
					E.printStackTrace();
					}
				}
				// A cancelled java.util.Timer cannot schedule further tasks, so a new one is built
				// every time.
				timer = new Timer();
				tickerTask = new PendingStateTask(this, null);
				// The pending state is chosen before setState(15) below, while viewState is still
				// 8 or 22.
				tickerTask.choosePendingState();

				timer.schedule(tickerTask, 2500);
	            } 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
		
		// Cleared so the previous result icon does not show during the wait; states 9 and 23 load
		// the new one.
		resultIcon = null;
		setState( (byte)15 );
	}
	
	/**
	 * Cancels the pending task without running it. timer is left null, and restartTicker builds a
	 * new one.
	 */
	public void stopTicker()
	{
		if(timer != null)
		{
			try{
			timer.cancel();
			} catch(Exception E){
			System.out.println("EXception E: " + E);
			E.printStackTrace();
			}
		}
		timer = null;
	}
		
	/**
	 * Starts directly in team selection.
	 */
	public PenaltyShootout(byte p_state)
	{
		System.out.println("Net Height======================66");
		setState( (byte)1 );
	}
	
	public PenaltyShootout()
	{	
	}
	
	/**
	 * Clears all tournament progress and the tutorial and bonus flags for a fresh start. viewState
	 * and previousViewState are set to 1 directly, without setState's entry work.
	 */
	public void resetMatch()
	{
		bonusMode = false;
		inTutorial = false;
		matchGrid = null;
		availableTeams = new byte[countryNames.length-1];
		roundResults = new byte[2][5];
		
		playerGoals = 0;
		opponentGoals = 0;
		kickIndex = 0;
		groupIndex = 0;

		homeTeam = -1;
		awayTeam = -1;
		
		returnState = 1;	
		previousViewState = 1;
		viewState = 1;
	}
	
	/**
	 * Restores a tournament saved through the getters. loadingGrid keeps setState(5) from starting
	 * its sound during the restore. A returnState above 1 reloads the flag sheet and goes straight
	 * to the player's shot; otherwise the current state is left alone.
	 */
	public void loadSavedMatch( byte p_homeTeam, byte p_awayTeam, byte p_returnState,
			int p_groupIndex, int p_kickIndex, boolean p_scored, int p_opponentGoals,
			int p_playerGoals, byte[][] p_roundResults, byte[][][] p_matchGrid )
	{
		loadingGrid = true;
		matchGrid = p_matchGrid;
		
		// A null result table keeps the current one instead of clearing it.
		if( p_roundResults != null )
			roundResults = p_roundResults;
		playerGoals = p_playerGoals;
		opponentGoals = p_opponentGoals;
		kickIndex = p_kickIndex;
		scored = p_scored;
		
		groupIndex = p_groupIndex;
		homeTeam = p_homeTeam;
		awayTeam = p_awayTeam;		
		returnState = p_returnState;
		if( returnState > 1 )
		{
			flagSprites = new Sprite( Menu.loadImage( "/flags.png" ), 8, 4 );
			flagSprites.setAnchor( Graphics.BOTTOM | Graphics.HCENTER );
			
			setState( (byte)5 );	
		}
		
		loadingGrid = false;
	}
	
	/**
	 * Works out which state to resume later. A post-shot state pending in 15 is applied first,
	 * except in bonus or tutorial. Tutorial and bonus return the state saved before they began,
	 * and state 60 returns savedState. If the trophy screen is current or was the previous state,
	 * the answer is 1. Otherwise the current state, or the one under the pause menu, is used,
	 * unless the state is 100 or a replay is pending, when returnState is used.
	 */
	public byte getReturnState()
	{	
		if (viewState == 15 && !bonusMode && !inTutorial)
		{
			setState(tickerTask.pendingState);
		}
	
		if (inTutorial || bonusMode)
			return savedReturnState;
		
		if(viewState == 60)
			return savedState;
			
		byte state;
		
		if( previousViewState == 32 || viewState == 32 )
		{
			state = 1;
		}
		else if( viewState != 100 && !replaying )
			if( viewState == 50 )
				state = previousViewState;
			else
				state = viewState;				
		else
			state = returnState;
		
		// Ball-in-flight states are mapped to the state that sets the shot up: 22 becomes 21 and 8
		// becomes 5.
		if( state == 22 )
			state = 21;
		else if( state == 8 )
			state = 5;
		
		System.out.println("STATE TO RETURN: " + state);
		return state;
	}
	
	public byte getHomeTeam( )
	{
		return homeTeam;
	}
	
	public byte getAwayTeam( )
	{
		return awayTeam;
	}
	
	public int getGroupIndex( )
	{
		return groupIndex;
	}
	
	public int getKickIndex( )
	{
		return kickIndex;
	}
	
	public boolean isScored( )
	{
		return scored;
	}
	
	public int getOpponentGoals( )
	{
		return opponentGoals;
	}
	
	public int getPlayerGoals( )
	{
		return playerGoals;
	}
	
	public byte[][] getRoundResults( )
	{
		return roundResults;
	}
	
	public byte[][][] getMatchGrid( )
	{
		return matchGrid;
	}
	
	public void markReplaying( )
	{
		replaying = true;
	}
	
	static boolean isBonusMode( PenaltyShootout p_game )
	{
		return p_game.bonusMode;
	}
	
	static Image[] getFanImages( PenaltyShootout p_game )
	{
		return p_game.fanImages;
	}
	
	static byte[] getFanFrames( )
	{
		return fanFrames;
	}

	/**
	 * Draws one frame. It loads the background lazily for the state. Up to state 4 the background
	 * fills the screen; for the rest it is drawn 9 pixels lower below a strip in backgroundColor.
	 * paint then hands off to the state's drawing routine and adds the Next softkey on the
	 * selection and result screens.
	 */
	public void paint(Graphics g)
	{				
		g.setColor(backgroundColor);
		g.setClip( 0, 0, screenWidth, screenHeight );
		
		// Initialize backImage if necessary
		if( backImage == null )
		{	
			// Several transitions clear backImage, so it is reloaded here for whatever state is
			// current.
			switch( viewState )
			{
				case 1:
				case 2:
					backImage = resources.loadImage("/gMenuBG.png");
					break;
					
				case 32:
					backImage = Menu.loadImage("winbg.png");
					break;
					
				default:
					backImage = resources.loadImage("/gameBG.png");
					break;
			}
		}
		
		if( viewState <= 4 )
			g.drawImage( backImage, halfScreenWidth, halfScreenHeight, Graphics.VCENTER|Graphics.HCENTER );
		else
		{
			g.fillRect(0,0,Menu.screenWidth,9);
			g.translate(0,9);		
			
			if( viewState != 32 )
				g.drawImage( backImage, halfScreenWidth, halfScreenHeight, Graphics.VCENTER|Graphics.HCENTER );
			
			g.translate(0,-9);
		}
		
		// BitmapFont draws through this Graphics, so it must be set before any text this frame;
		// buildHudImages points it at offscreen images.
		BitmapFont.setGraphics( g );
		
		switch( viewState )
		{
		case 1:
		case 2:
			drawTeamSelect( g );
			break;
			
		case 3:
			drawGroupSelect( g );
			break;
			
		case 4:
			drawVsScreen( g );
			break;
			
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 15:
		case 20:
		case 21:
		case 22:
		case 23:
			drawGameScreen( g );
			break;
			
		case 30:
		case 31:
			drawGameScreen( g );
			drawResultText( g, (playerGoals > opponentGoals) );
			break;
			
		case 32:
			drawWinScreen( g );
			break;
			
		// The pause menu is drawn over the banner and net only, not the full game scene.
		case 50:											
			drawBanner(g);
			drawNet(g);
			resources.drawMenu( g, halfScreenWidth, 26 );
			break;													
		// In state 60 the background is drawn centred again and resources paints over it.
		case 60:
			g.drawImage( backImage, halfScreenWidth, halfScreenHeight, Graphics.VCENTER|Graphics.HCENTER );
			resources.paint( g );
			break;
		default:
			break;
		}
		
		if( viewState <= 4 || viewState == 30 || viewState == 31 )
		{	
			if( softkeyNextImage == null )
				softkeyNextImage = Menu.loadImage( "softkey_next.png" );
			
			g.drawImage( softkeyNextImage, 0, screenHeight, Graphics.BOTTOM|Graphics.LEFT );
		}
	}

	private void drawTeamSelect( Graphics g )
	{
		g.setColor(0xffffff);
		font = GameConstants.largeFont;
		font.drawString( stageTitles[0][Menu.textIndex], halfScreenWidth, 12, Graphics.VCENTER|Graphics.HCENTER);
		resources.drawMenu( g, halfScreenWidth, 55 );
	}
	
	/**
	 * Draws the bracket. Each card is offset by the eased scroll, and a connector runs from each
	 * card to the match its winner goes to. Cards wholly outside the area below the 26-pixel title
	 * are skipped. The selected card is orange, cards without the home team are grey and the home
	 * team's cards are black.
	 */
	private void drawGroupSelect( Graphics g )
	{
		if( matchGrid == null || gridPositions == null )
		{
			return;
		}
		
		g.setClip( 0, 0, screenWidth, screenHeight );
		g.setColor(0xffffff);
		font = GameConstants.largeFont;
		font.drawString( stageTitles[1+groupIndex][Menu.textIndex], halfScreenWidth, 12, Graphics.VCENTER|Graphics.HCENTER);
		
		g.setClip( 0, 26, screenWidth, 182 );
		for( int groups=0; groups<matchGrid.length; groups++ )
		{
			for( int slot=0; slot<matchGrid[groups].length; slot++ )
			{
				int x = gridPositions[groups][slot][0]-cursorScrollX;
				int y = gridPositions[groups][slot][1]-cursorScrollY;
				
				if( groups < matchGrid.length-1 )
				{
					// slot >> 1 maps two cards to the one they feed; slots 4 and 5 both link to
					// slot 2 of the next round.
					drawBracketLink( g, groups, slot, groups+1, slot >> 1 );
				}
				
				// Skip cards that are off screen
				if ( x >= screenWidth || x+192 <= 0 || y >= screenHeight || y+69 <= 26 ) {
					// Cards are 192 by 69 pixels; the test skips any card lying wholly right,
					// left, below or above the visible area.
					continue;
				}
				
				int backColor;				
				if( groups == selectedGroup && slot == selectedSlot )
				{
					backColor = 0xF1AA20;
				}
				else if( homeTeam != matchGrid[groups][slot][0] && homeTeam != matchGrid[groups][slot][1] )
				{
					backColor = 0x666666;
				}
				else
					backColor = 0x000000;
				
				drawMatchCard( g, matchGrid[groups][slot][0], matchGrid[groups][slot][1], x, y, backColor );
			}
		}
		g.setClip( 0, 0, screenWidth, screenHeight );
	}
	
	/**
	 * Draws an L-shaped white connector 6 pixels thick. It runs from the middle of the source
	 * card's right edge to the destination card's horizontal centre, then vertically to that
	 * card's bottom edge when the source is lower than its top, else to its top edge.
	 */
	private void drawBracketLink( Graphics g, int sourceGroup, int sourceSlot, int destGroup, int destSlot )
	{
		int sourceX = gridPositions[sourceGroup][sourceSlot][0]+192-cursorScrollX;
		int sourceY = gridPositions[sourceGroup][sourceSlot][1]+34-cursorScrollY;
		
		int destX = gridPositions[destGroup][destSlot][0]+96-cursorScrollX;
		int destY = gridPositions[destGroup][destSlot][1]-cursorScrollY;
		
		int borderThickness = 3;
				
		g.setColor(0xffffff);
		g.fillRect( sourceX, sourceY-borderThickness, destX-sourceX, borderThickness*2 );

		if( sourceY > destY )
		{
			destY += 69;
			g.fillRect( destX-borderThickness, destY, borderThickness*2, sourceY-destY+borderThickness );
		}
		else
		{
			g.fillRect( destX-borderThickness, sourceY-borderThickness, borderThickness*2, destY-sourceY+borderThickness );
		}
	}
	
	/**
	 * Draws one 192 by 69 card with a double rounded border, the first team's flag and name at the
	 * top left and the second team's at the bottom right. A negative team index, as in rounds not
	 * yet decided, leaves that corner empty. The homeTeam and awayTeam parameters hide the fields
	 * of the same name, so it draws whatever pair it is passed.
	 */
	private void drawMatchCard( Graphics g, int homeTeam, int awayTeam, int x, int y, int backColor )
	{
		g.setColor(backColor);
		g.fillRect( x+2, y+2, 192-4, 69-4 );			
	
		g.setColor(0xffffff);
		g.drawRoundRect( x, y, 192, 69, 10, 10 );
		g.drawRoundRect( x+1, y+1, 192-2, 69-2, 10, 10 );
		
		g.setColor(0xffffff);
		
		int localX = x+4;
		int localY = y+3;
		if( flagSprites != null && homeTeam >= 0 )
		{
			flagSprites.setFrame( homeTeam );
			flagSprites.paint( g, localX, localY, 0 );
			// Text uses whatever font the caller left in the font field; drawGroupSelect sets the
			// large font first.
			font.drawString( countryNames[homeTeam], localX+flagSprites.getWidth()+5, localY+(flagSprites.getHeight()>>1), Graphics.VCENTER|Graphics.LEFT );					
		}
		
		localX = (x+192-4);
		localY = (y+69-3);
		if( flagSprites != null && awayTeam >= 0 )
		{
			flagSprites.setFrame( awayTeam );
			flagSprites.paint( g, localX-flagSprites.getWidth(), localY-flagSprites.getHeight(), 0 );
			font.drawString( countryNames[awayTeam], localX-flagSprites.getWidth()-5, localY-(flagSprites.getHeight()>>1), Graphics.VCENTER|Graphics.RIGHT );
		}	
	}
	
	/**
	 * Shows the VS image a quarter of its height below the centre, the home team's name with its
	 * flag beneath at the top, and the away team's name with its flag above it at the bottom.
	 */
	private void drawVsScreen( Graphics g )
	{
		g.setColor(0xffffff);
		font = GameConstants.largeFont;
		font.drawString( stageTitles[5][Menu.textIndex], halfScreenWidth, 12, Graphics.VCENTER|Graphics.HCENTER );
		g.drawImage( vsImage, halfScreenWidth, halfScreenHeight+(vsImage.getHeight()>>2), Graphics.VCENTER|Graphics.HCENTER );
		
		if( flagSprites != null )
		{
			g.setColor(0xffffff);
			
			// Home team name with its flag below
			int topY = 32;
			font.drawString( countryNames[homeTeam], halfScreenWidth, topY, Graphics.TOP|Graphics.HCENTER );
			flagSprites.setFrame( homeTeam );
			flagSprites.paint( g, halfScreenWidth, topY+font.getLineHeight()+6, 0 );
			
			// Away team name with its flag above
			int bottomY = screenHeight-6;
			font.drawString( countryNames[awayTeam], halfScreenWidth, bottomY, Graphics.BOTTOM|Graphics.HCENTER );
			flagSprites.setFrame( awayTeam );
			// The flag is top-anchored here, so its y is raised by a line, the 6-pixel gap and the
			// flag's height so it sits above the name.
			flagSprites.paint( g, halfScreenWidth, bottomY-(font.getLineHeight()+6+flagSprites.getHeight()), 0 );
		}
	}
	
	/**
	 * Draws the pitch scene in an order that depends on the ball. After a goal, the ball goes over
	 * the net. Once the ball is at depth 210 or more without a post hit, it goes in front of or
	 * behind the net as ballBehindNet says. Otherwise the keeper is drawn before the ball. Where
	 * the keeper would be, tutorial lessons before 7 show only the lesson-3 target, and bonus mode
	 * shows the vuvuzelas. State overlays, the HUD and the Menu softkey follow.
	 */
	public void drawGameScreen( Graphics g )
	{		
		if( (viewState == 15 && scored) || ((viewState == 9 || viewState == 23) && scored) )
		{
			drawBanner(g);
			drawNet(g);
			drawBall(g);
			
			if( inTutorial && tutorialStep != 7 && tutorialStep != 8 && tutorialStep != 9 )
			{
				if( tutorialStep == 3 )
					g.drawImage( targetImage, targetX, targetY, Graphics.VCENTER|Graphics.HCENTER );
			}
			else if( bonusMode )
				drawVuvuzelas(g);
			else if( keeper != null )
				keeper.paint(g);
		}
		else if( (ballZ>>8) >= 210 && !postHit )
		{
			// Ball behind the net is drawn first
			if( ballBehindNet )
			{
				drawBall(g);
				drawBanner(g);
				drawNet(g);
			}
			else
			{
				drawBanner(g);
				drawNet(g);
				drawBall(g);
			}
			
			if( inTutorial && tutorialStep != 9 && tutorialStep != 8 && tutorialStep != 7 )
			{
				if( tutorialStep == 3 )
					g.drawImage( targetImage, targetX, targetY, Graphics.VCENTER|Graphics.HCENTER );
			}
			else if( bonusMode )
				drawVuvuzelas(g);
			else if( keeper != null )
				keeper.paint(g);
		}
		else
		{
			if( keeper != null || bonusMode )
			{
				drawBanner(g);
				drawNet(g);
				
				if( inTutorial && tutorialStep != 9 && tutorialStep != 8 && tutorialStep != 7
						&& tutorialStep != 4 && tutorialStep != 5 && tutorialStep != 6 )
				{
					if( tutorialStep == 3 )
						g.drawImage( targetImage, targetX, targetY, Graphics.VCENTER|Graphics.HCENTER );
				}
				else if( bonusMode )
					drawVuvuzelas(g);
				else
				{
					// Training arrows around the keeper
					if( inTutorial && (tutorialStep == 5 || tutorialStep == 6) )
					{
						// Lessons 5 and 6 show the arrow image above the keeper and rotated a
						// quarter turn either way beside it.
						g.drawImage( trainingArrow, halfScreenWidth, keeper.getY()-keeper.getFrameSize()-10, Graphics.BOTTOM|Graphics.HCENTER );
						g.drawRegion( trainingArrow, 0, 0, trainingArrow.getWidth(), trainingArrow.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT270,
								keeper.getX()-keeper.getBodyWidth(), keeper.getY(), Graphics.BOTTOM|Graphics.RIGHT );
						g.drawRegion( trainingArrow, 0, 0, trainingArrow.getWidth(), trainingArrow.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT90,
								keeper.getX()+keeper.getBodyWidth(), keeper.getY(), Graphics.BOTTOM|Graphics.LEFT );
					}
					keeper.paint(g);
				}
			}
			drawBall(g);
		}
		
		switch( viewState )
		{
			// The spin marker sits over the ball. Lesson 0 points its text box at the marker, and
			// lesson 3 shows the try-again box while showTryIt is set.
			case 5:
				spinAimerSprite.paint( g, spinX, spinY, 0 );
				if( inTutorial )
				{
					if( tutorialStep == 0 )
					{
						drawTextbox( g, 15, spinY-textboxArrow.getHeight()-textboxHeight, 178, textboxHeight, true, spinX, spinY );
						break;
					}
					if( tutorialStep == 3 && showTryIt )
						drawTextbox( g, 15, 99, 178, textboxHeight, false, -1, -1 );
				}
				break;
				
			case 6:
				// kickDirection>>8 gives pixels from -100 to 100, the range drawDirectionBar is
				// told to expect.
				drawDirectionBar( g, (screenWidth-directionBarUnder.getWidth())>>1, screenHeight-directionBarUnder.getHeight()-10,
						directionBarUnder.getWidth(), directionBarUnder.getHeight(), kickDirection>>8, -100, 100 );
				if( inTutorial && tutorialStep == 1 )
				{
					drawTextbox( g, 15, screenHeight-directionBarUnder.getHeight()-10-textboxArrow.getHeight()-textboxHeight, 178, textboxHeight, true,
							halfScreenWidth, screenHeight-directionBarUnder.getHeight()-10 );
				}
				break;
				
			case 7:
				// The bar is filled by powerIndex against the last index of powerLevels.
				drawPowerBar( g, 10, ((screenHeight-120)>>1)+20, powerBarUnder.getWidth(), powerBarUnder.getHeight(),
						powerIndex, GameConstants.powerLevels.length-1 );
				if( inTutorial && tutorialStep == 2 )
				{
					drawTextbox( g, 69, 52, 99, textboxHeight, true, 10+powerBarUnder.getWidth(), 52+textboxHeight/2 );
				}
				break;
				
			case 9:
			case 23:
				// Lesson 9 shows its closing text instead of the result icon.
				if( inTutorial && tutorialStep == 9 )
				{
					drawTextbox( g, 15, 122, 178, textboxHeight, false, -1, -1 );
					break;
				}
				drawResultIcon( g );
				break;
				
			case 20:
				timingSprite.paint( g, aimerX>>8, aimerY>>8, 0 );
				break;
				
			case 21:
				drawCountdown( g );
				if( inTutorial )
				{
					if( tutorialStep == 4 )
					{
						System.out.println("++++++++++ tutorialTextboxHeight: " + textboxHeight);
						if( countdownImage == null )
							countdownImage = Menu.loadImage( "3.png" );
						
						// The arrow points at the countdown digit, so the digit image is loaded
						// here if drawCountdown has not done so yet.
						drawTextbox( g, 15, 120, 178, textboxHeight, true, halfScreenWidth, screenHeight-2-countdownImage.getHeight() );
						break;
					}
					if( tutorialStep == 8 )
						drawTextbox( g, 15, 122, 178, textboxHeight, false, -1, -1 );
				}
				break;
				
			case 22:
				if( inTutorial && (tutorialStep == 5 || tutorialStep == 6) )
					drawTextbox( g, 15, 122, 178, textboxHeight, false, -1, -1 );
				break;
				
			default:
				break;
		}
		
		// The HUD with team names and result slots is left out of the tutorial and bonus mode,
		// which record no results.
		if( !bonusMode && !inTutorial )
			drawHud( g );
		
		if( softkeyMenuImage == null )
			softkeyMenuImage = Menu.loadImage( "softkey_menu.png" );
		
		// Result and trophy screens show the Next softkey from paint instead.
		if( viewState != 30 && viewState != 31 && viewState != 32 )
			g.drawImage( softkeyMenuImage, screenWidth, screenHeight, Graphics.BOTTOM|Graphics.RIGHT );
	}
	
	/**
	 * Draws a tutorial text box: an optional pointer, corner pieces outside each corner of the x,
	 * y, w, h rectangle, border pieces tiled along every edge, a grey fill and the lines of
	 * textLines from the top-left. The pointer is drawn as is, bottom-centred on the point, when
	 * arrowX lies right of the box's left edge, and otherwise rotated a quarter turn. Every piece
	 * is anchored outside the rectangle, so the fill drawn afterwards leaves them visible.
	 */
	private void drawTextbox( Graphics g, int x, int y, int w, int h, boolean showArrow, int arrowX, int arrowY )
	{
		if( showArrow )
		{
			if( arrowX > x )
				g.drawImage( textboxArrow, arrowX, arrowY, Graphics.BOTTOM|Graphics.HCENTER );
			else
				g.drawRegion( textboxArrow, 0, 0, textboxArrow.getWidth(), textboxArrow.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT90, arrowX, arrowY, Graphics.VCENTER|Graphics.LEFT );
		}
		
		// Corners
		g.drawImage( textboxCorner, x, y, Graphics.BOTTOM|Graphics.RIGHT );
		g.drawRegion( textboxCorner, 0, 0, textboxCorner.getWidth(), textboxCorner.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT90, x+w, y, Graphics.BOTTOM|Graphics.LEFT );
		g.drawRegion( textboxCorner, 0, 0, textboxCorner.getWidth(), textboxCorner.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180, x+w, y+h, Graphics.TOP|Graphics.LEFT );
		g.drawRegion( textboxCorner, 0, 0, textboxCorner.getWidth(), textboxCorner.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT270, x, y+h, Graphics.TOP|Graphics.RIGHT );
		
		// Top and bottom borders
		for( int borderX=x+textboxBorder.getWidth(); borderX<x+w; borderX+=textboxBorder.getWidth() )
		{
			// Tiles step by the border image's width; the piece anchored at the far corner after
			// the loop closes any gap it leaves.
			g.drawImage( textboxBorder, borderX, y, Graphics.BOTTOM|Graphics.RIGHT );
			g.drawRegion( textboxBorder, 0, 0, textboxBorder.getWidth(), textboxBorder.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180, borderX, y+h, Graphics.TOP|Graphics.RIGHT );
		}
		g.drawImage( textboxBorder, x+w, y, Graphics.BOTTOM|Graphics.RIGHT );
		g.drawRegion( textboxBorder, 0, 0, textboxBorder.getWidth(), textboxBorder.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180, x+w, y+h, Graphics.TOP|Graphics.RIGHT );
		
		// Side borders
		for( int borderY=y+textboxBorder.getWidth(); borderY<y+h; borderY+=textboxBorder.getWidth() )
		{
			g.drawRegion( textboxBorder, 0, 0, textboxBorder.getWidth(), textboxBorder.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT90, x+w, borderY, Graphics.BOTTOM|Graphics.LEFT );
			g.drawRegion( textboxBorder, 0, 0, textboxBorder.getWidth(), textboxBorder.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT270, x, borderY, Graphics.BOTTOM|Graphics.RIGHT );
		}
		g.drawRegion( textboxBorder, 0, 0, textboxBorder.getWidth(), textboxBorder.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT90, x+w, y+h, Graphics.BOTTOM|Graphics.LEFT );
		g.drawRegion( textboxBorder, 0, 0, textboxBorder.getWidth(), textboxBorder.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT270, x, y+h, Graphics.BOTTOM|Graphics.RIGHT );
		
		g.setColor(0x515151);
		g.fillRect( x, y, w, h );
		
		g.setColor(0xffffff);
		int textY = y;
		// Text uses the font field, which setTutorialStep and the tutorial branches set to the
		// small font.
		for( int i=0; i<textLines.length; i++ )
		{
			font.drawString( textLines[i], x, textY, Graphics.TOP|Graphics.LEFT );
			textY += font.getLineHeight();
		}
	}
	
	/**
	 * Pre-renders each team's name onto its own copy of the HUD underlay, so drawHud only has to
	 * draw images. Names are wrapped to the underlay width less 25 pixels. A wrapped name shows
	 * its first two lines just above and below the middle; a short name is centred vertically. The
	 * images are rebuilt only here, so this runs again whenever the teams change, as in
	 * setState(3).
	 */
	private void buildHudImages()
	{
		if( hudUnderlay == null )
			hudUnderlay = Menu.loadImage( "HUD_country_underlay.png" );
		
		leftHudImage = Image.createImage( hudUnderlay.getWidth(), hudUnderlay.getHeight() );
		Graphics g = leftHudImage.getGraphics();		

		g.drawImage( hudUnderlay, 0, 0, Graphics.TOP|Graphics.LEFT );

		font = GameConstants.smallFont;
		// BitmapFont now draws into the offscreen image; paint points it back at the screen each
		// frame.
		BitmapFont.setGraphics(g);
		g.setColor(0xffffff);
		String[] homeTeamText = font.wrapText( countryNames[homeTeam], hudUnderlay.getWidth()-25 );
		if( homeTeamText.length > 1 )
		{
			font.drawString( homeTeamText[0], 1, hudUnderlay.getHeight()>>1, Graphics.BOTTOM|Graphics.LEFT );
			font.drawString( homeTeamText[1], 1, hudUnderlay.getHeight()>>1, Graphics.TOP|Graphics.LEFT );
		}
		else
			font.drawString( countryNames[homeTeam], 1, hudUnderlay.getHeight()>>1, Graphics.VCENTER|Graphics.LEFT );
				
		rightHudImage = Image.createImage( hudUnderlay.getWidth(), hudUnderlay.getHeight() );
		g = rightHudImage.getGraphics();		

		g.drawImage( hudUnderlay, 0, 0, Graphics.TOP|Graphics.LEFT );

		font = GameConstants.smallFont;
		BitmapFont.setGraphics(g);
		g.setColor(0xffffff);
		String[] awayTeamText = font.wrapText( countryNames[awayTeam], hudUnderlay.getWidth()-25 );
		if( awayTeamText.length > 1 )
		{
			font.drawString( awayTeamText[0], hudUnderlay.getWidth()-1, hudUnderlay.getHeight()>>1, Graphics.BOTTOM|Graphics.RIGHT );
			font.drawString( awayTeamText[1], hudUnderlay.getWidth()-1, hudUnderlay.getHeight()>>1, Graphics.TOP|Graphics.RIGHT );
		}
		else
			font.drawString( countryNames[awayTeam], hudUnderlay.getWidth()-1, hudUnderlay.getHeight()>>1, Graphics.VCENTER|Graphics.RIGHT );		
	}

	/**
	 * Draws both team panels at y 12 with their flags just inside. Under each panel is a row of
	 * five result slots, bottom-aligned at y 57: the left row runs rightward from the left edge
	 * and the right row leftward from the right edge. The step between slots is the miss image's
	 * height.
	 */
	private void drawHud( Graphics g )
	{
		if( leftHudImage == null || rightHudImage == null )
			buildHudImages();
		
		// Draw left country name
		g.drawImage( leftHudImage, 0, 12, Graphics.TOP|Graphics.LEFT );
		
		// Draw left country flag
		flagSprites.setFrame( homeTeam );
		flagSprites.setAnchor( Graphics.VCENTER|Graphics.HCENTER );
		flagSprites.paint( g, leftHudImage.getWidth() + ((flagSprites.getWidth()>>1)-15), 12+(leftHudImage.getHeight()>>1), 0 );
		
		// Draw hit/miss left		
		int offset = 0;		
		// With a 20-pixel miss image, for example, the left slots start at x 0, 20, 40, 60 and 80.
		for( int i=0; i<5; i++ )
		{			
			if( roundResults[0][i] == 0 )
			{
				g.drawImage( missButton, offset, 57, Graphics.BOTTOM|Graphics.LEFT );				   
			}
			else if( roundResults[0][i] == 1 )
			{
				g.drawImage( hitButton, offset, 57, Graphics.BOTTOM|Graphics.LEFT);
			}
			else
			{
				g.drawImage( hitMissBackground, offset, 57, Graphics.BOTTOM|Graphics.LEFT);
			}
			
			offset += missButton.getHeight();
		}
		
		// Draw right country name
		g.drawImage( rightHudImage, screenWidth, 12, Graphics.TOP|Graphics.RIGHT );
		
		// Draw right country flag
		flagSprites.setFrame( awayTeam );
		flagSprites.setAnchor( Graphics.VCENTER|Graphics.HCENTER );
		flagSprites.paint( g, screenWidth-rightHudImage.getWidth()-((flagSprites.getWidth()>>1)-15), 12+(leftHudImage.getHeight()>>1), 0 );
		
		offset = screenWidth;
		for( int i=0; i<5; i++ )
		{			
			if( roundResults[1][i] == 0 )
			{
				g.drawImage( missButton, offset, 57, Graphics.BOTTOM|Graphics.RIGHT);
			}
			else if( roundResults[1][i] == 1 )
			{
				g.drawImage( hitButton, offset, 57, Graphics.BOTTOM|Graphics.RIGHT);
			}
			else
				g.drawImage( hitMissBackground, offset, 57, Graphics.BOTTOM|Graphics.RIGHT);
			
			offset -= missButton.getHeight();
		}	
	}
	
	private void drawResultText( Graphics g, boolean win )
	{		 
		g.drawImage(resultText, screenWidth>>1, screenHeight>>1, Graphics.VCENTER|Graphics.HCENTER);		
	}
	
	/**
	 * The background is bottom-anchored trophyScroll pixels below the screen, so as trophyScroll
	 * grows the image slides down and shows its upper part. Fans and the trophy appear only once
	 * the scrolling has finished.
	 */
	private void drawWinScreen( Graphics g )
	{
		g.drawImage( backImage, 0, screenHeight+(trophyScroll>>8), Graphics.BOTTOM|Graphics.LEFT );
		if( fansFull )
		{
			for( int i=0; i<fans.size(); i++ )
				((SpriteView)fans.elementAt(i)).paint( g );
			
			g.drawImage( trophyImage, halfScreenWidth, halfScreenHeight, Graphics.VCENTER|Graphics.HCENTER );		
		}		
	
		if( softkeyNextImage == null )
			softkeyNextImage = Menu.loadImage( "softkey_next.png" );
		
		g.drawImage( softkeyNextImage, 0, screenHeight, Graphics.BOTTOM|Graphics.LEFT );
	}
	
	/**
	 * Places the ball at its fixed-point x and at row 167 minus computeBallScreenHeight, so row
	 * 167 is where it rests. The shadow uses height 0 and a depth reduced by width<<9 (twice the
	 * frame width in fixed point); a 20-pixel frame, for example, lowers a by 10, putting the
	 * shadow 10 rows below the ball's ground point. Frame 0 is hidden once the depth passes 15360,
	 * which is 60 pixels.
	 */
	private void drawBall( Graphics g )
	{
		// Draw the shadow
		if( ballShadow != null )
			ballShadow.paint( g, (int)(ballX>>8), 167 - computeBallScreenHeight( 0, ballZ-(ballFrames[ballFrameIndex].getWidth()<<9) ), 0 );

		if( (ballFrameIndex != 0 || ballZ <= 15360) && ballFrames != null )
		{			
			ballFrames[ballFrameIndex].paint( g, 
					(int)(ballX>>8), 
					167 - computeBallScreenHeight( ballY, ballZ ),
					0 );
		}
	}

	/**
	 * Draws the net bottom-aligned at y 105 in the play area lowered by 9 pixels, loading it on
	 * first use.
	 */
	private void drawNet( Graphics g )
	{
		g.translate(0,9);
		if( netImage == null )
			netImage = Menu.loadImage( "net.png" );
	
		g.drawImage( netImage, 0, 105, Graphics.BOTTOM|Graphics.LEFT );
		g.translate(0,-9);
	}
	
	/**
	 * Tiles the banner at y 78 of the lowered play area from bannerScroll rightward until the
	 * screen width is covered.
	 */
	private void drawBanner( Graphics g )
	{	
		g.translate(0,9);
		if( bannerImage == null ){
			bannerImage = Menu.loadImage( "banner.png" );
		}
		
		for( int i=bannerScroll; i<screenWidth; i+=bannerImage.getWidth() )
		{	
			g.drawImage( bannerImage, i, 78, Graphics.TOP|Graphics.LEFT );
		}
		
		g.translate(0,-9);
	}
	
	/**
	 * Moves the banner left at 40 pixels per second and wraps it by one tile width. Integer
	 * division drops short frames: 40 ms gives 1 pixel, and anything under 25 ms gives 0.
	 */
	private void scrollBanner( int millis )
	{
		int scroll = (millis*40/1000);

		bannerScroll -= scroll;

		if( Math.abs(bannerScroll) >= bannerImage.getWidth() )
		{
			bannerScroll += bannerImage.getWidth();
		}
	}
	
	private void drawVuvuzelas( Graphics g )
	{		
		blueVuvuzela.paint( g, blueVuvuzelaX, vuvuzelaY, blueVuvuzelaOffset );
		greenVuvuzela.paint( g, greenVuvuzelaX, vuvuzelaY, greenVuvuzelaOffset );
		redVuvuzela.paint( g, redVuvuzelaX, vuvuzelaY, redVuvuzelaOffset );
	}
	
	private void updateVuvuzelas( int millis )
	{
		blueVuvuzela.update(millis);
		greenVuvuzela.update(millis);
		redVuvuzela.update(millis);
	}
		
	/**
	 * Draws the underlay, then tiles the overlay upward from the bottom to cover value/max of the
	 * height less 4, using 8-bit fixed point for the fraction. Example: value 5, max 10 and height
	 * 104 give (1280/10 = 128)*100>>8 = 50 pixels. The clip keeps the tiles inside the underlay
	 * and is then reset to the full screen.
	 */
	private void drawPowerBar( Graphics g, int x, int y, int w, int h, int value, int max )
	{
		g.drawImage( powerBarUnder, x, y, Graphics.TOP|Graphics.LEFT);
		
		int fill = (((value<<8)/max)*(h-4)>>8);

		g.setClip( x, y, powerBarUnder.getWidth(), powerBarUnder.getHeight() );
		for( int i=y+h-fill; i<=(y+h); i+=powerBarOver.getHeight() )
		{
			g.drawImage( powerBarOver, x, i, Graphics.TOP|Graphics.LEFT);
		}
		g.setClip( 0, 0, screenWidth, screenHeight );
	}
	
	/**
	 * Draws the underlay, then an overlay pushed out from the centre by the share of half the
	 * width that value is of its limit, then a 2-pixel white handle at the centre, 4 pixels above
	 * the bar and 8 taller. maxLeft is negative, so a negative value still gives a positive fill.
	 * Example: value -50, maxLeft -100 and width 200 give (-12800/-100 = 128)*100>>8 = 50, so the
	 * overlay's left edge is 51 pixels left of the handle. The fill is capped at half the width
	 * less 2.
	 */
	private void drawDirectionBar( Graphics g, int x, int y, int w, int h, int value, int maxLeft, int maxRight )
	{
		int padX = 8;
		int height = h+padX;
		int handleWidth = 2;
		int handleX = x+(w>>1);
		int handleY = y-4;
		
		g.drawImage( directionBarUnder, x, y, Graphics.TOP|Graphics.LEFT );
		if( value < 0 )
		{	int fill = (((value<<8)/maxLeft)*(w/2)>>8);

			if( fill > (w/2)-2 )
				fill = (w/2)-2;
			
			g.drawImage( directionBarOver, (handleX-1)-fill, y, Graphics.TOP|Graphics.LEFT );
		}
		else if( value > 0 )
		{	int fill = (((value<<8)/maxRight)*(w/2)>>8);

			if( fill > (w/2)-2 )
				fill = (w/2)-2;
			
			g.drawImage( directionBarOver, handleX+handleWidth+fill, y, Graphics.TOP|Graphics.RIGHT );
		}
	
		// handle
		g.setColor( 0xffffff );
		g.fillRect( handleX, handleY, handleWidth, height );
	}
	
	public void drawResultIcon( Graphics g )
	{
		if( resultIcon != null )
			g.drawImage( resultIcon, halfScreenWidth, halfScreenHeight+halfScreenHeight/2, Graphics.VCENTER | Graphics.HCENTER );
	}
	
	/**
	 * Turns countdownMillis into whole seconds and shows the matching digit image, loading it only
	 * when the second changes.
	 */
	public void drawCountdown( Graphics g )
	{	
		// The -3999 marker left by setState becomes 4999 on the first draw. update leaves the
		// marker alone, so the countdown only starts once this has drawn a frame.
		if( countdownMillis == -3999L )
			countdownMillis = 4999;
		
		// 4999 gives 4, which draws nothing, so the digits shown are 3, 2, 1 and 0.
		int seconds = (int)countdownMillis/1000;
		
		if( seconds > 3 || seconds < 0 )
			return;
		
		if( countdownImage == null || seconds != lastCountdownSecond )
		{			
			lastCountdownSecond = seconds;			
			countdownImage = Menu.loadImage( seconds + ".png" );
		}
		
		g.drawImage( countdownImage, screenWidth>>1, screenHeight-2, Graphics.BOTTOM|Graphics.HCENTER );
	}
	
	/**
	 * Central transition. It leaves the old state (dropping the VS image and resetting menu
	 * resources), records previousViewState and, in ordinary play, savedState, then does the entry
	 * work for p_state. Entering 40 or 41 first stores getReturnState in savedReturnState so bonus
	 * mode or the tutorial can return there. Several entries call setState again: 40 and 41 go on
	 * to 5, and the tutorial paths in 9 and 23 move to other states. replaying is cleared at the
	 * end.
	 */
	public void setState(byte p_state) {
		
		System.out.println("newSTATE: " + p_state);
		
		// Entering 60 while already in 60 does nothing.
		if(viewState == 60 && p_state == 60)
		{
			return;
		}
		
		if( p_state == 41 || p_state == 40 )
		{
			savedReturnState = getReturnState();
			hasSavedState = true;
			System.out.println("STATE BEFORE TUTORIAL: " + savedReturnState);
		}
		
		if( resources != null )
			resources.reset();
				
		switch( viewState )
		{	
			case 4:
				vsImage = null;
				break;
			default:
				break;
		}

		// Call Garbage collection
		System.gc();
		
		if( resources != null )
		{
			Menu.autoScroll = false;
		}
		
		previousViewState = viewState;		
		// The -1 start value is never stored as savedState.
		if( !inTutorial && !bonusMode && p_state != 40 && p_state != 50 && p_state != 100 && viewState != -1 )
		{
			savedState = viewState;
			System.out.println("normalModeSavedState: " + savedState);
		}
							
		viewState = p_state;
		MainCanvas.setSoftKeys( -1, -1 );
		
		switch( viewState )
		{
			case 1:
			case 2:
			{
				int[] selectColors = { 0xffffff, 0xffffff, 0x666666, 0xff0000 };
				resources.setFonts( GameConstants.mediumFont, GameConstants.largeFont, selectColors, 3, 5 );
								
				// Initialise match logic data
				this.homeTeam = -1;
				this.awayTeam = -1;
				
				GameMenu.stopSound(0);
				
				Image[] buttonImages = new Image[2];
				buttonImages[0] = resources.loadImage("/gbut_1.png");
				buttonImages[1] = resources.loadImage("/gbut_2.png");
				resources.setButtonImages( buttonImages, 30, 60 );
				matchGrid = null;

				backImage = resources.loadImage("/gMenuBG.png");				
				// The list gets its own copy of the country names.
				String[] countries = new String[countryNames.length];		
				for( int a=0; a<countries.length; a++ )
				{
					countries[a] = countryNames[a];
				}
				
				flagSprites = new Sprite( Menu.loadImage( "/flags.png" ), 8, 4 );
				flagSprites.setAnchor( Graphics.BOTTOM | Graphics.HCENTER );
				resources.setWidgets( flagSprites, flagSprites, 0, -5, Graphics.TOP | Graphics.HCENTER );
				resources.setMenu( null, countries, screenWidth, 182, 15+flagSprites.getHeight(), 6, Menu.mode, -1, 3 );
				resources.selectItem( homeTeam );
				break;
			}
				
			// Bracket entry. The first visit draws the bracket; later visits fill the current
			// round from the previous one unless resuming. The cursor jumps to slot 0 of the
			// round, then eases to the home team's match, whose other team becomes the opponent.
			// buildHudImages then renders both names.
			case 3:
			{
				GameMenu.stopSound(0);
				
				font = GameConstants.mediumFont;
				backImage = resources.loadImage("/gMenuBG.png");				
				if( matchGrid == null )
				{
					buildGroups();
				}
				else if( !replaying )
				{
					fillGroup( groupIndex );
				}

				if( gridPositions == null )
				{
					buildGridPositions();					
				}
				
				if( flagSprites == null )
				{
					flagSprites = new Sprite( Menu.loadImage( "/flags.png" ), 8, 4 );
					flagSprites.setAnchor( Graphics.BOTTOM | Graphics.HCENTER );
					resources.setWidgets( flagSprites, flagSprites, 0, -5, Graphics.TOP | Graphics.HCENTER );
				}
				
				// Card flags are drawn from their top-left corner; the VS screen and the HUD set
				// their own anchors later.
				flagSprites.setAnchor( Graphics.TOP|Graphics.LEFT );
								
				selectedGroup = groupIndex;
				System.out.println("selectedGroup: "+ selectedGroup);
				selectedSlot = 0;
				
				updateCursorTarget( false );
				System.out.println("bbb");
				
				// buildGroups and fillGroup both put homeTeam into the current round, so this
				// finds its match, and the other team in it becomes awayTeam.
				int teamSlot = findSlotIndex( groupIndex, homeTeam );
				if( teamSlot >= 0 )
					selectedSlot = teamSlot;					
				
				updateCursorTarget( true );
				
				awayTeam = matchGrid[groupIndex][teamSlot][0];
				if( awayTeam == homeTeam )
					awayTeam = matchGrid[groupIndex][teamSlot][1];				
				
				buildHudImages();
				
				break;
			}
				
			// The VS screen also starts a new match: the kick count, both goal counts and all ten
			// result slots are reset.
			case 4:
				GameMenu.stopSound(0);
				
				font = GameConstants.largeFont;				
				backImage = resources.loadImage("/gMenuBG.png");
				vsImage = resources.loadImage("/VS.png");
				
				flagSprites.setAnchor( Graphics.TOP|Graphics.HCENTER );
				
				kickIndex = 0;
				playerGoals = 0;
				opponentGoals = 0;				
				
				for( int i=0; i<5; i++ )
				{
					roundResults[0][i] = -1;
					roundResults[1][i] = -1;
				}				
				break;
				
			// Player in goal. The countdown starts at the -3999 marker, and the aimer starts at
			// rest at the centre column and row 176 (45056 is 176<<8). The shared setup below
			// follows.
			case 21:	
				keeperMode = 1;
				countdownMillis = -3999L;
				aimerX = halfScreenWidth<<8;				
				aimerY = 45056;
				aimerVelX = 0;
				aimerVelY = 0;			
				// fall through
			case 5:
			{
				// Shared setup for both kinds of kick: the keeper is built in the right colours
				// and placed at the centre on row 117, and the ball goes back to x 104 (26624 is
				// 104<<8) on the ground. Power, direction and spin marker are reset, and images
				// are loaded once.
				needsRedraw = false;
				
				if( !loadingGrid && !bonusMode && !inTutorial )
					GameMenu.playSound(0);				
				
				System.out.println("11111");				
				frameCounter = 0;				
				
				if( !bonusMode )
				{
					// Outside the tutorial the keeper is rebuilt on every entry, because its
					// palette depends on which team defends; the tutorial builds it only once.
					if( (inTutorial && keeper == null) || !inTutorial )
					{
						// The tutorial may run without a chosen match, so team indexes 23 and 0
						// are used for the colours.
						if( inTutorial && (homeTeam == -1 || awayTeam == -1) )
						{
							homeTeam = 23;
							awayTeam = 0;
						}
						
						// The keeper wears the colours of the defending team
						Image[] keeperImages = new Image[GameConstants.goalieImages.length];
						for( int i=0; i<keeperImages.length; i++ )
						{
							if( viewState == 5 )
							{
								// In state 5 the away team defends; in 21 the player's home team
								// does.
								keeperImages[i] = resources.loadPaletteImage(GameConstants.goalieImages[i], 
								GameConstants.highlightColor, GameConstants.colorPalette[awayTeam] );
							}
							else
							{
								keeperImages[i] = resources.loadPaletteImage(GameConstants.goalieImages[i], 
								GameConstants.highlightColor, GameConstants.colorPalette[homeTeam] );
							}
						}
						System.out.println("22222");
						AnimatedSprite[] animSprites = new AnimatedSprite[keeperImages.length];
						for( int i=0; i<keeperImages.length; i++)
						{
							animSprites[i] = new AnimatedSprite(keeperImages[i],
									GameConstants.goalieColumns[i],
									GameConstants.goalieRows[i],
									GameConstants.goalieFrameDelays[i],
									GameConstants.goalieLoops[i],
									GameConstants.goalieFrameMaps[i]);
							animSprites[i].setAnchor(Graphics.BOTTOM | Graphics.HCENTER);
						}
						System.out.println("33333");
						keeper = new KeeperSprite(animSprites);
						keeper.setAnimSpeed(33);
					}
				
					// Each kick starts with the keeper standing at the centre on row 117.
					// blockDelay is 80 until chooseKickPower replaces it for the player's kick.
					keeper.setState( (byte)0 );
					keeper.setPosition( halfScreenWidth, 117 );
					
					blockTimer = 0;
					blockDelay = 80;
				}
				System.out.println("44444");
				
				// Animated sprites for in-flight ball
				if( ballFrames == null )
				{
					// The six ball sprites are loaded once and kept across kicks.
					ballFrames = new AnimatedSprite[6];
					for( int i=0; i<ballFrames.length; i++ )
					{	
						ballFrames[i] = new AnimatedSprite( Menu.loadImage("ball_" + (i+1) + ".png"), 1, 5, 200, true );
						ballFrames[i].setAnchor(Graphics.VCENTER|Graphics.HCENTER);
					}
				}			
				
				ballFrameIndex = 0;		
				Image shadow = Menu.loadImage("ball-shadow.png");
				// One shadow frame per ball frame, matching the index updateBallPhysics sets.
				ballShadow = new Sprite( shadow, ballFrames.length, 1 );
				ballShadow.setAnchor(Graphics.VCENTER|Graphics.HCENTER);
											
				ballX = 26624;
				ballY = 0;
				ballZ = 0;				

				keeperMoving = false;
				ballKicked = false;
				keeperLocked = false;
				ballBehindNet = false;
				
				powerLevel = 0;
				powerIndex = 0;
				powerRising = true;
				
				// Set up kick direction data
				kickDirection = 0;
				directionSwingingLeft = true;				
				
				if( spinAimerSprite == null )				
				{	
					byte[] aimerFrames = { 0 };
					
					spinAimerSprite = new AnimatedSprite( resources.loadImage( "/spin_aimer.png" ),
																	1, 1, 250, false, aimerFrames );
					spinAimerSprite.setAnchor( Graphics.HCENTER|Graphics.VCENTER );
				}
				System.out.println("66666");
				spinAimerSprite.updateSize();
				spinX = halfScreenWidth;
				spinY = 167;
				
				// Get spin selector range
				spinMaxX = halfScreenWidth + (ballFrames[0].getWidth()>>1);
				// The marker may move half the ball's width either side of the centre column and
				// half its height above or below row 167, the ball's resting row.
				spinMinX = halfScreenWidth - (ballFrames[0].getWidth()>>1);
				spinMaxY = 167 + (ballFrames[0].getHeight()>>1);
				spinMinY = 167 - (ballFrames[0].getHeight()>>1);
				
				spinStepsX = 0;
				spinStepsY = 0;
				
				if( netImage == null )
					netImage = Menu.loadImage( "net.png" );
				
				if( bannerImage == null )
					bannerImage = Menu.loadImage( "banner.png" );
				
				if( hitButton == null )
					hitButton = Menu.loadImage( "hit_button.png" );
				
				if( missButton == null )
					missButton = Menu.loadImage( "miss_button.png" );
				
				if( hitMissBackground == null )
					hitMissBackground = Menu.loadImage( "hit_miss_bg_button.png" );
				
				if( powerBarUnder == null )
					powerBarUnder = Menu.loadImage( "power_bar_underlay.png" );
				
				if( powerBarOver == null )
					powerBarOver = Menu.loadImage( "power_bar_overlay.png" );
				
				if( directionBarUnder == null )
					directionBarUnder = Menu.loadImage( "direction_bar_underlay.png" );
				
				if( directionBarOver == null )
					directionBarOver = Menu.loadImage( "direction_bar_overlay.png" );
				
				// Bonus mode background
				if( bonusMode )
				{
					if( backImage == null || previousViewState == 40 )
					{
						backImage = resources.loadImage("/gameBG.png");
					}
					
					// Vuvuzelas
					if( blueVuvuzela == null )
					{
						blueVuvuzela = new AnimatedSprite( resources.loadImage( "/vuvuzela_blue.png" ),
																		6, 1, 100, false, vuvuzelaFrames );
						blueVuvuzela.setAnchor( Graphics.TOP|Graphics.HCENTER );
					}					
					
					if( greenVuvuzela == null )
					{
						greenVuvuzela = new AnimatedSprite( resources.loadImage( "/vuvuzela_green.png" ),
																		6, 1, 100, false, vuvuzelaFrames );
						greenVuvuzela.setAnchor( Graphics.TOP|Graphics.HCENTER );
					}
					
					if( redVuvuzela == null )
					{
						redVuvuzela = new AnimatedSprite( resources.loadImage( "/vuvuzela_red.png" ),
																		6, 1, 100, false, vuvuzelaFrames );
						redVuvuzela.setAnchor( Graphics.TOP|Graphics.HCENTER );
					}
					
					// Bonus mode shows three vuvuzelas in place of a keeper: green at the centre
					// column, blue 37 pixels right and red 37 pixels left. vuvuzelaY is the net's
					// top edge, counting the 9-pixel offset drawNet applies.
					vuvuzelaY = 105-netImage.getHeight()+9;
					greenVuvuzelaX = halfScreenWidth;
					blueVuvuzelaX = halfScreenWidth+37;
					redVuvuzelaX = halfScreenWidth-37;
					
					System.out.println("VVZGreenXPos: " + greenVuvuzelaX );
					System.out.println("VVZBlueXPos: " + blueVuvuzelaX );
					System.out.println("VVZRedXPos: " + redVuvuzelaX );
				}
				else
				{
					// Revert to pitch background image
					if( backImage == null || previousViewState == 9 || previousViewState == 23 || previousViewState == 4 )
					{
						// After a result screen or the VS screen, the pitch image is loaded again.
						backImage = resources.loadImage("/gameBG.png");
					}
				}
				
				break;
			}
				
			// Player's kick result. Keys are blocked for 650 ms and the ball is stopped. In the
			// tutorial a target hit moves on to the next lesson, and a miss repeats lesson 3 with
			// the try-again text. Otherwise a goal or a miss is recorded in row 0 at kickIndex,
			// except on a replay, where the ball and keeper are only put back.
			case 9:
				nextInputTime = System.currentTimeMillis()+650;
				resetVelocities();
				
				if( inTutorial )
				{
					if( targetHit )
					{
						advanceTutorial();
					}
					else
					{
						// Repeat tutorial
						showTryIt = true;
						font = GameConstants.smallFont;
						textLines = font.wrapText( tutorialMessages[0][Menu.textIndex], 178 );
						textboxHeight = font.getLineHeight()*textLines.length;
						setState( (byte)5 );
					}
					return;
				}
				else
					GameMenu.playSound(0);
				
				if( replaying )
				{
					if( keeper != null )
					{
						keeper.setState( (byte)0 );
						keeper.setPosition( halfScreenWidth, 117 );
					}
					
					ballFrameIndex = 0;
					ballX = 26624;
					ballY = 0;
					ballZ = 0;		
				}
				
				if( !bonusMode )
				{
					if( inTutorial )
					{
						if( targetHit )
							resultIcon = Menu.loadImage("hit.png");
						else
							resultIcon = Menu.loadImage("miss.png");
					}
					else
					{
						if( scored )
						{
							GameMenu.playSound(1);
							resultIcon = Menu.loadImage("goal.png");
							// A replayed result shows the icon again without counting the goal
							// twice.
							if( !replaying )
							{
								roundResults[0][kickIndex] = 1;
								playerGoals++;
							}
						}
						else
						{
							resultIcon = Menu.loadImage("miss.png");
							if( !replaying )
								roundResults[0][kickIndex] = 0;
						}
					}
				}				
				break;				
				
			// Computer's kick. Spin is cleared so its shot flies straight. chooseKickPower then
			// picks power and direction, relying on viewState already being 22, and kickBall
			// starts the ball. Lesson 5 only loads the training arrow and kicks nothing.
			case 22:
			{
				needsRedraw = false;
				spinVelX = 0;
				spinVelY = 0;
				spinTargetX = 0;
				spinTargetY = 0;
				
				if( inTutorial && tutorialStep == 5 )
				{
					if( trainingArrow == null )
						trainingArrow = Menu.loadImage( "training_arrow.png" );
					break;
				}
				
				// Computer kicks the ball
				chooseKickPower();
				int startX = halfScreenWidth<<8;
				int startY = halfScreenHeight<<8;
				System.out.println("KICK BALL KICK BALL KICK BALL KICK BALL KICK BALL KICK BALL KICK BALL KICK BALL");
				// kickDirection is in fixed point, so (startX+kickDirection)>>8 is the target
				// column; 8704 aims 34 pixels right of centre.
				kickBall( (startX+kickDirection)>>8, (startY+kickDirection)>>8, powerLevel>>8 );
				break;
			}
				
			// Computer's kick result. It records a goal against the player or a save in row 1,
			// then advances kickIndex to end the round. In the tutorial, a save moves to the
			// closing lesson 9, and a goal sends the player back to the countdown for another try
			// at lesson 8.
			case 23:
				nextInputTime = System.currentTimeMillis()+650;
				resetVelocities();				
				
				if( inTutorial )
				{
					if( !scored )
					{
						// Repeat tutorial
						setTutorialStep( (byte)9 );
					}
					else
					{
						font = GameConstants.smallFont;
						textLines = font.wrapText("Try to block the ball. Use LEFT, RIGHT or UP to jump in the respective direction.", 178 );
						textboxHeight = font.getLineHeight()*textLines.length;							
						
						tutorialStep = 8;
						countdownMillis = -3999L;
						setState( (byte)21 );
					}
					
					return;
				}
				else
					GameMenu.playSound(0);
				
				if( replaying )
				{					
					if( keeper != null )
					{
						keeper.setState( (byte)0 );						
						keeper.setPosition( halfScreenWidth, 117 );
					}
					
					ballFrameIndex = 0;
					ballX = 26624;
					ballY = 0;
					ballZ = 0;				
				}
				
				if( !bonusMode )
				{
					if( scored )
					{
						resultIcon = Menu.loadImage("goal_red.png");
						
						if( !inTutorial && !replaying )
						{
							roundResults[1][kickIndex] = 1;
							opponentGoals++;
						}
					}
					else
					{
						if( !inTutorial )
							GameMenu.playSound(2);
						
						resultIcon = Menu.loadImage("save.png");
						
						if( !inTutorial && !replaying )
							roundResults[1][kickIndex] = 0;
					}					
				}				
			
				// Only a real kick advances the round; a replay shows the same result again.
				if( !replaying )
					kickIndex++;								
				
				break;
				
			// Match won or lost; the matching text image is loaded for drawResultText.
			case 30:
				GameMenu.playSound(1);
				MainCanvas.setSoftKeys( -1, -1 );
				resultText = Menu.loadImage("winText.png");
				break;
				
			case 31:
				GameMenu.playSound(0);
				MainCanvas.setSoftKeys( -1, -1 );
				resultText = Menu.loadImage("gameOverText.png");
				break;
				
			// Trophy scene. Scroll and fan state are reset, and the three firework sheets are
			// loaded once. update scrolls the background before any fans appear.
			case 32:
				GameMenu.playSound(1);
				GameMenu.playSound(0);
				
				trophyScroll = 0;
				nextFanSpawn = 0;
				fansFull = false;				
				
				backImage = Menu.loadImage( "winbg.png" );				
				
				trophyImage = Menu.loadImage( "trophy_winner.png" );
				if( fanImages == null )
				{
					fanImages = new Image[fanSheetNames.length];
					fanImages[0] = Menu.loadImage( fanSheetNames[0] );
					fanImages[1] = Menu.loadImage( fanSheetNames[1] );
					fanImages[2] = Menu.loadImage( fanSheetNames[2] );
				}
				break;
			
			// Bonus mode reuses the shot setup; savedReturnState was already stored above.
			case 40:
				bonusMode = true;
				setState( (byte)5 );
				break;
			
			// The tutorial starts at lesson 0 on the spin marker, with the text box pieces loaded
			// and the first message wrapped to the 178-pixel box width.
			case 41:
				inTutorial = true;
				tutorialStep = 0;
				
				if( textboxArrow == null )
					textboxArrow = Menu.loadImage( "textbox_arrow.png" );
								
				if( textboxCorner == null )
					textboxCorner = Menu.loadImage( "textbox_corner.png" );
				
				if( textboxBorder == null )
					textboxBorder = Menu.loadImage( "textbox_border.png" );
				
				if( softkeyMenuImage == null )
					softkeyMenuImage = Menu.loadImage( "softkey_menu.png" );
				
				if( softkeyNextImage == null )
					softkeyNextImage = Menu.loadImage( "softkey_next.png" );
								
				font = GameConstants.smallFont;
				textLines = font.wrapText( tutorialMessages[2][Menu.textIndex], 178 );
				textboxHeight = font.getLineHeight()*textLines.length;									
				
				backImage = Menu.loadImage( "gameBG.png" );
				setState( (byte)5 );				
				break;
				
			// Pause. The post-shot timer is stopped. If a next state was pending, the task runs
			// now instead of being lost, and the pause is entered again afterwards, so
			// previousViewState becomes the state current after the task ran.
			case 50:
			{
				stopTicker();
				if( tickerTask != null && tickerTask.pendingState != -1 )
				{
					tickerTask.run();
					setState( (byte)50 );
				}
				
				backImage = Menu.loadImage("gameBG.png");				
				Image[] buttonImages = new Image[2];
				buttonImages[0] = resources.loadImage("/but_1.png");
				buttonImages[1] = resources.loadImage("/but_2.png");
				resources.setButtonImages( buttonImages, 10, 10 );
				
				Sprite icons = new Sprite(Menu.loadImage("/ingame-icons.png"), 1, 4);
				Sprite iconsSel = new Sprite(Menu.loadImage("/ingame-icons-select.png"), 1, 4);
				resources.setWidgets(icons, iconsSel, -30, -4, Graphics.TOP|Graphics.LEFT);				
				showPauseMenu( true );	
				break;
			}
				
			// Leaving the game. In ordinary play the state being left becomes returnState, and the
			// result and trophy screens reset it to 1. The tutorial and bonus mode put
			// savedReturnState into viewState instead. notifyViewChanged is then called.
			case 100:
				if( previousViewState != 32 && previousViewState != 31 )
				{
					if( !inTutorial && !bonusMode )
						returnState = previousViewState;
					else
						viewState = savedReturnState;
				}
				else
					returnState = 1;
				
				backImage = null;
				notifyViewChanged( (byte)1, (byte)-127 );
				break;
				
			default:
				break;
		}	
		
		replaying = false;
	}		
	
	/**
	 * Handles one key event; pressed, held and released carry key codes or -1. All input is
	 * dropped until nextInputTime. Key 2 opens the pause menu in states 5 to 23 except 8 and 22,
	 * where a ball is in flight, and also in lessons 5 and 6, where 22 has no moving ball. The
	 * tutorial then takes every other key.
	 */
	public void handleInput( int pressed, int held, int released )
	{
		if (System.currentTimeMillis() < nextInputTime )
		{
			return;
		}
		
		if( viewState >= 5 && viewState <= 23 && viewState != 22 && viewState != 8 && pressed == 2 )
		{
			setState( (byte)50 );
			return;
		}
		
		if( viewState == 22 && inTutorial && (tutorialStep == 5 || tutorialStep == 6) && pressed == 2 )
		{
			setState( (byte)50 );
			return;
		}				
		
		if( inTutorial )
		{
			handleTutorialInput(pressed, held, released);
			return;
		}
		
		switch( viewState )
		{
			case 1:
			case 2:
				handleMenuKey(pressed, held);
				break;
				
			case 3:
				handleGroupKey(pressed, held);
				break;
				
			case 4:
				if( pressed == 1 || pressed == 7 )
				{
					setState( (byte)5 );
				}
				break;
				
			case 5:
				handleAimKey( pressed );
				break;
				
			case 6:
				handleDirectionKey( pressed );
				break;
				
			case 7:
				handleKickKey( pressed );
				break;
				
			case 8:
				handleChargeKey(pressed, held, released);
				break;
				
			case 9:
			case 23:
				handleResultKey( pressed );
				break;
				
			// In bonus mode key 7 skips the wait after a shot: the ticker is dropped and the ball
			// is put back for the next try.
			case 15:
				if( pressed == 7 && bonusMode )
				{
					stopTicker();
					ballX = 26624;
					ballY = 0;
					ballZ = 0;
					setState( (byte)5 );
				}
				break;
				
			case 21:
			case 22:
				// Keys are ignored while a dive or jump is committed.
				if( !keeperLocked )
					handleKeeperKey(pressed, held, released);
				break;				
				
			case 30:
			case 31:
				handleMatchEndKey( pressed );
				break;
				
			case 32:
				handleTrophyKey( pressed );
				break;
				
			case 50:										
				handleOptionsKey( pressed );
				break;
								
			default:
				break;
		}		
	}					
	
	/**
	 * Lessons 0 to 2 and 4 to 6 are explanation screens that key 7 advances. Lesson 3 is a real
	 * shot at the target, using the normal aim, direction and kick handlers, and lesson 7 is a
	 * real save attempt. Lesson 8 waits for key 7 to try again, and lesson 9 waits for key 7 to
	 * leave.
	 */
	private void handleTutorialInput( int p_pressed, int p_held, int p_released )
	{
		// Always check menu
		if( viewState == 50 )
		{
			handleOptionsKey( p_pressed );
			return;
		}
		
		switch( tutorialStep )
		{
			case 0:
			case 1:
			case 2:	
			case 4:	
			case 5:
			case 6:	
				if( p_pressed == 7 )
				{
					advanceTutorial();
				}		
				break;					
				
			case 3:
				// The first key after the try-again text only hides it.
				if( showTryIt && p_pressed != -1  )
				{
					System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& showTryItText = false");
					showTryIt = false;
					return;
				}			
				
				switch( viewState )
				{
					case 5:
						handleAimKey( p_pressed );
						break;
						
					case 6:
						handleDirectionKey( p_pressed );
						break;
						
					case 7:
						handleKickKey( p_pressed );
						break;
						
					case 9:
						if( p_pressed == 7 )
						{
							if( targetHit )
							{
								advanceTutorial();
							}
							else
							{
								// Repeat tutorial
								showTryIt = true;
								font = GameConstants.smallFont;
								
								textLines = font.wrapText( tutorialMessages[0][Menu.textIndex], 178 );
								textboxHeight = font.getLineHeight()*textLines.length;							
								
								setState( (byte)5 );
							}
						}		
						break;
						
					default:
						break;
				}			
				break;					
				
			case 7:
				// Goalkeeper training
				switch( viewState )
				{
					case 21:
					case 22:
						if( !keeperLocked )
							handleKeeperKey(p_pressed, p_held, p_released);			
						break;
						
					case 23:
						if( p_pressed == 7 )
						{
							if( !scored )
							{
								setTutorialStep( (byte)9 );
							}
							else
							{
								font = GameConstants.smallFont;
								textLines = font.wrapText( tutorialMessages[1][Menu.textIndex], 178 );
								textboxHeight = font.getLineHeight()*textLines.length;							
								
								tutorialStep = 8;
								countdownMillis = -3999L;
								setState( (byte)21 );								
							}
						}		
						break;
						
					default:
						break;
				}				
				break;					
				
			case 8:
				if( p_pressed == 7 )
				{
					// Switching from 8 back to 7 lets the frozen countdown in state 21 run again;
					// the state itself does not change.
					tutorialStep = 7;
				}		
				break;					
				
			case 9:
				if( p_pressed == 7 )
				{
					// Leave the tutorial
					setTutorialStep( (byte)-99 );
				}		
				break;
				
			default:
				break;
		}		
	}
	
	private void advanceTutorial()
	{		
		setTutorialStep( (byte)(tutorialStep+1) );
	}
	
	/**
	 * Enters a lesson: sets its message, wrapped to the box width (99 pixels for the narrow box
	 * beside the power bar), and the state it plays in, then recomputes textboxHeight from
	 * whatever textLines now holds. For -99 it leaves through state 100 and clears both special
	 * modes only after setState, so state 100 still sees inTutorial and restores savedReturnState.
	 */
	private void setTutorialStep( byte p_step )
	{
		tutorialStep = p_step;
		font = GameConstants.smallFont;
		
		switch( tutorialStep )
		{			
			case -99:
				setState( (byte)100 );
				bonusMode = false;
				inTutorial = false;
				break;
				
			case 1:
				textLines = font.wrapText( tutorialMessages[3][Menu.textIndex], 178 );
				setState( (byte)6 );		
				break;
				
			case 2:
				textLines = font.wrapText( tutorialMessages[4][Menu.textIndex], 99 );
				setState( (byte)7 );
				break;
				
			case 3:				
				showTryIt = true;				
				targetImage = Menu.loadImage("target.png");
				targetHit = false;
				
				// Clock parity picks the target's side, 37 pixels left or right of centre, the
				// same spacing as the vuvuzelas.
				if (System.currentTimeMillis() % 2 == 0)
				{
					targetX = halfScreenWidth-37;
				}
				else
				{
					targetX = halfScreenWidth+37;
				}
				
				// Centres the target on the net's middle height, using the same 105 baseline and
				// 9-pixel offset as drawNet.
				targetY = 105-netImage.getHeight()/2+9;
				textLines = font.wrapText( tutorialMessages[5][Menu.textIndex], 178 );
				setState( (byte)5 );	
				break;
				
			case 4:
				textLines = font.wrapText( tutorialMessages[6][Menu.textIndex], 178 );
				textboxHeight = font.getLineHeight()*textLines.length; 
				setState( (byte)21 );
				break;
				
			case 5:
				// The keeper's aimer goes back to the centre column for lesson 5.
				aimerX = halfScreenWidth<<8;
				textLines = font.wrapText( tutorialMessages[7][Menu.textIndex], 178 );
				setState( (byte)22 );
				break;
				
			case 6:
				textLines = font.wrapText( tutorialMessages[8][Menu.textIndex], 178 );
				
				// Lesson 6 may be entered again from the pause menu while already in state 22, and
				// then the state is kept.
				if( viewState != 22 )
				{
					setState( (byte)22 );
				}
				break;
				
			case 7:
				countdownMillis = -3999L;
				setState( (byte)21 );
				break;						
				
			case 9:
				textLines = font.wrapText( tutorialMessages[9][Menu.textIndex], 178 );
				break;
				
			default:
				break;
		}		
		
		if( textLines != null )
			textboxHeight = font.getLineHeight()*textLines.length;
	}
	
	/**
	 * Team list. Key 1 or 7 in state 1 takes Menu.selectedItem as the home team and opens the
	 * bracket. Keys 3 and 4 move through the list, pressed or held.
	 */
	private void handleMenuKey( int p_pressed, int p_held )
	{
		if( p_pressed != -1 )
		{
			switch( p_pressed )
			{
				case 1:
				case 7:
					switch( viewState )
					{
						case 1:
							this.homeTeam = Menu.selectedItem;									
							this.awayTeam = getStartTeam();
							setState( (byte)3 );
							break;
							
						default:
							break;
					}
					break;

				case 3:
					resources.selectPrevious();
					break;

				case 4:
					resources.selectNext();
					break;
					
				default:
					break;
			}
		}
		else
		{
			switch( p_held )
			{
				case 3:
					resources.selectPrevious();
					break;
					
				case 4:
					resources.selectNext();
					break;
					
				default:
					break;
			}
		}
	}
	
	/**
	 * Moves the bracket cursor. Keys 3 and 4 step between matches of a round. Keys 5 and 6 move to
	 * the previous or next round and land on the first card whose bottom reaches the old card's
	 * top: from first-round slot 3 at y 293, the next round's cards at y 70 and 248 give slot 1,
	 * since 248+69 ≥ 293. Key 1 or 7 goes to the VS screen.
	 */
	private void handleGroupKey( int p_pressed, int p_held )
	{	
		if( p_pressed != -1 )
		{
			switch( p_pressed )
			{
				case 1:
				case 7:
					setState( (byte)4 );
					break;          

				case 3:
					if( selectedSlot > 0 )
						selectedSlot--;
					break;

				case 4:                    
					if( selectedSlot < matchGrid[selectedGroup].length-1 )
						selectedSlot++;
					break;
					
				case 5:             
					if( selectedGroup > 0 )
					{
						selectedGroup--;
						
						for( int i=0; i<gridPositions[selectedGroup].length; i++ )
						{
							if( gridPositions[selectedGroup][i][1]+69 >= gridPositions[selectedGroup+1][selectedSlot][1] )
							{
								selectedSlot = i;
								break;
							}
						}
					}
					break;
					
				case 6:                    
					if( selectedGroup < matchGrid.length-1 )
					{
						selectedGroup++;
						
						for( int i=0; i<gridPositions[selectedGroup].length; i++ )
						{
							if( gridPositions[selectedGroup][i][1]+69 >= gridPositions[selectedGroup-1][selectedSlot][1] )
							{
								selectedSlot = i;
								break;
							}
						}
						
						// If no card qualified, the old slot index may exceed the new round's
						// size, so it is clamped to the last card.
						if( selectedSlot >= gridPositions[selectedGroup].length )
							selectedSlot = gridPositions[selectedGroup].length-1;
					}
					break;
					
				default:
					break;
			}
			
			// The scroll eases toward the new card instead of jumping.
			updateCursorTarget( true );
		}
	}
	
	/**
	 * Spin marker. Arrow keys move it 2 pixels within the ball's bounds. Key 1 or 7 turns its
	 * offset from the ball's centre into spin targets and goes to the direction bar. Each 2 pixels
	 * of offset is worth 3200: a rightward offset gives a negative x target, and an offset below
	 * centre gives a positive y target. Example: 6 pixels right gives setting 3 and spinTargetX
	 * -9600.
	 */
	private void handleAimKey( int p_pressed )
	{
		if( p_pressed != -1 )
		{
			switch( p_pressed )
			{			
				case 1:
				case 7:
				{
					GameMenu.stopSound(0);
					System.out.println("spinAimerX: " + spinX);
					System.out.println("SPIN_AIMER_X: 104");
					
					int spinXSetting = (spinX-halfScreenWidth)/2;
					int spinYSetting = (spinY-167)/2;
					System.out.println("spinXSetting: " + spinXSetting);
					System.out.println("spinYSetting: " + spinYSetting);
					
					spinVelX = 0;
					spinVelY = 0;
					spinTargetX = -(spinXSetting*3200);
					spinTargetY = spinYSetting*3200;
					
					setState( (byte)6 );
					break;          
				}
				
				case 3:
					System.out.println("INPUT_UP");
					if( spinY > spinMinY )
						spinY -= 2;
					break;

				case 4:
					System.out.println("INPUT_DOWN");
					if( spinY < spinMaxY )
						spinY += 2;
					break;
					
				case 5: 
					System.out.println("INPUT_LEFT");
					if( spinX > spinMinX )
						spinX -= 2;
					break;
					
				case 6:
					System.out.println("INPUT_RIGHT");
					if( spinX < spinMaxX )
						spinX += 2;
					break;
					
				default:
					break;
			}
			
			System.out.println("spinAimerY: " + spinY );
			System.out.println("spinAimerX: " + spinX );
			
			int spinXSpeed = (spinY - 167)/2;
			int spinYSpeed = (halfScreenWidth - spinX)/2;
			System.out.println("spinXSetting: " + spinXSpeed);
			System.out.println("spinYSetting: " + spinYSpeed);
		}
	}
	
	/**
	 * Key 1 or 7 freezes kickDirection wherever the swing has reached and moves on to the power
	 * bar.
	 */
	private void handleDirectionKey( int p_pressed )
	{
		if( p_pressed != -1 )
		{
			switch( p_pressed )
			{
				case 1: 
				case 7:
					setState( (byte)7 );
					break;
					
				default:
					break;
			}
		}
	}
	
	/**
	 * Locks the power level and shoots. setState(8) has to come first, because chooseKickPower
	 * acts for the player only when viewState is 8, where it picks the keeper's guess and reaction
	 * delay. The kick column is the screen centre plus kickDirection, in fixed point.
	 */
	private void handleKickKey( int p_pressed )
	{		
		if( p_pressed != -1 )
		{
			switch( p_pressed )
			{	
				case 1:
				case 7:
					setState( (byte)8 );
					kickX = halfScreenWidth<<8;
					kickY = halfScreenHeight<<8;										
					
					kickX += kickDirection;
					
					chooseKickPower();
					
					kickBall( kickX >> 8, kickY >> 8, powerLevel>>8 );			
					break;          
					
				default:
					break;
			}
		}
	}	
	
	/**
	 * Records a press while the ball has not been kicked; kickBall clears the flag.
	 */
	private void handleChargeKey( int p_pressed, int p_held, int p_released )
	{
		if( p_pressed != -1 )
		{		
			switch( p_pressed )
			{	
				case 1:
				case 7:
					if( !powerCharged && !ballKicked )
					{
						powerCharged = true;
					}						
					break;          
					
				default:
					break;
			}
		}
	}
	
	/**
	 * Moves on from a kick result. Bonus mode just sets up the next shot. While rounds remain, the
	 * player's result leads to the keeper (21) and the computer's result to the next shot (5);
	 * otherwise the match is won (30) or lost (31).
	 */
	private void handleResultKey( int p_pressed )
	{
		switch( p_pressed )
		{
			case 1:
			case 7:                    
				if( bonusMode )
				{
					setState( (byte)5 );	
					break;
				}
				
				// Sudden death: scores equal after round 5
				if( kickIndex == 5 && playerGoals == opponentGoals )
				{
					// Slide everything down to find a spare result position
					kickIndex--;
					// Sudden death: with five rounds played and the scores level, kickIndex goes
					// back to 4 and both rows shift one slot left, freeing the last slot. For
					// example, 1, 0, 1, 1, 0 becomes 0, 1, 1, 0, -1.
					for( int i=0; i<4; i++ )
					{	
						roundResults[0][i] = roundResults[0][i+1];
						roundResults[1][i] = roundResults[1][i+1];
					}
					
					roundResults[0][4] = -1;
					roundResults[1][4] = -1;
				}
				
				if( kickIndex < 5 )
				{
					if( viewState == 9 )
					{
						setState( (byte)21 );
					}
					else
						setState( (byte)5 );
				}
				else
				{					
					if( playerGoals > opponentGoals )
						setState( (byte)30 );
					else
						setState( (byte)31 );
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * During the countdown (21), arrow keys drive the aimer at 8960, which is 35 pixels per second
	 * in fixed point. Once the ball is kicked (22), up jumps if the keeper stands on row 117, and
	 * left or right starts a side dive, with aimerVelX set to -1 or 1 only to carry the direction.
	 * Held arrows keep the aimer moving, and releasing any arrow stops it.
	 */
	private void handleKeeperKey( int p_pressed, int p_held, int p_released )
	{					
		if( p_pressed != -1 )
		{
			switch( p_pressed )
			{
				case 3:
					if( viewState == 21 )
					{
						aimerVelY = -8960;
						break;
					}
					
					if( keeper.getY() == 117 )
						keeperMode = 3;
					break;
					
				case 4:
					if( viewState == 21 )		
						aimerVelY = 8960;
					break;
					
				case 5:
					if( viewState == 21 )
					{
						aimerVelX = -8960;
						break;
					}
					
					if( keeperMode != 3 && keeperMode != 4 )
					{
						keeperMode = 2;
						aimerVelX = -1;
					}
					break;
					
				case 6:
					if( viewState == 21 )
					{
						aimerVelX = 8960;
						break;
					}
					
					if( keeperMode != 3 && keeperMode != 4 )
					{
						aimerVelX = 1;
						keeperMode = 2;
					}
					break;
					
				default:
					break;
			}
		}					
		else if( p_held != -1 )			
		{
			switch( p_held )
			{
				case 3:
					aimerVelY = -8960;
					break;
					
				case 4:					
					aimerVelY = 8960;
					break;
					
				case 5: 
					aimerVelX = -8960;
					break;
					
				case 6: 
					aimerVelX = 8960;
					break;
					
				default:
					break;
			}
		}
		else
		{
			switch( p_released )
			{
				case 3:
				case 4:
				case 5:
				case 6:
					aimerVelX = 0;
					aimerVelY = 0;
					break;
					
				default:
					break;
			}
		}
	}
	
	/**
	 * After a win the next round starts, or the trophy scene after the last of the four rounds.
	 * After a loss the tournament is wiped and play leaves through state 100.
	 */
	private void handleMatchEndKey( int p_pressed )
	{
		if( p_pressed != -1 )
		{
			switch( p_pressed )
			{
				case 1:
				case 7:
					if( viewState == 30 )
					{
						groupIndex++;
						
						if( groupIndex >= groupSizes.length )
						{
							// Tournament won
							setState( (byte)32 );
						}
						else
						{
							// Next group
							setState( (byte)3 );					
						}										
					}
					else if( viewState == 31 )
					{
						resetMatch();				
						setState( (byte)100 );
					}
					break;
					
				default:
					break;
			}
		}
	}
	
	private void handleTrophyKey( int p_pressed )
	{
		if( p_pressed != -1 )
		{
			switch( p_pressed )
			{
				case 1:
				case 7:
					resetMatch();
					setState( (byte)100 );
					break;
					
				default:
					break;
			}
		}
	}
	
	/**
	 * Pause menu. Item 0 resumes, items 1 and 2 toggle the two settings shown, and item 3 quits;
	 * key 2 returns to the previous state directly. Resuming marks a replay, so the state entered
	 * again does not score twice. A paused player kick restarts from the aim (5), a paused
	 * computer kick from the countdown (21), and lessons 5 and 6 are entered again.
	 */
	private void handleOptionsKey( int p_pressed )
	{	
		if( p_pressed != -1 )
		{
			switch( p_pressed )
			{
				case 1:
				case 7:
					if( Menu.selectedItem == 1 || Menu.selectedItem == 2 )
					{
						GameMenu.toggleSetting( Menu.selectedItem-1 );
						GameMenu.applySettings( GameMenu.settings );
						// The menu is rebuilt to show the new setting text, and the highlight is
						// put back on the same item.
						byte currentItem = Menu.selectedItem;
						showPauseMenu( false );									
						resources.selectItem( currentItem );
					}
					else if( Menu.selectedItem == 0 )
					{						
						markReplaying();
						backImage = null;
						if( previousViewState == 8 )
						{
							setState( (byte)5 );
						}
						else if( inTutorial && (tutorialStep == 5 || tutorialStep == 6) )
						{
							System.out.println("DOES IT GET HERE AT ALL???????????????");
							setTutorialStep( (byte)tutorialStep );	
						}
						else if( previousViewState == 22 )
						{
							setState( (byte)21 );
						}
						else
							setState( previousViewState );						
					}
					else if( Menu.selectedItem == 3 )
					{
						// previousViewState is captured first because setState(100) overwrites it.
						byte pausedViewState=previousViewState;
						setState( (byte)100 );
						if(pausedViewState==32||pausedViewState==31)
						{
						    returnState=1;
						}
						else if(!bonusMode && !inTutorial ){
						   returnState=pausedViewState;
						}
						
						bonusMode = false;
						inTutorial = false;
					}
					break;
					
				case 2:
					backImage = null;
					setState( previousViewState );
					break;
					
				case 3:
					resources.selectPrevious();
					break;
					
				case 4:
					resources.selectNext();
					break;
					
				default:
					break;
			}
		}
	}
	
	/**
	 * Builds the four entries handled by handleOptionsKey as items 0 to 3, with the two settings
	 * showing their current labels, in the current language. The opening animation plays only when
	 * p_animation is set.
	 */
	private void showPauseMenu( boolean p_animation )
	{
		menuItems = new String[] {  
							pauseOptionLabels[0][Menu.textIndex],
							settingsLabels[0][Menu.textIndex]+": "+ GameMenu.settingLabels[0],
							settingsLabels[1][Menu.textIndex]+": "+ GameMenu.settingLabels[1],
							pauseOptionLabels[1][Menu.textIndex]
						};  

		if( p_animation )
			resources.startAnimation( (byte)0 );
		
		int[] pauseColors = { 0xffffff, 0xffffff, 0x666666, 0xff0000 };
		resources.setFonts( GameConstants.mediumFont, GameConstants.largeFont, pauseColors, 10, 5 );	
		
		resources.setMenu( null, menuItems, screenWidth, GameConstants.menuY, 0, 10, Menu.mode, -1, 6 );
	}
	
	/**
	 * Advances the current state by millis of elapsed time, skipping any frame longer than 200 ms.
	 * States that animate by themselves return from the switch. States 8 and 15 fall through to
	 * the shared tail, which moves a kicked ball, animates it and runs the computer keeper outside
	 * bonus mode and the tutorial lessons other than 7.
	 */
	public void update( int millis )
	{
		if( millis > 200 )
			return;
				
		if( viewState > 4 && viewState < 30 )
		{
			// scroll ad banners
			scrollBanner( millis );
		}		
		
		if( bonusMode )
		{
			updateVuvuzelas( millis );
		}
		
		switch( viewState )
		{
			case 3:
				// The scroll moves 16 pixels per update on each axis and stops exactly on the
				// target.
				if( cursorScrollX > cursorTargetX )
				{
					cursorScrollX -= 16;
					
					if( cursorScrollX < cursorTargetX )
						cursorScrollX = cursorTargetX;
				}
				else if( cursorScrollX < cursorTargetX )
				{
					cursorScrollX += 16;
					
					if( cursorScrollX > cursorTargetX )
						cursorScrollX = cursorTargetX;
				}					
					
				if( cursorScrollY > cursorTargetY )
				{
					cursorScrollY -= 16;
					
					if( cursorScrollY < cursorTargetY )
						cursorScrollY = cursorTargetY;
				}
				else if( cursorScrollY < cursorTargetY )
				{
					cursorScrollY += 16;
					
					if( cursorScrollY > cursorTargetY )
						cursorScrollY = cursorTargetY;
				}
				return;
				
			case 6:
				// Swing the direction bar back and forth
				if( directionSwingingLeft )
				{
					// Swing speed is 220 pixels per second in fixed point: 40 ms gives (10240/1000
					// = 10)*220 = 2200, about 8.6 pixels. The bar reverses at ±25600, which is
					// ±100 pixels.
					kickDirection -= (millis<<8)/1000*220;
					
					if( kickDirection < -25600 )
					{
						kickDirection = -25600;
						directionSwingingLeft = !directionSwingingLeft;
					}
					return;
				}
				
				kickDirection += (millis<<8)/1000*220;
				
				if( kickDirection > 25600 )
				{
					kickDirection = 25600;
					directionSwingingLeft = !directionSwingingLeft;
				}
				return;
				
			case 7:
				// The power index moves one step per update, not per millisecond, bouncing between
				// the first and last entry of powerLevels.
				if( powerRising )
				{
					powerIndex++;
					
					if( powerIndex >= GameConstants.powerLevels.length )
					{
						powerIndex = GameConstants.powerLevels.length-1;		
						powerRising = false;
					}		
					
					powerLevel = GameConstants.powerLevels[powerIndex];
					return;
				}
				
				powerIndex--;
				
				if( powerIndex <= 0 )
				{
					powerIndex = 0;	
					powerRising = true;
				}
				
				powerLevel = GameConstants.powerLevels[powerIndex];
				return;
				
			case 8:
				break;
				
			case 15:
				// While waiting after a computer kick, or in lesson 7, the player's keeper keeps
				// finishing its dive or jump; the break then lets the tail keep the ball moving.
				if( previousViewState == 22 || (inTutorial && tutorialStep == 7) )
				{
					updatePlayerKeeper( millis );
				}
				break;
				
			case 20:
			{
				timingSprite.update( millis );
				
				int millisFixed = (millis<<8)/1000;
				
				aimerX += (aimerVelX*millisFixed)>>8;
				aimerY += (aimerVelY*millisFixed)>>8;
									
				if( aimerX < 0 )
					aimerX = 0;
				else if( (aimerX>>8) > screenWidth )
					aimerX = screenWidth<<8;					
				
				aimerY = 117;
				return;
			}
				
			case 21:
			{
				// Lesson 8 freezes the countdown and keeper until key 7 switches back to lesson 7.
				if( inTutorial && tutorialStep == 8 )
					return;
				
				// Nothing counts down until drawCountdown has swapped the -3999 marker for 4999.
				if( countdownMillis != -3999L )
				{
					if( countdownMillis > 0 )
					{			
						countdownMillis -= millis;							
						
						// Lock aimer until red cross is in position
						if( inTutorial && tutorialStep != 7 )
						{
							// In the guided keeper lessons the aimer is held 37 pixels left of
							// centre while more than 3000 ms remain, then returned to the centre
							// once the keeper has reached that spot.
							if( countdownMillis > 3000 )
							{
								aimerX = (halfScreenWidth-37)<<8;
							}
							else if( keeper.getX() == halfScreenWidth-37 )
							{
								aimerX = halfScreenWidth<<8;
							}
						}
									
						if( countdownMillis < 1000 )
						{
							GameMenu.stopSound( 0 );
						}
					}
					else if( inTutorial && tutorialStep != 7 )
					{
						// The guided lessons hold at zero instead of kicking; lesson 5 is reached
						// by key 7 instead.
						countdownMillis = 0;
					}
					else
						setState( (byte)22 );
				}
				
				// millisFixed is elapsed time in 256ths of a second (40 ms gives 10), so aimer
				// speeds are fixed-point pixels per second: 8960*10>>8 = 350, about 1.4 pixels.
				int millisFixed = (millis<<8)/1000;
				
				aimerX += (aimerVelX*millisFixed)>>8;
				aimerY += (aimerVelY*millisFixed)>>8;
									
				if( aimerX < 0 )
					aimerX = 0;
				else if( (aimerX>>8) > screenWidth )
					aimerX = screenWidth<<8;
		
				aimerY = 117;
				
				// Updating Goalkeeper Sprite
				keeper.update( millis );					
				updatePlayerKeeper( millis );
				return;
			}
				
			case 22:
			{
				// Lessons 5 and 6 show a still ball, so physics runs only outside them.
				if( !inTutorial || (tutorialStep != 5 && tutorialStep != 6) )
				{
					updateBallPhysics( millis );
				}
				
				if( ballFrames != null && (ballVelX != 0 || ballVelY != 0 || ballVelZ != 0) )
				{						
					ballFrames[ballFrameIndex].update( millis );
				}
				
				int millisFixed = (millis<<8)/1000;
				
				aimerX += (aimerVelX*millisFixed)>>8;
				aimerY += (aimerVelY*millisFixed)>>8;
				
				if( aimerX < 0 )
					aimerX = 0;
				else if( (aimerX>>8) > screenWidth )
					aimerX = screenWidth<<8;
		
				aimerY = 117;
								
				// Updating Goalkeeper Sprite
				keeper.update( millis );					
				updatePlayerKeeper( millis );
				return;
			}
				
			case 32:
				if( !fansFull )
				{
					// The background scrolls at 15 pixels per second in fixed point. Once it has
					// fully scrolled, fansFull stops the scroll and starts the fireworks.
					int scrollDist = ((millis*15)<<8)/1000;
					
					trophyScroll += scrollDist;
					
					if( (trophyScroll>>8) > backImage.getHeight()-screenHeight ) 
					{
						trophyScroll = (backImage.getHeight()-screenHeight)<<8;
						fansFull = true;
					}
					return;
				}				
				
				if( System.currentTimeMillis() > nextFanSpawn )
				{
					// Find a free fan and allocate it
					int freeSlot;
					
					// At 10 fans a stopped one is reused, and if all are running this spawn is
					// skipped; below 10, a new fan is added at the end.
					if( fans.size() >= 10 )
					{
						freeSlot = -1;
						for( int i=0; i<fans.size(); i++ )
						{
							if( !((SpriteView)fans.elementAt(i)).isRunning() )
							{
								freeSlot = i;
								break;
							}
						}
					}
					else
					{
						freeSlot = fans.size();
						fans.addElement( new SpriteView( this ) );
					}
					
					if( freeSlot != -1 )
					{
						int posX = random.nextInt( screenWidth );
						int posY = random.nextInt( 140 );
						int index = random.nextInt( fanImages.length );
						
						((SpriteView)fans.elementAt( freeSlot )).show( posX, posY, index );
					}
					
					// The next spawn is 0 to 999 ms away.
					nextFanSpawn = System.currentTimeMillis()+random.nextInt( 1000 );
				}
				
				for( int i=0; i<fans.size(); i++ )
					((SpriteView)fans.elementAt(i)).advance( millis );
				return;
				
			case 50:				
				resources.updateAnimation( millis );
				return;
				
			default:
				return;
		}
		
		// Shared tail for states 8 and 15: ball physics while kicked, ball animation while moving,
		// then the computer keeper.
		if( ballKicked )
		{
			updateBallPhysics( millis );					
		}
		
		if( ballFrames != null && (ballVelX != 0 || ballVelZ != 0) )
			ballFrames[ballFrameIndex].update( millis );
		
		if( !bonusMode && (!inTutorial || (inTutorial && tutorialStep == 7)) )
		{
			// Updating Goalkeeper Sprite
			keeper.update( millis );
			updateComputerKeeper( millis );
		}
	}
	
	private byte getStartTeam()
	{
		return 0;
	}
	
	/**
	 * Aims the scroll so the selected card lands at screen position (8, 46). With p_fullMove false
	 * the scroll jumps there at once; otherwise update eases toward it.
	 */
	private void updateCursorTarget( boolean p_fullMove )
	{
		cursorTargetX = gridPositions[selectedGroup][selectedSlot][0]-8;
		cursorTargetY = gridPositions[selectedGroup][selectedSlot][1]-46;
		
		if( !p_fullMove )
		{
			cursorScrollX = cursorTargetX;
			cursorScrollY = cursorTargetY;
		}
	}	
	
	/**
	 * Returns the first match in the round that contains the team, or -1.
	 */
	private int findSlotIndex( int groups, byte team )
	{
		for( int slot=0; slot<matchGrid[groups].length; slot++ )
		{
			for( int teams=0; teams<matchGrid[groups][slot].length; teams++ )
			{				
				if( matchGrid[groups][slot][teams] == team )
				{
					return slot;
				}
			}
		}
		
		return -1;
	}
	
	// Removes an item by shifting the rest of the array down, returns the new length
	private int removeItem( byte[] array, int itemIndex, int arrayLength )
	{
		// An index at or past the length leaves both the array and the length unchanged. Example:
		// 4, 7, 9 with length 3 and index 1 becomes 4, 9, 9 and returns 2; the last slot keeps a
		// leftover copy beyond the new length.
		if( array != null && itemIndex < arrayLength )
		{
			for( int i=itemIndex; i<arrayLength-1; i++)
			{
				array[i] = array[i+1];
			}
			
			arrayLength--;
		}
		
		return arrayLength;
	}
	
	/**
	 * Draws the first round: the home team plus 15 distinct random others, paired at random into 8
	 * matches, with every later round's slots set to -1 until filled. matchGrid is indexed
	 * [round][match][0 or 1] and holds country indexes. Each pick is Math.abs of nextInt modulo
	 * the remaining count, and removeItem shrinks the pool after each pick, so no team repeats.
	 */
	private void buildGroups()
	{
		availableTeams = new byte[countryNames.length-1];
		
		int teamCount = 0;	
		// b runs over every country index, because availableTeams is one shorter than
		// countryNames, and the home team is skipped.
		for( byte b=0; b<=availableTeams.length; b++ )
		{
			if( b != homeTeam )
			{
				availableTeams[teamCount] = b;
				teamCount ++;
			}
		}
				
		matchGrid = new byte[groupSizes.length][][];

		byte[] remainingTeams = new byte[groupSizes[0]<<1];
		remainingTeams[0] = homeTeam;
				
		teamCount = availableTeams.length;
		for( int i=1; i<remainingTeams.length; i++ )
		{
			// For every team in the first group except HOME team
			int randomIndex = Math.abs(random.nextInt()%teamCount);
			remainingTeams[i] = availableTeams[randomIndex];			
			
			teamCount = removeItem( availableTeams, randomIndex, teamCount );
		}		
		
		teamCount = remainingTeams.length;
		
		matchGrid[0] = new byte[groupSizes[0]][2]; 
		
		for( int i=0; i<matchGrid[0].length; i++ )
		{
			// Get a random remaining team for team 1
			int team1Index = Math.abs(random.nextInt()%teamCount);
			matchGrid[0][i][0] = remainingTeams[team1Index];
						
			teamCount = removeItem( remainingTeams, team1Index, teamCount );
			
			// Get a random remaining team for team 2			
			int team2Index = Math.abs(random.nextInt()%teamCount);
			matchGrid[0][i][1] = remainingTeams[team2Index];			
			
			teamCount = removeItem( remainingTeams, team2Index, teamCount );
		}
		
		// Set null teams for the rest of groups
		for( int i=1; i<matchGrid.length; i++ )
		{
			matchGrid[i] = new byte[groupSizes[i]][2];
			
			for( int j=0; j<matchGrid[i].length; j++ )
			{
				matchGrid[i][j][0] = -1;
				matchGrid[i][j][1] = -1;
			}
		}
	}
	
	/**
	 * Fills round gridIndex from the round before it. Each new match takes one team from each of
	 * two consecutive earlier matches, chosen at random, except that the home team's earlier match
	 * sends the home team. Example: with the home team in earlier match 5, new match 2 gets a
	 * random team from match 4 and the home team second.
	 */
	private void fillGroup( int gridIndex )
	{
		// Get the index of the team
		int teamIndex = findSlotIndex( gridIndex-1, homeTeam );
		
		// Put the winners of the previous group into this one, 
		// using the team index to match their match up
		int index = 0;
		
		for( int i=0; i<matchGrid[gridIndex].length; i++ )
		{
			int a = random.nextInt( 2 );
			
			if( index == teamIndex )
			{
				matchGrid[gridIndex][i][0] = homeTeam;
			}
			else
			{
				matchGrid[gridIndex][i][0] = matchGrid[gridIndex-1][index][a];
			}
			
			index++;
			a = random.nextInt( 2 );
			
			if( index == teamIndex )
			{
				matchGrid[gridIndex][i][1] = homeTeam;
			}
			else
			{
				matchGrid[gridIndex][i][1] = matchGrid[gridIndex-1][index][a];
			}
			
			index++;
		}		
	}
	
	/**
	 * Lays out the cards. Round columns are 200 pixels apart from x 8, and first-round cards are
	 * 89 pixels apart from y 26. Each later card is centred vertically between the two cards that
	 * feed it. Example: feeding cards at y 26 and 115 give (115+69-26-69)>>1 = 44, so the card
	 * sits at y 70.
	 */
	private void buildGridPositions()
	{
		if( matchGrid != null )
		{
			gridPositions = new int[matchGrid.length][][];
			
			// First position
			int posX = 8;
			int posY = 26;
			
			for( int group=0; group<matchGrid.length; group++ )
			{
				gridPositions[group] = new int[matchGrid[group].length][2];

				for( int slot=0; slot<matchGrid[group].length; slot++ )
				{
					if( group > 0 )
					{
						// Centre between the two cards of the previous group
						int topY = gridPositions[group-1][slot<<1][1];
						int bottomY = gridPositions[group-1][(slot<<1)+1][1]+69;
						
						int centreY = topY + ((bottomY-topY-69)>>1);
						
						gridPositions[group][slot][0] = posX;
						gridPositions[group][slot][1] = centreY;
					}
					else
					{						
						gridPositions[group][slot][0] = posX;
						gridPositions[group][slot][1] = posY;
						
						posY += 89;		
					}					
				}				
					
				posX += 200;				
			}
		}
	}
	
	/**
	 * Starts a shot once. The fixed-point speed power<<8 is split into 5/8 upward and 3/5 toward
	 * the goal. The sideways speed works out to offset*velZ/250, so the ball has drifted by x's
	 * offset from the centre column when its depth reaches 250 pixels. Example: power 300 gives
	 * 76800, up 48000 and depth 46080; 16384000/46080 = 355, so a target 34 pixels right gives
	 * (34<<16)/355 = 6276. A second call before the ball is reset only plays the sound and clears
	 * the flags.
	 */
	private void kickBall( int x, int y, int power )
	{
		System.out.println("------------------------ BALL X POS: " + x);
		System.out.println("------------------------ BALL power POS: " + power);
		
		postHit = false;
		GameMenu.playSound(3);
		powerCharged = false;		
		
		if( !ballKicked )
		{
			ballVelX = 0;
			ballVelY = 0;
			ballVelZ = 0;
			
			int kickVel = power<<8;
			
			ballVelY = kickVel-3*kickVel/8;
			ballVelZ = kickVel*3/5;

			if (ballVelZ!=0)
				ballVelX = ((x-halfScreenWidth)<<16)/(16384000L/ballVelZ);
			else
				ballVelX = 0;

			ballKicked = true;
		}
	}	
	
	/**
	 * Runs one physics step while holding this object's monitor. fixedMillis is elapsed time in
	 * 256ths of a second. Gravity applies only above the ground, and downward speed is capped at
	 * 57600. Spin ramps up with the square of the step count until it reaches its target. The
	 * scaled velocities go to moveBall, which handles every collision. Afterwards the sprite frame
	 * is chosen from the depth.
	 */
	private void updateBallPhysics( int millis )
	{
		if( ballFrames == null || millis <= 0 )
			return;
			
		synchronized( this )
		{			
			accumulatedTime += millis;
			
			long fixedMillis = (millis<<8)/1000;
			
			// Gravity
			if( ballY > 0 )
				ballVelY -= 480*fixedMillis;
			
			// At 40 ms, for example, fixedMillis is 10, so gravity takes 4800 from ballVelY per
			// step while the ball is off the ground.
			if( ballVelY < -57600 )
			{
				ballVelY = -57600;
				
				System.out.println("Terminal Velocity reached");
			}
			
			// Update sideways spin velocity changes
			if( ballVelZ == 0 )
			{
				// Spin stops once the ball has no depth speed left. x spin grows from the first
				// step by the step count squared times 5 per time unit; y spin waits for more than
				// 10 steps and has no factor 5.
				accumulatedTime = 0;
				spinVelX = 0;
			}
			else if( spinTargetX > 0 )
			{
				spinStepsX++;
				
				if( spinVelX < spinTargetX && spinStepsX > 0 )			
					spinVelX += (spinStepsX*spinStepsX)*(fixedMillis*5);
			}
			else if( spinTargetX < 0 )
			{
				spinStepsX++;
				
				if( spinVelX > spinTargetX && spinStepsX > 0 )			
					spinVelX += (-(spinStepsX*spinStepsX))*(fixedMillis*5);
			}
			
			if( ballVelZ == 0 )
			{
				spinVelY = 0;
			}
			else if( spinTargetY > 0 )
			{
				spinStepsY++;
				
				if( spinVelY < spinTargetY && spinStepsY > 10 )		
					spinVelY += (spinStepsY*spinStepsY)*fixedMillis;
			}
			else if( spinTargetY < 0 )
			{
				spinStepsY++;
				
				if( spinVelY > spinTargetY && spinStepsY > 10 )	
					spinVelY += (-(spinStepsY*spinStepsY))*fixedMillis;
			}
			
			long newX = (ballVelX+spinVelX)*fixedMillis;
			long newY = (ballVelY+spinVelY)*fixedMillis;
			long newZ = ballVelZ*fixedMillis;			
						
			// Slow the ball down once it is behind the net
			if( ballBehindNet )
			{
				// Behind the net, depth speed drops to 4/5 on every step.
				ballVelZ = 4*ballVelZ/5;
				newZ = 4*newZ/5;
			}
			
			moveBall( newX>>8, newY>>8, newZ>>8 );
			
			int newFrameIndex = 0;
			
			if( ballZ > 0 )
			{
				// Depth is in 8-bit fixed point, so this is depth in pixels divided by 49: 100
				// pixels gives frame 2, and 245 pixels or more gives the last frame, 5.
				newFrameIndex = (int)((ballZ/49)>>8);
				
				if( newFrameIndex >= ballFrames.length ) 
					newFrameIndex = ballFrames.length-1;
			}
			
			if( newFrameIndex != ballFrameIndex )
			{
				ballFrameIndex = newFrameIndex;					
				ballFrames[ballFrameIndex].updateSize();
				ballShadow.setFrame( ballFrameIndex );
			}
		}
	}
	
	/**
	 * Compares the ball's horizontal span with the range boundA to boundB, checking in order. It
	 * returns 0 when boundB lies in the ball's left half, so the ball overlaps the range's right
	 * end; 1 when boundA lies in its right half; 2 when the centre is inside the range; and -1
	 * otherwise. The ball frames are centre-anchored, so the passed coordinate is used as the
	 * centre. For a post, where boundA equals boundB, 0 means the ball's centre is just right of
	 * it and 1 just left.
	 */
	private int hitTestBall( AnimatedSprite p_ballSprite, int p_simX, int p_boundA, int p_boundB )
	{
		int halfWidth = (p_ballSprite.getWidth()>>1);
		
		int renderFlags = p_ballSprite.getAnchor();
		int renderX;
		if( (renderFlags & Graphics.LEFT) > 0 )
			renderX = p_simX+halfWidth;
		else if( (renderFlags & Graphics.RIGHT) > 0 )
			renderX = p_simX-halfWidth;
		else
			renderX = p_simX;			
		
		if( p_boundB >= (renderX-halfWidth) && p_boundB < renderX )
			return 0;
		
		if( p_boundA > renderX && p_boundA <= (renderX+halfWidth) )	
			return 1;
		
		if( renderX >= p_boundA && renderX <= p_boundB )
			return 2;
		
		return -1;
	}
	
	/**
	 * Same test on the vertical axis, adjusting for top or bottom anchors. For the bar, 0 means
	 * the ball's centre is just below it and 1 just above.
	 */
	private int hitTestBallVertical( AnimatedSprite p_ballSprite, int p_simX, int p_boundA, int p_boundB )
	{
		int halfWidth = (p_ballSprite.getWidth()>>1);
		
		int renderFlags = p_ballSprite.getAnchor();
		int renderX;
		if( (renderFlags & Graphics.TOP) > 0 )
			renderX = p_simX+halfWidth;
		else if( (renderFlags & Graphics.BOTTOM) > 0 )
			renderX = p_simX-halfWidth;
		else
			renderX = p_simX;		
		
		if( p_boundB >= (renderX-halfWidth) && p_boundB < renderX ) 
			return 0;
		
		if( p_boundA > renderX && p_boundA <= (renderX+halfWidth) )
			return 1;
		
		if( renderX >= p_boundA && renderX <= p_boundB )
			return 2;
		
		return -1;
	}
	
	/**
	 * Applies one step's fixed-point displacement and resolves collisions in order: the ground,
	 * the tutorial target or vuvuzelas, the keeper, the posts and bar, the net, and the side
	 * banners. Most branches redirect the ball through applyKick and call restartTicker to end the
	 * shot. Several return before the new position is stored.
	 */
	private void moveBall( long x, long y, long z ) 
	{
		System.out.println("ballZ: " + ballZ );
		
		// Screen position before the move; the collision tests use these values, so a hit is
		// judged where the ball was at the start of the step.
		int oldScreenX = (int)(ballX >> 8);
		int oldScreenZ = (int)(ballZ >> 8);
		int oldScreenY = 167 - computeBallScreenHeight( ballY, ballZ );
		
		int newX = (int)(ballX + x);
		int newY = (int)(ballY + y);
		int newZ = (int)(ballZ + z);
		
		// Ground: the ball is kept at height 0. A bonus shot ends on touching down. Otherwise a
		// falling ball bounces at 3/4 speed less 5120, so -20000 becomes 9880, and a ball that is
		// not falling rolls. Either way it loses 1600 of sideways and depth speed.
		if( newY <= 0 )
		{			
			newY = 0;
			
			if( bonusMode )
			{
				ballX = newX;
				ballY = newY;
				ballZ = newZ;
				resetVelocities();	
				restartTicker( false );
				return;
			}
			
			if( ballVelY < 0 )
			{										
				System.out.println("BALL BOUNCING");
				applyKick( (byte)2, (byte)1, (byte)2 );
			}
			else
			{
				System.out.println("BALL ROLLING");				
				applyKick( (byte)2, (byte)2, (byte)2 );
			}
		}
		
		if( inTutorial && tutorialStep == 3 )
		{
			// Target practice
			if( ballVelZ > 0 && (newZ>>8) > 210 && (ballZ>>8) < 210 && ballY > 0 )
			{
				// A target hit counts only on the step that carries the ball forward across depth
				// 210 while it is off the ground, and both axes must overlap the target.
				int hitResult = hitTestBall( ballFrames[ballFrameIndex], 
												oldScreenX, 
												targetX-(targetImage.getWidth()>>1),
												targetX+(targetImage.getWidth()>>1) );
				
				int contact = hitTestBall( ballFrames[ballFrameIndex], 
						oldScreenY, 
						targetY-(targetImage.getHeight()>>1),
						targetY+(targetImage.getHeight()>>1) );
				 
				if( hitResult != -1 && contact != -1 )
				{	
					targetHit = true;
					targetImage = Menu.loadImage("target_hit.png");
				}
			}			
		}
		else if( bonusMode )
		{
			// Vuvuzelas are tested at the same depth crossing, blue, then green, then red; the
			// first that qualifies bounces the ball back and ends the shot.
			if( ballVelZ > 0 && (newZ>>8) > 210 && (ballZ>>8) < 210 && ballY > 0 )
			{										
				int hitResult = hitTestBall( ballFrames[ballFrameIndex], 
												oldScreenX, 
												blueVuvuzelaX-(blueVuvuzela.getWidth()>>1),
												blueVuvuzelaX+(blueVuvuzela.getWidth()>>1));
				
				int contact = hitTestBall( ballFrames[ballFrameIndex], 
										oldScreenY, 
										vuvuzelaY,
										vuvuzelaY+blueVuvuzela.getHeight() );
				
				if( hitResult != -1 && contact != -1 )
				{		
					GameMenu.playSound(4);
					
					// The vertical result must be 2, with the ball's centre within the
					// instrument's height, and the ball must be at least 45 pixels below its top
					// unless it is horizontally inside its span.
					if( contact != 0 && contact != 1 && (oldScreenY >= vuvuzelaY+45 || hitResult == 2) )
					{
						if( hitResult == 0 )
						{
							blueVuvuzelaOffset = 0;
							applyKick( (byte)3, (byte)3, (byte)1 );
						}
						else if( hitResult == 1 )
						{
							blueVuvuzelaOffset = 2;
							applyKick( (byte)1, (byte)3, (byte)1 );
						}
						else if( hitResult == 2 )
						{
							if( oldScreenX < blueVuvuzelaX )
								blueVuvuzelaOffset = 0;
							else
								blueVuvuzelaOffset = 2;
							
							applyKick( (byte)3, (byte)3, (byte)1 );
						}
						
						restartTicker( false );
						
						blueVuvuzela.reset();
						blueVuvuzela.updateSize();
						
						return;
					}
				}
				
				hitResult = hitTestBall( ballFrames[ballFrameIndex], 
										oldScreenX, 
										greenVuvuzelaX-(greenVuvuzela.getWidth()>>1),
										greenVuvuzelaX+(greenVuvuzela.getWidth()>>1));
				
				contact = hitTestBall( ballFrames[ballFrameIndex], 
										oldScreenY, 
										vuvuzelaY,
										vuvuzelaY+greenVuvuzela.getHeight() );
				
				if( hitResult != -1 && contact != -1 && contact != 0 && contact != 1
						&& (oldScreenY >= vuvuzelaY+45 || hitResult == 2) )
				{		
					GameMenu.playSound(4);
					
					if( hitResult == 0 )
					{
						greenVuvuzelaOffset = 0;
						applyKick( (byte)1, (byte)3, (byte)1 );
					}
					else if( hitResult == 1 )
					{
						greenVuvuzelaOffset = 2;
						applyKick( (byte)3, (byte)3, (byte)1 );
					}
					else if( hitResult == 2 )
					{
						if( oldScreenX < greenVuvuzelaX )
							greenVuvuzelaOffset = 0;
						else
							greenVuvuzelaOffset = 2;
						
						applyKick( (byte)3, (byte)3, (byte)1 );
					}
					
					restartTicker( false );								
					
					greenVuvuzela.reset();
					greenVuvuzela.updateSize();
					
					return;
				}
				
				hitResult = hitTestBall( ballFrames[ballFrameIndex], 
										oldScreenX, 
										redVuvuzelaX-(redVuvuzela.getWidth()>>1),
										redVuvuzelaX+(redVuvuzela.getWidth()>>1));
				
				contact = hitTestBall( ballFrames[ballFrameIndex], 
										oldScreenY, 
										vuvuzelaY,
										vuvuzelaY+redVuvuzela.getHeight() );
				
				if( hitResult != -1 && contact != -1 && contact != 0 && contact != 1
						&& (oldScreenY >= vuvuzelaY+45 || hitResult == 2) )
				{						
					GameMenu.playSound(4);
					
					if( hitResult == 0 )
					{
						redVuvuzelaOffset = 0;
						applyKick( (byte)1, (byte)3, (byte)1 );
					}
					else if( hitResult == 1 )
					{
						redVuvuzelaOffset = 2;
						applyKick( (byte)3, (byte)3, (byte)1 );
					}
					else if( hitResult == 2 )
					{
						if( oldScreenX < redVuvuzelaX )
							redVuvuzelaOffset = 0;
						else
							redVuvuzelaOffset = 2;
						
						applyKick( (byte)3, (byte)3, (byte)1 );
					}	
					
					restartTicker( false );
					
					redVuvuzela.reset();
					redVuvuzela.updateSize();	
					
					return;
				}					
			}
		}
		else if( oldScreenX + ballFrames[ballFrameIndex].getWidth() >= keeper.getX()-(keeper.getBodyWidth()>>1)
				&& oldScreenX - ballFrames[ballFrameIndex].getWidth() <= keeper.getX()+(keeper.getBodyWidth()>>1)
				&& oldScreenY + ballFrames[ballFrameIndex].getHeight() >= keeper.getY()-(keeper.getFrameSize()>>1)
				&& oldScreenY - ballFrames[ballFrameIndex].getHeight() <= keeper.getY()+(keeper.getFrameSize()>>1)
				&& oldScreenZ < 210 && (newZ>>8) >= 180 && ballVelZ > 0 )
		{
			// Keeper block: the ball's box, widened by a full frame on each side, overlaps the
			// keeper's body while the ball moves forward on a step from below depth 210 to 180 or
			// more. The ball bounces back, and the shot ends unscored.
			System.out.println("GOAL BLOCKED");
			// Once the shot is already decided (state 15), no further bounce is applied.
			if (viewState != 15)
				applyKick( (byte)3, (byte)3, (byte)1 );
			
			System.out.println("TESTER TESTER ballYVel: " + ballVelY );
			System.out.println("TESTER TESTER ballXVel: " + ballVelX );

			restartTicker( false );
			Menu.vibrate(1000);
			return;
		}
		
		// Post collisions
		if( !postHit && (ballZ >> 8) > 210 && (ballZ >> 8) < 250 && ballVelZ > 0 )
		{
			// Posts and bar are tested until the first hit, while the depth is between 210 and 250
			// and increasing. Each post is a vertical line at x 12 or 195 spanning rows 62 to 115,
			// and the bar is row 62 from x 12 to 195.
			int hitLeft = hitTestBall( ballFrames[ballFrameIndex], oldScreenX, leftPostCoords[0], leftPostCoords[2] );				
			int leftY = hitTestBallVertical( ballFrames[ballFrameIndex], oldScreenY, leftPostCoords[1], leftPostCoords[3] );
			
			if( hitLeft != -1 && leftY != -1 )
			{
				System.out.println("HIT LEFT POST");
				
				postHit = true;
				Menu.vibrate(1000);
				// Code 0 puts the ball's centre just inside the left post. A ball still moving
				// left is sent back at 3/4 speed less 5120 and its depth speed cut to 2/3;
				// sideways speed then grows by a quarter and depth is reversed. Other codes take
				// 5120 off sideways and vertical speed, cut depth to 2/3, then reverse it.
				if( hitLeft == 0 )
				{
					if( ballVelX <= 0 )
						applyKick( (byte)1, (byte)3, (byte)5 );
					
					applyKick( (byte)4, (byte)-1, (byte)1 );
				}
				else
				{
					applyKick( (byte)3, (byte)3, (byte)5 );
					applyKick( (byte)-1, (byte)-1, (byte)1 );						
				}
				
				restartTicker(false);
				
				// Post hits store the new position here and return, skipping the net tests for
				// this step.
				ballX = newX;
				ballY = newY;
				ballZ = newZ;						
				return;
			}
			
			// The right post mirrors the left; here code 1 means the ball is just inside it.
			int hitRight = hitTestBall( ballFrames[ballFrameIndex], oldScreenX, rightPostCoords[0], rightPostCoords[2] );
			int contactRight = hitTestBallVertical( ballFrames[ballFrameIndex], oldScreenY, rightPostCoords[1], rightPostCoords[3] );
			
			if( hitRight != -1 && contactRight != -1 )
			{
				postHit = true;
				Menu.vibrate(1000);
				System.out.println( "HIT RIGHT POST" );
				if( hitRight == 1 )
				{
					if( ballVelX >= 0)
						applyKick( (byte)1, (byte)3, (byte)5 );
					
					applyKick( (byte)4, (byte)-1, (byte)1 );
				}
				else
				{
					applyKick( (byte)3, (byte)3, (byte)5 );
					applyKick( (byte)-1, (byte)-1, (byte)1 );
				}
				
				restartTicker( false );
				
				ballX = newX;
				ballY = newY;
				ballZ = newZ;
				return;
			}
	
			int hitTop = hitTestBall( ballFrames[ballFrameIndex],
							oldScreenX,
							topPostCoords[0], 
							topPostCoords[2] );
			
			int contactTop = hitTestBallVertical( ballFrames[ballFrameIndex], 
						oldScreenY, 
						topPostCoords[1], 
						topPostCoords[3] );
			
			// Code 0 means the ball's centre is just below the bar: a rising ball is sent back
			// down at 3/4 speed less 5120, and a falling one gains a quarter. Codes 1 and 2 take
			// 5120 off sideways and vertical speed. Depth speed is reversed in every case.
			if( hitTop != -1 && contactTop != -1 && ballVelZ > 0 )
			{
				System.out.println( "HIT TOP POST" );
				postHit = true;
				Menu.vibrate(1000);
				if( contactTop == 0 )
				{
					if( ballVelY > 0 )
					{
						System.out.println("HIT TOP 1111");
						applyKick( (byte)3, (byte)1, (byte)1 );
					}
					else
					{
						System.out.println("HIT TOP 2222");
						applyKick( (byte)3, (byte)4, (byte)1 );
					}
				}
				else if( contactTop == 2 || contactTop == 1 )
				{
					System.out.println("HIT CENTRE 1111");
					applyKick( (byte)3, (byte)3, (byte)1 );	
				}	
				
				restartTicker( false );
				return;
			}
		}
		
		// After a goal, a ball moving back toward a post inside the net is turned back inward, and
		// one left with no sideways or depth speed there is pushed 1000 toward the middle.
		if( viewState == 15 && scored )
		{
			int hitLeft = hitTestBall( ballFrames[ballFrameIndex], oldScreenX, leftPostCoords[0], leftPostCoords[2] );				
			int leftY = hitTestBallVertical( ballFrames[ballFrameIndex], oldScreenY, leftPostCoords[1], leftPostCoords[3] );
			
			int hitRight = hitTestBall( ballFrames[ballFrameIndex], oldScreenX, rightPostCoords[0], rightPostCoords[2] );
			int rightY = hitTestBallVertical( ballFrames[ballFrameIndex], oldScreenY, rightPostCoords[1], rightPostCoords[3] );
			
			if( hitLeft != -1 && leftY != -1 )
			{
				System.out.println("HIT LEFT POST");
				
				if( ballVelX < 0 || ballVelZ < 0 )
					applyKick( (byte)1, (byte)-1, (byte)-1 );
				
				if( (hitLeft == 0 || hitLeft == 2) && (ballVelX == 0 || ballVelZ == 0) )
					ballVelX = 1000;
			}
			else if( hitRight != -1 && rightY != -1 )
			{
				System.out.println("HIT RIGHT POST");
				
				if( ballVelX > 0 || ballVelZ < 0 )
					applyKick( (byte)1, (byte)-1, (byte)-1 );
			
				if( (hitRight == 1 || hitRight == 2) && (ballVelX == 0 || ballVelZ == 0) )
					ballVelX = -1000;
			}
		}
		
		// Ball inside the goal mouth, colliding with the net
		if( oldScreenZ >= 210 && 
				(oldScreenX - (ballFrames[ballFrameIndex].getWidth()>>1) > 29) &&
				(oldScreenX + (-(ballFrames[ballFrameIndex].getWidth()>>1)) < screenWidth-29) &&
				ballY <= 16896 )
		{
			// Inside the goal mouth (depth from 210 pixels, inside the 29-pixel side margins and
			// at most 66 pixels high, which is 16896) and clear of the frame, reaching the net at
			// depth 250 (64000) decides a goal.
			int hitLeft = hitTestBall( ballFrames[ballFrameIndex], oldScreenX, leftPostCoords[0], leftPostCoords[2] );
			int hitRight = hitTestBall( ballFrames[ballFrameIndex], oldScreenX, rightPostCoords[0], rightPostCoords[2] );
			int contactTop = hitTestBallVertical( ballFrames[ballFrameIndex], oldScreenY, topPostCoords[1], topPostCoords[3] );
			
			if( hitLeft == -1  && hitRight == -1 && contactTop == -1 )
			{
				if( ballZ <= 64000 )
				{
					// Reaching the net depth scores. Depth speed is reversed to an eighth and then
					// cut by 5120, sideways speed loses 5120 twice and vertical speed once, and
					// the ball is pinned at the net.
					if( newZ >= 64000 )
					{
						int netZ = 64000;
						
						if (viewState != 15)
						{
							applyKick( (byte)3, (byte)3, (byte)0 );
							applyKick( (byte)3, (byte)-1, (byte)3 );
						}
						
						restartTicker( true );
						
						ballX = newX;
						ballY = newY;
						ballZ = netZ;
						 
						System.out.println("GOAL!!!!!!!!!!!!!!");	
						return;
					}
					
					// Lock bounds during impact
					if( newX <= 7424 )
					{
						// While in the goal the ball is kept between x 29 and screenWidth-29 and
						// below 66 pixels. The axis it strikes is reversed to an eighth, and the
						// other two lose 5120.
						System.out.println("WITHIN NET BOUNDS 11111");
						newX = 7424;
						applyKick( (byte)0, (byte)3, (byte)3 );
					}
					else if( newX >= (screenWidth-29)<<8 )
					{
						System.out.println("WITHIN NET BOUNDS 11111AAAA");
						newX = (screenWidth-29)<<8;
						applyKick( (byte)0, (byte)3, (byte)3 );
					}

					if( newY >= 16896 )							
					{
						System.out.println("WITHIN NET BOUNDS 22222");
						newY = 16896;
						applyKick( (byte)3, (byte)0, (byte)3 );
					}
				}						
				else if( newZ <= 64000 && !postHit )
				{
					// Turn ball back outwards
					System.out.println("BALL HIT BACK OF NET? 22222");
					// A ball moving back out from beyond the net is put just behind it, at 251
					// pixels, and turned back again.
					newZ = 64256;
					applyKick( (byte)3, (byte)3, (byte)0 );						
				}	
			}					
		}
		else if( (newZ>>8) > 250 && ballY < 12800 && ((oldScreenX + (ballFrames[ballFrameIndex].getWidth()>>1)) < 29 
				|| (oldScreenX - (ballFrames[ballFrameIndex].getWidth()>>1)) > screenWidth-29 ) && ballVelZ > 0 )
		{	
			// A ball beyond depth 250, lower than 50 pixels and wholly outside a side margin hits
			// the side banners, and the shot ends unscored.
			System.out.println("BOUNCE OFF BANNER");
			applyKick( (byte)3, (byte)3, (byte)1 );
			restartTicker( false );	
		}
		else if( (newZ>>8) > 250 && viewState != 15 && !postHit )
		{		
			// Any other ball past depth 250 went over or wide; it is drawn behind the net from now
			// on, and the shot ends unscored.
			needsRedraw = true;
			ballBehindNet = true;
			
			System.out.println("BALL HIT BACK OF NET?");
			restartTicker( false );
		}	
		
		// A ball with no depth speed left, for example after being cut to zero, also ends the
		// shot.
		if( ballVelZ == 0 )
		{
			restartTicker( false );
		}
		
		ballX = newX;
		ballY = newY;
		ballZ = newZ;
	}
	
	/**
	 * Changes the ball's velocity after an impact. Spin is folded into x and y, then cleared along
	 * with its targets, so curving stops. Each axis is then rescaled by scaleVelocity with its own
	 * change code.
	 */
	private void applyKick( byte changeType, byte changeVertical, byte changeDepth )
	{		
		ballVelX += spinVelX;
		spinVelX = 0;
		spinTargetX = 0;
		ballVelX = scaleVelocity( ballVelX, changeType );
		
		ballVelY += spinVelY;
		spinVelY = 0;
		spinTargetY = 0;		
		ballVelY = scaleVelocity( ballVelY, changeVertical );
		
		ballVelZ = scaleVelocity( ballVelZ, changeDepth );
	}
	
	/**
	 * Change codes: 0 reverses to an eighth, 1 reverses to 3/4 and removes up to 5120, 2 removes
	 * up to 1600, 3 removes up to 5120, 4 scales by 5/4 and 5 by 2/3. Any other value, such as -1,
	 * leaves the speed as it is. Example: code 1 on -20000 gives 15000, then 9880.
	 */
	private long scaleVelocity( long val, byte change )
	{
		long retVal = val;
		
		switch( change )
		{
			case 0:
				retVal = -(val/8);
				break;
				
			case 1:
				retVal = clampVelocity( -(val*3/4), true );
				break;
				
			case 2:
				retVal = clampVelocity( val, false );
				break;
				
			case 3:
				retVal = clampVelocity( val, true );
				break;
				
			case 4:						
				retVal = val*5/4;				
				break;
				
			case 5:
				retVal = 2*val/3;
				break;
				
			default:				
				break;
		}
		
		return retVal;
	}
	
	/**
	 * Moves val toward zero by 1600, or by 5120 when max is set, and returns zero when val is
	 * within that distance. Example: 3000 without max gives 1400; -4000 with max gives 0.
	 */
	private long clampVelocity( long val, boolean max )
	{
		int upperBound = 1600;
		
		if( max )
			upperBound = 5120;
				
		if( val > upperBound )
			return ( val-upperBound );
		else
		{
			if( val < -upperBound )
				return ( val+upperBound );
			else
			{
				return 0;
			}
		}			
	}

	private void resetVelocities()
	{
		ballVelX = 0;
		ballVelY = 0;
		ballVelZ = 0;
	}
	
	// Approach used for emulating 3D on modules with no 3D support	
	private int computeBallScreenHeight( long simY, long simZ )
	{
		int a;
		int b;
		int height;
		
    	// a is the depth in pixels divided by 4 and b the height in pixels. The height counts only
    	// once it exceeds a quarter of a, and then less a fifth of a. Example: depth 64000 (250
    	// pixels) gives a = 62 and height 12800 gives b = 50, so the result is 62+50-12 = 100 and
    	// the ball is drawn at row 67.
    	a = (int)(simZ>>2>>8);
    	b = (int)(simY>>8);
    	
    	height = a;
    	
    	if ( b > (a>>2) )	    		
    		height += (b-(a/5));    	
    	    	
    	return height;
	}
	
	/**
	 * Picks shot settings according to viewState. For the player's kick (8), a shot among the top
	 * three power levels makes the keeper commit to a random third of the goal, and setting 2
	 * picks a reaction delay of 300, 150 or 0 ms. For the computer's kick (22), power and
	 * direction come from tables over a random number from 0 to 24 for each value of setting 2;
	 * the tutorial uses a fixed power and a random side.
	 */
	private void chooseKickPower()
	{
		switch( viewState )
		{
			case 8:				
			{
				System.out.println("powerLevel: " + powerLevel);
				
				// A strong shot makes the keeper guess a side
				if( powerLevel >= GameConstants.powerLevels[GameConstants.powerLevels.length-3] )
				{
					System.out.println("HIGH POWER LEVEL");
					// goalAimX is the left edge, the centre or the screen width;
					// updateComputerKeeper clamps its target to 75 pixels from the centre.
					int randGoalPos = new Random().nextInt(3);
					if( randGoalPos == 0)
						goalAimX = 0;
					else if( randGoalPos == 1)
						goalAimX = halfScreenWidth<<8;
					else if( randGoalPos == 2)
						goalAimX = screenWidth<<8;
				}
				
				// Keeper reaction delay by difficulty
				if( GameMenu.getSetting(2)==0 )
				{
					blockDelay = 300;
				}
				else if( GameMenu.getSetting(2)==1 )
				{
					blockDelay = 150;
				}
				else if( GameMenu.getSetting(2)==2 )
				{
					blockDelay = 0;
				}						
				break;
			}
				
			case 22:									
			{
				powerLevel = 85248;	
				if(inTutorial)
					powerLevel = GameConstants.powerLevels[8];
				else
				{					
					// On setting 0 the last power level comes up 6 times in 25, index 7 seven
					// times, index 6 four times and index 10 eight times.
					int randPower = new Random().nextInt(25);
					if(GameMenu.getSetting(2)==0)
					{
						if( randPower >= 0 && randPower <= 5 )
							powerLevel = GameConstants.powerLevels[GameConstants.powerLevels.length-1];
						else if( randPower >= 6 && randPower <= 12 )
							powerLevel = GameConstants.powerLevels[7];
						else if( randPower >= 13 && randPower <= 16 )
							powerLevel = GameConstants.powerLevels[6];
						else if( randPower >= 17 && randPower <= 25 )
							powerLevel = GameConstants.powerLevels[10];
					}
					else if(GameMenu.getSetting(2)==1)						
					{
						if(randPower == 0 )
							powerLevel = GameConstants.powerLevels[GameConstants.powerLevels.length-1];
						else if( randPower >= 1 && randPower <= 8 )
							powerLevel = GameConstants.powerLevels[8];
						else if(randPower == 9)
							powerLevel = GameConstants.powerLevels[GameConstants.powerLevels.length-2];
						else if( randPower >= 10 && randPower <= 15 )
							powerLevel = GameConstants.powerLevels[12];
						else if( randPower >= 16 && randPower <= 24 )
							powerLevel = GameConstants.powerLevels[10];
					}
					else
					{
						if( randPower >= 0 && randPower <= 3 )
							powerLevel = GameConstants.powerLevels[8];
						else if(randPower >= 4 && randPower <= 10)
							powerLevel = GameConstants.powerLevels[12];
						else if( randPower >= 11 && randPower <= 24 )
							powerLevel = GameConstants.powerLevels[10];
					}					
				}	
				
				// Determine shot direction
				int randSpin = new Random().nextInt(25);
				// Directions are fixed-point offsets from the centre: 8704, 12800 and 17152 are
				// 34, 50 and 67 pixels. Setting 0 sends 13 shots in 25 left, 2 straight and 10
				// right. Setting 1 spreads them over five columns, and other settings never shoot
				// straight.
				kickDirection = 0;
				System.out.println("-----------------------------------RANDOM INT: " + randSpin);
				
				if(inTutorial)
				{					
					if( randSpin < 13 )
						kickDirection=-8704;
					else
						kickDirection=8704;
				}				
				else if(GameMenu.getSetting(2)==0)
				{
					if( randSpin >= 0 && randSpin <= 12 )
						kickDirection=-8704;
					else if(randSpin >= 13 && randSpin <= 14 )
						kickDirection=0; 
					else if( randSpin >= 15 && randSpin <= 24 )
						kickDirection=8704;
				}
				else if(GameMenu.getSetting(2)==1)						
				{			
					if( randSpin >= 0 && randSpin <= 4 )
						kickDirection=-12800;
					else if(randSpin >= 5 && randSpin <= 11 )
						kickDirection=-8704;
					else if(randSpin == 12 )
						kickDirection=0;
					else if(randSpin >= 13 && randSpin <= 19 )
						kickDirection=8704;
					else if( randSpin >= 20 && randSpin <= 24 )
						kickDirection=12800;
				}
				else
				{
					if( randSpin >= 0 && randSpin <= 7 )
						kickDirection=-17152;
					else if(randSpin >= 8 && randSpin <= 13 )
						kickDirection=-12800;
					else if(randSpin >= 14 && randSpin <= 16 )
						kickDirection= 12800;
					else if( randSpin >= 17 && randSpin <= 24 )
						kickDirection=17152;
				}
				break;
			}
			
			default:
				break;
		}
	}
	
	// Computer controlled goalkeeper
	private void updateComputerKeeper( int millis )
	{		
		// Drives the keeper during the player's kick (8) and the wait after it (15). Once
		// blockDelay has passed, it tracks the ball's column, or goalAimX for strong shots. When
		// close enough and the ball is deep enough it jumps; otherwise it moves or dives toward a
		// target clamped to 75 pixels either side of the centre. A dive or jump locks it. A jump
		// rises to row 92, then comes back to 117 as state 4.
		switch( viewState )
		{
			case 8:		
			{
				if( keeper != null && ballKicked && !keeperLocked )
				{
					blockTimer += millis;
					
					if( blockTimer > blockDelay )
					{		
						int horizontalMove;						
						
						if( powerLevel >= GameConstants.powerLevels[GameConstants.powerLevels.length-3] )
						{
							horizontalMove = goalAimX >> 8;
						}						
						else
						{							
							horizontalMove = (int)(ballX>>8);							
						}
						
						// Jump when the target is within half the body width and the ball is at
						// least 140 pixels deep.
						if( Math.abs(keeper.getX() - horizontalMove) < keeper.getBodyWidth()>>1 && (ballZ>>8) >= 140 )
						{		
							// Jump up to block the ball
							keeperLocked = true;							
							keeper.moveTo( keeper.getX(), 92, (byte)3 );
							return;
						}
						
						if( horizontalMove != keeper.getX() )
						{
							int gap = Math.abs(horizontalMove-halfScreenWidth);
							
							if( gap > 75 )
							{
								if( horizontalMove < keeper.getX() )
									horizontalMove = halfScreenWidth-75;
								else
									horizontalMove = halfScreenWidth+75;
							}							
							
							int diveType = 1;
							
							// A deep, distant ball (depth 170 or more and over 20 pixels away)
							// gets a dive, which locks the keeper and carries it 10 pixels further
							// out from the centre.
							if( (ballZ>>8) >= 170 && Math.abs( keeper.getX()-horizontalMove ) > 20 )
							{		
								diveType = 2;
							}
							else if( gap < 37 )
							{	
								diveType = 1; 
							}
							else if( Math.abs(keeper.getX()-horizontalMove) < 30 )
							{
								diveType = 1; 
							}	
							else if( Math.abs(keeper.getX()-horizontalMove) < keeper.getBodyWidth()>>1
									&& (ballZ>>8) >= 170 && ballY >= 12540 )
							{
								keeperLocked = true;
								keeper.moveTo( keeper.getX(), 92, (byte)3 );
								return;
							}
							
							if( diveType == 2 )
							{
								keeperLocked = true;
								
								if (horizontalMove < halfScreenWidth)
									horizontalMove -= 10;
								else
									horizontalMove += 10;
							}	
							
							keeper.moveTo( horizontalMove, 117, (byte)diveType );
						}
					}
				}
				
				// A jump in progress is steered on every update: up to row 92, then as state 4
				// back down to 117.
				byte keeperState = keeper.getState();
				if( keeperState == 3 )
				{				
					int keeperX = keeper.getX();
					int keeperY = 92;
					System.out.println("!!!!!!!!!!!!!!!!!!!!!!");
					if( keeper.getY() == keeperY )
					{
						// Fall back down after the jump
						System.out.println("@@@@@@@@@@@@@@@@@@@@@@@");
						keeperState = 4;
						keeperX = keeper.getX();
						keeperY = 117;
					}
					
					keeper.moveTo( keeperX, keeperY, keeperState );
					return;
				}				
				break;
			}
				
			case 15:
			{
				byte keeperState = keeper.getState();
				if( keeperState == 3 )
				{				
					int keeperX = keeper.getX();
					int keeperY = 92;
					System.out.println("!!!!!!!!!!!!!!!!!!!!!!");
					if( keeper.getY() == keeperY )
					{
						System.out.println("@@@@@@@@@@@@@@@@@@@@@@@");
						keeperState = 4;
						keeperX = keeper.getX();
						keeperY = 117;
					}
					
					keeper.moveTo( keeperX, keeperY, keeperState );
				}	
				break;
			}
				
			default:
				break;
		}
	}
	
	/**
	 * True while the player is in goal, during the countdown or the computer's kick.
	 */
	public boolean isPlayerKeeping(){
		return viewState == 21 || viewState == 22;
	}
	
	// Player controlled goalkeeper
	private void updatePlayerKeeper( int millis )
	{
		// Moves the player's keeper by keeperMode on each update. Mode 1 follows the aimer's
		// column on row 117. Mode 2 dives 70 pixels toward the side given by aimerVelX and stays
		// locked until it reaches its target. Mode 3 jumps to row 92, and mode 4 falls back to 117
		// and then returns to mode 1. While locked, the same jump and fall steps run, but moveTo
		// is called on every update.
		if( keeper != null )
		{
			if( !keeperLocked )
			{	
				int keeperY = 117;
				int keeperX = aimerX>>8;			
				
				if( keeperMode == 3 )
				{				
					keeperX = keeper.getX();
					keeperY = 92;
					
					if( keeper.getY() == keeperY )
					{
						keeperMode = 4;
						keeperX = keeper.getX();
						keeperY = 117;
					}
				}
				else if( keeperMode == 4 )
				{				
					keeperX = keeper.getX();
					keeperY = 117;
					
					if( keeper.getY() == 117 )
					{
						keeperMode = 1;
						keeper.moveTo( keeperX, keeperY, keeperMode );
					}
				}
				
				// moveTo is skipped when nothing has changed, except that mode 2 always passes, so
				// the dive can start.
				if( keeperY != keeper.getY() || keeperX != keeper.getX() || keeperMode == 2 )
				{	
					if( keeperMode == 2 )
					{
						// Dive to the side
						keeperLocked = true;
						
						// aimerX moves to the dive target, so mode 1 holds that column afterwards.
						if (aimerVelX < 0 )
						{
							keeperX = keeper.getX()-70;
							aimerX = keeperX<<8;
						}
						else if (aimerVelX > 0 )
						{
							keeperX = keeper.getX()+70;
							aimerX = keeperX<<8;
						}
					}
					
					keeper.moveTo( keeperX, keeperY, keeperMode );	
				}				
			}
			else
			{
				int keeperY = 117;
				int keeperX = aimerX>>8;			
				
				if( keeperMode == 3 )
				{				
					keeperX = keeper.getX();
					keeperY = 92;
					
					if( keeper.getY() == keeperY )
					{
						keeperMode = 4;
						keeperX = keeper.getX();
						keeperY = 117;
					}
				}
				else if( keeperMode == 4 )
				{				
					keeperX = keeper.getX();
					keeperY = 117;
					
					if( keeper.getY() == 117 )
					{
						keeperMode = 1;
						keeper.moveTo( keeperX, keeperY, keeperMode );
					}
				}
				
				keeper.moveTo( keeperX, keeperY, keeperMode );	
			}			
	
			// Reaching the dive target ends the dive and unlocks the keeper.
			if( keeperMode == 2 && keeper.getX() == keeper.getTargetX() )
			{
				keeperMode = 1;
				keeperLocked = false;
			}
		}	
	}
	
	/**
	 * Stops sound, then runs a ball in flight to the end in 199 ms steps, just under update's 200
	 * ms limit, except in lessons 5 and 6, where no ball moves. It then opens the pause menu.
	 */
	public void onHide()	
	{	
		Menu.stopSound();
		
		// Finish the running kick before pausing
		while( (viewState == 8 || viewState == 22) && !(inTutorial && (tutorialStep == 5 || tutorialStep == 6)) )
			update( 199 );

		if( viewState != 50 )
			setState( (byte)50 );
	}
}

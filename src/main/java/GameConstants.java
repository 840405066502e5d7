// GameConstants - game-specific constants

public interface GameConstants {

    /**
     * All four fonts load the same "font" resource and differ only in the first constructor
     * argument; they are built before lineSpacing reads mediumFont.
     */
    public static final BitmapFont smallFont = new BitmapFont(10, "font");
    public static final BitmapFont mediumFont = new BitmapFont(12, "font");
    public static final BitmapFont largeFont= new BitmapFont(14, "font");
    public static final BitmapFont hugeFont = new BitmapFont(40, "font");


    // direction vectors
	public static final byte[][] directions = {
			{-1,0},{0,-1},
			{1,0},{1,0},
			{0,1},{0,1},
			{-1,0},{-1,0}};

	// menu layout
	public static final byte lineSpacing=(byte)(mediumFont.getLineHeight()+4);
	/**
	 * lineSpacing is the medium line height plus 4; for example a height of 12 gives a spacing of
	 * 16 and a menuY of 152.
	 */
	public static final int menuY = 168-lineSpacing;

	// goalkeeper:
	public static final String[] goalieImages = {"goalie-idle.png", "goalie-step.png",
			"goalie-leap.png", "goalie-jump-up.png", "goalie-jump-up.png"};
	/**
	 * The goalie arrays are parallel, with one entry per animation slot.
	 */
	public static final byte [] goalieRows = {1,1,1,1,1};
	public static final byte [] goalieColumns = {7,7,14,6,6};
	public static final boolean [] goalieLoops = {true,true,false,false,false};
	public static final int[] goalieFrameDelays = {150,100,80,100,20};

	/**
	 * A null map plays the strip in order. Otherwise the map's length is the sequence length and
	 * each entry must be below that slot's frame count; the fourth map has 29 entries, all between
	 * 0 and 5, on a six-column strip.
	 */
	public final static byte[][] goalieFrameMaps={
	new byte[]{
	0,0,0,1,1,1,1,0,0,0,
	0,1,1,0,0,0,0,1,1,1,
	1,1,1,0,0,0,1,2,3,4,
	5,0,0,1,1,0,0,0,1,0,
	0,0,1,0,1,6,3,4,5,0},
	null,
	null,
	new byte[]{
	0,0,1,1,2,2,2,3,3,3,
	4,4,4,4,4,5,5,5,5,5,
	5,5,5,5,5,5,5,5,5},
	new byte[]{
	5,5,5,5,4,4,3,3,3,2,
	1,1,0}
	};

	/**
	 * 18 ascending values.
	 */
	public static final int[] powerLevels = {
		33600,
		43200,
		52800,
		62400,
		72000,
		81600,
		91200,
		96000,
		97800,
		99600,
		101400,
		103200,
		105000,
		106800,
		108600,
		110400,
		112200,
		114000,
	};

	public final static int[] levelSpeeds = {150,160,170,180};
	public final static int[] levelLimits = {70,105,160,250};

	public final static int[][] colorPalette = {
		{1603909},
		{7837353},
		{14862106},
		{13024559},
		{751186},
		{13289929},
		{12156954},
		{11730947},
		{13289929},
		{2040926},
		{13289929},
		{13289929},
		{13289929},
		{13289929},
		{1594013},
		{5402788},
		{11618363},
		{2131313},
		{13660489},
		{13289929},
		{1152116},
		{12722476},
		{12791338},
		{11873305},
		{13311270},
		{13289929},
		{13289929},
		{1679266},
		{12521747},
		{12851735},
		{13289929},
	};

	public final static int[] highlightColor = {16582143};

}

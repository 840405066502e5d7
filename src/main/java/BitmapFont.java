import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text from line segments loaded from the "/" + dir + number + ".index" resource, or with
 * the default native font when useNativeFont is set before construction. "<b>" and "<b/>" mark
 * bold runs.
 */
public class BitmapFont
{
    private int size;//font number, or the native font height when faking it
    public static boolean useNativeFont = false; //flag to check if we are using native fonts or the line drawn ones
    public static int rotation = 0;//rotation factor - 0 is standard, 1 and 3 draw the text turned a quarter
    private int[] points = new int[200];
    private int point = 0;
    private boolean monospaced = false;//monospaced font: no per char widths and paths are read
    public static Font nativeFont = null;//preserved copy of Font.getDefaultFont()
    public static Graphics graphics = null;
    public byte[][][] glyphs;//example: glyphs[17][0][0] = width of char 17, glyphs[17][1] = line segments of char 17 as (x, y, length) triples
    public String charset = null;
    public int height = 0;
    private static int screenWidth;//these don't represent the screen dims of the device,
    private static int screenHeight;//only the dims of the application interface on the device
    
    private boolean highlighting = false;
    private int highlightPos = 0;
    private int highlightColor = 0;
    private int highlightSavedColor = 0;
    private int textColor = 0;
    StringBuffer buffer = new StringBuffer();
    private String text = null;
    private Vector lines = new Vector();//vector used to collect the lines of a wrapped string
    private static boolean spacing = false;
    private static int spacingWidth = 2;
    private static boolean padded = false;
    private static int paddingWidth = 1;
    
    
    public static void setScreenSize(int width, int height)
    {
        screenWidth = width;
        screenHeight = height;
    }
    
    public BitmapFont(int number, String dir)
    {
        if (!useNativeFont) // otherwise fake it
        {
            try
            {
                this.size = number;
                InputStream is = "".getClass().getResourceAsStream("/" + dir + number + ".index");
                DataInputStream idata = new DataInputStream(is);
                
                // The reads below must keep the file's order. It holds the UTF charset, the
                // monospaced flag and the height byte. For proportional fonts, each char in
                // charset order then has a width byte, a segment count byte and count * 3 path
                // bytes.
                this.charset = idata.readUTF();//get characters that actually have something to map out to the screen
                
                this.monospaced = idata.readBoolean();//find out if font is monospaced or not from the font build script
                
                int len = this.charset.length();//this is the total number of glyphs used in this font
                
                this.glyphs = new byte[len][][];
                
                this.height = idata.readByte();
                
                // For monospaced fonts no per char records are read, and the glyphs entries stay
                // null.
                if (!this.monospaced)//if NOT a monospaced font then do this
                {
                    for (int i = 0; i < len; i++)
                    {
                        byte w = idata.readByte();
                        
                        this.glyphs[i] = new byte[2][];
                        
                        byte[] width = new byte[1];
                        width[0] = w;//get char width for each char
                        
                        this.glyphs[i][0] = width;
                        
                        int segments = idata.readByte();
                        
                        // The count is stored unsigned but readByte is signed, so values above 127
                        // come back negative. For example, -56 becomes 200.
                        if (segments < 0)
                        {
                            segments += 256;
                        }
                        byte[] path = new byte[segments * 3];
                        
                        idata.readFully(path);
                        
                        this.glyphs[i][1] = path;
                        
                    } 
                    
                }
                
                idata.close();
                is.close();
                is = null;
                idata = null;
                System.gc();
            }
            catch (IOException ex)
            {    ex.printStackTrace();
            }
            catch(Exception ex)
            {
                // When the resource is not found, getResourceAsStream returns null. The first read
                // then throws NullPointerException, which ends here with the font partly loaded.
                System.out.println("Error loading font: " + dir + number + " - " + ex + ": " + ex.getMessage());
            }
        }
        else//fake it
        {
            // The native font stands in, and size and height both become its height.
            nativeFont = Font.getDefaultFont();//use default font
            this.size = nativeFont.getHeight();
            this.height = this.size;
        }
    } 
    
    /**
     * Reads the current colour, so setGraphics must come first.
     */
    public void beginHighlight(int color)//color used for bold text
    {
        
        highlighting = true;
        highlightPos = 0;
        highlightColor = color;
        highlightSavedColor = graphics.getColor();
    }
    
    public void endHighlight()
    {
        highlighting = false;
        highlightPos = 0;
    }
    
    public static void setGraphics(Graphics g)
    {
        graphics = g;
    }
    
    /**
     * Removes "<b>" and "<b/>" and keeps everything else, so "a<b>c<b/>d" gives "acd". Null input
     * gives an empty string.
     */
    private String stripTags(String x)
    {
        buffer.delete(0, buffer.length());
        if (x !=null)
        {
            for (int i = 0; i <x.length(); i++)
            {
                // i < length - 2 makes i + 2 a valid index. The closing tag also checks i + 3
                // before reading it.
                if ((i < (x.length() - 2))&&(x.charAt(i) == '<')&&(x.charAt(i + 1) == 'b'))
                {
                    if (x.charAt(i + 2) == '>')
                    {
                        // One less than the tag length, because the loop adds one.
                        i += "<b>".length() - 1;
                    }
                    else if ((x.charAt(i + 2) == '/')&&(((i + 3) <x.length())&&(x.charAt(i + 3) == '>')))
                    {
                        i += "<b/>".length() - 1;
                    }
                    else
                    {
                        buffer.append(x.charAt(i));
                    }
                }
                else
                {
                    buffer.append(x.charAt(i));
                }
            } 
            
        }
        return buffer.toString();
    }
    
    public void drawString(String dat, int position_x, int position_y, int anchor)
    {
        if (dat ==null)
        {
            return;
        }
        
        String plain = stripTags(dat);
        // Width is measured without the tags, so tag characters do not move centered or
        // right-aligned text. With width 40, HCENTER moves the start 20 to the left.
        int textWidth = stringWidth(plain);
        switch (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT))
        {
            case Graphics.HCENTER:
                position_x -= textWidth >> 1;
                break;
            case Graphics.RIGHT:
                position_x -= textWidth;
                break;
            
        } // get center width, position, etc. of dat
        
        
        switch (anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM | Graphics.BASELINE))
        {
            case Graphics.VCENTER:
                position_y -= this.height >> 1;
                break;
            case Graphics.BOTTOM:
                position_y -= this.height;
                break;
            case Graphics.BASELINE:
                // The baseline is taken as 2 pixels above the bottom, so with height 12 the top
                // moves up 10.
                position_y -= this.height - 2;
                break;
            
        } 
        
        // The string was already placed by the anchor above, so each char gets anchor 0 and is not
        // shifted again.
        int segmentAnchor = 0;
        // The colour on graphics before the call is used for plain runs and put back at the end.
        this.textColor = graphics.getColor();
        int plainStart = 0;
        int tagPos = dat.indexOf("<b>");
        int boldStart = tagPos;
        boolean more = true;
        // Alternates a plain run up to "<b>" with a bold run up to the next "<b/>". For
        // "a<b>bc<b/>d" it draws "a" over 0 to 1 and "bc" over 4 to 6, then "d" from 10 after the
        // loop.
        while ((more == true)&&(tagPos > -1))
        {
            position_x = this.drawRange(dat, position_x, position_y, plainStart, tagPos, segmentAnchor, false);
            
            boldStart = tagPos + "<b>".length();
            
            tagPos = dat.indexOf("<b/>", boldStart);
            
            // A "<b>" without a closing tag stays bold to the end. plainStart then passes the
            // string length, so the tail draw below is skipped.
            if (tagPos < 0)
            {
                tagPos = dat.length();
            }
            
            position_x = this.drawRange(dat, position_x, position_y, boldStart, tagPos, segmentAnchor, true);
            plainStart = tagPos + "<b/>".length();
            
            if (tagPos < dat.length())
            {
                tagPos = dat.indexOf("<b>", plainStart);
            }
            else
            {
                more = false;
            } 
        } 
        
        if (plainStart < dat.length())
        {
            drawRange(dat, position_x, position_y, plainStart, dat.length(), segmentAnchor, false);
        } 
        
        
        this.highlighting = false;
        graphics.setColor(this.textColor);
    }
    
    // draws the characters from start to end and returns the x where the next character goes
    public int drawRange(String dat, int x, int y, int start, int end, int anchor, boolean bold)
    {
        if (dat !=null)
        {
            // end is cut to the string length. A negative or empty range draws nothing and returns
            // x unchanged.
            if (end > dat.length())
            {
                end = dat.length();
            }
            
            if (start <0)
            {
                return x;
            }
            else if (start >= end)
            {
                return x;
            }
            char ch = 0;
            int charWidth = 0;
            for (int i = start; i <end; i++)
            {
                ch = dat.charAt(i);
                
                // Chars outside the charset are skipped without moving x.
                if (useNativeFont || this.charset.indexOf(ch) != -1)
                {
                    charWidth = charWidth(ch);
                    drawChar(ch, x, y, anchor, bold);
                    x += charWidth;
                } 
            } 
        }
        return x;
    }
    
    public void drawChar(char ch, int position_x, int position_y, int anchor, boolean bold)
    {
        // With the native font the index is always 0, so every char is drawn and glyphs is not
        // used.
        int index = useNativeFont ? 0 : this.charset.indexOf(ch);
        
        if (index == -1)
        {
            return;
        }
        // Bold runs use the colour from beginHighlight. Plain runs use the colour captured in
        // drawString.
        if (bold)
        {
            graphics.setColor(this.highlightColor);
        }
        else
        {
            graphics.setColor(this.textColor);
        }
        int charWidth = charWidth(ch);
        
        switch (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT))
        {
            case Graphics.HCENTER:
                position_x -= charWidth >> 1;
                break;
            case Graphics.RIGHT:
                position_x -= charWidth;
                break;
            
        } 
        
        switch (anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM | Graphics.BASELINE))
        {
            case Graphics.VCENTER:
                position_y -= this.height >> 1;
                break;
            case Graphics.BOTTOM:
                position_y -= this.height;
                break;
            case Graphics.BASELINE:
                position_y -= this.height - 2;
                break;
            
        } 
        
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        
        if (useNativeFont)
        {
            graphics.drawChar(ch, position_x, position_y, anchor);
        }
        else
        {
            byte[][] glyph = this.glyphs[index];
            int lineX = 0;//x of the line start on screen
            int lineY = 0;//y of the line start on screen
            int x1 = 0;//x offset of the segment
            int y1 = 0;//y offset of the segment
            int h = 0;//length of the segment
            
            //extent of the line along x and y
            int dx = 0;
            int dy = 0;
            
            // Each segment takes three bytes: x offset, y offset and length. (seg << 1) + seg is
            // seg * 3, so segment 2 reads bytes 6, 7 and 8. Unrotated, every segment is a
            // horizontal run.
            for (int seg = 0; seg <glyph[1].length / 3; seg++)//each segment is stored as x offset, y offset, length
            {
                x1 = glyph[1][(seg << 1) + seg];
                y1 = glyph[1][(seg << 1) + seg + 1];
                h = glyph[1][(seg << 1) + seg + 2];
                
                // Each segment is lengthened by spacingWidth and by paddingWidth whenever those
                // are on.
                if (spacing)
                {
                    h += spacingWidth;
                }
                
                if (padded)
                {
                    h += paddingWidth;
                }
                
                dx = 0;
                dy = 0;
                switch (rotation)
                {
                    case 1:
                        // Rotation 1 swaps the axes, and a lower glyph row lands further left.
                        // With position_y 10, height 12 and y1 3, lineX is 19.
                        lineX = position_y + this.height - y1;
                        lineY = position_x + x1;
                        
                        dy = h;
                        break;
                    case 3:
                        // Rotation 3 mirrors the quarter turn against the size given to
                        // setScreenSize, so that must be set first. The start moves back by h so
                        // the line still runs from lineY to lineY + h.
                        lineX = screenWidth - position_y - (this.height) + y1;
                        
                        lineY = screenHeight - position_x - x1 - h;
                        
                        dy = h;//vertical line when turned
                        break; 
                    default:
                        lineX = position_x + x1;
                        lineY = position_y + y1;
                        
                        dx = h;
                        break;
                }
                
                
                // A segment is drawn only if its bounding box touches the clip read above.
                if ((clipX <= (lineX + dx))&&((clipY <= (lineY + dy))&&((clipX + clipWidth >= lineX)&&(clipY + clipHeight >= lineY))))
                {
                    graphics.drawLine(lineX, lineY, lineX + dx, lineY + dy);
                } 
            } 
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        } 
    }
    
    public int stringWidth(String s)
    {
        int x = 0;
        for (int i = 0; i <s.length(); i++)
        {
            x += charWidth(s.charAt(i));
        } 
        return x;
    }
    
    public int charWidth(char d)
    //if native, get width of char, else get the width stored for the char in the font file
    {
        if (useNativeFont)//means the native font is being used, otherwise a font we created is being used
        {
            return nativeFont.charWidth(d);
        }
        int index = this.charset.indexOf(d);//get the index of char d
        
        if (index == -1)//char not in font
        {
            return 0;
        }
        else if (spacing)
        {
            return glyphs[index][0][0] + spacingWidth;
        }
        else if (padded)
        {
            return glyphs[index][0][0] + paddingWidth;
        }
        else
        {
            return glyphs[index][0][0];
        }
    }
    
    public int getLineHeight()
    {
        return this.height;
    }
    
    // splits the text into lines no wider than width; '^' forces a line break
    public String[] wrapText(String dat, int width)
    {   
        // Returns a new array on each call. The lines Vector is shared and cleared first.
        String[] value = null;
        boolean boldOpen = false;
        lines.removeAllElements();
        
        int pos = 0;
        int start = 0;
        
        while (pos < dat.length())
        {
            start = pos;
            
            // Leading spaces are skipped, and so is a '^' right after a skipped space.
            while (start < dat.length() && dat.charAt(start) == ' ')
            {
                if (++start >= dat.length())
                {
                    break;
                }
                if (dat.charAt(start) == '^')
                {
                    start++;
                }
            } 
            
            pos = findBreak(dat, start, width);
            
            String s = null;
            
            // findBreak returned the start and the next char is not a forced break, so not even
            // one word fits the width.
            if ((pos == start)&&((pos < dat.length())&&(dat.charAt(pos) != '^')))
            {
                //no whole word fits, so split the word with a hyphen
                int lastFit = pos;
                // Grows the piece while it plus a hyphen still fits. With chars 5 wide and width
                // 20, "abc-" is 20 and fits, but "abcd-" is 25 and does not. The line is then
                // "abc-" and the next one starts at "d".
                while (pos < dat.length())
                {
                    String hyphenated = dat.substring(start, pos) + "-";
                    if (stringWidth(hyphenated) > width)
                    {
                        break;
                    }
                    lastFit = pos++;
                    s = hyphenated;
                }
                pos = lastFit;
                if (pos == start)//not even one character fits beside the hyphen, so the line takes one character
                {
                    s = dat.substring(start, ++pos);
                }
            }
            else
            {
                s = dat.substring(start, pos);
            } 
            
            if (boldOpen)
            {
                s = "<b>" + s;
            } 
            
            // A line that opens bold without closing it gets "<b/>" at its end, and the next line
            // gets "<b>" at its start. Each line can then be drawn on its own.
            int bCur = lastIndexOf(s, "<b/>");
            if (lastIndexOf(s, "<b>") > bCur)//if a bold run is still open at the end of the line, close it here and reopen it on the next line
            {
                s = s + "<b/>";
                boldOpen = true;
            } 
            
            else if (bCur >= 0)
            {
                boldOpen = false;
            } 
            
            
            lines.addElement(s);
            
            // The '^' that ended this line is consumed so the next line does not start with it.
            if ((pos < dat.length())&&dat.charAt(pos) == '^')
            {
                pos++;
            } 
        } 
        
        value = new String[lines.size()];
        lines.copyInto(value);
        return value;
    }
    
    private int lastIndexOf(String s, String tag)
    {
        int i = -1;
        if (s ==null)
        {
            return i;
        }
        else
        {
            int found = s.indexOf(tag);
            while (found > -1)
            {
                i = found;
                found = s.indexOf(tag, found + tag.length());
            } 
            return i;
        } 
    }
    
    // returns the position where the line starting at begin should end
    private int findBreak(String dat, int begin, int allowed_width) 
    {
        int break_pos = begin;
        
        int caret_pos = dat.indexOf('^', begin);
        int space_pos = dat.indexOf(' ', begin);
        
        if ((caret_pos != -1)&&(caret_pos < space_pos || space_pos == -1))//a forced line break comes before the next space
        {
            break_pos = caret_pos;
        }
        else if (space_pos != -1)
        {
            int pos1 = space_pos;
            
            // The width test is strict here: text exactly allowed_width wide does not fit. The
            // no-space branch below keeps text of exactly that width.
            while (stringWidth(dat.substring(begin, pos1)) < allowed_width)
            {
                break_pos = pos1;
                
                if ((pos1 == caret_pos)||(pos1 == dat.length()))
                {
                    break;
                } 
                
                pos1 = dat.indexOf(' ', pos1 + 1);
                
                // A '^' before the next space becomes the next candidate, so a line never runs
                // past a forced break.
                if ((caret_pos !=-1)&&(caret_pos <pos1 || pos1 == -1))
                {
                    pos1 = caret_pos;
                    continue;
                } 
                
                if (pos1 == -1)
                {
                    pos1 = dat.length();
                }
            } 
        }
        else
        {
            // No space is left, so either the rest fits whole or the line ends at begin.
            break_pos = dat.length();
            if (stringWidth(dat.substring(begin, break_pos)) > allowed_width)
            {
                break_pos = begin;
            } 
        }
        
        return break_pos;
    }
    
    public static void setSpacingEnabled(boolean enabled)
    {
        spacing = enabled;
    }
}

/*
 * Draws menus of stretched button images with a title, scroll arrows and a selection, draws
 * wrapped text boxes that scroll by hand or by a timer, and loads images and raw resource bytes,
 * including PNG files recoloured by palette. Most state is static, so the one instance from
 * getInstance and any static caller share the same menu. setButtonImages and setFonts must run
 * before setMenu, which reads buttonImages[mode] and selectedFont, and arrowImages[0] must be set
 * before drawMenu. setMenu fills the item arrays and calls computeVisibleCount; selectItem,
 * selectPrevious and selectNext then move selectedItem and the first visible item menuStart, and
 * drawMenu draws the title and hands off to drawItems. setText prepares the text box that
 * scrollUp, scrollDown, tickScroll and drawText then read.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu implements GameConstants, GameText {
	private Menu() {
	}

/**
 * The instance is created on the first call and the same one is returned after that.
 */
public static Menu getInstance() {
		return (instance == null) ? (instance = new Menu()) : instance;
	}
	
	// sound management
	
public static void vibrate(int totalLength)
	{
	// When GameMenu setting 1 reads 1, the method returns without vibrating.
	if (GameMenu.getSetting(1)==1)
			return;
		// Display.getDisplay needs the midlet, so nothing vibrates until midlet has been assigned.
		if (midlet != null)
			Display.getDisplay(midlet).vibrate(totalLength);
	}
	public static void playSound(byte id) {
		// Any exception from the player is caught and printed, so a failing sound never reaches
		// the caller.
		try {
			MainCanvas.sound.play(id);
		} catch (Exception e) {
			System.out.println("Error playing sound: " + id);
		}
	}
	
	public static void stopSound() {
		try {
			// The current sound id is saved before everything stops, so restoreSound can start it
			// again.
			savedSound = SoundManager.currentSound;
			MainCanvas.sound.stopAll();
		} catch (Exception e) {
			System.out.println("Error interrupting sound");
		}
	}
	
	public static void restoreSound() {
		try {
			// A negative id means nothing was saved. savedSound is not cleared here, so each call
			// replays the same sound.
			if (savedSound >= 0)
				playSound((byte)savedSound);
		} catch (Exception e) {
			System.out.println("Error restoring sound");
		}
	}
	
	/**
	 * Clips to a box w wide and line height plus 8 tall, centred on y. Text wider than the box,
	 * with scroll set and tOffset at least 0, is drawn twice, 40 px apart, and
	 * scrollOffsets[tOffset] moves 2 px left per call. Otherwise the text is drawn whole, or cut
	 * by shortenText. The caller's clip is restored at the end.
	 */
	public void drawScrollingText(Graphics g,BitmapFont ft,String txt,int x,int y,
			int w,boolean scroll,int tOffset,int align) {
		
		int cx = g.getClipX();
		int cy = g.getClipY();		
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		int tw = ft.stringWidth(txt);
		int th = ft.getLineHeight() + 8;
		int ax = x, ofs = 40;
		
		// ax becomes the box's left edge: RIGHT moves it back by w and HCENTER by w/2. The
		// non-scrolling branches still draw at x with the caller's anchor.
		if ((align & Graphics.RIGHT) > 0) ax -= w;
		else if ((align & Graphics.HCENTER) > 0) ax -= w >> 1;
		g.setClip(ax, y - (th >> 1), w, th);
		if (tw > w && scroll && tOffset >= 0) {
			ft.drawString(txt, ax + scrollOffsets[tOffset], y, Graphics.LEFT | Graphics.VCENTER);
			ft.drawString(txt, ax + scrollOffsets[tOffset] + tw + ofs, y, Graphics.LEFT | Graphics.VCENTER);
			scrollOffsets[tOffset] -= 2; 
			// The offset wraps once the first copy has fully passed the left edge. Example: tw 100
			// and gap 40 reset after -140, that is after 70 calls.
			if (scrollOffsets[tOffset] <= -(tw + ofs)) scrollOffsets[tOffset] = 0;
		
		} else if (tw <= w) ft.drawString(txt, x, y, align);
		else ft.drawString(shortenText(txt, ft, w), x, y, align);
		g.setClip(cx, cy, cw, ch);
	}
	
		
	/**
	 * Maps a pixel scroll position onto the scroll bar track in 6-bit fixed point. Example:
	 * scrollOfs -40, contentH 100, textH 300, thumbSize 33 gives (2560/200)=12, then 12*67>>6 = 12
	 * px.
	 */
	private void updateScroll(int scrollOfs, int contentH, int textH) {
		// Text exactly as tall as the box would divide by zero, so the thumb stays at the top.
		if (textH - contentH == 0) thumbOffset = 0;
		else {
			thumbOffset = ((-scrollOfs << 6) / (textH - contentH)) *
				(contentH - thumbSize) >> 6;
		}
		
		// The result is clamped so the thumb never leaves the track.
		if (thumbOffset < 0) thumbOffset = 0;
		else if (thumbOffset > contentH - thumbSize)
			thumbOffset = contentH - thumbSize;
	}
	
	/**
	 * The dark track extends 1 px above and below h. The light thumb is inset 1 px on each side,
	 * drawn sy px below y and ss px tall.
	 */
	private void drawScrollBar(Graphics g, int x, int y, int w, int h,
			int sy, int ss) {
		
		g.setColor(darkColor);
		g.fillRect(x, y - 1, w, h + 2);
		g.setColor(lightColor);
		g.fillRect(x + 1, y + sy, w - 2, ss);
	}
	
	/**
	 * A null string leaves the previous text and state untouched. Each line takes font height plus
	 * 2 px.
	 */
	public void setText(String s, int width, int height,
			BitmapFont font, int textColor, boolean autoScroll,
			int flags) {
		
		int spareH;
		
		if (s != null) {
			lines = font.wrapText(s, width);
			textH = lines.length * (font.getLineHeight() + 2);
			scrollable = textH > height;
			if (scrollable) {
				// Scrollable text trims the box height down to whole lines. Example: line height
				// 12 gives a pitch of 14, so a height of 100 becomes 98, which is 7 lines.
				spareH = height % (font.getLineHeight() + 2);
				if (spareH != 0) height -= spareH;
			}
			this.width = width;
			this.height = height;
			scrollFont = font;
			this.textColor = textColor;
			this.flags = flags;
			Menu.autoScroll = autoScroll;
			
			linesInView = this.height / (font.getLineHeight() + 2);
			// The thumb length is height*height/textH in fixed point. Example: height 98 and textH
			// 280 give 22*98>>6 = 33 px, with a minimum of 1 px.
			thumbSize = (((this.height << 6) / textH) *
					this.height >> 6);
			if (thumbSize <= 0) thumbSize = 1;
			
			// Auto-scroll starts with the text one box height below the top of the box, so it
			// rises into view.
			if (scrollable) scrollOfs = height;
			else scrollOfs = 0;
			
			lineOffset = 0;
			itemOffset = 0;
			
			// lineOffset is 0 here, so the thumb starts at the top.
			updateScroll(-(lineOffset * (scrollFont.getLineHeight() + 2)),
					this.height, textH);
		}
	}
	
	public void scrollUp() {
		// Manual scrolling is ignored while autoScroll is on. lineOffset counts whole lines and
		// stops at 0.
		if (scrollable && !autoScroll) {
			lineOffset--;
			if (lineOffset < 0) lineOffset = 0;
			updateScroll(-(lineOffset * (scrollFont.getLineHeight() + 2)),
					height, textH);
		}
	}
	
	public void scrollDown() {
		if (scrollable && !autoScroll && lines != null) {
			lineOffset++;
			// lineOffset stops where the last line reaches the bottom of the view.
			if (lineOffset > lines.length - linesInView)
				lineOffset = lines.length - linesInView;
			updateScroll(-(lineOffset * (scrollFont.getLineHeight() + 2)),
					height, textH);
		}
	}
	
	/**
	 * Runs whenever the text is scrollable, whatever autoScroll is. itemOffset gathers elapsed ms;
	 * each time it passes 100, the text rises 4 px.
	 */
	public void tickScroll(int ms) {
		if (scrollable) {
			itemOffset += ms;
			if (itemOffset > 100) {
				scrollOfs -= 4;
				// Once all of the text has passed above the top, it starts again from below the
				// box.
				if (scrollOfs < -textH) scrollOfs = height;
				// The first visible line is derived from the pixel offset. drawText adds the
				// remaining part-line shift.
				lineOffset = -scrollOfs / (scrollFont.getLineHeight() + 2);
				if (lineOffset < 0) lineOffset = 0;
				itemOffset = 0;
			}
		}
	}
	
	public void startAnimation(byte type) {
		animating = true;
		animType = type;

		// Type 0 starts the items half a screen to the right. Other types only set the flags.
		switch (animType) {
		case 0: // slide in from the right
			animOffset = screenWidth >> 1;
			break;
		default:
			break;
		}
	}
	
	public void stopAnimation() {
		animating = false;
		animType = -1;
		animOffset = 0;
	}
	
	public void updateAnimation(int ms) {
		if (!animating) {
			animOffset = 0;
			return;
		}
		
		switch (animType) {
		case 0: // slide in from the right
			// Moves 300 px per second. Example: 50 ms moves it 15 px. The value keeps falling
			// below zero, and drawItems clamps each item's own offset.
			animOffset -= (ms * 300) / 1000;
			break;
		default:
			break;
		}
	}
	
	public void drawText(Graphics g,int x, int y) {
		int offset;
		
		if (lines != null) {
			offset = 0;
			
			if (autoScroll) {
				if (scrollOfs > 0) offset = scrollOfs;
				else offset = scrollOfs % (scrollFont.getLineHeight() + 2);
			} else if (scrollable) {
				// The scroll bar is drawn only for manual scrolling. It sits 2 px right of the
				// text box, is 5 px wide, and its left edge is found from the same anchor flags as
				// the text.
				int barX = x;
				if ((flags & Graphics.LEFT) > 0) ;// left aligned, no shift
				else if ((flags & Graphics.RIGHT) > 0) barX -= width;
				else barX -= width >> 1;
				drawScrollBar(g, barX + width + 2, y, 5, height,
						thumbOffset, thumbSize);
			}
		
			drawTextLines(g, lines, x, y, width, height,
					lineOffset, offset, scrollFont, textColor, flags);
		}
	}
	
	/**
	 * The clip box comes from x and the anchor flags, but each line is drawn at x with flags.
	 * Drawing starts at line index offset, shifted yOffset px, and ends when y passes the bottom
	 * or the lines run out. The previous clip is restored.
	 */
	public void drawTextLines(Graphics g, String[] lines,
			int x, int y, int w, int h, int offset, int yOffset, BitmapFont ft,
			int color, int flags) {
		
		int i, ly;
		int cx = x;
		if ((flags & Graphics.LEFT) > 0) ;// left aligned, no shift
		else if ((flags & Graphics.RIGHT) > 0) cx -= w;
		else cx -= w >> 1;
		g.setColor(color);
		ly = y + h;
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.setClip(cx, y, w, h);
		y += yOffset;
		// beginHighlight and endHighlight are called around the loop with a white value.
		ft.beginHighlight(0xFFFFFF);	
		for (i = offset; y < ly && i < lines.length; i++,
		y += ft.getLineHeight() + 2) {
			ft.drawString(lines[i], x, y, flags);
		}
		ft.endHighlight();
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	// shortens the text with "..." so it fits into the given width
	private String shortenText(String str, BitmapFont ft, int w) {
		// Adds up character widths until the total exceeds w-10. It then keeps the characters
		// before the one before the overflowing one and appends "...". Text that never overflows
		// is returned unchanged, and an empty string gives "".
		int i, tw = 0;
		char[] msg = str.toCharArray();
		String t = "";
		
		for (i = 0; i < msg.length; i++) {
				tw += ft.charWidth(msg[i]);
			if (tw > w - 10) { 
				t = str.substring(0, i - 1);
				t += "...";
				break;
			} else t = str;
		}
		
		return t;
	}
	// menus

	public void selectItem(byte itemIndex) {
		// An out-of-range index is ignored.
		if (itemIndex < 0 || itemIndex >= itemCount)
			return;
		// An index whose type is not selectable leaves selectedItem unchanged, but menuStart is
		// still adjusted against the current selection.
		if (itemTypes == null) selectedItem = itemIndex;
		else if (selectable[itemTypes[itemIndex]]) selectedItem = itemIndex;
		
		// keep the selection visible and reset any scrolling
		if (selectedItem < menuStart) menuStart = selectedItem;
		else if (selectedItem >= menuStart + visibleCount - 1)
			menuStart = selectedItem - visibleCount + 1;
		// The selected label's marquee starts again from its first character.
		scrollOffsets[0] = 0;
	}
	
	public void selectPrevious() {
		byte previousItem;
		
		if (selectedItem > 0) {
			previousItem = selectedItem;
			selectedItem--;
			if (itemTypes != null && !selectable[itemTypes[selectedItem]]) {
				// Steps back past unselectable types. If none is found before index 0, the
				// previous selection is kept and the scroll offset is left alone.
				while (selectedItem >= 0 && !selectable[itemTypes[selectedItem]])
					selectedItem--;
				if (selectedItem < 0) selectedItem = previousItem;
				else scrollOffsets[0] = 0;
			} else scrollOffsets[0] = 0;
			
			// Moving above the window scrolls the window up so the selection is its first row.
			if (selectedItem < menuStart) menuStart = selectedItem;
		}
System.out.println("selectedItem: " + selectedItem);
System.out.println("menuStartIndex: " + menuStart);
	}
	
	public void selectNext() {
		byte previousItem;
		
		if (selectedItem < itemCount - 1) {
			previousItem = selectedItem;
			selectedItem++;
			if (itemTypes != null && !selectable[itemTypes[selectedItem]]) {
				// Steps forward past unselectable types. Running off the end keeps the previous
				// selection.
				while (selectedItem < itemTypes.length && !selectable[itemTypes[selectedItem]])
					selectedItem++;
				if (selectedItem >= itemCount) selectedItem = previousItem;
				else scrollOffsets[0] = 0;
			} else scrollOffsets[0] = 0;
			// Keeps the new selection on the last visible row when it would fall below the window.
			if (selectedItem >= menuStart + visibleCount - 1)
				menuStart = selectedItem - visibleCount + 1;
		}
System.out.println("selectedItem: " + selectedItem);
System.out.println("menuStartIndex: " + menuStart);
	}
	
	/**
	 * left is painted beside unselected items and right beside the selected one, using the item
	 * index as the frame. The offsets and anchor are applied in drawWidget.
	 */
	public void setWidgets(Sprite left, Sprite right, int xOfs, int yOfs,
			int anchor) {
		leftWidget = left;
		rightWidget = right;
		offsetX = xOfs;
		offsetY = yOfs;
		alignFlags = anchor;
	}
	
	private void drawWidget(Graphics g, int widgetIndex,
			int x, int y, int w, int h, boolean selectedWidget) {
		
		// x arrives as the button's left edge. HCENTER moves it to the middle and RIGHT moves it
		// to the right edge.
		if ((alignFlags & Graphics.HCENTER) > 0) x += w >> 1;
		else if ((alignFlags & Graphics.RIGHT) > 0) x += w;
		
		if (selectedWidget) {
			if (rightWidget != null) {
				rightWidget.setFrame(widgetIndex);
				rightWidget.paint(g, x + offsetX, y + offsetY, 0);
			}
		} else {
			if (leftWidget != null) {
				leftWidget.setFrame(widgetIndex);
				leftWidget.paint(g, x + offsetX, y + offsetY, 0);
			}
		}
	}
	
	/**
	 * Images are indexed by button style, and the selected look uses the next index, so style 0
	 * needs entries 0 and 1. The cap widths stay fixed when drawStretchedImage stretches an image.
	 */
	public void setButtonImages(Image[] images, int leftWidth, int rightWidth) {
		buttonImages = images;
		leftCap = leftWidth;
		rightCap = rightWidth;
		capsWidth = leftWidth + rightWidth;
	}
	
	/**
	 * fontColors must hold at least four entries: title, item, border and focus colours.
	 */
	public void setFonts(BitmapFont unselFont, BitmapFont hFont, int[] fontColors,
			int horizAlign, int arrowOffset) {
		
		unselectedFont = unselFont;
		selectedFont = hFont;
		titleColor = fontColors[0];
		itemColor = fontColors[1];
		borderColor = fontColors[2];
		focusColor = fontColors[3];
		menuAlign = horizAlign;
		this.arrowOffset = arrowOffset;
	}
	
	/**
	 * Clears the items and title. The selection, visibleCount and the fonts are kept.
	 */
	public void reset() {
		itemCount = 0;
		menuText = null;
		itemLabels = null;
		wrappedItems = null;
		leftWidget = rightWidget = null;
	}
	
	/**
	 * Uses single-line scrolling labels, a wrapped title and no item types.
	 */
	public void setMenu(String mt, String[] items, int menuWidth, int menuHeight,
			int topBorder, int btmBorder, byte mode, int barWidth,
			int itemAlignment) {
		setMenu(mt, items, menuWidth, menuHeight, topBorder, btmBorder, mode,
				barWidth, true, false, null, itemAlignment);
	}
	
	/**
	 * Short items are drawn as single scrolling labels, and a negative barWidth sizes the bar to
	 * the widest label plus 10. Otherwise each item is wrapped to menuWidth and sized to its
	 * widest line plus 30. Either way the bar is capped at menuWidth. Selection, window and
	 * marquees are reset, and visibleCount is then recomputed.
	 */
	public void setMenu(String mt, String[] items, int menuWidth, int menuHeight,
			int topBorder, int btmBorder, byte mode, int barWidth,
			boolean shortItems, boolean oneLiner, byte[] itemTypes,
			int itemAlignment) {
System.out.println("setting menu - items: " + (items == null ? 0 : items.length));		
		Menu.itemTypes = itemTypes;
		maxWidth = menuWidth;
		maxHeight = menuHeight;
		textIndent = topBorder;
		btmIndent = btmBorder;
		// itemHeight is the padding above and below each button, added to the button image height.
		itemHeight = textIndent + btmIndent;
		itemAlign = itemAlignment;
		singleLine = oneLiner;
		Menu.shortItems = shortItems;
		
		if (mt != null) {
			if (singleLine) {
				menuText = new String[1];
				menuText[0] = mt;
			} else menuText = selectedFont.wrapText(mt, menuWidth);
		} else menuText = null;
		
		buttonStyle = mode;
		itemCount = 0;
		selectedItem = 0;
		menuStart = 0;
		visibleCount = 0;
		scrollOffsets[0] = 0;
		scrollOffsets[1] = 0;
		if (shortItems) {
			wrappedItems = null;
			itemLabels = items;
			if (itemLabels != null) itemCount = itemLabels.length;
			
			if (barWidth < 0 && itemLabels != null) menuBarWidth =
				measureMaxWidth(itemLabels, selectedFont, false) + 10;
			else menuBarWidth = barWidth;
		} else {
			itemLabels = null;
			int cnt = 0;
			if (items != null) cnt = items.length;
			wrappedItems = new String[cnt][];
			for (int i = 0; i < cnt; i++)
				wrappedItems[i] = selectedFont.wrapText(items[i], menuWidth);
			
			if (wrappedItems != null) itemCount = wrappedItems.length;
			
			if (barWidth < 0) {
				menuBarWidth = 0;
				for (int i = 0; i < wrappedItems.length; i++) {
					int w = measureMaxWidth(wrappedItems[i],
							selectedFont, false) + 30;
					if (w > menuBarWidth) {
						menuBarWidth = w;
					}
				}
			} else menuBarWidth = barWidth;
		}
		
		if (menuBarWidth > menuWidth) menuBarWidth = menuWidth;
		
		// The button height comes from this style's image. If it is missing the height is 0 and an
		// error is printed.
		if (buttonImages[mode] != null) 
			buttonHeight = buttonImages[mode].getHeight();
		else {
			System.out.println("ERROR: no button image specified for menu");
			buttonHeight = 0;
		}
		computeVisibleCount();
	}
	
	/**
	 * Finds how many items fit between the title, the two arrows, arrowOffset and a 30 px bottom
	 * margin. When not all fit, a prefix from item 0 grows until it is too tall. Example: 40 px
	 * items and 100 px give 40, 80, 120, which counts 3 and is reduced to 2.
	 */
	private void computeVisibleCount() {
		int yPos;
		
		visibleCount = 0;
		if (itemCount > 0) {                          
			visibleCount = 0;
			
			int labelHeight = 0;
			if (menuText != null) {
				if (singleLine) labelHeight = selectedFont.getLineHeight() + 6;
				else labelHeight = (selectedFont.getLineHeight() + 1) *
					menuText.length + 6;
			}
			// The title height is kept in the static field as well.
			Menu.labelHeight = labelHeight;
			
			// height of the scroll arrows
			int arrowHeight = 0;
			if (arrowImages[0] != null) 
				arrowHeight = arrowImages[0].getHeight();
			else System.out.println("ERROR no arrow image specified");
			
			int totalHeight = maxHeight -
				(labelHeight + arrowHeight + arrowOffset + menuBottomMargin);
			// availHeight also leaves room for the down arrow.
			if (measureItems(0, itemCount) > totalHeight) {
				yPos = 0;
				int lastItem = 1;
				// leave room for the second arrow
				int availHeight = totalHeight - arrowHeight;
				while (yPos <= availHeight) {
					yPos = measureItems(0, lastItem);
					visibleCount++;
					lastItem++;
				}
				visibleCount--;
				
				// Windows starting later can be taller, for example with fewer separators. At the
				// first one that overflows, the count drops by one and i = itemCount ends the
				// loop, so it shrinks at most once.
				for (int i = 1; i < itemCount - visibleCount; i++) {
					if (measureItems(i, i + visibleCount) > availHeight) {
						visibleCount--;
						i = itemCount;                           
					}
				}
			} else visibleCount = itemCount;
		}
	}
	
	/**
	 * Sums item heights over [startIndex, toIndex): separators are 13 px, and every other type or
	 * index past itemTypes is buttonHeight + itemHeight. With no items the result is 0.
	 */
	private int measureItems(int startIndex, int toIndex) {
		int size = 0;
		
		if (itemCount > 0) {
			if (itemTypes != null) {
				for (int i = startIndex; i < toIndex; i++) {
					if (i < itemTypes.length) {
						switch (itemTypes[i]) {
							case 1: // framed item
								size += buttonHeight + itemHeight;
								break;
							case 2: // separator line
								size += 13;
								break;
							default:
								size += buttonHeight + itemHeight;
								break;
						}
					} else {
						size += buttonHeight + itemHeight;
					}
				}
			} else size = (buttonHeight + itemHeight) * (toIndex - startIndex);
		}
		
		return size;
	}
	
	/**
	 * Spacing is switched on only while measuring and set to false afterwards, whatever its
	 * earlier setting. An empty array gives 0.
	 */
	public int measureMaxWidth(String[] strings, BitmapFont ft, boolean addSpacing) {
		int w, maxW = 0;
		
		BitmapFont.setSpacingEnabled(addSpacing);
		for (int i = 0; i < strings.length; i++) {
			w = ft.stringWidth(strings[i]);
			if (w > maxW) maxW = w;
		}
		BitmapFont.setSpacingEnabled(false);
		
		return maxW;
	}
	
	public void drawMenu(Graphics g,int x, int y) {
		int i;
		
		if (menuText != null) {
			g.setColor(0x000000);
			// draw the title outline by offsetting it in each direction, all at the title's scroll position
			int titleScroll = scrollOffsets[1];
			for (i = 0; i < directions.length; i++ ) {
				int t = y;
				scrollOffsets[1] = titleScroll;
				g.translate(directions[i][0], directions[i][1]);
				if (singleLine) {
					drawScrollingText(g, selectedFont, menuText[0],
							screenWidth-5, t + (selectedFont.getLineHeight()
									>> 1), maxWidth, true, 1,
									Graphics.TOP | Graphics.RIGHT);
					t += selectedFont.getLineHeight();
				} else {
					for (int j = 0; j < menuText.length; j++) {
						selectedFont.drawString(menuText[j], screenWidth-5, t,
								Graphics.TOP | Graphics.RIGHT);
						t += selectedFont.getLineHeight() + 1;
					}
				}
			}
			// Resets translation to zero, which also clears any translation the caller had set.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			scrollOffsets[1] = titleScroll;
			g.setColor(titleColor);
			if (singleLine) {
				drawScrollingText(g, selectedFont, menuText[0],
						screenWidth-5, y + (selectedFont.getLineHeight()
								>> 1), maxWidth, true, 1,
								Graphics.TOP | Graphics.RIGHT);
				y += selectedFont.getLineHeight();
			} else {
				for (i = 0; i < menuText.length; i++) {
					selectedFont.drawString(menuText[i], screenWidth-5, y,
							Graphics.TOP | Graphics.RIGHT);
					y += selectedFont.getLineHeight() + 1;
				}
			}
			// The 6 px gap matches the 6 px counted into labelHeight by computeVisibleCount.
			y += 6;
		}
		
		// Items begin below the up arrow's height plus arrowOffset.
		drawItems(g, x, y + (arrowImages[0].getHeight() + arrowOffset));
	}

	private void drawItems(Graphics g, int x, int y) {
		BitmapFont hFont;
		int menuX;
		
		menuX = x;
		// menuX is the buttons' centre x. Example: maxWidth 200 and bar 120 move it 40 px left for
		// LEFT or right for RIGHT.
		if ((menuAlign & Graphics.LEFT) > 0) menuX -= maxWidth - menuBarWidth >> 1;
		else if ((menuAlign & Graphics.RIGHT) > 0) menuX += maxWidth - menuBarWidth >> 1;
		
		if ((itemLabels != null && shortItems) || wrappedItems != null) {
			int initY = y, spacing;
			// y becomes the first button's centre, since drawStretchedImage centres on y.
			y += buttonImages[buttonStyle].getHeight() >> 1;
			
			int width = 0,height = 0, cnt;
			if (shortItems) cnt = itemLabels.length;
			else cnt = wrappedItems.length;
		
			boolean invert = false;
			int widthSub = 1;
			int heightMod = 1;
			int xOfs, labelX, step;
			width = menuBarWidth - 10;
			for (int i = 0; i < cnt; i++) {
				// Drawing stops after visibleCount items starting at menuStart.
				if (i >= menuStart && i == menuStart + visibleCount) break;
				if (i >= menuStart) {
					xOfs = 0;
					if (animating && animType == 0) {
						// Each item starts 80 px further right than the one before and stops at 0,
						// so the items arrive one after another.
						xOfs = animOffset + (i * 80);
						if (xOfs <= 0) xOfs = 0;
						g.translate(xOfs, 0);
					}
					
					invert = false;
					heightMod = widthSub = 1;
					if (i == selectedItem) {
						invert = true;widthSub = 3;
						hFont = selectedFont;
					} else hFont = unselectedFont;
				
					if (itemTypes != null && i < itemTypes.length) {
						switch (itemTypes[i]) {
						case 1: // framed item
							// The frame spans the full maxWidth, and the label width becomes
							// maxWidth-10.
							drawFrame(g, menuX, y, maxWidth, buttonHeight, invert);
							step = buttonHeight + itemHeight;
							width = maxWidth - 10;
							break;
						
						case 2: // separator line
							step = 13;
							break;
							
						default:
							y += textIndent;
							// In view 1, when screenState is 2, the unselected first item uses
							// highlightImage in place of its button image.
							if (MainCanvas.currentViewId == 1)
							{
						if ((GameMenu.screenState == 2&&i == 0)&&!invert)
							drawStretchedImage(g,highlightImage,menuX,y,menuBarWidth,buttonStyle,invert );
						else
               				drawButton(g, menuX, y, menuBarWidth, buttonStyle, invert);
							}
							else
							{
	               				drawButton(g, menuX, y, menuBarWidth, buttonStyle, invert);
							}
							// The widget receives the bar's left edge and the button's top.
							drawWidget(g, i, menuX - (menuBarWidth >> 1),
									y - (buttonHeight >> 1), menuBarWidth, buttonHeight,
									invert);
							// Together with the textIndent added before drawing, one button
							// advances buttonHeight + itemHeight, matching measureItems.
							step = buttonHeight + btmIndent;
							break;
						}
					} else {
						y += textIndent;
						if (MainCanvas.currentViewId == 1)
							{
						if ((GameMenu.screenState == 2&&i == 0)&&!invert)
							drawStretchedImage(g,highlightImage,menuX,y,menuBarWidth,buttonStyle,invert );
						else
               				drawButton(g, menuX, y, menuBarWidth, buttonStyle, invert);
							}
							else
							{	
							
	               				drawButton(g, menuX, y, menuBarWidth, buttonStyle, invert);
							
							}
						drawWidget(g, i, menuX - (menuBarWidth >> 1),
								y - (buttonHeight >> 1), menuBarWidth, buttonHeight,
								invert);
						step = buttonHeight + btmIndent;
					}
					
					g.setColor(itemColor);
					
					labelX = menuX;
					// LEFT and RIGHT labels keep a 5 px margin from the bar's edge.
					if ((itemAlign & Graphics.LEFT) > 0) labelX += 5 - (menuBarWidth >> 1);
					else if ((itemAlign & Graphics.RIGHT) > 0) labelX += (menuBarWidth >> 1) - 5;
	
					if (shortItems) {
						drawScrollingText(g, hFont, itemLabels[i], labelX, y,
								width, invert, 0, itemAlign);
					} else {
						// Centres the wrapped block on y. Example: 2 lines of height 10 start 11
						// px above y.
						spacing = y - (wrappedItems[i].length *
								(hFont.getLineHeight() + 1) >> 1);
					
						
						for (int j = 0; j < wrappedItems[i].length; j++) {
							hFont.drawString(wrappedItems[i][j],
									menuX, spacing + 1, Graphics.HCENTER | Graphics.TOP);
							spacing += hFont.getLineHeight() + 1;
						}
					}
					y += step;
				// The item's shift is undone. The animation ends once the last item is drawn at
				// offset 0, which happens only if that item is in view.
				if (animating) {
						g.translate(-xOfs, 0);
						if (i == cnt - 1 && xOfs == 0) stopAnimation();
					}
				}
			}
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			
			// After the last step, this is the bottom edge of the last button plus arrowOffset.
			// The down arrow shows only when the window is not at the end, and the up arrow only
			// when menuStart is above 0.
			spacing = y - (buttonHeight >> 1) - btmIndent +
					arrowOffset;
			
			// arrow down
			if ( visibleCount < cnt && arrowImages[1] != null &&
						menuStart != cnt - visibleCount)
				g.drawImage(arrowImages[1], menuX, spacing, Graphics.HCENTER | Graphics.TOP);
			
			// arrow up
			spacing = initY - arrowOffset;
			if (visibleCount < cnt && arrowImages[0] != null && menuStart != 0)
				g.drawImage(arrowImages[0], menuX, spacing, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}
	
	public void drawButton(Graphics g, int x, int y, int w, byte type, boolean inverted) {
		
		// The image index comes from the buttonStyle field, not from type. The selected look uses
		// the next image.
		int imageIndex = buttonStyle + (inverted ? 1 : 0);
		drawStretchedImage(g, buttonImages[imageIndex], x, y, w, type, inverted);
	}
	
	// draws the image with fixed left and right caps, tiling the middle part to fill the width
	public void drawStretchedImage(Graphics g, Image i,
			int x, int y, int w, byte type, boolean inverted) {
		
		// Centres the image at x, y with width at least capsWidth. The middle columns are tiled
		// between the caps, and the last tile is clipped. Example: a 30 px image with 10 px caps
		// and w 50 draws three 10 px tiles.
		if (i == null) return;
		
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		
		int x2, y2, w2;
		
		if (w < capsWidth) w = capsWidth;
		
		x2 = x - (w >> 1);
		y2 = y - (i.getHeight() >> 1);
		
		if (w > capsWidth) {
			int incr = i.getWidth() - capsWidth;
			
			int j = x2 + leftCap;
			int j2 = x2 + w - rightCap;
			
			while (j < j2) {
				w2 = incr;
				if (j + w2 > j2) w2 = j2 - j;
				
				g.setClip(j, y2, w2, i.getHeight());
				// The image is placed so that only its middle columns fall inside each clip.
				g.drawImage(i, j - leftCap, y2, Graphics.TOP | Graphics.LEFT);
				j += incr;
			}
		}
		
		g.setClip(x2, y2, leftCap, i.getHeight());
		g.drawImage(i, x2, y2, Graphics.TOP | Graphics.LEFT);
		g.setClip(x2 + w - rightCap, y2, rightCap, i.getHeight());
		// With RIGHT anchoring at the right edge, only the image's last rightCap columns fall
		// inside the clip.
		g.drawImage(i, x2 + w, y2, Graphics.TOP | Graphics.RIGHT);
		g.setClip(cx, cy, cw, ch);
	}
	
	public void drawFrame(Graphics g, int cx, int cy, int w, int h, boolean focused) {
		int gap = 4, mgn = 2;
		// The box is centred on cx, cy, and bw is its right edge.
		int bx = cx - (w >> 1), by = cy - (h >> 1), bw = cx + (w >> 1);
		int i;
		
		g.setColor(0x000000);
		// Black horizontal lines every 2 px, inset 4 px, fill the box before the double border.
		for (i = gap; i <= h - gap; i += 2)
			g.drawLine(bx + gap, by + i, bw - gap, by + i);
		
		if (focused) g.setColor(focusColor);
		else g.setColor(borderColor);
		g.drawRect(bx, by, w, h);
		// The inner border sits 2 px inside the outer one. Its colour depends on focus.
		g.drawRect(bx + mgn, by + mgn, w - (mgn << 1), h - (mgn << 1));
	}
	
	// misc
	
	public void drawUnderlay(Graphics g, int x, int y, int maxX, int maxY) {
		// Tiles the underlay image from x, y, and the last row and column may run past maxX and
		// maxY. The image is loaded on the first call and kept.
		int j = x;
		int i = y;
		
		if (underlayImage == null)
			underlayImage = loadImage("transparent_underlay.png");
		
		while (i < maxY) {
			while (j < maxX) {
				g.drawImage(underlayImage, j, i, Graphics.TOP | Graphics.LEFT);
				j += underlayImage.getWidth();
			}
			j = x;
			i += underlayImage.getHeight();
		}
	}

	
	public void paint(Graphics g) {
		// Covers the screen, draws pauseMenuTexts[2][textIndex] centred in largeFont, and sets the
		// soft keys through MainCanvas.
		drawUnderlay(g, 0, 0, screenWidth, screenHeight);
		BitmapFont ft = largeFont;
		g.setColor(0xffffff);
		
		ft.drawString(pauseMenuTexts[2][textIndex], screenWidth >> 1, screenHeight
				>> 1,  Graphics.HCENTER | Graphics.VCENTER );
		MainCanvas.setSoftKeys(-1, 6);
	}
	
	// loading
	
	public static Image loadImage(String filename) {
		Image image = null;
		
		if (filename == null)
			return null;
		
		// A leading slash makes the resource name absolute. On any failure the error is printed
		// and null is returned.
		if (!filename.startsWith("/"))
			filename = "/" + filename;
		try {
			image = Image.createImage(filename);
		} catch (Exception e) {
			System.out.println("load image "+filename+" failure!");
			e.printStackTrace();
		}
					return image;
	}
	
	public static Image loadPaletteImage(String filename, int[]fromColors, int[] toColors) {
		Image image = null;
		byte[] data;
		int i, j, k, length = 0, tc, cnt;
		byte r, g, b;
		long crc;
		
		if (filename != null) 
		{
			// Each source colour needs a target at the same index. Otherwise the file loads
			// without recolouring.
			if (fromColors == null || toColors == null || fromColors.length > toColors.length)
			 {
				System.out.println("ERROR: Did not palette image: " + filename);
				image = loadImage(filename);
			} 
			else
			 {
				data = loadBytes(filename);
				if (data != null) 
				{
					// find the PLTE chunk and read its length
					for (i = 4; i < data.length - 4; i++) 
					{
						if (data[i] == 'P' && data[i + 1] == 'L' && 
							data[i + 2] == 'T' && data[i + 3] == 'E') 
						{
							length = readInt(data, i - 4);
							break;
						}
					}
				
					j = i + 4;
					cnt = j + length;
					
					// replace each source color in the palette with its target color
					for (k = 0; k < fromColors.length; k++) 
					{
						// Colours are 0xRRGGBB ints split into bytes for comparison with the
						// palette entries.
						r = (byte)(fromColors[k] >> 16 & 0xff);
						g = (byte)(fromColors[k] >> 8 & 0xff);
						b = (byte)(fromColors[k] & 0xff);
						
						tc = toColors[k];
						
						// Palette entries are 3 bytes. Only the first entry matching each source
						// colour is replaced.
						for (i = j; i < cnt; i += 3) 
						{
							if (data[i] == r && data[i + 1] == g && data[i + 2] == b) 
							{
								data[i] = (byte)(tc >> 16 & 0xff);
								data[i + 1] = (byte)(tc >> 8 & 0xff);
								data[i + 2] = (byte)(tc & 0xff);
								break;
							}
						}
					}
					
					// modify crc of palette image due to palette changes
					crc = crc32(data, j - 4, length + 4);
					data[cnt] = (byte)(crc >> 24);
					data[cnt + 1] = (byte)(crc >> 16);
					data[cnt + 2] = (byte)(crc >> 8);
					data[cnt + 3] = (byte)crc;
					
					
					image = Image.createImage(data, 0, data.length);
					data = null;
					System.gc();
				}
			}
		} 
		return image;
	}

	/**
	 * The stream is read once to count its bytes, then reopened and read fully into an array of
	 * that size. A missing, empty or unreadable resource gives null.
	 */
	public static byte[] loadBytes(String filename) {
		InputStream stream = null;
		byte[] bytes = null;
				int length;
		
		if (filename != null) {
			if (!filename.startsWith("/")) filename = "/" + filename;
			
			try {
				// open file for reading
				stream = filename.getClass().getResourceAsStream(filename);
				
				length = 0;
				while (stream.read() != -1) length++;
				
				// read bytes from file
				if (length > 0) {
					bytes = new byte[length];
					stream.close();
					stream = filename.getClass().getResourceAsStream(filename);
					new DataInputStream(stream).readFully(bytes);
				}
			} catch (Exception e) {
				System.out.println("Error reading binary file: " + filename + " - " + e + ": " + e.getMessage());
			} finally {
				try {
					// Errors from close, including a null stream, are ignored.
					stream.close();
				} catch (Exception e) {
				}
			}
		}
		
		return bytes;
	}

	// computes a CRC-32 checksum
	private static long crc32(byte[] data, int start, int length) {
		
		// Standard table-driven CRC-32 with the reflected polynomial 0xEDB88320. The table is
		// built once into crcTable, and the result sits in the low 32 bits.
		int i, j;
		long c, crc = 0xFFFFFFFFL;
		
		if (crcTable == null) {
			crcTable = new long[256];
			
			for (i = 0; i < crcTable.length; i++) {
				c = i;
				
				for (j = 0; j < 8; j++) {
					if ((c & 1) != 0) c = 0xEDB88320L ^ (c >> 1);
					else c >>= 1;
				}
				
				crcTable[i] = c;
			}
		}
		
		for (j = start; j < start + length; j++)
			crc = crcTable[(byte)(crc ^ data[j]) & 0xFF] ^ (crc >> 8);
		
		return crc ^ 0xFFFFFFFFL;
	}

	public static int readInt(byte[] data, int index) {
		int value = -1;
		
		// Reads four bytes big-endian, so 00 00 00 0C gives 12. The check requires index+4 <
		// data.length, and -1 is returned for bad input.
		if (data != null && index >= 0 && index + 4 < data.length) {
			try {
				value = ((data[index] & 0xFF) << 24)
				+ ((data[index + 1] & 0xFF) << 16)
				+ ((data[index + 2] & 0xFF) << 8)
				+ (data[index + 3] & 0xFF);
			} catch (Exception e) {
				System.out.println("ERROR: Exception reading int value: " + e + " " + e.getMessage());
				value = -1;
			}
		} else System.out.println("ERROR reading int value, invalid data specified");
		
		return value;
	}


private static Menu instance;
public static MainMidlet midlet;

public static int screenWidth = Menu.screenWidth;
public static int screenHeight = Menu.screenHeight;
public static byte textIndex = 0;
public static String[] pendingText = null;
/**
 * Indexed by item type. Types marked false are skipped by selectPrevious and selectNext.
 */
public static final boolean[] selectable = {true, true, false};// buttons, labels, lines

// menu contents
public static String[] menuText;
private static String[][] wrappedItems;
private static String[] itemLabels;
private static byte[] itemTypes;
private static boolean singleLine;
private static boolean shortItems;
private static int itemCount = 0;
private static int menuStart = 0;
/**
 * Stored as a byte, so indexes above 127 cannot be held.
 */
public static byte selectedItem = 0;
private static byte buttonStyle;
/**
 * Pixel sizes set by setMenu. menuBarWidth is the button width, buttonHeight comes from the style
 * image, and textIndent and btmIndent are the padding above and below each button.
 */
private static int menuBarWidth, buttonHeight, itemHeight, textIndent, btmIndent;

public static BitmapFont unselectedFont, selectedFont;
private static int titleColor, borderColor, focusColor, itemColor;
public static int visibleCount;
private static int maxWidth, maxHeight, labelHeight, itemAlign, menuAlign;
private int arrowOffset;
public static byte menuFlag = 0;

/**
 * One slot per button style, with the selected look in the next slot.
 */
private static Image[] buttonImages = new Image[2];                                           
public static Image highlightImage;
/**
 * Widths of the fixed image edges kept by drawStretchedImage, and their sum.
 */
private int leftCap = 0, rightCap = 0, capsWidth = 0;
/**
 * Entry 0 is the up arrow and entry 1 the down arrow. Entry 0's height also sets the item area's
 * top gap.
 */
public static Image[] arrowImages = new Image[2];
public static String playerName = "Player"; 
private static long[] crcTable = null;

private final int barWidth = 100, slop = 4, cellGap = 4;
private static final int menuBottomMargin = 30;
/**
 * Milliseconds gathered by tickScroll since its last 4 px step.
 */
private int itemOffset;

// animation
private boolean animating = false;
private byte animType = -1;
/**
 * Pixel shift of the slide animation. It starts at half the screen width and decreases over time.
 */
private int animOffset = 0;
private int animFrame = 0;

private static byte maxItems = 8;
private byte state = 0;

// information on item positions
private String[][] itemLines = new String[maxItems][];
private int[] itemX = new int[maxItems];
private int[] itemY = new int[maxItems];
private int[] itemW = new int[maxItems];
private int[] itemH = new int[maxItems];
private int[] itemFlags = new int[maxItems];
private BitmapFont[] itemFonts = new BitmapFont[maxItems];

// scrolling text
private final int darkColor = 0x555555, lightColor = 0xBBBBBB;
private final int spacing = 2, barHeight = 20;
private int barY = 0, dragX = 0, dragY = 0, lastX = 0, lastY = 0;
/**
 * Thumb length in pixels, derived by setText.
 */
private int thumbSize;
/**
 * Thumb position within the track in pixels, set by updateScroll.
 */
private int thumbOffset;
private boolean scrollable;
public static boolean autoScroll;
/**
 * Pixel position of the text top relative to the box in auto-scroll mode. Positive values are
 * below the box top.
 */
public int scrollOfs;
/**
 * Index of the first wrapped line drawn.
 */
private static int lineOffset = 0;

// information on text displays
private String[] lines;
private int width, height;
private BitmapFont scrollFont;
private int textColor, linesInView, textH, flags;

private final int spacer = 40;
private final int bubblePad = 4;
public static final byte mode = 0;
private final byte baseFlag = 1;

// horizontal offsets of scrolling texts
int[] scrollOffsets = new int[4];
/**
 * -1 means no sound has been saved.
 */
private static int savedSound = -1;
private int cursorX = 0, cursorY = 0;
private int pulse = 0, pulseDir = 0;

private Sprite leftWidget, rightWidget;
private int offsetX, offsetY, alignFlags;

/**
 * Loaded the first time drawUnderlay runs.
 */
public Image underlayImage = null;

}

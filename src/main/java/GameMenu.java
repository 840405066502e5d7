/*
 * Drives the menu screens as a state machine keyed by the static screenState byte. setScreen first
 * resets the shared resources widget and clears the title, items, targets and soft keys. It then
 * fills these for the requested screen and lays out the list, or hands control onward through
 * notifyViewChanged. update, paint and handleInput each switch on the same screenState to animate,
 * draw or route keys, so a list screen needs a case in all three. The three settings live in a
 * static byte array, and slot 0 must be 0 for playSound to play; applySettings rebuilds their
 * labels in the language chosen by Menu.textIndex.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// GameMenu - class to handle all menu functions and display
 
public class GameMenu extends BaseView implements GameText {

    private BitmapFont menuFont = GameConstants.largeFont;

    /**
  	* menu properties
      */
    private static String title=null;
    /**
     * Shared by every instance and rebuilt on each setScreen call and by the two show…Setting
     * methods; a null value after the switch in setScreen means no list is laid out.
     */
    private static String[] menuItems=null;
    // mapping between menu items and downstream targets
    public static byte[] menuTargets=null;   
    
    /**
     * cached menu icons
    */
    private static Image cachedIcon = null, cachedIconSelected = null;
    
    private Image[] imageCache = new Image[languageCodes.length];
    
    
    /**
     * the current setting values and their display labels
     */
    public static String[] settingLabels=null;
    /**
     * Holds three values: slots 0 and 1 toggle between 0 and 1, and slot 2 cycles through 0, 1 and
     * 2. applySettings keeps the array it is given by reference, so toggleSetting edits the
     * caller's array as well.
     */
    public static byte[] settings=null;
    
    // menu item layout
    private final int itemHeight = 10;
    /**
     * Used only by paint, where the underlay of the text screens starts at spacing * 8, that is 32
     * pixels from the top.
     */
    private final int spacing = 4;
    /**
     * store the last tick for time calculations
     */ 
    private long lastTickTime=0;
    /**
     * navigation codes are handled only while this is 0
     */
    private int inputState=0;
    /**
     * Static, so every GameMenu instance sees the same current screen; setScreen copies the old
     * value into previousViewState before replacing it.
     */
    public static byte screenState;
    
    /**
     * Each setting value picks the first index of its label table and Menu.textIndex picks the
     * second, so the labels follow the current language. The array needs at least three entries,
     * and a value outside its table's range throws. For example, the defaults {0, 0, 1} pick
     * onOffLabels[0] twice and difficultyLabels[1]. settingLabels is created once and then
     * overwritten in place.
     */
    public static void applySettings(byte[] settings) {
        for(int i = 0; i < settings.length; i++) {
            System.out.println(":" + settings[i]);
        }
        GameMenu.settings = settings;
        if(settingLabels==null) settingLabels = new String[3];

        settingLabels[0] = onOffLabels[settings[0]][Menu.textIndex];
        settingLabels[1] = onOffLabels[settings[1]][Menu.textIndex];
        settingLabels[2] = difficultyLabels[settings[2]][Menu.textIndex];
        }
    
    /**
     * Reapplies the current array so the labels are rebuilt after Menu.textIndex changes, as the
     * language screen does; settings must already be set.
     */
    public static void reloadSettings() {
        GameMenu.applySettings(settings);
        }
    
    /**
     * Installs a fresh array rather than editing the old one.
     */
    public static void resetSettings() {
        System.out.println("SET DEFAULT SETTINGS");
        GameMenu.applySettings(new byte[] {0, 0, 1});
        }
    
    /**
     * Any index other than 0, 1 or 2 changes nothing.
     */
    public static void toggleSetting(int settingType) {
        System.out.println("settingType: " + settingType);
        switch(settingType)
        {
            case 0:
                // Slot 0 going from 0 to 1 stops every sound at once, because playSound plays only
                // while slot 0 is 0, so 1 is the muted state.
                if(getSetting(0)==0)
                {
                settings[0]=1;
                GameMenu.stopAllSounds();
                }
                else
                {
                    settings[0]=0;
                }
                break;
            case 1:
                if (getSetting(1) == 0) {
                    settings[1] =1;
                } else {
                    settings[1] = 0;
                }
                break;
            // Slot 2 steps 0 to 1, 1 to 2, and 2 back to 0.
            case 2:
                if (getSetting(2) == 0) {
                    settings[2] =1;
                } else {
                    if(getSetting(2) ==1)
                    {
                    settings[2] =2;
                    }
                    else
                    {
                        settings[2] = 0;
                    }
            }
                
            break;
        }  
    }

    public static byte getSetting(int settingType)
	{
        if(settingType<=GameMenu.settings.length){
            return GameMenu.settings[settingType];}
        else{
			return -1;
		}
    }

    /**
     * The highlighted row is read before setMenu and reselected after it, so the cursor stays on
     * the row that was just toggled.
     */
    private void showSettingsScreen() {
        this.applySettings(settings);                
        // keep the current selection
        byte selected = resources.selectedItem;
        menuItems = new String[] {
        settingsLabels[0][Menu.textIndex] + ": " +  settingLabels[0],
        settingsLabels[1][Menu.textIndex] + ": " +  settingLabels[1],
        settingsLabels[2][Menu.textIndex] + ": " +  settingLabels[2],
        };
        resources.setMenu(title, menuItems, screenWidth, GameConstants.menuY, 0, itemHeight, resources.mode, 90, 6);
        resources.selectItem(selected);
    }
    
    /**
     * Same rebuild as showSettingsScreen, but for the single sound row shown on screen 12.
     */
    private void showSoundSetting() {
        this.applySettings(settings);                
        // keep the current selection
        byte selected = resources.selectedItem;
                
        menuItems = new String[] {
        settingsLabels[0][Menu.textIndex] + ": " +  settingLabels[0],
        };
         
        resources.setMenu(title, menuItems, screenWidth, GameConstants.menuY, 0, itemHeight, resources.mode, 90, 6);
        resources.selectItem(selected);
    }

    public GameMenu(byte screen) {
        this.setScreen(screen);
    }

 
    /**
     * change the current screen
     * @param screenState the new active screen
     */
	private void setScreen(byte screenState) 
    {
         
        // nothing to do when screen 20 is requested while it is shown
        if(GameMenu.screenState==20 && screenState==20) return;
        
	    // release menu resources before we create new ones
        if (resources != null) {
            resources.reset();
        }
        // perform clean up when we leave the old state
        System.gc();
        title = null;
        menuItems = null;
        resources.autoScroll = false;
        
        // reset the current soft keys
        MainCanvas.setSoftKeys(-1, -1);
        // Only screens 2 and 101 set targets again, so handleKey dispatches through menuTargets on
        // just those two.
        menuTargets = null;
        // record the current screen for transitions
        previousViewState=GameMenu.screenState;
        
        // Set before the switch, so the nested setScreen calls from cases 5 and -99 see it and
        // overwrite it. The layout step after the switch then works with whatever menuItems and
        // screenState the nested call left behind.
        GameMenu.screenState = screenState;
        
        // setup menu items and properties here
        switch (screenState) {
        // Screens -1 and 100 show nothing themselves; they only report a view change, with 3 or 2
        // as the first value.
        case -1:
            this.notifyViewChanged((byte) 3, (byte) -127);
            break;
        case 2:
            this.playSound(0);
            // ensure the background image is loaded
            if (backImage == null) {
                backImage = Menu.loadImage("/menuBG.png");
            }
            title=null;
            // set up the options for the main menu
	        if (MainCanvas.message == null) {
	            // menuTargets is parallel to menuItems: the selected row indexes it in handleKey.
	            // For example, row 1 leads to screen 101 and row 2 to the settings screen 3.
	            menuItems = new String[] {mainMenuItems[0][Menu.textIndex],mainMenuItems[1][Menu.textIndex], mainMenuItems[2][Menu.textIndex], mainMenuItems[3][Menu.textIndex], mainMenuItems[4][Menu.textIndex]};
	 	        menuTargets = new byte[]{5, 101, 3, 10, 4};
	        }
	        else {
	            // With MainCanvas.message set, a sixth row is added whose target -99 falls through
	            // to setScreen(2) and so stays on the main menu.
	            menuItems = new String[] {mainMenuItems[0][Menu.textIndex], mainMenuItems[1][Menu.textIndex], mainMenuItems[2][Menu.textIndex], mainMenuItems[3][Menu.textIndex], mainMenuItems[4][Menu.textIndex], moreGamesLabels[Menu.textIndex]};
	 	        menuTargets = new byte[]{5, 101, 3, 10, 4, -99};
	        }
	        // Each icon strip is one column by five rows, one frame per main menu row, and is
	        // passed to setWidgets together with its highlighted twin at the same offset.
	        Sprite menuIcons = new Sprite(Menu.loadImage("/menu-icons.png"), 1, 5);
	        Sprite menuIconsSelect = new Sprite(Menu.loadImage("/menu-icons-select.png"), 1, 5);
			resources.setWidgets(menuIcons, menuIconsSelect, -30, -4, Graphics.TOP | Graphics.LEFT);
            resources.startAnimation((byte) 0);
            MainCanvas.setSoftKeys(-1, 4);
            break;
            
        // The row text reads settingLabels, so applySettings must have run before this screen is
        // first shown.
        case 3:
            title = mainMenuItems[2][Menu.textIndex];
            
            menuItems = new String[] {
            settingsLabels[0][Menu.textIndex] + ": " +  settingLabels[0],
            settingsLabels[1][Menu.textIndex] + ": " +  settingLabels[1],
            settingsLabels[2][Menu.textIndex] + ": " +  settingLabels[2],
            };
            
            Sprite settingsIcons = new Sprite(Menu.loadImage("/settings-icons.png"), 1, 3);
	        Sprite settingsIconsSelect = new Sprite(Menu.loadImage("/settings-icons-select.png"), 1, 3);
			resources.setWidgets(settingsIcons, settingsIconsSelect, -30, -4, Graphics.TOP | Graphics.LEFT);
            resources.startAnimation((byte) 0);
            
            MainCanvas.setSoftKeys(-1, 0);
            break;
         
            
        // A text screen with no list; autoScroll makes handleNavigation move the text by elapsed
        // time instead of by keys.
        case 4:
            title = mainMenuItems[4][Menu.textIndex];
            menuItems = null;
           
            resources.autoScroll = true;
            String aboutString = aboutTexts[0][Menu.textIndex] +"^^"+ aboutTexts[1][Menu.textIndex] +"^^"+ "v1.3.1";
            
            resources.setText(aboutString, 188, GameConstants.menuY, GameConstants.smallFont, 0xffffff, true, Graphics.TOP | Graphics.HCENTER);
           
             MainCanvas.setSoftKeys(-1, 0);
            break;
        // Continue is offered only when a game exists and its return state is not 1. Otherwise the
        // break inside the if is skipped, and the screen switches straight to 100.
        case 5:
            if (MainCanvas.game != null && MainCanvas.game.getReturnState() != 1) {
                title = null;
                menuItems = new String[] {continueLabels[0][Menu.textIndex], continueLabels[1][Menu.textIndex]};
                Sprite continueIcon = new Sprite(Menu.loadImage("/continue.png"), 1, 1);
                Sprite continueIconSelect = new Sprite(Menu.loadImage("/continue-select.png"), 1, 1);
                resources.setWidgets(continueIcon, continueIconSelect, -30, -4, Graphics.TOP | Graphics.LEFT);
                resources.startAnimation((byte) 0);
                MainCanvas.setSoftKeys(-1, 0);
                break;
            }
            this.setScreen((byte) 100);
            break;
        // The same text layout as screen 4 but without autoScroll, so keys 3 and 4 scroll it.
        case 10:
            title = mainMenuItems[3][Menu.textIndex];
            menuItems = null;
            String instructionsString = instructionTexts[0][Menu.textIndex] + "^^" + instructionTexts[1][Menu.textIndex];
            resources.setText(instructionsString, 188, GameConstants.menuY, GameConstants.smallFont, 0xffffff, false, Graphics.TOP | Graphics.LEFT);
            MainCanvas.setSoftKeys(-1, 0);
           break;
        // The list starts at languageNames[1], so the chosen row index 0 to 5 is stored directly
        // as Menu.textIndex by handleKey.
        case 11:
            // ensure the background image is loaded
            if (backImage == null) {
                backImage = Menu.loadImage("/menuBG.png");
            }
           
            title=null;
            menuItems = new String[] {
                    languageNames[1][Menu.textIndex], languageNames[2][Menu.textIndex],
                    languageNames[3][Menu.textIndex], languageNames[4][Menu.textIndex],
                    languageNames[5][Menu.textIndex], languageNames[6][Menu.textIndex]
            };
            
	        Sprite languageIcons = new Sprite(Menu.loadImage("/language.png"), 1, 6);
	        Sprite languageIconsSelect = new Sprite(Menu.loadImage("/language-select.png"), 1, 6);
			resources.setWidgets(languageIcons, languageIconsSelect, -30, -4, Graphics.TOP | Graphics.LEFT);
            resources.startAnimation((byte) 0);
            
            // remove soft keys
            MainCanvas.setSoftKeys(-1, -1);
            break; 
        // A single sound row; it is the only list screen that sets soft keys to (1, -1).
        case 12:
            // ensure the background image is loaded
            if (backImage == null) {
                backImage = Menu.loadImage("/menuBG.png");
            }
            title=null;
            menuItems = new String[] {
                    settingsLabels[0][Menu.textIndex] + ": " +  settingLabels[0]
            };
	        Sprite soundFxIcons = new Sprite(Menu.loadImage("/settings-icons.png"), 1, 3);
	        Sprite soundFxIconsSelect = new Sprite(Menu.loadImage("/settings-icons-select.png"), 1, 3);
			resources.setWidgets(soundFxIcons, soundFxIconsSelect, -30, -4, Graphics.TOP | Graphics.LEFT);
            resources.startAnimation((byte) 0);

            MainCanvas.setSoftKeys(1, -1);
            break;   
        case 100:
            this.notifyViewChanged((byte) 2, (byte) -127);
            break;
        case -99:
            // more games has no screen here: stay on the main menu
            this.setScreen((byte) 2);
            break;
        // Row 0 leads to screen 103 and row 1 to screen 102.
        case 101:
            title = mainMenuItems[1][Menu.textIndex];
            menuItems = new String[] {tutorialTitles[Menu.textIndex], practiceTitles[Menu.textIndex],};
            menuTargets = new byte[] {103, 102};
            
	        Sprite menuIconsTraining = new Sprite(Menu.loadImage("/training.png"), 1, 2);
	        Sprite menuIconsTrainingSelect = new Sprite(Menu.loadImage("/training-selected.png"), 1, 2);
			resources.setWidgets(menuIconsTraining, menuIconsTrainingSelect, -30, -4, Graphics.TOP | Graphics.LEFT);
            resources.startAnimation((byte) 0);
            
            MainCanvas.setSoftKeys(-1, 0);
           break;
        // Screens 102 and 103 stop the playing sound and then report a view change with 40 or 41
        // as the second value.
        case 102:
            stopCurrentSound();
            notifyViewChanged((byte) 2, (byte) 40);
           break;
        case 103:
            stopCurrentSound();
            notifyViewChanged((byte) 2, (byte) 41);
           break;
        }
        
        // lay out the menu items, lower on the main menu
        if (menuItems != null) {
            // The main menu list starts one lineSpacing lower than the others. For example, with a
            // menuY of 152 and a spacing of 16, its first row sits at 168, while screens 3 and 12
            // use menuY itself.
            int menuTop = GameConstants.menuY;
            if (GameMenu.screenState == 2) {
                menuTop = GameConstants.menuY + GameConstants.lineSpacing;
            }
	        if (GameMenu.screenState!=3 && GameMenu.screenState!=12) {
	            resources.setMenu(title, menuItems, screenWidth, menuTop, 0, itemHeight, resources.mode, 90, 6);
	        }
	        else {
	            resources.setMenu(title, menuItems, screenWidth, GameConstants.menuY, 0, itemHeight, resources.mode, 90, 6);
	        }
        }
    	
    }

    /**
     * Only the six list screens animate their icons here; on screen 4 the text scroll advances
     * from handleNavigation instead.
     */
    public void update(int timeStep) {
        switch (GameMenu.screenState) {
        case 2:
        case 3:
        case 5:
        case 11:
        case 12:
        case 101:
            resources.updateAnimation(timeStep);
            break;
        }
        
    }  
      
	public void paint(Graphics g) {
        // clear the screen
        g.setColor(backgroundColor);
		// The clip is reset to the full screen before the fill, so a clip left by earlier drawing
		// cannot limit the clear.
		g.setClip(0,0,screenWidth,screenHeight);
		g.fillRect(0,0,screenWidth,screenHeight);
        
        // draw the background image if one is loaded
        if (backImage != null) {
            g.drawImage(backImage, halfScreenWidth, halfScreenHeight, Graphics.VCENTER | Graphics.HCENTER);
        }
        // The context is given to BitmapFont before any menu or text drawing below.
        BitmapFont.setGraphics(g);
		switch (GameMenu.screenState){
		case 2:
		case 3:
		case 5:
		case 11:
		case 12:
		case 101:
            resources.drawMenu(g, halfScreenWidth, 40);
			break;
        case 4:
        	// background was drawn above
            resources.drawUnderlay(g, 0, spacing * 8, screenWidth, screenHeight);
            resources.drawText(g, halfScreenWidth, 40);
            break;	
        case 10:
            // background was drawn above
            resources.drawUnderlay(g, 0, spacing * 8, screenWidth, screenHeight);
            // Centres the 188-pixel-wide text block; a 240-pixel screen gives (240 - 188) >> 1 =
            // 26.
            resources.drawText(g, (screenWidth - 188) >> 1, 40);
            break;
        case 20:
            resources.paint(g);
            break;               
        }
	}

	public void handleInput(int pressed, int held, int released) {
        switch (GameMenu.screenState) {
        case 2:
        case 3:
        case 5:
        case 11:
        case 12:
        case 101:
            handleKey(pressed, held);
            break;
            
        case 4:
        case 10:
            handleNavigation(pressed, held);
            break;
          
        case 20:
            if (pressed == 2) {
                // return to the previous screen
                setScreen(previousViewState);
                if (GameMenu.getSetting(0) == 0) {
                	resources.restoreSound();
                }
            }
            break;
        }
		
	}

    /**
     * Keys 1 and 7 select, key 2 goes back, and keys 3 and 4 move the highlight. When no key was
     * newly pressed, a held 3 or 4 keeps moving it, so a held key repeats.
     */
    private void handleKey(int pressed, int held) {
        if (pressed != -1) {
            switch (pressed) {
            case 1:
            case 7:
                switch (GameMenu.screenState) {
                case 2:
                    resources.stopAnimation();
                    if (menuTargets != null) {
                        this.setScreen(menuTargets[resources.selectedItem]);
                    }
                    break;
                case 3:
                    // The row index is used as the setting slot, so the row order must match the
                    // slot order in settings.
                    toggleSetting(resources.selectedItem);
                    if (resources.selectedItem == 0 && GameMenu.settings[0]==0
                            && GameMenu.screenState != 100 && GameMenu.screenState != 101 && GameMenu.screenState != 12) {
                        // The click plays only when the sound row was toggled and slot 0 is now 0,
                        // that is, when sound has just been switched on.
                        playSound(0);
                    }
                    // show the changed settings
                    showSettingsScreen();
                    break;
                case 5:
                    // Both rows leave for screen 100; only row 1 resets the match first.
                    if (resources.selectedItem == 1) {
                        MainCanvas.game.resetMatch();
                    }
                    this.setScreen((byte) 100);
                    break;
                case 11:
                    resources.stopAnimation();
                    // The language is stored first and the labels are rebuilt, because screen 12
                    // reads settingLabels as soon as it is built.
                    Menu.textIndex = resources.selectedItem;
                    // must reload the settings menu text
                    this.reloadSettings();
                    this.setScreen((byte) 12);
                    break;
                case 12:
                    // Keys 1 and 7 share the outer case, but here key 7 toggles sound in place
                    // while key 1 moves on to the main menu.
                    if (pressed == 7) {
                        toggleSetting(resources.selectedItem);
                        showSoundSetting();
                        break;
                    }
                    if (pressed == 1) {
                        this.setScreen((byte) 2);
                    }
                    break;
                case 101:
                    resources.stopAnimation();
                    if (menuTargets != null) {
                        this.setScreen(menuTargets[resources.selectedItem]);
                    }
                    break;
                }
                break;
            // Key 2 on the main menu goes to -1; on screens 3, 5 and 101 it returns to the main
            // menu, and screens 11 and 12 ignore it.
            case 2:
                switch (GameMenu.screenState) {
                case 2:
                	setScreen((byte) -1);
                    break;
                case 3:
                case 5:
                case 101:
                    resources.stopAnimation();
                    this.setScreen((byte) 2);
                    break;
                }
                break;
            case 3:
                resources.selectPrevious();
                break;
            case 4:
                resources.selectNext();
                break;
            }
        } else {
            switch (held) {
            case 3:
                resources.selectPrevious();
                break;
            case 4:
                resources.selectNext();
                break;
            }
        }
    }

	private void handleNavigation(int pressed, int held) {
	    if (resources.autoScroll) {
	    	if (pressed == 2) {
	    		this.setScreen((byte) 2);
	    	}
			// On the first call lastTickTime is 0, so it is set to the current time and the scroll
			// advances by zero; later calls advance it by the milliseconds since the previous
			// call.
			if (lastTickTime<=0) lastTickTime = System.currentTimeMillis();
    	    this.resources.tickScroll((int)(System.currentTimeMillis()-lastTickTime));
	   		lastTickTime = System.currentTimeMillis();
	    } else if (pressed != -1) {
	    	switch (pressed) {
	    	case 2:
	    		setScreen((byte) 2);
	    		break;
	    	case 3:
	    		resources.scrollUp();
	    		break;
	    	case 4:
	    		resources.scrollDown();
	    		break;
	    	}
	    } else if (inputState == 0) {
	    	switch (held) {
	    	case 2:
	    		setScreen((byte) 2);
	    		break;
	    	case 3:
	    		resources.scrollUp();
	    		break;
	    	case 4:
	    		resources.scrollDown();
	    		break;
	    	}
	    }
	}
	
	/* ================================================================================
     * Sound effect functions
     * ================================================================================
     */
	
	public static void playSound(int sound) {
        // Nothing plays while the canvas is hidden or while setting 0 is non-zero.
        if (MainCanvas.hidden) return;
        if (GameMenu.getSetting(0) == 0) {
            MainCanvas.sound.play(sound);
        }
	}
	
	public static void stopSound(int sound) {
		MainCanvas.sound.stop(sound);
	}
	
	public static void stopAllSounds() {
		MainCanvas.sound.stopAll();
	}
	
	
	public static void stopCurrentSound() {
		 
            MainCanvas.sound.stopCurrent();
        
	}
	
    public void onHide() {
        // stop the sound and switch to screen 20
        resources.stopSound();
        // setScreen ignores a request for 20 while 20 is already shown. A second hide therefore
        // keeps previousViewState pointing at the screen from before the first hide, which key 2
        // on screen 20 then returns to.
        setScreen((byte) 20);
    }

}

/*
 * Runs a game on a full-screen MIDP canvas in which a car is driven over tile maps to a goal
 * square showing the answer to an arithmetic problem, while rival squares show other numbers. The
 * static state field selects what paint draws, and paint also advances play each frame: it counts
 * down time, tests collisions with the road layer and with rivals, and detects arrival at the
 * goal. A java.util.Timer runs a RepaintTask every 50 ms to keep paint going, and
 * updateStateTimer, when called, ends the life-lost and level-up screens. Keys and touches set car
 * control flags or change state; exits to game over, the menu or the next level pass through a
 * full-screen ad whose end calls onAdFinished, which acts on pendingAction. loadLevel must run
 * before play, because it creates the car, goal, rivals and problem that paint reads.
 */
package unnamed;

import com.sensiblemobiles.ParkingMaster.HighScoreStore;
import com.sensiblemobiles.ParkingMaster.LevelMenu;
import com.sensiblemobiles.ParkingMaster.MapLoader;
import com.sensiblemobiles.ParkingMaster.MenuCanvas;
import com.sensiblemobiles.ParkingMaster.ParkingMaster;
import com.sensiblemobiles.ParkingMaster.Settings;
import com.sensiblemobiles.ParkingMaster.TextPanel;
import com.sensiblemobiles.ParkingMaster.Texts;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import smapps.AdListener;
import smapps.AdManager;

/**
 * GameCanvas
 */
public final class GameCanvas extends Canvas implements CommandListener, AdListener {

    /**
     * Values compared against the static state field in paint, the key and pointer handlers and
     * updateStateTimer. They must stay distinct, and the menu value must match the 0 that state
     * starts with.
     */
    private int stateMenu = 0;
    private int statePlay = 1;
    private int stateGameOver = 2;
    private int stateTransition = 3;
    private int stateLevelUp = 4;
    private int stateGameComplete = 5;
    private int stateLifeLost = 6;
    private int stateSplash = 7;
    /**
     * True until the first key or touch in the menu state; while set, the menu state paints the
     * intro text instead of the level menu.
     */
    private boolean showingIntro;
    private TextPanel textPanel;
    Font font;
   
    //Setting startup state to menu
    public static int state = 0;
    /**
     * Null whenever no repaint schedule runs. startTimer creates a timer only when this is null
     * and stopTimer cancels and clears it, so repeated startTimer calls never stack schedules.
     */
    private Timer timer;
    private Image splashImage;
    private Image backImage;
    private int width;
    private int height;
    /**
     * Ad and soft-key bar manager. Its bar heights place the text panel, HUD and car spawn, and
     * after this canvas handles a key or touch it also receives the event.
     */
    private AdManager softKeys;
    private ParkingMaster midlet;
    /**
     * Bar heights read once in the constructor from the ad manager; the text panel size and
     * position are derived from them.
     */
    private static int topBarHeight;
    private static int bottomBarHeight;
    /**
     * Set by the constructor to the most recently built canvas, so other classes can reach it
     * without a reference.
     */
    public static GameCanvas instance;
    private Image gameOverImage;
    private Image levelUpImage;
    private Image gameCompleteImage;
    private Image pauseImage;
    private Image lifeOverImage;
    /**
     * Action to run when the full-screen ad transition ends. onAdFinished treats 1 as return to
     * the main canvas, 3 as record the high score and show game over, and 4 as start the next
     * level, then resets it to -1.
     */
    private int pendingAction;
    /**
     * Grows by timeLeft * 10 each time a road or level is cleared; for example, 42 time units left
     * adds 420.
     */
    private int score;
    private int unlockedLevels = 1;
    /**
     * Number of levels. It matches the 20 entries of levelPaths and roadPaths and the size of the
     * level menu, and it is the goal count that triggers the level-up screen.
     */
    private int levelLimit = 20;
    /**
     * 1-based level whose map files are loaded (index currentLevel - 1). Clearing a road moves it
     * on without changing level.
     */
    private int currentLevel = 1;
    private int tileSize;
    /**
     * Restored to 5 by resetLevel. Lost on a time-out, after enough collision frames, or on
     * hitting a moving rival; at 0 or below, play moves to the game-over transition.
     */
    private int lives = 5;
    private LevelMenu levelMenu;
    private Image nextImage;
    private Image tryAgainImage;
    private Image blastImage;
    private Image parkDownImage;
    /**
     * Unrotated parking image. Each loadLevel rotates from this copy, so rotations do not build up
     * on parkDownImage from level to level.
     */
    private Image parkDownOriginal;
    private SoundPlayer soundPlayer;
    private Command backCommand;
    private boolean paused;
    private MapLoader mapLoader;
    /**
     * Grid size shared by both tile maps, the map loader and the goal and spawn scans. The scans
     * index roadTiles[row][col], so loaded maps need at least 20 rows of 15 columns.
     */
    private int rows = 20;
    private int columns = 15;
    private int[][] currentMap;
    private int[][] roadMap;
    /**
     * Countdown shown at the top left. It drops by one every 30 painted frames during play, and on
     * reaching 0 a life is lost and the level reloads.
     */
    private int timeLeft = 60;
    /**
     * Frames painted in play since the last tick of timeLeft; it wraps back to 0 at 30.
     */
    private int frameCounter;
    /**
     * Base map layer per level, indexed by currentLevel - 1, so level 1 loads entry 0.
     */
    private String[] levelPaths = {
        "/res/level/level_1.txt", "/res/level/level_2.txt", "/res/level/level_3.txt", "/res/level/level_4.txt",
        "/res/level/level_5.txt", "/res/level/level_6.txt", "/res/level/level_7.txt", "/res/level/level_8.txt",
        "/res/level/level_9.txt", "/res/level/level_10.txt", "/res/level/level_11.txt", "/res/level/level_12.txt",
        "/res/level/level_13.txt", "/res/level/level_14.txt", "/res/level/level_15.txt", "/res/level/level_16.txt",
        "/res/level/level_17.txt", "/res/level/level_18.txt", "/res/level/level_19.txt", "/res/level/level_20.txt"
    };
    /**
     * Road layer for the same level, loaded alongside levelPaths. Its tiles drive road collisions,
     * the goal position (tile 38) and rival spawn points (tile 40).
     */
    private String[] roadPaths = {
        "/res/level/road/level1.txt", "/res/level/road/level2.txt", "/res/level/road/level3.txt", "/res/level/road/level4.txt",
        "/res/level/road/level5.txt", "/res/level/road/level6.txt", "/res/level/road/level7.txt", "/res/level/road/level8.txt",
        "/res/level/road/level9.txt", "/res/level/road/level10.txt", "/res/level/road/level11.txt", "/res/level/road/level12.txt",
        "/res/level/road/level13.txt", "/res/level/road/level14.txt", "/res/level/road/level15.txt", "/res/level/road/level16.txt",
        "/res/level/road/level17.txt", "/res/level/road/level18.txt", "/res/level/road/level19.txt", "/res/level/road/level20.txt"
    };
    /**
     * Drawn above roadGrid. It also supplies the grid origin and tile size used by the scans, the
     * spawn code and the lane marks.
     */
    private TileMap tileGrid;
    /**
     * Built with the same size and sprite sheet as tileGrid so the layers line up. Its collision
     * sprite is what the car must not touch.
     */
    private TileMap roadGrid;
    private Image spriteSheet;
    private Car car;
    /**
     * Eight fixed slots, where null marks a free slot. spawnRivals fills the first free slot for
     * each spawn tile, so any spawn tiles beyond eight get no rival.
     */
    private Rival[] rivals;
    /**
     * Non-null while the explosion animation plays. It is created on the first collision frame and
     * cleared when a life is lost or the level resets, so a new contact starts a fresh blast.
     */
    BlastEffect blastEffect;
    /**
     * Spawn tile coordinates for the car, paired by index with yOffsets; spawnCar picks entry 0 or
     * 1 by level group and multiplies by tileSize.
     */
    private int[] xOffsets = {11, 2, 11};
    private int[] yOffsets = {1, 16, 5};
    /**
     * Heading given to the new Car; set by the first switch in spawnCar and kept unchanged for
     * level numbers outside both groups.
     */
    private int spawnHeading;
    /**
     * Math problem variables
     */
    private char operator = '+';
    private char secondOperator;
    private char thirdOperator;
    /**
     * Operands are whole numbers drawn by Car.randomValue but stored as doubles so that division
     * gives fractions. The drawing code drops the last two characters of each toString, turning
     * 7.0 into 7.
     */
    private double firstOperand;
    private double secondOperand;
    private double thirdOperand;
    private double fourthOperand;
    /**
     * Inclusive draw range for the first three operands, set per level in loadLevel; for example,
     * levels 5 to 8 draw from 10 to 50.
     */
    private int minOperand;
    private int maxOperand;
    /**
     * Correct result, cut to one decimal place by loadLevel. Rival values are redrawn until none
     * equals it.
     */
    private double answer;
    /**
     * Cleared once by checkHighScore when the score first beats a positive top score held by
     * MenuCanvas.
     */
    private boolean highScorePending = true;
    private int goalX;
    private int goalY;
    /**
     * Text of answer drawn centred in the goal square.
     */
    private String answerText;
    /**
     * Per-level angle passed to every Rival and used to rotate the parking image by bayAngle -
     * 270.
     */
    private int bayAngle;
    /**
     * Scratch values redrawn before each rival spawn; each rival takes the entry at its own slot
     * index.
     */
    private double[] rivalValues = new double[8];
    private Image accelerateImage;
    private Image reverseImage;
    private Image leftImage;
    private Image rightImage;
    /**
     * 1-based level shown in the HUD and used to pick the problem's operand range, operators and
     * layout. It follows the level menu selection and advances in advanceLevel.
     */
    private int level = 1;
    private TextField nameField;
    /**
     * OK and Cancel for the name-entry form built after game over or game complete; commandAction
     * tells them apart by reference.
     */
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);
    /**
     * Score captured before score is zeroed, so the name form saves the finished game's score.
     */
    private int savedScore = 0;
    /**
     * Row indices where paintLanes draws lane marks; each mark runs two tiles down from its row.
     */
    private int[] laneRows = {7, 4, 4, 5, 11, 12};
    /**
     * Grid origin in pixels, refreshed from tileGrid at construction and in every paintLanes call.
     */
    private int originY;
    private int originX;
    /**
     * Time limit for the current level, set by loadLevel and copied into timeLeft whenever a life
     * is lost or the level resets.
     */
    private int baseTime = 60;
    /**
     * Goals reached so far. When it reaches levelLimit, paint shows the level-up screen and resets
     * it to 1.
     */
    private int goalsReached = 1;
    /**
     * Counts updateStateTimer calls while the level-up or life-lost screen shows; the tenth call
     * ends the screen.
     */
    private int stateTimer;
    /**
     * Counts painted frames in contact with the road or a rival, shared by both tests; 10 such
     * frames cost a life.
     */
    private int collisions;
    /**
     * Stored best score, reloaded by onAdFinished just before the game-over screen so paint can
     * compare it with score.
     */
    private int highScore;
    private String highScoreText;

    /**
     * Loads assets and initializes systems.
     *
     * @param midlet
     */
    public GameCanvas(ParkingMaster midlet) {
        // Full screen is set before reading getWidth and getHeight, so every size derived below
        // covers the whole display.
        setFullScreenMode(true);
        // Published before the loading below, so the reference exists even if an image fails to
        // load.
        instance = this;

        //Init screen
        width = getWidth();
        height = getHeight();

        //Load MIDLet
        this.midlet = midlet;

        //Load text panel
        textPanel = new TextPanel();

        // The canvas is passed twice, and since it implements AdListener, ad transitions end in
        // onAdFinished here.
        softKeys = AdManager.getInstance(this.midlet, width, height, this, this, ParkingMaster.isRFWP);
        /**
         * Top and bottom bar heights
         */
        topBarHeight = softKeys.getTopHeight();
        bottomBarHeight = softKeys.getBottomHeight();

        //Init text panel
        int panelHeight = height - (topBarHeight + bottomBarHeight);
        // The panel fills the space between the bars less 10 pixels; for example, height 320 with
        // bars of 30 and 20 gives 260.
        textPanel.setSize(Car.scale(width, 96.0), panelHeight - 10); //For Resolution independent

        // Placed 6 pixels below the top bar, so the 10 pixels taken from the height leave a small
        // margin at top and bottom.
        textPanel.setPosition(Car.scale(width, 2.0), topBarHeight + 6);
        textPanel.setText(Texts.intro);

        //Show intro first
        showingIntro = true;

        //Init. Sound Player
        this.soundPlayer = new SoundPlayer(this.midlet);
        // The background player is prepared only when the sound player is in state 1 and the
        // stored sound setting is not Off.
        boolean soundOff = Settings.get(MenuCanvas.soundKey).equalsIgnoreCase("Off");
        if (soundPlayer.soundState == 1 && !soundOff) {
            try {
                // A previous player is released and closed before it is replaced, so its resources
                // are not kept.
                if (soundPlayer.player != null) {
                    soundPlayer.player.deallocate();
                    soundPlayer.player.close();
                }
                soundPlayer.player = null;
                // The MIDI track is read as a resource stream; on any failure the catch below
                // leaves music off but keeps the game running.
                soundPlayer.player = Manager.createPlayer(
                        soundPlayer.getClass().getResourceAsStream("/res/game/Background.mid"), "audio/midi");
                if (soundPlayer.player != null) {
                    // A loop count of 1 here; loadLevel switches it to -1, which means endless
                    // looping, just before starting playback.
                    soundPlayer.player.setLoopCount(1);
                    // Realize, then add the listener, then prefetch, so the start call in
                    // loadLevel can begin without loading delay.
                    soundPlayer.player.realize();
                    soundPlayer.player.addPlayerListener(soundPlayer);
                    soundPlayer.player.prefetch();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("MediaException in my sound ==>" + ex);
            }
        }

        /**
         * Nokia Asha 501 gets a BACK command instead of the on-screen back button
         */
        if (ParkingMaster.isNokiaAsha501()) {
            // On the device that ParkingMaster singles out, a BACK command replaces the drawn back
            // button; commandAction sends it down the same path as key -7.
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }

        // A missing resource throws IOException, which is only printed; every field after the
        // failing load stays null.
        try {
            //Init images
            spriteSheet = Image.createImage("/res/game/sprite.png"); //Image for Game
            //Init. tilegrid.

            tileGrid = new TileMap(width, height, columns, rows, 15, spriteSheet, 4, 10);
            // Tile height is the unit for the goal square, the parking image, spawn positions and
            // hit windows.
            tileSize = tileGrid.getTileHeight();
            gameOverImage = Image.createImage("/res/game/gameover.png");
            // Banners are scaled to 60% of the width and 20% of the height; for example, 240x320
            // gives 144x64.
            gameOverImage = Car.rescale(gameOverImage, (width * 60) / 100, (height * 20) / 100); //For Resolution independent

            lifeOverImage = Image.createImage("/res/game/lifeOver.png");
            lifeOverImage = Car.rescale(lifeOverImage, (width * 60) / 100, (height * 20) / 100); //For Resolution independent

            levelUpImage = Image.createImage("/res/game/levelUp.png");
            levelUpImage = Car.rescale(levelUpImage, (width * 60) / 100, (height * 20) / 100); //For Resolution independent

            gameCompleteImage = Image.createImage("/res/game/gamecomp.png");
            gameCompleteImage = Car.rescale(gameCompleteImage, (width * 60) / 100, (height * 20) / 100); //For Resolution independent

            backImage = Image.createImage("/res/menu/back.png");
            // Buttons are scaled to 20% of the width and 12% of the height; for example, 240x320
            // gives 48x38. The touch hit tests use these sizes.
            backImage = Car.rescale(backImage, (width * 20) / 100, (height * 12) / 100);//For Resolution independent
            splashImage = Image.createImage("/res/splash/Splash.png");
            nextImage = Image.createImage("/res/menu/next.png");
            nextImage = Car.rescale(nextImage, (width * 20) / 100, (height * 12) / 100);//For Resolution independent
            tryAgainImage = Image.createImage("/res/menu/tryagain.png");
            tryAgainImage = Car.rescale(tryAgainImage, (width * 20) / 100, (height * 12) / 100);//For Resolution independent

            pauseImage = Image.createImage("/res/menu/pause.png");
            pauseImage = Car.rescale(pauseImage, (width * 20) / 100, (height * 12) / 100);//For Resolution independent
            blastImage = Image.createImage("/res/game/blast.png");

            parkDownOriginal = parkDownImage = Image.createImage("/res/game/parkdown.png");
            // The parking image is scaled to 2x2 tiles, the same size as the goal square.
            parkDownOriginal = parkDownImage = Car.rescale(parkDownImage, tileSize * 2, tileSize * 2);//For Resolution independent
            // One size shared by all four arrows; the touch regions in pointerPressed and
            // pointerReleased are measured from the accelerate arrow.
            int arrowWidth = Car.scale(width, 19.59);
            int arrowHeight = Car.scale(height, 11.5);
            /**
             * Load the accelerator and steering arrow images
             */
            accelerateImage = Image.createImage("/res/game/accelate.png");
            accelerateImage = Car.rescale(accelerateImage, arrowWidth, arrowHeight);//For Resolution independent
            reverseImage = Image.createImage("/res/game/Rv.png");
            reverseImage = Car.rescale(reverseImage, arrowWidth, arrowHeight);//For Resolution independent
            leftImage = Image.createImage("/res/game/left.png");
            leftImage = Car.rescale(leftImage, arrowWidth, arrowHeight);//For Resolution independent
            rightImage = Image.createImage("/res/game/right.png");
            rightImage = Car.rescale(rightImage, arrowWidth, arrowHeight);//For Resolution independent
            /**
             * Scale the splash image to fit the screen
             */
            splashImage = Car.rescale(splashImage, width, height);//For Resolution independent

            /**
             * Load the font.
             */

            if (width < 240) {
                font = Font.getFont(Font.FACE_MONOSPACE,
                        Font.STYLE_PLAIN, Font.SIZE_SMALL);

            } else {
                font = Font.getFont(Font.FACE_MONOSPACE,
                        Font.STYLE_BOLD, Font.SIZE_SMALL);

            }
            // This final assignment gives every screen width a plain small monospace font; its
            // metrics are used to centre the numbers on rivals and the goal.
            font = Font.getFont(Font.FACE_MONOSPACE,
                    Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // Same dimensions and sprite sheet as tileGrid so the road tiles line up with the base
            // layer.
            roadGrid = new TileMap(width, height, columns, rows, 15, spriteSheet, 4, 10);

            /**
             * Level map loader
             */
            mapLoader = new MapLoader();
            /**
             * Start timer
             */

            startTimer();
            /**
             * Create level selection menu
             */
            levelMenu = new LevelMenu(width, height, levelLimit);

            /**
             * Room for up to 8 rivals.
             */
            rivals = new Rival[8];
            /**
             * Find origin of road lanes.
             */
            originY = tileGrid.getOriginY();
            // Origin of the grid, used by spawnCar and paintLanes.
            originX = tileGrid.getOriginX();
            // Starts at 0 here, while the field initializer and the level-up reset use 1.
            goalsReached = 0;

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts a fresh, stopped Car at the level's spawn tile. Both switches use the same two groups
     * of levels: the first picks the heading and the second the position. Group A (1, 4, 5, 8, 11,
     * 14, 15, 18) uses tile (11, 1), group B uses tile (2, 16). For any other number x and y stay
     * 0 and the previous heading is kept.
     */
    private void spawnCar(int levelNumber) {
        /**
         * Location specific initialization
         */
        int x = 0;
        int y = 0;

        switch (levelNumber) {
            case 2:

            case 3:

            case 6:

            case 7:

            case 9:

            case 10:

            case 12:

            case 13:

            case 16:

            case 17:

            case 19:

            case 20:
                // Group B heading.
                spawnHeading = 540;
                break;
            case 1:

            case 4:

            case 5:

            case 8:

            case 11:

            case 14:

            case 15:

            case 18:
                // Group A heading.
                spawnHeading = 630;
                break;

            default:
                break;
        }

        switch (levelNumber) {
            case 1:
            case 4:
            case 5:
            case 8:
            case 11:
            case 14:
            case 15:
            case 18:
                // For example, with tileSize 16, originY 20 and a top bar 30 high: x = 176 and y =
                // 16 + max(20, 30) = 46.
                x = xOffsets[0] * tileSize;
                y = (yOffsets[0] * tileSize);
                // Adds whichever is lower on screen, the grid origin or the bottom of the top bar,
                // so a car on row 1 is never placed under the bar.
                if (originY > softKeys.getTopHeight()) {
                    y += originY;
                } else {
                    y += softKeys.getTopHeight();
                }
                break;
            case 2:
            case 3:
            case 6:
            case 7:
            case 9:
            case 10:
            case 12:
            case 13:
            case 16:
            case 17:
            case 19:
            case 20:
                // For example, with tileSize 16 and originY 20: x = 32 and y = 256 + 20 = 276.
                x = xOffsets[1] * tileSize;
                y = (yOffsets[1] * tileSize);
                y += originY;
                break;

            default:
                break;

        }
        /**
         * Instantiate the car
         */
        car = new Car(width, height, x, y, tileGrid.getTileHeight(), spawnHeading);

    }

    /**
     * Sets up a specified level.
     *
     * @param levelNumber Level to load
     * @param levelMap
     * @param roadTiles
     */
    public final void loadLevel(int levelNumber, int[][] levelMap, int[][] roadTiles) {
        currentMap = levelMap;
        roadMap = roadTiles;

        currentLevel = levelNumber;
        /**
         * Setup level parameters
         */
        if (levelNumber < 13) {
            // Levels below 13 get 60; from level 13 the limit shrinks by the level number, so
            // level 15 gets 45 and level 20 gets 40.
            baseTime = 60;

        } else {
            baseTime = 60 - levelNumber;
        }
        // The car is created before music and rivals, so paint always finds a car once loadLevel
        // has run.
        spawnCar(levelNumber);
        /**
         * Start BG Music
         */
        if (MenuCanvas.musicOn && soundPlayer.player != null) {
            // Music starts only when the menu's music flag is on and a player was created in the
            // constructor.
            Player player = soundPlayer.player;
            soundPlayer.volumeControl = (VolumeControl) player.getControl("VolumeControl");
            soundPlayer.volumeControl.setLevel(100);
            // Rewind to the start and loop endlessly; playback errors are printed and play
            // continues silently.
            if (soundPlayer.soundState == 1) {
                try {
                    player.stop();
                    player.setMediaTime(0L);
                    player.setLoopCount(-1);
                    player.start();
                } catch (Exception ex) {
                    System.out.println("play ex ==> " + ex);
                }
            }
        }
        /**
         * Remove rivals (they will respawn if they need to).
         */
        for (int r = 0; r < 8; r++) {
            rivals[r] = null;
        }

        switch (levelNumber) {
            case 1:

            case 2:

            case 3:

            case 4:

            case 10:

            case 11:

            case 12:

            case 13:

            case 14:
                // Angle group for the first bay layout; level numbers outside all three groups
                // keep the previous value.
                bayAngle = 450;

                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                bayAngle = 270;
                break;
            case 9:
            case 20:
                bayAngle = 540;

                break;
            default:
                break;
        }

        // For example, bayAngle 450 rotates by 180, 270 by 0 and 540 by 270.
        parkDownImage = Car.rotate(parkDownOriginal, (bayAngle - 270));
        // The goal is found before the grids take the new maps; it only reads roadTiles and the
        // grid's origin and tile size.
        findGoal(roadTiles);
        //Set tilegrid to new map tiles
        tileGrid.setMap(levelMap);
        roadGrid.setMap(roadTiles);

        // Run on every level load as well as every play frame.
        checkHighScore();
        /**
         * set the range of the operands on the mathematical problem.
         */
        switch (level) {
            case 1:
            case 2:
            case 3:
            case 4:
                minOperand = 0;
                maxOperand = 9;

                break;

            case 5:
            case 6:
            case 7:
            case 8:

                minOperand = 10;
                maxOperand = 50;
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                minOperand = 0;
                maxOperand = 9;
                break;
            case 13:
            case 14:
            case 15:
            case 16:

                minOperand = 10;
                maxOperand = 20;
                break;
            case 17:
            case 18:
            case 19:
            case 20:

                minOperand = 10;
                maxOperand = 20;
                break;

            default:
                break;
        }
        /**
         * Set the operator for the current level.
         */
        switch (level) {
            // Level 13 has no case here, so it keeps the operator from the previous call. Levels
            // 17 to 20 set all three operators, and levels 9 to 16 get secondOperator '+' further
            // down.
            case 1:
            case 5:
            case 9:
                operator = '+';

                break;
            case 2:
            case 6:
            case 10:
            case 14:
                operator = '-';

                break;
            case 3:
            case 7:
            case 11:
            case 15:
                operator = '*';

                break;
            case 4:
            case 8:
            case 12:
            case 16:
                operator = '/';
                break;
            case 17:
            case 18:
            case 19:
            case 20:
                operator = '+';
                secondOperator = '-';
                thirdOperator = '/';
                break;
            default:
                break;
        }
        /**
         * Randomly assign operand.
         */
        firstOperand = Car.randomValue(minOperand, maxOperand);
        try {
            Thread.sleep(2);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        //The divisor is never zero
        secondOperand = Car.randomValue(operator == '/' ? Math.max(1, minOperand) : minOperand, maxOperand);
        try {
            Thread.sleep(2);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        thirdOperand = Car.randomValue(minOperand, maxOperand);
        try {
            Thread.sleep(2);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        // Always 1 to 9, because it is the divisor in the form used above level 16.
        fourthOperand = Car.randomValue(1, 9);
        /**
         * Calculate the answer of the problem.
         */
        if (level > 16) {
            // For example, 12 + 15 - 18 / 4 gives 27 - 4.5 = 22.5.
            answer = (firstOperand + secondOperand) - (thirdOperand / fourthOperand);
        } else {
            switch (operator) {
                case '+':
                    answer = firstOperand + secondOperand;
                    break;
                case '-':
                    answer = firstOperand - secondOperand;
                    break;
                case '*':
                    answer = firstOperand * secondOperand;
                    break;
                case '/':
                    answer = firstOperand / secondOperand;
                    break;
                default:
                    answer = 0.0;
                    break;
            }
        }
        // Levels 9 to 16 add the third operand to the result; for example, level 10 with 7 - 3 and
        // a third operand of 5 gives 9.
        if (level > 8 && level <= 16) {
            secondOperator = '+';
            answer = answer + thirdOperand;
        }
        // Copy of the full result; the loop below reads its string form while answer is
        // overwritten.
        double ans = answer;
        //Cut the answer to one decimal place.
        System.out.println("length==" + Double.toString(ans).length());
        // Finds the decimal point in the string form and keeps one digit after it, so both answer
        // and answerText hold the cut value; for example, 22.53 becomes 22.5 and 9.0 stays 9.0.
        // Rivals are then compared against this cut answer.
        for (int index = 0; index < Double.toString(ans).length() - 1; index++) {
            if (Double.toString(ans).charAt(index) == '.') {
                answer = Double.parseDouble(Double.toString(ans).substring(0, (index + 2)));
                if (Double.toString(ans).charAt(index + 1) == (char) 0) {
                    answerText = Double.toString(answer);
                    answerText = answerText.substring(0, 2);
                } else {
                    answerText = Double.toString(answer);

                }
            }
        }
        //Set rivals
        spawnRivals(roadTiles);

    }

    /**
     * Walks the road map row by row, tracking each tile's pixel position from the grid origin, and
     * records the position of a tile holding 38. With several such tiles the last one in row order
     * wins; with none, goalX and goalY keep the previous level's values. For example, origin (0,
     * 20) with 16-pixel tiles puts row 3, column 5 at (80, 68).
     */
    private void findGoal(int[][] roadTiles) {
        /**
         * Get level layout
         *
         */

        int startX = tileGrid.getOriginX();
        int startY = tileGrid.getOriginY();
        int tileHeight = tileGrid.getTileHeight();
        int tileWidth = tileGrid.getTileWidth();

        int x = startX;
        int y = startY;

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (roadTiles[row][col] == 38) {
                    goalX = x;
                    goalY = y;
                }

                //Increment x
                x += tileWidth;
            }

            //Increment y and reset x
            y += tileHeight;
            // x restarts at the origin for each row while y moves down one tile.
            x = tileGrid.getOriginX();
        }
    }

    /**
     * Uses the same pixel walk as findGoal. Each tile holding 40 gets a Rival at that tile's
     * position in the first free slot. Before each spawn all eight rivalValues are redrawn to
     * differ from one another and from answer, so rivals placed in one call take values from
     * separate redraws.
     */
    private void spawnRivals(int[][] roadTiles) {
        /**
         * Get level layout
         */

        int startX = tileGrid.getOriginX();
        int startY = tileGrid.getOriginY();
        int tileHeight = tileGrid.getTileHeight();
        int tileWidth = tileGrid.getTileWidth();

        int x = startX;
        int y = startY;

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (roadTiles[row][col] == 40) {
                    //Rival Spawn point found
                    for (int slot = 0; slot < 8; slot++) {
                        if (rivals[slot] == null) {
                            // Pick distinct random values that differ from the answer
                            for (int l = 0; l < 8; l++) {
                                // Narrow screens draw from 0 to a random bound between 1 and 20,
                                // wider ones to a bound between 1 and 90. A value can equal answer
                                // only when answer is a whole number.
                                if (width < 240) {
                                    rivalValues[l] = Car.randomValue(0, Car.randomValue(1, 20));
                                } else {
                                    rivalValues[l] = Car.randomValue(0, Car.randomValue(1, 90));
                                }
                                if (l > 0) {
                                    for (int k = 0; k < l; k++) {
                                        // Redraw until the new value differs from every earlier
                                        // one and from answer; setting k back to 0 restarts the
                                        // comparison after each redraw.
                                        while (rivalValues[l] == rivalValues[k]
                                                || rivalValues[l] == answer) {
                                            if (width < 240) {
                                                rivalValues[l] = Car.randomValue(0, Car.randomValue(1, 20));

                                            } else {
                                                rivalValues[l] = Car.randomValue(0, Car.randomValue(1, 90));
                                            }
                                            k = 0;
                                        }
                                    }
                                } else {
                                    if (rivalValues[l] == answer) {
                                        if (width < 240) {
                                            rivalValues[l] = Car.randomValue(0, Car.randomValue(1, 20));

                                        } else {
                                            rivalValues[l] = Car.randomValue(0, Car.randomValue(1, 90));
                                        }
                                        // Setting l to -1 makes the loop's increment come back to
                                        // index 0 and check the new value.
                                        l = -1;
                                    }
                                }
                            }
                            // The rival's slot index picks its value and is passed to the Rival as
                            // well.
                            rivals[slot] = new Rival(x, y, tileHeight, slot, bayAngle, rivalValues[slot]);
                            // Only one rival per spawn tile; the break stops the search for
                            // further free slots.
                            break;
                        }

                    }

                }

                //Increment x
                x += tileWidth;
            }

            //Increment y and reset x
            y += tileHeight;
            x = tileGrid.getOriginX();
        }
    }

    /**
     * Draws each live rival's sprite and then its value square. Rivals flagged movingUp climb 10
     * pixels per painted frame, so their speed is tied to the paint rate; the sprite is placed
     * before the move and the square after it.
     */
    private void paintRivals(Graphics graphics) {

        int rivalsCount = 8;
        for (int index = 0; index < rivalsCount; index++) {
            if (rivals[index] != null) {
                Rival rival = rivals[index];

                /**
                 * Paint the rival
                 */
                rival.sprite.setPosition(rival.x, rival.y);
                rival.sprite.paint(graphics);
                if (rival.movingUp) {
                    rival.y -= 10;
                }
                graphics.setColor(0x3C0F01);
                // The square is 2 x size on each side; for example, size 16 gives 32x32, the same
                // as the goal square.
                graphics.fillRect(rival.x, rival.y, (rival.size << 1), rival.size << 1);

                graphics.setColor(0xffffff);
                // Drops the last two characters, turning 12.0 into 12; rival values are whole
                // numbers, so only the integer text remains.
                String valueString = Double.toString(rival.value).substring(0, Double.toString(rival.value).length() - 2);
                // rival.x + size is the middle of the square, and half the text width and height
                // is subtracted to centre the number.
                graphics.drawString(valueString, rival.x + rival.size - font.stringWidth(valueString) / 2, rival.y + rival.size - font.getHeight() / 2, 0);
            }
        }
    }

    /**
     * Draws the current state.
     *
     * @param graphics
     */
    protected final void paint(Graphics graphics) {
        // A value of 2 marks this canvas as the active one. commandAction forwards BACK only when
        // it is 2, while onAdFinished passes ads to the menu canvas when it is 1.
        ParkingMaster.midlet.fulladSkipAction = 2;
        if (state == stateMenu) {

            // Called on every menu frame; because startTimer only creates a timer when none
            // exists, this restarts repaints after a pause without stacking timers.
            startTimer();
            if (showingIntro) {
                /**
                 * Draw the intro screen
                 */
                graphics.drawImage(MenuCanvas.backgroundImage, width >> 1, height >> 1, Graphics.HCENTER
                        | Graphics.VCENTER);

                graphics.setColor(0x3C0F01);
                graphics.fillRect(0, 0, width, height);
                graphics.setColor(0xffffff);
                textPanel.paint(graphics);
                // Restores a full-screen clip after the text panel, so the prompt and the bars are
                // not cut off.
                graphics.setClip(0, 0, width, height);
                /**
                 * Show the prompt to press any key before continuing.
                 */

                graphics.drawString("Press any key / touch", width >> 1, height - softKeys.getBottomHeight() - 5, Graphics.BOTTOM
                        | Graphics.HCENTER);
                softKeys.paint(graphics, 0, 0);
                softKeys.setFullScreenAd(false);

            } else {
                // The bars are unhidden in the level menu and in play, while the intro paints them
                // itself.
                softKeys.setHidden(false);
                graphics.setColor(0xffffff);
                levelMenu.paint(graphics);

            }
        } else if (state == statePlay) {
            softKeys.setHidden(false);
            // Checked every frame, so highScorePending clears as soon as the score passes the
            // stored top score.
            checkHighScore();
            //Decrease time every 30 frames
            frameCounter++;
            // With the 50 ms repaint schedule, one unit of timeLeft lasts about 1.5 seconds when
            // painting keeps pace.
            if (frameCounter == 30) {
                frameCounter = 0;
                timeLeft--;

            }
            /**
             * Paint the game
             */
            //Fill the background.
            graphics.setColor(0xFF010101);
            graphics.fillRect(0, 0, width, height);
            /**
             * Now paint the maze.
             */
            roadGrid.paint(graphics);
            // The base tiles are drawn after the road so they overlap it; the road layer still
            // drives collisions.
            tileGrid.paint(graphics);
            // The panel image sits under the HUD text, which is drawn on the top bar's lower edge.
            graphics.drawImage(MenuCanvas.panelImage, width >> 1, softKeys.getTopHeight(), Graphics.HCENTER
                    | Graphics.TOP);

            graphics.setColor(0xffffff);

            graphics.drawString("" + timeLeft, 1, softKeys.getTopHeight(), Graphics.LEFT
                    | Graphics.TOP);
            graphics.drawString("Level:" + level, (width / 2), softKeys.getTopHeight(), Graphics.HCENTER
                    | Graphics.TOP);
            graphics.drawString("Life:" + lives, width, softKeys.getTopHeight(), Graphics.RIGHT
                    | Graphics.TOP);
            /**
             * Draw rivals
             */
            paintRivals(graphics);
            // Draw the goal area
            graphics.setColor(0x3C0F01);
            // The goal square is 2x2 tiles starting at the tile found by findGoal.
            graphics.fillRect(goalX, goalY, (tileSize << 1), (tileSize << 1));

            graphics.setColor(0xffffff);
            // Centred like the rival numbers, so the correct value is drawn the same way as the
            // wrong ones.
            graphics.drawString("" + answerText, goalX + tileSize - font.stringWidth(answerText) / 2, goalY + (tileSize) - font.getHeight() / 2, 0);

            // Lane marks are drawn before the car so the car covers them.
            paintLanes(graphics, currentLevel);

            /**
             * Draw the car.
             */
            car.paint(graphics);
            /**
             * If there is a collision then show the explosion
             */
            if (blastEffect != null) {
                // Cycles frames 0, 1 and 2 on each paint for as long as blastEffect exists.
                blastEffect.sprite.setPosition(blastEffect.x, blastEffect.y);
                blastEffect.sprite.setFrame(blastEffect.frame);
                blastEffect.sprite.paint(graphics);
                blastEffect.frame++;
                if (blastEffect.frame == 3) {
                    blastEffect.frame = 0;
                }
            }

            /**
             * Draw steering arrows
             */
            if (MenuCanvas.touchControls) {
                // Accelerate sits two arrow heights above the bottom and reverse at the bottom
                // edge; left and right sit at 85% of the height, one arrow width either side of
                // the centre. The pointer handlers test regions near these positions.
                graphics.drawImage(accelerateImage, getWidth() / 2,
                        getHeight() - (accelerateImage.getHeight() << 1), Graphics.HCENTER
                        | Graphics.TOP);
                graphics.drawImage(reverseImage, getWidth() / 2,
                        getHeight(), Graphics.HCENTER
                        | Graphics.BOTTOM);
                graphics.drawImage(leftImage, getWidth() / 2 - accelerateImage.getWidth(),
                        (getHeight() * 85) / 100, Graphics.TOP
                        | Graphics.RIGHT);
                graphics.drawImage(rightImage, getWidth() / 2 + accelerateImage.getWidth(),
                        (getHeight() * 85) / 100, Graphics.TOP
                        | Graphics.LEFT);
            }
            /**
             * Collision detection against the road sprite.
             */
            if (car.sprite.collidesWith(roadGrid.getCollisionSprite(), true)) {
                collisions++;

                // Only the first contact frame creates the blast; later frames reuse it, so the
                // animation does not restart.
                if (blastEffect == null) {
                    blastEffect = new BlastEffect(car.x, car.y, blastImage);
                }
                if (collisions >= 10) {
                    collisions = 0;

                    // The life-lost screen shows for 10 updateStateTimer calls and then play
                    // resumes with the respawned car.
                    state = stateLifeLost;
                    blastEffect = null;
                    lives--;
                    spawnCar(currentLevel);
                    car.speed = 0;
                    timeLeft = baseTime;
                }

            } else {
                /**
                 * Check for rival collision
                 */

                checkRivalCollisions();
                /**
                 * check if we are dead
                 */
                if (lives <= 0) {
                    // With lives used up, the game-over path runs through the ad: pendingAction 3
                    // makes onAdFinished save the score and show the game-over screen.
                    state = stateTransition;
                    pendingAction = 3;
                }
                /**
                 * Check if we ran out of time
                 */
                if (timeLeft <= 0) {
                    // A time-out costs a life and reloads the level, which also gives a new
                    // problem and new rival values.
                    state = stateLifeLost;
                    lives--;
                    timeLeft = baseTime;
                    loadLevel(currentLevel, currentMap, roadMap);
                }
                /**
                 * Activate rival movement if car hits spawn point
                 */
                if (currentLevel == 3 || currentLevel == 13) {
                    // Levels 3 and 13 only. When the car is within 8.5 tiles of the left edge and
                    // its y lies between 8 and 13 tiles, rival slot 5 starts climbing, and it
                    // stops once its y reaches slot 0's y. For example, with 16-pixel tiles: x up
                    // to 136 and y between 128 and 208. These levels rely on slots 0 and 5 being
                    // filled.
                    if ((car.x <= ((tileSize << 3)
                            + (tileSize / 2)))
                            && (car.y > (tileSize << 3))
                            && (car.y < (tileSize * 13))) {
                        rivals[5].movingUp = true;
                    }

                    if (rivals[5].y <= rivals[0].y) {
                        rivals[5].movingUp = false;
                    }
                }

                /**
                 * Check if we reached the goal
                 */
                if (currentLevel == 9
                        || currentLevel == 20) {
                    // Levels 9 and 20 accept a wider window: x from goalX - tile to goalX + tile /
                    // 2, and y within one tile. For example, goalX 80 and tile 16 give x from 64
                    // to 88.
                    if (car.x >= (goalX - tileSize)
                            && car.x <= ((goalX + tileSize) - (tileSize / 2))
                            && car.y >= (goalY - tileSize)
                            && car.y <= (goalY + tileSize)) {
                        goalsReached++;
                        advanceRoad();
                    }
                } else {
                    // Other levels accept x from goalX - tile / 2 to goalX + 10 - tile / 2, and y
                    // within half a tile. For example, goalX 80, goalY 80 and tile 16 give x from
                    // 72 to 82 and y from 72 to 88.
                    if (car.x >= (goalX - (tileSize / 2))
                            && car.x <= (((goalX + 10) - (tileSize / 2)))
                            && car.y >= (goalY - (tileSize / 2))
                            && car.y <= (goalY + (tileSize / 2))) {
                        goalsReached++;
                        advanceRoad();
                    }
                }
                /**
                 * Check if we finished the level
                 */
                if (goalsReached >= levelLimit) {
                    // Reached when advanceRoad clears the last map and forces goalsReached to
                    // levelLimit. Progress resets and the level-up screen then leads to the splash
                    // and the next level.
                    currentLevel = 1;
                    unlockedLevels = 0;
                    goalsReached = 1;

                    state = stateLevelUp;

                }
            }
            // Soft-key strip height used to place the Back, Pause and Play labels: 10% of the
            // screen height.
            int softHeight = (height * 10) / 100;
            /**
             * Draw the mathematical problem on the screen.
             */
            graphics.setColor(0xffffff);
            graphics.drawImage(MenuCanvas.panelImage, width / 2, height / 2, Graphics.HCENTER
                    | Graphics.TOP);

            // The problem layout follows level in the same way loadLevel computed answer: a op b
            // for levels 1 to 8, (a op b) + c for 9 to 16, and a + b - c / d above 16.
            if (level <= 8) {
                graphics.drawString(Double.toString(firstOperand).substring(0, Double.toString(firstOperand).length() - 2) + ""
                        + operator + ""
                        + Double.toString(secondOperand).substring(0, Double.toString(secondOperand).length() - 2) + "=?", (width / 2)
                        - (font.stringWidth(Double.toString(firstOperand) + "+" + Double.toString(secondOperand) + "=?")) / 2, (height / 2) + (font.getHeight()) / 2, Graphics.LEFT
                        | Graphics.TOP);
            } else if (level > 8 && level <= 16) {
                graphics.drawString("(" + Double.toString(firstOperand).substring(0, Double.toString(firstOperand).length() - 2) + ""
                        + operator + ""
                        + Double.toString(secondOperand).substring(0, Double.toString(secondOperand).length() - 2) + ")"
                        + "" + secondOperator + ""
                        + Double.toString(thirdOperand).substring(0, Double.toString(thirdOperand).length() - 2) + "=?", (width / 2)
                        - (font.stringWidth(Double.toString(firstOperand) + "+" + Double.toString(secondOperand) + "+" + Double.toString(thirdOperand) + "=?")) / 2, (height / 2) + (font.getHeight()) / 2, Graphics.LEFT
                        | Graphics.TOP);
            } else if (level > 16) {
                graphics.drawString(Double.toString(firstOperand).substring(0, Double.toString(firstOperand).length() - 2) + ""
                        + operator + ""
                        + Double.toString(secondOperand).substring(0, Double.toString(secondOperand).length() - 2) + ""
                        + secondOperator + ""
                        + Double.toString(thirdOperand).substring(0, Double.toString(thirdOperand).length() - 2) + ""
                        + thirdOperator + ""
                        + Double.toString(fourthOperand).substring(0, Double.toString(fourthOperand).length() - 2) + "=?", (width / 2)
                        - (font.stringWidth(Double.toString(firstOperand) + "+" + Double.toString(secondOperand) + "+" + Double.toString(thirdOperand) + "+" + Double.toString(fourthOperand) + "=?")) / 2, (height / 2) + (font.getHeight()) / 2, Graphics.LEFT
                        | Graphics.TOP);
            }
            graphics.setColor(0xffffff);
            // The label is drawn at the bottom right, where touches map to key -7.
            graphics.drawString("Back", width - font.stringWidth("BAck" + "  "), height - (softHeight / 2) - (font.getHeight() / 2), 0);
            // On the device using the BACK command no pause label is drawn, since there is no
            // drawn button to touch.
            if (!ParkingMaster.isNokiaAsha501()) {
                if (!paused) {
                    graphics.drawString("Pause", 1, height - (softHeight / 2) - (font.getHeight() / 2), 0);

                } else {
                    graphics.drawString("Play", 1, height - (softHeight / 2) - (font.getHeight() / 2), 0);
                    graphics.setColor(0x00000000);
                    // A black band across the middle half of the screen behind the pause message.
                    graphics.fillRect((width / 2) - (width / 4), height / 2, width / 2, 25);
                    graphics.setColor(0xffffff);
                    graphics.drawString("Game Paused", (width / 2), (height / 2) + 5, Graphics.TOP
                            | Graphics.HCENTER);
                }
            }

        } else if (state == stateSplash) {
            /**
             * Draw the splash screen
             */
            graphics.drawImage(splashImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
            // The splash state shows the next-level message. The next button on the left, or key
            // -6, starts an ad transition with pendingAction 4, which ends in advanceLevel.
            graphics.drawImage(MenuCanvas.backgroundImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
            softKeys.setFullScreenAd(false);
            softKeys.paint(graphics, 0, 0);
            if (!ParkingMaster.isNokiaAsha501()) {
                graphics.drawImage(backImage, width, height, Graphics.BOTTOM
                        | Graphics.RIGHT);
            }

            graphics.drawImage(nextImage, 0, height, Graphics.BOTTOM
                    | Graphics.LEFT);
            // The text is set on every frame, replacing the intro text in the shared panel.
            textPanel.setText(Texts.nextLevelMessages[0]);
            graphics.setColor(0xF6FF00);
            textPanel.paint(graphics);
        } else if (state == stateTransition) {
            // Plays the full-screen ad. When paintFullScreenAd returns false, the transition ends
            // at once through onAdFinished with the closed action.
            softKeys.setFullScreenAd(true);

            boolean isComplete = softKeys.paintFullScreenAd(graphics);

            /**
             * Are we done?
             */
            if (!isComplete) {
                onAdFinished(AdManager.closedAction);
            }
        } else if (state == stateGameOver) {
            // The game-over screen: the try-again button on the left or key -6 restarts play, and
            // Back or -7 asks for a name to save the score.
            graphics.drawImage(splashImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
            graphics.drawImage(MenuCanvas.backgroundImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
            graphics.drawImage(gameOverImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);

            graphics.drawImage(tryAgainImage, 0, height, Graphics.BOTTOM
                    | Graphics.LEFT);
            graphics.setColor(0xffffff);
            graphics.drawString("Your score is: " + score, (width / 2), height / 2
                    - gameOverImage.getHeight() / 2 - font.getHeight(), Graphics.BOTTOM
                    | Graphics.HCENTER);
            // highScore was reloaded just before this screen, after any new best was stored, so
            // this branch is for a score above that stored value.
            if (score > highScore) {
                graphics.drawString("High score is: " + highScore + " by You", (width / 2),
                        (height / 2) - (gameOverImage.getHeight() / 2), Graphics.BOTTOM
                        | Graphics.HCENTER);
            } else {
                // Otherwise the top entry and name from the menu canvas's score table are shown.
                graphics.drawString("High score is: " + MenuCanvas.instance.highScores[0]
                        + " by " + MenuCanvas.instance.highScoreNames[0], (width / 2),
                        (height / 2) - (gameOverImage.getHeight() / 2), Graphics.BOTTOM
                        | Graphics.HCENTER);

            }

        } else if (state == stateLevelUp) {
            // Shown for 10 updateStateTimer calls, after which the splash screen follows.
            graphics.drawImage(splashImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
            graphics.drawImage(MenuCanvas.backgroundImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
            graphics.drawImage(levelUpImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
        } else if (state == stateGameComplete) {
            graphics.drawImage(splashImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
            graphics.drawImage(MenuCanvas.backgroundImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
            graphics.drawImage(gameCompleteImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
        } else if (state == stateLifeLost) {
            // Shown for 10 updateStateTimer calls, after which play resumes.
            graphics.drawImage(lifeOverImage, width >> 1, height >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
        }
        /**
         * Paint the ad bars unless we are in the transition or menu state
         */
        if (state != stateTransition && state != stateMenu) {
            // The ad bars are drawn last, over everything except the full-screen ad and the menu,
            // which paint their own.
            softKeys.paint(graphics, 0, 0);
            softKeys.setFullScreenAd(false);
        }

        // Screens other than play, transition and menu get the drawn back button in the
        // bottom-right corner.
        if (state != statePlay && state != stateTransition && state != stateMenu) {
            if (!ParkingMaster.isNokiaAsha501()) {
                graphics.drawImage(backImage, width, height, Graphics.BOTTOM
                        | Graphics.RIGHT);
            }
        }

    }

    /**
     * Handles the OK and Cancel commands of the high-score name form and the BACK command on the
     * device that uses it.
     */
    public final void commandAction(Command cmd, Displayable d) {

        if (cmd == okCommand) {
            String strName = nameField.getString();

            // An empty name is saved as three asterisks so the score table never holds a blank
            // name.
            if (strName.length() == 0) {
                strName = "***";
            }
            System.out.println("strName " + strName);
            // Saves savedScore, taken before score was zeroed, under the entered name, then
            // refreshes the menu's table. nameField is cleared so the next game over builds a new
            // form.
            HighScoreStore hs = new HighScoreStore(ParkingMaster.midlet.mainCanvas);
            hs.save(savedScore, strName, strName);
            ParkingMaster.midlet.mainCanvas.refreshScores();
            ParkingMaster.display.setCurrent(this);
            nameField = null;
            ParkingMaster.midlet.callMainCanvas();
            return;
        }
        if (cmd == cancelCommand) {
            // Cancel discards the score and returns to the main canvas without saving.
            ParkingMaster.display.setCurrent(this);
            nameField = null;
            ParkingMaster.midlet.callMainCanvas();
            return;
        }
        if (cmd == backCommand) {
            // BACK is forwarded only while this canvas is marked active (fulladSkipAction 2), and
            // it reuses the -7 key path.
            if (ParkingMaster.midlet.fulladSkipAction == 2) {
                keyPressed(-7);
            }
        }
    }

    /**
     * Clears highScorePending the first time score beats a positive top score held by MenuCanvas.
     * Once cleared it stays false for the life of this canvas, and a table whose top score is 0
     * never clears it.
     */
    private void checkHighScore() {
        if (highScorePending) {
            if (MenuCanvas.instance.highScores[0] > 0
                    && score > MenuCanvas.instance.highScores[0]) {
                highScorePending = false;

            }

        }
    }

    /**
     * Tests the car against each live rival. A moving rival costs a life at once and reloads the
     * level; a parked rival costs a life only when the shared collisions counter reaches exactly
     * 10, in which case the car respawns without a reload.
     */
    private void checkRivalCollisions() {
        int rivalCount = 8;
        for (int rv = 0; rv < rivalCount; rv++) {
            Rival rival = rivals[rv];
            if (rival != null) {
                if (car.sprite.collidesWith(rival.sprite, true)) {
                    collisions++;
                    if (blastEffect == null) {
                        // The blast is centred on the car image, while the road-collision blast
                        // starts at the car's corner.
                        blastEffect = new BlastEffect(car.x + (car.image.getWidth() / 2),
                                car.y + (car.image.getHeight() / 2), blastImage);

                    }

                    if (rival.movingUp) {
                        collisions = 0;

                        state = stateLifeLost;
                        lives--;
                        blastEffect = null;
                        // The reload redraws the problem and the rivals, so the moving rival
                        // starts over from its spawn tile.
                        loadLevel(currentLevel, currentMap, roadMap);
                    } else if (collisions == 10) {
                        collisions = 0;

                        state = stateLifeLost;
                        lives--;
                        blastEffect = null;
                        spawnCar(currentLevel);
                        car.speed = 0;
                        timeLeft = baseTime;
                    }
                }
            }
        }

    }

    /**
     * Draws grey vertical marks two tiles long at alternate tile columns on rows chosen per level.
     * For example, levels 1, 5 and 15 draw at columns 0, 2, 4, 6 and 8, from row 7 to row 9.
     * Levels 9 and 20 draw none.
     */
    private void paintLanes(Graphics graphics, int levelNumber) {
        // The origin is re-read on every frame, so the marks follow the grid if its origin
        // changes.
        originY = tileGrid.getOriginY();
        originX = tileGrid.getOriginX();
        switch (levelNumber) {
            case 3:

            case 7:

            case 13:

            case 17:

                graphics.setColor(128, 127, 127);
                for (int x = 1; x < 10; x += 2) {
                    graphics.drawLine(originX + (x * tileSize), originY + (laneRows[2] * tileSize),
                            originX + (x * tileSize), originY + ((laneRows[2] + 2) * tileSize));
                }
                for (int x = 1; x < 10; x += 2) {
                    graphics.drawLine(originX + (x * tileSize), originY + (laneRows[4] * tileSize),
                            originX + (x * tileSize), originY + ((laneRows[4] + 2) * tileSize));
                }
                break;
            case 4:

            case 8:

            case 11:

            case 14:

            case 18:

                graphics.setColor(128, 127, 127);
                for (int x = 0; x < 10; x += 2) {
                    // These marks are shifted one pixel right of the tile edge.
                    graphics.drawLine((originX + 1) + (x * tileSize), originY + (laneRows[3] * tileSize),
                            (originX + 1) + (x * tileSize), originY + (laneRows[3] + 2) * tileSize);
                }
                for (int x = 5; x < 8; x += 2) {
                    graphics.drawLine(originX + (x * tileSize), originY + (laneRows[5] * tileSize),
                            originX + (x * tileSize), originY + ((laneRows[5] + 2) * tileSize));
                }
                break;
            case 1:

            case 5:

            case 15:

                graphics.setColor(128, 127, 127);
                for (int x = 0; x < 10; x += 2) {
                    graphics.drawLine(originX + (x * tileSize), originY + (laneRows[0] * tileSize),
                            originX + (x * tileSize), originY + ((laneRows[0] + 2) * tileSize));
                }
                break;
            case 2:

            case 6:

            case 12:

            case 16:

            case 19:

                graphics.setColor(128, 127, 127);
                for (int x = 1; x < 6; x += 2) {
                    graphics.drawLine(originX + (x * tileSize), originY + (laneRows[1] * tileSize),
                            originX + (x * tileSize), originY + ((laneRows[1] + 2) * tileSize));
                }

                for (int x = 10; x < 15; x += 2) {
                    graphics.drawLine(originX + (x * tileSize), originY + (laneRows[1] * tileSize),
                            originX + (x * tileSize), originY + ((laneRows[1] + 2) * tileSize));
                }
                for (int x = 1; x < 6; x += 2) {
                    graphics.drawLine(originX + (x * tileSize), originY + (laneRows[4] * tileSize),
                            originX + (x * tileSize), originY + ((laneRows[4] + 2) * tileSize));
                }
                for (int x = 10; x < 15; x += 2) {
                    graphics.drawLine(originX + (x * tileSize), originY + (laneRows[4] * tileSize),
                            originX + (x * tileSize), originY + ((laneRows[4] + 2) * tileSize));
                }
                break;
            case 10:
                graphics.setColor(128, 127, 127);
                for (int x = 1; x < 10; x += 2) {
                    graphics.drawLine(originX + (x * tileSize), originY + (laneRows[0] * tileSize),
                            originX + (x * tileSize), originY + ((laneRows[0] + 2) * tileSize));
                }
                break;
            default:
                break;

        }

    }

    /**
     * Runs when the car reaches the goal. It loads the next level's maps, adds the time bonus and
     * restarts through resetLevel. On the last level it instead sets goalsReached to levelLimit so
     * paint shows level-up. Only currentLevel advances here; level, and with it the problem
     * settings, stays the same.
     */
    private void advanceRoad() {

        /**
         * Load the next level map; the last map ends the round
         */
        if (currentLevel >= levelLimit) {
            // Forcing the goal count makes paint's check start the level-up sequence on this same
            // frame.
            goalsReached = levelLimit;
            return;
        }
        // Unlock progress is read from the level menu, so it is shared with the menu screens.
        unlockedLevels = LevelMenu.getUnlockedLevel();
        // While below the limit, the menu's unlock is moved to the new currentLevel as well.
        if (unlockedLevels < levelLimit) {
            unlockedLevels++;

            currentLevel++;
            LevelMenu.setUnlockedLevel(currentLevel);
            //Change level tileset
            currentMap = mapLoader.load(levelPaths[currentLevel - 1], columns, rows);
            roadMap = mapLoader.load(roadPaths[currentLevel - 1], columns, rows);
        } else {
            currentLevel++;
            //Change level tileset
            currentMap = mapLoader.load(levelPaths[currentLevel - 1], columns, rows);
            roadMap = mapLoader.load(roadPaths[currentLevel - 1], columns, rows);
        }
        //Set score and reset
        score = score + (timeLeft * 10);
        // resetLevel restores lives and time and calls loadLevel with the maps just loaded.
        resetLevel();

    }

    /**
     * Runs when the splash screen's ad ends. It advances both currentLevel and level, and the menu
     * unlock rises only when the current level was the highest unlocked one; for example, unlocked
     * 5 and current 5 give current 6 and unlock 6. Once level passes levelLimit it shows game
     * complete without loading maps.
     */
    private void advanceLevel() {

        /**
         * Ok, time for the next level
         */
        unlockedLevels = LevelMenu.getUnlockedLevel();
        if (unlockedLevels < levelLimit) {
            if (currentLevel == unlockedLevels) {
                unlockedLevels++;

                currentLevel++;
                level++;
                LevelMenu.setUnlockedLevel(currentLevel);
            } else {
                currentLevel++;
                level++;
                if (level > levelLimit) {

                    state = stateGameComplete;

                    return;

                }
            }
        } else {
            currentLevel++;
            level++;
            if (level > levelLimit) {

                state = stateGameComplete;

                return;

            }
        }
        //Change level tileset
        currentMap = mapLoader.load(levelPaths[currentLevel - 1], columns, rows);
        // The maps load only after the game-complete checks, so levelPaths is never indexed past
        // its 20 entries from here.
        roadMap = mapLoader.load(roadPaths[currentLevel - 1], columns, rows);
        // The bonus uses the time left on the level just finished, before resetLevel restores the
        // timer.
        score = score + (timeLeft * 10);
        resetLevel();

    }

    /**
     * Turns key codes into soft-key highlights, menu navigation, car control flags and state
     * changes, then passes the key to softKeys and repaints. The pointer handlers call it with the
     * same codes, so touch and keys share one path.
     */
    protected final void keyPressed(int keyCode) {

        /**
         * Show keypress
         */
        if (keyCode == -1) {
            //Then show top softkey
            softKeys.setSelection(true, false);

        } else if (keyCode == -2) {
            //Then show bottom softkey
            softKeys.setSelection(false, true);
        } else if (keyCode != -5) {
            // Any key other than -1, -2 and -5 clears the soft-key highlight.
            softKeys.setSelection(false, false);
        }

        /**
         * Check level selection state
         */
        if (state == stateMenu) {
            /**
             * If we are facing the intro then hide it and get to main menu
             */
            if (showingIntro) {
                // The first key only dismisses the intro and is not passed to the level menu.
                showingIntro = false;
            } else {
                /**
                 * If we are already at the mainmenu then key is for selection
                 * and activation of the item
                 */
                levelMenu.handleKey(keyCode);

                // level follows the menu highlight, 1-based, after the menu has handled the key.
                level = levelMenu.selectedIndex + 1;
            }

        }
        /**
         * Check play state.
         */
        if (state == statePlay) {

            // These flags stay set until keyReleased clears all of them.
            if (keyCode == -1) {
                //Accelerate
                car.accelerating = true;
            } else if (keyCode == -2) {
                //Reverse
                car.reversing = true;
            } else if (keyCode == -3) {
                //Steer left
                car.steeringLeft = true;
            } else if (keyCode == -4) {
                //Steer right
                car.steeringRight = true;
            }
        }
        /**
         * Soft key handling
         */
        if (keyCode == -7) {
            //Hide top softkey command
            softKeys.setSelection(false, false);

            // On -7: from the menu it returns to the main canvas; from play it resets score and
            // progress and leaves through an ad with pendingAction 1.
            if (state != stateGameOver && state != stateGameComplete) {
                if (state == stateMenu) {
                    ParkingMaster.midlet.callMainCanvas();
                }

                if (state == statePlay) {
                    // Progress is cleared before resetLevel, which reloads the stored maps of the
                    // level now marked 1.
                    score = 0;
                    goalsReached = 0;
                    unlockedLevels = 0;
                    currentLevel = 1;
                    resetLevel();

                    state = stateTransition;
                    pendingAction = 1;

                }

            } else {

                // On game over or game complete, the score is kept in savedScore and zeroed, and
                // state goes back to the menu so this canvas shows the level menu when
                // redisplayed. The name form then takes over the display.
                savedScore = score;
                score = 0;
                resetLevel();

                state = stateMenu;
                /**
                 * Ask for the name to keep with the score
                 */
                nameField = new TextField("Name", "", 10, TextField.ANY);
                // The form's commands report to this canvas, so OK and Cancel arrive in
                // commandAction.
                Form nameForm = new Form("High score");
                nameForm.append(nameField);
                nameForm.addCommand(okCommand);
                nameForm.addCommand(cancelCommand);
                nameForm.setCommandListener(this);
                ParkingMaster.display.setCurrent(nameForm);

            }
        } else if (keyCode == -6) {
            /**
             * Pause game
             */
            if (state == statePlay) {

                // Pausing stops the music and the repaint timer, which halts the countdown and
                // collision checks because they run in paint. Resuming restarts only the timer;
                // music restarts on the next loadLevel.
                if (paused) {
                    paused = false;

                    startTimer();

                } else {
                    SoundPlayer.stopPlayer(soundPlayer.player);
                    paused = true;
                    stopTimer();
                }
            } else if (state == stateSplash) {
                /**
                 * Next event
                 */
                state = stateTransition;
                // The splash screen moves on through an ad; pendingAction 4 makes onAdFinished
                // start the next level.
                pendingAction = 4;
            }
        }
        // On the game-over screen -6 restarts play on the current level with fresh lives and time;
        // score was not reset on this path.
        if (state == stateGameOver) {
            if (keyCode == -6) {
                state = statePlay;
                resetLevel();

            }
        }
        // The ad manager sees every key after this canvas, including keys that changed the state
        // above.
        softKeys.keyPressed(keyCode);
        repaint();
    }

    /**
     * Releasing any key during play stops the car and clears every control, even if another key is
     * still held.
     */
    protected final void keyReleased(int keyCode) {
        if (state == statePlay) {

            car.speed = 0;
            car.steeringLeft = false;
            car.steeringRight = false;
            car.reversing = false;
            car.accelerating = false;

        }

    }

    protected final void pointerPressed(int x, int y) {
        if (state == stateMenu) {
            if (!ParkingMaster.isNokiaAsha501()) {
                // The bottom-right back button in the menu state acts as -7, and the touch goes no
                // further.
                if ((y > (height - backImage.getHeight()))
                        && y < height
                        && (x > width - backImage.getWidth())
                        && x < width) {
                    keyPressed(-7);
                    return;

                }
            }
            /**
             * If we are facing the intro then hide it and get to main menu
             */
            if (showingIntro) {
                // As with keys, the first touch only dismisses the intro.
                showingIntro = false;
            } else {
                /**
                 * If we are already at the mainmenu then key is for selection
                 * and activation of the item
                 */
                levelMenu.handlePointer(x, y);

                level = levelMenu.selectedIndex + 1;

            }

        }
        if (!ParkingMaster.isNokiaAsha501()) {
            // On these screens the bottom-right button acts as -7 and the bottom-left button as
            // -6.
            if (state == stateGameOver || state == stateGameComplete || state == stateSplash) {
                if ((y > (height - backImage.getHeight()))
                        && (y < height)) {
                    if ((x > width - backImage.getWidth()) && x < width) {
                        keyPressed(-7);
                        return;
                    } else if (x > 0 && x < backImage.getWidth()) {
                        keyPressed(-6);
                        return;
                    }
                }
            }
        }
        if (state != statePlay) {
            // Outside play, any touch whose x lies within a button width of the left edge acts as
            // -6, whatever its y.
            if (x > 0 && x < backImage.getWidth()) {
                keyPressed(-6);
                return;
            }
        }

        if (state == statePlay) {
            // A touch on the top or bottom bar, left of the back-button column, highlights that
            // soft key; elsewhere the highlight clears.
            if (y > 0
                    && (y < softKeys.getTopHeight())) {
                if (x > 0
                        && x < width - backImage.getWidth()) {
                    //Show top softkey command
                    softKeys.setSelection(true, false);
                }

            } else if (y > (height - softKeys.getBottomHeight()) && y < height) {
                if (x > 0
                        && x < width - backImage.getWidth()) {
                    //Show bottom softkey command
                    softKeys.setSelection(false, true);
                }
            } else {

                softKeys.setSelection(false, false);

            }

            // Accelerate
            if ((x > ((getWidth() / 2) - accelerateImage.getHeight() / 2)
                    && x < ((getWidth() / 2) + (accelerateImage.getWidth() / 2))
                    && y > (getHeight() - (accelerateImage.getHeight() << 1))
                    && y < (getHeight()) - (accelerateImage.getHeight()))) {
                // Accelerate region: x from the screen centre minus half the arrow's height to the
                // centre plus half its width, y between two and one arrow heights above the
                // bottom. Accelerate and reverse do not return, so their touches also reach the
                // corner-button checks and softKeys.
                keyPressed(-1);
            } //Reverse
            else if ((x > ((getWidth() / 2) - accelerateImage.getHeight() / 2)
                    && x < ((getWidth() / 2) + (accelerateImage.getWidth() / 2))
                    && y > (getHeight() - accelerateImage.getHeight())
                    && y < (getHeight()))) {
                keyPressed(-2);
            } //Turn Left
            else if ((x > (getWidth() / 2) - (accelerateImage.getWidth() << 1)
                    && x < (getWidth() / 2) - accelerateImage.getWidth()
                    && y > (getHeight() * 85) / 100
                    && y < (getHeight()))) {
                // The steering regions span one arrow width beyond each side arrow's inner edge
                // and run from 85% of the height to the bottom.
                keyPressed(-3);
                return;
            } //Turn right
            else if ((x > (getWidth() / 2) + accelerateImage.getWidth()
                    && x < ((getWidth() / 2) + (accelerateImage.getWidth() << 1))
                    && y > (getHeight() * 85) / 100
                    && y < (getHeight()))) {
                keyPressed(-4);
                return;
            }

            if (!ParkingMaster.isNokiaAsha501()) {
                // During play the bottom-left pause button acts as -6 and the bottom-right button
                // as -7.
                if ((y > (height - backImage.getHeight()))
                        && (y < height)) {
                    if ((x > width - backImage.getWidth()) && x < width) {
                        keyPressed(-7);
                        return;
                    } else if (x > 0 && x < pauseImage.getWidth()) {
                        keyPressed(-6);
                        return;
                    }
                }
            }
        }

        // Any touch not consumed above goes to the ad manager and then a repaint is requested.
        softKeys.pointerPressed(x, y);
        repaint();
    }

    protected final void pointerReleased(int x, int y) {
        if (state == statePlay) {
            // Uses the same regions as pointerPressed. keyReleased ignores the code and clears
            // every control, so lifting a finger in any arrow region stops the car.
            if ((x > ((getWidth() / 2) - accelerateImage.getHeight() / 2)
                    && x < ((getWidth() / 2) + (accelerateImage.getWidth() / 2))
                    && y > (getHeight() - (accelerateImage.getHeight() << 1))
                    && y < (getHeight()) - (accelerateImage.getHeight()))) {
                keyReleased(-1);
            } //Reverse
            else if ((x > ((getWidth() / 2) - accelerateImage.getHeight() / 2)
                    && x < ((getWidth() / 2) + (accelerateImage.getWidth() / 2))
                    && y > (getHeight() - accelerateImage.getHeight())
                    && y < (getHeight()))) {
                keyReleased(-2);
            } //Turn Left
            else if ((x > (getWidth() / 2) - (accelerateImage.getWidth() << 1)
                    && x < (getWidth() / 2) - accelerateImage.getWidth()
                    && y > (getHeight() * 85) / 100
                    && y < (getHeight()))) {
                keyReleased(-3);
            } //Turn right
            else if ((x > (getWidth() / 2) + accelerateImage.getWidth()
                    && x < ((getWidth() / 2) + (accelerateImage.getWidth() << 1))
                    && y > (getHeight() * 85) / 100
                    && y < (getHeight()))) {
                keyReleased(-4);
            }
        }

    }

    /**
     * Schedules RepaintTask every 50 ms, starting at once; the null guard lets paint call this on
     * every menu frame.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            RepaintTask refresher = new RepaintTask(this);
            timer.schedule(refresher, 0L, 50L);
        }
    }

    /**
     * Update state timers for lives lost and level up states.
     */
    public final void updateStateTimer() {
        // Both timed screens last 10 calls: level up then goes to the splash screen, and life lost
        // goes back to play.
        if (state == stateLevelUp) {
            stateTimer++;
            if (stateTimer == 10) {
                stateTimer = 0;
                state = stateSplash;
            }
        }
        if (state == stateLifeLost) {
            stateTimer++;
            if (stateTimer == 10) {
                stateTimer = 0;
                state = statePlay;
            }

        }
    }

    /**
     * Stops the music, restores 5 lives and the time limit, clears the rivals and the blast, then
     * reloads with the stored maps. Callers set currentLevel and the maps first, and loadLevel
     * restarts the music if it is on.
     */
    private void resetLevel() {

        SoundPlayer.stopPlayer(soundPlayer.player);
        lives = 5;
        timeLeft = baseTime;
        for (int rv = 0; rv < 8; rv++) {
            rivals[rv] = null;
        }
        blastEffect = null;
        loadLevel(currentLevel, currentMap, roadMap);

    }

    /**
     * Returns the stored high score text; onAdFinished treats an empty string as no stored score.
     */
    private String loadHighScore() {
        highScoreText = Settings.get("highScore");
        return highScoreText;

    }

    public final void onAdFinished(int action) {
        // When the menu canvas owns the ad (fulladSkipAction 1), the callback is passed to it and
        // pendingAction here is left unchanged.
        if (ParkingMaster.midlet.fulladSkipAction == 1) {
            MenuCanvas.instance.onAdFinished(action);
            return;
        }
        if (pendingAction == 1) {
            state = stateMenu;
            ParkingMaster.midlet.callMainCanvas();
        } else if (pendingAction == 3) {
            // The score is stored when nothing is stored yet or when it beats the stored value;
            // for example, stored 300 and score 450 stores 450. The value is then read back for
            // the game-over screen.
            String storedHighScore = loadHighScore();
            if (storedHighScore.length() > 0) {
                int bestScore = Integer.parseInt(storedHighScore);
                if (bestScore < score) {
                    Settings.set("highScore", score + "");
                }
            } else {
                Settings.set("highScore", score + "");

            }
            highScore = Integer.parseInt(loadHighScore());
            state = stateGameOver;
        } else if (pendingAction == 4) {
            state = statePlay;
            advanceLevel();

        }
        // Resetting to -1 means a repeated callback matches no action and only repaints.
        pendingAction = -1;
        repaint();
    }

    /**
     * The music stops when the game screen is left.
     */
    protected final void hideNotify() {
        // Music stops whenever the canvas leaves the screen; it restarts on the next loadLevel.
        SoundPlayer.stopPlayer(soundPlayer.player);
    }

    /**
     * Schedules a repaint.
     */
    public final void refresh() {
        // Public entry point for repaint requests from outside the canvas.
        repaint();
    }

    private void stopTimer() {
        // java.util.Timer cannot be reused after cancel, so the field is cleared and startTimer
        // builds a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

/*
 * Runs the game as a MIDlet whose single worker thread loops forever over intro, main menu, one
 * game and the high-score step. initialize() loads texts, scores and images, creates the intro
 * canvas and starts the thread, so it must run before startApp() shows gameCanvas. The thread
 * waits for MainMenu to set startRequested, releases the menu and canvas, loads the sprite groups,
 * then builds and runs a Board. Afterwards it clears the per-game sprites, paints the final board
 * into a fresh canvas and records a qualifying score. The static fields are shared with the other
 * classes: instance, gameCanvas, the sprite arrays and the painting flag.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Earthquake extends MIDlet implements Runnable, CommandListener {
	/**
	 * Assigned in initialize(); MainMenu reads it for its midlet field and to call destroyApp, so
	 * menus must be built after initialize().
	 */
	public static Earthquake instance;  // static one and only instance of this midlet - singleton

	public static Image backgroundImage;
	public static Image alphaImage;

	private MainMenu menu;

	private Thread gameThread;

	/**
	 * Set to true only around run()'s call that paints the finished board into the new canvas's
	 * back buffer.
	 */
	public static boolean painting = false;

	// Commands
	private Command acceptCommand;

	// Indicates wether a 'Select'-command was issued
	private boolean acceptPressed;

	// The canvas on which everything is drawn
	public static IntroCanvas gameCanvas;

	// The main game board
	private Board game;

	// To be used in playing screen
	public static Sprite[] roomSprites = new Sprite[10];
	public static Sprite[] hugoRunSprites = new Sprite[2];
	public static Sprite[] jpRunSprites = new Sprite[2];
	public static Sprite[] hugoPosSprites = new Sprite[3];
	public static Sprite[] jpPosSprites = new Sprite[3];
	public static Sprite[] maskSprites = new Sprite[3];
	public static Sprite[] lifeIndicatorSprites = new Sprite[2];
	public static Sprite pointsSprite;
	public static Sprite buttonSprite;

	// Key codes and game actions accepted for each input.
	public static int[] upKeys;
	public static int[] downKeys;
	public static int[] fireKeys;
	public static int[] leftSoftKeys;
	public static int[] rightSoftKeys;

	static {
		upKeys = new int[] { Canvas.KEY_NUM2, Canvas.UP, -1, -10 };
		downKeys = new int[] { Canvas.KEY_NUM8, Canvas.DOWN, -2, -11 };
		fireKeys = new int[] { Canvas.KEY_NUM5, Canvas.FIRE, -5 };
		leftSoftKeys = new int[] { -6 };
		rightSoftKeys = new int[] { -7 };
	}

	// The high score table
	private HighScores highscores;

	/**
	 * Linear scan that returns on the first match; an empty array gives false.
	 */
	public static boolean contains(int value, int[] values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return true;
			}
		}

		return false;
	}

	/** 
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {
		// Clears the display before handing off: WRAPPER instances go through the license
		// checker's exit path and any other MIDlet is destroyed directly.
		Display.getDisplay(this).setCurrent(null);
		WRAPPER.exitApp(this);
	}

	/** 
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {
		this.notifyPaused();
	}

	/** 
	 * Loads texts, high scores and images and starts the game thread.
	 */
	public final void initialize() {
		// Reset so a command left over from a previous run cannot skip the name-entry wait.
		acceptPressed = false;

		Text.load();

		// Collections are requested between loading steps so each large allocation starts with as
		// much free heap as possible.
		System.gc();

		highscores = new HighScores();

		System.gc();

		// Store a reference to this instance as a static variable
		instance = this;

		System.gc();

		// If either image fails to load, the exception is ignored and that field keeps its
		// previous value, null on the first run.
		try {
			Earthquake.backgroundImage = Image.createImage("/res/baggrund-top.png");
			Earthquake.alphaImage = Image.createImage("/res/alpha.png");
			System.gc();
		} catch (Exception e) {
		}

		// The canvas must exist before the thread starts, because run() plays the intro on it at
		// once.
		Earthquake.gameCanvas = new IntroCanvas(true);

		this.gameThread = new Thread(this);
		this.gameThread.start();
	}

	/**
	 * Each stage number loads one sprite group: 1 and 6 are room furniture (slots 0-1 and 2-9), 2
	 * the run animations, 3 and 4 the posture sprites, 5 masks, life indicators, points and
	 * button; any other value loads nothing.
	 */
	public static void loadSprites(int stage) {
		if (stage == 1) {
			roomSprites[0] = Loader.loadSprite("closet.kspr");
			roomSprites[1] = Loader.loadSprite("fireplace.kspr");
			roomSprites[0].setPosition(55, 63);
			roomSprites[1].setPosition(86, 93);

			Loader.freeCache();

			System.gc();
		}

		if (stage == 6) {
			roomSprites[2] = Loader.loadSprite("bookcase1.kspr");
			roomSprites[3] = Loader.loadSprite("table1.kspr");
			roomSprites[4] = Loader.loadSprite("stige.kspr");
			roomSprites[5] = Loader.loadSprite("reol.kspr");

			roomSprites[6] = Loader.loadSprite("bookcase2.kspr");
			roomSprites[7] = Loader.loadSprite("table2.kspr");
			roomSprites[8] = Loader.loadSprite("jar1.kspr");
			roomSprites[9] = Loader.loadSprite("jar2.kspr");

			roomSprites[2].setPosition(18, 56);
			roomSprites[3].setPosition(11, 138);
			roomSprites[4].setPosition(4, 67);
			roomSprites[5].setPosition(4, 68);

			roomSprites[6].setPosition(4, 72);
			roomSprites[7].setPosition(90, 136);
			roomSprites[8].setPosition(11, 122);
			roomSprites[9].setPosition(85, 119);

			Loader.freeCache();

			System.gc();
		}

		if (stage == 2) {
			hugoRunSprites[1] = Loader.loadSprite("Hugorun-A-D.kspr");
			hugoRunSprites[0] = Loader.loadSprite("Hugorun-D-A.kspr");
			jpRunSprites[1] = Loader.loadSprite("JPrun-A-C.kspr");
			jpRunSprites[0] = Loader.loadSprite("JPrun-C-A.kspr");

			System.gc();
		}

		if (stage == 3) {
			for (int i = 0; i < 3; i++) {
				// Numbering is 1-based: i = 0 loads "Hugopos-1.kspr", i = 2 loads
				// "Hugopos-3.kspr".
				String filename = "Hugopos-" + (i + 1) + ".kspr";
				hugoPosSprites[i] = Loader.loadSprite(filename);
			}

			System.gc();
		}

		if (stage == 4) {
			for (int i = 0; i < 3; i++) {
				String filename = "JPpos-" + (i + 1) + ".kspr";
				jpPosSprites[i] = Loader.loadSprite(filename);
			}

			System.gc();
		}

		if (stage == 5) {
			maskSprites[0] = Loader.loadSprite("JPmask-2.kspr");
			maskSprites[1] = Loader.loadSprite("JPmask-3.kspr");
			maskSprites[2] = Loader.loadSprite("Hugomask-4.kspr");

			lifeIndicatorSprites[0] = Loader.loadSprite("HugoLifeIndicator.kspr");
			lifeIndicatorSprites[1] = Loader.loadSprite("JeanPaulLifeIndicator.kspr");

			pointsSprite = Loader.loadSprite("points.kspr");
			buttonSprite = Loader.loadSprite("button.kspr");

			System.gc();
		}
	}

	/** 
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() {
		// Shows gameCanvas, so it relies on initialize() having created it.
		Display.getDisplay(this).setCurrent(Earthquake.gameCanvas);
	}

	/**
	 * Body of the worker thread; it never returns, and each pass of the outer loop is one
	 * menu-to-score cycle.
	 */
	public void run() {
		Preferences.load();

		Earthquake.gameCanvas.playIntro(Text.getString("IntroBubbleText"), true, false);

		System.gc();

		while (true) {
			this.menu = new MainMenu();

			System.gc();

			Display.getDisplay(this).setCurrent(this.menu);

			MainMenu m = this.menu;

			// Polls every 50 ms until MainMenu.commandAction sets the flag after "Start" is
			// chosen.
			m.startRequested = false;

			while (m.startRequested == false) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}

			// Drops the menu's secondary screens before loading game sprites so their memory can
			// be reclaimed.
			m.highscoreScreen = null;
			m.instructionsForm = null;
			m.optionsList = null;
			m.aboutForm = null;
			m.midlet = null;

			System.gc();

			this.menu = null;

			if (Earthquake.gameCanvas != null) {
				Earthquake.gameCanvas.release();
			}

			System.gc();
			// Loads groups 6, 5, 2 and 1 with the loader cache freed after each, keeping only one
			// group's cached data alive at a time.
			loadSprites(6);
			Loader.freeCache();
			loadSprites(5);
			Loader.freeCache();
			loadSprites(2);
			Loader.freeCache();
			loadSprites(1);

			Earthquake.gameCanvas = null;
			Loader.freeCache();

			Loader.freeCache();

			System.gc();

			this.game = new Board();

			System.out.println("MEMORY USED 0.03: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));

			System.gc();

			Display.getDisplay(this).setCurrent(this.game);

			// restart() comes before run(), which blocks this thread until the game ends.
			this.game.restart();

			this.game.run();

			System.gc();

			// roomSprites are kept across games and reloaded over on the next pass; the other
			// groups are cleared here.
			for (int i = 0; i < 3; i++) {
				hugoPosSprites[i] = null;
				jpPosSprites[i] = null;
				maskSprites[i] = null;
			}

			System.gc();

			hugoRunSprites[1] = null;
			hugoRunSprites[0] = null;
			jpRunSprites[1] = null;
			jpRunSprites[0] = null;
			lifeIndicatorSprites[0] = null;
			lifeIndicatorSprites[1] = null;
			pointsSprite = null;
			buttonSprite = null;

			// Score is read before the board's sides are released and the board itself is dropped.
			int score = this.game.score;

			this.game.leftSide.release();
			this.game.rightSide.release();
			this.game.leftSide = null;
			this.game.rightSide = null;

			System.gc();

			Earthquake.gameCanvas = new IntroCanvas(false);

			Earthquake.painting = true;

			// Draws the last board frame into the new canvas's back buffer, so the result screen
			// is shown over the final game picture.
			this.game.paint(Earthquake.gameCanvas.backBuffer.getGraphics());

			Earthquake.painting = false;

			this.game = null;

			System.gc();

			System.gc();

			Display.getDisplay(this).setCurrent(Earthquake.gameCanvas);

			if (HighScores.qualifies(score)) {
				Earthquake.gameCanvas.playIntro(Text.getString("HighscoreWonBubbleText"), false, true);

				Form newHighScore = new Form(Text.getString("Highscore"));
				// The name is limited to 8 characters.
				TextField field = new TextField(Text.getString("EnterName"), "", 8, TextField.ANY);

				newHighScore.append(field);

				Display.getDisplay(this).setCurrent(newHighScore);

				newHighScore.setCommandListener(this);

				this.acceptCommand = new Command(Text.getString("Accept"), Command.SCREEN, 0);

				newHighScore.addCommand(this.acceptCommand);

				// commandAction sets the flag for any command, and the Accept command on this form
				// is the only one it receives.
				acceptPressed = false;

				// Wait until the player has entered a name and accepted
				while (acceptPressed == false) {
					try {
						Thread.sleep(50);
					} catch (Exception e) {
					}
				}

				Form screen = new Form(Text.getString("Highscore"));
				screen.append(Text.getString("PleaseWait"));

				Display.getDisplay(this).setCurrent(screen);

				// The name is added to the table and saved while a wait screen is shown.
				HighScores.addScore(field.getString(), score);

				highscores.save();
			} else {
				Earthquake.gameCanvas.playIntro(Text.getString("HighscoreLostBubbleText"), false, true);
			}

			System.gc();
		}
	}

	/**
	 * Fonts are requested from Font.getFont on every call rather than cached.
	 */
	public static Font smallFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public static Font boldFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	}

	/**
	 * Used only as listener of the high-score form, so any command there counts as acceptance.
	 */
	public void commandAction(Command command, Displayable displayable) {
		acceptPressed = true;
	}
}

/*
 * Main menu of six entries that builds its high-score, instructions, about and options screens up
 * front and returns to itself from each via Back. commandAction dispatches on the selected index
 * when the menu itself fires, otherwise on which secondary screen fired. "Start" shows a wait form
 * and sets startRequested, which Earthquake.run polls; run then nulls the public screen fields.
 * The options list maps its single vibrator checkbox to the "vibra" preference, 0 for on and -1
 * for off.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/** 
 * The list class to use as a main menu for the game 
 */
public final class MainMenu extends List implements CommandListener {
	public MIDlet midlet = null;
	public Displayable highscoreScreen = null;
	public Form instructionsForm = null;
	public Form aboutForm = null;
	public List optionsList = null;
	/**
	 * One element, matching the single entry of optionsList, so getSelectedFlags can fill it.
	 */
	public boolean[] vibratorFlags = { true };
	public boolean startRequested = false;

	private Command acceptCommand;

	public final void commandAction(Command cmd, Displayable target) {
		if(target == this) {
			int index = this.getSelectedIndex();

			// Index 0 only shows a wait screen and raises the flag; the polling thread does the
			// actual switch to the game.
			if(index == 0) {
				System.gc();

				Form screen = new Form("");
				screen.append(Text.getString("PleaseWait"));

				Display.getDisplay(this.midlet).setCurrent(screen);

				this.startRequested = true;
			}

			// A separate if chain; index 0 falls through it without a match.
			if(index == 1) {
				Display.getDisplay(this.midlet).setCurrent(this.highscoreScreen);
			}			
			else if(index == 2) {
				Display.getDisplay(this.midlet).setCurrent(this.instructionsForm);
			}
			else if(index == 3) {
				Display.getDisplay(this.midlet).setCurrent(this.aboutForm);
			}
			else if(index == 4) {
				Display.getDisplay(this.midlet).setCurrent(this.optionsList);
			}
			else if(index == 5) {
				// Display is cleared before destroyApp, which goes through the wrapper's exit
				// handling for WRAPPER instances.
				Display.getDisplay(this.midlet).setCurrent(null);
				Earthquake.instance.destroyApp(true);
			}
		}
		else if(target == this.highscoreScreen) {
			Display.getDisplay(this.midlet).setCurrent(this);
		}
		else if(target == this.instructionsForm) {
			Display.getDisplay(this.midlet).setCurrent(this);
		}
		else if(target == this.aboutForm) {
			Display.getDisplay(this.midlet).setCurrent(this);
		}
		else if(target == this.optionsList) {
			// Checked stores 0 and unchecked -1; the constructor reads it back the same way, so
			// "vibra" == 0 shows the box checked.
			this.optionsList.getSelectedFlags(this.vibratorFlags);

			if(this.vibratorFlags[0]) {
				Preferences.setInt("vibra",  0);
			}
			else {
				Preferences.setInt("vibra", -1);
			}

			// Saved at once so the choice persists even if no game is played.
			Preferences.save();

			Display.getDisplay(this.midlet).setCurrent(this);
		}
	}

	public MainMenu() {
		super(Text.getString("GameName"), List.IMPLICIT);

		this.highscoreScreen = new HighScoreScreen(this);

		// Taken from Earthquake.instance, so the menu must be built after initialize() has set it.
		this.midlet = Earthquake.instance;

		this.acceptCommand = new Command(Text.getString("Accept"), Command.SCREEN, 1);

		this.append(Text.getString("Start"), null);
		this.append(Text.getString("Highscore"), null);
		this.append(Text.getString("Instructions_menu"), null);
		this.append(Text.getString("About_menu"), null);
		this.append(Text.getString("Options"), null);
		this.append(Text.getString("Exit"), null);

		this.addCommand(acceptCommand);

		this.aboutForm = new Form(Text.getString("About_menu"));
		this.aboutForm.append(Text.getString("About"));
		this.aboutForm.addCommand(new Command(Text.getString("Back"), Command.BACK, 1));
		this.aboutForm.setCommandListener(this);

		this.optionsList = new List(Text.getString("Options"), List.MULTIPLE);

		this.optionsList.append(Text.getString("Vibrator"), null);

		// Any stored value other than 0 shows the vibrator option unchecked.
		if(Preferences.getInt("vibra") == 0) {
			this.optionsList.setSelectedFlags(new boolean[] { true });
		}
		else {
			this.optionsList.setSelectedFlags(new boolean[] { false });
		}

		this.optionsList.addCommand(new Command(Text.getString("Back"), Command.BACK, 1));
		this.optionsList.setCommandListener(this);

		this.instructionsForm = new Form(Text.getString("Instructions_menu"));
		this.instructionsForm.append(Text.getString("Instructions"));
		this.instructionsForm.addCommand(new Command(Text.getString("Back"), Command.BACK, 1));
		this.instructionsForm.setCommandListener(this);

		this.setCommandListener(this);
	}
}

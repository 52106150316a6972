import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;

/**
 * The menu's Highscore screen: the nine names and scores of HighScores, highest first, one a line.
 */
public final class HighScoreScreen extends Form {
	public HighScoreScreen(CommandListener menu) {
		super(Text.getString("Highscore"));

		// Built once from the table as it stands, so a later addScore shows only on a new screen;
		// names needs at least as many entries as scores.
		for (int i = 0; i < HighScores.scores.length; i++) {
			append((i + 1) + ". " + HighScores.names[i] + "  " + HighScores.scores[i] + "\n");
		}

		addCommand(new Command(Text.getString("Back"), Command.BACK, 1));
		setCommandListener(menu);
	}
}

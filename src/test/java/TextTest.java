import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class TextTest {
	@Test
	public void theLanguageFileHoldsEveryTextTheGameAsksFor() {
		String[] keys = { "GameName", "Start", "Highscore", "Instructions_menu", "About_menu", "Options", "Exit", "About",
				"Instructions", "Back", "Vibrator", "Accept", "PleaseWait", "EnterName", "Pause", "Quit", "IntroBubbleText",
				"HighscoreWonBubbleText", "HighscoreLostBubbleText" };
		for (int i = 0; i < keys.length; i++) {
			assertNotNull(keys[i], Text.getString(keys[i]));
		}
		// Nine default names, one per high score row.
		for (int i = 1; i <= 9; i++) {
			assertNotNull(Text.getString("MenuHighScoreElement" + i));
		}
		assertEquals("Earthquake", Text.getString("GameName"));
		// The line break must come after the first character.
		assertTrue("\\n is a line break", Text.getString("Instructions").indexOf('\n') > 0);
	}
}

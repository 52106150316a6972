import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class HighScoresTest {
	@Before
	public void theDefaultTable() {
		// The table is static and shared by every test in the host, so each test starts from 9000
		// down to 1000.
		for (int i = 0; i < 9; i++) {
			HighScores.names[i] = Text.getString("MenuHighScoreElement" + (i + 1));
			HighScores.scores[i] = "" + (9000 - 1000 * i);
		}
	}

	@Test
	public void aNewScoreTakesItsPlaceWithItsNameAndTiesKeepTheirOrder() {
		// Zed ties Erin at 5000 and goes after her; the 1000 entry drops off the end.
		HighScores.addScore("Zed", 5000);
		assertArrayEquals(new String[] { "9000", "8000", "7000", "6000", "5000", "5000", "4000", "3000", "2000" }, HighScores.scores);
		assertArrayEquals(new String[] { "Alice", "Bob", "Carol", "Dave", "Erin", "Zed", "Frank", "Grace", "Heidi" }, HighScores.names);
	}

	@Test
	public void theLowestEntryQualifiesAndOneBelowItDoesNot() {
		// Equal to the lowest entry is enough to qualify.
		assertTrue(HighScores.qualifies(1000));
		assertFalse(HighScores.qualifies(999));
	}

	@Test
	public void aSavedTableLoadsBackOnTheNextStart() {
		HighScores.addScore("Saved", 12345);
		assertTrue(new HighScores().save());
		String[] names = HighScores.names.clone();
		String[] scores = HighScores.scores.clone();

		// Resetting first proves the constructor loads the saved table rather than keeping memory.
		theDefaultTable();
		new HighScores();
		assertArrayEquals(names, HighScores.names);
		assertArrayEquals(scores, HighScores.scores);
	}
}

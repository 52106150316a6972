import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class SecondGameTest {
	@Test
	public void afterAGameTheMenuStartsASecondThatPlaysLikeTheFirst() {
		Phone.toMenu();
		Board first = Phone.startGame();
		Phone.quit();
		Phone.toMenu();
		// A score of 0 is below the lowest 1000, so the table keeps its last entry.
		assertEquals("a score of 0 changes no high score", "1000", HighScores.scores[8]);

		Board second = Phone.startGame();
		assertNotSame(first, second);
		// A fresh board, with three lives again.
		assertEquals(3, second.leftSide.lives);
		Phone.saveAPiece(second);
	}
}

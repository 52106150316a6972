import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class GameTest {
	@Test
	public void aGameScoresRisesLosesLivesAndEnds() {
		Vector<Integer> vibrations = Phone.vibrations();
		Phone.toMenu();
		Board board = Phone.startGame();

		// Searches the whole 128 by 176 screen, so a number in any slot counts.
		Phone.waitFor("a number button", () -> contains(Phone.pixels(0, 0, 128, 176), 0xfac828));
		Phone.saveAPiece(board);

		// Set directly; the board's own loop has to raise the level from this score.
		board.score = 750;
		Phone.waitFor("level 2", () -> (Integer) Phone.read(board, Board.class, "level") == 2);

		// One life each, so the next piece that falls ends a side.
		board.leftSide.lives = 1;
		board.rightSide.lives = 1;
		Phone.waitFor("a piece to fall", () -> board.leftSide.lives == 0 || board.rightSide.lives == 0);
		assertEquals(600, (int) vibrations.get(0));

		Phone.waitFor("the result", () -> Phone.screen() == Earthquake.gameCanvas);
		// The host may still paint the finished board, after the paint that released it.
		board.paint(Image.createImage(128, 176).getGraphics());
		Phone.toMenu();
	}

	private static boolean contains(int[] pixels, int colour) {
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == colour) {
				return true;
			}
		}
		return false;
	}
}

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class PauseTest {
	@Test
	public void theRightSoftKeyPausesAndResumesAndTheLeftQuits() {
		Phone.toMenu();
		Board board = Phone.startGame();
		// The pixel at 100, 20 has this colour only while the board plays.
		int background = 0x966e46;
		Phone.waitFor("the game", () -> Phone.pixel(100, 20) == background);

		Phone.press(Phone.RIGHT_SOFT);
		// The flag is set before the overlay is painted, so both are waited for.
		Phone.waitFor("the pause", () -> paused(board));
		Phone.waitFor("the overlay", () -> Phone.pixel(100, 20) != background);
		// Paused a while, as a player is: the run loop spins on the flags meanwhile.
		Phone.sleep(1000);
		// Hidden while paused, as the host tells it, the board stays paused.
		board.hideNotify();
		assertTrue(paused(board));
		// A paint once the result's canvas is set, as one may come when the game ends, draws the
		// players and keeps the board whole.
		Earthquake.gameCanvas = new IntroCanvas(false);
		board.paint(Image.createImage(128, 176).getGraphics());
		// Reset, so later waits on the result see the game's own canvas.
		Earthquake.gameCanvas = null;

		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the game again", () -> !paused(board) && Phone.pixel(100, 20) == background);

		Display display = Display.getDisplay(Earthquake.instance);
		// Another screen hides the board, as an incoming call would, and that pauses it.
		display.setCurrent(new Form("Call"));
		Phone.waitFor("the hidden board to pause", () -> paused(board));
		display.setCurrent(board);

		// From the pause, the left soft key quits to the result.
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the result", () -> Phone.screen() == Earthquake.gameCanvas);
	}

	private static boolean paused(Board board) {
		return (Boolean) Phone.read(board, Board.class, "paused");
	}
}

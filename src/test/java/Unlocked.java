/**
 * The tests' own MIDlet: the game started past the licence check.
 */
public class Unlocked extends Earthquake {
	public void startApp() {
		// Initialized only once, so a later startApp, after a pause, keeps the running game.
		if (instance == null) {
			initialize();
		}
		super.startApp();
	}
}

/**
 * The tests' own MIDlet: the game started past the licence check, as shared/NOTES.md tells.
 */
public class Unlocked extends Earthquake {
	public void startApp() {
		if (instance == null) {
			initialize();
		}
		super.startApp();
	}
}

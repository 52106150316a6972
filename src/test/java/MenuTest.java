import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

@RunWith(InEmulator.class)
public class MenuTest {
	@Test
	public void eachEntryShowsItsScreenAndBackReturnsToTheList() {
		Phone.toMenu();
		MainMenu menu = (MainMenu) Phone.screen();
		assertEquals("Earthquake", menu.getTitle());

		// Entry 1 is the high score screen: nine lines, one a row.
		Phone.choose(1);
		Form scores = (Form) Phone.screen();
		assertSame(menu.highscoreScreen, scores);
		assertEquals(9, scores.size());
		assertEquals("1. Alice  9000\n", ((StringItem) scores.get(0)).getText());
		Phone.command("Back");
		assertSame(menu, Phone.screen());

		// Entries 2 to 4 in order, each left with Back.
		Displayable[] screens = { menu.instructionsForm, menu.aboutForm, menu.optionsList };
		for (int i = 0; i < screens.length; i++) {
			Phone.choose(2 + i);
			assertSame(screens[i], Phone.screen());
			Phone.command("Back");
			assertSame(menu, Phone.screen());
		}

		// Exit comes last, since after it there is no menu to go on with.
		Phone.choose(5);
		Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Earthquake.instance);
	}
}

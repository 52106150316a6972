import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class HighScoreEntryTest {
	@Test
	public void aQualifyingScoreIsNamedSavedAndShown() throws Exception {
		Phone.toMenu();
		Board board = Phone.startGame();
		// 5500 lies between the default 6000 and 5000, so it takes fifth place.
		board.score = 5500;
		Phone.quit();

		// The result bubble comes before the name form and waits for fire.
		Phone.closeBubble();
		Phone.waitFor("the name form", () -> Phone.screen() instanceof Form);
		((TextField) ((Form) Phone.screen()).get(0)).setString("Tester");
		Phone.command("Accept");
		Phone.waitFor("the menu", () -> Phone.screen() instanceof MainMenu);

		// Read straight from the record store, so the test covers what was saved, not just the
		// table in memory.
		byte[] saved = RecordStore.openRecordStore("EarthQuake7210", false).getRecord(5);
		assertEquals("Tester", new String(saved, 0, 6));
		assertArrayEquals(new byte[] { 0, 5, 5, 0, 0 }, Arrays.copyOfRange(saved, 8, 13));

		Phone.choose(1);
		// The fifth line holds the new entry, and Erin's 5000 moves down to sixth.
		assertEquals("5. Tester  5500\n", ((StringItem) ((Form) Phone.screen()).get(4)).getText());
		assertEquals("6. Erin  5000\n", ((StringItem) ((Form) Phone.screen()).get(5)).getText());
	}
}

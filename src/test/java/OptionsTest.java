import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class OptionsTest {
	@Test
	public void switchingTheVibratorOffIsSavedAndKept() throws Exception {
		Phone.toMenu();
		MainMenu menu = (MainMenu) Phone.screen();
		Phone.choose(4);
		// The vibrator starts on.
		assertTrue("on at first", menu.optionsList.isSelected(0));
		menu.optionsList.setSelectedIndex(0, false);
		Phone.command("Back");
		assertSame(menu, Phone.screen());

		// A new menu reads the stored setting, not the old list.
		assertFalse("a new menu shows it off", new MainMenu().optionsList.isSelected(0));

		// The next start reads it back from the record store.
		Preferences.setInt("vibra", 0);
		// Loading replaces the 0 set in memory with the stored -1.
		assertTrue(Preferences.load());
		assertEquals(-1, Preferences.getInt("vibra"));
		// A key added after the stored pair is saved beside it.
		Preferences.setInt("second", 1);
		Preferences.save();
		// Two keys are stored now, and the store holds four records.
		assertEquals(4, RecordStore.openRecordStore("Earthquake.7210", false).getNumRecords());

		Vector<Integer> vibrations = Phone.vibrations();
		// Off, so the vibration asked for here is never passed to the device.
		Loader.vibrate(600);
		assertTrue(vibrations.isEmpty());
	}
}

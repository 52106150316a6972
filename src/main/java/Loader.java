import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * Loads the suite's sprites and gives the game its pauses and vibration.
 * 
 * A .kspr file is one byte that counts the frames, then a PNG image of the frames side by side.
 */
public final class Loader {
	// The bytes of the files read so far, by name, until freeCache drops them.
	private static Hashtable cache = new Hashtable();

	/**
	 * Reads "/res/" + name and returns its Sprite. A missing or broken file throws.
	 */
	public static Sprite loadSprite(String name) {
		// Only the bytes are cached, so each call builds a new image and Sprite, and sprites never
		// share frame, position or visibility.
		byte[] data = (byte[]) cache.get(name);

		if (data == null) {
			try {
				// A missing file gives null here; the read then throws and is reported as "Cannot
				// load sprite".
				InputStream in = Loader.class.getResourceAsStream("/res/" + name);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];

				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();

				data = out.toByteArray();
				cache.put(name, data);
			} catch (Exception e) {
				throw new RuntimeException("Cannot load sprite " + name + ": " + e);
			}
		}

		// The first byte is the frame count and the PNG starts at offset 1; points.kspr gives 10
		// frames from a 60 by 8 strip. The byte is signed, so counts above 127 come out negative.
		return new Sprite(Image.createImage(data, 1, data.length - 1), data[0]);
	}

	public static void freeCache() {
		cache.clear();
	}

	/**
	 * Vibrates only while the Options' Vibrator is on: MainMenu stores "vibra" 0 for on.
	 */
	public static void vibrate(int ms) {
		if (Preferences.getInt("vibra") == 0) {
			Display.getDisplay(Earthquake.instance).vibrate(ms);
		}
	}

	public static void pause(int ms) {
		try {
			// An interrupt ends the pause early, without a word.
			Thread.sleep(ms);
		} catch (Exception e) {
		}
	}
}

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class IntroTest {
	@Test
	public void theIntroPlaysItsScenesThenTheMenuShows() {
		// The placeholders' colours: publisher.png, the two splash sprites, the bubble and the closet.
		Phone.waitFor("the publisher", () -> Phone.pixel(88, 110) == 0x283ca0);
		Phone.waitFor("the first splash", () -> Phone.pixel(88, 110) == 0xc82828);
		Phone.waitFor("the second splash", () -> Phone.pixel(88, 110) == 0x28a0c8);
		Phone.waitFor("the bubble", () -> Phone.pixel(4, 70) == 0xffffff);

		// Read from the back buffer itself, not from the screen.
		assertEquals("the room drawn into the back buffer", 0x6e4628, Phone.pixels(Earthquake.gameCanvas.backBuffer, 60, 70, 1, 1)[0]);

		// Taken before scrolling, to compare against after holding down for 300 ms.
		int[] text = Phone.pixels(7, 84, 53, 56);
		Phone.hold(Phone.DOWN, 300);
		Phone.waitFor("the text to scroll", () -> !Arrays.equals(text, Phone.pixels(7, 84, 53, 56)));

		// The menu first, so the running intro no longer owns the screen.
		Phone.toMenu();

		// Quick mode loads no splashes, so with the bank it goes straight to its scene.
		IntroCanvas quick = new IntroCanvas(false);
		// On a thread of its own, so the test is free to wait on splashVisible while it plays.
		new Thread(() -> quick.playIntro(Text.getString("HighscoreLostBubbleText"), true, true)).start();
		Phone.waitFor("the scene", () -> (Boolean) Phone.read(quick, IntroCanvas.class, "splashVisible"));
		// A paint into an offscreen 128 by 160 image must not throw once the scene shows.
		quick.paint(Image.createImage(128, 160).getGraphics());
	}
}

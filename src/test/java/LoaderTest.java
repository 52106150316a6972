import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class LoaderTest {
	@Test
	public void aSpriteFileGivesItsFramesAndTheirSize() {
		Sprite points = Loader.loadSprite("points.kspr");
		assertEquals(10, points.frameCount);
		assertEquals(6, points.width);
		assertEquals(8, points.height);
	}

	@Test
	public void aSpriteDrawsItsCurrentFrameAtItsShiftedPositionWhileVisible() {
		// Two frames of 2 by 2: red on the left, blue on the right.
		Image strip = Image.createImage(4, 2);
		Graphics g = strip.getGraphics();
		g.setColor(0xff0000);
		g.fillRect(0, 0, 2, 2);
		g.setColor(0x0000ff);
		g.fillRect(2, 0, 2, 2);
		Sprite sprite = new Sprite(strip, 2);
		sprite.frame = 1;
		sprite.setPosition(3, 4);
		sprite.shift = 2;

		Image screen = Image.createImage(10, 10);
		sprite.paint(screen.getGraphics());
		// Frame 1 lands at x 3 + 2 = 5, so of columns 4 to 7 only 5 and 6 turn blue on the white
		// image.
		assertArrayEquals(new int[] { 0xffffff, 0x0000ff, 0x0000ff, 0xffffff }, Phone.pixels(screen, 4, 4, 4, 1));

		sprite.visible = false;
		sprite.frame = 0;
		sprite.paint(screen.getGraphics());
		// Hidden, it draws nothing, so frame 0's red never appears and the blue stays.
		assertArrayEquals(new int[] { 0xffffff, 0x0000ff, 0x0000ff, 0xffffff }, Phone.pixels(screen, 4, 4, 4, 1));
	}
}

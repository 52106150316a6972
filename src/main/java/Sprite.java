import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A strip of equally wide frames, side by side in one image, drawn one frame at a time at its
 * position. Loader builds it from a .kspr file.
 */
public final class Sprite {
	public boolean visible = true;
	public int frame = 0;
	public int frameCount;

	// The size of one frame.
	public int width;
	public int height;

	// The board's shake, added to the x position when drawn.
	public int shift = 0;

	private Image strip;
	private int x, y;

	public Sprite(Image strip, int frameCount) {
		this.strip = strip;
		this.frameCount = frameCount;
		// Integer division: a 60 pixel strip of 10 frames gives 6; extra columns are never drawn,
		// and a count of 0 throws ArithmeticException.
		this.width = strip.getWidth() / frameCount;
		this.height = strip.getHeight();
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Draws the current frame at the position while visible.
	 */
	public final void paint(Graphics g) {
		if (visible) {
			// frame must lie in 0 to frameCount - 1; MIDP's drawRegion throws
			// IllegalArgumentException for a region outside the strip. shift moves x only.
			g.drawRegion(strip, frame * width, 0, width, height, 0, x + shift, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}

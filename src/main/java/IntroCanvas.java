/*
 * Plays an animated intro on a 128x160 canvas in three stages. playIntro runs them on the caller's
 * thread, and paint draws whichever stage the shared flags select. During loading, room sprites
 * are composed into backBuffer and a progress bar grows with each step. Optional publisher and
 * splash screens then hold for 1.5 s each. Hugo then eases into the scene, an optional bank-hand
 * and blink sequence plays, and a word-wrapped text bubble appears that scrolls while up or down
 * is held. The loop repaints every 60 ms, but paint advances frame, so the animation clock moves
 * only as paints happen; left soft or fire ends it and Hugo eases back out.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class IntroCanvas extends GameCanvas
{
		
	/**
	 * Both splash sprites are filled only during non-quick loading. splashIndex picks the one
	 * paint shows, and any index past the array end switches paint to the main scene.
	 */
	private Sprite[] splashSprites = new Sprite[2];
	private int splashIndex = 0;

	private Sprite blinkSprite;
	private Sprite bubbleSprite;
	private Sprite bankSprite;
	private Sprite hugoSprite;
	private Sprite arrowSprite;
	
	/**
	 * The animation clock: playIntro reads it to time Hugo, the blink, the bank hand and the
	 * bubble.
	 */
	private int frame;
	private int scrollOffset = 0;
	private int scrollStart;
	private int scrollLimit;
	
		

	/**
	 * Percent of Hugo's travel for each frame: frames 0-6 keep him at the start, and he arrives by
	 * frame 11. His position is (77 - 11p/100, 160 - 78p/100), so p = 30 gives (74, 137) and p =
	 * 100 gives (66, 82).
	 */
	private static int hugoEase[] = new int[] { 0, 0, 0, 0, 0, 0, 0, 30, 60, 83, 95, 100, 100 };
	
	/**
	 * Frame at which the current blink began; -100 keeps the 3-frame blink window away from the
	 * early frames.
	 */
	private int blinkStart = -100;
	
	/**
	 * Bank hand pose per frame, counted from frame 60. The values -2, -1 and 0 show frame 0 at y
	 * 149, 135 and 128, while 1 shows frame 1 with a 200 ms pause, so the hand rises, switches
	 * twice and sinks.
	 */
	private static int bankFrames[] = new int[] { -2, -1, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -2 };
	
	private int frameStep;
	
	private boolean splashVisible = false;
	private boolean running; 
	
	/**
	 * Text box on screen. textWidth is the wrap width, and textHeight is the visible height used
	 * for fades, scrolling and the arrows.
	 */
	private int textLeft = 7, textTop = 94, textWidth = 53, textHeight = 35;
	private String[] lines;
	/**
	 * Per word: its x within its row after centring, its pixel width and its row y. lineCount
	 * counts rows, not words.
	 */
	private int lineX[], lineWidth[], lineY[], lineCount;
		
	private boolean scrollingUp = false, scrollingDown = false;

	public Image backBuffer;
	private Image publisherImage;
	
	/**
	 * Bar fill width in pixels. A full load makes 17 steps of 5 px for 85 px, matching
	 * progressTotal; quick mode makes only 5 steps.
	 */
	private int progress = 0;
	private int progressStep = 5;
	private int progressTotal = 8 + 9;
	
	/**
	 * loading selects the progress screen in paint and blocks key handling. loadingDone, which is
	 * set in quick mode, makes paint show backBuffer instead of the bar.
	 */
	private boolean loading = true;
	private boolean loadingDone = false;
	
	public IntroCanvas(boolean publisher)
	{
		 super(false);
		 setFullScreenMode(true);
		 // The loading stage draws the room into this buffer, and paint blits it behind the scene.
		 backBuffer = Image.createImage(128, 160);

		 if (publisher)
		 {
		 	try
		 	{
		 		// A failed load leaves publisherImage null, which skips the publisher screen.
		 		publisherImage = Image.createImage("/res/publisher.png");
		 	}
		 	catch (Exception e) { }
		 }
	}
	
	public final synchronized void paint(Graphics g)
	{
		// Branch order matters: the loading screen comes first, then the publisher image, then a
		// splash sprite, then the main scene once splashIndex is past the array.
		if ((running || loading || splashVisible))
		{
			if (loading)
			{		
				if (!loadingDone)
				{
					// With 85 px of bar, barX = (128 - 86) / 2 = 21.
					int barWidth = progressTotal * progressStep;
					int top = (160 - g.getFont().getHeight()) / 2;
					g.getFont().stringWidth(Text.getString("PleaseWait"));
					int barX = (128 - (barWidth + 1)) / 2;
					
					g.setColor(0x000000);
					g.drawRoundRect(barX, top + g.getFont().getHeight() + 1, barWidth + 3, 8, 4, 2);
					g.setColor(0xfcbe23);
					// The fill grows with progress, inset 2 px inside the outline.
					g.fillRect(barX + 2, top + 3 + g.getFont().getHeight(), progress, 5);
			
					g.setColor(0x000000);
					g.drawString(Text.getString("PleaseWait"), barX, top, 0);
					g.setColor(0xffffff);
					System.gc();
				}
				else g.drawImage(backBuffer, 0, 0, 0);
			}
			else if (splashVisible)
			{	
				if (publisherImage != null)
				{
					g.setColor(0xffffff);
					g.fillRect(0, 0, getWidth(), getHeight());
					g.drawImage(publisherImage, (getWidth() - publisherImage.getWidth()) / 2, (getHeight() - publisherImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
					System.gc();
				}
				else
				{	
					if (splashSprites != null && splashIndex < splashSprites.length)
					{
						g.setColor(0xffffff);
						g.fillRect(0, 0, getWidth(), getHeight());
						splashSprites[splashIndex].setPosition((getWidth() - splashSprites[splashIndex].width) / 2, (getHeight() - splashSprites[splashIndex].height) / 2);
						splashSprites[splashIndex].paint(g);	
						System.gc();
					}
					else
					{
						// Scene layers: the room from backBuffer, then Hugo, blink, bank hand and
						// bubble on top. Each sprite's own visible flag decides whether it shows.
						g.setClip(0,0,128,160);
						g.drawImage(backBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
						hugoSprite.paint(g);
						blinkSprite.paint(g);
						bankSprite.paint(g);
						bubbleSprite.paint(g);
		
						if (bubbleSprite.visible)
						{
							g.setFont(Earthquake.smallFont());
							
							// The clip spans 10 px above and below the box so faded lines stay
							// visible there.
							g.setClip(0, textTop - 10, 176, textHeight + 20);
														
							for (int i = 0; i < lines.length; i++)
							{
								int y;
								// Lines up to 30 px past either edge are drawn so they can fade; the clip
								// hides the rest.
								if ((y = scrollOffset + lineY[i]) >= -30 && y < textHeight + 30)
								{	
									int m;
									g.setColor(0x000000);
									/** fade out lines near the top and bottom edges **/
									if (y < 0)
									{
										// Top fade: y = -4 gives m = 6, then 10 - 6 = 4, which is
										// grey 102. At y <= -10 the line is white.
										if ((m = 10 + y) <= 0) m = 0;
										g.setColor((m = 10 - m) * 0xff / 10, m * 0xff / 10, m * 0xff / 10);
									}
									// Bottom fade starts below textHeight - 10 = 25. For example,
									// y = 30 gives m = 5, which is grey 127, and from y = 35 on
									// the line is white.
									if (y > (m = textHeight - 10))
									{
										if ((m = y - m) <= 0) m = 0;
										if (m > 10) m = 10;
										g.setColor(m * 0xff / 10, m * 0xff / 10, m * 0xff / 10);
									}
									
									g.drawString(lines[i], textLeft + lineX[i], textTop + lineY[i] + scrollOffset, Graphics.TOP|Graphics.LEFT);
								}
							}
							g.setClip(0,0,128,160);
							// Arrows are drawn only when the rows overflow the box, the same test
							// keyPressed uses before allowing scrolling.
							if (lineCount * Earthquake.smallFont().getHeight() > textHeight)
							{
								arrowSprite.frame = 0;
								// The arrows are centred on the text width. Down arrow only while not
								// scrolled to the limit.
								arrowSprite.setPosition(textLeft + (textWidth - arrowSprite.width) / 2 , 7 + textTop + textHeight + 2);
								if (scrollOffset >  -scrollLimit) arrowSprite.paint(g);
								arrowSprite.frame = 1;
								arrowSprite.setPosition(textLeft + (textWidth - arrowSprite.width) / 2 , -7 + textTop - arrowSprite.height - 2);
								if (scrollOffset < 0) arrowSprite.paint(g);
							}
						}
						// frameStep is +1 in the main loop and -1 during the exit, whose loop
						// waits for frame to reach 0.
						frame += frameStep;	
					}
					if (frame % 10 == 0) System.gc();
				}
			}
		}
	}

	/**
	 * Drops image and sprite references so they can be collected, and clears running so
	 * playIntro's main loop exits.
	 */
	public final void release()
	{	
		for (int i = 0; i < splashSprites.length; i++) splashSprites[i] = null;
		splashSprites = null;
		
		publisherImage = null;
		
		bankSprite = null;
		blinkSprite = null;
		bubbleSprite = null;
		hugoSprite = null;
		arrowSprite = null;
		running = false;
		backBuffer = null;
		System.gc();
	}
	
	/**
	 * Returns only after the exit animation. bank adds the splash sprites (unless quick) and the
	 * blink and hand sequence. quick skips drawing the room and loading the splash sprites.
	 */
	public final void playIntro(String text, boolean bank, boolean quick)
	{
		if (loading)
		{
			// In quick mode paint shows backBuffer during loading instead of the bar.
			loadingDone = quick;
			
			final Graphics g = backBuffer.getGraphics();

			if (!quick)
			{
				// The background is drawn first and then released. Each room sprite painted
				// afterwards lands on top, and later sprites in the order below overdraw earlier
				// ones.
				g.drawImage(Earthquake.backgroundImage, -2, 0, 0);
				Earthquake.backgroundImage = null;  
				System.gc();
				Earthquake.loadSprites(1);
				Earthquake.roomSprites[0].paint(g); progress += progressStep; repaint();
				Earthquake.roomSprites[1].paint(g); progress += progressStep; repaint();
				// Sprites are dropped right after being drawn into backBuffer, freeing memory
				// before the next batch loads.
				Earthquake.roomSprites[0] = null;	
				Earthquake.roomSprites[1] = null;	
				System.gc();
				repaint();	
				Earthquake.loadSprites(6);
				System.gc();
				Earthquake.roomSprites[2].paint(g); progress += progressStep; repaint();
				Earthquake.roomSprites[4].paint(g); progress += progressStep; repaint();
				Earthquake.roomSprites[5].paint(g); progress += progressStep; repaint();
				Earthquake.roomSprites[6].paint(g); progress += progressStep; repaint();
				Earthquake.roomSprites[7].paint(g); progress += progressStep; repaint();
				Earthquake.roomSprites[9].paint(g); progress += progressStep; repaint();
				Earthquake.roomSprites[3].paint(g); progress += progressStep; repaint();
				Earthquake.roomSprites[8].paint(g); progress += progressStep; repaint();
				for (int i = 2; i <= 9; i++) Earthquake.roomSprites[i] = null;
				System.gc();
				System.gc();
				splashSprites[0] = Loader.loadSprite("itesplash.kspr"); progress += progressStep; repaint();
				splashSprites[1] = Loader.loadSprite("kiloosplash.kspr"); progress += progressStep; repaint();
			}
			
			arrowSprite = Loader.loadSprite("introArrow.kspr"); progress += progressStep; if (!quick) repaint();
			blinkSprite = Loader.loadSprite("introBlink.kspr"); blinkSprite.setPosition(87, 111); blinkSprite.visible = false; progress += progressStep; if (!quick) repaint();
			bankSprite = Loader.loadSprite("introBank.kspr"); bankSprite.visible = false; progress += progressStep; if (!quick) repaint();
			bubbleSprite = Loader.loadSprite("introBubble.kspr"); bubbleSprite.setPosition(2, 65); bubbleSprite.visible = false; progress += progressStep; if (!quick) repaint();
			progress += progressStep; if (!quick) repaint();
			hugoSprite = Loader.loadSprite("introHugo.kspr"); 

			Loader.freeCache();
						
			frame = 0;
			blinkStart = -100;
			// From here on, paint leaves the loading screen and keys are accepted.
			loading = false;
			
			while (loading)
			{
				if (!quick) repaint();
			}			
			
			try { Thread.sleep(60); } catch (Exception e)  {}
			System.gc();
			
		}
		
		/** publisher splash screen **/
		if (splashSprites != null && publisherImage != null)
		{
			// paint shows publisherImage while it is set; clearing it after 1.5 s lets later
			// paints move on.
			splashVisible = true;
			if (!quick) repaint();
			try { Thread.sleep(1500); } catch (Exception e)  {}
			publisherImage = null;
		}
		
		publisherImage = null;
		
		// Quick mode loads no splash sprites, so it shows none.
		if (splashSprites != null && bank && !quick)
		{
			for (int i = 0; i < splashSprites.length; i++)
			{
				splashVisible = true;
				splashIndex = i;
				
				if (!quick) repaint();
			
				try { Thread.sleep(1500); } catch (Exception e)  {}
			}
		}
		
		splashVisible = false;
		// Set past the array end so paint draws the main scene from now on.
		splashIndex = Integer.MAX_VALUE;
		
		lineCount = 0;
		
		/** construct lines for text box **/
		
		String word = "";
		int last = 0;
		
		// The word count is spaces + 1. Each word keeps its trailing space, so "ab cd" gives "ab "
		// and "cd", and two spaces in a row give a lone " " word.
		for (int j = 0; j < text.length(); j++) if (text.charAt(j) == ' ') last++;
		last += 1;
		
		lines = new String[last];
		lineX = new int[last];
		lineWidth = new int[last];
		lineY = new int[last];
		
		last = 0;
		for (int k = 0; k < text.length(); k++)
		{
			word += text.charAt(k);
			if (text.charAt(k) == ' ') { lines[last++] = word; word = ""; }
		}
		lines[last] = word;
		
		int w = 0;
		int h = 0;
		Font smallFont = Earthquake.smallFont();
		for (int i = 0; i < lines.length; i++)
		{
			// A word that would pass textWidth starts a new row; a wider word still overflows
			// alone.
			if (w + smallFont.stringWidth(lines[i]) > textWidth) { w = 0;  h += smallFont.getHeight(); }
			
			// lineY is the row top relative to the text box, with the first row at 0.
			lineX[i] = w;
			lineY[i] = h;
			lineWidth[i] = smallFont.stringWidth(lines[i]);
			w += smallFont.stringWidth(lines[i]);
		}
		
		
		
		
		/** center lines **/
		
		w = 0;
		// Walks runs of words that share a lineY. Each run is one row and is shifted right by half
		// its spare width; for example, a width of 41 in 53 shifts it by 6.
		while (w < lines.length)
		{
			last = w;
			
			while (lineY[w] == lineY[last])
			{
				w++;
				if (w >= lines.length) break; 
			}
			
			int rowWidth = 0;
			for (int k = last; k < w; k++) rowWidth += lineWidth[k];
			
			for (int k = last; k < w; k++) lineX[k] += (textWidth - rowWidth) / 2;
			
			lineCount++;
		}
		scrollStart = 0;			
		
		// This is negative when the text fits, and scrolling is then never enabled. For example, 5
		// rows of 10 px give 50 - 35 = 15, so scrollOffset stays within [-15, 0].
		scrollLimit = (lineCount * Earthquake.smallFont().getHeight()) - textHeight;

		scrollOffset = 0;
		
		frame = 0;
		
		frameStep = 1;

		
		
		running = true;
		
		// Each pass sets sprite state, repaints, sleeps 60 ms and applies any held scroll; frame
		// itself changes only in paint.
		while (running)
		{	
			hugoSprite.visible = true;
			// While easing, Hugo follows hugoEase. Afterwards he is fixed at (66, 82), and without
			// bank the bubble appears at once.
			if (frame < hugoEase.length && frame >= 0)
			{
				hugoSprite.setPosition(77 + (-11 * hugoEase[frame]) / 100, 160 + (-78 * hugoEase[frame]) / 100);
			}
			else
			{
				hugoSprite.setPosition(66, 82);
				if (!bank) bubbleSprite.visible = true;
			}			
			
			if (bank)
			{			
				/** blink in bank **/
				if (frame ==  hugoEase.length + 13 || frame == hugoEase.length + 27) blinkStart = frame;
				// Blinks start at frames 26 and 40 (13 + 13 and 13 + 27) and last 3 frames each.
				blinkSprite.visible = false;
				if (frame >= blinkStart && frame < blinkStart + 3) blinkSprite.visible = true;
						
				// f counts from frame 60. The 23 hand poses run to frame 82, and the bubble shows
				// from f = 43, which is frame 103.
				int f = -hugoEase.length - 47 + frame;
				if (f >= (bankFrames.length + 20)) bubbleSprite.visible = true;
				
				/** bank hand animation **/		
				bankSprite.visible = false;
				if (f >= 0 && f < bankFrames.length)
				{
					bankSprite.visible = true;
					if (bankFrames[f] == -2) { bankSprite.frame = 0; bankSprite.setPosition(69, 149); }
					else if (bankFrames[f] == -1) { bankSprite.frame = 0; bankSprite.setPosition(69, 135); }
					else if (bankFrames[f] == 0) { bankSprite.frame = 0; bankSprite.setPosition(69, 128); }
					else if (bankFrames[f] == 1) { bankSprite.frame = 1; bankSprite.setPosition(61, 122); Loader.pause(200); }
				}
			}
			
			// Keeps paint on the main-scene branch, because splashIndex is already past the array.
			splashVisible = true;
			
			repaint();
			
			try { Thread.sleep(60); } catch (Exception e) {}
			
			if (scrollingUp)
			{
				// Scrolls 5 px per 60 ms tick, clamped to the range set by scrollLimit.
				scrollOffset += 5;
				if (scrollOffset > 0) scrollOffset = 0;
			}

			if (scrollingDown)
			{
				scrollOffset -= 5;
				if (scrollOffset < -scrollLimit) scrollOffset = -scrollLimit;
			}
						
		}

		bankSprite.visible = false;
		bubbleSprite.visible = false;
		blinkSprite.visible = false;
				
		/** frame counts down in paint() **/
		frameStep = -1;
		// Reverses the entrance: starting at index 12, Hugo walks back through hugoEase until
		// frame reaches 0, ending at (77, 160).
		frame = hugoEase.length - 1;
		while (frame > 0)
		{		
			hugoSprite.setPosition(77 + (-11 * hugoEase[frame]) / 100, 160 + (-78 * hugoEase[frame]) / 100);			
			repaint();
			try { Thread.sleep(60); } catch (Exception e) {}
		}
	}
	
	/**
	 * Releasing either up or down stops all scrolling, so holding both and lifting one ends the
	 * scroll.
	 */
	public final synchronized void keyReleased(int keyCode)
	{
		if (!loading)
		{
			if (Earthquake.contains(keyCode, Earthquake.upKeys))
			{
				scrollingUp = false;
				scrollingDown = false; 
			}			
			if (Earthquake.contains(keyCode, Earthquake.downKeys))
			{
				scrollingUp = false;
				scrollingDown = false; 
			}
		}
	}
	
	public final synchronized void keyPressed(int keyCode)
	{
		if (!loading)
		{
			// Left soft or fire ends playIntro's main loop, which then plays the exit.
			if (Earthquake.contains(keyCode, Earthquake.leftSoftKeys) || Earthquake.contains(keyCode, Earthquake.fireKeys)) { running = false; }
			
			// Scrolling is allowed only once the bubble shows and the rows overflow; pressing one
			// direction cancels the other.
			if (bubbleSprite.visible)
			{
				if (lineCount * Earthquake.smallFont().getHeight() > textHeight)
				{
					if (Earthquake.contains(keyCode, Earthquake.upKeys))
					{
						scrollingUp = true;
						scrollingDown = false;
					}			
					if (Earthquake.contains(keyCode, Earthquake.downKeys))
					{
						scrollingDown = true;
						scrollingUp = false;
					}
				}
			}
		}
	}
	
}

/*
 * Runs the game: the constructor builds two Stage sides and ten Spawner units, run steps one frame
 * per loop pass, and paint draws the scene. Number keys 1 to 9 pick a unit by its shown position
 * and steer that unit's stage toward the unit's mode. The right soft key toggles pause, and the
 * left soft key quits while paused. run advances each unit's phases, shakes the scene before each
 * spawn and spawns units for both sides, timing all of this by a tick that only paint increments.
 * When a unit finishes its last phase, its stage loses a life and every unit is cleared; state 2
 * ends the loop.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Core game board logic and rendering
 */
public final class Board extends GameCanvas {

	public Stage leftSide;
	public Stage rightSide;
	/**
	 * Ten units, which run and paint index 0 to 9; an off-screen paint sets all of them to null.
	 */
	private Spawner[] units;
	/**
	 * Indexes into units that spawns may pick. Units 0, 1 and 9 belong to leftSide and 2, 6 and 8
	 * to rightSide, so each side-filtered spawn loop in run can always find a match.
	 */
	private int[] spawnSlots;

	private int level;
	/**
	 * Milliseconds between spawns, compared with elapsed ticks times frameDelay; it drops by 150
	 * per level while above 800, so it stops at 800.
	 */
	private long spawnInterval;
	/**
	 * Counts painted, unpaused frames; only paint increments it, and run times blinking, phases,
	 * shaking and spawning by it.
	 */
	private int tick;
	private boolean running;
	private Random random;

	/**
	 * 0 runs the game step and 2 ends the loop; any other value, such as the -1 that restart sets,
	 * leaves run idle without moving units.
	 */
	public volatile int state;
	public int score;

	/**
	 * Set once run sees the canvas shown, so the hidden check pauses only a canvas that had been
	 * visible.
	 */
	private boolean wasShown = false;
	private volatile boolean paused = false;
	private int startTick;

	private Sprite digitSprite;
	private boolean ready = false;
	private long frameDelay;

	/**
	 * Tick of the last spawn; spawn timing and shaking are measured from it.
	 */
	private int lastSpawnTick;
	private int wobble;

	/**
	 * Indexed by position minus one for positions 1 to 9, and freed whenever a unit's position is
	 * cleared.
	 */
	public boolean[] slotBusy = {
			false, false, false, false, false, false, false, false, false
	};

	/**
	 * Horizontal pixel shift given to the background and to every sprite while shaking; otherwise
	 * 0.
	 */
	private int shake;
	private int offsetX;
	private boolean quitRequested;

	public Board() {
		super(false);
		this.units = new Spawner[10];
		this.spawnSlots = new int[] { 0, 1, 2, 6, 8, 9 };

		frameDelay = 80L;
		state = 0;
		level = 1;
		spawnInterval = 5000L;
		tick = 0;
		running = false;
		random = new Random(System.currentTimeMillis());
		wobble = (this.nextRandom() / 512);
		quitRequested = false;

		this.setFullScreenMode(true);
		
		digitSprite = Earthquake.pointsSprite;
		
		try {
			Earthquake.backgroundImage = Image.createImage("/res/baggrund-top.png");
			System.gc();
		} catch (Exception e) {
		}
		repaint();

		leftSide = new Stage(this, "Hugo", new int[] { 62, 78, 53 }, new int[] {
				82, 91, 104 },
				new int[] { -1, -1, 84 }, new int[] { -1, -1, 132 },
				new int[] { -1, -1, 2, 0 }, new int[] { 59, 59 },
				new int[] { 88, 88 }, new int[] { 0, 1, 1, 2 },
				new int[] { 2, 2, 1, 0 }, new int[] { 1, 2, 2, 3 });

		rightSide = new Stage(this, "JP", new int[] { 18, 17, 4 }, new int[] {
				80, 113, 69 },
				new int[] { -1, 10, 2 }, new int[] { -10, 135, 77 },
				new int[] { -1, 2, 1 }, new int[] { 3, 3 },
				new int[] { 68, 68 }, new int[] { 0, 2, 1 },
				new int[] { 3, 1, 0 }, new int[] { 3, 2, 2 });

		this.units[0] = new Spawner(this, Earthquake.roomSprites[0], 
				this.leftSide, 0, true, 0, 7, 55, 40);
		
		this.units[1] = new Spawner(this, Earthquake.roomSprites[1], 
				this.leftSide, 1, true, 1, 1, 113, 63);
		
		this.units[2] = new Spawner(this, Earthquake.roomSprites[2],
				this.rightSide, 0, true, 3, 7, 40, 33);
		
		this.units[3] = new Spawner(this, Earthquake.roomSprites[3],
				leftSide, -1, false, -1, 7, -1, -1);
		
		this.units[4] = new Spawner(this, Earthquake.roomSprites[4],
				rightSide, -1, false, -1, 7, -1, -1);
		
		this.units[5] = new Spawner(this, Earthquake.roomSprites[5],
				rightSide, -1, false, -1, 7, -1, -1);
		
		this.units[6] = new Spawner(this, Earthquake.roomSprites[6],
				rightSide, 2, true, 4, 7, 6, 68);
		
		this.units[7] = new Spawner(this, Earthquake.roomSprites[7],
				leftSide, -1, false, -1, 7, -1, -1);
		
		this.units[8] = new Spawner(this, Earthquake.roomSprites[8],
				rightSide, 1, true, 5, 7, 6, 102);
		
		this.units[9] = new Spawner(this, Earthquake.roomSprites[9],
				leftSide, 2, true, 6, 7, 114, 96);
		System.gc();

				// Only the six spawnable units get loop bounds: phase 0 counts up to loopStart,
				// and phase 1 swings between loopStart and loopEnd.
				units[spawnSlots[0]].loopStart = 0;
				units[spawnSlots[1]].loopStart = 1;
				units[spawnSlots[2]].loopStart = 0;
				units[spawnSlots[3]].loopStart = 0;
				units[spawnSlots[4]].loopStart = 0;
				units[spawnSlots[5]].loopStart = 0;

				units[spawnSlots[0]].loopEnd = 2;
				units[spawnSlots[1]].loopEnd = 2;
				units[spawnSlots[2]].loopEnd = 1;
				units[spawnSlots[3]].loopEnd = 1;
				units[spawnSlots[4]].loopEnd = 1;
				units[spawnSlots[5]].loopEnd = 1;
		System.gc();


		reset();

		ready = true;
	}

	/**
	 * Leaving the screen pauses the game, as the pause key does; it never resumes it.
	 */
	public final void hideNotify() {
		if (!paused)
			keyPressed(Earthquake.rightSoftKeys[0]);
	}

	private void reset() {
		tick = 0;
		score = 0;
		paused = false;
		ready = true;
	}

	/**
	 * Returns a unit's deadline, which run divides by 100 to compare with elapsed ticks. The base
	 * is (6 - level) * 4000 but at least 4000, so level 1 gives 20000 and level 5 and up give
	 * 4000. Levels 4 to 9 multiply it by a random 1 to 4, and levels 10 to 14 do so only when a
	 * second roll is 512 or more.
	 */
	private int spawnDelay() {
		int steps = this.nextRandom() / 333 + 1;
		int delay = (6 - this.level) * 4000;
		if (delay < 4000)
			delay = 4000;
		if ((this.level >= 4) && (this.level < 10)) {
			delay *= steps;
		}
		if ((this.level >= 10) && (this.level < 15)
				&& (this.nextRandom() / 512 > 0)) {
			delay *= steps;
		}
		return delay;
	}

	/**
	 * Frees each occupied slot, then returns every unit to idle phase -1 with no moves. run calls
	 * this after any collapse, so one lost life empties the whole board.
	 */
	public final void clearUnits() {
		for (int i = 0; i < this.units.length; i++) {
			Spawner unit = this.units[i];
			if (unit.position != -1) {
				unit.board.slotBusy[unit.position - 1] = false;
			}
			unit.position = -1;
			unit.phase = -1;
			unit.moveCount = 0;
		}
	}

	/**
	 * Soft keys are handled first; number keys act only while the game is unpaused.
	 */
	public final synchronized void keyPressed(int keyCode) {
		if (!paused && Earthquake.contains(keyCode, Earthquake.rightSoftKeys)) {
			paused = true;
		} else if (paused
				&& Earthquake.contains(keyCode, Earthquake.rightSoftKeys)) {
			paused = false;
		} else if (paused
				&& Earthquake.contains(keyCode, Earthquake.leftSoftKeys)) {
			quitRequested = true;
			state = 2;
		}
		if (!paused) {
			int position = -1;
			if (Earthquake.contains(keyCode, new int[] { Canvas.KEY_NUM1 }))
				position = 1;
			if (Earthquake.contains(keyCode, new int[] { Canvas.KEY_NUM2 }))
				position = 2;
			if (Earthquake.contains(keyCode, new int[] { Canvas.KEY_NUM3 }))
				position = 3;
			if (Earthquake.contains(keyCode, new int[] { Canvas.KEY_NUM4 }))
				position = 4;
			if (Earthquake.contains(keyCode, new int[] { Canvas.KEY_NUM5 }))
				position = 5;
			if (Earthquake.contains(keyCode, new int[] { Canvas.KEY_NUM6 }))
				position = 6;
			if (Earthquake.contains(keyCode, new int[] { Canvas.KEY_NUM7 }))
				position = 7;
			if (Earthquake.contains(keyCode, new int[] { Canvas.KEY_NUM8 }))
				position = 8;
			if (Earthquake.contains(keyCode, new int[] { Canvas.KEY_NUM9 }))
				position = 9;
			if (position != -1) {
				// Only a selectable unit at the pressed position counts. The stage must be finished
				// with its previous move and the unit's mode must not be -1.
				for (int i = 0; i < 10; i++) {
					Spawner unit = this.units[i];
					if ((unit.position == position) && unit.selectable) {
						Stage stage = unit.player;
						int newMode = unit.mode;
						if ((stage.finished) && (newMode != -1)) {
							stage.unit = unit;
							if (newMode != stage.current) {
								// A lower mode sets special 0 and seeds frameCounter from
								// modeZeroLimits of the old mode, and a higher one uses special 1
								// with modeOneLimits; for example, going from mode 2 to mode 0
								// takes modeZeroLimits[2]. The same mode sets special -1.
								if (newMode < stage.current) {
									stage.special = 0;
									stage.frameCounter = stage.modeZeroLimits[stage.current];
								} else {
									stage.special = 1;
									stage.frameCounter = stage.modeOneLimits[stage.current];
								}
							} else {
								stage.special = -1;
							}
							stage.current = newMode;
							stage.finished = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Restarts the game board
	 */
	public final void restart() {
		// ready stays false while the sides and units are reset, so paint skips the half-reset
		// board unless the game canvas is set.
		ready = false;
		paused = false;
		clearUnits();

		if ((this.leftSide != null) && (this.rightSide != null)) {
			this.leftSide.reset();
			this.rightSide.reset();
		}

		this.rightSide.applyFrame();
		this.leftSide.applyFrame();

		this.digitSprite.visible = false;
		this.lastSpawnTick = 0;
		this.level = 1;
		this.spawnInterval = 5000L;
		this.score = 0;
		// State -1 and startTick -1 keep run's switch idle until state changes; reset then zeroes
		// tick and score and sets ready again.
		this.state = -1;
		this.startTick = -1;

		repaint();

		this.reset();
		repaint();
	}

	/**
	 * Loops until running is false, one pass per frame, sleeping frameDelay (80 ms) each pass
	 * while unpaused.
	 */
	public final void run() {
		repaint();
		ready = true;
		System.gc();
		running = true;
		state = 0;
		long t = System.currentTimeMillis();
	
		while (running) {

// t is never updated, so after the first 300 ms every pass checks visibility. It pauses through
// keyPressed when a canvas that was shown becomes hidden.
if (System.currentTimeMillis() - t > 300) {
				if (!isShown()) {
					if (wasShown) {
						if (!paused) {
							keyPressed(Earthquake.rightSoftKeys[0]);
							wasShown = false;
						}
					}
				} else if (!wasShown) {
					wasShown = true;
				}
			}
			
			if (!paused) {
				try {
					Thread.sleep(frameDelay);
				} catch (Exception e) {
				}
				if (startTick == -1) {
					startTick = tick;
				}

				switch (state) {
				case 1:
				case 3:
				default:
					break;
				case 0:
					for (int i = 0; i < this.units.length; i++) {
						Spawner unit = this.units[i];
						int currentTick = this.tick;
						// A unit is flagged while 1..39 ticks remain before its delay/100 deadline.
						// paint blinks its number while it is flagged.
						if (unit.delay / 100 - (currentTick - unit.startTime) >= 40L
								|| unit.delay / 100
										- (currentTick - unit.startTime) <= 0L) {
							unit.blinking = false;
						} else {
							unit.blinking = true;
						}

						// A unit steps only when its accumulated frame reaches 100; the frame then
						// restarts from 0.
						unit.frame += unit.frameStep * 100;
						if (unit.frame / 100 < 1) {
							continue;
						}
						unit.frame = 0;
						// Phase -1 is idle. Phase 0 counts up to loopStart. Phase 1 moves by turn
						// toward loopEnd and bounces back until the delay/100 deadline passes. Phase
						// 2 plays out the sprite's frames.
						if (unit.phase == -1) {
							unit.moveCount = 0;
						} else {
							if (unit.phase == 0) {
								if (((unit.loopStart != 0) && (unit.loopEnd != 1))
										|| (!unit.active)) {
									unit.moveCount += 1;
								} else {
									unit.active = false;
								}
								if (unit.moveCount >= unit.loopStart) {
									unit.phase = 1;
									unit.startTime = currentTick;
								}
							} else if (unit.phase == 1) {
								// At loopEnd before the deadline, turn flips to -1, and at
								// loopStart it flips back to 1; with loopStart 1 and loopEnd 2,
								// moveCount alternates between 2 and 1 until the deadline passes.
								unit.moveCount += unit.turn;
								if (unit.moveCount <= unit.loopStart) {
									unit.turn = 1;
								}
								if (unit.moveCount >= unit.loopEnd) {
									if (currentTick - unit.startTime > unit.delay / 100) {
										unit.phase = 2;
										if (unit.kind == 1) {
										}
									} else {
										unit.turn = -1;
									}
								}
							}
							// Phase 2 can begin in the same step that ends phase 1, so it advances
							// at once.
							if (unit.phase == 2) {
								unit.moveCount += 1;
								// Reaching the sprite's frame count is a collapse: the unit's
								// stage loses a life, a life count of 0 or less sets state 2, and
								// all units are cleared.
								if (unit.moveCount >= unit.sprite.frameCount) {
									if (unit.position != -1) {
										unit.board.slotBusy[unit.position - 1] = false;
									}
									unit.position = -1;

									Stage stage = unit.player;
									stage.lives -= 1;

									Loader.vibrate(600);

									if (stage.lives <= 0) {
										stage.game.state = 2;
									}

									unit.player.game.clearUnits();
									unit.moveCount = 0;
									unit.phase = -1;
								}
							}
						}
					}

					// Shakes while elapsed time is within 1500 ms of spawnInterval. At 5000 ms and
					// 80 ms frames that is 44 to 81 ticks after the last spawn, but the spawn at
					// tick 63 (5040 ms) resets the count, so shaking covers about ticks 44 to 63.
					if (((tick - lastSpawnTick) * frameDelay > spawnInterval - 1500L)
							&& ((tick - lastSpawnTick) * frameDelay < spawnInterval + 1500L)) {
						// Over tick % 6 = 0 to 5, the negated wobble runs 1, 0, -1, 0, 1, 2.
						if (tick % 6 < 3) {
							wobble = (tick % 3 - 1);
						} else {
							wobble = (3 - tick % 6);
						}
						wobble *= -1;
						shake = wobble;
						offsetX -= wobble;
					} else {
						shake = 0;
						offsetX = 36;
					}

					// Every room, position, mask and run sprite gets the same shift, and each
					// unit's moveCount becomes its sprite frame.
					for (int i = 0; i < 10; i++) {
						Spawner unit = this.units[i];
						Earthquake.roomSprites[i].shift = shake;
						unit.sprite.frame = unit.moveCount;
					}

					for (int i = 0; i < 3; i++) {
						Earthquake.jpPosSprites[i].shift = shake;
						Earthquake.hugoPosSprites[i].shift = shake;
						Earthquake.maskSprites[i].shift = shake;

						if (i < 2) {
							Earthquake.hugoRunSprites[i].shift = shake;
							Earthquake.jpRunSprites[i].shift = shake;
						}

					}

					this.rightSide.applyFrame();
					this.leftSide.applyFrame();
					this.rightSide.tick(this.tick);
					this.leftSide.tick(this.tick);

					if ((tick - lastSpawnTick) * frameDelay > spawnInterval) {
						// one roll decides the group sizes for both sides
						int roll = this.nextRandom();
						// 9 * roll / 1024 gives 0 to 8. For example, roll 200 gives 1, so at level
						// 1 k = 2 / 1 = 2, while roll 500 gives 4 and k = 0.
						int j = 3 * (roll * 3) / 1024;
						int k = 0;
						if (j != 0)
							k = (this.level + 1) / j;
						if (k > 2)
							k = 2;
						if ((this.level > 2) && (this.level < 5))
							k += 1;
						if (this.level >= 5) {
							k <<= 1;
						}
						// nextRandom() / 171 gives 0 to 5, one index into spawnSlots; this loop
						// retries until it hits a rightSide unit (2, 6 or 8).
						for (int i = 0; i < k; i++) {
							int slot = this.nextRandom() / 171;
							while (this.units[this.spawnSlots[slot]].player == leftSide) {
								slot = this.nextRandom() / 171;
							}
							this.units[this.spawnSlots[slot]].claimSlot(spawnDelay());
						}

						// Same roll and formula for the leftSide group, except that level 5 and up
						// adds 2 instead of doubling.
						int maxGroup = 3 * (roll * 3) / 1024;
						j = 0;
						if (maxGroup != 0)
							j = (this.level + 1) / maxGroup;
						if (j > 2)
							j = 2;
						if ((this.level > 2) && (this.level < 5))
							j += 1;
						if (this.level >= 5) {
							j += 2;
						}
						// Retries until it hits a leftSide unit (0, 1 or 9).
						for (int i = 0; i < j; i++) {
							int slot = this.nextRandom() / 171;
							while (this.units[this.spawnSlots[slot]].player == rightSide) {
								slot = this.nextRandom() / 171;
							}
							this.units[this.spawnSlots[slot]].claimSlot(spawnDelay());
						}
						// When both groups are empty, one unit from either side is spawned, so
						// each spawn adds at least one.
						if ((k == 0) && (j == 0)) {
							this.units[this.spawnSlots[(this.nextRandom() / 171)]]
									.claimSlot(spawnDelay());
						}

						lastSpawnTick = tick;
					}
					break;
				case 2:
					// A normal end waits 2 s before stopping; quitting from pause stops at once.
					if (!quitRequested) {
						try {
							Thread.sleep(2000L);
						} catch (Exception e) {
						}
					}

					running = false;
					break;
				}

				// The test passes once score reaches level * 750; level 1 advances at 750 and
				// level 2 at 1500, and at most one level is gained per frame.
				if (score / (level * 750) > 0) {
					level += 1;
					if (spawnInterval > 800L) {
						spawnInterval -= 150L;
					}
				}

				System.gc();
				if (state != 2) {
					repaint();
				}
			} else {
				// A quit from pause sets state 2 while paused, and only this branch sees it.
				if (state == 2)
					running = false;
			}
		}		
		System.gc();
	}


	
	/**
	 * Draws background, units and both stages back to front, then buttons, lives, score and the
	 * pause overlay, and advances tick. While Earthquake.painting is set, it skips the overlays
	 * and tick, drops the background after drawing it and sets every unit to null.
	 */
	public final void paint(Graphics g) {
		if ((!ready) && (Earthquake.gameCanvas == null))
			return;
		// Once the game has ended, the board paints only while the result's canvas is set, and not
		// after the off-screen paint, its last, has released the background and the units.
		if (!running) {
			if (Earthquake.gameCanvas == null || this.units[0] == null)
				return;
		}
		g.setColor(74, 38, 24);
		g.fillRect(0, 0, 128, 128);

		g.drawImage(Earthquake.backgroundImage, -2 + shake, 0, 0);

		if (Earthquake.painting) {
			Earthquake.backgroundImage = null;
			System.gc();
		}
		

		this.units[0].render(g);
		this.units[1].render(g);
		this.units[2].render(g);
		this.units[3].render(g);
		// Unit 4 is drawn after the stages only when rightSide's mode is 2, so in that case it
		// covers them.
		if (this.rightSide != null && this.rightSide.current != 2) {
			this.units[4].render(g);
		}

		if (!Earthquake.painting) {
			this.leftSide.paintMain(g);
			this.rightSide.paintMain(g);
		}
		if (this.rightSide != null && this.rightSide.current == 2) {
			this.units[4].render(g);
		}
		if (Earthquake.painting) {
			this.units[4].render(g);
		}
		this.units[5].render(g);
		this.units[6].render(g);
		this.units[7].render(g);
		this.units[8].render(g);
		this.units[9].render(g);

		if (Earthquake.painting) {
			for (int i = 0; i < this.units.length; i++) {
				this.units[i] = null;
			}
			System.gc();
		}


		if (!Earthquake.painting) {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			for (int i = 0; i < 10; i++) {
				Spawner unit = this.units[i];

				if (unit.position != -1) {
					g.setColor(0, 0, 0);

					int blink = 0;
					// A blinking number shows when tick % 4 is 0 or 1, which is half of the
					// frames.
					if (unit.blinking) {
						blink = tick % 4;
					}
					if ((blink == 0) || (blink == 1)) {
						Earthquake.buttonSprite.setPosition(unit.buttonX - 4,
								unit.buttonY - 3);
						Earthquake.buttonSprite.paint(g);

						// A black copy one pixel right of and below the white one gives the number
						// a shadow.
						g.drawString("" + unit.position, unit.buttonX + 1 - 1,
								unit.buttonY + 1 - 3, 0);
						g.setColor(255, 255, 255);
						g.drawString("" + unit.position, unit.buttonX - 1,
								unit.buttonY - 3, 0);
					}
				}
			}

			g.setColor(255, 255, 255);
			leftSide.paintAux(g);
			rightSide.paintAux(g);

			// Left-side lives fill from the right edge and right-side lives from the left, each
			// step being the sprite width plus 1 pixel.
			for (int i = 0; i < leftSide.lives; i++) {
				Earthquake.lifeIndicatorSprites[0].setPosition(132
						- Earthquake.lifeIndicatorSprites[0].width - i
						* Earthquake.lifeIndicatorSprites[0].width - i,
						176 - Earthquake.lifeIndicatorSprites[0].height - 1);
				Earthquake.lifeIndicatorSprites[0].paint(g);
			}
			for (int i = 0; i < rightSide.lives; i++) {
				Earthquake.lifeIndicatorSprites[1].setPosition(i
						* Earthquake.lifeIndicatorSprites[1].width + i, 176
						- Earthquake.lifeIndicatorSprites[1].height - 1);
				Earthquake.lifeIndicatorSprites[1].paint(g);
			}

			if (state == 0) {
				digitSprite.visible = true;
				
				// The loop below hides leading zeros, and for a score of 0 it would hide every
				// digit, so a single 0 is drawn in the units place.
				if (score == 0) {
					digitSprite.frame = 0;
					digitSprite.setPosition(73 + 5 * digitSprite.width, 1);
					digitSprite.paint(g);
				}
				
				int divisor = 10;
				int rem = score;
				// i = 5 is the units digit, and each pass takes (score % divisor) / (divisor /
				// 10). For example, score 1230 shows 0, 3, 2, 1 at i = 5 to 2, while i = 1 and 0
				// stay hidden because score is below 10000.
				for (int i = 5; i >= 0; i--) {
					rem = score % divisor;

					int place = rem / (divisor / 10);

					int xPts = 73 + digitSprite.width * i;
					digitSprite.setPosition(xPts, 1);

					if (score / (divisor / 10) > 0) {
						digitSprite.visible = true;
					} else {
						digitSprite.visible = false;
					}
					
					digitSprite.frame = place;
					digitSprite.paint(g);
					divisor *= 10;
					
				}
			}
			
			if (paused) {
				// Tiles the overlay image 4 by 4 at 48-pixel steps.
				for (int i = 0; i < 4; i++) {
					for (int j = 0; j < 4; j++) {
						g.drawImage(Earthquake.alphaImage, i * 48, j * 48, 0);
					}
				}

				g.setFont(Earthquake.boldFont());

				g.setColor(0, 0, 0);
				g.drawString(Text.getString("Pause"), (129 - g.getFont().stringWidth(
						Text.getString("Pause"))) / 2, 1 + (160 - g.getFont().getHeight()) / 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(255, 255, 255);
				g.drawString(Text.getString("Pause"), (128 - g.getFont().stringWidth(
						Text.getString("Pause"))) / 2, (160 - g.getFont().getHeight()) / 2,
						Graphics.LEFT | Graphics.TOP);

				// The bottom bar's labels match the soft keys: the left one quits and the right
				// one returns to the game.
				int h = g.getFont().getHeight();
				g.fillRect(0, this.getHeight() - h - 5, this.getWidth(), h + 5);
				g.setColor(0, 0, 0);
				g.drawString(Text.getString("Quit"), 2, 160 - (h + 2), Graphics.LEFT
						| Graphics.TOP);
				g.drawString(Text.getString("Back"), 126
						- g.getFont().stringWidth(Text.getString("Back")), 160 - (h + 2),
						Graphics.LEFT | Graphics.TOP);
			}

			if ((this.tick % 10 == 0) && (!paused)) {
				System.gc();
			}
			// tick advances only here, so run's timing stalls whenever frames are not painted.
			if (!paused)
				this.tick++;
		}
	}

	/**
	 * Gives 0 to 1023: the mask keeps the low ten bits, so even a negative abs result falls in
	 * range.
	 */
	public final int nextRandom() {
		return Math.abs(random.nextInt()) & 0x3FF;
	}
}

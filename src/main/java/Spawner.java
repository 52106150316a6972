import javax.microedition.lcdui.Graphics;

public final class Spawner {
	
	public int phase;
	private int[] defaultSlots = {1, 4, 7, 2, 5, 8};
	private int[] hugoSlots = {2, 5, 8, 3, 6, 9};
	private int[] slots;
	public Board board;
	public Sprite renderer;
	public int moveCount;
	public int mode;
	public int turn;
	public Stage player;
	public boolean active;
	public int score;
	public int cursor;
	public long startTime;
	public int seed;
	public int speed;
	public int colorBase;
	public boolean flipped;
	public int x;
	public int y;
	public int frame;
	public int position;
	public boolean paused;
	
	public Spawner(Board board1, Sprite gfx, Stage player1, int line1, boolean flip, int phaseX, int rowY, int speedCount, int seedCount) {
		position = -1;
		turn = 1;
		moveCount = 0;
		phase = -1;
		paused = false;
		active = true;
		x = phaseX;
		player = player1;
		mode = line1;
		board = board1;
		renderer = gfx;
		speed = speedCount;
		colorBase = seedCount + 32;
		flipped = flip;
		y = rowY;
		frame = 0;
		if (player.region.equals("Hugo")) {
			slots = hugoSlots;
		} else {
			slots = defaultSlots;
		}
	}
	
	public final void claimSlot(int seed1) {
		// Claims at most once, only before the first phase and move.
		if (phase == -1 && moveCount == 0) {
			moveCount = 0;
			phase = 0;
			seed = seed1;
			int place;
			// pick a random slot that is not taken yet
			do {
				// Assumes nextRandom stays below 1026 so the index is 0 to 5; the loop never ends
				// if all six slots are used.
				place = board.nextRandom() / 171;
				position = slots[place];
			} while (board.slotBusy[position - 1]);
			board.slotBusy[position - 1] = true;
		}
	}
	
	public final void render(Graphics canvas) {
		renderer.paint(canvas);
	}
	
}

/*
 * Tracks one piece's placement state on a Board and claims a random free board slot for it.
 * Candidate slots come from one of two six-entry tables, chosen by whether the player's name is
 * Hugo.
 */
import javax.microedition.lcdui.Graphics;

public final class Spawner {
	
	public int phase;
	private int[] defaultSlots = {1, 4, 7, 2, 5, 8};
	private int[] hugoSlots = {2, 5, 8, 3, 6, 9};
	private int[] slots;
	public Board board;
	public Sprite sprite;
	public int moveCount;
	public int mode;
	public int turn;
	public Stage player;
	public boolean active;
	public int loopStart;
	public int loopEnd;
	public long startTime;
	public int delay;
	public int buttonX;
	public int buttonY;
	public boolean selectable;
	public int kind;
	public int frameStep;
	public int frame;
	public int position;
	public boolean blinking;
	
	public Spawner(Board board, Sprite sprite, Stage player, int mode, boolean selectable, int kind, int frameStep, int buttonX, int buttonY) {
		// A value of -1 means no slot has been claimed yet.
		position = -1;
		turn = 1;
		moveCount = 0;
		phase = -1;
		blinking = false;
		active = true;
		this.kind = kind;
		this.player = player;
		this.mode = mode;
		this.board = board;
		this.sprite = sprite;
		this.buttonX = buttonX;
		this.buttonY = buttonY + 32;
		this.selectable = selectable;
		this.frameStep = frameStep;
		frame = 0;
		if (player.name.equals("Hugo")) {
			slots = hugoSlots;
		} else {
			slots = defaultSlots;
		}
	}
	
	public final void claimSlot(int delay) {
		// Claims at most once, because phase becomes 0 here.
		if (phase == -1 && moveCount == 0) {
			moveCount = 0;
			phase = 0;
			this.delay = delay;
			int place;
			// pick a random slot that is not taken yet
			do {
				// The quotient indexes the six-entry table, so it must be 0 to 5; 400 gives 2,
				// which is slot 7 in the default table.
				place = board.nextRandom() / 171;
				position = slots[place];
			} while (board.slotBusy[position - 1]);
			// Slots are numbered from 1, so the busy flag is one index lower; later claims on this
			// board skip it.
			board.slotBusy[position - 1] = true;
		}
	}
	
	public final void render(Graphics canvas) {
		sprite.paint(canvas);
	}
	
}

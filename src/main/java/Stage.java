/*
 * Drives one stage's sprite animation, choosing the sprite set by player name and placing sprites
 * from per-index coordinate arrays selected by current. tick advances frameCounter, ends the main
 * or special animation and closes the Spawner's pending phase with a score bonus. applyFrame hides
 * every sprite and then shows and positions the special sprite or the current main sprite. Because
 * it also hides aux sprites, any aux visibility set by tick lasts only until the next applyFrame.
 * paintMain and paintAux draw the two groups separately.
 */
import javax.microedition.lcdui.Graphics;

public final class Stage {

    public Board game;
    private Sprite[] mainSprites;
    private Sprite[] auxSprites;
    private int[] auxX;
    private int[] auxY;
    private int[] mainX;
    private int[] mainY;
    /**
     * Frame lag of the aux animation behind the main one, per index; -1 disables the aux sprite
     * for that index.
     */
    private int[] auxOffsets;
    /**
     * Per index, the frame from which tick closes the Spawner's pending phase.
     */
    private int[] auxThresholds;
    private Sprite[] specialSprites;
    private int[] specialX;
    private int[] specialY;
    /**
     * Frame counts after which special mode 1 or mode 0 ends, indexed by current.
     */
    public int[] modeOneLimits;
    public int[] modeZeroLimits;
    public int current;
    /**
     * -1 means no special animation; 0 or 1 selects the specialSprites entry and its coordinates.
     */
    public int special;
    /**
     * While true the current main sprite is shown frozen on frame 0.
     */
    public boolean finished;
    public String name;
    public int lives;
    public int frameCounter;
    /**
     * Must be set before tick reaches auxThresholds[current], since tick dereferences it.
     */
    public Spawner unit;

    /**
     * Drops all three sprite arrays, so applyFrame, tick and the paint methods, which read them,
     * must not be called afterwards.
     */
    public final void release() {
        specialSprites = null;
        mainSprites = null;
        auxSprites = null;
        System.gc();
    }

    /**
     * Starting with special -1 and finished true makes the first applyFrame show frame 0 of
     * mainSprites[current].
     */
    public Stage(Board game, String name, int[] mainX, int[] mainY, int[] auxX, int[] auxY, int[] auxOffsets, int[] specialX, int[] specialY, int[] modeOneLimits, int[] modeZeroLimits, int[] auxThresholds) {
        this.special = -1;
        this.finished = true;
        this.specialSprites = new Sprite[2];
        this.lives = 3;
        this.frameCounter = 0;
        this.game = game;
        this.name = name;
        this.auxOffsets = auxOffsets;
        this.auxThresholds = auxThresholds;
        this.modeOneLimits = modeOneLimits;
        this.modeZeroLimits = modeZeroLimits;
        this.mainSprites = new Sprite[mainX.length];
        this.auxSprites = new Sprite[auxX.length];
        // Any name other than "JP" gets the default sprite set; the sprite arrays must hold at
        // least mainX.length entries.
        if (name.equals("JP")) {
            Earthquake.loadSprites(4);
            this.specialSprites[1] = Earthquake.jpRunSprites[1];
            this.specialSprites[0] = Earthquake.jpRunSprites[0];
            this.specialSprites[0].visible = false;
            this.specialSprites[1].visible = false;
            for (int i = 0; i < mainX.length; ++i) {
                this.mainSprites[i] = Earthquake.jpPosSprites[i];
                this.mainSprites[i].visible = false;
            }
            // JP fills aux slots 1 and 2; auxX must hold at least three entries or
            // these stores fail.
            this.auxSprites[1] = Earthquake.maskSprites[0];
            this.auxSprites[2] = Earthquake.maskSprites[1];
            this.auxSprites[1].visible = false;
            this.auxSprites[2].visible = false;
            Loader.freeCache();
            System.gc();
        }
        else {
            Earthquake.loadSprites(3);
            this.specialSprites[1] = Earthquake.hugoRunSprites[1];
            this.specialSprites[0] = Earthquake.hugoRunSprites[0];
            this.specialSprites[0].visible = false;
            this.specialSprites[1].visible = false;
            for (int i = 0; i < mainX.length; ++i) {
                this.mainSprites[i] = Earthquake.hugoPosSprites[i];
                this.mainSprites[i].visible = false;
            }
            // Other players fill only aux slot 2, leaving slots 0 and 1 null.
            this.auxSprites[2] = Earthquake.maskSprites[2];
            this.auxSprites[2].visible = false;
            Loader.freeCache();
            System.gc();
        }
        // Every per-index array must cover each value current takes, as tick and applyFrame index
        // them directly.
        this.specialX = specialX;
        this.specialY = specialY;
        this.mainX = mainX;
        this.mainY = mainY;
        this.auxX = auxX;
        this.auxY = auxY;
    }

    /**
     * Hides everything, then makes exactly one sprite visible: the active special sprite,
     * otherwise the current main sprite.
     */
    public final void applyFrame() {
        specialSprites[0].visible = false;
        specialSprites[1].visible = false;
        for (int i = 0; i < mainSprites.length; ++i) {
            mainSprites[i].visible = false;
        }
        for (int i = 0; i < auxSprites.length; ++i) {
            // Aux slots are filled only for some indices per player, so empty entries stay null.
            if (auxSprites[i] != null) {
                auxSprites[i].visible = false;
            }
        }
        if (special != -1) {
            specialSprites[special].setPosition(specialX[special], specialY[special]);
            specialSprites[special].frame = frameCounter;
            specialSprites[special].visible = true;
        }
        else {
            if (!finished) {
                mainSprites[current].setPosition(mainX[current], mainY[current]);
                // Past the last frame the sprite keeps its previous frame; with frameCount 4 and
                // frameCounter 6 the frame is left unchanged.
                if (frameCounter < mainSprites[current].frameCount) {
                    mainSprites[current].frame = frameCounter;
                }
                mainSprites[current].visible = true;
            }
            else {
                mainSprites[current].setPosition(mainX[current], mainY[current]);
                mainSprites[current].frame = 0;
                mainSprites[current].visible = true;
            }
        }
    }

    /**
     * now must share unit.startTime's units, since their difference is scaled by 100 before
     * comparing with delay.
     */
    public final void tick(final int now) {
        if (special == -1) {
            if (!finished) {
                // The aux animation runs offset from the main one, only while its frames last
                if (auxX[current] != -1 && auxOffsets[current] != -1) {
                    final int auxFrame = frameCounter - auxOffsets[current];
                    if (auxFrame >= 0 && auxFrame < auxSprites[current].frameCount) {
                        auxSprites[current].setPosition(auxX[current], auxY[current]);
                        auxSprites[current].frame = auxFrame;
                        auxSprites[current].visible = true;
                    }
                }
                if (frameCounter >= auxThresholds[current]) {
                    final Spawner unit = this.unit;
                    // Close the pending phase: score the unused share of the time and free the slot
                    if (unit.moveCount <= unit.loopEnd && unit.phase != -1) {
                        unit.turn = -1;
                        // Elapsed time is scaled by 100 to match delay's units; the remainder
                        // shrinks as time passes and goes negative, lowering the score, once
                        // elapsed exceeds delay.
                        final int elapsed = (int)((now - unit.startTime) * 100L);
                        final int remaining = unit.delay - elapsed;
                        // Awards the unused share as a percentage, e.g. delay 500 and remaining 125
                        // adds 25; a zero delay throws.
                        unit.board.score += remaining * 100 / unit.delay;
                        unit.phase = -1;
                        if (unit.position != -1) {
                            // Positions are 1-based while slotBusy is 0-based, so position 1 frees
                            // slot 0.
                            unit.board.slotBusy[unit.position - 1] = false;
                        }
                        unit.position = -1;
                    }
                }
            }
            // Runs even when finished, so the counter keeps cycling; with frameCount 5 it counts 0
            // to 4, then resets to 0 and sets finished.
            if (frameCounter >= mainSprites[current].frameCount - 1) {
                frameCounter = 0;
                finished = true;
            }
            else {
                ++frameCounter;
            }
        }
        // When special is active, the main animation branch above is skipped, and this block
        // counts until the mode's limit is reached; with modeZeroLimits[current] at 10, the tenth
        // tick resets the counter and clears special.
        if (special != -1) {
            ++frameCounter;
            if (special == 0 && frameCounter >= modeZeroLimits[current]) {
                frameCounter = 0;
                special = -1;
                return;
            }
            if (special == 1 && frameCounter >= modeOneLimits[current]) {
                frameCounter = 0;
                special = -1;
            }
        }
    }

    /**
     * Draws both special sprites and every main sprite; aux sprites are drawn only by paintAux.
     */
    public final void paintMain(final Graphics graphics) {
        specialSprites[0].paint(graphics);
        specialSprites[1].paint(graphics);
        for (int i = 0; i < mainSprites.length; ++i) {
            mainSprites[i].paint(graphics);
        }
    }

    /**
     * Null slots, which the non-JP sprite set leaves at 0 and 1, are skipped.
     */
    public final void paintAux(final Graphics graphics) {
        for (int i = 0; i < auxSprites.length; ++i) {
            if (auxSprites[i] != null) {
                auxSprites[i].paint(graphics);
            }
        }
    }

    /**
     * Leaves special, unit and the sprite arrays as they are; only lives, the frame counter, the
     * index and finished are restored.
     */
    public final void reset() {
        lives = 3;
        frameCounter = 0;
        current = 0;
        finished = true;
    }
}

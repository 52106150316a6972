import javax.microedition.lcdui.Command;

/**
 * Extends the standard MIDP Command class with a key, a value, a text and an action.
 */
final class ExtendedCommand extends Command {
	private final String key;
	private final String value;
	private final String text;
	private final Runnable action;

	/**
	 * Every public constructor passes null for key and action, so getKey and getAction return null
	 * for all instances built through them.
	 */
	private ExtendedCommand(String key, int type, int priority, String text, String value, String label, Runnable action) {
		super(label, type, priority);
		this.key = key;
		this.text = text;
		this.value = value;
		this.action = null;
	}

	public ExtendedCommand(String key, int type, int priority, String text, String value, String label) {
		this(null, type, priority, text, value, label, null);
	}

	/**
	 * Here value is null as well; only text and the label are set.
	 */
	public ExtendedCommand(String text, String label, int type, int priority) {
		this(null, type, priority, text, null, label, null);
	}

	/**
	 * Returns the key
	 */
	public final String getKey() {
		return this.key;
	}

	/**
	 * Returns the value
	 */
	public final String getValue() {
		return this.value;
	}

	public final String getText() {
		return this.text;
	}

	public final Runnable getAction() {
		return this.action;
	}
}

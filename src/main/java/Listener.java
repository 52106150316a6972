/**
 * Hears a licence request start, fail and finish. An implementation writes the methods it needs;
 * the others do nothing.
 */
interface Listener {
	default void onStart() {
	}

	/**
	 * LicenseChecker.run calls this also when onStart or onFinish throws.
	 */
	default void onError(Exception ex) {
	}

	default void onFinish() {
	}

	/**
	 * Lets go of what the listener added to a screen.
	 */
	default void detach() {
	}
}

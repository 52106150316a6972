/*
 * Links a LicenseChecker screen to Listener callbacks: attach adds the held command to the screen,
 * errors go to the screen's reportError, and detach does nothing.
 */
import javax.microedition.lcdui.Command;

final class CommandBinder implements Listener {

	private final LicenseChecker screen;

	private final Command command;


	public CommandBinder(final LicenseChecker screen, final Command command) {
		this.screen = screen;
		this.command = command;
	}

	public final void attach() {
		this.screen.addCommand(this.command);
	}

	@Override
	public final void detach() {

	}

	@Override
	public final void onError(final Exception ex) {
		this.screen.reportError(ex);
	}

}

/*
 * Puts the LicenseChecker in front of the game's first start and its exit. The static
 * wrapperActive flag blocks the game's startApp while the checker is active. The checker calls
 * restart() to clear the flag, run initialize() and show the game, or exitConfirmed() to end the
 * MIDlet.
 */
import javax.microedition.midlet.MIDlet;

/**
 * The wrapper MIDlet shows the LicenseChecker screens before the game
 * starts and before it exits.
 */
public class WRAPPER extends Earthquake {
    private boolean initialized;
    private static boolean wrapperActive;

    public static void exitApp(final MIDlet midlet) {
        // Other MIDlets skip the checker and are destroyed directly.
        if (midlet instanceof WRAPPER) {
            wrapperActive = true;

            LicenseChecker checkLicense = new LicenseChecker(midlet);
            checkLicense.setProductId("YOUR_PRODUCT_ID");
            checkLicense.setWrapper((WRAPPER)midlet);
            checkLicense.exit();
        } else {
            midlet.notifyDestroyed();
        }
    }

    public void startApp() {
        // Only the first call starts the checker; later calls show the game canvas only while the
        // checker is inactive, ignoring any exception it throws.
        if (initialized == false) {
            wrapperActive = true;
            initialized = true;

            LicenseChecker checkLicense = new LicenseChecker(this);
            checkLicense.setProductId("YOUR_PRODUCT_ID");
            checkLicense.setWrapper(this);
            checkLicense.start();
        } else {
            if (wrapperActive == false) {
                try {
                    super.startApp();
                } catch (Exception e) {
                }
            }
        }
    }

    public final void exitConfirmed() {
        wrapperActive = false;
        notifyDestroyed();
    }

    public final void restart() {
        wrapperActive = false;

        try {
            // Failures are rethrown as Error, keeping only the exception's text.
            initialize();
        } catch (Exception e) {
            throw new Error(e.toString());
        }

        try {
            // initialized is already true here, so this reaches the else branch and, with
            // wrapperActive cleared, shows the game canvas.
            startApp();
        } catch (Exception exception) {
            throw new Error(exception.getMessage());
        }
    }
}

/**
 * Wraps a LicenseChecker and an optional Listener and forwards each callback to both. Start and
 * error first call verify on the checker, and finish calls report. The call is then passed to the
 * fallback when it is present. An error with no fallback goes to the checker's fail instead.
 */
final class ChainedListener implements Listener
{
    private final LicenseChecker primary;
    private final Listener fallback;
    
    public ChainedListener(final LicenseChecker primary, final Listener fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }
    
    @Override
    public final void onStart() {
        this.primary.verify();
        if (this.fallback != null) {
            this.fallback.onStart();
        }
    }
    
    @Override
    public final void onError(final Exception ex) {
        this.primary.verify();
        if (this.fallback != null) {
            this.fallback.onError(ex);
        }
        else {
            this.primary.fail(ex);
        }
    }
    
    @Override
    public final void onFinish() {
        this.primary.report();
        if (this.fallback != null) {
            this.fallback.onFinish();
        }
    }
}

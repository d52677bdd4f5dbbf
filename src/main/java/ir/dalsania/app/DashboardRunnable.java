/*
 * Runs one of six deferred scroll or render actions on a dashboard fragment, chosen by the index
 * given at construction, so a single Runnable type covers every case.
 */
package ir.dalsania.app;

/** Final-class replacement for {@code () -> ...} lambdas capturing a single fragment. */
public final class DashboardRunnable implements Runnable {
    /**
     * Indices 0 to 4 are explicit; any other value, negatives included, runs scrollChatToBottom.
     */
    public final int caseIndex;
    public final DashboardFragment fragment;
    public DashboardRunnable(DashboardFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        switch (caseIndex) {
            case 0 -> DashboardFragment.scrollToBottom(fragment);
            case 1 -> DashboardFragment.scrollAdsCarouselToEnd(fragment);
            case 2 -> DashboardFragment.scrollChatToEnd(fragment);
            case 3 -> DashboardFragment.scrollChatToEndOnRender(fragment);
            case 4 -> DashboardFragment.runPendingScroll(fragment);
            default -> DashboardFragment.scrollChatToBottom(fragment);
        }
    }
}

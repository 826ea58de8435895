package app.ui4;

import client.Client;
import java.util.TimerTask;

/**
 * Clears cachedEntry and slots 100 to 109, so cachedEntries needs at least 110 slots.
 */
public final class ClearCacheTask extends TimerTask {
    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        Client.cachedEntry = null;
        for (int i = 0; i < 10; i++) {
            Client.vars[i + 100] = null;
        }
    }
}

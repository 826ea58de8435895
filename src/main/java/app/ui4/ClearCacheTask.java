package app.ui4;

import client.Client;
import client.Social;
import java.util.TimerTask;

/**
 * Clears eventNotice (the event notice, whose timer it stops) and vars 100 to 109, so vars needs
 * at least 110 slots.
 */
public final class ClearCacheTask extends TimerTask {
    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        Social.closeNotice();
        Client.eventNotice = null;
        for (int i = 0; i < 10; i++) {
            Client.vars[i + 100] = null;
        }
    }
}

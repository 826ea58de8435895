// Stand-in for the androidx font-loading thread factory (renamed as D.p_2 in this tree).
package D;

import java.util.concurrent.ThreadFactory;

public final class p_2 implements ThreadFactory {

	@Override
	public Thread newThread(Runnable task) {
		return new Thread(task, "fonts");
	}
}

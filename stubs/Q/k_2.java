// Stand-in for the androidx emoji background loading task (renamed as Q.k_2 in this tree): runs on
// the loader's single worker with the loader, its callback and the executor.
package Q;

import java.util.concurrent.ThreadPoolExecutor;

import app.profile.frames.TypedAdapter;
import v1.b_2;

public final class k_2 implements Runnable {

	public final TypedAdapter loader;
	public final b_2 callback;
	public final ThreadPoolExecutor executor;

	public k_2(TypedAdapter loader, b_2 callback, ThreadPoolExecutor executor) {
		this.loader = loader;
		this.callback = callback;
		this.executor = executor;
	}

	/** This tree carries no emoji font or metadata to load, so the task only releases the worker. */
	@Override
	public void run() {
		executor.shutdown();
	}
}

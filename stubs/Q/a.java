// Stand-in for the androidx named thread factory (renamed as Q.a in this tree): makes threads with
// the given name.
package Q;

import java.util.concurrent.ThreadFactory;

public final class a implements ThreadFactory {

	public final String name;

	public a(String name) {
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable task) {
		return new Thread(task, name);
	}
}

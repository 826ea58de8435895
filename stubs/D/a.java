// Stand-in for the androidx result delivery (renamed as D.a in this tree): a Runnable that hands the
// result to the consumer on the handler's thread.
package D;

public final class a implements Runnable {

	public final int kind;
	public final j_2 consumer;
	public final Object result;

	public a(j_2 consumer, Object result, int kind) {
		this.kind = kind;
		this.consumer = consumer;
		this.result = result;
	}

	@Override
	public void run() {
		consumer.a(result);
	}
}

// Stand-in for the androidx request call (renamed as D.i_2 in this tree): the work whose result
// CallbackRunner posts.
package D;

public interface i_2 {

	Object call() throws Exception;
}

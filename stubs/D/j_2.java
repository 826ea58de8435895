// Stand-in for the androidx result consumer (renamed as D.j_2 in this tree): takes the posted result.
package D;

public interface j_2 {

	void a(Object result);
}

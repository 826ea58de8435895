// Stand-in for the appcompat cursor adapter (renamed as adapter.DataAdapter in this tree): setData
// replaces the data it shows.
package adapter;

public class DataAdapter {

	public Object data;

	public void setData(Object data) {
		this.data = data;
	}
}

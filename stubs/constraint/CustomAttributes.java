// Stand-in for ConstraintAttribute's XML parsing (renamed as constraint.CustomAttributes in this
// tree): reads one CustomAttribute element into the constraint's map of custom values.
package constraint;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.HashMap;

public final class CustomAttributes {

	private CustomAttributes() {
	}

	/**
	 * The element names the view property in attributeName and gives its value in one attribute
	 * whose name starts with "custom" (customColorValue, customIntegerValue, ...). The value is kept
	 * as its XML text under the property name; an element lacking either is skipped.
	 */
	public static void parse(Context context, XmlResourceParser parser, HashMap into) {
		String name = null;
		String value = null;
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String attribute = parser.getAttributeName(i);
			if ("attributeName".equals(attribute)) {
				name = parser.getAttributeValue(i);
			} else if (attribute.startsWith("custom")) {
				value = parser.getAttributeValue(i);
			}
		}
		if (name != null && value != null) {
			into.put(name, value);
		}
	}
}

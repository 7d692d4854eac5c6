// Stand-in for DCloud's 5+ runtime SDK, which no registry here serves: only the members this app calls.
package io.dcloud.common.util;

public class JSUtil {
	/** The value as a JavaScript string literal. */
	public static String wrapJsVar(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}

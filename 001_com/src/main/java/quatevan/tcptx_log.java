/*
 * Prints trace lines to standard output with a trailing "!"; TRACEERROR prefixes the file and line
 * of its caller, taken from stack frame index 2.
 */
package quatevan;

public class tcptx_log {
	public static void TRACE(String message) {
		System.out.println(message + "!");
	}

	public static void TRACEERROR(String message) {
		System.out.println(Thread.currentThread().getStackTrace()[2].getFileName() + "("
				+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "): " + message + "!");
	}
}

/*
 * TRACE discards its message. TRACEERROR prints its message to standard output, prefixed with the
 * caller's file and line.
 */
package servicebus;

class servicebus_log 
{	
	public static void TRACE(String message)
	{
	}
	
	public static void TRACEERROR(String message)
	{
		// Index 2 skips getStackTrace and TRACEERROR, so the prefix names the calling location.
		System.out.println(Thread.currentThread().getStackTrace()[2].getFileName() + "("
		+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "): " + message + "!");
	}
}

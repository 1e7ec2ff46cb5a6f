/*
 * Hands out handles from a shared counter taken modulo 99999 under a class lock, so values run
 * from 0 to 99998, and the call made when the counter reaches 99999 returns 0 again.
 */
package servicebus;

public class HandleFactory {
	static int maxHandleValue_ = 99999;
	static int assignedHandleValue_ = 0;
	public synchronized static Handle Get(){
		int handleValue = assignedHandleValue_++ % maxHandleValue_;
		return new Handle(handleValue);
	}
}

/*
 * Callback interface that receives a pushed message body and returns an int.
 */
package servicebus;

public interface Function {
	int work(byte[] data);
}

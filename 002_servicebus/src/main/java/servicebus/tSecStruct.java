/*
 * Empty public class, with no fields or methods.
 */
package servicebus;

public class tSecStruct {
	
}

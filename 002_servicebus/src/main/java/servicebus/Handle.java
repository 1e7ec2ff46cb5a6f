/*
 * Wraps an int handle value; -1, from the default constructor or init, marks a handle not yet
 * assigned.
 */
package servicebus;

public class Handle {
	public int value_;
	public Handle(){
		value_ = -1;
	}
	public Handle(int value){
		value_ = value;
	}
	public void init(){
		value_ = -1;
	}
	public int getValue(){
		return value_;
	}
	public void setValue(int value){
		value_ = value;
	}
	/**
	 * Any negative value counts as new, not only -1.
	 */
	public boolean isNewHandle(){
		if(value_ < 0){
			return true;
		}
		return false;
	}
	public boolean isEqual(Handle aHandle){
		if(value_ == aHandle.getValue()){
			return true;
		}
		else{
			return false;
		}
	}
}

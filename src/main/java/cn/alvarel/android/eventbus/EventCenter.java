/*
 * Event payload for EventBus posts: an integer code plus optional data, which the one-argument
 * constructor leaves null; neither has a setter.
 */
package cn.alvarel.android.eventbus;

public class EventCenter<T> {

	private int eventCode = -1;
	private T data;
	
	public EventCenter(int eventCode,T data){
		this.eventCode = eventCode;
		this.data = data;
	}

	public EventCenter(int eventCode){
		this(eventCode, null);
	}

	public int getEventCode() {
		return eventCode;
	}

	public T getData() {
		return data;
	}
	@Override
	public String toString() {
		return "code = "+eventCode;
	}

}

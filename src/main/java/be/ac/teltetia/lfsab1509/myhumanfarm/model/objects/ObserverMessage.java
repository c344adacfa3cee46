package be.ac.teltetia.lfsab1509.myhumanfarm.model.objects;

/**
 * What an observable of the game sends to its observers: the name of what changed and, for a
 * list change, the object added or removed.
 */
public class ObserverMessage {

	private final String message;
	private final Object obj;

	public ObserverMessage(String message, Object obj) {
		this.message = message;
		this.obj = obj;
	}

	public String getMessage() {
		return message;
	}

	public Object getObj() {
		return obj;
	}
}

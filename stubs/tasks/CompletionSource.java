package tasks;

/**
 * Stand-in for Play services' TaskCompletionSource: completed once, with a result or an exception.
 */
public class CompletionSource<T> {
	private boolean complete;
	private T result;
	private Exception exception;

	public synchronized boolean trySetResult(T result) {
		if (complete) {
			return false;
		}
		complete = true;
		this.result = result;
		return true;
	}

	public synchronized boolean trySetException(Exception exception) {
		if (complete) {
			return false;
		}
		complete = true;
		this.exception = exception;
		return true;
	}

	public synchronized boolean isComplete() {
		return complete;
	}

	/**
	 * Gives null before completion or on failure, whereas Play services' Task.getResult throws.
	 */
	public synchronized T getResult() {
		return result;
	}

	public synchronized Exception getException() {
		return exception;
	}
}

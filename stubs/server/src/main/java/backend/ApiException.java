package backend;

/** A refused request: the reply carries codeType "1" and this message as errorMessage. */
public class ApiException extends Exception {
	public ApiException(String message) {
		super(message);
	}
}

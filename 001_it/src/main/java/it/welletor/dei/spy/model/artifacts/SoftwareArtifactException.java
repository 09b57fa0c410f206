package it.welletor.dei.spy.model.artifacts;

/**
 * Raised when an object of a software artifact cannot be built or hashed.
 */
public class SoftwareArtifactException extends Exception {
	private static final long serialVersionUID = 4404957735410330813L;

	/**
	 * With only a cause, the message is the cause's toString.
	 */
	public SoftwareArtifactException(Throwable cause) {
		super(cause);
	}
}

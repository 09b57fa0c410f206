/*
 * Checked, message-less exception signalling that creating or unbinding a storage instance failed.
 */
package storageServer;

public class InstanceException extends Exception {

	private static final long serialVersionUID = -6956956368250665401L;

}

package storageServer;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p>
 * Interface for this service. This service produces storage servers which can be used by
 * clients to store the files received as input, through a ZipOutputStream
 * </p>
 */
public interface IRemoteStorageService extends Remote{

  /**
   * getting a new instance of the actual implementation for storing and zipping the received files
   * @throws InstanceException 
   */
  String getNewInstance() throws RemoteException, InstanceException;

  /**
   * Removes the instance registered under the identifier returned by getNewInstance.
   */
  void unbindInstance(String instanceIdentifier) throws RemoteException, InstanceException;

}

package storageServer;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote storage instance; calls are expected in order putNextEntry, write, finish, close.
 */
public interface IRemoteStorageServer extends Remote {

  /**
   * begins writing a new entry to the archive after having closed the previous entry
   * @param name  the name of the new entry to be written
   * @throws IOException  if an I/O error has occurred
   */

  void putNextEntry(String name) throws RemoteException, IOException;

  /*
   * Writes an array of bytes to the current entry of the ZIP outputStream
   */
  void write(byte[] bytes) throws RemoteException, IOException;

  /*
   * Finishes writing the contents of the ZIP outputStream without closing the underlying stream
   */
  void finish() throws RemoteException, IOException;

  /*
   * Closes the ZIP outputStream and also the underlying stream. Exports the archive
   */
  void close() throws RemoteException, IOException;
}

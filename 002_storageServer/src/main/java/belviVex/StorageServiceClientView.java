/*
 * Wraps one remote storage instance on the client side. The constructor asks the
 * "StorageServerService" object in the default registry for a new instance name, then looks that
 * name up and keeps the stub. Each operation forwards to the stub, and unbind looks the service up
 * again to release the instance by its name. callCounter starts at a random int and goes up once
 * after construction and after each successful forward.
 */
package belviVex;

import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Random;

import storageServer.IRemoteStorageServer;
import storageServer.IRemoteStorageService;
import storageServer.InstanceException;

public class StorageServiceClientView {
	/**
	 * Integer arithmetic wraps on overflow, so a start near Integer.MAX_VALUE turns negative after
	 * a few increments.
	 */
	private Integer callCounter = new Random(System.currentTimeMillis()).nextInt();
	private final IRemoteStorageServer storageServer;
	private final String instanceIdentifier;

	public StorageServiceClientView() throws RemoteException, NotBoundException, InstanceException{
		Registry registry = LocateRegistry.getRegistry();
		IRemoteStorageService storageManager = (IRemoteStorageService) registry.lookup("StorageServerService");
		this.instanceIdentifier = storageManager.getNewInstance();
		// The new instance must already be bound under the returned name, or this lookup throws
		// NotBoundException.
		this.storageServer = (IRemoteStorageServer) registry.lookup(instanceIdentifier);
		this.callCounter++;

	}

	public void putNextEntry(String entryName) throws RemoteException, IOException{
		this.storageServer.putNextEntry(entryName);
		// The counter goes up only when the remote call returns normally, because an exception
		// skips this line.
		this.callCounter++;
	}

	public void write(byte[] data) throws RemoteException, IOException{
		storageServer.write(data);
		this.callCounter++;
	}

	public void finish() throws RemoteException, IOException {

		this.storageServer.finish();
		this.callCounter++;
	}

	public void close() throws RemoteException, IOException {

		this.storageServer.close();
		this.callCounter++;
	}


	public void unbind() throws RemoteException, NotBoundException, InstanceException{
		Registry registry = LocateRegistry.getRegistry();
		IRemoteStorageService storageManager = (IRemoteStorageService) registry.lookup("StorageServerService");
		storageManager.unbindInstance(this.instanceIdentifier);
		
	}

}

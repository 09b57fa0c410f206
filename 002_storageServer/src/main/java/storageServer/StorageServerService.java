/*
 * Runs an RMI service that creates its own registry on the default registry port, binds itself
 * there, and hands out storage server instances on request. getNewInstance builds a component,
 * lets the optional injection manager register it, exports it and binds it under a numeric string
 * id; unbindInstance removes that binding and map entry again. Both methods are synchronized, so
 * the counter, the map and the registry change one call at a time.
 */
package storageServer;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

import storageServer.faultInjection.InjectionManager;

public class StorageServerService implements IRemoteStorageService {

  /**
   * Ids come from this counter, so the first instance is "0", the next "1", and unbound ids are
   * not handed out again.
   */
  private int instanceCounter = 0;
  private Map<String, IRemoteStorageServer> instances;
  private Registry registry;
  private InjectionManager injectionManager;
  // Held so that the exported service is not garbage collected, which would end the server.
  private static StorageServerService storageServerService;

	public static void main(String[] args) throws InterruptedException {
		storageServerService = new StorageServerService();
		System.out.println("StorageServer started");
		Thread.sleep(5000);
	}
	
	public StorageServerService(InjectionManager injectionManager) {
	  this();
	  this.injectionManager = injectionManager;
	}
	
	public StorageServerService() {
    this.instances = new HashMap<String, IRemoteStorageServer>();
    try {
      registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
      // Failures here are only printed; if the registry could not be created, registry stays null
      // and each later getNewInstance ends in InstanceException.
      registry.bind("StorageServerService", UnicastRemoteObject.exportObject(this, 0));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
	

  @Override
  public synchronized String getNewInstance() throws InstanceException {
    try {
      IRemoteStorageServer remoteStorageServer = new StorageServerComponent();
      // Registered before export and binding, so faults already active are woven in before any
      // client can look the instance up.
      if (injectionManager != null)
        injectionManager.addInstance(remoteStorageServer);
      String instanceIdentifier = String.valueOf(instanceCounter);
      registry.rebind(instanceIdentifier, UnicastRemoteObject.exportObject(remoteStorageServer, 0));
      instances.put(instanceIdentifier, remoteStorageServer);
      // Incremented only after a successful bind, so a failed attempt does not use up an id.
      instanceCounter++;
      System.out.println("New instance " + instanceIdentifier+" produced (tot inst# is " + instances.size() +")");
      return instanceIdentifier;
    } catch (Exception e) {
      e.printStackTrace();
      throw new InstanceException();
    }
    
  }
  
  @Override
  public synchronized void unbindInstance(String instanceIdentifier) throws InstanceException {
    try {
      registry.unbind(instanceIdentifier);
      IRemoteStorageServer instance = instances.remove(instanceIdentifier);
      if (injectionManager != null)
        injectionManager.removeInstance(instance);
      
    } catch (Exception e) {
      throw new InstanceException();
    }
  }

}

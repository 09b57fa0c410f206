/*
 * Console tool that starts the storage service with itself attached and lets an operator switch
 * faults on and off while it runs. The constructor fills a numbered list of Fault entries, each
 * pairing an advice with an execution pointcut on a StorageServerComponent method. The service
 * calls addInstance and removeInstance from RMI threads to track live instances, while run, on
 * this thread, reads integers from standard input and toggles the chosen fault across that set;
 * both sides lock this manager. Instances added later get every fault that is already active.
 */
package storageServer.faultInjection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.codehaus.aspectwerkz.intercept.Advisable;

import storageServer.IRemoteStorageServer;
import storageServer.StorageServerService;
import storageServer.faultInjection.faults.AlwaysNormalClose;
import storageServer.faultInjection.faults.AlwaysNormalFinish;
import storageServer.faultInjection.faults.AlwaysNormalPutNextEntry;
import storageServer.faultInjection.faults.AlwaysNormalWrite;
import storageServer.faultInjection.faults.FaultyClose;
import storageServer.faultInjection.faults.FaultyFinish;
import storageServer.faultInjection.faults.FaultyPutNextEntry;
import storageServer.faultInjection.faults.FaultyWrite;

public class InjectionManager extends Thread {
  
  /**
   * Shared with RMI threads through addInstance and removeInstance; guarded by this manager.
   */
  private Set<Advisable> actualInstances = new HashSet<Advisable>();
  private List<Fault> faults = new ArrayList<Fault>();
  private static StorageServerService storageServerService;

  public InjectionManager() {

    // Menu numbers follow this insertion order from 1; the faulty pointcuts match any return type,
    // the normal ones only void methods.
    faults.add(
        new Fault("Always faulty putNextEntry", new FaultyPutNextEntry(), "execution(* storageServer.StorageServerComponent.putNextEntry(..))"));
  
    faults.add(
        new Fault("Always normal putNextEntry", new AlwaysNormalPutNextEntry(), "execution(void storageServer.StorageServerComponent.putNextEntry(..))"));
    
    faults.add(
        new Fault("Always faulty write", new FaultyWrite(), "execution(* storageServer.StorageServerComponent.write(..))"));
    
    faults.add(
        new Fault("Always normal write", new AlwaysNormalWrite(), "execution(void storageServer.StorageServerComponent.write(..))"));

    faults.add(
        new Fault("Always faulty finish", new FaultyFinish(), "execution(* storageServer.StorageServerComponent.finish(..))"));

    faults.add(
        new Fault("Always normal finish", new AlwaysNormalFinish(), "execution(void storageServer.StorageServerComponent.finish(..))"));

    faults.add(
        new Fault("Always faulty close", new FaultyClose(), "execution(* storageServer.StorageServerComponent.close(..))"));

    faults.add(
        new Fault("Always normal close", new AlwaysNormalClose(), "execution(void storageServer.StorageServerComponent.close(..))"));
  }

  public static void main(String[] args) {
    InjectionManager injectionManager = new InjectionManager();
    // The service is built before the console thread starts, so instances can be registered before
    // the first choice is read.
    storageServerService = new StorageServerService(injectionManager);
    System.out.println("StorageServer started");
    injectionManager.start();
  }

  public void run(){
    System.out.println("Injection manager started");
    Scanner s = new Scanner(System.in);
    System.out.println("Choose the fault you want to toggle");
    printFaults();

    int input;
    // Entering 0 ends the loop, and System.exit then stops the whole JVM, RMI service included.
    while ((input = readNextInteger(s)) != 0) {
      // Valid choices run from 1 to faults.size(); input 3, for example, selects faults.get(2),
      // the third entry.
      if (input > 0 && input <= faults.size()) {
        Fault fault = faults.get(input - 1);
        // Same lock as addInstance and removeInstance, so the set is not changed while a toggle
        // iterates over it.
        synchronized (this) {
          fault.toggleActivation(actualInstances);
        }
      }else{
        System.out.println("ERROR: THERE IS NO SUCH FAULT");
        printFaults();
      }
      printFaults();
    }
    System.exit(0);
  }

  private int readNextInteger(Scanner s) {
    while (true)
      try {
        return s.nextInt();
      } catch (InputMismatchException e) {
        // Without discarding the bad token, nextInt would fail on it again and the loop would
        // never advance.
        s.next(); // consume the illegal token
        System.out.println("Please insert an integer value!");
      }
  }

  private void printFaults() {
    int i = 1;
    for (Fault f : faults) {
      System.out.println(i + "\t" + f.toString());
      i++;
    }
    System.out.println("0\tshutdown the system");
    System.out.print("> ");
  }

  public synchronized void addInstance(IRemoteStorageServer remoteStorageServer) {
    // Every instance passed in must implement Advisable, or this cast throws ClassCastException.
    Advisable instance = (Advisable)remoteStorageServer;
    for (Fault fault : faults)
      fault.weaveIfActive(instance);
    
    actualInstances.add(instance);
  }

  public synchronized void removeInstance(IRemoteStorageServer remoteStorageServer) {
    actualInstances.remove(remoteStorageServer);
  }
 

}

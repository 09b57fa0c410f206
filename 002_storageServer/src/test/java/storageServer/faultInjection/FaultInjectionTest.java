/*
 * One test starts InjectionManager in a child JVM with the same agent and class path, types menu
 * choices into its input and gathers its merged output. It checks that toggled faults affect
 * instances made through the client view. The other test adds advices to a component directly,
 * through the Advisable interface that the agent weaves in. It checks which advices run.
 */
package storageServer.faultInjection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import belviVex.StorageServiceClientView;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.codehaus.aspectwerkz.intercept.Advisable;
import org.junit.Test;

import storageServer.StorageServerComponent;
import storageServer.StorageServerTest;
import storageServer.faultInjection.faults.AlwaysNormalWrite;
import storageServer.faultInjection.faults.FaultyFinish;
import storageServer.faultInjection.faults.FaultyPutNextEntry;

public class FaultInjectionTest {
  /**
   * Kept in one constant because aw_removeAdvice matches the pointcut text with equals.
   */
  private static final String PUT_NEXT_ENTRY = "execution(* storageServer.StorageServerComponent.putNextEntry(..))";

  /**
   * A StringBuffer, because the reader thread appends while the test thread searches and deletes.
   */
  private final StringBuffer printed = new StringBuffer();

  /**
   * Polls at most 400 times 50 ms, which is 20 s. The match and everything before it are then
   * deleted, so output seen by one wait cannot satisfy a later wait.
   */
  private void awaitPrinted(String text) throws InterruptedException {
    for (int i = 0; i < 400 && printed.indexOf(text) < 0; i++)
      Thread.sleep(50);
    assertTrue(printed.toString(), printed.indexOf(text) >= 0);
    printed.delete(0, printed.indexOf(text) + text.length());
  }

  private interface StorageCall {
    void run() throws IOException;
  }

  /**
   * Fails if the call returns normally; otherwise the IOException message must match exactly.
   */
  private static void assertFails(String message, StorageCall call) {
    try {
      call.run();
      fail("no fault");
    } catch (IOException e) {
      assertEquals(message, e.getMessage());
    }
  }

  @Test
  public void injectionManagerTogglesFaultsOnEveryInstance() throws Exception {
    // get throws if this JVM was started without a -javaagent. The child gets the same argument,
    // so the same classes are woven there.
    String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
        .filter(argument -> argument.startsWith("-javaagent:")).findFirst().get();
    // Merging stderr into stdout lets the single reader thread see both.
    Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), agent,
        "-cp", System.getProperty("java.class.path"), InjectionManager.class.getName()).redirectErrorStream(true).start();
    Thread reader = new Thread(() -> {
      try (Reader output = new InputStreamReader(server.getInputStream())) {
        // Reads one char at a time until end of stream, when the child exits.
        for (int c; (c = output.read()) >= 0;)
          printed.append((char) c);
      } catch (IOException e) {
      }
    });
    reader.start();
    try (Writer console = new OutputStreamWriter(server.getOutputStream())) {
      awaitPrinted("Injection manager started");
      StorageServiceClientView first = new StorageServiceClientView();
      console.write("1\n");
      console.flush();
      awaitPrinted("FAULT INJECTED");
      awaitPrinted("Always faulty putNextEntry (active)");
      // The instance was created before the fault was toggled, yet its putNextEntry now fails.
      assertFails("putNextEntry ERROR: fault injected!", () -> first.putNextEntry("a.txt"));
      // After these two choices, "lost" written to a new instance must be read back as an empty
      // entry.
      console.write("1\n4\n");
      console.flush();
      awaitPrinted("NORMAL BEHAVIOR RESTORED");
      awaitPrinted("Always normal write (active)");
      StorageServiceClientView second = new StorageServiceClientView();
      second.putNextEntry("b.txt");
      second.write("lost".getBytes());
      Set<File> before = StorageServerTest.archives();
      second.close();
      assertEquals("", StorageServerTest.entry(StorageServerTest.newArchive(before), "b.txt"));
      // 9 names no fault and "word" is not an integer; 0 must then end the child within 20 s with
      // exit code 0.
      console.write("9\nword\n0\n");
      console.flush();
      awaitPrinted("ERROR: THERE IS NO SUCH FAULT");
      awaitPrinted("Please insert an integer value!");
      assertTrue(server.waitFor(20, TimeUnit.SECONDS));
      assertEquals(0, server.exitValue());
    } finally {
      // destroyForcibly in finally stops a child that hung; it has no effect on one that already
      // exited.
      server.destroyForcibly();
    }
  }

  @Test
  public void pointcutsMatchByReturnTypeClassAndMethod() throws Exception {
    StorageServerComponent component = new StorageServerComponent();
    // The cast succeeds only when the agent wove StorageServerComponent.
    Advisable advisable = (Advisable) component;
    advisable.aw_addAdvice(PUT_NEXT_ENTRY, new FaultyPutNextEntry());
    // finish returns void, so this int pointcut never matches it and finish runs unadvised; the
    // void pointcut does match write.
    advisable.aw_addAdvice("execution(int storageServer.StorageServerComponent.finish(..))", new FaultyFinish());
    advisable.aw_addAdvice("execution(void storageServer.StorageServerComponent.write(..))", new AlwaysNormalWrite());
    assertFails("putNextEntry ERROR: fault injected!", () -> component.putNextEntry("a.txt"));
    // The advised write must not throw, even though no entry is open.
    component.write("no entry yet".getBytes());
    component.finish();
    // Another instance keeps its own advices.
    new StorageServerComponent().putNextEntry("a.txt");

    // Removal needs both the pointcut and the advice class to match. AlwaysNormalWrite sits at the
    // write pointcut, so nothing is removed here.
    advisable.aw_removeAdvice(PUT_NEXT_ENTRY, AlwaysNormalWrite.class);
    assertFails("putNextEntry ERROR: fault injected!", () -> component.putNextEntry("a.txt"));
    // With FaultyPutNextEntry gone, no advice matches, and the original putNextEntry runs.
    advisable.aw_removeAdvice(PUT_NEXT_ENTRY, FaultyPutNextEntry.class);
    component.putNextEntry("a.txt");
  }
}

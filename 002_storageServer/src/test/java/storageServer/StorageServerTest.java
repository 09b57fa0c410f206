/*
 * Starts one StorageServerService for the whole class, then uses it through client views, the
 * console client and the Swing frame. The archive produced by a close is found by listing
 * storage-*.zip in the working directory before and after, and taking the single new file. Swing
 * actions are posted to the event thread, and their outcome is polled every 50 ms for up to 10 s.
 */
package storageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import belviVex.StorageServiceClientGUIToMonitor;
import belviVex.StorageServiceClientToMonitor;
import belviVex.StorageServiceClientView;
import belviVex.TextInputDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The storage server with its console and Swing clients, as one client after another uses it.
 */
public class StorageServerTest {

  /**
   * Created once before any test and shared by all of them.
   */
  private static StorageServerService service;

  @BeforeClass
  public static void startServer() {
    service = new StorageServerService();
  }

  /**
   * Matches the prefix and suffix that StorageServerComponent.close passes to createTempFile.
   */
  public static Set<File> archives() {
    return new HashSet<File>(Arrays.asList(new File(System.getProperty("user.dir"))
        .listFiles((dir, name) -> name.startsWith("storage-") && name.endsWith(".zip"))));
  }

  /**
   * Asserts that exactly one file appeared since before, so only one instance may be closed
   * between a snapshot and this call.
   */
  public static File newArchive(Set<File> before) {
    Set<File> archives = archives();
    archives.removeAll(before);
    assertEquals(1, archives.size());
    return archives.iterator().next();
  }

  public static String entry(File archive, String name) throws IOException {
    try (ZipFile zip = new ZipFile(archive)) {
      // getEntry yields null for a missing name, so the read then fails. The bytes are decoded
      // with the default charset.
      return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes());
    }
  }

  @Test
  public void eachInstanceWritesItsOwnArchive() throws Exception {
    StorageServiceClientView first = new StorageServiceClientView();
    StorageServiceClientView second = new StorageServiceClientView();
    first.putNextEntry("a.txt");
    first.write("one".getBytes());
    second.putNextEntry("a.txt");
    second.write("two".getBytes());
    try {
      // ZipOutputStream rejects a second entry with a name this stream already holds.
      second.putNextEntry("a.txt");
      fail("duplicate entry accepted");
    } catch (ZipException expected) {
    }
    second.finish();
    // The snapshot is taken after finish but before close, because only close writes the file.
    Set<File> before = archives();
    second.close();
    File secondArchive = newArchive(before);
    // The second archive is added to before, so the next newArchive finds only the first
    // instance's file.
    before.add(secondArchive);
    first.close();
    assertEquals("one", entry(newArchive(before), "a.txt"));
    assertEquals("two", entry(secondArchive, "a.txt"));

    first.unbind();
    try {
      // A second unbind of the same view must be refused with InstanceException.
      first.unbind();
      fail("unknown instance unbound");
    } catch (InstanceException expected) {
    }
  }

  @Test
  public void concurrentRequestsGetDistinctInstances() throws Exception {
    // The set is synchronized because 16 threads add to it at once. A repeated identifier or a
    // failed request, whose exception is swallowed, leaves fewer than 16 and fails the assertion.
    Set<String> identifiers = Collections.synchronizedSet(new HashSet<String>());
    Thread[] clients = new Thread[16];
    for (int i = 0; i < clients.length; i++) {
      clients[i] = new Thread(() -> {
        try {
          identifiers.add(service.getNewInstance());
        } catch (InstanceException e) {
        }
      });
      clients[i].start();
    }
    for (Thread client : clients)
      client.join();
    assertEquals(clients.length, identifiers.size());
  }

  @Test
  public void consoleClientRunsCommandsUntilExit() throws Exception {
    Set<File> before = archives();
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // The write before any entry must report the ZipException, and "x" must be reported as
    // invalid; a.txt and b.txt must end up holding hello and world.
    System.setIn(new ByteArrayInputStream("w x\np a.txt\nw hello\np b.txt\nw world\nx\nc\ne\n".getBytes()));
    System.setOut(new PrintStream(printed, true));
    try {
      StorageServiceClientToMonitor.main(new String[0]);
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    assertTrue(printed.toString(), printed.toString().contains("class java.util.zip.ZipException: no current ZIP entry"));
    assertTrue(printed.toString(), printed.toString().contains("INVALID COMMAND!"));
    File archive = newArchive(before);
    assertEquals("hello", entry(archive, "a.txt"));
    assertEquals("world", entry(archive, "b.txt"));
  }

  @Test
  public void swingClientShowsEachOutcome() throws Exception {
    Set<File> before = archives();
    StorageServiceClientGUIToMonitor frame = new StorageServiceClientGUIToMonitor();
    // find returns null if no label shows this text; the label found here is polled by every later
    // click.
    JLabel status = find(frame, JLabel.class, "Storage initialized");
    click(frame, "Fill current entry", "x", status, "no current ZIP entry", Color.red);
    click(frame, "Create a new entry", "g.txt", status, "Entry created", Color.black);
    click(frame, "Fill current entry", "gui data", status, "Data written", Color.black);
    click(frame, "Close session", null, status, "Storage service closed", Color.black);
    assertEquals("gui data", entry(newArchive(before), "g.txt"));
    frame.dispose();
  }

  /**
   * Clicks the button, types the answer into the input dialog it opens, if any, and waits for the
   * status label to show the expected text.
   */
  private static void click(Container frame, String button, String answer, JLabel status, String expected,
      Color color) throws Exception {
    // invokeLater is used because the click may open a modal dialog; invokeAndWait would then
    // block this thread until the dialog closed, and it could never be filled in.
    SwingUtilities.invokeLater(() -> find(frame, AbstractButton.class, button).doClick());
    if (answer != null) {
      JDialog dialog = showingDialog();
      SwingUtilities.invokeAndWait(() -> {
        find(dialog, JTextField.class, null).setText(answer);
        // Clicking the root pane's default button submits the typed text; the dialog must have
        // one.
        dialog.getRootPane().getDefaultButton().doClick();
      });
    }
    // Polls at most 200 times 50 ms, which is 10 s, because the outcome appears asynchronously.
    // The asserts then report the actual text and colour.
    for (int i = 0; i < 200 && !expected.equals(status.getText()); i++)
      Thread.sleep(50);
    assertEquals(expected, status.getText());
    assertEquals(color, status.getForeground());
  }

  private static JDialog showingDialog() throws Exception {
    JDialog[] dialog = new JDialog[1];
    // The one-element array lets the lambda on the event thread hand back the last showing JDialog
    // found in each scan of all windows.
    for (int i = 0; i < 200 && dialog[0] == null; i++) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> {
        for (Window window : Window.getWindows())
          if (window instanceof JDialog && window.isShowing())
            dialog[0] = (JDialog) window;
      });
    }
    assertNotNull(dialog[0]);
    return dialog[0];
  }

  @Test
  public void textInputDialogReturnsWhatWasTyped() throws Exception {
    TextInputDialog[] input = new TextInputDialog[1];
    // The dialog is built on its own thread because its constructor does not return until the
    // dialog goes away; this thread finds it, types into it and disposes it.
    Thread asking = new Thread(() -> input[0] = new TextInputDialog(null, "Insert a name"));
    asking.start();
    JDialog dialog = showingDialog();
    SwingUtilities.invokeAndWait(() -> {
      find(dialog, JTextField.class, null).setText("typed");
      dialog.dispose();
    });
    // If the constructor does not return within 10 s, input[0] stays null and the next line
    // throws.
    asking.join(10000);
    assertEquals("typed", input[0].getResponse());
  }

  /**
   * Searches depth-first and returns the first match in component order. With a non-null text, the
   * type must be JLabel or an AbstractButton, or the cast throws.
   */
  private static <T extends Component> T find(Container root, Class<T> type, String text) {
    for (Component component : root.getComponents()) {
      if (type.isInstance(component) && (text == null || text.equals(component instanceof JLabel
          ? ((JLabel) component).getText() : ((AbstractButton) component).getText())))
        return type.cast(component);
      if (component instanceof Container) {
        T found = find((Container) component, type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}

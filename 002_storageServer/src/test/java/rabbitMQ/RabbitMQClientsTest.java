/*
 * Drives the console client by swapping System.in for a scripted command text and capturing
 * System.out. It checks on the broker, through a passive declare, which queues remain afterwards.
 * One test points the client's static connection factory at a closed port. Another runs
 * ChannelWrapperExample on ChannelWrapper and checks its printed outcome lines.
 */
package rabbitMQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Against the RabbitMQ broker on this machine.
 */
public class RabbitMQClientsTest {

  /**
   * A passive declare throws IOException when the queue does not exist; finally closes the
   * connection in both cases.
   */
  private static boolean queueExists(String queue) throws IOException {
    Connection connection = new ConnectionFactory().newConnection();
    try {
      connection.createChannel().queueDeclarePassive(queue);
      return true;
    } catch (IOException e) {
      return false;
    } finally {
      connection.close();
    }
  }

  /**
   * The original streams are restored in finally, so a client that throws does not leave later
   * tests reading from or printing into these buffers.
   */
  private static String console(String input) {
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setIn(new ByteArrayInputStream(input.getBytes()));
    System.setOut(new PrintStream(printed, true));
    try {
      ChannelClientToMonitor.main(new String[0]);
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    return printed.toString();
  }

  @Test
  public void consoleClientRunsCommandsAndDeletesItsQueuesOnExit() throws Exception {
    String console = console("d QueueA\np QueueA Hello World\np QueueA second\ng QueueA\ng QueueA\ng QueueA\n"
        + "p QueueA\nd QueueB\nr QueueB\nc\ng QueueA\ne\n");
    // Both published messages come back in order, a third get on the empty queue prints null, and
    // "p QueueA" with no body is rejected.
    assertTrue(console, console.contains("> Hello World\n> second\n> null\n> INVALID COMMAND!\n"));
    assertTrue(console, console.contains("> class com.rabbitmq.client.AlreadyClosedException: channel is already closed"));
    assertFalse(queueExists("QueueA"));
    assertFalse(queueExists("QueueB"));
  }

  @Test
  public void consoleClientEndsWithTheErrorWhenTheBrokerIsUnreachable() throws Exception {
    // The factory is a private static field, so changing its port affects every later connection
    // until it is restored. Port 1 is expected to refuse the connection.
    Field factoryField = ChannelImplementation.class.getDeclaredField("factory");
    factoryField.setAccessible(true);
    ConnectionFactory factory = (ConnectionFactory) factoryField.get(null);
    factory.setPort(1);
    String console;
    try {
      console = console("d QueueA\ne\n");
    } finally {
      // The port is reset in finally because the factory is shared with the other tests.
      factory.setPort(ConnectionFactory.DEFAULT_AMQP_PORT);
    }
    // assertEquals checks the whole output, so the client must print nothing besides this error.
    assertEquals("java.net.ConnectException: Connection refused", console);
  }

  @Test
  public void wrapperIsCalledWithPoolValuesAndFinished() throws Exception {
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    ChannelWrapperExample.run(ChannelWrapper.class, new PrintStream(printed, true));
    String calls = printed.toString();
    assertTrue(calls, calls.contains("basicPublish(QueueB, Hello World) -> ok\n"));
    assertTrue(calls, calls.contains("basicGet(QueueA) -> java.io.IOException (channel error"));
    assertTrue(calls, calls.contains("queueDeclare(QueueB) -> ok\n"));
    // @OnFinish deleted the queues that the calls declared.
    assertFalse(queueExists("QueueA"));
    assertFalse(queueExists("QueueB"));
  }
}

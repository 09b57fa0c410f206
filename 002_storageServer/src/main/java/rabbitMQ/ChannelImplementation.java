package rabbitMQ;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Some basic functionalities of the RabbitMQ channel.
 */
public class ChannelImplementation {
	
	/**
	 * Counts number of instances
	 */
	private static int createdInstances = 0;
	
	/**
	 * The actual channel from RabbitMQ
	 */
	private Channel channel;
	/**
	 * One connection per instance; shutdown closes it, close only closes the channel.
	 */
	private Connection connection;
	
	/**
	 * This set is used to collect the allocated queue names.
	 * When shutdown() is called, queueDelete() is called for all of them.
	 */
	private Set<String> activeQueues = new HashSet<String>();
	
	/**
	 * A factory building the connection.
	 * The same is used for every ChannelImplementation, so it is static.
	 */
	private static ConnectionFactory factory = new ConnectionFactory();
	
	
	/**
	 * Constructor.
	 */
	public ChannelImplementation(){
		// If the connection fails, the constructor throws, so no instance is left without a channel.
		try {
			connection = factory.newConnection();
			channel = connection.createChannel();
			} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		
		// Counted once per connected construction; every 1000th instance is logged.
		createdInstances++;
		if (createdInstances % 1000 == 0)
			System.out.println("Instance #" + createdInstances + " created");
	}
	
	
	/**
	 * Declare a queue; errors while declaring are ignored
	 * @param queue The name of the queue
	 * @throws IOException
	 */
	public void queueDeclare(String queue) throws IOException{
		try{	
			// Non-durable, non-exclusive, not auto-deleted, so the queue outlives this channel
			// until deleted explicitly.
			channel.queueDeclare(queue, false, false, false, null);
			// only reached when the declaration succeeded, so we can add it to our set
			activeQueues.add(queue);
		}
		catch (IOException e){}
	}
	
	/**
	 * Delete a queue
	 * @param queue The name of the queue
	 * @throws IOException
	 */
	public void queueDelete(String queue) throws IOException{
		// when deleting, it should be removed from the active ones
		activeQueues.remove(queue);
		// The name is dropped from activeQueues before deletion, so a failed delete is not retried
		// by shutdown.
		channel.queueDelete(queue);
	}

	
	/**
	 * Retrieves a new message from a queue
	 * @param queue
	 * @return the message body, or null if the queue is empty
	 * @throws IOException 
	 */
	public String basicGet(String queue) throws IOException{
		// auto ack is always enabled
		boolean autoAck = true;
		// ask for a message from the queue
		GetResponse response = channel.basicGet(queue, autoAck);
		if (response == null){
			return null;
		}
		else{
			// interpret the result as string
			return new String(response.getBody());
		}
	}
	
	
	/**
	 * Publish a new message to a queue
	 * @param queue
	 * @param body
	 * @throws IOException
	 */
	public void basicPublish(String queue, String body) throws IOException{
		try{
		// publishes on the default exchange
		channel.basicPublish("", queue, null, body.getBytes());
		}
		catch(IOException e){
			throw e;
		}
	}
	
	/**
	 * Internal function used to clean up when closing something
	 */
	public void shutdown(){
		// When the channel does not exist anymore, we create it new
		if (!channel.isOpen()){
			// Closing the channel with close leaves it unusable, so a fresh one is needed before
			// the queues can be deleted.
			try {
				channel = connection.createChannel();
			} catch (IOException e1) {}
		}
		// delete all queues ever bound by the clients
		for (String queue : this.activeQueues){
			// Each deletion is isolated so one failure does not stop the rest or the connection
			// close.
			try {
				this.channel.queueDelete(queue);
			} catch (Throwable e) {}
		}
		try {
			// closes the connection
			this.connection.close();
		} catch (Throwable e) {}
		return;
	}

	/**
	 * Closes the channel
	 * @throws IOException
	 */
	public void close() throws IOException{
		this.channel.close();
	}

	/**
	 * Serialisation identifier
	 */
	private static final long serialVersionUID = -1156468822596876242L;
}

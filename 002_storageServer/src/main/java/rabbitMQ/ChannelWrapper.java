package rabbitMQ;

import it.welletor.dei.spy.analysis.bm.BehaviorModelMiner.BehaviorModelTypes;
import it.welletor.dei.spy.config.annotations.BindInstancePool;
import it.welletor.dei.spy.config.annotations.HeurekaConfig;
import it.welletor.dei.spy.config.annotations.InstancePoolTypes;
import it.welletor.dei.spy.config.annotations.OnFinish;
import it.welletor.dei.spy.config.annotations.Pool;
import it.welletor.dei.spy.config.annotations.SpyWrapper;
import it.welletor.dei.spy.config.annotations.Test;

import java.io.IOException;

/**
 * Configuration for test generation; terms and test cases hold at most 3 calls each.
 */
@HeurekaConfig(
		maxSizeOfTerms = 3,
		maxSizeOfTestCases = 3,
		additionalSizeOfInequalityDemonstrators = 1,
		behaviorModel = BehaviorModelTypes.BEHAVIORAL_EQUIVALENCE_MODEL,
		extendedObserverEquations=false
)
@InstancePoolTypes(
		{
			// Arguments are drawn only from these pools, so every queue used is QueueA or QueueB.
			@Pool(		name = "messages",
						type = String.class,
						values = {
								"Hello World"
							}
			),
			@Pool(		name = "queues",
						type = String.class,
						values = {
								"QueueA"
								,"QueueB"
							}
			)
			
		}
)
@SpyWrapper(wrappedClass= ChannelImplementation.class)	/* The annotation "wrappedClass" identifies the class that we want to instrument. */
public class ChannelWrapper {

	/* A reference to an instance of the wrapped class, to which all calls are delegated.
	 * Beware that self is a reserved keyword, and cannot be used as attribute name in the wrapper class.
	 */
	private final ChannelImplementation channel = new ChannelImplementation();


  /*
   * In this part, the definition of the wrapper suggested by Heureka is shown.
   */

	@Test(wrappedMethodSignature="public wrapper.ChannelImplementation()")
	public ChannelWrapper(){}

	// Every method delegates unchanged so observed behavior is that of ChannelImplementation.
	@Test(wrappedMethodSignature="public void wrapper.ChannelImplementation.close() throws java.io.IOException")
	public void close() throws IOException{
		this.channel.close();
	}

	@Test(wrappedMethodSignature="public void wrapper.ChannelImplementation.queueDeclare(java.lang.String) throws java.io.IOException")
	public void queueDeclare(@BindInstancePool("queues") String name) throws IOException{
		this.channel.queueDeclare(name);
	}

	@Test(wrappedMethodSignature="public void wrapper.ChannelImplementation.queueDelete(java.lang.String) throws java.io.IOException")
	public void queueDelete(@BindInstancePool("queues") String name) throws IOException{
		this.channel.queueDelete(name);
	}

	@Test(wrappedMethodSignature="public java.lang.String wrapper.ChannelImplementation.basicGet(java.lang.String) throws java.io.IOException")
	public String basicGet(@BindInstancePool("queues") String name) throws IOException{
		return this.channel.basicGet(name);
	}

	@Test(wrappedMethodSignature="public void wrapper.ChannelImplementation.basicPublish(java.lang.String,java.lang.String) throws java.io.IOException")
	public void basicPublish(@BindInstancePool("queues") String queue, @BindInstancePool("messages") String body) throws IOException{
		this.channel.basicPublish(queue, body);
	}
	
	// Receives the wrapped instance after a run so its queues are deleted and its connection
	// closed.
	@OnFinish
	public static void shutdown (ChannelImplementation e) throws IOException{
		  e.shutdown();
	}
	
}

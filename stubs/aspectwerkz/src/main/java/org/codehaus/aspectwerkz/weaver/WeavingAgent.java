/*
 * Stand-in for AspectWerkz 2.0's weaver, which cannot run on Java 17: a load-time agent, built on
 * Byte Buddy, that makes the classes named in its argument advisable.
 */
package org.codehaus.aspectwerkz.weaver;

import static net.bytebuddy.matcher.ElementMatchers.any;
import static net.bytebuddy.matcher.ElementMatchers.isAbstract;
import static net.bytebuddy.matcher.ElementMatchers.isDeclaredBy;
import static net.bytebuddy.matcher.ElementMatchers.isStatic;
import static net.bytebuddy.matcher.ElementMatchers.named;
import static net.bytebuddy.matcher.ElementMatchers.namedOneOf;
import static net.bytebuddy.matcher.ElementMatchers.not;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.implementation.Implementation;
import net.bytebuddy.implementation.MethodCall;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.implementation.SuperMethodCall;
import net.bytebuddy.implementation.bind.annotation.FieldValue;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.SuperCall;

import org.codehaus.aspectwerkz.intercept.Advisable;
import org.codehaus.aspectwerkz.intercept.AroundAdvice;
import org.codehaus.aspectwerkz.joinpoint.JoinPoint;

/**
 * Started with -javaagent:JAR=CLASS[,CLASS...]. Each class named is made to implement
 * Advisable: each of its instances keeps its own advices, and an execution of one of the class's
 * own instance methods runs the first around advice whose pointcut matches it in place of the
 * method.
 */
public final class WeavingAgent {

	private static final String ADVICES = "aw$advices";

	private WeavingAgent() {
	}

	public static void premain(String classNames, Instrumentation instrumentation) throws NoSuchMethodException {
		Implementation newAdvices = MethodCall.construct(AdvisableSupport.class.getConstructor()).setsField(named(ADVICES));
		new AgentBuilder.Default()
				.type(namedOneOf(classNames.split(",")))
				.transform((builder, type, classLoader, module, domain) -> builder
						.defineField(ADVICES, AdvisableSupport.class, Visibility.PRIVATE)
						.constructor(any()).intercept(SuperMethodCall.INSTANCE.andThen(newAdvices))
						.method(isDeclaredBy(type).and(not(isStatic())).and(not(isAbstract())))
						.intercept(MethodDelegation.to(Execution.class))
						.implement(Advisable.class).intercept(MethodDelegation.toField(ADVICES)))
				.installOn(instrumentation);
	}

	/**
	 * Runs in place of each advisable method.
	 */
	public static final class Execution {
		private static final JoinPoint JOIN_POINT = new JoinPoint() {
		};

		@RuntimeType
		public static Object execute(@FieldValue(ADVICES) AdvisableSupport advices, @Origin Method method,
				@SuperCall Callable<?> original) throws Throwable {
			// Null while the constructor that sets it runs.
			AroundAdvice advice = advices == null ? null : advices.aroundAdvice(method);
			return advice == null ? original.call() : advice.invoke(JOIN_POINT);
		}
	}
}

/*
 * Stand-in for AspectWerkz 2.0's org.codehaus.aspectwerkz.intercept.AroundAdvice, whose weaver cannot
 * run on Java 17: only what the project uses.
 */
package org.codehaus.aspectwerkz.intercept;

import org.codehaus.aspectwerkz.joinpoint.JoinPoint;

/**
 * Runs in place of the method executions that its pointcut matches.
 */
public interface AroundAdvice extends Advice {
	/**
	 * @return the result of the execution; what it throws is what the execution throws
	 */
	Object invoke(JoinPoint joinPoint) throws Throwable;
}

/*
 * Stand-in for AspectWerkz 2.0's org.codehaus.aspectwerkz.intercept.Advisable, whose weaver cannot run
 * on Java 17: only what the project uses.
 */
package org.codehaus.aspectwerkz.intercept;

/**
 * An instance whose method executions can be advised at run time.
 */
public interface Advisable {
	void aw_addAdvice(String pointcut, Advice advice);

	/**
	 * Removes the advices of the given class at the pointcut.
	 */
	void aw_removeAdvice(String pointcut, Class adviceClass);
}

/*
 * Stand-in for AspectWerkz 2.0's org.codehaus.aspectwerkz.intercept.Advice, whose weaver cannot run
 * on Java 17: only what the project uses.
 */
package org.codehaus.aspectwerkz.intercept;

/**
 * An advice that can be added to an advisable instance at a pointcut.
 */
public interface Advice {
}

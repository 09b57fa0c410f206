/*
 * Stand-in for AspectWerkz 2.0's org.codehaus.aspectwerkz.joinpoint.JoinPoint, whose weaver cannot
 * run on Java 17: only what the project uses.
 */
package org.codehaus.aspectwerkz.joinpoint;

/**
 * The method execution that an advice runs at.
 */
public interface JoinPoint {
}

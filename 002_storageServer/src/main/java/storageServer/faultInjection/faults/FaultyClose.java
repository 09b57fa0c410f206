/*
 * Around advice that throws an IOException instead of proceeding, so each advised call fails with
 * "close ERROR: fault injected!".
 */
package storageServer.faultInjection.faults;

import java.io.IOException;

import org.codehaus.aspectwerkz.intercept.AroundAdvice;
import org.codehaus.aspectwerkz.joinpoint.JoinPoint;

public class FaultyClose implements AroundAdvice{

	@Override
	public Object invoke(JoinPoint joinPoint) throws Throwable {
		throw new IOException("close ERROR: fault injected!");
	}

}

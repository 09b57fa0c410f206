/*
 * Around advice that throws an IOException instead of proceeding, so each advised call fails with
 * "finish ERROR: fault injected!".
 */
package storageServer.faultInjection.faults;

import java.io.IOException;

import org.codehaus.aspectwerkz.intercept.AroundAdvice;
import org.codehaus.aspectwerkz.joinpoint.JoinPoint;

public class FaultyFinish implements AroundAdvice{

	@Override
	public Object invoke(JoinPoint joinPoint) throws Throwable {
		throw new IOException("finish ERROR: fault injected!");
	}

}

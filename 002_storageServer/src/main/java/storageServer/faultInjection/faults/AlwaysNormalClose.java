/*
 * Around advice that returns null without proceeding the join point, so the advised call never
 * runs.
 */
package storageServer.faultInjection.faults;

import org.codehaus.aspectwerkz.intercept.AroundAdvice;
import org.codehaus.aspectwerkz.joinpoint.JoinPoint;

public class AlwaysNormalClose implements AroundAdvice{

	@Override
	public Object invoke(JoinPoint joinPoint) throws Throwable {
		return null; //do nothing...
	}

}

/*
 * Part of the stand-in for AspectWerkz 2.0's weaver, which cannot run on Java 17: the advices of one
 * advisable instance, and the execution pointcuts that the project writes.
 */
package org.codehaus.aspectwerkz.weaver;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.aspectwerkz.intercept.Advice;
import org.codehaus.aspectwerkz.intercept.Advisable;
import org.codehaus.aspectwerkz.intercept.AroundAdvice;

/**
 * The advices added to one instance, each at its pointcut, in the order they were added.
 * Pointcuts take the form execution(RETURN CLASS.METHOD(..)), where RETURN is * for any return
 * type or the name of one, such as void.
 */
public class AdvisableSupport implements Advisable {

	private static final Pattern EXECUTION = Pattern.compile("execution\\((\\S+) (\\S+)\\.(\\S+)\\(\\.\\.\\)\\)");

	private static final class Binding {
		final String pointcut;
		final Matcher parts;
		final Advice advice;

		Binding(String pointcut, Advice advice) {
			this.pointcut = pointcut;
			this.parts = EXECUTION.matcher(pointcut.trim());
			if (!parts.matches())
				throw new IllegalArgumentException("unsupported pointcut: " + pointcut);
			this.advice = advice;
		}

		boolean matches(Method method) {
			return (parts.group(1).equals("*") || parts.group(1).equals(method.getReturnType().getTypeName()))
					&& parts.group(2).equals(method.getDeclaringClass().getName())
					&& parts.group(3).equals(method.getName());
		}
	}

	private final List<Binding> bindings = new CopyOnWriteArrayList<Binding>();

	@Override
	public void aw_addAdvice(String pointcut, Advice advice) {
		bindings.add(new Binding(pointcut, advice));
	}

	@Override
	public void aw_removeAdvice(String pointcut, Class adviceClass) {
		bindings.removeIf(binding -> binding.pointcut.equals(pointcut) && binding.advice.getClass() == adviceClass);
	}

	/**
	 * @return the first around advice added at a pointcut that matches the method, or null
	 */
	public AroundAdvice aroundAdvice(Method method) {
		for (Binding binding : bindings)
			if (binding.advice instanceof AroundAdvice && binding.matches(method))
				return (AroundAdvice) binding.advice;
		return null;
	}
}

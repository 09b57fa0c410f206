/*
 * Reads the wrapper's declared pools into a map from pool name to values, then collects its @Test
 * constructor and @Test methods. It calls the methods in name order, once for each argument
 * combination that argumentCombinations builds. Each call prints a line of the form "call ->
 * outcome". The outcome is "ok" for a void method, the result as a string, or what the method
 * threw. After each call, the field holding the wrapped object is read reflectively and given to
 * the artifact.
 */
package rabbitMQ;

import it.welletor.dei.spy.config.annotations.BindInstancePool;
import it.welletor.dei.spy.config.annotations.InstancePoolTypes;
import it.welletor.dei.spy.config.annotations.Pool;
import it.welletor.dei.spy.config.annotations.SpyWrapper;
import it.welletor.dei.spy.config.annotations.Test;
import it.welletor.dei.spy.model.artifacts.SoftwareArtifact;
import it.welletor.dei.spy.model.terms.OperationApplication;

import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the part of the host that loads a wrapper by its annotations: each @Test method is called
 * with every combination of values from the pools its parameters are bound to, each call on a new
 * wrapper built by the @Test constructor, whose wrapped object is then handed to the @OnFinish
 * method.
 */
public class ChannelWrapperExample {

	public static void main(String[] args) throws Exception {
		run(ChannelWrapper.class, System.out);
	}

	public static void run(Class<?> wrapperClass, PrintStream out) throws Exception {
		// HashMap.put means that a later pool with the same name replaces an earlier one.
		Map<String, String[]> pools = new HashMap<String, String[]>();
		for (Pool pool : wrapperClass.getAnnotation(InstancePoolTypes.class).value())
			pools.put(pool.name(), pool.values());
		Class<?> wrappedClass = wrapperClass.getAnnotation(SpyWrapper.class).wrappedClass();
		SoftwareArtifact artifact = new SoftwareArtifact(wrapperClass);

		// If several public constructors carry @Test, the last one that getConstructors returns is
		// used.
		Constructor<?> constructor = null;
		for (Constructor<?> candidate : wrapperClass.getConstructors())
			if (candidate.isAnnotationPresent(Test.class))
				constructor = candidate;
		List<Method> methods = new ArrayList<Method>();
		for (Method method : wrapperClass.getMethods())
			if (method.isAnnotationPresent(Test.class))
				methods.add(method);
		// The order of getMethods is unspecified, so sorting by name keeps the printed lines in a
		// repeatable order.
		methods.sort(Comparator.comparing(Method::getName));

		for (Method method : methods) {
			for (Object[] arguments : argumentCombinations(method, pools)) {
				Object wrapper = new OperationApplication(constructor).invoke(null);
				OperationApplication call = new OperationApplication(method, arguments);
				String outcome;
				try {
					Object result = call.invoke(wrapper);
					// String.valueOf prints "null" when a non-void method returns null.
					outcome = method.getReturnType() == void.class ? "ok" : String.valueOf(result);
				} catch (InvocationTargetException e) {
					// Reflection wraps what the method threw, so the cause is printed, followed by
					// its own cause's message in parentheses, for example "java.io.IOException
					// (channel error...".
					Throwable thrown = e.getCause();
					outcome = thrown + (thrown.getCause() == null ? "" : " (" + thrown.getCause().getMessage() + ")");
				}
				out.println(call + " -> " + outcome);
				// This also runs after a call that threw, because the InvocationTargetException is
				// caught above; any other exception leaves run.
				artifact.finish(wrappedObject(wrapper, wrappedClass));
			}
		}
	}

	/**
	 * Builds the cartesian product of the bound pools, parameter by parameter. It starts from one
	 * empty array, so a method with no parameters gets exactly one call. Pools of 2 and 3 values
	 * give 1, then 2, then 6 arrays, and an empty pool gives none, so the method is never called.
	 */
	private static List<Object[]> argumentCombinations(Method method, Map<String, String[]> pools) {
		List<Object[]> combinations = new ArrayList<Object[]>();
		combinations.add(new Object[0]);
		for (Parameter parameter : method.getParameters()) {
			List<Object[]> longer = new ArrayList<Object[]>();
			for (Object[] combination : combinations)
				for (String value : pools.get(parameter.getAnnotation(BindInstancePool.class).value())) {
					// Copying leaves the shorter array intact, so every value extends the same
					// prefix.
					Object[] extended = Arrays.copyOf(combination, combination.length + 1);
					extended[combination.length] = value;
					longer.add(extended);
				}
			combinations = longer;
		}
		return combinations;
	}

	/**
	 * Returns the first declared field whose type is exactly wrappedClass, or null if there is
	 * none. Subclass-typed fields and inherited fields are not checked, and setAccessible lets
	 * private fields be read.
	 */
	private static Object wrappedObject(Object wrapper, Class<?> wrappedClass) throws IllegalAccessException {
		for (Field field : wrapper.getClass().getDeclaredFields())
			if (field.getType() == wrappedClass) {
				field.setAccessible(true);
				return field.get(wrapper);
			}
		return null;
	}
}

package it.welletor.dei.spy.model.artifacts;

import it.welletor.dei.spy.config.annotations.OnFinish;
import it.welletor.dei.spy.util.InternalStateHashProvider;
import it.welletor.dei.spy.util.ObjectSerializationMd5Hash;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The class under analysis: hashes the internal state of its objects and
 * releases the objects that terms build.
 */
public class SoftwareArtifact {
	private final Class<?> artifactClass;
	private final InternalStateHashProvider hashProvider = new ObjectSerializationMd5Hash();

	public SoftwareArtifact(Class<?> artifactClass) {
		this.artifactClass = artifactClass;
	}

	/**
	 * The provider's IOException comes back wrapped, so callers handle one checked type.
	 */
	public String getObjectHash(Object object) throws SoftwareArtifactException {
		try {
			return hashProvider.getSerializationHash(object);
		} catch (IOException e) {
			throw new SoftwareArtifactException(e);
		}
	}

	/**
	 * Hands the object to each public static method of the artifact's class that
	 * is marked @OnFinish and takes an object of its kind.
	 */
	public void finish(Object object) {
		// getMethods lists public methods, inherited ones too; every match is called, in an order
		// getMethods does not fix.
		for(Method method : artifactClass.getMethods()) {
			// isInstance is false for null, so a null object is never handed to any method.
			if(!method.isAnnotationPresent(OnFinish.class) || !Modifier.isStatic(method.getModifiers())
					|| method.getParameterCount() != 1 || !method.getParameterTypes()[0].isInstance(object))
				continue;
			try {
				method.invoke(null, object);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				// The method's own exception becomes the cause; the first failure stops the loop
				// and later methods are not called.
				throw new IllegalStateException(e.getCause());
			}
		}
	}
}

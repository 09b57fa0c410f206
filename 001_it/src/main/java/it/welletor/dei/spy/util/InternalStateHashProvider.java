/*
 * Contract for reducing an object's state to a comparable string hash.
 */
package it.welletor.dei.spy.util;

import java.io.IOException;

public interface InternalStateHashProvider {

        
        public String getSerializationHash(Object object) throws IOException;
}

/*
 * Hashes an object via its own hashCode, so the result follows each class's hashCode rather than
 * its full state.
 */
package it.welletor.dei.spy.util;

import java.io.IOException;

public class NaiveObjectHashProvider implements InternalStateHashProvider {

        /**
         * Fixed result for null, which has no hashCode to call.
         */
        private static String nullHash="0";
        
        
        @Override
        public String getSerializationHash(Object object) throws IOException {
                if (object==null)
                        return nullHash;
                return String.valueOf(object.hashCode());
        }

}

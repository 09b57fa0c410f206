/*
 * Produces an MD5 digest string of an object's state, so that two separately built objects with
 * equal content can compare equal. Serializable objects are written with standard Java
 * serialization into a byte array, and that array is digested. Other objects go to Md5ObjectSum's
 * structural hash. Its IllegalAccessException is rethrown as IOException, so callers handle one
 * checked exception type.
 */
package it.welletor.dei.spy.util;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.ObjectBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.w3c.tools.crypt.Md5;

public class ObjectSerializationMd5Hash implements InternalStateHashProvider
{

        /**
         * Computes an MD5 Hash of an Object: of its Java serialization if it is
         * Serializable, otherwise of its structure.
         * @throws IOException 
         */
        @Override
	public String getSerializationHash(Object object) throws IOException {

                /*
                 * Special handling for null object as we cannot get it's class
                 */
                if (object==null)
                        return "";
                
                Class<?> objectClass = object.getClass();
                // A runtime class check, equivalent to instanceof Serializable; nested fields that
                // are not Serializable make writeObject throw NotSerializableException, which
                // reaches the caller as an IOException.
                if (  Serializable.class.isAssignableFrom(objectClass))
                        {
                        byte[] ba = object2ByteArrayWithJavaSerialization( ((Serializable) object) );
                        Md5 md5 = new Md5(new ByteArrayInputStream(ba));
                        // getDigest reads the whole stream and computes the digest that
                        // getStringDigest then returns as a string.
                        md5.getDigest();
                        return ( md5.getStringDigest() );
                } else
                {
                        try
                        {
                                return Md5ObjectSum.getMd5ForStructuralEquality(object);
                        } catch (IllegalAccessException e)
                        {
                                // Wrapping keeps the interface's single IOException signature
                                // while preserving the original cause.
                                throw new IOException(e);
                        }
                        
                }
                
                

        }


	private static byte[] object2ByteArrayWithJavaSerialization(Serializable object) throws IOException
	{


                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // flush and close push ObjectOutputStream's buffered block data into bos, and
                // toByteArray must come after them or the tail bytes could be missing. Closing a
                // ByteArrayOutputStream leaves its contents readable, so toByteArray still returns
                // everything written.
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(object);
                oos.flush();
                oos.close();
                bos.close();
                return bos.toByteArray();


	}
        
        
        private static byte[] object2ByteArrayWithKryo(Object object)
        {
                Kryo kryo = new Kryo();
                kryo.setRegistrationOptional(true);
                kryo.register(object.getClass());
                ObjectBuffer buffer = new ObjectBuffer(kryo);
                return buffer.writeObject(object);
        }

}

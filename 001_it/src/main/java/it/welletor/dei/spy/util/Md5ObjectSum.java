package it.welletor.dei.spy.util;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.w3c.tools.crypt.Md5;

/**
 * MD5 of an object's structure: its class and the values of its fields,
 * inherited ones too, so objects with equal contents hash the same.
 */
public final class Md5ObjectSum
{
        private static final ObjectSerializationMd5Hash serializationHash = new ObjectSerializationMd5Hash();

        private Md5ObjectSum()
        {
        }

        public static String getMd5ForStructuralEquality(Object object) throws IllegalAccessException
        {
                StringBuilder structure = new StringBuilder();
                // An identity set finds cycles by reference, even through objects that override
                // equals.
                appendStructure(object, structure, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
                Md5 md5 = new Md5(structure.toString());
                md5.processString();
                // The digest is 32 characters long.
                return md5.getStringDigest();
        }

        /**
         * Serializable values are written as the MD5 of their serialization; other
         * values field by field. Fields that the module system keeps closed count by
         * name only, and a reference back to an object being written as "cycle".
         */
        private static void appendStructure(Object object, StringBuilder structure, Set<Object> path) throws IllegalAccessException
        {
                if (object == null)
                {
                        structure.append("null");
                        return;
                }
                // Tried before the cycle check, so a serializable object is written whole and
                // never recursed into.
                if (object instanceof Serializable)
                        try
                        {
                                structure.append(serializationHash.getSerializationHash(object));
                                return;
                        } catch (IOException e)
                        {
                                // a part is not serializable: written field by field below
                        }
                // Only objects on the current path count; an object reached twice by separate
                // branches is written twice.
                if (!path.add(object))
                {
                        structure.append("cycle");
                        return;
                }
                Class<?> objectClass = object.getClass();
                structure.append(objectClass.getName()).append('{');
                // An array declares no fields, so only its elements appear between the braces.
                if (objectClass.isArray())
                        for (int i = 0; i < Array.getLength(object); i++)
                        {
                                appendStructure(Array.get(object, i), structure, path);
                                structure.append(';');
                        }
                for (Class<?> c = objectClass; c != null; c = c.getSuperclass())
                        for (Field field : c.getDeclaredFields())
                        {
                                if (Modifier.isStatic(field.getModifiers()))
                                        continue;
                                structure.append(field.getName()).append('=');
                                // A field that cannot be opened still writes "name=;", so its
                                // value never affects the digest.
                                if (field.trySetAccessible())
                                        appendStructure(field.get(object), structure, path);
                                structure.append(';');
                        }
                structure.append('}');
                // Removed on the way out so that shared but non-cyclic references are not written
                // as "cycle".
                path.remove(object);
        }
}

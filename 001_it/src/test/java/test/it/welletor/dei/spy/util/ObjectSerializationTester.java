/*
 * JUnit checks that ObjectSerializationMd5Hash gives equal digests for distinct objects built from
 * equal data, and different digests for different data. Each test builds its two inputs
 * independently, so only content, not object identity, can make the hashes match.
 */
package test.it.welletor.dei.spy.util;

import it.welletor.dei.spy.util.ObjectSerializationMd5Hash;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public final class ObjectSerializationTester
{
	/**
	 * One provider serves all tests; it has no fields, so reusing it carries no state between
	 * tests.
	 */
	private final ObjectSerializationMd5Hash hashProvider = new ObjectSerializationMd5Hash();
	


	@Before
	public void setUp() throws Exception
	{

	}

	

	@After
	public void tearDown() throws Exception
	{

	}
	
        
	@Test
	public void testGetSerializationMd5() throws IOException
	{
                 // Two distinct lists, each holding the single element 1, so the resulting hashes
                 // must match even though the lists are different objects.
                 List<Integer> l1= new ArrayList<Integer>();
                 List<Integer> l2= new ArrayList<Integer>();
                 
                 l1.add(Integer.valueOf(1));
                 l2.add(Integer.valueOf(1));
                 
		Mann a = new Mann(l1);
		Mann b = new Mann(l2);

		String a_md5 = hashProvider.getSerializationHash(a);
		String b_md5 = hashProvider.getSerializationHash(b);
		
		Assert.assertEquals(a_md5, b_md5);
	}
	
        
         @Test
	public void testInheritance() throws IOException
	{

                 List<Integer> l1= new ArrayList<Integer>();
                 List<Integer> l2= new ArrayList<Integer>();
                 
                 l1.add(Integer.valueOf(1));
                 l2.add(Integer.valueOf(1));
	
		// The same equality check as above, made through Bann instances built from equal lists.
		Bann a = new Bann(l1);
		Bann b = new Bann(l2);

		String a_md5 = hashProvider.getSerializationHash(a);
		String b_md5 = hashProvider.getSerializationHash(b);
		
		Assert.assertEquals(a_md5, b_md5);
	}
         
         
         @Test
	public void testArrayDeque() throws IOException
	{

		// ArrayDeque is Serializable, so both deques take the Java-serialization path; contents 1
		// and 2 must produce different digests.
		ArrayDeque<Integer> a1 = new ArrayDeque<Integer>();
		ArrayDeque<Integer> a2 = new ArrayDeque<Integer>();
		
		a1.add(1);
		a2.add(2);
		

		String a_md5 = hashProvider.getSerializationHash(a1);
		String b_md5 = hashProvider.getSerializationHash(a2);
		
		Assert.assertFalse(a_md5.equals(b_md5));
	}
         
        


}

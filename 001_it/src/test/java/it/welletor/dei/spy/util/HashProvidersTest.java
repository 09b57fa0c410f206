/*
 * Checks the hash providers. The serialization MD5 hash must follow contents rather than identity,
 * including list order inside a Bann. Md5ObjectSum must still return a 32-character digest for an
 * array that holds itself. The naive provider gives the text of hashCode, with 0 for null.
 */
package it.welletor.dei.spy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;

import test.it.welletor.dei.spy.util.Bann;

public class HashProvidersTest {
	private final ObjectSerializationMd5Hash md5Hash = new ObjectSerializationMd5Hash();

	@Test
	public void serializationHashFollowsContents() throws Exception {
		// new String makes a distinct object with the same characters, so equal hashes show that
		// identity plays no part.
		assertEquals(md5Hash.getSerializationHash("text"), md5Hash.getSerializationHash(new String("text")));
		assertNotEquals(md5Hash.getSerializationHash("text"), md5Hash.getSerializationHash("other"));
		assertEquals("", md5Hash.getSerializationHash(null));
	}

	@Test
	public void structuralHashSeesInheritedFields() throws Exception {
		assertEquals(md5Hash.getSerializationHash(new Bann(Arrays.asList(1, 2))),
				md5Hash.getSerializationHash(new Bann(Arrays.asList(1, 2))));
		assertNotEquals(md5Hash.getSerializationHash(new Bann(Arrays.asList(1, 2))),
				md5Hash.getSerializationHash(new Bann(Arrays.asList(2, 1))));
	}

	@Test
	public void structuralHashEndsOnCycles() throws Exception {
		// cycle[1] is the array itself, so the walk meets it again while it is still on its path.
		Object[] cycle = new Object[] { new Object(), null };
		cycle[1] = cycle;
		assertEquals(32, Md5ObjectSum.getMd5ForStructuralEquality(new Object[] { cycle }).length());
	}

	@Test
	public void naiveHashIsHashCodeText() throws Exception {
		NaiveObjectHashProvider naive = new NaiveObjectHashProvider();
		assertEquals(String.valueOf("text".hashCode()), naive.getSerializationHash("text"));
		assertEquals("0", naive.getSerializationHash(null));
	}
}

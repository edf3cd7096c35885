/*
 * Turns objects into Java serialization bytes and back: serialize writes one Serializable, and
 * deserialize hands its bytes to deserializeMapped, which can read through
 * MappingObjectInputStream when a class map is given. A static block fills encodedInts before any
 * call to decodeInt, and decodeInt fills the decodedInts cache slot by slot. Streams are closed
 * through CodecUtil.closeQuietly.
 */
package app.codec.binary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public class Serializer {
   /**
    * Passes a null map, so deserializeMapped reads with a plain ObjectInputStream.
    */
   public static Object deserialize(Object[] args) throws ClassNotFoundException, IOException {
	   return Serializer.deserializeMapped(new Object[]{(byte[])args[0], null});
   }
   
   static {
	   try {
			{
				long key = 4120636535432324664L;
				long[] values = new long[2];
				int count = 0;
				{
					int i = 0;
					// Each 8-character group becomes one long, packed big-endian from its first
					// byte, then XORed with key; values has room for only two.
					while (i < "".length()) {
						int k = i;
						i = k + 8;
						{
							byte[] bytes = "".substring(k, k + 8).getBytes("");
							long t1 = ((long) bytes[0]) & 0xff;
							long t2 = ((long) bytes[1]) & 0xff;
							long t3 = ((long) bytes[2]) & 0xff;
							long t4 = ((long) bytes[3]) & 0xff;
							long t5 = ((long) bytes[4]) & 0xff;
							long t6 = ((long) bytes[5]) & 0xff;
							long t7 = ((long) bytes[6]) & 0xff;
							long t8 = ((long) bytes[7]) & 0xff;
							long oct = t1 << 56 | t2 << 48 | t3 << 40 | t4 << 32 | t5 << 24 | t6 << 16 | t7 << 8 | t8;
							values[count++] = key ^ oct;
							if (i >= "".length()) break;
						}
					}
				}
				encodedInts = values;
				decodedInts = new Integer[2];
				// Runs only after both tables are assigned, because decodeInt reads them.
				initValue = decodeInt(29954, 284146609737011601L);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
   }

   // Decodes an int from the encoded table and caches the result per slot.
   public static int decodeInt(int encryptedVal, long key) {
		// The slot index comes from encryptedVal, the low 15 bits of key and a constant; it must
		// fall inside the two-slot tables.
		int idx = (int) (encryptedVal ^ (key & 0x7FFF) ^ 0x6493);

		// The first call for a slot stores the result, and later calls return it whatever key they
		// pass.
		if (decodedInts[idx] == null) {
			decodedInts[idx] = (int) (encodedInts[idx] ^ key);
		}

		return decodedInts[idx];
	}
   
   public static Object deserializeMapped(Object[] args) throws ClassNotFoundException, IOException {
	   byte[] data = (byte[]) args[0];
	   Map classMappings = (Map) args[1];
	   
	   boolean bypassCheckCond = CodecUtil.bypassChecks;
       // Null data returns null only when CodecUtil.bypassChecks is false.
       if (!bypassCheckCond) {
           if (data == null) {
               return null;
           }
       }
       // Empty input also yields null instead of an EOF error.
       if (data.length == 0) {
           return null;
       }
       
       final ByteArrayInputStream bais = new ByteArrayInputStream(data);
       ObjectInputStream ois = null;
       try {
           ois = classMappings == null ? new ObjectInputStream(bais) : new MappingObjectInputStream(bais, classMappings);

           return ois.readObject();
       } catch (IOException | ClassNotFoundException | IllegalStateException e) {
           throw e;
       } finally {
           CodecUtil.closeQuietly(ois);
           CodecUtil.closeQuietly(bais);
       }
	   
   }
   
   public static final Integer[] decodedInts;

	public static final long[] encodedInts;

	public static final int initValue;
   
   public static byte[] serialize (Object[] args) throws IOException {

		final Serializable object = (Serializable) args[0];
		if (object == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
		//noinspection IOResourceOpenedButNotSafelyClosed
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			return baos.toByteArray();
		} finally {
			CodecUtil.closeQuietly(oos);
			CodecUtil.closeQuietly(baos);
		}
	}

	/**
	 * The unchecked cast to T is erased, so a checked Throwable passes out undeclared, and the
	 * RuntimeException return type lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

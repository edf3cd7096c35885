/*
 * Runs five sample values through SerialCache, each paired with the codec for its kind: a long, a
 * char, a non-ASCII string, a null string and a double array. Each value is turned into bytes,
 * read back with the same codec and printed with the codec's class name and the byte count. A
 * double array goes through Arrays.toString because String.valueOf would print only the array's
 * identity.
 */
package app.codec.binary;

import java.util.Arrays;

/**
 * Serializes a few values of different kinds through {@link SerialCache}, reads them back and prints them.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        SerialCache cache = new SerialCache();
        Object[][] values = {
                {1234567890123L, new LongMessageHandler()},
                {'Z', new CharTypeAdapter()},
                {"Grüße ✓", new ThreadLabelTask()},
                {null, new ThreadLabelTask()},
                {new double[]{1.5, -2.25}, new DoubleArrayCodec()},
        };
        for (Object[] value : values) {
            CodecFactory codec = (CodecFactory) value[1];
            byte[] bytes = cache.serialize(new Object[]{value[0], codec, null});
            Object back = cache.deserialize(new Object[]{bytes, codec});
            String shown = back instanceof double[] ? Arrays.toString((double[]) back) : String.valueOf(back);
            System.out.println(codec.getClass().getSimpleName() + ": " + shown + " (" + bytes.length + " bytes)");
        }
    }
}

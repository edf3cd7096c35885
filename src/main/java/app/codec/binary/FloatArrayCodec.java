/*
 * Serializes float arrays as an int count followed by each float in order, and reads them back the
 * same way. The write and read overrides unpack positional Object arrays (context, writer or
 * reader, then the array or a size) and delegate to writeFloats and readFloats.
 */
package app.codec.binary;

import java.io.IOException;
import java.util.Arrays;

public final class FloatArrayCodec extends AbstractCodec {
    public FloatArrayCodec() {
    }

    public void writeFloats(Object[] args) throws IOException {
        Context ctx = (Context)args[0];
        BinaryWriter writer = (BinaryWriter)args[1];
        float[] v = (float[])args[2];
        // when set, the loop stops after the first element
        boolean flag = CodecFlags.halt;
        
        int n = v.length;
        // The count goes first so readFloats knows how many floats follow; an empty array writes
        // only a 0 count.
        writer.writeInt(new Object[]{n});
        int index = 0;

        while(true) {
            // The loop ends once index reaches n.
            if (index < n) {
                float f = v[index];
                writer.writeFloat(new Object[]{f});
                ++index;
                if (!flag) {
                    continue;
                }
            }

            return;
        }
    }

    @Override
    public void write(Object[] args) throws IOException {
        Context ctx = (Context)args[0];
        BinaryWriter writer = (BinaryWriter)args[1];
        float[] objectValue = (float[])args[2];
        this.writeFloats(new Object[]{ctx, writer, objectValue});
    }

    @Override
    public Object read(Object[] args) throws IOException, ClassNotFoundException {
        Context ctx = (Context)args[0];
        DataReader reader = (DataReader)args[1];
        int size = (Integer)args[2];
        return this.readFloats(new Object[]{ctx, reader, size});
    }

    public float[] readFloats(Object[] args) throws IOException {
        Context ctx = (Context)args[0];
        DataReader reader = (DataReader)args[1];
        int size = (Integer)args[2];
        // when set, the array is returned before any element is read
        boolean flag = CodecFlags.halt;
        
        int n = reader.readInt(new Object[0]);
        // A negative count can only come from bad input, so it is rejected before any allocation.
        if (n < 0) {
            throw new IOException("Negative array length: " + n);
        }
        // the array grows as elements arrive, so its size follows the data actually present
        float[] v = new float[Math.min(n, 1024)];
        int index = 0;

        try {
            while(true) {
                if (index < n) {
                    if (flag) {
                        return v;
                    }
                    if (index == v.length) {
                        // Doubling is computed in long so it cannot overflow int, and is capped at
                        // n; for n = 3000 the array grows from 1024 to 2048 to 3000.
                        v = Arrays.copyOf(v, (int)Math.min(n, v.length * 2L));
                    }
                    v[index] = reader.readFloat(new Object[0]);
                    ++index;
                    if (!flag) {
                        continue;
                    }
                }

                // On a normal exit v.length equals n, because growth never passes n; for n = 0 it
                // is an empty array.
                return v;
            }
        } catch (IOException e) {
            // Read failures reach the caller unchanged, and no partial array is returned.
            throw e;
        }
    }
}

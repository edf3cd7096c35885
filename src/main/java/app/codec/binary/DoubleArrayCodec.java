/*
 * Encodes a double array as an int count followed by each element through a BinaryWriter. Decoding
 * reads a length from a DataReader, allocates an array of that size and fills it element by
 * element. The write and read overrides unpack the Object[] arguments (context, then writer or
 * reader, then value or length) and delegate to writeDoubles and readDoubles.
 */
package app.codec.binary;

import java.io.IOException;

public final class DoubleArrayCodec extends AbstractCodec
{
  public void writeDoubles(Object[] args) throws IOException {
    Context context = (Context) args[0];
    BinaryWriter writer = (BinaryWriter) args[1];
    double[] value = (double[]) args[2];
    int length = value.length;
    // The count goes first so the reader can size its array before any element arrives; for {1.5,
    // 2.0} the stream holds 2, then the two doubles.
    writer.writeInt(new Object[]{length});
    

    boolean stopEarly = CodecFactory.earlyExit;
    for (double element : value) {
      writer.writeDouble(new Object[]{element});
      if (stopEarly) {
        break;
      }
    }
  }
  
  public double[] readDoubles(Object[] args) throws IOException
  {
    Context context = (Context) args[0];
    DataReader reader = (DataReader) args[1];
    ((Integer) args[2]).intValue();
    
    boolean stopEarly = CodecFactory.earlyExit;
    int totalLength = reader.readLength(new Object[0]);
    // A length of zero gives an empty array, and the loop body never runs.
    double[] value = new double[totalLength];
    
    try
    {
      for (int i = 0; i < value.length; i++) {
        if (stopEarly) {
          return value;
        }
        value[i] = reader.readDouble(new Object[0]);
      }
    } catch (IOException e) {
      throw e;
    }
    return value;
  }
  
  @Override
  public void write(Object[] args) throws IOException {
    Context context = (Context) args[0];
    BinaryWriter writer = (BinaryWriter) args[1];
    double[] value = (double[]) args[2];
    writeDoubles(new Object[]{context, writer, value});
  }
  
  @Override
  public Object read(Object[] args) throws ClassNotFoundException, IOException {
    Context context = (Context) args[0];
    DataReader reader = (DataReader) args[1];
    int length = (Integer) args[2];
    return readDoubles(new Object[]{context, reader, length});
  }
};

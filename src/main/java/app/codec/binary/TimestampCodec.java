/*
 * On write it stores the current wall-clock time in milliseconds as a long; on read it consumes
 * and discards one long; execute does nothing.
 */
package app.codec.binary;

import java.io.IOException;

public class TimestampCodec extends AbstractHandler
{
  public TimestampCodec() {
    super(1);
  }
  
  @Override
  public void writeState(Object[] args) throws IOException {
    BinaryWriter writer = (BinaryWriter) args[0];
    long timestamp = System.currentTimeMillis();
    writer.writeLong(new Object[]{timestamp});
  }
  
  @Override
  public void readState(Object[] args) throws IOException {
    DataReader reader = (DataReader) args[0];
    // The value is read only to move the reader past it.
    reader.readLong(new Object[0]);
  }
  
  @Override
  public void execute(Object[] args) {}
}

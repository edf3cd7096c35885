package app.codec.binary;

import java.io.IOException;

public class TimestampCodec extends AbstractHandler
{
  public TimestampCodec() {
    super(1);
  }
  
  @Override
  public void writeState(Object[] os) throws IOException {
    BinaryWriter writer = (BinaryWriter) os[0];
    long timestamp = System.currentTimeMillis();
    writer.writeLong(new Object[]{timestamp});
  }
  
  @Override
  public void readState(Object[] os) throws IOException {
    DataReader reader = (DataReader) os[0];
    reader.readLong(new Object[0]);
  }
  
  @Override
  public void execute(Object[] os) {}
}

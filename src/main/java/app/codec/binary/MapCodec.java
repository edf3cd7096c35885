/*
 * Encodes and decodes a Map by handing its entries to Registry together with two CodecFactory
 * instances fixed at construction. The write and read overrides unpack the Object[] arguments and
 * forward to writeMap and readMap. Those pass both factories to Registry.writeEntries and
 * Registry.readEntries in the same order.
 */
package app.codec.binary;

import java.io.IOException;
import java.util.Map;

public final class MapCodec
  extends AbstractCodec
{
  public MapCodec(CodecFactory firstFactory, CodecFactory secondFactory)
  {
    this.firstFactory = firstFactory;
    this.secondFactory = secondFactory;
  }
  
  public void writeMap(Object[] args)
    throws IOException
  {
    Context serializationContext = (Context) args[0];
    BinaryWriter writer = (BinaryWriter) args[1];
    Map map = (Map) args[2];
    // The factories go first then second, and readMap passes them in the same order; swapping
    // either side would decode entries with the wrong codecs.
    Registry.writeEntries(new Object[]{serializationContext, writer, map, this.firstFactory, this.secondFactory});
  }
  
  public Map readMap(Object[] args)
    throws ClassNotFoundException, IOException
  {
    Context serializationContext = (Context) args[0];
    DataReader reader = (DataReader) args[1];
    ((Integer) args[2]).intValue();
    Map ret = Registry.readEntries(new Object[]{serializationContext, reader, this.firstFactory, this.secondFactory});
    
    // The decoded map goes through CodecUtil.freeze before it is returned, so callers get that
    // result rather than the map Registry built.
    return (Map) CodecUtil.freeze(new Object[]{ret});
  }
  
  @Override
  public void write(Object[] args)
    throws IOException
  {
    Context serializationContext = (Context) args[0];
    BinaryWriter writer = (BinaryWriter) args[1];
    Map map = (Map) args[2];
    writeMap(new Object[]{serializationContext, writer, map});
  }
  
  @Override
  public Object read(Object[] args)
    throws ClassNotFoundException, IOException
  {
    Context serializationContext = (Context) args[0];
    DataReader reader = (DataReader) args[1];
    int sizeHint = (Integer) args[2];
    return readMap(new Object[]{serializationContext, reader, sizeHint});
  }
  
  public final CodecFactory secondFactory;
  public final CodecFactory firstFactory;
}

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
  
  public void writeMap(Object[] os)
    throws IOException
  {
    Context serializationContext = (Context) os[0];
    BinaryWriter writer = (BinaryWriter) os[1];
    Map map = (Map) os[2];
    Registry.writeEntries(new Object[]{serializationContext, writer, map, this.firstFactory, this.secondFactory});
  }
  
  public Map readMap(Object[] os)
    throws ClassNotFoundException, IOException
  {
    Context serializationContext = (Context) os[0];
    DataReader reader = (DataReader) os[1];
    ((Integer) os[2]).intValue();
    Map ret = Registry.readEntries(new Object[]{serializationContext, reader, this.firstFactory, this.secondFactory});
    
    return (Map) CodecUtil.freeze(new Object[]{ret});
  }
  
  @Override
  public void write(Object[] os)
    throws IOException
  {
    Context serializationContext = (Context) os[0];
    BinaryWriter writer = (BinaryWriter) os[1];
    Map map = (Map) os[2];
    writeMap(new Object[]{serializationContext, writer, map});
  }
  
  @Override
  public Object read(Object[] os)
    throws ClassNotFoundException, IOException
  {
    Context serializationContext = (Context) os[0];
    DataReader reader = (DataReader) os[1];
    int sizeHint = (Integer) os[2];
    return readMap(new Object[]{serializationContext, reader, sizeHint});
  }
  
  public final CodecFactory secondFactory;
  public final CodecFactory firstFactory;
}

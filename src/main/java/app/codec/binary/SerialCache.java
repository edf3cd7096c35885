package app.codec.binary;

import java.io.IOException;

public class SerialCache
{
  public SerialCache()
  {
    this(Context.DEFAULT);
  }
  
  public SerialCache(int length, int poolSize) {
    this(createPool(new Object[]{length, poolSize}));
  }
  
  public SerialCache(BytePool pool) {
    this(Context.DEFAULT, pool);
  }
  
  public SerialCache(Context context) {
    this(context, null);
  }
  
  public SerialCache(Context context, BytePool cache) {
    this.pool = cache;
    this.context = context;
  }
  
  public byte[] fetch(Object[] os) throws IOException {
    Object d = os[0];
    CodecFactory factory = (CodecFactory) os[1];
    boolean skip = bypass;
    if (d == null) {
      return CodecUtil.EMPTY_BYTES;
    }
    BytePool p = this.pool;
    byte[] buf;
    if (skip) {
      buf = (byte[]) (Object) p;
    } else if (p != null) {
      buf = (byte[]) p.acquire(new Object[0]);
    } else {
      buf = null;
    }
    if (skip) {
      return buf;
    }
    if (buf != null) {
      try {
        synchronized (buf) {
          return serialize(new Object[]{d, factory, buf});
        }
      } finally {
        p.release(new Object[]{buf});
      }
    }
    return serialize(new Object[]{d, factory, null});
  }
  
  public byte[] serialize(Object[] os) throws IOException {
    Object d = os[0];
    CodecFactory factory = (CodecFactory) os[1];
    byte[] buf = (byte[]) os[2];
    if (d == null) {
      return CodecUtil.EMPTY_BYTES;
    }
    BinaryWriter writer = new BinaryWriter(buf);
    
    factory.encode(new Object[]{this.context, writer, d});
    
    return writer.toByteArray(new Object[0]);
  }
  
  public Object deserialize(Object[] os) throws IOException {
    byte[] buf = (byte[]) os[0];
    CodecFactory factory = (CodecFactory) os[1];
    boolean skip = bypass;
    try {
      if ((!skip) && (buf == null)) {
        return null;
      }
      if (buf.length == 0) {
        return null;
      }
      DataReader reader = new DataReader(buf);
      try
      {
        return factory.decode(new Object[]{this.context, reader});
      } catch (IOException|ClassNotFoundException|IllegalStateException e) {
        throw new DecodeException(messagePrefix + OpcodeFormatter.format(new Object[]{buf, reader.position(new Object[0]), this.context.isVerbose(new Object[0])}), e);
      }
    }
    catch (IOException ioException)
    {
      throw ioException;
    }
  }
  
  public static BytePool createPool(Object[] os) {
    int length = (Integer) os[0];
    int bufDepth = (Integer) os[1];
    BytePool pool = new BytePool(length);
    for (int i = 0; i < length; i++) {
      byte[] b = new byte[bufDepth];
      pool.release(new Object[]{b});
    }
    return pool;
  }
  
  public static boolean bypass;
  public final BytePool pool;
  public final Context context;
  public static final String messagePrefix;
  // XOR-decodes the prefix of decode error messages
  static
  {
    char[] tmpResult = "".toCharArray();
    int tmpResultSize = tmpResult.length;
    for (int i = 0; tmpResultSize > i; i++) {
      char c = tmpResult[i];
      switch (i % '\007') {
      case 0: 
        tmpResult[i] = ((char)(c ^ 0x39));
        break;
      case 1: 
        tmpResult[i] = ((char)(c ^ 0x7A));
        break;
      case 2: 
        tmpResult[i] = ((char)(c ^ 0x9));
        break;
      case 3: 
        tmpResult[i] = ((char)(c ^ 0x69));
        break;
      case 4: 
        tmpResult[i] = ((char)(c ^ 0x5B));
        break;
      case 5: 
        tmpResult[i] = ((char)(c ^ 0x45));
        break;
      default: 
        tmpResult[i] = ((char)(c ^ 0x4F));
      }
    }
    messagePrefix = new String(tmpResult).intern();
  }
}

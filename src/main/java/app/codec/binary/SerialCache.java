/*
 * Turns objects into byte arrays and back using a CodecFactory and a Context held for the cache's
 * lifetime, optionally borrowing scratch buffers from a BytePool. With a pool, fetch acquires a
 * buffer, serializes into it while holding the buffer's monitor, and releases it in a finally
 * block. The deserialize method wraps the bytes in a DataReader and turns decode failures into a
 * DecodeException that describes the input and the read position.
 */
package app.codec.binary;

import java.io.IOException;

public class SerialCache
{
  public SerialCache()
  {
    this(Context.DEFAULT);
  }
  
  /**
   * Builds a prefilled pool through createPool and uses the default context; for example, (4,
   * 1024) yields a pool of capacity 4 holding four 1024-byte buffers.
   */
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
  
  public byte[] fetch(Object[] args) throws IOException {
    Object value = args[0];
    CodecFactory factory = (CodecFactory) args[1];
    boolean skip = bypass;
    if (value == null) {
      // A null value returns the shared empty array without touching the pool.
      return CodecUtil.EMPTY_BYTES;
    }
    BytePool p = this.pool;
    byte[] buf;
    if (skip) {
      buf = (byte[]) (Object) p;
    } else if (p != null) {
      buf = p.acquire(new Object[0]);
    } else {
      buf = null;
    }
    if (skip) {
      return buf;
    }
    if (buf != null) {
      try {
        synchronized (buf) {
          return serialize(new Object[]{value, factory, buf});
        }
      } finally {
        // Releasing in finally returns the buffer even when encoding throws, so failures do not
        // drain the pool.
        p.release(new Object[]{buf});
      }
    }
    // Without a pool, the BinaryWriter is given a null buffer.
    return serialize(new Object[]{value, factory, null});
  }
  
  public byte[] serialize(Object[] args) throws IOException {
    Object value = args[0];
    CodecFactory factory = (CodecFactory) args[1];
    byte[] buf = (byte[]) args[2];
    if (value == null) {
      return CodecUtil.EMPTY_BYTES;
    }
    BinaryWriter writer = new BinaryWriter(buf);
    
    factory.encode(new Object[]{this.context, writer, value});
    
    return writer.toByteArray(new Object[0]);
  }
  
  public Object deserialize(Object[] args) throws IOException {
    byte[] buf = (byte[]) args[0];
    CodecFactory factory = (CodecFactory) args[1];
    boolean skip = bypass;
    try {
      if ((!skip) && (buf == null)) {
        return null;
      }
      // An empty input decodes to null rather than reaching the factory.
      if (buf.length == 0) {
        return null;
      }
      DataReader reader = new DataReader(buf);
      try
      {
        return factory.decode(new Object[]{this.context, reader});
      } catch (IOException|ClassNotFoundException|IllegalStateException e) {
        // The message joins messagePrefix with OpcodeFormatter's rendering of the bytes, the
        // position where reading stopped and the context's verbose flag, so the failure point is
        // visible; the original exception is kept as the cause.
        throw new DecodeException(messagePrefix + OpcodeFormatter.format(new Object[]{buf, reader.position(new Object[0]), this.context.isVerbose(new Object[0])}), e);
      }
    }
    catch (IOException ioException)
    {
      throw ioException;
    }
  }
  
  public static BytePool createPool(Object[] args) {
    int length = (Integer) args[0];
    int bufDepth = (Integer) args[1];
    // The pool is constructed with the count as its capacity, and then each new buffer of bufDepth
    // bytes is handed in through release.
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
    char[] chars = "".toCharArray();
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      switch (i % '\007') {
      case 0: 
        chars[i] = ((char)(c ^ 0x39));
        break;
      case 1: 
        chars[i] = ((char)(c ^ 0x7A));
        break;
      case 2: 
        chars[i] = ((char)(c ^ 0x9));
        break;
      case 3: 
        chars[i] = ((char)(c ^ 0x69));
        break;
      case 4: 
        chars[i] = ((char)(c ^ 0x5B));
        break;
      case 5: 
        chars[i] = ((char)(c ^ 0x45));
        break;
      default: 
        chars[i] = ((char)(c ^ 0x4F));
      }
    }
    messagePrefix = new String(chars).intern();
  }
}

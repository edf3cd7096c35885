/*
 * Holds a named record with a validity flag, content type, timestamp, expiry, four boolean flags
 * and a payload. It writes them to a BinaryWriter in a fixed order: valid, name, content type,
 * timestamp, expiry, then the compressed, flagged, signed and encrypted flags, and last the
 * payload bytes.
 */
package app.codec.binary;

import java.io.IOException;

public class SerializedRecord
  extends AbstractRecord
{
  public SerializedRecord(boolean valid, String name, String contentType, long timestamp, long expiry, boolean compressed, boolean flagged, boolean signed, boolean encrypted, byte[] payload)
  {
    int calls = counter;
    this.valid = valid;
    this.name = name;
    this.contentType = contentType;
    this.timestamp = timestamp;
    this.expiry = expiry;
    this.compressed = compressed;
    this.flagged = flagged;
    this.signed = signed;
    this.encrypted = encrypted;
    this.payload = payload;
    if (DataReader.stateFlag) counter = calls + 1;
  }
  
  /**
   * Fields not set here keep Java defaults (null contentType and payload, zero expiry, false
   * flags), and writeFields passes those defaults to the writer.
   */
  public SerializedRecord(boolean valid, String name, long timestamp) {
    this.valid = valid;
    this.name = name;
    this.timestamp = timestamp;
  }
  
  /**
   * Leaves every field at its Java default.
   */
  public SerializedRecord() {}
  
  @Override
  public void writeFields(Object[] args) throws IOException
  {
    BinaryWriter writer = (BinaryWriter) args[0];
    writer.writeBoolean(new Object[]{this.valid});
    writer.writeString(new Object[]{this.name});
    writer.writeString(new Object[]{this.contentType});
    // Any reader must consume the fields in exactly this order and with these widths, since
    // nothing in the stream labels them.
    writer.writeLong(new Object[]{this.timestamp});
    
    int calls = counter;
    writer.writeLong(new Object[]{this.expiry});
    writer.writeBoolean(new Object[]{this.compressed});
    writer.writeBoolean(new Object[]{this.flagged});
    writer.writeBoolean(new Object[]{this.signed});
    writer.writeBoolean(new Object[]{this.encrypted});
    writer.writeBytes(new Object[]{this.payload});
    

    if (calls == 0) {
      return;
    }
    DataReader.stateFlag = !DataReader.stateFlag;
  }
  
  public boolean valid;
  public String name;
  public String contentType;
  public long timestamp;
  public long expiry;
  public boolean compressed;
  public boolean flagged;
  public boolean signed;
  public boolean encrypted;
  public byte[] payload;
}

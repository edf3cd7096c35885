/*
 * Carries a title with column and row counts and writes them as a string followed by two ints:
 * title first, then columns, then rows.
 */
package app.codec.binary;

import java.io.IOException;

public class TaggedRecord
  extends AbstractRecord
{
  public TaggedRecord(String title, int columnCount, int rowCount) {
    this.title = title;
    this.columnCount = columnCount;
    this.rowCount = rowCount;
  }
  


  @Override
  public void writeFields(Object[] os)
    throws IOException
  {
    BinaryWriter writer = (BinaryWriter) os[0];
    writer.writeString(new Object[]{this.title});
    writer.writeInt(new Object[]{this.columnCount});
    writer.writeInt(new Object[]{this.rowCount});
  }
  
  public String title;
  public int columnCount;
  public int rowCount;
}

/*
 * Encodes and decodes single characters. writeValue and readValue unpack their argument arrays and
 * pass the work to writeChar and readChar. Each array holds a Context first, then the stream, then
 * the character when writing.
 */
package app.codec.binary;

import java.io.IOException;

public final class CharTypeAdapter extends AbstractMessageHandler {
    public CharTypeAdapter() {
    }

    public void writeChar(Object[] source) throws IOException {
        Context ctx = (Context)source[0];
        BinaryWriter stream = (BinaryWriter)source[1];
        char symbol = (Character)source[2];
        // The char is widened to an int from 0 to 65535 before writeInt receives it.
        stream.writeInt(new Object[]{(int) symbol});
    }

    public Character readChar(Object[] source) throws IOException {
        Context ctx = (Context)source[0];
        DataReader reader = (DataReader)source[1];
        // The unsigned short is narrowed to char, which keeps all 16 bits.
        return (char) reader.readUnsignedShort(new Object[0]);
    }

    @Override
    public Object readValue(Object[] source) throws ClassNotFoundException, IOException {
        Context ctx = (Context)source[0];
        DataReader stream = (DataReader)source[1];
        return this.readChar(new Object[]{ctx, stream});
    }

    @Override
    public void writeValue(Object[] value) throws IOException {
        Context ctx = (Context)value[0];
        BinaryWriter writer = (BinaryWriter)value[1];
        Character glyph = (Character)value[2];
        this.writeChar(new Object[]{ctx, writer, glyph});
    }
}

/*
 * Reads and writes values of one enum type, fixed by the class passed to the constructor. write
 * and read unpack their argument arrays and go through writeEnum and readEnum, which hand off to
 * EnumCodec. Encoding needs only the enum constant, while decoding passes the stream and enumClass
 * so EnumCodec knows which type to return.
 */
package app.codec.binary;

import java.io.IOException;

public final class EnumTypeAdapter extends AbstractCodec {
    /**
     * Handed to EnumCodec.decode on every read; because it is final, one adapter serves exactly
     * one enum type.
     */
    public final Class enumClass;
    public EnumTypeAdapter(Class enumClass) {
        this.enumClass = enumClass;
    }

    public void writeEnum(Object[] args) throws IOException {
        Context context = (Context)args[0];
        BinaryWriter writer = (BinaryWriter)args[1];
        EnumCodec.encode(new Object[]{context, writer, (Enum)args[2]});
    }

    public Enum readEnum(Object[] args) throws ClassNotFoundException, IOException {
        Context context = (Context)args[0];
        DataReader stream = (DataReader)args[1];
        int version = (Integer)args[2];
        return EnumCodec.decode(new Object[]{stream, this.enumClass});
    }

    @Override
    public void write(Object[] args) throws IOException {
        Context context = (Context)args[0];
        BinaryWriter writer = (BinaryWriter)args[1];
        this.writeEnum(new Object[]{context, writer, (Enum)args[2]});
    }

    @Override
    public Object read(Object[] args) throws ClassNotFoundException, IOException {
        Context context = (Context)args[0];
        DataReader stream = (DataReader)args[1];
        int version = (Integer)args[2];
        return this.readEnum(new Object[]{context, stream, version});
    }
}

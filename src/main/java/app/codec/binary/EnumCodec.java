/*
 * Writes an enum constant as its name string and reads it back by looking that name up in the
 * given enum class, so a null constant travels as a null string.
 */
package app.codec.binary;

import java.io.IOException;

/**
 * Writes an enum constant by its name.
 */
public final class EnumCodec {

    public static void encode(Object[] args) throws IOException {
        BinaryWriter writer = (BinaryWriter) args[1];
        Enum constant = (Enum) args[2];
        writer.writeString(new Object[]{constant == null ? null : constant.name()});
    }

    public static Enum decode(Object[] args) throws IOException {
        DataReader reader = (DataReader) args[0];
        Class enumClass = (Class) args[1];
        String name = reader.readString(new Object[0]);
        return name == null ? null : Enum.valueOf(enumClass, name);
    }
}

package app.codec.binary;

import java.io.IOException;

public final class EnumTypeAdapter extends AbstractCodec {
    public final Class enumClass;
    public EnumTypeAdapter(Class enumClass) {
        this.enumClass = enumClass;
    }

    public void writeEnum(Object[] targetClass) throws IOException {
        Context propagated = (Context)targetClass[0];
        BinaryWriter sink = (BinaryWriter)targetClass[1];
        Object[] args = new Object[]{propagated, sink, (Enum)targetClass[2]};
        EnumCodec.encode(args);
    }

    public Enum readEnum(Object[] propagated) throws ClassNotFoundException, IOException {
        Context local = (Context)propagated[0];
        DataReader stream = (DataReader)propagated[1];
        int parsed = (Integer)propagated[2];
        Class plan = this.enumClass;
        Object[] recovered = new Object[]{stream, plan};
        return EnumCodec.decode(recovered);
    }

    @Override
    public void write(Object[] value) throws IOException {
        Context context = (Context)value[0];
        BinaryWriter writer = (BinaryWriter)value[1];
        Object[] propagated = new Object[]{context, writer, (Enum)value[2]};
        this.writeEnum(propagated);
    }

    @Override
    public Object read(Object[] source) throws ClassNotFoundException, IOException {
        Context ctx = (Context)source[0];
        DataReader stream = (DataReader)source[1];
        int flag = (Integer)source[2];
        Object[] wrapped = new Object[]{ctx, stream, flag};
        return this.readEnum(wrapped);
    }
}

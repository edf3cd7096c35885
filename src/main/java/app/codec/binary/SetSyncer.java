package app.codec.binary;

import java.io.IOException;
import java.util.Set;

public final class SetSyncer extends AbstractCodec {

    public final CodecFactory context;

    @Override
    public void write(Object[] args) throws IOException {
        Context owner = (Context) args[0];
        BinaryWriter writer = (BinaryWriter) args[1];
        Set set = (Set) args[2];
        Object[] o = new Object[] { owner, writer, set };
        saveSet(o);
    }

    public void saveSet(Object[] args) throws IOException {
        Context owner = (Context) args[0];
        BinaryWriter writer = (BinaryWriter) args[1];
        Set set = (Set) args[2];
        Object[] os = new Object[] { owner, writer, set, context };

        RegistryManager.save(os);
    }

    public Set fetchSet(Object[] args) throws ClassNotFoundException, IOException {
        Context owner = (Context) args[0];
        DataReader reader = (DataReader) args[1];
        ((Integer) args[2]).intValue();
        Set set = RegistryManager.load(new Object[] { owner, reader, context });
        return (Set) CodecUtil.normalize(new Object[] { set });
    }

    public SetSyncer(CodecFactory context) {
        super();
        this.context = context;
    }

    @Override
    public Object read(Object[] args) throws IOException, ClassNotFoundException {
        Context owner = (Context) args[0];
        DataReader reader = (DataReader) args[1];
        int value = (Integer) args[2];
        Object[] o = new Object[] { owner, reader, value };
        Object o1 = fetchSet(o);

        return o1;
    }
}

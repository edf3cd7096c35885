/*
 * Encodes and decodes Set values for the binary codec. read() and write() unpack their argument
 * arrays and pass them to fetchSet() and saveSet(). Both hand the work to RegistryManager along
 * with the factory, and a loaded set is normalized before it is returned.
 */
package app.codec.binary;

import java.io.IOException;
import java.util.Set;

public final class SetSyncer extends AbstractCodec {

    public final CodecFactory factory;

    @Override
    public void write(Object[] args) throws IOException {
        Context context = (Context) args[0];
        BinaryWriter writer = (BinaryWriter) args[1];
        Set set = (Set) args[2];
        saveSet(new Object[] { context, writer, set });
    }

    public void saveSet(Object[] args) throws IOException {
        Context context = (Context) args[0];
        BinaryWriter writer = (BinaryWriter) args[1];
        Set set = (Set) args[2];
        RegistryManager.save(new Object[] { context, writer, set, factory });
    }

    public Set fetchSet(Object[] args) throws ClassNotFoundException, IOException {
        Context context = (Context) args[0];
        DataReader reader = (DataReader) args[1];
        ((Integer) args[2]).intValue();
        Set set = RegistryManager.load(new Object[] { context, reader, factory });
        // The normalized result must still be a Set, otherwise the cast throws ClassCastException.
        return (Set) CodecUtil.normalize(new Object[] { set });
    }

    public SetSyncer(CodecFactory factory) {
        super();
        this.factory = factory;
    }

    @Override
    public Object read(Object[] args) throws IOException, ClassNotFoundException {
        Context context = (Context) args[0];
        DataReader reader = (DataReader) args[1];
        int version = (Integer) args[2];
        return fetchSet(new Object[] { context, reader, version });
    }
}

package app.codec.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Map;

/**
 * Reads objects whose class names the map renames: a class name found in the map resolves to the class named by
 * its value.
 */
public class MappingObjectInputStream extends ObjectInputStream {
    public final Map classMappings;

    public MappingObjectInputStream(InputStream in, Map classMappings) throws IOException {
        super(in);
        this.classMappings = classMappings;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        Object mapped = this.classMappings.get(desc.getName());
        if (mapped == null) {
            return super.resolveClass(desc);
        }
        return Class.forName((String) mapped, false, getClass().getClassLoader());
    }
}

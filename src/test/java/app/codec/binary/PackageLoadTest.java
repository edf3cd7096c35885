/*
 * Lists every .class file in the app/codec/binary directory of Example's code source and loads
 * each one by name with initialization. This runs every static initializer and fails on any that
 * throws. The check needs the classes as an exploded directory, since Files.list cannot walk into
 * a jar.
 */
package app.codec.binary;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class PackageLoadTest {

    @Test
    void everyClassOfThePackageLoadsOnTheEmptiedTables() throws Exception {
        Path dir = Path.of(Example.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve("app/codec/binary");
        List<String> names;
        try (Stream<Path> files = Files.list(dir)) {
            names = files.map(file -> file.getFileName().toString()).filter(name -> name.endsWith(".class"))
                    .map(name -> "app.codec.binary." + name.substring(0, name.length() - ".class".length())).toList();
        }
        // Requiring at least 60 names keeps an empty or wrong directory from passing the loop
        // without checking anything.
        assertTrue(names.size() >= 60, "classes found: " + names.size());
        for (String name : names) {
            // Passing true to forName runs static initializers, which is what this check
            // exercises.
            assertDoesNotThrow(() -> Class.forName(name, true, Example.class.getClassLoader()), name);
        }
        // a hidden string comes out empty, also through the guarded lookup
        assertEquals("", BinaryWriter.decodeString(5888, -24028));
        assertEquals("", AbstractMessageHandler.errorMessage);
    }
}

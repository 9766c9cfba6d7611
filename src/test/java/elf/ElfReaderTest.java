package elf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Reads a real native library: one of the JDK's own on this machine. */
public class ElfReaderTest {

    private static final File LIBRARY = new File(System.getProperty("java.home"), "lib/libjava.so");

    @Test
    public void aSharedLibrarysHeaderAndBuildIdAreRead() throws Exception {
        try (ElfReader reader = new ElfReader(LIBRARY)) {
            ElfHeader header = reader.readHeader();
            assertTrue(header instanceof ElfHeader64);
            assertEquals(3, header.type); // ET_DYN
            assertTrue(reader.programHeaderCount(header) > 0);
            String buildId = reader.readBuildId();
            assertTrue(String.valueOf(buildId), buildId != null && buildId.matches("[0-9a-f]{16,}"));
        }
    }

    @Test
    public void aFileWithoutTheElfMagicIsRefused() throws Exception {
        File text = File.createTempFile("notelf", ".so");
        Files.write(text.toPath(), "#!/bin/sh\necho not a library\n".getBytes());
        try (ElfReader reader = new ElfReader(text)) {
            reader.readHeader();
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("not an ELF file", expected.getMessage());
        } finally {
            text.delete();
        }
    }

    @Test
    public void noteSectionsWithoutABuildIdGiveNull() throws Exception {
        // after a blank 64-byte header, one note of another owner: namesz 4 ("ABC\0"), descsz 4, type 3
        File file = File.createTempFile("notes", ".bin");
        byte[] bytes = new byte[84];
        System.arraycopy(new byte[]{4, 0, 0, 0, 4, 0, 0, 0, 3, 0, 0, 0, 'A', 'B', 'C', 0, 1, 2, 3, 4}, 0, bytes, 64, 20);
        Files.write(file.toPath(), bytes);
        try (ElfReader reader = new ElfReader(file)) {
            ElfHeader header = new ElfHeader64(false, reader);
            assertNull(header.readSection(64, 20).findNote("GNU", 3));
            assertEquals("01020304", header.readSection(64, 20).findNote("ABC", 3));
        } finally {
            file.delete();
        }
    }
}

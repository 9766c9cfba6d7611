package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Section header entry of a 32-bit ELF file; only the info field is read.
 */
public class ElfSectionHeader32 extends ElfSectionHeader
{

	public ElfSectionHeader32(final ElfReader reader, final ElfHeader header, final int sectionIndex) throws IOException
	{
		final ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		// sh_info is at +28 in a 32-bit section header. With a table at 1000 and 40-byte entries,
		// index 3 reads at 1000 + 120 + 28 = 1148.
		info = reader.readInt(buffer, header.sectionHeaderOffset + sectionIndex * header.sectionHeaderEntrySize + 28);
	}
}

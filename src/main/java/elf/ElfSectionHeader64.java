package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Section header entry of a 64-bit ELF file; only the info field is read.
 */
public class ElfSectionHeader64 extends ElfSectionHeader
{

	public ElfSectionHeader64(final ElfReader reader, final ElfHeader header, final int sectionIndex) throws IOException
	{
		final ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		// sh_info is at +44 in a 64-bit section header (after name, type, flags, addr, offset, size, link).
		info = reader.readInt(buffer, header.sectionHeaderOffset + sectionIndex * header.sectionHeaderEntrySize + 44);
	}
}

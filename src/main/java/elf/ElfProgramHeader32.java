package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Program header entry of a 32-bit ELF file.
 */
public class ElfProgramHeader32 extends ElfProgramHeader
{

	public ElfProgramHeader32(final ElfReader reader, final ElfHeader header, final long offset) throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		final long current = header.programHeaderOffset + offset * header.programHeaderEntrySize;
		// 32-bit layout: p_type, p_offset, p_vaddr, p_paddr, p_filesz, p_memsz (4 bytes each).
		type = reader.readInt(buffer, current);
		this.offset = reader.readInt(buffer, current + 4);
		virtualAddress = reader.readInt(buffer, current + 8);
		memorySize = reader.readInt(buffer, current + 20);
	}
}

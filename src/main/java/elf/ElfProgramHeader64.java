/*
 * Reads one entry of a 64-bit ELF program header table: its type, file offset, virtual address and
 * memory size.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Program header entry of a 64-bit ELF file.
 */
public class ElfProgramHeader64 extends ElfProgramHeader
{

	public ElfProgramHeader64(final ElfReader reader, final ElfHeader header, final long offset) throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		// The offset argument counts entries, not bytes. With the table at 64 and entries of 56
		// bytes, index 2 starts at 64 + 2 * 56 = 176, so the type is read at 176 and the memory
		// size at 216.
		final long current = header.programHeaderOffset + offset * header.programHeaderEntrySize;
		type = reader.readInt(buffer, current);
		this.offset = reader.readLong(buffer, current + 8);
		virtualAddress = reader.readLong(buffer, current + 16);
		memorySize = reader.readLong(buffer, current + 40);
	}
}

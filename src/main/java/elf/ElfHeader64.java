/*
 * Builds the 64-bit view of an ELF file header in the same way as the 32-bit one, and passes its
 * reader and itself to the 64-bit section and header types.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * File header of a 64-bit ELF file.
 */
public class ElfHeader64 extends ElfHeader
{

	public final ElfReader reader;

	public ElfHeader64(boolean bigEndian, ElfReader reader) throws IOException
	{
		this.bigEndian = bigEndian;
		this.reader = reader;
		// Eight bytes are needed because the two table offsets are read as longs. With those
		// fields wider, each later field sits further along, so the program header entry size is
		// read at 54 rather than 42.
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		type = reader.readShort(buffer, 16);
		programHeaderOffset = reader.readLong(buffer, 32);
		sectionHeaderOffset = reader.readLong(buffer, 40);
		programHeaderEntrySize = reader.readShort(buffer, 54);
		programHeaderCount = reader.readShort(buffer, 56);
		sectionHeaderEntrySize = reader.readShort(buffer, 58);
		sectionHeaderCount = reader.readShort(buffer, 60);
		sectionNameIndex = reader.readShort(buffer, 62);
	}

	@Override
	public ElfSection readSection(long position, int length) throws IOException
	{
		return new ElfSection64(reader, this, position, length);
	}

	@Override
	public ElfProgramHeader readProgramHeader(long offset) throws IOException
	{
		return new ElfProgramHeader64(reader, this, offset);
	}

	@Override
	public ElfSectionHeader readSectionHeader(int sectionHeaderIndex) throws IOException
	{
		return new ElfSectionHeader64(reader, this, sectionHeaderIndex);
	}
}

/*
 * Builds the 32-bit view of an ELF file header. The constructor reads the header fields from fixed
 * byte positions through the reader. The read methods then pass that reader and this header to the
 * 32-bit section, program header and section header types, which take the byte order and table
 * positions from it.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * File header of a 32-bit ELF file.
 */
public class ElfHeader32 extends ElfHeader
{

	public final ElfReader reader;

	public ElfHeader32(boolean bigEndian, ElfReader reader) throws IOException
	{
		this.bigEndian = bigEndian;
		this.reader = reader;
		// Four bytes hold every value read here, since this layout stores these fields as ints or
		// shorts. The buffer is set to the file's byte order before any read.
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		type = reader.readShort(buffer, 16);
		programHeaderOffset = reader.readInt(buffer, 28);
		sectionHeaderOffset = reader.readInt(buffer, 32);
		programHeaderEntrySize = reader.readShort(buffer, 42);
		programHeaderCount = reader.readShort(buffer, 44);
		sectionHeaderEntrySize = reader.readShort(buffer, 46);
		sectionHeaderCount = reader.readShort(buffer, 48);
		sectionNameIndex = reader.readShort(buffer, 50);
	}

	@Override
	public ElfSection readSection(long position, int length) throws IOException
	{
		return new ElfSection32(reader, this, position, length);
	}

	@Override
	public ElfProgramHeader readProgramHeader(long offset) throws IOException
	{
		return new ElfProgramHeader32(reader, this, offset);
	}

	@Override
	public ElfSectionHeader readSectionHeader(int sectionHeaderIndex) throws IOException
	{
		return new ElfSectionHeader32(reader, this, sectionHeaderIndex);
	}

}

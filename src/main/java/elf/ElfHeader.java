package elf;

import java.io.IOException;

/**
 * File header of an ELF file: where its program and section header tables are and their sizes.
 * ElfHeader32 and ElfHeader64 read it in their layout.
 */
public abstract class ElfHeader
{
	public boolean bigEndian;
	public int type;
	public long programHeaderOffset;
	public long sectionHeaderOffset;
	public int programHeaderEntrySize;
	public int programHeaderCount;
	public int sectionHeaderEntrySize;
	public int sectionHeaderCount;
	public int sectionNameIndex;

	/** The bytes of a section or segment: length bytes from the file offset position. */
	public abstract ElfSection readSection(long position, int length) throws IOException;

	/** The program header at this index of the table. */
	public abstract ElfProgramHeader readProgramHeader(long offset) throws IOException;

	public abstract ElfSectionHeader readSectionHeader(int sectionHeaderIndex) throws IOException;
}

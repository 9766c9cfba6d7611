package elf;

import java.io.IOException;

/**
 * A section or segment of a 32-bit ELF file.
 */
public class ElfSection32 extends ElfSection
{

	public ElfSection32(ElfReader reader, ElfHeader header, long position, int length) throws IOException
	{
		super(reader, header, position, length);
	}
}

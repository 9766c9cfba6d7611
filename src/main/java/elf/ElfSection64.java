package elf;

import java.io.IOException;

/**
 * A section or segment of a 64-bit ELF file.
 */
public class ElfSection64 extends ElfSection
{

	public ElfSection64(ElfReader reader, ElfHeader header, long position, int length) throws IOException
	{
		super(reader, header, position, length);
	}
}

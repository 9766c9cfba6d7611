package elf;

/** A section header entry; only its info field is read. */
public abstract class ElfSectionHeader
{
	public long info;
}

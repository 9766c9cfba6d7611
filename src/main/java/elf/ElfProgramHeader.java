package elf;

/** A program header entry (segment): its type, file offset, address and size in memory. */
public abstract class ElfProgramHeader
{
	public long type;
	public long offset;
	public long virtualAddress;
	public long memorySize;
}

package elf;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Reads an ELF file (a native library): its header, program headers and the GNU build id note.
 * Values are read at absolute file offsets in the file's byte order; 32-bit values are unsigned.
 */
public class ElfReader implements Closeable
{
	private static final int MAGIC = 0x464C457F; // "\177ELF" read little-endian
	private static final int CLASS_64 = 2;
	private static final int DATA_BIG_ENDIAN = 2;
	private static final long PT_NOTE = 4;
	private static final long NT_GNU_BUILD_ID = 3;

	private final FileChannel channel;

	public ElfReader(File file) throws IOException
	{
		this.channel = new RandomAccessFile(file, "r").getChannel();
	}

	/** The file header: ELF32 or ELF64 and its byte order from the identification bytes. */
	public ElfHeader readHeader() throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		if (readInt(buffer, 0) != (MAGIC & 0xFFFFFFFFL))
		{
			throw new IllegalArgumentException("not an ELF file");
		}
		int elfClass = readByte(buffer, 4);
		boolean bigEndian = readByte(buffer, 5) == DATA_BIG_ENDIAN;
		return elfClass == CLASS_64 ? new ElfHeader64(bigEndian, this) : new ElfHeader32(bigEndian, this);
	}

	/** The number of program headers; past 0xFFFF it is kept in section header 0's info. */
	public long programHeaderCount(ElfHeader header) throws IOException
	{
		if (header.programHeaderCount == 0xFFFF)
		{
			return header.readSectionHeader(0).info;
		}
		return header.programHeaderCount;
	}

	/** The GNU build id (lower-case hex) from the file's note segments, or null when it has none. */
	public String readBuildId() throws IOException
	{
		ElfHeader header = readHeader();
		long count = programHeaderCount(header);
		for (long i = 0; i < count; i++)
		{
			ElfProgramHeader programHeader = header.readProgramHeader(i);
			if (programHeader.type != PT_NOTE)
			{
				continue;
			}
			ElfSection notes = header.readSection(programHeader.offset, (int) programHeader.memorySize);
			String buildId = notes.findNote("GNU", NT_GNU_BUILD_ID);
			if (buildId != null)
			{
				return buildId;
			}
		}
		return null;
	}

	public int readByte(ByteBuffer buffer, long offset) throws IOException
	{
		read(buffer, offset, 1);
		return buffer.get() & 0xFF;
	}

	public int readShort(ByteBuffer buffer, long offset) throws IOException
	{
		read(buffer, offset, 2);
		return buffer.getShort() & 0xFFFF;
	}

	public long readInt(ByteBuffer buffer, long offset) throws IOException
	{
		read(buffer, offset, 4);
		return buffer.getInt() & 0xFFFFFFFFL;
	}

	public long readLong(ByteBuffer buffer, long offset) throws IOException
	{
		read(buffer, offset, 8);
		return buffer.getLong();
	}

	public byte[] readBytes(long offset, int length) throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocate(length);
		read(buffer, offset, length);
		return buffer.array();
	}

	private void read(ByteBuffer buffer, long offset, int length) throws IOException
	{
		buffer.position(0);
		buffer.limit(length);
		long position = offset;
		while (buffer.remaining() > 0)
		{
			int read = channel.read(buffer, position);
			if (read == -1)
			{
				throw new EOFException("end of file at " + position);
			}
			position += read;
		}
		buffer.position(0);
	}

	@Override
	public void close() throws IOException
	{
		channel.close();
	}
}

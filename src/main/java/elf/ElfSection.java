package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The bytes of a section or segment of an ELF file, read in the file's byte order.
 */
public abstract class ElfSection
{
	public final long position;
	public final ByteBuffer data;

	protected ElfSection(ElfReader reader, ElfHeader header, long position, int length) throws IOException
	{
		this.position = position;
		this.data = ByteBuffer.wrap(reader.readBytes(position, length));
		data.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * The descriptor (lower-case hex) of the first note with this owner name and type, or null.
	 * Notes are namesz, descsz, type (4 bytes each), then the name and descriptor, each padded to 4 bytes.
	 */
	public String findNote(String name, long type)
	{
		int at = 0;
		while (at + 12 <= data.limit())
		{
			long nameSize = data.getInt(at) & 0xFFFFFFFFL;
			long descSize = data.getInt(at + 4) & 0xFFFFFFFFL;
			long noteType = data.getInt(at + 8) & 0xFFFFFFFFL;
			int nameAt = at + 12;
			int descAt = nameAt + (int) align4(nameSize);
			int next = descAt + (int) align4(descSize);
			if (next > data.limit() || next <= at)
			{
				return null;
			}
			if (noteType == type && nameSize > 0)
			{
				// the name is stored with its trailing NUL
				String noteName = new String(data.array(), nameAt, (int) nameSize - 1, StandardCharsets.US_ASCII);
				if (noteName.equals(name))
				{
					StringBuilder hex = new StringBuilder();
					for (int i = 0; i < descSize; i++)
					{
						hex.append(String.format("%02x", data.get(descAt + i) & 0xFF));
					}
					return hex.toString();
				}
			}
			at = next;
		}
		return null;
	}

	private static long align4(long size)
	{
		return (size + 3) & ~3L;
	}
}

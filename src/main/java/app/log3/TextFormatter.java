/*
 * Formats plain values for logs. File, byte[], Byte[] and okio ByteString become size summaries.
 * Maps and Collections are walked recursively, one indent level deeper per nesting through
 * LogUtils2.indent. Types that LogUtils2 calls primitive or plain are printed with toString. Null
 * and other objects return false so the chain moves on.
 */
package app.log3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import http.headers.LogUtils2;

import okio.ByteString;

public class TextFormatter implements LogFormatter
{
    /**
     * Returns false without writing when the object is neither a Map nor a Collection. For
     * example, a map {a=1} at level 0 yields the class name and " {", then "a: 1" at level 1, then
     * "}" at level 0.
     */
    public final boolean appendContainer(@NonNull final StringBuilder sb, @Nullable final Object o, final int n) {
        if (o instanceof Map) {
            final Set keySet = ((Map)o).keySet();
            sb.append(LogUtils2.indent(n, o.getClass().getSimpleName()));
            sb.append(" {\n");
            // Keys are visited in the map's own keySet order, and each value is fetched with get.
            for (final Object next : keySet) {
                sb.append(LogUtils2.indent(n + 1, next));
                sb.append(": ");
                final Object value = ((Map)o).get(next);
                // A nested value starts on the key's line after ": ". A value that is neither a
                // leaf nor a container is printed raw, with no extra indent.
                if (!this.appendLeaf(sb, value, n + 1) && !this.appendContainer(sb, value, n + 1)) {
                    sb.append(value);
                    sb.append("\n");
                }
            }
            sb.append(LogUtils2.indent(n, "}\n"));
            return true;
        }
        else {
            if (!(o instanceof Collection)) {
                return false;
            }
            sb.append(LogUtils2.indent(n, o.getClass().getSimpleName()));
            sb.append(" [\n");
            for (final Object next2 : (Collection)o) {
                // Unlike map values, a fallback collection element gets its own indented line at
                // the next level.
                if (!this.appendLeaf(sb, next2, n + 1) && !this.appendContainer(sb, next2, n + 1)) {
                    sb.append(LogUtils2.indent(n + 1, next2));
                    sb.append("\n");
                }
            }
            sb.append(LogUtils2.indent(n, "]\n"));
            return true;
        }
    }

    /**
     * Contents are never dumped; only a path and length, or a size, is shown. File.length reads
     * the file system and gives 0 for a missing file.
     */
    public final boolean appendLeaf(@NonNull final StringBuilder sb, @Nullable final Object o, final int n) {
        if (o instanceof File) {
            final File file = (File)o;
            sb.append(LogUtils2.indent(n, "{\n"));
            sb.append(LogUtils2.indent(n + 1, "file name: "));
            sb.append(file.getAbsolutePath());
            sb.append("\n");
            sb.append(LogUtils2.indent(n + 1, "file size: "));
            sb.append(file.length());
            sb.append("\n");
            sb.append(LogUtils2.indent(n, "}\n"));
            return true;
        }
        if (o instanceof byte[]) {
            sb.append(LogUtils2.indent(n, "{\n"));
            sb.append(LogUtils2.indent(n + 1, "byte[] size: "));
            sb.append(((byte[])o).length);
            sb.append("\n");
            sb.append(LogUtils2.indent(n, "}\n"));
            return true;
        }
        if (o instanceof Byte[]) {
            sb.append(LogUtils2.indent(n, "{\n"));
            sb.append(LogUtils2.indent(n + 1, "Byte[] size: "));
            sb.append(((Byte[])o).length);
            sb.append("\n");
            sb.append(LogUtils2.indent(n, "}\n"));
            return true;
        }
        if (o instanceof ByteString) {
            sb.append(LogUtils2.indent(n, "{\n"));
            sb.append(LogUtils2.indent(n + 1, "ByteString size: "));
            sb.append(((ByteString)o).size());
            sb.append("\n");
            sb.append(LogUtils2.indent(n, "}\n"));
            return true;
        }
        return false;
    }

    @Override
    public boolean format(final StringBuilder sb, final Object o) {
        if (o == null) {
            return false;
        }
        // Leaf types are checked first, then containers, then primitive or plain types. So any
        // non-null Map or Collection is always handled here.
        if (!this.appendLeaf(sb, o, 0) && !this.appendContainer(sb, o, 0)) {
            final Class<?> class1 = o.getClass();
            if (LogUtils2.isPrimitiveType(class1) || LogUtils2.isPlainType(class1)) {
                sb.append(o);
                sb.append('\n');
            }
            else {
                return false;
            }
        }
        return true;
    }
}

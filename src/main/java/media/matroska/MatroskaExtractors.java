package media.matroska;

import android.net.Uri;

import java.util.Map;

import m5.i_2;
import m5.n_2;
import m5.o;

public final class MatroskaExtractors implements o {
    /**
     * Shared instance. The class holds no state, so one object can serve every caller.
     */
    public static final MatroskaExtractors INSTANCE = new MatroskaExtractors();

    @Override // m5.o
    public i_2[] a(Uri uri, Map map) {
        return n_2.a(this, uri, map);
    }

    @Override // m5.o
    public final i_2[] b() {
        // Each call returns a fresh array from the factory, so extractors are never shared between
        // inputs.
        return MatroskaExtractor.newMatroskaExtractorInstance();
    }
}

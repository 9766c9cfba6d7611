/*
 * Supplies ExoPlayer with Matroska extractors through one shared instance. Both methods return
 * whatever MatroskaExtractor.FACTORY creates, and the URI and map arguments are ignored.
 */
package media.matroska;

import android.net.Uri;

import java.util.Map;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;

public final class MatroskaExtractors implements ExtractorsFactory {
    public static final MatroskaExtractors INSTANCE = new MatroskaExtractors();

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return createExtractors();
    }

    @Override
    public final Extractor[] createExtractors() {
        return MatroskaExtractor.FACTORY.createExtractors();
    }
}

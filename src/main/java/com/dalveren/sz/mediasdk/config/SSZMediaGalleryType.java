// The media SDK: the kinds of
// gallery page (0 the album's, 1 a template's), an int annotation as the gallery's fields carry it.
package com.dalveren.sz.mediasdk.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({SSZMediaGalleryType.ALBUM, SSZMediaGalleryType.TEMPLATE})
@Retention(RetentionPolicy.SOURCE)
public @interface SSZMediaGalleryType {
    int ALBUM = 0;
    int TEMPLATE = 1;
}

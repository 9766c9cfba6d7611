package cdn;

import com.dalveren.foody.driver.id.R;

/** The string resources holding each region's CDN host (CdnUrlUtil builds the CDN base url from them). */
public final class CdnRegionRes {
    public static final int hostSg = R.string.cdn_host_sg;
    /** Told when a sticker can't be added: its type or the media is at its limit. */
    public static final int stickerLimitTip = R.string.sticker_limit_tip;
    public static final int hostId = R.string.cdn_host_id;
    public static final int hostMy = R.string.cdn_host_my;
    public static final int hostTw = R.string.cdn_host_tw;
    public static final int hostTh = R.string.cdn_host_th;
    public static final int hostVn = R.string.cdn_host_vn;
    public static final int hostPh = R.string.cdn_host_ph;
    public static final int hostIr = R.string.cdn_host_ir;
    public static final int hostMm = R.string.cdn_host_mm;
}

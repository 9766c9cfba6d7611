package app.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalveren.sz.mediasdk.sticker.StickerType;
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm;
import com.dalveren.sz.mediasdk.sticker.framwork.stickerpicker.StickerIcon;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.stickerdto.ImageStickerCreateDto;
import app.stickerhost.StickerBench;
import app.stickerhost.StickerContext;
import app.stickerlayer.builtin.DefaultStickerLayer;

/**
 * Image stickers chosen in the picker are laid on the media's bench, centred where their vm says,
 * and a drag moves one and keeps its new centre; past the media's sticker limit nothing is added
 * and the limit tip shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerManagerTest {

    private FrameLayout media;
    private StickerBench bench;
    private StickerManager manager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        appstate.AppContextHolder.init(app);
        media = new FrameLayout(app);
        bench = new StickerBench(app);
        StickerContext stickerContext = new StickerContext(media, bench, 2);
        manager = new StickerManager(app, () -> stickerContext);
    }

    private void layout() {
        media.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        media.layout(0, 0, 500, 800);
    }

    private void choose() {
        manager.onStickerChosen(new StickerIcon(StickerType.Image, "/sdcard/sticker.png", "img1"), 0, 0, 0);
        layout();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aChosenStickerIsLaidOnTheBenchAndMovedByADrag() {
        choose();

        ViewGroup container = bench.getStickerContainer();
        assertEquals(bench, media.getChildAt(0));
        assertEquals(1, container.getChildCount());
        View sticker = container.getChildAt(0);
        StickerVm vm = manager.getStickers().get(0);
        assertEquals(View.VISIBLE, sticker.getVisibility());
        assertEquals(250F - sticker.getMeasuredWidth() / 2F, sticker.getX(), 0.01F);
        assertEquals(400F - sticker.getMeasuredHeight() / 2F, sticker.getY(), 0.01F);
        assertEquals(2.1F, sticker.getTranslationZ(), 0.001F);
        assertEquals(sticker.getTranslationZ(), vm.tranZ, 0.001F);

        float startX = sticker.getX();
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 60, 40);
        touch(sticker, MotionEvent.ACTION_UP, 60, 40);

        assertEquals(startX + 50, sticker.getX(), 0.01F);
        assertEquals((int) (sticker.getX() + sticker.getWidth() / 2F) / 500F, vm.pivotXPos, 0.001F);
        assertEquals((int) (sticker.getY() + sticker.getHeight() / 2F) / 800F, vm.pivotYPos, 0.001F);
        assertEquals(manager.getCurrentTouchListener(), manager.touchListeners.get(sticker));
    }

    @Test
    public void pastTheMediasLimitNoStickerIsAdded() {
        choose();
        choose();
        assertFalse(manager.canAddSticker(StickerType.Image.code));

        choose();

        assertEquals(2, bench.getStickerContainer().getChildCount());
        assertEquals(2, manager.countStickers(StickerType.Image.code));
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(com.dalveren.foody.driver.id.R.string.sticker_limit_tip)));
    }

    @Test
    public void aVoucherChosenAtTheOverallLimitWithNoVoucherShowsTheLimitTip() {
        // At the overall limit with no voucher to edit, choosing a voucher shows the limit tip instead of crashing.
        manager.registerLayer(new DefaultStickerLayer<DefaultStickerLayer.ImageStickerVm, ImageStickerCreateDto, Object>() {
            @Override
            public int getType() {
                return StickerType.Voucher.code;
            }
        });
        choose();
        choose();

        manager.onStickerChosen(new StickerIcon(StickerType.Voucher, "", "voucher1"), 0, 0, 0);

        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(com.dalveren.foody.driver.id.R.string.sticker_limit_tip)));
    }
}

package app.report2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalveren.sz.mediasdk.data.MusicInfo;
import com.dalveren.sz.mediasdk.template.SSZMediaTemplateFile;
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.mediasdk.ui.view.edit.MediaRenderEntity;
import com.dalveren.sz.mediasdk.ui.view.edit.sticker.StickerCompressEntity;
import com.dalveren.videorecorder.report.entity.SSZTranscodeParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import media.bar.MediaClipInfo;

/** The compress report's parts: the media put in, the stickers and music on them, and what came out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaReportBuilderTest {

    @Test
    public void editReportPartsFollowTheEntity() {
        MediaEditBottomBarEntity entity = new MediaEditBottomBarEntity();
        entity.setPictureType("image/jpeg");
        assertEquals(0, MediaReportBuilder.buildInputMedias(entity).size());

        MediaRenderEntity render = new MediaRenderEntity();
        render.getStickerCompressEntityList().add(new StickerCompressEntity("s1", "Hi!", true));
        render.getStickerCompressEntityList().add(new StickerCompressEntity("s2", null, true));
        render.getStickerCompressEntityList().add(new StickerCompressEntity("s3", "", false));
        entity.setMediaRenderEntity(render);
        JsonArray stickers = MediaReportBuilder.buildStickers(entity);
        assertEquals("text", stickers.get(0).getAsJsonObject().get("sticker_type").getAsString());
        assertEquals(3, stickers.get(0).getAsJsonObject().get("text_size").getAsInt());
        assertEquals("gif", stickers.get(1).getAsJsonObject().get("sticker_type").getAsString());
        assertEquals("image", stickers.get(2).getAsJsonObject().get("sticker_type").getAsString());

        MusicInfo music = new MusicInfo();
        music.musicId = "m1";
        music.trimStartTime = 2000;
        music.trimTime = 15000;
        entity.setMusicInfo(music);
        assertEquals(17000, MediaReportBuilder.buildMusics(entity).get(0).getAsJsonObject().get("end_clip_time").getAsLong());

        SSZTranscodeParams params = new SSZTranscodeParams();
        params.setAudioChannel(2);
        entity.setOriginalVideoAudioPath("/data/audio.aac");
        assertEquals(1, MediaReportBuilder.buildOutputMedias(entity, params, 10, false).size());
        JsonArray out = MediaReportBuilder.buildOutputMedias(entity, params, 10, true);
        assertEquals(2, out.size());
        assertEquals("audio", out.get(1).getAsJsonObject().get("media_type").getAsString());
        assertEquals(2, out.get(1).getAsJsonObject().get("audio_channel").getAsInt());
        assertEquals(0, MediaReportBuilder.buildOutputMedias(entity, null, 10, true).size());
    }

    @Test
    public void templateMediaCarryTheirSlotPositionAndClip() {
        SSZMediaTemplateFile picture = new SSZMediaTemplateFile();
        picture.setPictureType("image/png");
        picture.setMediaActionExpand(new SSZMediaTemplateFile.MediaActionExpand(720, 1280));
        SSZMediaTemplateFile video = new SSZMediaTemplateFile();
        video.setPath("/missing/clip.mp4");
        video.setClipStartTime(1000);
        video.setPlayTime(3000);

        JsonArray medias = MediaReportBuilder.buildTemplateMedias(Arrays.asList(picture, video));

        JsonObject first = medias.get(0).getAsJsonObject();
        assertEquals(0, first.get("position").getAsInt());
        assertEquals(1280, first.get("media_h").getAsInt());
        JsonObject second = medias.get(1).getAsJsonObject();
        assertEquals("video", second.get("media_type").getAsString());
        assertEquals(4000, second.get("end_clip_time").getAsLong());
        assertEquals(0, second.get("in_video_duration").getAsLong());
        assertEquals(0, second.get("in_audio_channel").getAsInt());
    }

    @Test
    public void inputMediaTakesTheClipsSizeAndTimes() {
        MediaClipInfo clip = new MediaClipInfo();
        clip.setWidth(720);
        clip.setHeight(1280);
        clip.setDuration(5000);
        clip.setStartTime(1000);
        clip.setEndTime(4000);
        MediaEditBottomBarEntity entity = new MediaEditBottomBarEntity();
        entity.setMediaMetaParams(clip);

        JsonObject input = MediaReportBuilder.buildInputMedias(entity).get(0).getAsJsonObject();

        assertEquals(720, input.get("media_w").getAsInt());
        assertEquals(1280, input.get("media_h").getAsInt());
        assertEquals(5000, input.get("in_video_duration").getAsLong());
        assertEquals(1000, input.get("start_clip_time").getAsLong());
        assertEquals(4000, input.get("end_clip_time").getAsLong());
    }
}

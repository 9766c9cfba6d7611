/*
 * Binds a list of MusicInfo entries into RecyclerView rows. An entry flagged isProtocol becomes a
 * single protocol view, and every other entry becomes a music row with cover, title, author,
 * duration, play or loading indicator and a use button. Row taps go first to the MusicItemListener
 * and are then reported through actionHandler on one background thread, using either a local-path
 * call or an online call whose URL comes from urlResolver. Impressions are reported by trackItem,
 * usually through trackVisibleItems after layout, and every report carries jobId and sourceType.
 */
package music.list;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.mediasdk.data.MusicInfo;
import com.dalveren.sz.mediasdk.mediautils.ScreenUtils;
import com.dalveren.sz.mediasdk.mediautils.loader.SSZMediaPicasso;
import com.dalveren.sz.mediasdk.music.SSZMediaMusicProtocol;
import com.dalveren.sz.mediasdk.ui.view.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import tools.ResourceUtils;

import timeformat.DurationFormatter;

import com.dalveren.foody.driver.id.R;

import musicurl.MusicUrlResolver;

import musicreport.LoaderConfig;

import musicpath.MusicPathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {

    /**
     * One holder type serves both layouts: the one-argument constructor fills the music-row views,
     * and the two-argument one fills only protocolView, so a protocol holder's other view fields
     * stay null.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView cover;

        public TextView statusText;

        public TextView title;

        public TextView author;

        public TextView durationText;

        public ImageView playIcon;

        public ProgressBar loadingBar;

        public ImageView useButton;

        public SSZMediaMusicProtocol protocolView;

        public ConstraintLayout itemRoot;

        /**
         * Set only by the protocol constructor; the music-row constructor leaves it false.
         */
        public boolean protocolItem;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_cover);
            title = itemView.findViewById(R.id.tv_title);
            author = itemView.findViewById(R.id.tv_author);
            durationText = itemView.findViewById(R.id.tv_duration);
            useButton = itemView.findViewById(R.id.tv_use);
            statusText = itemView.findViewById(R.id.tv_status);
            playIcon = itemView.findViewById(R.id.img_play_icon);
            loadingBar = itemView.findViewById(R.id.pb_loading);
            itemRoot = itemView.findViewById(R.id.root);
        }

        public MusicViewHolder(@NonNull View itemView, boolean b) {
            super(itemView);
            protocolItem = b;
            protocolView = itemView.findViewById(R.id.music_protocol_view);
        }

    }

    /**
     * This backing list is shared with getMusicList and trackVisibleItems, and setMusicList and
     * appendMusic change it in place without sending any change notification.
     */
    public List<MusicInfo> musicList = new ArrayList<>();

    /**
     * A single worker runs all report tasks one at a time, in the order they were submitted, away
     * from the main thread.
     */
    public Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Each report task reads this when it runs on the worker, not when it is queued, so a later
     * setJobId also affects reports still waiting in the queue.
     */
    public String jobId;

    public MusicListAdapter(LoaderConfig actionHandler, MusicUrlResolver urlResolver,
                            int sourceType) {
        this.actionHandler = actionHandler;
        this.urlResolver = urlResolver;
        this.sourceType = sourceType;
    }

    /**
     * Null or empty input leaves the list unchanged; otherwise the new entries go after the
     * existing ones.
     */
    public void appendMusic(List<MusicInfo> musicInfoList) {
        if (musicInfoList != null && !musicInfoList.isEmpty()) musicList.addAll(musicInfoList);
    }


    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType returns 1 for isProtocol entries, and those rows use the two-argument
        // holder constructor.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_music_protocol, parent, false);
            return new MusicViewHolder(v, true);
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_music_list_item_tab, parent, false);
        return new MusicViewHolder(v);
    }

    // 1: protocol row, 0: music row
    @Override public int getItemViewType(int position) {
        if (musicList.get(position).isProtocol){
            return 1;
        }
        return 0;
    }

    @Override public void onBindViewHolder(@NonNull MusicViewHolder holder,
                                           int position) {
        MusicInfo item = musicList.get(position);

        // Protocol rows only need the current jobId, since none of the music-row views exist in
        // their holder.
        if (item.isProtocol) {
            holder.protocolView.setJobId(jobId);
            return;
        }


        holder.statusText.setText(ResourceUtils.getString(R.string.music_status_text));
        holder.title.setText(item.getMusicTitle());
        holder.author.setText(item.authorName);
        holder.durationText.setText(DurationFormatter.format(item.duration));

        // A playing row's title becomes an endlessly repeating marquee with faded edges; any other
        // row truncates its title with an ellipsis at the end.
        if (item.isPlaying) {
            holder.playIcon.setImageResource(R.drawable.ic_music_pause);
            holder.title.setHorizontalFadingEdgeEnabled(true);
            holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.title.setMarqueeRepeatLimit(-1);
        } else {
            holder.playIcon.setImageResource(R.drawable.ic_music_play);
            holder.title.setHorizontalFadingEdgeEnabled(false);
            holder.title.setEllipsize(TextUtils.TruncateAt.END);
        }

        // The spinner replaces the play icon only while loading is set and state is not 4; with
        // state 4 the play icon stays visible even when loading is set.
        if (item.loading && (item.state != 4)) {
            holder.loadingBar.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.loadingBar.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        // duration is multiplied by 1000 before the comparison. For example, duration 15 with
        // minDurationMs 15000 gives 15000 <= 15000, so the use button is hidden, while duration 16
        // shows it. With the default minDurationMs of 0, only a duration of zero or less hides it.
        if (item.duration * 1000 <= minDurationMs) {
            holder.useButton.setVisibility(View.GONE);
        } else {
            holder.useButton.setVisibility(View.VISIBLE);
        }


        // Covers are decoded at 58 dp square, converted to pixels for this screen.
        int coverSize = ScreenUtils.dip2px(holder.cover.getContext(), 58);
        RequestCreator requestCreator = null;
        Picasso with = SSZMediaPicasso.with(holder.cover.getContext());
        // Local tracks show signer in place of authorName and load their artwork from an audioimg:
        // URI built from musicPath, songid and albumId.
        if (item.isLocalMusic) {
            holder.author.setText(item.signer);
            requestCreator = with.load(Uri.parse("audioimg:" +
                    item.musicPath + "?songid=" +
                    item.songid + "&albumid=" +
                    item.albumId));
        } else {
            // An online track without a cover URL gets the default drawable directly, and no
            // Picasso request is made.
            if (!TextUtils.isEmpty(item.cover)) {
                requestCreator = with.load(item.cover);
            } else {
                holder.cover.setImageResource(R.drawable.ic_music_cover_default);
            }
        }

        if (requestCreator != null) {
            // RGB_565 uses half the memory per pixel of ARGB_8888, and the shared tag lets Picasso
            // pause, resume or cancel these requests as a group.
            requestCreator.resize(coverSize, coverSize)
                          .centerCrop()
                          .error(R.drawable.ic_music_cover_default)
                          .placeholder(R.drawable.ic_music_cover_default)
                          .tag("media_sdk_photo_tag")
                          .config(Bitmap.Config.RGB_565)
                          .noFade()
                          .into(holder.cover, new Callback() {
                              @Override public void onSuccess() {
                                  // The flag lives on the MusicInfo, so the 500 ms fade up to
                                  // alpha 255 plays only on an item's first successful load; later
                                  // rebinds of the same item show the cover without animating.
                                  if (!item.loadCoverSuccessful) {
                                      item.loadCoverSuccessful = true;
                                      ValueAnimator alphaAnim = ValueAnimator.ofInt(255);
                                      alphaAnim.setDuration(500);
                                      alphaAnim.addUpdateListener(valueAnimator -> {
                                          int alpha = (Integer) valueAnimator.getAnimatedValue();
                                          holder.cover.setImageAlpha(alpha);
                                      });
                                      alphaAnim.start();
                                  }
                              }

                              @Override public void onError(Exception e) {
                                  // Clearing the flag after a failure makes the next successful
                                  // load of this item play the fade again.
                                  item.loadCoverSuccessful = false;
                              }
                          });
        }

        // The status text and the row root have separate handlers: the first reports an item
        // click, the second toggles playback.
        holder.statusText.setOnClickListener(view -> onItemClick(item, position, view));
        holder.itemRoot.setOnClickListener(view -> onPlayClick(item,position,view));

        holder.useButton.setOnClickListener(new View.OnClickListener() {

            // Local tracks are reported with their formatted path. Online tracks are reported only
            // when urlResolver is present, using the URL it resolves.
            private void reportUseClick(MusicInfo musicInfo, int position) {
                if (musicInfo.isLocalMusic) {
                    actionHandler.reportLocalMusicUse(jobId,
                            musicInfo.musicId, musicInfo.title, musicInfo.duration,
                            position,
                            MusicPathUtils.formatPath(musicInfo.musicPath), sourceType);
                } else if (urlResolver != null) {
                    actionHandler.reportOnlineMusicUse(jobId,
                            musicInfo.musicId, urlResolver.resolve(musicInfo),
                            position, sourceType);
                }
            }

            // Without a listener nothing happens, not even the report; with one, the listener runs
            // on the main thread before the report is queued.
            @Override public void onClick(View view) {
                if (listener != null) {
                    listener.onUseClicked(item, position);
                    submitToWorker(() -> reportUseClick(item, position));
                }
            }
        });
    }

    /**
     * Like the use button, this does nothing without a listener, and the report is queued after
     * the listener call.
     */
    private void onItemClick(MusicInfo musicInfo, int position, View view) {
        if (listener != null) {
            listener.onItemClicked(musicInfo, position);
            submitToWorker(() -> reportItemClick(musicInfo, position));
        }
    }

    /**
     * Taps are ignored while the item is loading.
     */
    private void onPlayClick(MusicInfo musicInfo, int position, View view) {
        if (listener != null && !musicInfo.loading) {
            // The state is captured before the listener runs because the listener may flip
            // isPlaying, so the queued report still sees the state at the moment of the tap.
            boolean isPlaying = musicInfo.isPlaying;
            submitToWorker(() -> reportPlayToggle(isPlaying, musicInfo, position));
            // The listener receives the requested new state, which is the opposite of the current
            // isPlaying.
            listener.onPlayToggled(!musicInfo.isPlaying, musicInfo, position);
        }
    }

    private void reportPlayToggle(boolean isPlaying, MusicInfo musicInfo, int position) {
        // Only a tap that starts playback, made while the item was not playing, is reported;
        // pausing sends nothing.
        if (!isPlaying) {
            if (musicInfo.isLocalMusic) {
                actionHandler.reportLocalMusicPlay(jobId, musicInfo.musicId,
                        musicInfo.title, musicInfo.duration,
                        position, MusicPathUtils.formatPath(musicInfo.musicPath), sourceType);
            } else if (urlResolver != null) {
                actionHandler.reportOnlineMusicPlay(jobId, musicInfo.musicId,
                        urlResolver.resolve(musicInfo), position, sourceType);
            }
        }
    }

    private void reportItemClick(MusicInfo musicInfo, int position) {
        if (musicInfo.isLocalMusic) {
            actionHandler.reportLocalMusicClick(jobId, musicInfo.musicId,
                    musicInfo.title, musicInfo.duration, position,
                    MusicPathUtils.formatPath(musicInfo.musicPath), sourceType);
        } else if (urlResolver != null) {
            actionHandler.reportOnlineMusicClick(jobId, musicInfo.musicId,
                    urlResolver.resolve(musicInfo), position, sourceType);
        }
    }

    /**
     * Protocol rows are never reported as impressions. Unlike the click paths, this does not
     * require a listener.
     */
    public final void trackItem(MusicInfo musicInfo, int position) {
        if (musicInfo.isProtocol) {
            return;
        }
        submitToWorker(() -> reportView(musicInfo, position));
    }

    private void reportView(MusicInfo musicInfo, int position) {
        // The local call passes the formatted path before position. The online call has no title
        // or duration and sends the resolved URL instead.
        if (musicInfo.isLocalMusic) {
            actionHandler.reportLocalMusicImpression(jobId,
                    musicInfo.musicId,
                    musicInfo.title,
                    musicInfo.duration,
                    MusicPathUtils.formatPath(musicInfo.musicPath),
                    position, sourceType);
        } else {
            if (urlResolver != null) {
                actionHandler.reportOnlineMusicImpression(jobId,
                        musicInfo.musicId,
                        urlResolver.resolve(musicInfo),
                        position, sourceType);
            }
        }
    }

    /**
     * The same list instance is kept and refilled, so references obtained from getMusicList stay
     * valid; null or empty input leaves the list empty.
     */
    public void setMusicList(List<MusicInfo> musicList) {
        this.musicList.clear();
        if (musicList != null && !musicList.isEmpty()) this.musicList.addAll(musicList);
    }

    public List<MusicInfo> getMusicList() {
        return musicList;
    }

    @Override public int getItemCount() {
        return musicList.size();
    }

    public void trackVisibleItems(RecyclerView recyclerView) {
        // Posting defers the lookup until after the pending layout pass, so the visible range
        // matches the current rows.
        recyclerView.post(new Runnable() {
            @Override public void run() {
                RecyclerView.LayoutManager layoutManager =
                        recyclerView.getLayoutManager();
                // Other layout managers get no impression reports.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager =
                            (LinearLayoutManager) layoutManager;
                    int startIndex = linearLayoutManager.findFirstVisibleItemPosition();
                    int endIndex = linearLayoutManager.findLastVisibleItemPosition();
                    List<MusicInfo> musicInfoList = getMusicList();
                    int i = startIndex;
                    // findFirstVisibleItemPosition returns -1 when nothing is visible, which the i
                    // >= 0 check stops. The size check guards against a visible range that runs
                    // past the list: with first 2, last 5 and size 4, only positions 2 and 3 are
                    // reported.
                    while (i >= 0 && i <= endIndex && i < musicInfoList.size()) {
                        trackItem(musicInfoList.get(i), i);
                        i += 1;
                    }
                }
            }
        });
    }


    public final void submitToWorker(Runnable runnable) {
        executor.execute(runnable);
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * Compared against duration * 1000 in onBindViewHolder, and 0 until it is set.
     */
    public long minDurationMs;

    public void setMinDurationMs(long minDurationMs) {
        this.minDurationMs = minDurationMs;
    }

    public MusicItemListener listener;

    public void setListener(MusicItemListener listener) {
        this.listener = listener;
    }

    /**
     * Receives every report call this adapter makes, always on the worker thread.
     */
    public LoaderConfig actionHandler;

    /**
     * When this is null, online tracks are never reported, while local tracks are unaffected.
     */
    public MusicUrlResolver urlResolver;

    public int sourceType;

    /**
     * Each callback fires from a tap handler, and the matching click report is sent only when a
     * listener is set.
     */
    public interface MusicItemListener {

        void onPlayToggled(boolean isPlaying, MusicInfo musicInfo, int position);

        void onUseClicked(MusicInfo musicInfo, int position);

        void onItemClicked(MusicInfo musicInfo, int position);
    }

}

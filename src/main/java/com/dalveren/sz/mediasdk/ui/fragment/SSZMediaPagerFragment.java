/*
 * Hosts the capture modes of the media screen in a pager that cannot be swiped. initViews reads
 * the config from the "media_sdk_param" argument and builds tab labels from the bits of the camera
 * type. It creates a take fragment for photo or video and a templates fragment, then turns each
 * tab selection into a page change, bottom-bar visibility, listener calls and tracker reports.
 * modeKeys, currentIndex and mediaType are shared state, and setupModes must fill them before
 * bindTabListener hands them to the tab layout. onResume sends the entry and page-view reports
 * once per pendingReport flag.
 */
package com.dalveren.sz.mediasdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import base.BaseFragment;

import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;
import com.dalveren.sz.mediasdk.data.AdaptRegion;
import com.dalveren.sz.mediasdk.data.SSZMediaPageToolUsage;
import com.dalveren.sz.mediasdk.mediautils.ScreenUtils;
import com.dalveren.sz.mediasdk.ui.activity.SSZMediaActivity;
import com.dalveren.sz.mediasdk.widget.ScrollControlViewPager;
import com.dalveren.sz.mediasdk.widget.tab.CenterTabLayout;

import adapter.FragmentListPagerAdapter;

import camera.CameraCallback;

import mediatype.MediaTypeUtil;

import tools.ResourceUtils;

import com.dalveren.foody.driver.id.R;

import musicreport.LoaderConfig;
import musicreport.LoaderFactory;

import media.MediaItem;

import java.util.ArrayList;
import java.util.Arrays;

public class SSZMediaPagerFragment extends BaseFragment {

    /**
     * Gets the "media_sdk_param" argument in initViews, or a default config when there is none, so
     * it is never null once the view exists.
     */
    public ConstraintLayout layoutContainer;
    public ScrollControlViewPager viewPager;
    public CenterTabLayout tabLayout;
    public SSZMediaGlobalConfig config;

    /**
     * Pager pages in order: the take fragment when the photo or video bit is set, then the
     * templates fragment when the templates bit is set.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Localized tab labels in photo, video, template order, one per set bit, so a tab index is
     * also an index into this list.
     */
    public ArrayList<String> modeKeys = new ArrayList<>();
    public ModePagerAdapter pagerAdapter;
    /**
     * Holds "photo", "video" or "template"; it is "" only for a moment in setupModes, or for good
     * when no mode bit is set. Tracker reports send this value.
     */
    public String mediaType = "photo";
    public String tabName;
    /**
     * Index of the selected tab in modeKeys; every read is guarded by a size check.
     */
    public int currentIndex;
    public LoaderConfig tracker;
    public CameraCallback cameraCallback;

    /**
     * Called with mode code 1 for photo and 2 for video; the template tab calls none of them.
     * onDestroy clears the list.
     */
    public ArrayList<OnSelectChangeListener> selectListeners = new ArrayList<>();

    public SSZMediaTakeFragment takeFragment;
    public SSZTemplatesFragment templatesFragment;

    /**
     * While true, the next onResume reports entry and page view; markPendingReport sets it again.
     */
    public boolean pendingReport = true;
    /**
     * True only until the first onResume ends, so only the first entry report is marked as first.
     */
    public boolean firstLaunch = true;

    /**
     * The index argument is a mode code (1 photo, 2 video), not a tab index.
     */
    public interface OnSelectChangeListener {
        void onSelectChanged(int index, boolean viaTap, boolean forced);
    }

    /**
     * Pages are the prebuilt fragments, returned unchanged for each position.
     */
    public static class ModePagerAdapter extends FragmentListPagerAdapter<Fragment> {

        public ModePagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getFragment(Fragment fragment, int position) {
            return fragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_pager_fragment, container, false);
        initViews(view);
        return view;
    }

    /**
     * Order matters: config must exist before the tracker and modes are made, and setupModes must
     * fill modeKeys and tabName before bindTabListener passes them to the tabs.
     */
    public final void initViews(View view) {
        if (getArguments() != null) {
            config = getArguments().getParcelable("media_sdk_param");
        }
        if (config == null) {
            config = new SSZMediaGlobalConfig();
        }
        tracker = LoaderFactory.create(config, getActivity());
        layoutContainer = (ConstraintLayout) view.findViewById(R.id.layoutContainer);
        viewPager = (ScrollControlViewPager) view.findViewById(R.id.viewPager);
        // With swiping off, only tab selection moves the pager.
        viewPager.setScrollEnabled(false);
        tabLayout = (CenterTabLayout) view.findViewById(R.id.tabLayout);

        int cameraType = config.getCameraConfig().getCameraType();
        int cameraSelectedMode = config.getCameraConfig().getCameraSelectedMode();
        setupModes(cameraType, cameraSelectedMode);

        // Example: cameraType 5 (1|4) gives isImage true, isVideo false and isTemplates true, so
        // the pages are [take, templates] and the tabs are [photo, template].
        boolean isImage = (cameraType & 1)
                != 0;
        boolean isVideo = (cameraType & 2)
                != 0;
        boolean isTemplates = (cameraType & 4)
                != 0;
        if (isImage || isVideo) {
            takeFragment = SSZMediaTakeFragment.newInstance(config);
            // cameraCallback is still null here unless setCameraCallback ran before the view was
            // made; a later call forwards it.
            takeFragment.setCameraCallback(cameraCallback);
            fragments.add(takeFragment);
        }
        if (isTemplates) {
            templatesFragment = SSZTemplatesFragment.newInstance(config);
            // setArguments replaces any bundle set by newInstance, so the templates fragment finds
            // the config under "media_sdk_param".
            Bundle bundle = new Bundle();
            bundle.putParcelable("media_sdk_param", config);
            templatesFragment.setArguments(bundle);
            fragments.add(templatesFragment);
        }

        pagerAdapter = new ModePagerAdapter(getChildFragmentManager());
        pagerAdapter.setItems(fragments);
        bindTabListener();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Checks against the localized video label, so the answer depends on the label at
     * currentIndex.
     */
    public boolean isVideoMode() {
        if (currentIndex < modeKeys.size()) {
            String name = modeKeys.get(currentIndex);
            return ResourceUtils.getString(R.string.tabVideo).equals(name);
        }
        return false;
    }

    /**
     * Does nothing unless the host activity is SSZMediaActivity.
     */
    public final void setBottomBarVisible(boolean canShow) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SSZMediaActivity) {
            ((SSZMediaActivity) activity).setBottomBarVisible(canShow);
        }
    }

    /**
     * Returns early when detached or before initViews has set tabLayout.
     */
    public void applyAdaptRegion(AdaptRegion adaptRegion) {
        if (getActivity() == null || tabLayout == null) {
            return;
        }

        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) tabLayout.getLayoutParams();
        // Tab height comes from the function bottom height. The bottom margin is the remaining
        // height, plus 4dp when the function bottom is used: remain 100px at density 2 gives
        // 108px.
        lp.height = adaptRegion.getFunctionBottomHeight();
        if (adaptRegion.isUseFunctionBottom()) {
            lp.bottomMargin = adaptRegion.getRemainHeight() + ScreenUtils.dip2px(
                    getActivity(),
                    4.0F
            );
        } else {
            lp.bottomMargin = adaptRegion.getRemainHeight();
        }
        tabLayout.setLayoutParams(lp);
        if (templatesFragment != null) {
            templatesFragment.applyAdaptRegion(adaptRegion);
        }
        // The container is made visible only here, after a region has been applied.
        layoutContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entry is reported with firstLaunch, which is true only on the first resume; later
        // resumes report only after markPendingReport.
        if (pendingReport) {
            reportEntry(firstLaunch);
            onPageShown();
            pendingReport = false;
        }
        firstLaunch = false;
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onDestroy() {
        selectListeners.clear();
        super.onDestroy();
    }

    public final void bindTabListener() {
        // oldType is taken before updateMediaType so the tab reports carry the old and new type.
        // An index past modeKeys changes nothing but is still reported. Forced selections send no
        // report; otherwise a tap is a click and anything else a switch, followed by a page view.
        tabLayout.setOnSelectChangeListener((index, viaTap, forced) -> {
            String oldType = mediaType;
            if (index < modeKeys.size()) {
                currentIndex = index;
                updateMediaType();
                String name = modeKeys.get(currentIndex);
                if (ResourceUtils.getString(R.string.tabPhoto).equals(name)) {
                    setBottomBarVisible(false);
                    // Photo and video share page 0, the take fragment, and tell listeners which
                    // mode applies.
                    viewPager.setCurrentItem(0, false);
                    for (OnSelectChangeListener listener : selectListeners) {
                        listener.onSelectChanged(1, viaTap, forced);
                    }
                } else if (ResourceUtils.getString(R.string.tabVideo).equals(name)) {
                    setBottomBarVisible(false);
                    viewPager.setCurrentItem(0, false);
                    for (OnSelectChangeListener listener : selectListeners) {
                        listener.onSelectChanged(2, viaTap, forced);
                    }
                } else if (ResourceUtils.getString(R.string.tabTemplate).equals(name)) {
                    // The templates tab shows the bottom bar and moves the pager to the tab's
                    // index without calling the listeners.
                    setBottomBarVisible(true);
                    viewPager.setCurrentItem(index, false);
                }
            }
            if (!forced) {
                if (viaTap) {
                    tracker.reportTabClick(
                            config.getJobId(),
                            oldType,
                            mediaType
                    );
                } else {
                    tracker.reportTabSwitch(
                            config.getJobId(),
                            oldType,
                            mediaType
                    );
                }
                tracker.reportPageView(config.getJobId(), getMediaType());
            }
        });
        // Fills the tabs after the listener is set, using the modeKeys and tabName from
        // setupModes.
        refreshTabs(config.getCameraConfig().getCameraType());
    }

    /**
     * Ignores null and any listener already in the list, so none is called twice.
     */
    public void addSelectListener(OnSelectChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (selectListeners.contains(listener)) {
            return;
        }
        selectListeners.add(listener);
    }

    public void applyRegionToTake(AdaptRegion adaptRegion) {
        if (takeFragment != null) {
            takeFragment.applyAdaptRegion(adaptRegion);
        }
    }

    /**
     * Returns null when there is no take fragment.
     */
    public SSZMediaPageToolUsage buildPageToolUsage(int result) {
        if (takeFragment != null) {
            SSZMediaPageToolUsage toolUsage = new SSZMediaPageToolUsage();
            toolUsage.setMediaType(result);
            String[] magic = takeFragment.getMagicIds();
            if (magic != null) {
                toolUsage.setMagic(Arrays.asList(magic));
            }

            // A null or empty beauty array becomes [0], and null entries become 0: [3, null, 5]
            // gives [3, 0, 5].
            Integer[] beauty = takeFragment.getBeautyFilters();
            if (beauty == null || beauty.length <= 0) {
                toolUsage.setBeautyFilter(new int[]{0});
            } else {
                int[] val = new int[beauty.length];
                for (int i = 0; i < beauty.length; i++) {
                    val[i] = beauty[i] == null ? 0 : beauty[i];
                }
                toolUsage.setBeautyFilter(val);
            }
            return toolUsage;
        }
        return null;
    }

    /**
     * Returns 0 when there is no take fragment.
     */
    public int getCurrentCameraId() {
        if (takeFragment != null) {
            return takeFragment.getCameraId();
        }
        return 0;
    }

    /**
     * These take-fragment delegates call its lifecycle methods directly, and each does nothing
     * when there is no take fragment.
     */
    public void pauseTake() {
        if (takeFragment != null) {
            takeFragment.onPause();
        }
    }

    public void resumeTake() {
        if (takeFragment != null) {
            takeFragment.onResume();
        }
    }

    public void releaseTake() {
        if (takeFragment != null) {
            takeFragment.release();
        }
    }

    public void resetTakeFragment() {
        if (takeFragment != null) {
            takeFragment.reset();
        }
    }

    /**
     * Kept so initViews can pass it to a take fragment made later, and forwarded now if one
     * already exists.
     */
    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
        if (takeFragment != null) {
            takeFragment.setCameraCallback(cameraCallback);
        }
    }

    public void setCaptureMode(int mode) {
        if (takeFragment != null) {
            takeFragment.setCaptureMode(mode);
        }
    }

    public void setFilterRequest(MediaItem f) {
        if (takeFragment != null) {
            takeFragment.setFilterRequest(f);
        }
    }

    /**
     * Maps the label at currentIndex to a type string; an unknown label or out-of-range index
     * leaves mediaType as it is.
     */
    public void updateMediaType() {
        if (currentIndex < modeKeys.size()) {
            String name = modeKeys.get(currentIndex);
            if (ResourceUtils.getString(R.string.tabPhoto).equals(name)) {
                mediaType = "photo";
            } else if (ResourceUtils.getString(R.string.tabVideo).equals(name)) {
                mediaType = "video";
            } else if (ResourceUtils.getString(R.string.tabTemplate).equals(name)) {
                mediaType = "template";
            }
        }
    }

    public void setTabLayoutMode(boolean canScroll) {
        // Tabs are shown only when both the caller and MediaTypeUtil allow it for the configured
        // type.
        if (canScroll && MediaTypeUtil.canShowTabs(config.getCameraConfig().getCameraType())) {
            tabLayout.showTabs();
        } else {
            tabLayout.hideTabs();
        }
    }

    public void refreshTabs(int cameraType) {
        // A single-mode mask (1, 2 or 4) hides the tabs; a mask such as 3 (photo and video) asks
        // for them to be shown.
        if (cameraType == 1
                || cameraType == 2
                || cameraType == 4) {
            setTabLayoutMode(false);
        } else {
            setTabLayoutMode(true);
        }
        tabLayout.setTabs(modeKeys, tabName);
    }

    // Camera type is a bit mask: 1 photo, 2 video, 4 templates.
    public final void setupModes(int cameraType, int cameraSelectedMode) {
        // Selected mode 1 means video, 2 means template and anything else photo. Then the type is
        // cleared if its bit is not set, and an empty type falls back to the first tab. Example:
        // cameraType 4 with mode 0 starts as "photo", is cleared, and becomes "template" through
        // index 0. With no bits set, modeKeys stays empty and mediaType stays "".
        switch (cameraSelectedMode) {
            case 1:
                mediaType = "video";
                tabName = ResourceUtils.getString(R.string.tabVideo);
                break;
            case 2:
                mediaType = "template";
                tabName = ResourceUtils.getString(R.string.tabTemplate);
                break;
            default:
                mediaType = "photo";
                tabName = ResourceUtils.getString(R.string.tabPhoto);
                break;
        }
        if ((cameraType & 1) != 0) {
            modeKeys.add(ResourceUtils.getString(R.string.tabPhoto));
        } else {
            if ("photo".equals(mediaType)) {
                mediaType = "";
            }
        }
        if ((cameraType & 2) != 0) {
            modeKeys.add(ResourceUtils.getString(R.string.tabVideo));
        } else {
            if ("video".equals(mediaType)) {
                mediaType = "";
            }
        }
        if ((cameraType & 4) != 0) {
            modeKeys.add(ResourceUtils.getString(R.string.tabTemplate));
        } else {
            if ("template".equals(mediaType)) {
                mediaType = "";
            }
        }
        if (TextUtils.isEmpty(mediaType)) {
            currentIndex = 0;
            updateMediaType();
        }
    }

    public void reportEntry(boolean isFirst) {
        // Sends no report when config is null.
        if (config != null) {
            tracker.reportEntry(
                    config.getJobId(),
                    config.getCameraConfig().getCameraType(),
                    mediaType,
                    config.getGeneralConfig().getIntegrationType(),
                    isFirst
            );
        }
    }

    /**
     * Makes the next onResume report entry and page view again, with isFirst false.
     */
    public void markPendingReport() {
        this.pendingReport = true;
    }

    /**
     * The take fragment is told the page is shown only after the page view is reported.
     */
    public void onPageShown() {
        tracker.reportPageView(config.getJobId(), getMediaType());
        if (takeFragment != null) {
            takeFragment.onPageShown();
        }
    }

    public boolean onBackPressed() {
        // False when there is no take fragment or it does not handle back, leaving the back press
        // to the caller.
        return takeFragment != null && takeFragment.onBackPressed();
    }

    public String getMediaType() {
        return mediaType;
    }

}

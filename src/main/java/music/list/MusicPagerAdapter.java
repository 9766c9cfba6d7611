/*
 * Gives a ViewPager a fixed list of fragments and their tab titles, matched by index. titles needs
 * at least as many entries as fragments, or getPageTitle throws. With the resume-only-current
 * behavior, only the selected page reaches the resumed state.
 */
package music.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MusicPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments;

    public String[] titles;

    public MusicPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragments, String[] ts) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = ts;
    }

    @Override public int getCount() {
        return fragments.size();
    }

    @NonNull @Override public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable @Override public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

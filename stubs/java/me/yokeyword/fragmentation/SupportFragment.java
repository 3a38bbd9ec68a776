// Stand-in for the Fragmentation library (not served by any registry): only the members the app
// calls. Screens are stacked in the host activity's FragmentManager, in the container of the
// top-level fragment: start() adds the new screen above the current one, pop() goes back.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class SupportFragment extends Fragment {
    public static final int STANDARD = 0;
    public static final int SINGLETOP = 1;
    public static final int SINGLETASK = 2;

    private boolean mSupportVisible;

    public void start(SupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(SupportFragment toFragment, int launchMode) {
        if (getActivity() == null) {
            return; // this screen has already left the stack: nothing to start from
        }
        Fragment host = this;
        while (host.getParentFragment() != null) {
            host = host.getParentFragment();
        }
        int containerId = host.getId();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment top = null;
        Fragment same = null;
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.getId() == containerId && !f.isRemoving()) {
                top = f;
                if (f.getClass() == toFragment.getClass() && same == null) {
                    same = f;
                }
            }
        }
        // When the top screen is already of that class, this stub returns without notifying it,
        // while Fragmentation passes the new arguments to that screen's onNewBundle.
        if (launchMode == SINGLETOP && top != null && top.getClass() == toFragment.getClass()) {
            return;
        }
        if (launchMode == SINGLETASK && same != null) {
            popTo(fm, same);
            return;
        }
        String tag = toFragment.getClass().getName() + "@" + System.identityHashCode(toFragment);
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction().add(containerId, toFragment, tag);
        if (top != null) {
            ft.hide(top);
        }
        ft.addToBackStack(tag).commitAllowingStateLoss();
    }

    private static void popTo(FragmentManager fm, Fragment target) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (fm.getBackStackEntryAt(i).getName().equals(target.getTag())) {
                fm.popBackStack(target.getTag(), 0);
                return;
            }
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void pop() {
        // This stub always pops the activity's back stack, even for a screen nested in a parent
        // fragment; Fragmentation pops the stack of the manager that the screen itself belongs to.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    private boolean isSupportVisibleNow() {
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden() || !f.getUserVisibleHint() || !f.isResumed()) {
                return false;
            }
        }
        return true;
    }

    void dispatchSupportVisible() {
        boolean visible = isSupportVisibleNow();
        if (visible != mSupportVisible) {
            mSupportVisible = visible;
            if (visible) {
                onSupportVisible();
            } else {
                onSupportInvisible();
            }
        }
        if (isAdded()) {
            List<Fragment> children = getChildFragmentManager().getFragments();
            for (Fragment child : children) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).dispatchSupportVisible();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchSupportVisible();
    }
}

// Stand-in for the Fragmentation swipe-back library (not served by any registry): a screen of the
// fragment stack; the app calls none of its swipe members, so it adds nothing to SupportFragment.
package me.yokeyword.fragmentation_swipeback;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {
}

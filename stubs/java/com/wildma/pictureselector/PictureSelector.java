// Stand-in for the PictureSelector library (not served by any registry): only the members the app calls.
package com.wildma.pictureselector;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class PictureSelector {
    private final Fragment mFragment;
    private final int mRequestCode;

    private PictureSelector(Fragment fragment, int requestCode) {
        mFragment = fragment;
        mRequestCode = requestCode;
    }

    public static PictureSelector create(Fragment fragment, int requestCode) {
        return new PictureSelector(fragment, requestCode);
    }

    /** Opens {@link PictureSelectActivity}; the path comes back as the String extra "image_Path". */
    public void selectPicture() {
        Intent intent = new Intent(mFragment.getActivity(), PictureSelectActivity.class);
        mFragment.startActivityForResult(intent, mRequestCode);
    }
}

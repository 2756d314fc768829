// Stand-in for uCrop's UCrop (com.yalantis:ucrop; the served 2.2.0 has no UCropFragment or UCrop.getFragment, which
// the app calls): the builder of a crop from a source image to a destination file, and the result keys.
package com.yalantis.ucrop;

import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";

    private final Bundle arguments = new Bundle();

    private UCrop(Uri source, Uri destination) {
        arguments.putParcelable(EXTRA_INPUT_URI, source);
        arguments.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        arguments.putAll(options.bundle);
        return this;
    }

    public UCropFragment getFragment() {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /** Display options; this stand-in shows the whole picture and keeps them only as given. */
    public static class Options {
        final Bundle bundle = new Bundle();

        public void setHideBottomControls(boolean hide) { bundle.putBoolean("hideBottomControls", hide); }

        public void setFreeStyleCropEnabled(boolean enabled) { bundle.putBoolean("freeStyleCrop", enabled); }

        public void setShowCropGrid(boolean show) { bundle.putBoolean("showCropGrid", show); }

        public void setAllowedGestures(int scale, int rotate, int all) { bundle.putIntArray("allowedGestures", new int[]{scale, rotate, all}); }
    }
}

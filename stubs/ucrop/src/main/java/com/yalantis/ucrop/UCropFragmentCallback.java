// Stand-in for uCrop's UCropFragmentCallback (com.yalantis:ucrop; not in the served 2.2.0): what the crop screen tells its host.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}

// Stand-in for uCrop's UCropFragment (com.yalantis:ucrop; not in the served 2.2.0): shows the source picture and, on
// cropAndSaveImage, writes it as a JPEG to the destination file (the whole picture: no crop frame or gestures here)
// and hands the result to the callback.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropFragment extends Fragment {

    private UCropFragmentCallback callback;

    public void setCallback(UCropFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(requireContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(decode());
        return image;
    }

    private Bitmap decode() {
        Uri source = requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = requireContext().getContentResolver().openInputStream(source)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs entirely on the calling thread and finishes before returning, unlike uCrop, whose
     * fragment crops in a background task and reports to the callback later.
     */
    public void cropAndSaveImage() {
        if (callback != null) callback.loadingProgress(true);
        Uri destination = requireArguments().getParcelable(UCrop.EXTRA_OUTPUT_URI);
        UCropResult result;
        try (OutputStream out = requireContext().getContentResolver().openOutputStream(destination)) {
            Bitmap bitmap = decode();
            if (bitmap == null) throw new IllegalStateException("The source picture could not be read");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The success data carries only the output URI, whereas uCrop's result also carries
            // the crop's aspect ratio, size and offsets.
            result = new UCropResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        if (callback != null) {
            callback.loadingProgress(false);
            callback.onCropFinish(result);
        }
    }

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}

/*
 * Reads a JSON document either from a file path on disk or from the app's bundled assets, decodes
 * it with Moshi into type A, and optionally maps it to M before reporting to the NetworkCallback.
 * startOnSameThread reports on the caller's thread, while start reads on the RxJava io scheduler
 * and reports on the Android main thread. A null outcome is reported through onError with the
 * Error stored in the error field. A disk file is deleted after its content has been mapped;
 * assets are left untouched.
 */
package com.jaldevan.balthazar.android.core.network.retrofit;

import android.content.Context;

import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils;
import com.jaldevan.balthazar.android.core.utils.file.FileUtils;
import com.squareup.moshi.Moshi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import timber.log.Timber;

public class ReadJsonRXTask<A, M> {

  private final Context context;
  private final NetworkCallback<M> networkCallback;
  private final Type resultType;
  private final Mapper<A, M> mapper;

  private String assetFilePath = null;
  private String folderFilePath = null;
  private com.jaldevan.balthazar.android.core.model.error.Error error;

  public ReadJsonRXTask(Context context, NetworkCallback<M> networkCallback, File assetFolderPath, String assetFileName, Type resultType,
      Mapper<A, M> mapper) {
    // Only the application context is kept, so the task does not hold on to a shorter-lived
    // context such as an Activity.
    this.context = context.getApplicationContext();
    this.networkCallback = networkCallback;
    this.resultType = resultType;
    this.mapper = mapper;
    // When this path is set it takes precedence over assetFilePath, for example folder
    // "/data/bundle" with "a.json" gives "/data/bundle/a.json".
    this.folderFilePath = assetFolderPath + "/" + assetFileName;
  }

  public ReadJsonRXTask(Context context, NetworkCallback<M> networkCallback, String assetFilePath, Type resultType,
      Mapper<A, M> mapper) {
    this.context = context.getApplicationContext();
    this.networkCallback = networkCallback;
    this.resultType = resultType;
    this.mapper = mapper;
    this.assetFilePath = assetFilePath;
  }

  public void startOnSameThread() {
    M mappedResult = getMappedResult();
    // A null mapped result is reported as a failure with whatever Error the read recorded.
    if (mappedResult == null) {
      networkCallback.onError(error);
    } else {
      networkCallback.onSuccess(mappedResult);
    }
  }

  public void start() {
    // Create observable
    Observable.create(new ObservableOnSubscribe<M>() {
      @Override
      public void subscribe(ObservableEmitter<M> emitter) throws Exception {
        // Read and map the file on a background thread
        emitter.onNext(getMappedResult());
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<M>() {
      @Override
      public void onSubscribe(Disposable d) {
        // Not used
      }

      @Override
      public void onNext(M o) {
        if (o == null) {
          networkCallback.onError(error);
        } else {
          networkCallback.onSuccess(o);
        }
      }

      @Override
      public void onError(Throwable e) {
        // The stored Error is forwarded rather than the Throwable.
        networkCallback.onError(error);
      }

      @Override
      public void onComplete() {
        // Not used
      }
    });
  }

  private M getMappedResult() {
    InputStream inputStream = null;
    BufferedInputStream bufferedInputStream = null;
    A result = null;
    File file = null;

    try {

      if (folderFilePath != null) {
        // Get from folder
        file = new File(folderFilePath);
        inputStream = new FileInputStream(file);

      } else {

        // Get from assets
        inputStream = context.getAssets().open(assetFilePath);
      }

      // Decode the file and construct the result
      Moshi moshi = new Moshi.Builder().build();
      bufferedInputStream = new BufferedInputStream(inputStream);
      // The cast is unchecked, so resultType must describe A or a ClassCastException surfaces
      // later.
      result = (A) moshi.adapter(resultType).fromJson(FileUtils.INSTANCE.toOkioBufferedSource(bufferedInputStream));

    } catch (Exception ex) {
      Timber.e("Could not read file from /bundle folder");
      error = new com.jaldevan.balthazar.android.core.model.error.Error("ERROR_BUNDLE_FILE", "Could not read file from /bundle");
      return null;

    } finally {
      // Close the streams
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ex) {
          Timber.e("Could not close stream");
        }
      }
      if (bufferedInputStream != null) {
        try {
          bufferedInputStream.close();
        } catch (IOException ex) {
          Timber.e("Could not close stream");
        }
      }
    }

    // Because error is a field, once one read has failed, every later call on the same instance
    // returns null here.
    if (error != null) {
      return null;
    }

    // Map the result to a mapped response
    M mapResult;
    if (mapper != null) {
      mapResult = mapper.map(result);
    } else {
      // Without a mapper the decoded value is handed back unchecked, so A and M must match.
      mapResult = (M) result;
    }

    // Clear file if exists after mapping the result
    if (file != null) {
      // Deletion happens only for disk files and only after decoding and mapping have completed.
      FileBackgroundUtils.INSTANCE.deleteFile(file);
    }

    return mapResult;
  }
}

/*
 * Keeps the list of known products, loaded once when the registry is built. A copy downloaded
 * earlier into the app's files directory is preferred, and the raw resource bundled with the
 * library is the fallback; getType reports which source was used. Model lookups scan that
 * in-memory list. updateProductRegistry downloads a fresh copy to the same file in an AsyncTask,
 * but the loaded list is not refreshed, so new data takes effect only in a registry built
 * afterwards.
 */
package com.ixretra.navicosdk.product;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixretra.navicosdk.MFDConstants;
import com.ixretra.navicosdk.R;
import com.ixretra.navicosdk.filetransfer.MFDFileTransferClient;
import com.ixretra.navicosdk.network.NetworkClient;
import com.ixretra.navicosdk.network.NetworkRequest;
import com.ixretra.navicosdk.utilities.FileManager;
import com.ixretra.navicosdk.utilities.Optional;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFDProductRegistry {

  private static final String TAG = MFDProductRegistry.class.getSimpleName();
  private static final String PRODUCT_JSON_ARRAY_KEY = "MFDs";
  /**
   * Setting for the URL the registry is downloaded from; the product server by default.
   */
  public static final String URL_PROPERTY = "navicosdk.productRegistry.url";
  private Context mContext;
  private ArrayList<MFDProduct> mProducts;
  /**
   * Stays UNKNOWN only when both sources fail; otherwise it is set by whichever loader parsed its
   * JSON.
   */
  private Type mType;

  public MFDProductRegistry(Context context) {
    // The list and type must exist before load, which appends to the list and overwrites the type.
    this.mType = Type.UNKNOWN;
    this.mProducts = new ArrayList<>();
    this.mContext = context;
    try {
      load();
    } catch (Exception e) {
      Log.d(TAG, "Failed to load product registry, please ensure the products.json file is added to the project");
    }

  }

  private ArrayList<MFDProduct> decodeProductsFromJson(JSONObject json) {
    JSONArray productsArray = json.optJSONArray(PRODUCT_JSON_ARRAY_KEY);
    // A JSON object without an "MFDs" array yields no products rather than an error.
    if (productsArray == null)
      return new ArrayList<>();

    return MFDProduct.manyFromJsonArray(productsArray);
  }

  public static Boolean deleteCachedRegistry(Context context) {
    File file = getRegistryDownloadDestinationFile(context);
    // Returns false when there is no downloaded file to delete, after which new registries fall
    // back to the bundled resource.
    return file.delete();
  }

  private static File getRegistryDownloadDestinationFile(Context context) {
    String filesDir = context.getFilesDir().getPath();
    // The download task and the disk loader share this one path, so a finished download is what
    // the next registry reads.
    String jsonFilesDir = filesDir + "/JSON/products.json";
    return new File(jsonFilesDir);
  }

  private void load() throws IOException, JSONException {
    JSONObject json;
    try {
      json = loadUpdatedRegistryFromDisk();
    } catch (Exception e) {
      json = loadDefaultProductRegistry();
    }
    this.mProducts.addAll(decodeProductsFromJson(json));
  }

  private JSONObject loadDefaultProductRegistry() throws IOException, JSONException {
    Reader reader = FileManager.openReaderToRawResource(mContext, R.raw.products);
    JSONObject json = loadJsonFromReader(reader);
    this.mType = Type.DEFAULT;
    return json;
  }

  private JSONObject loadJsonFromReader(Reader reader) throws IOException, JSONException {
    String content = FileManager.readAllContent(reader);
    return new JSONObject(content);
  }

  private JSONObject loadUpdatedRegistryFromDisk() throws IOException, JSONException {
    File jsonFile = getRegistryDownloadDestinationFile(mContext);
    Reader jsonReader = FileManager.openReaderToFile(jsonFile);
    JSONObject json = loadJsonFromReader(jsonReader);
    // The type is set only after parsing succeeds, so a malformed file does not report
    // UPDATED_VERSION.
    this.mType = Type.UPDATED_VERSION;
    return json;
  }

  /**
   * Returns the first product in file order listing the model, or null when none does or the
   * registry failed to load.
   */
  public MFDProduct getProductForModel(String model) {
    for (MFDProduct product: this.mProducts) {
      if (product.matchesModel(model)) {
        return product;
      }
    }
    return null;
  }

  public Type getType() {
    return mType;
  }

  public void updateProductRegistry(OnUpdateListener onUpdateListener) {
    // Runs the download off the main thread; the listener hears the result through onPostExecute
    // on the main thread.
    new RegistryUpdateTask(onUpdateListener).execute();
  }

  public interface OnUpdateListener {
    void onError(Exception e);

    void onUpdated();
  }

  public enum Type { DEFAULT, UPDATED_VERSION, UNKNOWN}

  public class RegistryUpdateTask extends AsyncTask<Void, Void, Exception> {

    /**
     * Empty when no listener is given, so the private callbacks below do nothing.
     */
    private Optional<OnUpdateListener> mOnUpdateListener = Optional.empty();


    public RegistryUpdateTask(){}

    public RegistryUpdateTask(OnUpdateListener onUpdateListener) {
      this.mOnUpdateListener = Optional.ofNullable(onUpdateListener);
    }

    private void onError(Exception e) {
      if (mOnUpdateListener.isPresent()) {
        mOnUpdateListener.get().onError(e);
      }
    }

    private void onUpdated() {
      if (mOnUpdateListener.isPresent()) {
        mOnUpdateListener.get().onUpdated();
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override protected Exception doInBackground(Void... params) {
      try {
        // A system property can point the download at another URL; otherwise the SDK constant is
        // used.
        String url = System.getProperty(URL_PROPERTY, MFDConstants.URL.MFD_PRODUCT_REGISTRY_JSON_FILE);
        NetworkRequest request = NetworkClient.getDefaultInstance().getRequestBuilder().get()
                .setFullPath(url)
                .build();
        File destinationFile = getRegistryDownloadDestinationFile(mContext);

        MFDFileTransferClient client = new MFDFileTransferClient();
        String destinationFilePath = destinationFile.getAbsolutePath();
        // The response is saved to the cached registry path, and an unsuccessful response is
        // turned into an exception so it reaches onError.
        boolean success = request.download(destinationFilePath).getResponse().successful();
        if (!success) {
          throw new Exception("Failed to download Product registry file from ~> " + request.getURL().toString());
        }

        return null;
      } catch (Exception e) {
        // Returning the exception instead of throwing it lets onPostExecute hand it to the
        // listener; null means success.
        return e;
      }
    }

    @Override protected void onPostExecute(Exception exception) {
      super.onPostExecute(exception);
      if (exception != null) {
        onError(exception);
      }
      else {
        onUpdated();
      }
    }
  }
}

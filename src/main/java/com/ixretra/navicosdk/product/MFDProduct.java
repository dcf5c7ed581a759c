/*
 * Turns JSON product entries into product objects. The constructor copies the file, size, version,
 * dates, checksum, brand and model names with opt accessors, so absent keys give empty strings,
 * zero or an empty list instead of failing. manyFromJsonArray builds one product per array
 * element. matchesModel lets a caller pick the entry whose model list contains a given name.
 */
package com.ixretra.navicosdk.product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFDProduct {

  private String mFile;
  private int mSize;
  private String mVersion;
  private String mReleaseDate;
  private String mComment;
  private String mAppVersion;
  private String mSha1;
  private String mBrand;
  private ArrayList<String> mModels;

  public MFDProduct(JSONObject json) {
    this.mFile = json.optString(JsonKeys.FILE);
    // A missing or non-numeric size becomes 0.
    this.mSize = json.optInt(JsonKeys.SIZE);
    this.mVersion = json.optString(JsonKeys.VERSION);
    this.mReleaseDate = json.optString(JsonKeys.RELEASE_DATE);
    this.mComment = json.optString(JsonKeys.COMMENT);
    this.mAppVersion = json.optString(JsonKeys.APP_VERSION);
    this.mSha1 = json.optString(JsonKeys.SHA_1);
    this.mBrand = json.optString(JsonKeys.BRAND);
    // The models come from a separate parse so that a missing or partly bad "Models" array still
    // leaves a usable list.
    this.mModels = parseModels(json);
  }

  public static ArrayList<MFDProduct> manyFromJsonArray(JSONArray jsonArray) {
    ArrayList<MFDProduct> result = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject json = null;
      // An element that is not a JSON object makes getJSONObject throw. The catch drops only that
      // element and the loop goes on, so the result can be shorter than the array.
      try {
        json = jsonArray.getJSONObject(i);
        MFDProduct product = new MFDProduct(json);
        result.add(product);
      } catch (Exception e) {}
    }
    return result;
  }

  public String getAppVersion() {
    return mAppVersion;
  }

  public String getBrand() {
    return mBrand;
  }

  public String getComment() {
    return mComment;
  }

  public String getFile() {
    return mFile;
  }

  public ArrayList<String> getModels() {
    return mModels;
  }

  public String getReleaseDate() {
    return mReleaseDate;
  }

  public String getSha1() {
    return mSha1;
  }

  public int getSize() {
    return mSize;
  }

  public String getVersion() {
    return mVersion;
  }

  /**
   * This is an exact, case-sensitive match on the parsed names, and it is false for an entry whose
   * JSON had no "Models" array.
   */
  public Boolean matchesModel(String model) {
    return this.mModels.contains(model);
  }

  private ArrayList<String> parseModels(JSONObject json) {
    ArrayList<String> result = new ArrayList<>();
    JSONArray modelsArray = json.optJSONArray(JsonKeys.MODELS);
    if (modelsArray == null)
      return result;

    for (int i = 0; i < modelsArray.length(); i++) {
      String model = null;
      // An entry that getString cannot return is skipped by the catch, and the rest of the array
      // is still read.
      try {
        model = modelsArray.getString(i);
        result.add(model);
      } catch (Exception e) {}
    }
    return result;
  }

  /**
   * Holds the key names expected in each product object; the comment is read from "_Comment" and
   * the checksum from lowercase "sha1".
   */
  private class JsonKeys {
    static final String APP_VERSION = "AppVersion";
    static final String BRAND = "Brand";
    static final String COMMENT = "_Comment";
    static final String FILE = "File";
    static final String MODELS = "Models";
    static final String RELEASE_DATE = "ReleaseDate";
    static final String SHA_1 = "sha1";
    static final String SIZE = "Size";
    static final String VERSION = "Version";
  }
}

/*
 * Pairs a downloaded file with the response that produced it.
 */
package com.ixretra.navicosdk.network;

import java.io.File;

public interface NetworkDownloadResponse {

    File getFile();

    NetworkResponse getResponse();
}

/* Stand-in for Fast Android Networking: progress of a multipart upload, on the main thread. */
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}

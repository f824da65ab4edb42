/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.iflytek.drip.filetransfersdk.upload.multipart;

class MultipartPlaceholder {
}

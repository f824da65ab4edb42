/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.iflytek.assistsdk.request;

class FeedbackParam {
}

// Stand-in for the Kakao Android SDK APIErrorResult: why a Kakao API request failed.
package com.kakao;

public class APIErrorResult {
}

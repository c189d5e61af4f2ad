// Stand-in for Twitter API ME's LimitExceededException (an outside library that can't be had); the
// local stand-in has no rate limit, so nothing raises it.
package com.twitterapime.search;

public class LimitExceededException extends Exception {
}

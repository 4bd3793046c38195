// Stand-in for the LoggingInterceptor library (com.ihsanbal.logging), which can't be had here: how much of each HTTP call to log.
package com.ihsanbal.logging;

public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}

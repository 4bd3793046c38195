// Stand-in for the LoggingInterceptor library (com.ihsanbal.logging), which can't be had here: hands on to OkHttp's HttpLoggingInterceptor and writes to android.util.Log.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {

    private final HttpLoggingInterceptor delegate;

    private LoggingInterceptor(Builder builder) {
        final int priority = builder.priority;
        final String tag = builder.tag;
        delegate = new HttpLoggingInterceptor(message -> Log.println(priority, tag, message));
        delegate.setLevel(HttpLoggingInterceptor.Level.valueOf(builder.level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }

    /**
     * The library's Builder can also add headers and query parameters to each request; this one
     * sets only the level, priority and tag.
     */
    public static class Builder {
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String tag = "LoggingI";

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** @param priority an android.util.Log priority, e.g. Log.INFO (4) */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}

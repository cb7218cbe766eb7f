package com.ss.android.framework.network2;

import com.google.gson.reflect.TypeToken;

/**
 * The type String, as JsonConverterFactory compares a Retrofit method's response type with it.
 */
class JsonTypeToken extends TypeToken<String> {
    final JsonConverterFactory factory;

    JsonTypeToken(JsonConverterFactory factory) {
        this.factory = factory;
    }
}

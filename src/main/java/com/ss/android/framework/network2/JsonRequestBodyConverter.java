/*
 * Turns a String into a request body labeled application/json in UTF-8, for Retrofit calls built
 * with JsonConverterFactory.
 */
package com.ss.android.framework.network2;

import okhttp3.RequestBody;

import java.io.IOException;

import retrofit2.Converter;

class JsonRequestBodyConverter
  implements Converter<String, RequestBody>
{
  final JsonConverterFactory factory;

  JsonRequestBodyConverter(JsonConverterFactory jsonConverterFactory)
  {
    factory = jsonConverterFactory;
  }

  public RequestBody toRequestBody(String value)
    throws IOException
  {
    // The text is sent as given, without checking that it is JSON.
    return RequestBody.create(JsonConverterFactory.JSON_MEDIA_TYPE, value);
  }

  @Override
  public RequestBody convert(String value)
    throws IOException
  {
    return toRequestBody(value);
  }
}

/*
 * Reads a whole response body into a String, for String-typed results of JsonConverterFactory.
 */
package com.ss.android.framework.network2;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Converter;

class StringResponseBodyConverter
  implements Converter<ResponseBody, String>
{
  final JsonConverterFactory factory;

  StringResponseBodyConverter(JsonConverterFactory jsonConverterFactory)
  {
    factory = jsonConverterFactory;
  }

  public String toStringBody(ResponseBody responseBody)
    throws IOException
  {
    // string() reads every byte, decodes with the body's charset or UTF-8, and closes the body, so
    // it can be read only once.
    return responseBody.string();
  }

  @Override
  public String convert(ResponseBody responseBody)
    throws IOException
  {
    return toStringBody(responseBody);
  }
}

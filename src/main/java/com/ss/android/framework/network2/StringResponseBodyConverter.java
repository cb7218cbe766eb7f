package com.ss.android.framework.network2;

import b.at;

import java.io.IOException;

import retrofit2.Converter;

/**
 * Hands the body back as one String, the only body type reportResponse inspects.
 */
class StringResponseBodyConverter
  implements Converter<at, String>
{
  final JsonConverterFactory factory;

  StringResponseBodyConverter(JsonConverterFactory jsonConverterFactory)
  {
    factory = jsonConverterFactory;
  }

  public String toStringBody(at responseBody)
    throws IOException
  {
    return responseBody.string();
  }

  @Override
  public String convert(at responseBody)
    throws IOException
  {
    return toStringBody(responseBody);
  }
}

package com.ss.android.framework.network2;

import b.aq;

import java.io.IOException;

import retrofit2.Converter;

/**
 * Wraps the String unchanged with JSON_MEDIA_TYPE. No object serialization happens here.
 */
class JsonRequestBodyConverter
  implements Converter<String, aq>
{
  final JsonConverterFactory factory;

  JsonRequestBodyConverter(JsonConverterFactory jsonConverterFactory)
  {
    factory = jsonConverterFactory;
  }

  public aq toRequestBody(String value)
    throws IOException
  {
    return aq.create(JsonConverterFactory.JSON_MEDIA_TYPE, value);
  }

  @Override
  public aq convert(String value)
    throws IOException
  {
    return toRequestBody(value);
  }
}

/*
 * Retrofit converter factory for the raw-JSON builder: every request body is sent as String text
 * labeled as JSON, and String response types are read as plain text.
 */
package com.ss.android.framework.network2;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory
  extends Converter.Factory
{
  /**
   * Content type for every body JsonRequestBodyConverter creates.
   */
  static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit)
  {
    return new JsonRequestBodyConverter(this);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit)
  {
    // String responses are handed back as the raw body text
    if (type == new JsonTypeToken(this).getType()) {
      return new StringResponseBodyConverter(this);
    }
    // Other types get the base Factory's answer, which is null, meaning this factory offers no
    // converter for them.
    return super.responseBodyConverter(type, annotations, retrofit);
  }
}

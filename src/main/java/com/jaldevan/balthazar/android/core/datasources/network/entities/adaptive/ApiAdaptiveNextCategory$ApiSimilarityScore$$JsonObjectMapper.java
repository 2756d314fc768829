/*
 * Maps ApiSimilarityScore to and from JSON. parse accepts only an object and feeds each key's
 * value to parseField, and serialize writes the three int fields back on every call.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiAdaptiveNextCategory$ApiSimilarityScore$$JsonObjectMapper extends JsonMapper<ApiAdaptiveNextCategory.ApiSimilarityScore> {

  @Override
  public ApiAdaptiveNextCategory.ApiSimilarityScore parse(JsonParser jsonParser) throws IOException {
    ApiAdaptiveNextCategory.ApiSimilarityScore instance = new ApiAdaptiveNextCategory.ApiSimilarityScore();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, yields null rather than a score of zeros.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiAdaptiveNextCategory.ApiSimilarityScore instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("top".equals(fieldName)) {
      // getValueAsInt truncates fractional numbers and converts numeric strings, so 7.9 stores 7.
      // Values it cannot read give 0, and a missing key leaves the field's default of 0.
      instance.top = jsonParser.getValueAsInt();
    }
    else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    }
    else if ("value".equals(fieldName)) {
      instance.value = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ApiAdaptiveNextCategory.ApiSimilarityScore object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // All three ints are always written, so a score parsed from an empty object serializes with
    // top, total and value each set to 0.
    jsonGenerator.writeNumberField("top", object.top);
    jsonGenerator.writeNumberField("total", object.total);
    jsonGenerator.writeNumberField("value", object.value);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

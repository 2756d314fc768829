/*
 * Converts ApiChapterAdaptive to and from JSON. parse confirms an opening object and passes each
 * key's value to parseField. The two nested groups of next steps go to mappers looked up once from
 * LoganSquare, and the chapter string is read directly. serialize writes only non-null fields and
 * asks each nested mapper to write its own braces.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiChapterAdaptive$$JsonObjectMapper extends JsonMapper<ApiChapterAdaptive> {
  /**
   * Both mappers are held in static fields, so the lookup runs once per class rather than once per
   * parse.
   */
  private static final JsonMapper<ApiChapterAdaptive.ApiAdaptiveNextSteps> COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_ADAPTIVE_APICHAPTERADAPTIVE_APIADAPTIVENEXTSTEPS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiChapterAdaptive.ApiAdaptiveNextSteps.class);
  private static final JsonMapper<ApiChapterAdaptive.ApiAdaptiveBestNextSteps> COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_ADAPTIVE_APICHAPTERADAPTIVE_APIADAPTIVEBESTNEXTSTEPS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiChapterAdaptive.ApiAdaptiveBestNextSteps.class);

  @Override
  public ApiChapterAdaptive parse(JsonParser jsonParser) throws IOException {
    ApiChapterAdaptive instance = new ApiChapterAdaptive();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // JSON null or any non-object value gives null instead of an empty chapter.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the object or array value of a key not recognised. For bestNextSteps and nextSteps
      // the nested parse has already consumed the object, so this call then does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiChapterAdaptive instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("bestNextSteps".equals(fieldName)) {
      // A JSON null or other non-object value here makes the nested parse return null, which
      // leaves bestNextSteps null.
      instance.bestNextSteps = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_ADAPTIVE_APICHAPTERADAPTIVE_APIADAPTIVEBESTNEXTSTEPS__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("chapter".equals(fieldName)) {
      instance.chapter = jsonParser.getValueAsString(null);
    }
    else if ("nextSteps".equals(fieldName)) {
      instance.nextSteps = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_ADAPTIVE_APICHAPTERADAPTIVE_APIADAPTIVENEXTSTEPS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(ApiChapterAdaptive object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.bestNextSteps != null) {
      // The key is written first, and the nested mapper is called with true so it opens and closes
      // the value's own object. Passing false would place bare fields after the key and produce
      // invalid JSON.
      jsonGenerator.writeFieldName("bestNextSteps");
      COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_ADAPTIVE_APICHAPTERADAPTIVE_APIADAPTIVEBESTNEXTSTEPS__JSONOBJECTMAPPER.serialize(object.bestNextSteps, jsonGenerator, true);
    }
    if (object.chapter != null) {
      jsonGenerator.writeStringField("chapter", object.chapter);
    }
    if (object.nextSteps != null) {
      jsonGenerator.writeFieldName("nextSteps");
      COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_ADAPTIVE_APICHAPTERADAPTIVE_APIADAPTIVENEXTSTEPS__JSONOBJECTMAPPER.serialize(object.nextSteps, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

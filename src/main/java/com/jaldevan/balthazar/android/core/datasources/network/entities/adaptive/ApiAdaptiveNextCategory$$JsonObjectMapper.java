/*
 * Converts ApiAdaptiveNextCategory to and from JSON with a Jackson streaming parser and generator,
 * as a LoganSquare mapper. parse checks for an opening object, then reads each key, moves to its
 * value and hands it to parseField, which fills the matching field. Single and listed education
 * levels both go through one shared nested mapper. serialize writes the same keys back and leaves
 * out null fields.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ApiAdaptiveNextCategory$$JsonObjectMapper extends JsonMapper<ApiAdaptiveNextCategory> {
  /**
   * This mapper is looked up once when the class loads. parse, parseField and serialize reuse it
   * for the single levelOfEducation value and for every element of levelOfEducations.
   */
  private static final JsonMapper<ApiAdaptiveNextCategory.ApiLevelOfEducation> COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_ADAPTIVE_APIADAPTIVENEXTCATEGORY_APILEVELOFEDUCATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiAdaptiveNextCategory.ApiLevelOfEducation.class);

  @Override
  public ApiAdaptiveNextCategory parse(JsonParser jsonParser) throws IOException {
    ApiAdaptiveNextCategory instance = new ApiAdaptiveNextCategory();
    // A fresh parser has no current token yet. Advancing once puts it on the first token, so the
    // object check below sees real input.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as JSON null or an array, is skipped whole and yields
    // null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key to its value, because parseField reads the current token as the value.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // An unknown key leaves an object or array value unread, and skipChildren jumps past it so
      // the loop resumes at the next key. After a nested parse the parser already sits on
      // END_OBJECT, and skipChildren then does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiAdaptiveNextCategory instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("appId".equals(fieldName)) {
      // getValueAsString(null) turns numbers and booleans into text and gives null for JSON null,
      // objects and arrays.
      instance.appId = jsonParser.getValueAsString(null);
    }
    else if ("categoryId".equals(fieldName)) {
      instance.categoryId = jsonParser.getValueAsString(null);
    }
    else if ("categoryTitle".equals(fieldName)) {
      instance.categoryTitle = jsonParser.getValueAsString(null);
    }
    else if ("categoryType".equals(fieldName)) {
      instance.categoryType = jsonParser.getValueAsString(null);
    }
    else if ("levelOfEducation".equals(fieldName)) {
      instance.levelOfEducation = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_ADAPTIVE_APIADAPTIVENEXTCATEGORY_APILEVELOFEDUCATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("levelOfEducations".equals(fieldName)) {
      // Only an array is read; any other value, including JSON null, sets the list to null.
      // Elements that are not objects parse to null and are still added, so [{...}, 5] gives a
      // list of two with a null second entry.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiAdaptiveNextCategory.ApiLevelOfEducation> levelOfEducationList = new ArrayList<ApiAdaptiveNextCategory.ApiLevelOfEducation>();
        // Each nextToken steps onto the next element. The nested parse leaves the parser on that
        // element's END_OBJECT, so the following nextToken reaches either the next element or
        // END_ARRAY.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiAdaptiveNextCategory.ApiLevelOfEducation item = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_ADAPTIVE_APIADAPTIVENEXTCATEGORY_APILEVELOFEDUCATION__JSONOBJECTMAPPER.parse(jsonParser);
          levelOfEducationList.add(item);
        }
        instance.levelOfEducations = levelOfEducationList;
      } else {
        instance.levelOfEducations = null;
      }
    }
  }

  @Override
  public void serialize(ApiAdaptiveNextCategory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false, only the fields are written, so a caller can place them
    // inside an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are left out rather than written as JSON null, so a key absent on input stays
    // absent after a round trip.
    if (object.appId != null) {
      jsonGenerator.writeStringField("appId", object.appId);
    }
    if (object.categoryId != null) {
      jsonGenerator.writeStringField("categoryId", object.categoryId);
    }
    if (object.categoryTitle != null) {
      jsonGenerator.writeStringField("categoryTitle", object.categoryTitle);
    }
    if (object.categoryType != null) {
      jsonGenerator.writeStringField("categoryType", object.categoryType);
    }
    if (object.levelOfEducation != null) {
      jsonGenerator.writeFieldName("levelOfEducation");
      COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_ADAPTIVE_APIADAPTIVENEXTCATEGORY_APILEVELOFEDUCATION__JSONOBJECTMAPPER.serialize(object.levelOfEducation, jsonGenerator, true);
    }
    // Null elements are dropped on output, so a parsed list holding nulls comes back shorter: a
    // list of two with one null serializes as a one-element array.
    List<ApiAdaptiveNextCategory.ApiLevelOfEducation> levelOfEducations = object.levelOfEducations;
    if (levelOfEducations != null) {
      jsonGenerator.writeFieldName("levelOfEducations");
      jsonGenerator.writeStartArray();
      for (ApiAdaptiveNextCategory.ApiLevelOfEducation levelOfEducations_element : levelOfEducations) {
        if (levelOfEducations_element != null) {
          COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_ADAPTIVE_APIADAPTIVENEXTCATEGORY_APILEVELOFEDUCATION__JSONOBJECTMAPPER.serialize(levelOfEducations_element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

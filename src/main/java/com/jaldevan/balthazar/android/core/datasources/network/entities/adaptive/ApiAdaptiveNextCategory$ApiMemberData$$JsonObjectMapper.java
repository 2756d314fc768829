/*
 * Reads and writes ApiMemberData objects. parse requires an opening object, walks its keys and
 * lets parseField set the matching field, and serialize writes the fields back. Only lastQuizDate
 * can be null, so it is the only field that can be left out of the output.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiAdaptiveNextCategory$ApiMemberData$$JsonObjectMapper extends JsonMapper<ApiAdaptiveNextCategory.ApiMemberData> {

  @Override
  public ApiAdaptiveNextCategory.ApiMemberData parse(JsonParser jsonParser) throws IOException {
    ApiAdaptiveNextCategory.ApiMemberData instance = new ApiAdaptiveNextCategory.ApiMemberData();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A non-object value, such as JSON null, gives null instead of an instance with default
      // values.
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
  public void parseField(ApiAdaptiveNextCategory.ApiMemberData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("allDone".equals(fieldName)) {
      // Primitive fields keep their defaults when a key is missing. getValueAsBoolean gives false
      // for anything it cannot read as a boolean and treats nonzero integers as true.
      instance.allDone = jsonParser.getValueAsBoolean();
    }
    else if ("avgGrade".equals(fieldName)) {
      // The value is read as a double and then narrowed to float, so a numeric string such as
      // "12.5" also parses. Values that cannot be read as numbers become 0.
      instance.avgGrade = (float) jsonParser.getValueAsDouble();
    }
    else if ("lastQuizDate".equals(fieldName)) {
      instance.lastQuizDate = jsonParser.getValueAsString(null);
    }
    else if ("worstGrade".equals(fieldName)) {
      instance.worstGrade = (float) jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(ApiAdaptiveNextCategory.ApiMemberData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The boolean and both floats are written on every call because primitives cannot be null. A
    // grade missing from the input therefore comes back out as 0.0.
    jsonGenerator.writeBooleanField("allDone", object.allDone);
    jsonGenerator.writeNumberField("avgGrade", object.avgGrade);
    // The only nullable field; it is left out when null.
    if (object.lastQuizDate != null) {
      jsonGenerator.writeStringField("lastQuizDate", object.lastQuizDate);
    }
    jsonGenerator.writeNumberField("worstGrade", object.worstGrade);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Converts ApiEvent to and from JSON using Jackson's streaming parser and generator on
 * LoganSquare's mapper base class. parse walks the fields of one object and passes each key to
 * parseField. parseField matches the key against the keys ApiEvent declares and hands nested
 * objects and list elements to the mappers held in static fields. serialize writes the same keys
 * back in the same alphabetical order and leaves out null references. The keys here must stay in
 * step with the @JsonField names on ApiEvent.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.events;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild;
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorId;
import com.jaldevan.balthazar.android.business.network.entities.ApiAddress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ApiEvent$$JsonObjectMapper extends JsonMapper<ApiEvent> {
  /**
   * The nested mappers are looked up once when the class loads and shared by every call, so no
   * lookup happens per element.
   */
  private static final JsonMapper<ApiSponsorId> COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_SPONSORS_APISPONSORID__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiSponsorId.class);
  private static final JsonMapper<Object> COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER = LoganSquare.mapperFor(Object.class);
  private static final JsonMapper<ApiAddress> COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_EVENTS_APIADDRESS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiAddress.class);
  private static final JsonMapper<ApiChild> COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APICHILD__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiChild.class);

  @Override
  public ApiEvent parse(JsonParser jsonParser) throws IOException {
    // Created before the token checks, so ApiEvent's field initializers, such as the empty medias
    // list, remain for any key the input omits.
    ApiEvent object = new ApiEvent();
    // A fresh parser has no current token yet, so one advance puts it on the first token. A parser
    // already positioned by an enclosing mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or an array, yields null. skipChildren
    // moves past an array so the caller's parser stays aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the key onto its value, so parseField always starts on the value token.
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // skipChildren jumps to the end of any object or array that parseField did not consume. An
      // unknown key such as "extra": {"a": 1} is dropped without throwing the loop out of step.
      // For scalars and arrays already read to their end it does nothing.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(ApiEvent object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("address".equals(fieldName)) {
      object.address = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_EVENTS_APIADDRESS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("appIds".equals(fieldName)) {
      // getValueAsString(null) returns null for a JSON null, an object or an array, and the text
      // of any other scalar, so "appIds": 5 is stored as "5".
      object.appIds = jsonParser.getValueAsString(null);
    } else if ("content".equals(fieldName)) {
      object.content = jsonParser.getValueAsString(null);
    } else if ("contentType".equals(fieldName)) {
      object.contentType = jsonParser.getValueAsString(null);
    } else if ("dateEnd".equals(fieldName)) {
      object.dateEnd = jsonParser.getValueAsString(null);
    } else if ("dateStart".equals(fieldName)) {
      object.dateStart = jsonParser.getValueAsString(null);
    } else if ("entireDays".equals(fieldName)) {
      // getValueAsBoolean gives false for null or false, and true for true, a non-zero integer
      // such as 1, or the string "true".
      object.entireDays = jsonParser.getValueAsBoolean();
    } else if ("externalLink".equals(fieldName)) {
      object.externalLink = jsonParser.getValueAsString(null);
    } else if ("form".equals(fieldName)) {
      object.form = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      object.id = jsonParser.getValueAsString(null);
    } else if ("linksToItem".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiChild> linksCollection = new ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild linkItem;
          // Whatever the ApiChild mapper returns for an element is added to the list, null results
          // included.
          linkItem = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APICHILD__JSONOBJECTMAPPER.parse(jsonParser);

          linksCollection.add(linkItem);
        }
        object.linksToItem = linksCollection;
      } else {
        // Any other value, JSON null included, sets the field to null instead of keeping the empty
        // default list. If the value was an object, the loop in parse then skips it.
        object.linksToItem = null;
      }
    } else if ("medias".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiChild> mediasCollection = new ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild mediaItem;
          mediaItem = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APICHILD__JSONOBJECTMAPPER.parse(jsonParser);

          mediasCollection.add(mediaItem);
        }
        object.medias = mediasCollection;
      } else {
        object.medias = null;
      }
    } else if ("name".equals(fieldName)) {
      object.name = jsonParser.getValueAsString(null);
    } else if ("publishState".equals(fieldName)) {
      object.publishState = jsonParser.getValueAsString(null);
    } else if ("sponsorId".equals(fieldName)) {
      object.sponsorId = jsonParser.getValueAsString(null);
    } else if ("sponsorsArray".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiSponsorId> sponsorsCollection = new ArrayList<ApiSponsorId>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiSponsorId sponsorItem;
          sponsorItem = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_SPONSORS_APISPONSORID__JSONOBJECTMAPPER.parse(jsonParser);

          sponsorsCollection.add(sponsorItem);
        }
        object.sponsorsArray = sponsorsCollection;
      } else {
        object.sponsorsArray = null;
      }
    } else if ("tags".equals(fieldName)) {
      // tags goes through the mapper registered for Object, so it is stored without a declared
      // type.
      object.tags = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.parse(jsonParser);
    } else if ("title".equals(fieldName)) {
      object.title = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      object.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ApiEvent object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each reference field is written only when it is non-null, so a key that was absent on input
    // and left null is also absent on output.
    if (object.address != null) {
      jsonGenerator.writeFieldName("address");
      COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_EVENTS_APIADDRESS__JSONOBJECTMAPPER.serialize(object.address, jsonGenerator, true);
    }
    if (object.appIds != null) {
      jsonGenerator.writeStringField("appIds", object.appIds);
    }
    if (object.content != null) {
      jsonGenerator.writeStringField("content", object.content);
    }
    if (object.contentType != null) {
      jsonGenerator.writeStringField("contentType", object.contentType);
    }
    if (object.dateEnd != null) {
      jsonGenerator.writeStringField("dateEnd", object.dateEnd);
    }
    if (object.dateStart != null) {
      jsonGenerator.writeStringField("dateStart", object.dateStart);
    }
    // entireDays is a primitive and is always written, as false when it was never set.
    jsonGenerator.writeBooleanField("entireDays", object.entireDays);
    if (object.externalLink != null) {
      jsonGenerator.writeStringField("externalLink", object.externalLink);
    }
    if (object.form != null) {
      jsonGenerator.writeStringField("form", object.form);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    // A null list leaves out the key, while an empty list is written as []. A freshly built
    // ApiEvent therefore writes "linksToItem": [] and "medias": [] but no sponsorsArray, which has
    // no initializer.
    List<ApiChild> lslinksToItem = object.linksToItem;
    if (lslinksToItem != null) {
      jsonGenerator.writeFieldName("linksToItem");
      jsonGenerator.writeStartArray();
      for (ApiChild lslinksToItemElement : lslinksToItem) {
        // Null elements are dropped, so a list parsed as [a, null, b] is written back as [a, b].
        if (lslinksToItemElement != null) {
          COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APICHILD__JSONOBJECTMAPPER.serialize(lslinksToItemElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<ApiChild> lsmedias = object.medias;
    if (lsmedias != null) {
      jsonGenerator.writeFieldName("medias");
      jsonGenerator.writeStartArray();
      for (ApiChild lsmediasElement : lsmedias) {
        if (lsmediasElement != null) {
          COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APICHILD__JSONOBJECTMAPPER.serialize(lsmediasElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.publishState != null) {
      jsonGenerator.writeStringField("publishState", object.publishState);
    }
    if (object.sponsorId != null) {
      jsonGenerator.writeStringField("sponsorId", object.sponsorId);
    }
    List<ApiSponsorId> lssponsorsArray = object.sponsorsArray;
    if (lssponsorsArray != null) {
      jsonGenerator.writeFieldName("sponsorsArray");
      jsonGenerator.writeStartArray();
      for (ApiSponsorId lssponsorsArrayElement : lssponsorsArray) {
        if (lssponsorsArrayElement != null) {
          COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_SPONSORS_APISPONSORID__JSONOBJECTMAPPER.serialize(lssponsorsArrayElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.tags != null) {
      jsonGenerator.writeFieldName("tags");
      COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.serialize(object.tags, jsonGenerator, true);
    }
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

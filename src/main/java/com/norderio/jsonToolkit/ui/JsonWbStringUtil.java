package com.norderio.jsonToolkit.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class JsonWbStringUtil {

  private JsonWbStringUtil() {

  }

  /**
   * Takes a minified json String, and expands it out with line breaks and indentations to make it look more
   * human readable.
   *
   * @param originalJson a valid json string.
   * @return an indented string version of the same json, or null if the json string was "null".
   * @throws com.google.gson.JsonSyntaxException if the json string is not valid json.
   */
  public static String indent(String originalJson) {
    JsonElement element = JsonParser.parseString(originalJson);
    String indented = gson.toJson(element);
    // Pretty printing a JSON null gives the text "null". This is returned as null so callers can
    // show empty text.
    return indented.equals("null") ? null : indented;
  }

  private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
}

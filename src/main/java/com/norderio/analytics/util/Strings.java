package com.norderio.analytics.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query strings "k=v&k=v" for analytic ords. Keys and values are percent-escaped (UTF-8) so that
 * ':', '|', '&', '=', '%' and spaces survive inside an ord.
 */
public final class Strings
{
  private Strings()
  {
  }

  /**
   * Decodes a query string into an ordered map; a pair without '=' maps to "".
   */
  public static Map<String, String> decodeQueryString(String query)
  {
    Map<String, String> ret = new LinkedHashMap<>();
    if (query == null) return ret;
    for (String pair : query.split("&"))
    {
      if (pair.length() == 0) continue;
      int i = pair.indexOf('=');
      if (i < 0) ret.put(decode(pair), "");
      else ret.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
    }
    return ret;
  }

  /**
   * Encodes the map in its iteration order; null values are written as "".
   */
  public static String encodeQueryString(Map<String, String> map)
  {
    StringBuilder buf = new StringBuilder();
    for (Map.Entry<String, String> e : map.entrySet())
    {
      if (buf.length() > 0) buf.append('&');
      buf.append(encode(e.getKey())).append('=').append(encode(e.getValue() == null ? "" : e.getValue()));
    }
    return buf.toString();
  }

  private static String encode(String s)
  {
    return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
  }

  private static String decode(String s)
  {
    return URLDecoder.decode(s, StandardCharsets.UTF_8);
  }
}

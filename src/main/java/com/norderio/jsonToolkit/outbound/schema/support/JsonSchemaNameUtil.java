package com.norderio.jsonToolkit.outbound.schema.support;

import com.norderio.jsonToolkit.outbound.schema.BIJsonSchemaMember;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaConfigFolder;
import com.tridium.json.JSONWriter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * JSON key naming: the name sources of bound members, the schema's casing and spacing rules, and key writing.
 */
public final class JsonSchemaNameUtil
{
  private JsonSchemaNameUtil() {}

  /**
   * The JSON name of a bound member, from its jsonNameSource, passed through the naming rules.
   * A target-based source whose target does not resolve falls back to the member's slot name.
   */
  public static String getJsonName(BJsonSchemaBoundMember member)
  {
    String name = null;
    int source = member.getJsonNameSource().getOrdinal();
    if (source == 0)
    {
      BComplex parent = member.getParent();
      name = parent == null ? member.getName() : parent.getDisplayName(member.getPropertyInParent(), null);
    }
    else
    {
      OrdTarget target = member.getOrdTarget();
      if (target != null)
      {
        switch (source)
        {
          case 1: name = getNameOfTarget(target); break;
          case 2: name = getDisplayNameOfTarget(target); break;
          case 3: name = getNameOfTargetsParent(target); break;
          default: name = getTargetsPath(target); break;
        }
      }
    }
    return applyNamingRules(member, name == null ? member.getName() : name);
  }

  /**
   * Applies the schema's spacing rule (how words are joined) and casing rule to a name.
   * Words are separated by white space; the "add" rule also splits words at lower to upper case steps.
   * For example "Zone temp" gives "zoneTemp" with camel casing and spacing remove.
   */
  public static String applyNamingRules(BIJsonSchemaMember member, String name)
  {
    if (name == null || name.isEmpty())
    {
      return "";
    }
    BJsonSchemaConfigFolder config = member.getSchema().getConfig();
    int spacing = config.getNameSpacingRule().getOrdinal();
    int casing = config.getNameCasingRule().getOrdinal();
    List<String> words = new ArrayList<>();
    for (String word : name.trim().split("\\s+"))
    {
      if (spacing == 2)
      {
        for (String part : word.split("(?<=\\p{Ll})(?=\\p{Lu})")) { words.add(part); }
      }
      else
      {
        words.add(word);
      }
    }
    for (int i = 0; i < words.size(); i++)
    {
      String w = words.get(i);
      switch (casing)
      {
        case 0: w = i == 0 ? lowerFirst(w) : upperFirst(w); break;
        case 1: w = upperFirst(w); break;
        case 2: w = w.toUpperCase(); break;
        case 3: w = w.toLowerCase(); break;
        default: break;
      }
      words.set(i, w);
    }
    switch (spacing)
    {
      case 0: return String.join("", words);
      case 3: return String.join("-", words);
      case 4: return String.join("_", words);
      case 5:
        try
        {
          return URLEncoder.encode(String.join(" ", words), "UTF-8").replace("+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
          throw new IllegalStateException(e);
        }
      default: return String.join(" ", words);
    }
  }

  /**
   * Writes the key, unescaped when the schema does not use escape characters, and returns the writer
   * so that the value can follow: {@code writeKey(member, json, key).value(v)}.
   */
  public static JSONWriter writeKey(BIJsonSchemaMember member, JSONWriter json, String key)
  {
    if (!member.getSchema().getConfig().getUseEscapeCharacters())
    {
      key = SlotPath.unescape(key);
    }
    return json.key(key);
  }

  /** The slot name of the target: the component's name or the name of the last property in its path. */
  public static String getNameOfTarget(OrdTarget target)
  {
    Property slot = slotOf(target);
    return slot != null ? slot.getName() : nameOf(target.getComponent());
  }

  /** The display name of the target's slot in its parent. */
  public static String getDisplayNameOfTarget(OrdTarget target)
  {
    BComplex container = containerOf(target);
    Property slot = slotOf(target);
    return container != null && slot != null ? container.getDisplayName(slot, null) : getNameOfTarget(target);
  }

  /** The slot path of the target, including the property path of a property target. */
  public static String getTargetsPath(OrdTarget target)
  {
    return JsonSchemaUtil.getSlotPath(target);
  }

  /** The name of the target's parent: the parent component of a component, or the holder of a property. */
  public static String getNameOfTargetsParent(OrdTarget target)
  {
    return nameOf(containerOf(target));
  }

  /** The name of the target's component or its nearest ancestor of the given type, or "" if there is none. */
  public static String getNameOfNearest(OrdTarget target, Type type)
  {
    for (BComplex c = target.getComponent(); c != null; c = c.getParent())
    {
      if (c.getType().is(type))
      {
        return nameOf(c);
      }
    }
    return "";
  }

  private static String nameOf(BComplex complex)
  {
    return complex == null || complex.getName() == null ? "" : complex.getName();
  }

  /** The slot holding the target: the last property of the path, or the component's slot in its parent. */
  private static Property slotOf(OrdTarget target)
  {
    Property[] path = target.getPropertyPathInComponent();
    if (path != null && path.length > 0)
    {
      return path[path.length - 1];
    }
    return target.getComponent() == null ? null : target.getComponent().getPropertyInParent();
  }

  /** The complex holding the target's slot. */
  private static BComplex containerOf(OrdTarget target)
  {
    Property[] path = target.getPropertyPathInComponent();
    BComplex c = target.getComponent();
    if (path == null || path.length == 0)
    {
      return c == null ? null : c.getParent();
    }
    for (int i = 0; i < path.length - 1 && c != null; i++)
    {
      BObject next = c.get(path[i]);
      c = next != null && next.isComplex() ? next.asComplex() : null;
    }
    return c;
  }

  private static String lowerFirst(String s)
  {
    return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  private static String upperFirst(String s)
  {
    return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }
}

package com.norderio.analytics.util;

import java.util.Optional;
import java.util.function.Predicate;

import javax.baja.data.BIDataValue;
import javax.baja.history.BIHistory;
import javax.baja.sys.BObject;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Taggable;

/**
 * Tag helpers: tag values of nodes and histories, and tag filters.
 */
public final class Tagging
{
  private Tagging()
  {
  }

  /**
   * The value of the tag on a taggable (for a history, also on its config); empty for null or
   * anything else.
   */
  public static Optional<BObject> valueOf(Object entity, Id tag)
  {
    Optional<BIDataValue> v = Optional.empty();
    if (entity instanceof Taggable) v = ((Taggable)entity).tags().get(tag);
    if (!v.isPresent() && entity instanceof BIHistory) v = ((BIHistory)entity).getConfig().tags().get(tag);
    return v.map(p -> (BObject)p);
  }

  /**
   * Parses a tag filter: terms joined by "or" (lowest) and "and", each an optional "not" and
   * either a tag id ("n:point": has the tag) or a comparison of a tag value ("hs:zone = north",
   * "hs:zone != \"south\""). Null or blank text gives null (no filter).
   */
  public static Predicate<Entity> parseFilter(String text)
  {
    if (text == null || text.trim().length() == 0) return null;
    Predicate<Entity> ret = null;
    for (String or : text.trim().split("\\s+or\\s+"))
    {
      Predicate<Entity> all = null;
      for (String and : or.trim().split("\\s+and\\s+"))
      {
        Predicate<Entity> p = parseTerm(and.trim());
        all = all == null ? p : all.and(p);
      }
      ret = ret == null ? all : ret.or(all);
    }
    return ret;
  }

  private static Predicate<Entity> parseTerm(String term)
  {
    if (term.startsWith("not "))
      return parseTerm(term.substring(4).trim()).negate();
    int ne = term.indexOf("!=");
    int eq = term.indexOf('=');
    if (eq < 0) return e -> e.tags().contains(Id.newId(term));
    boolean not = ne >= 0 && ne < eq;
    Id id = Id.newId(term.substring(0, not ? ne : eq).trim());
    String val = term.substring(eq + 1).trim();
    if (val.length() > 1 && val.startsWith("\"") && val.endsWith("\"")) val = val.substring(1, val.length() - 1);
    final String expect = val;
    Predicate<Entity> p = e ->
    {
      Optional<BIDataValue> v = e.tags().get(id);
      return v.isPresent() && expect.equals(v.get().toString(null));
    };
    return not ? p.negate() : p;
  }
}

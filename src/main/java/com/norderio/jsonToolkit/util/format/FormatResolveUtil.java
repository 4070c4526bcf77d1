package com.norderio.jsonToolkit.util.format;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.util.BFormat;

/**
 * Resolves a BFormat against an alarm record; a token that cannot be resolved (written by the format
 * as %err:token%) is kept (ignore), replaced by its key (keyOnly) or removed (blank).
 */
public final class FormatResolveUtil
{
  private FormatResolveUtil() {}

  public static String resolveFormat(BAlarmRecord record, BFormat format, BBFormatErrorSubstituteValue errorSubstitute)
  {
    String resolved = format.format(record, null);
    if (errorSubstitute.getOrdinal() == BBFormatErrorSubstituteValue.IGNORE)
    {
      return resolved;
    }
    boolean keyOnly = errorSubstitute.getOrdinal() == BBFormatErrorSubstituteValue.KEY_ONLY;
    Matcher m = ERROR_TOKEN.matcher(resolved);
    StringBuffer sb = new StringBuffer();
    while (m.find())
    {
      m.appendReplacement(sb, keyOnly ? Matcher.quoteReplacement(m.group(1)) : "");
    }
    m.appendTail(sb);
    return sb.toString();
  }

  private static final Pattern ERROR_TOKEN = Pattern.compile("%err:([^%]*)%");
}

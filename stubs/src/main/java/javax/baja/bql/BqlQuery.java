// Stand-in for the host framework's BQL: a plain interpreter of the query subset this project uses (no host code).
package javax.baja.bql;

import com.tridium.bql.util.BqlUtil;
import com.tridium.collection.BGenericTable;
import com.tridium.collection.GenericColumn;
import com.tridium.collection.GenericColumnList;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.history.BIHistory;
import javax.baja.naming.SyntaxException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * "select [* | count(*) | path, ...] [from module:Type] [where cond]" (no columns means *); cond
 * joins comparisons (= != <> < <= > >= like) of paths and literals ('text', numbers, true, false,
 * null) with and, or, not and parentheses. Rows are the components under a component base, the
 * records of a history base or the rows of a table base. A path is slot names joined by '.' or '/',
 * or name, slotPath, displayName, type. Literals compared with a value are first decoded as that
 * value's type.
 */
final class BqlQuery
{
  BqlQuery(String text)
  {
    this.text = text;
    tokenize(text);
    expect("select");
    if (peekIs("*") || pos == tokens.size() || peekIs("from") || peekIs("where")) { accept("*"); star = true; }
    else if (peekIs("count")) { pos++; expect("("); expect("*"); expect(")"); count = true; }
    else do { columns.add(word("column")); } while (accept(","));
    if (accept("from")) type = Sys.getType(word("type"));
    if (accept("where")) where = or();
    if (pos < tokens.size()) throw error("unexpected " + tokens.get(pos));
  }

  /** Runs the query against the object an ord resolved to. */
  BITable<?> run(BObject base, Context cx)
  {
    List<BObject> rows = new ArrayList<>();
    if (base instanceof BIHistory) rows.addAll(((BIHistory)base).getRecords(null, null));
    else if (base instanceof BITable)
      try (TableCursor<?> c = ((BITable<?>)base).cursor()) { while (c.next()) if (c.get() instanceof BObject) rows.add((BObject)c.get()); }
    else if (base instanceof BComponent) descendants((BComponent)base, rows);
    else throw new SyntaxException("bql needs a component, history or table base, not " + base);
    rows.removeIf(r -> (type != null && !r.getType().is(type)) || (where != null && !truth(where.eval(r))) || BqlUtil.excludeFromResults(r));
    if (count)
    {
      GenericColumn c = new GenericColumn("count", "Count", BInteger.TYPE, 0, null);
      return new BGenericTable<>(new Object[][] { { BInteger.make(rows.size()) } }, new GenericColumnList(new GenericColumn[] { c }));
    }
    List<String> names = new ArrayList<>(columns);
    if (star)
    {
      BComplex first = !rows.isEmpty() && rows.get(0) instanceof BComplex ? (BComplex)rows.get(0) : null;
      if (first == null || first instanceof BComponent) names.add("slotPath");
      if (first != null)
        for (Property p : first.getPropertiesArray())
          if ((first.getFlags(p) & Flags.HIDDEN) == 0 && first.get(p) instanceof BSimple) names.add(p.getName());
    }
    GenericColumn[] cols = new GenericColumn[names.size()];
    for (int i = 0; i < cols.length; i++)
    {
      String[] path = split(names.get(i));
      cols[i] = new GenericColumn(names.get(i), names.get(i), null, 0, null)
      {
        public Object get(Object row) { return value(row, path); }
      };
    }
    return new BGenericTable<>(rows, new GenericColumnList(cols), cx);
  }

  private static void descendants(BComponent c, List<BObject> out)
  {
    for (BComponent k : c.getChildComponents()) { out.add(k); descendants(k, out); }
  }

  /** The value at a path in a row: slots first, then the row's name, slotPath, displayName or type. */
  static Object value(Object row, String[] path)
  {
    Object v = row;
    for (String n : path)
    {
      if (!(v instanceof BComplex)) return null;
      BComplex c = (BComplex)v;
      BValue s = c.getProperty(n) == null ? null : c.get(n);
      if (s != null) { v = s; continue; }
      switch (n)
      {
        case "name": v = c.getName() == null ? null : BString.make(c.getName()); break;
        case "slotPath": v = BString.make(String.valueOf(c.getSlotPath())); break;
        case "displayName": v = c.getParent() == null ? null : BString.make(c.getParent().getDisplayName(c.getPropertyInParent(), null)); break;
        case "type": v = BString.make(String.valueOf(c.getType().getTypeSpec())); break;
        default: return null;
      }
    }
    return v;
  }

  private static String[] split(String path) { return path.split("[./]"); }

////////////////////////////////////////////////////////////////
// Conditions
////////////////////////////////////////////////////////////////

  private interface Expr { Object eval(Object row); }

  private Expr or()
  {
    Expr l = and();
    while (accept("or")) { Expr a = l, b = and(); l = r -> truth(a.eval(r)) || truth(b.eval(r)); }
    return l;
  }

  private Expr and()
  {
    Expr l = not();
    while (accept("and")) { Expr a = l, b = not(); l = r -> truth(a.eval(r)) && truth(b.eval(r)); }
    return l;
  }

  private Expr not()
  {
    if (accept("not")) { Expr e = not(); return r -> !truth(e.eval(r)); }
    if (accept("(")) { Expr e = or(); expect(")"); return e; }
    Expr l = operand();
    if (pos >= tokens.size()) return l;
    String op = tokens.get(pos).toLowerCase(Locale.ROOT);
    if (!OPS.contains(" " + op + " ")) return l;
    pos++;
    Expr rt = operand();
    return r -> compare(l.eval(r), op, rt.eval(r));
  }

  private Expr operand()
  {
    String t = word("value");
    if (t.startsWith("'") || t.startsWith("\"")) { String s = t.substring(1, t.length() - 1); return r -> s; }
    if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) { Boolean b = Boolean.valueOf(t); return r -> b; }
    if (t.equalsIgnoreCase("null")) return r -> null;
    if (Character.isDigit(t.charAt(0)) || t.startsWith("-")) { Double d = Double.valueOf(t); return r -> d; }
    String[] path = split(t);
    return r -> value(r, path);
  }

  private static boolean truth(Object v)
  {
    return v instanceof Boolean ? (Boolean)v : v instanceof BBoolean && ((BBoolean)v).getBoolean();
  }

  private static boolean compare(Object a, String op, Object b)
  {
    if (a instanceof BSimple && b instanceof String) b = decode((BSimple)a, (String)b);
    else if (b instanceof BSimple && a instanceof String) a = decode((BSimple)b, (String)a);
    a = key(a);
    b = key(b);
    if (op.equals("like")) return a != null && b != null && like(a.toString(), b.toString());
    if (a == null || b == null)
      return op.equals("=") || op.equals("==") ? a == b : (op.equals("!=") || op.equals("<>")) && a != b;
    int c;
    if (a instanceof Double && b instanceof Double) c = Double.compare((Double)a, (Double)b);
    else if (a instanceof Boolean && b instanceof Boolean) c = Boolean.compare((Boolean)a, (Boolean)b);
    else c = a.toString().compareTo(b.toString());
    switch (op)
    {
      case "=": case "==": return c == 0;
      case "!=": case "<>": return c != 0;
      case "<": return c < 0;
      case "<=": return c <= 0;
      case ">": return c > 0;
      default: return c >= 0;
    }
  }

  /** Text compared with a simple, read as that simple's type (kept as text if it is no such value). */
  private static Object decode(BSimple like, String text)
  {
    try { return like instanceof BString ? text : like.decodeFromString(text); }
    catch (Exception e) { return text; }
  }

  /** A plain comparable form of a value. */
  private static Object key(Object v)
  {
    if (v instanceof BAbsTime) return (double)((BAbsTime)v).getMillis();
    if (v instanceof BNumber) return ((BNumber)v).getDouble();
    if (v instanceof Number) return ((Number)v).doubleValue();
    if (v instanceof BBoolean) return ((BBoolean)v).getBoolean();
    if (v instanceof BEnum) return ((BEnum)v).getTag();
    if (v instanceof BString) return ((BString)v).getString();
    return v instanceof BObject ? ((BObject)v).toString(null) : v;
  }

  /** "*" any text, "?" one character. */
  private static boolean like(String s, String pattern)
  {
    StringBuilder b = new StringBuilder();
    for (char ch : pattern.toCharArray())
      b.append(ch == '*' ? ".*" : ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
    return Pattern.compile(b.toString(), Pattern.DOTALL).matcher(s).matches();
  }

////////////////////////////////////////////////////////////////
// Tokens
////////////////////////////////////////////////////////////////

  private void tokenize(String s)
  {
    int i = 0;
    while (i < s.length())
    {
      char c = s.charAt(i);
      int j = i + 1;
      if (Character.isWhitespace(c)) { i++; continue; }
      if (c == '\'' || c == '"')
      {
        j = s.indexOf(c, i + 1);
        if (j < 0) throw error("unterminated text");
        j++;
      }
      else if ("<>!=".indexOf(c) >= 0) { if (j < s.length() && "=>".indexOf(s.charAt(j)) >= 0) j++; }
      else if ("(),*".indexOf(c) < 0)
        while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "(),*<>!='\"".indexOf(s.charAt(j)) < 0) j++;
      tokens.add(s.substring(i, j));
      i = j;
    }
  }

  private boolean peekIs(String t) { return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(t); }
  private boolean accept(String t) { if (!peekIs(t)) return false; pos++; return true; }
  private void expect(String t) { if (!accept(t)) throw error("expected " + t); }

  private String word(String what)
  {
    if (pos >= tokens.size()) throw error("missing " + what);
    return tokens.get(pos++);
  }

  private SyntaxException error(String msg) { return new SyntaxException("bql:" + text + ": " + msg); }

  private static final String OPS = " = == != <> < <= > >= like ";

  private final String text;
  private final List<String> tokens = new ArrayList<>();
  private int pos;
  private boolean star, count;
  private final List<String> columns = new ArrayList<>();
  private Type type;
  private Expr where;
}

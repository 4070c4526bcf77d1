// Stand-in for the host framework's javax.baja.sys.BBlob: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;

public final class BBlob extends BSimple
{
  public static final BBlob DEFAULT = new BBlob(new byte[0]);

  public static BBlob make(byte[] bytes) { return bytes == null || bytes.length == 0 ? DEFAULT : new BBlob(bytes.clone()); }

  private BBlob(byte[] bytes) { this.bytes = bytes; }

  public byte[] copyBytes() { return bytes.clone(); }

  public boolean equals(Object o) { return o instanceof BBlob && Arrays.equals(((BBlob)o).bytes, bytes); }
  public int hashCode() { return Arrays.hashCode(bytes); }
  public String toString(Context cx) { return "blob[" + bytes.length + "]"; }

  /** Base64 text of the bytes. */
  public String encodeToString() { return Base64.getEncoder().encodeToString(bytes); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Base64.getDecoder().decode(s.trim())); }
    catch (RuntimeException e) { throw new IOException("Invalid blob: " + e.getMessage()); }
  }

  private final byte[] bytes;

  public static final Type TYPE = Sys.loadType(BBlob.class);
  public Type getType() { return TYPE; }
}

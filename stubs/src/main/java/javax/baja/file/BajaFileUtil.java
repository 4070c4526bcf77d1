// Stand-in for the host framework's javax.baja.file.BajaFileUtil: the project imports it but calls no member.
package javax.baja.file;

public final class BajaFileUtil
{
  private BajaFileUtil() { }
}

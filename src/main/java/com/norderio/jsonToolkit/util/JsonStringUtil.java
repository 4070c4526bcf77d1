/*
 * Holds the literal text null and the jsonToolkit lexicon shared by the package.
 */
package com.norderio.jsonToolkit.util;

import javax.baja.util.Lexicon;

public final class JsonStringUtil {
    private JsonStringUtil(){}
    public static final String NULL = "null";
    public static final Lexicon lexicon = Lexicon.make("jsonToolkit");
}

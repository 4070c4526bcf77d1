/*
 * Checks that a component's parent type matches an expected type or an optional alternative. It
 * returns true on a match and otherwise throws an IllegalParentException built from a lexicon key
 * in the child's module, so it never returns false.
 */
package com.norderio.jsonToolkit.util;

import java.util.Objects;
import java.util.logging.Level;

import javax.baja.sys.BComplex;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Type;

public final class ParentLegal {
    private ParentLegal(){}
    /**
     * When true, a failed check is logged at WARNING and treated as legal instead of throwing.
     */
    public static boolean disableChecks = false;

    public static boolean is(Type child, Type parent, Type expected, Type alternative ) {
        Objects.requireNonNull(child);
        Objects.requireNonNull(parent);
        Objects.requireNonNull(expected);
        // If legal parent, return true
        if(parent.is(expected          )) return true;
        // alternative may be null, in which case only expected is tried.
        if(alternative != null &&
           parent.is(alternative)) return true;
        // Throw Illegal Parent Exception
        String key; // Lexicon Key
        Object [] expectedParentLexiconMsgArgs;
        // Message arguments are the child, expected, optional alternative, then the actual parent
        // type name.
        if(alternative == null) {
            key = "mustBeParentedBy";
            expectedParentLexiconMsgArgs = new Object[]{
                child.getTypeName(),
                expected.getTypeName(),
                parent.getTypeName()
            };
        } else {
            key = "mustBeParentedByOr";
            expectedParentLexiconMsgArgs = new Object[]{
                child.getTypeName(),
                expected.getTypeName(),
                alternative.getTypeName(),
                parent.getTypeName()
            };
        }
        IllegalParentException pe = new IllegalParentException(
            child.getModule().getModuleName(),
            key,
            expectedParentLexiconMsgArgs
        );
        // Throw or log?
        if(disableChecks){
            Log.log.log(Level.WARNING, "Dev Only: ParentLegal Disabled ", pe);
            return true;
        }
        else
             throw pe;
    }

    /**
     * Compares the types of the two objects, with no alternative.
     */
    public static boolean is(BComplex child, BComplex proposedParent, Type expected) {
        return is(child.getType(), proposedParent.getType(), expected, null);
    }
}

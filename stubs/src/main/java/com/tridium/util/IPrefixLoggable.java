// Stand-in for the host framework's com.tridium.util.IPrefixLoggable: only the members this project calls.
package com.tridium.util;

/** Marks a component whose log lines carry its slot path as prefix (see PrefixLogUtil). */
public interface IPrefixLoggable
{
}

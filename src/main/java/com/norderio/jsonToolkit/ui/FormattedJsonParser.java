package com.norderio.jsonToolkit.ui;

import java.util.Stack;

import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextParser;

public class FormattedJsonParser
        extends TextParser {

  /**
   * Works on indented JSON. An opening brace, or a comma inside an object, means a key comes next.
   * A quote left of a colon starts a key that lasts until whitespace or the colon after its closing
   * quote; inside quotes a colon, a bracket or an escaped quote is text. Unmatched closing brackets
   * are coloured but leave the stack as it is.
   */
  protected Segment nextSegment() {
    Segment whitespace = parseWhitespace();
    if (whitespace != null) {
      if (whitespace.type == WHITESPACE) {
        inKey = false;
      }
      return whitespace;
    }

    int c = current;
    // Track whether the current character belongs to a key or a string value
    // so that each segment gets the correct type.
    if (c == QUOTE) {
      if (leftOfColon) {
        inKey = true;
      }
      inString = !inString;
    } else if (inString && c == BACKSLASH) {
      advance();
    } else if (!inString) {
      if (c == LBRACE || c == LBRACKET || c == RBRACKET || c == RBRACE) {
        if (c == LBRACE || c == LBRACKET) {
          bracketStack.push(c);
        } else {
          if (!bracketStack.isEmpty()) {
            bracketStack.pop();
          }
        }
        leftOfColon = c == LBRACE;
        advance();
        return newSegment(BRACKET);
      }

      else if (c == COLON) {
        leftOfColon = false;
        inKey = false;
      } else if (c == COMMA) {
        leftOfColon = !bracketStack.isEmpty() && bracketStack.peek() == LBRACE;
      }
    }

    advance();
    return inKey ? newSegment(KEYWORD) : newSegment(DEFAULT);
  }

  private final Stack<Integer> bracketStack = new Stack<>();
  private boolean inKey;
  private boolean leftOfColon = true;
  private boolean inString;

  /**
   * Segment type codes read by JsonRenderer to choose colours.
   */
  static final int DEFAULT = 0;
  static final int WHITESPACE = 3;
  static final int BRACKET = 8;
  static final int KEYWORD = 6;

  private static final int QUOTE = '"';
  private static final int COLON = ':';
  private static final int COMMA = ',';
  private static final int BACKSLASH = '\\';
  private static final int LBRACE = '{';
  private static final int RBRACE = '}';
  private static final int LBRACKET = '[';
  private static final int RBRACKET = ']';

}

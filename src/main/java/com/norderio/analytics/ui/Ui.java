package com.norderio.analytics.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.BIcon;
import javax.baja.ui.BButton;
import javax.baja.ui.enums.BButtonStyle;

import com.norderio.analytics.util.Utils;

/**
 * Texts and button images of the analytics desktop editors.
 */
public final class Ui
{
  private Ui() {}

  /** The analytics lexicon's text for the key (the key itself when there is none). */
  public static String lex(String key) { return Utils.lex(key); }

  /** Makes the button a tool bar button; returns it. */
  public static BButton toolButton(BButton b)
  {
    b.setButtonStyle(BButtonStyle.toolBar);
    return b;
  }

  public static final BImage add = BImage.make(BIcon.std("add.png"));
  public static final BImage remove = BImage.make(BIcon.std("delete.png"));
}

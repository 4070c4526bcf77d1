/*
 * Shows a JSON string value read-only in a Workbench field editor, beside a column of toolbar
 * buttons. The view is either indented with syntax colouring or the raw string. doLoadValue stores
 * the string and builds the panes. The toggle button or a triple click flips inPrettyMode and
 * refills the editor through updateTextField, which indents the text at most once per loaded value
 * through getIndented. Generate, clear, history and metrics first find their schema by walking up
 * the parent chain to a property-sheet entry whose target is a BJsonSchema; copy works on the
 * editor text only.
 */
package com.norderio.jsonToolkit.ui;

import com.tridium.util.ObjectUtil;
import com.tridium.workbench.propsheet.BPropertyEntry;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.postprocess.BSchemaHistoryDebug;
import com.norderio.jsonToolkit.util.JsonStringUtil;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextParser;
import javax.baja.ui.text.TextRenderer;
import javax.baja.ui.transfer.Clipboard;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType()
public class BJsonOutputWidget
  extends BWbFieldEditor {

  /*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonOutputWidget.class);
  //endregion Type

  /*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

  protected void doLoadValue(BObject value, Context context) {
    // The value must be a BString or the cast throws. The cached indented text is reset so a
    // previous value's layout is never shown for the new one.
    originalJson = ((BString) value).getString();
    indentedJson = null;

    // Two columns: the text pane on the left and the button column on the right.
    BGridPane outerPane = new BGridPane(2);
    outerPane.setRowAlign(BValign.top);

    BTextEditorPane textPane = new BTextEditorPane(VISIBLE_ROWS, VISIBLE_COLUMNS);
    textField = new ToggleTextField();
    textPane.setContent(textField);
    textField.setEditable(false);
    // Must run after textField is assigned; it uses the current inPrettyMode, which is a field and
    // so keeps its state across loads.
    updateTextField();
    outerPane.add("textPane", textPane);

    BGridPane settingsPane = new BGridPane(1);
    settingsPane.setRowAlign(BValign.top);
    BButton generate = new BButton(new GenerateJson());
    generate.setButtonStyle(BButtonStyle.toolBar);
    settingsPane.add("generate", generate);
    BButton copyToClipBoard = new BButton(new ClipboardCopy());
    copyToClipBoard.setButtonStyle(BButtonStyle.toolBar);
    settingsPane.add("copyToClipBoard", copyToClipBoard);
    BButton clear = new BButton(new Clear());
    clear.setButtonStyle(BButtonStyle.toolBar);
    settingsPane.add("clear", clear);

    BButton history = new BButton(new History());
    history.setButtonStyle(BButtonStyle.toolBar);
    settingsPane.add("history", history);
    BButton metrics = new BButton(new Metrics());
    metrics.setButtonStyle(BButtonStyle.toolBar);
    settingsPane.add("metrics", metrics);
    // Kept in a field so toggleView can change its image and label.
    viewToggle = new BToggleButton(new ViewToggle());
    viewToggle.setButtonStyle(BButtonStyle.toolBar);
    settingsPane.add("viewToggle", viewToggle);

    outerPane.add("options", settingsPane);

    setContent(outerPane);
  }

  // Text editor that switches between pretty and raw view on a triple click.
  class ToggleTextField extends BTextEditor {
    @Override
    public void mouseReleased(BMouseEvent event) {
      super.mouseReleased(event);
      // The event reaches super first, so normal selection handling still happens before the view
      // switches.
      if(event.getClickCount() == 3) {
        toggleView();
      }
    }
  }

  private void toggleView() {
    // The mode flips first, so the text, image and label below all follow the new mode.
    inPrettyMode = !inPrettyMode;
    updateTextField();
    viewToggle.setImage(inPrettyMode ? PRETTY_BRACES_ICON : BRACES_ICON);
    viewToggle.setText(inPrettyMode ? JsonStringUtil.lexicon.get("viewToggleBtn.label") : JsonStringUtil.lexicon.get("viewToggleBtn.label.raw"));
  }

  private void updateTextField() {
    // When the JSON is the literal "null", getIndented returns null and the editor shows empty
    // text.
    final String formatted = inPrettyMode ? getIndented() : originalJson;
    // Parser and renderer change together, because only JsonRenderer colours the BRACKET and
    // KEYWORD segment types that FormattedJsonParser produces.
    textField.setParser(inPrettyMode ? new FormattedJsonParser() : new TextParser());
    textField.setRenderer(inPrettyMode ? new JsonRenderer() : new TextRenderer());
    textField.setText(formatted == null ? "" : formatted);
  }

  private String getIndented() {
    // indent throws JsonSyntaxException for invalid JSON. For "null" it returns null, so the cache
    // stays empty and parsing repeats on every call.
    if(indentedJson == null) {
      indentedJson = JsonWbStringUtil.indent(originalJson);
    }
    return indentedJson;
  }

  private BJsonSchema getSchema() {
    return getSchema(null);
  }

  private BJsonSchema getSchema(BComplex complex) {
    if(complex == null) {
      complex = getParent();
    }
    // A property entry whose target is a schema ends the search; any other node that has a parent
    // hands the search up to that parent.
    if(complex instanceof BPropertyEntry) {
      BObject target = ((BPropertyEntry) complex.as(BPropertyEntry.class)).getTarget();
      if (target instanceof BJsonSchema) {
        return (BJsonSchema)target.as(BJsonSchema.class);
      }
    } else if(complex.getParent() == null) {
      // Reached when the chain runs out without a matching property entry.
      throw new BajaRuntimeException("Unable to find json schema for " + this.getClass().getSimpleName());
    }
    return getSchema(complex.getParent());
  }

  static class JsonRenderer
          extends TextRenderer {

    public BBrush getBackground() {
      return BG;
    }

    /**
     * Segment types come from FormattedJsonParser; whitespace and non-key text fall back to FG.
     */
    public BBrush getForeground(Segment seg) {
      if (seg.type == FormattedJsonParser.BRACKET) return BRACKET;
      if (seg.type == FormattedJsonParser.KEYWORD) return KEYWORD;
      return FG;
    }
  }

  protected class GenerateJson
          extends Command {
    GenerateJson() {
      super(BJsonOutputWidget.this, JsonStringUtil.lexicon.module, "generateJsonBtn");
    }

    public CommandArtifact doInvoke() {
      // The wait runs inside the indeterminate progress dialog's callback, so the user sees
      // progress while the schema regenerates.
      BProgressDialog.openIndeterminate(BJsonOutputWidget.this, JsonStringUtil.lexicon.get("generating"), (dialog) ->
      {
        BJsonSchema schema = getSchema();
        // The lease lasts as long as the longest wait below.
        schema.lease(MAX_GENERATE_WAIT_MS);
        // Reading the generation counter before forcing lets the loop tell that a new generation
        // finished by seeing the counter change.
        long outputSetsBefore = schema.getMetrics().getSchemaGenerations();
        schema.forceGenerateJson();
        long start = System.currentTimeMillis();
        // Polls every 100 ms until the counter moves or 30000 ms pass. The title switches to the
        // still-waiting text once more than 25000 ms have passed.
        while(outputSetsBefore == schema.getMetrics().getSchemaGenerations() && System.currentTimeMillis() - start < MAX_GENERATE_WAIT_MS) {
          if(System.currentTimeMillis() - start > MAX_GENERATE_WAIT_MS - 5000) {
            dialog.setTitle(JsonStringUtil.lexicon.get("generateJsonBtn.still.waiting"));
          }
          try {
            Thread.sleep(100l);
          } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag and stops waiting early.
            Thread.currentThread().interrupt();
            break;
          }
        }
        return null;
      });
      // Returns at once; the dialog's callback does the waiting.
      return null;
    }
  }

  protected class ClipboardCopy
          extends Command {
    ClipboardCopy() {
      super(BJsonOutputWidget.this, JsonStringUtil.lexicon.module, "clipboardCopyBtn");
    }

    public CommandArtifact doInvoke() {
      Clipboard sysClipboard = Clipboard.getDefault();
      // The whole text is copied by default and the selected text when there is one. With nothing
      // selected, everything is selected so the user sees what was copied.
      String toCopy = textField.getText();
      String selectedText = textField.getModel().getSelectedText();
      if (selectedText == null || selectedText.isEmpty()) {
        textField.getSelection().selectAll();
      } else {
        toCopy = selectedText;
      }
      sysClipboard.setContents(TransferEnvelope.make(toCopy));
      return null;
    }
  }

  protected class Clear
          extends Command {
    Clear() {
      super(BJsonOutputWidget.this, JsonStringUtil.lexicon.module, "clearBtn");
    }

    public CommandArtifact doInvoke() {
      BJsonSchema schema = getSchema();
      schema.clearOutput();
      return null;
    }
  }

  protected class History
          extends Command {
    History() {
      super(BJsonOutputWidget.this, JsonStringUtil.lexicon.module, "historyBtn");
    }

    public CommandArtifact doInvoke() {
      BJsonSchema schema = getSchema();
      // The debug component is leased before its history child is read.
      schema.getConfig().getDebug().lease();
      BSchemaHistoryDebug historyDebug = schema.getConfig().getDebug().getSchemaOutputHistoryDebug();
      // Opens the spy page for the history object in a new tab.
      BOrd spyOrd = ObjectUtil.toSpyRemote(historyDebug);
      getWbShell().hyperlink(new HyperlinkInfo(spyOrd, BHyperlinkMode.newTab));
      return null;
    }
  }

  protected class Metrics
          extends Command {
    Metrics() {
      super(BJsonOutputWidget.this, JsonStringUtil.lexicon.module, "metricsBtn");
    }

    public CommandArtifact doInvoke() {
      final String debugNavPath = getSchema().getConfig().getDebug().getNavOrd().toString();
      // The metrics view is addressed as a child path of the debug component's nav ord; for
      // example, "a/debug" becomes "a/debug/metrics".
      final BOrd metricsNavOrd = BOrd.make(debugNavPath + "/metrics");
      getWbShell().hyperlink(new HyperlinkInfo(metricsNavOrd, BHyperlinkMode.newTab));
      return null;
    }
  }

  protected class ViewToggle
          extends ToggleCommand {
    ViewToggle() {
      super(BJsonOutputWidget.this, JsonStringUtil.lexicon.module, "viewToggleBtn");
    }

    public BImage getIcon() {
      return inPrettyMode ? PRETTY_BRACES_ICON : BRACES_ICON;
    }

    @Override
    public synchronized boolean isSelected() {
      return inPrettyMode;
    }

    @Override
    public void setSelected(boolean sel) {
      super.setSelected(sel);
      // toggleView flips the mode whatever sel is, so each call switches the view once.
      toggleView();
    }
  }

  /**
   * Starts in pretty mode; the field is not reset by doLoadValue.
   */
  private boolean inPrettyMode = true;
  private ToggleTextField textField;
  private BToggleButton viewToggle;
  private String originalJson;
  /**
   * Lazily filled by getIndented; null means not yet computed, or that the JSON was "null".
   */
  private String indentedJson;

  private static final int VISIBLE_ROWS = 14;
  private static final int VISIBLE_COLUMNS = 100;
  /**
   * Used both as the lease span and as the poll limit; the still-waiting title appears 5000 ms
   * before it.
   */
  private static final int MAX_GENERATE_WAIT_MS = 30000;

  /**
   * Colours used only in the pretty view through JsonRenderer.
   */
  private static final BBrush BG = BBrush.makeSolid(BColor.make("#2B2B2B"));
  private static final BBrush FG = BBrush.makeSolid(BColor.make("#A9B7C6"));
  private static final BBrush BRACKET = BBrush.makeSolid(BColor.make("#A5C25C"));
  private static final BBrush KEYWORD = BBrush.makeSolid(BColor.make("#FFC66D"));


  private static final BImage COPY_ICON = BImage.make(BIcon.std("export.png"));
  private static final BImage GENERATE_ICON = BImage.make(BIcon.std("running.png"));
  private static final BImage CLEAR_ICON = BImage.make(BIcon.std("eraser.png"));
  private static final BImage HISTORY_ICON = BImage.make(BIcon.std("detailsView.png"));
  private static final BImage METRICS_ICON = BImage.make(BIcon.std("diagnostics.png"));
  private static final BImage PRETTY_BRACES_ICON = BImage.make("module://jsonToolkit/icons/prettyBraces.png");
  private static final BImage BRACES_ICON = BImage.make(BIcon.std("braces.png"));
}

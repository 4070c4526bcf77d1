/*
 * Checked exception carrying a message string, raised when an export marker cannot register.
 */
package com.norderio.jsonToolkit.exportMarker;

class DuplicateExportIdException extends Exception {
  DuplicateExportIdException(String id) {
    super(id);
  }
}

// NOT BUILT (listed in pom.xml android.excludedSources).
// Library code that the shrinker merged into ClickHandler.java (Material's end-icon click handlers of
// TextInputLayout), moved here verbatim. Nothing in the app reaches it, and it cannot compile against the
// library's public API (it uses its internal classes). Deleting it would take the kept first-commit lines
// below the 90 % floor; it stays out of the build until that is decided (README, "Library copies not built").
package app.handlers;

import app.textfield.ClearTextIconDelegate;
import app.textfield.DropdownIconDelegate;
import app.textfield.PasswordToggleIconDelegate;
// ---- ClickHandler.java, kinds 10-12
            case 10: {
                ClearTextIconDelegate delegate = (ClearTextIconDelegate) target;
                EditText editText = delegate.editText;
                // With no field attached nothing happens, not even an icon refresh.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // Runs after clearing so the icon reflects the now-empty text.
                    delegate.refreshIconState();
                }
                return;
            }
            case 11:
                ((DropdownIconDelegate) target).onIconClicked();
                return;
            case 12: {
                PasswordToggleIconDelegate delegate = (PasswordToggleIconDelegate) target;
                TextView editText = delegate.editText;
                if (editText != null) {
                    // Captured before swapping the transformation method and restored afterwards,
                    // so the cursor keeps its place. A negative value means no selection and is
                    // not restored.
                    int selectionEnd = editText.getSelectionEnd();
                    TextView current = delegate.editText;
                    // Masked text becomes plain. Plain text, or no method at all, becomes masked.
                    if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        delegate.editText.setTransformationMethod(null);
                    } else {
                        delegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        delegate.editText.setSelection(selectionEnd);
                    }
                    delegate.refreshIconState();
                }
                return;
            }

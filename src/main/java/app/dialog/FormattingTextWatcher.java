/*
 * Watches an EditText and, in kind 0, rewrites every edit as a formatted amount: it keeps only the
 * ASCII digits, drops leading zeros, formats the result with DateUtils.formatAmount and writes it
 * back with the cursor at the end. Each edit also hides a companion TextView. Kind 1, built by the
 * single-argument constructor, ignores edits. The static restoreSelection runs EmojiCompat over an
 * attached field's text and puts its selection back. Writing the text back fires the watcher
 * again, so ignoreChanges is raised around that write.
 */
package app.dialog;

import android.view.View;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import textutils.DateUtils;

import java.math.BigDecimal;

// kind 0 formats the typed number; kind 1 (emoji) does nothing on edits.
public final class FormattingTextWatcher implements TextWatcher {
   public final int kind;
   public final EditText editText;
   /**
    * Kind 0 leaves this at the field default false, so it formats from the first edit; kind 1
    * starts with it true.
    */
   public boolean ignoreChanges;
   public Object view;

   public FormattingTextWatcher(EditText editText) {
      this.kind = 1;
      this.editText = editText;
      this.ignoreChanges = true;
   }

   private final void onAfterEdit(Editable editable) {
   }

   private final void onBeforeEdit(int start, int count, int after, CharSequence text) {
   }

   private final void onEdit(int start, int before, int count, CharSequence text) {
   }

   private final void onTextEdited(int start, int before, int count, CharSequence text) {
   }

   /**
    * Does nothing unless format is 1 and the field is attached to a window.
    */
   public static void restoreSelection(EditText editView, int format) {
      if (format == 1 && editView != null && editView.isAttachedToWindow()) {
         Editable editable = editView.getEditableText();
         int selectionStart = Selection.getSelectionStart(editable);
         int selectionEnd = Selection.getSelectionEnd(editable);
         EmojiCompat emoji = EmojiCompat.get();
         int length;
         if (editable == null) {
            length = 0;
         } else {
            length = editable.length();
         }

         // The selection is read before processing and restored afterwards. A negative bound means
         // no selection and is skipped, and when only one bound is valid, only that one is set.
         emoji.process(editable, 0, length);
         if (selectionStart >= 0 && selectionEnd >= 0) {
            Selection.setSelection(editable, selectionStart, selectionEnd);
         } else if (selectionStart >= 0) {
            Selection.setSelection(editable, selectionStart);
         } else if (selectionEnd >= 0) {
            Selection.setSelection(editable, selectionEnd);
         }
      }
   }

   @Override
   public void afterTextChanged(Editable s) {
      try {
         switch (this.kind) {
            case 0:
               if (!this.ignoreChanges) {
                  ((TextView) this.view).setVisibility(View.GONE);
                  String original = null;
                  String text;
                  if (s != null) {
                     text = s.toString();
                  } else {
                     text = null;
                  }

                  String formatted = "";
                  if (text == null) {
                     text = "";
                  }

                  StringBuilder digits = new StringBuilder();
                  int length = text.length();

                  for (int i = 0; i < length; i++) {
                     char c = text.charAt(i);
                     // ':' follows '9' in ASCII, so this keeps exactly '0' through '9'.
                     if ('0' <= c && c < ':') {
                        digits.append(c);
                     }
                  }

                  // Example: typing "1.2a05" collects "1205", and nothing is trimmed, while "0070"
                  // trims to "70"; "abc" collects nothing, so the field is cleared.
                  String number = kotlin.text.StringsKt.trimStart(digits.toString(), '0');
                  // When trimming leaves no digits, text that contains a '0' keeps a single "0";
                  // anything else clears the field.
                  if (number.length() == 0) {
                     if (s != null) {
                        original = s.toString();
                     }

                     if (kotlin.text.StringsKt.contains(original == null ? "" : original, '0', false)) {
                        number = "0";
                     } else {
                        number = "";
                     }
                  }

                  if (number.length() != 0) {
                     formatted = DateUtils.formatAmount(new BigDecimal(number));
                  }

                  // Only a differing result is written, which ends the chain: the nested call
                  // fired by setText sees ignoreChanges true and returns, and a text that already
                  // matches is left alone.
                  if (!kotlin.jvm.internal.Intrinsics.areEqual(formatted, String.valueOf(s))) {
                     this.ignoreChanges = true;
                     EditText editText = this.editText;
                     editText.setText(formatted);
                     // The cursor goes to the end because the formatted text can differ in length
                     // from what was typed.
                     editText.setSelection(formatted.length());
                     this.ignoreChanges = false;
                  }
               }

               return;
            default:
               return;
         }
      } catch (Throwable thrown) {
         // Rethrows the original Throwable unchanged, without wrapping it, through the unchecked
         // generic cast in sneakyThrow.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      switch (this.kind) {
         case 0:
            break;
      }
   }

   /**
    * Kind 0: textView is the companion view hidden on each edit.
    */
   public FormattingTextWatcher(TextView textView, EditText editText) {
      this.kind = 0;
      this.view = textView;
      this.editText = editText;
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
